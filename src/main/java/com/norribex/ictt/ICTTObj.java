/*
 * Decodes a nine-byte frame from its hex form once its checksum passes, marking it with
 * ICTTObjMode. A 16-bit field becomes result, with one decimal, and a type tag, and earlier fields
 * give intNo and a year/batch pair. A frame that fails the check leaves every field at its
 * default.
 */
package com.norribex.ictt;

import com.norribex.bluetooth.BleUtil;

import java.math.BigInteger;

public class ICTTObj extends BaseIcttDataObj {
    //数据基本单位

    private float result;
    private int intNo;
    private int year;
    private int batch;

    public float getResult() {
        return result;
    }

    public void setResult(float result) {
        this.result = result;
    }

    public int getIntNo() {
        return intNo;
    }

    public void setIntNo(int intNo) {
        this.intNo = intNo;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getBatch() {
        return batch;
    }

    public void setBatch(int batch) {
        this.batch = batch;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private String type;

    public ICTTObj(byte[] dataBytes) {
        if (dataBytes != null && dataBytes.length > 0) {
            String str1 = BleUtil.dec_hex(dataBytes);
            if (bytesBoolean(str1)) {
                setDataObjMode(ICTTDataObjMode.ICTTObjMode);
                // The 16-bit value at characters 14–17 in binary; leading zeros are dropped, so a
                // length of 16 means the top bit is set.
                String dataType = Integer.toBinaryString(Integer.parseInt(str1.substring(14, 18), 16));
                String valStr;
                // Top bit set: the lower 15 bits divided by ten give the result tagged NFE, e.g.
                // 0x8064 gives 10.0; otherwise the whole value is used and tagged FE, so 0x0064
                // also gives 10.0.
                if (dataType.length() > 15) {
                    valStr = dataType.substring(1, 16);
                    String sign = new BigInteger(valStr, 2).toString();
                    try {
                        type = "NFE";
                        float mResult = Float.parseFloat(sign);
                        mResult = mResult / 10;
                        result = mResult;
                    } catch (Exception e) {
                    }
                } else {
                    valStr = new BigInteger(dataType, 2).toString();
                    try {
                        float mResult = Float.parseFloat(valStr);
                        mResult = mResult / 10;
                        result = mResult;
                        type = "FE";
                    } catch (Exception e) {
                    }
                }
                intNo = Integer.parseInt(str1.substring(8, 12), 16);
                // Characters 4–7 pack two numbers: e.g. 0x00F3 is 243, giving year 24 and batch 3.
                int mmYear = Integer.parseInt(str1.substring(4, 8), 16);
                year = mmYear / 10;
                batch = mmYear % 10;
            }
        }
    }

    public Boolean bytesBoolean(String str) {
        int inSum = 0;
        int setSum = 0;
        // Same rule as the eight-byte frames but longer: characters 0–17 are summed against the
        // 16-bit value at 18–21, so at least 22 characters are needed.
        for (int i = 0; i < (20); i += 2) {
            if (i == 18) {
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
