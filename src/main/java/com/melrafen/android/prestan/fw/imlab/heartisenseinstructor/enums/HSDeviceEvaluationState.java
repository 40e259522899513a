/*
 * The device's evaluation lifecycle states: idle, evaluating, paused or calibrating.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums;

public enum HSDeviceEvaluationState {
    IDLE,
    EVALUATING,
    PAUSED,
    CALIBRATING;
}
