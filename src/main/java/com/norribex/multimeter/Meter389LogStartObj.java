/*
 * Reads the size field of a DT389 log start frame: data[4] is the high byte weighted 256 and
 * data[5] the low byte, and getLoggerFrameSize returns it.
 */
package com.norribex.multimeter;

import com.norribex.imm.ByteUtil;

public class Meter389LogStartObj extends MultimeterBaseObj {

    private int loggerframeSize;

    public Meter389LogStartObj(byte []data) {
        super(data, MultimeterType.DT389);
        loggerframeSize = ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(new byte[]{data[5]}))+ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(new byte[]{data[4]}))*256;
    }

    public int getLoggerFrameSize() {
        return loggerframeSize;
    }
}
