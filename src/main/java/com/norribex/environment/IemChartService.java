/*
 * Wraps an AChartEngine line chart with four series that share one white point-and-line style on a
 * black background. Callers must run setXYMultipleSeriesDataset and setXYMultipleSeriesRenderer
 * first, then getGraphicalView. The update and reset methods write to the series, the renderer and
 * the stored view. Single-point updates and resets also refit the axis ranges and the label
 * format, always from the first series, whichever series got the point. The list-based updates add
 * points and repaint without refitting.
 */
package com.norribex.environment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;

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

public class IemChartService {

    private Context mContext;
    private GraphicalView mGraphicalView;
    public XYSeries mSeries;
    public XYSeries mSeries2;
    public XYSeries mSeries3;
    public XYSeries mSeries4;
    private XYSeriesRenderer mRenderer;
    private XYMultipleSeriesDataset mDataset;
    private XYMultipleSeriesRenderer mSeriesRenderer;

    public IemChartService(Context context) {
        this.mContext = context;
    }

    /**
     * Builds a new view on every call and keeps only the latest one for repaints; the dataset and
     * renderer must already exist.
     */
    public GraphicalView getGraphicalView() {
        mGraphicalView = ChartFactory.getLineChartView(mContext, mDataset,
                mSeriesRenderer);
        return mGraphicalView;
    }

    /**
     * 设置XYMultipleSeriesDataset
     */
    public void setXYMultipleSeriesDataset() {
        // Replaces all four series with empty ones, so earlier points are gone and the public
        // fields and getters now return the new series.
        mDataset = new XYMultipleSeriesDataset();
        mSeries = new XYSeries("");
        mSeries2 = new XYSeries("");
        mSeries3 = new XYSeries("");
        mSeries4 = new XYSeries("");
        mDataset.addSeries(mSeries);
        mDataset.addSeries(mSeries2);
        mDataset.addSeries(mSeries3);
        mDataset.addSeries(mSeries4);
    }

    /**
     * 设置XYMultipleSeriesRenderer
     */
    public void setXYMultipleSeriesRenderer() {
        mSeriesRenderer = new XYMultipleSeriesRenderer();
        // 设置X轴文本的align
        mSeriesRenderer.setXLabelsAlign(Paint.Align.CENTER);
        // 设置Y轴文本的align
        mSeriesRenderer.setYLabelsAlign(Paint.Align.RIGHT);
        // 设置y轴显示10个点(根据设置的最大值与最小来均分)
        mSeriesRenderer.setYLabels(10);
        // 设置X轴的颜色
        mSeriesRenderer.setXAxisColor(Color.WHITE);
        // 设置Y轴的颜色
        mSeriesRenderer.setYAxisColor(Color.WHITE);
        // 设置文本大小
        mSeriesRenderer.setLabelsTextSize(dpTopx(10));
        // 设置X轴文本颜色
        mSeriesRenderer.setXLabelsColor(Color.WHITE);
        // 设置y轴显示值的颜色
        mSeriesRenderer.setYLabelsColor(0, Color.WHITE);
        // 设置坐标轴标题字体大小
        mSeriesRenderer.setAxisTitleTextSize(0);
        // 不显示图例
        mSeriesRenderer.setShowLegend(false);
        // 设置点的样式大小
        mSeriesRenderer.setPointSize(dpTopx(5));
        //设置view与边缘的距离(上、左、下、右)
        mSeriesRenderer.setMargins(new int[]{dpTopx(20), dpTopx(50), dpTopx(5), dpTopx(10)});
        // 设置Y轴文本与 view手机左侧位置的距离
        mSeriesRenderer.setYLabelsPadding(dpTopx(5));
        // 设置不显示坐标轴
        mSeriesRenderer.setShowAxes(false);
        // 去掉网格线（mesh）
        mSeriesRenderer.setShowGrid(false);
        // 网格线宽度
        mSeriesRenderer.setGridLineWidth(dpTopx(2));
        // 设置可以平移
        mSeriesRenderer.setPanEnabled(true);
        // 禁止缩放
        mSeriesRenderer.setZoomEnabled(false);
        // 设置是否可以从外部缩放
        mSeriesRenderer.setExternalZoomEnabled(true);
        // 设置渲染器请求时是否应用背景色， 如果是false，其他颜色将被忽略，所有地方将是透明的。
        mSeriesRenderer.setApplyBackgroundColor(true);
        // 设置背景色
        mSeriesRenderer.setBackgroundColor(Color.BLACK);
        // 不显示刻度线
        mSeriesRenderer.setShowTickMarks(false);
        // 2D可点击(e.g. single tap, zoom)
        mSeriesRenderer.setClickEnabled(true);
        // 设置点的触发范围
        mSeriesRenderer.setSelectableBuffer(dpTopx(10));
        // mRenderer是用于描绘每个点的一些属性
        mRenderer = new XYSeriesRenderer();
        // All four series draw with this one white circle-point style, so the lines do not differ
        // by colour.
        mRenderer.setColor(Color.WHITE);
        mRenderer.setPointStyle(PointStyle.CIRCLE);
        mRenderer.setLineWidth(dpTopx(2));
        mRenderer.setFillPoints(true);
        // The same series renderer is added once for each of the four series.
        mSeriesRenderer.addSeriesRenderer(mRenderer);
        mSeriesRenderer.addSeriesRenderer(mRenderer);
        mSeriesRenderer.addSeriesRenderer(mRenderer);
        mSeriesRenderer.addSeriesRenderer(mRenderer);

    }

    /**
     * 添加一个点并刷新图表
     */
    public void updateChart(double x, double y) {
        // updateXY reads the renderer, so setXYMultipleSeriesRenderer must have run first, and the
        // repaint needs a view from getGraphicalView.
        mSeries.add(x, y);
        updateXY();
        mGraphicalView.repaint();
    }

    /**
     * The axes are still fitted to the first series, whichever series receives the point.
     */
    public void updateChart(XYSeries series, double x, double y){
        series.add(x, y);
        updateXY();
        mGraphicalView.repaint();
    }

    /**
     * Pairs go to series 1 to 4 in order. Each updateChart call already repaints, so one call here
     * repaints five times.
     */
    public void updateChartAll(double x1, double y1,double x2, double y2, double x3,double y3,
                                  double x4, double y4) {
        updateChart(mSeries,x1,y1);
        updateChart(mSeries2,x2,y2);
        updateChart(mSeries3,x3,y3);
        updateChart(mSeries4,x4,y4);
        mGraphicalView.repaint();
    }

    /**
     * Copies the first series' points, clears it and adds them back, calling updateXY after each
     * point so the axis range ends fitted to the full series. The map keeps one y per x, and
     * HashMap gives no particular x order for re-adding. An empty series skips the loop and leaves
     * the axes as they were.
     */
    public void reset(){
        Map<Double, Double> xyMap = new HashMap<>();

        for (double key : mSeries.getXYMap().keySet()){
            xyMap.put(key, mSeries.getXYMap().get(key));
        }
        mSeries.clear();
        for (double key : xyMap.keySet()){
            mSeries.add(key, xyMap.get(key));
            updateXY();
        }
        mGraphicalView.repaint();
    }

    /**
     * Same rebuild for any series, but with no repaint; resetAll repaints once after all four.
     */
    public void reset(XYSeries series){
        Map<Double, Double> xyMap = new HashMap<>();

        for (double key : series.getXYMap().keySet()){
            xyMap.put(key, series.getXYMap().get(key));
        }
        series.clear();
        for (double key : xyMap.keySet()){
            series.add(key, xyMap.get(key));
            updateXY();
        }
    }

    /**
     * Rebuilds the series in turn through reset(XYSeries), then repaints once at the end because
     * that overload does not.
     */
    public void resetAll(){
        if (mSeries4!=null){
            reset(mSeries);
        }
        if (mSeries2!=null){
            reset(mSeries2);
        }
        if (mSeries3!=null) {
            reset(mSeries3);
        }
        if (mSeries4!=null){
            reset(mSeries4);
        }
         mGraphicalView.repaint();
    }

    /**
     * x and y are paired by index, so y must be at least as long as x. The axes are not refitted
     * here and keep their last range until a single-point update or reset.
     */
    public void updateChart(XYSeries series, List<Double> x, List<Double> y){
        for (int i=0; i<x.size(); i++){
            series.add(x.get(i),y.get(i));
        }
        mGraphicalView.repaint();
    }

    /**
     * Same bulk add, into the first series.
     */
    public void updateChart(List<Double> x, List<Double> y){
        for (int i=0; i<x.size(); i++){
            mSeries.add(x.get(i),y.get(i));
        }
        mGraphicalView.repaint();
    }
    /**
     * 根据点的X一直变化，设置X轴的每个坐标点及y轴的在那个位置显示
     */
    @SuppressWarnings("deprecation")
    private void updateXY() {

        // The X axis runs from 1 to calculateXNums(maxX) * 4.5 + 1, with maxX truncated to int;
        // e.g. maxX 20 gives 6 * 4.5 + 1 = 28.
        mSeriesRenderer.setXAxisMax(calculateXNums((int) mSeries.getMaxX())*4.5f+1);
        mSeriesRenderer.setXAxisMin(1);
        // 当前最大的Y轴的坐标值
        if (mSeries.getMaxY() > 0) {
            // A positive maximum is padded by a step that matches its magnitude band: two steps
            // above the maximum and one below the minimum. For example, max 45 and min 30 fall in
            // the under-100 band and give 65 down to 20. A maximum of 10000 or more matches no
            // band and keeps the previous range.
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
            } else if (mSeries.getMaxY() < 10) {
                mSeriesRenderer.setYAxisMax(mSeries.getMaxY() + 2);
                mSeriesRenderer.setYAxisMin(mSeries.getMinY() - 1);
            } else if (mSeries.getMaxY() < 100) {
                mSeriesRenderer.setYAxisMax(mSeries.getMaxY() + 20);
                mSeriesRenderer.setYAxisMin(mSeries.getMinY() - 10);
            } else if (mSeries.getMaxY() < 1000) {
                mSeriesRenderer.setYAxisMax(mSeries.getMaxY() + 200);
                mSeriesRenderer.setYAxisMin(mSeries.getMinY() - 100);
            } else if (mSeries.getMaxY() < 10000) {
                mSeriesRenderer.setYAxisMax(mSeries.getMaxY() + 2000);
                mSeriesRenderer.setYAxisMin(mSeries.getMinY() - 1000);
            }
        } else if(mSeries.getMaxY()==0&&mSeries.getMinY()==0){
            mSeriesRenderer.setYAxisMax(mSeries.getMaxY()+1);
            mSeriesRenderer.setYAxisMin(mSeries.getMinY()-1);
        }else {
            mSeriesRenderer.setYAxisMax(mSeries.getMaxY() * 0.9);
            mSeriesRenderer.setYAxisMin(mSeries.getMinY() * 1.1);
        }
        DecimalFormat df;
        // Fewer decimals as the maximum grows: four below 10, three below 100 and two from 100 up;
        // e.g. 3.14159 shows as 3.1416. Negative maxima also get four.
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
     * Ceiling of maxX / 9, doubled: 18 gives 2 then 4, and 19 gives 3 then 6. For maxX of 0 or
     * less the remainder is never positive, so e.g. -5 gives 0.
     */
    public int calculateXNums(int maxX){
        int temp = maxX/9;   //整数部分
        if (maxX%9>0){
            temp = temp+1;
        }
        temp=temp*2;
        return temp;
    }
    /**
     * 适配
     */
    public int dpTopx(int dp) {
        // Converts dp to pixels with the screen density and truncates; at density 2, 10 dp becomes
        // 20 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, mContext.getResources().getDisplayMetrics());
    }

    /**
     * Returns the live series; points added through it skip the axis refit and the repaint.
     */
    public XYSeries getSeries() {
        return mSeries;
    }

    public XYSeries getSeries2() {
        return mSeries2;
    }

    public XYSeries getSeries3() {
        return mSeries3;
    }

    public XYSeries getSeries4() {
        return mSeries4;
    }
}
