/*
 * Stand-in for AChartEngine's XYSeriesRenderer, a library no registry here serves: how one series
 * is drawn (line colour and width, point marks, values written by the points).
 */
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {

    private int mColor = Color.BLUE;
    private PointStyle mPointStyle = PointStyle.POINT;
    private float mLineWidth = 1f;
    private boolean mFillPoints;
    private boolean mDisplayChartValues;
    private float mChartValuesSpacing = 5f;

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public void setPointStyle(PointStyle style) {
        mPointStyle = style;
    }

    public PointStyle getPointStyle() {
        return mPointStyle;
    }

    /** In pixels. */
    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    /** Filled marks rather than outlines. */
    public void setFillPoints(boolean fill) {
        mFillPoints = fill;
    }

    public boolean isFillPoints() {
        return mFillPoints;
    }

    /** Writes each point's value above it. */
    public void setDisplayChartValues(boolean display) {
        mDisplayChartValues = display;
    }

    public boolean isDisplayChartValues() {
        return mDisplayChartValues;
    }

    /** Gap between a point and its written value, in pixels. */
    public void setChartValuesSpacing(float spacing) {
        mChartValuesSpacing = spacing;
    }

    public float getChartValuesSpacing() {
        return mChartValuesSpacing;
    }
}
