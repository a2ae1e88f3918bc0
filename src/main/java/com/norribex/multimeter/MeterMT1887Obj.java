/*
 * Decodes one MT1887 multimeter frame into display strings and a float reading. It follows the
 * same steps as the CP03 decoder but reads different bytes: flag byte 13, mode byte 4, range byte
 * 10, digit bytes 9 down to 5, unit bytes 11 and 12 and mark byte 14. ReleasePacket resets state
 * through InitialString and calls parseUnit before parseValue, which needs the unit to adjust
 * nanofarad ranges. It then calls parseMark, which clears any label it does not set. Callers read
 * the results through the getters and the inherited meterData1 fields.
 */
package com.norribex.multimeter;

import com.norribex.imm.ByteUtil;

import java.util.Locale;

public class MeterMT1887Obj extends MultimeterBaseObj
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
    private String strunit2;
    boolean showwifi;
    boolean showarraw;
    private MeterMT1887Obj(byte[] bBuffer, MultimeterType mType) {
        super(bBuffer, mType);
        int _len = bBuffer.length;
        int[] _data = new int[_len];
        System.arraycopy(bBuffer, 0, _data, 0, _len);
    }

    public MeterMT1887Obj(byte[] bBuffer) {
        super(bBuffer, MultimeterType.MT1887);

        int[] _data = new int[bBuffer.length];
        String strHexRaw = ByteUtil.BytesHexString(bBuffer);
        _data = ByteUtil.hexStringToBytes(strHexRaw);
        ReleasePacket(_data);
    }

    public void ReleasePacket(int[] data) {
        InitialString();
        // LOZ shares strMax with the MAX and PEAK labels, and parseMark keeps it only when the
        // iRel code is 0 or 2 and the PEAK code is 0.
        if ((data[13] & 0x20) != 0) {
            strMax = "LOZ";
        }
        if ((data[13] & 0x40) != 0) {
            strHold = "HOLD";
        }
        boolean sym = false;
        if ((data[13] & 0x80) != 0) {
            sym = true;
        }
        strunit = parseUnit(data);
        parseMark(data);
        parseValue(data);
        if(sym){
            strValue = "-" + strValue;
        }

        // Byte 4 value 0x0F sets showarraw and 0x20 sets showwifi; 0x20 also makes tag 1 in
        // parseUnit.
        if(data[4] == 0x0F){
            showarraw = true;
        }
        else{
            showarraw = false;
        }
        if(data[4] == 0x20){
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
        // As in CP03, the hex form of the range byte is read as a decimal number, so 0x02 gives 2,
        // and a hex form containing a letter throws.
        int rang = Integer.valueOf(Integer.toHexString(data[10] & 0xff));
        // Digits run from byte 9 down to byte 5: bytes 0x45, 0x23, 0x01, 0x00, 0x00 at positions 5
        // to 9 give 0012345, and range 2 turns that into 12345 / 100 = 123.45.
        for (int index = 9; index >= 5; index--) {
            String temp = Integer.toHexString(data[index] & 0xff);
            if (temp != null) {
                strValue += temp;
            }
        }
        strValue = strValue.replace("", "").replace("d", "").replace("e", "").replace("f", "").replace("b", "").replace("c", "-");

        // nF means unit code 5 with prefix code 3; the range drops by one, so range 3 is scaled by
        // 100 with two decimals.
        if(strunit.equals("nF")){
            rang=rang-1;
        }
        // Checked after the nF adjustment and before scaling; the hex letter a survives the
        // cleanup above, so digits ending in 0a become OL.
        if(strValue.endsWith("0a")||strValue.endsWith("0.a")){
            strValue = "OL";
            return;
        }
        // unknown ranges keep their raw value as the decimal count
        int dec = rang;
        float fvalue = 0;
        if(rang==2){
            fvalue = Integer.valueOf(strValue)/100.0F;
            dec = 2;

        }else if(rang==3){
            fvalue = Integer.valueOf(strValue)/1000.0F;
            dec = 3;
        }
        else if(rang==1){
            fvalue = Integer.valueOf(strValue)/10.0F;
            dec = 1;
        }
        else if(rang==4){
            fvalue = Integer.valueOf(strValue)/10000.0F;
            dec = 4;
        }
        // Digits no longer than the decimal count are left as they are, and a range of 0 or below
        // keeps the raw digits.
        if(strValue.length()>dec&&dec>0){
            strValue = String.format(Locale.ENGLISH, "%." + dec + "f", fvalue);
        }
    }

    private String parseUnit(int[] data) {
        int unit = Integer.parseInt(Integer.toHexString(data[11] & 0xff), 16);
        int unit2 = Integer.parseInt(Integer.toHexString(data[12] & 0xff), 16);
        String strunit = mainUnit(unit);
        String strunit2 = mainSecodUnit(unit2);
        int pos = Integer.parseInt(Integer.toHexString(data[4] & 0xff), 16);
        // tag becomes 1 when byte 4 equals 0x20 or when position 6 has an ohm unit, and then 2
        // when position 6 has a K prefix.
        if (data[4] == 0x20) {
            tag = 1;
        } else if (pos==6&&strunit.equals("\u2126")) {
            tag = 1;
        }
        if (pos==6&&strunit2.equals("K")) {
            tag = 2;
        }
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
                // Code 7 also writes DIODE into the strunit2 field, the only non-empty value that
                // field ever gets; the prefix from mainSecodUnit stays in a local.
                strunit2 = "DIODE";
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
        // Byte 14 holds four two-bit fields, high to low; 0x24, for example, gives no AC/DC label,
        // REL, MAX and no PEAK code.
        int iACDC = (data[14] & 0xc0) >> 6;
        int iAuto = (data[14] & 0x3f) >> 4;
        int iRel = (data[14] & 0x0f) >> 2;
        int iMaxMin = (data[14] & 0x03);
        if (iACDC == 1) {
            strACDC = "DC";
        }
        if (iACDC == 2) {
            strACDC = "AC";
        }
        if (iACDC == 3) {
            strACDC = "AC+DC";
        }
        // Unlike CP03, every branch assigns strAuto, strRel, strMax (unless it holds LOZ) and
        // strMin, so the single-space defaults never survive here.
        if (iAuto == 1) {
            strAuto = "AUTO";
        } else {
            strAuto = "";
        }
        if (iAuto == 2) {
            strRel = "REL";
        } else {
            strRel = "";
        }
        if (iRel == 1) {
            strMax = "MAX";
        } else if (!"LOZ".equals(strMax)) {
            strMax = "";
        }
        if (iRel == 2) {
            strMin = "MIN";
        } else {
            strMin = "";
        }
        // AVG goes into strMin here, while CP03 puts it in strMax.
        if (iRel == 3) {
            strMax = "";
            strMin = "AVG";
        }
        if (iMaxMin == 1) {
            // The PEAK label has a trailing space, and codes 1 and 2 override any MAX, MIN or AVG
            // set above.
            strMax = "PEAK ";
            strMin = "MAX";
        }
        if (iMaxMin == 2) {
            strMax = "PEAK ";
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

    public int getTag() {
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
