/*
 * Decodes one fixed-layout frame into a single reading with its unit and status flags. The
 * constructor reads a function code, four digit bytes and a decimal-position byte to build the
 * value and its text, then two unit bytes and two flag bytes. Finally it copies the result into
 * the inherited meterData1 fields and hold. Everything is decided in the constructor; the getters
 * just return the stored strings and flags.
 */
package com.norribex.multimeter;

import com.norribex.meter.tools.MeterToos;
import com.norribex.protocol.Enum_OLType;

public class Meter3369Obj extends MultimeterBaseObj
{
    public String getDCAC()
    {
        return DCAC;
    }

    public String getAutoRel()
    {
        return autoRel;
    }

    public String getMaxMin()
    {
        return MaxMin;
    }

    public String getPMaxMin()
    {
        return PMaxMin;
    }

    /**
     * Function names are chosen from byte 4 of the frame; codes 11–13 and anything unlisted give
     * None. The name becomes meterData1_fun when no DC/AC flag is set.
     */
    public enum Meter3368Fun
    {
        None, VAC, DVC, Hz, RSD, CAP, CF, IA, I80A, I600A, I1000A, RSD_CON, RSD_Dio, VAC_Hz, IA_Ac, I80A_Ac, I600A_Ac, I1000A_Ac
    }

    private String mainUnit = "";
    private String secondUnit = "";
    private String DCAC = "";
    private String autoRel = "";
    private String MaxMin = "";
    private String PMaxMin = "";
    private Meter3368Fun fun;
    /**
     * Offset of the function byte; the digits, units and flags follow it, so frames must reach
     * index 13.
     */
    private int dataIndex = 4;
    private String dataShow;
    private float data;
    private boolean showHOLD;
    private boolean showINRUSH;

    public Meter3369Obj(byte[] mData)
    {
        super(mData, MultimeterType.DT3369);
        // The byte is signed, so codes above 0x7F arrive negative and fall to None.
        switch (mData[4])
        {
            case 1:
            {
                fun = Meter3368Fun.VAC;
            }
            break;
            case 2:
            {
                fun = Meter3368Fun.DVC;
            }
            break;
            case 3:
            {
                fun = Meter3368Fun.Hz;
            }
            break;
            case 4:
            {
                fun = Meter3368Fun.RSD;
            }
            break;
            case 5:
            {
                fun = Meter3368Fun.CAP;
            }
            break;
            case 6:
            {
                fun = Meter3368Fun.CF;
            }
            break;
            case 7:
            {
                fun = Meter3368Fun.IA;
            }
            break;
            case 8:
            {
                fun = Meter3368Fun.I80A;
            }
            break;
            case 9:
            {
                fun = Meter3368Fun.I600A;
            }
            break;
            case 10:
            {
                fun = Meter3368Fun.I1000A;
            }
            break;
            case 14:
            {
                fun = Meter3368Fun.RSD_CON;
            }
            break;
            case 15:
            {
                fun = Meter3368Fun.RSD_Dio;
            }
            break;
            case 16:
            {
                fun = Meter3368Fun.VAC_Hz;
            }
            break;
            case 17:
            {
                fun = Meter3368Fun.IA_Ac;
            }
            break;
            case 18:
            {
                fun = Meter3368Fun.I80A_Ac;
            }
            break;
            case 19:
            {
                fun = Meter3368Fun.I600A_Ac;
            }
            break;
            case 20:
            {
                fun = Meter3368Fun.I1000A_Ac;
            }
            break;
            default:
            {
                fun = Meter3368Fun.None;
            }
            break;

        }

        // MW1 is the least significant digit and MW4 the most; MW5 says where the decimal point
        // goes.
        byte MW1 = mData[dataIndex + 1];
        byte MW2 = mData[dataIndex + 2];
        byte MW3 = mData[dataIndex + 3];
        byte MW4 = mData[dataIndex + 4];
        byte MW5 = mData[dataIndex + 5];
        // Fixed digit patterns stand for states rather than numbers: 11 10 0 11 is OL with data
        // 100000, all 11 is a blank display and all 12 is "----", both with data 0.
        if (MW1 == 11 && MW2 == 10 && MW3 == 0 && MW4 == 11)
        {
            dataShow = "OL";
            meterData1_OL = Enum_OLType.High_loW;
            data = 100000;
        } else if (MW1 == 11 && MW2 == 11 && MW3 == 11 && MW4 == 11)
        {
            dataShow = "";
            data = 0;
        } else if (MW1 == 12 && MW2 == 12 && MW3 == 12 && MW4 == 12)
        {
            dataShow = "----";
            data = 0;
        } else
        {
            // Any digit byte above 9 is read as 0 before the value is built.
            if (MW1 > 9)
            {
                MW1 = 0;
            }
            if (MW2 > 9)
            {
                MW2 = 0;
            }
            if (MW3 > 9)
            {
                MW3 = 0;
            }
            if (MW4 > 9)
            {
                MW4 = 0;
            }
            // MW5 0–3 is the number of decimals, and 4–6 act like 1–3 and are folded back to them.
            // For example, digits 1 2 3 4 (MW4 to MW1) with MW5 5 give 12.34 and MW5 2. Other MW5
            // values leave data at 0.
            switch (MW5)
            {
                case 0:
                {
                    data = MW4 * 1000 + MW3 * 100 + MW2 * 10 + MW1;
                }
                break;

                case 1:
                case 4:
                {
                    data = MW4 * 100 + MW3 * 10 + MW2 + MW1 / 10f;
                    MW5 = 1;
                }
                break;
                case 2:
                case 5:
                {
                    data = MW4 * 10 + MW3 + MW2 / 10f + MW1 / 100f;
                    MW5 = 2;
                }
                break;
                case 3:
                case 6:
                {
                    data = MW4 + MW3 / 10f + MW2 / 100f + MW1 / 1000f;
                    MW5 = 3;
                }
                break;
            }
            // The display text comes from MeterToos.frontCompWithZore with the value and the
            // folded MW5.
            dataShow = MeterToos.frontCompWithZore(data, MW5);
        }

        // Byte 10 picks the base unit: codes 1 and 7 both give V, 3 and 6 both give Ω, and an
        // unlisted code leaves it empty.
        switch (mData[dataIndex + 6])
        {
            case 1:
            {
                mainUnit = "V";
            }
            break;
            case 2:
            {
                mainUnit = "A";
            }
            break;
            case 3:
            {
                mainUnit = "Ω";
            }
            break;
            case 4:
            {
                mainUnit = "HZ";
            }
            break;
            case 5:
            {
                mainUnit = "F";
            }
            break;
            case 6:
            {
                mainUnit = "Ω";
            }
            break;
            case 7:
            {
                mainUnit = "V";
            }
            break;
            case 8:
            {
                mainUnit = "°C";
            }
            break;
            case 9:
            {
                mainUnit = "°F";
            }
            break;
            case 0x0A:
            {
                mainUnit = "%";
            }
            break;

        }
        // Byte 11 picks the prefix, which is prepended to the base unit below; for example, 1 with
        // base 3 gives "KΩ". Codes 5 and 6 both give m.
        switch (mData[dataIndex + 7])
        {
            case 1:
            {
                secondUnit = "K";
            }
            break;
            case 2:
            {
                secondUnit = "M";
            }
            break;
            case 3:
            {
                secondUnit = "n";
            }
            break;
            case 4:
            {
                secondUnit = "u";
            }
            break;
            case 5:
            {
                secondUnit = "m";
            }
            break;
            case 6:
            {
                secondUnit = "m";
            }
            break;
        }
        // mark1 bit 7 negates the value and prefixes "-" to the text, even for OL, which becomes
        // -100000 and "-OL". Bit 6 is hold and bit 5 is inrush.
        byte mark1 = mData[dataIndex + 8];
        byte mark2 = mData[dataIndex + 9];

        if ((mark1 & 0x80) > 0)
        {
            data = -data;
            dataShow = "-" + dataShow;
        }
        if ((mark1 & 0x40) > 0)
        {
            showHOLD = true;
        } else
        {
            showHOLD = false;
        }
        if ((mark1 & 0x20) > 0)
        {
            showINRUSH = true;
        } else
        {
            showINRUSH = false;
        }

        // mark2 holds four 2-bit fields, read from the top, and & 0x03 removes the sign extension
        // of >>. For 0x96 the fields are 2, 1, 1, 2, giving AC, Auto, Max and PMin. A value of 3
        // in the first two fields has no case and leaves the empty string.
        int state = mark2 >> 6 & 0x03;
        switch (state)
        {
            case 0:
            {
                DCAC = "";
            }
            break;
            case 1:
            {
                DCAC = "DC";
            }
            break;
            case 2:
            {
                DCAC = "AC";
            }
            break;
        }
        state = mark2 >> 4 & 0x03;
        switch (state)
        {
            case 0:
            {
                autoRel = "";
            }
            break;
            case 1:
            {
                autoRel = "Auto";
            }
            break;
            case 2:
            {
                autoRel = "Rel";
            }
            break;
        }
        state = mark2 >> 2 & 0x03;
        switch (state)
        {
            case 0:
            {
                MaxMin = "";
            }
            break;
            case 1:
            {
                MaxMin = "Max";
            }
            break;
            case 2:
            {
                MaxMin = "Min";
            }
            break;
            case 3:
            {
                MaxMin = "MaxMin";
            }
            break;
        }
        state = mark2 & 0x03;
        switch (state)
        {
            case 0:
            {
                PMaxMin = "";
            }
            break;
            case 1:
            {
                PMaxMin = "PMax";
            }
            break;
            case 2:
            {
                PMaxMin = "PMin";
            }
            break;
            case 3:
            {
                PMaxMin = "PMaxMin";
            }
            break;
        }
        // The function text shows DC or AC when that flag is set and the enum name otherwise. The
        // unit text is prefix plus base. The decimals are the folded MW5, or the raw byte for the
        // OL, blank and "----" patterns.
        meterDataSize = 1;
        if (DCAC.equals(""))
        {
            meterData1_fun = fun.toString();
        } else
        {
            meterData1_fun = DCAC;
        }
        meterData1 = data;
        meterData1_show = dataShow;
        meterData1_unit = secondUnit + mainUnit;
        meterData1_decima = MW5;
        hold = showHOLD;
    }

    public Meter3368Fun getFun()
    {
        return fun;
    }

    public String getMainUnit()
    {
        return mainUnit;
    }

    public String getSecondUnit()
    {
        return secondUnit;
    }

    public boolean isShowHOLD()
    {
        return showHOLD;
    }

    public boolean isShowINRUSH()
    {
        return showINRUSH;
    }
}
