/*
 * Parses a whole AT9996 frame into its header fields and a list of AT9996DataShow readings. The
 * header gives the command, a 16-bit data count, the gear, the reading count and a global mark
 * that also sets hold. Each following 7-byte record is reordered and handed to AT9996DataShow, and
 * the first reading fills the inherited meterData1 fields.
 */
package com.norribex.multimeter;

import com.bluetooth.blueble.utils.Utils_Byte;
import com.norribex.protocol.Enum_CMD;
import com.norribex.protocol.Enum_Gear;
import com.norribex.protocol.Enum_GlobaMark;
import com.norribex.protocol.Enum_UserMark;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class AT9996Obj extends MultimeterBaseObj {
    protected byte userType;//数据类型
    protected byte dataSize = 7;
    protected List<AT9996DataShow> meterDatalist;
    protected byte cmd;
    protected int dataCount;
    protected byte gear;
    protected byte showCount;
    protected byte globalMark;
    protected boolean showwifi;

    private Enum_Gear gearMark;
    private Enum_GlobaMark globaMark;
    protected boolean holdx10;

    public AT9996Obj(byte[] mData) {
        super(mData,MultimeterType.AT9996);
        this.mData = mData;
        meterDatalist = new ArrayList<>();
        cmd = mData[1];
        // Masking with 0xffff drops the sign extension of the byte, so 0x80 0x00 gives 32768, and
        // 0x01 0x2C gives 300.
        int d0 = mData[2] << 8 & 0xffff;
        dataCount = d0 | (mData[3] & 0xff);
        gear = mData[4];
        meterDataSize = mData[6];
        showCount = mData[6];
        globalMark = mData[7];

        gearMark = Enum_Gear.valueOf(gear);
        globaMark = Enum_GlobaMark.valueOf(globalMark);
        hold = globaMark.equals(Enum_GlobaMark.HOLD);
        // Records start at offset 8, so the frame must hold 8 + 7 × showCount bytes; a zero or
        // negative count leaves the list empty.
        for (int i = 0; i < showCount; i++) {
            int index = i * dataSize + 8;
            byte[] temp = Arrays.copyOfRange(mData, index, dataSize + index);
            // The four value bytes are reversed before decoding, and the global mark is appended
            // as byte 7, matching the layout AT9996DataShow reads.
            byte[] value = new byte[]{temp[3], temp[2], temp[1], temp[0], temp[4], temp[5], temp[6], globalMark};
            AT9996DataShow data = new AT9996DataShow(value);
            if (i == 0) {
                meterData1_fun = data.getFunMark().ValueStr();
                meterData1_show = data.getShowValue();
                meterData1_unit = data.getUnitMark().ValueStr();
                if (meterData1_unit.equals("@")) {
                    showwifi = true;
                } else {
                    showwifi = false;
                }
                meterData1 = data.getValue();
                // An nF reading with a real point count (below 0xF0) is divided by 1000 and
                // reformatted with the same decimals; for example, 1500 with 2 decimals becomes
                // "1.50". "----" and "OL" are left as they are.
                if (meterData1_unit.equals("nF") && Utils_Byte.unsignedByte(temp[4]) < 0xF0) {
                    int m = Utils_Byte.unsignedByte(temp[4]);
                    meterData1 = data.getValue() / 1000;
                    String StrFormat = "%." + m + "f";
                    meterData1_show = String.format(Locale.ENGLISH, StrFormat, meterData1);
                }
            }
            meterDatalist.add(data);
        }
    }

    public boolean isShowwifi() {
        return showwifi;
    }

    public void setShowwifi(boolean showwifi) {
        this.showwifi = showwifi;
    }

    /**
     * Unlike the AT9996DataShow copy, this uses the default locale's symbols, so the decimal
     * separator may not be '.'.
     */
    public String formatDecimal(double num, int n) {
        DecimalFormat nf = new DecimalFormat();
        nf.setMaximumFractionDigits(n);
        nf.setGroupingSize(0);
        nf.setRoundingMode(RoundingMode.FLOOR);
        return nf.format(num);
    }


    public List<AT9996DataShow> getMeterDatalist() {
        return meterDatalist;
    }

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
