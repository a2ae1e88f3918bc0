/*
 * Splits the inherited inputbuffer into frames. A frame starts with byte 0xD5 (-43) and its fourth
 * byte gives the payload length. The whole frame is that length plus 5 bytes and must end with 13.
 * Each complete frame is copied out and handed to the subclass's analysisMeterData. The method
 * then recurses to look for another frame, and any leading bytes that are not a start byte are
 * dropped to resync.
 */
package com.norribex.multimeter;

abstract class MultimeterPossData1 extends MultimeterBaseClass {


    /**
     * The initial 4 is never read, because possdata overwrites it from the header before use.
     */
    private int datalength = 4;
    private byte dataStartByte = -43;
    private byte dataEndByte1 = 13;


    @Override
    void PossMeterData() {
        possdata();
    }

    private void possdata() {
        // Five bytes is the smallest possible frame (payload length 0), so a shorter buffer waits
        // for more data.
        if (inputbuffer.size() < 5) {
            return;
        }
        if (inputbuffer.get(0) == dataStartByte) {
            // 第4个字节为数据长度，整帧再加5个字节
            datalength = inputbuffer.get(3) & 255;
            datalength = 5 + datalength;
            if (datalength > 0) {
                // Example: a length byte of 6 gives an 11-byte frame whose end byte sits at index
                // 10. With fewer bytes buffered, nothing happens until a later call.
                if (inputbuffer.size() >= datalength) {
                    // 结束字节不符，丢弃该帧
                    if (inputbuffer.get(datalength - 1) != dataEndByte1) {
                        inputbuffer.RemoveRange(0, datalength - 1);
                        return;
                    }
                    byte[] mData = inputbuffer.CopyTo(datalength);
                    analysisMeterData(mData);
                    possdata();
                }
            } else {
                inputbuffer.clear();
            }
        } else {
            // This loop only discards bytes up to the next start byte. Parsing resumes on the next
            // PossMeterData call.
            while (inputbuffer.size() > 0 && inputbuffer.get(0) != dataStartByte) {
                inputbuffer.remove(0);
            }
        }
    }


    abstract void analysisMeterData(byte[] data);

}
