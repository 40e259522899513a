package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.training;

import androidx.fragment.app.Fragment;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.SYSTEM_ENUMS;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.BleDeviceInfoModel;
import android.bluetooth.BluetoothDevice;
/**
 * Not written yet: the [training] issue owns this screen.
 */
public class TrainingClassAssessmentFragment extends Fragment {
    public interface ITrainingClassAssessmentFragment {
        void iTrainingClassAssessmentFragment(SYSTEM_ENUMS enums);

        void iTrainingClassAssessmentFragment(SYSTEM_ENUMS enums, BluetoothDevice bluetoothDevice);

        void iTrainingClassAssessmentFragment(SYSTEM_ENUMS enums, BleDeviceInfoModel bleDeviceInfoModel);
    }

    public ITrainingClassAssessmentFragment iTrainingClassAssessmentFragment;

    public static TrainingClassAssessmentFragment newInstance(ITrainingClassAssessmentFragment iTrainingClassAssessmentFragment) {
        TrainingClassAssessmentFragment fragment = new TrainingClassAssessmentFragment();
        fragment.iTrainingClassAssessmentFragment = iTrainingClassAssessmentFragment;
        return fragment;
    }
}
