/*
 * Adapts the DT9481 to the MultimeterPossData1 flow. Every received frame is wrapped in
 * Meter9481Obj and passed to callBackOldMeterData, and initCMD fills cmdList with named 7-byte
 * command frames.
 */
package com.norribex.multimeter;

public class Meter9481Class extends MultimeterPossData1 {
    @Override
    void analysisMeterData(byte[] mData) {

        // No frame is filtered here; each one produces a callback.
        callBackOldMeterData(new Meter9481Obj(mData));
    }

    @Override
    void initCMD() {
        // Init is not listed, and the cmdList order follows the order of these calls.
        cmdList.add(getCMDObj(Meter9481CMD.HOLD));
        cmdList.add(getCMDObj(Meter9481CMD.MAXMIN));
        cmdList.add(getCMDObj(Meter9481CMD.REL));
        cmdList.add(getCMDObj(Meter9481CMD.PEAK));
        cmdList.add(getCMDObj(Meter9481CMD.RANGE));
        cmdList.add(getCMDObj(Meter9481CMD.MODE));

    }

    private MultimeterCMDObj getCMDObj(Meter9481CMD cmd) {
        // The name is the enum constant's name, for example "RANGE".
        return new MultimeterCMDObj(cmd.toString(), SendCMD(cmd));
    }

    private byte[] SendCMD(Meter9481CMD cmd) {
        // Starts with 0xD5 before D0, so the command code sits at byte 4; MODE gives D5 D0 00 02
        // 97 00 0D.
        byte[] byFrame = new byte[]{(byte) 0xD5,(byte) 0xD0, 0x00, 0x02, 0x00, 0x00,0x0D};
        switch (cmd) {
            case Init:
                byFrame[4] = (byte) 0xA0;
                break;
            case HOLD:
                byFrame[4] = (byte) 0x90;

                break;
            case MAXMIN:
                byFrame[4] = (byte) 0x91;
                break;
            case REL:
                byFrame[4] = (byte) 0x92;

                break;
            case PEAK:
                byFrame[4] = (byte) 0x93;
                break;
            case RANGE:
                byFrame[4] = (byte) 0x94;
                break;
            case MODE:
                byFrame[4] = (byte) 0x97;
                break;
        }


        return byFrame;
    }



    public static enum Meter9481CMD {
        Init,
        HOLD,
        MAXMIN,
        REL,
        PEAK,
        RANGE,
        MODE,

    }
}
