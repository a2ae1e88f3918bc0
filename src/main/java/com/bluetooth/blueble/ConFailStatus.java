/*
 * Lists why a connection attempt failed. NULL means no failure, and isNull tests for it.
 */
package com.bluetooth.blueble;

/** Part of {@link ConnectionFailEvent}. */
public enum ConFailStatus {
    NULL,

    ALREADY_CONNECTING_OR_CONNECTED,

    NULL_DEVICE,

    NATIVE_CONNECTION_FAILED,

    DISCOVERING_SERVICES_FAILED,

    BONDING_FAILED,

    AUTHENTICATION_FAILED,

    INITIALIZATION_FAILED,

    BLE_TURNING_OFF;

    public final boolean isNull()
    { return this == ConFailStatus.NULL; }

    /**
     * False for NULL, ALREADY_CONNECTING_OR_CONNECTED, NULL_DEVICE and BLE_TURNING_OFF; true for
     * the other five.
     */
    public final boolean shouldBeReportedToUser()
    { return this == ConFailStatus.NATIVE_CONNECTION_FAILED || this == ConFailStatus.DISCOVERING_SERVICES_FAILED || this == ConFailStatus.BONDING_FAILED || this == ConFailStatus.AUTHENTICATION_FAILED || this == ConFailStatus.INITIALIZATION_FAILED; }
}
