/*
 * Decodes one DT9959 frame into display text, a numeric reading, a unit, function labels and range
 * limits, all inside the constructor. ReleasePacket resets the per-frame fields, then reads status
 * bits from byte 9 and the mode from byte 8. It then asks parseDialAndRangeAndUnit9959 for the
 * unit: one helper per function records the function and sub-function in funList, and a range
 * helper may rescale the unit from the low bits of byte 9. The reading comes from packed decimal
 * digits in bytes 4 to 6, with sign, overflow and decimal count in byte 7. The results are copied
 * into the inherited meterData1 fields.
 */
package com.norribex.multimeter;

import com.norribex.bluetooth.BleUtil;
import com.norribex.meter.tools.log;
import com.norribex.protocol.Enum_OLType;

import java.util.ArrayList;
import java.util.List;

public class Meter9959Obj extends MultimeterBaseObj {
    /**
     * Function codes found in the low nibble of frame byte 8. The mode switch in ReleasePacket
     * compares the whole byte against them, so a byte with any of bits 4 to 7 set, such as 0x15,
     * selects no case there, while parseDialAndRangeAndUnit9959 masks to the low nibble and still
     * recognises it.
     */
    public static final byte MODE_ACV = 0x00;
    public static final byte MODE_DCV = 0x01;
    public static final byte MODE_400mV = 0x02;
    public static final byte MODE_FHZ = 0x03;
    public static final byte MODE_RDB = 0x04;
    public static final byte MODE_TEMP = 0x05;
    public static final byte MODE_10A = 0x06;
    public static final byte MODE_mA = 0x07;
    public static final byte MODE_uA = 0x09;
    public static final byte MODE_4_20mA = 0x08;
    /**
     * Static, so it is shared by every instance and holds the mode byte of the last frame that
     * matched a case in the ReleasePacket switch.
     */
    public static byte m_oldmode = (byte) 0x00;
    private boolean flag_diode = false;
    private boolean flag_call = false;
    /**
     * Number parsed back from strdatavalue; set to 0 when the overflow bit is set.
     */
    private double ReadData;
    private boolean showHOLD = false;
    /**
     * Display text: signed digits with a decimal point, or "    OL" / "   -OL" padded to six
     * characters on overflow.
     */
    private String strdatavalue;
    private String strunit;
    private String strfun;
    private String strchannel;
    private String strrelsign;
    private String strrangesign;
    private String strpeaksign;
    private String strmaxsign;
    private String strminsign;
    private String strholdsign;
    private String strautosign;
    boolean showwifi;
    boolean showarraw;

    /**
     * Display limits derived in ReleasePacket from the range divisor, then replaced by fixed pairs
     * for some modes.
     */
    private double m_hirange;
    private double m_lowrange;


    public String getStrrelsign() {
        return strrelsign;
    }

    public void setStrrelsign(String strrelsign) {
        this.strrelsign = strrelsign;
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

    public String getDatavalue() {
        return strdatavalue;
    }

    public String getUnit() {
        return strunit;
    }

    public double getRealData() {
        return ReadData;
    }

    public double getHirangeData() {
        return m_hirange;
    }

    public double getLowrangeData() {
        return m_lowrange;
    }

    public String getFun() {
        return strfun;
    }

    public String getChannel() {
        return strchannel;
    }

    public String getRangesign() {
        return strrangesign;
    }

    public String getPeaksign() {
        return strpeaksign;
    }

    public String getMaxsign() {
        return strmaxsign;
    }

    public String getMinsign() {
        return strminsign;
    }

    public String getHoldsign() {
        return strholdsign;
    }

    public boolean getFlagDiode() {
        return flag_diode;
    }

    public boolean getFlagCall() {
        return flag_call;
    }

    public String getStrautosign() {
        return strautosign;
    }

    public void setStrautosign(String strautosign) {
        this.strautosign = strautosign;
    }

    private StringBuilder stringBuilder;
    /**
     * Per-frame labels: index 0 is the function, index 1 the sub-function, followed by a range
     * label and/or empty entries from the range helpers.
     */
    private List<String> funList;

    /**
     * All decoding happens here: the base constructor receives the raw frame and the DT9959 type,
     * then ReleasePacket fills the fields. funList and stringBuilder are created first because
     * ReleasePacket clears and uses both.
     */
    public Meter9959Obj(byte[] response) {
        super(response, MultimeterType.DT9959);
        int[] buf = new int[response.length];
        funList = new ArrayList<>();
        if (stringBuilder == null) {
            stringBuilder = new StringBuilder();
        }
        ReleasePacket(response);
    }

    /**
     * Needs at least 10 bytes, since indexes 4 to 9 are read. The steps run in a fixed order:
     * reset, byte 9 status bits, byte 8 mode, byte 7 range divisor, unit lookup, display limits,
     * reading, then the copy into the inherited fields.
     */
    public void ReleasePacket(byte[] buf) {
        double m_value = 0.0;

        log.e("----------" + BleUtil.dec_hex(buf));

        strrelsign = "";
        strrangesign = "";
        strpeaksign = "";
        strmaxsign = "";
        strminsign = "";
        strholdsign = "";
        strautosign = "";
        strfun = "";
        showHOLD = false;
        flag_diode = false;
        flag_call = false;
        // parseRangeAndUnit reads funList index 1 as this frame's sub-function, which only holds
        // if the list starts empty.
        funList.clear();
        // paserDataContent appends the digits to this builder before inserting the point; without
        // the reset, text from an earlier frame would come before the new digits.
        stringBuilder.setLength(0);

        // Byte 9 carries independent flags: 0x80 hold, 0x40 relative, 0x20 peak, 0x10 AC+DC and
        // 0x08 range. Its low three bits are the range index used for the unit. Example: 0xA3
        // shows HOLD and PEAK with range index 3.
        if ((buf[9] & 0x80) != 0)//Hold
        {
            strholdsign = "HOLD";
            showHOLD = true;
        } else {
            strholdsign = "";
            showHOLD = false;
        }

        if ((buf[9] & 0x40) != 0) //REL
        {
            strrelsign = "REL";
        } else {
            strrelsign = "";
        }
        if ((buf[9] & 0x20) != 0)//Peak
        {
            strpeaksign = "PEAK";
        } else {
            strpeaksign = "";
        }

        if ((buf[9] & 0x10) != 0)//AC+DC
        {
            strfun = "AC+DC";
        } else {
            strfun = "";
        }
        if ((buf[9] & 0x08) != 0)//Range
        {
            strrangesign = "Range";
        } else {
            strrangesign = "";
        }
        // Sets the channel, the function and a first unit from byte 8. The unit is replaced a few
        // steps later by parseDialAndRangeAndUnit9959, and strfun can be replaced by a parse
        // helper or by the AC+DC bit; strchannel keeps the value set here.
        switch (buf[8]) {
            case MODE_ACV://ACV
                if (m_oldmode != MODE_ACV) {
                    m_oldmode = MODE_ACV;
                }
                strfun = "AC";
                strunit = "V";
                strchannel = "V";
                break;
            case MODE_DCV://DCV
                if (m_oldmode != MODE_DCV) {
                    m_oldmode = MODE_DCV;
                }
                strunit = "V";
                strchannel = "V";
                strfun = "DC";
                break;
            case MODE_400mV://400mV
                if (m_oldmode != MODE_400mV) {
                    m_oldmode = MODE_400mV;
                }
                strunit = "mV";
                strchannel = "mV";
                break;
            case MODE_FHZ://频率
                if (m_oldmode != MODE_FHZ) {
                    m_oldmode = MODE_FHZ;
                }
                strchannel = "Hz%";
                if ((buf[8] & 0x10) != 0) {
                    strunit = "%";
                } else {
                    strunit = "Hz";
                }
                break;
            case MODE_RDB://电阻电容
                if (m_oldmode != MODE_RDB) {
                    m_oldmode = MODE_RDB;
                }
                strchannel = "RBD";
                switch (buf[8] & 0x03) {
                    case 0x00:
                        strunit = "\u2126";
                        break;
                    case 0x01:
                        strunit = "\u2126";
                        flag_call = true;
                        break;
                    case 0x02:
                        strunit = "V";
                        flag_diode = true;
                        break;
                }
                break;
            case MODE_TEMP://温度
                if (m_oldmode != MODE_TEMP) {
                    m_oldmode = MODE_TEMP;
                }
                strchannel = "Temperature";
                if ((buf[8] & 0x10) != 0) {
                    strunit = "°F";
                } else {
                    strunit = "°C";
                }
                break;
            case MODE_10A:
                if (m_oldmode != MODE_10A) {
                    m_oldmode = MODE_10A;
                }
                strunit = "A";
                strchannel = "A";
                switch (buf[8] & 0x30) {
                    case 0x00:
                        strfun = "DCA";
                        break;
                    case 0x01:
                        strfun = "ACA";
                        break;
                    case 0x02:
                        strfun = "Freq";
                        break;
                    case 0x03:
                        strfun = "Duty";
                        break;
                }
                break;
            case MODE_mA:
                if (m_oldmode != MODE_mA) {
                    m_oldmode = MODE_mA;
                }
                strunit = "mA";
                strchannel = "mA";
                switch (buf[8] & 0x03) {
                    case 0x00:
                        strfun = "DCA";
                        break;
                    case 0x01:
                        strfun = "ACA";
                        break;
                }
                break;
            case MODE_uA:
                if (m_oldmode != MODE_uA) {
                    m_oldmode = MODE_uA;
                }
                strunit = "uA";
                strchannel = "uA";
                switch (buf[8] & 0x03) {
                    case 0x00:
                        strfun = "DCA";
                        break;
                    case 0x01:
                        strfun = "ACA";
                        break;
                }
                break;
            case MODE_4_20mA:
                if (m_oldmode != MODE_4_20mA) {
                    m_oldmode = MODE_4_20mA;
                }
                strunit = "mA";
                strchannel = "mA";
                strfun = "4~20mA";
                break;
            default:
                break;
        }

        /**************************************************************************第二步：获取量程及最大量程*****************************************************/
        m_value = 1;
        // The range divisor comes from the high nibble of byte 7. Only the single bits 0x10 to
        // 0x40 are recognised and the sign bit is ignored; zero or any combination gives 1.
        switch (buf[7] & 0x70) {
            case 0x10:
                m_value = (10);
                break;
            case 0x20:
                m_value = (100);
                break;
            case 0x40:
                m_value = (1000);
                break;
            case 0x80:
                m_value = (10000);
                break;
            default:
                m_value = (1);
                break;
        }
        // The unit comes from the function in byte 8 and the range index in byte 9. Example: byte
        // 8 = 0x04 and byte 9 = 0x03 give parseCAP with dial status 0 (Resistor), then
        // ohmRangeAndUnit(3), so the unit is KΩ and funList holds Resistor, Resistor, 50.000KΩ.
        strunit = parseDialAndRangeAndUnit9959(buf[8], buf[9] & 0x07);
        byte data0 = buf[4];
        byte data1 = buf[5];
        byte data2 = buf[6];
        // The limits scale with the divisor: a byte 7 high nibble of 0x10 gives 10 and limits of
        // ±5000, 0x20 gives ±500. The checks below run in order and overwrite these for specific
        // modes.
        m_hirange = 50000 / m_value;
        m_lowrange = -50000 / m_value;
        // Applies only when byte 8 is exactly 0x01 and bit 0x08 of byte 4 is set; the limits
        // become ±1000 whatever the divisor.
        if ((buf[8] == (byte) 0x01) && ((buf[4] & 0x08) != 0)) {
            m_hirange = 1000;
            m_lowrange = -1000;
        }
        //10A档特殊处理
        if (buf[8] == 0x06) {
            m_hirange = 10;
            m_lowrange = -10;
        }
        //TEMP档特殊处理
        if ((buf[8] & 0x0F) == 0x05) {
            if ((buf[8] & 0x10) != 0) {
                m_lowrange = -50;
                m_hirange = 1800;
            } else {
                m_lowrange = -45;
                m_hirange = 1000;
            }
        }
        // Bit 0x40 of byte 7 is the same overflow bit that parseOverflow tests, so this branch
        // skips digit parsing. Bit 0x10 of byte 5 then only chooses between the positive and
        // negative OL text.
        if ((buf[7] & 0x40) != 0) {
            strdatavalue = "    OL";
            if ((buf[5] & 0x10) != 0) {
                strdatavalue = "   -OL";
            }
            meterData1_OL = Enum_OLType.High_loW;
            ReadData = 0;
        } else {
            // Bytes 4 to 7 are copied to indexes 0 to 3, the layout paserDataContent expects:
            // three digit bytes, then the sign, overflow and decimal byte.
            byte[] bv = new byte[4];
            bv[0] = buf[4];
            bv[1] = buf[5];
            bv[2] = buf[6];
            bv[3] = buf[7];
            // The formatted text is kept for display and also parsed for the number; an empty
            // result makes Double.valueOf throw NumberFormatException.
            ReadData = Double.valueOf(strdatavalue = paserDataContent(bv));
        }
        // Applied again because the mode switch and the parse helpers overwrite the strfun set
        // earlier from this bit; for example, an ACV frame with 0x10 in byte 9 would otherwise end
        // as AC.
        if ((buf[9] & 0x10) != 0) {
            strfun = "AC+DC";
        }
        // Copies the results into the inherited fields; the reading is narrowed to float here.
        meterData1_fun = strfun;
        meterData1 = (float) ReadData;
        meterData1_show = strdatavalue;
        meterData1_unit = strunit;
        hold = showHOLD;
    }

    /**
     * 根据档位字节和量程位获取单位
     *
     * @return 单位
     */
    private String parseDialAndRangeAndUnit9959(byte unitByte, int rangeInt) {
        // 通过档位获取单位
        int dialStatus = (unitByte >> 4) & 0x07;
        String unit = "";
        // The low nibble picks one of ten helpers, and bits 4 to 6 give its dial status. Each
        // helper appends exactly two funList entries, function then sub-function, and some also
        // set strfun. Example: 0x13 calls parseFreq with status 1, which records Frequency and
        // Duty cycle with unit %. A nibble from 0xA to 0xF adds no entries.
        switch (unitByte & 0x0f) {
            case 0x0:// AC
                unit = parseAC(dialStatus);
                break;
            case 0x1:// DC
                unit = parseDC(dialStatus);
                break;
            case 0x2:// 400mV
                unit = parse400mV(dialStatus);
                break;
            case 0x3:// Freq
                unit = parseFreq(dialStatus);
                break;
            case 0x4:// Cap
                unit = parseCAP(dialStatus);
                break;
            case 0x5:
                unit = parseTemp(dialStatus);
                break;
            case 0x6:
                unit = parse10A(dialStatus);
                break;
            case 0x7:
                unit = parsemA(dialStatus);
                break;
            case 0x8:
                unit = parse4_20mA(dialStatus);
                break;
            case 0x9:
                unit = parseuA(dialStatus);
                break;
            default:
                break;
        }
        return parseRangeAndUnit(unit, rangeInt);
    }

    /**
     * 根据功能项和量程位确定单位，并记录量程
     */
    private String parseRangeAndUnit(String unit, int rangeInt) {
        String result = "";
        // Index 1 is the sub-function recorded by the helper. For resistance, continuity,
        // capacitance and frequency, the helper returned an empty unit, and a range helper
        // supplies the scaled unit and appends a range label. Any other sub-function keeps the
        // helper's unit and appends an empty entry.
        switch (funList.get(1)) {
            case "Resistor":
            case "50R":
            case "500R":
            case "Beep":
                result = ohmRangeAndUnit(rangeInt);
                break;
            case "Capacitance":
                result = capRangeAndUnit(rangeInt);
                break;
            case "Frequency":
                result = hzRangeAndUnit(rangeInt);
                break;
            default:
                funList.add("");
                result = unit;
                break;
        }
        return result;
    }

    /**
     * 欧姆档量程位对应的单位
     */
    private String ohmRangeAndUnit(int rangeInt) {
        String result = "";
        // Range indexes 0 to 6 map to full scales from 50.000Ω up to 50.000MΩ, and the unit prefix
        // follows the scale; e.g. 4 gives 500.00KΩ and KΩ. Index 7, the only other value the
        // three-bit mask allows, gives error with an empty label.
        switch (rangeInt) {
            case 0:
                funList.add("50.000\u2126");
                result = "\u2126";
                break;
            case 1:
                funList.add("500.00\u2126");
                result = "\u2126";
                break;
            case 2:
                funList.add("5.0000K\u2126");
                result = "K\u2126";
                break;
            case 3:
                funList.add("50.000K\u2126");
                result = "K\u2126";
                break;
            case 4:
                funList.add("500.00K\u2126");
                result = "K\u2126";
                break;
            case 5:
                funList.add("5.0000M\u2126");
                result = "M\u2126";
                break;
            case 6:
                funList.add("50.000M\u2126");
                result = "M\u2126";
                break;
            default:
                result = "error";
                funList.add("");
                break;
        }
        return result;
    }

    /**
     * 频率档量程位对应的单位
     */
    private String hzRangeAndUnit(int rangeInt) {
        String result = "";
        // All eight values of the three-bit range index are covered, from 50Hz to 500MHz; e.g. 3
        // gives 50KHz with unit KHz.
        switch (rangeInt) {
            case 0:
                result = "Hz";
                funList.add("50Hz");
                break;
            case 1:
                result = "Hz";
                funList.add("500Hz");
                break;
            case 2:
                result = "KHz";
                funList.add("5KHz");
                break;
            case 3:
                result = "KHz";
                funList.add("50KHz");
                break;
            case 4:
                result = "KHz";
                funList.add("500KHz");
                break;
            case 5:
                result = "MHz";
                funList.add("5MHz");
                break;
            case 6:
                result = "MHz";
                funList.add("50MHz");
                break;
            case 7:
                result = "MHz";
                funList.add("500MHz");
                break;
            default:
                result = "error";
                break;
        }
        // Appended after every case, so a frequency frame ends with four funList entries, whereas
        // the ohm and capacitance helpers add an empty entry only in their default case.
        funList.add("");
        return result;
    }

    /**
     * 电容档量程位对应的单位
     */
    private String capRangeAndUnit(int rangeInt) {
        String result = "";
        // Eight scales from 5nF to 50mF cover the whole three-bit range index; e.g. 3 gives 5uF
        // with unit uF.
        switch (rangeInt) {
            case 0:
                funList.add("5nF");
                result = "nF";
                break;
            case 1:
                funList.add("50nF");
                result = "nF";
                break;
            case 2:
                funList.add("500nF");
                result = "nF";
                break;
            case 3:
                funList.add("5uF");
                result = "uF";
                break;
            case 4:
                funList.add("50uF");
                result = "uF";
                break;
            case 5:
                funList.add("500uF");
                result = "uF";
                break;
            case 6:
                funList.add("5mF");
                result = "mF";
                break;
            case 7:
                funList.add("50mF");
                result = "mF";
                break;
            default:
                result = "error";
                funList.add("");
                break;
        }
        return result;
    }

    /**
     * 根据档位状态记录功能项并返回单位
     *
     * @param dialStatus 档位状态
     * @return 单位
     */
    private String parseAC(int dialStatus) {
        String unit = "";
        // Dial status from bits 4 to 6 of byte 8 selects the sub-function. Frequency returns an
        // empty unit because hzRangeAndUnit supplies Hz, KHz or MHz afterwards.
        if (dialStatus == 0) {// ACV
            funList.add("AC");
            funList.add("ACV");
            unit = "V";
        } else if (dialStatus == 1) {// Freq
            funList.add("AC");
            funList.add("Frequency");
            unit = "";
        } else if (dialStatus == 2) {// Duty cycle
            funList.add("AC");
            funList.add("Duty cycle");
            unit = "%";
        } else {// error
            funList.add("AC");
            funList.add("");
            unit = "error";
        }
        return unit;
    }

    /**
     * 根据档位状态记录功能项并返回单位
     *
     * @param dialStatus 档位状态
     * @return 单位
     */
    private String parseDC(int dialStatus) {
        String unit = "";
        // Only dial status 0 is valid here; it also sets strfun to DC.
        if (dialStatus == 0) {// DCV
            funList.add("DC");
            funList.add("DCV");
            strfun = "DC";
            unit = "V";
        } else {// error
            funList.add("DC");
            funList.add("");
            unit = "error";
        }
        return unit;
    }

    /**
     * 根据档位状态记录功能项并返回单位
     *
     * @param dialStatus 档位状态
     * @return 单位
     */
    private String parse400mV(int dialStatus) {
        String unit = "";
        if (dialStatus == 0) {// DCV
            funList.add("400mV");
            funList.add("DCV");
            unit = "mV";
            strfun = "DC";
        } else if (dialStatus == 1) {// ACV
            funList.add("400mV");
            funList.add("ACV");
            unit = "mV";
            strfun = "AC";
        } else {// error
            funList.add("400mV");
            funList.add("");
            unit = "error";
        }
        return unit;
    }

    /**
     * 根据档位状态记录功能项并返回单位
     *
     * @param dialStatus 档位状态
     * @return 单位
     */
    private String parseFreq(int dialStatus) {
        String unit = "";
        // Status 0 records Frequency twice, so parseRangeAndUnit, which reads index 1, routes it
        // to hzRangeAndUnit.
        if (dialStatus == 0) {// Freq
            funList.add("Frequency");
            funList.add("Frequency");
            unit = "";
        } else if (dialStatus == 1) {// Duty cycle
            funList.add("Frequency");
            funList.add("Duty cycle");
            unit = "%";
        } else {// error
            funList.add("Frequency");
            funList.add("");
            unit = "error";
        }
        return unit;
    }

    /**
     * 根据档位状态记录功能项并返回单位
     *
     * @param dialStatus 档位状态
     * @return 单位
     */
    private String parseCAP(int dialStatus) {
        String unit = "";
        // Function and sub-function carry the same label, so index 1 reaches parseRangeAndUnit:
        // Resistor and Beep get an ohm scale, Capacitance a farad scale, and DIODE keeps V.
        if (dialStatus == 0) {// 电阻档
            funList.add("Resistor");
            funList.add("Resistor");
            unit = "";
        } else if (dialStatus == 1) {// 二极管
            funList.add("DIODE");
            funList.add("DIODE");
            unit = "V";
        } else if (dialStatus == 2) {// 通断档
            funList.add("Beep");
            funList.add("Beep");
            unit = "";
        } else if (dialStatus == 3) {// 电容档
            funList.add("Capacitance");
            funList.add("Capacitance");
            unit = "";
        } else {
            funList.add("");
            funList.add("");
            unit = "error";
        }
        return unit;
    }

    /**
     * 根据档位状态记录功能项并返回单位
     *
     * @param dialStatus 档位状态
     * @return 单位
     */
    private String parseTemp(int dialStatus) {
        String unit = "";
        // Neither Temperature nor Fahrenheit is a case in parseRangeAndUnit, so °C and °F pass
        // through unchanged.
        if (dialStatus == 0) {//  °C
            funList.add("Temperature");
            funList.add("Temperature");
            unit = "°C";
        } else if (dialStatus == 1) {//  °F
            funList.add("Temperature");
            funList.add("Fahrenheit");
            unit = "°F";
        } else {// error
            funList.add("Temperature");
            funList.add("");
            unit = "error";
        }
        return unit;
    }

    /**
     * 根据档位状态记录功能项并返回单位
     *
     * @param dialStatus 档位状态
     * @return 单位
     */
    private String parse10A(int dialStatus) {
        String unit = "";
        // Status 2 returns an empty unit so that hzRangeAndUnit supplies it; status 3 keeps %.
        if (dialStatus == 0) {//  DCA
            funList.add("10A");
            funList.add("DCA");
            unit = "A";
            strfun = "DC";
        } else if (dialStatus == 1) {//  ACA
            funList.add("10A");
            funList.add("ACA");
            unit = "A";
            strfun = "AC";
        } else if (dialStatus == 2) {//  Freq
            funList.add("10A");
            funList.add("Frequency");
            unit = "";
        } else if (dialStatus == 3) {//  Duty cycle
            funList.add("10A");
            funList.add("Duty cycle");
            unit = "%";
        } else {// error
            funList.add("10A");
            funList.add("");
            unit = "error";
        }
        return unit;
    }

    /**
     * 根据档位状态记录功能项并返回单位
     *
     * @param dialStatus 档位状态
     * @return 单位
     */
    private String parsemA(int dialStatus) {
        String unit = "";
        // Statuses 0 and 1 set strfun to DC or AC, overriding an AC+DC label until ReleasePacket
        // applies it again.
        if (dialStatus == 0) {//  DCA
            funList.add("mA");
            funList.add("DCA");
            unit = "mA";
            strfun = "DC";
        } else if (dialStatus == 1) {//  ACA
            funList.add("mA");
            funList.add("ACA");
            unit = "mA";
            strfun = "AC";
        } else {// error
            funList.add("mA");
            funList.add("");
            unit = "error";
        }
        return unit;
    }

    /**
     * 根据档位状态记录功能项并返回单位
     *
     * @param dialStatus 档位状态
     * @return 单位
     */
    private String parse4_20mA(int dialStatus) {
        String unit = "";
        if (dialStatus == 0) {//  %
            funList.add("4~20mA");
            funList.add("4~20mA");
            unit = "%";
        } else {// error
            funList.add("4~20mA");
            funList.add("");
            unit = "error";
        }
        return unit;
    }

    /**
     * 根据档位状态记录功能项并返回单位
     *
     * @param dialStatus 档位状态
     * @return 单位
     */
    private String parseuA(int dialStatus) {
        String unit = "";
        if (dialStatus == 0) {//  DCA
            funList.add("uA");
            funList.add("DCA");
            unit = "uA";
            strfun = "DC";
        } else if (dialStatus == 1) {//  ACA
            funList.add("uA");
            funList.add("ACA");
            unit = "uA";
            strfun = "AC";
        } else {// error
            funList.add("uA");
            funList.add("");
            unit = "error";
        }
        return unit;
    }

    private String GetDatatoshow(int rang, double value) {
        boolean fushu = false;
        String datashow = "";
        int tem = 0;
        tem = 1;
        if (value < 0) {
            value = -value;
            fushu = true;
        } else {
            fushu = false;
        }
        switch (rang) {
            case 10:
                tem = (int) value;
                datashow = "" + tem / (1000) + tem % 1000 / (100) + tem % 100 / (10) + tem % 10 + ".";
                tem = (int) (value * 10);
                datashow += tem % (10);
                break;
            case 100:
                tem = (int) value;
                datashow = "" + tem / 100 + tem % 100 / 10 + tem % 10;
                tem = (int) (value * 100);
                datashow += "." + tem % 100 / 10 + tem % 10;
                break;
            case 1000:
                tem = (int) value;
                datashow = "" + tem / 10 + tem % 10;
                tem = (int) (value * 1000);
                datashow += "." + tem % 1000 / 100 + tem % 100 / 10 + tem % 10;
                break;
            case 10000:
                tem = (int) (value * 10000);
                datashow = "" + tem / 10000 + "." + tem % 10000 / 1000 + tem % 1000 / 100 + tem % 100 / 10 + tem % 10;
                break;
        }
        if (fushu) {
            return "-" + datashow;
        } else {
            return datashow;
        }
    }

    private String paserDataContent(byte[] buffer) {
        // Byte 3 of the value holds the sign in bit 0x80, overflow in 0x40 and the decimal count
        // in the low six bits. Example: {0x78, 0x56, 0x01, 0x83} gives digits 015678. A point goes
        // 3 from the right (015.678), the leading zero is dropped and the sign added, giving
        // -15.678.
        byte bv = buffer[3];
        String sign = parseSign(bv);
        String overFlow = parseOverflow(bv);
        int decimal = parseDecimalLength(bv);
        String dataString = paserDataString(buffer);
        String dataShow = "";

        try {
            // ReleasePacket calls this only when bit 0x40 of byte 7 is clear, so overFlow is empty
            // there. A decimal count of 6 or more leaves the six digits without a point.
            if (overFlow != "OL") {
                if (decimal < 6) {
                    dataString = stringBuilder.append(dataString).insert(6 - decimal, ".").toString();
                }
            }
            // Only one leading zero is removed, so digits 000123 with decimal count 0 become
            // 00123. (a trailing point). Any exception leaves the result empty.
            dataShow = sign + (dataString.startsWith("0") ? dataString.substring(1, dataString.length()) : dataString);
        } catch (Exception ex) {
        }
        return dataShow;
    }

    private String paserDataString(byte[] buffer) {
        String dataStr = "";
        // Each byte contributes its low nibble and then its high nibble, both prepended, so the
        // last byte ends up first: {0x78, 0x56, 0x01} gives 015678.
        for (int i = 0; i < 3; i++) {
            byte by = buffer[i];
            dataStr = String.valueOf(by & 0xF) + dataStr;
            dataStr = String.valueOf((by >> 4) & 0xF) + dataStr;
        }
        return dataStr;
    }

    private int parseDecimalLength(byte byt) {
        // The low six bits give the number of digits after the point, counted from the right of
        // the six-digit string.
        return byt & 0x3F;
    }

    private String parseOverflow(byte byt) {
        String hex = "OL";
        if ((byt & 0x40) > 0) {
            return hex;
        }
        return "";
    }

    private String parseSign(byte byt) {
        String negative = "-";
        // The & with 0x80 yields an int, so a set sign bit tests as positive 0x80 even though the
        // byte itself is negative.
        if ((byt & 0x80) > 0) {
            return negative;
        }
        return "";
    }
}
