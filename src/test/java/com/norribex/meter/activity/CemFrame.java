package com.norribex.meter.activity;

/**
 * Readings of the all-in-one protocol as the meter sends them (version 5): D5 05, length (high
 * byte first), C3, gear, shown count, record count, record size 8, two marks, reserve, the
 * 8-byte records, seconds, 0D.
 */
final class CemFrame {
    private CemFrame() {
    }

    static String frame(int gear, int shown, String... records) {
        StringBuilder body = new StringBuilder();
        for (String r : records) {
            body.append(r);
        }
        return "D505" + String.format("%08X", records.length * 8 + 12) + "C3" + String.format("%02X%02X%02X", gear, shown, records.length)
                + "08000000" + body + "00000000" + "0D";
    }

    /** One record: the value as a float, its decimals, function mark and unit code. */
    static String rec(float value, int decimals, int fun, int unit) {
        return String.format("%08X%02X%02X%02X00", Float.floatToIntBits(value), decimals, fun, unit);
    }
}
