package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.settings;

import androidx.fragment.app.Fragment;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.SYSTEM_ENUMS;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.BleDeviceInfoModel;

/**
 * Not written yet: the [settings] issue owns this screen.
 */
public class SettingsFragment extends Fragment {
    public interface ISettingsFragment {
        void iSettingsFragment(SYSTEM_ENUMS enums);
    }

    public ISettingsFragment iSettingsFragment;
    public int connectionCount;
    public BleDeviceInfoModel bleDeviceInfoModel;

    public static SettingsFragment newInstance(ISettingsFragment iSettingsFragment, int connectionCount, BleDeviceInfoModel bleDeviceInfoModel) {
        SettingsFragment fragment = new SettingsFragment();
        fragment.iSettingsFragment = iSettingsFragment;
        fragment.connectionCount = connectionCount;
        fragment.bleDeviceInfoModel = bleDeviceInfoModel;
        return fragment;
    }
}
