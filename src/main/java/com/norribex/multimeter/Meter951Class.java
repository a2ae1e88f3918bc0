/*
 * Supplies the DT951 command set and parsing hook to the MultimeterPossData1 base: initCMD fills
 * cmdList with ready-made 4-byte frames, and analysisMeterData turns each received frame into a
 * Meter951Obj and passes it to callBackOldMeterData.
 */
package com.norribex.multimeter;

public class Meter951Class extends MultimeterPossData1 {

    public enum Meter951CMD {
        Init, HOLD, MAXMIN, MODE;
    }

    @Override
    void initCMD() {
        // cmdList order is MODE, HOLD, MAXMIN; Init gets a code in SendCMD but is not added here.
        cmdList.add(getCMDObj(Meter951CMD.MODE));
        cmdList.add(getCMDObj(Meter951CMD.HOLD));
        cmdList.add(getCMDObj(Meter951CMD.MAXMIN));
    }

    @Override
    void analysisMeterData(byte[] mData) {
        Meter951Obj obj = new Meter951Obj(mData);
        callBackOldMeterData(obj);
    }

    private MultimeterCMDObj getCMDObj(Meter951CMD cmd) {
        byte[] data = SendCMD(cmd);
        return new MultimeterCMDObj(cmd.toString(), data);
    }

    private byte[] SendCMD(Meter951CMD cmd) {
        // The template is d5 fc xx 0d; only the third byte changes per command, e.g. HOLD sends d5
        // fc 48 0d.
        byte[] data = new byte[]{(byte) 0xd5, (byte) 0xfc, (byte) 0x00, (byte) 0x0d};
        switch (cmd) {
            case Init:
                data[2] = (byte) 0xA0;
                break;
            case HOLD:
                data[2] = (byte) 0x48;
                break;
            case MAXMIN:
                data[2] = (byte) 0x53;
                break;
            case MODE:
                data[2] = (byte) 0x4D;
                break;
        }
        return data;
    }
}
