package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.calibration;

import androidx.fragment.app.Fragment;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.SYSTEM_ENUMS;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.BleDeviceInfoModel;

/**
 * Not written yet: the [calib] issue owns this screen.
 */
public class BreathCalibrationFragment extends Fragment {
    public interface IBreatchCalibration {
        void iBreathCalibration(boolean calibrationState, SYSTEM_ENUMS enums, BleDeviceInfoModel bleDeviceInfoModel);
    }

    public IBreatchCalibration iBreatchCalibration;
    public BleDeviceInfoModel bleDeviceInfoModel;
    public boolean calibrationState;

    public static BreathCalibrationFragment newInstance(boolean calibrationState, BleDeviceInfoModel bleDeviceInfoModel, IBreatchCalibration iBreatchCalibration) {
        BreathCalibrationFragment fragment = new BreathCalibrationFragment();
        fragment.calibrationState = calibrationState;
        fragment.bleDeviceInfoModel = bleDeviceInfoModel;
        fragment.iBreatchCalibration = iBreatchCalibration;
        return fragment;
    }

    public void onBackButtonOnClickListener() {
    }
}
