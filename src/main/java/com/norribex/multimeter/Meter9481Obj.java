/*
 * Decodes one DT9481 meter frame into a list of display records and a set of frame-wide flags. The
 * constructor reads a header (command, 16-bit count, gear, record count, global mark) and then
 * slices 7-byte records starting at offset 8. Each record has its first four bytes reversed and
 * the global mark appended before it is handed to Meter9481DataShow. Only the first record fills
 * the inherited meterData1 fields and the wifi, arrow and base-unit state. The getters expose the
 * raw header bytes through the protocol enums.
 */
package com.norribex.multimeter;

import com.bluetooth.blueble.utils.Utils_Byte;
import com.norribex.bluetooth.BleUtil;
import com.norribex.meter.tools.log;
import com.norribex.protocol.Enum_CMD;
import com.norribex.protocol.Enum_FunMark;
import com.norribex.protocol.Enum_Gear;
import com.norribex.protocol.Enum_GlobaMark;
import com.norribex.protocol.Enum_UserMark;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class Meter9481Obj extends MultimeterBaseObj {
    protected byte userType;
    protected byte globalMark;
    protected byte gear;
    protected byte cmd;
    protected byte dataSize;
    protected byte showCount;
    /**
     * Holds one Meter9481DataShow per record, in frame order; index 0 is the record mirrored in
     * the meterData1 fields.
     */
    protected List<Meter9481DataShow> meterDatalist;
    protected int dataCount;
    private Enum_GlobaMark globaMark;
    private Enum_Gear gearMark;

    private boolean showPI;
    private boolean showDAR;
    private boolean showLock;

    private String baseUnit;
    protected boolean showwifi;
    protected boolean showArrow;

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

    public String getBaseUnit() {
        return baseUnit;
    }

    public void setBaseUnit(String baseUnit) {
        this.baseUnit = baseUnit;
    }

    /**
     * Trims to at most num fraction digits with no grouping separator, rounding toward negative
     * infinity: 3.149 with num 2 gives "3.14", and -1.231 with num 2 gives "-1.24".
     */
    public String formatDecimal(double doubleValue, int num) {
        DecimalFormat df = new DecimalFormat();
        // 保留指定位数
        df.setMaximumFractionDigits(num);
        // 分组大小设为0，不使用逗号隔开
        df.setGroupingSize(0);
        // 设置小数位舍入模式：向下舍入
        df.setRoundingMode(RoundingMode.FLOOR);
        // 格式化处理
        return df.format(doubleValue);
    }

    public Meter9481Obj(byte[] data) {
        super(data, MultimeterType.DT9481);
        log.e("----------" + BleUtil.dec_hex(data));

        // Width in bytes of each record after the 8-byte header; the slicing offsets below depend
        // on it.
        dataSize = (byte) 7;

        this.mData = data;

        meterDatalist = new ArrayList<Meter9481DataShow>();
        cmd = data[1];
        // Big-endian 16-bit count: data[2]=0x01 and data[3]=0x2C give 256 + 44 = 300; masking
        // data[3] keeps a high low byte from sign-extending.
        dataCount = (data[2] << 8) & 0xFFFF | data[3] & 0xFF;
        gear = data[4];
        meterDataSize = data[6];
        // Same byte as meterDataSize; it stays a signed byte, so a value of 0x80 or above compares
        // as negative and the loop below runs zero times.
        showCount = data[6];
        globalMark = data[7];
        gearMark = Enum_Gear.valueOf(gear);
        globaMark = Enum_GlobaMark.valueOf(globalMark);
        // All four flags come from one enum value, so at most one of HOLD, PI, DAR and LOCK is
        // true.
        hold = globaMark.equals(Enum_GlobaMark.HOLD);
        showPI = globaMark.equals(Enum_GlobaMark.PI);
        showDAR = globaMark.equals(Enum_GlobaMark.DAR);
        showLock = globaMark.equals(Enum_GlobaMark.LOCK);
        for (int i = 0; i < showCount; i++) {
            byte[] arr = new byte[8];
            // Record i spans data[8 + 7i] up to but not including data[15 + 7i]; record 1 is bytes
            // 15 to 21. copyOfRange zero-fills past the end of data and throws if the start lies
            // beyond it.
            byte[] mc = Arrays.copyOfRange(data, i * dataSize + 8, i * dataSize + 8 + dataSize);
            // The first four bytes are reversed (11 22 33 44 becomes 44 33 22 11) while bytes 4 to
            // 6 stay in place.
            arr[0] = mc[3];
            arr[1] = mc[2];
            arr[2] = mc[1];
            arr[3] = mc[0];
            arr[4] = mc[4];
            arr[5] = mc[5];
            arr[6] = mc[6];
            // The eighth byte gives every record the frame-wide global mark.
            arr[7] = globalMark;
            Meter9481DataShow meterDataShow = new Meter9481DataShow(arr);
            // Only the first record sets the main display value, unit, function and the wifi/arrow
            // flags.
            if (i == 0) {

                meterData1_fun = meterDataShow.getFunMark().ValueStr();

                meterData1_show = meterDataShow.getShowValue();

                meterData1_unit = meterDataShow.getUnitMark().ValueStr();

                baseUnit = meterDataShow.getBaseUnit();

                // The "@" unit selects the wifi icon instead of a normal unit.
                if (meterData1_unit.equals("@")) {
                    showwifi = true;
                } else {
                    showwifi = false;
                }

                if (meterDataShow.getFunMark() == Enum_FunMark.Diode) {
                    showArrow = true;
                } else {
                    showArrow = false;
                }

                meterData1 = meterDataShow.getValue();

                // For an nF reading (mc[4] below 240) the value is divided by 1000 and
                // reformatted with mc[4], read as unsigned, as the number of decimals. For
                // example, 4700 with mc[4]=2 gives "4.70".
                if (meterData1_unit.equals("nF") && Utils_Byte.unsignedByte(mc[4]) < 240) {
                    short deci = Utils_Byte.unsignedByte(mc[4]);
                    meterData1 = meterDataShow.getValue() / 1000.0F;
                    meterData1_show = String.format(Locale.ENGLISH, "%." + deci + "f", meterData1);
                }


            }

            meterDatalist.add(meterDataShow);
        }

    }

    public List<Meter9481DataShow> getMeterDatalist() {
        return meterDatalist;
    }

    /**
     * These getters decode the stored raw byte on every call rather than reusing the enums built
     * in the constructor.
     */
    public Enum_CMD getCmdMark() {
        return Enum_CMD.valueOf(cmd);
    }


    public Enum_GlobaMark getGlobaMark() {
        return Enum_GlobaMark.valueOf(globalMark);
    }

    public Enum_UserMark getUserMark() {
        return Enum_UserMark.valueOf(userType);
    }

    public Enum_Gear getGearMark() {
        return Enum_Gear.valueOf(gear);
    }

    public byte getShowCount() {
        return showCount;
    }

    public int getDataCount() {
        return dataCount;
    }

}
