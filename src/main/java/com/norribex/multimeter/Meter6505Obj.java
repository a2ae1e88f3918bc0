/*
 * Parses one data frame from the meter into header fields, a list of decoded records and, when
 * present, a timestamp and a function-mark list. The frame length comes from bytes 2–3 and the
 * command from byte 4; only commands 0xC1 and 0xC3 are decoded further. Records start at offset
 * 12, each dataSize bytes long, and each is decoded by Meter6505DataShow with this object's
 * codeVersion. The first three records also fill the per-slot fields, and the first one sets the
 * wifi and arrow flags from its unit text.
 */
package com.norribex.multimeter;

import com.bluetooth.blueble.utils.Utils_Byte;
import com.norribex.bluetooth.BleUtil;
import com.norribex.meter.tools.log;
import com.norribex.protocol.Enum_CMD;
import com.norribex.protocol.Enum_FunMark;
import com.norribex.protocol.Enum_Gear;
import com.norribex.protocol.Enum_GlobaMark;
import com.norribex.protocol.Enum_OLType;
import com.norribex.protocol.Enum_UserMark;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Meter6505Obj extends MultimeterBaseObj {

    /**
     * The default 2 is replaced by the constructor argument before any record is decoded.
     */
    protected int codeVersion = 2;
    public boolean isShowwifi() {
        return showwifi;
    }

    public void setShowwifi(boolean showwifi) {
        this.showwifi = showwifi;
    }

    public boolean isShowArrow() {
        return showArrow;
    }

    public void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
    }

    /**
     * Full date-time text of the frame's seconds count; stays null unless the frame length matches
     * the record count.
     */
    protected String timestamp;
    /**
     * Same instant as timestamp, time of day only.
     */
    protected String startTime;
    protected String meterData3_show;
    protected String meterData3_fun;
    protected String meterData3_unit;
    protected float meterData3;
    protected Enum_OLType meterData3_OL = Enum_OLType.None;
    protected int meterData3_decima;
    /**
     * showwifi and showArrow are set from the first record's unit text.
     */
    private boolean showLock,showPI,showDAR,showwifi,showArrow;
    /**
     * Both formatters use the JVM default time zone; each object has its own instances.
     */
    protected SimpleDateFormat timeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    protected SimpleDateFormat timeFormatter2 = new SimpleDateFormat("HH:mm:ss");
    protected MultimeterType meterType = MultimeterType.None;
    /**
     * Decoded records in frame order, one per record that passed the length check.
     */
    protected List<Meter6505DataShow> meterDatalist = new ArrayList<>();
    /**
     * Filled only for user type 2, from the bytes after the records.
     */
    protected List<Enum_FunMark> funMarks = new ArrayList<>();
    protected byte[] mData;
    /**
     * Frame length from bytes 2–3, byte 3 taken first; compared against dataCount * 8 + 12 to
     * decide whether a timestamp follows.
     */
    protected int byteSize;
    protected byte cmd;
    protected byte gear;
    protected byte showCount;
    /**
     * dataCount and dataSize are signed bytes, so values above 0x7F read as negative; a negative
     * count skips the record loop and a negative size fails the size check.
     */
    protected byte dataCount;
    protected byte dataSize;
    protected byte globalMark;
    protected byte userType;
    protected byte reserve;
    protected byte cmdData;

    /**
     * data must hold at least 5 bytes, and at least 12 for a 0xC1 or 0xC3 frame, since bytes up to
     * index 11 are read without checks.
     */
    public Meter6505Obj(byte[] data, int codeVersion) {
        super(data, MultimeterType.DT6505);
        byteSize = BleUtil.byte_short(new byte[] { data[3], data[2] });
        this.codeVersion = codeVersion;
        cmd = data[4];
        if(cmd == (byte) 0xC3 || cmd == (byte) 0xC1){
            gear = data[5];
            // The show count is stored both here and in meterDataSize.
            meterDataSize = showCount = data[6];
            dataCount = data[7];
            dataSize = data[8];
            globalMark = data[9];
            userType =  data[10];
            reserve = data[11];

            for (int i = 0; i < dataCount; i++) {

                // Records shorter than 8 bytes are rejected because Meter6505DataShow reads
                // indexes 0-7. A record that runs past the end of the array stops the loop, so a
                // truncated last record is not decoded.
                if (dataSize < 8 || 12 + dataSize + (i * dataSize) > data.length) {
                    break;
                }
                // Record i spans 12 + i·dataSize up to but not including 12 + (i+1)·dataSize, e.g.
                // with size 8 the second record is bytes 20–27.
                byte[] datas = Arrays.copyOfRange(data, 12 + (i * dataSize), 12 + dataSize + (i * dataSize));

                Meter6505DataShow meter6505DataShow = new Meter6505DataShow(datas,codeVersion);
                if (i == 0) {
                    meterData1_fun = meter6505DataShow.getFunMark().ValueStr();
                    meterData1_show = meter6505DataShow.getShowValue();
                    meterData1_unit = meter6505DataShow.getUnitMark().ValueStr();
                    // An "@" unit sets the wifi flag and is shown as Ω; any other unit clears it.
                    if(meterData1_unit.equals("@")){
                        showwifi = true;
                        meterData1_unit = "Ω";
                    }else{
                        showwifi = false;
                    }
                    // Tested after the "@" swap, so an "@" unit never sets the arrow.
                    if(meterData1_unit.equals("E")){
                        showArrow = true;
                    }else{
                        showArrow = false;
                    }
                    meterData1 = meter6505DataShow.getValue();
                    // An nF reading (count below 0xE0) is divided by 1000 and reformatted with the
                    // record's own decimal count. For example, 4700 with count 3 gives "4.700".
                    if(meterData1_unit.equals("nF") && Utils_Byte.unsignedByte(datas[4]) < 0xE0){
                        int pc = Utils_Byte.unsignedByte(datas[4]);
                        meterData1 = meter6505DataShow.getValue()/1000f;
                        meterData1_show = String.format(Locale.ENGLISH,"%."+pc+"f", meterData1);
                    }
                } else if (i == 1) {
                    meterData2_fun = meter6505DataShow.getFunMark().ValueStr();
                    meterData2_show = meter6505DataShow.getShowValue();
                    meterData2_unit = meter6505DataShow.getUnitMark().ValueStr();
                } else if (i == 2) {
                    meterData3_fun = meter6505DataShow.getFunMark().ValueStr();
                    meterData3_show = meter6505DataShow.getShowValue();
                    meterData3_unit = meter6505DataShow.getUnitMark().ValueStr();
                    log.e("meterData3_fun== "+meterData3_fun+"===meterData3_show=="+meterData3_show+"==meterData3_unit=="+meterData3_unit);
                }
                meterDatalist.add(meter6505DataShow);
            }
            // A timestamp is read only when byteSize equals the record bytes plus the 12-byte
            // header and six more bytes fit; e.g. two records need byteSize 28 and take the
            // seconds from bytes 30–33.
            if(dataCount * 8 + 12 == byteSize && byteSize >= 0 && byteSize + 6 <= data.length){
                long time = BleUtil.byte_int(new byte[]{data[byteSize + 2],data[byteSize + 3],data[byteSize + 4],data[byteSize + 5]});
                // The seconds count is multiplied by 1000 as a long because Date expects
                // milliseconds.
                timestamp = timeFormatter.format(new Date(time * 1000));
                startTime = timeFormatter2.format(new Date(time * 1000));
            }
            if(userType == 2){
                // Function marks are read from index dataCount * 8 + 11 (27 for two records) up
                // to, but not including, byteSize + 4, stopping at the array end; Math.max keeps a
                // negative dataCount from giving a negative start index.
                for(int i = Math.max(0, dataCount * 8 + 12 - 1) ; i < byteSize + 4 && i < data.length ; i++){
                    funMarks.add(Enum_FunMark.valueOf(data[i]));
                }
            }
        }
    }
    /**
     * Same flooring format as the record class, but without fixed English symbols, so the decimal
     * separator follows the default locale.
     */
    public String formatDecimal(double d, int scale){
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(scale);
        df.setGroupingSize(0); //不用數字分隔符號
        df.setRoundingMode(RoundingMode.FLOOR); //小數會無條件捨去
        return  df.format(d);

    }


    public List<Meter6505DataShow> getMeterDatalist() {
        return meterDatalist;
    }

    /**
     * This getter and the three below map the stored raw header byte to its enum on every call.
     */
    public Enum_CMD getCmdMark(){
        return Enum_CMD.valueOf(cmd);
    }

    public Enum_GlobaMark getGlobaMark(){
        return Enum_GlobaMark.valueOf(globalMark);
    }

    public Enum_UserMark getUserMark(){
        return Enum_UserMark.valueOf(userType);
    }

    public Enum_Gear getGearMark(){
        return Enum_Gear.valueOf(gear);
    }

    public byte getShowCount(){
        return showCount;
    }

    public int getDataCount() {
        return dataCount;
    }

}
