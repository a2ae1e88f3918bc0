/*
 * Maps each meter type to a comma-separated list of model names, returned by getMeterName.
 */
package com.norribex.IR_101;

public enum IR_101Type {
    None("0"),
    IR_101("IR-101 EM,IR-100 EM,IR-101 FIT,IR-100 FIT,PCE-IR 90,SBS-MMF-200 FIT");

    private final String mName;

    IR_101Type(String name) {
        this.mName = name;
    }

    public String getMeterName() {
        return mName;
    }
}
