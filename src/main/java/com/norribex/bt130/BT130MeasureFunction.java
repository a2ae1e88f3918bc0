/*
 * Six constants naming measurement kinds, with NONE first so its ordinal is zero.
 */
package com.norribex.bt130;

public enum BT130MeasureFunction {
    NONE,
    BATTERYTEST,
    CRANKINGTTEST,
    CHARGINGTEST,
    RIPPLETEST,
    WAVEFORM;
}
