/*
 * Handles the DT389 meter. analysisMeterData sorts incoming frames by their second byte into live,
 * log start, log content, bad value and log stop objects, and passes each to callBackOldMeterData.
 * SendCMD builds the six-byte command frames that initCMD registers in cmdList under each
 * command's enum name.
 */
package com.norribex.multimeter;

import com.norribex.bluetooth.BleUtil;
import com.norribex.meter.tools.log;

public class Meter389Class extends MultimeterPossData1 {


    public enum Meter389CMD
    {
        Init,HOLD,LOG,INRUSH,HZ,
    }
    public Meter389Class() {

    }
    @Override
    void initCMD(){
        // Entries go in the order HOLD, HZ, INRUSH; Init and LOG get no entry here.
        cmdList.add(getCMDObj(Meter389CMD.HOLD));
        cmdList.add(getCMDObj(Meter389CMD.HZ));
        cmdList.add(getCMDObj(Meter389CMD.INRUSH));
    }

    @Override
    void analysisMeterData(byte[] data) {
        // A frame whose second byte is not 0xF0, 0xF1, 0xF3 or 0xF4 produces no callback.
        if (data[1] == (byte)0xF1) {

            callBackOldMeterData(new Meter389LogStartObj(data));

        } else if (data[1] ==(byte)0xF3) {

            // An 0xF3 frame with byte 3 equal to 2 and bytes 4 and 5 both 0xFF counts as a bad
            // value rather than log content.
            if(data[3]==2&&data[4]==-1&&data[5]==-1)
            {
                log.e("=====obj==="+ BleUtil.dec_hex(data));
                callBackOldMeterData(new Meter389BadValueObj(data));

            }
            else {
                callBackOldMeterData(new Meter389LogContentObj(data));
            }
        } else if (data[1] == (byte)0xF0) {

            callBackOldMeterData(new Meter389Obj(data));

        }else if(data[1]==(byte) 0xf4){
            callBackOldMeterData(new Meter389LogStopObj(data));
        }

    }

    private MultimeterCMDObj getCMDObj(Meter389CMD cmd) {
        return new MultimeterCMDObj(cmd.toString(), SendCMD(cmd));
    }

    private byte[] SendCMD(Meter389CMD cmd)
    {
        // Only byte 4 changes per command, so Init sends D5 FC 00 01 A0 0D and HOLD sends D5 FC 00
        // 01 90 0D.
        byte [] data = new byte[]{(byte)0xD5,(byte)0xFC,0,1,0,0x0D};


        switch(cmd)
        {
            case Init:
                data[4] = (byte)0xA0;
                break;
            case HOLD:
                data[4] =(byte) 0x90;
                break;

            case INRUSH:
                data[4] = (byte)0x92;
                break;
            case HZ:
                data[4] =(byte) 0x93;
                break;
            case LOG:
                data[4] = (byte)0x91;
                break;
        }

        return data;
    }

}
