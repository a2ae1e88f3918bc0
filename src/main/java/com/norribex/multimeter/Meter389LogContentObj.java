/*
 * Decodes a DT389 log content frame into timestamped readings. The constructor reads the payload
 * length from bytes 2 and 3, a record index from bytes 4 and 5, and a start time from the six
 * bytes at offset 6. The rest of the payload is a run of 4-byte floats. byteToTime and
 * releasePacket both feed the shared inputbuffer, and the constructor calls byteToTime first. Each
 * float is byte-reversed before decoding and stamped one second after the reading before it.
 */
package com.norribex.multimeter;

import com.norribex.bluetooth.BleUtil;
import com.norribex.imm.ByteUtil;
import com.norribex.meter.tools.ByteArrayList;

import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Meter389LogContentObj extends MultimeterBaseObj {

    private int loggerIndex=1;
    private int valueLength=0;
    /**
     * Eight payload bytes come before the readings: two for the index and six for the time.
     */
    private int timeLength=8;
    private long timeStamp=0;
    /**
     * sdfTime parses the assembled time digits and sdfTime2 formats each reading's time. Both use
     * the default time zone, so the round trip keeps the same clock fields.
     */
    private SimpleDateFormat sdfTime=new SimpleDateFormat("yyyyMMddHHmmss");
    private SimpleDateFormat sdfTime2=new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
    private int loggerSize;
    private ByteArrayList inputbuffer = new ByteArrayList();
    private  ArrayList<Meter389LogSingleValueObj> valueObjs = new ArrayList<Meter389LogSingleValueObj>();

    public int getFrameIndex() {
        return loggerIndex;
    }

    public ArrayList<Meter389LogSingleValueObj> getValueObjs() {
        return valueObjs;
    }

    public Meter389LogContentObj(byte []data) {
        super(data, MultimeterType.DT389);

        valueLength = ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(new byte[]{data[3]}))+ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(new byte[]{data[2]}))*256;
        // data[4] and data[5] are joined into one hex text before conversion, so data[4] is the
        // high part.
        loggerIndex=ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(new byte[]{data[4],data[5]}));
        timeStamp=byteToTime(data);

        // The count leaves out the 8 index and time bytes, so a length of 48 gives 10 readings;
        // leftover bytes short of 4 are dropped.
        int lenght=(valueLength-timeLength)/4;
        loggerSize=lenght;
        releasePacket(timeStamp,lenght,data);


    }

    private void releasePacket(long timeStamp,int lenght,byte[] data) {
        byte[] readBytes = new byte[lenght];

        // Readings start at offset 12: 4 header bytes plus the 8 index and time bytes.
        inputbuffer.AddRange(data, 4+timeLength, 4+valueLength+1);

        byte[] channelBuffer = inputbuffer.CopyTo(lenght*4);
        bytestofloat(timeStamp,lenght,channelBuffer);
    }

    private void bytestofloat(long timeStamp,int loggerIndex, byte[] channelBuffer) {

        // Runs once per reading; this loggerIndex parameter receives the count lenght, not the
        // field.
        for (int i = 0; i <= loggerIndex-1; i++) {
            byte[] bff = new byte[4];
            // The bytes are reversed because ByteBuffer reads big-endian, which means the frame
            // stores each float low byte first.
            bff[0] = channelBuffer[i*4+3];
            bff[1] = channelBuffer[i*4+2];
            bff[2] = channelBuffer[i*4+1];
            bff[3] = channelBuffer[i*4];
            Meter389LogSingleValueObj meterLogRawObj = bytesObj(bff);
            // Reading i is stamped i seconds after the start, and the seconds are multiplied by
            // 1000 because Date takes milliseconds.
            meterLogRawObj.setTime(sdfTime2.format(new Date((timeStamp + i) * 1000)));
            valueObjs.add(meterLogRawObj);
        }
    }

    private  Meter389LogSingleValueObj bytesObj(byte[] data) {
        Meter389LogSingleValueObj valueObj = new Meter389LogSingleValueObj();

        valueObj.setFunction(0);
        valueObj.setUnitString("AC A");
        valueObj.setValue(ByteToFloat(data));
        // As the meter's other log values: below 0.001 four fixed decimals, not 1.0E-4.
        valueObj.setValueString(Math.abs(valueObj.getValue()) < 0.001
                ? new DecimalFormat("######0.0000").format(valueObj.getValue()) : valueObj.getValue() + "");

        return valueObj;
    }

    private float ByteToFloat(byte[] b) {
        // rewind returns the position to 0 after put, so getFloat reads the four bytes just
        // written.
        ByteBuffer buf = ByteBuffer.allocateDirect(4);
        buf.put(b);
        buf.rewind();
        return buf.getFloat();
    }

    public int getLoggerSize() {
        return loggerSize;
    }

    private long byteToTime(byte[] data) {

        byte [] timeBuffer;
        inputbuffer.AddRange(data,6,6+timeLength-2);


        timeBuffer = inputbuffer.CopyTo(timeLength - 2);

        StringBuilder sb = new StringBuilder();

        // Each time byte goes through BleUtil.dec_hex and is parsed in base 16. The year gets
        // "200" in front below 10 and "20" otherwise, and the other fields are zero-padded to two
        // digits to fit yyyyMMddHHmmss.
        String scolens = "20" + Integer.parseInt(BleUtil.dec_hex(new byte[] { timeBuffer[0] }), 16);
        if ((10 > Integer.parseInt(BleUtil.dec_hex(new byte[] { timeBuffer[0] }), 16)))
            scolens = "200" + Integer.parseInt(BleUtil.dec_hex(new byte[] { timeBuffer[0] }), 16);

        String smonths = "" + Integer.parseInt(BleUtil.dec_hex(new byte[] { timeBuffer[1] }), 16);
        if ((10 > Integer.parseInt(BleUtil.dec_hex(new byte[] { timeBuffer[1] }), 16)))
            smonths = "0" +Integer.parseInt(BleUtil.dec_hex(new byte[] { timeBuffer[1] }), 16);

        String sdays = "" + Integer.parseInt(BleUtil.dec_hex(new byte[] { timeBuffer[2] }), 16);
        if ((10 > Integer.parseInt(BleUtil.dec_hex(new byte[] { timeBuffer[2] }), 16)))
            sdays = "0" + Integer.parseInt(BleUtil.dec_hex(new byte[] { timeBuffer[2] }), 16);

        String ssechdays = "" + Integer.parseInt(BleUtil.dec_hex(new byte[] { timeBuffer[3] }), 16);
        if ((10 > Integer.parseInt(BleUtil.dec_hex(new byte[] { timeBuffer[3] }), 16)))
            ssechdays = "0" + Integer.parseInt(BleUtil.dec_hex(new byte[] { timeBuffer[3] }), 16);

        String sminutes = "" + Integer.parseInt(BleUtil.dec_hex(new byte[] { timeBuffer[4] }), 16);// 分
        if ((10 > Integer.parseInt(BleUtil.dec_hex(new byte[] { timeBuffer[4] }), 16)))
            sminutes = "0" + Integer.parseInt(BleUtil.dec_hex(new byte[] { timeBuffer[4] }), 16);

        String sseconds = "" + Integer.parseInt(BleUtil.dec_hex(new byte[] { timeBuffer[5] }), 16);// 秒
        if ((10 > Integer.parseInt(BleUtil.dec_hex(new byte[] { timeBuffer[5] }), 16)))
            sseconds = "0" + Integer.parseInt(BleUtil.dec_hex(new byte[] { timeBuffer[5] }), 16);


        sb.append(scolens).append(smonths).append(sdays).append(ssechdays).append(sminutes).append(sseconds);
        long timeStamp=0;
        try {
            // A parse failure is printed and returns 0. SimpleDateFormat is lenient by default, so
            // a field such as month 13 rolls over instead of failing.
            Date date = sdfTime.parse(sb.toString());
            timeStamp=date.getTime()/1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeStamp;
    }

}
