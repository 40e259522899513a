/*
 * Configures the shared stroke-counting screen for compressions: depth samples, a hysteresis of
 * 10, five required strokes, and a reset button. Save rescales the kit's piezo value from the
 * first five measured peak depths, reset puts it back to PIEZO_DEFAULT, and cancel leaves it
 * alone. Each outcome goes to the listener as a SYSTEM_ENUMS code together with the model.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.calibration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.R;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.SYSTEM_ENUMS;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.BleDeviceInfoModel;

import java.util.List;

/**
 * Calibrates a kit's compression (piezo) sensor: the user compresses REQUIRED_COMPRESSIONS times to
 * the marked depth, MARKED_DEPTH; the kit's piezo value is scaled by how far the depths it
 * measured fall short of or beyond that mark.
 */
public class CompressionCalibrationFragment extends StrokeCalibrationFragment {
    public interface ICompressionCalibrationFragment {
        void iCompressionCalibrationFragment(SYSTEM_ENUMS enums, BleDeviceInfoModel bleDeviceInfoModel);
    }

    public static final int REQUIRED_COMPRESSIONS = 5;
    public static final int MARKED_DEPTH = 50;
    /** The kit's own piezo value, to which a reset returns. */
    public static final int PIEZO_DEFAULT = 100;
    private static final int DEPTH_HYSTERESIS = 10;

    public ICompressionCalibrationFragment iCompressionCalibrationFragment;

    /**
     * false selects the depth samples of each broadcast rather than the volumes.
     */
    public CompressionCalibrationFragment() {
        super(DEPTH_HYSTERESIS, REQUIRED_COMPRESSIONS, false);
    }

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
        // Computed in double, so the product cannot overflow int. Example: a value of 100 and five
        // depths of 40 give a sum of 200, so 100*50*5/200 = 125; deeper presses lower the value. A
        // zero sum, which includes the empty list, keeps the current value.
        return sum == 0 ? currentValue : (int) Math.round((double) currentValue * MARKED_DEPTH * measuredDepths.size() / sum);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View resetButton = view.findViewById(R.id.fragment_calibration_reset_button);
        resetButton.setVisibility(View.VISIBLE);
        // Reset changes the model at once and reports INIT without waiting for Save.
        resetButton.setOnClickListener(v -> {
            bleDeviceInfoModel.piezoCalibrationValue = PIEZO_DEFAULT;
            report(SYSTEM_ENUMS.BABY_COMP_CALIBRATION_INIT);
        });
        return view;
    }

    @Override
    protected String instruction() {
        return getString(R.string.Calibration_compression_text, REQUIRED_COMPRESSIONS, MARKED_DEPTH);
    }

    @Override
    protected void save() {
        // Save is enabled only once five or more strokes exist, so the sublist is in range;
        // strokes after the fifth are ignored.
        bleDeviceInfoModel.piezoCalibrationValue = piezoValue(bleDeviceInfoModel.piezoCalibrationValue, strokes.subList(0, REQUIRED_COMPRESSIONS));
        report(SYSTEM_ENUMS.BABY_COMP_CALIBRATION_OK);
    }

    @Override
    protected void cancel() {
        report(SYSTEM_ENUMS.BABY_COMP_CALIBRATION_CANCEL);
    }

    private void report(SYSTEM_ENUMS enums) {
        // Skipped when no listener is set; the model has been changed either way.
        if (iCompressionCalibrationFragment != null) iCompressionCalibrationFragment.iCompressionCalibrationFragment(enums, bleDeviceInfoModel);
    }
}
