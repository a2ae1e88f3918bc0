package com.bluetooth.blueble.Tools;

/**
 * A length of time in milliseconds.
 */
public class TimeInterval {
    public static final TimeInterval TEN_SECS = new TimeInterval(10 * 1000);
    /**
     * No end: millis() is Long.MAX_VALUE.
     */
    public static final TimeInterval INFINITE = new TimeInterval(Long.MAX_VALUE);

    private final long millis;

    private TimeInterval(long millis) {
        this.millis = millis;
    }

    public long millis() {
        return millis;
    }
}
