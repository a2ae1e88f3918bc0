/*
 * Stand-in for MPAndroidChart's ColorTemplate, a library no registry here serves. Written from its
 * callers, which take line colours from this palette by index.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public final class ColorTemplate {

    /** Five light colours that stay apart from each other and show on a dark chart. */
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(170, 230, 120), Color.rgb(250, 230, 110), Color.rgb(250, 180, 100),
            Color.rgb(120, 210, 250), Color.rgb(250, 130, 160)
    };

    private ColorTemplate() {
    }
}
