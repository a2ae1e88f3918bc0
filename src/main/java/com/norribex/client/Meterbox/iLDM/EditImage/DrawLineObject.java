/*
 * Models a dimension line with an arrowhead at each end and an optional text label, drawn over a
 * zoomable image. Endpoints are stored unscaled and multiplied by beix and beiy on each draw and
 * hit test. DrawObj must run before ClickJudge or MoveObj, since it records the scale and rebuilds
 * the hit-test path. ClickJudge saves the touch-down point and returns a code that the caller
 * passes to MoveObj, which then moves one end, shifts the whole line or sets both ends from two
 * fingers.
 */
package com.norribex.client.Meterbox.iLDM.EditImage;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.List;

public class DrawLineObject extends DrawObject {

	/**
	 * @功能 绘制线段对象
	 */
	private Point startPoint;// 开始坐标点
	private Point endPoint;// 结束坐标点

	/**
	 * Reused by the two rect getters, which overwrite them on every call, so an earlier returned
	 * Rect changes too.
	 */
	private Rect startPointRect = new Rect();
	private Rect EndPointRect = new Rect();
	private String marklable;// 线段的尺寸标注文本

	/**
	 * Scale factors saved by the last DrawObj call, 1 until then; drawing multiplies stored points
	 * by them and MoveObj divides screen positions by them.
	 */
	private float beix = 1; // 放大比例
	private float beiy = 1; // 放大比例

	/**
	 * @函数功能:构造函数，用于绘制一个新的对象
	 * @param 无
	 * @return 无
	 */
	public DrawLineObject() {
		objType = DrawTypeEnum.Line;
	}

	/**
	 * @函数功能: 获取线段上的尺寸标注文本
	 * @param  无
	 * @return String
	*/
	public String getMarklable() {
		return marklable;
	}
	/**
	 * @函数功能: 设置线段上的尺寸标注文本
	 * @param  String marklable
	 * @return void
	*/
	public void setMarklable(String marklable) {
		this.marklable = marklable;
		// Any label, even null or empty, turns showLable on; drawLine still skips null or empty
		// text.
		if(showLable==false){
			showLable = true;
		}
	}

	/**
	 * @函数功能: 获取线段结束点的矩形
	 * @param  无
	 * @return Rect
	*/
	public Rect getEndPointRect() {
		// Square of side 2*recsize around the scaled point, with recsize unscaled. Example:
		// endPoint (100,50), beix=beiy=2, recsize 30 gives left 170, top 70, right 230, bottom
		// 130. Null while no end point is set.
		if (endPoint != null) {
			EndPointRect.left =(int) (endPoint.x*beix - recsize);
			EndPointRect.top =  (int) (endPoint.y*beiy - recsize);
			EndPointRect.right =  (int) (endPoint.x*beix + recsize);
			EndPointRect.bottom = (int) (endPoint.y*beiy + recsize);
		    return EndPointRect;
		} else {
			return null;
		}
	}
	/**
	 * @函数功能: 获取线段开始点的矩形
	 * @param  无
	 * @return Rect
	*/
	public Rect getStartPointRect() {
		if (startPoint != null) {
			startPointRect.left = (int) (startPoint.x*beix - recsize);
			startPointRect.top =  (int) (startPoint.y*beiy - recsize);
			startPointRect.right =  (int) (startPoint.x*beix + recsize);
			startPointRect.bottom = (int) (startPoint.y*beiy + recsize);
		    return startPointRect;
		} else {
			return null;
		}
	}

	/**
	 * @函数功能: 获取线段开始点
	 * @param  无
	 * @return Point
	*/
	public Point getStartPoint() {
		return startPoint;
	}
    /**
     * @函数功能: 设置线段开始点
     * @param  Point
     * @return void
	*/
	public void setStartPoint(Point startPoint) {
		this.startPoint = startPoint;
	}

	/**
	 * @函数功能: 获得线段的结束点
	 * @param  无
	 * @return Point
	*/
	public Point getEndPoint() {
		return endPoint;
	}
	/**
	 * @函数功能: 设置线段的结束点
	 * @param  Point
	 * @return 无
	*/
	public void setEndPoint(Point endPoint) {
		this.endPoint = endPoint;
	}
	/**
	 * @函数功能: 画线段的函数
	 * @param  Canvas canvas，画布对象， Paint paint画笔对象，float beix,float beiy放大系数
	 * @return void
	*/
	public void DrawObj(Canvas canvas, Paint paint,float beix,float beiy) {
 
		this.beix = beix;
		this.beiy = beiy;
		drawLine(canvas, paint);
	}
	/**
	 * @函数功能: 画线段的函数
	 * @param  Canvas canvas，画布对象， Paint paint画笔对象
	 * @return void
	*/
	private void drawLine(Canvas canvas, Paint paint) { 
		double la = 20f * beix;// 箭头的长度 
		double h = 6f * beix;// 箭头顶角高度h 
		int x1 = (int)(getStartPoint().x*beix);
		int y1 = (int) (getStartPoint().y*beiy);
		int x2 =(int) (getEndPoint().x*beix); 
		int y2 = (int) (getEndPoint().y*beiy);
        
		// Indices 0 and 1 pair with the start point and indices 2 and 3 with the end point to form
		// the two arrowhead triangles.
		Point[] arraypoint = StaticClass.arrowPoint(x1, y1, x2, y2, la, h);
		Point p3 = arraypoint[0];// 箭头两个点
		Point p4 = arraypoint[1];
		Point p3_1 = arraypoint[2];// 箭头两个点
		Point p4_1 = arraypoint[3];
		
		// 线段周围用于点击判断的区域
		arraypoint = StaticClass.arrowPoint(x1, y1, x2, y2, recsize, recsize);
		Point pt1 = arraypoint[0];
		Point pt2 = arraypoint[1];
		Point pt3 = arraypoint[2];
		Point pt4 = arraypoint[3];
		Path pathtemp = new Path();
		pathtemp.moveTo(pt1.x, pt1.y);
		pathtemp.lineTo(pt2.x, pt2.y);
		pathtemp.lineTo(pt3.x, pt3.y);
		pathtemp.lineTo(pt4.x, pt4.y);
        pathtemp.close();
    	setObjPath(pathtemp);
    	
		paint.setStyle(Paint.Style.FILL);
        paint.setColor(triangleColor);
        Path ArrowPath = new Path();
        ArrowPath.moveTo(p3.x, p3.y);  
        ArrowPath.lineTo(x1, y1);  
        ArrowPath.lineTo(p4.x, p4.y); 
        ArrowPath.close(); 
        canvas.drawPath(ArrowPath, paint);
        
        ArrowPath = new Path();
        ArrowPath.moveTo(p3_1.x, p3_1.y);  
        ArrowPath.lineTo(x2, y2);  
        ArrowPath.lineTo(p4_1.x, p4_1.y); 
        ArrowPath.close(); 
        canvas.drawPath(ArrowPath, paint);
        
		paint.setColor(lineColor);
		canvas.drawLine(x1, y1, x2, y2, paint);
        if(showLable){
			String text = getMarklable();
			if(text!=null && text.equals("")==false){
				paint.setFakeBoldText(true);
				paint.setTextSize((int)(textSize*beix));
				// Half the line length and half the text width go to getLineTextPath: (0,0) to
				// (30,40) is 50 long, so 25 is passed. Path [0] is filled as the background, and
				// the text follows path [1] raised by 3*beix.
				int dx1 = x2 - x1;
				int dy1 = y2 - y1;
				double objxielv = Math.sqrt((dx1 * dx1 + dy1 * dy1));
				double ww = paint.measureText(text)/2f;
				Path[] pathtext = StaticClass.getLineTextPath(x1, y1, x2, y2, beix, text,objxielv/2f, ww, la, h,textSize,8);
				paint.setColor(textblackColor);
				canvas.drawPath(pathtext[0], paint);
				paint.setColor(textColor);
				canvas.drawTextOnPath(text, pathtext[1], 0,-3*beix, paint);
			}
		}
	}

	/**
	 * @函数功能:  判断点击的是哪里  0，整体移动； 1，起始点； 2，结束点； -1，未选中
	 * @param MotionEvent me
	 * @return int
	 */
	public int ClickJudge(MotionEvent me) {
		// selectdowm keeps the touch-down in screen pixels for the drag offset. End squares are
		// tested before the body, so a touch near an end grabs that end, and the start wins where
		// both squares overlap.
		selectdowm = new Point((int) me.getX(), (int) me.getY());
		if (getStartPointRect().contains((int) me.getX(), (int) me.getY())) {
			return 1;
		} else if (getEndPointRect().contains((int) me.getX(), (int) me.getY())) {
			return 2;
		} else if (StaticClass.isContainsPoint(getObjPath(), (int) me.getX(), (int) me.getY())) {
			return 0;
		}
		return -1;
	}
	/**
	 * @函数功能: 移动对象
	 * @param  MotionEvent event, int ClickJudge,后加画布的大小
	 * @return 无
	*/
	public void MoveObj(MotionEvent event, int ClickJudge, List<Point> pointcontainer, int Cwidth, int Cheight,
			int reserve1, int reserve2) {

		// Clamping to 0..Cwidth and 0..Cheight affects only single-end moves; the whole-line and
		// two-finger cases read raw event coordinates.
		int xx = (int) event.getX();
		int yy = (int) event.getY();
		if (xx > Cwidth) {
			xx = Cwidth;
		} else if (xx < 0) {
			xx = 0;
		}
		if (yy > Cheight) {
			yy = Cheight;
		} else if (yy < 0) {
			yy = 0;
		}
		// A locked object ignores every mode. Screen positions are divided by the scale: touch x
		// 300 with beix 2 stores 150.
		if (ClickJudge == 1) {// 移动起始点
			if (!getLock()) {
				getStartPoint().x = (int) (xx/beix);
				getStartPoint().y = (int) (yy/beiy);
			}
		} else if (ClickJudge == 2) {
			if (!getLock()) {
				getEndPoint().x = (int) (xx/beix);
				getEndPoint().y = (int) (yy/beiy);
			}
		} else if (ClickJudge == 0) {
			if (!getLock()) {
				// Offset (event - selectdowm)/scale is added to pointcontainer entries 0 and 1, so
				// the list needs two points. The move applies only if the start would shift by
				// more than 5 on an axis: entry x 100, selectdowm x 200, event x 220, beix 2 gives
				// offset 10, so a start x of 100 becomes 110.
				if (Math.abs(getStartPoint().x - pointcontainer.get(0).x - (int) ((event.getX() - selectdowm.x)/beix)) > 5
						|| Math.abs(getStartPoint().y - pointcontainer.get(0).y - (int) ((event.getY() - selectdowm.y)/beiy)) > 5) {
					getStartPoint().x = pointcontainer.get(0).x + (int) ((event.getX() - selectdowm.x)/beix);
					getStartPoint().y = pointcontainer.get(0).y + (int) ((event.getY() - selectdowm.y)/beiy);
					getEndPoint().x = pointcontainer.get(1).x + (int) ((event.getX() - selectdowm.x)/beix);
					getEndPoint().y = pointcontainer.get(1).y + (int) ((event.getY() - selectdowm.y)/beiy);
				}
			}
		} else if (ClickJudge == 3) { // 缩放移动
			if (!getLock()) {
				if (event.getPointerCount() == 2) {
					if (getStartPointRect().contains((int) event.getX(1), (int) event.getY(1))) {
						getEndPoint().x = (int) (event.getX(0)/beix);
						getEndPoint().y = (int) (event.getY(0)/beiy);
						getStartPoint().x = (int) (event.getX(1)/beix);
						getStartPoint().y = (int) (event.getY(1)/beiy);
					} else {
						getEndPoint().x = (int) (event.getX(1)/beix);
						getEndPoint().y = (int) (event.getY(1)/beiy);
						getStartPoint().x = (int) (event.getX(0)/beix);
						getStartPoint().y = (int) (event.getY(0)/beiy);
					}
				}
			}
		}
	}
}
