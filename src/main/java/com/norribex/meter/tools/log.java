package com.norribex.meter.tools;

import android.util.Log;

/**
 * Debug log of the meter code.
 */
public class log {

    private static final String TAG = "SuperMeterBox";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
