/*
 * Stand-in for AChartEngine's XYMultipleSeriesRenderer, a library no registry here serves.
 * Written from its callers: the look of a whole XY chart (ranges, labels, grid, axes, titles,
 * legend, margins, colours) and how it answers touch. Sizes are in pixels. Zoom settings and the
 * bar spacing only keep their value: the stand-in chart draws no bars and zooms by no touch.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {

    private final List<XYSeriesRenderer> mRenderers = new ArrayList<>();

    /**
     * The library keeps the X and Y ranges per Y scale, and its scale-free range setters and
     * getters act on scale 0; this stub has a single range for the whole chart and no per-scale
     * range methods.
     */
    private double mXMin = Double.NaN, mXMax = Double.NaN, mYMin = Double.NaN, mYMax = Double.NaN;
    private int mXLabels = 5, mYLabels = 5;
    private final SortedMap<Double, String> mXTextLabels = new TreeMap<>();
    private final Map<Integer, NumberFormat> mYLabelFormat = new HashMap<>();
    private final Map<Integer, Integer> mYLabelsColor = new HashMap<>();
    private Paint.Align mXLabelsAlign = Paint.Align.CENTER, mYLabelsAlign = Paint.Align.CENTER;
    private float mYLabelsPadding;
    private int mXLabelsColor = Color.LTGRAY;
    private int mLabelsColor = Color.LTGRAY;
    private float mLabelsTextSize = 10f;

    private int mXAxisColor = Color.LTGRAY, mYAxisColor = Color.LTGRAY;
    private boolean mShowAxes = true, mShowGrid, mShowTickMarks = true, mShowLegend = true;
    private int mGridColor = Color.argb(75, 200, 200, 200);
    private float mGridLineWidth = 1f;

    private String mChartTitle = "", mXTitle = "", mYTitle = "";
    private float mChartTitleTextSize = 15f, mAxisTitleTextSize = 12f, mLegendTextSize = 12f;

    private int[] mMargins = new int[]{20, 30, 10, 20};
    private int mMarginsColor;
    private boolean mApplyBackgroundColor;
    private int mBackgroundColor = Color.BLACK;
    private float mPointSize = 3f;

    private boolean mPanX = true, mPanY = true, mClickEnabled;
    private int mSelectableBuffer = 15;
    private boolean mZoomEnabled = true, mExternalZoomEnabled, mZoomButtonsVisible;
    private double mBarSpacing;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        mRenderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return mRenderers.size();
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return mRenderers.get(index);
    }

    // Ranges. An unset bound (NaN) is taken from the data.

    public void setXAxisMin(double min) {
        mXMin = min;
    }

    public double getXAxisMin() {
        return mXMin;
    }

    public void setXAxisMax(double max) {
        mXMax = max;
    }

    public double getXAxisMax() {
        return mXMax;
    }

    public void setYAxisMin(double min) {
        mYMin = min;
    }

    public double getYAxisMin() {
        return mYMin;
    }

    public void setYAxisMax(double max) {
        mYMax = max;
    }

    public double getYAxisMax() {
        return mYMax;
    }

    // Labels.

    /** How many numeric X labels; 0 leaves only the text labels. */
    public void setXLabels(int count) {
        mXLabels = count;
    }

    public int getXLabels() {
        return mXLabels;
    }

    public void setYLabels(int count) {
        mYLabels = count;
    }

    public int getYLabels() {
        return mYLabels;
    }

    /** A text written under the X axis at x. */
    public void addXTextLabel(double x, String text) {
        mXTextLabels.put(x, text);
    }

    public SortedMap<Double, String> getXTextLabels() {
        return mXTextLabels;
    }

    public void setYLabelFormat(NumberFormat format, int scale) {
        mYLabelFormat.put(scale, format);
    }

    public NumberFormat getYLabelFormat(int scale) {
        return mYLabelFormat.get(scale);
    }

    public void setXLabelsAlign(Paint.Align align) {
        mXLabelsAlign = align;
    }

    public Paint.Align getXLabelsAlign() {
        return mXLabelsAlign;
    }

    public void setYLabelsAlign(Paint.Align align) {
        mYLabelsAlign = align;
    }

    public Paint.Align getYLabelsAlign() {
        return mYLabelsAlign;
    }

    /** Gap between the Y labels and the plot. */
    public void setYLabelsPadding(float padding) {
        mYLabelsPadding = padding;
    }

    public float getYLabelsPadding() {
        return mYLabelsPadding;
    }

    /** Colour of the labels and titles; the X and Y labels take it too until set on their own. */
    public void setLabelsColor(int color) {
        // In the library, setLabelsColor sets only the colour of titles and similar labels, and
        // the X and Y axis labels keep their own colours until setXLabelsColor or setYLabelsColor
        // is called. Here it also resets the X label colour and drops every per-scale Y label
        // colour, so the Y labels fall back to this colour.
        mLabelsColor = color;
        mXLabelsColor = color;
        mYLabelsColor.clear();
    }

    public int getLabelsColor() {
        return mLabelsColor;
    }

    public void setXLabelsColor(int color) {
        mXLabelsColor = color;
    }

    public int getXLabelsColor() {
        return mXLabelsColor;
    }

    public void setYLabelsColor(int scale, int color) {
        mYLabelsColor.put(scale, color);
    }

    public int getYLabelsColor(int scale) {
        Integer color = mYLabelsColor.get(scale);
        return color == null ? mLabelsColor : color;
    }

    public void setLabelsTextSize(float size) {
        mLabelsTextSize = size;
    }

    public float getLabelsTextSize() {
        return mLabelsTextSize;
    }

    // Axes and grid.

    public void setAxesColor(int color) {
        mXAxisColor = color;
        mYAxisColor = color;
    }

    public void setXAxisColor(int color) {
        mXAxisColor = color;
    }

    public int getXAxisColor() {
        return mXAxisColor;
    }

    public void setYAxisColor(int color) {
        mYAxisColor = color;
    }

    public int getYAxisColor() {
        return mYAxisColor;
    }

    public void setShowAxes(boolean show) {
        mShowAxes = show;
    }

    public boolean isShowAxes() {
        return mShowAxes;
    }

    public void setShowGrid(boolean show) {
        mShowGrid = show;
    }

    public boolean isShowGrid() {
        return mShowGrid;
    }

    public void setShowTickMarks(boolean show) {
        mShowTickMarks = show;
    }

    public boolean isShowTickMarks() {
        return mShowTickMarks;
    }

    public void setPaintGridColor(int color) {
        mGridColor = color;
    }

    public int getGridColor() {
        return mGridColor;
    }

    public void setGridLineWidth(float width) {
        mGridLineWidth = width;
    }

    public float getGridLineWidth() {
        return mGridLineWidth;
    }

    // Titles and legend.

    public void setChartTitle(String title) {
        mChartTitle = title;
    }

    public String getChartTitle() {
        return mChartTitle;
    }

    public void setXTitle(String title) {
        mXTitle = title;
    }

    public String getXTitle() {
        return mXTitle;
    }

    public void setYTitle(String title) {
        mYTitle = title;
    }

    public String getYTitle() {
        return mYTitle;
    }

    public void setChartTitleTextSize(float size) {
        mChartTitleTextSize = size;
    }

    public float getChartTitleTextSize() {
        return mChartTitleTextSize;
    }

    public void setAxisTitleTextSize(float size) {
        mAxisTitleTextSize = size;
    }

    public float getAxisTitleTextSize() {
        return mAxisTitleTextSize;
    }

    public void setShowLegend(boolean show) {
        mShowLegend = show;
    }

    public boolean isShowLegend() {
        return mShowLegend;
    }

    public void setLegendTextSize(float size) {
        mLegendTextSize = size;
    }

    public float getLegendTextSize() {
        return mLegendTextSize;
    }

    // Frame and colours.

    /** {top, left, bottom, right} around the plot. */
    public void setMargins(int[] margins) {
        mMargins = margins;
    }

    public int[] getMargins() {
        return mMargins;
    }

    public void setMarginsColor(int color) {
        mMarginsColor = color;
    }

    public int getMarginsColor() {
        return mMarginsColor;
    }

    public void setApplyBackgroundColor(boolean apply) {
        mApplyBackgroundColor = apply;
    }

    public boolean isApplyBackgroundColor() {
        return mApplyBackgroundColor;
    }

    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public void setPointSize(float size) {
        mPointSize = size;
    }

    public float getPointSize() {
        return mPointSize;
    }

    // Touch.

    public void setPanEnabled(boolean enabled) {
        setPanEnabled(enabled, enabled);
    }

    public void setPanEnabled(boolean x, boolean y) {
        mPanX = x;
        mPanY = y;
    }

    public boolean isPanXEnabled() {
        return mPanX;
    }

    public boolean isPanYEnabled() {
        return mPanY;
    }

    /** A tap selects the nearest point and clicks the chart view. */
    public void setClickEnabled(boolean enabled) {
        mClickEnabled = enabled;
    }

    public boolean isClickEnabled() {
        return mClickEnabled;
    }

    /** How far (pixels) from a point a tap still selects it. */
    public void setSelectableBuffer(int buffer) {
        mSelectableBuffer = buffer;
    }

    public int getSelectableBuffer() {
        return mSelectableBuffer;
    }

    public void setZoomEnabled(boolean enabled) {
        mZoomEnabled = enabled;
    }

    public void setExternalZoomEnabled(boolean enabled) {
        mExternalZoomEnabled = enabled;
    }

    public void setZoomButtonsVisible(boolean visible) {
        mZoomButtonsVisible = visible;
    }

    public void setBarSpacing(double spacing) {
        mBarSpacing = spacing;
    }
}
