/*
 * Decodes a DT388 log frame into per-reading objects. The constructor reads a two-byte payload
 * length, releasePacket lifts that payload out from behind the four-byte header, and bytestofloat
 * hands each 4-byte slice to bytesObj. In bytesObj, slice byte 2 selects unit and decimal point,
 * bytes 1 and 0 supply the digits as hex text, and blank or over-range values become "----" or
 * "OL". All readings are built inside the constructor.
 */
package com.norribex.multimeter;

import android.util.Log;

import com.norribex.imm.ByteUtil;
import com.norribex.meter.tools.StringFormatUtil;
import com.norribex.meter.tools.ByteArrayList;

import java.util.ArrayList;
import java.util.List;

public class Meter388LogNextObj extends MultimeterBaseObj {

    private int valueLength=0;
    private ByteArrayList inputbuffer = new ByteArrayList();
    /**
     * Holds one entry per 4-byte slice, added in the order the slices appear in the frame.
     */
    private  List<Meter388LogSingleValueObj> valueObjs = new ArrayList<Meter388LogSingleValueObj>();

    public List<Meter388LogSingleValueObj> getValueObjs() {
        return valueObjs;
    }

    public Meter388LogNextObj(byte []data) {
        super(data, MultimeterType.DT388);
        // High byte data[2] times 256 plus low byte data[3]; for example, 0x00 and 0x0C give 12
        // bytes, which is three readings.
        valueLength = ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(new byte[]{data[3]}))+ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(new byte[]{data[2]}))*256;

        releasePacket(valueLength,data);
    }

    private void releasePacket(int valueLength,byte[] data) {
        byte[] readBytes = new byte[valueLength];

        // Skips header bytes 0 to 3 so that the first slice starts at the first payload byte.
        inputbuffer.AddRange(data, 4, valueLength+4);

        byte[] channelBuffer = inputbuffer.CopyTo(valueLength);
        bytestofloat(valueLength,channelBuffer);
    }

    private void bytestofloat(int valueLength, byte[] channelBuffer) {

        // A payload that is not a multiple of 4 loses its trailing 1 to 3 bytes, because
        // valueLength/4 rounds down.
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
        // point controls the decimal step below: 1 gives two decimals, 2 gives one, and 3 and 4
        // give none.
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

        // When data[1] is zero, only data[0] supplies digits. For example, 0x07 gives "7", which
        // point 1 turns into "0.07", and a zero data[0] as well gives "0", which becomes "0.00".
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
        // With bytes 0x12 and 0x05 the text is "1205": point 1 gives "12.05" and point 2 gives
        // "120.5".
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
        // Catches the 0xaa,0xaa pair as formatted with no decimals, with one or with two.
        if(strValue.equals("aaaa")||strValue.equals("aaa.a")||strValue.equals("aa.aa")){
            strValue="----";
        }else if(!StringFormatUtil.isNumber(strValue)){
            strValue="OL";
        }else{
            float value=Float.valueOf(strValue);
            // The 0xbf/0xf0 pair, or a value at or above 30, 300 or 3000 for points 1, 2 or 3, is
            // shown as OL. Frequency has no limit.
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
        // OL leaves value at 0, while "----" uses -10000 so it stays apart from a true zero.
        if(!(strValue==null)&&!strValue.equals("OL")&&!strValue.equals("")){
            if(strValue.equals("----")){
                value=-10000;
            }else {
                value=Float.valueOf(strValue);

            }
        }

        valueObj.setValue(value);
        valueObj.setValueString(strValue);
        // Gives "AC A" for the amp ranges, " Hz" for frequency and a single space for an unknown
        // code.
        valueObj.setUnitString(acdc+" "+chrunit);

        return valueObj;
    }

}
