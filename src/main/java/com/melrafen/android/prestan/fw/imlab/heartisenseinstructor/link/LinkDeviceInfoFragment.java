/*
 * Shows one kit's details from a BleDeviceInfoModel and keeps them current by observing
 * BleDeviceViewModel's LiveData for that kit's deviceId. Back, breath and compression calibration,
 * colour and model change go to the host as SYSTEM_ENUMS through the ILinkDeviceInfoFragment
 * callback. Renames, the LED switch and disconnect call MainActivity directly. Every handler
 * shares the model field, which is replaced on each connected update; show() redraws all fields
 * from it, so it must run after any change to the model.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.link;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.MainActivity;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.R;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.SYSTEM_ENUMS;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.BleDeviceInfoModel;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.BleDeviceViewModel;

/**
 * A linked kit's information, kept current from the view model, with its controls: names, LED
 * feedback, calibrations, colour, manikin model and disconnect.
 */
public class LinkDeviceInfoFragment extends Fragment {
    public interface ILinkDeviceInfoFragment {
        void iLinkDeviceInfoFragment(SYSTEM_ENUMS enums, BleDeviceInfoModel bleDeviceInfoModel);
    }

    /**
     * Set by newInstance. The callback may be null, but the model must not be, since onCreateView
     * reads it at once.
     */
    public ILinkDeviceInfoFragment iLinkDeviceInfoFragment;
    public BleDeviceInfoModel bleDeviceInfoModel;
    /**
     * The inflated root, kept for show() and setText().
     */
    private View view;

    public static LinkDeviceInfoFragment newInstance(ILinkDeviceInfoFragment iLinkDeviceInfoFragment, BleDeviceInfoModel bleDeviceInfoModel) {
        LinkDeviceInfoFragment fragment = new LinkDeviceInfoFragment();
        fragment.iLinkDeviceInfoFragment = iLinkDeviceInfoFragment;
        fragment.bleDeviceInfoModel = bleDeviceInfoModel;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_link_device_info, container, false);
        // Back returns the host to the link main screen.
        view.findViewById(R.id.fragment_link_device_info_back_button).setOnClickListener(v -> report(SYSTEM_ENUMS.LINK_MAIN_FRAGMENT_MAIN));
        view.findViewById(R.id.fragment_link_device_info_breath_calibration_button).setOnClickListener(v -> report(SYSTEM_ENUMS.LINK_MAIN_REQUEST_CALIBRATION));
        view.findViewById(R.id.fragment_link_device_info_compression_calibration_button).setOnClickListener(v -> report(SYSTEM_ENUMS.LINK_MAIN_BABY_COMP_CALIBRATION));
        view.findViewById(R.id.fragment_link_device_info_color_button).setOnClickListener(v -> report(SYSTEM_ENUMS.LINK_MAIN_REQUEST_COLOR_CHANGE));
        view.findViewById(R.id.fragment_link_device_info_model_button).setOnClickListener(v -> report(SYSTEM_ENUMS.LINK_MAIN_REQUEST_MODEL_CHANGE));
        // Disconnects first, then reports LINK_MAIN_FRAGMENT_MAIN so the host leaves this screen.
        view.findViewById(R.id.fragment_link_device_info_disconnect_button).setOnClickListener(v -> {
            ((MainActivity) getActivity()).disconnectDevice(bleDeviceInfoModel);
            report(SYSTEM_ENUMS.LINK_MAIN_FRAGMENT_MAIN);
        });
        view.findViewById(R.id.fragment_link_device_info_student_name_button).setOnClickListener(v ->
                editName(R.string.Link_student_name, bleDeviceInfoModel.studentName, name -> {
                    bleDeviceInfoModel.studentName = name;
                    ((MainActivity) getActivity()).editStudentName(bleDeviceInfoModel);
                }));
        view.findViewById(R.id.fragment_link_device_info_nick_name_button).setOnClickListener(v ->
                editName(R.string.Link_kit_name, bleDeviceInfoModel.nickName, name -> {
                    bleDeviceInfoModel.nickName = name;
                    ((MainActivity) getActivity()).editDeviceName(bleDeviceInfoModel);
                }));
        CompoundButton ledSwitch = view.findViewById(R.id.fragment_link_device_info_led_switch);
        // The state is set before the listener is attached, so showing the stored value sends no
        // command.
        ledSwitch.setChecked(bleDeviceInfoModel.ledFeedBack != 0);
        ledSwitch.setOnCheckedChangeListener((button, checked) ->
                ((MainActivity) getActivity()).setLedFeedbackControl(bleDeviceInfoModel.deviceId, checked ? 1 : 0));
        // Fills the view from the model passed in, before the first LiveData value arrives.
        show();
        ViewModelProviders.of(getActivity()).get(BleDeviceViewModel.class).getDeviceLiveData(bleDeviceInfoModel.deviceId)
                .observe(getViewLifecycleOwner(), model -> {
                    // A null or disconnected update is ignored, so the screen keeps the last
                    // connected values.
                    if (model != null && model.connectionState) {
                        // Later reports, renames and LED commands use this newer model.
                        bleDeviceInfoModel = model;
                        show();
                    }
                });
        return view;
    }

    /**
     * Does nothing when no callback was given.
     */
    private void report(SYSTEM_ENUMS enums) {
        if (iLinkDeviceInfoFragment != null) iLinkDeviceInfoFragment.iLinkDeviceInfoFragment(enums, bleDeviceInfoModel);
    }

    private void show() {
        BleDeviceInfoModel model = bleDeviceInfoModel;
        setText(R.id.fragment_link_device_info_nick_name_textview, model.nickName);
        setText(R.id.fragment_link_device_info_student_name_textview, model.studentName);
        setText(R.id.fragment_link_device_info_manikin_textview, model.hsModelIdentifier.hsManikin.toString());
        setText(R.id.fragment_link_device_info_battery_textview, model.battery + "%");
        setText(R.id.fragment_link_device_info_firmware_textview, model.firmware);
        setText(R.id.fragment_link_device_info_serial_textview, model.serialNumber);
        // Three states: no breath module, module calibrated, or module not calibrated.
        setText(R.id.fragment_link_device_info_breath_textview, getString(!model.breathSensorConnection ? R.string.Msg_nomoduleShort
                : model.breathSensorCalibrationState ? R.string.Link_breath_calibrated : R.string.Title_noCali));
        ColorIds.show(view.findViewById(R.id.fragment_link_device_info_color_textview), model.color, model.number);
        // Breath calibration is offered only when a breath sensor is connected, and model change
        // only for a universal model identifier.
        view.findViewById(R.id.fragment_link_device_info_breath_calibration_button).setVisibility(model.breathSensorConnection ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.fragment_link_device_info_model_button).setVisibility(model.hsModelIdentifier.universal ? View.VISIBLE : View.GONE);
    }

    private void setText(int id, String text) {
        ((TextView) view.findViewById(id)).setText(text);
    }

    /**
     * Receives the trimmed, non-empty name from editName.
     */
    interface NameListener {
        void onName(String name);
    }

    /**
     * Shows a dialog filled with the current value. A blank result after trimming calls nothing;
     * otherwise the listener runs and show() redraws, so the new name appears at once.
     */
    private void editName(int title, String current, final NameListener listener) {
        final EditText editText = new EditText(getActivity());
        editText.setSingleLine(true);
        editText.setText(current);
        new AlertDialog.Builder(getActivity()).setTitle(title).setView(editText)
                .setPositiveButton(R.string.OK, (dialog, which) -> {
                    String name = editText.getText().toString().trim();
                    if (!name.isEmpty()) {
                        listener.onName(name);
                        show();
                    }
                })
                .setNegativeButton(R.string.Action_cancel, null).show();
    }
}
