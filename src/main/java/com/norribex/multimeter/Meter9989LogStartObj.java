/*
 * Decodes a log-start frame in its constructor: a four-byte little-endian total at bytes 17 to 20,
 * a two-byte count at bytes 21 and 22, the function code at byte 2, and a start time built from
 * bytes 3 to 8. hold is cleared for every such frame.
 */
package com.norribex.multimeter;

import com.norribex.imm.ByteUtil;

public class Meter9989LogStartObj extends MultimeterBaseObj{

    private int totleLength=0;//总共有多少个LOG元素
    private int logLength=0;//总共有多少个数据

    private String dateTime="";//开始的时间
    private int functionType;//当前的档位

    public Meter9989LogStartObj(byte[] data,MultimeterType meterType) {
        super(data, meterType);
        totleLength = ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(new byte[]{data[17]}))+
                ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(new byte[]{data[18]}))*256+
                ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(new byte[]{data[19]}))*65536+
                ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(new byte[]{data[20]}))*16777216;

        // The two bytes are little-endian: 2C 01 gives 44 + 1 * 256 = 300.
        logLength=ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(new byte[]{data[21]}))+
                ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(new byte[]{data[22]}))*256;

        // Integer.valueOf keeps the byte's sign, so a byte above 0x7F gives a negative function
        // code.
        functionType=Integer.valueOf(data[2]);
        releaTime(data);
            hold=false;
    }

    /**
     * Builds "20" followed by the text dec_hex2 gives for each of the six bytes, with "-" before
     * the second and third, a space before the fourth and ":" before the last two, the same layout
     * as the yyyy-MM-dd HH:mm:ss pattern that Meter9989LogValueObj parses.
     */
    private void releaTime(byte[] data) {//处理时间。
        String time="20";
        String string="";
        for (int i =0;i<6;i++){
           String dateTimeString=   ByteUtil.dec_hex2(data[i+3]);
            if (i==1||i==2){
                string="-";
            }else if (i==3){
                string=" ";
            }
            else if (i==4||i==5){
                string=":";
            }
            time+=string+dateTimeString;
        }
        dateTime=time;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public int getFunctionType() {
        return functionType;
    }

    public void setFunctionType(int functionType) {
        this.functionType = functionType;
    }

    public int getLogLength() {
        return logLength;
    }

    public void setLogLength(int logLength) {
        this.logLength = logLength;
    }

    public int getTotleLength() {
        return totleLength;
    }

    public void setTotleLength(int totleLength) {
        this.totleLength = totleLength;
    }
}
