package com.bluetooth.ble.jni;

/**
 * What BleSDK reports for the adapter, mapped from MyManagerState.
 */
public enum BlueToothState {
    ON,
    OFF,
    SCANNING,
    DISSCANNING
}
