/*
 * Stand-in for MPAndroidChart's IAxisValueFormatter (3.0 API), a library no registry here serves.
 * Written from its callers: turns an axis value into the label drawn for it.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);
}
