/*
 * Draws a chart of double keys to double values as a straight or curved line, with five y-axis
 * labels and a zero line. When there is a map, each draw sorts the keys ascending and spaces them
 * along x from a left margin. getpoints then scales every value against a top value `valu` taken
 * from the data. getpoints also writes the yText labels and zeroCentered, so it must run before
 * onDraw draws the labels and the zero line. Any negative value, or an all-zero series, puts the
 * zero row mid-chart with symmetric labels; otherwise zero sits at the bottom.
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
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.norribex.supermeterbox.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChartView extends View {

    private Context context;
    private final String decimalFormat1 = "######0.0";
    private final String decimalFormat2 = "######0.00";
    private final String decimalFormat3 = "######0.000";
    private final String decimalFormat4 = "######0.0000";
    /**
     * Y-axis labels from top to bottom, written by getpoints (directly or through siweixiaoshu)
     * and drawn by onDraw after it returns.
     */
    private String yText1, yText2, yText3, yText4, yText5;

    private Mstyle mstyle = Mstyle.Line;
    public enum Mstyle {
        Line,
        Curve;
    }

    private HashMap<Double, Double> map;
    private ArrayList<Double> sortedKeys;
    private boolean order;
    /**
     * Rebuilt by getpoints on each draw with one point per key, so the initial array of 20 is
     * never drawn.
     */
    private Point[] mPoints = new Point[20];
    private int bheight = 0;
    private int totalvalue = 30;
    /**
     * Zero means unset: onDraw then loads a colour resource, so a colour of 0 passed to
     * setLineColor is replaced too; textcolor works the same way.
     */
    private int linecolor = 0;
    private int textcolor = 0;
    private int linewith = 5;
    /**
     * Count of trailing points to mark in reverse order; it only takes effect when it lies between
     * 1 and granularity.
     */
    private int recordLoop;
    private int granularity;
    /**
     * Set by getpoints when the zero row is mid-chart; onDraw then moves the zero line up five
     * offsets.
     */
    private boolean zeroCentered;
    private Resources res;

    public ChartView(Context context) {
        super(context);
        this.context = context;
        res = context.getResources();
    }

    public ChartView(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.context = context;
        res = context.getResources();
    }

    public ChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        res = context.getResources();
    }

    /**
     * Keeps the given map itself and requests no redraw; the map is only read by the next onDraw.
     */
    public void SetTuView(HashMap<Double, Double> map,int totalvalue) {
        this.map = map;
        this.totalvalue = totalvalue;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Keys are sorted afresh on every draw, so entries added to the map since the last draw
        // are included.
        sortedKeys = getintfrommap(map);
        int bheight = getHeight();
        // 43 px are kept free at the right, and space keeps 66 dp at the left, where the labels
        // start at 23 dp.
        int bWidth = getWidth() - 43;
        int space = dip2px(context, 66f);
        int startx = 0;

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // Colours not given to setLineColor or setTextcolor are read from resources.
        if (linecolor == 0) linecolor = getResources().getColor(R.color.chart_line_color);
        if (textcolor == 0) textcolor = getResources().getColor(R.color.chart_text_color);
        paint.setColor(linecolor);
        paint.setStrokeWidth(linewith);

        ArrayList<Integer> pointWithList = new ArrayList<Integer>();
        // A null map ends the draw here, so nothing is painted beyond the view's background.
        if (sortedKeys == null) {
            return;
        }
        int size = bWidth - space;
        int setoffset = size / 20 + 1;
        for (int i = 0; i < sortedKeys.size(); i++) {
            // X steps always use 19 gaps: at a width of 1123 px and density 2, bWidth is 1080,
            // space 132, size 948 and setoffset 48, so the step is 900 / 19 = 47 and key i sits at
            // x = 47 * i + 132.
            pointWithList.add((size - setoffset) / 19 * i + space);
        }
        mPoints = getpoints(sortedKeys, map, pointWithList, bheight);
        // The curve path joins every point and ignores recordLoop, which only the straight-line
        // path honours.
        if (mstyle == Mstyle.Curve) {
            drawscrollline(mPoints, canvas, paint);
        } else
            drawline(mPoints, canvas, paint);
        // Each marked point gets a white ring of 1.4 line widths, then a filled dot of 0.8 line
        // widths in the line colour on top.
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        // Only in reverse order is granularity the key count, so only then can recordLoop in
        // 1..granularity limit the dots to the last recordLoop points; with granularity 0 every
        // point gets a dot.
        if (recordLoop <= granularity && recordLoop > 0) {
            for (int i = granularity - 1; i >= granularity - recordLoop; i--) {
                canvas.drawCircle(mPoints[i].x, mPoints[i].y, linewith * 1.4f, paint);
            }
        } else {
            for (int i = 0; i < mPoints.length; i++) {
                canvas.drawCircle(mPoints[i].x, mPoints[i].y, linewith * 1.4f, paint);
            }
        }

        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(linecolor);

        if (recordLoop <= granularity && recordLoop > 0) {
            for (int i = granularity - 1; i >= granularity - recordLoop; i--) {
                canvas.drawCircle(mPoints[i].x, mPoints[i].y, linewith * 0.8f, paint);
            }
        } else {
            for (int i = 0; i < mPoints.length; i++) {
                canvas.drawCircle(mPoints[i].x, mPoints[i].y, linewith * 0.8f, paint);
            }
        }
        paint.setAntiAlias(true);
        paint.setColor(textcolor);
        paint.setTextSize(dpToPx(12));
        paint.setTextAlign(Paint.Align.LEFT);

        paint.setTypeface(Typeface.SERIF);
        float startx1 = 0;
        int xi = 13;
        int offset = bheight / xi;
        float starty1 = offset * 2;
        paint.setStyle(Paint.Style.FILL);
        String yText = "";

        for (int progress = 1; progress <= 5; progress++) {
            startx1 = dpToPx(23);
            // Labels start two offsets down and are spaced 2.34 offsets apart: with an offset of
            // 100 they sit at 200, 434, 668, 902 and 1136.
            float newy = (progress - 1) * offset * 2.34f + starty1;
            if (progress == 1) {
                yText = yText1;
            } else if (progress == 2) {
                yText = yText2;
            } else if (progress == 3) {
                yText = yText3;
            } else if (progress == 4) {
                yText = yText4;
            } else if (progress == 5) {
                yText = yText5;
            }
            canvas.drawText(yText, startx1, newy, paint);
        }
        //画0 对应轴线
        float w=offset*(xi-3)+offset*1.5f-3;
        paint.setStrokeWidth(1);
        paint.setColor(res.getColor(R.color.charling));
        // The zero line is at offset * 11.5 - 3, which is 1147 for an offset of 100, or five
        // offsets higher when the baseline is centred.
        if (zeroCentered) w -= offset * 5;
        canvas.drawLine(space+startx+3, w, bWidth-setoffset+space, w, paint);
    }

    /**
     * Truncates the scaled value, while dip2px rounds it to the nearest pixel.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    //曲线
    private void drawscrollline(Point[] mPoints, Canvas canvas, Paint paint) {

        Point startp = new Point();
        Point endp = new Point();
        paint.setStyle(Paint.Style.STROKE);
        // Each segment is a cubic whose two control points share the midpoint x and take the y of
        // the nearer end, so the curve leaves and meets each point flat.
        for (int i = 0; i < mPoints.length - 1; i++) {
            startp = mPoints[i];
            endp = mPoints[i + 1];
            int wt = (startp.x + endp.x) / 2;
            Point p3 = new Point();
            Point p4 = new Point();
            p3.y = startp.y;
            p3.x = wt;
            p4.y = endp.y;
            p4.x = wt;

            Path path = new Path();
            path.moveTo(startp.x, startp.y);
            path.cubicTo(p3.x, p3.y, p4.x, p4.y, endp.x, endp.y);
            canvas.drawPath(path, paint);
        }
    }

    //直线
    private void drawline(Point[] mPoints, Canvas canvas, Paint paint) {

        Point startp = new Point();
        Point endp = new Point();
        //倒序折线
        if (recordLoop <= granularity && recordLoop > 0) {
            // Walks back from the last point through recordLoop points; the first pass joins the
            // last point to itself, so 10 points with recordLoop 3 draw 9-9, 8-9 and 7-8.
            for (int i = granularity - 1; i >= granularity - recordLoop; i--) {
                startp = mPoints[i];
                if (i == granularity - 1) {
                    endp = mPoints[i];
                } else {
                    endp = mPoints[i + 1];
                }

                canvas.drawLine(startp.x, startp.y, endp.x, endp.y, paint);
            }
        } else {
            for (int i = 0; i < mPoints.length - 1; i++) {
                startp = mPoints[i];
                endp = mPoints[i + 1];
                canvas.drawLine(startp.x, startp.y, endp.x, endp.y, paint);
            }
        }
    }


    //得到点
    private Point[] getpoints(ArrayList<Double> sortedKeys, HashMap<Double, Double> maps, ArrayList<Integer> pointWithList, int bheight) {

        final Point[] mPoints = new Point[sortedKeys.size()];
        int offset = bheight / 13;
        final Point point = new Point(0, 0);
        // max and min start at 0, so max is never negative and min never positive; an all-positive
        // series keeps min at 0.
        double max = 0;
        double min = 0;
        //正数最大值
        for (int i = 0; i < sortedKeys.size(); i++) {
            double value = maps.get(sortedKeys.get(i));
            if (value > max) {
                max = value;
            }
            if (min > value) {
                min = value;
            }
        }
        // startvalue, 1.65 offsets from the top, is the row where a value equal to valu lands.
        float startvalue = offset * 1.65f;

        double valu = 0;
        // valu is the larger magnitude plus 1 percent, so a max of 40 gives 40.4; magnitudes at or
        // under 0.001 are rounded up by qiuzhangshu instead, and a tie between max and min takes
        // the min branch.
        if (Math.abs(max) > Math.abs(min)) {
            if (max > 0.001) {
                valu = Math.abs(max) + Math.abs(max) / 100;
            } else {
                valu = qiuzhangshu(max, 4);
            }
        } else {
            if (Math.abs(max) == 0 && Math.abs(min) == 0) {
                valu = 0;
            } else if (min < -0.001) {
                valu = Math.abs(min) + Math.abs(min) / 100;
            } else {
                valu = qiuzhangshu(min, 2);
            }
        }
        double yValue = getDoubleToString(valu);
        int init = 0;
        // An all-zero series gets fixed labels and a centred zero row; bheight / 13 * 10 / 2 is
        // five offsets.
        if (valu == 0.0) {
            yText1 = "0.002";
            yText2 = "0.001";
            yText3 = "0.000";
            yText4 = "-0.001";
            yText5 = "-0.002";
            init = bheight / 13 * 10 / 2;
        } else if (min < 0) {
            siweixiaoshu(valu, yValue, true);
            init = bheight / 13 * 10 / 2;//起始像素点
        } else {
            init = (bheight / 13) * 10;//起始像素点
            siweixiaoshu(valu, yValue, false);
        }
        zeroCentered = valu == 0.0 || min < 0;
        // After this step, with an offset of 100 and no negatives, init is 998 and y is 976, so 0
        // lands at 976 + 165 = 1141 and valu at 165; when centred, y is 476 and 0 lands at 641.
        init = init - 2;
        for (int i = 0; i < sortedKeys.size(); i++) {
            int index = i;
            if (order) {
                // Reverse order counts the index down from the last key; point i takes the value
                // and x of key size - 1 - i.
                index = sortedKeys.size() - i - 1;
                granularity = sortedKeys.size();
            } else {
                granularity = 0;
            }
            int y = init - 20 - 2;
            // When valu is 0 every value is 0, so 0 / 0.0 is NaN and the int cast makes moveh 0,
            // leaving every point on the zero row.
            int moveh = (int) ((maps.get(sortedKeys.get(index)) / valu) * y);
            point.y = (int) (y - moveh + startvalue);
            point.x = pointWithList.get(index);
            mPoints[i] = new Point(point.x, point.y);
        }
        return mPoints;
    }

    //四倍小数
    private void siweixiaoshu(double valu, double yValue, Boolean isNegative) {
        // For valu 40.4 and yValue 10 with no negatives, the labels come out as 40.4, 30.3, 20.2,
        // 10.1 and 0.0.
        double yt1 = 0;
        double yt2 = 0;
        double yt3 = 0;
        double yt4 = 0;
        // Labels run from valu down in quarters to 0; scales below 0.0005 get more decimals.
        if (valu < 0.0005) {
            yt1 = valu;
            yt2 = (valu / 4) * 3;
            yt3 = (valu / 4) * 2;
            yt4 = (valu / 4) * 1;
        } else {
            yt1 = valu * 1 * yValue / yValue;
            yt2 = (valu / 4) * 3 * yValue / yValue;
            yt3 = (valu / 4) * 2 * yValue / yValue;
            yt4 = (valu / 4) * 1 * yValue / yValue;
        }
        // One decimal for yValue 10, two for 100, three for 1000 and four otherwise; six whenever
        // valu is below 0.0005.
        DecimalFormat decimalFormat = null;
        if (valu < 0.0005) {
            decimalFormat = new DecimalFormat("######0.000000");
        } else if (yValue == 10) {
            decimalFormat = new DecimalFormat(decimalFormat1);
        } else if (yValue == 100) {
            decimalFormat = new DecimalFormat(decimalFormat2);
        } else if (yValue == 1000) {
            decimalFormat = new DecimalFormat(decimalFormat3);
        } else
            decimalFormat = new DecimalFormat(decimalFormat4);

        decimalFormat.format(yt2);
        // With negatives the labels are symmetric halves (valu, valu / 2, zero, -valu / 2, -valu),
        // matching the centred zero row.
        if (isNegative) {
            yText1 = decimalFormat.format(yt1);
            yText2 = decimalFormat.format(yt3);
            yText3 = zeroText(yValue);
            yText4 = "-" + decimalFormat.format(yt3);
            yText5 = "-" + decimalFormat.format(yt1);
        } else {
            yText1 = decimalFormat.format(yt1);
            yText2 = decimalFormat.format(yt2);
            yText3 = decimalFormat.format(yt3);
            yText4 = decimalFormat.format(yt4);
            yText5 = zeroText(yValue);
        }
    }

    /**
     * Returns null for a null map, which onDraw treats as nothing to draw; otherwise returns the
     * keys, which are unique because they come from a HashMap, sorted ascending by selection sort.
     */
    public ArrayList<Double> getintfrommap(HashMap<Double, Double> maps) {

        ArrayList<Double> keylist = new ArrayList<Double>();
        if (maps == null) {
            return null;
        }
        for (Map.Entry<Double, Double> entry : maps.entrySet()) {
            keylist.add(entry.getKey());
        }

        //选择排序
        for (int i = 0; i < keylist.size(); i++) {
            Double tt = keylist.get(i);
            int p = i;

            for (int j = i + 1; j < keylist.size(); j++) {
                Double nt = keylist.get(j);
                if (nt < tt) {
                    tt = keylist.get(j);
                    p = j;
                }
            }
            tt = keylist.get(p);
            keylist.set(p, keylist.get(i));
            keylist.set(i, tt);

        }
        return keylist;
    }

    /**
     * Rounds a magnitude up to a multiple of p in units of 0.00001: val1 is the magnitude in those
     * units, val2 adds one, and the loop steps up to the next multiple, so val1 80 with p 4 gives
     * 81 and then 84, returning 0.00084.
     */
    private static double qiuzhangshu(Double val, int p) {
        int val1 = (int) Math.abs(val * 100000);
        int val2 = val1 + 1;
        if (val2 < 0) val2 = -val2;
        if (val2 % p == 0) {
            return val2 / 100000.0;
        }
        for (int i = 1; i < p; i++) {
            int v = val2 + i;
            if ((v % p == 0)) {
                return v / 100000.0;
            }
        }
        return 0;
    }

    /**
     * Picks the label base from the scale: 10 from 10 up, 100 from 0.04 to under 10, 1000 from
     * 0.004, 10000 from 0.0001, and 100 again below that or at 0.
     */
    private static double getDoubleToString(Double value) {
        double base = 100;
        if (value >= 100) {
            base = 10;
        } else if (value >= 10 && value < 100) {
            base = 10;
        } else if (value > 1 && value < 10) {
            base = 100;
        } else if (value * 10 / 4 > 1) {
            base = 100;
        } else if (value * 100 / 4 >= 1) {
            base = 100;
        } else if (value * 1000 / 4 >= 1) {
            base = 1000;
        } else if (value * 10000 >= 1) {
            base = 10000;
        }
        return base;
    }


    /**
     * Rounds to the nearest pixel: 66 dp at density 2.75 is 181.5, plus 0.5 gives 182.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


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
     * Takes effect on the next draw, when getpoints fills the points from the last key backwards
     * and sets granularity.
     */
    public void setReverseOrder(boolean resv) {
        this.order = resv;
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

    public int getLineColor() {
        return linecolor;
    }

    public void setLineColor(int res) {
        this.linecolor = res;
    }

    public int getTextcolor() {
        return textcolor;
    }

    public void setTextcolor(int textcolor) {
        this.textcolor = textcolor;
    }

    public int getLineWith() {
        return linewith;
    }

    public void setLineWith(int linewith) {
        this.linewith = linewith;
    }

    public int getRecordLoop() {
        return recordLoop;
    }

    /**
     * Only used with reverse order; 0, or a value above the key count, marks every point.
     */
    public void setRecordLoop(int loop) {
        this.recordLoop = loop;
    }

    /**
     * Zero label with the decimals siweixiaoshu uses for that yValue when valu is at least 0.0005;
     * any other base gets two decimals.
     */
    private String zeroText(double yValue) {
        String decimal = "0.00";
        if (yValue == 10) {
            decimal = "0.0";
        } else if (yValue == 100) {
            decimal = "0.00";
        } else if (yValue == 1000) {
            decimal = "0.000";
        } else if (yValue == 10000) {
            decimal = "0.0000";
        }
        return decimal;
    }
}
