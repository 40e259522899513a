/*
 * Feedback messages raised while grading compressions and ventilations. Each message is turned
 * into localized text through an Android Context's string resources, and getStringValue is the
 * only behaviour the type offers.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums;

import android.content.Context;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.R;

public enum HSCPRMessages {
    GOOD,
    INSUFFICIENCY_OF_DEPTH, // depth 부족
    EXCESSIVE_DEPTH,   // depth 과도
    INSUFFICIENCY_OF_RECOILDEPTH, // 손을 덜 떼는 문제
    SLOW_COMPRESSION_RATE, // 압박 속도 느림
    FAST_COMPRESSION_RATE, // 압박 속도 빠름
    INSUFFICIENCY_OF_INHALE, // inhale 부족
    EXCESSIVE_INHALE, // inhale 과도
    FAST_RESPIRATION, // respiration rate 빠름
    SLOW_RESPIRATION, // respiration rate 느림
    WRONG_POSITION; // 틀린 위치에서 시작함.

    /**
     * Looks up the text from resources on each call, so it follows the device locale. The
     * respiration-rate messages reuse the compression fast and slow strings, so users see the same
     * wording for both rates. WRONG_POSITION has no branch and returns null, so callers must check
     * for null before displaying the result.
     */
    public String getStringValue(Context context) {
        if (this == GOOD) {
            return context.getResources().getString(R.string.Msg_Good);
        } else if (this == INSUFFICIENCY_OF_DEPTH) {
            return context.getResources().getString(R.string.Msg_CompWeak);
        } else if (this == EXCESSIVE_DEPTH) {
            return context.getResources().getString(R.string.Msg_CompStrong);
        } else if (this == INSUFFICIENCY_OF_RECOILDEPTH) {
            return context.getResources().getString(R.string.Msg_RecoilNeeded_short);
        } else if (this == SLOW_COMPRESSION_RATE) {
            return context.getResources().getString(R.string.Msg_CompSlow);
        } else if (this == FAST_COMPRESSION_RATE) {
            return context.getResources().getString(R.string.Msg_CompFast);
        } else if (this == INSUFFICIENCY_OF_INHALE) {
            return context.getResources().getString(R.string.Msg_VentWeak);
        } else if (this == EXCESSIVE_INHALE) {
            return context.getResources().getString(R.string.Msg_VentStrong);
        } else if (this == FAST_RESPIRATION) {
            return context.getResources().getString(R.string.Msg_CompFast);
        } else if (this == SLOW_RESPIRATION) {
            return context.getResources().getString(R.string.Msg_CompSlow);
        }

        return null;
    }
}
