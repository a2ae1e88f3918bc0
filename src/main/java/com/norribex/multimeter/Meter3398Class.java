/*
 * Builds five-byte command frames for this meter and hands each received frame to Meter3398Obj.
 * initCMD fills the inherited cmdList through getCMDObj, which pairs the enum name with the bytes
 * returned by SendCMD. analysisMeterData wraps the raw bytes in a Meter3398Obj and passes it to
 * callBackOldMeterData.
 */
package com.norribex.multimeter;

public class Meter3398Class extends MultimeterPossData1 {

    public enum Meter3398CMD {
        Init,
        MODE,
        HOLD,
        MAXMIN,
        REL,
        PEAK,
        INRUSH,
        HZ,
        Light,
        OFF_NotAuto,
        OFF_Auto
    }

    @Override
    void initCMD() {
        // Init and INRUSH have codes in SendCMD but are not added to cmdList here.
        cmdList.add(getCMDObj(Meter3398CMD.MODE));
        cmdList.add(getCMDObj(Meter3398CMD.HOLD));
        cmdList.add(getCMDObj(Meter3398CMD.MAXMIN));
        cmdList.add(getCMDObj(Meter3398CMD.REL));
        cmdList.add(getCMDObj(Meter3398CMD.PEAK));
        cmdList.add(getCMDObj(Meter3398CMD.HZ));
        cmdList.add(getCMDObj(Meter3398CMD.Light));
        cmdList.add(getCMDObj(Meter3398CMD.OFF_NotAuto));
        cmdList.add(getCMDObj(Meter3398CMD.OFF_Auto));
    }

    @Override
    void analysisMeterData(byte[] received) {
        callBackOldMeterData(new Meter3398Obj(received));
    }

    /**
     * The command's name is the enum constant's name, e.g. "OFF_Auto", paired with its frame
     * bytes.
     */
    private MultimeterCMDObj getCMDObj(Meter3398CMD cmd) {
        byte[] cmdB = SendCMD(cmd);
        return new MultimeterCMDObj(cmd.toString(), cmdB);
    }

    private byte[] SendCMD(Meter3398CMD cmd) {
        // A new array is built on every call, so entries in cmdList do not share bytes. Each frame
        // keeps the D5 FC … 0D template, and the switch fills only byte 2, plus byte 3 = 01 for
        // OFF_Auto, which otherwise matches OFF_NotAuto.
        byte[] tmpCMD = new byte[]{(byte) 0xD5, (byte) 0xFC, 0x00, 0x00, 0x0D};
        switch (cmd) {
            case Init:
                tmpCMD[2] = (byte) 0xA0;
                break;
            case MODE:
                tmpCMD[2] = (byte) 0x97;
                break;
            case HOLD:
                tmpCMD[2] = (byte) 0x90;
                break;
            case MAXMIN:
                tmpCMD[2] = (byte) 0x91;
                break;
            case REL:
                tmpCMD[2] = (byte) 0x92;
                break;
            case PEAK:
                tmpCMD[2] = (byte) 0x93;
                break;
            case INRUSH:
                tmpCMD[2] = (byte) 0x94;
                break;
            case HZ:
                tmpCMD[2] = (byte) 0x96;
                break;
            case Light:
                tmpCMD[2] = (byte) 0x95;
                break;
            case OFF_NotAuto:
                tmpCMD[2] = (byte) 0x9A;
                break;
            case OFF_Auto:
                tmpCMD[2] = (byte) 0x9A;
                tmpCMD[3] = (byte) 0x01;
                break;
        }
        return tmpCMD;
    }
}
