/*
 * Reassembles frames from a byte stream that may arrive in pieces. AddBytes appends to one buffer
 * and runs protocaldata, which drops bytes before the 0xD5 start byte, waits for a full 25-byte
 * frame and passes each frame ending in 0x0D to the callback. The instance from getInstance holds
 * that buffer for all input.
 */
package com.norribex.ildm;

import android.util.Log;

import com.norribex.meter.tools.ByteArrayList;

public class IldmDataHandle {
    private String[] hexDigits = {"0", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};
    private byte dataStartByte = (byte) 0xD5;
    private byte dataEndByte = (byte) 0x0D;
    /**
     * 0x19 is 25, so a frame spans indices 0–24 with its end byte at index 24.
     */
    private int datalength = 0x19;
    private boolean debug = false;

    public static synchronized IldmDataHandle getInstance() {
        if (mIldmDataHandle == null) {
            mIldmDataHandle = new IldmDataHandle();
        }
        return mIldmDataHandle;
    }


    public interface IldmDataCallback {
        void onCompleteBytes(byte[] bytes);//返回的数据
    }

    private static IldmDataHandle mIldmDataHandle;
    private IldmDataCallback callback = null;
    private String tag = getClass().getSimpleName();
    private ByteArrayList inputbuffer = new ByteArrayList();

    public void AddBytes(byte[] data) {
        AddBytes(data, data.length);
    }

    /**
     * Appends count bytes of data; when the first buffered element comes back null the whole
     * buffer is discarded instead of parsed.
     */
    public void AddBytes(byte[] data, int count) {
        inputbuffer.AddRange(data, count);
        if (inputbuffer.get(0) == null) {
            inputbuffer.clear();
        } else {
            protocaldata();
        }
    }

    /**
     * Two uppercase hex digits per byte, e.g. bytes 0xD5 and 0x0D give "D50D"; used only for the
     * debug log.
     */
    private String bytes2HexString(byte[] b) {
        String ret = "";
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            ret += hex.toUpperCase();
        }
        return ret;
    }


    private void protocaldata() {
        // Fewer than 6 bytes, or a start byte with under 25 bytes buffered, returns without change
        // so a later AddBytes can complete the frame.
        if (inputbuffer.size() >= 6) {
            if (inputbuffer.get(0) == dataStartByte) {
                if (inputbuffer.size() >= datalength) {
                    if (inputbuffer.get(datalength - 1) == dataEndByte) {
                        byte[] data = inputbuffer.CopyTo(datalength);
                        showLog(bytes2HexString(data));
                        if (callback != null) {
                            callback.onCompleteBytes(data);
                        }
                        protocaldata();
                    } else {
                        // A wrong end byte drops only this start byte, and the search goes on at
                        // once, so a frame that starts within it is still found.
                        inputbuffer.RemoveRange(0, 1);
                        protocaldata();
                    }
                }
            } else {
                // Drops leading bytes up to the next start byte, then parses the frame there.
                while (inputbuffer.size() > 0 && inputbuffer.get(0) != dataStartByte) {
                    inputbuffer.remove(0);
                }
                // If no start byte was found the buffer is now empty and this call returns at
                // once.
                protocaldata();
            }
        }
    }

    private void showLog(String str) {
        if (debug) {
            Log.e(tag, str);
        }
    }

    /**
     * Maps the signed byte to 0–255 and picks two lowercase digits: (byte)0xD5 is -43, becomes
     * 213, so 13 and 5 give "d5".
     */
    public String byteToHexString(byte byte8) {
        int n = (int) byte8;
        if (n < 0) {
            n = 256 + n;
        }
        int d1 = n / 16;
        int d2 = n % 16;
        return hexDigits[d1] + hexDigits[d2];
    }

    public void setOnIldmDataCallback(IldmDataCallback callback) {
        this.callback = callback;
    }
}
