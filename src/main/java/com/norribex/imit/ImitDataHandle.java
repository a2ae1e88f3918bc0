/*
 * One shared instance keeps a buffer that collects incoming chunks; each AddBytes appends and then
 * scans for frames, handing every complete one to the registered callback and leaving a partial
 * frame in the buffer for the next call.
 */
package com.norribex.imit;

import com.norribex.meter.tools.ByteArrayList;

/**
 * Joins the Bluetooth chunks of an installation tester into whole frames: 0xD5 first, the data
 * length at index 2 (0x1E), three leading and three trailing bytes around the data, 0x0D last.
 */
public class ImitDataHandle {
    private byte dataStartByte = (byte) 0xD5;
    private byte dataEndByte = (byte) 0x0D;

    /**
     * Lazy singleton; synchronized so two threads cannot create two buffers.
     */
    public static synchronized ImitDataHandle getInstance() {
        if (mImitDataHandle == null) {
            mImitDataHandle = new ImitDataHandle();
        }
        return mImitDataHandle;
    }

    public interface ImitDataCallback {
        void onCompleteBytes(byte[] bytes);//返回的数据
    }

    private static ImitDataHandle mImitDataHandle;
    private ImitDataCallback callback = null;
    /**
     * Bytes not yet delivered as a frame; they persist across AddBytes calls.
     */
    private ByteArrayList inputbuffer = new ByteArrayList();

    public void AddBytes(byte[] data) {
        if (data == null) {
            return;
        }
        inputbuffer.AddRange(data);
        protocaldata();
    }

    private void protocaldata() {
        // Three bytes are needed before the length byte at index 2 can be read.
        while (inputbuffer.size() >= 3) {
            if (inputbuffer.get(0) != dataStartByte) {
                // 丢弃到下一个起始符
                inputbuffer.remove(0);
                continue;
            }
            // Length is the unsigned length byte plus six: a length byte of 0x1E (30) gives a
            // 36-byte frame whose byte at index 35 must be 0x0D.
            int datalength = (inputbuffer.get(2) & 0xFF) + 6;
            if (inputbuffer.size() < datalength) {
                return;
            }
            // A wrong end byte means this 0xD5 was not a real start; dropping it lets the scan
            // resynchronise on the next 0xD5.
            if (inputbuffer.get(datalength - 1) != dataEndByte) {
                inputbuffer.remove(0);
                continue;
            }
            // CopyTo removes the frame from the buffer, so the loop moves on; with no callback
            // set, frames are still consumed.
            byte[] data = inputbuffer.CopyTo(datalength);
            if (callback != null) {
                callback.onCompleteBytes(data);
            }
        }
    }

    public void setOnBluetoothDataCallback(ImitDataCallback callback) {
        this.callback = callback;
    }
}
