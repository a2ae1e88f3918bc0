/*
 * Hosts measurement shapes (line, angle, area, volume) over a bitmap in an ImageView, and lets the
 * user select, drag, lock, label and undo them while panning and pinch-zooming the view's frame. A
 * touch goes through onTouchEvent: a press hit-tests shapes with ContainsChickPoint, DrawPont1
 * stores the pressed handle in pressmode and copies the shape's vertices into ObjallPoint, later
 * moves pass these to the shape's MoveObj, and a release either drops a too-short gesture line or
 * schedules the click callback. Shapes live in PointList under keys from keyid; AddDrawObj divides
 * their coordinates by beix/beiy, and onDraw passes the current beix/beiy to each DrawObj.
 * undoarray and redoarray hold UnRuObject entries of three kinds (vertex snapshot, label button
 * change, add/remove toggle), and Undo and Redo swap state so one entry can travel back and forth.
 * Frame changes go through setFrame, which skips a frame equal to the captured start rectangle
 * unless setdef or isScaleAnim is set.
 */
package com.norribex.client.Meterbox.iLDM.EditImage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class DrawImageView extends ImageView {

	/**
	 * Fired on release when a line drawn by a one-finger drag in drawlinemode 0 is long enough to
	 * keep; the argument is that line.
	 */
	public interface OnGestureCallback {
		public void GestureADD(Object object);
	}

	private OnGestureCallback Gesturelistener;

	public void setOnOnGestureCallback(OnGestureCallback listener) {
		Gesturelistener = listener;
	}

	/**
	 * Fired from DrawPont1 when the same shape is pressed twice within doubletime ms while
	 * doubleLock is on, after that shape's lock flag has been flipped.
	 */
	public interface OnDoubleClickOBJCallback
	{
		public void OnDoubleClickObj(DrawObject object);
	}

	private OnDoubleClickOBJCallback DoubleClickOBJlistener;

	public void setOnDoubleChickOBJCallback(
			OnDoubleClickOBJCallback objlistener) {
		DoubleClickOBJlistener = objlistener;
	}

	/**
	 * Fired on a tap, meaning a release within 10 px of the press. With doubleLock on it is
	 * delayed through runnable so a second press can cancel it; with doubleLock off it fires at
	 * once, and the argument may be null.
	 */
	public interface OnClickOBJCallback {
		public void ClickObj(DrawObject object);
	}

	private OnClickOBJCallback ClickOBJlistener;

	public void setOnChickOBJCallback(OnClickOBJCallback objlistener) {
		ClickOBJlistener = objlistener;
	}

	String tag = "========>";
	/**
	 * Ratio of the current view width to initx, recomputed in onDraw. Shape coordinates are
	 * divided by it on add and passed to DrawObj on draw; toBigBitmap sets it to bitmap width over
	 * view width for one draw.
	 */
	private float beix = 1;
	private float beiy = 1;
	private Bitmap bmp = null;
	private enum MODE {
		NONE, DRAG, ZOOM
	}
	/**
	 * Time in ms of the first press of a possible double press, or -1 when none is pending;
	 * runnable reads it to decide whether the single click still applies.
	 */
	private long doubleChickTime=-1;
	/**
	 * Handle of lastObject under the finger, as returned by ClickJudge, or -1 when nothing is
	 * pressed. Drawcircular treats values above 0 as a 1-based index into the vertex list; new
	 * gesture lines use 2, the end point.
	 */
	private int pressmode=-1;
	/**
	 * Every shape on the view, keyed by the key set in AddDrawObj; HashMap iteration order, not
	 * insertion order, decides hit-test and draw order.
	 */
	private HashMap<Integer, DrawObject> PointList;
	/**
	 * Longest gap in ms between two presses on one shape that counts as a double press; runnable
	 * is posted 10 ms after this delay.
	 */
	private int doubletime=200;
	private int topColor=-256;
	private int lineColor=-16224809;
	private Context context;
	/**
	 * Copies of the pressed shape's vertices taken at press time in DrawPont1, passed unchanged to
	 * every MoveObj call during the drag.
	 */
	private List<Point> ObjallPoint;
	/**
	 * Set on press. The first move beyond 5 px clears it and pushes one vertex snapshot onto
	 * undoarray, so a whole drag undoes as a single step.
	 */
	private boolean isaddDrawObjtolist;
	private int lineSize=1;
	private int textSize=18;
	private boolean circularShow=true;
	private int circularColor=-65536;
	private int circularType=0;
	private boolean doubleLock=true;
	/**
	 * Last key handed out; AddDrawObj increments before use, so the first key is 1. RemoveAllObj
	 * and RecycleAllData reset it to 0.
	 */
	private int keyid=0;
	private String viewRemarks;
	/**
	 * Cleared by any edit; set again only by toBitmap, toBigBitmap, RemoveAllObj and setSaveFlag.
	 */
	private boolean issave=true;
	private List<UnRuObject> undoarray;
	private List<UnRuObject> redoarray;
	private ScaleAnimation scaleAnimation;
	/**
	 * One-shot flag that lets setFrame apply a frame equal to the start rectangle; setDefaultSize
	 * sets it and setFrame clears it.
	 */
	private boolean setdef=false;
	/**
	 * 0 lets a one-finger press on empty space start a new line; 1 does not. After a gesture line
	 * is kept, it goes back to 1.
	 */
	private int drawlinemode=1;
	/**
	 * True from the press that creates a gesture line until the release that keeps or drops it.
	 */
	private boolean isGestureAddobj=false;
	/**
	 * When true, setDrawObjectText rejects label text that does not fit the shape kind.
	 */
	private boolean IdentificationObject=true;
	/**
	 * Selected shape, drawn last with its vertex dots; null when nothing is selected.
	 */
	private DrawObject lastObject;
	/**
	 * Position of the last single press in view coordinates, used for the 10 px tap test and the 5
	 * px drag test.
	 */
	private Point selectdowm;
	private Point point1dowm;
	private Point point2dowm;
	/**
	 * Square outline of the magnifier, RADIUS by RADIUS. It stays empty until the first
	 * setLineSize, which uses that emptiness as a run-once guard.
	 */
	private Path mPath=new Path();
	
	private Matrix matrix=new Matrix();
	/**
	 * Used as the side length in px of the magnifier square; setLineSize multiplies it by lineSize
	 * once.
	 */
	private int RADIUS=100; 
	private boolean magnifier=true;
	private Point magnifierPoint=new Point(10, 10);
	private int screenWidth=0;
	private int screenHeight=0;
	/**
	 * Largest zoom factor: MAX_W and MAX_H are the bitmap size times this.
	 */
	private int imagezoomsize=3;
	private int start_x, start_y;
	private int bitmap_W,bitmap_H;
	private float initx=0,inity=0;
	/**
	 * Reference frame captured in onLayout while start_Top is -1. setImageBitmap and a detected
	 * rotation set start_Top back to -1 so the next layout recaptures it.
	 */
	private int start_Top=-1, start_Right=-1, start_Bottom=-1, start_Left=-1;
	private float scale_temp;
	private int current_x, current_y;
	private int screen_W, screen_H;
	private int current_Left, current_Top, current_Right, current_Bottom;
	private MODE mode=MODE.NONE;
	/**
	 * True when the zoomed frame covers the screen vertically; only then does DRAG move the frame
	 * on that axis and shrinking pin that axis to the screen edges.
	 */
	private boolean isControl_V=false;
	private boolean isControl_H=false;
	private int MAX_W, MAX_H, MIN_W, MIN_H;
	/**
	 * Set when a pinch shrink leaves the frame uncontrolled on both axes; on release doScaleAnim
	 * animates back to the reference frame.
	 */
	private boolean isScaleAnim=false;
	private MyAsyncTask myAsyncTask;
	/**
	 * Default path effect of a fresh Paint, captured on the first draw; Drawcircular restores it
	 * before it may set a dash.
	 */
	PathEffect defeffects;
	/**
	 * Low-quality drawing-cache snapshot taken by getzoomimage at press time and shown at 2x
	 * inside the magnifier.
	 */
	private Bitmap zoomviewImage;
	/**
	 * True only while toBigBitmap runs onDraw; it makes onDraw skip the image draw and
	 * Drawcircular skip handles and magnifier.
	 */
	boolean savebigImage=false;
	//添加应用程序的上下文
	public DrawImageView(Context context) {
		// The context is cast to Activity in setLineSize, setFrame, zoominit and MyAsyncTask, so
		// the view must be built with an Activity context.
		super(context);
		this.context=context;
		initView();
	}



	public DrawImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initView();
	}
	/**
	 * Created on the first tap that needs it and used only to post runnable.
	 */
	Handler handler;
	private float afterLenght;
	private float beforeLenght;
	/**
	 * Handles single-finger shape editing and two-finger pan/zoom. It always returns true, so the
	 * view keeps getting every event of the gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: 
			{
				performClick();
				// Records raw and local press positions used as the anchor of a two-finger drag.
				onTouchDown(event);
				// Reset before the hit test so DrawPont1's ClickJudge result, or 2 for a new line,
				// replaces any stale handle.
				pressmode=-1;
				selectdowm=new Point((int)event.getX(), (int)event.getY());
				Log.e(tag, "单点坐标："+selectdowm);
				DrawObject tem=null;
				tem=ContainsChickPoint(selectdowm);

				// A press on an existing shape selects it, and arming isaddDrawObjtolist makes the
				// first real move record an undo snapshot.
				if(tem!=null)
				{
					isaddDrawObjtolist=true;
					DrawPont1(tem, event);
				}else if (drawlinemode==0&&!isGestureAddobj&&event.getPointerCount()==1) {
					isaddDrawObjtolist=true;
					Point point=new Point();
					point.x=(int)event.getX();
					point.y=(int)event.getY();
					DrawLineObject lineObj=new DrawLineObject();
					lineObj.setStartPoint(point);
					Point point1=new Point();
					point1.x=(int)event.getX();
					point1.y=(int)event.getY();
					lineObj.setEndPoint(point1);
					pressmode=2;
					isGestureAddobj=true;
					lastObject=lineObj;
					AddDrawObj(lastObject);
					getzoomimage();
				}else {
					// A press on empty space with no line to start drops the selection.
					lastObject=null;
					invalidate();
				}
				break;
			}
		// A second finger starts DRAG and stores the finger distance as the zoom baseline.
		case MotionEvent.ACTION_POINTER_2_DOWN:
			{
				onPointerDown(event);
				break; 
			}
		// Lifting any extra finger deselects and ends pan/zoom, so the remaining finger does not
		// drag a shape.
		case MotionEvent.ACTION_POINTER_2_UP:
		case MotionEvent.ACTION_POINTER_UP:
			{
				lastObject=null;
				Log.e(tag, "弹起：");
				pressmode=-1;
				mode=MODE.NONE;
				break; 
			}
		case MotionEvent.ACTION_UP:
			{
				mode=MODE.NONE;
				if(isScaleAnim)
				{
					doScaleAnim();
				}
				
				pressmode=-1;
				if (isGestureAddobj) {
					isGestureAddobj=false;
					//检查线段长度
					if (lastObject!=null&&lastObject instanceof DrawLineObject) {
						DrawLineObject lineObj=(DrawLineObject)lastObject;
						// A gesture line is dropped when both its dx and dy are at most 10 px:
						// start (100,100) and end (108,95) is dropped, while end (100,115) is
						// kept. RemoveLastObj pushes a removal entry, and the loop then removes
						// every undo entry whose getDrawobj() is this line, walking backwards so
						// removals do not shift indices still to be visited.
						if (Math.abs(lineObj.getEndPoint().x-lineObj.getStartPoint().x)<=10&&Math.abs(lineObj.getEndPoint().y-lineObj.getStartPoint().y)<=10) {
							RemoveLastObj();
							for (int i=undoarray.size()-1;i>=0;i--) {
								if (undoarray.get(i)!=null&&undoarray.get(i).getDrawobj()==lineObj) {
									undoarray.remove(i);
								}
							}
						}else {
							// Returning to mode 1 means the next press on empty space will not
							// draw another line.
							drawlinemode=1;
							if (Gesturelistener!=null) {
								Gesturelistener.GestureADD(lastObject);
							}
						}
					}
				}else {
					// A release within 10 px of the press on both axes counts as a tap.
					if (Math.abs(event.getX()-selectdowm.x)<10&&Math.abs(event.getY()-selectdowm.y)<10) {
						
						if (doubleLock) {
							if(handler==null)
							{
								handler=new Handler();
							}
							// Posted doubletime+10 ms later, runnable fires the click only if no
							// second press has cleared doubleChickTime by then.
							handler.postDelayed(runnable, doubletime+10);
						}else {
							if (ClickOBJlistener!=null) {
								ClickOBJlistener.ClickObj(lastObject);
							}
						}
					}
				}
				postInvalidate();
				break; 
			}
		case MotionEvent.ACTION_MOVE:
			{
				try {
					// Two pointers mean pan/zoom. One pointer drags the selected shape, but only
					// once the finger has moved more than 5 px on some axis, so tap jitter neither
					// moves the shape nor records undo.
					if (event.getPointerCount()==2) {
						onTouchMove(event);
					}else {
						if (lastObject!=null&&(Math.abs(event.getX()-selectdowm.x)>5||Math.abs(event.getY()-selectdowm.y)>5)) {
							if(isaddDrawObjtolist)
							{
								isaddDrawObjtolist=false;
								Point[] tem=getDrowObjectPoint(lastObject);
								if(tem!=null)
								{
									UnRuObject unRuObject=new UnRuObject(lastObject, tem);
									undoarray.add(unRuObject);
									// A new edit makes the redo history invalid.
									redoarray.clear();
								}
								tem=null;
							}
							// Each shape kind moves itself from the event, the pressed handle and
							// the press-time vertices; only lines also get the view's top and
							// left.
							switch (lastObject.getObjType()) {
							case Line:
								DrawLineObject lineObj=(DrawLineObject)lastObject;
								lineObj.MoveObj(event,pressmode,ObjallPoint,this.getWidth(),this.getHeight(),this.getTop(),this.getLeft());
								break;
							case Angle:
								DrawAngleObject triangleObj = (DrawAngleObject) lastObject;
								triangleObj.MoveObj(event,pressmode,ObjallPoint,this.getWidth(),this.getHeight());
								break;
							case Area:
								DrawAreaObject areaObj= (DrawAreaObject) lastObject;
								areaObj.MoveObj(event,pressmode,ObjallPoint,this.getWidth(),this.getHeight());
								break;
							case Volume:
								DrawVolumeObject volumeObject = (DrawVolumeObject) lastObject;
								volumeObject.MoveObj(event,pressmode,ObjallPoint,this.getWidth(),this.getHeight());
								break;
							default:
								break;
							}
							postInvalidate();
							issave=false;
						}
					}
				} catch (Exception e) {
					// Any error while moving is logged and swallowed so the touch stream goes on.
					Log.e("=============>绘图", "移动对象错误："+e.getMessage());
				}
				break; 
			}
		default:
			break;
		}
		return true;
	}
	private void DrawPont1(DrawObject object,MotionEvent event)
	{
		if (object!=null) {
			// Selects the pressed shape, detects a double press, copies its vertices and records
			// the pressed handle. With doubletime 200: a press on A at t=1000 stores 1000; a press
			// on A at t=1150 gives delt 150, which flips A's lock and fires the callback, then
			// resets to -1 so a third press starts over. A press on another shape, or one after
			// 200 ms, counts as a first press.
			savebigImage=false;
			selectdowm.x=(int)event.getX();
			selectdowm.y=(int)event.getY();
			if (doubleLock) {
				int key=-1;
				if (lastObject!=null) {
					key=lastObject.getKey();
				}
				if (System.currentTimeMillis()-doubleChickTime>doubletime||key!=(object.getKey())) {
					doubleChickTime=-1;
				}
				long delt=-1;
				if(doubleChickTime==-1)
				{
					doubleChickTime=System.currentTimeMillis();
				}else {
					delt=System.currentTimeMillis()-doubleChickTime;
					doubleChickTime=-1;
				}
				if (delt!=-1&&delt<=doubletime) {
					Log.e("=============>", "更改锁定模式");
					// lastObject is non-null here: delt is set only when the stored time was kept,
					// which needs lastObject's key to equal the pressed key, and keys start at 1
					// while the no-selection key is -1.
					lastObject.setLock(!lastObject.getLock());
					if (DoubleClickOBJlistener!=null) {
						DoubleClickOBJlistener.OnDoubleClickObj(lastObject);
					}
				}
			}
			// Assigned only after the double-press check, which must compare against the previous
			// selection.
			lastObject=object;
			switch (object.getObjType()) {
			case Line:
				DrawLineObject lineObj=(DrawLineObject)object;
				// new Point copies keep the snapshot apart from the live vertices that the drag
				// will change.
				ObjallPoint.clear();
				ObjallPoint.add(new Point(lineObj.getStartPoint()));
				ObjallPoint.add(new Point(lineObj.getEndPoint()));
				pressmode=lineObj.ClickJudge(event);
				break;
			case Angle:
				DrawAngleObject triangleObj = (DrawAngleObject) object;
				ObjallPoint.clear();
				ObjallPoint.add(new Point(triangleObj.getTriangleA()));
				ObjallPoint.add(new Point(triangleObj.getTriangleB()));
				ObjallPoint.add(new Point(triangleObj.getTriangleC()));
				pressmode=triangleObj.ClickJudge(event);
				break;
			case Area:
				DrawAreaObject areaObj = (DrawAreaObject)object;
				ObjallPoint.clear();
				ObjallPoint.add(new Point(areaObj.getPointA()));
				ObjallPoint.add(new Point(areaObj.getPointB()));
				ObjallPoint.add(new Point(areaObj.getPointC()));
				ObjallPoint.add(new Point(areaObj.getPointD()));
				pressmode=areaObj.ClickJudge(event);
				break;
			case Volume:
				DrawVolumeObject volumeObj = (DrawVolumeObject)object;
				ObjallPoint.clear();
				ObjallPoint.add(new Point(volumeObj.getPointA()));
				ObjallPoint.add(new Point(volumeObj.getPointB()));
				ObjallPoint.add(new Point(volumeObj.getPointC()));
				ObjallPoint.add(new Point(volumeObj.getPointD()));
				pressmode=volumeObj.ClickJudge(event);
				break;
			default:
				break;
			}
			getzoomimage();
		}else {
			if (lastObject!=null) {
				lastObject=null;
			}
		}
	}
	/**
	 * Throws away the last snapshot, then takes a low-quality drawing cache for the magnifier when
	 * a handle is pressed and lastObject's key differs from lastobjkey.
	 */
	private void getzoomimage() {
		if(zoomviewImage!=null&&!zoomviewImage.isRecycled())
		{
			zoomviewImage.recycle();
		}
		if ((pressmode!=0||(pressmode!=-1&&lastObject!=null))&&lastobjkey!=lastObject.getKey()) {
			// noselectobj makes onDraw leave out the selected shape, so the magnifier shows the
			// image and other shapes under the finger.
			noselectobj=true;
			if (magnifier) {
				zoomviewImage=tobitmap(true);
			}
			noselectobj=false;
		}
	}
	/**
	 * 超过双击间隔后触发单击回调
	 */
	Runnable runnable=new Runnable() {

		@Override
		public void run() {
			// Fires the click only while a first press is still pending and more than doubletime
			// but less than 500 ms have passed since it. For example, a press at t=1000 released
			// at 1050 runs this at 1260: 260 ms lies in range, so the click fires.
			if (System.currentTimeMillis()-doubleChickTime>doubletime&&doubleChickTime!=-1&&(System.currentTimeMillis()-doubleChickTime)<500&&lastObject!=null) {
				if (ClickOBJlistener!=null) {
					ClickOBJlistener.ClickObj(lastObject);
				}
			}
		}
	};
	/**
	 * 获取点击点下的对象（优先返回未锁定的对象）
	 * @param point 点击点
	 */
	public DrawObject ContainsChickPoint(Point point) {
		// A shape is hit when its path contains the point or one of its vertex rectangles does.
		// topAbj keeps the first hit whatever its lock; Containobj keeps the first unlocked hit,
		// after which no further shape is tested. With a locked A and an unlocked B both under the
		// finger, B is returned; with only locked hits, the first is returned; with no hit, null.
		DrawObject Containobj=null;
		DrawObject topAbj=null;
		if(PointList !=null&& PointList.size() >0)
		{
			for (DrawObject drawObject : PointList.values()) {
				if (drawObject!=null) {
					Path path=drawObject.getObjPath();
					DrawObject temobj=null;
					switch (drawObject.getObjType()) {
					case Line:
						temobj=(DrawLineObject)drawObject;
						if (Containobj==null&&path!=null&&(StaticClass.isContainsPoint(path, point.x, point.y)||((DrawLineObject)temobj).getStartPointRect().contains(point.x, point.y)||((DrawLineObject)temobj).getEndPointRect().contains(point.x, point.y))) {
							if (topAbj==null) {
								topAbj=temobj;
							
							}
							if(!temobj.getLock())
							{
								Containobj=temobj;
							}
						}
						break;
					case Angle:
						temobj=(DrawAngleObject)drawObject;
						if (Containobj==null&&temobj!=null&&path!=null&&(StaticClass.isContainsPoint(path, point.x, point.y)||((DrawAngleObject)temobj).getTriangleRectA().contains(point.x, point.y)||
								((DrawAngleObject)temobj).getTriangleRectB().contains(point.x, point.y)||((DrawAngleObject)temobj).getTriangleRectC().contains(point.x, point.y))) {
							if(topAbj==null)
							{
								topAbj=temobj;
							}
							if(!temobj.getLock())
							{
								Containobj=temobj;
							}
						}
						break;
					case Area:
						temobj=(DrawAreaObject)drawObject;
						if (Containobj==null&&temobj!=null&&path!=null&&(StaticClass.isContainsPoint(path, point.x, point.y)||((DrawAreaObject)temobj).getRectA().contains(point.x, point.y)||
								((DrawAreaObject)temobj).getRectB().contains(point.x, point.y)||((DrawAreaObject)temobj).getRectC().contains(point.x, point.y)||
								((DrawAreaObject)temobj).getRectD().contains(point.x, point.y))) {
							if(topAbj==null)
							{
								topAbj=temobj;
							}
							if(!temobj.getLock())
							{
								Containobj=temobj;
							}
						}
						break;
					case Volume:
						temobj=(DrawVolumeObject)drawObject;
						if (Containobj==null&&temobj!=null&&path!=null&&(StaticClass.isContainsPoint(path, point.x, point.y)||((DrawVolumeObject)temobj).getRectA().contains(point.x, point.y)||
								((DrawVolumeObject)temobj).getRectB().contains(point.x, point.y)||((DrawVolumeObject)temobj).getRectC().contains(point.x, point.y)||
								((DrawVolumeObject)temobj).getRectD().contains(point.x, point.y))) {
							if(topAbj==null)
							{
								topAbj=temobj;
							}
							if(!temobj.getLock())
							{
								Containobj=temobj;
							}
						}
						break;
					default:
						break;
					}
				}
			}
		}
		return Containobj==null?topAbj:Containobj;
	}
/**
 * 获取接触对象(线)
 * @param point1 ,point2
 */
public DrawObject ContainsChickPoints(Point point1,Point point2) {
	// Returns the first line in PointList iteration order for which each point lies in its start
	// or end rectangle; both points may fall in the same rectangle. Other shapes are skipped, and
	// null means no match.
	boolean isoneContains=false;
	boolean istwoContains=false;
	if(PointList!=null&&PointList.size()>0)
	{
		for (DrawObject drawObject : PointList.values()) {
			if (drawObject instanceof DrawLineObject) {
				DrawLineObject temobj=(DrawLineObject)drawObject;
				if (temobj!=null&&temobj.getStartPointRect()!=null&&temobj.getEndPointRect()!=null) {
					isoneContains=false;
					istwoContains=false;
					if ((temobj.getStartPointRect().contains(point1.x, point1.y)||
							temobj.getEndPointRect().contains(point1.x, point1.y))) {
						isoneContains=true;
					}
					if ((temobj.getStartPointRect().contains(point2.x, point2.y)||
							temobj.getEndPointRect().contains(point2.x, point2.y))) {
						istwoContains=true;
					}
					if (isoneContains&&istwoContains) {
						return temobj;
					}
				}
			}else if (drawObject instanceof DrawAngleObject) {
				continue;
			}
		}
	}
	return null;
}
	/**
	 * 初始化视图
	 */
	private void initView() {
		// Called from both constructors, so every other method may assume PointList, ObjallPoint,
		// undoarray and redoarray are non-null.
		this.setFocusable(true);             
		this.setFocusableInTouchMode(true);
		PointList = new HashMap<Integer, DrawObject>();
		ObjallPoint=new ArrayList<Point>();
		int sdk = Integer.parseInt(Build.VERSION.SDK);//当前手机的SDK版本号
		// From API 11 on, the view is drawn in a software layer.
		if ( sdk >= Build.VERSION_CODES.HONEYCOMB) {
			
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);//禁用硬件加速
			Log.e("===>", "禁用硬件加速");
		}

		undoarray=new ArrayList<UnRuObject>();
		redoarray=new ArrayList<UnRuObject>();
	}

	private boolean noselectobj=false;
	private void setLineSize() {
		// Reads the display size on every call. On the first call only (mPath empty) it scales
		// textSize and lineSize by the larger ratio of screen to a 480x800 reference, swapped in
		// landscape, then scales RADIUS and builds the magnifier square. A failure, for example a
		// non-Activity context, is logged and the defaults stay.
		try {
			WindowManager vm = ((Activity)context).getWindowManager();
			screenWidth=vm.getDefaultDisplay().getWidth();
			screenHeight=vm.getDefaultDisplay().getHeight();
			if (mPath.isEmpty()) {
				zoominit();
				Log.e("======>", "初始化数据成功");
				float hr=800;
				float wr=480;
				if (screenWidth>screenHeight) {
					hr=480;
					wr=800;
				}
				//分别获取屏幕宽和高与参考分辨率的比例
				float h1=screenWidth/wr;
				float w1=screenHeight/hr;
				// Portrait 1080x1920: h1 = 1080/480 = 2.25 and w1 = 1920/800 = 2.4, so w1 is used:
				// textSize = (int)(18*2.4) = 43, lineSize = (int)(2.4+0.5) = 2, and RADIUS becomes
				// 200. On screens at or below the reference neither value changes.
				if (h1>1||w1>1) {
					if (h1>w1) {
						textSize=(int)(textSize*h1);
						lineSize=(int)(lineSize*h1+0.5);
					}else {
						textSize=(int)(textSize*w1);
						lineSize=(int)(lineSize*w1+0.5);
					}
				}
				RADIUS*=lineSize;
				mPath.addRect(0, 0, RADIUS, RADIUS, Path.Direction.CW);
			}
			matrix.setScale(2f, 2f); 
		} catch (Exception e) {
			Log.e("============>绘图", "初始化数据错误："+e.getMessage());
		}
	}

	private Drawable bitmapToDrawable( Bitmap bitmap){
		return new BitmapDrawable(bitmap);
	}

	private Bitmap drawableToBitmap( Drawable drawable){
		// Throws ClassCastException for any Drawable that is not a BitmapDrawable.
		BitmapDrawable bd = (BitmapDrawable) drawable; 
		return bd.getBitmap();
	}

	/**
	 * Returns at once when there is no usable bitmap. On the normal path the first draw stores the
	 * view size in initx/inity, and later draws set beix to width/initx, so a view first 480 wide
	 * and zoomed to 960 gives 2. On the big-image path beix already holds bitmap/view from
	 * toBigBitmap and is multiplied by width/initx to include zoom; the image draw is skipped
	 * because the canvas already holds a copy of the bitmap.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if(canvas==null||bmp==null||bmp.isRecycled()) return;
		if (!savebigImage) {
			if (initx==0&&inity==0) {
			initx=this.getWidth();
			inity=this.getHeight();
			}
			beix=this.getWidth()/initx;
			beiy=this.getHeight()/inity;
			super.onDraw(canvas);
		}else {
			beix=beix*this.getWidth()/initx;
			beiy=beiy*this.getHeight()/inity;
		}
		// A fresh Paint each frame, so nothing a shape sets on it carries over to the next frame.
		Paint mPaint=new Paint();
		if (defeffects==null) {
		  defeffects=mPaint.getPathEffect();
		}
		mPaint.setStrokeWidth((int)(lineSize*beix));
		mPaint.setAntiAlias(true);
		for (DrawObject drawObject : PointList.values()) {
			// Pushed on every draw so textSize scaled by setLineSize reaches shapes added before
			// that.
			drawObject.setTextSize(textSize);
		switch (drawObject.getObjType()) {
		case Line:
			{
				DrawLineObject tempObj=(DrawLineObject)drawObject;
				// The selected shape is skipped here and drawn once, after all others, so it stays
				// on top.
				if (!tempObj.equals(lastObject)) {
					tempObj.DrawObj(canvas, mPaint,beix,beiy);
				}
				continue;
			}
		case Angle:
			{
				DrawAngleObject tempObj=(DrawAngleObject)drawObject;
				if (!tempObj.equals(lastObject)) {
					tempObj.DrawObj(canvas, mPaint,beix,beiy);
				}
				continue;
			}
		case Area:
			{
				DrawAreaObject tempObj=(DrawAreaObject)drawObject;
				if (!tempObj.equals(lastObject)) {
					tempObj.DrawObj(canvas, mPaint,beix,beiy);
				}
				continue;
			}
		case Volume:
		{
			DrawVolumeObject tempObj=(DrawVolumeObject)drawObject;
			if (!tempObj.equals(lastObject)) {
				tempObj.DrawObj(canvas, mPaint,beix,beiy);
			}
			continue;
		}
		default:
			continue;
		}
	    }
		if(lastObject!=null&&!noselectobj)
		{
			switch (lastObject.getObjType()) {
			case Line:
				DrawLineObject lineObj=(DrawLineObject)lastObject;
				lineObj.DrawObj(canvas, mPaint,beix,beiy);
				List<Point> list=new ArrayList<Point>();
				list.add(lineObj.getStartPoint());
				list.add(lineObj.getEndPoint());
				// Handles are drawn only on unlocked shapes. The lists hold the live vertices, and
				// Drawcircular only reads them and then empties the list.
				if(!lastObject.getLock())
				{
					Drawcircular(canvas, mPaint, list);
				}
				break;
			case Angle:
				DrawAngleObject triangleObj=(DrawAngleObject)lastObject;
				triangleObj.DrawObj(canvas, mPaint,beix,beiy);
				List<Point> angleList=new ArrayList<Point>();
				angleList.add(triangleObj.getTriangleA());
				angleList.add(triangleObj.getTriangleB());
				angleList.add(triangleObj.getTriangleC());
				if(!lastObject.getLock())
				{
					Drawcircular(canvas, mPaint, angleList);
				}
				break;
			case Area:
				DrawAreaObject areaObj=(DrawAreaObject)lastObject;
				areaObj.DrawObj(canvas, mPaint,beix,beiy);
				List<Point> areaList=new ArrayList<Point>();
				areaList.add(areaObj.getPointA());
				areaList.add(areaObj.getPointB());
				areaList.add(areaObj.getPointC());
				areaList.add(areaObj.getPointD());
				if(!lastObject.getLock())
				{
					Drawcircular(canvas, mPaint, areaList);
				}
				break;
			case Volume:
				DrawVolumeObject volumeObj=(DrawVolumeObject)lastObject;
				volumeObj.DrawObj(canvas, mPaint,beix,beiy);
				List<Point> volumeList=new ArrayList<Point>();
				volumeList.add(volumeObj.getPointA());
				volumeList.add(volumeObj.getPointB());
				volumeList.add(volumeObj.getPointC());
				volumeList.add(volumeObj.getPointD());
				if(!lastObject.getLock())
				{
					Drawcircular(canvas, mPaint, volumeList);
				}
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Compared with the selection's key in getzoomimage; reset to 0 on a new image and on full
	 * clears.
	 */
	private int lastobjkey=0;
	/**
	 * 绘制触摸点圆点
	 * @param canvas
	 * @param mPaint
	 * @param points
	 */
	private void Drawcircular(Canvas canvas,Paint mPaint,List<Point> points)
	{
		// When circularShow is on and no big image is being built: if pressmode > 0, a ring is
		// drawn around the pressed vertex and, with a magnifier snapshot, a RADIUS square showing
		// it at 2x centred on that vertex. Then a dot is filled at every vertex. The list is
		// emptied at the end.
		try {
			mPaint.setStyle(Style.FILL);
			mPaint.setPathEffect(defeffects);
			mPaint.setColor(Color.RED);
			if (circularShow&&!savebigImage) {

				mPaint.setColor(circularColor);
				mPaint.setStyle(Style.STROKE);
				if (circularType==1) {
					PathEffect effects = new DashPathEffect(new float[]{5,5,5,5},1);//设置画笔的样式（设置虚线）
					mPaint.setPathEffect(effects);
				}
				//绘制放大镜
				canvas.save();
				if (pressmode>0) {
					int RA=30*lineSize;
					Point point=new Point();
					// Stored coordinates are multiplied by beix/beiy to get view pixels.
					point.x=(int) (points.get(pressmode-1).x*beix);
					point.y=(int) (points.get(pressmode-1).y*beiy);
					mPaint.setStrokeWidth(lineSize*2);
					if (magnifier&&zoomviewImage!=null) {
						int left=0;
						int top=0;
						int right=0;
						// Offsets make up for a zoomed frame that runs past the screen edges, so
						// the magnifier stays on the visible part: getLeft() = -300 gives left
						// 300, which puts a magnifier at x 10 on screen at x 310 in the view.
						if(this.getLeft()<0)
						{
							left=Math.abs(this.getLeft());
						}
						if (this.getTop()<0) {
							top=Math.abs(this.getTop());
						}
						if (this.getRight()>screenWidth) {
							right=this.getRight()-screenWidth;
						}
						canvas.save();
						int x = 0;
						int y = 0;
						// The magnifier moves to the top right when the vertex is near its default
						// corner: with RADIUS 100 and magnifierPoint (10,10), a vertex at (120,80)
						// is below 160 on both axes, so x becomes width-10-100-right.
						if(point.x<(magnifierPoint.x+50+RADIUS+left)&&point.y<(magnifierPoint.y+50+RADIUS+top))
						{
							x= this.getWidth()-magnifierPoint.x-RADIUS-right;
							y=magnifierPoint.y;
						}else {
							x=magnifierPoint.x+left;
							y=magnifierPoint.y;
						}
						canvas.translate(x, y+top);
						mPaint.setStrokeWidth(5); 
						canvas.drawPath(mPath, mPaint);
						// Clipping to the square keeps the 2x snapshot inside the magnifier frame
						// just drawn.
						canvas.clipPath(mPath);
						// The snapshot is drawn at scale 2, so vertex p lands at 2p; shifting by
						// RADIUS/2-2p centres it. With RADIUS 100 and vertex (40,30) the shift is
						// (-30,-10), and 2*40-30 = 50, the centre.
						canvas.translate(RADIUS/2-point.x*2, RADIUS/2-point.y*2);
						canvas.drawBitmap(zoomviewImage, matrix, null);
						// Restoring removes the clip and the snapshot offset before the centre
						// marks are drawn in square coordinates.
						canvas.restore();
						canvas.translate(x, y+top);
						mPaint.setStrokeWidth(lineSize*2);
						mPaint.setStyle(Style.FILL);
						mPaint.setColor(topColor);
						canvas.drawCircle(RADIUS/2, RADIUS/2, 5, mPaint);
						mPaint.setColor(circularColor);
						mPaint.setStyle(Style.STROKE);
						canvas.drawCircle(RADIUS/2,RADIUS/2, 30, mPaint);
						canvas.restore();
					}
					mPaint.setColor(circularColor);
					mPaint.setStyle(Style.STROKE);
					// Ring radius is 30*lineSize plus beix; with lineSize 2 and beix 1 that is 61
					// px.
					canvas.drawCircle(point.x, point.y, RA+beix, mPaint);
				}
				mPaint.setStrokeWidth(1); 
				mPaint.setColor(topColor);
				mPaint.setStyle(Style.FILL);
				for (int i = 0; i < points.size(); i++) {
					Point point=points.get(i);
					canvas.drawCircle((int)(point.x*beix), (int)(point.y*beiy), (int)(5+beix), mPaint);
				}

			}
			// The caller's list is emptied after drawing, even when nothing was drawn.
			points.clear();
		} catch (Exception e) {
			Log.e("==========>", "绘制操作顶点圆错误:"+e.getMessage());
		}
	}


	/**
	 * 计算以p1为顶点的夹角
	 * @param center 起点
	 * @param p1 顶点
	 * @param p2 终点
	 * @return 角度值
	 */
	private float computeAngle(Point center, Point p1, Point p2) {
		// p0p1 runs from center to p1 and p0p2 from p1 to p2; their dot product gives the turn
		// between the two directions, and 180 minus it is the inner angle at p1. Center (0,0), p1
		// (10,0), p2 (10,10): dot 0, acos 90°, result 90. With p2 at (20,0): cos 1, turn 0°,
		// result 180. If p1 equals either other point, 0/0 yields NaN.
		float[] p0p1 = { (float) (p1.x - center.x), (float) (p1.y - center.y) };
		float[] p0p2 = { (float) (p2.x - p1.x), (float) (p2.y - p1.y) };
		// 得到矢量
		float mul = p0p1[0] * p0p2[0] + p0p1[1] * p0p2[1];// 向量乘法
		// 得到2个矢量的夹角值
		double cosValue = (mul)
				/ (Math.sqrt(p0p1[0] * p0p1[0] + p0p1[1] * p0p1[1]) * Math
						.sqrt(p0p2[0] * p0p2[0] + p0p2[1] * p0p2[1]));
		float fAngle = (float) Math.acos(cosValue);
		return (float) (180 - (fAngle * 180 / Math.PI));// 转换为角度值...
	}



	/**
	 * 添加对象到point集合中
	 * @param obj
	 */
	public void AddDrawObj(DrawObject obj)
	{
		// Null is ignored. Keys come from a pre-incremented keyid. Coordinates are divided by
		// beix/beiy in place, so the caller's Point objects change: with beix = beiy = 2, a start
		// of (300,200) is stored as (150,100). Volume shapes are not given a name here.
		if(obj!=null)
		{
			keyid++;
			obj.setTextSize(textSize);
			obj.setKey(keyid);
			switch (obj.getObjType()) {
			case Line:
				obj.setName("Line "+keyid);
				DrawLineObject lineObj=(DrawLineObject)obj;
				lineObj.getStartPoint().x=(int)(lineObj.getStartPoint().x/beix);
				lineObj.getStartPoint().y=(int)(lineObj.getStartPoint().y/beiy);
				lineObj.getEndPoint().x=(int)(lineObj.getEndPoint().x/beix);
				lineObj.getEndPoint().y=(int)(lineObj.getEndPoint().y/beiy);
				break;
			case Angle:
				obj.setName("Angle "+keyid);
				DrawAngleObject triangleObj=(DrawAngleObject)obj;
				triangleObj.getTriangleA().x=(int)(triangleObj.getTriangleA().x/beix);
				triangleObj.getTriangleA().y=(int)(triangleObj.getTriangleA().y/beiy);
				triangleObj.getTriangleB().x=(int)(triangleObj.getTriangleB().x/beix);
				triangleObj.getTriangleB().y=(int)(triangleObj.getTriangleB().y/beiy);
				triangleObj.getTriangleC().x=(int)(triangleObj.getTriangleC().x/beix);
				triangleObj.getTriangleC().y=(int)(triangleObj.getTriangleC().y/beiy);
				break;
			case Area:
				obj.setName("Area "+keyid);
				DrawAreaObject areaObj =(DrawAreaObject)obj;
				areaObj.getPointA().x=(int)(areaObj.getPointA().x/beix);
				areaObj.getPointA().y=(int)(areaObj.getPointA().y/beiy);
				areaObj.getPointB().x=(int)(areaObj.getPointB().x/beix);
				areaObj.getPointB().y=(int)(areaObj.getPointB().y/beiy);
				areaObj.getPointC().x=(int)(areaObj.getPointC().x/beix);
				areaObj.getPointC().y=(int)(areaObj.getPointC().y/beiy);
				areaObj.getPointD().x=(int)(areaObj.getPointD().x/beix);
				areaObj.getPointD().y=(int)(areaObj.getPointD().y/beiy);
				break;
			case Volume:
				DrawVolumeObject tempObj=(DrawVolumeObject)obj;
				tempObj.getPointA().x=(int)(tempObj.getPointA().x/beix);
				tempObj.getPointA().y=(int)(tempObj.getPointA().y/beiy);
				tempObj.getPointB().x=(int)(tempObj.getPointB().x/beix);
				tempObj.getPointB().y=(int)(tempObj.getPointB().y/beiy);
				tempObj.getPointC().x=(int)(tempObj.getPointC().x/beix);
				tempObj.getPointC().y=(int)(tempObj.getPointC().y/beiy);
				tempObj.getPointD().x=(int)(tempObj.getPointD().x/beix);
				tempObj.getPointD().y=(int)(tempObj.getPointD().y/beiy);
				break;
			default:
				break;
			}
			PointList.put(obj.getKey(), obj);
			issave=false;
			lastObject=obj;
			// An entry with no point snapshot makes Undo toggle the shape out of PointList, and
			// Redo put it back.
			UnRuObject unRuObject=new UnRuObject(obj);
			undoarray.add(unRuObject);
			redoarray.clear();
			postInvalidate();
		}
	}

	/**
	 * 移除指定Key的对象
	 * @param Lkey 移除对象主键Key
	 */
	public void RemoveLinePoint(int Lkey)
	{
		// The entry is built before removal so Undo can put the shape back under the same key.
		UnRuObject unRuObject=new UnRuObject(PointList.get(Lkey));
		undoarray.add(unRuObject);
		PointList.remove(Lkey);
		Log.e("=============>", "长度："+PointList.size());
		lastObject =null;
		issave=false;
		postInvalidate();
	}

	/**
	 * 是否包含对象
	 * @param key 对象主键Key
	 */
	public boolean ContainsKey(int key)
	{ 
		return PointList.containsKey(key);
	}

	/**
	 * 移除最后一次操作的对象
	 */
	public void RemoveLastObj()
	{
		if (lastObject!=null) {
			RemoveLinePoint(lastObject.getKey());
		}
	}

	/**
	 * 移除全部对象
	 */
	public void RemoveAllObj()
	{
		// Also clears undo/redo, so the clear cannot be undone; the view counts as saved and keys
		// restart at 1.
		PointList.clear();
		redoarray.clear();
		undoarray.clear();
		lastObject=null;
		issave=true;
		keyid=0;
		lastobjkey=0;
		postInvalidate();
	}

	/**
	 * 获取全部绘图对象
	 * @return 绘图对象集合
	 */
	public Collection<DrawObject> getAllData(){
		// HashMap.values() is a live view, so later adds and removes show through it.
		return PointList.values();
	}

	/**
	 * 获取指定Key的绘图对象
	 * @param key 对象主键Key
	 * @return 对象
	 */
	public DrawObject getPointObject(int key)
	{
		return PointList.get(key);
	}
	/**
	 * 获取最后一次操作的绘图对象
	 * @return lastObject
	 */
	public DrawObject getLastObject()
	{
		return lastObject;
	}

	/**
	 * 获取绘图对象数量
	 * @return PointList长度
	 */
	public int getDrawObjectLength()
	{
		return PointList.size();
	}

	/**
	 * 清除集合数据
	 */
	public void ClearUndoRedo() {
		undoarray.clear();
		redoarray.clear();
	}
	/**
	 * 重新加载图片
	 * @param bit
	 */
	public void setImage(Bitmap bit)
	{
		// The previous bitmap is recycled first, so the argument must not be the bitmap already
		// shown.
		if (bmp!=null&&!bmp.isRecycled()) {
			bmp.recycle();
		}
		issave=false;
		bmp=bit;
		lastobjkey=0;
		setImageBitmap(bmp);
	}
	/**
	 * 重新加载图片
	 * @param Path 图片路径
	 */
	public void setImage(String Path)
	{
		issave=false;
		if (bmp!=null&&!bmp.isRecycled()) {
			bmp.recycle();
		}
		// The load gets screenWidth, which stays 0 until setLineSize or setFrame has read the
		// display.
		bmp=StaticClass.getBitpMap(context, Path, screenWidth);
		lastobjkey=0;
		setImageBitmap(bmp);
	}
	@Override
	public void setImageBitmap(Bitmap bm) {
		// Resetting start_Top makes the next onLayout capture a new reference frame. bm must be
		// non-null. A 1000x750 bitmap with imagezoomsize 3 gives MAX_W 3000 and MIN_W 500.
		start_Top=-1;
		super.setImageBitmap(bm); 
		bitmap_W=bm.getWidth();  
		bitmap_H=bm.getHeight(); 
		MAX_W = bitmap_W*imagezoomsize;
		MAX_H = bitmap_H*imagezoomsize;
		MIN_W=bitmap_W/2;
		MIN_H=bitmap_H/2;
		setLineSize();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Only the first layout after a reset is kept; later layouts from pan and zoom leave the
		// reference alone.
		if (start_Top==-1) {
			start_Top=top;
			start_Left=left;
			start_Bottom=bottom;
			start_Right=right;
		}
	}


	@Override
	protected boolean setFrame(int left, int top, int right, int bottom) {
		// When idle and a reference exists, a change in both display width and height (for example
		// 1080x1920 to 1920x1080) counts as a rotation: sizes are stored, the reference is dropped
		// and zoom state cleared. Then a frame equal to the reference is refused with false unless
		// setdef or isScaleAnim forces it.
		WindowManager vm = ((Activity)context).getWindowManager();
		//检查手机是否切换横竖屏状态
		if (mode==MODE.NONE&&start_Top!=-1) {
			int screenWidth=vm.getDefaultDisplay().getWidth();
			int sH=vm.getDefaultDisplay().getHeight();
			if (this.screenWidth!=screenWidth&&this.screenHeight!=sH) {
				this.screenWidth=screenWidth;
				this.screenHeight=sH;
				start_Top=-1;
				//重置创建数据
				Rect rect = new Rect();


				Window window = ((Activity)context).getWindow();
				window.getDecorView().getWindowVisibleDisplayFrame(rect);

				// screen_H leaves out the area above the visible display frame.
				screen_H = screenHeight - rect.top;
				screen_W = screenWidth;
				scale_temp = 0;
				current_Top = 0;
				current_Right = 0;
				current_Bottom = 0;
				current_Left = 0;
				isControl_V = false;
				isControl_H = false;
			}
		}
		if (!setdef&&!isScaleAnim&&start_Top!=-1&&left==start_Left&&top==start_Top&&right==start_Right&&bottom==start_Bottom) {
			return false;
		}else {
			setdef=false;
			return super.setFrame(left, top, right, bottom);
		}

	}

	/**
	 * 销毁资源
	 */
	public void RecycleBitmap() {
		// After this onDraw draws nothing until a new image is set.
		if(bmp!=null&&!bmp.isRecycled())
		{
			bmp.recycle();
			bmp=null;
		}
		if (zoomviewImage!=null&&!zoomviewImage.isRecycled()) {
			zoomviewImage.recycle();
			zoomviewImage=null;
		}
	}
	/**
	 * 销毁全部数据 
	 */
	public void RecycleAllData() {
		if(bmp!=null&&!bmp.isRecycled())
		{
			bmp.recycle();
			bmp=null;
		}
		if (zoomviewImage!=null&&!zoomviewImage.isRecycled()) {
			zoomviewImage.recycle();
			zoomviewImage=null;
		}
		lastObject=null;
		PointList.clear();
		ObjallPoint.clear();
		undoarray.clear();
		redoarray.clear();
		keyid=0;
		lastobjkey=0;
	}
	
	/**
	 * 获取View视图图片
	 */
	public synchronized Bitmap toBitmap() {
		// The view returns to its reference frame first, so the capture is not the zoomed frame.
		// The cache bitmap is copied to an immutable ARGB_8888 bitmap that the caller then owns.
		setDefaultSize();
		Bitmap x= tobitmap(false);
		if (x!=null) {
			x=x.copy(Config.ARGB_8888, false);
		}
		issave=true;
		return x;
	}
	/**
	 * 获取绘图缓存图片
	 * @param quality true为低画质,false为高画质
	 */
	private Bitmap tobitmap(boolean quality) {
		// Turning the cache off and on again makes getDrawingCache rebuild from the current state.
		// The same flag picks low (true) or high quality and is also passed as getDrawingCache's
		// autoScale argument.
		setDrawingCacheEnabled(false);
		if(!isDrawingCacheEnabled()) {
			setDrawingCacheEnabled(true);//开启绘图缓存
		}
		if (!quality) {
			setDrawingCacheQuality(DRAWING_CACHE_QUALITY_HIGH);// 画质
		}else {
			setDrawingCacheQuality(DRAWING_CACHE_QUALITY_LOW);// 画质
		}
		return getDrawingCache(quality);
	}
	/**
	 * 把View对象恢复为原来的尺寸
	 */
	public void setDefaultSize() {
		// Clearing both control flags and setting setdef makes setFrame accept the reference
		// rectangle even when the frame already equals it.
		setdef=true;
		isControl_V = false;
		isControl_H = false;
		setFrame(start_Left, start_Top, start_Right, start_Bottom);
	}
	/**
	 * 生成原图尺寸的标注图像
	 */
	public  synchronized Bitmap toBigBitmap() {
		// Draws all shapes onto a mutable RGB_565 copy at bitmap resolution. For a 2000 px bitmap
		// in a 500 px view, beix is 4, and onDraw then multiplies it by width/initx. On an
		// exception the copy (or null) is returned as it is, and issave stays unchanged.
		Bitmap big=null;
		try {
			if (bmp!=null) {
				Canvas canvas=new Canvas();
				savebigImage=true;
				big =bmp.copy(Config.RGB_565, true);
				beix = (float) (big.getWidth() / (1.0 * getWidth()));
				beiy = (float) (big.getHeight() / (1.0 * getHeight()));
				if (big.isMutable()) {
					canvas.setBitmap(big);
				}
				
				onDraw(canvas);
				beix = 1f;
				beiy = 1f;
			}
		} catch (Exception e) {
			savebigImage=false;
			Log.e(tag, "错误："+e.getMessage());
			return big;
		}
		savebigImage=false;
		issave=true;
		return big;
	}
	/**
	 * 设置是否添加单双击事件，true 单双击事件,false单击事件
	 * @param doubleLock
	 */
	public void setdoubleLock(boolean doubleLock) {
		this.doubleLock = doubleLock;
	}


	/**
	 * @return the doubleLock
	 */
	public boolean getdoubleLock() {
		return doubleLock;
	}

	/**
	 * 设置是否显示放大镜
	 * @param magnifier
	 */
	public void setMagnifier(boolean magnifier) {
		this.magnifier = magnifier;
	}
	/**
	 * 设置放大镜显示位置
	 * @param x,y
	 */
	public void setMagnifierPoint(int x,int y) {
		// Negative values are ignored per axis, so (-1, 50) changes only y.
		if (x>=0) {
			this.magnifierPoint.x=x;
		}
		if (y>=0) {
			this.magnifierPoint.y=y;
		}
	}
	/**
	 * 设置放大镜大小
	 * @param size 单位像素
	 */
	public void setMagnifierSize(int size) {
		// If the square has not been built yet, setLineSize will still multiply this size by
		// lineSize on its first run.
		RADIUS = size;
		if (!mPath.isEmpty()) {
			mPath.reset();
			mPath.addRect(0, 0, RADIUS, RADIUS, Path.Direction.CW);
		}
	}

	/**
	 * 绘图区域是否已经保存
	 * @return true保存  false未保存
	 */
	public boolean IsSave() {
		return issave;
	}
	/**
	 * 保存标记设置
	 * @param flag true保存 false 未保存
	 */
	public void setSaveFlag(boolean flag) {
		issave=flag;
	}
	/**
	 * 获取当前绘图界面备注信息
	 */
	public String getViewRemarks() {
		return viewRemarks;
	}
	/**
	 * 设置当前绘图界面备注信息
	 * @param str 备注
	 */
	public void setViewRemarks(String str) 
	{
		viewRemarks=str;
		// Changing the remark counts as an unsaved edit.
		issave=false;
	}
	/**
	 * 获取备注集合（显示框内的数据）
	 */
	public List<String> getDataList() 
	{
		// Only shapes whose label is shown and that have a label view are included, in PointList
		// iteration order.
		List<String> list=new ArrayList<String>();
		for (DrawObject tempObjOBJ : PointList.values()) {
			if (tempObjOBJ!=null&&tempObjOBJ.isShowLable()) {
				if (tempObjOBJ.getView()!=null) {
					list.add(tempObjOBJ.getView().getText().toString());
				}
			}
		}
		return list;
	}
	/**
	 * 获取全部备注集合（包括样式）
	 */
	public List<String[]> getDataListAll() 
	{
		List<String[]> list=new ArrayList<String[]>();
		for (DrawObject tempObjOBJ : PointList.values()) {
			if (tempObjOBJ!=null) {
				String[] temp=null;
				// Arrays have 4 entries for lines and angles, 6 for areas (height before width)
				// and 7 for volumes. A shape of another type adds a null entry.
				switch (tempObjOBJ.objType) {
				case Line:
					{
						DrawLineObject lineObj=(DrawLineObject)tempObjOBJ;
						temp=new String[]{"Line",tempObjOBJ.getName(),tempObjOBJ.getRemark(),lineObj.getMarklable()};
						break;
					}
				case Angle:
					{
						DrawAngleObject triangleObj=(DrawAngleObject)tempObjOBJ;
						temp=new String[]{"Angle",tempObjOBJ.getName(),tempObjOBJ.getRemark(),triangleObj.getMarklableAngle()};
						break;
					}
				case Area:
					{
						DrawAreaObject areaObj=(DrawAreaObject)tempObjOBJ;
						temp=new String[]{"Area(L-W-S)",tempObjOBJ.getName(),tempObjOBJ.getRemark(),areaObj.getAreaHight(),areaObj.getAreaWidth(),areaObj.getMarklableArea()};
						break;
					}
				case Volume:
					{
						DrawVolumeObject volumeObj=(DrawVolumeObject)tempObjOBJ;
						temp=new String[]{"Volume(L-W-H-V)",tempObjOBJ.getName(),tempObjOBJ.getRemark(),volumeObj.getVolumeLength(),volumeObj.getVolumeWidth(),volumeObj.getVolumeHight(),volumeObj.getMarklableVolume()};
						break;
					}
				default:
					break;
				}
				list.add(temp);
			}
		}
		return list;
	}
	/**
	 * 获取当前X轴的缩放比例
	 */
	public float getZoomX() {
		// Outside toBigBitmap this is width/initx from the last draw.
		return beix;
	}
	/**
	 * 获取当前Y轴的缩放比例
	 */
	public float getZoomY() {
		return beiy;
	}
	/**
	 * 获取最大放大值（缩小为0.5）
	 */
	public int getZoomSize() {
		return imagezoomsize;
	}
	/**
	 * 设置图片最大放大值（图片本身大小为1）
	 * @param size
	 */
	public void setZoomSize(int size) {
		imagezoomsize=size;
	}
	/**
	 * 默认模式为线段模式
	 * 设置点击类型(0自由线;1点2点直线)
	 * @param index 0自由线,1点2点直线
	 */
	public void setdrawlinemode(int index) {
		// Any value other than 0 or 1 becomes 1: 5 gives 1 and -2 gives 1.
		drawlinemode=index>1?1:index<0?1:index;
	}
	/**
	 * 启/禁用识别对象
	 * true为识别对象
	 * 默认模式为识别对象
	 * @param IdentificationObject
	 */
	public void SetIdentificationObject(boolean IdentificationObject) {
		this.IdentificationObject = IdentificationObject;
	}
	
	
	/**
	 * 撤消操作
	 */
	public void Undo()
	{
		// Takes the newest entry. No snapshot and a button: toggles the button against the shape's
		// label, then reapplies the previous entry's text. No snapshot and no button: toggles the
		// shape in or out of PointList, so the same entry undoes both adds and removals. A
		// snapshot: swaps it with the current vertices. The entry then moves to redoarray.
		int len=undoarray.size();
		if(len>0)
		{
			UnRuObject unRuObject=undoarray.get(undoarray.size()-1);
			if (unRuObject!=null) {
			Point[] point=unRuObject.getObjectPoint();
			if (point==null) {
					if (unRuObject!=null) {
					Button button = unRuObject.getButton();
					if(button!=null)
					{
							if (button.getVisibility()==View.VISIBLE) 
							{
							button.setVisibility(View.GONE);
							unRuObject.getDrawobj().setShowLable(true);
							}else 
							{
							button.setVisibility(View.VISIBLE);
							unRuObject.getDrawobj().setShowLable(false);
							}
						if(undoarray.size()>1)
						{
							UnRuObject previousEntry = undoarray.get(undoarray.size()-2);
							if(previousEntry!=null)
							{
								setDrawObjectText(previousEntry.getDrawobj(), previousEntry.getButton());
							}
						}
					}else {
						boolean a=ContainsKey(unRuObject.getDrawobj().getKey());
						if (a) {
							PointList.remove(unRuObject.getDrawobj().getKey());
						}else {
							PointList.put(unRuObject.getDrawobj().getKey(), unRuObject.getDrawobj());
						}
					}
				}
			}else {
				// The swap lets Redo reverse it: with the entry holding A=(10,10) and the shape
				// now at (50,50), Undo puts the shape at (10,10) and leaves (50,50) in the entry.
				Point[] temPoint=getDrowObjectPoint(unRuObject.getDrawobj());
				setDrawObjectPoint(unRuObject);
				unRuObject.setObjectPoint(temPoint);
			}
			redoarray.add(unRuObject);
			undoarray.remove(undoarray.size()-1);
			savebigImage=false;
			issave=false;
			lastObject=null;
			postInvalidate();
			}
		}
	}
	/**
	 * 反撤消操作
	 */
	public void Redo()
	{
		// Mirrors Undo on the newest redo entry, but for a button entry it reapplies that entry's
		// own text; the entry then moves back onto undoarray.
		int len=redoarray.size();
		if(len>0)
		{
			UnRuObject redo=redoarray.get(redoarray.size()-1);
			if (redo!=null) {
			Point[] point=redo.getObjectPoint();
			if (point==null) {
					boolean a=ContainsKey(redo.getDrawobj().getKey());
					 Button button = redo.getButton();
					 if(button!=null)
					 {
							if (button.getVisibility()==View.VISIBLE) {
							button.setVisibility(View.GONE);
							redo.getDrawobj().setShowLable(true);
							}else {
							button.setVisibility(View.VISIBLE);
							redo.getDrawobj().setShowLable(false);
							}
						setDrawObjectText(redo.getDrawobj(), button);
					 }else 
					 {
						if (a) {
							PointList.remove(redo.getDrawobj().getKey());
						}else {
							PointList.put(redo.getDrawobj().getKey(), redo.getDrawobj());
						}
				}
			}else {
				Point[] temPoint=getDrowObjectPoint(redo.getDrawobj());
				setDrawObjectPoint(redo);
				redo.setObjectPoint(temPoint);
			}
			undoarray.add(redo);
			redoarray.remove(redoarray.size()-1);
			savebigImage=false;
			lastObject=null;
			issave=false;
			postInvalidate();
			}
		}
	}
	/**
	 * 设置点击的图形对象的标注显示
	 * @param x 点击点x
	 * @param y 点击点y
	 * @param view 设置显示的View
	 */
	public void setDrawObjView(int x,int y,Button view) {
		// Applies the button's text as the label of the unlocked shape under the point, and
		// records an undo entry only when setDrawObjectText accepts it. With no unlocked shape
		// there, the button is made visible again.
		DrawObject drawObj=ContainsChickPoint(new Point(x, y));
		if (drawObj!=null&&!drawObj.getLock()) {
			if (view!=null) {
				String text=view.getText().toString();
				if (text!=null&&!text.equals("")) {
					UnRuObject unRuObject=new UnRuObject(view,drawObj);
					if(setDrawObjectText(drawObj, view))
					{
						issave=false;
						undoarray.add(unRuObject);
						redoarray.clear();
						postInvalidate();
					}
				}
			}
		}else {
			view.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 改变对象文本
	 */
	private boolean setDrawObjectText(DrawObject dw,Button button)
	{
		// Checks the text against the shape kind. With IdentificationObject on, a line rejects
		// text holding ° or a line break and an angle needs °; an angle takes its angle from the
		// first line and optional A and C labels from the second and third, skipping the literal
		// "null". An area needs exactly 3 lines (width, height, area) and a volume exactly 4;
		// String.split drops trailing empty strings, so "a\nb\nc\n" still counts as 3.
		boolean isdone=false;
		if (button!=null) {
		String text=button.getText().toString();
		if (text!=null&&!text.equals("")) {
			switch (dw.getObjType()) {
			case Line:
				if ((text.contains("°")||text.contains("\n"))&&IdentificationObject)
				{
					//显示失败 收回显示控件
				}else {
					DrawLineObject lindDrawObject=(DrawLineObject) dw;
					lindDrawObject.setMarklable(text);
					isdone=true;
				}
				break;
			case Angle:
				if (!text.contains("°")&&IdentificationObject) {
					//显示失败 收回显示控件
				}else {
					String[] temps=text.split("\n");
					DrawAngleObject angleObject=(DrawAngleObject) dw;
					angleObject.setMarklableAngle(temps[0]);
					if (temps.length>1&&temps[1]!=null&&!temps[1].equals("null")) {
						angleObject.setMarklableA(temps[1]);
					}
					if (temps.length>2&&temps[2]!=null&&!temps[2].equals("null")) {
						angleObject.setMarklableC(temps[2]);
					}
					isdone=true;
				}
				break;
			case Area:
				String[] bb = text.split("\n");
				if (bb==null||bb.length!=3) {
					//显示失败 收回显示控件
				}else {
					DrawAreaObject areaObject = (DrawAreaObject) dw;
					areaObject.setAreaWidth(bb[0]);
					areaObject.setAreaHight(bb[1]);
					areaObject.setMarklableArea(bb[2]);
					isdone=true;
				}
				break;
			case Volume:
				String[] tem = text.split("\n");
				if (tem==null||tem.length!=4) {
					//显示失败 收回显示控件
				}else 
				{
					DrawVolumeObject volumeObject = (DrawVolumeObject) dw;
					volumeObject.setVolumeLength(tem[0]);
					volumeObject.setVolumeWidth(tem[1]);
					volumeObject.setVolumeHight(tem[2]);
					volumeObject.setMarklableVolume(tem[3]);
					isdone=true;
				}
				break;
			default:
				break;
			}
			// On success the shape's former button is shown again and the new one is hidden and
			// attached; on failure the new button stays visible.
			if(isdone)
			{
				dw.setShowLable(true);
				if (dw.getView()!=null) {
					dw.getView().setVisibility(View.VISIBLE);
				}
				dw.setView(button);
				button.setVisibility(View.GONE);//及时更新界面
			}else {
				button.setVisibility(View.VISIBLE);
			}
		}
		}
		return isdone;
	}
	
	/**
	 * 改变对象坐标
	 */
	private void setDrawObjectPoint(UnRuObject obj)
	{
		// The array length must match the shape kind: 2 for a line, 3 for an angle, 4 for an area
		// or volume; a null entry or array does nothing.
		if (obj!=null) {
			DrawObject dw = obj.getDrawobj();
			Point[] re =obj.getObjectPoint();
			if (dw!=null&&re!=null) {
				switch (dw.getObjType()) {
				case Line:
					DrawLineObject lindDrawObject=(DrawLineObject) dw;
					lindDrawObject.setStartPoint(re[0]);
					lindDrawObject.setEndPoint(re[1]);
					break;
				case Angle:
					DrawAngleObject angleObject=(DrawAngleObject) dw;
					angleObject.setTriangleA(re[0]);
					angleObject.setTriangleB(re[1]);
					angleObject.setTriangleC(re[2]);
					break;
				case Area:
					DrawAreaObject areaObject = (DrawAreaObject) dw;
					areaObject.setPointA(re[0]);
					areaObject.setPointB(re[1]);
					areaObject.setPointC(re[2]);
					areaObject.setPointD(re[3]);
					break;
				case Volume:
					DrawVolumeObject volumeObject=(DrawVolumeObject)dw;
					volumeObject.setPointA(re[0]);
					volumeObject.setPointB(re[1]);
					volumeObject.setPointC(re[2]);
					volumeObject.setPointD(re[3]);
					break;
				default:
					break;
				}
			}
		}
	}
	/**
	 * 获取图形对象点信息
	 */
	private Point[] getDrowObjectPoint(DrawObject dw)
	{
		// Returns fresh Point copies, so later drags do not change a stored snapshot; null for a
		// null shape or an unknown type.
		Point[] re =null;
		if (dw!=null) {
			switch (dw.getObjType()) {
			case Line:
				DrawLineObject lindDrawObject=(DrawLineObject) dw;
				re = new Point[]{new Point(lindDrawObject.getStartPoint().x,lindDrawObject.getStartPoint().y),new Point(lindDrawObject.getEndPoint().x,lindDrawObject.getEndPoint().y)};
				break;
			case Angle:
				DrawAngleObject angleObject=(DrawAngleObject) dw;
				re=new Point[]{new Point(angleObject.getTriangleA().x,angleObject.getTriangleA().y),new Point(angleObject.getTriangleB().x,angleObject.getTriangleB().y),new Point(angleObject.getTriangleC().x,angleObject.getTriangleC().y)};
				break;
			case Area:
				DrawAreaObject areaObject = (DrawAreaObject) dw;
				re=new Point[]{new Point(areaObject.getPointA().x,areaObject.getPointA().y),new Point(areaObject.getPointB().x,areaObject.getPointB().y),new Point(areaObject.getPointC().x,areaObject.getPointC().y),new Point(areaObject.getPointD().x,areaObject.getPointD().y)};
				break;
			case Volume:
				DrawVolumeObject volumeObject=(DrawVolumeObject)dw;
				re=new Point[]{new Point(volumeObject.getPointA().x,volumeObject.getPointA().y),new Point(volumeObject.getPointB().x,volumeObject.getPointB().y),new Point(volumeObject.getPointC().x,volumeObject.getPointC().y),new Point(volumeObject.getPointD().x,volumeObject.getPointD().y)};
				break;
			default:
				break;
			}
		}
		return re;
	}

	/**
	 * 获取屏幕可用区域大小
	 */
	private void zoominit()
	{
		Rect rect = new Rect();


		Window window = ((Activity)context).getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);

		screen_H = screenHeight - rect.top;
		screen_W = screenWidth;
	}
	

	
	void onTouchDown(MotionEvent event){
		// Raw coordinates are screen-based, so they stay meaningful while the frame itself moves.
		current_x = (int) event.getRawX();
		current_y = (int) event.getRawY();
		start_x = (int)event.getX();
		start_y = current_y-getTop();
	}

	void onPointerDown(MotionEvent event){
		if (event.getPointerCount()==2) {
			mode = MODE.DRAG;
			beforeLenght = getDistance(event);
		}
	}

	void onTouchMove(MotionEvent event) {
		// The mode turns to ZOOM once the finger distance has changed by more than 100 px from the
		// baseline, and stays so until the fingers lift.
		if (event.getPointerCount()==2) {
			if(Math.abs(getDistance(event)-beforeLenght)>100)
			{
				mode = MODE.ZOOM;
			}
		}
		switch (mode) {
		case DRAG: //拖拽效果
			int dl = current_x -start_x;
			int dr = current_x + getWidth()-start_x;
			int dt = current_y - start_y;
			int db = current_y - start_y + getHeight();

			// The frame follows the drag on an axis only when it covers the screen on that axis,
			// and it is clamped so no gap opens: with screen_W 1080 and width 2160, a computed dl
			// of 40 becomes 0 with dr 2160.
			if (isControl_H) {
				if (dl>=0) {
					dr=getWidth();
					dl=0;
				}
				if (dr<=screen_W) {
					dl= screen_W-getWidth();
					dr=screen_W;
				}
			}else {
				dl=getLeft();
				dr=getRight();
			}
			if (isControl_V) {
				if (dt>=0) {
					db=getHeight();
					dt=0;
				}

				if (db<=screen_H) {
					dt= screen_H - getHeight();
					db= screen_H;
				}
			}else {
				dt = getTop();
				db = getBottom();
			}
			if (isControl_H ||isControl_V) {
				setPosition(dl, dt, dr, db);
			}
			// Updated after the move so the next event measures from this position.
			current_x = (int) event.getRawX();
			current_y = (int) event.getRawY();
			break;
		case ZOOM: // 缩放效果
			afterLenght = getDistance(event);
			float gapLenght = afterLenght - beforeLenght;
			// 变化值太小了...
			if (Math.abs(gapLenght) > 5f) {
				// Each step uses the ratio since the last step, since the baseline moves along:
				// from 200 to 210 px gives 1.05. Changes of 5 px or less are ignored.
				scale_temp = afterLenght / beforeLenght;
				setScale(scale_temp);
				beforeLenght = afterLenght;
			}
			break;
		}
	}
	float getDistance(MotionEvent event) {
		// Uses only the first two pointers.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private void setPosition(int dl , int dt , int dr , int db){
		layout(dl, dt, dr, db);
	}
	void setScale(float temp) {
		// Each edge moves by a quarter of the size change: width 1000 and temp 1.2 give cWidth 50,
		// so the frame grows 100 px. Growth applies only while width is at most MAX_W and
		// shrinking only while it is at least MIN_W.
		int cWidth = (int)(getWidth()*Math.abs(temp-1))/4;
		int cHeight = (int)(getHeight()*Math.abs(temp-1))/4;
		// 设置最大缩放倍数
		if (temp>1&&getWidth()<=MAX_W) {
			current_Left = getLeft() - cWidth;
			current_Top = getTop() - cHeight;
			current_Right = getRight() + cWidth;
			current_Bottom = getBottom() + cHeight;
			setFrame(current_Left, current_Top, current_Right, current_Bottom);
			// After growing, each control flag records whether the frame now covers the screen on
			// that axis.
			if (current_Top<=0&&current_Bottom>=screen_H) {
				isControl_V = true;
			}else {
				isControl_V = false;
			}
			if (current_Left<=0&&current_Right>=screen_W) {
				isControl_H = true;
			}else {
				isControl_H = false;
			}
		}else if(temp<1&&getWidth()>=MIN_W){
			current_Left = getLeft() + cWidth;
			current_Top = getTop() + cHeight;
			current_Right = getRight() - cWidth;
			current_Bottom = getBottom() - cHeight;
			// While controlled, shrinking pins an edge to the screen so no gap opens; when even
			// that cannot cover the screen, control on that axis ends.
			if (isControl_V&&current_Top>0) {
				current_Top = 0;
				current_Bottom = getBottom() - cHeight*2;
				if (current_Bottom<screen_H) {
					current_Bottom = screen_H;
					isControl_V = false;
				}
			}
			if (isControl_V&&current_Bottom<screen_H) {
				current_Bottom = screen_H;
				current_Top = getTop() + cHeight*2;
				if (current_Top >0) {
					current_Top = 0;
					isControl_V = false;
				}
			}
			if (isControl_H&&current_Left >=0) {
				current_Left=0;
				current_Right = getRight() - cWidth*2;
				if (current_Right<=screen_W) {
					current_Right=screen_W;
					isControl_H = false;
				}
			}
			if (isControl_H&&current_Right<=screen_W) {
				current_Right=screen_W;
				current_Left=getLeft() + cWidth*2;
				if (current_Left>=0) {
					current_Left=0;
					isControl_H = false;
				}
			}
			// When neither axis is controlled, isScaleAnim makes the release animate the frame
			// back to the reference.
			if (isControl_H || isControl_V) {
				setFrame(current_Left , current_Top , current_Right , current_Bottom);
			}else {
				 setFrame(current_Left , current_Top , current_Right , current_Bottom);
				 isScaleAnim=true;
			}
		}
	}
	/**
	 * 调整控件到默认尺寸
	 */
	public void doScaleAnim() {
		// Starts from the current frame and the screen width; the task ends by snapping to the
		// reference frame.
		myAsyncTask=new MyAsyncTask(screen_W, getWidth(), getHeight());
		myAsyncTask.setLTRB(getLeft(),getTop(),getRight(),getBottom());
		myAsyncTask.execute();
	}
	/**
	 * Grows the frame STEP px per side on each tick, with the vertical step scaled by the aspect
	 * ratio, clamped to the reference rectangle, until the width passes screen_W. A 500x750 frame
	 * gives scale_WH 1.5 and step_V 12; with screen_W 1080, current_Width goes up 16 per tick, so
	 * about 37 ticks.
	 */
	class MyAsyncTask extends AsyncTask<Void, Integer, Void> {
		private float STEP = 8;

		private int screen_W;
		private int current_Width;
		private int current_Height;
		private float scale_WH;
		private float step_H;
		private float step_V;
		private int left,top,right,bottom;
		public void setLTRB(int left,int top,int right,int bottom) {
			this.left=left;
			this.top=top;
			this.right=right;
			this.bottom=bottom;
		}
		public MyAsyncTask(int screen_W, int current_Width, int current_Height) {
			this.screen_W = screen_W;
			this.current_Width = current_Width;
			this.current_Height = current_Height;
			scale_WH = (float)current_Height/(float)current_Width;
			step_H = STEP;
			step_V = step_H*scale_WH;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Clears the flag before setDefaultSize, which makes setFrame apply the reference
			// frame.
			isScaleAnim=false;
			setDefaultSize();
			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... params) {
			while (current_Width<=screen_W) {
				left -= step_H;
				top -= step_V;
				right += step_H;
				bottom += step_V;
				current_Width +=2*step_H;
				left = Math.max(left, start_Left);
				top = Math.max(top, start_Top);
				right = Math.min(right, start_Right);
				bottom = Math.min(bottom, start_Bottom);
				// Called straight from the worker thread; each update is handed to the UI thread
				// through runOnUiThread, so setFrame runs on the main thread.
				this.onProgressUpdate(left,top,right,bottom);
				try {
					// A 10 ms pause between ticks sets the pace of the animation.
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setFrame(values[0], values[1], values[2], values[3]);
				}
			});
		}
	}
	
}
