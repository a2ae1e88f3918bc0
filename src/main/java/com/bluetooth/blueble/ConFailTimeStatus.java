package com.bluetooth.blueble;

/** Part of {@link ConnectionFailEvent}. */
public enum ConFailTimeStatus {
    /**
     * Carried unchanged by ConnectionFailEvent, whose timing field is final.
     */
    NOT_APPLICABLE,

    IMMEDIATELY,

    EVENTUALLY,

    TIMED_OUT
}
