/*
 * Decodes one DT960 multimeter packet into display strings and a float reading. The public
 * constructor passes the bytes to the base class, converts them through ByteUtil into an int
 * array, logs them and calls ReleasePacket. ReleasePacket resets every field with InitialString,
 * then reads flag bits from byte 12, the unit from bytes 4, 10 and 11, the mode marks from byte 13
 * and the digits from bytes 5 to 9. The results stay in instance fields that the getters return,
 * and parseUnit must run before parseValue because parseValue checks strunit.
 */
package com.norribex.multimeter;

import com.norribex.bluetooth.BleUtil;
import com.norribex.imm.ByteUtil;
import com.norribex.meter.tools.log;

import java.util.Locale;

public class Meter960Obj extends MultimeterBaseObj {

    private Meter960Obj(byte[] data, MultimeterType dt960) {
        super(data, dt960);
        int len = data.length;
        int[] data_int = new int[len];
        System.arraycopy(data, 0, data_int, 0, len);
    }

    /**
     * Needs at least 14 entries, since index 13 is read. The LOZ flag from bit 0x20 of byte 12 is
     * written before parseMark, so a MAX, AVG or PEAK mark in byte 13 replaces it. The sign bit
     * 0x80 is held back and prefixed only once parseValue has built the digits, so an overload
     * reading becomes "-OL".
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
        // A mode byte of 15 raises the arrow flag and 14 the wifi flag; both are recomputed on
        // every packet.
        if (data[4] == 15)
            this.showarraw = true;
        else
            this.showarraw = false;
        if (data[4] == 14) //wifi
            this.showwifi = true;
        else
            this.showwifi = false;
        meterData1_fun = strACDC;
        meterData1_show = strValue;
        meterData1_unit = strunit;
        // meterData1_show was captured above, so the comma swap only affects the float. Parse
        // failures are swallowed, so meterData1 keeps its earlier value when the text is OL, empty
        // or not a number.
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
     * Byte 9 is read by its hex digits as a decimal number, so 0x02 gives 2. Bytes 8 down to 5 are
     * appended as unpadded hex text, so 0x0d,0x0d,0x12,0x34 gives "dd1234". Dropping d, e, f and b
     * then leaves "1234", and c turns into a minus sign.
     */
    private void parseValue(int[] data) {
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

        // A digit text ending in 0 then a, with or without a dot, is shown as overload text
        // instead of a number.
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
                // Codes pair up: 1 and 4 give one decimal, 2 and 5 two, and 3 and 6 three, so
                // "1234" with code 2 becomes 12.34. Text that Integer.valueOf rejects sets
                // resolution to 0 and keeps the raw string.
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
            // Formatting happens only when the text has more characters than decimals;
            // Locale.ENGLISH keeps the separator a dot.
            if (strValue.length() > resolution && resolution > 0) {
                strValue = String.format(Locale.ENGLISH, "%." + resolution + "f", dataText);
            }
        }
    }

    boolean showarraw, showwifi;


    /**
     * 单位
     */
    private String parseUnit(int[] demo2) {
        // Byte 10 picks the base unit and byte 11 the prefix, joined prefix first: byte 11 = 5
        // with byte 10 = 1 gives "mV". tag becomes 1 for mode 0x20 or for mode 6 showing ohms, and
        // 2 for mode 6 with a K prefix, which overrides 1.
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
     * Code 7 sets strunit2 to DIODE and falls through to case 1, so a diode reading still carries
     * the unit V; unlisted codes give an empty unit.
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

    /**
     * Codes 5 and 6 both map to m; any unlisted code gives no prefix.
     */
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




    // byte 13: bits 7-6 AC/DC, 5-4 AUTO/REL, 3-2 MAX/MIN/AVG, 1-0 PEAK
    private void parseMark(int[] data) {
        // Example: 0x94 gives AC/DC 2 (AC), AUTO/REL 1 (AUTO), MAX/MIN 1 (MAX) and PEAK 0. A field
        // of 0 keeps its reset text, and an AUTO/REL value of 3 sets neither flag.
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


        // PEAK is checked last, so it replaces MAX, AVG or LOZ in strMax and moves MAX or MIN into
        // strMin; peak 3 blanks both.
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
     * strValue must start empty because parseValue appends to it; indicator strings reset to a
     * single space.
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

    private String strValue, strunit, strunit2;
    private String strHold;
    private String strAuto;


    /**
     * ReleasePacket indexes the int array that ByteUtil builds here, and parsing runs inside the
     * constructor, so the getters hold decoded values as soon as the object exists.
     */
    public Meter960Obj(byte[] data) {
        super(data, MultimeterType.DT960);
        int[] demo2;
        String demo3;
        demo2 = new int[data.length];
        demo3 = ByteUtil.BytesHexString(data);
        demo2 = ByteUtil.hexStringToBytes(demo3);
        log.e("====蓝牙原始数据====" + BleUtil.dec_hex(data));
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
}
