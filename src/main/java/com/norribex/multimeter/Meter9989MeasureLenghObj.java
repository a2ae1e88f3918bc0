/*
 * Decodes a five-byte record-length reply: byte 2 becomes recordSize, and hold is cleared.
 */
package com.norribex.multimeter;

import com.norribex.imm.ByteUtil;

public class Meter9989MeasureLenghObj extends MultimeterBaseObj{
    private int recordSize=0;


    public Meter9989MeasureLenghObj(byte[] data,MultimeterType meterType) {
        super(data,meterType);
        recordSize= ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(new byte[]{data[2]}));
        hold=false;
    }

    public int getRecordSize() {
        return recordSize;
    }

    public void setRecordSize(int recordSize) {
        this.recordSize = recordSize;
    }
}
