/*
 * Decodes one DT3398B reading frame in the constructor, then copies the results into the first
 * reading slot of MultimeterBaseObj. The function byte at offset 4 picks a Meter3398Fun. Four
 * digit bytes and a decimal-place byte build both a float and a display string. Two further bytes
 * give the unit and its prefix, and two flag bytes give the sign, HOLD, INRUSH and the AC/DC,
 * Auto/Rel, Max/Min and peak labels. The getters only return what the constructor stored, so each
 * frame needs a new instance.
 */
package com.norribex.multimeter;

import com.norribex.meter.tools.MeterToos;
import com.norribex.protocol.Enum_OLType;

public class Meter3398Obj extends MultimeterBaseObj {

    /**
     * The frame layout from here is: digits at offsets 5 to 8, decimal code at 9, unit at 10,
     * prefix at 11, status byte at 12 and mode byte at 13.
     */
    private int dataIndex = 4;// 功能字节位置，后面依次是数据、单位和标志
    private String mainUnit = "";
    private String secondUnit = "";
    private String DCAC = "";
    private String autoRel = "";
    private String MaxMin = "";
    private String PMaxMin = "";
    private Meter3398Fun fun;
    private String dataShow;
    private float data;

    private boolean showHOLD;
    private boolean showINRUSH;


    /**
     * The array must reach index dataIndex + 9; a shorter one throws
     * ArrayIndexOutOfBoundsException. The steps keep this order because the sign flag later
     * negates both data and dataShow, and the final block copies the computed fields into the base
     * class.
     */
    public Meter3398Obj(byte[] obj){
        super(obj, MultimeterType.DT3398B);

        // Codes 0x0B to 0x0D and any code above 0x14 fall to None. Codes 0x0E and 0x0F also raise
        // showwifi and showarraw, and nothing in this constructor clears them again.
        switch (obj[dataIndex]){
            case 0x01:// VAC
                fun = Meter3398Fun.VAC;
                break;
            case 0x02:// dVC
                fun = Meter3398Fun.DVC;
                break;
            case 0x03:// Hz
                fun = Meter3398Fun.Hz;
                break;
            case 0x04:// RSD
                fun = Meter3398Fun.RSD;
                break;
            case 0x05:// CAP
                fun = Meter3398Fun.CAP;
                break;
            case 0x06:// Temp
                fun = Meter3398Fun.Temp;
                break;
            case 0x07:// I
                fun = Meter3398Fun.IA;
                break;
            case 0x08:// I80
                fun = Meter3398Fun.I80A;
                break;
            case 0x09:// I600
                fun = Meter3398Fun.I600A;
                break;
            case 0x0A:// I1000
                fun = Meter3398Fun.I1000A;
                break;
            case 0x0E:// RSD CON
                fun = Meter3398Fun.RSD_CON;
                showwifi = true;
                break;
            case 0x0F:// RSD Dio
                fun = Meter3398Fun.RSD_Dio;
                showarraw = true;
                break;
            case 0x10:// VAC Hz
                fun = Meter3398Fun.VAC_Hz;
                break;
            case 0x11:// I Ac
                fun = Meter3398Fun.IA_Ac;
                break;
            case 0x12:// I80 A_c
                fun = Meter3398Fun.I80A_Ac;
                break;
            case 0x13:// I600 Ac
                fun = Meter3398Fun.I600A_Ac;
                break;
            case 0x14:// I1000 Ac
                fun = Meter3398Fun.I1000A_Ac;
                break;
            default:
                fun = Meter3398Fun.None;
        }

        // Digits arrive least significant first: num1 is the last digit shown and num4 the leading
        // one.
        byte num1 = obj[dataIndex + 1];
        byte num2 = obj[dataIndex + 2];
        byte num3 = obj[dataIndex + 3];
        byte num4 = obj[dataIndex + 4];
        int ints1 = obj[dataIndex + 5];

        // Three fixed digit patterns are display states rather than numbers. The first gives "OL",
        // forces data to 100000 and sets the over-limit type. The all-0x0b pattern gives a blank
        // display and the all-0x0c pattern gives dashes, both with data 0. In these branches ints1
        // keeps the raw frame value, which is later stored as the decimal count.
        if (num1 == 0x0b && num2 == 0x0a && num3 == 0x00 && num4 == 0x0b) {
            dataShow = "OL";
            meterData1_OL = Enum_OLType.High_loW;
            data = 100000f;
        }else if(num1 == 0x0b && num2 == 0x0b && num3 == 0x0b && num4 == 0x0b){
            dataShow = "";
            data = 0;
        }else if((num1 == 0x0c && num2 == 0x0c && num3 == 0x0c && num4 == 0x0c)){
            dataShow = "----";
            data = 0;
        }else {

            // Outside those patterns, any digit code above 9 is read as 0, so a partly blank
            // display still yields a number.
            if (num1 > 9) {
                num1 = 0;
            }
            if (num2 > 9) {
                num2 = 0;
            }
            if (num3 > 9) {
                num3 = 0;
            }
            if (num4 > 9) {
                num4 = 0;
            }

            // ints1 counts the decimals. Codes 4 to 6 scale the same way as 1 to 3 and are folded
            // onto them, so the stored count is 1 to 3. For example, num4..num1 = 1,2,3,4 with
            // ints1 = 2 gives 10 + 2 + 0.3 + 0.04 = 12.34. Any other code matches no case, so data
            // keeps its prior value (0 for a new object) and ints1 passes through unchanged.
            switch (ints1) {
                case 0x00: {
                    data = num4 * 1000 + num3 * 100 + num2 * 10 + num1;
                    break;
                }
                case 0x01:
                case 0x04: {
                    data = num4 * 100 + num3 * 10 + num2 + num1 / 10f;
                    ints1 = 1;
                    break;
                }
                case 0x02:
                case 0x05: {
                    data = num4 * 10 + num3 + num2 / 10f + num1 / 100f;
                    ints1 = 2;
                    break;
                }
                case 0x03:
                case 0x06: {
                    data = num4 + num3 / 10f + num2 / 100f + num1 / 1000f;
                    ints1 = 3;
                    break;
                }
            }

            dataShow = MeterToos.frontCompWithZore(data, ints1);
        }

        // Unit codes 0x03 and 0x06 both give ohms, and 0x01 and 0x07 both give volts; a code
        // outside 0x01 to 0x0A leaves mainUnit empty.
        switch (obj[dataIndex + 6]){
            case 0x01: {// V
                mainUnit = "V";
                break;
            }
            case 0x02: {// A
                mainUnit = "A";
                break;
            }
            case 0x03: {// Ω
                mainUnit = "\u03a9";
                break;
            }
            case 0x04: {// Hz
                mainUnit = "HZ";
                break;
            }
            case 0x05: {// F
                mainUnit = "F";
                break;
            }
            case 0x06: {// Ω
                mainUnit = "\u03a9";
                break;
            }
            case 0x07: {// V
                mainUnit = "V";
                break;
            }
            case 0x08: {// 度
                mainUnit = "\u00b0C";
                break;
            }
            case 0x09: {// 度
                mainUnit = "\u00b0F";
                break;
            }
            case 0x0A: {// 百分比
                mainUnit = "%";
                break;
            }
        }

        // Prefix codes 0x05 and 0x06 both give m, and 0x01 and 0x07 both give K; any other code
        // leaves no prefix, so the unit becomes the bare main unit.
        switch (obj[dataIndex + 7]){
            case 0x01: {// K
                secondUnit = "K";
                break;
            }
            case 0x02: {// M
                secondUnit = "M";
                break;
            }
            case 0x03: {// n
                secondUnit = "n";
                break;
            }
            case 0x04: {// μ
                secondUnit = "u";
                break;
            }
            case 0x05: {// m
                secondUnit = "m";
                break;
            }
            case 0x06: {// m
                secondUnit = "m";
                break;
            }
            case 0x07: {// K
                secondUnit = "K";
                break;
            }
        }

        // ints carries sign, HOLD and INRUSH in bits 7, 6 and 5, and ints2 packs four two-bit
        // fields. Both are sign-extended bytes, but every test below masks only the bits it reads.
        int ints = obj[dataIndex + 8];
        int ints2 = obj[dataIndex + 9];

        // The minus goes in front of whatever dataShow holds, so an overload reads "-OL" and a
        // blank display becomes "-".
        if((ints & 0x80) > 0 ){//负号
            data = -data;
            dataShow = "-" + dataShow;
        }
        showHOLD = (ints & 0x40) > 0 ;//HOLD
        showINRUSH = (ints & 0x20) > 0 ;//INRUSH

        // Example for ints2 = 0x96 (1001 0110): bits 7-6 = 2 give AC, bits 5-4 = 1 give Auto, bits
        // 3-2 = 1 give Max and bits 1-0 = 2 give PMin. A value of 3 in this field or the next
        // matches no case and leaves the empty string.
        switch ((ints2 >> 6) & 0x03){//AC And DC
            case 0:{
                DCAC = "";
                break;
            }
            case 1:{
                DCAC = "DC";
                break;
            }
            case 2:{
                DCAC = "AC";
                break;
            }
        }

        switch ((ints2 >> 4) & 0x03){//Auto And Rel
            case 0:{
                autoRel = "";
                break;
            }
            case 1:{
                autoRel = "Auto";
                break;
            }
            case 2:{
                autoRel = "Rel";
                break;
            }
        }

        switch ((ints2 >> 2) & 0x03){// Max And Min
            case 0:{
                MaxMin = "";
                break;
            }
            case 1:{
                MaxMin = "Max";
                break;
            }
            case 2:{
                MaxMin = "Min";
                break;
            }
            case 3:{
                MaxMin = "MaxMin";
                break;
            }
        }

        switch (ints2 & 0x03){//PEAK Max Min
            case 0:{
                PMaxMin = "";
                break;
            }
            case 1:{
                PMaxMin = "PMax";
                break;
            }
            case 2:{
                PMaxMin = "PMin";
                break;
            }
            case 3:{
                PMaxMin = "PMaxMin";
                break;
            }
        }

        // Only the first reading slot of the base object is filled.
        meterDataSize = 1;

        // With no AC/DC flag, the function name becomes the label, except for RSD_CON, RSD_Dio and
        // I1000A_Ac, which get the empty DCAC string. With a flag set, AC or DC replaces the
        // function name.
        if(DCAC.equals("")){
            if(fun == Meter3398Fun.RSD_CON || fun == Meter3398Fun.RSD_Dio || fun == Meter3398Fun.I1000A_Ac ){
                meterData1_fun = DCAC;
            }else{
                meterData1_fun = fun.toString();
            }
        }else {
            meterData1_fun = DCAC;
        }
        meterData1 =  data;
        meterData1_show = dataShow;
        // The prefix comes first, so secondUnit "m" and mainUnit "V" give "mV".
        meterData1_unit = secondUnit + mainUnit;
        meterData1_decima = ints1;
        hold = showHOLD;
    }


    public Meter3398Fun getFun() {
        return fun;
    }

    public String getMainUnit() {
        return mainUnit;
    }

    public String getSecondUnit() {
        return secondUnit;
    }

    public String getDCAC() {
        return DCAC;
    }

    public String getAutoRel() {
        return autoRel;
    }

    public String getMaxMin() {
        return MaxMin;
    }

    public String getPMaxMin() {
        return PMaxMin;
    }

    public boolean isShowHOLD() {
        return showHOLD;
    }

    public boolean isShowINRUSH() {
        return showINRUSH;
    }

    /**
     * Only the constructor sets these from the frame, for function codes 0x0E and 0x0F; the
     * setters let callers change them afterwards.
     */
    protected boolean showwifi;
    protected boolean showarraw;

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

    /**
     * The ordinals do not match the frame codes; the mapping from code to constant is the
     * constructor's switch.
     */
    public enum  Meter3398Fun {
        None,
        VAC,
        DVC,
        Hz,
        RSD,
        CAP,
        Temp,
        IA,
        I80A,
        I600A,
        I1000A,
        RSD_CON,
        RSD_Dio,
        VAC_Hz,
        IA_Ac,
        I80A_Ac,
        I600A_Ac,
        I1000A_Ac,
    }
}
