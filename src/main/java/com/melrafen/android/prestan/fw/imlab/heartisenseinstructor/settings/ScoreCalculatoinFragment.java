/*
 * Displays the scoring rule by formatting Score_rule with the weights, limits and penalty
 * constants from CprEvaluation. The text always matches the values the evaluator uses. Back
 * returns to the settings main page through the callback.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.R;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.algorithm.CprEvaluation;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.SYSTEM_ENUMS;

/**
 * The rule the training scores by, from the constants that CprEvaluation applies.
 */
public class ScoreCalculatoinFragment extends Fragment {
    public interface IScoreCalculatoinFragment {
        void iScoreCalculatoinFragment(SYSTEM_ENUMS enums);
    }

    /**
     * Only newInstance sets this field, so the click handler checks it for null.
     */
    public IScoreCalculatoinFragment iScoreCalculatoinFragment;

    public static ScoreCalculatoinFragment newInstance(IScoreCalculatoinFragment iScoreCalculatoinFragment) {
        ScoreCalculatoinFragment fragment = new ScoreCalculatoinFragment();
        fragment.iScoreCalculatoinFragment = iScoreCalculatoinFragment;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Eight arguments follow, in a fixed order: the three weights, recoil limit, rate minimum
        // and maximum, hands-off limit and hands-off penalty. Score_rule's placeholders must take
        // them in that order.
        View view = inflater.inflate(R.layout.fragment_settings_page, container, false);
        ((TextView) view.findViewById(R.id.fragment_settings_page_textview)).setText(getString(R.string.Score_rule,
                CprEvaluation.COMPRESSION_WEIGHT, CprEvaluation.BREATH_WEIGHT, CprEvaluation.HANDS_OFF_WEIGHT,
                CprEvaluation.RECOIL_LIMIT, CprEvaluation.RATE_MIN, CprEvaluation.RATE_MAX,
                CprEvaluation.HANDS_OFF_LIMIT, CprEvaluation.HANDS_OFF_PENALTY));
        // Back asks the host to show the settings main page.
        view.findViewById(R.id.fragment_settings_page_back_button).setOnClickListener(v -> {
            if (iScoreCalculatoinFragment != null) iScoreCalculatoinFragment.iScoreCalculatoinFragment(SYSTEM_ENUMS.SETTINGS_MAIN_FRAGMENT_MAIN);
        });
        return view;
    }
}
