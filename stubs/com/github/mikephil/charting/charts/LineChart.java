/*
 * Stand-in for MPAndroidChart's LineChart (3.0 API), a library no registry here serves. A plain
 * View written from its callers: it keeps its LineData, works the axis ranges out from the
 * entries, asks the axis formatters for the labels and draws each data set as a polyline in its
 * colour on a plain grid. Only the x window the callers set (visible range, moveViewTo) scrolls;
 * there is no touch zoom or highlight.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain View here, while MPAndroidChart's LineChart is a ViewGroup that answers touch with drag,
 * pinch zoom and highlighting. This stub reacts to no touch and never draws the description text.
 */
public class LineChart extends View {

    private LineData mData;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend mLegend = new Legend();
    private final Description mDescription = new Description();
    private boolean mDrawGridBackground;
    private float mVisibleXRangeMaximum = Float.NaN;
    private float mViewXStart = Float.NaN;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(LineData data) {
        mData = data;
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    public LineData getLineData() {
        return mData;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    /** A light grey fill behind the plot area. */
    public void setDrawGridBackground(boolean draw) {
        mDrawGridBackground = draw;
    }

    /** The data changed: ranges are worked out again and the chart is drawn anew. */
    public void notifyDataSetChanged() {
        if (mData != null) {
            mData.notifyDataChanged();
        }
        invalidate();
    }

    /** At most this much of the x range shows at once. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        mVisibleXRangeMaximum = maxXRange;
        invalidate();
    }

    /** Scrolls the visible x window to start at xValue (kept inside the data). */
    public void moveViewTo(float xValue, float yValue, YAxis.AxisDependency axis) {
        // The yValue and axis arguments are ignored in this stub, while MPAndroidChart also uses
        // them to place the view vertically. Only the x start is kept, and visibleXRange clamps it
        // into the data at draw time.
        mViewXStart = xValue;
        invalidate();
    }

    /** The x window that shows: {from, to}. */
    float[] visibleXRange() {
        float min = mData == null ? 0f : mData.getXMin();
        float max = mData == null ? 0f : mData.getXMax();
        if (max <= min) {
            max = min + 1f;
        }
        if (!Float.isNaN(mVisibleXRangeMaximum) && mVisibleXRangeMaximum > 0 && max - min > mVisibleXRangeMaximum) {
            float start = Float.isNaN(mViewXStart) ? min : mViewXStart;
            start = Math.max(min, Math.min(start, max - mVisibleXRangeMaximum));
            return new float[]{start, start + mVisibleXRangeMaximum};
        }
        return new float[]{min, max};
    }

    /** The y range of an axis, with the axis' room on top and a tenth of the range below. */
    float[] yRange(YAxis axis) {
        YAxis.AxisDependency dep = axis.getAxisDependency();
        if (mData != null && !mData.hasValues(dep) && dep == YAxis.AxisDependency.RIGHT) {
            dep = YAxis.AxisDependency.LEFT; // an unused right axis follows the left one
        }
        if (mData == null || !mData.hasValues(dep)) {
            return new float[]{0f, 1f};
        }
        float min = mData.getYMin(dep);
        float max = mData.getYMax(dep);
        float range = max - min;
        if (range == 0f) {
            range = Math.max(1f, Math.abs(max));
        }
        YAxis spaceFrom = dep == YAxis.AxisDependency.RIGHT ? mAxisRight : mAxisLeft;
        return new float[]{min - range * 0.1f, max + range * spaceFrom.getSpaceTop() / 100f};
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private float sp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // MPAndroidChart draws only a no-data message when no data is set. This stub still draws
        // the axes and grid, on x and y ranges of 0 to 1 from visibleXRange and yRange.
        super.onDraw(canvas);
        float textSize = sp(10);
        mPaint.setTextSize(textSize);
        float[] xr = visibleXRange();
        float[] yl = yRange(mAxisLeft);
        float[] yr = yRange(mAxisRight);

        // Room for the labels outside the plot, and for the legend.
        float left = dp(5), right = getWidth() - dp(5), top = dp(5), bottom = getHeight() - dp(5);
        if (mAxisLeft.isEnabled() && mAxisLeft.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
            left += labelWidth(mAxisLeft, yl) + dp(5);
        }
        if (mAxisRight.isEnabled() && mAxisRight.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
            right -= labelWidth(mAxisRight, yr) + dp(5);
        }
        if (mXAxis.isEnabled()) {
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                bottom -= textSize * 1.5f;
            } else {
                top += textSize * 1.5f;
            }
        }
        List<LegendEntry> legend = legendEntries();
        if (mLegend.isEnabled() && !legend.isEmpty()) {
            if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
                top += textSize * 1.6f;
            } else if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM) {
                bottom -= textSize * 1.6f;
            }
        }
        if (right <= left || bottom <= top) {
            return;
        }
        RectF plot = new RectF(left, top, right, bottom);
        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(plot, mPaint);
        }
        drawXAxis(canvas, plot, xr, textSize);
        drawYAxis(canvas, plot, mAxisLeft, yl, textSize, true);
        drawYAxis(canvas, plot, mAxisRight, yr, textSize, false);
        if (mData != null) {
            canvas.save();
            canvas.clipRect(plot.left - dp(4), plot.top - dp(4), plot.right + dp(4), plot.bottom + dp(4));
            for (ILineDataSet set : mData.getDataSets()) {
                drawDataSet(canvas, plot, set, xr, set.getAxisDependency() == YAxis.AxisDependency.RIGHT ? yr : yl);
            }
            canvas.restore();
        }
        if (mLegend.isEnabled() && !legend.isEmpty()) {
            drawLegend(canvas, plot, legend, textSize);
        }
    }

    private float labelWidth(YAxis axis, float[] range) {
        float w = 0;
        int n = axis.getLabelCount();
        for (int i = 0; i < n; i++) {
            w = Math.max(w, mPaint.measureText(axis.getFormattedLabel(range[0] + (range[1] - range[0]) * i / (n - 1))));
        }
        return w;
    }

    private void gridPaint(float[] dash, int color) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(0.7f));
        mPaint.setColor(color);
        mPaint.setPathEffect(dash == null ? null : new DashPathEffect(new float[]{dash[0], dash[1]}, dash[2]));
    }

    private void drawXAxis(Canvas canvas, RectF plot, float[] xr, float textSize) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        int n = mXAxis.getLabelCount();
        for (int i = 0; i < n; i++) {
            // Labels are spread evenly from one end of the window to the other, with exactly n of
            // them. MPAndroidChart instead picks rounded label steps, so its labels need not sit
            // on the window's ends.
            float value = xr[0] + (xr[1] - xr[0]) * i / (n - 1);
            float x = plot.left + plot.width() * i / (n - 1);
            if (mXAxis.isDrawGridLinesEnabled()) {
                gridPaint(mXAxis.getGridDash(), Color.argb(120, 160, 160, 160));
                canvas.drawLine(x, plot.top, x, plot.bottom, mPaint);
            }
            mPaint.setPathEffect(null);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mXAxis.getTextColor());
            mPaint.setTextAlign(i == 0 ? Paint.Align.LEFT : i == n - 1 ? Paint.Align.RIGHT : Paint.Align.CENTER);
            canvas.drawText(mXAxis.getFormattedLabel(value), x,
                    bottom ? plot.bottom + textSize * 1.2f : plot.top - textSize * 0.4f, mPaint);
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            gridPaint(null, mXAxis.getAxisLineColor());
            float y = bottom ? plot.bottom : plot.top;
            canvas.drawLine(plot.left, y, plot.right, y, mPaint);
        }
    }

    private void drawYAxis(Canvas canvas, RectF plot, YAxis axis, float[] yr, float textSize, boolean isLeft) {
        if (!axis.isEnabled()) {
            return;
        }
        boolean outside = axis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        int n = axis.getLabelCount();
        for (int i = 0; i < n; i++) {
            float value = yr[0] + (yr[1] - yr[0]) * i / (n - 1);
            float y = plot.bottom - plot.height() * i / (n - 1);
            // Grid lines come only from the left axis in this stub, so a right axis with grid
            // lines enabled draws none. In MPAndroidChart each enabled axis draws its own grid.
            if (axis.isDrawGridLinesEnabled() && isLeft) {
                gridPaint(axis.getGridDash(), Color.argb(120, 160, 160, 160));
                canvas.drawLine(plot.left, y, plot.right, y, mPaint);
            }
            mPaint.setPathEffect(null);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(axis.getTextColor());
            mPaint.setTextAlign(isLeft == outside ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float x = isLeft ? (outside ? plot.left - dp(4) : plot.left + dp(4))
                    : (outside ? plot.right + dp(4) : plot.right - dp(4));
            canvas.drawText(axis.getFormattedLabel(value), x, y + textSize / 3, mPaint);
        }
        if (axis.isDrawAxisLineEnabled()) {
            gridPaint(null, axis.getAxisLineColor());
            float x = isLeft ? plot.left : plot.right;
            canvas.drawLine(x, plot.top, x, plot.bottom, mPaint);
        }
    }

    private void drawDataSet(Canvas canvas, RectF plot, ILineDataSet set, float[] xr, float[] yr) {
        int count = set.getEntryCount();
        if (count == 0) {
            return;
        }
        float[] pts = new float[count * 2];
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            pts[2 * i] = plot.left + (e.getX() - xr[0]) / (xr[1] - xr[0]) * plot.width();
            pts[2 * i + 1] = plot.bottom - (e.getY() - yr[0]) / (yr[1] - yr[0]) * plot.height();
        }
        mPaint.setPathEffect(null);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(set.getLineWidth()));
        mPaint.setColor(set.getColor());
        mPath.reset();
        mPath.moveTo(pts[0], pts[1]);
        for (int i = 1; i < count; i++) {
            mPath.lineTo(pts[2 * i], pts[2 * i + 1]);
        }
        canvas.drawPath(mPath, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        float radius = dp(set.getCircleRadius());
        for (int i = 0; i < count; i++) {
            float x = pts[2 * i];
            if (x < plot.left - radius || x > plot.right + radius) {
                continue;
            }
            mPaint.setColor(set.getCircleColor());
            canvas.drawCircle(x, pts[2 * i + 1], radius, mPaint);
            if (set.isDrawValuesEnabled()) {
                mPaint.setColor(set.getColor());
                mPaint.setTextSize(sp(set.getValueTextSize()));
                mPaint.setTextAlign(Paint.Align.CENTER);
                // Point values are worded by the left axis' formatter here. MPAndroidChart uses
                // the data set's own value formatter for them, not an axis formatter.
                canvas.drawText(mAxisLeft.getFormattedLabel(set.getEntryForIndex(i).getY()), x, pts[2 * i + 1] - radius - dp(2), mPaint);
                mPaint.setTextSize(sp(10));
            }
        }
    }

    private List<LegendEntry> legendEntries() {
        List<LegendEntry> list = new ArrayList<>();
        if (mLegend.getCustom() != null) {
            for (LegendEntry e : mLegend.getCustom()) {
                list.add(e);
            }
        } else if (mData != null) {
            for (ILineDataSet set : mData.getDataSets()) {
                if (set.getLabel() != null && set.getLabel().trim().length() > 0) {
                    LegendEntry e = new LegendEntry();
                    e.label = set.getLabel();
                    e.formColor = set.getColor();
                    list.add(e);
                }
            }
        }
        return list;
    }

    private void drawLegend(Canvas canvas, RectF plot, List<LegendEntry> entries, float textSize) {
        float form = dp(mLegend.getFormSize());
        float gap = dp(mLegend.getFormToTextSpace());
        float total = 0;
        for (LegendEntry e : entries) {
            total += form + gap + mPaint.measureText(e.label == null ? "" : e.label) + dp(8);
        }
        float x;
        switch (mLegend.getHorizontalAlignment()) {
            case CENTER:
                x = (getWidth() - total) / 2;
                break;
            case RIGHT:
                x = getWidth() - dp(5) - total;
                break;
            default:
                x = dp(5);
        }
        float y;
        switch (mLegend.getVerticalAlignment()) {
            case TOP:
                y = plot.top - textSize * 0.6f;
                break;
            case CENTER:
                y = plot.centerY();
                break;
            default:
                y = getHeight() - dp(5) - textSize * 0.4f;
        }
        mPaint.setPathEffect(null);
        mPaint.setTextAlign(Paint.Align.LEFT);
        for (LegendEntry e : entries) {
            mPaint.setColor(e.formColor);
            mPaint.setStyle(Paint.Style.FILL);
            switch (mLegend.getForm()) {
                case CIRCLE:
                    canvas.drawCircle(x + form / 2, y, form / 2, mPaint);
                    break;
                case LINE:
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setStrokeWidth(dp(2));
                    canvas.drawLine(x, y, x + form, y, mPaint);
                    mPaint.setStyle(Paint.Style.FILL);
                    break;
                default:
                    canvas.drawRect(x, y - form / 2, x + form, y + form / 2, mPaint);
            }
            x += form + gap;
            String label = e.label == null ? "" : e.label;
            mPaint.setColor(mLegend.getTextColor());
            canvas.drawText(label, x, y + textSize / 3, mPaint);
            x += mPaint.measureText(label) + dp(8);
        }
    }
}
