/*
 * Handles frames on top of MultimeterPossData1: analysisMeterData saves byte 5 of each frame as
 * versionCode and passes the frame on as a MeterCp03Obj. SendCMD builds eight-byte command frames
 * that carry that saved byte at index 5 and the command code at index 6.
 */
package com.norribex.multimeter;

public class MeterCp03Class extends MultimeterPossData1{
    private byte versionCode;


    @Override
    void analysisMeterData(byte[] data) {
        // Until a frame arrives, versionCode keeps its default of 0, so command frames built
        // before then carry 0 at index 5.
        versionCode=data[5];
        callBackOldMeterData(new MeterCp03Obj(data));
    }

    @Override
    void initCMD() {
    }

    public enum MeterCp03CMD {
        Init,HOLD,INRUSH,REL,VFD,FLASH,LASER_LIGHT,MODE,RECORD,
    }
    private MultimeterCMDObj getCMDObj(MeterCp03CMD cmd){
        return new MultimeterCMDObj(cmd.toString(),SendCMD(cmd));
    }

    /**
     * For example, HOLD gives D5 FE 00 04 00, then the version byte, then 90 0D.
     */
    private byte[] SendCMD(MeterCp03CMD cmd){
        byte[] bytes={(byte)0xd5,(byte)0xfe,0x00,0x04,0x00,versionCode,0x00,0x0d};
        switch (cmd){
            case Init:
                bytes[6]=(byte)(0xA0 & 0xFF);
                break;
            case MODE:
                bytes[6]=(byte)(0x97 & 0xFF);
                break;
            case HOLD:
                bytes[6]=(byte)(0x90 & 0xFF);
                break;
            case INRUSH:
                bytes[6]=(byte)(0x91 & 0xFF);
                break;
            case REL:
                bytes[6]=(byte)(0x92 & 0xFF);
                break;
            case VFD:
                bytes[6]=(byte)(0x93 & 0xFF);
                break;
            case RECORD:
                bytes[6]=(byte)(0x9A & 0xFF);
                break;
            case FLASH:
                bytes[6]=(byte)(0x94 & 0xFF);
                break;
            case LASER_LIGHT:
                bytes[6]=(byte)(0x95 & 0xFF);
                break;
        }
        return bytes;
    }
}
