/*
 * Base screen for counting strokes: a SensorDataReceiver for the kit's slot feeds each depth or
 * volume sample, with a running time, into a PeakDetector, and the maximum of each detected peak
 * is stored. The count is shown capped at the required number, and Save is enabled once that many
 * exist; subclasses supply the text and the save and cancel actions. The receiver is registered in
 * onResume and unregistered in onPause, so bleDeviceInfoModel must be set before the fragment
 * resumes.
 */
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
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.BleDeviceInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The part that breath and compression calibration share: it counts the strokes (breaths or
 * compressions) in the kit's sensor data broadcasts and lets the user save once enough are there.
 */
public abstract class StrokeCalibrationFragment extends Fragment {
    public BleDeviceInfoModel bleDeviceInfoModel;
    /** The peak (volume or depth) of each stroke so far. */
    protected final List<Integer> strokes = new ArrayList<>();
    private final PeakDetector peakDetector;
    private final int required;
    private final boolean volumes;
    private final SensorDataReceiver receiver;
    /**
     * Neither this nor strokes is reset, so both carry over a pause and resume.
     */
    private double time;
    protected View view;

    /**
     * volumes: whether the strokes are breaths (volume samples) rather than compressions.
     */
    protected StrokeCalibrationFragment(int hysteresis, int required, boolean volumes) {
        peakDetector = new PeakDetector(hysteresis);
        this.required = required;
        this.volumes = volumes;
        receiver = new SensorDataReceiver((deviceId, depths, volumeSamples, timeStepMs) -> {
            for (int sample : this.volumes ? volumeSamples : depths) {
                // Time advances one step per sample, in seconds: with 20 ms steps, 50 samples make
                // one second.
                time += timeStepMs / 1000.0;
                PeakDetector.Peak stroke = peakDetector.feed(sample, time);
                if (stroke != null) strokes.add(stroke.maxValue);
            }
            // Runs after every broadcast, even one with no new stroke. It uses view, which exists
            // because registration only happens after onCreateView.
            showProgress();
        });
    }

    protected abstract String instruction();

    /** Saves from the first required strokes. */
    protected abstract void save();

    protected abstract void cancel();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_calibration, container, false);
        ((TextView) view.findViewById(R.id.fragment_calibration_text_textview)).setText(instruction());
        view.findViewById(R.id.fragment_calibration_cancel_button).setOnClickListener(v -> cancel());
        view.findViewById(R.id.fragment_calibration_save_button).setOnClickListener(v -> save());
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
        // Paired with the registration in onResume, because unregistering a receiver that is not
        // registered throws.
        getActivity().unregisterReceiver(receiver);
        super.onPause();
    }

    private void showProgress() {
        ((TextView) view.findViewById(R.id.fragment_calibration_count_textview)).setText(Math.min(strokes.size(), required) + " / " + required);
        view.findViewById(R.id.fragment_calibration_save_button).setEnabled(strokes.size() >= required);
    }
}
