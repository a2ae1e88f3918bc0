/*
 * Stand-in for BleSDK's native library "ble" (libble.so), which can't be had, on the Robolectric
 * host. robolectric.properties names com.bluetooth.ble.jni in instrumentedPackages, so
 * System.loadLibrary("ble") in BleSDK's static block does nothing, and registers this shadow,
 * which gives the one native the app calls, DisConnectBLE, a Java body. BleSDK stays as it is.
 */
package com.bluetooth.ble.standin;

import com.bluetooth.ble.jni.BleSDK;
import com.bluetooth.blueble.BleDevice;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BleSDK.class)
public class ShadowBleSDK {

    /**
     * Disconnects that device: its GATT link is dropped and DISCONNECTED is reported.
     */
    @Implementation
    protected static void DisConnectBLE(BleDevice bleDevice) {
        bleDevice.disconnect();
    }
}
