package com.norribex.permission;

import com.bluetooth.ble.jni.MyConfig_Base;

/**
 * The app's own preferences store (a SharedPreferences file named after this class). Init(Context)
 * from MyConfig_Base opens it; the main screens call it once at start.
 */
public class MeterBoxProPrefsClass extends MyConfig_Base {
    private static MeterBoxProPrefsClass instance;

    public static MeterBoxProPrefsClass getInstance() {
        if (instance == null) {
            instance = new MeterBoxProPrefsClass();
        }
        return instance;
    }
}
