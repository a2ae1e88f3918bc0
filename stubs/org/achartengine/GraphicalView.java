/*
 * Stand-in for AChartEngine's GraphicalView, a library no registry here serves. Written from its
 * callers: a plain View that draws its chart, pans it by dragging when the renderer allows it
 * (telling the pan listeners), and on a tap, when the renderer is click enabled, clicks itself so
 * that getCurrentSeriesAndPoint() answers with the point nearest that tap. It zooms by no touch,
 * so the zoom listeners it keeps are never told anything.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.achartengine.chart.XYChart;
import org.achartengine.model.SeriesSelection;
import org.achartengine.tools.PanListener;
import org.achartengine.tools.ZoomListener;

import java.util.ArrayList;
import java.util.List;

public class GraphicalView extends View {

    private final XYChart mChart;
    private final Paint mPaint = new Paint();
    private final List<ZoomListener> mZoomListeners = new ArrayList<>();
    private final List<PanListener> mPanListeners = new ArrayList<>();
    private float mDownX, mDownY, mLastX, mLastY;
    private float mTapX = Float.NaN, mTapY = Float.NaN;
    private boolean mDragging;

    public GraphicalView(Context context, XYChart chart) {
        super(context);
        mChart = chart;
    }

    public XYChart getChart() {
        return mChart;
    }

    /** Draws the chart again, from any thread. */
    public void repaint() {
        postInvalidate();
    }

    /** The point nearest to the last tap, or null when none lies close to it. */
    public SeriesSelection getCurrentSeriesAndPoint() {
        if (Float.isNaN(mTapX)) {
            return null;
        }
        mChart.setSize(getWidth(), getHeight());
        return mChart.getSeriesAndPointForScreenCoordinate(mTapX, mTapY);
    }

    public void addZoomListener(ZoomListener listener, boolean onButtons, boolean onPinch) {
        mZoomListeners.add(listener);
    }

    public void addPanListener(PanListener listener) {
        mPanListeners.add(listener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mChart.setSize(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mChart.draw(canvas, getWidth(), getHeight(), mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = x;
                mDownY = mLastY = y;
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.hypot(x - mDownX, y - mDownY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mDragging = true;
                }
                boolean panX = mChart.getRenderer().isPanXEnabled(), panY = mChart.getRenderer().isPanYEnabled();
                if (mDragging && (panX || panY)) {
                    mChart.setSize(getWidth(), getHeight());
                    mChart.pan(x - mLastX, y - mLastY, panX, panY);
                    mLastX = x;
                    mLastY = y;
                    invalidate();
                    for (PanListener listener : mPanListeners) {
                        listener.panApplied();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    mTapX = x;
                    mTapY = y;
                    if (mChart.getRenderer().isClickEnabled()) {
                        performClick();
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
