/*
 * Supplies the DT960 command set and parsing hook to the MultimeterPossData1 base. initCMD fills
 * cmdList with 5-byte command frames built by SendCMD, and analysisMeterData wraps each received
 * frame in a Meter960Obj and passes it to callBackOldMeterData.
 */
package com.norribex.multimeter;

public class Meter960Class extends MultimeterPossData1 {

    public enum Meter960CMD {
        Init, HOLD, MAXMIN, REL, PEAK, RANGE, MODE, RECORD
    }

    @Override
    void initCMD() {
        // cmdList order is MODE, HOLD, MAXMIN, REL, PEAK, RANGE; Init and RECORD get codes in
        // SendCMD but are not added here.
        cmdList.add(getCMDObj(Meter960CMD.MODE));
        cmdList.add(getCMDObj(Meter960CMD.HOLD));
        cmdList.add(getCMDObj(Meter960CMD.MAXMIN));
        cmdList.add(getCMDObj(Meter960CMD.REL));
        cmdList.add(getCMDObj(Meter960CMD.PEAK));
        cmdList.add(getCMDObj(Meter960CMD.RANGE));
    }

    @Override
    void analysisMeterData(byte[] mData) {
        Meter960Obj obj = new Meter960Obj(mData);
        callBackOldMeterData(obj);
    }


    private MultimeterCMDObj getCMDObj(Meter960CMD cmd) {
        byte[] data = SendCMD(cmd);
        return new MultimeterCMDObj(cmd.toString(), data);
    }

    private byte[] SendCMD(Meter960CMD cmd) {
        // Frames are d5 fc xx 00 0d, with only the third byte set per command, e.g. PEAK sends d5
        // fc 93 00 0d; this is one byte longer than the DT951 frame.
        byte[] data = new byte[]{(byte) 0xd5, (byte) 0xfc, (byte) 0x00, (byte) 0x00, (byte) 0x0d};
        switch (cmd) {
            case Init:
                data[2] = (byte) 0xA0;
                break;
            case HOLD:
                data[2] = (byte) 0x90;
                break;
            case MAXMIN:
                data[2] = (byte) 0x91;
                break;
            case REL:
                data[2] = (byte) 0x92;
                break;
            case PEAK:
                data[2] = (byte) 0x93;
                break;
            case RANGE:
                data[2] = (byte) 0x94;
                break;
            case MODE:
                data[2] = (byte) 0x97;
                break;
            case RECORD:
                data[2] = (byte) 0x9A;
                break;
        }
        return data;
    }
}
