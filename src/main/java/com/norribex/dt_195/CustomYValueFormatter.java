/*
 * Formats chart axis values with two decimals in the English locale, so the separator is always a
 * dot. Both branches of drawValue give the same format, so 3.14159 becomes "3.14" either way.
 */
package com.norribex.dt_195;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.Locale;

public class CustomYValueFormatter implements IAxisValueFormatter {

	private boolean drawValue;

	/**
	 * Constructor.
	 */
	public CustomYValueFormatter(boolean drawValue) {
		this.drawValue = drawValue;
	}

	@Override
	public String getFormattedValue(float value, AxisBase axis) {
		// 保留两位小数
		if (drawValue) {
			return String.format(Locale.ENGLISH, "%.2f", value);
		} else {
			return String.format(Locale.ENGLISH, "%.2f", value);
		}
	}
}
