/*
 * Callback that receives a MeterErrEnum kind and a text that goes with it.
 */
package com.norribex.protocol;

public interface MeterErrInfo {
    public void onMeterErrInfo(MeterErrEnum err, String info);
}
