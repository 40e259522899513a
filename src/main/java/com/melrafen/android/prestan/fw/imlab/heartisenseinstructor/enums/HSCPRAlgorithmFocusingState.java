/*
 * Phases the CPR evaluation algorithm can be focused on, each with a display name; the existing
 * comments mark compression and ventilation.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums;

public enum HSCPRAlgorithmFocusingState {
    PRESS,    // compression 중.
    BREATH,  // ventilation 중.
    HANDSOFFTIME,
    FINISH,
    PAUSED;

    /**
     * Tests the argument, not the receiver, so any constant can answer for another; it is
     * package-private.
     */
    boolean isBreath(HSCPRAlgorithmFocusingState self) {
        if (self == BREATH) {
            return true;
        } else {
            return false;
        }
    }
    public String toString() {
        if (this == PRESS) {
            return "PRESS";
        } else if (this == BREATH) {
            return "BREATH";
        } else if (this == HANDSOFFTIME) {
            return "HAND OFF TIME";
        } else if (this == PAUSED) {
            return "PAUSED";
        } else {
            // FINISH is the only constant that reaches this branch.
            return "FINISH";
        }
    }
}
