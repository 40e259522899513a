package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.colorid;

import androidx.fragment.app.Fragment;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.SYSTEM_ENUMS;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.BleDeviceInfoModel;

/**
 * Not written yet: the [calib] issue owns this screen.
 */
public class ColorIdSelectingFragment extends Fragment {
    public interface IColorIdSelectingFragment {
        void iColorIdSelectingFragment(SYSTEM_ENUMS enums, int color, int number);
    }

    public IColorIdSelectingFragment iColorIdSelectingFragment;
    public int color, number;
    public boolean firstConnection;

    public static ColorIdSelectingFragment newInstance(IColorIdSelectingFragment iColorIdSelectingFragment, int color, int number, boolean firstConnection) {
        ColorIdSelectingFragment fragment = new ColorIdSelectingFragment();
        fragment.iColorIdSelectingFragment = iColorIdSelectingFragment;
        fragment.color = color;
        fragment.number = number;
        fragment.firstConnection = firstConnection;
        return fragment;
    }
}
