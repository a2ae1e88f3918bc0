/*
 * Reads loggerSize from the first frame of a DT388 log transfer, the frame whose byte 1 is 0xf1.
 */
package com.norribex.multimeter;

import com.norribex.bluetooth.BleUtil;
import com.norribex.imm.ByteUtil;
import com.norribex.meter.tools.log;

public class Meter388LogFirstObj extends MultimeterBaseObj {

    private int loggerSize;

    public int getLoggerSize() {
        return loggerSize;
    }

    public Meter388LogFirstObj(byte[] result) {
        super(result, MultimeterType.DT388);
        log.e("======="+ BleUtil.dec_hex(result));
        // Byte 4 is the low part and byte 5 the high part, scaled by 0x100.
        loggerSize = ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(new byte[]{result[4]}))
                + ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(new byte[]{result[5]})) * 0x100;
    }
}
