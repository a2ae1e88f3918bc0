package com.bluetooth.blueble.utils;

import com.norribex.bluetooth.BleUtil;

import java.nio.ByteBuffer;

public class Utils_Byte {

    // 前 4 个字节按高字节在前转 float
    public static float bytesToFloat(byte[] b) {
        return ByteBuffer.wrap(b, 0, 4).getFloat();
    }

    public static short unsignedByte(byte b) {
        return (short) (b & 0xFF);
    }

    public static String bytesToHexString(byte[] b) {
        return BleUtil.dec_hex(b);
    }
}
