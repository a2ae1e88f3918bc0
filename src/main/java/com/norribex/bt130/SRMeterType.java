/*
 * Meter types, each holding a name string returned by getMeterName; SRMeter's name is a
 * comma-joined list.
 */
package com.norribex.bt130;

public enum SRMeterType {
    None("0"),
    SRMeter("ALL,"+"BT-130,"+"MT245");
    private final String mName ;
    private SRMeterType(String s){
      this.mName = s;
    }

    public String getMeterName(){
         return this.mName;
    }
}
