/*
 * Decodes one framed packet from a test instrument into numeric readings and ready-made display
 * and report strings, which callers then read through the getters. The constructor creates the
 * reading holders and passes the bytes to iniFromBytes. iniFromBytes strips the frame, checks a
 * header and a marker, then branches on a mode byte to fill ValData1 to ValData4 and the status
 * flags. A shared tail turns those readings into value, unit, parameter, result, status and
 * function strings for that mode. In RCD mode, per-step readings and settings are kept in static
 * fields of ImitDataAnalyze_SDCard, so one packet's result depends on packets decoded before it.
 */
package com.norribex.imit;

import android.content.Context;
import android.util.Log;

import com.norribex.meter.tools.log;
import com.norribex.supermeterbox.R;

import java.util.Locale;

/**
 * Each instance holds the outcome of the last packet given to iniFromBytes. Calling it again
 * reuses the same reading objects, so any flag, unit or string that the new packet's mode does not
 * rewrite keeps its earlier value.
 */
public class ImitProtocol6650
{
    /**
     * Read in the second pass of iniFromBytes to look up setting names from string resources.
     * Every mode except EARTH uses it.
     */
    protected Context mContext;
    /**
     * Payload as unsigned 0..255 values: the frame without its first three and last three bytes.
     * Indices 0 to 4 hold the setting bytes of the mode, and the measurement block starts at
     * offset.
     */
    int databuf[];
    /**
     * Raw mode byte taken from databuf[offset+2] and compared with the mode codes EARTH to RCD.
     */
    int recMode;
    int[] measuredata;
    /**
     * Set to true when an automatic RCD sequence packet reports step 0. Within this class only
     * setTest can set it back to false.
     */
    public boolean test;
    /**
     * Index in databuf where the measurement block starts, after the five setting bytes. Because
     * it is public and static, a change moves every offset+n index below for all instances. With
     * 5, the highest index read is offset+22, which is 27.
     */
    public static int offset = 5;
    /**
     * Row labels placed before strRCD1 to strRCD6 in the automatic RCD result string. The
     * INSULATION, LOW_OHM, VOLTAGE and LOOP_PFC blocks declare local arrays also named str1 and
     * str2, and those hide these two fields inside their blocks.
     */
    private static String str1 = "x1/2   0°  :";
    private static String str2 = "x1/2   180°:";
    private static String str3 = "x1     0°  :";
    private static String str4 = "x1     180°:";
    private static String str5 = "x5     0°  :";
    private static String str6 = "x5     180°:";
    /**
     * Suffix appended after each of the automatic RCD step readings in strresults.
     */
    private static String unit = "ms";
    /**
     * Status flags decoded from each packet. Which byte and bit sets each one differs by mode, so
     * a flag that the current mode does not decode keeps the value from the previous packet.
     */
    private boolean bRecord;
    private boolean bWarnFlag;
    private boolean bCalFlag;
    private boolean bBeepFlag;
    private boolean bHoldFlag;
    private boolean bLockFlag;
    private boolean bAlarmFlag;
    private boolean bHighFlag;
    private boolean bTestFlag;
    /**
     * Bits 0x04 and 0x02 of status byte offset+18. They choose strtestresult, and in RCD mode they
     * decide whether the automatic sequence counts as idle.
     */
    private boolean bTestRet,bTesting;
    /**
     * Picture index set after decoding: 1 for EARTH, 0 for INSULATION and LOW_OHM, and 2 to 6 from
     * status bits for VOLTAGE, LOOP_PFC and RCD. It keeps its previous value when those bits match
     * no case.
     */
    private int bottompicIndex;
    /**
     * Mode code of the last decoded packet, one of EARTH to RCD. It stays 0 on a new instance
     * until a mode branch runs.
     */
    private int iFunction;
    /**
     * Raw settings from databuf[0] to databuf[3]. Each serves as an index into a label table in
     * the second pass. RCD mode also copies all four into ImitDataAnalyze_SDCard.F1TEMP to F4TEMP.
     */
    private int iSubFunc;
    private int iSubFuncF2;
    private int iSubFuncF3;
    private int iSubFuncF4;
    /**
     * Set by each mode branch and returned by getDataObjMode. It stays null until a packet with a
     * known mode has been decoded.
     */
    ImitDataObjMode dataMode;
    /**
     * Voltages decoded in VOLTAGE, LOOP_PFC and RCD modes. dLpe, dNpe and dLn hold 5000001 when
     * status bit 0x08 of offset+16 is clear.
     */
    private double dLpe, dNpe, dLn, dUl, dUf;

    /**
     * Readings F1 to F4 of the current packet. Each carries a raw value, display text, unit,
     * decimal count and no-data, overload and bound flags.
     */
    private ImitValData ValData1;
    private ImitValData ValData2;
    private ImitValData ValData3;
    private ImitValData ValData4;

    /**
     * Holds the eight per-step RCD readings. It is updated through its setters whenever one of the
     * x fields is replaced.
     */
    private ImitRCDValue RcdValue;

    /**
     * Per-step readings of the RCD automatic sequence. In RCD mode these are often pointed at
     * ValData1 or at the static copies in ImitDataAnalyze_SDCard, so one object can be shared by
     * several of them.
     */
    private ImitValData x12_0, x12_180, x1_0, x1_180, x2_0, x2_180, x5_0,
            x5_180;
    /**
     * Display text and units of the first two readings, with the OL, dash and < or > markers
     * already applied.
     */
    private String strValue1, strValue2, strUnit1, strUnit2;
    /**
     * Name and value text of up to four settings shown for the mode, taken from string resources
     * and from local label tables.
     */
    private String strF1Name, strF1Value, strF2Name, strF2Value, strF3Name,
            strF3Value, strF4Name, strF4Value;
    /**
     * Texts of the six automatic RCD step readings, in the order of the labels str1 to str6.
     */
    private String strRCD1, strRCD2, strRCD3, strRCD4, strRCD5, strRCD6;
    /**
     * Text forms of dNpe, dLpe, dLn, dUl and dUf, plus the mode name built at the end of
     * iniFromBytes. strfunction starts as "" so the suffixes in RCD and VOLTAGE mode always have a
     * base to append to.
     */
    private String strNpe, strLpe, strLn, strUL, strUF, strfunction="";
    /**
     * Report strings: comma-separated results and parameters, the comma-terminated status word
     * list, and the test result label.
     */
    private String strresults, strparameters, strstatus, strtestresult;

    /**
     * Creates an instance without running initDataValue and without a context. The reading holders
     * and mContext stay null until they are set through the setters.
     */
    public ImitProtocol6650()
    {
    }

    /**
     * The context is stored before decoding because the second pass of iniFromBytes reads setting
     * names from resources. initDataValue must run before iniFromBytes so the decoder has reading
     * objects to write into.
     */
    public ImitProtocol6650(Context context, byte[] buffer)
    {
        mContext = context;
        initDataValue();
        iniFromBytes(buffer);
    }

    /**
     * Scales a raw integer down by a power of ten and returns Double's own text form. For example,
     * 1234 with dec 2 becomes 12.34 and the text "12.34". With dec 0 it gives "1234.0", which most
     * callers cut to five characters as "1234.".
     */
    private static String byteFormat(double val, int dec)
    {
        String.format("f{0}", dec);
        val /= Math.pow(10.0, dec);
        return val + "";
    }

    /**
     * Returns "" instead of throwing when the index is outside the array, so an unexpected setting
     * byte yields an empty label. For example, index 4 on a four-entry table returns "", and so
     * does -1.
     */
    private static String itemAt(String[] items, int index)
    {
        return index >= 0 && index < items.length ? items[index] : "";
    }

    /**
     * Returns stored, or current when nothing is stored.
     */
    private static ImitValData storedOr(ImitValData stored, ImitValData current)
    {
        // Used by the automatic RCD sequence so that a step slot that was never stored keeps the
        // reading this instance already holds.
        return stored != null ? stored : current;
    }

    public boolean isTest()
    {
        return test;
    }

    public void setTest(boolean test)
    {
        this.test = test;
    }

    public int getRecMode()
    {
        return recMode;
    }

    public void setRecMode(int recMode)
    {
        this.recMode = recMode;
    }

    public int[] getMeasuredata() {
        return measuredata;
    }

    public void setMeasuredata(int[] measuredata) {
        this.measuredata = measuredata;
    }

    public boolean isbRecord()
    {
        return bRecord;
    }

    public void setbRecord(boolean bRecord)
    {
        this.bRecord = bRecord;
    }

    public boolean isbWarnFlag()
    {
        return bWarnFlag;
    }

    public void setbWarnFlag(boolean bWarnFlag)
    {
        this.bWarnFlag = bWarnFlag;
    }

    public boolean isbCalFlag()
    {
        return bCalFlag;
    }

    public void setbCalFlag(boolean bCalFlag)
    {
        this.bCalFlag = bCalFlag;
    }

    public boolean isbBeepFlag()
    {
        return bBeepFlag;
    }

    public void setbBeepFlag(boolean bBeepFlag)
    {
        this.bBeepFlag = bBeepFlag;
    }

    public boolean isbHoldFlag()
    {
        return bHoldFlag;
    }

    public void setbHoldFlag(boolean bHoldFlag)
    {
        this.bHoldFlag = bHoldFlag;
    }

    public boolean isbLockFlag()
    {
        return bLockFlag;
    }

    public void setbLockFlag(boolean bLockFlag)
    {
        this.bLockFlag = bLockFlag;
    }

    public boolean isbAlarmFlag()
    {
        return bAlarmFlag;
    }

    public void setbAlarmFlag(boolean bAlarmFlag)
    {
        this.bAlarmFlag = bAlarmFlag;
    }

    public boolean isbHighFlag()
    {
        return bHighFlag;
    }

    public void setbHighFlag(boolean bHighFlag)
    {
        this.bHighFlag = bHighFlag;
    }

    public boolean isbTestFlag() {
        return bTestFlag;
    }

    public void setbTestFlag(boolean bTestFlag) {
        this.bTestFlag = bTestFlag;
    }

    public boolean isbTestRet() {
        return bTestRet;
    }

    public void setbTestRet(boolean bTestRet) {
        this.bTestRet = bTestRet;
    }

    public boolean isbTesting() {
        return bTesting;
    }

    public void setbTesting(boolean bTesting) {
        this.bTesting = bTesting;
    }

    public int getiFunction()
    {
        return iFunction;
    }

    public void setiFunction(int iFunction)
    {
        this.iFunction = iFunction;
    }

    public int getiSubFunc()
    {
        return iSubFunc;
    }

    public void setiSubFunc(int iSubFunc)
    {
        this.iSubFunc = iSubFunc;
    }

    public int getiSubFuncF2() {
        return iSubFuncF2;
    }

    public void setiSubFuncF2(int iSubFuncF2) {
        this.iSubFuncF2 = iSubFuncF2;
    }

    public int getiSubFuncF3() {
        return iSubFuncF3;
    }

    public void setiSubFuncF3(int iSubFuncF3) {
        this.iSubFuncF3 = iSubFuncF3;
    }

    public int getiSubFuncF4() {
        return iSubFuncF4;
    }

    public void setiSubFuncF4(int iSubFuncF4) {
        this.iSubFuncF4 = iSubFuncF4;
    }

    public double getdLpe()
    {
        return dLpe;
    }

    public void setdLpe(double dLpe)
    {
        this.dLpe = dLpe;
    }

    public double getdNpe()
    {
        return dNpe;
    }

    public void setdNpe(double dNpe)
    {
        this.dNpe = dNpe;
    }

    public double getdLn()
    {
        return dLn;
    }

    /**
     * Null until a packet whose mode byte matches one of the mode branches has been decoded.
     */
    public void setdLn(double dLn)
    {
        this.dLn = dLn;
    }

    public double getdUf()
    {
        return dUf;
    }

    public void setdUf(double dUf)
    {
        this.dUf = dUf;
    }

    public double getdUl()
    {
        return dUl;
    }

    public void setdUl(double dUl)
    {
        this.dUl = dUl;
    }

    public int getBottompicIndex() {
        return bottompicIndex;
    }

    public void setBottompicIndex(int bottompicIndex) {
        this.bottompicIndex = bottompicIndex;
    }

    public String getStrValue1() {
        return strValue1;
    }

    public void setStrValue1(String strValue1) {
        this.strValue1 = strValue1;
    }

    public String getStrValue2() {
        return strValue2;
    }

    public void setStrValue2(String strValue2) {
        this.strValue2 = strValue2;
    }

    public String getStrUnit1()
    {
        return strUnit1;
    }

    public void setStrUnit1(String strUnit1)
    {
        this.strUnit1 = strUnit1;
    }

    public String getStrUnit2()
    {
        return strUnit2;
    }

    public void setStrUnit2(String strUnit2)
    {
        this.strUnit2 = strUnit2;
    }

    public String getStrF1Name()
    {
        return strF1Name;
    }

    public void setStrF1Name(String strF1Name)
    {
        this.strF1Name = strF1Name;
    }

    public String getStrF1Value()
    {
        return strF1Value;
    }

    public void setStrF1Value(String strF1Value)
    {
        this.strF1Value = strF1Value;
    }

    public String getStrF2Name()
    {
        return strF2Name;
    }

    public void setStrF2Name(String strF2Name)
    {
        this.strF2Name = strF2Name;
    }

    public String getStrF2Value()
    {
        return strF2Value;
    }

    public void setStrF2Value(String strF2Value)
    {
        this.strF2Value = strF2Value;
    }

    public String getStrF3Name()
    {
        return strF3Name;
    }

    public void setStrF3Name(String strF3Name)
    {
        this.strF3Name = strF3Name;
    }

    public String getStrF3Value()
    {
        return strF3Value;
    }

    public void setStrF3Value(String strF3Value)
    {
        this.strF3Value = strF3Value;
    }

    public String getStrF4Name()
    {
        return strF4Name;
    }

    public void setStrF4Name(String strF4Name)
    {
        this.strF4Name = strF4Name;
    }

    public String getStrF4Value()
    {
        return strF4Value;
    }

    public void setStrF4Value(String strF4Value)
    {
        this.strF4Value = strF4Value;
    }

    public String getStrRCD1()
    {
        return strRCD1;
    }

    public void setStrRCD1(String strRCD1)
    {
        this.strRCD1 = strRCD1;
    }

    public String getStrRCD2()
    {
        return strRCD2;
    }

    public void setStrRCD2(String strRCD2)
    {
        this.strRCD2 = strRCD2;
    }

    public String getStrRCD3()
    {
        return strRCD3;
    }

    public void setStrRCD3(String strRCD3)
    {
        this.strRCD3 = strRCD3;
    }

    public String getStrRCD4()
    {
        return strRCD4;
    }

    public void setStrRCD4(String strRCD4)
    {
        this.strRCD4 = strRCD4;
    }

    public String getStrRCD5()
    {
        return strRCD5;
    }

    public void setStrRCD5(String strRCD5)
    {
        this.strRCD5 = strRCD5;
    }

    public String getStrRCD6()
    {
        return strRCD6;
    }

    public void setStrRCD6(String strRCD6)
    {
        this.strRCD6 = strRCD6;
    }

    public String getStrNpe()
    {
        return strNpe;
    }

    public void setStrNpe(String strNpe)
    {
        this.strNpe = strNpe;
    }

    public String getStrLpe()
    {
        return strLpe;
    }

    public void setStrLpe(String strLpe)
    {
        this.strLpe = strLpe;
    }

    public String getStrLn()
    {
        return strLn;
    }

    public void setStrLn(String strLn)
    {
        this.strLn = strLn;
    }

    public String getStrUL()
    {
        return strUL;
    }

    public void setStrUL(String strUL)
    {
        this.strUL = strUL;
    }

    public String getStrUF()
    {
        return strUF;
    }

    public void setStrUF(String strUF)
    {
        this.strUF = strUF;
    }

    public String getStrfunction()
    {
        return strfunction;
    }

    public void setStrfunction(String strfunction)
    {
        this.strfunction = strfunction;
    }

    public String getStrresults()
    {
        return strresults;
    }

    public void setStrresults(String strresults)
    {
        this.strresults = strresults;
    }

    public String getStrparameters()
    {
        return strparameters;
    }

    public void setStrparameters(String strparameters)
    {
        this.strparameters = strparameters;
    }

    public String getStrstatus()
    {
        return strstatus;
    }

    public void setStrstatus(String strstatus)
    {
        this.strstatus = strstatus;
    }

    public String getStrtestresult() {
        return strtestresult;
    }

    public void setStrtestresult(String strtestresult) {
        this.strtestresult = strtestresult;
    }

    public ImitValData getValData1()
    {
        return ValData1;
    }

    public void setValData1(ImitValData valData1)
    {
        ValData1 = valData1;
    }

    public ImitValData getValData2()
    {
        return ValData2;
    }

    public void setValData2(ImitValData valData2)
    {
        ValData2 = valData2;
    }

    public ImitValData getValData3()
    {
        return ValData3;
    }

    public void setValData3(ImitValData valData3)
    {
        ValData3 = valData3;
    }

    public ImitValData getValData4()
    {
        return ValData4;
    }

    public void setValData4(ImitValData valData4)
    {
        ValData4 = valData4;
    }

    public ImitRCDValue getRcdValue()
    {
        return RcdValue;
    }

    public void setRcdValue(ImitRCDValue rcdValue)
    {
        RcdValue = rcdValue;
    }

    public ImitValData getX12_0()
    {
        return x12_0;
    }

    public void setX12_0(ImitValData x12_0)
    {
        this.x12_0 = x12_0;
    }

    public ImitValData getX12_180()
    {
        return x12_180;
    }

    public void setX12_180(ImitValData x12_180)
    {
        this.x12_180 = x12_180;
    }

    public ImitValData getX1_0()
    {
        return x1_0;
    }

    public void setX1_0(ImitValData x1_0)
    {
        this.x1_0 = x1_0;
    }

    public ImitValData getX1_180()
    {
        return x1_180;
    }

    public void setX1_180(ImitValData x1_180)
    {
        this.x1_180 = x1_180;
    }

    public ImitValData getX2_0()
    {
        return x2_0;
    }

    public void setX2_0(ImitValData x2_0)
    {
        this.x2_0 = x2_0;
    }

    public ImitValData getX2_180()
    {
        return x2_180;
    }

    public void setX2_180(ImitValData x2_180)
    {
        this.x2_180 = x2_180;
    }

    public ImitValData getX5_0()
    {
        return x5_0;
    }

    public void setX5_0(ImitValData x5_0)
    {
        this.x5_0 = x5_0;
    }

    public ImitValData getX5_180()
    {
        return x5_180;
    }

    public void setX5_180(ImitValData x5_180)
    {
        this.x5_180 = x5_180;
    }

    /**
     * Gives every reading holder its own new object; the decoding steps write into these through
     * their setters. Later, the x fields may be replaced by references to ValData1 or to stored
     * readings, and then they no longer own a separate object.
     */
    private void initDataValue()
    {
        ValData1 = new ImitValData();
        ValData2 = new ImitValData();
        ValData3 = new ImitValData();
        ValData4 = new ImitValData();

        RcdValue = new ImitRCDValue();
        x12_0 = new ImitValData();
        x12_180 = new ImitValData();
        x1_0 = new ImitValData();
        x1_180 = new ImitValData();
        x2_0 = new ImitValData();
        x2_180 = new ImitValData();
        x5_0 = new ImitValData();
        x5_180 = new ImitValData();
    }

    /**
     * Mode codes matched against databuf[offset+2]. EARTH to RCD run from 49 to 54 in order, and
     * the function-name table at the end depends on that order because it indexes with iFunction
     * minus EARTH.
     */
    private int EARTH = 49;
    private int INSULATION = 50;
    private int LOW_OHM = 51;
    private int VOLTAGE = 52;
    private int LOOP_PFC = 53;
    private int RCD = 54;
    private int RCD_AUTO = 55;

    /**
     * Null input or a frame shorter than six bytes leaves the object unchanged. Otherwise databuf
     * is always replaced. The rest runs only when raw byte 2 is 0x1E and the payload has more than
     * 27 bytes. Within that, the 0x55 0xAA marker guards only the mode branches. The
     * string-building tail still runs without the marker and uses whatever the readings already
     * hold.
     */
    public void iniFromBytes(byte[] buffer)
    {
        if (buffer == null || buffer.length < 6) {
            return;
        }
        // Drops three leading and three trailing frame bytes. For example, a 40-byte frame gives
        // 34 payload bytes, and frame byte 3 becomes databuf[0].
        databuf = new int[buffer.length - 6];
        for (int i = 3; i < buffer.length - 3; i++) {
            // Adding 256 and taking the remainder turns a signed Java byte into 0..255. For
            // example, -1 becomes 255, while 0x55 stays 85.
            databuf[i - 3] = (buffer[i] + 256) % 256;
        }

        // With offset 5, the deepest read is databuf[27], so this length test keeps every offset+n
        // index in range. buffer[2] is checked in the raw frame, ahead of the stripped part.
        if (buffer[2] == 0x1E && databuf.length > offset + 22) {
            // The 0x55 0xAA pair at the start of the measurement block must be present for any
            // mode branch to decode.
            if (databuf[offset + 0] == 0x55 && databuf[offset + 1] == 0XAA) {
                recMode = databuf[offset + 2];

                if (recMode == EARTH) {
                    dataMode = ImitDataObjMode.EARTH;
                    // Each reading is a little-endian 16-bit value: the low byte plus the high
                    // byte times 256. For example, bytes 0xD2 and 0x04 give 210 + 1024 = 1234. The
                    // reading's format byte, here offset+6, holds the sign in bit 7 and the
                    // decimal count in its low four bits.
                    double valueF1 = databuf[offset+4] + databuf[offset+5]*256D;
                    boolean judge = (databuf[offset+6] & 0x80) != 0;
                    if (judge == true) {
                        valueF1 = -valueF1;
                    }
                    int point = databuf[offset + 6] & 0x0F;
                    // The text is scaled by the decimal count and cut to five characters. For
                    // example, raw 65535 with no decimals formats as "65535.0" and is shown as
                    // "65535"; raw 1234 with 2 decimals shows "12.34".
                    String straExampleTest = byteFormat(valueF1, point);
                    if (straExampleTest.toCharArray().length > 5) {
                        straExampleTest = straExampleTest.substring(0, 5);
                    }
                    ValData1.setStrUnitD("Ω");
                    // ValD keeps the signed but unscaled integer, and the decimal count travels
                    // separately in PointPosD. For example, ValD 1234 with PointPosD 2 stands for
                    // the text 12.34.
                    ValData1.setValD(valueF1);
                    ValData1.setStrValD(straExampleTest);
                    ValData1.setPointPosD(point);

                    iFunction = EARTH;

                    // In EARTH mode, calibration and test come from setting bytes 3 and 4 compared
                    // with 0x31. The other modes compare those bytes with 0x01.
                    bCalFlag = databuf[3] == 0x31;
                    bTestFlag = databuf[4] == 0x31;
                    // Status byte offset+16 in this mode: bit 0x80 is warning, 0x40 lock, 0x08
                    // beep and 0x02 hold.
                    bWarnFlag = (databuf[offset+16]&0x80) == 128;
                    bBeepFlag = (databuf[offset+16]&0x08) == 8;
                    bLockFlag = (databuf[offset+16]&0x40) == 64;
                    bHoldFlag = (databuf[offset+16]&0x02) == 2;

                    // The second reading uses bytes offset+7 and offset+8 with format byte
                    // offset+9, in the same layout as the first.
                    double valueF2 = databuf[offset+7] + databuf[offset+8]*256D;
                    boolean negative = ((databuf[offset+9]&0x80) != 0);
                    if (negative == true) {
                        valueF2 = -valueF2;
                    }
                    int pointF2 = databuf[offset + 9] & 0x0F;
                    String strF2 = byteFormat(valueF2, pointF2);
                    if (strF2.toCharArray().length > 5) {
                        strF2 = strF2.substring(0, 5);
                    }

                    ValData2.setStrUnitD("mA");
                    ValData2.setValD(valueF2);
                    ValData2.setStrValD(strF2);
                    ValData2.setPointPosD(pointF2);

                    // Byte offset+17 holds no-data bits in its high nibble and overload bits in
                    // its low nibble: 0x10 and 0x01 for F1, 0x20 and 0x02 for F2, 0x40 and 0x04
                    // for F3, and 0x80 and 0x08 for F4.
                    ValData1.setNoData((databuf[offset+17] & 0x10) != 0);
                    ValData1.setOlData((databuf[offset+17] & 0x01) != 0);
                    ValData2.setNoData((databuf[offset+17] & 0x20) != 0);
                    ValData2.setOlData((databuf[offset+17] & 0x02) != 0);

                    // Byte offset+18: bit 0x01 is the alarm, 0x02 testing and 0x04 the test
                    // result. The status string reuses bit 0x01 as HV.
                    bAlarmFlag = (databuf[offset+18] & 0x01) != 0;
                    bTestRet = (databuf[offset+18] & 0x04) != 0;
                    bTesting = (databuf[offset+18] & 0x02) != 0;

                    // No-data is tested before overload, so a reading flagged both ways gets
                    // 5000001. Overload alone gets 5000002. The marker replaces the raw number
                    // while the text stays as decoded.
                    if (ValData1.isNoData()) {
                        ValData1.setValD(5000001);
                    } else if (ValData1.isOlData()) {
                        ValData1.setValD(5000002);
                    }

                    if (ValData2.isNoData()) {
                        ValData2.setValD(5000001);
                    } else if (ValData2.isOlData()) {
                        ValData2.setValD(5000002);
                    }
                    // ValData3 and ValData4 are not decoded in this mode, so these checks act only
                    // on flags the objects already hold.
                    if (ValData3.isNoData()) {
                        ValData3.setValD(5000001);
                    } else if (ValData3.isOlData()) {
                        ValData3.setValD(5000002);
                    }
                    if (ValData4.isNoData()) {
                        ValData4.setValD(5000001);
                    } else if (ValData4.isOlData()) {
                        ValData4.setValD(5000002);
                    }
                }
                else if (recMode == INSULATION) {
                    dataMode = ImitDataObjMode.INSULATION;
                    double valueF1 = databuf[offset+4] + databuf[offset+5]*256D;
                    boolean judge = (databuf[offset+6] & 0x80) != 0;
                    if (judge == true) {
                        valueF1 = -valueF1;
                    }
                    int point = databuf[offset + 6] & 0x0F;
                    String straInssuTest = byteFormat(valueF1, point);
                    if (straInssuTest.toCharArray().length > 5) {
                        straInssuTest = straInssuTest.substring(0, 5);
                    }
                    // Any of bits 4 to 6 in the format byte selects GΩ instead of MΩ. The digits
                    // are scaled by the same decimal count either way.
                    if ((databuf[offset + 6] & 0x70) != 0) {
                        ValData1.setStrUnitD("GΩ");
                    } else {
                        ValData1.setStrUnitD("MΩ");
                    }
                    ValData1.setValD(valueF1);
                    ValData1.setStrValD(straInssuTest);
                    ValData1.setPointPosD(point);

                    iFunction = INSULATION;

                    // Setting bytes here: 0 indexes the terminal table, 1 is beep, 2 is lock, 3
                    // indexes the reference table and 4 is test. Each flag is true only for
                    // exactly 0x01.
                    iSubFunc = databuf[0];
                    bBeepFlag = databuf[1] == 0x01;
                    bLockFlag = databuf[2] == 0x01;
                    iSubFuncF4 = databuf[3];
                    bTestFlag = databuf[4] == 0x01;
                    bWarnFlag = (databuf[offset+16]&0x80) == 128;
                    // In this mode calibration comes from bit 0x20 of offset+16, and lock comes
                    // from setting byte 2 rather than from the status byte.
                    bCalFlag = (databuf[offset+16]&0x20) == 32;
                    bHoldFlag = (databuf[offset+16]&0x02) == 2;


                    double valueF2 = databuf[offset+7] + databuf[offset+8]*256D;
                    boolean negative = ((databuf[offset+9]&0x80) != 0);
                    if (negative == true) {
                        valueF2 = -valueF2;
                    }
                    int pointF2 = databuf[offset + 9] & 0x0F;
                    String strF2 = byteFormat(valueF2, pointF2);
                    if (strF2.toCharArray().length > 5) {
                        strF2 = strF2.substring(0, 5);
                    }
                    // The second reading is shown in volts, decoded with the same little-endian,
                    // sign and decimal layout.
                    ValData2.setStrUnitD("V");
                    ValData2.setValD(valueF2);
                    ValData2.setStrValD(strF2);
                    ValData2.setPointPosD(pointF2);

                    ValData1.setNoData((databuf[offset+17] & 0x10) != 0);
                    ValData1.setOlData((databuf[offset+17] & 0x01) != 0);
                    ValData2.setNoData((databuf[offset+17] & 0x20) != 0);
                    ValData2.setOlData((databuf[offset+17] & 0x02) != 0);

                    bAlarmFlag = (databuf[offset+18] & 0x01) != 0;
                    bTestRet = (databuf[offset+18] & 0x04) != 0;
                    bTesting = (databuf[offset+18] & 0x02) != 0;

                    if (ValData1.isNoData()) {
                        ValData1.setValD(5000001);
                    } else if (ValData1.isOlData()) {
                        ValData1.setValD(5000002);
                    }

                    if (ValData2.isNoData()) {
                        ValData2.setValD(5000001);
                    } else if (ValData2.isOlData()) {
                        ValData2.setValD(5000002);
                    }
                    if (ValData3.isNoData()) {
                        ValData3.setValD(5000001);
                    } else if (ValData3.isOlData()) {
                        ValData3.setValD(5000002);
                    }
                    if (ValData4.isNoData()) {
                        ValData4.setValD(5000001);
                    } else if (ValData4.isOlData()) {
                        ValData4.setValD(5000002);
                    }
                }
                else if (recMode == LOW_OHM) {
                    dataMode = ImitDataObjMode.LOW_OHM;
                    double valueF1 = databuf[offset+4] + databuf[offset+5]*256D;
                    boolean judge = ((databuf[offset+6]&0x80) != 0);
                    if (judge == true) {
                        valueF1 = -valueF1;
                    }
                    int point = databuf[offset + 6] & 0x0F;
                    String straExampleTest = byteFormat(valueF1, point);
                    if (straExampleTest.toCharArray().length > 5) {
                        straExampleTest = straExampleTest.substring(0, 5);
                    }
                    ValData1.setStrUnitD("Ω");
                    ValData1.setValD(valueF1);
                    ValData1.setStrValD(straExampleTest);
                    ValData1.setPointPosD(point);

                    iFunction = LOW_OHM;
                    // Setting byte 0 indexes the range table of the second pass, byte 1 is beep,
                    // byte 3 the zero-calibration flag shown as CLRZERO, and byte 4 is test.
                    iSubFunc = databuf[0];
                    bBeepFlag = databuf[1] == 0x01;
                    bCalFlag = databuf[3] == 0x01;
                    bTestFlag = databuf[4] == 0x01;
                    bWarnFlag = (databuf[offset+16]&0x80) == 128;
                    bLockFlag = (databuf[offset+16]&0x40) == 64;
                    bHoldFlag = (databuf[offset+16]&0x02) == 2;

                    double valueF2 = databuf[offset+7] + databuf[offset+8]*256D;
                    boolean negative = ((databuf[offset+9]&0x80) != 0);
                    if (negative == true) {
                        valueF2 = -valueF2;
                    }
                    int pointF2 = databuf[offset + 9] & 0x0F;
                    String strF2 = byteFormat(valueF2, pointF2);
                    if (strF2.toCharArray().length > 5) {
                        strF2 = strF2.substring(0, 5);
                    }
                    ValData2.setStrUnitD("mA");
                    ValData2.setValD(valueF2);
                    ValData2.setStrValD(strF2);
                    ValData2.setPointPosD(pointF2);


                    ValData1.setNoData((databuf[offset+17] & 0x10) != 0);
                    ValData1.setOlData((databuf[offset+17] & 0x01) != 0);
                    ValData2.setNoData((databuf[offset+17] & 0x20) != 0);
                    ValData2.setOlData((databuf[offset+17] & 0x02) != 0);

                    bAlarmFlag = (databuf[offset+18] & 0x01) != 0;
                    bTestRet = (databuf[offset+18] & 0x04) != 0;
                    bTesting = (databuf[offset+18] & 0x02) != 0;


                    if (ValData1.isNoData()) {
                        ValData1.setValD(5000001);
                    } else if (ValData1.isOlData()) {
                        ValData1.setValD(5000002);
                    }

                    if (ValData2.isNoData()) {
                        ValData2.setValD(5000001);
                    } else if (ValData2.isOlData()) {
                        ValData2.setValD(5000002);
                    }
                    if (ValData3.isNoData()) {
                        ValData3.setValD(5000001);
                    } else if (ValData3.isOlData()) {
                        ValData3.setValD(5000002);
                    }
                    if (ValData4.isNoData()) {
                        ValData4.setValD(5000001);
                    } else if (ValData4.isOlData()) {
                        ValData4.setValD(5000002);
                    }
                }
                else if (recMode == VOLTAGE) {
                    dataMode = ImitDataObjMode.VOLTAGE;

                    // All four readings carry no-data and overload bits in this mode, and they are
                    // decoded before the values.
                    ValData1.setNoData((databuf[offset+17] & 0x10) != 0);
                    ValData1.setOlData((databuf[offset+17] & 0x01) != 0);
                    ValData2.setNoData((databuf[offset+17] & 0x20) != 0);
                    ValData2.setOlData((databuf[offset+17] & 0x02) != 0);
                    ValData3.setNoData((databuf[offset+17] & 0x40) != 0);
                    ValData3.setOlData((databuf[offset+17] & 0x04) != 0);
                    ValData4.setNoData((databuf[offset+17] & 0x80) != 0);
                    ValData4.setOlData((databuf[offset+17] & 0x08) != 0);

                    bAlarmFlag = (databuf[offset+18] & 0x01) != 0;
                    bAlarmFlag = (databuf[offset+18] & 0x01) != 0;
                    bTestRet = (databuf[offset+18] & 0x04) != 0;
                    bTesting = (databuf[offset+18] & 0x02) != 0;


                    double valueF1 = databuf[offset+4] + databuf[offset+5]*256D;
                    boolean negative = ((databuf[offset+6]&0x80) != 0);
                    if (negative == true) {
                        valueF1 = -valueF1;
                    }
                    int point = databuf[offset + 6] & 0x0F;
                    String pF1 = byteFormat(valueF1, point);
                    if (pF1.toCharArray().length > 5) {
                        pF1 = pF1.substring(0, 5);
                    }
                    // Bits 4 to 6 of the format byte give a unit code: 0 and 1 are volts, 2 is
                    // dashes, and 3 and 4 the texts "1.2.3" and "2.1.3". Code 0 also marks F1 as a
                    // bound, shown with a < prefix in the second pass. Codes 5 to 7 leave the
                    // earlier unit.
                    int unitF1 = databuf[offset + 6] >> 4 & 0x7;
                    ValData1.setbLess((unitF1 == 0));
                    if (unitF1 == 0) {
                        ValData1.setStrUnitD("V");
                    } else if (unitF1 == 1) {
                        ValData1.setStrUnitD("V");
                    } else if (unitF1 == 2) {
                        ValData1.setStrUnitD("---");
                    } else if (unitF1 == 3) {
                        ValData1.setStrUnitD("1.2.3");
                    } else if (unitF1 == 4) {
                        ValData1.setStrUnitD("2.1.3");
                    }
                    ValData1.setValD(valueF1);
                    ValData1.setStrValD(pF1);
                    ValData1.setPointPosD(point);


                    iFunction = VOLTAGE;
                    // Setting byte 0 is the sub function. Value 3 later selects the Phase name and
                    // the result layout that starts with F1.
                    iSubFunc = databuf[0];
                    bBeepFlag = databuf[1] == 0x01;
                    bCalFlag = databuf[3] == 0x01;
                    bTestFlag = databuf[4] == 0x01;


                    bWarnFlag = (databuf[offset+16]&0x80) == 128;
                    bLockFlag = (databuf[offset+16]&0x40) == 64;
                    bHoldFlag = (databuf[offset+16]&0x02) == 2;

                    double valueF2 = databuf[offset+7] + databuf[offset+8]*256D;
                    negative = ((databuf[offset+9]&0x80) != 0);
                    if (negative == true) {
                        valueF2 = -valueF2;
                    }
                    int pointF2 = databuf[offset + 9] & 0x0F;
                    String pF2 = byteFormat(valueF2, pointF2);
                    if (pF2.toCharArray().length > 5) {
                        pF2 = pF2.substring(0, 5);
                    }
                    // F2 unit code from bits 4 to 6: 0 is HZ, 1 is KHZ, 2 marks no data and keeps
                    // HZ, and 3 is a blank. Other codes leave the earlier unit.
                    byte unitF2 = (byte) (databuf[offset + 9] >> 4 & 0x07);
                    if (unitF2 == 0) {
                        ValData2.setStrUnitD("HZ");
                    } else if (unitF2 == 1) {
                        ValData2.setStrUnitD("KHZ");
                    } else if (unitF2 == 2) {
                        ValData2.setNoData(true);
                        ValData2.setStrUnitD("HZ");
                    } else if (unitF2 == 3) {
                        ValData2.setStrUnitD(" ");
                    }
                    ValData2.setValD(valueF2);
                    ValData2.setStrValD(pF2);
                    ValData2.setPointPosD(pointF2);


                    // F3 uses bytes offset+10 to offset+12 and has a blank unit. Its raw value
                    // also becomes dLpe below.
                    double valueF3 = databuf[offset+10] + databuf[offset+11]*256D;
                    boolean Judge3F3 = ((databuf[offset+12]&0x80) != 0);
                    if (Judge3F3 == true) {
                        valueF3 = -valueF3;
                    }
                    int pointF3 = databuf[offset + 12] & 0x0F;
                    String pF3 = byteFormat(valueF3, pointF3);

                    if (pF3.toCharArray().length > 5) {
                        pF3 = pF3.substring(0, 5);
                    }
                    ValData3.setStrUnitD(" ");
                    ValData3.setValD(valueF3);
                    ValData3.setStrValD(pF3);
                    ValData3.setPointPosD(pointF3);

                    // Two more unsigned 16-bit values follow the flag bytes, at offset+19/20 and
                    // offset+21/22. They are taken without sign or decimals.
                    double npeValue = databuf[offset+19]+(databuf[offset+20])*256D;
                    double lnValue = databuf[offset+21]+(databuf[offset+22])*256D;
                    // Both arms of the 0x01 test assign the same values, so only bit 0x08 decides.
                    // When it is set, dLpe takes F3's raw value and dNpe and dLn the two extra
                    // values. When it is clear, all three become 5000001.
                    if ((databuf[offset+16] & 0x01) != 0) {
                        if ((databuf[offset+16] & 0x08) != 0) {
                            dLpe = ValData3.getValD();
                            dNpe = npeValue;
                            dLn = lnValue;
                        } else {
                            dLpe = 5000001;
                            dNpe = 5000001;
                            dLn = 5000001;
                        }
                    } else {
                        if ((databuf[offset+16] & 0x08) != 0) {
                            dLpe = ValData3.getValD();
                            dNpe = npeValue;
                            dLn = lnValue;
                        } else {
                            dLpe = 5000001;
                            dNpe = 5000001;
                            dLn = 5000001;
                        }
                    }
                    // F4 uses bytes offset+13 to offset+15 and has a blank unit.
                    double valueF4 = databuf[offset+13] + databuf[offset+14]*256D;
                    boolean Judge4F4 = ((databuf[offset+15]&0x80) != 0);
                    if (Judge4F4 == true) {
                        valueF4 = -valueF4;
                    }
                    int pointF4 = databuf[offset + 15] & 0x0F;
                    String pF4 = byteFormat(valueF4, pointF4);

                    if (pF4.toCharArray().length > 5) {
                        pF4 = pF4.substring(0, 5);
                    }
                    ValData4.setStrUnitD(" ");
                    ValData4.setValD(valueF4);
                    ValData4.setStrValD(pF4);
                    ValData4.setPointPosD(pointF4);

                    if (ValData1.isNoData()) {
                        ValData1.setValD(5000001);
                    } else if (ValData1.isOlData()) {
                        ValData1.setValD(5000002);
                    }

                    if (ValData2.isNoData()) {
                        ValData2.setValD(5000001);
                    } else if (ValData2.isOlData()) {
                        ValData2.setValD(5000002);
                    }
                    if (ValData3.isNoData()) {
                        ValData3.setValD(5000001);
                    } else if (ValData3.isOlData()) {
                        ValData3.setValD(5000002);
                    }
                    if (ValData4.isNoData()) {
                        ValData4.setValD(5000001);
                    } else if (ValData4.isOlData()) {
                        ValData4.setValD(5000002);
                    }


                }
                else if (recMode == LOOP_PFC) {
                    dataMode = ImitDataObjMode.LOOP_PFC;
                    // Here bit 0x80 of offset+16 sets both warning and beep, 0x40 lock and 0x02
                    // hold. bCalFlag is assigned again from setting byte 3 further down, and that
                    // later value is the one kept.
                    bWarnFlag = (databuf[offset+16]&0x80) == 128;

                    bCalFlag = (databuf[offset+16]&0x20) == 32;
                    bBeepFlag = (databuf[offset+16]&0x80) == 128;
                    bLockFlag = (databuf[offset+16]&0x40) == 64;
                    bHoldFlag = (databuf[offset+16]&0x02) == 2;

                    ValData1.setNoData((databuf[offset+17] & 0x10) != 0);
                    ValData1.setOlData((databuf[offset+17] & 0x01) != 0);
                    ValData2.setNoData((databuf[offset+17] & 0x20) != 0);
                    ValData2.setOlData((databuf[offset+17] & 0x02) != 0);
                    ValData3.setNoData((databuf[offset+17] & 0x40) != 0);
                    ValData3.setOlData((databuf[offset+17] & 0x04) != 0);
                    ValData4.setNoData((databuf[offset+17] & 0x80) != 0);
                    ValData4.setOlData((databuf[offset+17] & 0x08) != 0);

                    bAlarmFlag = (databuf[offset+18] & 0x01) != 0;
                    bAlarmFlag = (databuf[offset+18] & 0x01) != 0;
                    bTestRet = (databuf[offset+18] & 0x04) != 0;
                    bTesting = (databuf[offset+18] & 0x02) != 0;

                    // Unlike the earlier modes, bit 7 of the format byte does not negate F1 here.
                    // It marks F1 as a bound, shown later with a > prefix.
                    double valueF1 = databuf[offset+4] + databuf[offset+5]*256D;
                    ValData1.setbLess((databuf[offset+6]&0x80) != 0);
                    // F1 unit code: 0 is Ω, 1 is mΩ, and 2 is Ω with no data. Codes 3 to 7 leave
                    // the unit from an earlier packet.
                    int unitF1 = databuf[offset + 6] >> 4 & 0x7;
                    if (unitF1 == 0) {
                        ValData1.setStrUnitD("Ω");
                    } else if (unitF1 == 1) {
                        ValData1.setStrUnitD("mΩ");
                    } else if (unitF1 == 2) {
                        ValData1.setStrUnitD("Ω");
                        ValData1.setNoData(true);
                    }
                    int point = databuf[offset + 6] & 0x0F;
                    String pointStr = byteFormat(valueF1, point);
                    if (pointStr.toCharArray().length > 5) {
                        pointStr = pointStr.substring(0, 5);
                    }
                    ValData1.setValD(valueF1);
                    ValData1.setStrValD(pointStr);
                    ValData1.setPointPosD(point);

                    iFunction = LOOP_PFC;
                    // Setting byte 0 chooses L-PE or L-N and PFC or PSC in the report. Byte 1
                    // indexes the current table.
                    iSubFunc = databuf[0];
                    iSubFuncF2 = databuf[1];
                    bCalFlag = databuf[3] == 0x01;
                    bTestFlag = databuf[4] == 0x01;

                    double valueF2 = databuf[offset+7] + databuf[offset+8]*256D;
                    ValData2.setbLess((databuf[offset+9]&0x80) != 0);
                    // F2 unit code: 0 is A, 1 is KA, 2 marks no data with A, 3 is blank and 4 is
                    // Ω. As with F1, bit 7 marks a bound rather than a sign.
                    int unitF2F1 = databuf[offset + 9] >> 4 & 0x7;
                    int point1 = databuf[offset + 9] & 0x0F;
                    String NF2 = byteFormat(valueF2, point1);
                    if (NF2.toCharArray().length > 5) {
                        NF2 = NF2.substring(0, 5);
                    }
                    if (unitF2F1 == 0) {
                        ValData2.setStrUnitD("A");
                    } else if (unitF2F1 == 1) {
                        ValData2.setStrUnitD("KA");
                    } else if (unitF2F1 == 2) {
                        ValData2.setNoData(true);
                        ValData2.setStrUnitD("A");
                    } else if (unitF2F1 == 3) {
                        ValData2.setStrUnitD("");
                    } else if (unitF2F1 == 4) {
                        ValData2.setStrUnitD("Ω");
                    }
                    ValData2.setValD(valueF2);
                    ValData2.setStrValD(NF2);
                    ValData2.setPointPosD(point1);

                    // F3 is a signed reading in volts. Its raw value feeds dLpe, and its no-data
                    // flag switches the UL text to dashes.
                    double valueF3 = databuf[offset + 10] + databuf[offset + 11] * 256D;
                    boolean Judge3F2 = ((databuf[offset+12]&0x80) != 0);
                    int pointF2 = databuf[offset+12] & 0x0F;
                    if (Judge3F2 == true) {
                        valueF3 = -valueF3;
                    }
                    String pF2 = byteFormat(valueF3, pointF2);
                    if (pF2.toCharArray().length > 5) {
                        pF2 = pF2.substring(0, 5);
                    }
                    ValData3.setStrUnitD("V");
                    ValData3.setValD(valueF3);
                    ValData3.setStrValD(pF2);
                    ValData3.setPointPosD(pointF2);

                    double npeValue = databuf[offset+19]+(databuf[offset+20])*256D;
                    double lnValue = databuf[offset+21]+(databuf[offset+22])*256D;
                    // dUl is the raw unsigned F4 value from offset+13/14, with no sign or
                    // decimals, so its text later shows whole units.
                    dUl = databuf[offset+13] + databuf[offset + 14]*256D;
                    if ((databuf[offset+16] & 0x01) != 0) {
                        if ((databuf[offset+16] & 0x08) != 0) {
                            dLpe = ValData3.getValD();
                            dNpe = npeValue;
                            dLn = lnValue;
                        } else {
                            dLpe = 5000001;
                            dNpe = 5000001;
                            dLn = 5000001;
                        }
                    } else {
                        if ((databuf[offset+16] & 0x08) != 0) {
                            dLpe = ValData3.getValD();
                            dNpe = npeValue;
                            dLn = lnValue;
                        } else {
                            dLpe = 5000001;
                            dNpe = 5000001;
                            dLn = 5000001;
                        }
                    }

                    // F4 is read from the same bytes as dUl but is signed and scaled, and it is
                    // shown in HZ.
                    double valueF4 = databuf[offset + 13] + databuf[offset + 14] * 256D;
                    boolean Judge4F4 = ((databuf[offset+15]&0x80) != 0);
                    if (Judge4F4 == true) {
                        valueF4 = -valueF4;
                    }
                    int point4 = databuf[offset + 15] & 0x0F;
                    String pF4 = byteFormat(valueF4, point4);
                    if (pF4.toCharArray().length > 5) {
                        pF4 = pF4.substring(0, 5);
                    }
                    ValData4.setStrUnitD("HZ");
                    ValData4.setValD(valueF4);
                    ValData4.setStrValD(pF4);
                    ValData4.setPointPosD(point4);

                    // Loop mode has no RCD steps. Six step readings are marked no-data with the
                    // 5000001 marker, and all eight are handed to RcdValue. x2_0 and x2_180 are
                    // passed on as they are.
                    x12_0.NoData = true;
                    x12_180.NoData = true;
                    x1_0.NoData = true;
                    x1_180.NoData = true;
                    x5_0.NoData = true;
                    x5_180.NoData = true;
                    x12_0.ValD = 5000001;
                    x12_180.ValD = 5000001;
                    x1_0.ValD = 5000001;
                    x1_180.ValD = 5000001;
                    x5_0.ValD = 5000001;
                    x5_180.ValD = 5000001;
                    RcdValue.setX12_0(x12_0);
                    RcdValue.setX12_180(x12_180);
                    RcdValue.setX1_0(x1_0);
                    RcdValue.setX1_180(x1_180);
                    RcdValue.setX2_0(x2_0);
                    RcdValue.setX2_180(x2_180);
                    RcdValue.setX5_0(x5_0);
                    RcdValue.setX5_180(x5_180);

                    if (ValData1.isNoData()) {
                        ValData1.setValD(5000001);
                    } else if (ValData1.isOlData()) {
                        ValData1.setValD(5000002);
                    }

                    if (ValData2.isNoData()) {
                        ValData2.setValD(5000001);
                    } else if (ValData2.isOlData()) {
                        ValData2.setValD(5000002);
                    }
                    if (ValData3.isNoData()) {
                        ValData3.setValD(5000001);
                    } else if (ValData3.isOlData()) {
                        ValData3.setValD(5000002);
                    }
                    if (ValData4.isNoData()) {
                        ValData4.setValD(5000001);
                    } else if (ValData4.isOlData()) {
                        ValData4.setValD(5000002);
                    }
                }
                else if (recMode == RCD) {
                    dataMode = ImitDataObjMode.RCD;
                    ValData1.setNoData((databuf[offset+17] & 0x10) != 0);
                    ValData1.setOlData((databuf[offset+17] & 0x01) != 0);
                    ValData2.setNoData((databuf[offset+17] & 0x20) != 0);
                    ValData2.setOlData((databuf[offset+17] & 0x02) != 0);
                    ValData3.setNoData((databuf[offset+17] & 0x40) != 0);
                    ValData3.setOlData((databuf[offset+17] & 0x04) != 0);
                    ValData4.setNoData((databuf[offset+17] & 0x80) != 0);
                    ValData4.setOlData((databuf[offset+17] & 0x08) != 0);

                    // Status bits of offset+16 follow the LOOP_PFC layout: 0x80 is warning and
                    // beep, 0x20 calibration, 0x40 lock and 0x02 hold.
                    bWarnFlag = (databuf[offset+16]&0x80) == 128;

                    bCalFlag = (databuf[offset+16]&0x20) == 32;
                    bBeepFlag = (databuf[offset+16]&0x80) == 128;
                    bLockFlag = (databuf[offset+16]&0x40) == 64;
                    bHoldFlag = (databuf[offset+16]&0x02) == 2;

                    bAlarmFlag = (databuf[offset+18] & 0x01) != 0;
                    bTestRet = (databuf[offset+18] & 0x04) != 0;
                    bTesting = (databuf[offset+18] & 0x02) != 0;


                    double valueF1 = databuf[offset+4] + databuf[offset+5]*256D;
                    ValData1.setbLess((databuf[offset+6]&0x80) != 0);
                    // In this mode the unit code sits in bits 5 and 6 (0 mS, 1 mA, 2 no data), and
                    // the decimal count is bit 4 alone, so it is 0 or 1. The low nibble is the
                    // step number of the automatic sequence, read again below. For example, raw
                    // 253 with bit 4 set gives 25.3.
                    int unitF1 = databuf[offset + 6] >> 5 & 0x03;
                    if (unitF1 == 0) {
                        ValData1.setStrUnitD("mS");
                    } else if (unitF1 == 1) {
                        ValData1.setStrUnitD("mA");
                    } else if (unitF1 == 2) {
                        ValData1.setNoData(true);
                        ValData1.setOlData(false);
                        ValData1.setStrUnitD("mS");
                        if (iSubFunc == 5) {
                            ValData1.setStrUnitD("mA");
                        }
                    }
                    int point = databuf[offset + 6] >> 4 & 0x01;
                    // F1 text is not cut to five characters in this mode.
                    String RCDOne = byteFormat(valueF1, point);
                    ValData1.setValD(valueF1);
                    ValData1.setStrValD(RCDOne);
                    ValData1.setPointPosD(point);


                    iFunction = RCD;
                    // All four setting bytes are kept. Byte 0 indexes the test-kind table (Auto,
                    // X1/2, X1, X2, X5, RAMP), byte 1 the trip current, byte 2 the RCD type and
                    // byte 3 the angle.
                    iSubFunc = databuf[0];
                    iSubFuncF2 = databuf[1];
                    iSubFuncF3 = databuf[2];
                    iSubFuncF4 = databuf[3];
                    bTestFlag = databuf[4] == 0x01;

                    // Settings are saved to the static temporaries only while the test flag is
                    // off. A packet with the flag on is therefore reported below with the settings
                    // of an earlier packet.
                    if (!bTestFlag) {
                        ImitDataAnalyze_SDCard.F1TEMP = iSubFunc;
                        ImitDataAnalyze_SDCard.F2TEMP = iSubFuncF2;
                        ImitDataAnalyze_SDCard.F3TEMP = iSubFuncF3;
                        ImitDataAnalyze_SDCard.F4TEMP = iSubFuncF4;
                    }

                    // F2 is always divided by ten here, and its text is the plain double. For
                    // example, raw 123 gives 12.3. The decimal nibble is only stored in PointPosD.
                    double valueF2 = (databuf[offset+7] + databuf[offset+8]*256D)/10;
                    ValData2.setbLess((databuf[offset+9]&0x80) != 0);
                    // F2 unit code: 0 is mA, 1 is mS, 2 marks no data in volts, and 3 is volts.
                    int unitF2F1 = databuf[offset + 9] >> 4 & 0x7;
                    int point1 = databuf[offset + 9] & 0x0F;
                    String NF2 = "" + valueF2;
                    if (unitF2F1 == 0) {
                        ValData2.setStrUnitD("mA");
                    } else if (unitF2F1 == 1) {
                        ValData2.setStrUnitD("mS");
                    } else if (unitF2F1 == 2) {
                        ValData2.setNoData(true);
                        ValData2.setStrUnitD("V");
                    } else if (unitF2F1 == 3) {
                        ValData2.setStrUnitD("V");
                    }
                    ValData2.setValD(valueF2);
                    ValData2.setStrValD(NF2);
                    ValData2.setPointPosD(point1);

                    // F3 is a signed reading in volts. Its raw value becomes dLpe below when
                    // status bit 0x08 is set.
                    double valueF3 = databuf[offset+10] + databuf[offset+11]*256D;
                    boolean Judge3F2 = ((databuf[offset+12]&0x80) != 0);
                    if (Judge3F2 == true) {
                        valueF3 = -valueF3;
                    }

                    int pointF2 = databuf[offset + 12] & 0x0F;
                    String NF3 = byteFormat(valueF3, pointF2);
                    ValData3.setStrUnitD("V");
                    ValData3.setValD(valueF3);
                    ValData3.setStrValD(NF3);
                    ValData3.setPointPosD(pointF2);

                    double npeValue = databuf[offset+19]+(databuf[offset+20])*256D;
                    double lnValue = databuf[offset+21]+(databuf[offset+22])*256D;
                    // dUl takes the raw F4 bytes and dUf the F2 value after the division by ten.
                    // dUf is read before the no-data marker below replaces ValData2's value.
                    dUl = databuf[offset+13] + databuf[offset + 14]*256D;
                    dUf = ValData2.getValD();
                    // As in the other modes, only bit 0x08 of offset+16 decides between the
                    // decoded voltages and the 5000001 marker.
                    if ((databuf[offset+16] & 0x01) != 0) {
                        if ((databuf[offset+16] & 0x08) != 0) {
                            dLpe = ValData3.getValD();
                            dNpe = npeValue;
                            dLn = lnValue;
                        } else {
                            dLpe = 5000001;
                            dNpe = 5000001;
                            dLn = 5000001;
                        }
                    } else {
                        if ((databuf[offset+16] & 0x08) != 0) {
                            dLpe = ValData3.getValD();
                            dNpe = npeValue;
                            dLn = lnValue;
                        } else {
                            dLpe = 5000001;
                            dNpe = 5000001;
                            dLn = 5000001;
                        }
                    }

                    // F4 is signed and scaled, in volts, read from the same bytes as dUl.
                    double valueF4 = databuf[offset+13] + databuf[offset+14]*256D;
                    boolean Judge4F2 = ((databuf[offset+15]&0x80) != 0);
                    if (Judge4F2 == true) {
                        valueF4 = -valueF4;
                    }
                    int pointF4F2 = databuf[offset + 15] & 0x0F;
                    String NF4 = byteFormat(valueF4, pointF4F2);
                    ValData4.setStrUnitD("V");
                    ValData4.setValD(valueF4);
                    ValData4.setStrValD(NF4);
                    ValData4.setPointPosD(pointF4F2);

                    // In RCD mode the marker values also replace the text: --- for no data and OL
                    // for overload. No-data is tested first and wins.
                    if (ValData1.isNoData()) {
                        ValData1.setValD(5000001);
                        ValData1.setStrValD("---");
                    } else if (ValData1.isOlData()) {
                        ValData1.setValD(5000002);
                        ValData1.setStrValD("OL");
                    }
                    if (ValData2.isNoData()) {
                        ValData2.setValD(5000001);
                        ValData2.setStrValD("---");
                    } else if (ValData2.isOlData()) {
                        ValData2.setValD(5000002);
                        ValData2.setStrValD("OL");
                    }
                    if (ValData3.isNoData()) {
                        ValData3.setValD(5000001);
                        ValData3.setStrValD("---");
                    } else if (ValData3.isOlData()) {
                        ValData3.setValD(5000002);
                        ValData3.setStrValD("OL");
                    }
                    if (ValData4.isNoData()) {
                        ValData4.setValD(5000001);
                        ValData4.setStrValD("---");
                    } else if (ValData4.isOlData()) {
                        ValData4.setValD(5000002);
                        ValData4.setStrValD("OL");
                    }

                    // Neither the testing bit nor the result bit is set, so the sequence counts as
                    // idle. Settings are saved and the six stored step readings are dropped, so
                    // the next automatic run starts without them.
                    if (!bTestRet && !bTesting) {
                        // idle: clear the stored readings of the automatic sequence
                        ImitDataAnalyze_SDCard.F1TEMP = iSubFunc;
                        ImitDataAnalyze_SDCard.F2TEMP = iSubFuncF2;
                        ImitDataAnalyze_SDCard.F3TEMP = iSubFuncF3;
                        ImitDataAnalyze_SDCard.F4TEMP = iSubFuncF4;
                        ImitDataAnalyze_SDCard.ValData_0_1 = null;
                        ImitDataAnalyze_SDCard.ValData_0_2 = null;
                        ImitDataAnalyze_SDCard.ValData_1_1 = null;
                        ImitDataAnalyze_SDCard.ValData_1_2 = null;
                        ImitDataAnalyze_SDCard.ValData_5_1 = null;
                        ImitDataAnalyze_SDCard.ValData_5_2 = null;

                        // In the automatic sequence, the step nibble decides which step field
                        // shows ValData1: 1 and 2 the x1/2 pair, 3 and 4 the x1 pair, and 7 and 8
                        // the x5 pair. Other values change nothing. The chosen field then shares
                        // its object with ValData1.
                        if (iSubFunc == 0) {
                            switch (databuf[offset + 6] & 0x0F) {
                                case 1:
                                    x12_0 = ValData1;
                                    RcdValue.setX12_0(x12_0);
                                    break;
                                case 2:
                                    x12_180 = ValData1;
                                    RcdValue.setX12_180(x12_180);
                                    break;
                                case 3:
                                    x1_0 = ValData1;
                                    RcdValue.setX1_0(x1_0);
                                    break;
                                case 4:
                                    x1_180 = ValData1;
                                    RcdValue.setX1_180(x1_180);
                                    break;
                                case 7:
                                    x5_0 = ValData1;
                                    RcdValue.setX5_0(x5_0);
                                    break;
                                case 8:
                                    x5_180 = ValData1;
                                    RcdValue.setX5_180(x5_180);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            // Other RCD tests show only F1. A bound gets >, then OL overrides,
                            // then no-data overrides with four dashes, so a reading flagged both
                            // OL and no-data shows ----.
                            strValue1 = ValData1.getStrValD();
                            if (ValData1.isbLess()) {
                                strValue1 = ">" + ValData1.getStrValD();
                            }
                            if (ValData1.isOlData()) {
                                strValue1 = "OL";
                            }
                            if (ValData1.isNoData()) {
                                strValue1 = "----";
                            }
                            strUnit1 = ValData1.getStrUnitD();
                            strValue2 = "";
                            strUnit2 = "";
                        }
                    } else if (iSubFunc == 0) {
                        // step of the automatic sequence
                        int autoStep = databuf[offset + 6] & 0x0F;

                        // Bit 0x40 of offset+18 set: earlier steps are restored through storedOr,
                        // which keeps the current field when a static slot is empty, and this
                        // step's reading is stored. Step 1 in this branch only restores x12_0.
                        if(((databuf[offset+18] & 0x40) != 0)){
                            switch (autoStep) {
                                case 0:
                                    // Step 0 marks the start of a run. test is set, and every
                                    // stored step reading that exists is copied back into its
                                    // field.
                                    test = true;
                                    if (ImitDataAnalyze_SDCard.ValData_0_1 != null) {
                                        x12_0 = ImitDataAnalyze_SDCard.ValData_0_1;
                                        RcdValue.setX12_0(x12_0);
                                    }
                                    if (ImitDataAnalyze_SDCard.ValData_0_2 != null) {
                                        x12_180 = ImitDataAnalyze_SDCard.ValData_0_2;
                                        RcdValue.setX12_180(x12_180);
                                    }
                                    if (ImitDataAnalyze_SDCard.ValData_1_1 != null) {
                                        x1_0 = ImitDataAnalyze_SDCard.ValData_1_1;
                                        RcdValue.setX1_0(x1_0);
                                    }
                                    if (ImitDataAnalyze_SDCard.ValData_1_2 != null) {
                                        x1_180 = ImitDataAnalyze_SDCard.ValData_1_2;
                                        RcdValue.setX1_180(x1_180);
                                    }
                                    if (ImitDataAnalyze_SDCard.ValData_5_1 != null) {
                                        x5_0 = ImitDataAnalyze_SDCard.ValData_5_1;
                                        RcdValue.setX5_0(x5_0);
                                    }
                                    if (ImitDataAnalyze_SDCard.ValData_5_2 != null) {
                                        x5_180 = ImitDataAnalyze_SDCard.ValData_5_2;
                                        RcdValue.setX5_180(x5_180);
                                    }
                                    break;
                                case 1:
                                    x12_0 = storedOr(ImitDataAnalyze_SDCard.ValData_0_1, x12_0);
                                    RcdValue.setX12_0(x12_0);
                                    break;
                                case 2:
                                    x12_0 = storedOr(ImitDataAnalyze_SDCard.ValData_0_1, x12_0);
                                    // Chained assignment: the static slot, the field and ValData1
                                    // become one object. The stored step reading is therefore the
                                    // one this instance decoded, and it outlives the instance.
                                    ImitDataAnalyze_SDCard.ValData_0_2 = x12_180 = ValData1;
                                    RcdValue.setX12_180(x12_180);
                                    break;
                                case 3:
                                    x12_0 = storedOr(ImitDataAnalyze_SDCard.ValData_0_1, x12_0);
                                    x12_180 = storedOr(ImitDataAnalyze_SDCard.ValData_0_2, x12_180);
                                    ImitDataAnalyze_SDCard.ValData_1_1 = x1_0 = ValData1;
                                    RcdValue.setX1_0(x1_0);
                                    break;
                                case 4:
                                    x12_0 = storedOr(ImitDataAnalyze_SDCard.ValData_0_1, x12_0);
                                    x12_180 = storedOr(ImitDataAnalyze_SDCard.ValData_0_2, x12_180);
                                    x1_0 = storedOr(ImitDataAnalyze_SDCard.ValData_1_1, x1_0);
                                    ImitDataAnalyze_SDCard.ValData_1_2 = x1_180= ValData1;
                                    RcdValue.setX1_180(x1_180);
                                    break;
                                case 5:
                                    x12_0 = storedOr(ImitDataAnalyze_SDCard.ValData_0_1, x12_0);
                                    x12_180 = storedOr(ImitDataAnalyze_SDCard.ValData_0_2, x12_180);
                                    x1_0 = storedOr(ImitDataAnalyze_SDCard.ValData_1_1, x1_0);
                                    x1_180 = storedOr(ImitDataAnalyze_SDCard.ValData_1_2, x1_180);
                                    ImitDataAnalyze_SDCard.ValData_5_1 = x5_0 = ValData1;
                                    RcdValue.setX5_0(x5_0);
                                    break;
                                case 6:
                                    x12_0 = storedOr(ImitDataAnalyze_SDCard.ValData_0_1, x12_0);
                                    x12_180 = storedOr(ImitDataAnalyze_SDCard.ValData_0_2, x12_180);
                                    x1_0 = storedOr(ImitDataAnalyze_SDCard.ValData_1_1, x1_0);
                                    x1_180 = storedOr(ImitDataAnalyze_SDCard.ValData_1_2, x1_180);
                                    x5_0 = storedOr(ImitDataAnalyze_SDCard.ValData_5_1, x5_0);
                                    ImitDataAnalyze_SDCard.ValData_5_2 = x5_180 = ValData1;
                                    RcdValue.setX5_180(x5_180);
                                    break;
                                default:
                                    break;
                            }
                        }else{
                            // Bit 0x40 clear: step 1 stores its reading, and each later step
                            // copies the earlier static slots into the fields as they are, with no
                            // storedOr fallback, before storing its own reading.
                            switch (autoStep) {
                                case 0:
                                    test = true;
                                    break;
                                case 1:
                                    // Steps 1 to 6 map to x1/2 0°, x1/2 180°, x1 0°, x1 180°, x5
                                    // 0° and x5 180°, matching the slots ValData_0_1 to
                                    // ValData_5_2.
                                    ImitDataAnalyze_SDCard.ValData_0_1 = x12_0 = ValData1;
                                    RcdValue.setX12_0(x12_0);
                                    break;
                                case 2:
                                    x12_0 = ImitDataAnalyze_SDCard.ValData_0_1;
                                    ImitDataAnalyze_SDCard.ValData_0_2 = x12_180 = ValData1;
                                    RcdValue.setX12_180(x12_180);
                                    break;
                                case 3:
                                    x12_0 = ImitDataAnalyze_SDCard.ValData_0_1;
                                    x12_180 = ImitDataAnalyze_SDCard.ValData_0_2;
                                    ImitDataAnalyze_SDCard.ValData_1_1 = x1_0 = ValData1;
                                    RcdValue.setX1_0(x1_0);
                                    break;
                                case 4:
                                    x12_0 = ImitDataAnalyze_SDCard.ValData_0_1;
                                    x12_180 = ImitDataAnalyze_SDCard.ValData_0_2;
                                    x1_0 = ImitDataAnalyze_SDCard.ValData_1_1;
                                    ImitDataAnalyze_SDCard.ValData_1_2 = x1_180= ValData1;
                                    RcdValue.setX1_180(x1_180);
                                    break;
                                case 5:
                                    x12_0 = ImitDataAnalyze_SDCard.ValData_0_1;
                                    x12_180 = ImitDataAnalyze_SDCard.ValData_0_2;
                                    x1_0 = ImitDataAnalyze_SDCard.ValData_1_1;
                                    x1_180 = ImitDataAnalyze_SDCard.ValData_1_2;
                                    ImitDataAnalyze_SDCard.ValData_5_1 = x5_0 = ValData1;
                                    RcdValue.setX5_0(x5_0);
                                    break;
                                case 6:
                                    x12_0 = ImitDataAnalyze_SDCard.ValData_0_1;
                                    x12_180 = ImitDataAnalyze_SDCard.ValData_0_2;
                                    x1_0 = ImitDataAnalyze_SDCard.ValData_1_1;
                                    x1_180 = ImitDataAnalyze_SDCard.ValData_1_2;
                                    x5_0 = ImitDataAnalyze_SDCard.ValData_5_1;
                                    ImitDataAnalyze_SDCard.ValData_5_2 = x5_180 = ValData1;
                                    RcdValue.setX5_180(x5_180);
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        // Other RCD tests while testing or showing a result use three dashes for
                        // no data, where the idle case uses four.
                        strValue1 = ValData1.getStrValD();
                        if (ValData1.isbLess()) {
                            strValue1 = ">" + ValData1.getStrValD();
                        }
                        if (ValData1.isOlData()) {
                            strValue1 = "OL";
                        }
                        if (ValData1.isNoData()) {
                            strValue1 = "---";
                        }
                        strUnit1 = ValData1.getStrUnitD();
                        strValue2 = "";
                        strUnit2 = "";
                    }
                }
            }

            // Modes below RCD show two readings. So does a packet with no matched mode, where
            // iFunction is still 0 or an earlier code. A bound gets < in VOLTAGE and > elsewhere.
            // OL is tested before no-data, so a reading flagged both shows OL here, while the RCD
            // branch shows ---.
            if (iFunction < RCD) {
                strValue1 = ValData1.getStrValD();
                strValue2 = ValData2.getStrValD();
                if (ValData1.isbLess() && iFunction == VOLTAGE) {
                    strValue1 = "<" + ValData1.getStrValD();
                }
                if (ValData1.isbLess() && iFunction != VOLTAGE) {
                    strValue1 = ">" + ValData1.getStrValD();
                }
                if (ValData1.isOlData()) {
                    strValue1 = "OL";
                } else if (ValData1.isNoData()) {
                    strValue1 = "---";
                }

                if (ValData2.isOlData()) {
                    strValue2 = "OL";
                } else if (ValData2.isNoData()) {
                    strValue2 = "---";
                }
                strUnit1 = ValData1.getStrUnitD();
                strUnit2 = ValData2.getStrUnitD();
            } else if (!bTestFlag) {
                ImitDataAnalyze_SDCard.F1TEMP = iSubFunc;
                ImitDataAnalyze_SDCard.F2TEMP = iSubFuncF2;
                ImitDataAnalyze_SDCard.F3TEMP = iSubFuncF3;
                ImitDataAnalyze_SDCard.F4TEMP = iSubFuncF4;
                if (iSubFunc == 0) {
                    // The first four step texts are always a dash placeholder, with > kept for a
                    // bound. The stored texts merged in below can replace them in the report.
                    String data1 = x12_0.isbLess() ? ">---" : "---";
                    String data2 = x12_180.isbLess() ? ">---" : "---";
                    String data3 = x1_0.isbLess() ? ">---" : "---";
                    String data4 = x1_180.isbLess() ? ">---" : "---";
                    String data5;
                    String data6;
                    // Trip indices 0, 1 and 6 (30mA, 100mA and 10mA in the trip table) show dashes
                    // for the two x5 steps. Every other index shows their readings.
                    if (iSubFuncF2 != 0 && iSubFuncF2 != 1 && iSubFuncF2 != 6) {
                        data5 = x5_0.getStrValD();
                        data6 = x5_180.getStrValD();
                        // Order matters: OL first, then no-data overrides it, then > is prefixed.
                        // For example, a bound reading with no data gives ">---".
                        if (x5_0.isOlData()) {
                            data5 = "OL";
                        }
                        if (x5_0.isNoData()) {
                            data5 = "---";
                        }
                        if (x5_0.isbLess()) {
                            data5 = ">" + data5;
                        }
                        if (x5_180.isOlData()) {
                            data6 = "OL";
                        }
                        if (x5_180.isNoData()) {
                            data6 = "---";
                        }
                        if (x5_180.isbLess()) {
                            data6 = ">" + data6;
                        }
                    } else {
                        data5 = x5_0.isbLess() ? ">---" : "---";
                        data6 = x5_180.isbLess() ? ">---" : "---";
                    }
                    strRCD1 = data1;
                    strRCD2 = data2;
                    strRCD3 = data3;
                    strRCD4 = data4;
                    strRCD5 = data5;
                    strRCD6 = data6;

                    try {
                        // fill the stored sequence readings that are still empty
                        if (ImitDataAnalyze_SDCard.data1.equals("") || ImitDataAnalyze_SDCard.data1.equals("---")) {
                            // A stored text is replaced only while it is empty or ---, so a step
                            // keeps its first real reading across later packets. The same OL,
                            // no-data, > order is applied as above.
                            ImitDataAnalyze_SDCard.data1 = x12_0.strValD;
                            if (x12_0.isOlData()) {
                                ImitDataAnalyze_SDCard.data1 = "OL";
                            }
                            if (x12_0.isNoData()) {
                                ImitDataAnalyze_SDCard.data1 = "---";
                            }
                            if (x12_0.isbLess()) {
                                ImitDataAnalyze_SDCard.data1 = ">" + ImitDataAnalyze_SDCard.data1;
                            }
                        }
                        if (ImitDataAnalyze_SDCard.data2.equals("") || ImitDataAnalyze_SDCard.data2.equals("---")) {
                            ImitDataAnalyze_SDCard.data2 = x12_180.strValD;
                            if (x12_180.isOlData()) {
                                ImitDataAnalyze_SDCard.data2 = "OL";
                            }
                            if (x12_180.isNoData()) {
                                ImitDataAnalyze_SDCard.data2 = "---";
                            }
                            if (x12_180.isbLess()) {
                                ImitDataAnalyze_SDCard.data2 = ">" + ImitDataAnalyze_SDCard.data2;
                            }
                        }
                        if (ImitDataAnalyze_SDCard.data3.equals("") || ImitDataAnalyze_SDCard.data3.equals("---")) {
                            ImitDataAnalyze_SDCard.data3 = x1_0.strValD;
                            if (x1_0.isOlData()) {
                                ImitDataAnalyze_SDCard.data3 = "OL";
                            }
                            if (x1_0.isNoData()) {
                                ImitDataAnalyze_SDCard.data3 = "---";
                            }
                            if (x1_0.isbLess()) {
                                ImitDataAnalyze_SDCard.data3 = ">" + ImitDataAnalyze_SDCard.data3;
                            }
                        }
                        if (ImitDataAnalyze_SDCard.data4.equals("") || ImitDataAnalyze_SDCard.data4.equals("---")) {
                            ImitDataAnalyze_SDCard.data4 = x1_180.strValD;
                            if (x1_180.isOlData()) {
                                ImitDataAnalyze_SDCard.data4 = "OL";
                            }
                            if (x1_180.isNoData()) {
                                ImitDataAnalyze_SDCard.data4 = "---";
                            }
                            if (x1_180.isbLess()) {
                                ImitDataAnalyze_SDCard.data4 = ">" + ImitDataAnalyze_SDCard.data4;
                            }
                        }
                        if (ImitDataAnalyze_SDCard.data5.equals("") || ImitDataAnalyze_SDCard.data5.equals("---")) {
                            ImitDataAnalyze_SDCard.data5 = x5_0.strValD;
                            if (x5_0.isOlData()) {
                                ImitDataAnalyze_SDCard.data5 = "OL";
                            }
                            if (x5_0.isNoData()) {
                                ImitDataAnalyze_SDCard.data5 = "---";
                            }
                            if (x5_0.isbLess()) {
                                ImitDataAnalyze_SDCard.data5 = ">" + ImitDataAnalyze_SDCard.data5;
                            }
                        }
                        if (ImitDataAnalyze_SDCard.data6.equals("") || ImitDataAnalyze_SDCard.data6.equals("---")) {
                            ImitDataAnalyze_SDCard.data6 = x5_180.strValD;
                            if (x5_180.isOlData()) {
                                ImitDataAnalyze_SDCard.data6 = "OL";
                            }
                            if (x5_180.isNoData()) {
                                ImitDataAnalyze_SDCard.data6 = "---";
                            }
                            if (x5_180.isbLess()) {
                                ImitDataAnalyze_SDCard.data6 = ">" + ImitDataAnalyze_SDCard.data6;
                            }
                        }
                        // Only for trip indices 0, 1 and 6 are the six stored texts written to the
                        // log.
                        if (iSubFuncF2 == 0 || iSubFuncF2 == 1 || iSubFuncF2 == 6) {
                            Log.w("TEST=======", "DataAnalyze_SDCard1===" + ImitDataAnalyze_SDCard.data1);
                            Log.w("TEST=======", "DataAnalyze_SDCard2===" + ImitDataAnalyze_SDCard.data2);
                            Log.w("TEST=======", "DataAnalyze_SDCard3===" + ImitDataAnalyze_SDCard.data3);
                            Log.w("TEST=======", "DataAnalyze_SDCard4===" + ImitDataAnalyze_SDCard.data4);
                            Log.w("TEST=======", "DataAnalyze_SDCard5===" + ImitDataAnalyze_SDCard.data5);
                            Log.w("TEST=======", "DataAnalyze_SDCard6===" + ImitDataAnalyze_SDCard.data6);
                            Log.w("TEST=======>>>>>>>>>>", "ImitDataAnalyze_SDCard===>>>>>>>>>");
                        }
                    } catch (Exception e) {
                        // An exception while filling the stored texts is printed, and decoding
                        // continues with the strRCD texts already set.
                        e.printStackTrace();
                    }
                } else {
                    // strValue1 keeps its earlier text unless a flag applies. Then > is prefixed
                    // for a bound, OL wins over no-data, and no-data shows four dashes.
                    if (ValData1.isbLess()) {
                        strValue1 = ">" + ValData1.getStrValD();
                    }
                    if (ValData1.isOlData()) {
                        strValue1 = "OL";
                    } else if (ValData1.isNoData()) {
                        strValue1 = "----";
                    }
                    strUnit1 = ValData1.getStrUnitD();
                    strValue2 = "";
                    strUnit2 = "";
                }
            } else {
                // RCD mode with the test flag on: the saved sub function F1TEMP, not this packet's
                // setting byte, chooses between the step layout and the single reading.
                log.e("=====按了TEST====="+bTestFlag);
                if(ImitDataAnalyze_SDCard.F1TEMP == 0) {
                    try {
                        // Each step text is the reading with OL, then no-data, then a > prefix
                        // applied. For example, a bound reading 12.3 gives ">12.3" and an overload
                        // gives "OL".
                        String data1 = x12_0.getStrValD();
                        String data2 = x12_180.getStrValD();
                        String data3 = x1_0.getStrValD();
                        String data4 = x1_180.getStrValD();
                        String data5 = x5_0.getStrValD();
                        String data6 = x5_180.getStrValD();
                        if (x12_0.isOlData()) {
                            data1 = "OL";
                        }
                        if (x12_0.isNoData()) {
                            data1 = "---";
                        }
                        if (x12_0.isbLess()) {
                            data1 = ">" + data1;
                        }
                        if (x12_180.isOlData()) {
                            data2 = "OL";
                        }
                        if (x12_180.isNoData()) {
                            data2 = "---";
                        }
                        if (x12_180.isbLess()) {
                            data2 = ">" + data2;
                        }
                        if (x1_0.isOlData()) {
                            data3 = "OL";
                        }
                        if (x1_0.isNoData()) {
                            data3 = "---";
                        }
                        if (x1_0.isbLess()) {
                            data3 = ">" + data3;
                        }
                        if (x1_180.isOlData()) {
                            data4 = "OL";
                        }
                        if (x1_180.isNoData()) {
                            data4 = "---";
                        }
                        if (x1_180.isbLess()) {
                            data4 = ">" + data4;
                        }
                        if (x5_0.isOlData()) {
                            data5 = "OL";
                        }
                        if (x5_0.isNoData()) {
                            data5 = "---";
                        }
                        if (x5_0.isbLess()) {
                            data5 = ">" + data5;
                        }
                        if (x5_180.isOlData()) {
                            data6 = "OL";
                        }
                        if (x5_180.isNoData()) {
                            data6 = "---";
                        }
                        if (x5_180.isbLess()) {
                            data6 = ">" + data6;
                        }
                        strRCD1 = data1;
                        strRCD2 = data2;
                        strRCD3 = data3;
                        strRCD4 = data4;
                        strRCD5 = data5;
                        strRCD6 = data6;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    // Here OL is tested first, then no-data. Only when neither flag is set does
                    // the plain text replace the bound-prefixed one, so > survives only on an OL
                    // or no-data reading.
                    if (ValData1.isbLess()) {
                        strValue1 = ">" + ValData1.getStrValD();
                    }
                    if (ValData1.isOlData()) {
                        strValue1 = "OL";
                    } else if (ValData1.isNoData()) {
                        strValue1 = "---";
                    } else {
                        strValue1 = ValData1.getStrValD();
                    }
                    strUnit1 = ValData1.getStrUnitD();
                    strValue2 = "";
                    strUnit2 = "";
                }
            }

            // EARTH shows no settings. Its result is the two readings with their units, for
            // example "1.23Ω,0.5mA".
            if (iFunction == EARTH) {
                strF1Name = "";
                strF1Value = "";
                strF2Name = "";
                strF2Value = "";
                strF3Name = "";
                strF3Value = "";
                strF4Name = "";
                strF4Value = "";

                bottompicIndex = 1;
                strparameters = "";
                strresults = strValue1 + strUnit1 + ","
                        + strValue2 + strUnit2;
            }
            if (iFunction == INSULATION) {
                // These local tables hide the static str1 and str2 labels inside this block. An
                // unknown setting index gives "" through itemAt.
                String[] str1 = new String[]{"125v", "250v", "500", "1000"};
                String[] str2 = new String[]{"OFF", "ON"};
                String[] str3 = new String[]{"0.125MΩ", "0.25MΩ", "0.5MΩ",
                        "1.0MΩ", "2.0MΩ", "5.0MΩ", "10.0MΩ", "20.0MΩ",
                        "50.0MΩ", "100MΩ", "200MΩ"};
                // The flags become indexes 0 or 1, so str2 lookups are always in range without
                // itemAt.
                int beep = isbBeepFlag() ? 1 : 0;
                int lock = isbLockFlag() ? 1 : 0;

                strF1Name = mContext.getString(R.string.terminal);
                strF1Value = itemAt(str1, iSubFunc);
                strF2Name = mContext.getString(R.string.beeper);
                strF2Value = str2[beep];
                strF3Name = mContext.getString(R.string.lock);
                strF3Value = str2[lock];
                strF4Name = mContext.getString(R.string.reference);
                strF4Value = itemAt(str3, iSubFuncF4);

                bottompicIndex = 0;
                // Parameters list only the terminal and reference settings; beep and lock are left
                // out of the report.
                strparameters = strF1Name + "=" + strF1Value +
                        "," + strF4Name + "=" + strF4Value;
                strresults = strValue1 + strUnit1 + ","
                        + strValue2 + strUnit2;
            }
            if (iFunction == LOW_OHM) {
                String[] str1 = new String[]{"0.5Ω", "1.0Ω", "2.0Ω",
                        "5.0Ω", "10.0Ω", "20.0Ω", "50.0Ω", "100.0Ω"};
                String[] str2 = new String[]{"OFF", "ON"};
                // CLRZERO yields an empty value or the PIC_CLRZERO marker, depending on the
                // zero-calibration flag.
                String[] CLRZERO = new String[]{"", "PIC_CLRZERO"};
                int beep = isbBeepFlag() ? 1 : 0;
                int zero = isbCalFlag() ? 1 : 0;

                strF1Name = mContext.getString(R.string.coninuity);
                strF1Value = itemAt(str1, iSubFunc);
                strF2Name = mContext.getString(R.string.beeper);
                strF2Value = str2[beep];
                strF3Name = "";
                strF3Value = "";
                strF4Name = mContext.getString(R.string.zero);
                strF4Value = CLRZERO[zero];

                bottompicIndex = 0;
                strparameters = strF1Name + "=" + strF1Value;
                strresults = strValue1 + strUnit1 + ","
                        + strValue2 + strUnit2;
            }
            if (iFunction == VOLTAGE) {
                String[] str1 = new String[]{
                        "L-PE", "N-PE", "L-N", "Phase"};
                strF1Name = mContext.getString(R.string.phase);
                strF1Value = itemAt(str1, iSubFunc);
                strF2Name = "";
                strF2Value = "";
                strF3Name = "";
                strF3Value = "";
                strF4Name = "";
                strF4Value = "";

                strNpe = String.format(Locale.ENGLISH, "%.0f", dNpe);
                strLpe = String.format(Locale.ENGLISH, "%.0f", dLpe);
                strLn = String.format(Locale.ENGLISH, "%.0f", dLn);


                // Only dNpe is tested. When it holds the marker, all three texts become ---.
                // Otherwise each uses Double's text form, for example 230.0, in place of the
                // formatted text above.
                if (dNpe == 5000001) {
                    strNpe = "---";
                    strLpe = "---";
                    strLn = "---";
                } else {
                    strNpe = dNpe + "";
                    strLpe = dLpe + "";
                    strLn = dLn + "";
                }

                strparameters = strF1Name + "=" + strF1Value;

                // Setting byte 0 values 0 to 2 report F2 and the line voltages only, while 3 and
                // higher also lead with F1. For example, byte 0 = 0 with F2 50.0 HZ gives
                // "50.0HZ,L-PE=230.0V,N-PE=0.0V,L-N=230.0V".
                if (databuf[0] == 0) {
                    strresults = strValue2 + strUnit2 + ",L-PE=" + strLpe + "V," +
                            "N-PE=" + strNpe + "V,L-N=" + strLn + "V";
                } else if (databuf[0] == 1) {
                    strresults = strValue2 + strUnit2 + ",L-PE=" + strLpe + "V," +
                            "N-PE=" + strNpe + "V,L-N=" + strLn + "V";
                } else if (databuf[0] == 2) {
                    strresults = strValue2 + strUnit2 + ",L-PE=" + strLpe + "V," +
                            "N-PE=" + strNpe + "V,L-N=" + strLn + "V";
                } else if (databuf[0] == 3) {
                    strresults = strValue1 + strUnit1 + ","+strValue2 + strUnit2 + ",L-PE=" + strLpe + "V," +
                            "N-PE=" + strNpe + "V,L-N=" + strLn + "V";
                } else {
                    strresults = strValue1 + strUnit1 + "," + strValue2 + strUnit2 + "," +
                            "L-PE=" + strLpe + "V,N-PE=" + strNpe + "V,L-N=" + strLn + "V";
                }
            }
            if (iFunction == LOOP_PFC) {
                String[] str1 = new String[]{"L-PE", "L-N"};
                String[] str2 = new String[]{"NO Trip", "Hi Amp"};
                String[] CLRZERO = new String[]{"", "PIC_CLRZERO"};
                String[] okIndex = new String[]{"NG", "OK"};
                // The zero flag picks both the CLRZERO value and the OK or NG text in the
                // parameters, so both always agree.
                int zero = isbCalFlag() ? 1 : 0;

                strF1Name = mContext.getString(R.string.pfc);
                strF1Value = itemAt(str1, iSubFunc);
                strF2Name = mContext.getString(R.string.current);
                strF2Value = itemAt(str2, iSubFuncF2);
                strF3Name = "";
                strF3Value = "";
                strF4Name = mContext.getString(R.string.zero);
                strF4Value = CLRZERO[zero];

                // UL is kept in two forms: colon style for strUL and equals style for the report.
                // Both become dashes when F3 has no data. For example, dUl 50 gives "UL:50 V" and
                // "UL=50 V".
                strUL = String.format(Locale.ENGLISH, "UL:%.0f V", dUl);

                String strUL2 = String.format(Locale.ENGLISH, "UL=%.0f V", dUl);
                if(ValData3.isNoData()){
                    strUL2 = "UL=----" + " V";
                    strUL = "UL:----" + " V";
                }

                strNpe = String.format(Locale.ENGLISH, "%.0f", dNpe);
                strLpe = String.format(Locale.ENGLISH, "%.0f", dLpe);
                strLn = String.format(Locale.ENGLISH, "%.0f", dLn);

                if (dNpe == 5000001) {
                    strNpe = "---";
                    strLpe = "---";
                    strLn = "---";
                } else {
                    strNpe = dNpe + "";
                    strLpe = dLpe + "";
                    strLn = dLn + "";
                }

                // Sub function 0 reports PFC with the current setting. Any other value reports PSC
                // without it. The zero flag shows as OK or NG.
                if (iSubFunc == 0) {
                    strparameters = strF1Name + "=" + strF1Value + ","
                            + "PFC" + "," + strF2Name + "=" + strF2Value +
                            "," + strF4Name + "=" + okIndex[zero];
                } else {
                    strparameters = strF1Name + "=" + strF1Value + ","
                            + "PSC"+ "," + strF4Name + "=" + okIndex[zero];
                }

                // For example, F1 "0.45" Ω, F2 "512" A and dUl 230 give "0.45Ω,512A,UL=230 V".
                strresults = strValue1 + strUnit1 + ","
                        + strValue2 + strUnit2 + "," + strUL2;


            }
            if (iFunction == RCD) {
                // Trip tables differ by test kind. The two shorter tables leave out entries of the
                // full one, so the same index can name a different current depending on the kind.
                String[] funS = new String[]{"Auto", "X1/2", "X1", "X2", "X5", "RAMP"};
                String[] tripS = new String[]{"30mA", "100mA", "300mA", "500mA", "650mA", "1000mA", "10mA"};
                String[] tripS2 = new String[]{"30mA", "100mA", "300mA", "500mA", "650mA", "10mA"};
                String[] tripS3 = new String[]{"30mA", "100mA", "10mA"};

                String[] typeS = new String[]{"AC G", "AC S", "DC G", "DC S"};
                String[] degreeS = new String[]{"0°", "180°"};


                strF1Name = "RCD";
                strF1Value = itemAt(funS, iSubFunc);
                strF2Name = mContext.getString(R.string.tripcurrent);
                // Trip text by test kind: Auto, X1/2 and X1 use the seven-entry table, X2 and RAMP
                // the six-entry one, and X5 the three-entry one. The text is saved in F2_VALUE so
                // a later test-pressed packet shows the same current. RAMP also forces the F1 unit
                // to mA.
                if (!bTestFlag) {
                    if (iSubFunc == 0) {
                        strF2Value = itemAt(tripS, iSubFuncF2);
                        ImitDataAnalyze_SDCard.F2_VALUE = itemAt(tripS, iSubFuncF2);
                    } else if (iSubFunc == 1) {
                        strF2Value = itemAt(tripS, iSubFuncF2);
                        ImitDataAnalyze_SDCard.F2_VALUE = itemAt(tripS, iSubFuncF2);
                    } else if (iSubFunc == 2) {
                        strF2Value = itemAt(tripS, iSubFuncF2);
                        ImitDataAnalyze_SDCard.F2_VALUE = itemAt(tripS, iSubFuncF2);
                    } else if (iSubFunc == 3) {
                        strF2Value = itemAt(tripS2, iSubFuncF2);
                        ImitDataAnalyze_SDCard.F2_VALUE = itemAt(tripS2, iSubFuncF2);
                    } else if (iSubFunc == 5) {
                        strF2Value = itemAt(tripS2, iSubFuncF2);
                        strUnit1 = "mA";
                        ImitDataAnalyze_SDCard.F2_VALUE = itemAt(tripS2, iSubFuncF2);
                    } else if (iSubFunc == 4) {
                        strF2Value = itemAt(tripS3, iSubFuncF2);
                        ImitDataAnalyze_SDCard.F2_VALUE = itemAt(tripS3, iSubFuncF2);
                    }
                } else {
                    // With the test flag on, the trip text and the RAMP unit rule come from the
                    // values saved by an earlier packet, not from this packet's settings.
                    strF2Value = ImitDataAnalyze_SDCard.F2_VALUE;
                    if(ImitDataAnalyze_SDCard.F1TEMP == 5){
                        strUnit1 = "mA";
                    }
                }

                strF3Name = mContext.getString(R.string.typeofrcd);
                strF3Value = itemAt(typeS, iSubFuncF3);
                // The angle setting is shown only for the single-step tests. The automatic
                // sequence covers both angles in its six rows.
                if (iSubFunc != 0) {
                    strF4Name = "0°/180°";
                    strF4Value = itemAt(degreeS, iSubFuncF4);
                } else {
                    strF4Name = "";
                    strF4Value = "";
                }

                // For example, dUl 50 and dUf 12.3 give "UL:50 V" and "UF:12.3 V". No data in F2
                // or F4 turns the matching text into dashes.
                strUL = String.format(Locale.ENGLISH, "UL:%.0f V", dUl);
                strUF = String.format(Locale.ENGLISH, "UF:%.1f V", dUf);
                if(ValData2.isNoData()){
                    strUF = "UF:----" + " V";
                }
                if(ValData4.isNoData()){
                    strUL = "UL:----" + " V";
                }

                strNpe = String.format(Locale.ENGLISH, "%.0f", dNpe);
                strLpe = String.format(Locale.ENGLISH, "%.0f", dLpe);
                strLn = String.format(Locale.ENGLISH, "%.0f", dLn);

                // Unlike VOLTAGE and LOOP_PFC, the numeric case keeps the %.0f text here, for
                // example "230" rather than "230.0".
                if (dNpe == 5000001) {
                    strNpe = "---";
                    strLpe = "---";
                    strLn = "---";
                }

                // RCD parameters list only trip current and type. The test kind goes into
                // strfunction instead.
                strparameters = strF2Name + "=" + strF2Value + "," + strF3Name + "=" + strF3Value;

                if (!bTestFlag) {

                    ImitDataAnalyze_SDCard.F1TEMP = iSubFunc;
                    ImitDataAnalyze_SDCard.F2TEMP = iSubFuncF2;
                    ImitDataAnalyze_SDCard.F3TEMP = iSubFuncF3;
                    ImitDataAnalyze_SDCard.F4TEMP = iSubFuncF4;
                    if (iSubFunc != 0) {
                        strresults = "Phase=" + strF4Value + "," + strValue1 + strUnit1 + "," +
                                "L-PE=" + strLpe + "V,N-PE=" + strNpe + "V," + "L-N=" + strLn + "V,"
                                + strUF + "," + strUL;
                    } else {
                        // Non-empty stored step texts override this packet's ones, so the report
                        // keeps readings gathered over earlier packets of the run.
                        if (!ImitDataAnalyze_SDCard.data1.equals("")) {
                            strRCD1 = ImitDataAnalyze_SDCard.data1;
                        }
                        if (!ImitDataAnalyze_SDCard.data2.equals("")) {
                            strRCD2 = ImitDataAnalyze_SDCard.data2;
                        }
                        if (!ImitDataAnalyze_SDCard.data3.equals("")) {
                            strRCD3 = ImitDataAnalyze_SDCard.data3;
                        }
                        if (!ImitDataAnalyze_SDCard.data4.equals("")) {
                            strRCD4 = ImitDataAnalyze_SDCard.data4;
                        }
                        if (!ImitDataAnalyze_SDCard.data5.equals("")) {
                            strRCD5 = ImitDataAnalyze_SDCard.data5;
                        }
                        if (!ImitDataAnalyze_SDCard.data6.equals("")) {
                            strRCD6 = ImitDataAnalyze_SDCard.data6;
                        }

                        // For 10mA, 30mA and 100mA the report lists all six steps, and for other
                        // currents only the four x1/2 and x1 rows. For example, a first step of
                        // 18.5 appears as the x1/2 0° label followed by "18.5ms".
                        if (strF2Value.equals("10mA") || (strF2Value.equals("30mA")) || (strF2Value.equals("100mA"))) {
                            strresults = str1 + strRCD1 + unit + "," + str2 + strRCD2 + unit + "," + str3 + strRCD3 + unit + ","
                                    + str4 + strRCD4 + unit + "," + str5 + strRCD5 + unit + "," + str6 + strRCD6 + unit + ","
                                    + strUF + "," + strUL;
                        } else {
                            strresults = str1 + strRCD1 + unit + "," + str2 + strRCD2 + unit + "," + str3 + strRCD3 + unit + ","
                                    + str4 + strRCD4 + unit + "," + strUF + "," + strUL;
                        }

                    }
                } else if (ImitDataAnalyze_SDCard.F1TEMP == 0) {
                    // With the test flag on in the automatic sequence, the rows come from the step
                    // texts built from the x fields above.
                    if (strF2Value.equals("10mA") || (strF2Value.equals("30mA")) || (strF2Value.equals("100mA"))) {
                        strresults = str1 + strRCD1 + unit + "," + str2 + strRCD2 + unit + "," + str3 + strRCD3 + unit + ","
                                + str4 + strRCD4 + unit + "," + str5 + strRCD5 + unit + "," + str6 + strRCD6 + unit + ","
                                + strUF + "," + strUL;
                    } else {
                        strresults = str1 + strRCD1 + unit + "," + str2 + strRCD2 + unit + "," + str3 + strRCD3 + unit + ","
                                + str4 + strRCD4 + unit + "," + strUF + "," + strUL;
                    }
                } else {
                    // A single-step test reports the angle, the one reading and the two voltages.
                    // For example: "Phase=0°,25.3mS,UF:12.3 V,UL:50 V".
                    strresults = "Phase=" + strF4Value + "," + strValue1 + strUnit1 + "," + strUF + "," + strUL;
                }

            }

            if (iFunction == VOLTAGE
                    || iFunction == LOOP_PFC
                    || iFunction == RCD) {
                // The low nibble of offset+16 maps 0, 1, 2 and 3 to pictures 3, 2, 4 and 5. Higher
                // values keep the earlier index. Any of bits 4 to 6 in F3's format byte overrides
                // the result with 6.
                switch (databuf[offset + 16] & 0x0F) {
                    case 0:
                        bottompicIndex = 3;
                        break;
                    case 1:
                        bottompicIndex = 2;
                        break;
                    case 2:
                        bottompicIndex = 4;
                        break;
                    case 3:
                        bottompicIndex = 5;
                        break;
                }
                if ((databuf[offset + 12] & 0x70) != 0) {
                    bottompicIndex = 6;
                }
            }

            // Indexed by iFunction minus EARTH. For example, RCD 54 gives index 5, "RCD,". A code
            // outside 49 to 54 leaves strfunction as it was.
            String[] functionArr = new String[]{"EARTH", "INSULATION", "LOW OHM",
                    "VOLTAGE/PHASE,", "LOOP/PFC", "RCD,"};
            int currentFunction = iFunction - EARTH;
            if (currentFunction < functionArr.length && currentFunction > -1) {
                strfunction = functionArr[currentFunction];
            }
            // RCD appends the test kind, for example "RCD,X1". VOLTAGE appends Phase for sub
            // function 3 and Voltage otherwise, for example "VOLTAGE/PHASE,Voltage".
            if (iFunction == RCD) {
                strfunction += strF1Value;
            }
            if (iFunction == VOLTAGE) {
                if (iSubFunc == 3) {
                    strfunction += "Phase";
                } else {
                    strfunction += "Voltage";
                }
            }

            if (strresults != null) {
                strresults.replace("Ohm", "Ω");
            }

            // Words are joined with a trailing comma. For example, alarm bit and hold set give
            // "HV,Hold,". Beep is listed only in EARTH, LOOP_PFC and RCD modes, and Lock in every
            // mode except INSULATION.
            strstatus = ((databuf[offset + 18] & 0x01) != 0 ? "HV," : "")
                    + (((iFunction == EARTH || iFunction == LOOP_PFC || iFunction == RCD)
                        && bBeepFlag) ? "Beep," : "")
                    + ((iFunction != INSULATION && bLockFlag) ? "Lock," : "")
                    + (bHoldFlag ? "Hold," : "")
                    + (bWarnFlag ? "Warn," : "");

            // The result bit, when set, selects "Test Result=Invalid". Otherwise the testing bit
            // selects "Testing", and with neither bit set the label is "Test Result=Valid".
            String[] okFlag = new String[]{"Test Result=Valid","Test Result=Invalid","Testing"};
            if(isbTestRet()){
                strtestresult = okFlag[1];
            }else if(isbTesting()){
                strtestresult = okFlag[2];
            }else{
                strtestresult = okFlag[0];
            }
        }
    }

    private void getStringValue() {
        strNpe = String.format(Locale.ENGLISH, "%.0f", strNpe);
        strLpe = String.format(Locale.ENGLISH, "%.0f", strLpe);
        strLn = String.format(Locale.ENGLISH, "%.0f", strLn);
    }

    public ImitDataObjMode getDataObjMode()
    {
        return dataMode;
    }
}
