/*
 * Builds the button command frames for the AT9996 and passes its incoming frames on for parsing.
 * initCMD fills the inherited cmdList with one MultimeterCMDObj per command, named by the enum
 * constant and carrying the bytes from SendCMD. analysisMeterData wraps a raw frame in an
 * AT9996Obj and hands it to callBackOldMeterData.
 */
package com.norribex.multimeter;

public class AT9996Class extends MultimeterPossData1 {

    @Override
    void initCMD() {
        cmdList.add(getCMDObj(AT9996CMD.HOLD));
        cmdList.add(getCMDObj(AT9996CMD.MAXMIN));
        cmdList.add(getCMDObj(AT9996CMD.REL));
        cmdList.add(getCMDObj(AT9996CMD.PEAK));
        cmdList.add(getCMDObj(AT9996CMD.RANGE));
        cmdList.add(getCMDObj(AT9996CMD.MODE));
    }

    private MultimeterCMDObj getCMDObj(AT9996CMD cmd) {
        return new MultimeterCMDObj(cmd.toString(), SendCMD(cmd));
    }

    /**
     * Each call makes a new six-byte frame that differs only at index 3; HOLD, for example, gives
     * D0 00 02 90 00 0D. Init has a code here but is not put into cmdList.
     */
    private byte[] SendCMD(AT9996CMD cmd) {
        byte[] mData = new byte[]{
                (byte) 0xD0,
                0,
                0x02,
                0,
                0,
                0x0D
        };
        switch (cmd) {
            case Init: {
                mData[3] = (byte) 0xA0;
            }
            break;
            case HOLD: {
                mData[3] = (byte) 0x90;
            }
            break;
            case MAXMIN: {
                mData[3] = (byte) 0x91;
            }
            break;
            case REL: {
                mData[3] = (byte) 0x92;
            }
            break;
            case PEAK: {
                mData[3] = (byte) 0x93;
            }
            break;
            case RANGE: {
                mData[3] = (byte) 0x94;
            }
            break;
            case MODE: {
                mData[3] = (byte) 0x97;
            }
            break;
        }
        return mData;
    }

    @Override
    void analysisMeterData(byte[] mData) {
        callBackOldMeterData(new AT9996Obj(mData));
    }

    public enum AT9996CMD {
        Init, HOLD, MAXMIN, REL, PEAK, RANGE, MODE
    }
}
