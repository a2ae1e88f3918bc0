/*
 * Parses the byte stream from a 9989-family meter, held in the inherited inputbuffer, into frame
 * objects, and builds the four-byte command frames sent to it. PossMeterData runs possdata, which
 * picks one frame layout from the inherited meterLogType: record-length replies, measure frames,
 * log info, log start, log values, or live readings when the type is None. Each branch realigns
 * the buffer with filteData, checks the header bytes, copies one frame, checks its end byte and
 * hands it to an analysis method, which wraps it in a parsed object for callBackOldMeterData.
 * initCMD fills cmdList with command objects built by SendCMD.
 */
package com.norribex.multimeter;

import com.norribex.bluetooth.BleUtil;
import com.norribex.imm.ByteUtil;
import com.norribex.meter.tools.AppConfig;

public class Meter9989Class extends MultimeterBaseClass {

    /**
     * Set by the constructor; it decides the 0x86 frame length in isCheck9989Data and is passed to
     * every parsed object.
     */
    protected MultimeterType meterType;

    /**
     * Marker texts for filteData, matched against the hex text of the buffer rather than against
     * raw bytes; each parsing mode uses its own marker.
     */
    protected String DATA_A08 = "A08";
    protected String DATA_B08 = "B08";
    protected String DATA_A0A = "A0A";
    protected String DATA_B09 = "B09";

    /**
     * Single-byte values compared against the header, type and end positions of incoming frames;
     * the 0xFF mask leaves each value unchanged before the byte cast.
     */
    protected byte METER_A0 = (byte) (0xa0 & 0xFF);
    protected byte METER_A1 = (byte) (0xa1 & 0xFF);
    protected byte METER_80 = (byte) (0x80 & 0xFF);
    protected byte METER_81 = (byte) (0x81 & 0xFF);
    protected byte METER_82 = (byte) (0x82 & 0xFF);

    /**
     * Type bytes found at index 1 of live frames, mapped to frame lengths by isCheck9989Data.
     */
    protected byte METER_83 = (byte) (0x83 & 0xFF);
    protected byte METER_84 = (byte) (0x84 & 0xFF);
    protected byte METER_85 = (byte) (0x85 & 0xFF);
    protected byte METER_86 = (byte) (0x86 & 0xFF);


    protected byte METER_AA = (byte) (0xaa & 0xFF);
    protected byte METER_A8 = (byte) (0xa8 & 0xFF);
    protected byte METER_A9 = (byte) (0xa9 & 0xFF);
    protected byte METER_B0 = (byte) (0xb0 & 0xFF);
    protected byte METER_9D = (byte) (0x9d & 0xFF);
    protected byte METER_B1 = (byte) (0xb1 & 0xFF);


    /**
     * Holds the frame most recently copied out of inputbuffer; each possdata branch overwrites it
     * before handing the frame on.
     */
    protected byte[] bytes;

    public Meter9989Class(MultimeterType meterType) {
        this.meterType = meterType;
    }

    public enum Meter9989CMD {
        Init, MODE, RANGE, HOLD, REL, MAXMIN, PEAK, TRIG, OFF_NotAuto, OFF_Auto,
    }

    @Override
    void PossMeterData() {
        possdata();
    }

    /**
     * Only these six commands go into cmdList; SendCMD can also build Init, TRIG and both OFF
     * commands, but they are not listed here.
     */
    @Override
    void initCMD() {
        cmdList.add(getCMDObj(Meter9989CMD.MODE));
        cmdList.add(getCMDObj(Meter9989CMD.RANGE));
        cmdList.add(getCMDObj(Meter9989CMD.HOLD));
        cmdList.add(getCMDObj(Meter9989CMD.REL));
        cmdList.add(getCMDObj(Meter9989CMD.MAXMIN));
        cmdList.add(getCMDObj(Meter9989CMD.PEAK));
    }

    /**
     * Every branch returns as soon as a check fails and leaves the remaining bytes in inputbuffer
     * for a later call; exceptions thrown inside the loop of every branch except Measure_Length
     * are caught and printed, so they never reach the caller.
     */
    private void possdata() {

        if (meterLogType == MultimeterLogType.Measure_Length) { //Dt9989数据长度命令返回
            if (inputbuffer.size() >= 5 && meterLogType == MultimeterLogType.Measure_Length) {
                filteData(DATA_B09);
                // Length replies are 5 bytes that start 0xB0 0x9D and end with 0xB1 at index 4;
                // Meter9989MeasureLenghObj reads its value from index 2.
                while (inputbuffer.size() >= 5 && inputbuffer.get(0) == METER_B0 && inputbuffer.get(1) == METER_9D)

                {
                    bytes = inputbuffer.CopyTo(5);
                    if (bytes.length < 5) {
                        return;
                    }
                    if (bytes[4] != METER_B1) {
                        return;
                    }
                    analysisMeterLength(bytes);
                }
            }
        } else if (meterLogType == MultimeterLogType.Measure) {
            // Here len is the index of the end byte, so the loop needs len + 1 = 27 bytes before
            // it copies a frame.
            int len = 26; //数据包有27个字节，最后一个是结束符
            try {
                while (inputbuffer.size() >= (len + 1)) {
                    filteData(DATA_B08);
                    if (inputbuffer.get(0) != METER_B0) {
                        return;
                    }
                    bytes = inputbuffer.CopyTo(len + 1);
                    if (bytes.length < (len + 1)) {
                        return;
                    }
                    if (bytes[len] != METER_A1) {
                        //结束符不正确
                        return;
                    }
                    analysisMeterMeasure(bytes);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (meterLogType == MultimeterLogType.Log_Info) {
            // Here len is the full frame size, so the end byte sits at len - 1 = 25 and frames
            // start 0xA0 0xAA.
            int len = 26; //数据包有26个字节，最后一个是结束符
            try {
                while (inputbuffer.size() >= (len)) {
                    filteData(DATA_A0A);
                    if ((inputbuffer.get(0) != METER_A0)) {
                        return;
                    }

                    if ((inputbuffer.get(1) != METER_AA)) {
                        return;
                    }
                    bytes = inputbuffer.CopyTo(len);
                    if (bytes.length < len) {
                        return;
                    }
                    if (bytes[len - 1] != METER_A1) {
                        //结束符不正确
                        return;
                    }
                    analysisMeterLogInfo(bytes);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (meterLogType == MultimeterLogType.Log_Start) {
            int len = 30;  //DT9989的数据包有30个字节，最后一个是结束符
            // The length comes from the global AppConfig.Multitype, not from this object's
            // meterType: DT9989 frames are 30 bytes with the end byte at index 29, all others 26
            // with it at index 25.
            if (AppConfig.Multitype == MultimeterType.DT9989) {
                len = 30;
            } else {  //其他型号的数据包是26个字节。
                len = 26;
            }

            try {
                while (inputbuffer.size() >= (len)) {
                    filteData(DATA_A0A);
                    if ((inputbuffer.get(0) != METER_A0)) {
                        return;
                    }
                    // The second byte tells log-start frames (0xA8) apart from log-info frames
                    // (0xAA).
                    if ((inputbuffer.get(1) != METER_A8)) {
                        return;
                    }
                    bytes = inputbuffer.CopyTo(len);
                    if (bytes.length < len) {
                        return;
                    }
                    if (bytes[len - 1] != METER_A1) {
                        //结束符不正确
                        return;
                    }
                    analysisMeterLogStart(bytes);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (meterLogType == MultimeterLogType.Log_Value) {
            // The length needs the count byte at index 2, so with fewer than 3 bytes buffered the
            // method returns before the loop.
            int dataLength = 0;
            filteData(DATA_A0A);
            if (inputbuffer.size() >= 3) {
                int datalen = ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(new byte[]{(inputbuffer.get(2))}));
                // The frame size is 8 bytes per value plus 8 bytes of framing: a count of 5 gives
                // 8 * 5 + 8 = 48 bytes, with the end byte at index 47.
                dataLength = 8 * datalen + 8; //每一组数据长度为8个字节。
            } else {
                return;
            }
            try {
                // dataLength is read again from each frame's own count before that frame is
                // taken.
                while (inputbuffer.size() >= dataLength) {
                    filteData(DATA_A0A);
                    // Value frames start 0xA0 0xA9; the count is then read again at index 2 of the
                    // realigned frame.
                    if ((inputbuffer.get(0) != METER_A0) || (inputbuffer.get(1) != METER_A9)) {
                        return;
                    }
                    dataLength = 8 * ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(new byte[]{(inputbuffer.get(2))})) + 8;
                    if (inputbuffer.size() < dataLength) {
                        return;
                    }
                    bytes = inputbuffer.CopyTo(dataLength);
                    if (bytes.length < dataLength) {
                        return;
                    }
                    if (bytes[dataLength - 1] != METER_A1) {
                        //结束符不正确
                        return;
                    }
                    // functionType and dateTime are inherited state, not read from this frame;
                    // Meter9989LogValueObj uses them for the unit and the per-value timestamps.
                    analysisMeterLogValue(functionType, dateTime, bytes);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (meterLogType == MultimeterLogType.None) {
            // This step runs only when more than 10 bytes are buffered; the loop below calls
            // filteData again once 21 bytes are present.
            if (inputbuffer.size() > 10) { //剔除包头之前的数据。
                filteData(DATA_A08);
            }
            try {
                // The loop waits for the shortest frame length, 21 bytes, before it reads the
                // type byte.
                int length = 21;  //最短的数据包长度
                while (inputbuffer.size() >= length) {
                    filteData(DATA_A08);
                    // The frame length depends on the type byte at index 1: 0x81 gives 59 bytes,
                    // so a 40-byte buffer returns below until more data arrives, while an unknown
                    // type gives 0 and stops parsing.
                    int frameLength = isCheck9989Data(inputbuffer.get(1));
                    if (frameLength <= 0) {//未知的数据类型
                        return;
                    }

                    if (inputbuffer.size() < frameLength) {//数据不完整，等待更多数据
                        return;
                    }
                    // The start byte is checked only after the length test, so an incomplete frame
                    // returns before this check runs.
                    if (inputbuffer.get(0) != METER_A0) {
                        return;
                    }


                    bytes = inputbuffer.CopyTo(frameLength);
                    if (bytes.length < frameLength) {
                        return;
                    }

                    if (bytes[frameLength - 1] != METER_A1) {
                        //结束符不正确
                        return;
                    }

                    analysisMeterData(bytes);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each analysis method only wraps the frame in the parsed type for its mode and passes it to
     * the inherited callBackOldMeterData; the fields are decoded in that object's constructor.
     */
    private void analysisMeterLength(byte[] data) {

        callBackOldMeterData(new Meter9989MeasureLenghObj(data, meterType));
    }

    private void analysisMeterMeasure(byte[] data) {
        callBackOldMeterData(new Meter9989MeasureObj(data, meterType));
    }

    private void analysisMeterLogInfo(byte[] data) {
        callBackOldMeterData(new Meter9989LogInfoObj(data, meterType));
    }

    private void analysisMeterLogStart(byte[] data) {
        callBackOldMeterData(new Meter9989LogStartObj(data, meterType));
    }

    private void analysisMeterLogValue(int functionType, String dateTime, byte[] data) {
        callBackOldMeterData(new Meter9989LogValueObj(functionType, dateTime, data, meterType));
    }

    private void analysisMeterData(byte[] data) {
        callBackOldMeterData(new Meter9989Obj(data, meterType));
    }

    /**
     * Rebuilds inputbuffer from the first byte-aligned match of the marker onward, found in the BleUtil.dec_hex
     * text. When the match is at index 0 or missing, the copied bytes are passed to AddRange
     * unchanged.
     */
    private void filteData(String data) {
        // The whole buffer is copied so the marker can be searched in its hex text and the buffer
        // rebuilt from the match.
        byte[] inbytes = inputbuffer.CopyTo(inputbuffer.size());
        String str = BleUtil.dec_hex(inbytes);
        int index = str.indexOf(data);
        // The even-index check treats each byte as two characters of the text, so a match at index
        // 5 straddles two bytes and the search moves on, while a match at index 6 keeps the bytes
        // from byte 3 onward and drops the first three.
        while (index > 0 && index % 2 != 0) {
            index = str.indexOf(data, index + 1);
        }
        if (index > 0) {
            str = str.substring(index, str.length());
            // hex_dec turns the trimmed text back into bytes, and these replace the old buffer
            // contents.
            byte[] bs = BleUtil.hex_dec(str);
            if (inputbuffer.size() > 0) {
                inputbuffer.clear();
            }
            inputbuffer.AddRange(bs, bs.length);
        } else {
            inputbuffer.AddRange(inbytes, inbytes.length);
        }
    }

    /**
     * Returns the full frame length for a live frame's type byte, or 0 for any type not listed;
     * 0x80 and 0x85 share 27 bytes, and 21 is the smallest length, which matches the minimum the
     * None branch waits for.
     */
    protected int isCheck9989Data(byte frameHeader) {

        int length = 0;
        if (frameHeader == METER_80) {
            length = 27;
        } else if (frameHeader == METER_81) {
            length = 59;
        } else if (frameHeader == METER_82) {
            length = 35;
        } else if (frameHeader == METER_83) {
            length = 47;
        } else if (frameHeader == METER_84) {
            length = 36;
        } else if (frameHeader == METER_85) {
            length = 27;
        } else if (frameHeader == METER_86) {
            // Of all the lengths, only the one for 0x86 depends on meterType: 21 bytes for DT9989,
            // 30 for every other type.
            if (meterType == MultimeterType.DT9989) {
                length = 21;
            } else {
                length = 30;
            }
        }
        return length;
    }

    /**
     * Pairs the enum name with its encoded bytes, so each cmdList entry carries both.
     */
    private MultimeterCMDObj getCMDObj(Meter9989CMD cmd) {
        return new MultimeterCMDObj(cmd.toString(), SendCMD(cmd));
    }

    /**
     * Builds a four-byte frame of 0xB0, a command code at index 1, a parameter at index 2 and
     * 0xB1; for example OFF_Auto gives B0 9A 01 B1. The local array is separate from the bytes
     * field.
     */
    private byte[] SendCMD(Meter9989CMD cmd) {
        byte[] bytes = {(byte) (0xb0 & 0xFF), 0, 0, (byte) (0xb1 & 0xFF),};
        switch (cmd) {
            case Init:
                bytes[1] = (byte) (0xa0 & 0xFF);
                break;
            case MODE:
                bytes[1] = (byte) (0x97 & 0xFF);
                break;
            case RANGE:
                bytes[1] = (byte) (0x94 & 0xFF);
                break;
            case HOLD:
                bytes[1] = (byte) (0x90 & 0xFF);
                break;
            case REL:
                bytes[1] = (byte) (0x92 & 0xFF);
                break;
            case MAXMIN:
                bytes[1] = (byte) (0x91 & 0xFF);
                break;
            case PEAK:
                bytes[1] = (byte) (0x93 & 0xFF);
                break;
            case TRIG:
                bytes[1] = (byte) (0x9b & 0xFF);
                break;
            // The two OFF commands share code 0x9A and differ only in the parameter byte, 0 or 1.
            case OFF_NotAuto:
                bytes[1] = (byte) (0x9a & 0xFF);
                bytes[2] = 0;
                break;
            case OFF_Auto:
                bytes[1] = (byte) (0x9a & 0xFF);
                bytes[2] = 1;
                break;
        }
        return bytes;
    }

}
