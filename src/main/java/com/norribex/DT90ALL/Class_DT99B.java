/*
 * Extends BaseData with a third and fourth reading, each a value, display string, unit, decimal
 * count and overload state with a public getter and setter. The constructor only hands the bytes
 * to BaseData, so these extra fields start at Java defaults (0 and null) apart from the overload
 * states, and stay that way until a setter fills them.
 */
package com.norribex.DT90ALL;

import com.norribex.protocol.Enum_OLType;

public class Class_DT99B extends BaseData
{
    /**
     * meterData3 and meterData4 are protected, so a subclass constructor can write them directly,
     * as the decoders here write BaseData's fields.
     */
    protected float meterData3;
    public float getMeterData3() {
        return meterData3;
    }
    public void setMeterData3(float meterData3) {
        this.meterData3 = meterData3;
    }
    public String getMeterData3_show() {
        return meterData3_show;
    }
    public void setMeterData3_show(String meterData3_show) {
        this.meterData3_show = meterData3_show;
    }
    public String getMeterData3_unit() {
        return meterData3_unit;
    }
    public void setMeterData3_unit(String meterData3_unit) {
        this.meterData3_unit = meterData3_unit;
    }
    public int getMeterData3_decima() {
        return meterData3_decima;
    }
    public void setMeterData3_decima(int meterData3_decima) {
        this.meterData3_decima = meterData3_decima;
    }
    public Enum_OLType getMeterData3_OL() {
        return meterData3_OL;
    }
    public void setMeterData3_OL(Enum_OLType meterData3_OL) {
        this.meterData3_OL = meterData3_OL;
    }
    public float getMeterData4() {
        return meterData4;
    }
    public void setMeterData4(float meterData4) {
        this.meterData4 = meterData4;
    }
    public String getMeterData4_show() {
        return meterData4_show;
    }
    public void setMeterData4_show(String meterData4_show) {
        this.meterData4_show = meterData4_show;
    }
    public String getMeterData4_unit() {
        return meterData4_unit;
    }
    public void setMeterData4_unit(String meterData4_unit) {
        this.meterData4_unit = meterData4_unit;
    }
    public Enum_OLType getMeterData4_OL() {
        return meterData4_OL;
    }
    public void setMeterData4_OL(Enum_OLType meterData4_OL) {
        this.meterData4_OL = meterData4_OL;
    }
    public int getMeterData4_decima() {
        return meterData4_decima;
    }
    public void setMeterData4_decima(int meterData4_decima) {
        this.meterData4_decima = meterData4_decima;
    }
    protected String meterData3_show;
    protected String meterData3_unit;
    protected int meterData3_decima;
    protected float meterData4;
    protected String meterData4_show;
    protected String meterData4_unit;
    /**
     * Both overload states start at None, so code reading them gets a value rather than null even
     * when nothing set them.
     */
    protected Enum_OLType meterData3_OL=Enum_OLType.None;
    protected Enum_OLType meterData4_OL=Enum_OLType.None;
    protected int meterData4_decima;

    public Class_DT99B(byte[] buff)
    {
        super(buff);
    }

}
