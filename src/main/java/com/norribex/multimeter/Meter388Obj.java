/*
 * Decodes one live DT388 reading frame into the display fields of MultimeterBaseObj. Byte 6
 * selects function, unit and decimal point, bytes 5 and 4 give the digits as hex text, and byte 7
 * carries status bits. The text goes through the same decimal placement and blank/over-range
 * mapping as the log records. meterData1_fun, meterData1_show and meterData1_unit are then set,
 * and meterData1 gets the parsed number only for a plain value.
 */
package com.norribex.multimeter;

import com.norribex.meter.tools.StringFormatUtil;

public class Meter388Obj extends MultimeterBaseObj {

    private float data;
    private Meter388Fun fun;
    public int point=1;
    private String strunit ;
    private String strACDC ;
    private String strValue ="";
    /**
     * Offset of the function code in a live frame; the value bytes are at 4 and 5 and the flags at
     * 7.
     */
    private int dataIndex = 6;

    public Meter388Obj(byte[] data) {
        super(data,MultimeterType.DT388);

        switch (data[dataIndex]) {
            case 0x01:
                fun=Meter388Fun.I30A;
                strunit="A";
                strACDC="AC";
                point=1;
                break;
            case 0x02:
                fun=Meter388Fun.I300A;
                strunit="A";
                strACDC="AC";
                point=2;
                break;
            case 0x03:
                fun=Meter388Fun.I3000A;
                strunit="A";
                strACDC="AC";
                point=3;
                break;
            case 0x04:
                fun=Meter388Fun.Hz;
                strunit="Hz";
                strACDC="";
                point=4;
                break;
            // An unknown code leaves point at 1 and strunit and strACDC null, so meterData1_fun
            // and meterData1_unit end up null.
            default:
                fun=Meter388Fun.None;
                break;
        }

        boolean bo=false;
        if (data[4] == (byte) 0xaa && data[5] == (byte) 0xaa) {
            strValue="----";
        }

        // Byte 5 is the high part: bytes 0x12 at 5 and 0x05 at 4 give "1205", which point 1 turns
        // into "12.05".
        if (data[5] != 0) {
            bo=true;
            strValue=String.format("%02x",data[5]);
            if(strValue.substring(0,1).equals("0")){
                strValue=strValue.substring(1,2);
            }
        }
        if (data[4] == 0 && bo==false) {
            strValue="0";
        } else {
            String lowbyte=String.format("%02x",data[4]);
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

        if(strValue.equals("aaaa")||strValue.equals("aa.aa")||strValue.equals("aaa.a")){
            strValue="----";
        }else if(!StringFormatUtil.isNumber(strValue)){
            strValue="OL";
        }else{
            float value=0;
            // The 0xbf/0xf0 pair in either byte order is forced to OL without being parsed. Other
            // numeric text is checked against the limit 30, 300 or 3000 for its point.
            if ( (data[5] == (byte) 0xbf && data[4] == (byte) 0xf0)||(data[4] == (byte) 0xbf && data[5] == (byte) 0xf0)) {

            }else{
                value=Float.valueOf(strValue);
            }
            if( (data[5] == (byte) 0xbf && data[4] == (byte) 0xf0)||(data[4] == (byte) 0xbf && data[5] == (byte) 0xf0)
                    ||(point == 1 && value >= 30) || (point == 2 && value >= 300)
                    || (point == 3 && value >= 3000)){
                strValue="OL";
            }
        }

        // Bit 0 is bluetooth, bit 1 hold, bit 2 log, bit 3 inrush and bit 4 show mode; auto reads
        // the same bit 2 as log.
        isBluetoothEnable = (data[7] & 0x01) != 0;
        hold = (data[7] & 0x02) != 0;
        showINRUSH = (data[7] & 0x08) != 0;
        logFalg = (data[7] & 0x04) != 0;
        boolean auto = (data[7] & 0x04) != 0;
        boolean showMode=(data[7] & 0x10) != 0;


        meterData1_fun=strACDC;
        meterData1_show=strValue;
        meterData1_unit=strunit;

        if(!(strValue==null)&&!strValue.equals("OL")&&!strValue.equals("")){
            // For "----" and OL, meterData1 keeps whatever it held, so only plain readings update
            // the number.
            if(strValue.equals("----")){

            }else{
                meterData1 = Float.valueOf(strValue);
            }

        }
    }

    /**
     * The constructor does not fill this field; it stays 0 until setData is called.
     */
    public float getData() {
        return data;
    }

    public void setData(float data) {
        this.data = data;
    }

    private boolean isBluetoothEnable;
    private boolean logFalg;

    public boolean isBluetoothEnable() {
        return isBluetoothEnable;
    }

    public void setBluetoothEnable(boolean bluetoothEnable) {
        isBluetoothEnable = bluetoothEnable;
    }

    public boolean isLogFalg() {
        return logFalg;
    }

    public void setLogFalg(boolean logFalg) {
        this.logFalg = logFalg;
    }

    public void setFun(Meter388Fun fun) {
        this.fun = fun;
    }

    public Meter388Fun getFun() {
        return fun;
    }


    private boolean showINRUSH;
    public boolean isShowINRUSH() {
        return showINRUSH;
    }

    public void setShowINRUSH(boolean showINRUSH) {
        this.showINRUSH = showINRUSH;
    }
}
