package com.norribex.DT90ALL;

/**
 * Commands of the DT-1880.
 */
public class DT1880CMD_Type {
    // 请求数据 (0xF0 数据帧)
    public static byte[] Transfer_Data = new byte[]{(byte) 0xD5, (byte) 0xF0, 0x0D};
}
