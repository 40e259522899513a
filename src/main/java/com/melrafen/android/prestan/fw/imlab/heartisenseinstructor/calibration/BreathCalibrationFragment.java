package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.calibration;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.MainActivity;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.R;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.SYSTEM_ENUMS;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.BleDeviceInfoModel;

import java.util.List;

/**
 * Calibrates a kit's breath module: the user gives REQUIRED_BREATHS breaths of REFERENCE_VOLUME
 * to the manikin; the calibration value is the mean of the volumes the kit measured for them, the
 * reading that the kit then takes as REFERENCE_VOLUME.
 */
public class BreathCalibrationFragment extends StrokeCalibrationFragment {
    public interface IBreatchCalibration {
        void iBreathCalibration(boolean calibrationState, SYSTEM_ENUMS enums, BleDeviceInfoModel bleDeviceInfoModel);
    }

    public static final int REQUIRED_BREATHS = 3;
    public static final int REFERENCE_VOLUME = 500;
    private static final int VOLUME_HYSTERESIS = 50;

    public IBreatchCalibration iBreatchCalibration;
    public boolean calibrationState;

    public BreathCalibrationFragment() {
        super(VOLUME_HYSTERESIS, REQUIRED_BREATHS, true);
    }

    public static BreathCalibrationFragment newInstance(boolean calibrationState, BleDeviceInfoModel bleDeviceInfoModel, IBreatchCalibration iBreatchCalibration) {
        BreathCalibrationFragment fragment = new BreathCalibrationFragment();
        fragment.calibrationState = calibrationState;
        fragment.bleDeviceInfoModel = bleDeviceInfoModel;
        fragment.iBreatchCalibration = iBreatchCalibration;
        return fragment;
    }

    /**
     * The calibration value for the measured breath volumes: their mean, rounded.
     */
    public static int calibrationValue(List<Integer> volumes) {
        long sum = 0;
        for (int volume : volumes) sum += volume;
        return volumes.isEmpty() ? 0 : (int) Math.round((double) sum / volumes.size());
    }

    @Override
    protected String instruction() {
        return getString(R.string.Calibration_breath_text, REQUIRED_BREATHS, REFERENCE_VOLUME);
    }

    @Override
    protected void save() {
        bleDeviceInfoModel.breathCalibrationValue = calibrationValue(strokes.subList(0, REQUIRED_BREATHS));
        bleDeviceInfoModel.breathSensorCalibrationState = true;
        ((MainActivity) getActivity()).setBreathCalibration(bleDeviceInfoModel);
        if (iBreatchCalibration != null) {
            iBreatchCalibration.iBreathCalibration(calibrationState, SYSTEM_ENUMS.BREATH_CALIBRATION_OK, bleDeviceInfoModel);
        }
    }

    @Override
    protected void cancel() {
        onBackButtonOnClickListener();
    }

    /**
     * Cancel and the device's back: nothing is saved.
     */
    public void onBackButtonOnClickListener() {
        if (iBreatchCalibration != null) {
            iBreatchCalibration.iBreathCalibration(calibrationState, SYSTEM_ENUMS.BREATH_CALIBRATION_CANCEL, bleDeviceInfoModel);
        }
    }
}
