package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.settings;

import androidx.fragment.app.Fragment;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.SYSTEM_ENUMS;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.BleDeviceInfoModel;

/**
 * Not written yet: the [settings] issue owns this screen.
 */
public class ScoreCalculatoinFragment extends Fragment {
    public interface IScoreCalculatoinFragment {
        void iScoreCalculatoinFragment(SYSTEM_ENUMS enums);
    }

    public IScoreCalculatoinFragment iScoreCalculatoinFragment;

    public static ScoreCalculatoinFragment newInstance(IScoreCalculatoinFragment iScoreCalculatoinFragment) {
        ScoreCalculatoinFragment fragment = new ScoreCalculatoinFragment();
        fragment.iScoreCalculatoinFragment = iScoreCalculatoinFragment;
        return fragment;
    }
}
