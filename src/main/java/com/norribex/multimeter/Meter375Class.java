/*
 * Registers the DT375 command entries and turns each incoming frame into a Meter375Obj, which it
 * hands to callBackOldMeterData.
 */
package com.norribex.multimeter;

public class Meter375Class extends MultimeterPossData1 {


    @Override
    void analysisMeterData(byte[] obj) {
        callBackOldMeterData(new Meter375Obj(obj));
    }

    /**
     * Only these five commands are offered, in this order. Init, NONE, BGLIGHT, LIGHT and RECORD
     * have codes in SendCMD but are not added to cmdList.
     */
    @Override
    void initCMD() {
        cmdList.add(getCMDObj(Meter375CMD.HOLD));
        cmdList.add(getCMDObj(Meter375CMD.MAXMIN));
        cmdList.add(getCMDObj(Meter375CMD.REL));
        cmdList.add(getCMDObj(Meter375CMD.RANGE));
        cmdList.add(getCMDObj(Meter375CMD.MODE));
    }

    private MultimeterCMDObj getCMDObj(Meter375CMD meter375CMD) {
        return new MultimeterCMDObj( meter375CMD.toString(),SendCMD(meter375CMD));
    }

    /**
     * Every command is the same five-byte frame with only byte 2 changed; for example, REL gives
     * d5 fc 92 00 0d. A fresh array is built on each call, so stored commands do not share one.
     */
    private byte[] SendCMD(Meter375CMD meter375CMD) {
        byte[] tmp = new byte[]{(byte) 0xd5,(byte) 0xfc,(byte) 0x00,(byte) 0x00,(byte) 0x0d};
        switch (meter375CMD){
            case Init:
                tmp[2] = (byte) 0xa0;
                break;
            case HOLD:
                tmp[2] = (byte) 0x90;
                break;
            case MAXMIN:
                tmp[2] = (byte) 0x91;
                break;
            case REL:
                tmp[2] = (byte) 0x92;
                break;
            case NONE:
                tmp[2] = (byte) 0x93;
                break;
            case RANGE:
                tmp[2] = (byte) 0x94;
                break;
            case BGLIGHT:
                tmp[2] = (byte) 0x95;
                break;
            case LIGHT:
                tmp[2] = (byte) 0x96;
                break;
            case MODE:
                tmp[2] = (byte) 0x97;
                break;
            case RECORD:
                tmp[2] = (byte) 0x9a;
                break;
        }
        return tmp;
    }

    public enum  Meter375CMD {
        Init,
        HOLD,
        MAXMIN,
        REL,
        NONE,
        RANGE,
        BGLIGHT,
        LIGHT,
        MODE,
        RECORD,
    }

}
