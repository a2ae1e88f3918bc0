/*
 * Wraps one protocol parser behind a single object: the constructor picks the parser from the
 * meter type, and every other method stores a setting or forwards it to that parser. Only CEMALL
 * creates a parser, a MeterAllProtocol. For any other type the delegate stays null, the guarded
 * forwarders do nothing, and getCmdList returns null. Incoming bytes enter through AddMeterBuffer,
 * and the data and error callbacks are registered on the delegate.
 */
package com.norribex.protocol;

import com.norribex.multimeter.MultimeterType;

import java.util.List;

public class MeterProtocol1 {

    /**
     * Fixed at construction; no setter changes it.
     */
    private MultimeterType meterType = MultimeterType.None;
    /**
     * Local copy kept alongside the delegate's; setMeterLogType updates both.
     */
    private MeterLogType meterLogType = MeterLogType.None;
    /**
     * AddMeterBuffer never forwards the defaults, that is, an empty dateTime and a functionType of
     * 0.
     */
    private String dateTime = "";
    private int functionType = 0;

    private MeterBaseClass meterBaseClass;

    public MeterProtocol1(MultimeterType meterType) {
        this.meterType = meterType;
        // The switch has no default, so every type other than CEMALL leaves meterBaseClass null.
        switch (this.meterType) {
            case CEMALL:
                meterBaseClass = new MeterAllProtocol();
                break;
        }
    }

    /**
     * Has no null check, so it needs a delegate, which only a CEMALL instance has; otherwise it
     * throws NullPointerException.
     */
    public void addCMDList(List<MeterCMD> cmdList) {
        meterBaseClass.setCmdList(cmdList);
    }

    public int getFunctionType() {
        return functionType;
    }

    public void setFunctionType(int functionType) {
        this.functionType = functionType;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public MeterLogType getMeterLogType() {
        return meterLogType;
    }

    /**
     * Like addCMDList, forwards without a null check, so it also requires a delegate.
     */
    public void setMeterLogType(MeterLogType meterLogType) {
        this.meterLogType = meterLogType;
        meterBaseClass.setMultimeterLogType(meterLogType);
    }

    public MultimeterType getMeterType() {
        return meterType;
    }

    /**
     * Bytes are passed on first, then a non-empty dateTime and a non-zero functionType are sent
     * again on every call. A change made through their setters reaches the delegate only with the
     * next buffer.
     */
    public void AddMeterBuffer(byte[] data) {
        if (meterBaseClass != null) {
            meterBaseClass.AddMeterBuffer(data);
            if (dateTime != null && !dateTime.equals("")) {
                meterBaseClass.setDateTime(dateTime);
            }
            if (functionType != 0) {
                meterBaseClass.setFunctionType(functionType);
            }
        }
    }

    public void setMultimeterDataCallback(MeterDataCallback multimeterDataCallback) {
        if (meterBaseClass != null) {
            meterBaseClass.setMultimeterDataCallback(multimeterDataCallback);
        }
    }

    public void setMultimeterErrCallback(MeterErrInfo multimeterErrInfo) {
        if (meterBaseClass != null) {
            meterBaseClass.setMultimeterErrCallback(multimeterErrInfo);
        }
    }

    /**
     * Returns null when there is no delegate, so callers must check before iterating.
     */
    public List<MeterCMD> getCmdList() {
        if (meterBaseClass != null) {
            return meterBaseClass.getCmdList();
        }
        return null;
    }

    /**
     * The version flags only forward to the delegate and are not kept here, so with no delegate a
     * flag is dropped.
     */
    public void setPVersionCode1880(boolean pVersionCode1880) {
        if (meterBaseClass != null) {
            meterBaseClass.setPVersionCode1880(pVersionCode1880);
        }
    }

    public void setPVersionCode6505(boolean pVersionCode6505) {
        if (meterBaseClass != null) {
            meterBaseClass.setPVersionCode6505(pVersionCode6505);
        }
    }


    public void setPVersionCode326(boolean pVersionCode326) {
        if (meterBaseClass != null) {
            meterBaseClass.setPVersionCode326(pVersionCode326);
        }
    }

    public void setPVersionCodeST9795(boolean pVersionCodeST9795) {
        if (meterBaseClass != null) {
            meterBaseClass.setPVersionCodeST9795(pVersionCodeST9795);
        }
    }

    public void setPVersionCode855S(boolean pVersionCode855S) {
        if (meterBaseClass != null) {
            meterBaseClass.setPVersionCode855S(pVersionCode855S);
        }
    }

    public void setPVersionCode3349W(boolean pVersionCode3349W) {
        if (meterBaseClass != null) {
            meterBaseClass.setPVersionCode3349W(pVersionCode3349W);
        }
    }

    public void setPVersionCode8873(boolean pVersionCode8873) {
        if (meterBaseClass != null) {
            meterBaseClass.setPVersionCode8873(pVersionCode8873);
        }
    }

    public void setPVersionCode9058SR(boolean pVersionCode9058SR) {
        if (meterBaseClass != null) {
            meterBaseClass.setPVersionCode9058SR(pVersionCode9058SR);
        }
    }
}
