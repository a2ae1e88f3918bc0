package com.bluetooth.ble.jni;

import com.bluetooth.blueble.BleDevice;
import com.bluetooth.blueble.BleDeviceState;

/**
 * A device entered a state. BleSDK never passes BleDeviceState.NULL.
 */
public interface DeviceStateCallback {

    public void onEvent(BleDevice bleDevice, BleDeviceState state);

}
