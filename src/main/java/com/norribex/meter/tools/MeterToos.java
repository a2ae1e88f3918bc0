/*
 * Decides from a meter name whether one of the known meter families matches, by walking each
 * family enum and testing its comma-separated name list against the name; it also forwards a
 * zero-padding formatter to MeterTools.
 */
package com.norribex.meter.tools;

import com.norribex.DT90ALL.DT_195CVSType;
import com.norribex.DT90ALL.EnvironmentType;
import com.norribex.DT90ALL.MeterTools;
import com.norribex.IR_101.IR_101Type;
import com.norribex.bt130.SRMeterType;
import com.norribex.dt265.Arw265Type;
import com.norribex.ildm.ILdmType;
import com.norribex.imit.IMitType;
import com.norribex.multimeter.MultimeterType;

public class MeterToos {

    /**
     * True when the (upper-cased) meter name holds a model name of one of the meter families the
     * app routes by name, compared as BaseBleActivity's isXXXMeter helpers do; otherwise the user
     * picks the screen.
     */
    public static boolean isAutoMeter(String name) {
        // Null or empty names never match.
        if (name == null || name.equals("")) {
            return false;
        }
        // None entries are skipped, so their placeholder names can never cause a match.
        for (MultimeterType t : MultimeterType.values()) {
            // Only the multimeter names are upper-cased here; the other families are compared as
            // stored, and the name passed in is not upper-cased by this method.
            if (t != MultimeterType.None && contains(name, t.getMeterName().toUpperCase())) {
                return true;
            }
        }
        for (EnvironmentType t : EnvironmentType.values()) {
            if (t != EnvironmentType.None && contains(name, t.getMeterName())) {
                return true;
            }
        }
        for (ILdmType t : ILdmType.values()) {
            if (t != ILdmType.None && contains(name, t.getMeterName())) {
                return true;
            }
        }
        // A name that contains MIT-6650 anywhere in it matches.
        for (IMitType t : IMitType.values()) {
            if (t != IMitType.None && contains(name, t.getMeterName())) {
                return true;
            }
        }
        for (IR_101Type t : IR_101Type.values()) {
            if (t != IR_101Type.None && contains(name, t.getMeterName())) {
                return true;
            }
        }
        for (DT_195CVSType t : DT_195CVSType.values()) {
            if (t != DT_195CVSType.None && contains(name, t.getMeterName())) {
                return true;
            }
        }
        for (Arw265Type t : Arw265Type.values()) {
            if (t != Arw265Type.None && contains(name, t.getMeterName())) {
                return true;
            }
        }
        for (SRMeterType t : SRMeterType.values()) {
            if (t != SRMeterType.None && contains(name, t.getMeterName())) {
                return true;
            }
        }
        // No family matched.
        return false;
    }

    /**
     * Splits list on commas and reports whether name contains any non-empty piece; empty pieces
     * are skipped because contains("") is true for every name. List "A1,,B2" with name "XB2Y"
     * matches on B2.
     */
    private static boolean contains(String name, String list) {
        for (String s : list.split(",")) {
            if (s.length() > 0 && name.contains(s)) {
                return true;
            }
        }
        return false;
    }

    public static String frontCompWithZore(float value, int n) {
        return MeterTools.frontCompWithZore(value, n);
    }
}
