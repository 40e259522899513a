/*
 * Lets the user choose which of the three patient ages training evaluates with, stored by
 * AokSenseLib as one string. onCreateView checks each box whose type value appears in the stored
 * string. Every later change rebuilds that string from all three boxes and saves it. If a change
 * would leave no box checked, it is refused.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.R;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.algorithm.AokSenseLib;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.HSManikinAge;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.SYSTEM_ENUMS;

/**
 * Which patient types (Adult, Child, Infant) the training evaluates with; at least one stays on.
 */
public class PatientMultipleTypesFragment extends Fragment {
    public interface IPatientMultipleTypesFragment {
        void iPatientMultipleTypesFragment(SYSTEM_ENUMS enums);
    }

    /**
     * TYPES and CHECKBOXES are parallel: index 0 is Adult, 1 Child, 2 Infant.
     */
    private static final HSManikinAge[] TYPES = {HSManikinAge.Adult, HSManikinAge.Child, HSManikinAge.Infant};
    private static final int[] CHECKBOXES = {R.id.fragment_patient_multiple_types_adult_checkbox,
            R.id.fragment_patient_multiple_types_child_checkbox, R.id.fragment_patient_multiple_types_infant_checkbox};

    public IPatientMultipleTypesFragment iPatientMultipleTypesFragment;
    private final AokSenseLib aokSenseLib = new AokSenseLib();
    /**
     * Kept so save can read all three boxes, not just the one that changed.
     */
    private View view;

    public static PatientMultipleTypesFragment newInstance(IPatientMultipleTypesFragment iPatientMultipleTypesFragment) {
        PatientMultipleTypesFragment fragment = new PatientMultipleTypesFragment();
        fragment.iPatientMultipleTypesFragment = iPatientMultipleTypesFragment;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_patient_multiple_types, container, false);
        // The stored value is the concatenated string values of the chosen types, matched below
        // with contains.
        String saved = aokSenseLib.getPatientTypes(getActivity());
        for (int i = 0; i < TYPES.length; i++) {
            CheckBox checkBox = view.findViewById(CHECKBOXES[i]);
            checkBox.setText(HSManikinAge.getNameStringValue(getActivity(), TYPES[i]));
            // The box is checked before its listener is attached, so setting the initial state
            // never triggers a save.
            checkBox.setChecked(saved.contains(HSManikinAge.getStringValue(TYPES[i])));
            checkBox.setOnCheckedChangeListener(this::save);
        }
        view.findViewById(R.id.fragment_patient_multiple_types_back_button).setOnClickListener(v -> {
            if (iPatientMultipleTypesFragment != null) iPatientMultipleTypesFragment.iPatientMultipleTypesFragment(SYSTEM_ENUMS.SETTINGS_MAIN_FRAGMENT_MAIN);
        });
        return view;
    }

    private void save(CompoundButton changed, boolean isChecked) {
        // The string is rebuilt from every box in TYPES order. With Adult and Infant checked, it
        // is the value of Adult followed by the value of Infant.
        StringBuilder types = new StringBuilder();
        for (int i = 0; i < TYPES.length; i++) {
            if (((CheckBox) view.findViewById(CHECKBOXES[i])).isChecked()) types.append(HSManikinAge.getStringValue(TYPES[i]));
        }
        // Unchecking the last box re-checks it. That fires save again, which finds one box checked
        // and stores the same string as before.
        if (types.length() == 0) {
            changed.setChecked(true);
            return;
        }
        aokSenseLib.savePatientTypes(getActivity(), types.toString());
    }
}
