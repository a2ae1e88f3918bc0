/*
 * Draws and edits a four-point area marker, with points kept in bitmap coordinates and scaled at
 * draw time. DrawObj records the x/y scale and draws the closed outline A-B-C-D. Sides A-B and D-A
 * are dashed, while B-C and C-D are solid with filled arrowheads at B and D. A grid fills the
 * shape, and optional width, height and area labels are drawn on B-C, C-D and the diagonal A-C.
 * ClickJudge and MoveObj reuse the last scale and the saved outline to pick and drag one corner or
 * the whole shape.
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

public class DrawAreaObject extends DrawObject
{
	
	public DrawAreaObject()
	{
		objType = DrawTypeEnum.Area;  
	}
	
	private String AreaWidth; 
	public String getAreaWidth() {
		return AreaWidth;  
	} 
	/**
	 * Setting any of the three label strings turns showLable on.
	 */
	public void setAreaWidth(String w) {  
		this.AreaWidth = w; 
		if(!showLable)
			showLable = true;
	}
	
	private String AreaHight; 
	public String getAreaHight() {
		return AreaHight;  
	} 
	public void setAreaHight(String h) {  
		this.AreaHight = h; 
		if(!showLable)
			showLable = true;
	}
	private String MarklableArea; 
	public String getMarklableArea() {
		return MarklableArea;  
	} 
	public void setMarklableArea(String a) {  
		this.MarklableArea = a; 
		if(!showLable)
			showLable = true;
	}
	
	private Point PointA; 
	public Point getPointA() {
		return PointA;
	}
	public void setPointA(Point a){
		this.PointA = a;
	}
	private Point PointB; 
	public Point getPointB() {
		return PointB;
	}
	public void setPointB(Point b){
		this.PointB = b;
	}
	private Point PointC; 
	public Point getPointC() {
		return PointC;
	}
	public void setPointC(Point c){
		this.PointC = c;
	}
	private Point PointD; 
	public Point getPointD() {
		return PointD;
	}
	public void setPointD(Point d){
		this.PointD = d;
	}
	/**
	 * Square hit box, 2*recsize on a side, around A in screen pixels, using the last draw's scale.
	 * The Rect is reused, and the point must already be set. RectB, RectC and RectD follow the
	 * same pattern.
	 */
	private Rect RectA = new Rect();
	public Rect getRectA() { 
		if(RectA != null){
			RectA.left= (int)(PointA.x*beix - recsize);
			RectA.top = (int)(PointA.y*beiy - recsize); 
			RectA.right = (int)(PointA.x*beix + recsize); 
			RectA.bottom = (int)(PointA.y*beiy + recsize); 
			return RectA;
		}else{  
			return null;
		}
	} 
	private Rect RectB = new Rect();
	public Rect getRectB() {
		if(RectB != null){
			RectB.left= (int)(PointB.x*beix - recsize);
			RectB.top = (int)(PointB.y*beiy - recsize); 
			RectB.right = (int)(PointB.x*beix + recsize); 
			RectB.bottom = (int)(PointB.y*beiy + recsize); 
			return RectB;
		}else{
			return null;
		}

	} 
	private Rect RectC = new Rect();
	public Rect getRectC() { 
		if(RectC != null){
			RectC.left= (int)(PointC.x*beix - recsize);
			RectC.top = (int)(PointC.y*beiy - recsize); 
			RectC.right = (int)(PointC.x*beix + recsize); 
			RectC.bottom = (int)(PointC.y*beiy + recsize); 
			return RectC;
		}else{
			return null;
		} 
	} 
	private Rect RectD = new Rect();
	public Rect getRectD() { 
		if(RectD != null){
			RectD.left= (int)(PointD.x*beix - recsize);
			RectD.top = (int)(PointD.y*beiy - recsize); 
			RectD.right = (int)(PointD.x*beix + recsize); 
			RectD.bottom = (int)(PointD.y*beiy + recsize); 
			return RectD;
		}else{
			return null;
		} 
	} 
	
	
	
	/**
	 * Written by DrawObj and read by the hit boxes, MoveObj and the grid spacing; it stays 1 until
	 * the first draw.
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
		DrawArea(canvas, paint);
	}

	private void DrawArea(Canvas canvas, Paint paint){
		// All four points must be set; here they are converted from bitmap to screen pixels.
		Point Pa = new Point((int)(PointA.x*beix),(int)(PointA.y*beiy));
		Point Pb = new Point((int)(PointB.x*beix),(int)(PointB.y*beiy));
		Point Pc = new Point((int)(PointC.x*beix),(int)(PointC.y*beiy));
		Point Pd = new Point((int)(PointD.x*beix),(int)(PointD.y*beiy)); 
		
		float wc = 20 * beix;
		float hc = 6 * beix; 
		
		paint.setColor(lineColor);
		PathEffect pe = paint.getPathEffect();
		// The paint's current effect is saved in pe and restored after each dashed line, so only
		// A-B and D-A are dashed.
		PathEffect gridpe = new DashPathEffect(new float[]{5,5,5,5},1); 
		Path path = new Path(); 
		
		path.moveTo(Pa.x, Pa.y);
		path.lineTo(Pb.x, Pb.y);
		path.lineTo(Pc.x, Pc.y);
		path.lineTo(Pd.x, Pd.y);
		path.close();
		
		// The closed outline is kept for ClickJudge's whole-shape hit test; it is stored, not
		// drawn.
		setObjPath(path);
		
		paint.setPathEffect(gridpe);
        canvas.drawLine(Pa.x, Pa.y, Pb.x, Pb.y, paint);
        paint.setPathEffect(pe);
        canvas.drawLine(Pb.x, Pb.y, Pc.x, Pc.y, paint);
		
        //绘制带箭头的线条
        Point[] arrowP = StaticClass.arrowPoint(Pb, Pc, wc, hc);
        // Indices 0 and 1 of arrowPoint(Pb, Pc) are used here for the head at B; the C-D call
        // below uses indices 2 and 3 for the head at D.
        Point Pc1 = arrowP[0]; //左箭头角度点
        Point Pc2 = arrowP[1]; //右箭头角度点
        //绘制三角形
        paint.setStyle(Paint.Style.FILL);
        // From here the style stays FILL, which also applies to the C-D line, the grid and the
        // labels.
        paint.setColor(triangleColor);
        
		Path pathb = new Path();
		pathb.moveTo(Pc1.x, Pc1.y);
		pathb.lineTo(Pb.x, Pb.y);
		pathb.lineTo(Pc2.x, Pc2.y);
		pathb.close();  
		canvas.drawPath(pathb, paint);
        
		//draw CD line
		canvas.drawLine(Pc.x, Pc.y, Pd.x, Pd.y, paint);
	  
		Point[] arrowP1 = StaticClass.arrowPoint(Pc, Pd, wc, hc);
        Point Pd1 = arrowP1[2]; //左箭头角度点
        Point Pd2 = arrowP1[3]; //右箭头角度点
        //绘制三角形
		Path pathd = new Path();
		pathd.moveTo(Pd1.x, Pd1.y);
		pathd.lineTo(Pd.x, Pd.y);
		pathd.lineTo(Pd2.x, Pd2.y);
		pathd.close(); 
		canvas.drawPath(pathd, paint); 
		
		//draw AD line 
		paint.setPathEffect(gridpe);
		canvas.drawLine(Pd.x, Pd.y, Pa.x, Pa.y, paint);
		paint.setPathEffect(pe);
		 
		//draw grid
		DrawGrid(canvas, paint, Pa, Pb, Pc, Pd);
		
		// The area label is laid along the diagonal A-C.
		if(showLable)
		{
			drawText(canvas, paint, Pb, Pc, getAreaWidth(),wc, hc, 8);
			
			drawText(canvas, paint, Pc, Pd, getAreaHight(),wc, hc, 8);
			
			drawText(canvas, paint, Pa, Pc, getMarklableArea(),wc, hc, 8);
		}
		
	}
	
	/**
	 * Same text drawing as the angle marker: pl1 is half the segment length, pl2 is half the text
	 * width, [0] is the background path and [1] the baseline.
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
	  
	private double getText01Angle(){
		return Math.atan((PointA.y - PointB.y)/(PointA.x - PointB.x));
	}
	//计算两点间距离
	private double DoublePointCount(Point p1,Point p2){
		return Math.sqrt((p1.x-p2.x)*(p1.x-p2.x)+(p1.y-p2.y)*(p1.y-p2.y));
	}
	
	
	// 绘制网格
	private void DrawGrid(Canvas canvas,Paint paint,Point De, Point De1, Point De2, Point De3)
	{
		// 线的长度
		float l0,l1;
		// 网格间距
		float n0,n1;
				
		// The grid step depends on the screen length of A-B: under 10 gives 2, under 100 gives 10,
		// under 1000 gives 30, and otherwise 40. The step is then multiplied by beix.
		l0 = (float) DoublePointCount(De, De1);
		n0 = 10;
		if(l0<10){
			n0=2;
		}else if(l0<100){
			n0 = 10;
		}else if(l0 < 1000){
			n0 = 30;
		}else{
			n0 = 40; 
		}
		n0 = n0*beix; 
		// For example, with l0=250 and beix=1, the step is 30 and loute0=8. The loop then draws 7
		// lines, at t=30 to 210, leaving out the sides themselves.
		int loute0 = (int)(l0/n0);
		for(int i=1;i<loute0;i++){
			float t = i*n0;
			// Each line joins the point at fraction t/l0 along A→B with the point at the same
			// fraction along D→C.
			Point po1 = new Point((int)((De1.x*t/l0)-(De.x*t/l0)+De.x),(int)((De1.y*t/l0)-(De.y*t/l0)+De.y));
			Point po2 = new Point((int)((De2.x*t/l0)-(De3.x*t/l0)+De3.x),(int)((De2.y*t/l0)-(De3.y*t/l0)+De3.y));
			canvas.drawLine(po1.x, po1.y, po2.x, po2.y, paint);			
		}
		
		//绘制另一方向上的格子
		l1 = (float) DoublePointCount(De1, De2);
		// The second family uses |B-C| for the same bands. It joins points at fraction t/l1 along
		// B→C and A→D.
		if(l1<10){
			n1=2;
		}else if(l1<100){
			n1 = 10;
		}else if(l1 < 1000){
			n1 = 30;
		}else{
			n1 = 40; 
		}
		n1 = n1*beix; 
		int loute1=0;
		loute1 = (int)(l1/n1);
			
		for(int i=1;i<loute1;i++){
			float t = i*n1;
			Point po1 = new Point((int)((De2.x*t/l1)-(De1.x*t/l1)+De1.x),(int)((De2.y*t/l1)-(De1.y*t/l1)+De1.y));
			Point po2 = new Point((int)((De3.x*t/l1)-(De.x*t/l1)+De.x),(int)((De3.y*t/l1)-(De.y*t/l1)+De.y));
			canvas.drawLine(po1.x, po1.y, po2.x, po2.y, paint);			
		}
		
	}

	//******************************************************************************************
	// 判断是否点中当前对象的编辑点
	public int ClickJudge(MotionEvent e)
	{
		// The touch point is saved as the drag origin. Corners are tried in order A(1), B(2),
		// C(3), D(4), then the outline (0); -1 means a miss.
		selectdowm = new Point((int)e.getX(),(int)e.getY());
		//点中第一个点
		if(getRectA().contains((int)e.getX(),(int) e.getY())){
			return 1;
		}
		//点中第二个点
		if(getRectB().contains((int)e.getX(),(int) e.getY())){
			return 2;
		}
		//点中第三个点
		if(getRectC().contains((int)e.getX(),(int) e.getY())){
			return 3;
		}
		//点中第四个点
		if(getRectD().contains((int)e.getX(),(int) e.getY())){
			return 4;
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
		// Clamping applies only to the single-corner moves below. The lock check that follows
		// blocks every kind of move.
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
		//如果标识被锁定就不拖动
		if(getLock()){
			return;
		}
		if(CurrObjInfo == 0) //移动整个框
		{ 
			// srcBuf must hold A–D as they were at touch-down, at indices 0–3. Every corner gets
			// the screen offset from selectdowm divided by the scale. Nothing changes until A
			// would move by more than 5 bitmap units on either axis.
			if(Math.abs(PointA.x-srcBuf.get(0).x-(int)((e.getX()-selectdowm.x)/beix))>5 ||  Math.abs(PointA.y-srcBuf.get(0).y-(int)((e.getY()-selectdowm.y)/beiy))>5)
			{
				PointA.x=srcBuf.get(0).x+(int)((e.getX()-selectdowm.x)/beix);
				PointA.y=srcBuf.get(0).y+(int)((e.getY()-selectdowm.y)/beiy);
				PointB.x=srcBuf.get(1).x+(int)((e.getX()-selectdowm.x)/beix);
				PointB.y=srcBuf.get(1).y+(int)((e.getY()-selectdowm.y)/beiy);
				PointC.x=srcBuf.get(2).x+(int)((e.getX()-selectdowm.x)/beix);
				PointC.y=srcBuf.get(2).y+(int)((e.getY()-selectdowm.y)/beiy);
				PointD.x=srcBuf.get(3).x+(int)((e.getX()-selectdowm.x)/beix);
				PointD.y=srcBuf.get(3).y+(int)((e.getY()-selectdowm.y)/beiy);
			}
		} 
		else if(CurrObjInfo == 2 ){ //点击第二个点
			// The clamped screen position is converted back to bitmap coordinates by dividing by
			// the scale.
			PointB.x = (int)(nowx/beix);
			PointB.y = (int)(nowy/beiy);
		} 
		else if(CurrObjInfo == 1){ //点击第一个点
			PointA.x = (int)(nowx/beix);
			PointA.y = (int)(nowy/beiy);
		}
		else if(CurrObjInfo == 3){ //点击第三个点
			PointC.x = (int)(nowx/beix);
			PointC.y = (int)(nowy/beiy);
		} 
		else if(CurrObjInfo == 4){ //点击第四个点
			PointD.x = (int)(nowx/beix);
			PointD.y = (int)(nowy/beiy);
		}
	}
}
