package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.settings;

import androidx.fragment.app.Fragment;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.SYSTEM_ENUMS;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.BleDeviceInfoModel;

/**
 * Not written yet: the [settings] issue owns this screen.
 */
public class AppVersionFragment extends Fragment {
    public interface IAppVersionFragment {
        void iAppVersionFragment(SYSTEM_ENUMS enums);
    }

    public IAppVersionFragment iAppVersionFragment;

    public static AppVersionFragment newInstance(IAppVersionFragment iAppVersionFragment) {
        AppVersionFragment fragment = new AppVersionFragment();
        fragment.iAppVersionFragment = iAppVersionFragment;
        return fragment;
    }
}
