package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.calibration;

import androidx.fragment.app.Fragment;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.SYSTEM_ENUMS;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.BleDeviceInfoModel;

/**
 * Not written yet: the [calib] issue owns this screen.
 */
public class CompressionCalibrationFragment extends Fragment {
    public interface ICompressionCalibrationFragment {
        void iCompressionCalibrationFragment(SYSTEM_ENUMS enums, BleDeviceInfoModel bleDeviceInfoModel);
    }

    public ICompressionCalibrationFragment iCompressionCalibrationFragment;
    public BleDeviceInfoModel bleDeviceInfoModel;

    public static CompressionCalibrationFragment newInstance(ICompressionCalibrationFragment iCompressionCalibrationFragment, BleDeviceInfoModel bleDeviceInfoModel) {
        CompressionCalibrationFragment fragment = new CompressionCalibrationFragment();
        fragment.iCompressionCalibrationFragment = iCompressionCalibrationFragment;
        fragment.bleDeviceInfoModel = bleDeviceInfoModel;
        return fragment;
    }
}
