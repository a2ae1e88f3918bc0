/*
 * Decodes a DT951 frame into display strings: value, unit, AC/DC, and HOLD/MAX/MIN/REL marks. The
 * public constructor turns the bytes into an int array and calls ReleasePacket. ReleasePacket
 * resets all fields, then takes the unit and overload limit from byte 7 and the prefix from byte
 * 8. The marks and sign come from byte 10 and the decimal count from byte 9, while bytes 5 and 6
 * give the 16-bit magnitude. parseValues then scales the value or replaces it with "OL", and range
 * checks against OLvalue and per-unit limits can still turn it into "OL". The result is copied
 * into the inherited meterData1 fields.
 */
package com.norribex.multimeter;

import com.norribex.imm.ByteUtil;
import com.norribex.meter.tools.StringFormatUtil;

public class Meter951Obj extends MultimeterBaseObj {

    private String strValue;
    private String strunit;
    private String strunit2;
    private String strACDC;
    /**
     * Overload threshold chosen by parseUnit; a negative value marks a strict limit, and
     * ReleasePacket stores it back as positive.
     */
    private float OLvalue;
    private String strHold;
    private String strRel;
    private String strAuto;
    private String strMax;
    private String strMin;
    private int tag;
    boolean showwifi;
    boolean showarraw;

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

    public float getOLvalue() {
        return OLvalue;
    }

    public void setOLvalue(float OLvalue) {
        this.OLvalue = OLvalue;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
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

    private Meter951Obj(byte[] mData, MultimeterType type) {
        super(mData, type);
        int[] srcData = new int[mData.length];
        System.arraycopy(mData, 0, srcData, 0, srcData.length);
    }

    public Meter951Obj(byte[] mData) {
        super(mData, MultimeterType.DT951);
        int[] intData = new int[mData.length];

        intData = ByteUtil.hexStringToBytes(ByteUtil.BytesHexString(mData));

        ReleasePacket(intData);
    }

    /**
     * Order matters: InitialString must run first because parseUnit only sets strACDC/strunit2 for
     * some modes and parseValues tests strACDC against "".
     */
    private void ReleasePacket(int[] data) {
        InitialString();
        parseUnit(data);
        boolean test1 = parseMark(data);
        int point = parsePoint(data);
        String strCache = "";
        // The sign bit from parseMark makes both bytes bit-inverted before they are joined into a
        // big-endian hex string.
        for (int i = 0x05; i <= 0x06; i++) {
            if (test1) {
                strCache += bytes2HexString((byte) ~data[i]);
            } else {
                strCache += bytes2HexString((byte) data[i]);
            }
        }
        int val = Integer.parseInt(strCache, 0x10);
        // 负数按位取反后加1
        val += test1 ? 1 : 0;
        // hexUnit equals data[4] read as unsigned; values 9, 10 and 34 select special handling
        // below.
        String chartempest = bytes2HexString((byte) data[0x04]);
        int hexUnit = Integer.parseInt(chartempest, 0x10);
        //显示wifi//
        if (hexUnit == 9 && strunit.equals("\u2126")) {
            tag = 1;
            showwifi = true;
        } else {
            showwifi = false;
        }

        //二极管
        if(hexUnit == 10 && strunit.equals("V")){
            showarraw = true;
        }else{
            showarraw = false;
        }

        // With data[4] = 34 a zero reading is shown as "0.000" regardless of the decimal count
        // from byte 9.
        if(hexUnit == 34 && val== 0){
            strValue = "0.000";
        }else {
            parseValues(val, point);
        }
        // The sign is added only to numeric text, so a negative overload still reads "OL".
        if (test1 && (!strValue.equals("OL"))) {
            strValue = "-" + strValue;
        }
        if ((!strValue.equals("OL")) && (strValue != null && strValue.length() > 0)) {
            float valueArray = Float.valueOf(strValue);
            // Per-unit display limits: MΩ from 40 up, MHZ from 10 up, °F outside -18 to below 1400
            // and °C outside -18 to below 760 all become "OL".
            if (strunit.equals("M\u2126") && valueArray >= 40.0F) {
                strValue = "OL";
            }
            if (strunit.equals("MHZ") && valueArray >= 10.0F) {
                strValue = "OL";
            }
            if (strunit.equals("°F") && (valueArray >= 1400.0F || valueArray < -18.0F)) {
                strValue = "OL";
            }
            if (strunit.equals("°C") && (valueArray >= 760.0F || valueArray < -18.0F)) {
                strValue = "OL";
            }
            // A positive limit is inclusive: with 601 for AC volts, 601.0 becomes "OL".
            if (OLvalue >= 0.0F) {
                if (valueArray >= OLvalue) {
                    strValue = "OL";
                }
            } else {
                // A negative limit is flipped and compared strictly. For mode 0x09 (-400 Ω), 400.5
                // becomes "OL" but 400 stays; for volts, readings between 0 and 3 are exempt, so
                // with -2.8 a reading of 2.9 V stays and 3.1 V becomes "OL".
                OLvalue = -OLvalue;
                if (valueArray > OLvalue && !(valueArray > 0.0F && valueArray < 3.0F && strunit.equals("V"))) {
                    strValue = "OL";
                }
            }
        }
        meterData1_fun = strACDC;
        meterData1_show = strValue;
        meterData1_unit = strunit;
        // meterData1 keeps its previous value when the reading is "OL".
        if (strValue != null && (!strValue.equals("OL"))) {
            meterData1 = Float.valueOf(strValue);
        }
    }

    /**
     * Byte 9 values 1 to 3 give that many decimals; any other value gives 0.
     */
    private int parsePoint(int[] data) {
        int point = 0;
        if (data[0x09] == 0x01) {
            point = 1;
        } else if (data[0x09] == 0x02) {
            point = 2;
        } else if (data[0x09] == 0x03) {
            point = 3;
        }
        return point;
    }

    /**
     * Byte 7 selects the base unit, AC/DC text and overload limit, and byte 8 adds a prefix; 0x04
     * with mode 0x05 yields "MHZ", the form the range check in ReleasePacket looks for. Unknown
     * codes leave the unit or prefix empty.
     */
    private void parseUnit(int[] data) {
        String unit = "";
        if (data[0x07] == 0x01) {
            OLvalue = 11.0F;
            strACDC = "DC";
            unit = "A";
        } else if (data[0x07] == 0x02) {
            OLvalue = 601.0F;
            strACDC = "AC";
            unit = "A";
        } else if (data[0x07] == 0x03) {
            OLvalue = 601.0F;
            strACDC = "AC";
            unit = "V";
        } else if (data[0x07] == 0x04) {
            OLvalue = 601.0F;
            strACDC = "DC";
            unit = "V";
        } else if (data[0x07] == 0x05) {
            OLvalue = 1100000.0F;
            unit = "HZ";
        } else if (data[0x07] == 0x06) {
            OLvalue = 99.99F;
            unit = "%";
        } else if (data[0x07] == 0x07) {
            OLvalue = 4100000.0F;
            unit = "\u2126";
        } else if (data[0x07] == 0x08) {
            OLvalue = -2.8F;
            unit = "V";
        } else if (data[0x07] == 0x09) {
            OLvalue = -400.0F;
            unit = "\u2126";
        } else if (data[0x07] == 0x0A) {
            OLvalue = -9999.9F;
            unit = "F";
        } else if (data[0x07] == 0x0B) {
            OLvalue = 761.0F;
            unit = "°C";
        } else if (data[0x07] == 0x0C) {
            OLvalue = 1401.0F;
            unit = "°F";
        } else if (data[0x07] == 0x0D) {
            strunit2 = "LOZ";
            OLvalue = 601.0F;
            strACDC = "AC";
            unit = "V";
        } else if (data[0x07] == 0x0E) {
            strunit2 = "LOZ";
            OLvalue = 601.0F;
            strACDC = "DC";
            unit = "V";
        }
        String prefix = "";
        if (data[0x08] == 0x01) {
            prefix = "n";
        } else if (data[0x08] == 0x02) {
            prefix = "u";
        } else if (data[0x08] == 0x03) {
            prefix = "m";
        } else if (data[0x08] == 0x04) {
            prefix = "M";
        } else if (data[0x08] == 0x05) {
            prefix = "k";
        }
        strunit = prefix + unit;

    }

    private boolean parseMark(int[] data) {
        boolean decimal = false;
        // The low two bits select MAX (01) or MIN (10); 11 sets neither.
        int mark = data[10] & 0x03;
        if (mark == 0x01) {
            strMax = "MAX";
        }
        if (mark == 0x02) {
            strMin = "MIN";
        }
        if ((data[10] & 0x20) != 0) {
            strHold = "HOLD";
        }
        // REL is set only when the whole byte equals 0x10, so REL together with any other bit is
        // not shown.
        if (data[10] == 0x10) {
            strRel = "REL";
        }
        // Bit 7 marks a negative reading and is returned to ReleasePacket for sign handling.
        if ((data[10] & 0x80) != 0) {
            decimal = true;
        }
        return decimal;
    }

    /**
     * Always two upper-case hex digits, e.g. 0x0A becomes "0A", so two bytes always join into a
     * four-digit string.
     */
    private String bytes2HexString(byte b) {
        String tmp = null;
        String striphex = Integer.toHexString(b & 0xFF);
        if (striphex.length() == 1) {
            tmp = "0" + striphex;
        } else {
            tmp = striphex;
        }
        return tmp = tmp.toUpperCase();
    }

    private void parseValues(int value, int point) {
        float f_values = 0.0F;
        // An exact raw value of 0x2AAD is shown as "OL" before any scaling.
        if (value == 0x2AAD) {
            strValue = "OL";
        } else if (strunit.equals("V") && value >= 60000 && strACDC.equals("AC")) {
            strValue = "OL";
        } else if (strunit.equals("V") && value >= 3000 && strACDC.equals("")) {
            strValue = "OL";
        } else {
            // Only an unprefixed "HZ" unit is renamed: raw 25000 gives 250, so the unit becomes
            // "MHz". f_values is recomputed from point just below, so only the unit change carries
            // forward.
            if (strunit.toUpperCase().equals("HZ") && value >= 100) {
                f_values = (float) value / 100.0F;
                if (f_values >= 100.0F && f_values < 1000.0F) {
                    f_values = (float) value / 1000.0F;
                    strunit = "MHz";
                } else if (f_values >= 1000.0F) {
                    strunit = "KHz";
                }

            }
            // The raw value is divided by 10 to the power point: raw 1234 with point 2 gives
            // 12.34.
            if (point == 0) {
                f_values = (float) value / 1.0F;
            } else if (point == 1) {
                f_values = (float) value / 10.0F;
            } else if (point == 2) {
                f_values = (float) value / 100.0F;
            } else if (point == 3) {
                f_values = (float) value / 1000.0F;
            }
            // Amps from 10 up after scaling are shown as "OL"; otherwise the value is formatted
            // with point passed as the digit count.
            if (strunit.equals("A") && f_values >= 10.0F) {
                strValue = "OL";
            } else {
                strValue = StringFormatUtil.floatToString(Double.valueOf(f_values), point);
            }
        }
    }

    /**
     * strValue and strunit start as a single space, while strACDC starts as "", which parseValues
     * depends on.
     */
    private void InitialString() {
        strValue = " ";
        strunit = " ";
        strunit2 = " ";
        strHold = "";
        strAuto = "";
        strACDC = "";
        strRel = "";
        strMax = "";
        strMin = "";
        OLvalue = 0.0F;
        tag = 0;
        showwifi = false;
        showarraw = false;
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
