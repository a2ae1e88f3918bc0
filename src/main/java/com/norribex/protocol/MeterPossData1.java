/*
 * Splits the raw bytes collected in the inherited inputbuffer into complete meter frames and hands
 * each frame to the subclass's analysisMeterData. The global AppConfig.Multitype chooses the frame
 * layout, and for some models the inherited meterLogType refines it. Each branch checks a start
 * marker, a length and an end byte before it takes a frame. Framing relies on CopyTo removing the
 * bytes it returns from the front of the buffer, so incomplete frames stay queued for the next
 * call. filteData realigns the buffer on a hex marker, and the two isCheck methods turn a function
 * byte into a frame length.
 */
package com.norribex.protocol;

import com.norribex.bluetooth.BleUtil;
import com.norribex.imm.ByteUtil;
import com.norribex.meter.tools.AppConfig;
import com.norribex.multimeter.MultimeterType;

public abstract class MeterPossData1 extends MeterBaseClass {

    /**
     * Last frame taken from the buffer; every branch overwrites it before passing it on, so it
     * carries nothing from one frame to the next.
     */
    protected byte[] bytes;
    /**
     * Frame length for the branches that begin with dataStartByte; the Log_Start and Log_Value
     * branches declare their own local datalength and leave this field alone.
     */
    private int datalength = 4;
    /**
     * Start byte of the length-prefixed frames; when it does not match, those branches drop bytes
     * until this value is at the front.
     */
    private byte dataStartByte = (byte) 0xD5;
    /**
     * Required last byte of a length-prefixed frame, checked at index datalength - 1.
     */
    private byte dataEndByte1 = (byte) 0x0D;
    /**
     * Hex markers for filteData, matched against the buffer's hex text at two characters per byte.
     * A three-character marker fixes the first byte and only the high digit of the second, so A08
     * accepts 0xA0 followed by any byte from 0x80 to 0x8F.
     */
    protected String DATA_A08 = "A08";
    protected String DATA_B08 = "B08";
    protected String DATA_A0A = "A0A";
    protected String DATA_B09 = "B09";
    protected String DATA_F0AA = "F0AA";
    /**
     * Byte values compared against the buffer: frame start bytes, the second-byte codes read by
     * isCheck9989Data and isCheck9987Data, and frame end bytes.
     */
    protected byte METER_F0 = (byte) 0xF0;
    protected byte METER_A0 = (byte) 0xA0;
    protected byte METER_A1 = (byte) 0xA1;
    protected byte METER_80 = (byte) 0x80;
    protected byte METER_81 = (byte) 0x81;
    protected byte METER_82 = (byte) 0x82;
    protected byte METER_83 = (byte) 0x83;
    protected byte METER_84 = (byte) 0x84;
    protected byte METER_85 = (byte) 0x85;
    protected byte METER_86 = (byte) 0x86;
    protected byte METER_AA = (byte) 0xAA;
    protected byte METER_A8 = (byte) 0xA8;
    protected byte METER_A9 = (byte) 0xA9;
    protected byte METER_B0 = (byte) 0xB0;
    protected byte METER_9D = (byte) 0x9D;
    protected byte METER_B1 = (byte) 0xB1;

    /**
     * Base-class hook; all framing happens in possdata.
     */
    @Override
    public void PossMeterData() {
        possdata();
    }

    /**
     * Works on the whole buffer and returns as soon as a frame is incomplete or fails a check. The
     * fixed-length and table-driven branches loop. The branches keyed on dataStartByte instead
     * call possdata again after each frame, so each extra frame in the buffer adds one level of
     * recursion.
     */
    private void possdata() {
        // These three models share one protocol whose frame layout depends on meterLogType.
        if (AppConfig.Multitype == MultimeterType.DT9989 || AppConfig.Multitype == MultimeterType.DT15190 || AppConfig.Multitype == MultimeterType.DT9589) {
            if (this.meterLogType == MeterLogType.Measure_Length) {
                // Measure_Length frames are 5 bytes: 0xB0, 0x9D, two more bytes, then 0xB1.
                if (inputbuffer.size() >= 5) {
                    if (this.meterLogType == MeterLogType.Measure_Length) {
                        // Moves the first 0xB0 that is followed by a 0x9_ byte to the front; the
                        // loop then needs exactly 0xB0 0x9D there.
                        filteData(DATA_B09);
                        while ((inputbuffer.size() >= 5) && inputbuffer.get(0) == METER_B0 && inputbuffer.get(1) == METER_9D) {
                            // Only the 5-byte frame is taken; the bytes after it stay for the next one.
                            bytes = inputbuffer.CopyTo(5);
                            if (bytes.length < 5) {
                                return;
                            }
                            // CopyTo has already removed these 5 bytes, so a frame with a wrong
                            // end byte is dropped and parsing stops until the next call.
                            if (bytes[4] != METER_B1) {
                                return;
                            }
                            analysisMeterData(bytes);
                        }
                    }
                }
            } else {
                if (this.meterLogType == MeterLogType.Measure) {
                    try {
                        // Measure frames are 27 bytes, from 0xB0 at index 0 to 0xA1 at index 26.
                        while (inputbuffer.size() >= 27) {
                            filteData(DATA_B08);
                            // When filteData finds no B08 marker, it leaves the buffer unchanged,
                            // and this check stops parsing without removing anything.
                            if (inputbuffer.get(0) != METER_B0) {
                                return;
                            }
                            bytes = inputbuffer.CopyTo(27);
                            if (bytes.length < 27) {
                                return;
                            }
                            // In every fixed-length branch, the end-byte check comes after CopyTo,
                            // so a rejected frame is already gone from the buffer.
                            if (bytes[26] != METER_A1) {
                                return;
                            }
                            analysisMeterData(bytes);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (this.meterLogType == MeterLogType.Log_Info) {
                    try {
                        // Log_Info frames are 26 bytes: 0xA0, 0xAA, the payload, then 0xA1 at
                        // index 25.
                        while (inputbuffer.size() >= 26) {
                            // A0A aligns on 0xA0 followed by any 0xA_ byte; the two checks below
                            // then require 0xAA specifically.
                            filteData(DATA_A0A);
                            if (inputbuffer.get(0) != METER_A0) {
                                return;
                            }
                            if (inputbuffer.get(1) != METER_AA) {
                                return;
                            }
                            bytes = inputbuffer.CopyTo(26);
                            if (bytes.length < 26) {
                                return;
                            }
                            if (bytes[25] != METER_A1) {
                                return;
                            }
                            analysisMeterData(bytes);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (this.meterLogType == MeterLogType.Log_Start) {
                    // Log_Start frames are 26 bytes, or 30 for DT9989, starting with 0xA0 0xA8 and
                    // ending with 0xA1.
                    int datalength = 26;
                    try {
                        if (AppConfig.Multitype == MultimeterType.DT9989) {
                            datalength = 30;
                        }
                        while (inputbuffer.size() >= datalength) {
                            filteData(DATA_A0A);
                            if (inputbuffer.get(0) != METER_A0) {
                                return;
                            }
                            if (inputbuffer.get(1) != METER_A8) {
                                return;
                            }
                            bytes = inputbuffer.CopyTo(datalength);
                            if (bytes.length < datalength) {
                                return;
                            }
                            if (bytes[datalength - 1] != METER_A1) {
                                return;
                            }
                            analysisMeterData(bytes);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (this.meterLogType == MeterLogType.Log_Value) {
                    // Log_Value frames start with 0xA0 0xA9 and carry an entry count at index 2.
                    if (inputbuffer.size() >= 3) {
                        int datalength = 0;
                        // Frame length is the count byte at index 2 (read as a hex number) × 8 +
                        // 8. A count of 3 gives 32 bytes, and a count of 0 gives 8. It is taken
                        // for each frame after filteData aligns the buffer.
                        try {
                            // 8 bytes is the shortest possible frame, the one with a count of 0.
                            while (inputbuffer.size() >= 8) {
                                filteData(DATA_A0A);
                                if (inputbuffer.get(0) != METER_A0) {
                                    return;
                                }
                                if (inputbuffer.get(1) != METER_A9) {
                                    return;
                                }
                                datalength = ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(new byte[]{inputbuffer.get(2)})) * 8 + 8;
                                // The size is checked before CopyTo, so a frame that has not fully
                                // arrived stays in the buffer and is read again on the next call.
                                if (inputbuffer.size() < datalength) {
                                    return;
                                }
                                bytes = inputbuffer.CopyTo(datalength);
                                if (bytes.length < datalength) {
                                    return;
                                }
                                if (bytes[datalength - 1] != METER_A1) {
                                    return;
                                }
                                analysisMeterData(bytes);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (this.meterLogType == MeterLogType.None) {
                        // Live readings: filteData runs once up front only when more than 10 bytes
                        // are buffered, and again on each pass of the loop.
                        if (inputbuffer.size() > 10) {
                            filteData(DATA_A08);
                        }
                        try {
                            // 27 is the shortest frame for DT15190 and DT9589. A DT9989 0x86 frame
                            // is only 21 bytes, so DT9989 uses 21 as its minimum.
                            while (inputbuffer.size() >= (AppConfig.Multitype == MultimeterType.DT9989 ? 21 : 27)) {
                                int count = 0;
                                filteData(DATA_A08);
                                // Byte 1 sets the frame length. For example, 0x82 gives 35 bytes,
                                // so the frame runs from 0xA0 at index 0 to 0xA1 at index 34. An
                                // unknown code gives 0 and stops parsing with the bytes kept.
                                count = isCheck9989Data(inputbuffer.get(1));
                                if (count <= 0) {
                                    return;
                                }
                                // A frame longer than the loop minimum, such as the 59-byte 0x81
                                // frame, waits here until all its bytes arrive.
                                if (inputbuffer.size() < count) {
                                    return;
                                }
                                if (inputbuffer.get(0) != METER_A0) {
                                    return;
                                }
                                bytes = inputbuffer.CopyTo(count);
                                if (bytes.length < count) {
                                    return;
                                }
                                if (bytes[count - 1] != METER_A1) {
                                    return;
                                }
                                analysisMeterData(bytes);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else if (AppConfig.Multitype == MultimeterType.DT9969) {
            if (this.meterLogType == MeterLogType.None) {
                if (inputbuffer.size() > 10) {
                    filteData(DATA_F0AA);
                }
                try {
                    // DT9969 data starts with 0xF0 0xAA and needs at least 49 bytes; the loop
                    // starts at 48, and the count is checked again as 49 after alignment.
                    while (inputbuffer.size() >= 48) {
                        filteData(DATA_F0AA);
                        if (inputbuffer.size() < 49) {
                            return;
                        }
                        if (inputbuffer.get(0) != METER_F0) {
                            return;
                        }
                        // Unlike the other branches, this takes every buffered byte as one frame.
                        // analysisMeterData gets the whole buffer, trailing bytes included, and
                        // the loop then ends with the buffer empty.
                        bytes = inputbuffer.CopyTo(inputbuffer.size());
                        if (bytes.length < 49) {
                            return;
                        }
                        if (bytes[1] != METER_AA) {
                            return;
                        }
                        analysisMeterData(bytes);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (AppConfig.Multitype == MultimeterType.DT9959) {
            if (this.meterLogType == MeterLogType.None) {
                if (inputbuffer.size() >= 4) {
                    if (inputbuffer.get(0) == dataStartByte) {
                        // Frame length is the big-endian 16-bit value in bytes 2 and 3 plus 5.
                        // Bytes 0x00 0x0A give 10 + 5 = 15, so index 14 must be 0x0D. The result
                        // lies between 5 and 65540, so the check below is always true here.
                        datalength = ((inputbuffer.get(2) << 8) & 0xFFFF | (inputbuffer.get(3) & 0xFF));
                        datalength += 5;
                        if (datalength > 0) {
                            // A partial frame is left untouched until more bytes arrive.
                            if (inputbuffer.size() >= datalength) {
                                if (inputbuffer.get(datalength - 1) != dataEndByte1) {
                                    // On a wrong end byte, the front of the buffer covered by the
                                    // frame is discarded and DataEndErr is reported; parsing
                                    // resumes on the next call.
                                    inputbuffer.RemoveRange(0, datalength - 1);
                                    callBackMeterErr(MeterErrEnum.DataEndErr, "数据尾错误");
                                    return;
                                }
                                byte[] meterdata = inputbuffer.CopyTo(datalength);
                                analysisMeterData(meterdata);
                                // Parses any frame that follows this one in the buffer.
                                possdata();
                            }
                        } else {
                            callBackMeterErr(MeterErrEnum.DataCountErr, "数据长度：" + datalength);
                            inputbuffer.clear();
                        }
                    } else {
                        // DataStartErr is reported once, then bytes are dropped up to the next
                        // 0xD5; the realigned buffer is parsed on the next call.
                        callBackMeterErr(MeterErrEnum.DataStartErr, "数据头错误");
                        while (inputbuffer.size() > 0 && inputbuffer.get(0) != dataStartByte) {
                            inputbuffer.remove(0);
                        }
                    }
                }
            }
        } else if (AppConfig.Multitype == MultimeterType.DT9979) {
            if (this.meterLogType == MeterLogType.None) {
                if (inputbuffer.size() > 10) {
                    filteData(DATA_A08);
                }
                try {
                    // Same scheme as the None branch above but with isCheck9987Data lengths; 14,
                    // the DT9979 length for 0x86, is its shortest frame.
                    while (inputbuffer.size() >= 14) {
                        int count = 0;
                        filteData(DATA_A08);
                        count = isCheck9987Data(inputbuffer.get(1));
                        if (count <= 0) {
                            return;
                        }
                        if (inputbuffer.size() < count) {
                            return;
                        }
                        if (inputbuffer.get(0) != METER_A0) {
                            return;
                        }
                        bytes = inputbuffer.CopyTo(count);
                        if (bytes.length < count) {
                            return;
                        }
                        if (bytes[count - 1] != METER_A1) {
                            return;
                        }
                        analysisMeterData(bytes);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (AppConfig.Multitype == MultimeterType.DT6505) {
            // Needs 7 bytes because the longer header reads a 4-byte length from bytes 2 to 5.
            if (inputbuffer.size() >= 7) {
                if (inputbuffer.get(0) == dataStartByte) {
                    datalength = ((inputbuffer.get(2) << 8) & 0xFFFF | (inputbuffer.get(3) & 0xFF));
                    // Byte 1 selects the header. It is compared as a signed byte, so values 0x80
                    // to 0xFF count as less than 0x03 and take the 16-bit length path.
                    if (inputbuffer.get(1) >= 0x03) {
                        int index = 0;
                        // From 0x06 up, the 4-byte length is little-endian; below 0x06 it is
                        // big-endian. Bytes 0x0A 0x00 0x00 0x00 read as 10 with byte 1 at 0x06,
                        // and 0x00 0x00 0x00 0x0A read as 10 with byte 1 at 0x03; both give a
                        // 17-byte frame.
                        if (inputbuffer.get(1) >= 0x06) {
                            index |= (inputbuffer.get(5) & 0xFF) << 24;
                            index |= (inputbuffer.get(4) & 0xFF) << 16;
                            index |= (inputbuffer.get(3) & 0xFF) << 8;
                            index |= (inputbuffer.get(2) & 0xFF) << 0;
                        } else {
                            index |= (inputbuffer.get(2) & 0xFF) << 24;
                            index |= (inputbuffer.get(3) & 0xFF) << 16;
                            index |= (inputbuffer.get(4) & 0xFF) << 8;
                            index |= (inputbuffer.get(5) & 0xFF) << 0;
                        }
                        datalength = index;
                        datalength += 7;
                    } else {
                        datalength += 5;
                    }
                    // Only the 4-byte path can fail this check. A length of 0x80000000 or more is
                    // negative, and one of Integer.MAX_VALUE - 6 or more overflows when 7 is
                    // added. Either way, DataCountErr is reported and the buffer is cleared.
                    if (datalength > 0) {
                        if (inputbuffer.size() >= datalength) {
                            if (inputbuffer.get(datalength - 1) != dataEndByte1) {
                                inputbuffer.RemoveRange(0, datalength - 1);
                                callBackMeterErr(MeterErrEnum.DataEndErr, "数据尾错误");
                                return;
                            }
                            byte[] meterdata = inputbuffer.CopyTo(datalength);
                            analysisMeterData(meterdata);
                            possdata();
                        }
                    } else {
                        callBackMeterErr(MeterErrEnum.DataCountErr, "数据长度：" + datalength);
                        inputbuffer.clear();
                    }
                } else {
                    callBackMeterErr(MeterErrEnum.DataStartErr, "数据头错误");
                    while (inputbuffer.size() > 0 && inputbuffer.get(0) != dataStartByte) {
                        inputbuffer.remove(0);
                    }
                }
            }
        } else {
            // Every other model uses the same header as DT6505, with two overrides applied after
            // the length is read.
            if (inputbuffer.size() >= 7) {
                if (inputbuffer.get(0) == dataStartByte) {
                    int length = ((inputbuffer.get(2) << 8) & 0xFFFF | (inputbuffer.get(3) & 0xFF));
                    if (inputbuffer.get(1) >= 0x03) {
                        int index = 0;
                        if (inputbuffer.get(1) >= 0x06) {
                            index |= (inputbuffer.get(5) & 0xFF) << 24;
                            index |= (inputbuffer.get(4) & 0xFF) << 16;
                            index |= (inputbuffer.get(3) & 0xFF) << 8;
                            index |= (inputbuffer.get(2) & 0xFF) << 0;
                        } else {
                            index |= (inputbuffer.get(2) & 0xFF) << 24;
                            index |= (inputbuffer.get(3) & 0xFF) << 16;
                            index |= (inputbuffer.get(4) & 0xFF) << 8;
                            index |= (inputbuffer.get(5) & 0xFF) << 0;
                        }
                        length = index;
                        datalength = length + 7;
                    } else {
                        datalength = length + 5;
                    }
                    // DT9660 frames carry 8 bytes around the payload length
                    if (AppConfig.Multitype == MultimeterType.DT9660) {
                        datalength = length + 8;
                    }
                    // When iemVersion1880 is set, it replaces both rules above with byte 2 read
                    // unsigned plus 4, so 0x10 gives a 20-byte frame.
                    if (iemVersion1880) {
                        datalength = (inputbuffer.get(2) & 0xFF) + 4;
                    }
                    // As in the DT6505 branch, a non-positive length from the 4-byte header clears
                    // the buffer and reports DataCountErr.
                    if (datalength > 0) {
                        if (inputbuffer.size() >= datalength) {
                            if (inputbuffer.get(datalength - 1) != dataEndByte1) {
                                inputbuffer.RemoveRange(0, datalength - 1);
                                callBackMeterErr(MeterErrEnum.DataEndErr, "数据尾错误");
                                return;
                            }
                            byte[] meterdata = inputbuffer.CopyTo(datalength);
                            analysisMeterData(meterdata);
                            possdata();
                        }
                    } else {
                        callBackMeterErr(MeterErrEnum.DataCountErr, "数据长度：" + datalength);
                        inputbuffer.clear();
                    }
                } else {
                    callBackMeterErr(MeterErrEnum.DataStartErr, "数据头错误");
                    while (inputbuffer.size() > 0 && inputbuffer.get(0) != dataStartByte) {
                        inputbuffer.remove(0);
                    }
                }
            }

        }
    }

    // Drops everything in the buffer before the first occurrence of the given hex marker
    private void filteData(String fliter) {
        byte[] data;
        byte[] bval;
        String Hex;
        // CopyTo empties the buffer here; both outcomes below refill it, either with the bytes
        // from the marker on or with all of them.
        data = inputbuffer.CopyTo(inputbuffer.size());
        Hex = BleUtil.dec_hex(data);
        int index = Hex.indexOf(fliter);
        // Two hex characters make one byte, so only even offsets are byte-aligned; odd matches
        // that straddle two bytes are skipped.
        while (index > 0 && index % 2 != 0) {
            index = Hex.indexOf(fliter, index + 1);
        }
        // Index 0 means the marker is already at the front, and -1 means it is absent; in both
        // cases the buffer is restored unchanged. A positive index drops index / 2 bytes, so index
        // 6 drops 3.
        if (index > 0) {
            Hex = Hex.substring(index, Hex.length());
            bval = BleUtil.hex_dec(Hex);
            if (inputbuffer.size() > 0) {
                inputbuffer.clear();
            }
            inputbuffer.AddRange(bval, bval.length);
        } else {
            inputbuffer.AddRange(data, data.length);
        }
    }

    /**
     * Subclass hook, called synchronously from possdata once per complete frame.
     */
    abstract void analysisMeterData(byte[] data);

    /**
     * Maps the code at byte 1 to the full frame length for the DT9989, DT15190 and DT9589 None
     * branch. 0x80 and 0x85 both give 27, and any code outside 0x80 to 0x86 gives 0, which
     * possdata treats as a stop.
     */
    protected int isCheck9989Data(byte fun) {
        int datalength = 0;
        if (fun == METER_80) {
            datalength = 27;
        } else if (fun == METER_81) {
            datalength = 59;
        } else if (fun == METER_82) {
            datalength = 35;
        } else if (fun == METER_83) {
            datalength = 47;
        } else if (fun == METER_84) {
            datalength = 36;
        } else if (fun == METER_85) {
            datalength = 27;
        } else if (fun == METER_86) {
            datalength = 30;
            // Reads the global model, so the 0x86 length is 21 for DT9989 and 30 for the other two
            // models.
            if (AppConfig.Multitype == MultimeterType.DT9989) {
                datalength = 21;
            }
        }
        return datalength;
    }

    /**
     * Same kind of table for the DT9979 branch, with shorter 0x80, 0x82 and 0x84 frames; unknown
     * codes give 0.
     */
    protected int isCheck9987Data(byte fun) {
        int datalength = 0;
        if (fun == METER_80) {
            datalength = 20;
        } else if (fun == METER_81) {
            datalength = 59;
        } else if (fun == METER_82) {
            datalength = 28;
        } else if (fun == METER_83) {
            datalength = 47;
        } else if (fun == METER_84) {
            datalength = 29;
        } else if (fun == METER_85) {
            datalength = 27;
        } else if (fun == METER_86) {
            datalength = 30;
            // 0x86 is 14 bytes for DT9979, which is why that branch loops from 14 bytes.
            if (AppConfig.Multitype == MultimeterType.DT9979) {
                datalength = 14;
            }
        }
        return datalength;
    }
}
