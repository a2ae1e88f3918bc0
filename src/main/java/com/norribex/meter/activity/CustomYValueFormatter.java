/*
 * Formats MPAndroidChart axis labels as numbers rounded to two decimal places.
 */
package com.norribex.meter.activity;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.Locale;

class CustomYValueFormatter implements IAxisValueFormatter {

    private boolean drawValue;

    public CustomYValueFormatter(boolean isDrawValue) {
        drawValue = isDrawValue;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // Locale.ENGLISH keeps the decimal point whatever the device locale, so 3.14159 becomes
        // "3.14".
        return String.format(Locale.ENGLISH, "%.2f", value);
    }
}
