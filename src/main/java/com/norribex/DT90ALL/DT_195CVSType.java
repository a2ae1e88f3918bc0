/*
 * Enum whose non-None constant carries a comma-separated list of meter names, returned by
 * getMeterName.
 */
package com.norribex.DT90ALL;

public enum DT_195CVSType {
    None("0"),
    DT_195_CVS("DT-195 CV,DT-195 MM,DT-195CVS CV,MT255");

    private final String mName;

    DT_195CVSType(String mName) {
        this.mName = mName;
    }

    public String getMeterName() {
        return mName;
    }
}
