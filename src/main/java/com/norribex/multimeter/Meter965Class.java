/*
 * Supplies the DT965 command frames and sends each received packet to Meter965Obj for decoding.
 * initCMD fills the inherited cmdList, pairing each enum name with a frame built by SendCMD.
 */
package com.norribex.multimeter;

public class Meter965Class extends MultimeterPossData1 {

    public enum Meter965CMD {
        Init,
        HOLD, MAXMIN, REL, PEAK, RANGE,
        MODE, RECORD
    }

    @Override
    void initCMD() {
        // Six commands are listed, MODE first; Init and RECORD have frames in SendCMD but are not
        // added here.
        cmdList.add(getCMDObj(Meter965CMD.MODE));
        cmdList.add(getCMDObj(Meter965CMD.HOLD));
        cmdList.add(getCMDObj(Meter965CMD.MAXMIN));
        cmdList.add(getCMDObj(Meter965CMD.REL));
        cmdList.add(getCMDObj(Meter965CMD.PEAK));
        cmdList.add(getCMDObj(Meter965CMD.RANGE));
    }

    private MultimeterCMDObj getCMDObj(Meter965CMD cmd) {
        return new MultimeterCMDObj(cmd.toString(), SendCMD(cmd));
    }

    @Override
    void analysisMeterData(byte[] data) {
        /***不同的仪表类型-----用不同的对象来解析数据*****/
        callBackOldMeterData(new Meter965Obj(data));
    }

    private byte[] SendCMD(Meter965CMD cmd) {
        // Each call builds a fresh five-byte frame 0xD5 0xFC code 0x00 0x0D, so setting byte 2
        // never alters another command's frame.
        byte[] demo1 = {(byte) 0xD5, (byte) 0xFC, 0x00, 0x00, 0x0D,};
        switch (cmd) {
            case Init:
                demo1[2] = (byte) 0xA0;
                break;
            case HOLD:
                demo1[2] = (byte) 0x90;
                break;
            case MAXMIN:
                demo1[2] = (byte) 0x91;
                break;
            case REL:
                demo1[2] = (byte) 0x92;
                break;
            case PEAK:
                demo1[2] = (byte) 0x93;
                break;
            case RANGE:
                demo1[2] = (byte) 0x94;
                break;

            case MODE:
                demo1[2] = (byte) 0x97;
                break;
            case RECORD:
                demo1[2] = (byte) 0x9A;
                break;

        }
        return demo1;
    }

}
