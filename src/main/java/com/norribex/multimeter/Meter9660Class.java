/*
 * Splits the inherited input buffer into frames that start with 0xD5 and end with 0x0D, and passes
 * each complete frame to Meter9660Obj through callBackOldMeterData. No commands are registered.
 */
package com.norribex.multimeter;

/**
 * DMM_9660对应的对象系列
 * **/
public class Meter9660Class extends MultimeterBaseClass {

    private int datalength = 4;
    private byte dataStartByte = (byte) 0xD5;
    private byte dataEndByte1 = 0x0D;

    @Override
    void PossMeterData() {
        possdata();
    }

    @Override
    void initCMD() {
    }

    /**
     * 解析输入数据---开始
     */
    private void possdata() {
        // Example: a byte 3 value of 0x06 means a 14-byte frame whose end byte sits at index 13.
        // With too few bytes, nothing happens until more data arrives. A wrong end byte drops the
        // front of the buffer, while a good frame is decoded and the scan repeats. Leading bytes
        // other than 0xD5 are discarded.
        if (inputbuffer.size() >= 5) {
            if (inputbuffer.get(0) == dataStartByte) {
                // byte 3 holds the payload length; frame adds 8 bytes of overhead
                datalength = inputbuffer.get(3) & 0xff ;
                datalength += 8;
                if (datalength > 0) {
                    if (inputbuffer.size() >= datalength) {
                        if (inputbuffer.get(datalength - 1) != dataEndByte1) {
                            inputbuffer.RemoveRange(0, datalength - 1);
                        } else {
                            byte[] temp = inputbuffer.CopyTo(datalength);
                            analysisMeterData(temp);
                            possdata();
                        }
                    }
                } else {
                    inputbuffer.clear();
                }
            } else {
                while (inputbuffer.size() > 0 && inputbuffer.get(0) != dataStartByte) {
                    inputbuffer.remove(0);
                }
            }
        }
    }

    private void analysisMeterData(byte[] data) {

        /***不同的仪表类型-----用不同的对象来解析数据*****/
        callBackOldMeterData(new Meter9660Obj(data));
    }

}
