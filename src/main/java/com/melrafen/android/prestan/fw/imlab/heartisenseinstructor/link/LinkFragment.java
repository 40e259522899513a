package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.link;

import androidx.fragment.app.Fragment;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.SYSTEM_ENUMS;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.BleDeviceInfoModel;
import android.bluetooth.BluetoothDevice;
/**
 * Not written yet: the [link] issue owns this screen.
 */
public class LinkFragment extends Fragment {
    public interface ILInkFragmnet {
        void iLinkFragment(SYSTEM_ENUMS enums, BluetoothDevice bluetoothDevice, BleDeviceInfoModel bleDeviceInfoModel);
    }

    public ILInkFragmnet iLInkFragmnet;

    public static LinkFragment newInstance(ILInkFragmnet iLInkFragmnet) {
        LinkFragment fragment = new LinkFragment();
        fragment.iLInkFragmnet = iLInkFragmnet;
        return fragment;
    }

    public boolean getDeviceScanState() {
        return false;
    }

    public void setBackButtonAction() {
    }
}
