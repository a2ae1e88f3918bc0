/*
 * Holds the command set for one meter model and turns each incoming frame into a Meter6508Obj
 * passed to callBackOldMeterData. initCMD registers six named commands, each built as a 6-byte
 * frame by SendCMD.
 */
package com.norribex.multimeter;

public class Meter6508BClass extends MultimeterPossData1 {

    @Override
    void analysisMeterData(byte[] data) {
        callBackOldMeterData(new Meter6508Obj(data));
    }

    @Override
    void initCMD() {

        cmdList.add(getCMDObj(Meter6508CMD.HOLD));
        cmdList.add(getCMDObj(Meter6508CMD.MAXMIN));
        cmdList.add(getCMDObj(Meter6508CMD.REL));
        cmdList.add(getCMDObj(Meter6508CMD.PEAK));
        cmdList.add(getCMDObj(Meter6508CMD.RANGE));
        cmdList.add(getCMDObj(Meter6508CMD.MODE));
    }

    /**
     * Pairs the enum name, used as the label, with the frame bytes.
     */
    private MultimeterCMDObj getCMDObj(Meter6508CMD CMD){
        return new MultimeterCMDObj(CMD.toString(),SendCMD(CMD));
    }

    /**
     * Each frame starts 0xD0 (-48), 0x00, 0x02 and ends 0x00, 0x0d; only index 3 varies by
     * command, and Init gives 0xA0 there.
     */
    private byte[] SendCMD(Meter6508CMD cmd){
        byte[] command = new byte[]{-48, 0, 0x02, 0, 0, 0x0d};
        switch (cmd){
            case Init:
                command[3] = (byte) 0xA0;
                break;

            case HOLD:
                command[3] = (byte) 0x90;
                break;

            case MAXMIN:
                command[3] = (byte) 0x91;
                break;

            case REL:
                command[3] = (byte) 0x92;
                break;

            case PEAK:
                command[3] = (byte) 0x93;
                break;

            case RANGE:
                command[3] = (byte) 0x94;
                break;

            case MODE:
                command[3] = (byte) 0x97;
                break;
        }

        return command;
    }

    public enum Meter6508CMD {
        Init,
        HOLD,
        MAXMIN,
        REL,
        PEAK,
        RANGE,
        MODE,

    }

}
