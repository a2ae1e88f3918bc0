/*
 * Eight independent slots with plain getters and setters; each stays null until its setter runs,
 * and nothing checks that a value matches its multiple or phase.
 */
package com.norribex.imit;

/**
 * The RCD trip times of one test: half, single, double and five times the rated current, each at
 * 0° and 180°.
 */
public class ImitRCDValue {
    /**
     * Each name gives the multiple then the angle: x12 is the half multiple, x1, x2 and x5 the
     * others, with _0 and _180 the phase.
     */
    private ImitValData x12_0, x12_180, x1_0, x1_180, x2_0, x2_180, x5_0, x5_180;

    public ImitValData getX12_0() { return x12_0; }
    public void setX12_0(ImitValData v) { x12_0 = v; }
    public ImitValData getX12_180() { return x12_180; }
    public void setX12_180(ImitValData v) { x12_180 = v; }
    public ImitValData getX1_0() { return x1_0; }
    public void setX1_0(ImitValData v) { x1_0 = v; }
    public ImitValData getX1_180() { return x1_180; }
    public void setX1_180(ImitValData v) { x1_180 = v; }
    public ImitValData getX2_0() { return x2_0; }
    public void setX2_0(ImitValData v) { x2_0 = v; }
    public ImitValData getX2_180() { return x2_180; }
    public void setX2_180(ImitValData v) { x2_180 = v; }
    public ImitValData getX5_0() { return x5_0; }
    public void setX5_0(ImitValData v) { x5_0 = v; }
    public ImitValData getX5_180() { return x5_180; }
    public void setX5_180(ImitValData v) { x5_180 = v; }
}
