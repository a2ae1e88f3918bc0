/*
 * Turns a DT388 log frame into a list of readings. The constructor takes the payload length from
 * header bytes 2 and 3, releasePacket takes the payload that follows the four-byte header, and
 * bytestofloat cuts it into 4-byte records for bytesObj. Each record holds a low value byte, a
 * high value byte, a function code and flag bits. bytesObj builds the display text from the hex
 * digits of the value bytes, places the decimal point by range, and maps blank or over-range
 * readings to "----" or "OL".
 */
package com.norribex.multimeter;

import android.util.Log;

import com.norribex.imm.ByteUtil;
import com.norribex.meter.tools.StringFormatUtil;
import com.norribex.meter.tools.ByteArrayList;

import java.util.ArrayList;
import java.util.List;

public class Meter388LogLastObj extends MultimeterBaseObj {

    private int valueLength=0;
    private ByteArrayList inputbuffer = new ByteArrayList();
    /**
     * Filled in frame order during construction; getValueObjs hands out this list itself.
     */
    private  List<Meter388LogSingleValueObj> valueObjs = new ArrayList<Meter388LogSingleValueObj>();

    public List<Meter388LogSingleValueObj> getValueObjs() {
        return valueObjs;
    }

    public Meter388LogLastObj(byte []data) {
        super(data,MultimeterType.DT388);
        // data[2] is weighted 256 and data[3] one, so the two bytes form a big-endian count of
        // payload bytes.
        valueLength = ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(new byte[]{data[3]}))+ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(new byte[]{data[2]}))*256;

        releasePacket(valueLength,data);
    }

    private void releasePacket(int valueLength,byte[] data) {
        byte[] readBytes = new byte[valueLength];

        // The payload begins at offset 4, right after the header whose bytes 2 and 3 gave its
        // length.
        inputbuffer.AddRange(data, 4, valueLength+4);

        byte[] channelBuffer = inputbuffer.CopyTo(valueLength);
        bytestofloat(valueLength,channelBuffer);
    }

    private void bytestofloat(int valueLength, byte[] channelBuffer) {

        // Loops valueLength/4 times with integer division, so 16 bytes give four records and 18
        // bytes also give four, with the last two bytes skipped.
        for (int i = 0; i <= valueLength/4-1; i++) {
            byte[] bff = new byte[4];
            bff[0] = channelBuffer[i*4];
            bff[1] = channelBuffer[ i*4+ 1];
            bff[2] = channelBuffer[ i*4+ 2];
            bff[3] = channelBuffer[i*4 + 3];
            Meter388LogSingleValueObj meterLogRawObj = bytesObj(bff);
            valueObjs.add(meterLogRawObj);
        }
    }

    public Meter388LogSingleValueObj bytesObj(byte[] data) {
        Meter388LogSingleValueObj valueObj = new Meter388LogSingleValueObj();
        Meter388Fun fun=Meter388Fun.None;
        String chrunit="";
        String acdc="";
        int point=1;
        // Codes 1 to 3 are AC amp ranges with point 1 to 3, code 4 is frequency, and any other
        // code has no unit and point 1.
        switch (data[2]) {
            case 0x01:
                fun=Meter388Fun.I30A;
                chrunit="A";
                acdc="AC";
                point=1;
                break;
            case 0x02:
                fun=Meter388Fun.I300A;
                chrunit="A";
                acdc="AC";
                point=2;
                break;
            case 0x03:
                fun=Meter388Fun.I3000A;
                chrunit="A";
                acdc="AC";
                point=3;
                break;
            case 0x04:
                fun=Meter388Fun.Hz;
                chrunit="Hz";
                acdc="";
                point=4;
                break;
            default:
                fun=Meter388Fun.None;
                chrunit="";
                acdc="";
                point=1;
                break;
        }

        String strValue="";
        boolean bo=false;
        if (data[0] == (byte) 0xaa && data[1] == (byte) 0xaa) {
            strValue="----";
        }

        // Digits are the hex text of data[1] followed by data[0], so 0x01 and 0x23 give "123". A
        // leading zero is dropped only from the first byte written.
        if (data[1] != 0) {
            bo=true;
            strValue=String.format("%02x",data[1]);
            if(strValue.substring(0,1).equals("0")){
                strValue=strValue.substring(1,2);
            }
        }
        if (data[0] == 0 && bo==false) {
            strValue="0";
        } else {
            String lowbyte=String.format("%02x",data[0]);
            if(bo){
                strValue+=lowbyte;
            }else{
                if(lowbyte.substring(0,1).equals("0")){
                    strValue=lowbyte.substring(1,2);
                }else{
                    strValue+=lowbyte;
                }
            }


        }
        int size=strValue.length();
        // Point 1 keeps two decimals and point 2 one, so "123" becomes "1.23" or "12.3". Points 3
        // and 4 leave the digits whole.
        if(point==1){
            if(size==1){
                strValue="0.0"+strValue;
            }else if(size==2){
                strValue="0."+strValue;
            }else if(size==3||size==4){
                strValue=strValue.substring(0,size-2)+"."+strValue.substring(size-2,size);
            }else{
                strValue="0.00";
            }
        }else if(point==2){
            if(size==1){
                strValue="0."+strValue;
            }else if(size==2||size==3||size==4){
                strValue=strValue.substring(0,size-1)+"."+strValue.substring(size-1,size);
            }else{
                strValue="0.0";
            }
        }
        Log.e("===173===","strValue======="+strValue);
        // The earlier "----" for 0xaa 0xaa does not survive, because the digit step rewrites it to
        // "aaaa", and the decimal step may turn that into "aa.aa" or "aaa.a".
        if(strValue.equals("aaaa")||strValue.equals("aa.aa")||strValue.equals("aaa.a")){
            strValue="----";
        }else if(!StringFormatUtil.isNumber(strValue)){
            strValue="OL";
        }else{
            float value=Float.valueOf(strValue);
            // Limits apply to the shown value, so under point 1 "35.00" becomes OL while "29.99"
            // passes.
            if ( (data[0] == (byte) 0xbf && data[1] == (byte) 0xf0) || (point == 1 && value >= 30) || (point == 2 && value >= 300)
                    || (point == 3 && value >= 3000)) {
                strValue="OL";
            }
        }


        boolean hold = (data[3] & 0x01) != 0;
        boolean ifAdd = (data[3] & 0x02) != 0;
        boolean logFalg = (data[3] & 0x04) != 0;
        boolean bluetoothOk = (data[3] & 0x08) != 0;
        boolean isEnergy = (data[3] & 0x10) != 0;


        float value=0;
        // "----" is stored as -10000 and OL as 0, so the number alone cannot tell those cases from
        // real readings.
        if(!(strValue==null)&&!strValue.equals("OL")&&!strValue.equals("")){
            if(strValue.equals("----")){
                value=-10000;
            }else {
                value=Float.valueOf(strValue);

            }
        }

        valueObj.setValue(value);
        valueObj.setValueString(strValue);
        valueObj.setUnitString(acdc+" "+chrunit);

        return valueObj;
    }

}
