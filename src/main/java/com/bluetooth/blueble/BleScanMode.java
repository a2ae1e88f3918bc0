package com.bluetooth.blueble;

/**
 * Android BLE scan modes.
 */
public enum BleScanMode {
    /**
     * POWER_AUTO and POWER_VERY_LOW both carry -1, so getScanMode() cannot tell them apart.
     */
    POWER_AUTO(-1),

    POWER_VERY_LOW(-1),

    /**
     * Perform Bluetooth LE scan in low power mode. This is the default scan mode as it consumes the least
     * power.
     */
    POWER_LOW(0),

    /**
     * Perform Bluetooth LE scan in balanced power mode. Scan results are returned at a rate that provides a good
     * trade-off between scan frequency and power consumption.
     */
    POWER_MEDIUM(1),

    /**
     * Scan using highest duty cycle. It's recommended to only
     * use this mode when the application is running in the foreground.
     */
    POWER_HIGH(2);

    /**
     * The initial 2 is always overwritten by the constructor.
     */
    private int mscanMode = 2;
    BleScanMode(int scanMode){
        mscanMode = scanMode;
    }

    // return power level value
    public int getScanMode() {
        return mscanMode;
    }
}
