/*
 * Callback contract that receives a ConnectionFailEvent through its one onEvent method.
 */
package com.bluetooth.ble.jni;

import com.bluetooth.blueble.ConnectionFailEvent;

public interface ConnectionFailCallback {

    public void onEvent(ConnectionFailEvent evt);

}
