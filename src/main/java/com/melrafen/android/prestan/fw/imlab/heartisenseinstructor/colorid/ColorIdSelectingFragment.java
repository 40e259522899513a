/*
 * Shows six colour cells and a number picker for a kit, seeded from the colour and number given to
 * newInstance. Tapping a cell sets color to its position plus one and refreshes the check marks.
 * Assign reports that colour with the picker's value, while back and skip report the current
 * colour with the original number. Skip is shown only on a first connection.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.colorid;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.R;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.SYSTEM_ENUMS;

/**
 * Picks one of the six colours (1 to 6) and a number for a kit, starting from its current ones.
 * Assign reports them, back cancels, and on a first connection skip leaves them unset.
 */
public class ColorIdSelectingFragment extends Fragment {
    public interface IColorIdSelectingFragment {
        void iColorIdSelectingFragment(SYSTEM_ENUMS enums, int color, int number);
    }

    private static final int[] COLOR_VIEWS = {R.id.fragment_color_id_selecting_color_1, R.id.fragment_color_id_selecting_color_2,
            R.id.fragment_color_id_selecting_color_3, R.id.fragment_color_id_selecting_color_4,
            R.id.fragment_color_id_selecting_color_5, R.id.fragment_color_id_selecting_color_6};
    private static final int MAX_NUMBER = 20;

    public IColorIdSelectingFragment iColorIdSelectingFragment;
    public int color, number;
    public boolean firstConnection;
    private View view;

    public static ColorIdSelectingFragment newInstance(IColorIdSelectingFragment iColorIdSelectingFragment, int color, int number, boolean firstConnection) {
        ColorIdSelectingFragment fragment = new ColorIdSelectingFragment();
        fragment.iColorIdSelectingFragment = iColorIdSelectingFragment;
        fragment.color = color;
        fragment.number = number;
        fragment.firstConnection = firstConnection;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_color_id_selecting, container, false);
        for (int i = 0; i < COLOR_VIEWS.length; i++) {
            // Copied per iteration so each listener keeps its own colour; cell index 0 is colour
            // 1.
            final int chosen = i + 1;
            view.findViewById(COLOR_VIEWS[i]).setOnClickListener(v -> {
                color = chosen;
                showColor();
            });
        }
        final NumberPicker numberPicker = view.findViewById(R.id.fragment_color_id_selecting_number_picker);
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(MAX_NUMBER);
        // Clamped into the picker's 0 to 20 range: 25 starts at 20, and -3 starts at 0.
        numberPicker.setValue(Math.max(0, Math.min(MAX_NUMBER, number)));
        view.findViewById(R.id.fragment_color_id_selecting_assign_button).setOnClickListener(v ->
                report(SYSTEM_ENUMS.COLOR_ID_CHANGE_ASSIGEN, color, numberPicker.getValue()));
        view.findViewById(R.id.fragment_color_id_selecting_back_imagebutton).setOnClickListener(v ->
                report(SYSTEM_ENUMS.COLOR_ID_CHANGE_CANCEL, color, number));
        View skip = view.findViewById(R.id.fragment_color_id_selecting_skip_textview);
        skip.setVisibility(firstConnection ? View.VISIBLE : View.GONE);
        skip.setOnClickListener(v -> report(SYSTEM_ENUMS.COLOR_ID_CHANGE_SKIP, color, number));
        showColor();
        return view;
    }

    /** Marks the chosen colour; Assign waits for one. */
    private void showColor() {
        // Only the cell whose position plus one equals color gets a check mark; the others are
        // blanked.
        for (int i = 0; i < COLOR_VIEWS.length; i++) {
            ((TextView) view.findViewById(COLOR_VIEWS[i])).setText(color == i + 1 ? "\u2713" : "");
        }
        // A colour outside 1 to 6, such as 0, keeps Assign disabled until a cell is tapped.
        view.findViewById(R.id.fragment_color_id_selecting_assign_button).setEnabled(color >= 1 && color <= 6);
    }

    private void report(SYSTEM_ENUMS enums, int color, int number) {
        // With no listener set, Assign, back and skip do nothing.
        if (iColorIdSelectingFragment != null) iColorIdSelectingFragment.iColorIdSelectingFragment(enums, color, number);
    }
}
