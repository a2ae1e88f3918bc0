package com.bluetooth.ble.jni;

import com.bluetooth.blueble.BleDevice;

/**
 * 搜索到设备：BleSDK 把每个 DISCOVERED / REDISCOVERED 的设备交给它。
 */
public interface BLEDiscoveryCallback {

    public void onEvent(BleDevice bleDevice);

}
