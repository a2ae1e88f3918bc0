/*
 * Draws up to four line series of double key/value pairs on one shared vertical scale, with five
 * tick labels on the left and a baseline near the bottom. Callers pass the series in through
 * setMaps. Each onDraw sorts every map's keys, turns their sorted positions into evenly spaced x
 * slots and their values into y pixels, strokes lines or curves, rings each point and then writes
 * the labels. getpoints also sets the yText labels and the shared granularity. The points and
 * labels therefore have to be drawn after the lines. setReverseOrder and setRecordLoop together
 * decide which points and segments are drawn.
 */
package com.norribex.environment;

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
import java.util.List;
import java.util.Map;

/**
 * A View subclass. No series is drawn until setMaps supplies at least four maps. None of the
 * setters call invalidate, so changes appear only on the next onDraw.
 */
public class IemChartView extends View {

    /**
     * Primary series, set by SetTuView or setMap. onDraw sorts its keys but draws only map1 to
     * map4.
     */
    private HashMap<Double, Double> map = null;
    /**
     * The plotted series, filled only by setMaps. A null one is skipped in onDraw.
     */
    private HashMap<Double, Double> map1 = null;
    private HashMap<Double, Double> map2 = null;
    private HashMap<Double, Double> map3 = null;
    private HashMap<Double, Double> map4 = null;

    // 排序后的key
    private ArrayList<Double> dlk = null;
    /**
     * Sorted keys of map1 to map4, rebuilt at the start of every onDraw. They are null when the
     * matching map is null, and that null is the test the draw steps use to skip a series.
     */
    private ArrayList<Double> dlk1 = null;
    private ArrayList<Double> dlk2 = null;
    private ArrayList<Double> dlk3 = null;
    private ArrayList<Double> dlk4 = null;

    //如果是反向颠倒
    private boolean order;

    // 定义折线的类型，目前有直线和曲线两种
    public enum Mstyle {
        Line, Curve
    }

    /**
     * Line joins neighbours with straight segments and honours recordLoop. Curve draws S-shaped
     * cubic segments through every point.
     */
    private Mstyle mstyle = Mstyle.Line;
    private int bheight = 0;

    // 所有点
    private Point[] mPoints = new Point[20];
    /**
     * X pixel of each sorted key of the primary series, indexed like its key list.
     */
    private ArrayList<Integer> xlist = new ArrayList<Integer>();

    /**
     * These start as arrays of nulls. getpoints replaces each one with an array sized to its key
     * list before the matching drawPoint reads it.
     */
    private Point[] mPoints1 = new Point[20];
    private Point[] mPoints2 = new Point[20];
    private Point[] mPoints3 = new Point[20];
    private Point[] mPoints4 = new Point[20];
    /**
     * drawView1 to drawView4 clear these before refilling them, so slot i always holds the x for
     * sorted key i.
     */
    private ArrayList<Integer> xlist1 = new ArrayList<Integer>();
    private ArrayList<Integer> xlist2 = new ArrayList<Integer>();
    private ArrayList<Integer> xlist3 = new ArrayList<Integer>();
    private ArrayList<Integer> xlist4 = new ArrayList<Integer>();

    private int totalvalue = 30;
    private Context context;

    /**
     * Fill colour for the inner dot of every point. Its default 0 is fully transparent in Android
     * colour ints, so until it is set the dots show only as white rings.
     */
    private int linecolor = 0;
    /**
     * Stroke width for lines and the scale for point radii: 1.4 times for the white ring and 0.8
     * times for the inner dot, which is 7 and 4 px at the default 5.
     */
    private int linewith = 5;
    /**
     * Number of points to show in reverse order. Values outside 1 to granularity fall back to
     * drawing every point.
     */
    private int recordLoop;
    /**
     * getpoints sets this to the series size in reverse order and to 0 otherwise. With 0, the
     * partial branches never run, because recordLoop cannot be both above 0 and at most 0. It is
     * shared, so the last series laid out decides it.
     */
    private int granularity;

    /**
     * Each constructor keeps the context and its Resources for dp conversion and colour lookups.
     */
    public IemChartView(Context context) {
        super(context);
        this.context = context;
        res = context.getResources();
    }

    private Resources res;

    public IemChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        res = context.getResources();
    }

    public IemChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        res = context.getResources();
    }

    /**
     * Replaces the primary map and totalvalue. Neither change is drawn until the view redraws.
     */
    public void SetTuView(HashMap<Double, Double> map, int totalvalue) {
        this.map = map;
        this.totalvalue = totalvalue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Keys are sorted again on every draw, so map changes made between draws are picked up.
        dlk = getintfrommap(map);
        dlk1 = getintfrommap(map1);
        dlk2 = getintfrommap(map2);
        dlk3 = getintfrommap(map3);
        dlk4 = getintfrommap(map4);

        int height = getHeight();// 获取绘制图形的高度
        // 43 px are reserved on the right. All x positions and the baseline come from this
        // narrower width.
        int width = getWidth() - 43;// 获取绘制图形的计算宽度

        // 左侧偏移
        int pjuli = dip2px(context, 66);
        // Worked example: a 1123 px view at density 2 gives width 1080, pjuli 132 and juli
        // (1080-132)/20+1 = 48, so the plot spans x 132 to 1032.
        int juli = (width - pjuli) / 20 + 1;// 右侧留白
        // 创建绘制的画笔
        Paint mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        // 设置线的颜色、粗细
        mPaint.setColor(linecolor);
        mPaint.setStrokeWidth(linewith);


        // Lines come before points and labels because getpoints, called inside each drawView,
        // replaces the mPoints arrays, sets granularity and fills the yText labels that the later
        // steps read.
        drawView1(width, pjuli, height, juli, canvas, mPaint);
        drawView2(width, pjuli, height, juli, canvas, mPaint);
        drawView3(width, pjuli, height, juli, canvas, mPaint);
        drawView4(width, pjuli, height, juli, canvas, mPaint);
        // 绘制点
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        if (dlk1 != null) drawPoint1(canvas, mPaint);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        if (dlk2 != null) drawPoint2(canvas, mPaint);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        if (dlk3 != null) drawPoint3(canvas, mPaint);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        if (dlk4 != null) drawPoint4(canvas, mPaint);
        // Labels are drawn last, after the final getpoints call has set them. With no series, only
        // the baseline appears.
        drawTextY(width, pjuli, height, juli, canvas, mPaint);
    }

    /**
     * Writes the five yText labels top to bottom at x 23 dp, then draws a 1 px baseline in the
     * charling colour.
     */
    private void drawTextY(int width, int pjuli, int height, int juli, Canvas canvas, Paint mPaint) {
        String axistext;
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(dpToPx(12));
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setTypeface(Typeface.SERIF);
        int axisbase = height / 13;
        float baseheight = (float) axisbase * 2;
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 1; i <= 5; i++) {
            // Labels step by 2.34 times axisbase. At height 1300, axisbase is 100 and the labels
            // sit at y 200, 434, 668, 902 and 1136.
            float TextHeight = (i - 1) * axisbase * 2.34f + baseheight;
            if (i == 1) {
                axistext = yText1;
            } else if (i == 2) {
                axistext = yText2;
            } else if (i == 3) {
                axistext = yText3;
            } else if (i == 4) {
                axistext = yText4;
            } else if (i == 5) {
                axistext = yText5;
            } else {
                axistext = "";
            }
            // Labels stay unset until a series has been drawn
            if (axistext != null) canvas.drawText(axistext, dpToPx(23), TextHeight, mPaint);
        }
        // The baseline lies at 11.5 times axisbase minus 3, which is 1147 at height 1300. That is
        // just under the fifth label and close to the y 1141 that getpoints gives a zero value
        // when no value is negative.
        float TextHeight = (float) axisbase * 10 + ((float) axisbase * 1.5f) - 3;
        mPaint.setStrokeWidth(1);
        mPaint.setColor(res.getColor(R.color.charling));
        // The end x simplifies to width - juli, the right end of the twentieth x slot.
        canvas.drawLine(pjuli + 3, TextHeight, width - pjuli - juli + pjuli, TextHeight, mPaint);
    }


    /**
     * Rings and dots for the primary series, with the same index rules as drawPoint1.
     */
    private void drawPoint(Canvas canvas, Paint mPaint) {
        //绘制白色点
        if (recordLoop <= granularity && recordLoop > 0) {
            for (int i = granularity - 1; i >= granularity - recordLoop; i--) {
                canvas.drawCircle(mPoints[i].x, mPoints[i].y, linewith * 1.4f, mPaint);
            }
        } else {
            for (int i = 0; i < mPoints.length; i++) {
                canvas.drawCircle(mPoints[i].x, mPoints[i].y, linewith * 1.4f, mPaint);
            }
        }
        //绘制本色点
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(linecolor);
        if (recordLoop <= granularity && recordLoop > 0) {
            for (int i = granularity - 1; i >= granularity - recordLoop; i--) {
                canvas.drawCircle(mPoints[i].x, mPoints[i].y, linewith * 0.8f, mPaint);
            }
        } else {
            for (int i = 0; i < mPoints.length; i++) {
                canvas.drawCircle(mPoints[i].x, mPoints[i].y, linewith * 0.8f, mPaint);
            }
        }
    }
    /**
     * Draws a ring in the incoming paint, then a filled dot in linecolor, for each point. When
     * recordLoop is in 1 to granularity, only indices granularity-1 down to granularity-recordLoop
     * are drawn. In reverse order those hold the leftmost points, so granularity 20 with
     * recordLoop 5 draws indices 19 to 15, the first five sorted keys. The paint is left in
     * FILL_AND_STROKE and linecolor.
     */
    private void drawPoint1(Canvas canvas, Paint mPaint) {
        //绘制白色点
        if (recordLoop <= granularity && recordLoop > 0) {
            for (int i = granularity - 1; i >= granularity - recordLoop; i--) {
                canvas.drawCircle(mPoints1[i].x, mPoints1[i].y, linewith * 1.4f, mPaint);
            }
        } else {
            for (int i = 0; i < mPoints1.length; i++) {
                canvas.drawCircle(mPoints1[i].x, mPoints1[i].y, linewith * 1.4f, mPaint);
            }
        }
        //绘制本色点
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(linecolor);
        if (recordLoop <= granularity && recordLoop > 0) {
            for (int i = granularity - 1; i >= granularity - recordLoop; i--) {
                canvas.drawCircle(mPoints1[i].x, mPoints1[i].y, linewith * 0.8f, mPaint);
            }
        } else {
            for (int i = 0; i < mPoints1.length; i++) {
                canvas.drawCircle(mPoints1[i].x, mPoints1[i].y, linewith * 0.8f, mPaint);
            }
        }
    }

    /**
     * Same as drawPoint1, for mPoints2.
     */
    private void drawPoint2(Canvas canvas, Paint mPaint) {
        //绘制白色点
        if (recordLoop <= granularity && recordLoop > 0) {
            for (int i = granularity - 1; i >= granularity - recordLoop; i--) {
                canvas.drawCircle(mPoints2[i].x, mPoints2[i].y, linewith * 1.4f, mPaint);
            }
        } else {
            for (int i = 0; i < mPoints2.length; i++) {
                canvas.drawCircle(mPoints2[i].x, mPoints2[i].y, linewith * 1.4f, mPaint);
            }
        }
        //绘制本色点
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(linecolor);
        if (recordLoop <= granularity && recordLoop > 0) {
            for (int i = granularity - 1; i >= granularity - recordLoop; i--) {
                canvas.drawCircle(mPoints2[i].x, mPoints2[i].y, linewith * 0.8f, mPaint);
            }
        } else {
            for (int i = 0; i < mPoints2.length; i++) {
                canvas.drawCircle(mPoints2[i].x, mPoints2[i].y, linewith * 0.8f, mPaint);
            }
        }
    }

    /**
     * Same as drawPoint1, for mPoints3.
     */
    private void drawPoint3(Canvas canvas, Paint mPaint) {
        //绘制白色点
        if (recordLoop <= granularity && recordLoop > 0) {
            for (int i = granularity - 1; i >= granularity - recordLoop; i--) {
                canvas.drawCircle(mPoints3[i].x, mPoints3[i].y, linewith * 1.4f, mPaint);
            }
        } else {
            for (int i = 0; i < mPoints3.length; i++) {
                canvas.drawCircle(mPoints3[i].x, mPoints3[i].y, linewith * 1.4f, mPaint);
            }
        }
        //绘制本色点
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(linecolor);
        if (recordLoop <= granularity && recordLoop > 0) {
            for (int i = granularity - 1; i >= granularity - recordLoop; i--) {
                canvas.drawCircle(mPoints3[i].x, mPoints3[i].y, linewith * 0.8f, mPaint);
            }
        } else {
            for (int i = 0; i < mPoints3.length; i++) {
                canvas.drawCircle(mPoints3[i].x, mPoints3[i].y, linewith * 0.8f, mPaint);
            }
        }
    }

    /**
     * Same as drawPoint1, for mPoints4.
     */
    private void drawPoint4(Canvas canvas, Paint mPaint) {
        //绘制白色点
        if (recordLoop <= granularity && recordLoop > 0) {
            for (int i = granularity - 1; i >= granularity - recordLoop; i--) {
                canvas.drawCircle(mPoints4[i].x, mPoints4[i].y, linewith * 1.4f, mPaint);
            }
        } else {
            for (int i = 0; i < mPoints4.length; i++) {
                canvas.drawCircle(mPoints4[i].x, mPoints4[i].y, linewith * 1.4f, mPaint);
            }
        }
        //绘制本色点
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(linecolor);
        if (recordLoop <= granularity && recordLoop > 0) {
            for (int i = granularity - 1; i >= granularity - recordLoop; i--) {
                canvas.drawCircle(mPoints4[i].x, mPoints4[i].y, linewith * 0.8f, mPaint);
            }
        } else {
            for (int i = 0; i < mPoints4.length; i++) {
                canvas.drawCircle(mPoints4[i].x, mPoints4[i].y, linewith * 0.8f, mPaint);
            }
        }
    }

    /**
     * Same layout steps as drawView1, for the primary map, using the paint colour already set.
     */
    private void drawView(int width, int pjuli, int height, int juli, Canvas canvas, Paint mPaint) {

        if (dlk == null)
            return;

        for (int i = 0; i < dlk.size(); i++) {
            // 确定每个点的X轴坐标
            int qx = (width - pjuli - juli) / 19 * i + pjuli;
            xlist.add(qx);
        }

        // 通过坐标进行绘制
        mPoints = getpoints(dlk, map, xlist, height);

        // 在选择折线的时候，要画的是直线
        if (mstyle == Mstyle.Curve) {
            drawscrollline(mPoints, canvas, mPaint);
        } else {
            drawline(mPoints, canvas, mPaint);
        }
    }

    /**
     * Skips a null series, sets the blue colour, fills xlist1 with one x per sorted key, then
     * turns keys and values into points and strokes them. Slots are (width - pjuli - juli)/19
     * apart in whole pixels, so 20 keys fill the span. For example, 900/19 = 47 gives x = 132 +
     * 47i. Keys beyond the twentieth run past width - juli.
     */
    private void drawView1(int width, int pjuli, int height, int juli, Canvas canvas, Paint mPaint) {
        if (dlk1 == null)
            return;
        mPaint.setColor(getResources().getColor(R.color.blue));
        xlist1.clear();
        for (int i = 0; i < dlk1.size(); i++) {
            // 确定每个点的X轴坐标
            int qx = (width - pjuli - juli) / 19 * i + pjuli;
            xlist1.add(qx);
        }

        // 通过坐标进行绘制
        mPoints1 = getpoints(dlk1, map1, xlist1, height);

        // 在选择折线的时候，要画的是直线
        if (mstyle == Mstyle.Curve) {
            drawscrollline(mPoints1, canvas, mPaint);
        } else {
            drawline(mPoints1, canvas, mPaint);
        }
    }

    /**
     * Same as drawView1, for map2 in the charling colour.
     */
    private void drawView2(int width, int pjuli, int height, int juli, Canvas canvas, Paint mPaint) {
        if (dlk2 == null)
            return;
        mPaint.setColor(getResources().getColor(R.color.charling));
        xlist2.clear();
        for (int i = 0; i < dlk2.size(); i++) {
            // 确定每个点的X轴坐标
            int qx = (width - pjuli - juli) / 19 * i + pjuli;
            xlist2.add(qx);
        }

        // 通过坐标进行绘制
        mPoints2 = getpoints(dlk2, map2, xlist2, height);

        // 在选择折线的时候，要画的是直线
        if (mstyle == Mstyle.Curve) {
            drawscrollline(mPoints2, canvas, mPaint);
        } else {
            drawline(mPoints2, canvas, mPaint);
        }
    }

    /**
     * Same as drawView1, for map3 in the dialogx library's accent colour.
     */
    private void drawView3(int width, int pjuli, int height, int juli, Canvas canvas, Paint mPaint) {
        if (dlk3 == null)
            return;
        mPaint.setColor(getResources().getColor(com.kongzue.dialogx.R.color.colorAccent));
        xlist3.clear();
        for (int i = 0; i < dlk3.size(); i++) {
            // 确定每个点的X轴坐标
            int qx = (width - pjuli - juli) / 19 * i + pjuli;
            xlist3.add(qx);
        }

        // 通过坐标进行绘制
        mPoints3 = getpoints(dlk3, map3, xlist3, height);

        // 在选择折线的时候，要画的是直线
        if (mstyle == Mstyle.Curve) {
            drawscrollline(mPoints3, canvas, mPaint);
        } else {
            drawline(mPoints3, canvas, mPaint);
        }
    }

    /**
     * Same as drawView1, for map4 in gray.
     */
    private void drawView4(int width, int pjuli, int height, int juli, Canvas canvas, Paint mPaint) {
        if (dlk4 == null)
            return;
        mPaint.setColor(getResources().getColor(R.color.gray));
        xlist4.clear();
        for (int i = 0; i < dlk4.size(); i++) {
            // 确定每个点的X轴坐标
            int qx = (width - pjuli - juli) / 19 * i + pjuli;
            xlist4.add(qx);
        }

        // 通过坐标进行绘制
        mPoints4 = getpoints(dlk4, map4, xlist4, height);

        // 在选择折线的时候，要画的是直线
        if (mstyle == Mstyle.Curve) {
            drawscrollline(mPoints4, canvas, mPaint);
        } else {
            drawline(mPoints4, canvas, mPaint);
        }
    }


    /**
     * Converts dp to px through TypedValue and truncates the result, whereas dip2px rounds.
     */
    public int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    // 绘制曲线
    private void drawscrollline(Point[] points, Canvas canvas, Paint mPaint) {
        Point startp = new Point();
        Point endp = new Point();
        // Each neighbour pair gets a cubic Bézier whose two control points share the midpoint x,
        // the first at the start y and the second at the end y, so the curve leaves and meets each
        // point level. recordLoop is not consulted here.
        for (int i = 0; i < points.length - 1; i++) {
            Point p3 = points[i];
            Point p4 = points[i + 1];
            int wt = (p3.x + p4.x) / 2;
            Point p5 = new Point();
            p5.y = p3.y;
            p5.x = wt;
            Point p6 = new Point();
            p6.y = p4.y;
            p6.x = wt;
            Path path3 = new Path();
            path3.moveTo(p3.x, p3.y);
            path3.cubicTo(p5.x, p5.y, p6.x, p6.y, p4.x, p4.y);
            canvas.drawPath(path3, mPaint);
        }
    }


    // 绘制直线
    private void drawline(Point[] points, Canvas canvas, Paint mPaint) {

        Point startp = new Point();
        Point endp = new Point();
        // Walks down from index granularity-1. At the top index the start and end are the same
        // point, so recordLoop points give recordLoop-1 visible segments. For example, recordLoop
        // 3 draws 18 to 19 and 17 to 18.
        if (recordLoop <= granularity && recordLoop > 0) {
            for (int i = granularity - 1; i >= granularity - recordLoop; i--) {
                startp = points[i];
                endp = (i == granularity - 1 ? points[i] : points[i + 1]);
                canvas.drawLine(startp.x, startp.y, endp.x, endp.y, mPaint);
            }
        } else {
            for (int i = 0; i < points.length - 1; i++) {
                startp = points[i];
                endp = points[i + 1];
                canvas.drawLine(startp.x, startp.y, endp.x, endp.y, mPaint);
            }
        }
    }

    /**
     * Turns sorted keys into pixel points. X comes from xl at the key's index, and y comes from
     * the key's value scaled against a max shared across the series. As side effects it fills the
     * yText labels and granularity.
     */
    private Point[] getpoints(ArrayList<Double> list, HashMap<Double, Double> mmap, ArrayList<Integer> xl, int height) {
        Point[] p = new Point[list.size()];
        int lracquition = (height / 13);
        // A value equal to max lands at this offset from the top, 165 px at height 1300.
        float mTranslateY = lracquition * 1.65f;
        // 求取数组中的最大值
        double a = 0.00;
        // a starts at 0 and only rises, and b only falls, so a stays at or above 0 and b at or
        // below 0.
        double b = 0.00;
        // The four series share one scale, so the extremes are taken over all of them.
        for (HashMap<Double, Double> sm : scaleMaps(mmap)) {
            for (double ka : sm.values()) {
                if (ka > a) a = ka;
                if (b > ka) b = ka;
            }
        }

        // max is the larger magnitude plus 1 percent, so a = 40 with b = -10 gives 40.4. Peaks of
        // 0.001 or less are rounded up by qiuzhangshu instead, to a multiple of 4 units of 0.00001
        // for a positive peak or 2 for a negative one.
        double max = 0.00;
        if (Math.abs(a) > Math.abs(b)) {
            if (a > 0.001) {
                max = Math.abs(a) + Math.abs(a) / 100;
            } else {
                max = qiuzhangshu(a, 4);
            }
        } else if ((Math.abs(a) == 0) && (Math.abs(b) == 0)) {
            max = 0.0;
        } else {
            if (b < -0.001) {
                max = Math.abs(b) + Math.abs(b) / 100;
            } else {
                max = qiuzhangshu(b, 2);
            }

        }

        // ff sets the label precision, from 10 for one decimal to 10000 for four.
        double ff = getDoubleToString(max);
        int base = 0;
        // All-zero data gets fixed labels centred on 0.000 and a centred zero line.
        if (max == 0.0) {
            yText1 = "0.002";
            yText2 = "0.001";
            yText3 = "0.000";
            yText4 = "-0.001";
            yText5 = "-0.002";
            base = lracquition * 10 / 2;
        } else if (b < 0) {
            siweixiaoshu(max, ff, true);
            base = lracquition * 10 / 2;
        } else {
            base = lracquition * 10;
            siweixiaoshu(max, ff, false);
        }
        base -= 2;

        for (int i = 0; i < list.size(); i++) {

            int m;

            // In reverse order, drawing starts from the last point of the list
            if (order) {
                // Reverse order fills p back to front, so p[0] is the rightmost point and the tail
                // of p holds the leftmost ones.
                m = list.size() - 1 - i;
                granularity = list.size();
            } else {
                granularity = 0;
                m = i;
            }

            // Example at height 1300 with no negative values: base is 998 and y is 976, so max
            // maps to 976 - 976 + 165 = 165 and 0 maps to 1141. With negatives, base is 498, so 0
            // maps to 641 and -max to 1117.
            int y = base - 22;
            // The scaled offset is truncated before the translation is added.
            int basedata = (int) (y - (int) (y * ((mmap.get(list.get(m))) / max)) + mTranslateY);
            p[i] = new Point(xl.get(m), basedata);
        }
        return p;
    }

    // Maps that share one value scale with the given map
    private List<HashMap<Double, Double>> scaleMaps(HashMap<Double, Double> mmap) {
        // Compares by identity. Any of map1 to map4 pulls in every non-null one of them, so all
        // four series share one max. Any other map is scaled alone.
        List<HashMap<Double, Double>> ms = new ArrayList<>();
        if (mmap == map1 || mmap == map2 || mmap == map3 || mmap == map4) {
            if (map1 != null) ms.add(map1);
            if (map2 != null) ms.add(map2);
            if (map3 != null) ms.add(map3);
            if (map4 != null) ms.add(map4);
        } else {
            ms.add(mmap);
        }
        return ms;
    }

    /**
     * Fills the five labels from max. Signed data gives max, max/2, zero, -max/2 and -max. Other
     * data gives max, three quarters, half, a quarter and zero. For example, max 40.4 with ff 10
     * gives 40.4, 30.3, 20.2, 10.1 and 0.0.
     */
    private void siweixiaoshu(double max, double ff, Boolean fuhao) {
        double pingfen = 0.0;
        double des1 = 0.0;
        double des2 = 0.0;
        double des3 = 0.0;
        double base = 0.00;
        // Below 0.0005 the tick labels are max, 3/4, 1/2 and 1/4 of max.
        if (max < 0.0005) {
            base = max;
            des3 = 3 * max / 4;
            des1 = max / 2;
            des2 = max / 4;
        } else {
            // Quarters of max, as in the branch above. Multiplying and then dividing by ff leaves
            // each value as it is, apart from floating-point rounding.
            pingfen = (max / 4);
            des1 = 2 * pingfen * ff / ff;
            des2 = 1 * pingfen * ff / ff;
            base = max * ff / ff;
            des3 = 3 * pingfen * ff / ff;
        }

        // The number of decimals follows ff: 10 gives 1, 100 gives 2, 1000 gives 3 and anything
        // else gives 4. zeroText uses the same count.
        DecimalFormat df;
        if (ff == 10) {
            df = new DecimalFormat(decimalFormat1);
        } else if (ff == 100) {
            df = new DecimalFormat(decimalFormat2);
        } else if (ff == 1000) {
            df = new DecimalFormat(decimalFormat3);
        } else {
            df = new DecimalFormat(decimalFormat4);
        }
        df.format(des3);
        // Negative labels prefix '-' to the positive text, so they mirror the top two exactly.
        if (fuhao) {
            yText1 = df.format(base);
            yText2 = df.format(des1);
            yText3 = zeroText(ff);
            yText4 = "-" + df.format(des1);
            yText5 = "-" + df.format(base);
        } else {
            yText1 = df.format(base);
            yText2 = df.format(des3);
            yText3 = df.format(des1);
            yText4 = df.format(des2);
            yText5 = zeroText(ff);
        }
    }

    // 我们把map中的key拿出来，这个key是用户传进来的值，有大的也有小的，所以要进行排序处理。
    public ArrayList<Double> getintfrommap(HashMap<Double, Double> mm) {
        // Returns null for a null map and an empty list for an empty one. Callers use null to skip
        // the series.
        ArrayList<Double> lc = new ArrayList<>();
        if (null == mm)
            return null;
        for (Map.Entry<Double, Double> entry : mm.entrySet()) {
            lc.add(entry.getKey());
        }
        int i, j;
        double tmp;
        i = 0;
        // Selection sort, ascending. Each pass finds the smallest remaining key and swaps it into
        // position i. HashMap keys are unique, so no ties occur.
        while (i < lc.size()) {
            tmp = lc.get(i);
            int iMin = i;
            j = i + 1;
            while (j < lc.size()) {
                if (lc.get(j) < tmp) {
                    tmp = lc.get(j);
                    iMin = j;
                }
                j++;
            }
            // The old key at i goes into the minimum's slot first, so nothing is lost when iMin
            // equals i.
            lc.set(iMin, lc.get(i));
            lc.set(i, tmp);
            i++;
        }
        return lc;
    }

    // 余数求除法
    private static double qiuzhangshu(Double max, int count) {
        // Works in units of 0.00001 by scaling the magnitude and truncating.
        int value = (int) (Math.abs(max) * 100000);// 获取10的整数
        double last = 0.00;
        // Adding 1 makes the result strictly exceed the truncated input.
        value++;
        int remainder = 0;
        //丢掉正负号
        if (value < 0) {
            value = -value;
        }
        remainder = value % count;// 获取余数
        if (remainder != 0) {
            // Searches upward for the next multiple of count. Example: an input that truncates to
            // 21 becomes 22. With count 4 the loop stops at 24 and returns 0.00024. With count 2,
            // 22 is already a multiple and 0.00022 is returned.
            for (int i = 1; i < value; i++) {
                int lastnum = value + i;
                int lastremain = lastnum % count;
                if (lastremain == 0) {
                    last = lastnum / 100000.0;
                    break;
                }
            }
        } else {
            last = value / 100000.0;
        }
        return last;
    }

    private static double getDoubleToString(Double maxdata) {
        double  t=100.0;
        // The conditions overlap, so the effective thresholds are: max of 10 or more gives 10, at
        // least 0.04 gives 100, at least 0.004 gives 1000, at least 0.0001 gives 10000, and
        // anything smaller keeps 100.
        if (maxdata >= 100 || ((maxdata >= 10 && maxdata < 100))) {// 小数点前面拆过
            t = 10.0;
        } else if ((maxdata * 10 / 4) > 1 || (maxdata > 1 && maxdata < 10) || (maxdata * 100 / 4) >= 1) {// 小数点第一位有数字
            t = 100.0;
        } else if ((maxdata * 1000 / 4) >= 1) {// 小数点第二位有数字
            t = 1000.0;
        } else if ((maxdata * 10000) >= 1) {// 小数点第3位有数字
            t = 10000.0;
        }
        return t;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dip2px(Context context, float dpValue) {
        // Rounds half up, so 66 dp at density 2 gives 132 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public int px2dip(Context context, float pxValue) {
        // Inverse of dip2px, also rounding half up.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public HashMap<Double, Double> getMap() {
        return map;
    }

    public void setMap(HashMap<Double, Double> map) {
        this.map = map;
    }

    //设置是否是倒序
    public void setReverseOrder(boolean order) {
        // getpoints reads this per point to choose the index order and granularity, so it takes
        // effect on the next draw.
        this.order = order;
    }

    public int getTotalvalue() {
        return totalvalue;
    }

    public void setTotalvalue(int totalvalue) {
        this.totalvalue = totalvalue;
    }

    public Mstyle getMstyle() {
        return mstyle;
    }

    public void setMstyle(Mstyle mstyle) {
        this.mstyle = mstyle;
    }

    public int getBheight() {
        return bheight;
    }

    public void setBheight(int bheight) {
        this.bheight = bheight;
    }

    /**
     * get configured line color
     */
    public int getLineColor() {
        return linecolor;
    }

    /**
     * set artwork line color
     */
    public void setLineColor(int linecolor) {
        // Used only as the fill of every point's inner dot. Line colours come from the per-series
        // resources.
        this.linecolor = linecolor;
    }

    /**
     * get configured line width;
     */
    public int getLineWith() {
        return linewith;
    }

    /**
     * set artwork line width
     */
    public void setLineWith(int linewith) {
        // Also scales the point radii.
        this.linewith = linewith;
    }

    /**
     * get configured record loop
     */
    public int getRecordLoop() {
        return recordLoop;
    }

    /**
     * set record loop per draw
     */
    public void setRecordLoop(int lodata) {
        // Counts points, not segments. It applies only in reverse order, and only when it is
        // within 1 to the series size.
        this.recordLoop = lodata;
    }

    /**
     * Patterns for 1 to 4 decimals, picked by ff. The leading # signs allow any number of integer
     * digits without padding.
     */
    private final String decimalFormat1 = "######0.0";
    private final String decimalFormat2 = "######0.00";
    private final String decimalFormat3 = "######0.000";
    private final String decimalFormat4 = "######0.0000";

    /**
     * Keeps the list passed to setMaps. Drawing reads the series from map1 to map4.
     */
    protected List<HashMap<Double, Double>> charmaps1880 ;

    public void setMaps(List<HashMap<Double, Double>> maps){
        charmaps1880 = maps;
        // A null list or one with fewer than four maps leaves map1 to map4 unchanged. Maps after
        // the fourth are ignored.
        if (charmaps1880 != null && charmaps1880.size() >= 4){
            map1 = charmaps1880.get(0);
            map2 = charmaps1880.get(1);
            map3 = charmaps1880.get(2);
            map4 = charmaps1880.get(3);
        }
    }

    /**
     * Tick labels, top to bottom. getpoints and siweixiaoshu write them during the line pass, and
     * drawTextY reads them.
     */
    private String yText1;
    private String yText2;
    private String yText3;
    private String yText4;
    private String yText5;

    private float maxValue = 0.0f;

    // 按小数位数返回零刻度文字
    private String zeroText(double ff) {
        // Zero label with as many decimals as the other labels. An unmatched ff falls back to two.
        return ff == 10 ? "0.0" : ff == 100 ? "0.00" : ff == 1000 ? "0.000" : ff == 10000 ? "0.0000" : "0.00";
    }

}
