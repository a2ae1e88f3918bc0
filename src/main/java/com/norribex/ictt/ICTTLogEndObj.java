/*
 * When the hex form of the bytes passes the checksum, marks the object with
 * ICTTDataLoggerEndObjMode; no other data is taken from the frame.
 */
package com.norribex.ictt;

import com.norribex.bluetooth.BleUtil;

/**
 * 仪器记录结束标志
 */
public class ICTTLogEndObj extends BaseIcttDataObj {
    public ICTTLogEndObj(byte[] iDLogEndNo) {
        if (iDLogEndNo != null && iDLogEndNo.length > 0) {
            String str2 = BleUtil.dec_hex(iDLogEndNo);
            if (bytesBoolean(str2)) {
                setDataObjMode(ICTTDataObjMode.ICTTDataLoggerEndObjMode);
            }
        }
    }

    //数据验证
    public Boolean bytesBoolean(String str) {
        // Needs at least 18 hex characters: the seven byte values before index 14 must add up,
        // nonzero, to the 16-bit value at 14–17.
        int inSum = 0;
        int setSum = 0;
        for (int i = 0; i < (16); i += 2) {
            if (i == 14) {
                setSum = Integer.parseInt(str.substring(i, i + 4), 16);
                i += 2;
            } else {
                int mInSum = Integer.parseInt(str.substring(i, i + 2), 16);
                inSum = inSum + mInSum;
            }
        }
        return (setSum == inSum) && (inSum != 0);
    }
}
