/*
 * Builds the Settings tab and keeps its summary texts in step with what AokSenseLib has stored.
 * Guideline and language are chosen in single-choice dialogs. Each dialog saves the choice, then
 * calls show to redraw the summaries. Patient types, score and app version are passed to the host
 * as SYSTEM_ENUMS values. The tutorial calls MainActivity directly, so the host activity must be a
 * MainActivity.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.settings;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.MainActivity;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.R;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.algorithm.AokSenseLib;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.CPR_GUIDELINE;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.Language;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.SYSTEM_ENUMS;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.BleDeviceInfoModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The Settings tab: CPR guideline, language, patient types, score calculation, app version and the
 * tutorial, with the linked kit count (and, with one kit, its manikin).
 */
public class SettingsFragment extends Fragment {
    public interface ISettingsFragment {
        void iSettingsFragment(SYSTEM_ENUMS enums);
    }

    public ISettingsFragment iSettingsFragment;
    /**
     * These two are passed to newInstance once. The kits line shows them as they were then, not
     * live.
     */
    public int connectionCount;
    public BleDeviceInfoModel bleDeviceInfoModel;
    private final AokSenseLib aokSenseLib = new AokSenseLib();
    private View view;

    public static SettingsFragment newInstance(ISettingsFragment iSettingsFragment, int connectionCount, BleDeviceInfoModel bleDeviceInfoModel) {
        SettingsFragment fragment = new SettingsFragment();
        fragment.iSettingsFragment = iSettingsFragment;
        fragment.connectionCount = connectionCount;
        fragment.bleDeviceInfoModel = bleDeviceInfoModel;
        return fragment;
    }

    /** The guidelines on offer: those the app still keeps (the start retires raw values up to 7). */
    static List<CPR_GUIDELINE> guidelines() {
        // Kept in enum declaration order, which is the order the dialog lists them.
        List<CPR_GUIDELINE> guidelines = new ArrayList<>();
        for (CPR_GUIDELINE guideline : CPR_GUIDELINE.values()) {
            if (guideline.getRawValue() > 7) guidelines.add(guideline);
        }
        return guidelines;
    }

    /** A language's name in that language, e.g. "français" for fr. */
    static String languageName(Language language) {
        // Parses the postfix the same way LocalHelper does. "en-rUS" splits into "en" and "US",
        // giving Locale("en", "US"); "fr" gives Locale("fr").
        String[] parts = language.getPostfix().split("-r");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        // Passing the locale as its own display locale names the language in that language.
        return locale.getDisplayName(locale);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_settings, container, false);
        view.findViewById(R.id.fragment_settings_guideline_layout).setOnClickListener(v -> chooseGuideline());
        view.findViewById(R.id.fragment_settings_language_layout).setOnClickListener(v -> chooseLanguage());
        view.findViewById(R.id.fragment_settings_patient_types_textview).setOnClickListener(v -> report(SYSTEM_ENUMS.SETTINGS_MAIN_MULTIPLE_TYPE));
        view.findViewById(R.id.fragment_settings_score_textview).setOnClickListener(v -> report(SYSTEM_ENUMS.SETTINGS_MAIN_FRAGMENT_SCORE));
        view.findViewById(R.id.fragment_settings_app_version_textview).setOnClickListener(v -> report(SYSTEM_ENUMS.SETTINGS_MAIN_APP_VERSION));
        // Unlike the other rows, the tutorial bypasses the callback and casts the activity.
        view.findViewById(R.id.fragment_settings_tutorial_textview).setOnClickListener(v -> ((MainActivity) getActivity()).showOnBoardView());
        // Called once the view exists, because show looks up views inside it.
        show();
        return view;
    }

    private void report(SYSTEM_ENUMS enums) {
        // A null callback makes these three rows do nothing.
        if (iSettingsFragment != null) iSettingsFragment.iSettingsFragment(enums);
    }

    private void show() {
        // The manikin is appended only for exactly one kit with a known model, giving the count
        // text plus " (manikin)".
        String kits = getString(R.string.Settings_linked_kits, connectionCount);
        if (connectionCount == 1 && bleDeviceInfoModel != null) kits += " (" + bleDeviceInfoModel.hsModelIdentifier.hsManikin + ")";
        ((TextView) view.findViewById(R.id.fragment_settings_kits_textview)).setText(kits);
        ((TextView) view.findViewById(R.id.fragment_settings_guideline_textview)).setText(
                CPR_GUIDELINE.getGuidelineFromRawInt(aokSenseLib.getGuideLine(getActivity())).toString(getActivity()));
        // A stored postfix that matches no Language gives null, and the language text is then left
        // blank.
        Language language = Language.getLanguageFromPostFix(aokSenseLib.getLanguageInfo(getActivity()));
        ((TextView) view.findViewById(R.id.fragment_settings_language_textview)).setText(language == null ? "" : languageName(language));
    }

    private void chooseGuideline() {
        final List<CPR_GUIDELINE> guidelines = guidelines();
        String[] labels = new String[guidelines.size()];
        // This stays -1 when the stored guideline is not among those on offer, so the dialog opens
        // with nothing preselected.
        int checked = -1;
        for (int i = 0; i < labels.length; i++) {
            labels[i] = guidelines.get(i).toString(getActivity());
            if (guidelines.get(i).getRawValue() == aokSenseLib.getGuideLine(getActivity())) checked = i;
        }
        new AlertDialog.Builder(getActivity()).setTitle(R.string.Settings_guideline)
                .setSingleChoiceItems(labels, checked, (dialog, which) -> {
                    // Saves the raw value, closes the dialog, then redraws so the summary shows
                    // the new guideline.
                    aokSenseLib.saveGuideLine(getActivity(), guidelines.get(which).getRawValue());
                    dialog.dismiss();
                    show();
                }).show();
    }

    private void chooseLanguage() {
        final Language[] languages = Language.values();
        String[] labels = new String[languages.length];
        // This stays -1 when the stored postfix matches no Language.
        int checked = -1;
        for (int i = 0; i < labels.length; i++) {
            labels[i] = languageName(languages[i]);
            if (languages[i].getPostfix().equals(aokSenseLib.getLanguageInfo(getActivity()))) checked = i;
        }
        new AlertDialog.Builder(getActivity()).setTitle(R.string.Settings_language)
                .setSingleChoiceItems(labels, checked, (dialog, which) -> {
                    String postfix = languages[which].getPostfix();
                    // The choice is saved before the locale is applied, so show below reads the
                    // new postfix.
                    aokSenseLib.saveLanguageInfo(getActivity(), postfix);
                    // Updates the app resources' locale. MainActivity is then asked to refresh its
                    // tab bar texts.
                    LocalHelper.setAppLocale(getActivity(), postfix);
                    ((MainActivity) getActivity()).updateTabBarLocal();
                    dialog.dismiss();
                    show();
                }).show();
    }
}
