/*
 * Stand-in for AChartEngine's SeriesSelection, a library no registry here serves: the point of a
 * series nearest to the last touch on a chart.
 */
package org.achartengine.model;

public class SeriesSelection {

    private final int mPointIndex;
    private final double mXValue;
    private final double mValue;

    public SeriesSelection(int pointIndex, double xValue, double value) {
        mPointIndex = pointIndex;
        mXValue = xValue;
        mValue = value;
    }

    public int getPointIndex() {
        return mPointIndex;
    }

    public double getXValue() {
        return mXValue;
    }

    public double getValue() {
        return mValue;
    }
}
