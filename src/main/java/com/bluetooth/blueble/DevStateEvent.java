package com.bluetooth.blueble;

/**
 * Tells a user when a {@link BleDevice} has changed state.
 */
public class DevStateEvent {
    private BleDevice m_device;
    private int m_gattStatus;
    private int oldStateBits;
    private int newStateBits;

    public BleDevice device() {
        return m_device;
    }

    /**
     * Convenience method for calling {@link BleDevice#getMacAddress()}.
     */
    public String macAddress() {
        return m_device.getMacAddress();
    }

    public final int gattStatus() {
        return m_gattStatus;
    }

    /**
     * Returns bits as the enum {@link BleDeviceState#bit()}
     */
    public int getOldStateBits() {
        return oldStateBits;
    }

    /**
     * Returns bits as the enum {@link BleDeviceState#bit()}
     */
    public int getNewStateBits() {
        return newStateBits;
    }

    public DevStateEvent(BleDevice device, int oldStateBits, int newStateBits, int gattStatus) {
        this.oldStateBits = oldStateBits;
        this.newStateBits = newStateBits;
        m_device = device;
        m_gattStatus = gattStatus;
    }

    /**
     * Stores the state's bit in m_gattStatus and leaves both state masks at 0. didEnter() relies
     * on this.
     */
    public DevStateEvent(BleDevice device, BleDeviceState state) {
        m_device = device;
        m_gattStatus = state.bit();
    }

    /**
     * Used to check if certain state has entered
     */
    public boolean didEnter(BleDeviceState bleDeviceState) {
        // With both masks at 0 (the two-argument constructor), compares the stored gatt status
        // with the bit. For example, CONNECTED matches only the value 4096, from ordinal 12.
        if (oldStateBits == 0 && newStateBits == 0) {
            return m_gattStatus == bleDeviceState.bit();
        }
        return (oldStateBits & bleDeviceState.bit()) == 0 && (newStateBits & bleDeviceState.bit()) != 0;
    }
}
