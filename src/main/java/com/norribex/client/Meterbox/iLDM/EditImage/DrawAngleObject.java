/*
 * Draws and edits an angle marker made of three points: A and C are the arm ends and B is the
 * vertex, all stored in unscaled bitmap coordinates. DrawObj records the current x/y scale and
 * then draws the two arms, a curved arc inside the angle, and optional text labels. It also saves
 * the arm path for hit testing. ClickJudge uses that scale and path to decide which handle or body
 * was touched, and remembers the touch point. MoveObj then uses that touch point and scale to turn
 * later touch positions back into bitmap coordinates.
 */
package com.norribex.client.Meterbox.iLDM.EditImage;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.List;

public class DrawAngleObject extends DrawObject
{

	public DrawAngleObject()
	{
		objType = DrawTypeEnum.Angle;  
	}
	
	
	private Point TriangleA; //第一个点
	public Point getTriangleA() {
		return TriangleA;
	}
	public void setTriangleA(Point a){
		this.TriangleA = a;
	}
	private Point TriangleB; //角度点
	public Point getTriangleB() {
		return TriangleB;
	}
	public void setTriangleB(Point b){
		this.TriangleB = b;
	}
	private Point TriangleC; //延伸点
	public Point getTriangleC() {
		return TriangleC;
	}
	public void setTriangleC(Point c){
		this.TriangleC = c;
	}
	/**
	 * Builds a square hit box, 2*recsize on a side, centred on A in screen pixels, using the scale
	 * from the last DrawObj call. The same Rect is overwritten on every call rather than copied,
	 * and null is returned while A is unset. The B and C versions below work the same way.
	 */
	private Rect TriangleRectA = new Rect();
	public Rect getTriangleRectA() { 
		if(TriangleA != null){
			TriangleRectA.left= (int)(TriangleA.x*beix - recsize);
			TriangleRectA.top = (int)(TriangleA.y*beiy - recsize); 
			TriangleRectA.right = (int)(TriangleA.x*beix + recsize); 
			TriangleRectA.bottom = (int)(TriangleA.y*beiy + recsize); 
			return TriangleRectA;
		}else{  
			return null;
		}
	} 
	private Rect TriangleRectB = new Rect();
	public Rect getTriangleRectB() {
		if(TriangleB != null){
			TriangleRectB.left= (int)(TriangleB.x*beix - recsize);
			TriangleRectB.top = (int)(TriangleB.y*beiy - recsize); 
			TriangleRectB.right = (int)(TriangleB.x*beix + recsize); 
			TriangleRectB.bottom = (int)(TriangleB.y*beiy + recsize); 
			return TriangleRectB;
		}else{
			return null;
		}

	} 
	private Rect TriangleRectC = new Rect();
	public Rect getTriangleRectC() { 
		if(TriangleC != null){
			TriangleRectC.left= (int)(TriangleC.x*beix - recsize);
			TriangleRectC.top = (int)(TriangleC.y*beiy - recsize); 
			TriangleRectC.right = (int)(TriangleC.x*beix + recsize); 
			TriangleRectC.bottom = (int)(TriangleC.y*beiy + recsize); 
			return TriangleRectC;
		}else{
			return null;
		} 
	} 
	
	private String marklableA; 
	public String getMarklableA() {
		return marklableA;  
	} 
	/**
	 * Setting any of the three labels switches showLable on; nothing in this class switches it
	 * back off.
	 */
	public void setMarklableA(String label) {  
		this.marklableA = label;
		if(!showLable)
			showLable = true;
	}
	
	private String marklableC; 
	public String getMarklableC() {
		return marklableC;  
	} 
	public void setMarklableC(String label) {  
		this.marklableC = label; 
		if(!showLable)
			showLable = true;
	}
	
	private String marklableAngle; 
	public String getMarklableAngle() {
		return marklableAngle;  
	} 
	public void setMarklableAngle(String label) {  
		this.marklableAngle = label; 
		if(!showLable)
			showLable = true;
	}
	
	/**
	 * Updated only by DrawObj, but also read by the hit boxes and MoveObj, so those use the scale
	 * of the last draw, or 1 before the first one.
	 */
	private float beix = 1;				// x方向的比例系数
	private float beiy = 1; 			// y方向的比例系数
	/**   
	 * 绘制对象
	 */
	public void DrawObj(Canvas canvas, Paint paint, float x,float y)
	{
		beix = x;
		beiy = y;
		DrawAngle(canvas, paint); 
	}
	 
	 
	private void DrawAngle(Canvas c, Paint paint){
		paint.setStyle(Paint.Style.STROKE); 
		paint.setColor(lineColor);
		//绘制三角形
		Path path = new Path(); 
		// All three points must be set before drawing; here they are scaled from bitmap to screen
		// pixels.
		Point A = new Point((int)(TriangleA.x*beix),(int)(TriangleA.y*beiy));
		Point B = new Point((int)(TriangleB.x*beix),(int)(TriangleB.y*beiy));
		Point C = new Point((int)(TriangleC.x*beix),(int)(TriangleC.y*beiy));
		
		path.moveTo(A.x,A.y); 
		path.lineTo(B.x,B.y); 
		path.lineTo(C.x,C.y); 
		 
		// The open path A-B-C is kept so ClickJudge can test touches against the arms.
		setObjPath(path); 
		c.drawPath(path, paint);
		
		//绘制角度 
		paint.setColor(Color.GREEN);
		
		int angleR = (int)(50 * beix); //角度摆放位置的半径
		Point SpecAB = SpecifiedDistancePoint(A, B, angleR, true);
		Point SpecBC = SpecifiedDistancePoint(C, B, angleR, true);
		// SpecA and SpecC lie 2000 pixels out from B along each arm, so they are equidistant from
		// B. The point halfway between them, Spec, therefore lies on the bisector of angle B.
		Point SpecA = SpecifiedDistancePoint(A, B, 2000, false);
		Point SpecC = SpecifiedDistancePoint(C, B, 2000, false);
		Point Spec = SpecifiedDistancePoint(SpecA, SpecC, (int)(DoublePointCount(SpecA, SpecC)/2), true);

		// This is the control point of the arc, angleR out from B along the bisector. A (0,0)
		// result is replaced by a point angleR to the right of B.
		Point SpecMidPoint = SpecifiedDistancePoint(Spec, B, angleR, false);
		if(SpecMidPoint.x == 0 && SpecMidPoint.y == 0){
			SpecMidPoint.x = B.x+angleR;
			SpecMidPoint.y = B.y;
		}
		
		paint.setColor(Color.RED); 
		  
		Path pathAngle = new Path(); 
		
		pathAngle.moveTo(SpecAB.x, SpecAB.y);
		pathAngle.quadTo(SpecMidPoint.x, SpecMidPoint.y, SpecBC.x, SpecBC.y);
		c.drawPath(pathAngle, paint);
		
		//绘制角度提示文字
		paint.setColor(textColor);//设置文字颜色
		paint.setTextSize((int)(textSize*beix));
		paint.setStyle(Paint.Style.FILL);
		
		float w2,h2;
        // The A and C labels are drawn only when the angle label is also set.
        if(showLable && getMarklableAngle() != null){

			Point SpecMidAB = SpecifiedDistancePoint(Spec, B, (int)(170 * beix), true);
			 
			Path pathB = new Path();
			pathB.moveTo(B.x, B.y);
			pathB.lineTo(SpecMidAB.x, SpecMidAB.y);
			
			w2 = 20*beix; //绘制文字的背景矩形，宽度的1/2
			h2 = 6*beix;  //绘制文字的背景矩形，高度的1/2
			
			drawText(c, paint, SpecMidAB, B, getMarklableAngle(), w2, h2, 0);
			drawText(c, paint, A, B, marklableA, w2, h2, 8);
			drawText(c, paint, C, B, marklableC, w2, h2, 8);
				
        } 
		 
	}
	
	/**
	 * pl1 is half the segment length and pl2 is half the text width. StaticClass.getLineTextPath
	 * returns a background path [0] and a text baseline [1], and the text sits 3*beix above that
	 * baseline. The paint keeps fake bold, colour and size changes afterwards.
	 */
	private void drawText(Canvas c, Paint paint, Point From,Point To,  String drawString,float w, float h, int maxleftlen){
		if(drawString != null && !drawString.equals("")){
			paint.setFakeBoldText(true);
		
			paint.setTextSize((int)(textSize*beix));
			int x0 = From.x;
			int y0 = From.y;
			int x1 = To.x;
			int y1 = To.y; 
			
			float pl1 = (float)(Math.sqrt((x1 - x0)*(x1 - x0)+(y1-y0)*(y1-y0))/2);
			
			float pl2 = paint.measureText(drawString)/2;
			Path[] TextAngle = StaticClass.getLineTextPath(x0, y0, x1, y1, beix, drawString, pl1, pl2, w, h, textSize, maxleftlen);
			paint.setColor(textblackColor);
			c.drawPath(TextAngle[0], paint); 
			paint.setColor(textColor);
			c.drawTextOnPath(drawString, TextAngle[1], 0, -3*beix, paint);
		}
	}
	 
	// 求圆上a,b 两点间, 距离b 指定长度的点
	private Point SpecifiedDistancePoint(Point a, Point b, int Radius, boolean Verify){ //圆上点a,b 距离b 指定位置的坐标
		Point c = new Point();  
		int aDis = (int)DoublePointCount(a, b);
		// With Verify set, the result never lies beyond a. For example, with |ab|=30 and
		// Radius=50, the radius is clamped to 30.
		if(Verify && aDis < Radius){
			Radius = aDis;
		}
		// Returns the point Radius from b in the direction of a. atan only gives -90° to 90°, so
		// when a lies left of b the offset is negated. For example, b=(0,0), a=(-10,0) and Radius
		// 4: atan(0)=0, and the else branch gives (-4,0).
		if(a.x>=b.x){
			c.x = (int)(b.x+Radius*Math.cos(Math.atan((float)(a.y-b.y)/(float)(a.x-b.x))));
			c.y = (int)(b.y+Radius*Math.sin(Math.atan((float)(a.y-b.y)/(float)(a.x-b.x)))); 	
		}else{
			c.x = (int)(b.x-Radius*Math.cos(Math.atan((float)(a.y-b.y)/(float)(a.x-b.x))));
			c.y = (int)(b.y-Radius*Math.sin(Math.atan((float)(a.y-b.y)/(float)(a.x-b.x)))); 
		}
		return c; 
	}
		
	//计算两点间距离
	private double DoublePointCount(Point p1,Point p2){
		return Math.sqrt((p1.x-p2.x)*(p1.x-p2.x)+(p1.y-p2.y)*(p1.y-p2.y));
	}
	
	//******************************************************************************************
	// 判断是否点中当前对象的编辑点
	public int ClickJudge(MotionEvent e)
	{
		// The touch point is stored as the drag origin for MoveObj. Handles are tested in the
		// order A (returns 1), B (2), then C (3), so A wins where boxes overlap. A touch on the
		// arms returns 0, and -1 means a miss.
		selectdowm = new Point((int)e.getX(),(int)e.getY());
		//点中标注点
		if(getTriangleRectA().contains((int)e.getX(),(int) e.getY())){
			return 1;
		}
		//点中起始点
		if(getTriangleRectB().contains((int)e.getX(),(int) e.getY())){
			return 2;
		}
		//点中结束点
		if(getTriangleRectC().contains((int)e.getX(),(int) e.getY())){
			return 3;
		}
		//点中对象的图形，移动整个对象
		if(StaticClass.isContainsPoint(getObjPath(), (int)e.getX(), (int)e.getY())){
			return 0;
			
		} 
		return -1;
	}
	 
	//移动当前点击的对象 
	public void MoveObj(MotionEvent e, int CurrObjInfo, List<Point> srcBuf, int BmpWidth, int BmpHeight)
	{
		// Touch positions are clamped to 0..BmpWidth and 0..BmpHeight; only the single-handle
		// moves use these clamped values.
		int nowx = (int)e.getX(); 
		if (nowx>BmpWidth)
			nowx = BmpWidth;
		else if(nowx<0)
			nowx = 0; 
		int nowy = (int)e.getY();  
		if (nowy>BmpHeight)
			nowy = BmpHeight;
		else if(nowy<0)
			nowy = 0;
		
		if(CurrObjInfo == 0) //移动整个框
		{
			//如果标识被锁定就不拖动
			if(getLock()){
				return;
			}
			// srcBuf must hold A, B and C as they were at touch-down. The screen offset from
			// selectdowm is divided by the scale to get bitmap units. For example, with beix=2, a
			// touch-down at x=100, a current x of 140 and a source x of 50, the new A.x is
			// 50+20=70. The update is skipped unless A is more than 5 units from that target.
			if(Math.abs(TriangleA.x-srcBuf.get(0).x-(int)((e.getX()-selectdowm.x)/beix))>5 || Math.abs(TriangleA.y-srcBuf.get(0).y-(int)((e.getY()-selectdowm.y)/beiy))>5)
			{
				TriangleA.x=srcBuf.get(0).x+(int)((e.getX()-selectdowm.x)/beix);
				TriangleA.y=srcBuf.get(0).y+(int)((e.getY()-selectdowm.y)/beiy);
				TriangleB.x=srcBuf.get(1).x+(int)((e.getX()-selectdowm.x)/beix);
				TriangleB.y=srcBuf.get(1).y+(int)((e.getY()-selectdowm.y)/beiy);
				TriangleC.x=srcBuf.get(2).x+(int)((e.getX()-selectdowm.x)/beix);
				TriangleC.y=srcBuf.get(2).y+(int)((e.getY()-selectdowm.y)/beiy);
			}
		} 
		else if(CurrObjInfo == 2 ){ //点击点B,B 角度起始点
			if(getLock()){
				return;
			} 
			// Screen position is divided by the scale to get bitmap coordinates; for example,
			// nowx=300 with beix=1.5 gives B.x=200.
			TriangleB.x = (int)(nowx/beix);
			TriangleB.y = (int)(nowy/beiy);
		} 
		else if(CurrObjInfo == 1){ //点击点A，标注点
			if(getLock()){
				return;
			}
			TriangleA.x = (int)(nowx/beix);
			TriangleA.y = (int)(nowy/beiy);
		}
		else if(CurrObjInfo == 3){ //点击点C 延伸点
			if(getLock()){
				return;
			} 
			TriangleC.x = (int)(nowx/beix);
			TriangleC.y = (int)(nowy/beiy);
		} 
	}
}
