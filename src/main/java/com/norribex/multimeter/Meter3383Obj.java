/*
 * Decodes one meter frame, read as hex text, into the readings and indicator flags of the meter's
 * upper (main) and lower displays. The constructor resets the flag and text fields through
 * initDataValue and then runs protocolMain. protocolMain checks the frame markers, picks the
 * function from byte 20 and walks bytes 4 to 19, turning each byte into an eight-character bit
 * string with getCnvBinStringFlag. Digit bits go through parseNumber and are concatenated into
 * number text, while other bits set flags, unit text and decimal-point positions. The text is
 * finally parsed to floats and copied into the meterData1 (upper) and meterData2 (lower) fields
 * inherited from MultimeterBaseObj.
 */
package com.norribex.multimeter;

import com.norribex.meter.tools.StringUtil;

/**
 * All decoding happens during construction; apart from the static helpers, the public methods are
 * getters plus setShowwifi and setShowarraw.
 */
public class Meter3383Obj extends MultimeterBaseObj {

    /// <summary>
    /// 解析到的功能
    /// </summary>
    private Meter3383Fun fun;

    /// <summary>
    /// 直流/交流
    /// </summary>
    private String DCAC = "";

    /// <summary>
    /// 自动/手动
    /// </summary>
    private String auto = "";

    /// <summary>
    /// MAX/MIN（上屏MAX/MIN测量）
    /// </summary>
    private String MaxMin = "";

    /// <summary>
    /// MAX/MIN（下屏MAX/MIN测量）
    /// </summary>
    private String PMaxMin = "";
    /// <summary>
    /// 选中电阻子功能
    /// </summary>
    private ModeRBDFun rbdFun;

    /// <summary>
    /// 是否有自动档
    /// </summary>
    private boolean isAutoEnable;

    /// <summary>
    /// ZERO
    /// </summary>
    private boolean isZeroEnable;

    /// <summary>
    /// HOLD
    /// </summary>
    private boolean isHoldEnable;

    /// <summary>
    /// TRMS
    /// </summary>
    private boolean isTrmsEnable;

    /// <summary>
    /// 蓝牙
    /// </summary>
    private boolean isBluetoothEnable;

    /// <summary>
    /// 是否显示电池容量
    /// </summary>
    private boolean isShowBattery;

    /// <summary>
    /// 是否开启功率显示
    /// </summary>
    private boolean isShowPower;

    /// <summary>
    /// 是否开启P
    /// </summary>
    private boolean isPEnable;

    /// <summary>
    /// 是否开启上屏MAX
    /// </summary>
    private boolean upMaxIsEnable;

    /// <summary>
    /// 是否开启上屏MIN
    /// </summary>
    private boolean upMinIsEnable;

    /// <summary>
    /// 是否开启AC
    /// </summary>
    private boolean isACEnable;

    /// <summary>
    /// 是否开启DC
    /// </summary>
    private boolean isDCEnable;

    /// <summary>
    /// 是否开启下屏MAX
    /// </summary>
    private boolean downMaxIsEnable;
    /// <summary>
    /// 是否开启下屏MIN 
    /// </summary>
    private boolean downMinIsEnable;

    /// <summary>
    /// 下屏数值
    /// </summary>
    private float downData;

    /// <summary>
    /// 下屏数值(string 型)
    /// </summary>
    private String downNumberValue;

    /// <summary>
    /// 下屏单位
    /// </summary>
    private String downUnit;

    /// <summary>
    /// 下屏T1andT2
    /// </summary>
    private String downT1andT2;

    /// <summary>
    /// 下屏小数点位置（1-4）
    /// </summary>
    private int downPoint = 0;

    /// <summary>
    /// 上屏数值
    /// </summary>
    private float mainUpData;

    /// <summary>
    /// 上屏数值(string 型)
    /// </summary>
    private String mainNumberValue;

    /// <summary>
    /// 上屏单位
    /// </summary>
    private String mainUpUnit;

    /// <summary>
    /// 上屏T1andT2
    /// </summary>
    private String mainUpT1andT2;

    /// <summary>
    /// 上屏小数位数
    /// </summary>
    private int mainUpPoint;


    /**
     * Set from bit 0 of the display byte at offset 24 on an accepted frame, and false when that
     * bit is clear or the frame is rejected.
     */
    boolean showwifi;

    /**
     * Set from bit 1 of the display byte at offset 24, and false when that bit is clear or the
     * frame is rejected.
     */
    boolean showarraw;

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

    public Meter3383Fun getFun() {
        return fun;
    }

    public String getDCAC() {
        return DCAC;
    }

    public String getAuto() {
        return auto;
    }

    public String getMaxMin() {
        return MaxMin;
    }

    public String getPMaxMin() {
        return PMaxMin;
    }

    public ModeRBDFun getRbdFun() {
        return rbdFun;
    }

    public Boolean getIsAutoEnable() {
        return isAutoEnable;
    }

    public Boolean getIsZeroEnable() {
        return isZeroEnable;
    }

    public Boolean getIsHoldEnable() {
        return isHoldEnable;
    }

    public Boolean getIsTrmsEnable() {
        return isTrmsEnable;
    }

    public Boolean getIsBluetoothEnable() {
        return isBluetoothEnable;
    }

    public Boolean getIsShowBattery() {
        return isShowBattery;
    }

    public Boolean getIsShowPower() {
        return isShowPower;
    }

    public Boolean getIsPEnable() {
        return isPEnable;
    }

    public Boolean getUpMaxIsEnable() {
        return upMaxIsEnable;
    }

    public Boolean getUpMinIsEnable() {
        return upMinIsEnable;
    }

    public Boolean getIsACEnable() {
        return isACEnable;
    }

    public Boolean getIsDCEnable() {
        return isDCEnable;
    }

    public Boolean getDownMaxIsEnable() {
        return downMaxIsEnable;
    }

    public Boolean getDownMinIsEnable() {
        return downMinIsEnable;
    }

    public float getDownData() {
        return downData;
    }

    public String getDownNumberValue() {
        return downNumberValue;
    }

    public String getDownUnit() {
        return downUnit;
    }

    public String getDownT1andT2() {
        return downT1andT2;
    }

    public int getDownPoint() {
        return downPoint;
    }

    public float getMainUpData() {
        return mainUpData;
    }

    public String getMainNumberValue() {
        return mainNumberValue;
    }

    public String getMainUpUnit() {
        return mainUpUnit;
    }

    public String getMainUpT1andT2() {
        return mainUpT1andT2;
    }

    public int getMainUpPoint() {
        return mainUpPoint;
    }

    /**
     * initDataValue must run before protocolMain because the parser builds its text fields with +=
     * and they would otherwise start as null. A frame that fails the length or marker check keeps
     * only those defaults, and the meterData fields are not assigned by this class.
     */
    public Meter3383Obj(byte[] receivedData) {
        super(receivedData, MultimeterType.DT3383);
        initDataValue();
        protocolMain(StringUtil.dec_hex(receivedData));
    }

    /**
     * 解析数据内容
     */
    private void protocolMain(String buf) {
        // Uppercasing lets the marker and key comparisons below match lowercase hex text as well.
        buf = buf.toUpperCase();
        // The hex text must be exactly 46 characters (23 bytes), with D5 as the first byte and 0D
        // as the last; anything else returns before any field is decoded.
        if (buf.length() != 46 || !buf.substring(0, 2).equals("D5") || !buf.substring(44, 46).equals("0D")) return;
        // Byte 20 (characters 40–41) selects the function, and byte 21 is read as a sub-function
        // only for RBD, so rbdFun stays NONE otherwise.
        this.fun = getThisModeMainKey(buf.substring(40, 42));
        if (this.fun == Meter3383Fun.RBD) {
            this.rbdFun = getModeRBDSubKey(buf.substring(42, 44));
        }
        // Bytes 4 to 19 carry the display, 32 hex characters in all; bytes 1 to 3 are not read by
        // this parser.
        String meterStr = buf.substring(8, 40);
        // dot1–dot4 are filled at offset 10 and inserted after the upper digits at offsets 14–20,
        // which relies on the loop visiting offsets in ascending order.
        String dot4 = "", dot3 = "", dot2 = "", dot1 = "";
        String meterStrBin = "";
        // i 为十六进制字符串中的偏移，每次前进一个字节（两个字符）
        for (int i = 0; i < meterStr.length(); i++, i++) {
            String tmpCode = meterStr.substring(i, i + 2);
            meterStrBin = getCnvBinStringFlag(tmpCode);
            // Offsets 0, 2, 4 and 6 each carry one lower-screen digit: bit 3 marks a decimal point
            // placed before that digit, and the digit pattern is bits 4–7 followed by bits 0–2.
            // For example "BF" gives 10111111, so downPoint becomes 4 and "." is appended, then
            // "1111"+"101" = "1111101" decodes to "0". downPoint ends up as the number of these
            // digits after the point, and a later point overrides an earlier one.
            if (i == 0) {
                String tmp = "";
                if (meterStrBin.substring(3, 4).equals("1")) { //小数点位置
                    this.downPoint = 4;
                    this.downNumberValue += ".";
                }
                tmp = meterStrBin.substring(4, 8) + meterStrBin.substring(0, 3);
                this.downNumberValue += parseNumber(tmp);
            } else if (2 == i) {
                String tmp = "";
                if (meterStrBin.substring(3, 4).equals("1")) { //小数点位置
                    this.downPoint = 3;
                    this.downNumberValue += ".";
                }
                tmp = meterStrBin.substring(4, 8) + meterStrBin.substring(0, 3);
                this.downNumberValue += parseNumber(tmp);
            } else if (4 == i) {
                String tmp = "";
                if (meterStrBin.substring(3, 4).equals("1")) { //小数点位置
                    this.downPoint = 2;
                    this.downNumberValue += ".";
                }
                tmp = meterStrBin.substring(4, 8) + meterStrBin.substring(0, 3);
                this.downNumberValue += parseNumber(tmp);
            } else if (6 == i) {
                String tmp = "";
                if (meterStrBin.substring(3, 4).equals("1")) { //小数点位置
                    this.downPoint = 1;
                    this.downNumberValue += ".";
                }
                tmp = meterStrBin.substring(4, 8) + meterStrBin.substring(0, 3);
                this.downNumberValue += parseNumber(tmp);
            } else if (8 == i) {
                // Offset 8 holds the leftmost lower digit in bits 0–6, which is prepended to the
                // four digits already collected; bit 7 then puts the minus sign in front. For
                // example ".0123" with digit "5" and bit 7 set becomes "-5.0123", which works only
                // because offsets 0–6 are visited first.
                String tmp = meterStrBin.substring(0, 7);
                tmp = parseNumber(tmp);
                this.downNumberValue = tmp + this.downNumberValue;
                if (meterStrBin.substring(7, 8).equals("1")) { //负号
                    this.downNumberValue = "-" + this.downNumberValue;
                }
            } else if (10 == i) {
                // Offset 10 holds the lower MAX/MIN flags; MIN is checked last, so PMaxMin reads
                // "MIN" when both bits are set. T2 is appended but T1 is assigned, so both bits
                // together give "T1".
                if (meterStrBin.substring(0, 1).equals("1")) { //是否开启下屏MAX
                    this.downMaxIsEnable = true;
                    this.PMaxMin = "MAX";
                }
                if (meterStrBin.substring(1, 2).equals("1")) { //是否开启下屏MIN
                    this.downMinIsEnable = true;
                    this.PMaxMin = "MIN";
                }
                if (meterStrBin.substring(2, 3).equals("1")) { //是否开启下屏T2
                    this.downT1andT2 += "T2";
                }
                if (meterStrBin.substring(3, 4).equals("1")) { //是否开启下屏T1
                    this.downT1andT2 = "T1";
                }
                // Bits 4–7 choose the upper decimal point, and each later bit overrides
                // mainUpPoint; the value equals the number of upper digits that follow the point,
                // since dot4 sits after the first of five digits.
                if (meterStrBin.substring(4, 5).equals("1")) { //是否开启上屏小数点位置
                    this.mainUpPoint = 1;
                    dot1 = ".";
                }

                if (meterStrBin.substring(5, 6).equals("1")) {
                    this.mainUpPoint = 2;
                    dot2 = ".";
                }
                if (meterStrBin.substring(6, 7).equals("1")) {
                    this.mainUpPoint = 3;
                    dot3 = ".";
                }
                if (meterStrBin.substring(7, 8).equals("1")) {
                    this.mainUpPoint = 4;
                    dot4 = ".";
                }
            } else if (12 == i) {
                // Offset 12: bit 1 assigns "-" with = rather than +=, which acts as a sign prefix
                // because the upper digits are appended only from offset 14 onward.
                if (meterStrBin.substring(0, 1).equals("1")) { //是否开启功率显示
                    this.isShowPower = true;
                }
                if (meterStrBin.substring(1, 2).equals("1")) { //输入负数
                    this.mainNumberValue = "-";
                }
                // The DC and AC flags can both become true, but AC is checked second, so DCAC then
                // reads "AC".
                if (meterStrBin.substring(2, 3).equals("1")) {
                    this.DCAC = "DC";
                    this.isDCEnable = true;
                }
                if (meterStrBin.substring(3, 4).equals("1")) {
                    this.DCAC = "AC";
                    this.isACEnable = true;
                }

                // Bits 6, 5 and 4 build the upper T1/T2 label in that order, with bit 6 assigning
                // and bits 5 and 4 appending, so all three bits give "T1-T2".
                if (meterStrBin.substring(6, 7).equals("1")) {
                    this.mainUpT1andT2 = "T1";
                }
                if (meterStrBin.substring(5, 6).equals("1")) {
                    this.mainUpT1andT2 += "-";
                }
                if (meterStrBin.substring(4, 5).equals("1")) {
                    this.mainUpT1andT2 += "T2";
                }
                if (meterStrBin.substring(7, 8).equals("1")) {
                    this.isAutoEnable = true;
                    this.auto = "AUTO";
                }
            } else if (14 == i) {
                // Offsets 14–22 each hold one upper digit in bits 0–6 and a flag in bit 7, with
                // dot4, dot3, dot2 and dot1 following the digits at 14, 16, 18 and 20. For
                // example, with dot2 set, the digits 1, 2, 3, 4, 5 give "123.45" and mainUpPoint
                // 2.
                String tmp = meterStrBin.substring(0, 7);
                tmp = parseNumber(tmp);
                this.mainNumberValue += tmp;
                this.mainNumberValue += dot4;
                if (meterStrBin.substring(7, 8).equals("1")) { //是否开启ZERO
                    this.isZeroEnable = true;
                }
            } else if (16 == i) {
                String tmp = meterStrBin.substring(0, 7);
                tmp = parseNumber(tmp);
                this.mainNumberValue += tmp;
                this.mainNumberValue += dot3;
                if (meterStrBin.substring(7, 8).equals("1")) { //是否开启P
                    this.isPEnable = true;
                }
            } else if (18 == i) {
                String tmp = meterStrBin.substring(0, 7);
                tmp = parseNumber(tmp);
                this.mainNumberValue += tmp;
                this.mainNumberValue += dot2;
                if (meterStrBin.substring(7, 8).equals("1")) { //是否开启上屏MAX
                    this.upMaxIsEnable = true;
                    this.MaxMin = "MAX";
                }
            } else if (20 == i) {
                String tmp = meterStrBin.substring(0, 7);
                tmp = parseNumber(tmp);
                this.mainNumberValue += tmp;
                this.mainNumberValue += dot1;
                if (meterStrBin.substring(7, 8).equals("1")) { //是否开启HOLD
                    this.isHoldEnable = true;
                }
            } else if (22 == i) {
                // The last upper digit has no point after it. Its bit 7 also sets MaxMin, which
                // replaces the "MAX" from offset 18 when both bits are set.
                String tmp = meterStrBin.substring(0, 7);
                tmp = parseNumber(tmp);
                this.mainNumberValue += tmp;
                if (meterStrBin.substring(7, 8).equals("1")) { //是否开启上屏MIN
                    this.upMinIsEnable = true;
                    this.MaxMin = "MIN";
                }
            } else if (24 == i) {
                // Offset 24 holds the lower unit prefix and Hz: bit 6 assigns "M" and bits 5 and 4
                // append, so bits 6 and 4 give "MHz". Bits 0 and 1 set showwifi and showarraw
                // explicitly to true or false.
                if (meterStrBin.substring(6, 7).equals("1")) {
                    this.downUnit = "M";
                }
                if (meterStrBin.substring(5, 6).equals("1")) {
                    this.downUnit += "K";
                }
                if (meterStrBin.substring(4, 5).equals("1")) {
                    this.downUnit += "Hz";
                }
                if (meterStrBin.substring(2, 3).equals("1")) { //是否开启TRMS
                    this.isTrmsEnable = true;
                }
                if (meterStrBin.substring(1, 2).equals("1")) {
                    this.showarraw = true;
                } else {
                    this.showarraw = false;
                }
                if (meterStrBin.substring(0, 1).equals("1")) {
                    this.showwifi = true;
                } else {
                    this.showwifi = false;
                }
            } else if (26 == i) {
                // Offset 26 appends the upper unit text m, μ, n and F (bits 6 and 4 alone give
                // "μF"). It also sets the lower temperature or percent unit, where ℃ assigns and ℉
                // and % append.
                if (meterStrBin.substring(7, 8).equals("1")) {
                    this.mainUpUnit = "m";
                }
                if (meterStrBin.substring(6, 7).equals("1")) {
                    this.mainUpUnit += "\u03BC";
                }
                if (meterStrBin.substring(5, 6).equals("1")) {
                    this.mainUpUnit += "n";
                }
                if (meterStrBin.substring(4, 5).equals("1")) {
                    this.mainUpUnit += "F";
                }
                if (meterStrBin.substring(2, 3).equals("1")) {
                    this.downUnit = "\u2103"; //℃
                }
                if (meterStrBin.substring(1, 2).equals("1")) {
                    this.downUnit += "\u2109"; //℉
                }
                if (meterStrBin.substring(0, 1).equals("1")) {
                    this.downUnit += "%";
                }
            } else if (28 == i) {
                // Offset 28 is read after offset 26, so any assignment here discards the upper
                // unit text built there. Bits 7 and 6 give "mV", bits 5 and 0 alone give "MΩ", and
                // bit 3 restarts with "M" before bits 2 and 1 append "K" and "Hz".
                if (meterStrBin.substring(7, 8).equals("1")) {
                    this.mainUpUnit = "m";
                }
                if (meterStrBin.substring(6, 7).equals("1")) {
                    this.mainUpUnit += "V";
                }
                if (meterStrBin.substring(5, 6).equals("1")) {
                    this.mainUpUnit = "M";
                }
                if (meterStrBin.substring(4, 5).equals("1")) {
                    this.mainUpUnit += "K";
                }
                if (meterStrBin.substring(0, 1).equals("1")) {
                    this.mainUpUnit += "\u03A9";
                }
                if (meterStrBin.substring(3, 4).equals("1")) {
                    this.mainUpUnit = "M";
                }
                if (meterStrBin.substring(2, 3).equals("1")) {
                    this.mainUpUnit += "K";
                }
                if (meterStrBin.substring(1, 2).equals("1")) {
                    this.mainUpUnit += "Hz";
                }
            } else if (30 == i) {
                // Offset 30: ℉ and "m" assign while ℃, %, μ and A append, in the order shown, so
                // bits 1 and 5 alone give "mA". Bit 3 sets isBluetoothEnable and bit 7 sets
                // isShowBattery.
                if (meterStrBin.substring(6, 7).equals("1")) {
                    this.mainUpUnit = "\u2109";
                }
                if (meterStrBin.substring(2, 3).equals("1")) {
                    this.mainUpUnit += "\u2103";
                }
                if (meterStrBin.substring(4, 5).equals("1")) {
                    this.mainUpUnit += "%";
                }
                if (meterStrBin.substring(1, 2).equals("1")) {
                    this.mainUpUnit = "m";
                }
                if (meterStrBin.substring(0, 1).equals("1")) {
                    this.mainUpUnit += "\u03BC";
                }
                if (meterStrBin.substring(5, 6).equals("1")) {
                    this.mainUpUnit += "A";
                }
                if (meterStrBin.substring(3, 4).equals("1")) { //是否开启bluetooth
                    this.isBluetoothEnable = true;
                }
                if (meterStrBin.substring(7, 8).equals("1")) { //是否显示电池容量
                    this.isShowBattery = true;
                }
            }
        }
        // meterDataSize becomes 2 only when a lower decimal point was found at offsets 0–6;
        // otherwise it stays 1.
        this.meterDataSize = 1;
        if (this.downPoint != 0) {
            this.meterDataSize = 2;
        }
        // Text equal to one of the listed zero/L patterns is not parsed, and its float keeps 0.
        // Other text that Float.parseFloat rejects, such as text holding "L" in another position,
        // throws and is swallowed. Both parses share one try, so a failure on the upper text also
        // leaves downData at 0.
        try {
            if (mainNumberValue != null && !mainNumberValue.equals("")
                    && !mainNumberValue.equals("-0L.")
                    && !mainNumberValue.equals("-.0L")
                    && !mainNumberValue.equals("-0L")
                    && !mainNumberValue.equals("-0.L")
                    && !mainNumberValue.equals("0L")
                    && !mainNumberValue.equals("0L.")
                    && !mainNumberValue.equals("0.L")
                    && !mainNumberValue.equals(".0L")) {
                this.mainUpData = Float.parseFloat(this.mainNumberValue);
            }
            if (downNumberValue != null && !this.downNumberValue.equals("")
                    && !downNumberValue.equals("-0L.")
                    && !downNumberValue.equals("-.0L")
                    && !downNumberValue.equals("-0L")
                    && !downNumberValue.equals("-0.L")
                    && !downNumberValue.equals("0L")
                    && !downNumberValue.equals("0L.")
                    && !downNumberValue.equals("0.L")
                    && !downNumberValue.equals(".0L")) {
                this.downData = Float.parseFloat(this.downNumberValue);
            }
        } catch (Exception ignored) {
        }
        // Publishes the upper reading as meterData1 and the lower reading as meterData2 in the
        // base-class fields, both tagged with the same DCAC text; hold mirrors the HOLD bit from
        // offset 20.
        this.meterData1_fun = this.DCAC.equals("") ? "" : this.DCAC;
        this.meterData1 = this.mainUpData;
        this.meterData1_show = this.mainNumberValue;
        this.meterData1_unit = this.mainUpUnit;
        this.meterData1_decima = this.mainUpPoint;
        this.meterData2_fun = this.DCAC.equals("") ? "" : this.DCAC;
        this.meterData2 = this.downData;
        this.meterData2_show = this.downNumberValue;
        this.meterData2_unit = this.downUnit;
        this.meterData2_decima = this.downPoint;
        this.hold = this.isHoldEnable;
    }

    /**
     * All flags start false except isBluetoothEnable, which starts true. The text fields start as
     * "" so the parser's appends build clean strings. DCAC, auto, MaxMin, PMaxMin and the point
     * counts rely on their declared defaults instead.
     */
    private void initDataValue() {
        this.fun = Meter3383Fun.None;
        this.rbdFun = ModeRBDFun.NONE;
        this.isAutoEnable = false;
        this.isZeroEnable = false;
        this.isHoldEnable = false;
        this.isTrmsEnable = false;
        this.isBluetoothEnable = true;
        this.isShowBattery = false;
        this.isShowPower = false;
        this.isPEnable = false;
        this.upMaxIsEnable = false;
        this.upMinIsEnable = false;
        this.isACEnable = false;
        this.isDCEnable = false;
        this.downMaxIsEnable = false;
        this.downMinIsEnable = false;
        this.mainUpT1andT2 = "";
        this.mainUpUnit = "";
        this.mainNumberValue = "";
        this.downT1andT2 = "";
        this.downNumberValue = "";
        this.downUnit = "";
        this.showwifi=false;
        this.showarraw=false;
    }

    /**
     * 解析电阻子功能
     */
    private ModeRBDFun getModeRBDSubKey(String subKey) {
        // Maps byte 21 to a sub-function, used only when the function is RBD; unknown codes give
        // NONE. The enum's int value matches the code, e.g. "03" gives CAPACITANCE with value 3.
        subKey = subKey.toUpperCase();
        if (subKey.equals("00")) return ModeRBDFun.RESISTANCE;
        if (subKey.equals("01")) return ModeRBDFun.DIODE;
        if (subKey.equals("02")) return ModeRBDFun.BUZZ;
        if (subKey.equals("03")) return ModeRBDFun.CAPACITANCE;
        return ModeRBDFun.NONE;
    }

    /**
     * 解析数据中的功能
     */
    private Meter3383Fun getThisModeMainKey(String key) {
        // Matches the two hex characters of byte 20 against the fixed codes below; uppercasing
        // first lets "bf" match like "BF", and any other code gives None.
        key = key.toUpperCase();
        if (key.equals("BF")) return Meter3383Fun.I1000A;
        if (key.equals("DF")) return Meter3383Fun.I50A;
        if (key.equals("EF")) return Meter3383Fun.TK;
        if (key.equals("F7")) return Meter3383Fun.RBD;
        if (key.equals("FB")) return Meter3383Fun.MV;
        if ((key.equals("FD"))) return Meter3383Fun.VHZ;
        if ((key.equals("FE"))) return Meter3383Fun.FHZ;
        if ((key.equals("7F"))) return Meter3383Fun.μA;
        return Meter3383Fun.None;
    }

    /**
     * Turns two hex characters into an eight-character bit string, high nibble first, so index 0
     * is the byte's most significant bit. For example "A5" gives "1010"+"0101" = "10100101"; the
     * parser's substring(n, n+1) checks read bits by these indices.
     */
    public static String getCnvBinStringFlag(String code) {
        return getBinCodeString(code.substring(0, 1)) + getBinCodeString(code.substring(1, 2));
    }

    /**
     * Any character other than 0–9 or A–F, after uppercasing, yields "", which makes the combined
     * bit string shorter than eight characters.
     */
    private static String getBinCodeString(String code) {
        code = code.toUpperCase();
        String retBin = "";
        if (code.equals("0")) {
            retBin = "0000";
        } else if (code.equals("1")) {
            retBin = "0001";
        } else if (code.equals("2")) {
            retBin = "0010";
        } else if (code.equals("3")) {
            retBin = "0011";
        } else if (code.equals("4")) {
            retBin = "0100";
        } else if (code.equals("5")) {
            retBin = "0101";
        } else if (code.equals("6")) {
            retBin = "0110";
        } else if (code.equals("7")) {
            retBin = "0111";
        } else if (code.equals("8")) {
            retBin = "1000";
        } else if (code.equals("9")) {
            retBin = "1001";
        } else if (code.equals("A")) {
            retBin = "1010";
        } else if (code.equals("B")) {
            retBin = "1011";
        } else if (code.equals("C")) {
            retBin = "1100";
        } else if (code.equals("D")) {
            retBin = "1101";
        } else if (code.equals("E")) {
            retBin = "1110";
        } else if (code.equals("F")) {
            retBin = "1111";
        }
        return retBin;
    }

    /**
     * Matches a seven-character bit pattern exactly against this table and returns a digit or "L".
     * Any other pattern returns "", so that position drops out of the assembled number text.
     */
    public static String parseNumber(String code) {
        if (code.equals("1111101")) return "0";
        if (code.equals("0000101")) return "1";
        if (code.equals("1011110")) return "2";
        if (code.equals("1001111")) return "3";
        if (code.equals("0100111")) return "4";
        if (code.equals("1101011")) return "5";
        if (code.equals("1111011")) return "6";
        if (code.equals("1000101")) return "7";
        if (code.equals("1111111")) return "8";
        if (code.equals("1101111")) return "9";
        if (code.equals("0111000")) return "L";
        return "";
    }

    /**
     * Functions returned by getThisModeMainKey; None covers an unmatched code and a frame rejected
     * by the marker check.
     */
    public enum Meter3383Fun {
        None,
        I50A,
        I1000A,
        TK,
        RBD,
        MV,
        VHZ,
        FHZ,
        μA
    }

    /**
     * Sub-functions read from byte 21 when the function is RBD; value() returns the code number,
     * or -1 for NONE.
     */
    public enum ModeRBDFun {
        NONE(-1),
        RESISTANCE(0),
        DIODE(1),
        BUZZ(2),
        CAPACITANCE(3);

        private final int value;

        ModeRBDFun(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

}
