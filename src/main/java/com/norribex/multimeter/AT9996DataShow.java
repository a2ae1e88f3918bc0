/*
 * Turns one reading record into a scaled number and a display string. The constructor decodes a
 * float, a point count and three mark bytes, and maps the marks to enums. It rewrites the special
 * point counts to "----" or "OL"; otherwise it scales the value by its unit and formats it with
 * pointCount decimals. The getters only return what the constructor stored.
 */
package com.norribex.multimeter;

import com.bluetooth.blueble.utils.Utils_Byte;
import com.norribex.protocol.Enmu_Unit;
import com.norribex.protocol.Enum_FunMark;
import com.norribex.protocol.Enum_OLType;
import com.norribex.protocol.Enum_OtherMark;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class AT9996DataShow {
    private float value;
    private Enmu_Unit unitMark;
    private Enum_FunMark funMark;
    private Enum_OLType olMark = Enum_OLType.None;
    private int pointCount;
    private Enum_OtherMark otherMark;
    private byte showUnit, showMark, otherUnit;
    private String showvalue;

    /**
     * Expects at least eight bytes: 0–3 the float for Utils_Byte.bytesToFloat, 4 the point count,
     * 5 the function mark, 6 the unit and 7 the other mark.
     */
    public AT9996DataShow(byte[] DmData) {
        value = Utils_Byte.bytesToFloat(DmData);
        pointCount = Utils_Byte.unsignedByte(DmData[4]);
        showMark = DmData[5];
        showUnit = DmData[6];
        otherUnit = DmData[7];

        funMark = Enum_FunMark.valueOf(showMark);
        unitMark = Enmu_Unit.valueOf(showUnit);
        if (unitMark == Enmu_Unit.E) {
            unitMark = Enmu_Unit.V_DC;
        }
        otherMark = Enum_OtherMark.valueOf(otherUnit);
        // Point counts 0xF0–0xF9 show "----" and 0xFA–0xFF show "OL", both with value 0; below
        // 0xF0 the count is the number of decimals.
        if (pointCount >= 0xF0 && pointCount <= 0Xf9) {
            showvalue = "----";
            value = 0;
        } else if (pointCount >= 0xFA && pointCount <= 0Xff) {
            showvalue = "OL";
            value = 0;
        } else {
            // Scales by unit before formatting; for example, 4700 with unit KHz and pointCount 2
            // becomes 4.7 and shows "4.70".
            switch (unitMark) {
                case uF:
                    value = value / 1000;
                    break;
                case mF:
                    value = value / 1000 / 1000;
                    break;
                case MHz:
                case MΩ:
                    value = value / 1000 / 1000;
                    break;
                case KHz:
                case KV_DC:
                case KV_AC:
                case KV_ACDC:
                case KΩ:
                    value = value / 1000;
                    break;
                case Temp_F:
                    break;
                case Sign:
                    value = value * 100;
                    break;
                case pF:
                    value = value * 1000;
                    break;
                default:
                    break;
            }
            // Temp_F is first cut to pointCount decimals with FLOOR rounding, so 98.67 with one
            // decimal shows "98.6" instead of the "98.7" that String.format would round to.
            if(unitMark == Enmu_Unit.Temp_F)
            {
                value = Float.valueOf(formatDecimal(value, pointCount));
            }
            String StrFormat = "%." + pointCount + "f";
            showvalue = String.format(Locale.ENGLISH, StrFormat, value);
        }
    }

    public String formatDecimal(double num, int n) {
        DecimalFormat nf = new DecimalFormat();
        // Use '.' as decimal separator so the result can be parsed back as a float
        nf.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        nf.setMaximumFractionDigits(n);
        nf.setGroupingSize(0);
        nf.setRoundingMode(RoundingMode.FLOOR);
        return nf.format(num);
    }


    public float getValue() {
        return value;
    }

    public String getShowValue() {
        return showvalue;
    }

    public int getPointCount() {
        return pointCount;
    }

    public Enum_FunMark getFunMark() {
        return funMark;
    }

    public Enmu_Unit getUnitMark() {
        return unitMark;
    }

    public Enum_OLType getOLMark() {
        return olMark;
    }

    public Enum_OtherMark getOtherMark() {
        return otherMark;
    }
}
