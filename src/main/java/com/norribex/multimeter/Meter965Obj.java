/*
 * Turns a DT965 meter packet into display strings plus a float reading. The public constructor
 * hands the bytes to the base class, converts them through ByteUtil into an int array and runs
 * ReleasePacket. ReleasePacket clears all fields via InitialString, then decodes the byte 12
 * flags, the unit from bytes 4, 10 and 11, the byte 13 marks and the digits in bytes 5 to 9.
 * Getters expose the fields afterwards, and parseUnit has to come before parseValue because
 * parseValue checks strunit.
 */
package com.norribex.multimeter;

import com.norribex.imm.ByteUtil;

import java.util.Locale;

public class Meter965Obj extends MultimeterBaseObj {

    private Meter965Obj(byte[] data, MultimeterType dt965) {
        super(data, dt965);
        int len = data.length;
        int[] data_int = new int[len];
        System.arraycopy(data, 0, data_int, 0, len);
    }

    /**
     * Expects 14 or more entries. LOZ from bit 0x20 of byte 12 is set before parseMark, which may
     * overwrite it. The sign bit 0x80 is applied last, after the digits exist.
     */
    public void ReleasePacket(int[] data) {
        InitialString();

        int b12 = data[12] & 0x20;
        if (b12 != 0)
            strMax = "LOZ";

        b12 = data[12] & 0x40;
        if (b12 != 0)
            strHold = "HOLD";
        b12 = data[12] & 0x80;
        boolean bminus = b12 != 0;

        strunit = parseUnit(data);
        parseMark(data);
        parseValue(data);
        if (bminus)
            strValue = "-" + strValue;
        // A byte 4 value of 15 shows the arrow and 32 the wifi mark; 32 is also the mode that sets
        // tag to 1 in parseUnit.
        if (data[4] == 15)
            this.showarraw = true;
        else
            this.showarraw = false;
        if (data[4] == 32) //wifi
            this.showwifi = true;
        else
            this.showwifi = false;
        meterData1_fun = strACDC;
        meterData1_show = strValue;
        meterData1_unit = strunit;
        // The dot swap only affects the float, because meterData1_show already holds the text; an
        // OL, empty or unparsable value leaves meterData1 unchanged.
        try {
            if (strValue != null && !strValue.equals("OL") && !strValue.equals("")) {
                if (strValue.contains(",")) {
                    strValue = strValue.replace(",", ".");
                }
                meterData1 = Float.valueOf(strValue);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 数字值
     */
    private void parseValue(int[] data) {
        // data[9] is read by its hex digits as a decimal number, so 0x03 gives 3. The value bytes
        // run from index 8 down to 5 without zero padding, so 0x0d,0x0d,0x05,0x67 becomes "dd567".
        // Removing d, e, f and b then leaves "567", and c turns into a minus sign.
        String resolutionData = Integer.toHexString(data[9] & 0xFF);
        int resolution = Integer.valueOf(resolutionData);
        String hexString;
        int i_hex;
        for (i_hex = 8; i_hex >= 5; i_hex--) {
            hexString = Integer.toHexString(data[i_hex] & 0xFF);
            if (hexString != null) {
                strValue += hexString;
            }
        }

        strValue = strValue.replace("", "");
        strValue = strValue.replace("d", "");
        strValue = strValue.replace("e", "");
        strValue = strValue.replace("f", "");
        strValue = strValue.replace("b", "");
        strValue = strValue.replace("c", "-");

        // Text ending in 0a, with or without a dot, is reported as OL.
        if (strValue.endsWith("0a") || strValue.endsWith("0.a")) {
            strValue = "OL";
        } else {
            float dataText = 0;
            if (strunit != null) {
                if (strunit.equals("mV") && (resolution == 4 || resolution == 1)) {
                    resolution = 1;
                }
            }
            // resolution selects the number of decimal places
            try {
                // Codes 2 or 5 divide by 100, so "567" with code 2 gives 5.67; a
                // NumberFormatException zeroes resolution and the text is kept as it is.
                if (resolution == 2 || resolution == 5) {
                    resolution = 2;
                    dataText = Integer.valueOf(strValue) / 100f;
                } else if (resolution == 3 || resolution == 6) {
                    resolution = 3;
                    dataText = Integer.valueOf(strValue) / 1000f;
                } else if (resolution == 1 || resolution == 4) {
                    resolution = 1;
                    dataText = Integer.valueOf(strValue) / 10f;
                }
            } catch (NumberFormatException e) {
                resolution = 0;
            }
            // The text must be longer than the decimal count, so "567" with code 3 stays "567";
            // Locale.ENGLISH forces a dot.
            if (strValue.length() > resolution && resolution > 0) {
                strValue = String.format(Locale.ENGLISH, "%." + resolution + "f", dataText);
            }
        }
    }

    /**
     * 单位
     */
    private String parseUnit(int[] demo2) {
        // Returns the prefix then the base unit; for example, byte 11 = 2 and byte 10 = 3 give MΩ.
        // tag is 1 for mode 0x20 or for mode 6 showing ohms, and 2 when mode 6 has a K prefix,
        // overriding 1.
        int dataVa20 = Integer.parseInt(Integer.toHexString(demo2[10] & 0xFF), 16);
        int dataVa0 = Integer.parseInt(Integer.toHexString(demo2[11] & 0xFF), 16);
        String strmainunit = mainUnit(dataVa20);
        String strseconunit = mainSecodUnit(dataVa0);
        int funite = Integer.parseInt(Integer.toHexString(demo2[4] & 0xFF), 16);
        if (demo2[4] == 0x20 || (funite == 0x6 && strmainunit.equals("\u2126"))) {
            tag = 1;
        }
        if (funite == 6 && strseconunit.equals("K")) {
            tag = 2;
        }
        return strseconunit + strmainunit;
    }

    /**
     * Code 7 marks DIODE in strunit2 and falls into case 1, so the unit is V; codes 3 and 6 are
     * both ohms.
     */
    private String mainUnit(int datamu) {
        String str = "";
        switch (datamu) {
            case 7:
                strunit2 = "DIODE";
            case 1:
                str = "V";
                break;
            case 2:
                str = "A";
                break;
            case 4:
                str = "Hz";
                break;
            case 5:
                str = "F";
                break;
            case 8:
                str = "\u00b0C";
                break;
            case 9:
                str = "\u00b0F";
                break;
            case 10:
                str = "%";
                break;
            case 3://电阻
            case 6://电阻
                str = "\u2126";
                break;
            default:
                break;
        }

        return str;
    }

    private String mainSecodUnit(int datamu) {
        String str = "";
        switch (datamu) {
            case 1:
                str = "K";
                break;
            case 2:
                str = "M";
                break;
            case 3:
                str = "n";
                break;
            case 4:
                str = "u";
                break;
            case 5:
            case 6:
                str = "m";
                break;
        }
        return str;
    }


    /**
     * Recomputed from byte 4 on every ReleasePacket call.
     */
    boolean showarraw, showwifi;


    // byte 13: bits 7-6 AC/DC, 5-4 AUTO/REL, 3-2 MAX/MIN/AVG, 1-0 PEAK
    private void parseMark(int[] data) {
        // For 0x65: AC/DC 1 (DC), AUTO/REL 2 (REL), MAX/MIN 1 (MAX), PEAK 1. Fields that are zero
        // keep their reset text.
        int ac_dc = (data[13] & 0xC0);
        ac_dc >>= 6;
        int auto_rel = (data[13] & 0x3F);
        auto_rel >>= 4;
        int max_min = (data[13] & 0x0F);
        max_min >>= 2;
        int peak = (data[13] & 0x03);


        if (ac_dc == 1)
            strACDC = "DC";
        if (ac_dc == 2)
            strACDC = "AC";
        if (ac_dc == 3)
            strACDC = "AC+DC";

        if (auto_rel == 1)
            strAuto = "AUTO";
        if (auto_rel == 2)
            strRel = "REL";

        if (max_min == 1)
            strMax = "MAX";
        if (max_min == 2)
            strMin = "MIN";
        if (max_min == 3) {
            strMax = "";
            strMax = "AVG";
        }


        // PEAK is handled last, so in the 0x65 example strMax ends as PEAK and strMin as MAX; peak
        // 3 clears both.
        if (peak == 1) {
            strMax = "PEAK";
            strMin = "MAX";
        }
        if (peak == 2) {
            strMax = "PEAK";
            strMin = "MIN";
        }
        if (peak == 3) {
            strMax = "";
            strMin = "";
        }
    }

    /**
     * parseValue appends to strValue, so it must be emptied first; flag strings reset to a single
     * space.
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

    private String strACDC, strRel;
    private String strMax;
    private String strMin;
    private String strAvg;
    private int tag;

    public int getTag() {
        return tag;
    }


    private String strValue, strunit, strunit2;
    private String strHold;
    private String strAuto;


    /**
     * ReleasePacket indexes the int array that ByteUtil builds here; parsing runs inside the
     * constructor, so a new object is already decoded.
     */
    public Meter965Obj(byte[] data) {
        super(data, MultimeterType.DT965);
        int[] demo2;
        String demo3;
        demo2 = new int[data.length];
        demo3 = ByteUtil.BytesHexString(data);
        demo2 = ByteUtil.hexStringToBytes(demo3);
        ReleasePacket(demo2);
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
}
