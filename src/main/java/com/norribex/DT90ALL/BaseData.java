package com.norribex.DT90ALL;

import com.norribex.protocol.Enum_OLType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One decoded reading of an environment meter: the frame's data bytes and up to two values, each
 * with its shown text, unit, decimals and overload flag.
 */
public class BaseData
{
    protected byte[] Data;
    protected float meterData1;
    protected float meterData2;
    protected String meterData1_show = "";
    protected String meterData2_show = "";
    protected String meterData1_unit = "";
    protected String meterData2_unit = "";
    protected int meterData1_decima;
    protected int meterData2_decima;
    protected Enum_OLType meterData1_OL = Enum_OLType.None;
    protected Enum_OLType meterData2_OL = Enum_OLType.None;
    protected int meterDataSize = 2;
    protected boolean hold;
    protected float actualValue;
    protected String mode = "";
    protected String meterName;
    protected String meterTime;

    public BaseData(byte[] buff)
    {
        Data = buff;
    }

    // 记录数据时间
    protected void setMeterTime() {
        meterTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    public String getMeterName() {
        return meterName;
    }

    public void setMeterName(String meterName) {
        this.meterName = meterName;
    }

    public float getMeterData1() {
        return meterData1;
    }

    public float getMeterData2() {
        return meterData2;
    }

    public String getMeterData1_show() {
        return meterData1_show;
    }

    public String getMeterData2_show() {
        return meterData2_show;
    }

    public String getMeterData1_unit() {
        return meterData1_unit;
    }

    public String getMeterData2_unit() {
        return meterData2_unit;
    }

    public int getMeterData1_decima() {
        return meterData1_decima;
    }

    public int getMeterData2_decima() {
        return meterData2_decima;
    }

    public Enum_OLType getMeterData1_OL() {
        return meterData1_OL;
    }

    public Enum_OLType getMeterData2_OL() {
        return meterData2_OL;
    }

    public int getMeterDataSize() {
        return meterDataSize;
    }

    public String getMode() {
        return mode;
    }

    public float getActualValue() {
        return actualValue;
    }

    public boolean isHold() {
        return hold;
    }
}
