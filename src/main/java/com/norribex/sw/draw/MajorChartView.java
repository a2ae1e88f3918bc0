/*
 * Draws a chart of a key-to-value map as a custom View. Keys are sorted ascending and spaced
 * evenly along x from a 66 dp left margin, and each value is scaled against a rounded-up
 * full-scale figure to get its y. onDraw rebuilds everything from the map on each draw:
 * getintfrommap, then getpoints (which also writes the five label strings, zeroCentered and
 * granularity), then the line or curve, ring dots, labels and a zero line. Callers supply data
 * with SetTuView or setMap and tune style, colour, width, reverse order and recordLoop through
 * setters.
 */
package com.norribex.sw.draw;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.norribex.supermeterbox.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MajorChartView extends View {

    /**
     * Line:折线图 Curve:曲线图
     */
    public enum MajorMstyle {
        Line,
        Curve
    }

    /**
     * 各数据点的坐标
     */
    private Point[] mPoints = new Point[20];
    private Context context;

    private int bheight = 0;
    private String yText1;
    private String yText2;
    private String yText3;
    private String yText4;
    private String yText5;


    private final String decimalFormat1 = "######0.0";
    private final String decimalFormat2 = "######0.00";
    private final String decimalFormat3 = "######0.000";
    private final String decimalFormat4 = "######0.0000";
    /**
     * Set by getpoints on each draw: the key count when order is true and 0 otherwise, so the
     * recordLoop limits apply only in reverse order.
     */
    private int granularity; //数据接收的粒度(一次性接收多少个点)
    private boolean order; //是否倒序画图

    /**
     * Line:折线图 Curve:曲线图
     */
    private MajorMstyle mstyle = MajorMstyle.Line;

    /**
     * 线条地颜色
     */
    private int linecolor = 0;
    /**
     * 线条的宽度
     */
    private int linewith = 5;
    private int totalvalue = 30;
    /**
     * Key-to-value data: sorted keys give the x order and values the heights. Each value must be
     * non-null, because getpoints unboxes it.
     */
    private HashMap<Double, Double> map;
    /**
     * Keys of map sorted ascending, rebuilt at the start of every onDraw.
     */
    private ArrayList<Double> dlk;
    private Resources res;
    private int recordLoop;
    /**
     * Written by getpoints when the chart is centred on zero (all-zero data or any negative
     * value); onDraw reads it after getpoints to place the zero line.
     */
    private boolean zeroCentered;

    /**
     * Each constructor stores the context and its Resources, which drawing uses for dp conversion
     * and colours.
     */
    public MajorChartView(Context context) {
        super(context);
        this.context = context;
        res = context.getResources();
    }

    public MajorChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        res = context.getResources();
    }

    public MajorChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        res = context.getResources();
    }

    /**
     * 设置UI所需要的值
     *
     * @param map
     * @param tatolvalue
     */
    public void SetTuView(HashMap<Double, Double> map, int tatolvalue) {
        // Only stores the data; the next draw picks it up, as onDraw rebuilds the sorted keys and
        // points from map each time.
        this.map = map;
        this.totalvalue = tatolvalue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        dlk = getintfrommap(map);
        int h = this.getHeight();
        int w = this.getWidth();

        // Right margin in raw pixels, while the left margin below is 66 dp converted with
        // rounding.
        final int end = 43;
        int wStartPoint = this.dip2px(context, 66);

        Paint mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        // linecolor falls back to the resource colour when no value was passed to setLineColor.
        if (this.linecolor == 0) {
            this.linecolor = getResources().getColor(R.color.chart_line_color2);
        }
        mPaint.setColor(this.linecolor);

        mPaint.setStrokeWidth(this.linewith);
        ArrayList<Integer> x = new ArrayList<Integer>();

        // Without a map nothing is drawn, not even labels or the zero line.
        if (dlk == null) {
            return;
        }
        int startLoc = wStartPoint;
        int endLoc = w - end;
        // Example: with endLoc - startLoc = 400, interval is 20 and fixedSpace 21.
        int interval = ((endLoc - startLoc) / (20));// 点间隔。如果采集频率多了话，此处记得改
        int fixedSpace = interval + 1;
        final int num = 20;

        // Integer division runs before the multiply, so the step is whole pixels: (400 - 21) / 19
        // = 19, giving x = startLoc + 19 * i and the twentieth point at startLoc + 361. More than
        // 20 keys continue at the same step.
        for (int i = 0; i < dlk.size(); i++) {
            x.add((endLoc - startLoc - fixedSpace)
                    / (num - 1) * i + startLoc);
        }
        // getpoints also sets the labels, zeroCentered and granularity read below, so it must run
        // before the dots, labels and zero line.
        mPoints = getpoints(dlk, this.map, x, h);
        if (mstyle == MajorMstyle.Curve) {
            drawscrollline(mPoints, canvas, mPaint);
        } else {
            drawline(mPoints, canvas, mPaint);
        }

        // Each dot is a white disc of 1.4 times the line width with a 0.8 times disc in the select
        // colour drawn over it, forming a ring; the second pass must follow the first to stay
        // visible.
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        // recordLoop 在有效范围内时只画最近的 recordLoop 个点
        if(recordLoop>granularity||recordLoop<=0){
            for (int i = 0; i < mPoints.length; i++) {
                canvas.drawCircle(mPoints[i].x,mPoints[i].y,linewith * 1.4f,mPaint);
            }
        }else{
            // In reverse order the last array slots hold the smallest keys, so with 20 keys and
            // recordLoop 5 this visits indices 19 down to 15, that is keys 0 to 4.
            for(int j = granularity-1;j>=granularity-recordLoop;j--){
                canvas.drawCircle(mPoints[j].x,mPoints[j].y, linewith * 1.4f, mPaint);
            }
        }

        int pointIntColor = getResources().getColor(
                R.color.bottom_text_select_color);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(pointIntColor);
        if(recordLoop>granularity||recordLoop<=0){
            for (int i = 0; i < mPoints.length; i++) {
                canvas.drawCircle(mPoints[i].x, mPoints[i].y, linewith * 0.8f, mPaint);
            }
        }else{
            for(int j = granularity-1;j>=granularity-recordLoop;j--){
                canvas.drawCircle(mPoints[j].x,mPoints[j].y, linewith * 0.8f, mPaint);
            }
        }

        mPaint.setAntiAlias(true);
        mPaint.setColor(pointIntColor);
        float txtSize_dp = 12;
        int txtSize_px = dpToPx((int) txtSize_dp);
        mPaint.setTextSize(txtSize_px);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setTypeface(Typeface.SERIF);
        // Labels sit 2.34 steps apart starting two steps down, a step being h / 13. Example h =
        // 650: step 50, baselines at 100, 217, 334, 451 and 568, drawn 23 dp from the left.
        int middle = (h / 13);
        float startPoint = middle * 2;
        mPaint.setStyle(Paint.Style.FILL);
        String cyText = "";
        int ytextSpace = 23;
        for (int i = 1; i < 6; i++) {
            float ty = (i - 1) * middle * 2.34f + startPoint;
            if (i == 1) {
                cyText = yText1;
            } else if (i == 2) {
                cyText = yText2;
            } else if (i == 3) {
                cyText = yText3;
            } else if (i == 4) {
                cyText = yText4;
            } else if (i == 5) {
                cyText = yText5;
            }

            canvas.drawText(cyText, dpToPx(ytextSpace), ty, mPaint);
        }

        float numlineSpace = 1.5f;
        // Example h = 650: 50 * 10 + 75 - 3 = 572, or 322 when centred.
        float y = middle * 10 + middle * numlineSpace - 3;
        // The zero line sits five steps higher when the baseline is centred.
        if (zeroCentered) y -= middle * 5;

        mPaint.setStrokeWidth(1);
        mPaint.setColor(res.getColor(R.color.charling));
        // startLoc equals wStartPoint, so the line runs from 3 px past the left margin to endLoc -
        // fixedSpace, the far edge of the twenty-point span.
        canvas.drawLine(wStartPoint + 3, y, endLoc - startLoc - fixedSpace + wStartPoint, y, mPaint);
    }

    public int dpToPx(int dp) {
        // Truncates, unlike dip2px, which rounds to nearest.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }

    /**
     * 画曲线
     * <p>
     * 这里是将两个点之间用三阶贝塞尔曲线连接起来，但是Android的View的y轴的方向是向下增长的。
     * <p>
     * 而我们还是从左下角画向右上角所以这里的控制点位置有些不太正常。
     */
    private void drawscrollline(Point[] points, Canvas canvas, Paint mPaint) {
        Point starPoint = new Point();
        Point endPoint = new Point();
        // The paint arrives with FILL; without STROKE each cubic path would be filled as a closed
        // shape.
        mPaint.setStyle(Paint.Style.STROKE);
        // Every segment is its own Path, and this style draws all points regardless of recordLoop.
        for (int i = 0; i < points.length - 1; i++) {
            starPoint = points[i];
            endPoint = points[i + 1];

            // Both control points take the midpoint x and the y of their own end, so each segment
            // leaves and enters flat. Example (100, 300) to (140, 200): controls (120, 300) and
            // (120, 200).
            int wt = (starPoint.x + endPoint.x) / 2;

            Point p3 = new Point();
            Point p4 = new Point();

            p3.y = starPoint.y;
            p3.x = wt;
            p4.y = endPoint.y;
            p4.x = wt;
            Path path = new Path();
            path.moveTo(starPoint.x, starPoint.y);
            path.cubicTo(p3.x, p3.y, p4.x, p4.y, endPoint.x, endPoint.y);
            canvas.drawPath(path, mPaint);
        }

    }

    /**
     * 画直线
     */
    private void drawline(Point[] points, Canvas canvas, Paint mPaint) {
        Point starPoint = new Point();
        Point endPoint = new Point();
        //每次要画多少条
        if(recordLoop<=granularity&&recordLoop>0){
            // The first pass pairs the last point with itself, a zero-length line; later passes
            // join j to j + 1. Example granularity 20, recordLoop 3: 19-19, 18-19, 17-18, so three
            // points and two visible segments.
            for(int j = granularity-1;j>=granularity-recordLoop;j--){
                starPoint = points[j];
                if(j==granularity-1) {
                    endPoint = points[j];
                }else{
                    endPoint=points[j+1];
                }
                canvas.drawLine(starPoint.x, starPoint.y, endPoint.x, endPoint.y, mPaint);
            }
        }else{
            // Joins consecutive array slots: n points give n - 1 lines, and fewer than two give
            // none.
            for (int i = 0; i < points.length - 1; i++) {
                starPoint = points[i];
                endPoint = points[i + 1];
                canvas.drawLine(starPoint.x, starPoint.y, endPoint.x, endPoint.y, mPaint);
            }
        }
    }

    /**
     * 获取所有的Point点
     */
    private Point[] getpoints(ArrayList<Double> linevalu, HashMap<Double, Double> values, ArrayList<Integer> x,
                              int totalheight) {
        Point[] points = new Point[linevalu.size()];
        int middle = (totalheight / 13);

        float startPoint = middle * 1.65f;
        double minscale;
        // Both extremes start at 0, so the range always includes zero: all-positive data keep min
        // at 0 and all-negative data keep max at 0.
        double max = 0;
        double min = 0;
        for (int i = 0; i < linevalu.size(); i++) {
            Double a = linevalu.get(i);
            double maxtemp = values.get(a);
            if (maxtemp > max) {
                max = maxtemp;
            }
            if (min > maxtemp) {
                min = maxtemp;
            }
        }
        // minscale is the full-scale value mapped to the top row (and, when centred, the bottom).
        // Above 0.001 in size it is the larger magnitude plus 1 percent, so max 4 gives 4.04;
        // smaller magnitudes are rounded up by qiuzhangshu. A tie in nonzero magnitude takes the
        // min branch.
        if (Math.abs(max) > Math.abs(min)) {
            if (max > 0.001) {
                minscale = Math.abs(max) + Math.abs(max) / 100.0;

            } else {
                minscale = qiuzhangshu(Double.valueOf(max), 4);

            }

        } else if (Math.abs(max) == 0 && Math.abs(min) == 0) {
            minscale = 0;
        } else {
            if (min < -0.001) {
                minscale = Math.abs(min) + Math.abs(min) / 100.0;

            } else {
                minscale = qiuzhangshu(Double.valueOf(min), 2);

            }
        }

        double d = getDoubleToString(minscale);
        if (minscale == 0) {
            yText1 = "0.002";
            yText2 = "0.001";
            yText3 = "0.000";
            yText4 = "-0.001";
            yText5 = "-0.002";

            // Halving the usable height centres zero: positive values rise into the upper half and
            // negative ones fall into the lower.
            totalheight = middle * 10 / 2;
        } else if (min < 0) {
            siweixiaoshu(minscale, d, true);
            totalheight = middle * 10 / 2;
        } else {

            // All values are non-negative here, so zero sits at the bottom and the full height is
            // available.
            totalheight = middle * 10;

            siweixiaoshu(minscale, d, false);

        }

        zeroCentered = minscale == 0 || min < 0;
        int middlelin = 22;

        totalheight = totalheight - 2;
        int m;
        // In reverse order m counts down from the last key. points[i] still takes the x and value
        // of sorted key m, so only the array order flips, not where a point lands. granularity
        // becomes the key count here and 0 otherwise, and onDraw and drawline test recordLoop
        // against it.
        for (int i = 0; i < linevalu.size(); i++) {
            if (order) {
                m = linevalu.size() - 1 - i;// 注意控制点阵的下标
                granularity = linevalu.size();
            } else {
                m = i;
                granularity = 0;
            }

            // y = 1.65 steps + f1 - f1 * rate / minscale. Example h = 650, not centred: step 50,
            // totalheight 498, f1 476, so 0 lands at 558 and minscale at 82; centred, f1 is 226,
            // zero lands at 308 and -minscale at 534.
            double rate = values.get(linevalu.get(m));
            double s = rate / minscale;
            int f1 = (totalheight - middlelin);

            // With minscale 0 every value is 0, and 0.0 / 0 is NaN; Java casts NaN to int as 0, so
            // each point falls on the zero row.
            int f2 = f1 - (int) (f1 * s);

            float yplace = f2 + startPoint;

            points[i] = new Point(x.get(m), (int) yplace);

        }
        return points;
    }

    /**
     * 计算y轴的五个刻度文字
     *
     * @param minscale 总长度（最小单位:m级）
     * @param d        倍率
     * @param bmin     是否是负值
     */
    private void siweixiaoshu(double minscale, double d, Boolean bmin) {
        double yy5 = 0;
        double yy4 = 0;
        double yy1 = 0;
        double yy2 = 0;
        // Below 0.0005 the labels are plain quarters of minscale, shown with six decimals.
        if (minscale < 0.0005) {
            yy1 = minscale;
            yy2 = minscale / 4 * 3;
            yy5 = minscale / 4 * 2;
            yy4 = minscale / 4;
        } else {
            yy5 = minscale / 4 * 2 * d / d;
            yy4 = minscale / 4 * 1 * d / d;
            yy1 = minscale * d / d;
            yy2 = minscale / 4 * 3 * d / d;
        }

        // Example max 4, min 0: minscale 4.04, d 100, labels 4.04, 3.03, 2.02, 1.01 and 0.00 from
        // top to bottom.
        DecimalFormat df;
        if (minscale < 0.0005) {
            df = new DecimalFormat("######0.000000");
        } else if (d == 10) {
            df = new DecimalFormat(decimalFormat1);
        } else if (d == 100) {
            df = new DecimalFormat(decimalFormat2);

        } else if (d == 1000) {
            df = new DecimalFormat(decimalFormat3);

        } else {
            df = new DecimalFormat(decimalFormat4);

        }
        df.format(yy2);
        // Centred labels skip the quarter values: top and bottom show plus and minus minscale, the
        // second and fourth plus and minus half, matching getpoints, where -minscale maps to the
        // bottom row.
        if (bmin) {
            yText1 = df.format(yy1);
            yText2 = df.format(yy5);
            yText3 = zeroText(d);
            yText4 = "-" + df.format(yy5);
            yText5 = "-" + df.format(yy1);

        } else {
            yText1 = df.format(yy1);
            yText2 = df.format(yy2);
            yText3 = df.format(yy5);
            yText4 = df.format(yy4);
            yText5 = zeroText(d);

        }
    }

    /**
     * 得到一个存的所有的x坐标的ArrayList，按升序排序
     *
     * @param map
     * @return 排序后的x坐标
     */
    public ArrayList<Double> getintfrommap(HashMap<Double, Double> map) {
        ArrayList<Double> tmp = new ArrayList<Double>();
        if (map == null)
            return null;
        // Keys come out in the HashMap's own iteration order, which is unsorted.
        for (Map.Entry<Double, Double> entry : map.entrySet()) {
            tmp.add(entry.getKey());
        }
        // Selection sort: each pass finds the smallest remaining key and swaps it into slot i, so
        // the list ends ascending. An empty map gives an empty list.
        for (int i = 0; i < tmp.size(); i++) {
            int temp = i;
            Double d = tmp.get(i);
            for (int j = i + 1; j < tmp.size(); j++) {
                if (tmp.get(j) < d) {
                    d = tmp.get(j);
                    temp = j;
                }
            }
            tmp.set(temp, tmp.get(i));
            tmp.set(i, d);
        }
        return tmp;
    }

    /**
     * 上限数
     *
     * @param a
     * @param b
     * @return double
     */
    private static double qiuzhangshu(Double a, int b) {

        // Works in units of 0.00001: takes the truncated magnitude, adds 1 and steps up to the
        // next multiple of b. Example a = 0.0007, b = 4: 70 becomes 71, then 72, giving 0.00072.
        // If the incremented count is already a multiple, that count is returned. A
        // magnitude below 0.00001 gives c = 1, which steps up to b, 0.00004 for b = 4.
        int j = (int) Math.abs((a * 100000));
        // For the inputs getpoints passes (magnitude at most 0.001), c lies between 1 and 101, so
        // the result is positive and never 0, which keeps minscale nonzero.
        int c = j + 1;
        if (c < 0) {
            c = -c;
        }
        double t = 0;
        if (c % b != 0) {
            for (int i = 1; i < b; i++) {
                int t1 = c + i;
                if (t1 % b == 0) {
                    t = ((double) (c + i)) / 100000.0d;
                    break;
                }
            }
        } else {
            t = c / 100000.0d;
        }
        return t;
    }

    /**
     * 倍率（10 对应一位小数，100 两位，1000 三位，10000 四位）
     *
     * @param a
     * @return double
     */

    private static double getDoubleToString(Double a) {

        double result = 100d;
        // The first test reduces to a >= 10. Values from about 0.04 up to 10 fail every later test
        // and keep 100; about 0.004 to 0.04 give 1000, 0.0001 to 0.004 give 10000, and anything
        // smaller, including 0, keeps 100.
        if (a >= 100 || (a < 100 && a >= 10)) {
            result = 10;
        } else if (!(a > 1 && a < 10) && !((a * 10d) / 4d > 1) && !((a * 100d) / 4d >= 1)) {
            if ((a * 1000d) / 4d >= 1) {
                result = 1000;
            } else if ((a * 10000d) >= 1) {
                result = 10000;
            }
        }
        return result;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dip2px(Context context, float dpValue) {
        // Adds 0.5 before truncating to round to nearest: 66 dp at density 2.75 is 181.5 + 0.5,
        // giving 182.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public HashMap<Double, Double> getMap() {
        return map;
    }

    public void setMap(HashMap<Double, Double> map) {
        this.map = map;
    }

    /**
     * Read by getpoints on the next draw; recordLoop has effect only while this is true.
     */
    public void setReverseOrder(boolean rev) {
        this.order = rev;
    }

    public int getTotalvalue() {
        return totalvalue;
    }

    public void setTotalvalue(int tatolvalue) {
        this.totalvalue = tatolvalue;
    }

    public MajorMstyle getMstyle() {
        return mstyle;
    }

    public void setMstyle(MajorMstyle mstyle) {
        this.mstyle = mstyle;
    }

    public int getBheight() {
        return bheight;
    }

    public void setBheight(int bheight) {
        this.bheight = bheight;
    }

    public int getLineColor() {
        return linecolor;
    }

    /**
     * 0 means use the resource colour; onDraw overwrites the field with that colour on its first
     * draw, so getLineColor then returns it rather than 0.
     */
    public void setLineColor(int linecolor) {
        this.linecolor = linecolor;
    }

    public int getLineWith() {
        return linewith;
    }

    /**
     * Sets both the stroke width and the dot radii, 1.4 and 0.8 times this value.
     */
    public void setLineWith(int linewith) {
        this.linewith = linewith;
    }

    public int getRecordLoop() {
        return recordLoop;
    }
    /**
     * Limits drawing to the last recordLoop array slots only when it is between 1 and the key
     * count in reverse order; 0, negative or larger values show all points.
     */
    public void setRecordLoop(int recordLoop) {
        this.recordLoop = recordLoop;
    }

    private String zeroText(double d) {
        // Builds zero with d's decimal count: 10 gives 0.0, 1000 gives 0.000, 10000 gives 0.0000,
        // and 100 or any other value gives 0.00, matching the label formats in siweixiaoshu.
        String zeroText = "" + 0 + "." + 0 + "" + 0;

        if (d == 10.0) {
            zeroText = "" + 0 + "." + 0;
        } else if (d == 100.0) {
            zeroText = "" + 0 + "." + 0 + "" + 0;
        } else if (d == 1000.0) {
            zeroText = "" + 0 + "." + 0 + "" + 0 + "" + 0;
        } else if (d == 10000.0) {
            zeroText = "" + 0 + "." + 0 + "" + 0 + "" + 0 + "" + 0;
        }
        return zeroText;
    }
}
