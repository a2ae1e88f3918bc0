/*
 * Holds one decoded meter reading. It carries up to two values, each with a float, an int
 * precision field, a display string, a unit, a function label and an overload state, plus a hold
 * flag and a value count. It is built from the raw frame bytes and the meter type. The fields are
 * protected, so package or subclass code can fill them directly, and callers can also use the
 * setters. Clone copies the reading into a new object that shares the same byte array.
 */
package com.norribex.multimeter;

import com.norribex.protocol.Enum_OLType;

/**
 * 返回数据解析类
 *
 */
public class MultimeterBaseObj {

    protected float meterData1;

    protected int meterData1_decima;

    protected String meterData1_show;

    protected String meterData1_unit;

    /**
     * Defaults to Enum_OLType.None, so a reading that never sets an overload state reports None
     * instead of null.
     */
    protected Enum_OLType meterData1_OL = Enum_OLType.None;

    protected float meterData2;

    protected String meterData2_show;
    protected int meterData2_decima;

    protected String meterData2_unit;

    protected String meterData1_fun;
    protected String meterData2_fun;

    protected Enum_OLType meterData2_OL = Enum_OLType.None;

    /**
     * There is no setter, so this stays false unless package or subclass code assigns the field
     * directly.
     */
    protected boolean hold;

    /**
     * Starts at 1 and changes only through setMeterDataSize or a direct field write.
     */
    protected int meterDataSize = 1;

    /**
     * The None default is always overwritten by the constructor.
     */
    protected MultimeterType meterType = MultimeterType.None;

    /**
     * Keeps the caller's array by reference; the constructor does not copy it.
     */
    protected byte[] mData;

    public MultimeterBaseObj(byte[] data, MultimeterType meterType) {
        this.mData = data;
        this.meterType = meterType;
    }

    public String getMeterData1_fun() {
        return meterData1_fun;
    }

    public void setMeterData1_fun(String meterData1_fun) {
        this.meterData1_fun = meterData1_fun;
    }

    public String getMeterData2_fun() {
        return meterData2_fun;
    }

    public void setMeterData2_fun(String meterData2_fun) {
        this.meterData2_fun = meterData2_fun;
    }

    public float getMeterData1() {
        return meterData1;
    }

    public void setMeterData1(float meterData1) {
        this.meterData1 = meterData1;
    }

    public String getMeterData1_show() {
        return meterData1_show;
    }

    public void setMeterData1_show(String meterData1_show) {
        this.meterData1_show = meterData1_show;
    }

    public String getMeterData1_unit() {
        return meterData1_unit;
    }

    public void setMeterData1_unit(String meterData1_unit) {
        this.meterData1_unit = meterData1_unit;
    }

    public Enum_OLType getMeterData1_OL() {
        return meterData1_OL;
    }

    public void setMeterData1_OL(Enum_OLType meterData1_OL) {
        this.meterData1_OL = meterData1_OL;
    }

    public int getMeterData1_decima() {
        return meterData1_decima;
    }

    public void setMeterData1_decima(int meterData1_decima) {
        this.meterData1_decima = meterData1_decima;
    }

    public float getMeterData2() {
        return meterData2;
    }

    public void setMeterData2(float meterData2) {
        this.meterData2 = meterData2;
    }

    public String getMeterData2_show() {
        return meterData2_show;
    }

    public void setMeterData2_show(String meterData2_show) {
        this.meterData2_show = meterData2_show;
    }

    public String getMeterData2_unit() {
        return meterData2_unit;
    }

    public void setMeterData2_unit(String meterData2_unit) {
        this.meterData2_unit = meterData2_unit;
    }

    public Enum_OLType getMeterData2_OL() {
        return meterData2_OL;
    }

    public void setMeterData2_OL(Enum_OLType meterData2_OL) {
        this.meterData2_OL = meterData2_OL;
    }

    public int getMeterData2_decima() {
        return meterData2_decima;
    }

    public void setMeterData2_decima(int meterData2_decima) {
        this.meterData2_decima = meterData2_decima;
    }

    public int getMeterDataSize() {
        return meterDataSize;
    }

    public void setMeterDataSize(int meterDataSize) {
        this.meterDataSize = meterDataSize;
    }

    public MultimeterType getMeterType() {
        return meterType;
    }

    public boolean isHold() {
        return hold;
    }

    @Override
    public String toString() {
        // The unit follows both the raw float and the display string. A field that was never set
        // prints as "null", for example "meterData1:0.0null".
        return "meterData1:" + meterData1 + meterData1_unit + " "
                + "meterData2:" + meterData2 + meterData2_unit + "\n"
                + "meterData1_show:" + meterData1_show + meterData1_unit + " "
                + "meterData2_show:" + meterData2_show + meterData2_unit;
    }

    /**
     * Builds the copy through the constructor with this object's mData reference, so both objects
     * point at the same byte array. It then copies the values, display strings, units, overload
     * states, precision fields and hold flag.
     */
    public MultimeterBaseObj Clone() {
        MultimeterBaseObj newOld = new MultimeterBaseObj(this.mData, this.meterType);
        newOld.meterData1 = this.meterData1;
        newOld.meterData1_show = this.meterData1_show;
        newOld.meterData1_unit = this.meterData1_unit;
        newOld.meterData1_OL = this.meterData1_OL;
        newOld.meterData1_decima = this.meterData1_decima;

        newOld.meterData2 = this.meterData2;
        newOld.meterData2_show = this.meterData2_show;
        newOld.meterData2_unit = this.meterData2_unit;
        newOld.meterData2_OL = this.meterData2_OL;
        newOld.meterData2_decima = this.meterData2_decima;


        newOld.hold = this.hold;
        return newOld;
    }
}
