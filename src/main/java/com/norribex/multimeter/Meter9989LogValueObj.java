/*
 * Decodes one log-value frame into a list of Meter9989LogSingleValueObj, one per 8-byte entry. The
 * constructor reads the entry count from byte 2, releasePacket slices out the entries that start
 * at byte 5, and bytestofloat turns each entry into formatted float text and, when the start time
 * is known, a timestamp equal to dateTime plus the entry's seconds. functionType and dateTime come
 * from the caller, not from the frame, and the same function sets the unit of every entry.
 */
package com.norribex.multimeter;

import com.norribex.imm.ByteUtil;
import com.norribex.meter.tools.ByteArrayList;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Meter9989LogValueObj extends MultimeterBaseObj {

    /**
     * Filled once by the constructor, in the order the entries sit in the frame.
     */
    private List<Meter9989LogSingleValueObj> valueObjs;
    private int valueLength = 0; //本次数据包的有效数据的长度。
    private String dateTime = "";
    private int function = 0;//数据档位
    /**
     * Scratch buffer used only to slice the entry bytes out of the frame.
     */
    private ByteArrayList inputbuffer;

    /**
     * @param functionType 数据档位
     * @param dateTime     数据时间
     */
    public Meter9989LogValueObj(int functionType, String dateTime, byte[] data, MultimeterType meterType) {
        super(data, meterType);
        this.dateTime = dateTime;
        this.function = functionType;
        valueLength = ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(new byte[]{(data[2])}));//数据的有效长度，不是包长度
        inputbuffer = new ByteArrayList();
        valueObjs = new ArrayList<Meter9989LogSingleValueObj>();
        releasePacket(function, valueLength, data, meterType);//分析里面的数据。
    }

    public List<Meter9989LogSingleValueObj> getValueObjs() {
        return valueObjs;
    }


    public void setValueObjs(List<Meter9989LogSingleValueObj> valueObjs) {
        this.valueObjs = valueObjs;
    }


    public int getValueLength() {
        return valueLength;
    }

    public void setValueLength(int valueLength) {
        this.valueLength = valueLength;
    }

    private void releasePacket(int function, int length, byte[] data, MultimeterType meterType) { //分析这个包里面的数据，输出一个列表。

        // The array is used only for its length of 8 bytes per entry; the entries start at index 5
        // of the frame, so 3 entries take 24 bytes.
        byte[] bytes = new byte[8 * length];
        inputbuffer.AddRange(data, 5, bytes.length + 5);
        byte[] valuebytes = inputbuffer.CopyTo(bytes.length);
        bytestofloat(function, length, valuebytes, meterType);
    }

    /**
     * Each entry is a 4-byte little-endian float followed by a 4-byte little-endian count of
     * seconds after dateTime.
     */
    private void bytestofloat(int functionType, int valueLength, byte[] data, MultimeterType meterType) { //按照位置，把8个字节转换为数值，时间戳。
        Meter9989LogSingleValueObj obj = null;
        byte[] bytes = null;
        for (int i = 0; i <= valueLength - 1; i++) {//把字节转换为数值。
            obj = new Meter9989LogSingleValueObj();
            bytes = new byte[4];
            bytes[0] = data[(i * 8)];
            bytes[1] = data[(i * 8 + 1)];
            bytes[2] = data[(i * 8 + 2)];
            bytes[3] = data[(i * 8 + 3)];
            float f = ByteToFloat(bytes);
            String resultString = "";
            double doubleValue = Math.abs(f);
            // Values below 0.001 in magnitude, zero included, get four decimals, so 0.00004 and 0
            // both print as "0.0000", while larger values use Float's own text, such as "1.25".
            if (doubleValue < 0.001) {
                DecimalFormat decimalFormat = new DecimalFormat(decimalFormat4);
                resultString = decimalFormat.format(f);
            } else {
                resultString = f + "";
            }
            bytes = new byte[4];
            bytes[0] = data[(i * 8 + 4)];
            bytes[1] = data[(i * 8 + 5)];
            bytes[2] = data[(i * 8 + 6)];
            bytes[3] = data[(i * 8 + 7)];
            int timeSecond = getByteToInt(bytes, true);
            String dateTimeResult = "";
            // When dateTime equals METER_DATATIME, the time is left empty and no seconds are
            // added.
            if (!dateTime.equals(METER_DATATIME)) {//判定是否为已知时间。
                String resultAdd = addDateToString(dateTime, timeSecond);
                dateTimeResult = resultAdd;
            }

            obj.setValueString(resultString);//设置数值
            obj.setTime(dateTimeResult);//设置时间
            obj.setValue(f);
            obj.setFunction(functionType, meterType);
            valueObjs.add(obj);
        }
    }

    private final String decimalFormat4 = "######0.0000";
    private String METER_DATATIME = "2000-00-01 00:00:00";
    private String YYMMDD_HHMMSS = "yyyy-MM-dd HH:mm:ss";

    /**
     * Assembles the bytes little-endian and reinterprets the bits as an IEEE 754 float: 00 00 80
     * 3F gives 0x3F800000, which is 1.0. The masks drop the sign bits that widening a negative
     * byte would spread upward.
     */
    private float ByteToFloat(byte[] raw) {
        int xff = 0xff;
        int x0000ffff = 0xffff;
        int x00ffffff = 0xffffff;
        int number = (int) ((raw[0] & xff | (long) raw[1] << 8 & x0000ffff | (long) raw[2] << 16 & x00ffffff | (long) raw[3] << 24));
        return Float.intBitsToFloat(number);
    }

    /**
     * With high true the last byte is the most significant, so 3C 00 00 00 gives 60; with high
     * false the first byte is. A null array or one longer than 4 bytes throws
     * IllegalArgumentException.
     */
    private int getByteToInt(byte[] buf, boolean high) {
        if (buf == null) {
            throw new IllegalArgumentException(
                    "byte array is null!");
        }
        if (buf.length > 4) {
            throw new IllegalArgumentException(
                    "byte array size > 4 !");
        }
        int r = 0;
        if (high) {
            for (int i = buf.length - 1; i >= 0; i--) {
                r <<= 8;
                r |= (buf[i] & 0x000000ff);
            }
        } else {
            for (int i = 0; i < buf.length; i++) {
                r <<= 8;
                r |= (buf[i] & 0x000000ff);
            }
        }

        return r;
    }

    /**
     * Parses myDate with the yyyy-MM-dd HH:mm:ss pattern and adds the seconds, so 90 seconds moves
     * 12:00:00 to 12:01:30; a parse failure prints the error and returns an empty string.
     */
    private String addDateToString(String myDate, int addSecond) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(YYMMDD_HHMMSS);
            String resultString = "";
        try {
            Date d1 = simpleDateFormat.parse(myDate);
            long millisecond = d1.getTime() + addSecond * 1 * 1000L; //秒转换为毫秒后加到开始时间上
            String str = simpleDateFormat.format(new Date(millisecond));
            resultString = str;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return resultString;
    }
}
