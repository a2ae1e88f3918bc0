/*
 * Static helpers that either parse hex text with Integer.parseInt or forward to conversions in
 * BleUtil, Meter3374Obj and Meter3383Obj.
 */
package com.norribex.imm;

import com.norribex.bluetooth.BleUtil;
import com.norribex.multimeter.Meter3374Obj;
import com.norribex.multimeter.Meter3383Obj;

public class ByteUtil {

    public static String BytesHexString(byte[] b) {
        return BleUtil.dec_hex(b);
    }

    // 十六进制字符串转十进制
    public static int toTenFromHexString(String hex) {
        // Accepts upper or lower case digits; text that is not hex throws NumberFormatException.
        return Integer.parseInt(hex, 16);
    }

    // 十六进制字符串转无符号字节值 (0..255)
    public static int[] hexStringToBytes(String hex) {
        // Two characters make one value and an odd last character is dropped: "0AFF1" gives {10,
        // 255}.
        int[] out = new int[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
    }

    public static String dec_hex2(byte b) {
        return Meter3374Obj.dec_hex2(b);
    }

    public static String getCnvBinStringFlag(String code) {
        return Meter3383Obj.getCnvBinStringFlag(code);
    }

    public static String parseNumber(String code) {
        return Meter3383Obj.parseNumber(code);
    }
}
