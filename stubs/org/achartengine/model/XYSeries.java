/*
 * Stand-in for AChartEngine's XYSeries, a library no registry here serves. Written from its
 * callers: a titled series of (x, y) points kept in x order, with its extremes.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class XYSeries {

    private final String mTitle;
    private final TreeMap<Double, Double> mXY = new TreeMap<>();
    private final List<Double> mXs = new ArrayList<>();
    private final List<Double> mYs = new ArrayList<>();

    public XYSeries(String title) {
        this(title, 0);
    }

    /** scaleNumber names the Y scale the series is drawn on; this stand-in has one scale. */
    public XYSeries(String title, int scaleNumber) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    /** Adds a point; a second point at the same x goes just to the right of it. */
    public synchronized void add(double x, double y) {
        while (mXY.containsKey(x)) {
            x = Math.nextUp(x);
        }
        boolean last = mXY.isEmpty() || x > mXY.lastKey();
        mXY.put(x, y);
        if (last) {
            mXs.add(x);
            mYs.add(y);
            return;
        }
        mXs.clear();
        mYs.clear();
        for (Map.Entry<Double, Double> e : mXY.entrySet()) {
            mXs.add(e.getKey());
            mYs.add(e.getValue());
        }
    }

    public synchronized void clear() {
        mXY.clear();
        mXs.clear();
        mYs.clear();
    }

    public synchronized int getItemCount() {
        return mXs.size();
    }

    /** The x of the index-th point in x order. */
    public synchronized double getX(int index) {
        return mXs.get(index);
    }

    public synchronized double getY(int index) {
        return mYs.get(index);
    }

    /** The points, x to y, in x order (a read-only view). */
    public synchronized SortedMap<Double, Double> getXYMap() {
        return Collections.unmodifiableSortedMap(mXY);
    }

    /** The extremes below are 0 for a series with no point. */
    public synchronized double getMinX() {
        return mXY.isEmpty() ? 0 : mXY.firstKey();
    }

    public synchronized double getMaxX() {
        return mXY.isEmpty() ? 0 : mXY.lastKey();
    }

    public synchronized double getMinY() {
        return mYs.isEmpty() ? 0 : Collections.min(mYs);
    }

    public synchronized double getMaxY() {
        return mYs.isEmpty() ? 0 : Collections.max(mYs);
    }
}
