package com.norribex.multimeter.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The thin horizontal progress bar at the top of the meter screens, showing how far a logger
 * download (DT-389) has come, in percent (0 to 100).
 */
public class MyProgress extends ProgressBar {

	public MyProgress(Context context) {
		this(context, null);
	}

	public MyProgress(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		setMax(100);
	}
}
