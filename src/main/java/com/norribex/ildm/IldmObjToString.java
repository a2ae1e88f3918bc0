/*
 * Converts drawn shapes to one text record and back, and a row of buttons to a label list.
 * ObjectToStr writes each shape as a numeric type (1 line, 2 angle, 3 area, 4 volume), then its
 * tab-separated point coordinates, then optionally '#' and tab-separated labels with the remark
 * last, and joins shapes with ';'. StrToObject splits on ';', and getDrawobj splits each record on
 * '#', reads points through StrToPoint and labels through StrToLength, and assigns them to the
 * positions ObjectToStr wrote. Both directions must agree on each type's label order, so a change
 * to one needs the same change in the other.
 */
package com.norribex.ildm;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norribex.client.Meterbox.iLDM.EditImage.DrawAngleObject;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawAreaObject;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawLineObject;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawObject;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawVolumeObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class IldmObjToString {

    /**
     * Separates type, coordinates and labels within one record; it is also passed to String.split
     * as a regular expression, where a tab matches itself.
     */
    private static String DataDelimiter = "\t";//The delimiter in data cataloging

    /**
     * A null element gives an empty record but still gets a ';' separator, so list positions are
     * kept. Labels and remarks must not contain ';', '#' or a tab, because those characters split
     * the text when it is read back.
     */
    public static String ObjectToStr(Collection<DrawObject> drawObjectList)  {
        String drawObjectStr = "";
        Iterator<DrawObject> iterator = drawObjectList.iterator();
        while (iterator.hasNext())
        {
            DrawObject drawObject = iterator.next();
            String str = "";
            if (drawObject != null) {
                if (drawObject instanceof DrawLineObject) {
                    DrawLineObject drawLine = (DrawLineObject) drawObject;
                    Point[] points = {drawLine.getStartPoint(),
                            drawLine.getEndPoint()};
                    // Example: a line from (10,20) to (30,40) labelled 5 becomes
                    // "1\t10\t20\t30\t40#5".
                    str = pointtoStr(1, points);//Points type is 1
                    if (drawLine.getMarklable() != null && !drawLine.getMarklable().equals(""))
                        str += "#" + drawLine.getMarklable() ;
                } else if (drawObject instanceof DrawAngleObject) {
                    DrawAngleObject drawAngle = (DrawAngleObject) drawObject;
                    Point[] points = {drawAngle.getTriangleA(), drawAngle.getTriangleB(),
                            drawAngle.getTriangleC()};
                    str = pointtoStr(2, points);//Points type is 2
                    // The angle's labels are written only when its angle label is set; a null A or
                    // C label is concatenated as the text "null", which getDrawobj skips on
                    // reading.
                    if (drawAngle.getMarklableAngle() != null
                            && !drawAngle.getMarklableAngle().equals(""))
                        str += "#" + drawAngle.getMarklableAngle() + DataDelimiter + drawAngle.getMarklableA() + DataDelimiter + drawAngle.getMarklableC();
                } else if (drawObject instanceof DrawAreaObject) {
                    DrawAreaObject drawArea = (DrawAreaObject) drawObject;
                    Point[] points = {drawArea.getPointA(), drawArea.getPointB(), drawArea.getPointC(), drawArea.getPointD()};
                    str = pointtoStr(3, points);//Points type is 3
                    // Area labels depend on the width label: an empty width drops the height and
                    // area label too, and the volume case below depends on its length label in the
                    // same way.
                    if (drawArea.getAreaWidth() != null && !drawArea.getAreaWidth().equals(""))
                        str += "#" + drawArea.getAreaWidth() + DataDelimiter + drawArea.getAreaHight() + DataDelimiter + drawArea.getMarklableArea();
                } else if (drawObject instanceof DrawVolumeObject) {
                    DrawVolumeObject drawVolume = (DrawVolumeObject) drawObject;
                    Point[] points = {drawVolume.getPointA(), drawVolume.getPointB(), drawVolume.getPointC(), drawVolume.getPointD()};
                    str = pointtoStr(4, points);//Points type is 4
                    if (drawVolume.getVolumeLength() != null && !drawVolume.getVolumeLength().equals(""))
                        str += "#" + drawVolume.getVolumeLength() + DataDelimiter + drawVolume.getVolumeWidth() + DataDelimiter + drawVolume.getVolumeHight()+ DataDelimiter + drawVolume.getMarklableVolume();
                }
            }
            drawObjectStr += str;
            // The remark must sit at the last label position; when no labels were written,
            // emptyLabels supplies blank placeholders first so the reader still finds the remark
            // at that index.
            if (drawObject != null && drawObject.getRemark() != null && !drawObject.getRemark().equals("")) {
                if (!str.contains("#"))
                    drawObjectStr += emptyLabels(drawObject);
                drawObjectStr +=  DataDelimiter + drawObject.getRemark();
            }
            // ';' goes only between records, never after the last one.
            if (iterator.hasNext())
                drawObjectStr += ";";
        }
        return drawObjectStr;
    }

    //Object type followed by the x and y of each point
    private static String pointtoStr(int ObjectType, Point[] points) {
        // Example: type 2 with points (1,2), (3,4), (5,6) gives "2\t1\t2\t3\t4\t5\t6".
        String str = "" + ObjectType;
        for (int i = 0; i < points.length; i++) {
            str += DataDelimiter + points[i].x + DataDelimiter + points[i].y;
        }
        return str;
    }

    //Empty label fields that put a remark at its place after '#'
    private static String emptyLabels(DrawObject drawObject) {
        if (drawObject instanceof DrawLineObject)
            return "#";
        if (drawObject instanceof DrawAngleObject)
            return "#" + DataDelimiter + "null" + DataDelimiter + "null";
        if (drawObject instanceof DrawVolumeObject)
            return "#" + DataDelimiter + DataDelimiter + DataDelimiter;
        // Area is the only type left to reach this line, with two empty fields before the remark.
        return "#" + DataDelimiter + DataDelimiter;
    }

    /**
     * Returns an empty list for null or empty input; records that cannot be rebuilt are dropped,
     * and every rebuilt shape has its labels shown.
     */
    public static List<DrawObject> StrToObject(String objectstr) {
        List<DrawObject> drawObjectList = new ArrayList<DrawObject>();
        if (objectstr != null && !objectstr.equals("")) {
            String[] Objectstrs = objectstr.split(";");
            if (Objectstrs.length > 0) {
                for (String str : Objectstrs) {
                    DrawObject drawobj = getDrawobj(str);
                    if (drawobj != null) {
                        drawobj.setShowLable(true);
                        drawObjectList.add(drawobj);
                    }
                }
            }
        }
        return drawObjectList;
    }


    private static DrawObject getDrawobj(String str) {
        // strs[0] holds the type and points, strs[1] the labels; any further '#' part is ignored.
        String[] strs = str.split("#");
        if (strs != null && strs.length > 0) {
            List<Point> list = StrToPoint(strs[0]);
            if (list != null) {
                DrawObject drawobj = null;
                // The type is the first tab field; a non-numeric type makes parseInt throw
                // NumberFormatException out through StrToObject.
                int Objttype = Integer.parseInt(strs[0].split(DataDelimiter)[0]);
                switch (Objttype) {
                    case 1:
                        // A record with too few points for its type, or with an unknown type,
                        // yields null and is dropped by StrToObject.
                        if (list.size() > 1) {
                            DrawLineObject drawLine = new DrawLineObject();
                            drawLine.setStartPoint(list.get(0));
                            drawLine.setEndPoint(list.get(1));
                            drawobj = drawLine;
                            //Labels after '#'
                            if (strs.length > 1) {
                                // split drops trailing empty strings, so empty trailing labels,
                                // such as an empty remark, leave their setters uncalled.
                                String[] datas = StrToLength(strs[1]);
                                if (datas != null && datas.length > 0) {
                                    for (int i = 0; i < datas.length; i++) {
                                        String temp = datas[i];
                                        if (i == 0){
                                            drawLine.setMarklable(temp);
                                        }
                                        else if (i == 1) {
                                            if (datas.length > 1)
                                                drawLine.setRemark(temp);
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case 2:
                        if (list.size() > 2) {
                            DrawAngleObject drawAngle = new DrawAngleObject();
                            drawAngle.setTriangleA(list.get(0));
                            drawAngle.setTriangleB(list.get(1));
                            drawAngle.setTriangleC(list.get(2));
                            drawobj = drawAngle;
                            if (strs.length > 1) {
                                String[] datas = StrToLength(strs[1]);
                                if (datas != null && datas.length > 0) {
                                    for (int i = 0; i < datas.length; i++) {
                                        String temp = datas[i];
                                        if (i == 0)
                                            drawAngle.setMarklableAngle(temp);
                                        else if (i == 1) {
                                            // The text "null" that ObjectToStr writes for a
                                            // missing label is skipped, keeping that label unset.
                                            if (temp != null && !temp.equals("null"))
                                                drawAngle.setMarklableA(temp);
                                        }else if (i == 2) {
                                            if (temp != null && !temp.equals("null"))
                                                drawAngle.setMarklableC(temp);
                                        }
                                        else if (i == 3)
                                            drawAngle.setRemark(temp);
                                    }
                                }
                            }
                        }
                        break;
                    case 3:
                        if (list.size() > 3) {
                            DrawAreaObject drawArea = new DrawAreaObject();
                            drawArea.setPointA(list.get(0));
                            drawArea.setPointB(list.get(1));
                            drawArea.setPointC(list.get(2));
                            drawArea.setPointD(list.get(3));
                            drawobj = drawArea;
                            if (strs.length > 1) {
                                String[] datas = StrToLength(strs[1]);
                                if (datas != null && datas.length > 0) {
                                    for (int i = 0; i < datas.length; i++) {
                                        String temp = datas[i];
                                        if (i == 0)
                                            drawArea.setAreaWidth(temp);
                                        else if (i == 1) {
                                            drawArea.setAreaHight(temp);
                                        }
                                        else if (i == 2) {
                                            drawArea.setMarklableArea(temp);
                                        }
                                        else if (i == 3) {
                                            if (datas.length > 1)
                                                drawArea.setRemark(temp);
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case 4:
                        if (list.size() > 3) {
                            DrawVolumeObject drawVloume = new DrawVolumeObject();
                            drawVloume.setPointA(list.get(0));
                            drawVloume.setPointB(list.get(1));
                            drawVloume.setPointC(list.get(2));
                            drawVloume.setPointD(list.get(3));
                            drawobj = drawVloume;
                            if (strs.length > 1) {
                                String[] datas = StrToLength(strs[1]);
                                if (datas != null && datas.length > 0) {
                                    for (int i = 0; i < datas.length; i++) {
                                        String temp = datas[i];
                                        if (i == 0)
                                            drawVloume.setVolumeLength(temp);
                                        else if (i == 1) {
                                            drawVloume.setVolumeWidth(temp);
                                        }
                                        else if (i == 2) {
                                            drawVloume.setVolumeHight(temp);
                                        }
                                        else if (i == 3) {
                                            drawVloume.setMarklableVolume(temp);
                                        }
                                        else if (i == 4) {
                                            if (datas.length > 1)
                                                drawVloume.setRemark(temp);
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                return drawobj;
            }
        }
        return null;
    }

    private static List<Point> StrToPoint(String str) {
        String[] strs = str.split(DataDelimiter);
        List<Point> pointslist = new ArrayList<Point>();
        if (strs != null) {
            // Field 0 is the type, so pairs start at index 1: five fields give (5-1)/2 = 2 points,
            // and a leftover odd field is ignored.
            int pointCount = (strs.length - 1) / 2;
            for (int i = 0; i < pointCount; i++) {
                Point point = new Point();
                // A pair that fails to parse is skipped silently, which shortens the list and can
                // make getDrawobj reject the record for too few points.
                try{
                    point.x = Integer.parseInt(strs[i * 2 + 1]);
                    point.y = Integer.parseInt(strs[i * 2 + 2]);
                    pointslist.add(point);
                }catch (Exception e){

                }
            }
        }
        return pointslist;
    }

    /**
     * Keeps empty middle fields, so placeholder positions survive, but drops empty fields at the
     * end.
     */
    private static String[] StrToLength(String str) {
        return str.split(DataDelimiter);
    }

    /**
     * Collects the text of each Button child in child order, separated by ';'; children that are
     * not Buttons and buttons set to GONE are skipped, while INVISIBLE buttons are still included.
     */
    public static String MeterLayoutToString(ViewGroup view) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0, len = view.getChildCount(); i < len; i ++) {
            View v = view.getChildAt(i);
            if (v instanceof Button) {
                Button b = (Button)v;
                if (b.getVisibility() == View.GONE)
                    continue;
                if (b.getText() != null) {
                    sb.append(b.getText().toString());
                    if (i != len - 1)
                        sb.append(";");
                }
            }
        }

        return sb.toString();
    }

    /**
     * Reverses MeterLayoutToString: null input or the text "null" in any case gives null, and
     * anything else gives the ';'-separated labels, with empty trailing entries dropped by split.
     */
    public static String[] StingToButton(String content) {
        String[] buttons = null;
        if (content == null || "null".equals(content.toLowerCase()))
            return buttons;

        buttons = content.split(";");

        return buttons;
    }
}
