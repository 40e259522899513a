package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.settings;

import androidx.fragment.app.Fragment;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.SYSTEM_ENUMS;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.BleDeviceInfoModel;

/**
 * Not written yet: the [settings] issue owns this screen.
 */
public class PatientMultipleTypesFragment extends Fragment {
    public interface IPatientMultipleTypesFragment {
        void iPatientMultipleTypesFragment(SYSTEM_ENUMS enums);
    }

    public IPatientMultipleTypesFragment iPatientMultipleTypesFragment;

    public static PatientMultipleTypesFragment newInstance(IPatientMultipleTypesFragment iPatientMultipleTypesFragment) {
        PatientMultipleTypesFragment fragment = new PatientMultipleTypesFragment();
        fragment.iPatientMultipleTypesFragment = iPatientMultipleTypesFragment;
        return fragment;
    }
}
