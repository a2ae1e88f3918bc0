/*
 * Draws a box in oblique view from four points stored unscaled: B is the shared corner, and A, C
 * and D end its three edges, which carry the width, height and length labels. The other corners
 * come from parallelogram completion, and arrowheads mark A, C and D. DrawObj stores the scale and
 * rebuilds the hit-test path, so it must run before ClickJudge and MoveObj. ClickJudge returns 1
 * to 4 for the squares around A to D, 0 for the body and -1 otherwise, and MoveObj then moves that
 * point or shifts all four.
 */
package com.norribex.client.Meterbox.iLDM.EditImage;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.List;

public class DrawVolumeObject extends DrawObject {

	/**
	 * @功能 绘制体积对象
	 */
	private Point PointA;// 开始坐标点
	private Point PointB;// 坐标点
	private Point PointC;// 坐标点
	private Point PointD;// 坐标点

	/**
	 * Handle squares reused by getRectA to getRectD, which overwrite them on each call.
	 */
	private Rect RectA = new Rect();
	private Rect RectB = new Rect();
	private Rect RectC = new Rect();
	private Rect RectD = new Rect();

	/**
	 * Width is drawn along A-B, length along B-D, height along B-C, and the volume text along the
	 * edge from corner A+C-B to corner C+D-B.
	 */
	private String VolumeWidth;// 线段的尺寸标注文本
	private String VolumeLength;// 线段的尺寸标注文本
	private String VolumeHight;// 线段的尺寸标注文本
	private String MarklableVolume;// 线段的尺寸标注文本

	private float beix = 1; // 放大比例
	private float beiy = 1; // 放大比例
	/**
	 * @函数功能:构造函数，用于绘制一个新的对象
	 * @param 无
	 * @return 无
	*/
	public DrawVolumeObject() {
		objType = DrawTypeEnum.Volume;
	}
	/**
	 * @函数功能:获取小长方体的宽
	 * @param  无
	 * @return String
	*/
	public String getVolumeWidth() {
		return VolumeWidth;
	}
	/**
	 * @函数功能:设置小长方体的宽
	 * @param  String VolumeWidth
	 * @return 无
	*/
	public void setVolumeWidth(String volumeWidth) {
		// Each label setter also turns showLable on; null or empty labels are still skipped at
		// draw time.
		VolumeWidth = volumeWidth;
		if(showLable==false){
			showLable = true;
		}
	}
	/**
	 * @函数功能:获取小长方体的长
	 * @param  无
	 * @return String
	*/
	public String getVolumeLength() {
		return VolumeLength;
	}
	/**
	 * @函数功能:设置小长方体的长
	 * @param  String volumeLength
	 * @return 无
	*/
	public void setVolumeLength(String volumeLength) {
		VolumeLength = volumeLength;
		if(showLable==false){
			showLable = true;
		}
	}
	/**
	 * @函数功能:获取小长方体的高
	 * @param  无
	 * @return String hight
	*/
	public String getVolumeHight() {
		return VolumeHight;
	}
	/**
	 * @函数功能:设置小长方体的高
	 * @param  String volumeHight
	 * @return 无
	*/
	public void setVolumeHight(String volumeHight) {
		VolumeHight = volumeHight;
		if(showLable==false){
			showLable = true;
		}
	}
	/**
	 * @函数功能:获取体积标注文本
	 * @param  无
	 * @return String
	*/
	public String getMarklableVolume() {
		return MarklableVolume;
	}
	/**
	 * @函数功能:设置体积标注文本
	 * @param  String Marklable
	 * @return 无
	*/
	public void setMarklableVolume(String marklable) {
		MarklableVolume = marklable;
		if(showLable==false){
			showLable = true;
		}
	}
	/**
	 * @函数功能:获取四个点的位置  
	 * @param  无
	 * @return Point A,B，C，D
	*/
	public Point getPointA() {
		return PointA;
	}
	/**
	 * @函数功能:设置四个点的位置  
	 * @param  Point A,B，C，D
	 * @return 无
	*/
	public void setPointA(Point pointA) {
		PointA = pointA;
	}

	public Point getPointB() {
		return PointB;
	}

	public void setPointB(Point pointB) {
		PointB = pointB;
	}

	public Point getPointC() {
		return PointC;
	}

	public void setPointC(Point pointC) {
		PointC = pointC;
	}

	public Point getPointD() {
		return PointD;
	}

	public void setPointD(Point pointD) {
		PointD = pointD;
	}
	/**
	 * @函数功能:获取四个矩形  
	 * @param  无
	 * @return Rect A,B，C，D
	*/
	public Rect getRectA() {
		if (RectA != null) {
			// Square of side 2*recsize around the scaled point, with recsize unscaled. Example:
			// PointA (10,20), beix=beiy=3, recsize 30 gives left 0, top 30, right 60, bottom 90.
			RectA.left =(int) (PointA.x*beix - recsize);
			RectA.top =  (int) (PointA.y*beiy - recsize);
			RectA.right =  (int) (PointA.x*beix + recsize);
			RectA.bottom = (int) (PointA.y*beiy + recsize);
		    return RectA;
		} else {
			return null;
		}
	}

	public Rect getRectB() {
		if (RectB != null) {
			RectB.left =(int) (PointB.x*beix - recsize);
			RectB.top =  (int) (PointB.y*beiy - recsize);
			RectB.right =  (int) (PointB.x*beix + recsize);
			RectB.bottom = (int) (PointB.y*beiy + recsize);
		    return RectB;
		} else {
			return null;
		}
	}
	public Rect getRectC() {
		if (RectC != null) {
			RectC.left =(int) (PointC.x*beix - recsize);
			RectC.top =  (int) (PointC.y*beiy - recsize);
			RectC.right =  (int) (PointC.x*beix + recsize);
			RectC.bottom = (int) (PointC.y*beiy + recsize);
		    return RectC;
		} else {
			return null;
		}
	}
	public Rect getRectD() {
		if (RectD != null) {
			RectD.left =(int) (PointD.x*beix - recsize);
			RectD.top =  (int) (PointD.y*beiy - recsize);
			RectD.right =  (int) (PointD.x*beix + recsize);
			RectD.bottom = (int) (PointD.y*beiy + recsize);
		    return RectD;
		} else {
			return null;
		}
	}
    /**
     * @函数功能:绘制立体图
     * @param  canvas, paint,beix,beiy
     * @return void
    */
	public void DrawObj(Canvas canvas, Paint paint,float beix,float beiy) {

		// Scale is saved first because DrawArea, the rect getters and MoveObj all read these
		// fields.
		this.beix = beix;
		this.beiy = beiy;
		DrawArea(canvas, paint);
	}

	private void DrawArea(Canvas canvas, Paint paint) {
		Point A = new Point((int) (PointA.x*beix), (int) (PointA.y*beiy));
		Point B = new Point((int) (PointB.x*beix), (int) (PointB.y*beiy));
		Point C = new Point((int) (PointC.x*beix), (int) (PointC.y*beiy));
		Point D = new Point((int) (PointD.x*beix), (int) (PointD.y*beiy));
		float la = 20f*beix;// 箭头的长度 
		float h = 6f*beix;// 箭头顶角高度h 
		paint.setColor(lineColor);
		paint.setStyle(Paint.Style.STROKE);
		// The paint's current path effect is kept and restored after the dashed edges, so later
		// strokes stay solid.
		PathEffect mEffects = paint.getPathEffect();
		PathEffect effect = new DashPathEffect(new float[]{5,5,5,5},1);
		// The corner formulas reduce to sums: C.x-(B.x-A.x), A.y-(B.y-C.y) is A+C-B, the next
		// corner is C+D-B, and the far corner is A+C+D-2B. Example: A(0,100), B(50,100), C(50,0)
		// gives A+C-B = (0,0). The three faces built here, A-B-C, B-D-(C+D-B)-C and the face
		// joining them through C, are stroked solid.
		Path pathshadow=new Path();
		pathshadow.moveTo(A.x, A.y);
		pathshadow.lineTo(B.x, B.y);
		pathshadow.lineTo(C.x, C.y);
		pathshadow.lineTo(C.x-(B.x-A.x), A.y-(B.y-C.y));
		pathshadow.close();
		pathshadow.moveTo(B.x, B.y);
		pathshadow.lineTo(D.x, D.y);
		pathshadow.lineTo(C.x+(D.x-B.x), D.y-(B.y-C.y));
		pathshadow.lineTo(C.x, C.y);
		pathshadow.close();
		pathshadow.moveTo(C.x-(B.x-A.x), A.y-(B.y-C.y));
		pathshadow.lineTo(C.x, C.y);
		pathshadow.lineTo(C.x+(D.x-B.x), D.y-(B.y-C.y));
		pathshadow.lineTo(C.x+(D.x-B.x)-(B.x-A.x), A.y-(B.y-D.y)-(B.y-C.y));
		pathshadow.close();
		canvas.drawPath(pathshadow, paint);
		// These two faces are appended after drawPath, so they are never stroked but enlarge the
		// path saved with setObjPath, making them count as body for ClickJudge.
		pathshadow.moveTo(A.x, A.y);
		pathshadow.lineTo(B.x, B.y);
		pathshadow.lineTo(D.x, D.y);
		pathshadow.lineTo(D.x-(B.x-A.x), A.y-(B.y-D.y));
		pathshadow.close();
		pathshadow.moveTo(C.x+(D.x-B.x), D.y-(B.y-C.y));
		pathshadow.lineTo(C.x+(D.x-B.x)-(B.x-A.x), A.y-(B.y-D.y)-(B.y-C.y));
		pathshadow.lineTo(D.x-(B.x-A.x), A.y-(B.y-D.y));
		pathshadow.lineTo(D.x, D.y);
		pathshadow.close();
    	setObjPath(pathshadow);
		// Edges meeting corner A+D-B are stroked dashed: from it to A, to D and to the far corner
		// A+C+D-2B.
		paint.setPathEffect(effect);
		Path pathshadow1=new Path();
		pathshadow1.moveTo(C.x+(D.x-B.x)-(B.x-A.x), A.y-(B.y-D.y)-(B.y-C.y));
		pathshadow1.lineTo(D.x-(B.x-A.x), A.y-(B.y-D.y));
		pathshadow1.lineTo(A.x, A.y);
		canvas.drawPath(pathshadow1, paint);
		Path pathshadow2=new Path();
		pathshadow2.moveTo(C.x+(D.x-B.x)-(B.x-A.x), A.y-(B.y-D.y)-(B.y-C.y));
		pathshadow2.lineTo(D.x-(B.x-A.x), A.y-(B.y-D.y));
		pathshadow2.lineTo(D.x, D.y);
		canvas.drawPath(pathshadow2, paint); 
		paint.setPathEffect(mEffects);
	 
		// Indices 0 and 1 pair with the first point and 2 and 3 with the second, so the heads land
		// on A, C and D and none on B.
		Point[] arraypoint = StaticClass.arrowPoint(A, B, la, h);
		Point Point1A = arraypoint[0];// 箭头两个点
		Point Point1B = arraypoint[1];

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(triangleColor);
		Path pathtemp = new Path();
		pathtemp.moveTo(Point1A.x, Point1A.y);
		pathtemp.lineTo(A.x, A.y);
		pathtemp.lineTo(Point1B.x, Point1B.y);
		pathtemp.close();
		canvas.drawPath(pathtemp, paint);

		arraypoint = StaticClass.arrowPoint(B, C, la, h);
		Point Point1C = arraypoint[2];// 箭头两个点
		Point Point1D = arraypoint[3];
		pathtemp = new Path();
		pathtemp.moveTo(Point1C.x, Point1C.y);
		pathtemp.lineTo(C.x, C.y);
		pathtemp.lineTo(Point1D.x,  Point1D.y);
		pathtemp.close();
		canvas.drawPath(pathtemp, paint);

		arraypoint = StaticClass.arrowPoint(B, D, la, h);
		Point Point2D = arraypoint[2];// 箭头两个点
		Point Point3D = arraypoint[3];
		pathtemp = new Path();
		pathtemp.moveTo(Point2D.x, Point2D.y);
		pathtemp.lineTo(D.x, D.y);
		pathtemp.lineTo(Point3D.x, Point3D.y);
		pathtemp.close();
		canvas.drawPath(pathtemp, paint);

		// Three edge labels plus the volume label; drawText checks each text on its own, so any
		// subset may show.
		if (showLable) {
			drawText(canvas, paint, A, B, VolumeWidth, la, h,8);
			drawText(canvas, paint, B, D, VolumeLength, la, h,8); 
			drawText(canvas, paint,B,C, VolumeHight, la, h,8);

			String text = getMarklableVolume();
			Point AA =  new Point(C.x-(B.x-A.x), A.y-(B.y-C.y));
			Point BB =  new Point(C.x+(D.x-B.x), D.y-(B.y-C.y));
			drawText(canvas, paint, AA, BB, text, la, h,8);
		}
	}	

	private void drawText(Canvas canvas, Paint paint, Point s, Point e,
			String text, float la, float h,int dis) {
		// Half the edge length and half the text width feed getLineTextPath: an edge from (0,0) to
		// (60,80) is 100 long, so 50 is passed. Path [0] is filled as the background, then the
		// text follows path [1] raised by 3*beix.
		if (text != null && text.equals("") == false) {
			paint.setFakeBoldText(true);
			paint.setTextSize((int)(textSize*beix));
			int x1 = s.x;
			int y1 = s.y;
			int x2 = e.x;
			int y2 = e.y;
			int dx1 = x2 - x1;
			int dy1 = y2 - y1;
			float objxielv = (float) (Math.sqrt((dx1 * dx1 + dy1 * dy1)) / 2.0);
			float wobj = paint.measureText(text) / 2f;
			Path[] pathtext = StaticClass.getLineTextPath(x1, y1, x2, y2,beix, text,
					objxielv, wobj, la, h,textSize,dis);
			paint.setColor(textblackColor);
			canvas.drawPath(pathtext[0], paint);
			paint.setColor(textColor);
			canvas.drawTextOnPath(text, pathtext[1], 0, - 3*beix, paint);
		}

	}
	/**
	 * @函数功能:判断点击的是哪里  
	 * @param MotionEvent me
	 * @return int 点对应的编号
	*/
	public int ClickJudge(MotionEvent me) {
		// Handles are tested A, B, C, D, then the body, so where squares overlap the earlier point
		// wins. selectdowm keeps the touch-down in screen pixels for the drag offset.
		selectdowm = new Point((int) me.getX(), (int) me.getY());
		if (getRectA().contains((int) me.getX(), (int) me.getY())) {
			return 1;
		} else if (getRectB().contains((int) me.getX(), (int) me.getY())) {
			return 2;
		} else if (getRectC().contains((int) me.getX(), (int) me.getY())) {
			return 3;
		} else if (getRectD().contains((int) me.getX(), (int) me.getY())) {
			return 4;
		} else if (StaticClass
				.isContainsPoint(getObjPath(), (int) me.getX(), (int) me.getY())) {
			return 0;
		}
		return -1;
	}

	public void MoveObj(MotionEvent event, int ClickJudge,
			List<Point> pointcontainer, int Cwidth, int Cheight) {
		// Clamping to 0..Cwidth and 0..Cheight affects only single-point moves; the translate case
		// reads raw event coordinates.
		int x = (int) event.getX();
		int y = (int) event.getY();
		if (x > Cwidth) {
			x = Cwidth;
		} else if (x < 0) {
			x = 0;
		}
		if (y > Cheight) {
			y = Cheight;
		} else if (y < 0) {
			y = 0;
		}
		// The lock test covers every mode, so a locked box cannot be moved or reshaped.
		if (getLock() == false) {
			 if (ClickJudge == 0) {
				// Offset (event - selectdowm)/scale is added to pointcontainer entries 0 to 3 for
				// A to D, so the list must hold four points. Nothing changes unless A would shift
				// by more than 5 on an axis.
				if (Math.abs(PointA.x-pointcontainer.get(0).x - (int) ((event.getX() - selectdowm.x)/beix)) > 5
						|| Math.abs(PointA.y-pointcontainer.get(0).y - (int) ((event.getY() - selectdowm.y)/beiy)) > 5) {
					PointA.x = pointcontainer.get(0).x + (int) ((event.getX() - selectdowm.x)/beix);
					PointA.y = pointcontainer.get(0).y +(int) ((event.getY() - selectdowm.y)/beiy);
					PointB.x = pointcontainer.get(1).x +(int) ((event.getX() - selectdowm.x)/beix);
					PointB.y = pointcontainer.get(1).y +(int) ((event.getY() - selectdowm.y)/beiy);
					PointC.x = pointcontainer.get(2).x +(int) ((event.getX() - selectdowm.x)/beix);
					PointC.y = pointcontainer.get(2).y +(int) ((event.getY() - selectdowm.y)/beiy);
					PointD.x = pointcontainer.get(3).x +(int) ((event.getX() - selectdowm.x)/beix);
					PointD.y = pointcontainer.get(3).y +(int) ((event.getY() - selectdowm.y)/beiy);
				}
			} else if (ClickJudge == 2) {
				// Single-point moves divide the clamped screen position by the scale: y 150 with
				// beiy 1.5 stores 100. Other codes change nothing.
				PointB.x = (int) (x / beix);
				PointB.y = (int) (y / beiy);
			} else if (ClickJudge == 1) {
				PointA.x = (int) (x / beix);
				PointA.y = (int) (y / beiy);
			} else if (ClickJudge == 3) {
				PointC.x = (int) (x / beix);
				PointC.y = (int) (y / beiy);
			} else if (ClickJudge == 4) {
				PointD.x = (int) (x / beix);
				PointD.y = (int) (y / beiy);
			} 
		}
	}

}
