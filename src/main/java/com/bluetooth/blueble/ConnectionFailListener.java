package com.bluetooth.blueble;

/**
 * A {@link ConnectionFailEvent} handler that decides how to proceed after a failed connection attempt.
 */
public interface ConnectionFailListener {
    /**
     * @param e Reason for connection failure and other info about the device, connection attempt.
     * @return What to do next, see {@link ConFailPlease}.
     */
    ConFailPlease onEvent(ConnectionFailEvent e);

}
