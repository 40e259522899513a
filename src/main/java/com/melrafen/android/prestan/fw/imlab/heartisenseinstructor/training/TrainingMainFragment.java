/*
 * Shows the training entry screen, where tapping the CPR training panel asks the host, through
 * ITrainingMainFragment, to switch to CPR training. The callback comes in through newInstance and
 * is used with no null check when the panel is tapped, so it must be set before the screen
 * appears.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.training;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.R;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.SYSTEM_ENUMS;

public class TrainingMainFragment extends Fragment{
    public ITrainingMainFragment iTrainingMainFragment;

    public static TrainingMainFragment newInstance(ITrainingMainFragment iTrainingMainFragment) {
        TrainingMainFragment trainingMainFragment = new TrainingMainFragment();
        trainingMainFragment.iTrainingMainFragment = iTrainingMainFragment;
        return trainingMainFragment;
    }

    /**
     * A click listener despite its name, set only on the CPR training panel; it always sends the
     * CPR training type.
     */
    private View.OnClickListener mainMenuOnTouchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            iTrainingMainFragment.iTrainingMainFragment(SYSTEM_ENUMS.TRAINING_MAIN_FRAGMENT_CPR_TRAINING);
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_training_main, container, false);
        view.findViewById(R.id.fragment_training_main_cpr_training_layout).setOnClickListener(mainMenuOnTouchListener);
        return view;
    }


    /**
     * Lets the host switch screens; the type says which screen was chosen.
     */
    public interface ITrainingMainFragment{
        public void iTrainingMainFragment(SYSTEM_ENUMS type);
    }


}
