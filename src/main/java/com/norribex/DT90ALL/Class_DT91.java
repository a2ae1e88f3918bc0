/*
 * Decodes one humidity-and-temperature reading from the Data bytes into BaseData's fields, then
 * calls setMeterTime; public setters afterwards let a caller overwrite the parsed flags and types.
 * Byte 1 packs nearly all status bits, offsets 2 and 4 give the numeric values, and offsets 6 and
 * 8 give the shown text.
 */
package com.norribex.DT90ALL;

public class Class_DT91 extends BaseData
{
    private Enum_MaxMinType maxMinType;
    private Enum_TempType tempType;
    private boolean backLigth;
    private boolean lowPower;
    private boolean timeOff;
    public Class_DT91(byte[] buff)
    {
        super(buff);
        String mmstr="";
        backLigth = (Data[0] & 0x01)>0;
        hold = (Data[1] & 0x80)>0;
        lowPower = (Data[1] & 0x40)>0;
        // Bits 3-2 of Data[1] select max/min; the value 3 has no case and leaves maxMinType null
        // on a new object.
        int mm=(Data[1] >>2) & 0x03;
        switch (mm) {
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
        String unit = (Data[1] & 0x02)>0 ?
            "\u00b0F":
            "\u00b0C";
        // Unlike the other flags here, timeOff is true when bit 0 is clear.
        timeOff = (Data[1] & 0x01)<=0;
        meterData1 = MeterTools.getUnShort(Data, 2)/10f;
        // The temperature at offsets 4 and 8 is read with getShort and the humidity at 2 and 6
        // with getUnShort; all are scaled by 1/10, so raw 255 gives 25.5.
        meterData2 = MeterTools.getShort(Data, 4)/10f;
        meterData1_show =MeterTools.frontCompWithZore(MeterTools.getUnShort(Data, 6)/10f, 1);
        meterData1_decima = 1;
        meterData2_show =MeterTools.frontCompWithZore(MeterTools.getShort(Data, 8)/10f, 1);
        meterData2_decima = 1;
        meterData1_unit ="%RH";
        meterData2_unit =unit;
        meterData2_decima = 1;
        int dp=(Data[1] >>4) & 0x03;
        switch (dp) {
            case 1:
                tempType=Enum_TempType.WP;
                mmstr="WB";
                break;
            case 2:
                tempType=Enum_TempType.DP;
                mmstr="DP";
                break;
            case 0:
            default:
                tempType=Enum_TempType.None;
                mmstr="";
                break;
        }
        actualValue = meterData1;
        mode = mmstr;
        setMeterTime();
    }

    public void setBackLigth(boolean backLigth)
    {
        this.backLigth = backLigth;
    }
    public void setHold(boolean hold)
    {
        this.hold = hold;
    }
    public void setLowPower(boolean lowPower)
    {
        this.lowPower = lowPower;
    }
    public void setTimeOff(boolean timeOff)
    {
        this.timeOff = timeOff;
    }
    public void setMaxMinType(Enum_MaxMinType maxtype) {
        this.maxMinType = maxtype;
    }
    public void setTempType(Enum_TempType temptype) {
        this.tempType = temptype;
    }
}
