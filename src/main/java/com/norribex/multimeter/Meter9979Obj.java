/*
 * Decodes one binary packet from a multimeter into display strings and into the reading fields
 * inherited from the base class. The constructor copies the packet into the int array databuf and
 * hands byte 1 to ReleasePacket. ReleasePacket clears every display string through InitialString
 * and then runs exactly one Analyze handler, chosen by that byte. Each handler reads fixed byte
 * offsets: floats come from four bytes taken in reverse order, unit text from four bytes in wire
 * order, and times from BCD bytes. Most handlers end in setMultimeterData, which copies the main
 * reading into the base fields. Oscilloscope and log packets instead write static fields and
 * lists, so their results outlive the object and are shared by all instances.
 */
package com.norribex.multimeter;

import com.norribex.bluetooth.BleUtil;
import com.norribex.imm.ByteUtil;
import com.norribex.meter.tools.log;
import com.norribex.protocol.Enum_OLType;

import java.math.BigDecimal;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Holds the decoded state of a single packet, which is parsed once from the constructor. Callers
 * then read the results through the Get methods and the static fields.
 */
public class Meter9979Obj extends MultimeterBaseObj {


    /**
     * Packet bytes as ints, read only at fixed offsets. Byte 1 selects the handler, and in most
     * handlers byte 2 is the function code and byte 3 the flag bits.
     */
    int[] databuf;
    /**
     * Set to 0, 1 or 2 for measure, min/max and relative packets. Other packet kinds leave it
     * unchanged. CorrectUnitShow reads the value 1 to also convert the max, min and avg units for
     * temperature.
     */
    int numberType = 0;
    public static byte measuretype;
    boolean flag_electricty;
    /**
     * Display strings filled by the handlers. InitialString resets them to "" before each parse,
     * so a handler can compare or append to them without null checks.
     */
    String strfun, strvalue, strunit, strmaxvalue, strmaxunit, strminvalue, strminunit, stravgvalue, stravgunit, stracvalue, stracunit, strdbvalue, strdbunit;
    public static String OscMeterID = "";
    protected boolean showwifi, showarraw;
    String strautosign, strchannel, strpeaksign;
    String strmaxtime, strmintime, stravgtime, strmaxminsign, maximumsign, minimumsign, averagesign;
    String startrectime;
    String strrelsign, strholdsign, strdcunit;
    boolean flag_bai, flag_diodesign, flag_part, flag_line;
    String strrefvalue, strrelvalue, strrefsign, strrefunit, strrelunit, stracdcsign, strhzvalue, strhzunit;
    /**
     * Readings decoded from the packet floats. m_coef and the other m_coef fields are divisors
     * that bring a value into the unit shown, for example 1000 for kilohms.
     */
    double m_mainvalue, m_maxvalue, m_minvalue, m_avgvalue, m_refvalue, m_relvalue, m_dbvalue, m_acvalue, m_dcvalue, m_acdcvalue, m_hzvalue, m_range, m_coef;
    /**
     * Number of decimal places later passed to flotToStringTwo for the matching value.
     */
    int point, pointmax, pointmin, pointavg;
    double m_coefmax, m_coefmin, m_coefavg;
    String avg_sign, max_sign, min_sign, avg_unit, max_unit, min_unit, avg_value, max_value, min_value, min_time;

    public static final byte MEASURE_CURRENT = 0x1;
    public static final byte MEASURE_MAXMIN = 0x2;
    public static final byte MEASURE_REL = 0x3;
    public static final byte MEASURE_PEAK = 0x4;
    public static final byte MEASURE_DCAC = 0x5;
    public static final byte MEASURE_ACDB = 0x6;
    public static final byte MEASURE_HZ = 0x7;
    public static final byte MEASURE_OSC = (byte) 0x8;
    public static final byte MEASURE_LOGMSG = (byte) 0x9;
    public static final byte MEASURE_LOGDATA = (byte) 0xa;

    public static final byte FILE_OSC = (byte) 0xb;
    public static final byte FILE_LOGSIG = (byte) 0xc;
    public static final byte FILE_RT = (byte) 0xd;
    public static final byte FILE_LOG = (byte) 0xe;
    public static byte filetype = 0;

    /**
     * Header values of a log session, filled by AnalyzeLogMsg on this instance only.
     */
    int logsamprate, logrectime, logdatanum, logpacketnum;
    /**
     * Static, so a log header parsed in one instance is seen by the log data packets parsed in
     * later instances. AnalyzeLogData does nothing while it is null.
     */
    public static String logstarttime;
    /**
     * logdatalist and logtimelist are parallel lists: entry k of each is the value and the
     * timestamp of the same record. AnalyzeLogMsg clears both, and AnalyzeLogData appends to both
     * together.
     */
    public static List<String> logdatalist = new LinkedList<String>();
    public static List<String> logtimelist = new LinkedList<String>();

    /**
     * Function names indexed by the function code in byte 2. The table has 26 entries, so valid
     * codes are 0 to 25.
     */
    static final String[] arrayfun = {"", "AC", "DC", "DC", "RES", "CAP", "Temperature", "DC", "DC", "DC",
            "4-20mA", "AC", "AC", "AC", "AC", "Diode", "HZ", "AC", "", "", "", "DC+AC(V)", "DC+AC(mV)", "DC+AC(A)", "DC+AC(mA)", "DC+AC(uA)"};

    /**
     * Unit names aligned index for index with arrayfun; 26 entries as well. Only AnalyzeLogMsg
     * uses this table.
     */
    static final String[] arrayunit = {"", "VAC", "VDC", "mVDC", "RES", "CAP", "°C", "ADC", "mADC", "uADC", "", "mVAC", "AAC", "mAAC", "uAAC",
            "V", "HZ", "VAC", "", "", "", "V", "mV", "A", "mA", "uA"};

    /**
     * Oscilloscope results that AnalyzeOscData overwrites on each framed packet. A packet that
     * fails the frame check leaves them as they were.
     */
    public static String Time = "";
    public static String OscilloscopeStatus = "";
    public static int page = 0;
    public static String Vp_p = "";
    public static String Vpp = "";
    public static String Frequency = "";
    public static String SamplingRate = "";
    public static int TriggerIco = 0;
    public static String SpeedSign = "";
    /**
     * maindata receives 300 samples from bytes 82 to 381. FFTdata and Fret receive 120 points and
     * frequency labels from bytes 392 to 511.
     */
    public static double[] maindata = new double[300];
    public static double[] FFTdata = new double[120];
    public static String[] Fret = new String[120];

    public boolean isShowwifi() {
        return showwifi;
    }

    public void setShowwifi(boolean showwifi) {
        this.showwifi = showwifi;
    }

    public boolean isShowArrow() {
        return showarraw;
    }

    public void setShowArrow(boolean showArrow) {
        this.showarraw = showArrow;
    }

    /**
     * The base class is always given DT9979, and the next line then stores the caller's type.
     * AnalyzeMaxminData, AnalyzeRelData and AnalyzeHZData branch on that stored type.
     */
    public Meter9979Obj(byte[] data, MultimeterType multimeterType) {
        super(data, MultimeterType.DT9979);
        meterType = multimeterType;
        databuf = new int[data.length];
        // Turns the bytes into their hex text and parses that text back into the int array that
        // every handler indexes.
        databuf = ByteUtil.hexStringToBytes(ByteUtil.BytesHexString(data));
        // Parsing happens inside the constructor, so the object is fully populated once
        // construction returns.
        ReleasePacket(data[1]);
    }


    /**
     * Clears the strings first so that values from an earlier parse cannot mix with this one. Type
     * codes not listed, such as 0x87, leave only the cleared strings behind.
     */
    public void ReleasePacket(byte type) {
        InitialString();
        // Only the first three cases set numberType. The peak, AC/DC, dB, frequency, oscilloscope
        // and log handlers run with whatever value it already had.
        switch (type) {
            case (byte) 0x80://Measure
                numberType = 0;
                AnalyzeCurrentData();
                break;
            case (byte) 0x81://Max/Min/Avg/Rec
                numberType = 1;
                AnalyzeMaxminData();
                break;
            case (byte) 0x82://REL
                numberType = 2;
                AnalyzeRelData();
                break;
            case (byte) 0x83://Peak
                AnalyzePeakData();
                break;
            case (byte) 0x84://DCAC
                AnalyzeDCACData();
                break;
            case (byte) 0x85://ACDB
                AnalyzeACDBData();
                break;
            case (byte) 0x86://HZ
                AnalyzeHZData();
                break;
            case (byte) 0x88://OSC
                AnalyzeOscData();
                break;
            case (byte) 0x89://LOGMSG
                AnalyzeLogMsg();
                break;
            case (byte) 0xA0://LOGDATA
                AnalyzeLogData();
                break;
            default:
                break;
        }
    }

    /**
     * Packet layout: byte 2 function code, byte 3 flags, bytes 4 to 7 value, bytes 8 to 11 range,
     * bytes 12 to 15 unit text, byte 16 decimal code.
     */
    void AnalyzeCurrentData() {
        // A code of 26 or more leaves strfun as "" from InitialString, so the equals call below
        // never sees null.
        if (databuf[2] < arrayfun.length)
            strfun = arrayfun[databuf[2]];

        if (strfun.equals("Diode"))
            showarraw = true;
        else
            showarraw = false;
        // Bit 0 of byte 3 is hold and bit 1 is manual range. The same bit layout is used by the
        // min/max, relative, peak and AC/DC handlers.
        if ((databuf[3] & 0x1) != 0){
            strholdsign = "Hold";
        }
        else{
            strholdsign = "";
        }

        if ((databuf[3] & 0x2) != 0){
            strautosign = "Manual";
        }

        else{
            strautosign = "Auto";
        }

        if ((databuf[3] & 0x12) != 0){
            showwifi=true;
        }
        else{
            showwifi=false;
        }

        // Only ever set to true here; InitialString is what resets it to false before each packet.
        if ((databuf[3] & 0x40) != 0){
            flag_electricty = true;
        }

        float[] f = new float[2];
        int i;
        // Both branches put the bytes into the float in the same order: 7, 6, 5, 4 for the value
        // and 11, 10, 9, 8 for the range. For example, bytes 4 to 7 of 00 00 80 3F become 3F 80 00
        // 00, which decodes to 1.0.
        if (strfun != null&&strfun.equals("4-20mA")) {
            int[] i2 = new int[4];
            i2[0] = databuf[7];
            i2[1] = databuf[6];
            i2[2] = databuf[5];
            i2[3] = databuf[4];

            int[] i3 = new int[4];
            i3[0] = databuf[11];
            i3[1] = databuf[10];
            i3[2] = databuf[9];
            i3[3] = databuf[8];

            byte[] b1 = int2byte(i2);
            byte[] b2 = int2byte(i3);

            ByteToString(b1);
            ByteToString(b2);

            f[0] = ByteToFloat(b1);
            f[1] = ByteToFloat(b2);

        } else {

            // Pass 0 reads offsets 4 to 7 and pass 1 reads offsets 8 to 11, each four bytes
            // reversed into a big-endian float.
            for (i = 0; i < 2; i++) {
                byte[] temp = new byte[4];
                temp[0] = (byte) databuf[i * 4 + 7];
                temp[1] = (byte) databuf[i * 4 + 6];
                temp[2] = (byte) databuf[i * 4 + 5];
                temp[3] = (byte) databuf[i * 4 + 4];
                f[i] = ByteToFloat(temp);
            }
        }

        m_mainvalue = f[0];
        m_range = f[1];

        byte[] bb = new byte[4];
        // The unit text is taken in wire order with no reversal, unlike the floats above.
        bb[0] = (byte) databuf[12];
        bb[1] = (byte) databuf[13];
        bb[2] = (byte) databuf[14];
        bb[3] = (byte) databuf[15];

        strunit = ByteToString(bb);
        strunit = strunit.trim();
        // A decimal code of 2 gives 3 decimals. CorrectUnitShow may then force 1 decimal for
        // temperature or drop one decimal for capacitance.
        point = 5 - databuf[16];
        // Reset to 1 before CorrectUnitShow, so a divisor is applied only when the unit text asks
        // for one.
        m_coef = 1.0;
        CorrectUnitShow();
        // The value and the range are divided alike so the comparison below stays in one unit. For
        // example, 4700 with unit ko becomes 4.7 shown in kilohms.
        m_mainvalue /= m_coef;
        m_range /= m_coef;
        // A reading whose magnitude exceeds the range shows "OL", and meterData1 is set to 9999.
        // meterData1_decima is not touched in that branch.
        if (Math.abs(m_mainvalue) > Math.abs(m_range)) {
            strvalue = "OL";
            meterData1_OL = Enum_OLType.High_loW;
            meterData1 = 9999.0F;
        }
        else{
            strvalue = flotToStringTwo(m_mainvalue, point);
            meterData1 = (float)m_mainvalue;
            meterData1_decima = point;
            meterData1_OL = Enum_OLType.None;

        }


        meterData1_fun = strfun;
        meterDataSize = 1;
        // Copies the main strings into the base fields and empties the second reading.
        setMultimeterData();

    }

    /**
     * Packet layout: floats at 4 to 23 (current, max, min, avg, range), decimal code in the top
     * two bits of byte 24, four unit texts at 25 to 40, BCD times at 41 to 49, record start at 50
     * to 55.
     */
    void AnalyzeMaxminData() {
        // Only the DT9979 type gets this label; other types keep the "" set by InitialString.
        if (meterType == MultimeterType.DT9979) {
            strmaxminsign = "Min Max";
        }
        maximumsign = "MAX";
        minimumsign = "MIN";
        averagesign = "AVG";
        if (databuf[2] < arrayfun.length)
            strfun = arrayfun[databuf[2]];
        if ((databuf[3] & 0x1) != 0)
            strholdsign = "Hold";
        else
            strholdsign = "";
        if ((databuf[3] & 0x2) != 0) {
            strautosign = "Manual";
        }
        else
            strautosign = "Auto";

        if ((databuf[3] & 0x40) != 0){
            flag_electricty = true;
        }
        int i;

        float[] f = new float[5];
        for (i = 0; i < 5; i++) {
            byte[] tempbuf = new byte[4];
            tempbuf[0] = (byte) databuf[i * 4 + 7];
            tempbuf[1] = (byte) databuf[i * 4 + 6];
            tempbuf[2] = (byte) databuf[i * 4 + 5];
            tempbuf[3] = (byte) databuf[i * 4 + 4];
            f[i] = ByteToFloat(tempbuf);

        }

        m_mainvalue = f[0];
        m_maxvalue = f[1];
        m_minvalue = f[2];
        m_avgvalue = f[3];
        m_range = f[4];
        // Masking with 0xC0 and shifting by 6 yields a code from 0 to 3. returnPoint maps 0 to 1
        // decimal, 1 to 4, 2 to 3 and 3 to 2.
        point = returnPoint((byte) ((databuf[24] & 0xC0) >> 6));
        // All four divisors restart at 1, so only the units recognised below change a slot's
        // scale.
        m_coef = m_coefmax = m_coefmin = m_coefavg = 1.0;

        String s1[] = new String[4];


        // Units for the current, max, min and avg slots are read in wire order from 25-28, 29-32,
        // 33-36 and 37-40.
        for (i = 0; i < 4; i++) {
            byte[] tempbuf = new byte[4];
            tempbuf[0] = (byte) databuf[i * 4 + 25];
            tempbuf[1] = (byte) databuf[i * 4 + 26];
            tempbuf[2] = (byte) databuf[i * 4 + 27];
            tempbuf[3] = (byte) databuf[i * 4 + 28];
            s1[i] = ByteToString(tempbuf);
            s1[i] = s1[i].trim();
        }

        strunit = s1[0];
        strmaxunit = s1[1];
        strminunit = s1[2];
        stravgunit = s1[3];

        // numberType is 1 for this packet, so a temperature code on the main unit also sets the
        // max, min and avg units and forces 1 decimal.
        CorrectUnitShow();

        // Capacitance divisors for the max, min and avg slots are chosen here because
        // CorrectUnitShow handles capacitance only for the main unit: mF uses 1000000, uF 1000 and
        // pF 0.001.
        if (strmaxunit.equals("mF")) {
            m_coefmax = 1000000;

        }else if (strmaxunit.equals("uF")||strminunit.equals("K\u03a9")){
            m_coefmax = 1000;
        }else if (strmaxunit.equals("pF"))
            m_coefmax = 0.001;

        if (strminunit.equals("mF")) {
            m_coefmin = 1000000;
        }else if (strminunit.equals("uF")||strminunit.equals("K\u03a9")){
            m_coefmin = 1000;
        }else if (strminunit.equals("pF"))
            m_coefmin = 0.001;

        if (stravgunit.equals("mF")) {
            m_coefavg = 1000000;
        }else if (stravgunit.equals("uF")||strminunit.equals("K\u03a9")) {
            m_coefavg = 1000;
        }else if (stravgunit.equals("pF"))
            m_coefavg = 0.001;

        // Each value is divided by its own slot's divisor. The range uses the main divisor, so the
        // over-range checks below compare against the main unit.
        m_mainvalue /= m_coef;
        m_maxvalue /= m_coefmax;
        m_minvalue /= m_coefmin;
        m_avgvalue /= m_coefavg;
        m_range /= m_coef;

        // Each time byte is BCD: the high nibble gives tens and the low nibble gives units. For
        // example, 0x59 is 5*10+9 = 59. Three bytes form each hh:mm:ss string.
        strmaxtime = String.format("%02d:%02d:%02d", databuf[41] / 16 * 10 + databuf[41] % 16,
                databuf[42] / 16 * 10 + databuf[42] % 16, databuf[43] / 16 * 10 + databuf[43] % 16);
        strmintime = String.format("%02d:%02d:%02d", databuf[44] / 16 * 10 + databuf[44] % 16,
                databuf[45] / 16 * 10 + databuf[45] % 16, databuf[46] / 16 * 10 + databuf[46] % 16);
        stravgtime = String.format("%02d:%02d:%02d", databuf[47] / 16 * 10 + databuf[47] % 16,
                databuf[48] / 16 * 10 + databuf[48] % 16, databuf[49] / 16 * 10 + databuf[49] % 16);
        // The first date field is printed from byte 51, the second from byte 52 and the third from
        // byte 50. The time part comes from bytes 53 to 55.
        startrectime = String.format("%02d/%02d/%02d  %02d:%02d:%02d",
                databuf[51] / 16 * 10 + databuf[51] % 16, databuf[52] / 16 * 10 + databuf[52] % 16, databuf[50] / 16 * 10 + databuf[50] % 16,
                databuf[53] / 16 * 10 + databuf[53] % 16, databuf[54] / 16 * 10 + databuf[54] % 16, databuf[55] / 16 * 10 + databuf[55] % 16);

        // Besides exceeding the range, guoLvData flags temperatures at or above its fixed limits
        // as over range.
        if ((Math.abs(m_mainvalue) > Math.abs(m_range)) || guoLvData(m_mainvalue, strunit)) {
            strvalue = "OL";
            meterData1_OL = Enum_OLType.High_loW;
        }
        else{

            // The unit can override the decimal count. The point chosen here is also used for max,
            // min and avg below, but only when the main value is not "OL".
            if (strunit.equals("uA=")) point = 2;
            else if (strunit.equals("mA=")) point = 3;
            else point = chuliPoint(strunit, point);

            strvalue = flotToStringTwo(m_mainvalue, point);
            meterData1 = (float)m_mainvalue;
            meterData1_decima = point;
            meterData1_OL = Enum_OLType.None;
        }


        // Max and min are checked against the main range and the main unit, not their own units.
        if ((Math.abs(m_maxvalue) > Math.abs(m_range)) || guoLvData(m_maxvalue, strunit)) {
            strmaxvalue = "OL";
        }else {
            if(strfun.equals("mVDC")){
                strmaxvalue = flotToStringTwo(m_maxvalue, 2);
            }else{
                strmaxvalue = flotToStringTwo(m_maxvalue, point);
            }
        }


        if ((Math.abs(m_minvalue) > Math.abs(m_range)) || guoLvData(m_minvalue, strunit)){
            strminvalue = "OL";
        }
        else {
            if(strfun.equals("mVDC")){
                strminvalue = flotToStringTwo(m_minvalue, 2);
            }else{
                strminvalue = flotToStringTwo(m_minvalue, point);
            }
        }


        // Avg is computed last because it shows "----" whenever max or min has already been set to
        // "OL".
        if ((Math.abs(m_avgvalue) > Math.abs(m_range)) || guoLvData(m_avgvalue, strunit) || strminvalue.equals("OL") || strmaxvalue.equals("OL")){
            stravgvalue = "----";
        }
        else {
            if(strfun.equals("mVDC")){
                stravgvalue = flotToStringTwo(m_avgvalue, 2);
            }else{
                stravgvalue = flotToStringTwo(m_avgvalue, point);
            }
        }


        meterData1_fun = strfun;
        // Tells the base class that this packet carries four readings: current, max, min and avg.
        meterDataSize = 4;
        setMultimeterData();

    }

    /**
     * Packet layout: floats at 4 to 19 (relative, reference, current, range), unit at 20 to 23,
     * decimal code in the low two bits of byte 24, percent mode in bit 2 of byte 3.
     */
    void AnalyzeRelData() {
        if (databuf[2] < arrayfun.length)
            strfun = arrayfun[databuf[2]];
        if ((databuf[3] & 0x1) != 0)
            strholdsign = "Hold";
        else
            strholdsign = "";
        // The range label is always "Manual" in relative mode; bit 1 of byte 3 is not read here.
        strautosign = "Manual";
        maximumsign = "REF";
        // The "LIVE" label is set only for the DT15190 type.
        if (meterType == MultimeterType.DT15190) {
            averagesign = "LIVE";
        }

        if ((databuf[3] & 0x4) != 0)
            flag_bai = true;
        else
            flag_bai = false;

        if ((databuf[3] & 0x40) != 0)
            flag_electricty = true;


        float[] f = new float[4];
        int i;
        for (i = 0; i < 4; i++) {
            byte[] tempbuf = new byte[4];
            tempbuf[0] = (byte) databuf[i * 4 + 7];
            tempbuf[1] = (byte) databuf[i * 4 + 6];
            tempbuf[2] = (byte) databuf[i * 4 + 5];
            tempbuf[3] = (byte) databuf[i * 4 + 4];
            f[i] = ByteToFloat(tempbuf);
        }

        m_relvalue = f[0];
        m_refvalue = f[1];
        m_mainvalue = f[2];
        m_range = f[3];

        // The low two bits give 0 to 3, so point is between 2 and 5.
        point = 5 - (databuf[24] & 0x3);

        byte[] tempbuf2 = new byte[4];
        tempbuf2[0] = (byte) databuf[20];
        tempbuf2[1] = (byte) databuf[21];
        tempbuf2[2] = (byte) databuf[22];
        tempbuf2[3] = (byte) databuf[23];
        strunit = ByteToString(tempbuf2);
        strunit = strunit.trim();
        m_coef = 1.0;

        CorrectUnitShow();
        // Copied after CorrectUnitShow so the reference and relative units show the converted
        // text, such as the ohm sign in place of o.
        strrefunit = strunit;
        strrelunit = strunit;

        strrefsign = "Reference";
        strrelsign = "REL";


        m_mainvalue /= m_coef;
        m_refvalue /= m_coef;
        m_relvalue /= m_coef;
        m_range /= m_coef;

        if (Math.abs(m_mainvalue) > Math.abs(m_range)) {
            strvalue = "OL";
            meterData1_OL = Enum_OLType.High_loW;
            meterData1 = 9999.0F;
        }
        else {
            strvalue = flotToStringTwo(m_mainvalue, point);
            meterData1 = (float)m_mainvalue;
            meterData1_decima = point;
            meterData1_OL = Enum_OLType.None;
        }

        // A reference outside the range also turns the main string into "OL"; meterData1, which
        // was set above, keeps its number.
        if (Math.abs(m_refvalue) > Math.abs(m_range)) {
            strvalue="OL";
            strmaxvalue = "OL";
        }
        else
            strmaxvalue = flotToStringTwo(m_refvalue, point);

        if (Math.abs(m_relvalue) > Math.abs(m_range))
            stravgvalue = "OL";
        else
            stravgvalue = flotToStringTwo(m_relvalue, point);

        // Stored before percent mode replaces strunit, so the max and avg slots keep the measured
        // unit.
        strmaxunit = strunit;
        stravgunit = strunit;


        // Percent mode shows the current value as a share of the reference magnitude, with 1
        // decimal: 2.5 with reference -5 gives 50.0. A reference within 1e-9 of zero gives 0. The
        // result replaces strvalue even if it was "OL", while meterData1 keeps the raw value.
        if (flag_bai) {
            strunit = "%";
            if (m_refvalue >= -1e-9 && m_refvalue <= 1e-9)
                m_mainvalue = 0;
            else
                m_mainvalue = (m_mainvalue / Math.abs(m_refvalue)) * 100;

            strvalue = flotToStringTwo(m_mainvalue, 1);
        }

        meterData1_fun = strfun;
        meterDataSize = 3;
        setMultimeterData();

    }

    /**
     * Packet layout: floats at 4 to 23 (current, max, min, avg, range), unit at 24 to 27, decimal
     * code in the low bits of byte 28, BCD times at 29 to 43.
     */
    void AnalyzePeakData() {
        strmaxminsign = "PEAK";
        maximumsign = "PMAX";
        averagesign = "PAVG";
        minimumsign = "PMIN";

        // This lookup is not bounds-checked, so the function code must be below 26.
        strfun = arrayfun[databuf[2]];

        if ((databuf[3] & 0x1) != 0)
            strholdsign = "Hold";
        else
            strholdsign = "";
        strautosign = "";
        if ((databuf[3] & 0x40) != 0)
            flag_electricty = true;

        float[] f = new float[5];
        int i;
        for (i = 0; i < 5; i++) {
            byte[] tempbuf = new byte[4];
            tempbuf[0] = (byte) databuf[i * 4 + 7];
            tempbuf[1] = (byte) databuf[i * 4 + 6];
            tempbuf[2] = (byte) databuf[i * 4 + 5];
            tempbuf[3] = (byte) databuf[i * 4 + 4];
            f[i] = ByteToFloat(tempbuf);
        }

        m_mainvalue = f[0];
        m_maxvalue = f[1];
        m_minvalue = f[2];
        m_avgvalue = f[3];
        m_range = f[4];

        // 5 minus a two-bit code gives 2 to 5, and the cap below limits it to 4.
        point = 5 - (databuf[28] & 0x3);
        if (point >= 5)
            point = 4;

        // CorrectUnitShow is not called for peak packets, so the unit text stays raw and the
        // divisions below by 1 leave the values as decoded.
        m_coef = 1.0;

        byte[] tempbuf2 = new byte[4];
        tempbuf2[0] = (byte) databuf[24];
        tempbuf2[1] = (byte) databuf[25];
        tempbuf2[2] = (byte) databuf[26];
        tempbuf2[3] = (byte) databuf[27];
        strunit = ByteToString(tempbuf2);
        strunit = strunit.trim();

        strmaxunit = strunit;
        strminunit = strunit;
        stravgunit = strunit;

        m_range /= m_coef;
        m_mainvalue /= m_coef;
        m_maxvalue /= m_coef;
        m_minvalue /= m_coef;
        m_avgvalue /= m_coef;
        strmaxtime = String.format("%02d:%02d:%02d", databuf[29] / 16 * 10 + databuf[29] % 16,
                databuf[30] / 16 * 10 + databuf[30] % 16, databuf[31] / 16 * 10 + databuf[31] % 16);
        strmintime = String.format("%02d:%02d:%02d", databuf[32] / 16 * 10 + databuf[32] % 16,
                databuf[33] / 16 * 10 + databuf[33] % 16, databuf[34] / 16 * 10 + databuf[34] % 16);
        stravgtime = String.format("%02d:%02d:%02d", databuf[35] / 16 * 10 + databuf[35] % 16,
                databuf[36] / 16 * 10 + databuf[36] % 16, databuf[37] / 16 * 10 + databuf[37] % 16);
        startrectime = String.format("%02d/%02d/%02d  %02d:%02d:%02d",
                databuf[39] / 16 * 10 + databuf[39] % 16, databuf[40] / 16 * 10 + databuf[40] % 16, databuf[38] / 16 * 10 + databuf[38] % 16,
                databuf[41] / 16 * 10 + databuf[41] % 16, databuf[42] / 16 * 10 + databuf[42] % 16, databuf[43] / 16 * 10 + databuf[43] % 16);

        // Only the current and avg values are checked against the range; max and min are always
        // formatted as numbers.
        if (Math.abs(m_mainvalue) > Math.abs(m_range)) {
            strvalue = "OL";
            meterData1 = 9999.0F;
            meterData1_OL = Enum_OLType.High_loW;
        }
        else{
            strvalue = flotToStringTwo(m_mainvalue, point);
            meterData1 = (float)m_mainvalue;
            meterData1_decima = point;
            meterData1_OL = Enum_OLType.None;
        }

        // For units ending in A~, max and min get 3 decimals. The changed point carries on into
        // the avg and crest factor formatting below.
        if (strunit.endsWith("A~")) {
            point = 3;
        }
        strmaxvalue = flotToStringTwo(m_maxvalue, point);;
        if (strunit.endsWith("A~")) {
            point = 3;
        }
        strminvalue = flotToStringTwo(m_minvalue, point);;


        if (Math.abs(m_avgvalue) > Math.abs(m_range))
            stravgvalue = "OL";
        else {
            // Avg uses 2 decimals for units ending in V~ or A~; for other units it keeps the
            // current point.
            if (strunit.endsWith("V~")||strunit.endsWith("A~")) {
                point = 2;
            }
            stravgvalue = flotToStringTwo(m_avgvalue, point);
        }


        meterData1_fun = strfun;
        if ((databuf[3] & 0x4) != 0) {// crest factor, shown only between 1 and 5
            meterDataSize = 2;
            maximumsign = "Crest Factor";
            strmaxunit = "";
            if (m_mainvalue == 0) {
                strmaxvalue = "---";
            }
            else {
                // Example: max 3, min -3 and main 1 give 6 / 2 = 3, which falls inside the shown
                // band and is formatted with the point left by the avg step.
                double cf = (m_maxvalue - m_minvalue) / (m_mainvalue * 2);
                if (cf > 1 && cf < 5)
                    strmaxvalue = flotToStringTwo(cf, point);
                else
                    strmaxvalue = "---";
            }
        } else
            meterDataSize = 4;

        setMultimeterData();


    }

    /**
     * Packet layout: floats at 4 to 15 (DC, AC, AC+DC), unit at 16 to 19, range at 20 to 23,
     * decimal code in byte 24, mode in byte 25. The function code is not bounds-checked.
     */
    void AnalyzeDCACData() {
        strfun = arrayfun[databuf[2]];
        if ((databuf[3] & 0x1) != 0)
            strholdsign = "Hold";
        else
            strholdsign = "";
        if ((databuf[3] & 0x2) != 0)
            strautosign = "Manual";
        else
            strautosign = "Auto";
        if ((databuf[3] & 0x40) != 0)
            flag_electricty = true;

        byte[] tempbuf;
        float[] f = new float[3];
        int i;
        for (i = 0; i < 3; i++) {
            tempbuf = new byte[4];
            tempbuf[0] = (byte) databuf[i * 4 + 7];
            tempbuf[1] = (byte) databuf[i * 4 + 6];
            tempbuf[2] = (byte) databuf[i * 4 + 5];
            tempbuf[3] = (byte) databuf[i * 4 + 4];
            f[i] = ByteToFloat(tempbuf);
        }
        m_dcvalue = f[0];
        m_acvalue = f[1];
        m_acdcvalue = f[2];

        tempbuf = new byte[4];
        tempbuf[0] = (byte) databuf[23];
        tempbuf[1] = (byte) databuf[22];
        tempbuf[2] = (byte) databuf[21];
        tempbuf[3] = (byte) databuf[20];
        m_range = ByteToFloat(tempbuf);

        tempbuf = new byte[4];
        tempbuf[0] = (byte) databuf[16];
        tempbuf[1] = (byte) databuf[17];
        tempbuf[2] = (byte) databuf[18];
        tempbuf[3] = (byte) databuf[19];
        strunit = ByteToString(tempbuf);
        strunit = strunit.trim();
        point = 5 - databuf[24];
        m_coef = 1.0;

        // Mode 3 shows DC and AC separately; any other mode shows the combined AC+DC reading as
        // the main value.
        if (databuf[25] == 3)
            flag_part = true;
        else
            flag_part = false;

        m_dcvalue = m_dcvalue / m_coef;
        m_acvalue = m_acvalue / m_coef;
        m_acdcvalue = m_acdcvalue / m_coef;
        m_range /= m_coef;

        // In separate mode the unit gets AC or DC appended. setMultimeterData strips those
        // suffixes again for meterData1_unit.
        if (flag_part) {

            m_mainvalue = m_dcvalue;
            if (Math.abs(m_acvalue) > Math.abs(m_range))
                stracvalue = "OL";
            else
                stracvalue = flotToStringTwo(m_acvalue, point);
            stracunit = strunit + "AC";
            strunit = strunit + "DC";
        } else {


            m_mainvalue = m_acdcvalue;
            stracvalue = "";

            stracunit = "";
            // Pads the combined-mode unit with spaces. The spaces survive the suffix stripping in
            // setMultimeterData and so reach meterData1_unit.
            if (strunit.length() < 2)
                strunit = "     " + strunit;
            else
                strunit = " " + strunit;
            stracdcsign = "AC+DC";

        }

        if (Math.abs(m_mainvalue) > Math.abs(m_range)) {
            strvalue = "OL";
            meterData1_OL = Enum_OLType.High_loW;
            meterData1 = 9999.0F;
        }
        else{
            strvalue = flotToStringTwo(m_mainvalue, point);
            meterData1 = (float)m_mainvalue;
            meterData1_decima = point;
            meterData1_OL = Enum_OLType.None;
        }

        if (Math.abs(m_acvalue) > Math.abs(m_range))
            strmaxvalue = "OL";
        else
            strmaxvalue = flotToStringTwo(m_acvalue, point);
        // The max slot holds the AC reading with "~" appended, and the avg slot the DC reading
        // with "=". In combined mode stracunit is "", so the max unit is just "~".
        strmaxunit = "" + stracunit + "~";

        stravgunit = "" + strunit + "=";
        if (Math.abs(m_dcvalue) > Math.abs(m_range))
            stravgvalue = "OL";
        else
            stravgvalue = flotToStringTwo(m_dcvalue, point);

        // The reading count depends on byte 25 equal to 2, independently of the separate-mode test
        // on the value 3.
        if (databuf[25] == 2)
            meterDataSize = 1;//Main
        else
            meterDataSize = 2;//Max Avg

        meterData1_fun = strfun;
        setMultimeterData();

    }

    /**
     * Unlike the other handlers, the flags are in byte 2 and there is no function code. Layout:
     * value at 3 to 6, unit at 7 to 10, decimal code at 11, range at 12 to 15, dB value at 16 to
     * 19, dB unit at 20 to 23. The handler fills both readings itself instead of calling
     * setMultimeterData.
     */
    void AnalyzeACDBData() {
        strfun = "AC+DB";
        if ((databuf[2] & 0x1) != 0)
            strholdsign = "Hold";
        else
            strholdsign = "";
        if ((databuf[2] & 0x2) != 0)
            strautosign = "Manual Range";
        else
            strautosign = "Auto Range";
        if ((databuf[2] & 0x40) != 0)
            flag_electricty = true;

        byte[] tempbuf;
        tempbuf = new byte[4];
        tempbuf[0] = (byte) databuf[6];
        tempbuf[1] = (byte) databuf[5];
        tempbuf[2] = (byte) databuf[4];
        tempbuf[3] = (byte) databuf[3];
        m_mainvalue = ByteToFloat(tempbuf);
        tempbuf = new byte[4];
        tempbuf[0] = (byte) databuf[7];
        tempbuf[1] = (byte) databuf[8];
        tempbuf[2] = (byte) databuf[9];
        tempbuf[3] = (byte) databuf[10];
        strunit = ByteToString(tempbuf);
        strunit = strunit.trim();
        m_coef = 1.0;

        point = 5 - databuf[11];
        tempbuf = new byte[4];
        tempbuf[0] = (byte) databuf[15];
        tempbuf[1] = (byte) databuf[14];
        tempbuf[2] = (byte) databuf[13];
        tempbuf[3] = (byte) databuf[12];
        m_range = ByteToFloat(tempbuf);

        tempbuf = new byte[4];
        tempbuf[0] = (byte) databuf[19];
        tempbuf[1] = (byte) databuf[18];
        tempbuf[2] = (byte) databuf[17];
        tempbuf[3] = (byte) databuf[16];
        m_dbvalue = ByteToFloat(tempbuf);

        tempbuf = new byte[4];
        tempbuf[0] = (byte) databuf[20];
        tempbuf[1] = (byte) databuf[21];
        tempbuf[2] = (byte) databuf[22];
        tempbuf[3] = (byte) databuf[23];

        strdbunit = ByteToString(tempbuf);
        strdbunit = strdbunit.trim();

        if (Math.abs(m_mainvalue) > Math.abs(m_range)) {
            strvalue = "OL";
            meterData1_OL = Enum_OLType.High_loW;
            meterData1 = 9999.0F;
        }
        else{
            strvalue = flotToStringTwo(m_mainvalue, point);
            meterData1 = (float)m_mainvalue;
            meterData1_decima = point;
            meterData1_OL = Enum_OLType.None;
        }

        // The dB text is "OL" when the main value is within 1e-9 of zero. meterData2_show below is
        // formatted from m_dbvalue regardless of this test.
        if (m_mainvalue >= -1e-9 && m_mainvalue <= 1e-9)
            strdbvalue = "OL";
        else
            strdbvalue = flotToStringTwo(m_dbvalue, 2);

        // tempbuf still holds the four dB-unit bytes from 20 to 23. Their hex text is compared
        // with a fixed string to switch the unit to dBm.
        String str1 = BleUtil.dec_hex(tempbuf);
        if (str1.equals("B8426D20")) {
            strdbunit = "dBm";
        }


        // Two readings: the AC value and the dB value.
        meterDataSize = 2;

        meterData1_unit = strunit.replace("AC", "").replace("DC", "").replace("=","").replace("~","");
        meterData1_fun = strfun;
        meterData1_show = strvalue;
        if(strholdsign!=null&&strholdsign.equals("Hold")){
            hold = true;
        }else{
            hold =false;
        }
        meterData2_unit = strdbunit;
        meterData2_fun = "";
        meterData2_show=flotToStringTwo(m_dbvalue, 2);
        meterData2=(float)m_dbvalue;
        meterData2_decima = 2;
        meterData2_OL = Enum_OLType.None;
        // The max slot mirrors the second reading, so GetMaxvalue and GetMaxUnit return the dB
        // value and unit.
        strmaxunit = meterData2_unit;
        strmaxvalue = meterData2_show;
    }


    /**
     * The payload is parsed only for the DT9979 type. Other types go straight to the shared tail
     * below with the cleared strings and whatever m_hzvalue already holds.
     */
    void AnalyzeHZData() {
        if (meterType == MultimeterType.DT9979) {
            if ((databuf[2] & 0x1) != 0)
                strholdsign = "Hold";
            else
                strholdsign = "";
            if ((databuf[2] & 0x2) != 0)
                strautosign = "Manual Range";
            else
                strautosign = "Auto Range";

            // Bit 2 of byte 2 chooses the second reading's unit. It also chooses whether that
            // value is scaled by 10 (ms) or by 100 (%) below.
            if ((databuf[2] & 0x4) != 0) {
                strhzunit = "ms";
            } else
                strhzunit = "%";
            String out = "";
            // Bit 2 of byte 3 adds "+" and bit 3 adds "-" to the avg unit; bit 2 is tested first.
            if ((databuf[3] & 0x4) != 0)
                out = "+";
            else if ((databuf[3] & 0x8) != 0)
                out = "-";
            byte[] t;
            int i;
            float[] f = new float[2];
            for (i = 0; i < 2; i++) {
                t = new byte[4];
                t[0] = (byte) databuf[i * 4 + 6];
                t[1] = (byte) databuf[i * 4 + 5];
                t[2] = (byte) databuf[i * 4 + 4];
                t[3] = (byte) databuf[i * 4 + 3];
                f[i] = ByteToFloat(t);
                log.e(i+"-----"+f[i]);
            }
            m_mainvalue = f[0];
            m_hzvalue = f[1];
            strunit = "HZ";
            // Rescales the frequency for display: 12500 becomes 12.5 with KHZ, and 750000 becomes
            // 0.75 with MHZ. The unit change happens before the decimal choice below.
            if (m_mainvalue > 500000) {
                m_mainvalue /= 1000000;
                strunit = "MHZ";
            } else if (m_mainvalue > 500) {
                m_mainvalue /= 1000;
                strunit = "KHZ";
            }
            // Example: a second value of 0.25 in percent mode becomes 25.
            if ((databuf[2] & 0x4) != 0) {
                m_hzvalue = (m_hzvalue* 10);
            } else
                m_hzvalue = (m_hzvalue* 100);
            // Values above 10 get 3 decimals and all others get 4.
            if (m_mainvalue > 10) {
                point = 3;
            }else if (m_mainvalue > 100) {
                point = 2;
            } else
                point = 4;

            strvalue = flotToStringTwo(m_mainvalue, point);
            meterData1 = (float)m_mainvalue;
            meterData1_decima = point;
            meterData1_OL = Enum_OLType.None;
            // A byte 3 value of exactly 32 sets the max unit to ms; otherwise it stays "" from
            // InitialString.
            if (databuf[3] == 32) {
                strmaxunit = "ms";
            }

            if (m_maxvalue == 0) {
                strmaxvalue = "OL";
            }
            if (strmaxunit.equals("uA~") || strmaxunit.equals("A~")||strmaxunit.equals("mA~") || strmaxunit.equals("ms") || strmaxunit.equals("V~")) {
                stravgunit = "%" + out;
                strminunit = "";
                int digits;
                if (strmaxunit.equals("V~")) {
                    digits = 4;
                } else {
                    digits = 2;
                }
                if (strmaxunit.equals("ms")){
                    // In the ms case the max value is half of 1000 divided by the main value. For
                    // example, 50 gives 20 and then 10.
                    if (m_mainvalue != 0 && m_hzvalue != 0) {
                        m_maxvalue = 1000 / m_mainvalue;

                        m_maxvalue = m_maxvalue * 0.5;
                        strmaxvalue = flotToStringTwo(m_maxvalue, point);
                    } else {
                        strmaxvalue = "0L";
                    }
                }else {
                    strmaxvalue = flotToStringTwo(m_maxvalue, digits);
                }
                stravgvalue = flotToStringTwo(m_hzvalue, point);
                strminvalue = "";
                // The function label becomes the frequency unit text, such as KHZ.
                strfun = strunit;
            } else {
                strmaxunit = "";
                stravgunit = "";

                strminunit = "";
                strminvalue = "";//min
                strmaxvalue = "";//max
                stravgvalue = "";//avg
            }

            meterDataSize = 2;
        }

        // Shared by every meter type: builds both readings from strunit and strvalue and from
        // m_hzvalue with strhzunit at 2 decimals.
        meterData1_unit = strunit.replace("AC","").replace("DC","").replace("=","").replace("~","");
        meterData1_fun = strfun;
        meterData1_show = strvalue;
        if(strholdsign!=null&&strholdsign.equals("Hold")){
            hold = true;
        }else{
            hold =false;
        }
        meterData2_unit = strhzunit;
        meterData2_fun = "";
        meterData2_show=flotToStringTwo(m_hzvalue, 2);
        meterData2=(float)m_hzvalue;
        meterData2_decima = 2;
        meterData2_OL = Enum_OLType.None;
        strmaxunit = meterData2_unit;
        if(strmaxunit=="ms"&&meterData2_show.equals("0.00")){
            strmaxvalue = "OL";
        }else{
            strmaxvalue = meterData2_show;
        }
    }

    /**
     * Strips AC, DC, = and ~ from the unit, so mVDC becomes mV and V~ becomes V. The second
     * reading is always emptied here, which is why the dB and frequency handlers fill the base
     * fields themselves.
     */
    void setMultimeterData(){
        meterData1_unit = strunit.replace("AC","").replace("DC","").replace("=","").replace("~","");
        meterData1_fun = strfun;
        meterData1_show = strvalue;
        if(strholdsign!=null&&strholdsign.equals("Hold")){
            hold = true;
        }else{
            hold =false;
        }
        meterData2_unit = "";
        meterData2_fun = "";
        meterData2_show="";
        meterData2=0;
        meterData2_decima = 0;
        meterData2_OL = Enum_OLType.None;
    }


    /**
     * Results go into static fields. A frame without the E0 88 ... E1 E1 framing returns early and
     * leaves the previous frame's values in place.
     */
    void AnalyzeOscData() {
        // Checks the first two bytes and the last two, so the packet needs at least four bytes for
        // the check itself.
        int n = databuf.length;
        if (!(databuf[0] == 0xE0 && databuf[1] == 0x88 && databuf[n - 2] == 0xE1 && databuf[n - 1] == 0xE1)) return;
        // Sampling rate labels indexed by byte 3 (18 entries, codes 0 to 17). The volts per
        // division labels and values are indexed by byte 4 (12 entries, codes 0 to 11).
        String[] Samplingsrate = {"", "500Sps", "1KSa/s", "2KSa/s", "5KSa/s", "10KSa/s", "20KSa/s", "50KSa/s", "100KSa/s", "200KSa/s",
                "500KSa/s", "1MSa/s", "2MSa/s", "5MSa/s", "10MSa/s", "20MSa/s", "50MSa/s", "100MSa/s"};
        String[] Oscilloscopecale = {"", "100 V/div", "50.00 V/div", "20.00 V/div", "10.00 V/div", "5.00 V/div", "2.00 V/div", "1.00 V/div",
                "0.50 V/div", "200.0 mV/div", "100.0 mV/div", "50.00 mV/div"};


        // Status labels indexed by byte 2, codes 0 to 3.
        String[] status = {"", "HOLD", "REC", "FFT"};

        // scale is indexed by byte 4 like the labels above. Mrate and FFTrate are indexed by byte
        // 3 like the rate labels.
        int[] scale = {0, 40, 20, 8, 4, 20, 8, 4, 2, 8, 8, 8};
        int[] Mrate = {0, 50000, 12500, 250000, 500000, 125000, 2500000, 50000, 12500, 250000, 500000, 1250000, 2500000, 500000, 1250000, 250000, 50000, 100000};
        int[] FFTrate = {0, 2, 5, 10, 20, 50, 100, 200, 5, 10, 20, 50, 100, 20, 50, 100, 200, 200};
        double[] Oscilloscopevalue = {0.0, 100.0, 50.00, 20.00, 10.00, 5.00, 2.00, 1.00, 0.50, 200.0, 100.0, 50.00};
        // Date and time come from BCD bytes 43 to 48, and 2000 is added to the first field.
        Time = String.format("%04d-%02d-%02d %02d:%02d:%02d", databuf[43] / 16 * 10 + databuf[43] % 16 + 2000,
                databuf[44] / 16 * 10 + databuf[44] % 16, databuf[45] / 16 * 10 + databuf[45] % 16, databuf[46] / 16 * 10 + databuf[46] % 16,
                databuf[47] / 16 * 10 + databuf[47] % 16, databuf[48] / 16 * 10 + databuf[48] % 16);
        OscilloscopeStatus = status[databuf[2]];
        // page is updated only in REC status (code 2); otherwise the static keeps its last value.
        if (databuf[2] == 2) page = databuf[21];
        double calc;
        if (OscilloscopeStatus.equals("FFT")) {
            // FFT takes a big-endian 16-bit value from bytes 14 and 15. Otherwise the value is an
            // int product divided by 2: scale code 1 (40) with bytes 9 and 10 of 200 and 100 gives
            // 40*100/2 = 2000.
            calc = databuf[14] << 8 | databuf[15];
        } else {
            calc = scale[databuf[4]] * (databuf[9] - databuf[10]) / 2;
        }
        // The cast truncates and the division shifts the decimals. Scale codes up to 4 give one
        // decimal in V (2000 becomes 200.0V), codes up to 8 give two decimals in V, and codes 9 to
        // 11 give whole mV. Other codes leave Vp_p unchanged.
        if (databuf[4] <= 4) {
            Vp_p = (int) (calc / 10 * 10) / 10.0 + "V";
        } else if (databuf[4] <= 8) {
            Vp_p = (int) (calc / 100 * 100) / 100.0 + "V";
        } else if (databuf[4] <= 11) {
            Vp_p = (int) (calc) + "mV";
        }
        Vpp = Oscilloscopecale[databuf[4]];
        // Byte 11 equal to 0 prefixes AC; any other value prefixes DC.
        if (databuf[11] == 0) Vpp = "AC " + Vpp;
        else Vpp = "DC " + Vpp;

        if (OscilloscopeStatus.equals("FFT")) {
            calc = databuf[16] << 8 | databuf[17];
        } else {
            // The rate table entry is divided by the tick count between two big-endian 16-bit
            // markers (bytes 34..35 minus 32..33), in int arithmetic. Equal markers give a
            // value of 0.
            int span = (databuf[34] << 8 | databuf[35]) - (databuf[32] << 8 | databuf[33]);
            calc = span == 0 ? 0 : Mrate[databuf[3]] / span;
        }
        // Rate codes up to 6 give Hz: 2500 becomes 25, shown as 25.0Hz, while a value under 1000
        // is divided by 10 instead of 100.
        if (databuf[3] <= 6) {

            if (calc < 1000) calc = calc / 10;
            else calc = calc / 100;
            Frequency = (int) (calc * 100) / 100.0 + "Hz";

        } else if (databuf[3] <= 12) {
            if (calc < 1000) calc = calc / 100;
            else calc = calc / 1000;
            Frequency = (int) (calc * 1000) / 1000.0 + "KHz";
        } else if (databuf[3] <= 14) {
            // Codes 13 and 14 are divided by 10 and shown with two decimals in KHz; codes above 15
            // fall to the last branch and show MHz.
            Frequency = (int) (calc / 10 * 100) / 100.0 + "KHz";
        } else if (databuf[3] <= 15) {
            if (calc < 1000) calc = calc / 1000;
            else calc = calc / 10000;
            Frequency = (int) (calc * 10000) / 10000.0 + "MHz";
        } else {
            if (calc < 1000) calc = calc / 10;
            else calc = calc / 100;
            Frequency = (int) (calc * 1000) / 1000.0 + "MHz";
        }
        // Byte 3 must be at most 17, the last index of the rate label table.
        SamplingRate = Samplingsrate[databuf[3]];
        // Byte 21 is the same byte that sets page in REC status.
        TriggerIco = databuf[21];
        if (databuf[13] == 0) SpeedSign = "Fast";
        else SpeedSign = "Slow";
        // Each sample is (byte - 135) times the volts-per-division value divided by 25. With scale
        // code 7 (1.00), a byte of 160 gives 25 * 0.04 = 1.0. A packet shorter than 382 bytes
        // throws inside the loop; samples written before the failure stay, and the FFT block is
        // skipped.
        try {
            for (int i = 82; i < 382; i++) {
                calc = (databuf[i] - 135) * (Oscilloscopevalue[databuf[4]] / 25.0);
                maindata[i - 82] = calc;
            }
        } catch (Exception e) {
            e.getMessage();
            return;
        }
        // FFT points use an offset of 58 and the same scaling. The label for point j is
        // FFTrate[code] * j: code 3 (rate 10) at j = 12 gives 120, shown as 1.2KHz, and code 1
        // (rate 2) at j = 5 gives 10Hz.
        if (databuf[2] == 3) {    //FFT
            int j = 0;
            for (int i = 392; i < 512; i++) {

                calc = (databuf[i] - 58) * (Oscilloscopevalue[databuf[4]] / 25.0);
                FFTdata[i - 392] = calc;

                calc = FFTrate[databuf[3]] * j;
                if (databuf[3] <= 2) Fret[j] = (int) (calc) + "Hz";
                else if (databuf[3] <= 7) Fret[j] = (int) (calc / 100 * 100) / 100.0 + "KHz";
                else if (databuf[3] <= 12) Fret[j] = (int) (calc / 10 * 10) / 10.0 + "KHz";
                else Fret[j] = (int) (calc / 1000 * 1000) / 1000.0 + "MHz";
                j++;
            }
        }
    }

    /**
     * Header packet for a log session. It fixes the function, unit and start time that later
     * AnalyzeLogData calls depend on.
     */
    void AnalyzeLogMsg() {
        // Clearing both lists means a new header discards records decoded under the previous
        // session.
        logtimelist.clear();
        logdatalist.clear();
        strfun = arrayfun[databuf[2]];
        strunit = arrayunit[databuf[2]];
        // BCD bytes 3 to 8 give the start time. The pattern matches the yyyy-MM-dd HH:mm:ss parser
        // in AnalyzeLogData; the function and unit lookups above are not bounds-checked.
        logstarttime = String.format("%04d-%02d-%02d %02d:%02d:%02d", databuf[3] / 16 * 10 + databuf[3] % 16 + 2000, databuf[4] / 16 * 10 + databuf[4] % 16,
                databuf[5] / 16 * 10 + databuf[5] % 16, databuf[6] / 16 * 10 + databuf[6] % 16, databuf[7] / 16 * 10 + databuf[7] % 16,
                databuf[8] / 16 * 10 + databuf[8] % 16);//LOGTIME

        int i, j;
        int[] data = new int[3];
        // Builds three little-endian 32-bit ints from bytes 9-12, 13-16 and 17-20. The highest
        // byte of each group is shifted in first, so bytes 9 to 12 of 0A 00 00 00 give 10.
        for (j = 0; j < 3; j++) {
            data[j] = 0;
            for (i = 0; i < 4; i++) {
                data[j] = data[j] << 8;
                data[j] |= databuf[j * 4 + 12 - i];
            }
        }
        logsamprate = data[0];
        logrectime = data[1];
        logdatanum = data[2];
        logpacketnum = 0;

        // The packet count is 16-bit little-endian: byte 22 is the high byte and byte 21 the low
        // byte.
        for (j = 0; j < 2; j++) {
            logpacketnum = logpacketnum << 8;
            logpacketnum |= databuf[22 - j];
        }

    }

    /**
     * Each 8-byte record holds a little-endian float and a little-endian seconds offset from
     * logstarttime. Until a log-message packet has set logstarttime the packet is skipped. Bytes
     * past the last whole record are ignored.
     */
    void AnalyzeLogData() {
        int i, j;
        if (logstarttime == null)
            return;
        // Records start at byte 2 and are 8 bytes each. For example, a 42-byte packet holds (42 -
        // 2) / 8 = 5 records at offsets 2, 10, 18, 26 and 34.
        for (i = 0; i < (databuf.length - 2) / 8; i++) {
            // The value float comes from record bytes +5 down to +2, the same reversed order the
            // other handlers use.
            byte[] bb = new byte[4];
            bb[0] = (byte) databuf[i * 8 + 5];
            bb[1] = (byte) databuf[i * 8 + 4];
            bb[2] = (byte) databuf[i * 8 + 3];
            bb[3] = (byte) databuf[i * 8 + 2];
            String sd = "" + ByteToFloat(bb);

            // The seconds offset is little-endian in record bytes +6 to +9, with byte +9 shifted
            // in first as the highest.
            int data = 0;
            for (j = 0; j < 4; j++) {
                data = data << 8;
                data |= databuf[i * 8 + 9 - j];
            }

            // The parser is rebuilt on every record, and its pattern must match logstarttime, or
            // parse throws and the record is skipped.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            try {
                Date date = simpleDateFormat.parse(logstarttime);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                // Calendar carries any overflow into the larger fields: a start of 10:59:30 plus
                // 45 seconds gives 11:00:15.
                cal.add(Calendar.SECOND, data);
                String temp = simpleDateFormat.format(cal.getTime());

                // Both lists are appended only after a successful parse, so they stay the same
                // length.
                logdatalist.add(sd);
                logtimelist.add(temp);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Numeric fields, showwifi, showarraw, flag_bai and flag_part are not reset here; each handler
     * that uses them assigns them itself.
     */
    public void InitialString() {
        strvalue = strunit = "";
        strfun = "";
        strrelsign = "";
        strchannel = "";
        strautosign = "";
        strpeaksign = "";
        strmaxminsign = "";
        strholdsign = "";
        strmaxvalue = strminvalue = stravgvalue = "";
        minimumsign = averagesign = maximumsign = "";
        strmaxunit = strminunit = stravgunit = "";
        strmaxtime = strmintime = stravgtime = startrectime = "";
        strrefvalue = strrelvalue = "";
        strrefsign = "";
        strrefunit = strrelunit = "";
        stracunit = stracvalue = "";
        stracdcsign = "";
        strdbunit = strdbvalue = "";
        // The handlers only ever set this flag to true, so the reset here is what clears it
        // between packets.
        flag_electricty = false;
    }

    /**
     * Cuts the main string to a display width: 6 characters, or 7 with a minus sign, plus one for
     * a decimal point, minus one for 4-20mA and Temperature. For example, -12.34567 keeps 8
     * characters, giving -12.3456. strvalue itself is replaced by the shortened text.
     */
    public String GetMainValue() {
        int count = 6;
        if (strvalue.contains("-"))
            count = 7;
        if (strvalue.contains("."))
            count++;
        if (strfun != null && (strfun.equals("4-20mA") || strfun.equals("Temperature")))
            count--;
        if (strvalue.length() > count)
            strvalue = strvalue.substring(0, count);

        return strvalue;
    }

    /**
     * Replacements run in this order on every occurrence, so o becomes the ohm sign, s becomes °C
     * and h becomes °F before AC and DC are removed. The cleaned text is stored back into strunit.
     */
    public String GetMainUnit() {
        strunit = strunit.replace("o", "\u03a9").replace("s", "°C").replace("h", "°F").replace("AC", "").replace("DC", "");
        if (strunit.contains("@"))
            strunit = strunit.replace("@", "");
        else if (strunit.contains("E"))
            strunit = strunit.replace("E", "");

        return strunit;
    }

    public String GetFun() {
        return strfun;
    }

    public String GetHold() {
        return strholdsign;
    }

    public String GetRelSign() {
        return strrelsign;
    }

    public String GetAutosign() {
        return strautosign;
    }

    public String GetPeaksign() {
        return strpeaksign;
    }

    /**
     * Returns the min-slot time string built by the min/max and peak handlers.
     */
    public String GetDateTime() {
        return strmintime;
    }

    public boolean GetElectricty() {
        return flag_electricty;
    }

    public String GetMaxminsign() {
        return strmaxminsign;
    }

    public String GetMaxsign() {
        return maximumsign;
    }

    public String GetMinsign() {
        return minimumsign;
    }

    public String GetAvgsign() {
        return averagesign;
    }

    public String GetMaxvalue() {
        return strmaxvalue;
    }

    public String GetMinvalue() {
        return strminvalue;
    }

    public String GetAvgvalue() {
        return stravgvalue;
    }

    public String GetMaxUnit() {
        return strmaxunit;
    }

    public String GetMinUnit() {
        return strminunit;
    }

    public String GetAvgUnit() {
        return stravgunit;
    }


    /**
     * Formats the value with the given number of decimal places, rounding half up.
     */
    protected String flotToStringTwo(Double d, int i) {

        String s = null;
        float d1;
        if (d == null)
            return "";

        // BigDecimal takes the exact binary value of the double, so rounding half up works on that
        // value: 0.125 with 2 places gives 0.13. The rounded result is then narrowed to float
        // before formatting.
        BigDecimal bigDecimal = new BigDecimal(d);
        d1 = bigDecimal.setScale(i, BigDecimal.ROUND_HALF_UP).floatValue();

        s = String.format(Locale.ENGLISH, "%%.%df", i);

        if (s != null) {
            s = String.format(Locale.ENGLISH, s, d1);
        }

        return s;
    }

    /**
     * Each int keeps only its low 8 bits: 0x1FF becomes (byte) 0xFF, which is -1.
     */
    public byte[] int2byte(int[] res) {
        byte[] targets = new byte[res.length];
        for (int i = 0; i < res.length; i++) {
            targets[i] = (byte) res[i];

        }

        return targets;
    }

    /**
     * Needs at least four bytes and reads only the first four. A negative byte widens to a char in
     * the high range, not to a Latin-1 letter. Leading and trailing spaces and control characters
     * are removed.
     */
    protected String ByteToString(byte[] bs) {
        StringBuffer sb = new StringBuffer();
        char[] temp2 = new char[4];
        temp2[0] = (char) bs[0];
        temp2[1] = (char) bs[1];
        temp2[2] = (char) bs[2];
        temp2[3] = (char) bs[3];
        sb.append(temp2);
        return sb.toString().trim();
    }

    /**
     * ByteBuffer is big-endian by default, so bs[0] is the most significant byte: 3F 80 00 00
     * gives 1.0. The array must hold exactly four bytes, since put with more would overflow the
     * buffer.
     */
    float ByteToFloat(byte[] bs) {
        ByteBuffer bb = ByteBuffer.allocateDirect(4);
        bb.put(bs);
        ((Buffer) bb).rewind();
        return bb.getFloat();
    }

    /**
     * Maps raw unit codes to display text and divisors. Temperature forces 1 decimal, kilo and
     * mega units set 1000 or 1000000, and uF and mF both set a divisor and drop one decimal.
     * strmaxunit, strminunit and stravgunit must be non-null, which InitialString ensures.
     */
    private void CorrectUnitShow() {
        if (strunit.equals("s")) {
            strunit = "°C";
            if (numberType == 1) {
                strmaxunit = "°C";
                strminunit = "°C";
                stravgunit = "°C";
            }
            point = 1;
        } else if (strunit.equals("h")) {
            strunit = "°F";
            if (numberType == 1) {
                strmaxunit = "°F";
                strminunit = "°F";
                stravgunit = "°F";
            }
            point = 1;
        } else if (strunit.equals("o")) {
            strunit = "\u2126";
        } else if (strunit.equals("ko")) {
            strunit = "K\u2126";
            m_coef = 1000.0;
        } else if (strunit.equals("Mo")) {
            strunit = "M\u2126";
            m_coef = 1000000.0;
        } else if (strunit.equals("VE")) {
            flag_diodesign = true;
            strunit = "V";
        } else if (strunit.equals("uF")) {
            m_coef = 1000;
            point -= 1;
        } else if (strunit.equals("mF")) {
            m_coef = 1000000;
            point -= 1;
        } else if (strunit.equals("nF")) {
            point -= 1;
        } else if (strunit.equals("o@")) {
            strunit = "\u2126";
        } else if (strunit.equals("kHZ")) {
            m_coef = 1000;
        } else if (strunit.equals("MHZ")) {
            m_coef = 1000000;
        }


        // The max, min and avg slots handle only ohm and frequency units here; their capacitance
        // units are handled by AnalyzeMaxminData after this call.
        if (strmaxunit.equals("o")) {
            strmaxunit = "\u2126";
        } else if (strmaxunit.equals("ko")) {
            strmaxunit = "K\u2126";
            m_coefmax = 1000.0;
        } else if (strmaxunit.equals("Mo")) {
            strmaxunit = "M\u2126";
            m_coefmax = 1000000.0;
        } else if (strmaxunit.equals("kHZ")) {
            m_coefmax = 1000;
        } else if (strmaxunit.equals("MHZ")) {
            m_coefmax = 1000000;
        }

        if (strminunit.equals("o")) {
            strminunit = "\u2126";
        } else if (strminunit.equals("ko")) {
            strminunit = "K\u2126";
            m_coefmin = 1000.0;
        } else if (strminunit.equals("Mo")) {
            strminunit = "M\u2126";
            m_coefmin = 1000000.0;
        } else if (strminunit.equals("kHZ")) {
            m_coefmin = 1000;
        } else if (strminunit.equals("MHZ")) {
            m_coefmin = 1000000;
        }

        if (stravgunit.equals("o")) {
            stravgunit = "\u2126";
        } else if (stravgunit.equals("ko")) {
            stravgunit = "K\u2126";
            m_coefavg = 1000.0;
        } else if (stravgunit.equals("Mo")) {
            stravgunit = "M\u2126";
            m_coefavg = 1000000.0;
        } else if (stravgunit.equals("kHZ")) {
            m_coefavg = 1000;
        } else if (stravgunit.equals("MHZ")) {
            m_coefavg = 1000000.0;
        }
    }

    /**
     * Assigns the field point from the two-bit code and returns it. The caller stores the return
     * value into point.
     */
    private int returnPoint(Byte b) {
        // For example, code 2 gives 3 decimals and code 0 gives 1.
        if (b == 1) {
            point = 4;
        } else if (b == 2) {
            point = 3;
        } else if (b == 3) {
            point = 2;
        } else if (b == 4) {
            point = 1;
        } else if (b == 0) {
            point = 1;
        }
        return point;
    }

    /**
     * Decimal places for a value, chosen by its unit.
     */
    private int chuliPoint(String strunit, int point) {
        // Units not listed keep the point passed in; for example, V~ gives 3 decimals.
        if (strunit.equals("uA~") || strunit.equals("mV=") || strunit.equals("%"))
            point = 2;
        else if (strunit.equals("mA~") || strunit.equals("A~") || strunit.equals("V~"))
            point = 3;
        return point;
    }

    /**
     * Only °F (limit 2462) and °C (limit 1350) have a limit. For any other unit temp stays 0, so
     * the temp > 1 test makes the result false. Example: 1400 in °C returns true.
     */
    private boolean guoLvData(double value,String str){
        float temp = 0;
        if(str.equals("°F")){
            temp = 2462;
        }else if(str.equals("°C")){
            temp = 1350;
        }
        return (value >= temp)&&(temp > 1);
    }
}
