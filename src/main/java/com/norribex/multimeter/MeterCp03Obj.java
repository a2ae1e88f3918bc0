/*
 * Decodes one CP03 multimeter frame into display strings and a float reading. The constructor
 * turns the bytes into an int array through a hex string round trip with ByteUtil and passes it to
 * ReleasePacket. ReleasePacket resets the string fields and tag through InitialString, then reads
 * flag byte 15, unit bytes 13 and 14, mode byte 16, range byte 12 and digit bytes 8 to 11.
 * parseUnit has to run before parseValue, which checks the unit string, and parseMark runs after
 * the byte 15 flags, so its labels can replace VFD or INRUSH in strMax. Callers read the results
 * through the getters and the inherited meterData1 fields.
 */
package com.norribex.multimeter;

import com.norribex.bluetooth.BleUtil;
import com.norribex.imm.ByteUtil;
import com.norribex.meter.tools.log;

import java.util.Locale;

public class MeterCp03Obj extends MultimeterBaseObj
{

    private String strACDC;
    private String strRel;
    private String strMax;
    private String strMin;
    private String strAvg;
    private int tag;

    private String strHold;
    private String strAuto;
    private String strValue;
    private String strunit;
    /**
     * Gets DIODE only from mainUnit for unit code 7; the prefix that parseUnit computes goes into
     * a local with the same name, so otherwise this field stays empty.
     */
    private String strunit2;

    boolean showwifi;
    boolean showarraw;
    private MeterCp03Obj(byte[] bBuffer, MultimeterType mType) {
        super(bBuffer, mType);
        int _len = bBuffer.length;
        int[] _data = new int[_len];
        System.arraycopy(bBuffer, 0, _data, 0, _len);
    }

    public MeterCp03Obj(byte[] bBuffer) {
        super(bBuffer, MultimeterType.CP03);

        int[] _data = new int[bBuffer.length];
        String strHexRaw = ByteUtil.BytesHexString(bBuffer);
        _data = ByteUtil.hexStringToBytes(strHexRaw);
        log.e("====蓝牙原始数据====" + BleUtil.dec_hex(bBuffer));
        ReleasePacket(_data);
    }

    public void ReleasePacket(int[] data) {
        InitialString();
        if ((data[15] & 0x10) != 0) {
            strMax = "VFD";
        }
        // Checked after VFD, so a byte with both 0x10 and 0x20 set ends as INRUSH.
        if ((data[15] & 0x20) != 0) {
            strMax = "INRUSH";
        }
        if ((data[15] & 0x40) != 0) {
            strHold = "HOLD";
        }
        boolean sym = false;
        if ((data[15] & 0x80) != 0) {
            sym = true;
        }
        // Must run before parseValue, which compares strunit with mV.
        strunit = parseUnit(data);
        parseMark(data);
        parseValue(data);
        // The sign is added after scaling, so an OL reading with bit 0x80 set becomes -OL;
        // Float.valueOf rejects that below and meterData1 stays as it was.
        if(sym){
            strValue = "-" + strValue;
        }

        // Byte 7 value 0x0F sets showarraw and 0x0E sets showwifi; any other value clears both.
        if(data[7] == 0x0F){
            showarraw = true;
        }
        else{
            showarraw = false;
        }
        if(data[7] == 0x0E){
            showwifi = true;
        }
        else{
            showwifi = false;
        }

        meterData1_fun = strACDC;
        meterData1_show = strValue;
        meterData1_unit = strunit;
        try {
            if (strValue!=null && (!strValue.equals("OL")) && (!strValue.equals("")))
            {
                if (strValue.contains(","))
                {
                    strValue = strValue.replace(",", ".");
                }
                meterData1 = Float.valueOf(strValue);
            }
        } catch (Exception e) {
        }
    }


    private void parseValue(int[] data) {
        // The hex form of byte 12 is read as a decimal number, so 0x03 gives 3 and 0x12 gives 12;
        // a hex form containing a letter makes Integer.valueOf throw.
        int rang = Integer.valueOf(Integer.toHexString(data[12] & 0xff));
        // Bytes are joined as unpadded hex, so 0x00, 0x01, 0x23, 0x45 give 012345.
        for (int index = 8; index <= 11; index++) {
            String temp = Integer.toHexString(data[index] & 0xff);
            if (temp != null) {
                strValue += temp;
            }
        }
        // Drops d, e, f and b and turns c into a minus sign; a is kept so that the OL check can
        // still see it.
        strValue = strValue.replace("", "").replace("d", "").replace("e", "").replace("f", "").replace("b", "").replace("c", "-");
        if(strValue.endsWith("0a")||strValue.endsWith("0.a")){
            strValue = "OL";
            return;
        }
        if(strunit!=null&&strunit.equals("mV") && (rang==4 || rang==1)){
            rang = 1;
        }
        // unknown ranges keep their raw value as the decimal count
        int dec = rang;
        float fvalue = 0;
        // With digits 012345 and range 3, Integer.valueOf gives 12345, and the result is 12345 /
        // 1000 = 12.345.
        if(rang==2||rang==5){
            fvalue = Integer.valueOf(strValue)/100.0F;
            dec = 2;

        }else if(rang==3||rang==6){
            fvalue = Integer.valueOf(strValue)/1000.0F;
            dec = 3;
        }
        else if(rang==1||rang==4){
            fvalue = Integer.valueOf(strValue)/10.0F;
            dec = 1;
        }
        // Digits no longer than the decimal count stay raw, so 5 with range 1 stays 5 instead of
        // 0.5; range 0 keeps the digits with their leading zeros.
        if(strValue.length()>dec&&dec>0){
            strValue = String.format(Locale.ENGLISH, "%." + dec + "f", fvalue);
        }
    }

    private String parseUnit(int[] data) {
        int unit = Integer.parseInt(Integer.toHexString(data[13] & 0xff), 16);
        int unit2 = Integer.parseInt(Integer.toHexString(data[14] & 0xff), 16);
        String strunit = mainUnit(unit);
        String strunit2 = mainSecodUnit(unit2);
        int pos = Integer.parseInt(Integer.toHexString(data[7] & 0xff), 16);
        // tag is 1 when byte 7 equals 0x20 or when position 6 has an ohm unit, and 2 when position
        // 6 has a K prefix; that check comes last, so it wins.
        if (data[7] == 0x20){
            tag = 1;
        }else if (pos==6 && strunit.equals("\u2126")){
            tag = 1;
        }
        if (pos==6 && strunit2.equals("K")){
            tag = 2;
        }
        // Prefix comes before unit, so unit 1 with prefix 5 gives mV.
        return strunit2 + strunit;

    }

    private String mainUnit(int iunit) {
        return switch (iunit) {
            case 1 -> "V";
            case 2 -> "A";
            case 3 -> "\u2126";
            case 4 -> "Hz";
            case 5 -> "F";
            case 6 -> "\u2126";
            case 8 -> "°C";
            case 7 -> {
                strunit2="DIODE";
                yield "V";
            }
            case 9 -> "°F";
            case 10 -> "%";
            default -> "";
        };
    }

    public boolean isShowwifi() {
        return showwifi;
    }

    public void setShowwifi(boolean showwifi) {
        this.showwifi = showwifi;
    }

    public boolean isShowarraw() {
        return showarraw;
    }

    public void setShowarraw(boolean showarraw) {
        this.showarraw = showarraw;
    }

    private void parseMark(int[] data) {
        // Byte 16 holds four two-bit fields, high to low; 0x94 gives AC, AUTO and MAX with no PEAK
        // code.
        int iACDC = (data[16] & 0xc0) >> 6;
        int iAuto = (data[16] & 0x3f) >> 4;
        int iRel = (data[16] & 0x0f) >> 2;
        int iMaxMin = (data[16] & 0x03);
        if (iACDC == 1) {
            strACDC = "DC";
        }
        if (iACDC == 2) {
            strACDC = "AC";
        }
        if (iACDC == 3) {
            strACDC = "AC+DC";
        }
        // A code of 0 or 3 leaves the single-space defaults from InitialString in strAuto and
        // strRel.
        if (iAuto == 1) {
            strAuto = "AUTO";
        }
        if (iAuto == 2) {
            strRel = "REL";
        }
        if (iRel == 1) {
            strMax = "MAX";
        }
        if (iRel == 2) {
            strMin = "MIN";
        }
        // Later checks override earlier ones: AVG goes into strMax, and the PEAK codes replace
        // both strMax and strMin.
        if (iRel == 3) {
            strMax = "";
            strMax = "AVG";
        }
        if (iMaxMin == 1) {
            strMax = "PEAK";
            strMin = "MAX";
        }
        if (iMaxMin == 2) {
            strMax = "PEAK";
            strMin = "MIN";
        }

        if (iMaxMin == 3) {
            strMax = "";
            strMin = "";
        }
    }


    /**
     * strAvg is assigned only here, so getStrAvg returns a single space.
     */
    private void InitialString() {
        strValue = "";
        strunit = "";
        strunit2 = "";
        strHold = " ";
        strAuto = " ";
        strACDC = "";
        strRel = " ";
        strMax = " ";
        strMin = " ";
        strAvg = " ";
        tag = 0;
    }

    public String getStrACDC() {
        return strACDC;
    }

    public String getStrRel() {
        return strRel;
    }

    public String getStrMax() {
        return strMax;
    }

    public String getStrMin() {
        return strMin;
    }

    public String getStrAvg() {
        return strAvg;
    }

    public int getTag(){
        return tag;
    }
    public String getStrValue() {
        return strValue;
    }

    public String getStrUnit() {
        return strunit;
    }

    public String getStrUnit2() {
        return strunit2;
    }

    public String getStrHold() {
        return strHold;
    }

    public String getStrAuto() {
        return strAuto;
    }

    private String mainSecodUnit(int iunit2) {
        return switch (iunit2) {
            case 1 -> "K";
            case 2 -> "M";
            case 3 -> "n";
            case 4 -> "u";
            case 5, 6 -> "m";
            default -> "";
        };
    }
}
