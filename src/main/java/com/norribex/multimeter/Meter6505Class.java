/*
 * Builds DT6505 button command frames, one per Meter6505CMD constant and in declaration order.
 * Each received packet is forwarded to Meter6505Obj, with 2 as its second argument, through
 * callBackOldMeterData. Every frame is a fixed 7-byte template whose index 3 is replaced by the
 * button's command code, so all frames differ only in that byte.
 */
package com.norribex.multimeter;

public class Meter6505Class extends MultimeterPossData1 {

    public enum Meter6505CMD {
        HOLD, MaxMin, Mode, DAR, REL, STORE, TEST, LOCK
    }

    @Override
    void analysisMeterData(byte[] data) {
        callBackOldMeterData(new Meter6505Obj(data,2));
    }

    @Override
    void initCMD() {
        cmdList.add(getCMDObj(Meter6505CMD.HOLD));
        cmdList.add(getCMDObj(Meter6505CMD.MaxMin));
        cmdList.add(getCMDObj(Meter6505CMD.Mode));
        cmdList.add(getCMDObj(Meter6505CMD.DAR));
        cmdList.add(getCMDObj(Meter6505CMD.REL));
        cmdList.add(getCMDObj(Meter6505CMD.STORE));
        cmdList.add(getCMDObj(Meter6505CMD.TEST));
        cmdList.add(getCMDObj(Meter6505CMD.LOCK));

    }

    private MultimeterCMDObj getCMDObj(Meter6505CMD btnKey) {
        return new MultimeterCMDObj(btnKey.toString(), SendCMD(btnKey));
    }

    private byte[] SendCMD(Meter6505CMD btnKey) {
        // Index 3 starts as 0x00 and keeps that value only in the default branch, which no
        // constant reaches; the bytes around it stay the same in every frame, starting 0xD5 0xFC
        // and ending 0x0D.
        byte[] data = {(byte) 0xD5, (byte) 0xFC, 0x04, 0x00, (byte) 0xFF, 0x02, 0x0D};
        switch (btnKey) {
            case HOLD:
                data[3] = (byte) 0x90;
                break;
            case MaxMin:
                data[3] = (byte) 0x91;
                break;
            case Mode:
                data[3] = (byte) 0xBA;
                break;
            case DAR:
                data[3] = (byte) 0xFB;
                break;
            case REL:
                data[3] = (byte) 0xFE;
                break;
            case STORE:
                data[3] = (byte) 0xF7;
                break;
            case TEST:
                data[3] = (byte) 0x7F;
                break;
            case LOCK:
                data[3] = (byte) 0xBF;
                break;
            default:
                break;
        }
        return data;
    }

}
