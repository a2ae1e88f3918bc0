/*
 * Supplies the MT1887 command frames and decodes a received frame into a MeterMT1887Obj, which it
 * passes to callBackOldMeterData. initCMD registers six named commands, and getCMDObj builds each
 * one from the enum name and the five-byte frame that SendCMD returns.
 */
package com.norribex.multimeter;

public class MeterMT1887Class extends MultimeterPossData1
{

    @Override
    void initCMD() {

        // Init, LIGHT and RECORD have frames in SendCMD but are not registered here.
        cmdList.add(getCMDObj(MT1887CMD.MODE));

        cmdList.add(getCMDObj(MT1887CMD.HOLD));
        cmdList.add(getCMDObj(MT1887CMD.MAXMIN));
        cmdList.add(getCMDObj(MT1887CMD.REL));
        cmdList.add(getCMDObj(MT1887CMD.PEAK));
        cmdList.add(getCMDObj(MT1887CMD.RANGE));
    }

    @Override
    void analysisMeterData(byte[] bData)
    {
        MeterMT1887Obj mtObj = new MeterMT1887Obj(bData);

        callBackOldMeterData(mtObj);

    }


    private MultimeterCMDObj getCMDObj(MT1887CMD cmd)
    {
        return new MultimeterCMDObj(cmd.toString(), SendCMD(cmd));
    }

    private byte[] SendCMD(MT1887CMD state) {

        // Only byte 2 varies, so HOLD, for example, yields D5 FC 90 00 0D.
        byte[] cmdbuffer = new byte[]{(byte) 0xD5, (byte) 0xFC, (byte) 0x00, 0x00, 0x0D};
        // Every enum constant has a case, so byte 2 never keeps its 0x00 starting value.
        switch (state) {
            case Init:
                cmdbuffer[2] = (byte) 0xA0;
                break;
            case HOLD:
                cmdbuffer[2] = (byte) 0x90;
                break;
            case MAXMIN:
                cmdbuffer[2] = (byte) 0x91;
                break;
            case REL:
                cmdbuffer[2] = (byte) 0x92;
                break;
            case PEAK:
                cmdbuffer[2] = (byte) 0x93;
                break;
            case RANGE:
                cmdbuffer[2] = (byte) 0x94;
                break;
            case LIGHT:
                cmdbuffer[2] = (byte) 0x95;
                break;
            case MODE:
                cmdbuffer[2] = (byte) 0x97;
                break;
            case RECORD:
                cmdbuffer[2] = (byte) 0x9A;
                break;
        }
        return cmdbuffer;
    }

    public enum MT1887CMD {
        Init,
        HOLD,
        MAXMIN,
        REL,
        PEAK,
        RANGE,
        LIGHT,
        MODE,
        RECORD,
        ;
    }
}
