/*
 * Turns the bytes into a hex string and, only if its checksum matches, marks the object with
 * ICTTAddressObjMode and keeps the eight hex characters from index 4 as addStr, with the first
 * four as high and the last four as low.
 */
package com.norribex.ictt;

import com.norribex.bluetooth.BleUtil;

public class ICTTAddressObj extends BaseIcttDataObj{
    private String addStr;

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public String getAddStr() {
        return addStr;
    }

    public void setAddStr(String addStr) {
        this.addStr = addStr;
    }

    private String high;
    private String low;


    public ICTTAddressObj(byte[] no) {
        if (no != null && no.length > 0) {

            String str2 = BleUtil.dec_hex(no);
            if (bytesBoolean(str2)) {
                setDataObjMode(ICTTDataObjMode.ICTTAddressObjMode);
                addStr = str2.substring(4, 12);
                high = str2.substring(4, 8);
                low = str2.substring(8, 12);
            }
        }

    }

    /**
     * Adds the seven byte values in characters 0–13 and requires that sum, nonzero, as the 16-bit
     * value in characters 14–17; e.g. bytes 10 and 20 with the rest zero need 0030 there, so the
     * string needs at least 18 characters.
     */
    public Boolean bytesBoolean(String str) {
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
