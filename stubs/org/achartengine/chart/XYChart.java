/*
 * Stand-in for AChartEngine's XYChart (as a line chart), a library no registry here serves.
 * Written from its callers: draws each series of the dataset as a polyline (smoothed when a
 * smoothness is given) in its renderer's colour, with the marks, labels, grid, axes, titles and
 * legend the renderer asks for, and maps chart values to screen pixels and back.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.Map;

/**
 * Draws a line chart over a dataset and renderer, and converts between chart values and view
 * pixels for drawing, tap hit-testing and panning. draw stores the view size, takes the plot
 * rectangle (the margins minus the bands for titles, X labels and legend) and the X and Y ranges
 * (the renderer's bounds, else the data's extent). It then paints the background, labels, grid,
 * axes, the series clipped to the plot, the titles and the legend. toScreenPoint and plotRect read
 * the size stored by setSize, so callers outside draw must call setSize first. pan writes the
 * shifted ranges back into the renderer, so they act as fixed bounds from then on. In AChartEngine
 * XYChart is abstract, and the straight and cubic line charts are its subclasses; here one class
 * draws both, with a smoothness of 0 giving straight segments.
 */
public class XYChart {

    private final XYMultipleSeriesDataset mDataset;
    private final XYMultipleSeriesRenderer mRenderer;
    private final float mSmoothness;
    private int mWidth, mHeight;

    public XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, float smoothness) {
        mDataset = dataset;
        mRenderer = renderer;
        mSmoothness = smoothness;
    }

    public XYMultipleSeriesRenderer getRenderer() {
        return mRenderer;
    }

    /** The size of the view the chart is drawn in. */
    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    private int drawnSeries() {
        return Math.min(mDataset.getSeriesCount(), mRenderer.getSeriesRendererCount());
    }

    private boolean hasLegend() {
        if (!mRenderer.isShowLegend()) {
            return false;
        }
        for (int i = 0; i < drawnSeries(); i++) {
            String t = mDataset.getSeriesAt(i).getTitle();
            if (t != null && t.length() > 0) {
                return true;
            }
        }
        return false;
    }

    private static boolean shown(String title, float size) {
        return title != null && title.length() > 0 && size > 0;
    }

    /** The plot area inside the margins, titles, labels and legend. */
    public RectF plotRect() {
        int[] m = mRenderer.getMargins();
        float top = m[0], left = m[1], bottom = mHeight - m[2], right = mWidth - m[3];
        if (shown(mRenderer.getChartTitle(), mRenderer.getChartTitleTextSize())) {
            top += mRenderer.getChartTitleTextSize() * 1.5f;
        }
        if (shown(mRenderer.getYTitle(), mRenderer.getAxisTitleTextSize())) {
            left += mRenderer.getAxisTitleTextSize() * 1.5f;
        }
        if (mRenderer.getXLabels() > 0 || !mRenderer.getXTextLabels().isEmpty()) {
            bottom -= mRenderer.getLabelsTextSize() * 1.5f;
        }
        if (shown(mRenderer.getXTitle(), mRenderer.getAxisTitleTextSize())) {
            bottom -= mRenderer.getAxisTitleTextSize() * 1.5f;
        }
        if (hasLegend()) {
            bottom -= mRenderer.getLegendTextSize() * 1.8f;
        }
        return new RectF(left, top, Math.max(left + 1, right), Math.max(top + 1, bottom));
    }

    /** {min, max} on X: the renderer's bounds, else the data's. */
    public double[] xRange() {
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        for (int i = 0; i < drawnSeries(); i++) {
            XYSeries s = mDataset.getSeriesAt(i);
            if (s.getItemCount() > 0) {
                min = Math.min(min, s.getMinX());
                max = Math.max(max, s.getMaxX());
            }
        }
        return range(mRenderer.getXAxisMin(), mRenderer.getXAxisMax(), min, max);
    }

    /** {min, max} on Y: the renderer's bounds, else the data's. */
    public double[] yRange() {
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        for (int i = 0; i < drawnSeries(); i++) {
            XYSeries s = mDataset.getSeriesAt(i);
            if (s.getItemCount() > 0) {
                min = Math.min(min, s.getMinY());
                max = Math.max(max, s.getMaxY());
            }
        }
        return range(mRenderer.getYAxisMin(), mRenderer.getYAxisMax(), min, max);
    }

    private static double[] range(double setMin, double setMax, double dataMin, double dataMax) {
        if (dataMin > dataMax) {
            dataMin = 0;
            dataMax = 1;
        }
        double min = Double.isNaN(setMin) || Double.isInfinite(setMin) ? dataMin : setMin;
        double max = Double.isNaN(setMax) || Double.isInfinite(setMax) ? dataMax : setMax;
        if (max <= min) {
            max = min + 1;
        }
        return new double[]{min, max};
    }

    /** Chart value {x, y} to screen pixels {x, y} in the view. */
    public double[] toScreenPoint(double[] realPoint, int scale) {
        RectF plot = plotRect();
        double[] xr = xRange(), yr = yRange();
        return new double[]{
                plot.left + (realPoint[0] - xr[0]) / (xr[1] - xr[0]) * plot.width(),
                plot.bottom - (realPoint[1] - yr[0]) / (yr[1] - yr[0]) * plot.height()};
    }

    /** Moves the visible ranges by a drag of dx, dy pixels (the content follows the finger). */
    public void pan(float dx, float dy, boolean panX, boolean panY) {
        RectF plot = plotRect();
        if (panX) {
            double[] xr = xRange();
            double d = -dx / plot.width() * (xr[1] - xr[0]);
            mRenderer.setXAxisMin(xr[0] + d);
            mRenderer.setXAxisMax(xr[1] + d);
        }
        if (panY) {
            double[] yr = yRange();
            double d = dy / plot.height() * (yr[1] - yr[0]);
            mRenderer.setYAxisMin(yr[0] + d);
            mRenderer.setYAxisMax(yr[1] + d);
        }
    }

    /** The point nearest to the screen position, if it lies within the renderer's selectable buffer. */
    public SeriesSelection getSeriesAndPointForScreenCoordinate(float x, float y) {
        SeriesSelection best = null;
        double bestDistance = mRenderer.getSelectableBuffer();
        for (int i = 0; i < drawnSeries(); i++) {
            XYSeries s = mDataset.getSeriesAt(i);
            for (int k = 0; k < s.getItemCount(); k++) {
                double[] p = toScreenPoint(new double[]{s.getX(k), s.getY(k)}, 0);
                double distance = Math.hypot(p[0] - x, p[1] - y);
                if (distance <= bestDistance) {
                    bestDistance = distance;
                    best = new SeriesSelection(k, s.getX(k), s.getY(k));
                }
            }
        }
        return best;
    }

    private String label(double value, NumberFormat format) {
        if (format != null) {
            return format.format(value);
        }
        if (value == Math.rint(value) && Math.abs(value) < 1e15) {
            return String.valueOf((long) value);
        }
        return String.format(Locale.ENGLISH, "%.2f", value);
    }

    public void draw(Canvas canvas, int width, int height, Paint paint) {
        setSize(width, height);
        RectF plot = plotRect();
        double[] xr = xRange(), yr = yRange();
        XYMultipleSeriesRenderer r = mRenderer;
        paint.setAntiAlias(true);
        paint.setPathEffect(null);

        if (Color.alpha(r.getMarginsColor()) != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(r.getMarginsColor());
            canvas.drawRect(0, 0, width, height, paint);
        }
        if (r.isApplyBackgroundColor()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(r.getBackgroundColor());
            canvas.drawRect(plot, paint);
        }

        // X labels: numeric ones evenly over the range, then the text labels at their x.
        paint.setTextSize(r.getLabelsTextSize());
        float labelY = plot.bottom + r.getLabelsTextSize() * 1.2f;
        int nx = r.getXLabels();
        for (int i = 0; i < nx; i++) {
            double value = nx == 1 ? xr[0] : xr[0] + (xr[1] - xr[0]) * i / (nx - 1);
            xMark(canvas, paint, plot, (float) (plot.left + (value - xr[0]) / (xr[1] - xr[0]) * plot.width()),
                    label(value, null), labelY);
        }
        for (Map.Entry<Double, String> e : r.getXTextLabels().entrySet()) {
            if (e.getKey() >= xr[0] && e.getKey() <= xr[1]) {
                xMark(canvas, paint, plot, (float) (plot.left + (e.getKey() - xr[0]) / (xr[1] - xr[0]) * plot.width()),
                        e.getValue(), labelY);
            }
        }

        // Y labels evenly over the range.
        int ny = r.getYLabels();
        NumberFormat yFormat = r.getYLabelFormat(0);
        float widest = 0;
        for (int i = 0; i < ny; i++) {
            widest = Math.max(widest, paint.measureText(label(yr[0] + (yr[1] - yr[0]) * i / Math.max(1, ny - 1), yFormat)));
        }
        for (int i = 0; i < ny; i++) {
            double value = ny == 1 ? yr[0] : yr[0] + (yr[1] - yr[0]) * i / (ny - 1);
            float y = (float) (plot.bottom - (value - yr[0]) / (yr[1] - yr[0]) * plot.height());
            if (r.isShowGrid()) {
                gridPaint(paint);
                canvas.drawLine(plot.left, y, plot.right, y, paint);
            }
            if (r.isShowTickMarks()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1);
                paint.setColor(r.getYAxisColor());
                canvas.drawLine(plot.left - 4, y, plot.left, y, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(r.getYLabelsColor(0));
            paint.setTextAlign(r.getYLabelsAlign());
            float x = plot.left - r.getYLabelsPadding() - 4;
            if (r.getYLabelsAlign() == Paint.Align.CENTER) {
                x -= widest / 2;
            } else if (r.getYLabelsAlign() == Paint.Align.LEFT) {
                x -= widest;
            }
            canvas.drawText(label(value, yFormat), x, y + r.getLabelsTextSize() / 3, paint);
        }

        if (r.isShowAxes()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);
            paint.setColor(r.getXAxisColor());
            canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
            paint.setColor(r.getYAxisColor());
            canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);
        }

        // The series.
        canvas.save();
        canvas.clipRect(plot.left - r.getPointSize(), plot.top - r.getPointSize(),
                plot.right + r.getPointSize(), plot.bottom + r.getPointSize());
        for (int i = 0; i < drawnSeries(); i++) {
            drawSeries(canvas, paint, mDataset.getSeriesAt(i), r.getSeriesRendererAt(i));
        }
        canvas.restore();

        // Titles and legend.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(r.getLabelsColor());
        if (shown(r.getChartTitle(), r.getChartTitleTextSize())) {
            paint.setTextSize(r.getChartTitleTextSize());
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(r.getChartTitle(), plot.centerX(), plot.top - r.getChartTitleTextSize() * 0.5f, paint);
        }
        if (shown(r.getXTitle(), r.getAxisTitleTextSize())) {
            paint.setTextSize(r.getAxisTitleTextSize());
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(r.getXTitle(), plot.centerX(), labelY + r.getAxisTitleTextSize() * 1.4f, paint);
        }
        if (shown(r.getYTitle(), r.getAxisTitleTextSize())) {
            paint.setTextSize(r.getAxisTitleTextSize());
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.save();
            canvas.rotate(-90, r.getMargins()[1] + r.getAxisTitleTextSize(), plot.centerY());
            canvas.drawText(r.getYTitle(), r.getMargins()[1] + r.getAxisTitleTextSize(), plot.centerY(), paint);
            canvas.restore();
        }
        if (hasLegend()) {
            paint.setTextSize(r.getLegendTextSize());
            paint.setTextAlign(Paint.Align.LEFT);
            float x = plot.left;
            float y = height - r.getMargins()[2] - r.getLegendTextSize() * 0.4f;
            for (int i = 0; i < drawnSeries(); i++) {
                String title = mDataset.getSeriesAt(i).getTitle();
                if (title == null || title.length() == 0) {
                    continue;
                }
                paint.setColor(r.getSeriesRendererAt(i).getColor());
                paint.setStrokeWidth(3);
                canvas.drawLine(x, y - r.getLegendTextSize() / 3, x + 20, y - r.getLegendTextSize() / 3, paint);
                canvas.drawText(title, x + 25, y, paint);
                x += 25 + paint.measureText(title) + 15;
            }
        }
    }

    private void gridPaint(Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mRenderer.getGridLineWidth());
        paint.setColor(mRenderer.getGridColor());
    }

    private void xMark(Canvas canvas, Paint paint, RectF plot, float x, String text, float labelY) {
        if (mRenderer.isShowGrid()) {
            gridPaint(paint);
            canvas.drawLine(x, plot.top, x, plot.bottom, paint);
        }
        if (mRenderer.isShowTickMarks()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);
            paint.setColor(mRenderer.getXAxisColor());
            canvas.drawLine(x, plot.bottom, x, plot.bottom + 4, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mRenderer.getXLabelsColor());
        paint.setTextAlign(mRenderer.getXLabelsAlign());
        canvas.drawText(text == null ? "" : text, x, labelY, paint);
    }

    private void drawSeries(Canvas canvas, Paint paint, XYSeries series, XYSeriesRenderer sr) {
        int n = series.getItemCount();
        if (n == 0) {
            return;
        }
        float[] px = new float[n], py = new float[n];
        for (int k = 0; k < n; k++) {
            double[] p = toScreenPoint(new double[]{series.getX(k), series.getY(k)}, 0);
            px[k] = (float) p[0];
            py[k] = (float) p[1];
        }
        Path path = new Path();
        path.moveTo(px[0], py[0]);
        for (int k = 1; k < n; k++) {
            if (mSmoothness > 0) {
                int a = Math.max(0, k - 2), b = Math.min(n - 1, k + 1);
                path.cubicTo(px[k - 1] + (px[k] - px[a]) * mSmoothness / 2, py[k - 1] + (py[k] - py[a]) * mSmoothness / 2,
                        px[k] - (px[b] - px[k - 1]) * mSmoothness / 2, py[k] - (py[b] - py[k - 1]) * mSmoothness / 2,
                        px[k], py[k]);
            } else {
                path.lineTo(px[k], py[k]);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(sr.getLineWidth());
        paint.setColor(sr.getColor());
        canvas.drawPath(path, paint);

        float size = mRenderer.getPointSize();
        paint.setStyle(sr.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setTextSize(mRenderer.getLabelsTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        for (int k = 0; k < n; k++) {
            float x = px[k], y = py[k];
            switch (sr.getPointStyle()) {
                case CIRCLE:
                    canvas.drawCircle(x, y, size, paint);
                    break;
                case SQUARE:
                    canvas.drawRect(x - size, y - size, x + size, y + size, paint);
                    break;
                case TRIANGLE:
                case DIAMOND:
                    Path mark = new Path();
                    mark.moveTo(x, y - size);
                    if (sr.getPointStyle() == PointStyle.DIAMOND) {
                        mark.lineTo(x + size, y);
                        mark.lineTo(x, y + size);
                        mark.lineTo(x - size, y);
                    } else {
                        mark.lineTo(x + size, y + size);
                        mark.lineTo(x - size, y + size);
                    }
                    mark.close();
                    canvas.drawPath(mark, paint);
                    break;
                default:
                    canvas.drawPoint(x, y, paint);
            }
            if (sr.isDisplayChartValues()) {
                Paint.Style style = paint.getStyle();
                paint.setStyle(Paint.Style.FILL);
                canvas.drawText(label(series.getY(k), null), x, y - size - sr.getChartValuesSpacing(), paint);
                paint.setStyle(style);
            }
        }
    }
}
