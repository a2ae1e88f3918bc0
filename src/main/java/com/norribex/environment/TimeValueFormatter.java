/*
 * Formats MPAndroidChart axis values as times of day, reading each float value as milliseconds
 * since the epoch.
 */
package com.norribex.environment;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeValueFormatter implements IAxisValueFormatter {
    private SimpleDateFormat mFormat;

    public TimeValueFormatter() {
        // Uses a 24-hour clock in the device's default time zone.
        mFormat = new SimpleDateFormat("HH:mm:ss");
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // labels show the time of the axis value
        return mFormat.format(new Date((long) value));
    }
}
