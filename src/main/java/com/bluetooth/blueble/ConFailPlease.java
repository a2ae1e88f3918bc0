package com.bluetooth.blueble;

/** Value to return from {@link ConnectionFailListener#onEvent(ConnectionFailEvent)} to choose a recovery action for a failed connection. */
public enum ConFailPlease
{
    /**
     * None, Retry and Canacl are the only choices a listener can return.
     */
    None,

    Retry,

    Canacl

}
