/*
 * Holds one meter reading: the raw packet, the meter type, byte-coded marks that getters turn into
 * enum values, and lists of display data and function marks. Nothing in this class parses mData.
 * The byte fields, counts and time strings keep their Java defaults (0 or null) unless they are
 * assigned through the protected fields.
 */
package com.norribex.protocol;

import com.norribex.multimeter.MultimeterType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class MeterBaseObj {

    public MeterBaseObj(byte[] data, MultimeterType meterType) {
        // codeVersion is fixed at 3 for every object built by this constructor.
        codeVersion = 3;
        timeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        timeFormatter2 = new SimpleDateFormat("");

        // The None value is overwritten two lines later by the argument, so a null meterType
        // leaves the field null.
        this.meterType = MultimeterType.None;
        this.mData = data;
        this.meterType = meterType;
        meterDatalist = new ArrayList<MeterAllDataShow>();
        funMarks = new ArrayList<Enum_FunMark>();
        // Both formatters use GMT, so formatted times do not depend on the JVM's default zone.
        timeFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        timeFormatter2.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public List<MeterAllDataShow> getMeterDatalist() {
        return meterDatalist;
    }

    public int getCodeVersion() {
        return codeVersion;
    }

    public MultimeterType getMultimeterType() {
        return meterType;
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

    public byte getDataCount() {
        return dataCount;
    }

    public byte[] getData() {
        return mData;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getStartTime() {
        return startTime;
    }

    public List<Enum_FunMark> getFunMarks() {
        return funMarks;
    }

    /**
     * Reads the same cmd byte as getCmdMark but maps it into Enum_CmdMark instead.
     */
    public Enum_CmdMark getEnumCmdMark() {
        return Enum_CmdMark.valueOf(cmd);
    }

    public byte getCmdData() {
        return cmdData;
    }

    protected int codeVersion;
    protected SimpleDateFormat timeFormatter;
    protected SimpleDateFormat timeFormatter2;
    protected byte cmd;
    protected int byteSize;
    protected byte dataSize;
    protected byte dataCount;
    protected byte cmdData;
    protected byte globalMark;
    protected byte gear;
    protected byte showCount;
    protected byte userType;
    protected String startTime;
    protected List<Enum_FunMark> funMarks;
    protected List<MeterAllDataShow> meterDatalist;
    protected byte[] mData;
    protected MultimeterType meterType;
    protected String timestamp;
}
