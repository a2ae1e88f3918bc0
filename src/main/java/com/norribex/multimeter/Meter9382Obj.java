/*
 * Decodes one DT9382 frame. The header bytes give the command, a 16-bit data count, the gear, the
 * reading count and the global mark. Each 7-byte block from offset 8 is then reordered and decoded
 * by Meter9382DataShow into meterDatalist. The first reading also fills the inherited meterData1
 * fields and sets the wifi and arrow flags from its unit and function text.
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

public class Meter9382Obj extends MultimeterBaseObj {
    protected byte cmd;
    protected int dataCount;
    protected byte gear;
    protected byte globalMark;
    protected byte userType;
    protected byte showCount;
    protected byte dataSize = 7;
    protected List<Meter9382DataShow> meterDatalist;
    protected boolean showwifi;
    protected boolean showarraw;
    private Enum_Gear gearMark;
    private Enum_GlobaMark globaMark;

    public Meter9382Obj(byte[] mData) {
        super(mData,MultimeterType.DT9382);

        this.mData = mData;
        meterDatalist = new ArrayList<>();
        cmd = mData[1];
        // Reads bytes 2 and 3 as a big-endian unsigned 16-bit count, so 0x00, 0xFF gives 255 and
        // not -1.
        dataCount = mData[2] << 8 & 0xffFF | mData[3] & 0xFF;
        gear = mData[4];
        meterDataSize = mData[6];
        // This is a signed byte, so a count above 127 is negative and the loop does not run.
        showCount = mData[6];
        globalMark = mData[7];

        gearMark = Enum_Gear.valueOf(gear);
        globaMark = Enum_GlobaMark.valueOf(globalMark);
        // hold is set only when the global mark decodes as HOLD.
        hold = globaMark.equals(Enum_GlobaMark.HOLD);
        for (int i = 0; i < showCount; i++) {
            byte[] dataHoldeBytes = Arrays.copyOfRange(mData, i * dataSize + 8, i * dataSize + dataSize + 8);
            // Reverses the four value bytes and appends the global mark. This gives the 8-byte
            // order Meter9382DataShow reads: value, decimals, function, unit, mark.
            byte[] temp=new byte[]{dataHoldeBytes[3],dataHoldeBytes[2],dataHoldeBytes[1],dataHoldeBytes[0],dataHoldeBytes[4],dataHoldeBytes[5],dataHoldeBytes[6],globalMark};
            Meter9382DataShow dataShow = new Meter9382DataShow(temp);
            if (i == 0) {
                meterData1_fun = dataShow.getFunMark().ValueStr();
                meterData1_show = dataShow.getShowValue();
                meterData1_unit = dataShow.getUnitMark().ValueStr();
                if (meterData1_unit.equals("@")) {
                    showwifi = true;
                } else {
                    showwifi = false;
                }
                // The check compares the enum's display text, so it depends on ValueStr returning
                // exactly "Diode".
                if(meterData1_fun.equals("Diode")){
                    showarraw=true;
                }else{
                    showarraw=false;
                }
                meterData1=dataShow.getValue();
                // Decimal counts of 240 and up are the placeholder range, so only real nF readings
                // are divided by 1000 and reprinted; 4700 with 2 decimals gives "4.70".
                // Meter9382DataShow does not scale nF itself.
                if(meterData1_unit.equals("nF") && Utils_Byte.unsignedByte(dataHoldeBytes[4]) < 240){
                    short dp = Utils_Byte.unsignedByte(dataHoldeBytes[4]);
                    meterData1=dataShow.getValue()/1000;
                    meterData1_show= String.format(Locale.ENGLISH,  "%." + dp + "f", meterData1);
                }
            }
            meterDatalist.add(dataShow);
        }

    }

    public boolean isShowwifi() {
        return showwifi;
    }

    public void setShowwifi(boolean showwifi) {
        this.showwifi = showwifi;
    }

    public boolean isShowArrow() {
        return showarraw;
    }

    public void setShowArrow(boolean showarraw) {
        this.showarraw = showarraw;
    }

    /**
     * Rounds toward negative infinity to at most num decimals, so 0.159 with 2 gives 0.15.
     */
    public String formatDecimal(double value, int num) {
        DecimalFormat format = new DecimalFormat();
        format.setMaximumFractionDigits(num);
        format.setGroupingSize(0);
        format.setRoundingMode(RoundingMode.FLOOR);
        return format.format(value);
    }

    public List<Meter9382DataShow> getMeterDatalist() {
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
