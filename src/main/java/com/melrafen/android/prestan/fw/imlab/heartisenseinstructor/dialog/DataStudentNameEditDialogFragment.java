/*
 * Shows an AlertDialog around a single-line EditText filled with the row's current name. On OK the
 * trimmed text is written into the very row object passed to newInstance. When a
 * BleDeviceInfoModel was given, the name is also pushed to the linked kit through
 * MainActivity.editStudentName. The same row is then handed to the callback; nothing here stores
 * the row.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.MainActivity;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.R;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.BleDeviceInfoModel;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.StudentMainDbHelper;

/**
 * Edits a stored result's student name. OK sets student_name on the row it was given and calls
 * back with it; where a kit model is given, the kit's student name follows. An empty name and
 * cancel change nothing.
 */
public class DataStudentNameEditDialogFragment extends DialogFragment {
    public interface IDataStudentNameEditDialogFragment {
        void iDataStudentNameEditDialogFragment(StudentMainDbHelper studentMainDbHelper);
    }

    /**
     * Set only through newInstance; the model and the callback may be null, but the row may not.
     */
    public IDataStudentNameEditDialogFragment iDataStudentNameEditDialogFragment;
    public BleDeviceInfoModel bleDeviceInfoModel;
    public StudentMainDbHelper studentMainDbHelper;

    public static DataStudentNameEditDialogFragment newInstance(BleDeviceInfoModel bleDeviceInfoModel, StudentMainDbHelper studentMainDbHelper, IDataStudentNameEditDialogFragment iDataStudentNameEditDialogFragment) {
        DataStudentNameEditDialogFragment fragment = new DataStudentNameEditDialogFragment();
        fragment.bleDeviceInfoModel = bleDeviceInfoModel;
        fragment.studentMainDbHelper = studentMainDbHelper;
        fragment.iDataStudentNameEditDialogFragment = iDataStudentNameEditDialogFragment;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText nameEditText = new EditText(getActivity());
        nameEditText.setSingleLine(true);
        // Reads student_name here, so the row must be non-null when the dialog is created.
        nameEditText.setText(studentMainDbHelper.student_name);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.Rename)
                .setView(nameEditText)
                .setPositiveButton(R.string.OK, (dialog, which) -> {
                    String name = nameEditText.getText().toString().trim();
                    // Whitespace-only input trims to empty and leaves the row, kit and callback
                    // untouched; the dialog still closes, as AlertDialog buttons do.
                    if (name.isEmpty()) return;
                    // The row is changed in place, so anyone holding it sees the new name before
                    // the callback runs.
                    studentMainDbHelper.student_name = name;
                    // The kit is renamed only when a model was given, and the cast requires the
                    // host activity to be MainActivity.
                    if (bleDeviceInfoModel != null) {
                        bleDeviceInfoModel.studentName = name;
                        ((MainActivity) getActivity()).editStudentName(bleDeviceInfoModel);
                    }
                    // Runs after the kit update.
                    if (iDataStudentNameEditDialogFragment != null) {
                        iDataStudentNameEditDialogFragment.iDataStudentNameEditDialogFragment(studentMainDbHelper);
                    }
                })
                .setNegativeButton(R.string.Action_cancel, null)
                .create();
    }
}
