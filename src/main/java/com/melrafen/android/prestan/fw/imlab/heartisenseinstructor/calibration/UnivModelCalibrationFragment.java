/*
 * Lets the user choose the manikin model for a connected kit from four tappable layouts, and
 * reports the outcome to a host through one callback. The back button, or a tap on the model the
 * kit already has, reports UNIV_MODEL_FRAGMENT_CANCEL. A tap on any other model opens a
 * confirmation dialog. Confirming it calls MainActivity.setUnivModel with a number tied to that
 * layout, then reports UNIV_MODEL_FRAGMENT_SELECT. Every report hands back the same device model
 * and firstConnection flag given to newInstance, so the host can tell which kit and which flow the
 * result belongs to.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.calibration;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.MainActivity;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.R;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.HSManikin;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.SYSTEM_ENUMS;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.BleDeviceInfoModel;

public class UnivModelCalibrationFragment extends Fragment {

    /**
     * newInstance stores the three values in public fields. The click listeners read these fields
     * only when a tap happens, not when the view is built.
     */
    public static UnivModelCalibrationFragment newInstance(IUnivModelCalibrationFragment iUnivModelCalibrationFragment, BleDeviceInfoModel bleDeviceInfoModel, boolean firstConnection) {
        UnivModelCalibrationFragment univModelCalibrationFragment = new UnivModelCalibrationFragment();
        univModelCalibrationFragment.iUnivModelCalibrationFragment = iUnivModelCalibrationFragment;
        univModelCalibrationFragment.bleDeviceInfoModel = bleDeviceInfoModel;
        univModelCalibrationFragment.firstConnection = firstConnection;
        return univModelCalibrationFragment;
    }

    /**
     * The host implements this callback. systemEnums carries CANCEL or SELECT, and the other two
     * parameters echo the values given to newInstance.
     */
    public interface IUnivModelCalibrationFragment {
        void iUnivModelCalibrationFragment(BleDeviceInfoModel bleDeviceInfoModel, SYSTEM_ENUMS systemEnums, boolean firstConnection);
    }

    /**
     * This field may be null. Every report is guarded by a null check, and in showDialog the same
     * check also wraps setUnivModel. So with no host, a confirmed reset neither changes the model
     * nor reports anything.
     */
    public IUnivModelCalibrationFragment iUnivModelCalibrationFragment;
    public BleDeviceInfoModel bleDeviceInfoModel;
    public boolean firstConnection;
    /**
     * The back button leaves without touching the kit, so it reports CANCEL just as re-picking the
     * current model does.
     */
    private View.OnClickListener cancelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (iUnivModelCalibrationFragment != null) {
                iUnivModelCalibrationFragment.iUnivModelCalibrationFragment(bleDeviceInfoModel, SYSTEM_ENUMS.UNIV_MODEL_FRAGMENT_CANCEL, firstConnection);
            }
        }
    };
    // Choosing the current model just closes the screen; another model asks to reset the kit
    private View.OnClickListener modelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each branch matches one layout id and compares the kit's current hsManikin with the
            // model that layout stands for. For example, if the kit is AmbuSam and the user taps
            // the Anne layout, the values differ, so showDialog runs. bleDeviceInfoModel and its
            // hsModelIdentifier must be non-null here. A view with any other id does nothing.
            if (view.getId() == R.id.fragment_univ_model_calibration_anne_layout) {
                if (bleDeviceInfoModel.hsModelIdentifier.hsManikin.equals(HSManikin.Anne)) {
                    if (iUnivModelCalibrationFragment != null) {
                        iUnivModelCalibrationFragment.iUnivModelCalibrationFragment(bleDeviceInfoModel, SYSTEM_ENUMS.UNIV_MODEL_FRAGMENT_CANCEL, firstConnection);
                    }
                } else {
                    showDialog(view);
                }
            } else if (view.getId() == R.id.fragment_univ_model_calibration_anne_junior_layout) {
                if (bleDeviceInfoModel.hsModelIdentifier.hsManikin.equals(HSManikin.LittleJunior)) {
                    if (iUnivModelCalibrationFragment != null) {
                        iUnivModelCalibrationFragment.iUnivModelCalibrationFragment(bleDeviceInfoModel, SYSTEM_ENUMS.UNIV_MODEL_FRAGMENT_CANCEL, firstConnection);
                    }
                } else {
                    showDialog(view);
                }
            } else if (view.getId() == R.id.fragment_univ_model_calibration_ambu_sam_layout) {
                if (bleDeviceInfoModel.hsModelIdentifier.hsManikin.equals(HSManikin.AmbuSam)) {
                    if (iUnivModelCalibrationFragment != null) {
                        iUnivModelCalibrationFragment.iUnivModelCalibrationFragment(bleDeviceInfoModel, SYSTEM_ENUMS.UNIV_MODEL_FRAGMENT_CANCEL, firstConnection);
                    }
                } else {
                    showDialog(view);
                }
            } else if (view.getId() == R.id.fragment_univ_model_calibration_brayden_layout) {
                if (bleDeviceInfoModel.hsModelIdentifier.hsManikin.equals(HSManikin.Brayden)) {
                    if (iUnivModelCalibrationFragment != null) {
                        iUnivModelCalibrationFragment.iUnivModelCalibrationFragment(bleDeviceInfoModel, SYSTEM_ENUMS.UNIV_MODEL_FRAGMENT_CANCEL, firstConnection);
                    }
                } else {
                    showDialog(view);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_univ_model_calibration, container, false);
        View backImageButton = view.findViewById(R.id.fragment_univ_model_calibration_back_imagebutton);
        backImageButton.setOnClickListener(cancelOnClickListener);
        View anneLayout = view.findViewById(R.id.fragment_univ_model_calibration_anne_layout);
        // All four layouts share modelOnClickListener, which tells them apart only by view id. The
        // ids looked up here must therefore match the ids tested in the listener and in
        // showDialog.
        anneLayout.setOnClickListener(modelOnClickListener);
        View anneJuniorLayout = view.findViewById(R.id.fragment_univ_model_calibration_anne_junior_layout);
        anneJuniorLayout.setOnClickListener(modelOnClickListener);
        View ambuSamLayout = view.findViewById(R.id.fragment_univ_model_calibration_ambu_sam_layout);
        ambuSamLayout.setOnClickListener(modelOnClickListener);
        View braydenLayout = view.findViewById(R.id.fragment_univ_model_calibration_brayden_layout);
        braydenLayout.setOnClickListener(modelOnClickListener);
        return view;
    }

    /**
     * The tapped view is captured as final so the RESET handler can branch on its id after the
     * dialog closes.
     */
    private void showDialog(final View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String message = "The kit will be reset if you \nchange the manikin model.";
        // setCancelable(false) blocks dismissal by the back key or an outside tap, so the user
        // must press RESET or cancel.
        builder.setTitle("Reset").setMessage(message).setCancelable(false).setPositiveButton("RESET", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (iUnivModelCalibrationFragment != null) {
                    // Each branch first passes the number tied to its layout to setUnivModel, then
                    // reports SELECT, so the model change is requested before the host reacts.
                    // This cast requires the hosting activity to be a MainActivity.
                    if (view.getId() == R.id.fragment_univ_model_calibration_anne_layout) {
                        ((MainActivity)getActivity()).setUnivModel(bleDeviceInfoModel, 13);
                        iUnivModelCalibrationFragment.iUnivModelCalibrationFragment(bleDeviceInfoModel, SYSTEM_ENUMS.UNIV_MODEL_FRAGMENT_SELECT, firstConnection);
                    } else if (view.getId() == R.id.fragment_univ_model_calibration_anne_junior_layout) {
                        ((MainActivity)getActivity()).setUnivModel(bleDeviceInfoModel, 16);
                        iUnivModelCalibrationFragment.iUnivModelCalibrationFragment(bleDeviceInfoModel, SYSTEM_ENUMS.UNIV_MODEL_FRAGMENT_SELECT, firstConnection);
                    } else if (view.getId() == R.id.fragment_univ_model_calibration_ambu_sam_layout) {
                        ((MainActivity)getActivity()).setUnivModel(bleDeviceInfoModel, 5);
                        iUnivModelCalibrationFragment.iUnivModelCalibrationFragment(bleDeviceInfoModel, SYSTEM_ENUMS.UNIV_MODEL_FRAGMENT_SELECT, firstConnection);
                    } else if (view.getId() == R.id.fragment_univ_model_calibration_brayden_layout) {
                        ((MainActivity)getActivity()).setUnivModel(bleDeviceInfoModel, 17);
                        iUnivModelCalibrationFragment.iUnivModelCalibrationFragment(bleDeviceInfoModel, SYSTEM_ENUMS.UNIV_MODEL_FRAGMENT_SELECT, firstConnection);
                    }
                }
            }
        }).setNegativeButton(R.string.Action_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling only closes the dialog and sends no report, so the selection screen
                // stays up for another choice.
                dialog.cancel();
            }
        });
        builder.show();
    }
}
