/*
 * Decodes one 8-byte meter record into a scaled numeric reading and display text. Bytes 0–3 carry
 * the value, byte 4 the decimal count or a status marker at 0xE0 and above, and bytes 5, 6 and 7
 * the function, unit and extra marks. Each constructor reads the raw value through sysB2F and may
 * reinterpret it by code version. It then either maps a status marker to fixed text with the value
 * zeroed, formats a color reading, or rescales the value by unit and formats it with the record's
 * decimal count. Results are fixed at construction and read back through the getters.
 */
package com.norribex.multimeter;

import com.bluetooth.blueble.utils.Utils_Byte;
import com.norribex.bluetooth.BleUtil;
import com.norribex.meter.tools.log;
import com.norribex.protocol.Enmu_Unit;
import com.norribex.protocol.Enum_FunMark;
import com.norribex.protocol.Enum_OLType;
import com.norribex.protocol.Enum_OtherMark;

import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Meter6505DataShow {


    /**
     * Reading after reinterpretation and unit scaling; set to 0 when byte 4 is a status marker.
     */
    private float value;
    /**
     * Display text: a formatted number, or fixed marker text such as "----" or "OL".
     */
    private String showvalue;
    /**
     * Byte 4 read unsigned (0–255); below 0xE0 it is the number of decimals, and from 0xE0 up it
     * selects marker text.
     */
    private int pointCount;
    /**
     * Raw bytes 5, 6 and 7, kept only to look up the enum marks below.
     */
    private byte showMark,showUnit,otherUnit;
    private Enum_FunMark funMark;
    private Enmu_Unit unitMark;
    /**
     * Not reassigned anywhere in this class, so getOLMark returns None.
     */
    private Enum_OLType olMark = Enum_OLType.None;
    private Enum_OtherMark otherMark;
    /**
     * Order used by sysB2F; big-endian unless the code version is 2.
     */
    private ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;



    /**
     * datas must hold at least 8 bytes, since indexes 0–7 are read. codeVersion picks how bytes
     * 0–3 become the value and whether unit scaling runs (version 2 skips it).
     */
    public Meter6505DataShow(byte[] datas,int codeVersion) {

        // Default decode: sysB2F reads a float from bytes 0–3, little-endian for version 2 and
        // big-endian otherwise; versions 8 and 6 overwrite it just below.
        this.value = sysB2F(datas,codeVersion);
        if (codeVersion == 8) {
            // Version 8 reads bytes 0–3 in reverse order as an integer: the hex text is parsed
            // base 16, cast to int so a set top bit turns it negative, and widened to float.
            byte[] temp = new byte[] { datas[3], datas[2] , datas[1] , datas[0]}; // to
            // LittleEndian
            this.value = (float) (int) Long.parseLong(BleUtil.dec_hex(temp), 16);
        } else if (codeVersion == 6) {

            // Version 6 hands the reversed bytes to bytesToFloat instead.
            byte[] temp = new byte[] { datas[3], datas[2] , datas[1] , datas[0]};
            this.value = Utils_Byte.bytesToFloat(temp);
        }

        // unsignedByte keeps codes like 0xE0 from reading as negative, which the >= 0xE0 test
        // below depends on.
        this.pointCount = Utils_Byte.unsignedByte(datas[4]);
        this.showMark = datas[5];
        this.showUnit = datas[6];
        this.otherUnit = datas[7];


        this.funMark = Enum_FunMark.valueOf(showMark);
        this.unitMark = Enmu_Unit.valueOf(showUnit);
        this.otherMark = Enum_OtherMark.valueOf(otherUnit);



        // Status markers: the numeric value is dropped and the text comes from the switch; codes
        // not listed (0xE4–0xEF, 0xF2–0xFF) fall through to "OL".
        if(pointCount >= 0xE0){

            this.showvalue = String.format(Locale.ENGLISH,"%."+pointCount+"f", value);
            // Zeroed so getValue returns 0 rather than the raw number for a non-numeric display.
            value = 0;
            switch (pointCount){
                case 0xE0: //Null
                    this.showvalue = "";
                    break;
                case 0xE1: //----
                    this.showvalue = "----";
                    break;
                case 0xE2: //OL V
                    this.showvalue = "OL V";
                    break;
                case 0xE3: //OL Outf
                    this.showvalue = "outF";
                    break;
                case 0xF0: //-OL
                    this.showvalue = "-OL";
                    break;
                case 0xF1: //+OL
                    this.showvalue = "+OL";
                    break;
                default:
                    this.showvalue = "OL";
                    break;
            }
        }else{
            // Color readings bypass both the decimal count and unit scaling: eight bytes, bytes
            // 0–3 reversed then bytes 4–7, go to bytesToFloat, and the text uses one decimal here
            // and two for L, A and B.
            if(Enum_FunMark.valueOf(showMark) == Enum_FunMark.Color_Dif){
                byte[] temp = new byte[] { datas[3], datas[2] , datas[1] , datas[0] , datas[4] , datas[5],datas[6],datas[7]};
                this.value = Utils_Byte.bytesToFloat(temp);
                this.showvalue = String.format(Locale.ENGLISH,"%.1f", value);
            }else if(Enum_FunMark.valueOf(showMark) == Enum_FunMark.Color_L ||
                    Enum_FunMark.valueOf(showMark) == Enum_FunMark.Color_A ||
                    Enum_FunMark.valueOf(showMark) == Enum_FunMark.Color_B){
                byte[] temp = new byte[] { datas[3], datas[2] , datas[1] , datas[0] , datas[4] , datas[5],datas[6],datas[7]};
                this.value = Utils_Byte.bytesToFloat(temp);
                this.showvalue = String.format(Locale.ENGLISH,"%.2f", value);
            }else{
                // Unit scaling runs only for code versions other than 2; with version 2 the value
                // is displayed as decoded.
                if(codeVersion != 2) {
                    // Each case rescales the raw number into the displayed unit; cases that only
                    // break leave it as is. For example A_DC divides by 1,000,000 so 2500000
                    // becomes 2.5, mV_DC multiplies by 1000 so 0.0125 becomes 12.5, and KΩ divides
                    // by 1000 so 4700 becomes 4.7.
                    switch (unitMark) {
                        case V_DC:
                        case μA_DC:
                        case μA_AC:
                        case μA_ACDC:
                        case mA_DC:
                        case mA_AC:
                        case mA_ACDC:
                        case Year:
                            break;
                        case A_DC:
                        case A_AC:
                        case A_ACDC:
                            this.value = this.value / 1000 / 1000;
                            break;
                        case mV_DC:
                        case mV_AC:
                        case mV_ACDC:
                            this.value = this.value * 1000;
                            break;
                        case KV_ACDC:
                        case KV_DC:
                        case KV_AC:
                        case KΩ:
                        case KHz:
                            this.value = this.value / 1000;
                            break;
                        case MΩ:
                        case MHz:
                            this.value = this.value / 1000 / 1000;
                            break;
                        case Sign:
                            this.value = this.value * 100;
                            break;
                        case Temp_C:
                            break;
                        case Temp_K:
                            // Kelvin adds 273.15 to the raw number, e.g. 25 becomes 298.15.
                            this.value = this.value + 273.15f;
                            break;
                        case Temp_F:
                            // Fahrenheit is computed and then floored to pointCount decimals
                            // before formatting, so the later %f rounding cannot round up: 36.6
                            // with one decimal gives 97.88, floored to 97.8, shown as "97.8"
                            // rather than "97.9".
                            this.value = this.value * 1.8f + 32;
                            this.value = Float.valueOf(formatDecimal(this.value,this.pointCount));
                            break;
                        case Hour:
                            break;
                        case Minute:
                            break;
                        case Second:
                            break;
                        case mF:
                            this.value = this.value / 1000 / 1000;
                            break;
                        case uF:
                            this.value = this.value / 1000;
                            break;
                        case nF:
                            break;
                        case pF:
                            this.value = this.value * 1000;
                            break;
                        case Formaldehyde_ppb:
                            break;
                        case Formaldehyde_PPM:
                            // The nested switch on the function mark leaves the value unchanged in
                            // every listed case.
                            switch (this.funMark){
                                case Formaldehyde:
                                    break;
                                case CO:
                                    break;
                                case O3:
                                    break;
                            }
                            break;
                        case Formaldehyde_Mg:
                            break;
                    }
                }
                // The pattern is built from pointCount, e.g. 3 gives "%.3f" and 12.5 prints as
                // "12.500"; Locale.ENGLISH keeps '.' as the separator.
                this.showvalue = String.format(Locale.ENGLISH,"%."+pointCount+"f", value);
            }
        }
    }


    /**
     * Same decoding as the two-argument constructor, except that isFloat true skips the version 8
     * and 6 reinterpretation and keeps the float read by sysB2F.
     */
    public Meter6505DataShow(byte[] datas,int codeVersion,boolean isFloat) {

        this.value = sysB2F(datas,codeVersion);

        if(!isFloat){
            if (codeVersion == 8) {
                byte[] temp = new byte[] { datas[3], datas[2] , datas[1] , datas[0]}; // to
                // LittleEndian
                this.value = (float) (int) Long.parseLong(BleUtil.dec_hex(temp), 16);
            } else if (codeVersion == 6) {

                byte[] temp = new byte[] { datas[3], datas[2] , datas[1] , datas[0]};
                this.value = Utils_Byte.bytesToFloat(temp);
            }
        }

        this.pointCount = Utils_Byte.unsignedByte(datas[4]);
        this.showMark = datas[5];
        this.showUnit = datas[6];
        this.otherUnit = datas[7];


        this.funMark = Enum_FunMark.valueOf(showMark);
        this.unitMark = Enmu_Unit.valueOf(showUnit);

        // Logs the decoded value, unit text, version and record hex before the marker and scaling
        // steps, so the logged value is the unscaled one.
        log.e("===25===="+value+unitMark.ValueStr()+"====="+"version==="+codeVersion+"===="+BleUtil.dec_hex(datas));

        this.otherMark = Enum_OtherMark.valueOf(otherUnit);


        // Marker handling, color decoding and unit scaling below match the first constructor step
        // for step.
        if(pointCount >= 0xE0){

            this.showvalue = String.format(Locale.ENGLISH,"%."+pointCount+"f", value);
            value = 0;
            switch (pointCount){
                case 0xE0: //Null
                    this.showvalue = "";
                    break;
                case 0xE1: //----
                    this.showvalue = "----";
                    break;
                case 0xE2: //OL V
                    this.showvalue = "OL V";
                    break;
                case 0xE3: //OL Outf
                    this.showvalue = "outF";
                    break;
                case 0xF0: //-OL
                    this.showvalue = "-OL";
                    break;
                case 0xF1: //+OL
                    this.showvalue = "+OL";
                    break;
                default:
                    this.showvalue = "OL";
                    break;
            }
        }else{
            if(Enum_FunMark.valueOf(showMark) == Enum_FunMark.Color_Dif){
                byte[] temp = new byte[] { datas[3], datas[2] , datas[1] , datas[0] , datas[4] , datas[5],datas[6],datas[7]};
                this.value = Utils_Byte.bytesToFloat(temp);
                this.showvalue = String.format(Locale.ENGLISH,"%.1f", value);
            }else if(Enum_FunMark.valueOf(showMark) == Enum_FunMark.Color_L ||
                    Enum_FunMark.valueOf(showMark) == Enum_FunMark.Color_A ||
                    Enum_FunMark.valueOf(showMark) == Enum_FunMark.Color_B){
                byte[] temp = new byte[] { datas[3], datas[2] , datas[1] , datas[0] , datas[4] , datas[5],datas[6],datas[7]};
                this.value = Utils_Byte.bytesToFloat(temp);
                this.showvalue = String.format(Locale.ENGLISH,"%.2f", value);
            }else{

                if(codeVersion != 2) {
                    switch (unitMark) {
                        case V_DC:
                        case μA_DC:
                        case μA_AC:
                        case μA_ACDC:
                        case mA_DC:
                        case mA_AC:
                        case mA_ACDC:
                        case Year:
                            break;
                        case A_DC:
                        case A_AC:
                        case A_ACDC:
                            this.value = this.value / 1000 / 1000;
                            break;
                        case mV_DC:
                        case mV_AC:
                        case mV_ACDC:
                            this.value = this.value * 1000;
                            break;
                        case KV_ACDC:
                        case KV_DC:
                        case KV_AC:
                        case KΩ:
                        case KHz:
                            this.value = this.value / 1000;
                            break;
                        case MΩ:
                        case MHz:
                            this.value = this.value / 1000 / 1000;
                            break;
                        case Sign:
                            this.value = this.value * 100;
                            break;
                        case Temp_C:
                            break;
                        case Temp_K:
                            this.value = this.value + 273.15f;
                            break;
                        case Temp_F:
                            this.value = this.value * 1.8f + 32;
                            this.value = Float.valueOf(formatDecimal(this.value,this.pointCount));
                            break;
                        case Hour:
                            break;
                        case Minute:
                            break;
                        case Second:
                            break;
                        case mF:
                            this.value = this.value / 1000 / 1000;
                            break;
                        case uF:
                            this.value = this.value / 1000;
                            break;
                        case nF:
                            break;
                        case pF:
                            this.value = this.value * 1000;
                            break;
                        case Formaldehyde_ppb:
                            break;
                        case Formaldehyde_PPM:
                            switch (this.funMark){
                                case Formaldehyde:
                                    break;
                                case CO:
                                    break;
                                case O3:
                                    break;
                            }
                            break;
                        case Formaldehyde_Mg:
                            break;
                    }
                }
                this.showvalue = String.format(Locale.ENGLISH,"%."+pointCount+"f", value);
            }
        }
    }
    /**
     * Returns d as text with at most scale decimals, rounding toward negative infinity and
     * dropping trailing zeros, e.g. 97.88 at scale 1 gives "97.8"; for negatives FLOOR moves away
     * from zero, so -1.25 gives "-1.3".
     */
    public String formatDecimal(double d, int scale){
        DecimalFormat df = new DecimalFormat();
        df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.ENGLISH)); //結果需可被 Float.valueOf 解析
        df.setMaximumFractionDigits(scale);
        df.setGroupingSize(0); //不用數字分隔符號
        df.setRoundingMode(RoundingMode.FLOOR); //小數會無條件捨去
        return  df.format(d);

    }
    /**
     * Reads a float from the first four bytes of bts in byteOrder. Version 2 switches the field to
     * little-endian for this object; other versions leave the big-endian default. bts needs at
     * least four bytes or getFloat throws BufferUnderflowException.
     */
    private float sysB2F(byte[] bts,int codeVersion){
        if(codeVersion ==2){
            byteOrder = ByteOrder.LITTLE_ENDIAN;
        }
        ByteBuffer buf = ByteBuffer.wrap(bts).order(byteOrder);
        float value = buf.getFloat();
        // clear only resets the buffer's position and limit; the float has already been read.
        buf.clear();
        return value;
    }
    /**
     * 0 for marker records; otherwise the unit-scaled reading.
     */
    public float getValue() {
        return value;
    }

    public String getShowValue() {
        return showvalue;
    }

    /**
     * Raw byte 4, so marker codes (0xE0 and up) come back as they are, not as decimal counts.
     */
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
