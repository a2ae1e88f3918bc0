/*
 * Decodes one air-speed and temperature reading from the Data bytes into BaseData's fields, then
 * calls setMeterTime. Offsets 0 and 4 feed the numeric meterData1 and meterData2, offsets 2 and 6
 * feed the shown text, and bytes 8 and 9 carry unit and status bits.
 */
package com.norribex.DT90ALL;

public class Class_DT90 extends BaseData
{
    private Enum_MaxMinType maxMinType;
    private boolean backLigth;
    private boolean timeOff;
    private boolean lowPower;
    public Class_DT90(byte[] buff)
    {
        super(buff);
        float ad=MeterTools.getUnShort(Data,0);
        float af=MeterTools.getUnShort(Data,2);
        float ac=MeterTools.getShort(Data,4)/10f;
        float temp=MeterTools.getShort(Data,6)/10f;
        // meterData1 is always the offset-0 value over 100, whatever unit the display uses; raw
        // 1234 gives 12.34.
        meterData1 = ad / 100;
        meterData2 = ac;
        // Bits 5-3 of Data[8] choose the display unit and scale for the offset-2 value: codes 1
        // and 4 show it whole, 2 and 3 divide by 10, and 0 or any code from 5 to 7 divides by 100
        // in m/s. With code 2, raw 1234 shows as 123.4 km/h.
        int unitstatus = (Data[8] >>3 ) & 0x07;
        String unit = "m/s";
        switch (unitstatus) {
            case 1:
                meterData1_show=MeterTools.frontCompWithZore(af, 0);
                unit = "ft/min";
                meterData1_decima = 0;
                break;
            case 2:
                meterData1_show=MeterTools.frontCompWithZore(af / 10f, 1);
                meterData1_decima = 1;
                unit = "km/h";
                break;
            case 3:// MPH
                meterData1_show=MeterTools.frontCompWithZore(af / 10f, 1);
                meterData1_decima = 1;
                unit = "MPH";
                break;
            case 4:
                meterData1_show=MeterTools.frontCompWithZore(af, 0);
                meterData1_decima = 0;
                unit = "knots";
                break;
            case 0:
            default:
                meterData1_show=MeterTools.frontCompWithZore(af/100f, 2);
                meterData1_decima = 2;
                unit ="m/s";
                break;
        }
        meterData1_unit = unit;

        String unit2;
        unit2 = ((Data[8] & 0x04) == 0) ?
                "\u00b0C" :
                "\u00b0F";
        switch (Data[8] & 0x03) {
            case 1:
                maxMinType=Enum_MaxMinType.Max;
                break;
            case 2:
                maxMinType=Enum_MaxMinType.Min;
                break;
            case 3:
                maxMinType=Enum_MaxMinType.Avg;
                break;
            case 0:
            default:
                maxMinType=Enum_MaxMinType.None;
                break;
        }
        // Each of the four low bits of Data[9] is a flag that is true when set.
        backLigth = (Data[9] & 0x01)>0;
        hold = (Data[9] & 0x02)>0;
        timeOff = (Data[9] & 0x04)>0;
        lowPower = (Data[9] & 0x08)>0;

        meterData2_show=MeterTools.frontCompWithZore(temp, 1);
        meterData2_decima = 1;
        meterData2_unit =unit2;
        actualValue = meterData1;
        // mode joins both units, e.g. "m/s" and "°C" give "m/s°C".
        mode = meterData1_unit+meterData2_unit;
        setMeterTime();
    }

    public Enum_MaxMinType getMaxMinType() {
        return maxMinType;
    }

    public boolean isLowPower() {
        return lowPower;
    }

    public boolean isTimeOff() {
        return timeOff;
    }

    @Override
    public boolean isHold() {
        return hold;
    }

    public boolean isBackLigth() {
        return backLigth;
    }


}
