package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.calibration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.R;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.algorithm.PeakDetector;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.ble.SensorDataReceiver;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.SYSTEM_ENUMS;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.BleDeviceInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Calibrates a kit's compression (piezo) sensor: the user compresses REQUIRED_COMPRESSIONS times to
 * the marked depth, MARKED_DEPTH; the kit's piezo value is scaled by how far the depths it
 * measured fall short of or beyond that mark.
 */
public class CompressionCalibrationFragment extends Fragment {
    public interface ICompressionCalibrationFragment {
        void iCompressionCalibrationFragment(SYSTEM_ENUMS enums, BleDeviceInfoModel bleDeviceInfoModel);
    }

    public static final int REQUIRED_COMPRESSIONS = 5;
    public static final int MARKED_DEPTH = 50;
    /** The kit's own piezo value, to which a reset returns. */
    public static final int PIEZO_DEFAULT = 100;
    private static final int DEPTH_HYSTERESIS = 10;

    public ICompressionCalibrationFragment iCompressionCalibrationFragment;
    public BleDeviceInfoModel bleDeviceInfoModel;
    private final List<Integer> depths = new ArrayList<>();
    private final PeakDetector peakDetector = new PeakDetector(DEPTH_HYSTERESIS);
    private double time;
    private View view;

    public static CompressionCalibrationFragment newInstance(ICompressionCalibrationFragment iCompressionCalibrationFragment, BleDeviceInfoModel bleDeviceInfoModel) {
        CompressionCalibrationFragment fragment = new CompressionCalibrationFragment();
        fragment.iCompressionCalibrationFragment = iCompressionCalibrationFragment;
        fragment.bleDeviceInfoModel = bleDeviceInfoModel;
        return fragment;
    }

    /**
     * The new piezo value: the current one times the marked depth over the mean measured depth.
     */
    public static int piezoValue(int currentValue, List<Integer> measuredDepths) {
        long sum = 0;
        for (int depth : measuredDepths) sum += depth;
        return sum == 0 ? currentValue : (int) Math.round((double) currentValue * MARKED_DEPTH * measuredDepths.size() / sum);
    }

    private final SensorDataReceiver receiver = new SensorDataReceiver((deviceId, samples, volumes, timeStepMs) -> {
        for (int depth : samples) {
            time += timeStepMs / 1000.0;
            PeakDetector.Peak compression = peakDetector.feed(depth, time);
            if (compression != null) depths.add(compression.maxValue);
        }
        showProgress();
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_compression_calibration, container, false);
        ((TextView) view.findViewById(R.id.fragment_compression_calibration_text_textview))
                .setText(getString(R.string.Calibration_compression_text, REQUIRED_COMPRESSIONS, MARKED_DEPTH));
        view.findViewById(R.id.fragment_compression_calibration_cancel_button).setOnClickListener(v -> report(SYSTEM_ENUMS.BABY_COMP_CALIBRATION_CANCEL));
        view.findViewById(R.id.fragment_compression_calibration_reset_button).setOnClickListener(v -> {
            bleDeviceInfoModel.piezoCalibrationValue = PIEZO_DEFAULT;
            report(SYSTEM_ENUMS.BABY_COMP_CALIBRATION_INIT);
        });
        view.findViewById(R.id.fragment_compression_calibration_save_button).setOnClickListener(v -> {
            bleDeviceInfoModel.piezoCalibrationValue = piezoValue(bleDeviceInfoModel.piezoCalibrationValue, depths.subList(0, REQUIRED_COMPRESSIONS));
            report(SYSTEM_ENUMS.BABY_COMP_CALIBRATION_OK);
        });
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
        ((TextView) view.findViewById(R.id.fragment_compression_calibration_count_textview)).setText(
                Math.min(depths.size(), REQUIRED_COMPRESSIONS) + " / " + REQUIRED_COMPRESSIONS);
        view.findViewById(R.id.fragment_compression_calibration_save_button).setEnabled(depths.size() >= REQUIRED_COMPRESSIONS);
    }

    private void report(SYSTEM_ENUMS enums) {
        if (iCompressionCalibrationFragment != null) iCompressionCalibrationFragment.iCompressionCalibrationFragment(enums, bleDeviceInfoModel);
    }
}
