package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.calibration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.MainActivity;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.R;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.algorithm.PeakDetector;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.ble.SensorDataReceiver;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.SYSTEM_ENUMS;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.BleDeviceInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Calibrates a kit's breath module: the user gives REQUIRED_BREATHS breaths of REFERENCE_VOLUME
 * to the manikin; the calibration value is the mean of the volumes the kit measured for them, the
 * reading that the kit then takes as REFERENCE_VOLUME.
 */
public class BreathCalibrationFragment extends Fragment {
    public interface IBreatchCalibration {
        void iBreathCalibration(boolean calibrationState, SYSTEM_ENUMS enums, BleDeviceInfoModel bleDeviceInfoModel);
    }

    public static final int REQUIRED_BREATHS = 3;
    public static final int REFERENCE_VOLUME = 500;
    private static final int VOLUME_HYSTERESIS = 50;

    public IBreatchCalibration iBreatchCalibration;
    public BleDeviceInfoModel bleDeviceInfoModel;
    public boolean calibrationState;
    private final List<Integer> breathVolumes = new ArrayList<>();
    private final PeakDetector peakDetector = new PeakDetector(VOLUME_HYSTERESIS);
    private double time;
    private View view;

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

    private final SensorDataReceiver receiver = new SensorDataReceiver((deviceId, depths, volumes, timeStepMs) -> {
        for (int volume : volumes) {
            time += timeStepMs / 1000.0;
            PeakDetector.Peak breath = peakDetector.feed(volume, time);
            if (breath != null) breathVolumes.add(breath.maxValue);
        }
        showProgress();
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_breath_calibration, container, false);
        ((TextView) view.findViewById(R.id.fragment_breath_calibration_text_textview))
                .setText(getString(R.string.Calibration_breath_text, REQUIRED_BREATHS, REFERENCE_VOLUME));
        view.findViewById(R.id.fragment_breath_calibration_cancel_button).setOnClickListener(v -> onBackButtonOnClickListener());
        view.findViewById(R.id.fragment_breath_calibration_save_button).setOnClickListener(v -> save());
        showProgress();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        receiver.register(getActivity(), bleDeviceInfoModel.deviceId);
    }

    @Override
    public void onPause() {
        getActivity().unregisterReceiver(receiver);
        super.onPause();
    }

    private void showProgress() {
        ((TextView) view.findViewById(R.id.fragment_breath_calibration_count_textview)).setText(
                Math.min(breathVolumes.size(), REQUIRED_BREATHS) + " / " + REQUIRED_BREATHS);
        view.findViewById(R.id.fragment_breath_calibration_save_button).setEnabled(breathVolumes.size() >= REQUIRED_BREATHS);
    }

    private void save() {
        bleDeviceInfoModel.breathCalibrationValue = calibrationValue(breathVolumes.subList(0, REQUIRED_BREATHS));
        bleDeviceInfoModel.breathSensorCalibrationState = true;
        ((MainActivity) getActivity()).setBreathCalibration(bleDeviceInfoModel);
        if (iBreatchCalibration != null) {
            iBreatchCalibration.iBreathCalibration(calibrationState, SYSTEM_ENUMS.BREATH_CALIBRATION_OK, bleDeviceInfoModel);
        }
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
