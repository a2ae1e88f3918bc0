package com.bluetooth.blueble;

/**
 * Listener for state change events of a {@link BleDevice}.
 */
public interface DeviceStateListener {
    /**
     * Called once per DevStateEvent. Which fields are filled depends on the constructor used.
     */
    public void onEvent(DevStateEvent e);

}
