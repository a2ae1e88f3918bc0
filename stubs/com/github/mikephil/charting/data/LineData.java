/*
 * Stand-in for MPAndroidChart's LineData, a library no registry here serves. Written from its
 * callers: the data sets of a line chart, and the value ranges worked out from their entries.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineData {

    private final List<ILineDataSet> mDataSets = new ArrayList<>();
    private float mXMin, mXMax;
    private final float[] mYMin = new float[2];
    private final float[] mYMax = new float[2];
    private final boolean[] mHasY = new boolean[2];
    private int mEntryCount;

    public LineData() {
        notifyDataChanged();
    }

    public void addDataSet(ILineDataSet set) {
        if (set != null) {
            mDataSets.add(set);
            notifyDataChanged();
        }
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public ILineDataSet getDataSetByIndex(int index) {
        return index < 0 || index >= mDataSets.size() ? null : mDataSets.get(index);
    }

    public List<ILineDataSet> getDataSets() {
        return mDataSets;
    }

    /** Adds e to the data set at dataSetIndex; nothing happens for an index with no set. */
    public void addEntry(Entry e, int dataSetIndex) {
        ILineDataSet set = getDataSetByIndex(dataSetIndex);
        if (set != null && set.addEntry(e)) {
            notifyDataChanged();
        }
    }

    /** Removes every data set. */
    public void clearValues() {
        mDataSets.clear();
        notifyDataChanged();
    }

    /** Entries of all data sets together. */
    public int getEntryCount() {
        return mEntryCount;
    }

    /** Works the x and y ranges out again from the entries. */
    public void notifyDataChanged() {
        mEntryCount = 0;
        mXMin = Float.MAX_VALUE;
        mXMax = -Float.MAX_VALUE;
        for (int a = 0; a < 2; a++) {
            mYMin[a] = Float.MAX_VALUE;
            mYMax[a] = -Float.MAX_VALUE;
            mHasY[a] = false;
        }
        for (ILineDataSet set : mDataSets) {
            int axis = set.getAxisDependency() == YAxis.AxisDependency.RIGHT ? 1 : 0;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                mEntryCount++;
                mXMin = Math.min(mXMin, e.getX());
                mXMax = Math.max(mXMax, e.getX());
                mYMin[axis] = Math.min(mYMin[axis], e.getY());
                mYMax[axis] = Math.max(mYMax[axis], e.getY());
                mHasY[axis] = true;
            }
        }
        if (mEntryCount == 0) {
            mXMin = 0f;
            mXMax = 0f;
        }
    }

    public float getXMin() {
        return mXMin;
    }

    public float getXMax() {
        return mXMax;
    }

    /** Whether any entry is scaled against that axis. */
    public boolean hasValues(YAxis.AxisDependency axis) {
        return mHasY[axis == YAxis.AxisDependency.RIGHT ? 1 : 0];
    }

    public float getYMin(YAxis.AxisDependency axis) {
        return mYMin[axis == YAxis.AxisDependency.RIGHT ? 1 : 0];
    }

    public float getYMax(YAxis.AxisDependency axis) {
        return mYMax[axis == YAxis.AxisDependency.RIGHT ? 1 : 0];
    }
}
