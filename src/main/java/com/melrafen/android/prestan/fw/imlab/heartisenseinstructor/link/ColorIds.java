/*
 * Maps colour ids 1 to 6 onto six background drawables and shows the kit number over them,
 * clearing the view for any other id.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.link;

import android.view.View;
import android.widget.TextView;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.R;

/**
 * Shows a kit's colour id (1 to 6, the round_color_id drawables) and number on a TextView.
 */
public class ColorIds {
    private static final int[] DRAWABLES = {R.drawable.round_color_id_0, R.drawable.round_color_id_1,
            R.drawable.round_color_id_2, R.drawable.round_color_id_3, R.drawable.round_color_id_4, R.drawable.round_color_id_5};

    public static void show(View view, int color, int number) {
        TextView textView = (TextView) view;
        if (color >= 1 && color <= 6) {
            // Id 1 uses the first drawable and id 6 the last.
            textView.setBackgroundResource(DRAWABLES[color - 1]);
            // A number of 0 shows no text.
            textView.setText(number == 0 ? "" : String.valueOf(number));
        } else {
            textView.setBackground(null);
            textView.setText("");
        }
    }
}
