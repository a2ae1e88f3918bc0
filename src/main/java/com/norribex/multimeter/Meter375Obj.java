/*
 * Parses a DT375 reading frame into display strings and copies them into the base class's first
 * reading slot. The one-argument constructor converts the bytes to an int array through ByteUtil
 * and runs ReleasePacket. ReleasePacket resets the fields, then reads HOLD and the sign from byte
 * 12, the unit from bytes 10 and 11, the mode flags from byte 13 and the digits from bytes 5 to 9.
 * The two-argument constructor only stores the frame in the base class and parses nothing.
 */
package com.norribex.multimeter;

import com.norribex.imm.ByteUtil;

public class Meter375Obj extends MultimeterBaseObj {
    private String strValue;
    private String strunit;

    private String strunit2;
    private String strACDC;
    private String strHold;
    private String strAuto;
    private String strRel;
    private String strMax;
    private String strMin;
    private String str3000A;

    boolean showarraw;
    boolean showwifi;
    private int tag;

    public Meter375Obj(byte[] obj, MultimeterType multimeterType) {
        super(obj, multimeterType);
    }

    public Meter375Obj(byte[] data) {
        super(data, MultimeterType.DT375);
        int[] ByteData = new int[data.length];
        ReleasePacket(ByteUtil.hexStringToBytes(ByteUtil.BytesHexString(data)));
    }

    /**
     * InitialString must run first because parseValue appends digits to strValue. parseUnit must
     * run before parseValue because the decimal point placement reads strunit for the mV case.
     */
    private void ReleasePacket(int[] Datas) {
        InitialString();
        if ((Datas[12] & 0x40) != 0) {
            strHold = "HOLD";
        }
        boolean ismarkedPeak = (Datas[12] & 0x80) != 0;
        strunit = parseUnit(Datas);
        parseMark(Datas);
        parseValue(Datas);

        // The sign is added after parseValue's overload test, so a negative overload reads "-OL".
        if (ismarkedPeak) {
            strValue = "-" + strValue;
        }

        // Function code 0x0f raises showarraw and 0x0e raises showwifi; both flags are assigned on
        // every call, so any other code clears them.
        if(Datas[4] == (byte) 0x0f){
            showarraw = true;
        }else {
            showarraw = false;
        }
        if(Datas[4] == (byte) 0x0e){
            showwifi = true;
        }else {
            showwifi = false;
        }

        meterData1_fun = strACDC;
        meterData1_show = strValue;
        meterData1_unit = strunit;
        // For "OL", empty or null shows, meterData1 is left unchanged rather than parsed, and so it
        // is for any other text that is no number, such as "-OL" or dashes.
        if(!(meterData1_show == null || meterData1_show.equals("OL") || meterData1_show.equals(""))){
            try {
                meterData1 =  Float.valueOf(strValue);
            } catch (NumberFormatException e) {
            }
        }

    }

    /**
     * Byte 9's hex text is read as a decimal number, so 0x02 gives 2, while a byte such as 0x1a
     * throws NumberFormatException out of the constructor.
     */
    private void parseValue(int[] Datas) {

        int ints1 = Integer.valueOf(Integer.toHexString(Datas[9] & 0xff));
        // Bytes 8 down to 5 are appended in that order, each as hex without a leading zero, so
        // Datas[8..5] = 01 02 03 04 gives "1234". Hex letters then act as display codes: d, e, f
        // and b are dropped, and c becomes a minus.
        for (int i = 8; i >= 5; i--) {
            String strTemp = Integer.toHexString(Datas[i] & 0xff);
            if (strTemp != null) {
                strValue = strValue + strTemp;
            }
        }
        strValue = strValue.replace("", "");
        strValue = strValue.replace("d", "");
        strValue = strValue.replace("e", "");
        strValue = strValue.replace("f", "");
        strValue = strValue.replace("b", "");
        strValue = strValue.replace("c", "-");
        int StrIndex = 0;

        // A trailing "0a" marks an overload and replaces the whole value with "OL".
        if (strValue.endsWith("0a") || strValue.endsWith("0.a")) {
            strValue = "OL";
        } else {
            // Decimal codes 1 to 3 count the digits after the point. For any other code, a
            // two-character value gets one decimal and a longer one gets three. For example,
            // "1234" with code 2 gives "12.34", and with code 0 gives "1.234".
            if (ints1 < 4 && ints1 > 0) {
                StrIndex = ints1;
            } else {
                if (strValue.length() == 2) {
                    StrIndex = 1;
                } else {
                    StrIndex = 3;
                }
            }
            int index = strValue.length() - StrIndex;

            // For mV the point moves one place further left when index is above 2; for example,
            // "12345" with code 1 gives index 4, then 3, so "123.45".
            if (strunit != null && strunit.equals("mV")) {
                if (index > 2) {
                    index--;
                }
            }

            // No point is inserted when index is 0 or below, as for "5" with three decimals, where
            // index is -2.
            if (strValue.length() > index && index > 0) {
                StringBuilder builder = new StringBuilder(strValue);
                builder.insert(index, ".");
                strValue = builder.toString();
            }
        }
    }

    /**
     * Bytes 10 and 11 go to hex text and back, which yields their unsigned values. tag becomes 1
     * for function byte 0x20, or for function 6 with ohms. It becomes 2 for function 6 with a K
     * prefix, and that test runs last, so function 6 with unit code 3 and prefix K ends at 2.
     */
    private String parseUnit(int[] Datas) {
        String Unit = "";
        String UnitSecond = "";
        String ints2 = Integer.toHexString(Datas[10] & 0xff);
        String ints3 = Integer.toHexString(Datas[11] & 0xff);
        Unit = mainUnit(Integer.parseInt(ints2, 16));
        UnitSecond = mainSecodUnit(Integer.parseInt(ints3, 16));
        int ints4 = Integer.parseInt(Integer.toHexString(Datas[4] & 0xff), 16);
        if (Datas[4] == (byte) 0x20 || ints4 == 6 && Unit.equals("\u2126")) {
            tag = 1;
        }
        if (ints4 == 6 && UnitSecond.equals("K")) {
            tag = 2;
        }
        return UnitSecond + Unit;
    }

    /**
     * Flag strings reset to a single space, while value, units and AC/DC reset to empty, so a
     * getter returns " " for an absent flag.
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
        str3000A = " ";
        tag = 0;
    }

    /**
     * Code 7 falls through to code 1: it returns "V" and also sets strunit2 to "DIODE", the only
     * parsing step that sets strunit2. Codes 3 and 6 both give the ohm sign U+2126, which
     * parseUnit compares against.
     */
    private String mainUnit(int x) {
        String strTemp = "";
        switch (x) {
            case 7:
                strunit2 = "DIODE";
            case 1:
                strTemp = "V";
                break;
            case 2:
                strTemp = "A";
                break;
            case 6:
            case 3:
                strTemp = "\u2126";
                break;
            case 4:
                strTemp = "Hz";
                break;
            case 5:
                strTemp = "F";
                break;
            case 8:
                strTemp = "°C";
                break;
            case 9:
                strTemp = "°F";
                break;
            case 10:
                strTemp = "%";
                break;
            default:
                strTemp = "";
                break;
        }
        return strTemp;
    }

    /**
     * Codes 5 and 6 both give m; 0 and any unknown code give no prefix.
     */
    private String mainSecodUnit(int x) {
        String strTemp = "";
        switch (x) {
            case 2:
                strTemp = "M";
                break;
            case 1:
                strTemp = "K";
                break;
            case 3:
                strTemp = "n";
                break;
            case 4:
                strTemp = "u";
                break;
            case 6:
            case 5:
                strTemp = "m";
                break;
            default:
                strTemp = "";
                break;
        }
        return strTemp;
    }

    /**
     * Byte 13 holds four two-bit fields; for example, 0x95 (1001 0101) gives AC, AUTO, MAX and
     * "30A". A zero field, or Auto/Rel value 3, keeps the reset values. Max/Min value 3 writes
     * "MAXMIN" into strMax and leaves strMin blank.
     */
    private void parseMark(int[] Datas) {
        int ints5 = (Datas[13] & 0xC0) >> 6;
        int ints6 = (Datas[13] & 0x3F) >> 4;
        int ints7 = (Datas[13] & 0x0F) >> 2;
        int ints8 = Datas[13] & 0x03;
        if (ints5 == 1) {
            strACDC = "DC";
        }
        if (ints5 == 2) {
            strACDC = "AC";
        }
        if (ints5 == 3) {
            strACDC = "AC+DC";
        }
        if (ints6 == 1) {
            strAuto = "AUTO";
        }
        if (ints6 == 2) {
            strRel = "REL";
        }
        if (ints7 == 1) {
            strMax = "MAX";
        }
        if (ints7 == 2) {
            strMin = "MIN";
        }
        if (ints7 == 3) {
            strMax = "";
            strMax = "MAXMIN";
        }
        if (ints8 == 1) {
            str3000A = "30A";
        }
        if (ints8 == 2) {
            str3000A = "300A";
        }
        if (ints8 == 3) {
            str3000A = "3000A";
        }
    }

    public String getStrValue() {
        return strValue;
    }

    public void setStrValue(String strValue) {
        this.strValue = strValue;
    }

    public String getStrunit() {
        return strunit;
    }

    public void setStrunit(String strunit) {
        this.strunit = strunit;
    }

    public String getStrunit2() {
        return strunit2;
    }

    public void setStrunit2(String strunit2) {
        this.strunit2 = strunit2;
    }

    public String getStrACDC() {
        return strACDC;
    }

    public void setStrACDC(String strACDC) {
        this.strACDC = strACDC;
    }

    public String getStrHold() {
        return strHold;
    }

    public void setStrHold(String strHold) {
        this.strHold = strHold;
    }

    public String getStrAuto() {
        return strAuto;
    }

    public void setStrAuto(String strAuto) {
        this.strAuto = strAuto;
    }

    public String getStrRel() {
        return strRel;
    }

    public void setStrRel(String strRel) {
        this.strRel = strRel;
    }

    public String getStrMax() {
        return strMax;
    }

    public void setStrMax(String strMax) {
        this.strMax = strMax;
    }

    public String getStrMin() {
        return strMin;
    }

    public void setStrMin(String strMin) {
        this.strMin = strMin;
    }

    public String getStr3000A() {
        return str3000A;
    }

    public void setStr3000A(String str3000A) {
        this.str3000A = str3000A;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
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
}
