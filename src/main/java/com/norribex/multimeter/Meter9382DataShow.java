/*
 * Turns one 8-byte reading block into a displayable value. The float comes from the block's bytes
 * and byte 4 gives the decimal count. Bytes 5 and 6 are decoded into function and unit enums and
 * then renamed for this meter, and byte 7 becomes the other mark. The value is then either
 * replaced by placeholder text or rescaled by unit and printed with the decimal count. All results
 * are fixed in the constructor and read through the getters.
 */
package com.norribex.multimeter;

import com.bluetooth.blueble.utils.Utils_Byte;
import com.norribex.protocol.Enmu_Unit;
import com.norribex.protocol.Enum_FunMark;
import com.norribex.protocol.Enum_OLType;
import com.norribex.protocol.Enum_OtherMark;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Locale;

public class Meter9382DataShow {



    private float value;
    private String showvalue;
    private int pointCount;
    private byte showMark;
    private byte showUnit;
    private byte otherUnit;

    private Enum_FunMark funMark;
    private Enmu_Unit unitMark;
    private Enum_OLType olMark = Enum_OLType.None;
    private Enum_OtherMark otherMark;

    /**
     * Expects at least 8 bytes in the order Meter9382Obj builds them: four value bytes, decimal
     * count, function, unit and global mark.
     */
    public Meter9382DataShow(byte[] valueBytes) {
        //read value
        value = Utils_Byte.bytesToFloat(valueBytes);
        //read PointCount
        pointCount = Utils_Byte.unsignedByte(valueBytes[4]);
        //ReadShow
        showMark = valueBytes[5];
        showUnit = valueBytes[6];
        otherUnit = valueBytes[7];

        funMark = Enum_FunMark.valueOf(showMark);
        // Enum_FunMark.valueOf decodes the byte against a shared table. This else-if chain swaps
        // at most one entry for the name this meter uses, so a byte decoding as Fast is reported
        // as INRUSH.
        if(funMark==Enum_FunMark.Fast){
            funMark=Enum_FunMark.INRUSH;
        }else if(funMark==Enum_FunMark.Slow){
            funMark=Enum_FunMark.LOZ;
        }else if(funMark==Enum_FunMark.Avg){
            funMark=Enum_FunMark.VFD;
        }else if(funMark==Enum_FunMark.TypeK){
            funMark=Enum_FunMark.CYL6;
        }else if(funMark==Enum_FunMark.Himd){
            funMark=Enum_FunMark.CYL8;
        }else if(funMark==Enum_FunMark.Vel){
            funMark=Enum_FunMark.TRIG_up;
        }else if(funMark==Enum_FunMark.Light){
            funMark=Enum_FunMark.TRIG_down;
        }else if(funMark==Enum_FunMark.HumdOnly){
            funMark=Enum_FunMark.PERIOD;
        }else if(funMark==Enum_FunMark.Flow){
            funMark=Enum_FunMark.None;
        }

        // Runs on the result of the first chain and again swaps at most one entry, so a byte
        // decoding as T_Temp ends as dPF.
        if(funMark==Enum_FunMark.Area){
            funMark=Enum_FunMark.None;
        }else if(funMark==Enum_FunMark.T_Temp){
            funMark=Enum_FunMark.dPF;
        }else if(funMark==Enum_FunMark.IR_Temp){
            funMark=Enum_FunMark.PF;
        }else if(funMark==Enum_FunMark.Flow){
            funMark=Enum_FunMark.AC;
        }else if(funMark==Enum_FunMark.Area){
            funMark=Enum_FunMark.DC;
        }



        unitMark = Enmu_Unit.valueOf(showUnit);
        // Renames shared unit codes for this meter. Only one branch runs, so a byte decoding as
        // CMM ends as ActivePower and is not turned again into Thd. Only a byte that decodes as
        // ActivePower itself reaches the Thd branch.
        if(unitMark==Enmu_Unit.E){
            unitMark=Enmu_Unit.V_DC;
        }else if(unitMark==Enmu_Unit.Lux){
            unitMark=Enmu_Unit.Car_rpm;
        }else if(unitMark==Enmu_Unit.Fc){
            unitMark=Enmu_Unit.Closure_angle;
        }else if(unitMark==Enmu_Unit.CMM){
            unitMark=Enmu_Unit.ActivePower;
        }else if(unitMark==Enmu_Unit.CFM){
            unitMark=Enmu_Unit.kVar;
        }else if(unitMark==Enmu_Unit.CM2){
            unitMark=Enmu_Unit.ApparentPower;
        }else if(unitMark==Enmu_Unit.Ft2){
            unitMark=Enmu_Unit.unit_c;
        }else if(unitMark== Enmu_Unit.in2){
            unitMark=Enmu_Unit.unit_i;
        }else if(unitMark==Enmu_Unit.KWH){
            unitMark=Enmu_Unit.unit_φ;
        }else if(unitMark== Enmu_Unit.KWF){
            unitMark=Enmu_Unit.kWh;
        }else if(unitMark== Enmu_Unit.THD){
            unitMark=Enmu_Unit.kVarh;
        }else if(unitMark==Enmu_Unit.Ramp){
            unitMark=Enmu_Unit.kVAh;
        }else if(unitMark==Enmu_Unit.ActivePower){
            unitMark=Enmu_Unit.Thd;
        }





        otherMark = Enum_OtherMark.valueOf(otherUnit);


        // Decimal counts 240 to 249 show "----" and counts 250 to 255 show "OL", both with value
        // 0. Any other count is used as the number of decimals.
        if (pointCount >= 240 && pointCount <= 249) {
            showvalue = "----";
            value = 0;
        } else if (pointCount >= 250 && pointCount <= 255) {
            showvalue = "OL";
            value = 0;
        } else {
            // Rescales by unit, so a mV reading of 0.125 becomes 125.0 and a KΩ reading of 4700
            // becomes 4.7. Units with no case keep their value.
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
                    value = value / 1000;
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
                    // Truncates to pointCount decimals, so 98.76 with 1 becomes 98.7 before the
                    // format below rounds it.
                    value = BigDecimal.valueOf(value).setScale(pointCount, RoundingMode.FLOOR).floatValue();
                    break;
                case kVar:
                case ActivePower:
                case ApparentPower:
                case kWh:
                case kVAh:
                case kVarh:
                    value = value / 1000;
                    break;
                
            }

            // Formats with pointCount decimals using English digits and rounding half up, so 1.5
            // with 0 gives "2".
            showvalue = String.format(Locale.ENGLISH, "%." + pointCount + "f", value);
        }
    }



    /**
     * Formats with at most num decimals, rounding toward negative infinity, so 2.999 with 1 gives
     * 2.9.
     */
    public  String formatDecimal(double value, int num){
        DecimalFormat format = new DecimalFormat();//建立一个实例
        format.setMaximumFractionDigits(num);//设置保留位数
        format.setGroupingSize(0);//不使用分组
        /**
         * 取值模式：
         * RoundingMode.UP 舍入远离零的舍入模式。在丢弃非零部分之前始终增加数字（始终对非零舍弃部分前面的数字加1）。
         * RoundingMode.HALF_UP 四舍五入。
         * RoundingMode.CEILING 接近正无穷大的舍入模式。
         * RoundingMode.FLOOR 接近负无穷大的舍入模式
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
