package com.bluetooth.blueble;

/**
 * Encompasses the failure statuses so that if connect fails you can try to implement recovery.
 */
public class ConnectionFailEvent {
    /**
     * Just an empty array to return when there's no history and you can't use a null array for some reason.
     */
    private static ConnectionFailEvent[] s_emptyHistory;

    private final ConFailStatus m_status;
    private final ConFailTimeStatus m_timing;
    private final BleDevice m_device;
    private final int m_gattStatus;
    private final boolean m_autoConnectUsage;
    private int m_failureCountSoFar;

    public final BleDevice device() {
        return m_device;
    }

    /**
     * Convenience method for calling {@link BleDevice#getMacAddress()}.
     */
    public final String macAddress() {
        // m_device is not null-checked, so a null device makes this throw NullPointerException.
        return m_device.getMacAddress();
    }

    /**
     * See {@link ConFailStatus}
     */
    public final ConFailStatus status() {
        return m_status;
    }

    /**
     * See {@link ConFailTimeStatus}.
     */
    public final ConFailTimeStatus timing() {
        return m_timing;
    }

    /**
     * failureCountSoFar comes before gattStatus here, unlike the field order. Both are int, so
     * swapped arguments still compile.
     */
    ConnectionFailEvent(BleDevice device, ConFailStatus failStatus, ConFailTimeStatus timing, int failureCountSoFar, int gattStatus, boolean autoConnectUsage) {
        m_autoConnectUsage = autoConnectUsage;
        m_failureCountSoFar = failureCountSoFar;
        m_device = device;
        m_status = failStatus;
        m_timing = timing;
        m_gattStatus = gattStatus;
    }

    /**
     * One zero-length array is created lazily and shared. It has no elements to change, so every
     * caller can get the same instance.
     */
    static ConnectionFailEvent[] EMPTY_HISTORY() {
        if (s_emptyHistory == null) {
            s_emptyHistory = new ConnectionFailEvent[0];
        }

        return s_emptyHistory;
    }

    /**
     * Convenience method for calling {@link ConFailStatus#isNull()} with
     * {@link #status()}.
     */
    public final boolean isNull() {
        return status().isNull();
    }

    /**
     * Convenience method for calling {@link ConFailStatus#shouldBeReportedToUser()} with
     * {@link #status()}.
     */
    public final boolean shouldBeReportedToUser() {
        return status().shouldBeReportedToUser();
    }

    /**
     * The gatt status of the failure.
     */
    public int gattStatus() {
        return m_gattStatus;
    }

    /**
     * Returns whether auto-connect was used for the connection attempt.
     */
    public boolean autoConnectUsage() {
        return m_autoConnectUsage;
    }

    /**
     * Returns how many times the connecting operation has failed, useful within {@link ConnectionFailListener#onEvent(ConnectionFailEvent)}.
     */
    public int failureCountSoFar() {
        // Set only in the constructor, so the event never changes the count.
        return m_failureCountSoFar;
    }

    @Override
    public final String toString() {
        return "";
    }
}
