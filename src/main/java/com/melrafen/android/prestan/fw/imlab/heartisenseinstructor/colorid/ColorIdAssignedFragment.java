/*
 * Shows the colour and optional number assigned to a device, then reports done or back to a host
 * through one callback. newInstance stores the callback, colour code and count in public fields,
 * which onCreateView reads when building the view. The colour code picks both a round background
 * and a matching sticker image. The count is shown only when it is non-zero. Both buttons report
 * through the same callback, with COLOR_ID_CHANGE_DONE or COLOR_ID_CHANGE_CANCEL.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.colorid;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.R;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.SYSTEM_ENUMS;

public class ColorIdAssignedFragment extends Fragment {

    /**
     * The count argument is stored in the field named number, which decides whether the number
     * label is shown.
     */
    public static ColorIdAssignedFragment newInstance(IColorIdAssignedFragment iColorIdAssignedFragment, int color, int count) {
        ColorIdAssignedFragment fragment = new ColorIdAssignedFragment();
        fragment.iColorIdAssignedFragment = iColorIdAssignedFragment;
        fragment.color = color;
        fragment.number = count;
        return fragment;
    }

    public interface IColorIdAssignedFragment {
        void iColorIdAssignedFragment(SYSTEM_ENUMS systemEnums);
    }

    /**
     * If the callback is null, both buttons do nothing, because every report checks it first.
     */
    public IColorIdAssignedFragment iColorIdAssignedFragment;
    public int color, number;
    private View.OnClickListener doneOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (iColorIdAssignedFragment != null) {
                iColorIdAssignedFragment.iColorIdAssignedFragment(SYSTEM_ENUMS.COLOR_ID_CHANGE_DONE);
            }
        }
    };
    private View.OnClickListener backOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (iColorIdAssignedFragment != null) {
                iColorIdAssignedFragment.iColorIdAssignedFragment(SYSTEM_ENUMS.COLOR_ID_CHANGE_CANCEL);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_color_id_assigned, container, false);
        RelativeLayout colorLayout = view.findViewById(R.id.fragment_color_id_assigned_color_layout);
        TextView numberTextView = view.findViewById(R.id.fragment_color_id_assigned_number_textview);
        ImageView stickerImageView = view.findViewById(R.id.fragment_color_id_assigned_sticker_imageview);

        // Colour codes start at 1 while the drawable names start at 0. Code 1 gives
        // round_color_id_0 with the red sticker, and code 6 gives round_color_id_5 with the purple
        // one. Any other value, such as 0 or 7, matches no case, so the views keep whatever the
        // layout file gave them.
        switch (color) {
            case 1:
                colorLayout.setBackgroundResource(R.drawable.round_color_id_0);
                stickerImageView.setImageResource(R.drawable.sticksticker_red);
                break;
            case 2:
                colorLayout.setBackgroundResource(R.drawable.round_color_id_1);
                stickerImageView.setImageResource(R.drawable.sticksticker_green);
                break;
            case 3:
                colorLayout.setBackgroundResource(R.drawable.round_color_id_2);
                stickerImageView.setImageResource(R.drawable.sticksticker_yellow);
                break;
            case 4:
                colorLayout.setBackgroundResource(R.drawable.round_color_id_3);
                stickerImageView.setImageResource(R.drawable.sticksticker_blue);
                break;
            case 5:
                colorLayout.setBackgroundResource(R.drawable.round_color_id_4);
                stickerImageView.setImageResource(R.drawable.sticksticker_pink);
                break;
            case 6:
                colorLayout.setBackgroundResource(R.drawable.round_color_id_5);
                stickerImageView.setImageResource(R.drawable.sticksticker_purple);
                break;
        }

        // A number of 0 hides the label with INVISIBLE, which keeps its space in the layout,
        // unlike GONE. Any other value, for example 3, is shown as the text "3" in white.
        if (number == 0) {
            numberTextView.setVisibility(View.INVISIBLE);
        } else {
            numberTextView.setTextColor(Color.parseColor("#FFFFFF"));
            numberTextView.setText(String.valueOf(number));
        }
        // Back maps to COLOR_ID_CHANGE_CANCEL and done maps to COLOR_ID_CHANGE_DONE.
        View backImageButton = view.findViewById(R.id.fragment_color_id_assigned_back_imagebutton);
        backImageButton.setOnClickListener(backOnClickListener);
        View doneButton = view.findViewById(R.id.fragment_color_id_assigned_done_button);
        doneButton.setOnClickListener(doneOnClickListener);
        return view;
    }
}
