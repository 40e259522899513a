package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.training;

import androidx.fragment.app.Fragment;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.SYSTEM_ENUMS;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.BleDeviceInfoModel;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.CprTrainingFeedResultFragmentDataModel;

import java.util.ArrayList;
/**
 * Not written yet: the [training] issue owns this screen.
 */
public class StartCprTrainingFragment extends Fragment {
    public interface IStartCprTrainingFragment {
        void iStartCprTrainingFragment(SYSTEM_ENUMS enums, ArrayList<CprTrainingFeedResultFragmentDataModel> results);
    }

    public IStartCprTrainingFragment iStartCprTrainingFragment;
    public boolean[] slots;

    public static StartCprTrainingFragment newInstance(boolean slotA, boolean slotB, boolean slotC, boolean slotD, boolean slotE, boolean slotF, IStartCprTrainingFragment iStartCprTrainingFragment) {
        StartCprTrainingFragment fragment = new StartCprTrainingFragment();
        fragment.slots = new boolean[]{slotA, slotB, slotC, slotD, slotE, slotF};
        fragment.iStartCprTrainingFragment = iStartCprTrainingFragment;
        return fragment;
    }

    public void backButtonOnClickEvent() {
    }
}
