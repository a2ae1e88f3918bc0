/*
 * Wraps one meter-specific parser chosen from the model passed to the constructor. It forwards
 * incoming bytes, log type, function type, date-time, the data callback and the command list to
 * that parser. Function type and date-time are also kept here and pushed again after every buffer
 * add. Models without a case in the switch leave the parser null, so every forwarding call does
 * nothing and getCmdList returns null.
 */
package com.norribex.multimeter;

import java.util.List;

public class MultimeterUserClass {


    /***
     * 仪表型号
     */
    private MultimeterType meterType = MultimeterType.None;
    /**
     * 仪表记录类型
     */
    private MultimeterLogType meterLogType = MultimeterLogType.None;


    private MultimeterBaseClass meterBaseClass;

    /**
     * An empty string means no date-time is set, and oldAddMeterBuffer then skips pushing it.
     */
    private String dateTime = "";

    /**
     * Zero means no function type is set, and oldAddMeterBuffer then skips pushing it.
     */
    private  int functionType = 0;

    public int getFunctionType()
    {
        return functionType ;
    }
    /**
     * Stores the value and forwards it at once when a parser exists. The stored value is applied
     * again on each later buffer add.
     */
    public void setFunctionType(int _functionType)
    {
        functionType = _functionType ;
        if (meterBaseClass != null) {
            meterBaseClass.setFunctionType(_functionType);
        }
    }
    public MultimeterUserClass(MultimeterType ty) {
        this.meterType = ty;
        // A null model makes this enum switch throw NullPointerException. DT9989, DT15190 and
        // DT9589 share one parser class that receives the model, and any model without a case
        // leaves meterBaseClass null.
        switch (ty) {
            case DT3398B:
                meterBaseClass = new Meter3398Class();
                break;
            case DT3369:
                meterBaseClass = new Meter3369Class();
                break;
            case DT987:
                meterBaseClass = new Meter987Class();
                break;
            case DT9382:
                meterBaseClass = new Meter9382Class();
                break;
            case AT9996:
                meterBaseClass = new AT9996Class();
                break;
            case DT6508B:
                meterBaseClass = new Meter6508BClass();
                break;
            case DT6505:
                meterBaseClass = new Meter6505Class();
                break;
            case DT9481:
                meterBaseClass = new Meter9481Class();
                break;
            case DT9989:
            case DT15190:
            case DT9589:
                meterBaseClass = new Meter9989Class(ty);
                break;
            case DT3374:
                meterBaseClass = new Meter3374Class();
                break;
            case DT9660:
                meterBaseClass = new Meter9660Class();
                break;
            case DT3383:
                meterBaseClass = new Meter3383Class();
                break;
            case DT9969:
                meterBaseClass = new Meter9969Class(ty);
                break;
            case DT9959:
                meterBaseClass = new Meter9959Class(ty);
                break;

            case DT951:
                meterBaseClass = new Meter951Class();
                break;
            case DT375:
                meterBaseClass = new Meter375Class();
                break;
            case DT388:
                meterBaseClass = new Meter388Class();
                break;
            case DT960:
                meterBaseClass = new Meter960Class();
                break;
            case DT965:
                meterBaseClass = new Meter965Class() ;
                break;
            case DT397:
                meterBaseClass = new Meter397Class();
                break;
            case CP03:
                meterBaseClass = new MeterCp03Class();
                break;
            case DT389:
                meterBaseClass = new Meter389Class();
                break;
            case DT9979:
                meterBaseClass = new Meter9979Class(ty);
                break;
            case MT1887:
                meterBaseClass = new MeterMT1887Class();
                break;
        }

    }

    public String getDateTime() {
        return this.dateTime ;
    }

    public void setDateTime(String date ) {
        dateTime = date ;
    }
    public MultimeterLogType getMeterLogType() {
        return meterLogType;
    }

    /**
     * The value is kept here even without a parser, but it reaches the parser only through this
     * setter, not on later buffer adds.
     */
    public void setMeterLogType(MultimeterLogType ty) {
        meterLogType = ty;
        if (meterBaseClass != null) {
            meterBaseClass.setoldMultimeterLogType(ty);
        }
    }

    public MultimeterType getMeterType() {
        return meterType;
    }


    /**
     * Bytes are forwarded first, then a non-null, non-empty date-time and a non-zero function type
     * are pushed to the parser. With no parser, the data is silently dropped.
     */
    public void oldAddMeterBuffer(byte[] data) {
        if (meterBaseClass != null) {
            meterBaseClass.oldAddMeterBuffer(data);
            if (dateTime != null && !dateTime.equals("")) {
                meterBaseClass.setDateTime(dateTime);
            }
            if( functionType != 0) {
                meterBaseClass.setFunctionType(functionType);
            }
        }
    }

    /**
     * Without a parser the callback is discarded, so no readings are ever delivered.
     */
    public void setMultimeterDataCallback(MultimeterDataCallback mcb) {
        if (meterBaseClass != null) {
            meterBaseClass.setMultimeterDataCallback(mcb);
        }
    }

    /**
     * Returns null rather than an empty list when the model has no parser.
     */
    public List<MultimeterCMDObj> getCmdList() {
        if (meterBaseClass != null) {
            return meterBaseClass.getCmdList();
        }
        return null;
    }

}
