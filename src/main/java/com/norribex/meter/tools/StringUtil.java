/*
 * Gives the meter tools BleUtil's byte-to-hex conversion without their importing BleUtil.
 */
package com.norribex.meter.tools;

import com.norribex.bluetooth.BleUtil;

public class StringUtil {

    // 字节转十六进制字符串
    public static String dec_hex(byte[] data) {
        return BleUtil.dec_hex(data);
    }
}
