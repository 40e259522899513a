/*
 * Shows two panes in one view and swaps them by visibility: the slot list of linked kits, and a
 * scan list for finding more. Picking a found device stops the scan, returns to the slots and asks
 * the host to connect it. Tapping a slot with a connected but uncalibrated breath module asks the
 * host for calibration. Start goes ahead only when at least one slot is linked. Every request
 * leaves through the host interface set in newInstance, and the scanner is stopped whenever the
 * slot pane returns or the view is destroyed.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.training;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.R;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.ble.KitScanner;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.SYSTEM_ENUMS;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.link.SlotRows;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.BleDeviceInfoModel;

/**
 * The class assessment: the six student slots, a scan to link more kits, and the start of the
 * session once at least one kit is linked. Tapping a linked slot whose breath module still needs
 * calibration asks for it.
 */
public class TrainingClassAssessmentFragment extends Fragment {
    /**
     * Host callbacks, distinguished by argument: a bare request, a request carrying a found device
     * to connect, or a request about one slot's kit.
     */
    public interface ITrainingClassAssessmentFragment {
        void iTrainingClassAssessmentFragment(SYSTEM_ENUMS enums);

        void iTrainingClassAssessmentFragment(SYSTEM_ENUMS enums, BluetoothDevice bluetoothDevice);

        void iTrainingClassAssessmentFragment(SYSTEM_ENUMS enums, BleDeviceInfoModel bleDeviceInfoModel);
    }

    /**
     * Assigned only in newInstance; each button handler and callback below calls through it.
     */
    public ITrainingClassAssessmentFragment iTrainingClassAssessmentFragment;
    private KitScanner kitScanner;
    private View slotLayout, scanLayout;

    public static TrainingClassAssessmentFragment newInstance(ITrainingClassAssessmentFragment iTrainingClassAssessmentFragment) {
        TrainingClassAssessmentFragment fragment = new TrainingClassAssessmentFragment();
        fragment.iTrainingClassAssessmentFragment = iTrainingClassAssessmentFragment;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_training_class_assessment, container, false);
        slotLayout = view.findViewById(R.id.fragment_training_class_assessment_slot_layout);
        scanLayout = view.findViewById(R.id.fragment_training_class_assessment_scan_layout);
        ViewGroup slotList = view.findViewById(R.id.fragment_training_class_assessment_slot_list);
        final SlotRows slotRows = new SlotRows(this, inflater, slotList, new SlotRows.Describer() {
            @Override
            public String name(BleDeviceInfoModel model) {
                // A null or empty student name falls back to the kit's nickname.
                return model.studentName == null || model.studentName.isEmpty() ? model.nickName : model.studentName;
            }

            @Override
            public int state(BleDeviceInfoModel model) {
                // Checks the module first: without a breath module the short no-module text shows
                // whatever the calibration flag holds; otherwise calibrated or not calibrated.
                return !model.breathSensorConnection ? R.string.Msg_nomoduleShort
                        : model.breathSensorCalibrationState ? R.string.Link_breath_calibrated : R.string.Title_noCali;
            }
        }, model -> {
            // Taps on slots without a module, or with a calibrated one, do nothing.
            if (model.breathSensorConnection && !model.breathSensorCalibrationState) {
                iTrainingClassAssessmentFragment.iTrainingClassAssessmentFragment(SYSTEM_ENUMS.LINK_MAIN_REQUEST_CALIBRATION, model);
            }
        });
        // The scan is stopped and the slot pane restored before the host is asked to connect the
        // chosen device.
        kitScanner = new KitScanner(getActivity(), (ListView) view.findViewById(R.id.fragment_training_class_assessment_found_listview), device -> {
            showSlots();
            iTrainingClassAssessmentFragment.iTrainingClassAssessmentFragment(SYSTEM_ENUMS.TRAINING_MAIN_REQUEST_BLE_CONNECTION, device);
        });
        view.findViewById(R.id.fragment_training_class_assessment_scan_button).setOnClickListener(v -> {
            // The panes switch only when the scanner reports that it started, so a failed start
            // leaves the slot list visible.
            if (kitScanner.start()) {
                slotLayout.setVisibility(View.GONE);
                scanLayout.setVisibility(View.VISIBLE);
            }
        });
        view.findViewById(R.id.fragment_training_class_assessment_back_button).setOnClickListener(v -> {
            // Back first leaves an active scan; only when no scan runs does it leave the screen.
            if (kitScanner.isScanning()) {
                showSlots();
            } else {
                iTrainingClassAssessmentFragment.iTrainingClassAssessmentFragment(SYSTEM_ENUMS.TRAINING_MAIN_FRAGMENT_MAIN);
            }
        });
        view.findViewById(R.id.fragment_training_class_assessment_start_button).setOnClickListener(v -> {
            // With no linked slot, a toast is shown and the session does not start.
            if (slotRows.anyLinked()) {
                iTrainingClassAssessmentFragment.iTrainingClassAssessmentFragment(SYSTEM_ENUMS.TRAINING_MAIN_FRAGMENT_START_CPR_TRAINING);
            } else {
                Toast.makeText(getActivity(), R.string.Training_no_kit, Toast.LENGTH_SHORT).show();
            }
        });
        return view;
    }

    /**
     * Stops the scan before the scan pane is hidden, so discovery does not keep running behind the
     * slot list.
     */
    private void showSlots() {
        kitScanner.stop();
        slotLayout.setVisibility(View.VISIBLE);
        scanLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        // The scanner was built around this view's ListView, so it is stopped before the view
        // goes.
        kitScanner.stop();
        super.onDestroyView();
    }
}
