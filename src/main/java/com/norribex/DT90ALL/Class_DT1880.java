package com.norribex.DT90ALL;

/**
 * Four-channel reading of the DT-1880: wind speed, temperature, humidity and air flow. Data starts
 * with the 0xF0 command byte (MeterDataClass copies 1880 frames from index 3); then four signed
 * 16-bit big-endian values and a status byte: bit 2 set = °F, bit 1 = hold.
 */
public class Class_DT1880 extends Class_DT99B
{
    public Class_DT1880(byte[] buff)
    {
        super(buff);
        meterDataSize = 4;
        // 风速, 百分之一 m/s
        meterData1 = MeterTools.getShort(Data, 1) / 100f;
        meterData1_decima = 2;
        meterData1_show = MeterTools.frontCompWithZore(meterData1, 2);
        meterData1_unit = "m/s";
        meterData2 = MeterTools.getShort(Data, 3) / 10f;
        meterData2_decima = 1;
        meterData2_show = MeterTools.frontCompWithZore(meterData2, 1);
        meterData2_unit = ((Data[9] & 0x04) == 0) ? "\u00b0C" : "\u00b0F";
        meterData3 = MeterTools.getShort(Data, 5) / 10f;
        meterData3_decima = 1;
        meterData3_show = MeterTools.frontCompWithZore(meterData3, 1);
        meterData3_unit = "%RH";
        meterData4 = MeterTools.getShort(Data, 7);
        meterData4_decima = 0;
        meterData4_show = MeterTools.frontCompWithZore(meterData4, 0);
        meterData4_unit = "CFM";
        hold = (Data[9] & 0x02) > 0;
        actualValue = meterData1;
        mode = meterData1_unit + meterData2_unit;
        setMeterTime();
    }
}
