package com.bluetooth.blueble.Tools;

public class BleDefaluConfig {
    /**
     * BLE's default ATT MTU.
     */
    public static final int DEFAULT_MTU_SIZE = 23;
}
