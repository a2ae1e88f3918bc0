/*
 * Decodes a log-info frame in its constructor: the log count from byte 2, the index of the log
 * being answered from byte 3, and the total number of measured values from bytes 19 to 22. The
 * getters and setters only expose these three values.
 */
package com.norribex.multimeter;

import com.norribex.imm.ByteUtil;

public class Meter9989LogInfoObj extends MultimeterBaseObj{

    private int logDataIndex=0;//当前正在回应的LOG数据编号
    private int logInfoSize=0;//LOG总量
    private int totleLength=0;//总共有多少个测定值


    public Meter9989LogInfoObj(byte[] data,MultimeterType meterType) {
        super(data,meterType);
        logDataIndex= ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(new byte[]{data[3]}));
        logInfoSize=ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(new byte[]{data[2]}));
        // The four bytes are little-endian: 10 02 00 00 gives 16 + 2 * 256 = 528.
        totleLength = ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(new byte[]{data[19]}))+
                ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(new byte[]{data[20]}))*256+
                ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(new byte[]{data[21]}))*65536+
                ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(new byte[]{data[22]}))*16777216;

    }

    public int getTotleLength() {
        return totleLength;
    }

    public void setTotleLength(int totleLength) {
        this.totleLength = totleLength;
    }

    public int getLogDataIndex() {
        return logDataIndex;
    }

    public void setLogDataIndex(int logDataIndex) {
        this.logDataIndex = logDataIndex;
    }

    public int getLogInfoSize() {
        return logInfoSize;
    }

    public void setLogInfoSize(int logInfoSize) {
        this.logInfoSize = logInfoSize;
    }
}
