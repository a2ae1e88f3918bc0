/*
 * Decodes one 8-byte DT9481 reading block. It reads a float value, the decimal count at byte 4,
 * the function and unit at bytes 5 and 6, and the other mark at byte 7. A few decoded function and
 * unit entries are renamed, and the Diode function and the At unit set the arrow and wifi flags.
 * The value is then either replaced by placeholder text or rescaled by unit and printed. Finally
 * the unit is grouped into a base unit string.
 */
package com.norribex.multimeter;

import com.bluetooth.blueble.utils.Utils_Byte;
import com.norribex.bluetooth.BleUtil;
import com.norribex.meter.tools.log;
import com.norribex.protocol.Enmu_Unit;
import com.norribex.protocol.Enum_FunMark;
import com.norribex.protocol.Enum_OLType;
import com.norribex.protocol.Enum_OtherMark;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Locale;

public class Meter9481DataShow {
    private float value;
    private String showvalue;
    private int pointCount;
    private byte showMark;
    private byte showUnit;
    private byte otherUnit;
    /**
     * Stays null for any unit the final switch does not list.
     */
    private String baseUnit;

    private Enum_FunMark funMark;
    private Enmu_Unit unitMark;
    private Enum_OLType olMark = Enum_OLType.None;
    private Enum_OtherMark otherMark;

    private boolean showwifi;
    private boolean showarrow;
    /**
     * Needs at least 8 bytes, or the indexed reads throw.
     */
    public Meter9481DataShow(byte[] valueBytes) {
        //读数值
        value = Utils_Byte.bytesToFloat(valueBytes);
        log.e("--------"+ BleUtil.dec_hex(valueBytes));
        //read PointCount
        pointCount = Utils_Byte.unsignedByte(valueBytes[4]);
        //ReadShow
        showMark = valueBytes[5];
        showUnit = valueBytes[6];
        otherUnit = valueBytes[7];

        funMark = Enum_FunMark.valueOf(showMark);
        // Only Avg is renamed here, to VFD; other decoded functions pass through unchanged.
        if(funMark==Enum_FunMark.Avg){
            funMark=Enum_FunMark.VFD;
        }


        // Color_B and H are reported as no function.
        if(funMark==Enum_FunMark.Color_B||funMark==Enum_FunMark.H){
            funMark=Enum_FunMark.None;
        }


        // showarrow stays false unless the function is Diode.
        if(funMark==Enum_FunMark.Diode){
            showarrow=true;
        }
        unitMark = Enmu_Unit.valueOf(showUnit);

        log.e("==============" + unitMark.ValueStr()+"====="+unitMark);
        // Only E is remapped, to V_DC, before the flag, scaling and grouping steps below use the
        // unit.
        if(unitMark==Enmu_Unit.E){
            unitMark=Enmu_Unit.V_DC;
        }


        // The check runs after the E remap, so only a byte decoding as At sets the flag.
        if(unitMark.equals(Enmu_Unit.At)){
            showwifi=true;
        }


        otherMark = Enum_OtherMark.valueOf(otherUnit);


        // Counts 240 to 249 give "----" and counts 250 to 255 give "OL", both with value 0.
        // Otherwise pointCount is the number of decimals.
        if (pointCount >= 240 && pointCount <= 249) {
            showvalue = "----";
            value = 0;
        } else if (pointCount >= 250 && pointCount <= 255) {
            showvalue = "OL";
            value = 0;
        } else {
            // Scales by unit, so 0.125 in mV becomes 125.0 and 47000 in uF becomes 0.047. Units
            // not listed keep their value.
            switch (unitMark) {

                case mV_DC:
                case mV_AC:
                case mV_ACDC:
                    value *= 1000;
                    break;
                case MHz:
                case MΩ:
                    value = (value / 1000) / 1000;
                    break;
                case KHz:
                case KΩ:
                case KV_DC:
                case KV_AC:
                case KV_ACDC:
                    value = value / 1000;
                    break;
                case uF:
                    value = (value / 1000) / 1000;
                    break;
                case mF:
                    value = (value / 1000) / 1000;
                    break;
                case pF:
                    value *= 1000;
                    break;
                case Sign:
                    value *= 100;
                    break;
                case Temp_F:
                    // Truncates toward negative infinity at pointCount decimals, so 72.49 with 1
                    // becomes 72.4 before formatting.
                    value = BigDecimal.valueOf((double) value).setScale(pointCount, RoundingMode.FLOOR).floatValue();
                    break;

            }


            // Rounds half up to pointCount decimals using English digits, so 3.25 with 1 gives
            // "3.3".
            showvalue = String.format(Locale.ENGLISH, "%." + pointCount + "f", value);
        }


        // This switch also runs for placeholder readings, so an "OL" reading still gets its base
        // unit. Units outside these groups leave baseUnit unchanged.
        switch (unitMark) {
            case mV_DC:
            case mV_AC:
            case mV_ACDC:
            case KV_AC:
            case KV_ACDC:
            case KV_DC:
            case V_DC:
            case V_AC:
            case V_ACDC:
            case V:
                baseUnit="V";
                break;
            case Hz:
            case KHz:
            case MHz:
                baseUnit="Hz";
                break;
            case KΩ:
            case MΩ:
            case Ω:
                baseUnit="Ω";
                break;
            case mF:
            case uF:
            case pF:
            case F:
            case nF:
                baseUnit="F";
                break;
            case mA:
            case uA:
            case mA_DC:
            case mA_AC:
            case mA_ACDC:
            case A_DC:
            case A_AC:
            case A_ACDC:
            case μA_DC:
            case μA_AC:
            case μA_ACDC:
            case A:
                baseUnit="A";
                break;
            case Sign:
                baseUnit="%";
                break;
            case Temp_C:
                baseUnit="°C";
                break;
            case Temp_F:
                baseUnit="°F";
                break;
            case Temp_K:
                baseUnit="K";
                break;
        }

    }

    public String getBaseUnit() {
        return baseUnit;
    }

    /**
     * Lets callers replace the base unit that the constructor derived.
     */
    public void setBaseUnit(String baseUnit) {
        this.baseUnit = baseUnit;
    }

    public boolean isShowwifi() {
        return showwifi;
    }

    public boolean isShowArrow() {
        return showarrow;
    }


    /**
     * Rounds toward negative infinity to at most num decimals, so -0.51 with 1 gives -0.6.
     */
    public String formatDecimal(double value, int num){
        DecimalFormat format = new DecimalFormat();//建立一个实例
        format.setMaximumFractionDigits(num);//设置保留位数
        format.setGroupingSize(0);//不使用分组
        /**
         * 取值模式：
         * RoundingMode.HALF_UP 四舍五入。
         *                      而 Math.round() 方法不能设置保留位数。
         * RoundingMode.CEILING 接近正无穷大的舍入模式。
         * RoundingMode.FLOOR 接近负无穷大的舍入模式。
         * RoundingMode.DOWN 向零方向舍入的舍入模式。在丢弃某部分之前始终不增加数字（从不对舍弃部分前面的数字加1，即截短）。
         *
         */
        format.setRoundingMode(RoundingMode.FLOOR);
        return format.format(value);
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
