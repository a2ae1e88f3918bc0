package com.bluetooth.ble.jni;

/**
 * Remembers the last device BleSDK connected to (name and MAC address). Init must run first.
 */
public class MyBLEConfig extends MyConfig_Base {

    private static MyBLEConfig instance;

    private static final String LAST_NAME = "lastName";
    private static final String LAST_ADDRESS = "lastAddress";

    public static MyBLEConfig getInstance() {
        if (instance == null) {
            instance = new MyBLEConfig();
        }
        return instance;
    }

    public void setLastDevice(String name, String address) {
        saveString(LAST_NAME, name);
        saveString(LAST_ADDRESS, address);
    }

    /**
     * "" when no device was saved.
     */
    public String getLastName() {
        return readString(LAST_NAME);
    }

    public String getLastAddress() {
        return readString(LAST_ADDRESS);
    }
}
