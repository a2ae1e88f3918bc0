package com.bluetooth.ble.jni;

/**
 * State of the phone's Bluetooth adapter and of scanning.
 */
public interface BlueToothStateCallback {

    public void onEvent(BlueToothState state);

}
