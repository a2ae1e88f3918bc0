package com.norribex.multimeter;

/**
 * One logged reading of the DT389; the function code is a Meter389Fun ordinal and gives the unit.
 */
public class Meter389LogSingleValueObj extends Meter9989LogSingleValueObj {

    public void setFunction(int function) {
        setFunction(function, MultimeterType.DT389);
    }

    @Override
    protected String getUnit(int flag, MultimeterType meterType) {
        if (flag == Meter389Fun.Hz.ordinal()) {
            return "Hz";
        } else if (flag == Meter389Fun.ACA.ordinal()) {
            return "AC A";
        }
        return "";
    }
}
