/*
 * Decodes one temperature-and-humidity reading from the Data bytes into BaseData's display fields,
 * then calls setMeterTime. Offset 0 gives the first reading and offset 2 the second, while bytes 4
 * and 5 pack the unit, max/min, mode, power and display flags that the constructor unpacks bit by
 * bit.
 */
package com.norribex.DT90ALL;

import com.norribex.protocol.Enum_OLType;

public class Class_DT851 extends BaseData
{
    private Enum_TempType tempType;
    private Enum_MaxMinType maxMinType;
    private Enum_PowerType powerType;
    private boolean autoPowerOff;
    private boolean backLigth;
    public Class_DT851(byte[] buff)
    {
        super(buff);
        meterDataSize = 2;
        // The cast to short makes a raw value above 32767 negative, so 65236 becomes -300 and the
        // reading -30.0.
        meterData1 = ((short) MeterTools.getUnShort(Data,0))/10f;
        meterData1_decima = 1;
        meterData1_show=MeterTools.frontCompWithZore(meterData1, 1);
        // Above 100 or below -30 the display text is replaced by "OL" or "-OL"; the numeric value
        // itself is kept.
        if (meterData1>100) {
            meterData1_show="OL";
            meterData1_OL=Enum_OLType.High;
        }else if(meterData1<-30){
            meterData1_show="-OL";
            meterData1_OL=Enum_OLType.Low;
        }

        meterData2 = MeterTools.getUnShort(Data,2)/10f;
        meterData2_show=MeterTools.frontCompWithZore(meterData2, 1);
        meterData2_decima = 1;
        if(meterData2>100){
            meterData2_show="OL";
            meterData2_OL=Enum_OLType.High;
        }else if(meterData2<0){
            meterData2_show="-OL";
            meterData2_OL=Enum_OLType.Low;
        }
        meterData1_unit = ((Data[4] & 0x80) > 0)?
                "\u00b0C":
                "\u00b0F";
        meterData2_unit ="%RH";

        // Bits 6-5 select max/min; the value 3 has no case, so maxMinType keeps its prior value,
        // null on a new object.
        switch ((Data[4]>>5) & 0x03) {
            case 0:
                maxMinType=Enum_MaxMinType.None;
                break;
            case 1:
                maxMinType=Enum_MaxMinType.Max;
                break;
            case 2:
                maxMinType=Enum_MaxMinType.Min;
                break;
        }

        switch ((Data[4]>>3) & 0x03) {
            case 0:
                tempType=Enum_TempType.None;
                mode ="";
                break;
            case 1:
                tempType=Enum_TempType.WP;
                mode ="WB";
                break;
            case 2:
                tempType=Enum_TempType.DP;
                mode ="DP";
                break;
            default:
                mode ="";
                break;
        }
        // This flag and the two Data[5] flags below are true when their bit is clear, so a 0x00 in
        // both bytes makes autoPowerOff, backLigth and hold all true.
        autoPowerOff = (Data[4] & 0x04)<=0;

        switch (Data[4] & 0x03) {
            case 1:
                powerType=Enum_PowerType.OneThird;
                break;
            case 2:
                powerType=Enum_PowerType.TwoThird;
                break;
            case 3:
                powerType=Enum_PowerType.Full;
                break;
            default:
                powerType=Enum_PowerType.Low;
                break;
        }
        actualValue = meterData1;
        backLigth = (Data[5] & 0x40)<=0;
        hold = (Data[5] & 0x80)<=0;

        setMeterTime();
    }

}
