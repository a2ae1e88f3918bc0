package com.bluetooth.ble.jni;

import com.bluetooth.blueble.BleDevice;

/**
 * Bytes a connected device pushed as a notification.
 */
public interface BleNotificationCallback {

    public void onEvent(BleDevice bleDevice, byte[] data);

}
