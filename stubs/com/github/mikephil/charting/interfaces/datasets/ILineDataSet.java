/*
 * Stand-in for MPAndroidChart's ILineDataSet, a library no registry here serves: what the chart
 * reads of a line's data set.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {

    int getEntryCount();

    Entry getEntryForIndex(int index);

    boolean addEntry(Entry entry);

    String getLabel();

    int getColor();

    int getCircleColor();

    /** In dp. */
    float getCircleRadius();

    /** In dp. */
    float getLineWidth();

    boolean isDrawValuesEnabled();

    /** In sp. */
    float getValueTextSize();

    YAxis.AxisDependency getAxisDependency();
}
