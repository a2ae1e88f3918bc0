/*
 * Routes DT388 frames by their second byte. 0xf0 builds a live Meter388Obj, while 0xf1, 0xf2 and
 * 0xf3 build the first, next and last log-transfer objects; each is passed to
 * callBackOldMeterData. Also fills cmdList with the command frames.
 */
package com.norribex.multimeter;

import com.norribex.bluetooth.BleUtil;
import com.norribex.meter.tools.log;

public class Meter388Class extends MultimeterPossData1 {


    /**
     * Only HOLD, HZ and INRUSH are listed, in that order. Init and the LOG_* commands have codes
     * in SendCMD but are not put in cmdList.
     */
    @Override
    void initCMD() {
        cmdList.add(getCMDObj(Meter388CMD.HOLD));
        cmdList.add(getCMDObj(Meter388CMD.HZ));
        cmdList.add(getCMDObj(Meter388CMD.INRUSH));
    }

    @Override
    void analysisMeterData(byte[] meterObj) {
        // Every frame is logged in hex before dispatch. The frame needs at least two bytes, and a
        // second byte outside 0xf0 to 0xf3 gets no callback.
        log.e("=====obj===" + BleUtil.dec_hex(meterObj));
        if(meterObj[1] == (byte)0xf1) {
            callBackOldMeterData(new Meter388LogFirstObj(meterObj));
        }else if(meterObj[1] == (byte)0xf2){
            callBackOldMeterData(new Meter388LogNextObj(meterObj));
        }else if(meterObj[1] == (byte)0xf3){
            callBackOldMeterData(new Meter388LogLastObj(meterObj));
        }else if(meterObj[1] == (byte)0xf0){
            callBackOldMeterData(new Meter388Obj(meterObj));
        }
    }


    private MultimeterCMDObj getCMDObj(Meter388CMD meter388CMD) {
        return new MultimeterCMDObj( meter388CMD.toString(),SendCMD(meter388CMD));
    }

    /**
     * This uses the same five-byte template as the DT375 commands; byte 2 is 0xa0 for Init and
     * runs from 0x90 to 0x96 for the others.
     */
    private byte[] SendCMD(Meter388CMD meter388CMD) {
        byte[] tmp = new byte[]{(byte) 0xd5,(byte) 0xfc,(byte) 0x00,(byte) 0x00,(byte) 0x0d};
        switch (meter388CMD){
            case Init:
                tmp[2] = (byte) 0xa0;
                break;
            case HOLD:
                tmp[2] = (byte) 0x90;
                break;
            case INRUSH:
                tmp[2] = (byte) 0x91;
                break;
            case HZ:
                tmp[2] = (byte) 0x92;
                break;
            case LOG_START:
                tmp[2] = (byte) 0x93;
                break;
            case LOG_SEND:
                tmp[2] = (byte) 0x94;
                break;
            case LOG_CLEAR:
                tmp[2] = (byte) 0x95;
                break;
            case LOG_SET:
                tmp[2] = (byte) 0x96;
                break;
        }
        return tmp;
    }

    public enum  Meter388CMD {
        Init,
        HOLD,
        INRUSH,
        HZ,
        LOG_START,
        LOG_SEND,
        LOG_CLEAR,
        LOG_SET,
    }

}
