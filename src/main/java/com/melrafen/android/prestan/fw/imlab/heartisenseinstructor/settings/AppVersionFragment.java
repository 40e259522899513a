/*
 * Shows the installed package's version name in the shared settings-page layout. Its back button
 * hands SETTINGS_MAIN_FRAGMENT_MAIN to the callback that newInstance stored.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.settings;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.R;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.SYSTEM_ENUMS;

/**
 * The app's version name, from the package manager.
 */
public class AppVersionFragment extends Fragment {
    public interface IAppVersionFragment {
        void iAppVersionFragment(SYSTEM_ENUMS enums);
    }

    /**
     * Only newInstance sets this field. A fragment created any other way leaves it null, which is
     * why the click handler checks it.
     */
    public IAppVersionFragment iAppVersionFragment;

    public static AppVersionFragment newInstance(IAppVersionFragment iAppVersionFragment) {
        AppVersionFragment fragment = new AppVersionFragment();
        fragment.iAppVersionFragment = iAppVersionFragment;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same layout as ScoreCalculatoinFragment; only the text differs.
        View view = inflater.inflate(R.layout.fragment_settings_page, container, false);
        String versionName;
        try {
            // Looks up this app's own package with no extra flags, so only the basic PackageInfo
            // fields are needed.
            versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, an empty string still lets Settings_version format, with a
            // blank version.
            versionName = "";
        }
        ((TextView) view.findViewById(R.id.fragment_settings_page_textview)).setText(getString(R.string.Settings_version, versionName));
        // Back does not pop anything itself; it asks the host to show the settings main page.
        view.findViewById(R.id.fragment_settings_page_back_button).setOnClickListener(v -> {
            if (iAppVersionFragment != null) iAppVersionFragment.iAppVersionFragment(SYSTEM_ENUMS.SETTINGS_MAIN_FRAGMENT_MAIN);
        });
        return view;
    }
}
