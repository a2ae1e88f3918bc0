/*
 * Adapts the DT9382 to the MultimeterPossData1 flow. Received frames are wrapped in Meter9382Obj
 * and passed to callBackOldMeterData, and initCMD fills cmdList with named 6-byte command frames
 * built by SendCMD.
 */
package com.norribex.multimeter;

public class Meter9382Class extends MultimeterPossData1 {
    @Override
    void analysisMeterData(byte[] mData) {
        // Frames whose byte 6 equals 0x1D are dropped without a callback; Meter9382Obj reads that
        // byte as the reading count.
        if(mData[6]!=0x1d){
            callBackOldMeterData(new Meter9382Obj(mData));
        }
    }

    @Override
    void initCMD() {
        // Init has a frame but is not put in cmdList, and the list order follows the order of
        // these calls.
        cmdList.add(getCMDObj(Meter9382CMD.HOLD));
        cmdList.add(getCMDObj(Meter9382CMD.MAXMIN));
        cmdList.add(getCMDObj(Meter9382CMD.REL));
        cmdList.add(getCMDObj(Meter9382CMD.PEAK));
        cmdList.add(getCMDObj(Meter9382CMD.RANGE));
        cmdList.add(getCMDObj(Meter9382CMD.MODE));
    }

    private MultimeterCMDObj getCMDObj(Meter9382CMD cmd) {
        // The name is the enum constant's name, for example "HOLD".
        return new MultimeterCMDObj(cmd.toString(), SendCMD(cmd));
    }


    private byte[] SendCMD(Meter9382CMD cmd) {
        // Only byte 3 changes from command to command, so HOLD gives D0 00 02 90 00 0D.
        byte[] byFrame = new byte[]{(byte) 0xD0, 0x00, 0x02, 0x00, 0x00,0x0D};
        switch (cmd) {
            case Init:
                byFrame[3] = (byte) 0xA0;
                break;
            case HOLD:
                byFrame[3] = (byte) 0x90;
                break;
            case MAXMIN:
                byFrame[3] = (byte) 0x91;
                break;
            case REL:
                byFrame[3] = (byte) 0x92;

                break;
            case PEAK:
                byFrame[3] = (byte) 0x93;
                break;
            case RANGE:
                byFrame[3] = (byte) 0x94;
                break;
            case MODE:
                byFrame[3] = (byte) 0x97;
                break;
        }


        return byFrame;
    }


    public static enum Meter9382CMD {
        Init,
        HOLD,
        MAXMIN,
        REL,
        PEAK,
        RANGE,
        MODE
    }

}
