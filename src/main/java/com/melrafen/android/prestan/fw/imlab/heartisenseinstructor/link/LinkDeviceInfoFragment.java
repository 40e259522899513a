package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.link;

import androidx.fragment.app.Fragment;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.SYSTEM_ENUMS;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.BleDeviceInfoModel;

/**
 * Not written yet: the [link] issue owns this screen.
 */
public class LinkDeviceInfoFragment extends Fragment {
    public interface ILinkDeviceInfoFragment {
        void iLinkDeviceInfoFragment(SYSTEM_ENUMS enums, BleDeviceInfoModel bleDeviceInfoModel);
    }

    public ILinkDeviceInfoFragment iLinkDeviceInfoFragment;
    public BleDeviceInfoModel bleDeviceInfoModel;

    public static LinkDeviceInfoFragment newInstance(ILinkDeviceInfoFragment iLinkDeviceInfoFragment, BleDeviceInfoModel bleDeviceInfoModel) {
        LinkDeviceInfoFragment fragment = new LinkDeviceInfoFragment();
        fragment.iLinkDeviceInfoFragment = iLinkDeviceInfoFragment;
        fragment.bleDeviceInfoModel = bleDeviceInfoModel;
        return fragment;
    }
}
