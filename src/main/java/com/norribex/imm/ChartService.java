/*
 * Wraps an AChartEngine line chart that draws a single series. setXYMultipleSeriesDataset and
 * setXYMultipleSeriesRenderer must both run before getGraphicalView, which builds the view from
 * the dataset and renderer they create. getGraphicalView must in turn run before any update or
 * reset, since those repaint the stored view. Each single-point update goes through updateXY,
 * which recomputes the axis ranges and the Y label format from the series' current extremes.
 */
package com.norribex.imm;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;

import com.norribex.supermeterbox.R;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ChartService {
    private Context mContext;
    private XYMultipleSeriesRenderer mSeriesRenderer;
    public XYSeries mSeries;
    private  XYSeriesRenderer mRenderer;
    private XYMultipleSeriesDataset mDataset;
    private GraphicalView mGraphicalView;
    
    public ChartService(Context context) {
        this.mContext = context;
    }

    public GraphicalView getGraphicalView() {
        // Each call builds a new view and replaces the stored one, so later repaints reach only
        // the newest view.
        mGraphicalView = ChartFactory.getLineChartView(mContext, mDataset, mSeriesRenderer);
        return mGraphicalView;
    }

    public void setXYMultipleSeriesDataset() {
        mDataset = new XYMultipleSeriesDataset();
        // The empty title does not show because the legend is turned off in the renderer.
        mSeries = new XYSeries("");// 创建一个线
        mDataset.addSeries(mSeries);
    }

    public void setXYMultipleSeriesRenderer() {
        mSeriesRenderer = new XYMultipleSeriesRenderer();
        mSeriesRenderer.setXLabelsAlign(Paint.Align.CENTER);
        mSeriesRenderer.setYLabelsAlign(Paint.Align.RIGHT);
        mSeriesRenderer.setYLabels(10);// 纵轴上对比例尺进行密度设定

        // Context.getColor(int) needs API 23 or later.
        mSeriesRenderer.setXAxisColor(mContext.getColor(R.color.chartservice_color));
        mSeriesRenderer.setYAxisColor(mContext.getColor(R.color.chartservice_color));

        mSeriesRenderer.setLabelsTextSize(dpTopx(10)); // 刻度线与外框的文字大小
        mSeriesRenderer.setXLabelsColor(mContext.getColor(R.color.chartservice_color));
        mSeriesRenderer.setYLabelsColor(0,mContext.getColor(R.color.chartservice_color));

        // A zero text size keeps the axis titles from appearing.
        mSeriesRenderer.setAxisTitleTextSize(0);
        mSeriesRenderer.setShowLegend(false);// 不显示标识

        mSeriesRenderer.setPointSize(dpTopx(5));
        // AChartEngine orders margins as top, left, bottom, right, so the wide left margin leaves
        // room for the right-aligned Y labels.
        mSeriesRenderer.setMargins(new int[]{dpTopx(20), dpTopx(50), dpTopx(5), dpTopx(10)});

        mSeriesRenderer.setYLabelsPadding(dpTopx(5));

        mSeriesRenderer.setShowAxes(false);
        mSeriesRenderer.setShowGrid(false);
        mSeriesRenderer.setGridLineWidth(dpTopx(1));
        mSeriesRenderer.setPaintGridColor(mContext.getResources().getColor(R.color.blue_chart_grid));// y轴上网格线的颜色
        
        mSeriesRenderer.setPanEnabled(true);
        // Built-in pinch zoom is off while external zoom stays on, so zooming happens only through
        // calls on the GraphicalView.
        mSeriesRenderer.setZoomEnabled(false);// 关闭chart自带的缩放功能
        mSeriesRenderer.setExternalZoomEnabled(true);
        
        mSeriesRenderer.setApplyBackgroundColor(true); 
        mSeriesRenderer.setBackgroundColor(mContext.getColor(R.color.history_chart_bg_color));// 图表背景色
        // Alpha 0x00 makes the margin area fully transparent.
        mSeriesRenderer.setMarginsColor(0x00F2F2F2);// 图表边界网格背景色
        mSeriesRenderer.setShowTickMarks(false);//不显示刻度点
        mSeriesRenderer.setClickEnabled(true);
        // Sets a tap tolerance in pixels around each point for click detection.
        mSeriesRenderer.setSelectableBuffer(dpTopx(10));
         
        mRenderer = new XYSeriesRenderer();// 将点与点之间的线添加
        mRenderer.setColor(mContext.getResources().getColor(R.color.imm_chart_line)); // 将点与点之间的线添加颜色
        mRenderer.setPointStyle(PointStyle.CIRCLE);//圆点
        mRenderer.setLineWidth(dpTopx(2));
        mRenderer.setFillPoints(true);//将点上色
        mSeriesRenderer.addSeriesRenderer(mRenderer);
    }

    /**
     * Resets the axis ranges but does not repaint.
     */
    public void clear() {
        mSeries.clear();
        updateXY();
    }

    /**
     * 更新图表数据
     */
    public void updateChart(double time, double value) {
        // Needs getGraphicalView to have run, or the repaint call has no view to act on.
        mSeries.add(time, value);
        updateXY();
        mGraphicalView.repaint();// 重绘
    }

    /**
     * Snapshots the points, clears the series and adds them back one by one. updateXY runs after
     * each add, so the final axis ranges are those computed after the last point.
     */
    public void reset() {
        Map<Double, Double> map = new HashMap<Double, Double>();
        for (Double key : mSeries.getXYMap().keySet()) {
            map.put(key, mSeries.getXYMap().get(key));
        }
        mSeries.clear();
        for (Double key : map.keySet()) {
            mSeries.add(key, map.get(key));
            updateXY();
        }
        mGraphicalView.repaint();
    }

    /**
     * values must hold at least as many entries as times. Axis ranges are not recomputed here, so
     * they stay as they were until the next single-point update or reset.
     */
    public void updateChart(List<Double> times, List<Double> values) {
        for (int i = 0; i < times.size(); i++) {
            mSeries.add(times.get(i), values.get(i));
        }
        mGraphicalView.repaint();// 重绘
    }

    private void updateXY() {
        // Example: with a max X of 20, calculateXNums returns 6, so the X axis runs from 1.0 to
        // 6*4.5+1 = 28.
        int p = calculateXNums((int) mSeries.getMaxX());
        mSeriesRenderer.setXAxisMax(p * 4.5F + 1.0F);
        mSeriesRenderer.setXAxisMin(1.5d - 0.5f);

        // A positive max picks a decade band, with headroom above the max twice the margin below
        // the min. For max 5.3 and min 2.1 the range is 1.1 to 7.3. At 10000 or above no branch
        // matches and the earlier range is kept.
        if (mSeries.getMaxY() > 0) {
            if (mSeries.getMaxY() < 0.0009) {
                mSeriesRenderer.setYAxisMax(mSeries.getMaxY() + 0.0002);
                mSeriesRenderer.setYAxisMin(mSeries.getMinY() - 0.0001);
            } else if (mSeries.getMaxY() < 0.0099) {
                mSeriesRenderer.setYAxisMax(mSeries.getMaxY() + 0.002);
                mSeriesRenderer.setYAxisMin(mSeries.getMinY() - 0.001);
            } else if (mSeries.getMaxY() < 0.0999) {
                mSeriesRenderer.setYAxisMax(mSeries.getMaxY() + 0.02);
                mSeriesRenderer.setYAxisMin(mSeries.getMinY() - 0.01);
            } else if (mSeries.getMaxY() < 0.9999) {
                mSeriesRenderer.setYAxisMax(mSeries.getMaxY() + 0.2);
                mSeriesRenderer.setYAxisMin(mSeries.getMinY() - 0.1);
            } else if (mSeries.getMaxY() < 10.00) {
                mSeriesRenderer.setYAxisMax(mSeries.getMaxY() + 2);
                mSeriesRenderer.setYAxisMin(mSeries.getMinY() - 1);
            } else if (mSeries.getMaxY() < 100.0) {
                mSeriesRenderer.setYAxisMax(mSeries.getMaxY() + 20);
                mSeriesRenderer.setYAxisMin(mSeries.getMinY() - 10);
            } else if (mSeries.getMaxY() < 1000.0) {
                mSeriesRenderer.setYAxisMax(mSeries.getMaxY() + 200);
                mSeriesRenderer.setYAxisMin(mSeries.getMinY() - 100);
            } else if (mSeries.getMaxY() < 10000.0) {
                mSeriesRenderer.setYAxisMax(mSeries.getMaxY() + 2000);
                mSeriesRenderer.setYAxisMin(mSeries.getMinY() - 1000);
            }
        } else {
            // An all-zero series gets a fixed range of -1 to 1.
            if (mSeries.getMaxY() == 0 && mSeries.getMinY() == 0) {
                mSeriesRenderer.setYAxisMax(mSeries.getMaxY() + 1);
                mSeriesRenderer.setYAxisMin(mSeries.getMinY() - 1);
            } else {
                // With a max of zero or below, scaling by 0.9 and 1.1 widens the range for
                // negative values, so max -2 and min -10 give -1.8 and -11.
                mSeriesRenderer.setYAxisMax(mSeries.getMaxY() * 0.9);
                mSeriesRenderer.setYAxisMin(mSeries.getMinY() * 1.1);
            }
        }
        DecimalFormat df = null;
        // Label precision drops as the max grows: below 10 four decimals are shown, so 3.14159
        // appears as 3.1416.
        if (mSeries.getMaxY() < 10) {
            df = new DecimalFormat("0.0000");

        } else if (mSeries.getMaxY() < 100) {
            df = new DecimalFormat("#0.000");
        } else if (mSeries.getMaxY() < 1000) {
            df = new DecimalFormat("##0.00");
        } else {
            df = new DecimalFormat("###0.00");

        }
        mSeriesRenderer.setYLabelFormat(df, 0);
    }

    /**
     * Rounds n/9 up and doubles it, so 18 gives 4, 19 gives 6 and 0 gives 0.
     */
    public int calculateXNums(int n) {
        int p = n / 9;
        if (n % 9 > 0)
            p = p + 1;
        return 2 * p;
    }

    public XYSeries getSeries() {
        return mSeries;
    }

    /**
     * Converts dp to pixels at the screen density and truncates to int, so 10 dp at density 2.0
     * gives 20.
     */
    public int dpTopx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, mContext.getResources().getDisplayMetrics());
    }

}
