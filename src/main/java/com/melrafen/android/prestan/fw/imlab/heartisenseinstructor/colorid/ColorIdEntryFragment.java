/*
 * Offers to continue or skip a colour-ID change. The next button reports COLOR_ID_CHANGE_NEXT,
 * while both the back button and the underlined skip text report COLOR_ID_CHANGE_CANCEL. All three
 * controls share one listener that tells them apart by view id and reports through the host
 * callback passed to newInstance.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.colorid;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.R;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.SYSTEM_ENUMS;

public class ColorIdEntryFragment extends Fragment {

    public static ColorIdEntryFragment newInstance(IColorIdEntryFragment iColorIdEntryFragment) {
        ColorIdEntryFragment fragment = new ColorIdEntryFragment();
        fragment.iColorIdEntryFragment = iColorIdEntryFragment;
        return fragment;
    }

    public interface IColorIdEntryFragment {
        void iColorIdEntryFragment(SYSTEM_ENUMS systemEnums);
    }

    /**
     * When this is null, every tap is ignored, since each branch checks it before reporting.
     */
    public IColorIdEntryFragment iColorIdEntryFragment;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Back and skip send the same COLOR_ID_CHANGE_CANCEL value, so the host cannot tell
            // them apart. Only next moves the flow forward. A view with any other id does nothing.
            if (view.getId() == R.id.fragment_color_id_entry_back_imagebutton) {
                if (iColorIdEntryFragment != null) {
                    iColorIdEntryFragment.iColorIdEntryFragment(SYSTEM_ENUMS.COLOR_ID_CHANGE_CANCEL);
                }
            } else if (view.getId() == R.id.fragment_color_id_entry_next_button) {
                if (iColorIdEntryFragment != null) {
                    iColorIdEntryFragment.iColorIdEntryFragment(SYSTEM_ENUMS.COLOR_ID_CHANGE_NEXT);
                }
            } else if (view.getId() == R.id.fragment_color_id_entry_skip_textview) {
                if (iColorIdEntryFragment != null) {
                    iColorIdEntryFragment.iColorIdEntryFragment(SYSTEM_ENUMS.COLOR_ID_CHANGE_CANCEL);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_color_id_entry, container, false);
        View backImageButton = view.findViewById(R.id.fragment_color_id_entry_back_imagebutton);
        backImageButton.setOnClickListener(onClickListener);
        View nextButton = view.findViewById(R.id.fragment_color_id_entry_next_button);
        nextButton.setOnClickListener(onClickListener);
        // The skip text is clickable like a button and is routed through the same listener as the
        // other two controls.
        TextView textview = view.findViewById(R.id.fragment_color_id_entry_skip_textview);
        textview.setOnClickListener(onClickListener);
        // OR-ing UNDERLINE_TEXT_FLAG into the current flags adds an underline while keeping any
        // paint flags the view already had.
        textview.setPaintFlags(textview.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        return view;
    }
}
