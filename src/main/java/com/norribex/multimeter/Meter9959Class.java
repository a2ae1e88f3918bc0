/*
 * Pulls 12-byte DT9959 frames out of the shared input buffer and builds 15-byte key-press command
 * frames. PossMeterData scans inputbuffer and discards bytes until a 0xD5 start byte is at the
 * front. It then checks for the 0x0D terminator at index 11 and hands each good frame to
 * Meter9959Obj, whose decoded result goes back through callBackOldMeterData. SendCMD maps each
 * Meter9959CMD value to a press type in byte 3 and a key code in byte 6 of a fixed template.
 */
package com.norribex.multimeter;

import com.norribex.bluetooth.BleUtil;

public class Meter9959Class extends MultimeterBaseClass {
    protected String DATA_F0AA = "F0AA";
    /**
     * Frame sync value: possdata discards buffer bytes one at a time until this value is at index
     * 0.
     */
    protected byte dataStartByte = (byte) 0xd5;
    /**
     * Expected at index 11 of every frame; a frame without it is not decoded.
     */
    protected byte dataEndByte = 0x0d;
    protected int dataSize;
    /**
     * Latest 12-byte frame taken from the buffer, overwritten on each pass of the possdata loop.
     */
    protected byte[] bytes;

    protected MultimeterType meterType;

    public Meter9959Class(MultimeterType meterType) {
        this.meterType = meterType;
    }

    @Override
    void initCMD() {
    }

    @Override
    void PossMeterData() {
        possdata();
    }

    // 判断数据是否属于DT9959
    private void possdata() {
        try {
            // A frame needs at least 12 bytes, must start with 0xD5 and must have 0x0D at index
            // 11. A leading byte other than 0xD5 is dropped; otherwise the method returns without
            // parsing.
            while (inputbuffer.size() >= 12) {
                if (inputbuffer.get(0) != dataStartByte) {
                    inputbuffer.CopyTo(1);
                    continue;
                }
                // One 12-byte frame is copied at a time. Meter9959Obj reads only fixed indexes,
                // up to index 9.
                bytes = inputbuffer.CopyTo(12);
                // 校验数据
                if (bytes.length < 12) {
                    return;
                } else if (bytes[11] == dataEndByte) {
                    analysisMeterMeasure(bytes);
                } else {
                    return;
                }
            }
        } catch (Exception e) {
            // Any exception ends this pass with a stack trace instead of reaching the caller;
            // bytes not yet taken stay in the buffer for the next call.
            e.printStackTrace();
        }
    }

    private void filteData(String strStart) {
        byte[] buf = inputbuffer.CopyTo(inputbuffer.size());
        String strbuf = BleUtil.dec_hex(buf);
        int i = strbuf.indexOf(strStart);
        if (i > 0) {
            strbuf = strbuf.substring(i, strbuf.length());
            byte[] bufnew = BleUtil.hex_dec(strbuf);
            if (inputbuffer.size() > 0) {
                inputbuffer.clear();
            }
            inputbuffer.AddRange(bufnew, bufnew.length);
        } else {
            inputbuffer.AddRange(buf, buf.length);
        }
    }

    private void analysisMeterMeasure(byte[] buffer) {
        // Meter9959Obj decodes the frame in its constructor, so the object is fully populated
        // before it reaches the callback.
        MultimeterBaseObj data = new Meter9959Obj(buffer);
        callBackOldMeterData(data);
    }


    private MultimeterCMDObj getCMDObj(Meter9959CMD meter9959CMD) {
        MultimeterCMDObj cmdObj = null;
        cmdObj = new MultimeterCMDObj(meter9959CMD.toString(), SendCMD(meter9959CMD));
        return cmdObj;
    }


    /**
     * 命令帧: 0xA5, 0xFA, 0xAA, [短按 0x02 / 长按 0x22], 0, 0, [按键码], 0,0,0,0,0,0,0,0
     */
    private byte[] SendCMD(Meter9959CMD meter9959CMD) {
        // A new array is built on each call. Every named case overwrites both byte 3 and byte 6,
        // while Init falls to default and returns the template unchanged, that is a short press
        // with key code 0xB1.
        byte[] cmd = {(byte) 0xA5, (byte) 0xFA, (byte) 0xAA, 0x02, 00, 00, (byte) 0xB1, 0, 0, 0, 0, 0, 0, 0, 0};
        switch (meter9959CMD) {
            case MODE:
                cmd[3] = 0x02;
                cmd[6] = (byte) 0xFE;
                break;
            case RANGE:
                cmd[3] = 0x02;
                cmd[6] = (byte) 0xFD;
                break;
            case MAXMIN:
                cmd[3] = 0x02;
                cmd[6] = (byte) 0xFB;
                break;
            case REL:
                cmd[3] = 0x02;
                cmd[6] = (byte) 0xF7;
                break;
            case PEAK:
                cmd[3] = 0x02;
                cmd[6] = (byte) 0xEF;
                break;
            case HOLD:
                cmd[3] = 0x02;
                cmd[6] = (byte) 0xDF;
                break;
            case MODE_LONG:
                cmd[3] = 0x22;
                cmd[6] = (byte) 0xFE;
                break;
            case RANGE_LONG:
                cmd[3] = 0x22;
                cmd[6] = (byte) 0xFD;
                break;
            case MAXMIN_LONG:
                cmd[3] = 0x22;
                cmd[6] = (byte) 0xFB;
                break;
            case REL_LONG:
                cmd[3] = 0x22;
                cmd[6] = (byte) 0xF7;
                break;
            case PEAK_LONG:
                cmd[3] = 0x22;
                cmd[6] = (byte) 0xEF;
                break;
            case HOLD_LONG:
                cmd[3] = 0x22;
                cmd[6] = (byte) 0xDF;
                break;
            default:
                break;
        }
        return cmd;
    }

    /**
     * Each base command has a _LONG twin with the same key code; only byte 3 differs (0x02 short,
     * 0x22 long).
     */
    public enum Meter9959CMD {
        Init, RANGE, MAXMIN, MODE, HOLD, REL, PEAK, RANGE_LONG, MAXMIN_LONG, MODE_LONG, HOLD_LONG, REL_LONG, PEAK_LONG
    }
}
