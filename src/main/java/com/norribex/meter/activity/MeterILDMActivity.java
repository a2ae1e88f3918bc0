/*
 * Lets the user photograph or pick an image, draw line, angle, area and volume marks on it, and
 * attach distance readings received over Bluetooth, across a list of pages. Each page is a map in
 * listItems holding a thumbnail (IMAGE), its DrawImageView (DRAWVIEW) and the image file path
 * (IMAGEPATH). The map for the current page is kept in viewmap and its view in mDrawView. The left
 * sliding menu lists those maps, and ildmDataBeans (plus copyildmDataBeans for project files)
 * holds one database record per page at the same index. Bluetooth bytes arrive by broadcast and
 * pass through IldmDataHandle and IldmMeterData to setMeterData, which turns new readings into
 * draggable buttons in the data strip; a button dropped on the image is placed on the page through
 * setDrawObjView. The intent type picks the mode, and onDestroy writes every page back to the
 * database, by update for a stored file or as new rows otherwise.
 */
package com.norribex.meter.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bluetooth.blueble.BleDevice;
import com.bluetooth.blueble.BleDeviceState;
import com.norribex.bluetooth.BleUtil;
import com.norribex.bluetooth.MeterBleClass;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawAngleObject;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawAreaObject;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawImageView;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawLineObject;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawObject;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawVolumeObject;
import com.norribex.database.DataBaseManger;
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.database.IldmDataBean;
import com.norribex.ildm.GetCorrectRecData;
import com.norribex.ildm.ILdmType;
import com.norribex.ildm.IldmDataHandle;
import com.norribex.ildm.IldmDataObj;
import com.norribex.ildm.IldmMeterData;
import com.norribex.ildm.IldmObjToString;
import com.norribex.ildm.ui.ActionSheetDialog;
import com.norribex.ildm.ui.DrawobjDialog;
import com.norribex.ildm.ui.LeftMenuListAdapter;
import com.norribex.ildm.ui.LeftSlidingMenu;
import com.norribex.meter.tools.AppConfig;
import com.norribex.meter.tools.BitmapUtil;
import com.norribex.meter.tools.ShareUtil;
import com.norribex.meter.tools.log;
import com.norribex.permission.PermissionUtil;
import com.norribex.supermeterbox.BaseBleActivity;
import com.norribex.supermeterbox.R;
import com.norribex.supermeterbox.obj.AddFileEvent;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for every top-bar, bottom-bar, strip and dialog control registered
 * in initListener, and onClick dispatches on the view id.
 */
public class MeterILDMActivity extends BaseBleActivity implements View.OnClickListener {

	/**
	 * Static, so every instance shares it. It stays empty until the first onCreate sets it to the
	 * app name plus "/iLDM", and takePhotos uses it as the folder for camera pictures.
	 */
	public static String SAVE_ILDM_PATH = "";

	private DataBaseManger dbManager;
	private ImageView blue_iv;
	private RelativeLayout menu_rl;
	private RelativeLayout blue_rl;
	private RelativeLayout full_rl;
	private RelativeLayout share_rl;
	private ImageView meter_iv;
	private ImageView marked_iv;
	private LinearLayout top_rl;
	private RelativeLayout bottom_rl;
	private RelativeLayout showdata_rl;
	private LinearLayout showdata_left_ll;
	private LinearLayout showdata_right_ll;
	private LinearLayout showdata_content_ll;
	private Button meter_btn0;
	private RelativeLayout meter_ll;
	private RelativeLayout mark_ll;
	private RelativeLayout undo_ll;
	private RelativeLayout redo_ll;
	private RelativeLayout delete_ll;
	private RelativeLayout bookmark_ll;
	private ImageView exitfull_iv;
	private ImageView center_iv;
	private Button top_cover;
	private Button bottom_cover;
	private View ildm_top_line;

	private RelativeLayout ildm_main_rl;
	private HorizontalScrollView dataScrollView;
	private HorizontalScrollView toolScrollView;

	private GridView gridView;
	private SimpleAdapter simpleAdapter;

	private int screenWidth;
	private int screenHeight;
	/**
	 * True while the shape tool grid (toolScrollView) is open. The mark button toggles it,
	 * goneToolView clears it, and leaving full screen reopens the grid only when it is set.
	 */
	private boolean isshow = false;
	/**
	 * True while the full-screen view is active. The exit-full button only restores the bars when
	 * this is set.
	 */
	private boolean beFull;
	/**
	 * Set when the meter is connected, either already connected in initBle or reaching INITIALIZED
	 * in switchState. setMeterData passes it into GetRecData once and then clears it, so only the
	 * first reading after a connect carries it.
	 */
	private boolean bluetoothflag;

	private ActionSheetDialog actionSheetDialog;
	/**
	 * Set when a camera or album action was started from the chooser.
	 */
	private boolean resultCancle;
	private boolean isOpen = false;
	/**
	 * True only for a file opened from history. It makes addShowView write a new page row at once
	 * and makes onDestroy update existing rows instead of creating new ones.
	 */
	private boolean readmode = false;

	/** Record the decoration images path */
	private List<Map<String, Object>> listItems;
	private String IMAGEPATH = "IMAGEPATH";
	/**
	 * The map of the page now shown. onActivityResult writes the picked image, its thumbnail and
	 * its type into it, so it must be switched whenever mDrawView is.
	 */
	private Map<String, Object> viewmap = new HashMap<String, Object>();

	private String DRAWVIEW = "DRAWVIEW";
	private String IMAGE = "IMAGE";
	private String IMAGETYPE = "IMAGETYPE";

	/**
	 * The view of the current page. It is removed from and added back to ildm_main_rl at child
	 * index 0 on each page change, which keeps it below the other children of that layout.
	 */
	private DrawImageView mDrawView = null;
	private LeftMenuListAdapter leftAdapter;
	private DrawobjDialog drawObjDialog;
	/**
	 * Upper bound on the page count checked in addShowView.
	 */
	private int MAXLEFTSIZE = 1000;
	/**
	 * The order here is the grid order, so position 0 to 4 in onClickButtons maps to these images
	 * in turn: non-draw mode, line, angle, area, volume.
	 */
	private Integer[] editimages = { R.drawable.editimage_linemode, R.drawable.editimage_line,
			R.drawable.editimage_angle, R.drawable.editimage_area, R.drawable.editimage_volume };
	private Dialog notedialog;
	private Button diglog_close;
	private EditText diglog_edittext;
	private TextView diglog_textview;

	private int dpi;
	private float screenWidthInch;
	private float screenHeightInch;
	private double screenIn;

	/**
	 * Base text size for multi-value reading buttons, set in initOther to densityDpi /
	 * defaultSize, for example 480 / 9 = 53.
	 */
	private int textSize = 0;
	private int defaultSize = 9;
	/**
	 * Incremented for every reading button created and stored as that button's tag, so buttons get
	 * ids 1, 2, 3 and so on in creation order.
	 */
	private int databuttonID = 0;

	/**
	 * The reading button being dragged. On release its text is placed onto the image through
	 * setDrawObjView.
	 */
	private Button lastButton; // Save last button

	/**
	 * Raw screen coordinates of the last touch. addmakchListener sets them on press, and
	 * dispatchTouchEvent uses them for the drag delta and moves them along.
	 */
	private int lastX;
	private int lastY;
	/**
	 * True from the moment a reading button is dragged more than 10 px until the finger lifts.
	 * While it is set, dispatchTouchEvent moves the meter_btn0 proxy instead of doing anything
	 * else.
	 */
	private boolean buttonchick = false;
	private LeftSlidingMenu leftMenu;
	/**
	 * True between onResume and onStop. A device chosen in the search dialog is only checked while
	 * the screen is resumed.
	 */
	private boolean resume;
	/**
	 * Full-size bitmap of the current page, scaled to screenWidth. It is recycled before another
	 * one replaces it and again in onDestroy.
	 */
	private Bitmap showbmp;// Currently shown bitmap
	private RelativeLayout.LayoutParams mDrawViewparams;
	private ShareUtil shareUtil;
	private Point downPoint = new Point();
	/**
	 * Set when new readings are added outside history mode. onDestroy treats it like an unsaved
	 * page.
	 */
	private boolean haschange = false;
	private boolean prossview = true;
	/**
	 * Marks that the pages must be written in onDestroy. It is set by added pages, new readings
	 * and any touch-up on an unsaved page.
	 */
	private boolean updata = false;
	/**
	 * True for a file opened from history. setMeterData then adds every new reading without
	 * clearing the strip first.
	 */
	private boolean isupdata = false;
	private SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Stays -1 unless a stored file id arrives with the FileHistory intent.
	 */
	private long fileId = -1;
	private FileDataBean fileDataBean;
	/**
	 * Only used for project files (fileTypes 2): a second file record with project id "0" that
	 * gets the same pages as fileDataBean.
	 */
	private FileDataBean copyFileDataBean;
	private List<IldmDataBean> ildmDataBeans = new ArrayList<IldmDataBean>();
	/**
	 * How many entries of iLDM_BluetoothData have already become buttons. setMeterData starts
	 * reading new entries at this index.
	 */
	private int ildm150lastDatacount = 0;
	/**
	 * The shared reading list obtained in initListener. GetRecData grows it, and onDestroy clears
	 * it.
	 */
	private List<String> iLDM_BluetoothData;
	/**
	 * 1 by default, 2 for a new file created inside a project. 2 turns on the copy file and the
	 * copy record list.
	 */
	private int fileTypes = 1;
	private long copyFileId;
	private List<IldmDataBean> copyildmDataBeans = new ArrayList<IldmDataBean>();
	/**
	 * Vertical distance used for the magnifier in portrait. It is computed after layout as the
	 * bottom of the data strip relative to the top of mDrawView, plus 10 px.
	 */
	private int mDrawViewHight;
	/**
	 * Screen y of the bottom edge of the data strip, computed after layout and used for the
	 * magnifier position in landscape.
	 */
	private int topToolHeight;

	/**
	 * Reads the platform's "navigation_bar_height" dimension by name. It returns 0 for a null
	 * context or when the resource is not found, and the value is the configured bar height
	 * whether or not the bar is shown.
	 */
	public int getNavigationHeight(Context context) {
		if (context == null) {
			return 0;
		}
		Resources resources = context.getResources();
		int resourceId = resources.getIdentifier("navigation_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			return resources.getDimensionPixelSize(resourceId);
		}
		return 0;
	}

	/**
	 * Callback for isNavigationBarExist, reporting whether the navigation bar is shown and the
	 * bottom inset in pixels.
	 */
	public interface OnNavigationStateListener {

		/**
		 * Event Method of Navigation Bar State Change
		 *
		 * @param isShowing
		 *            Does the navigation bar appear
		 * @param navigationHeight
		 *            The bottom window inset
		 */
		void onNavigationState(boolean isShowing, int navigationHeight);
	}

	/**
	 * Judging the navigation bar Is it exist/or hide
	 *
	 * @param activity
	 *            The activity where you want to determine
	 * @param onNavigationStateListener
	 *            Navigation bar status change event
	 */
	public void isNavigationBarExist(Activity activity, final OnNavigationStateListener onNavigationStateListener) {
		// Does nothing for a null activity. Below API 20 no listener is installed, so the callback
		// never fires.
		if (activity == null) return;
		// Read once, so every later inset event is compared against this configured height.
		final int NAVIGATION_HEIGHT = getNavigationHeight(activity);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
			activity.getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
				@Override
				public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
					int isShowNavigation = 0;
					int bottom = 0;
					if (insets != null) {
						bottom = insets.getSystemWindowInsetBottom();
						// The bar counts as shown only when the bottom inset equals the bar height
						// exactly. With a height of 126 px, an inset of 126 reports shown and an
						// inset of 0 reports hidden.
						isShowNavigation = bottom == NAVIGATION_HEIGHT ? 1 : 0;
					}
					// Insets taller than the bar, such as an open soft keyboard (say 800 px
					// against 126 px), are not reported at all.
					if (onNavigationStateListener != null && bottom <= NAVIGATION_HEIGHT) {
						onNavigationStateListener.onNavigationState((isShowNavigation == 1), bottom);
					}
					// The insets are returned as received, so the decor view keeps handling them
					// normally.
					return insets;
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The init calls below depend on their order. initOther sets screenWidth before initView
		// sizes the grid. initLeftMenu creates leftMenu before initDataBean gives it its adapter.
		// initListener needs the views from initView, and initBle updates blue_iv.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ildm_main_layout);
		meterBleClass = MeterBleClass.getInstance();
		meterBleClass.initSearchDialog(this);
		// Camera pictures taken from this screen are saved under this folder.
		SAVE_ILDM_PATH = AppConfig.getAppName(this) + "/iLDM";
		initDataBase();
		initOther();
		initView();
		initLeftMenu();
		initListener();
		initDataBean();
		initShare();
		initBle();
		// The intent type picks the mode. Any other or missing type leaves fileDataBean null and
		// only creates the empty first page below.
		if (getIntent() != null && getIntent().getType() != null) {
			if (getIntent().getType().equals("FileHistory")) {
				readmode = true;
				fileId = getIntent().getLongExtra("fileId", -1);
				// With no fileId extra nothing is loaded, and the empty page below is added
				// instead.
				if (fileId != -1) {
					fileDataBean = dbManager.getFileDataBean(fileId);
					leftMenu.setTitle(fileDataBean.getFileName());
					isupdata = true;
					// readDatas fills listItems, so when the file has pages the empty-page block
					// below is skipped.
					readDatas();
				}
			} else if (getIntent().getType().equals("newIldm")) {
				readmode = false;
				fileDataBean = new FileDataBean();
				// One timestamp serves both as the suffix of the default file name and as the
				// creation time.
				String newName = sdfTime.format(new Date());
				fileDataBean.setFileName("File+" + newName);
				leftMenu.setTitle("File+" + newName);
				fileDataBean.setCreateTime(newName);
				fileDataBean.setProjectId("0");
				fileDataBean.setDataType (DataBeanType.ILDM);
				// A new file starts in the placeholder state, where only the center picture, which
				// opens the photo chooser, can be used.
				showInitView();
			} else if (getIntent().getType().equals("ProjectNewFile")) {
				// Set before the check below, so the copy file is always built for this intent
				// type.
				fileTypes = 2;
				readmode = false;
				fileDataBean = new FileDataBean();
				fileDataBean
						.setProjectId(getIntent().getLongExtra("projectId", 0) + "");
				String newName = sdfTime.format(new Date());
				fileDataBean.setFileName("File+" + newName);
				leftMenu.setTitle("File+" + newName);
				fileDataBean.setCreateTime(newName);

				fileDataBean.setDataType (DataBeanType.ILDM);
				if (fileTypes == 2) {
					// The copy mirrors the new file's name and time but sits in project "0".
					// saveMeasureData later writes every page to it as well.
					copyFileDataBean = new FileDataBean();
					copyFileDataBean.setProjectId("0");
					copyFileDataBean.setFileName("File+" + newName);
					copyFileDataBean.setCreateTime(newName);

					copyFileDataBean.setDataType (DataBeanType.ILDM);
				}
			}

		}
		// Makes the view created in initView the first page, without an image, and adds a matching
		// record so ildmDataBeans stays index-aligned with listItems. For a new file that record's
		// file id is "-1", since saveMeasureData builds fresh records anyway.
		if (listItems.size() <= 0) {
			viewmap = new HashMap<String, Object>();
			viewmap.put(IMAGE, null);
			viewmap.put(DRAWVIEW, mDrawView);
			viewmap.put(IMAGEPATH, null);
			listItems.add(viewmap);
			IldmDataBean firstBean = new IldmDataBean();
			firstBean.setFileId(fileId + "");
			ildmDataBeans.add(firstBean);
			if (fileTypes == 2) {
				copyildmDataBeans.add(new IldmDataBean());
			}
		}
		// On API 28 and above the listener resets the decor padding to zero on every inset change,
		// whether or not the bar is shown.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			isNavigationBarExist(this, new OnNavigationStateListener() {
				@Override
				public void onNavigationState(boolean isShowing, int navigationHeight) {
					if (isShowing) {
						getWindow().getDecorView().setPadding(0, 0, 0, 0);
						return;
					}
					getWindow().getDecorView().setPadding(0, 0, 0, 0);
				}
			});
		}
	}

	private void initShare() {
		shareUtil = ShareUtil.getInstance ();
	}


	/**
	 * Collapses the reading strip: the scroll view and its right handle are hidden and the left
	 * handle, which reopens the strip, is shown.
	 */
	public void hideDataLinear() {
		showdata_right_ll.setVisibility(View.INVISIBLE);
		dataScrollView.setVisibility(View.INVISIBLE);
		showdata_left_ll.setVisibility(View.VISIBLE);
	}

	/**
	 * Opens the reading strip. setMeterData and readDatas call it before adding buttons so new
	 * readings are visible.
	 */
	public void showDataLinear() {
		showdata_right_ll.setVisibility(View.VISIBLE);
		dataScrollView.setVisibility(View.VISIBLE);
		showdata_left_ll.setVisibility(View.GONE);

	}

	/**
	 * Placeholder state for a page without an image: the drawing view is gone and the center
	 * picture plus both cover buttons are shown.
	 */
	private void showInitView() {
		mDrawView.setVisibility(View.GONE);
		center_iv.setVisibility(View.VISIBLE);
		top_cover.setVisibility(View.VISIBLE);
		bottom_cover.setVisibility(View.VISIBLE);
	}

	/**
	 * Undoes showInitView once a page has an image, and also shows the meter icon and the data
	 * strip.
	 */
	private void hideInitView() {
		meter_iv.setVisibility(View.VISIBLE);
		showdata_rl.setVisibility(View.VISIBLE);
		center_iv.setVisibility(View.GONE);
		mDrawView.setVisibility(View.VISIBLE);
		top_cover.setVisibility(View.GONE);
		bottom_cover.setVisibility(View.GONE);
	}

	/**
	 * arg2 is the grid position. Every shape is placed around the centre of mDrawView, with
	 * offsets multiplied by the view zoom so the shape gets the same size relative to the image at
	 * any zoom. After adding, draw mode 1 is set.
	 */
	private void onClickButtons(int arg2) {
		DrawLineObject drawline;
		DrawAngleObject drawangle;
		DrawAreaObject drawarea;
		DrawVolumeObject drawvolume;

		switch (arg2) {
		case 0: {
			mDrawView.setdrawlinemode(0); // Non-draw mode
			break;
		}
		case 1: {
			drawline = new DrawLineObject();
			// With a view 1000 px wide and zoomX 1.5, the line runs from x = 500 - 150 = 350 to x
			// = 650 on the horizontal centre line.
			Point AB_start = new Point(mDrawView.getWidth() / 2
					- (int) (100 * mDrawView.getZoomX()),
					mDrawView.getHeight() / 2);
			Point AB_end = new Point(mDrawView.getWidth() / 2
					+ (int) (100 * mDrawView.getZoomX()),
					mDrawView.getHeight() / 2);
			drawline.setStartPoint(AB_start);
			drawline.setEndPoint(AB_end);
			mDrawView.AddDrawObj(drawline);
			mDrawView.setdrawlinemode(1);
			break;
		}
		case 2: {
			drawangle = new DrawAngleObject();
			// Vertex B sits left of centre and C right of centre on the centre line, while A sits
			// above C, so the angle opens at B.
			Point A = new Point(mDrawView.getWidth() / 2
					+ (int) (180 * mDrawView.getZoomX()),
					mDrawView.getHeight()
							/ 2
							- (int) ((int) (100 * mDrawView.getZoomY()) * Math
									.atan(30)));
			Point B = new Point(mDrawView.getWidth() / 2
					- (int) (30 * mDrawView.getZoomX()),
					mDrawView.getHeight() / 2);
			Point C = new Point(mDrawView.getWidth() / 2
					+ (int) (180 * mDrawView.getZoomX()),
					mDrawView.getHeight() / 2);
			drawangle.setTriangleA(A);
			drawangle.setTriangleB(B);
			drawangle.setTriangleC(C);
			mDrawView.AddDrawObj(drawangle);
			mDrawView.setdrawlinemode(1);
			break;
		}
		case 3: {
			drawarea = new DrawAreaObject();

			// The rectangle spans ±150 × zoomX by ±100 × zoomY around the centre. A, B, C and D go
			// counter-clockwise from the top-left, and the corners are labelled W, L and S.
			int w = mDrawView.getWidth() / 2;
			int h = mDrawView.getHeight() / 2;
			Point A = new Point(w - (int) (150 * mDrawView.getZoomX()), h
					- (int) (100 * mDrawView.getZoomY()));
			Point B = new Point(w - (int) (150 * mDrawView.getZoomX()), h
					+ (int) (100 * mDrawView.getZoomY()));
			Point C = new Point(w + (int) (150 * mDrawView.getZoomX()), h
					+ (int) (100 * mDrawView.getZoomY()));
			Point D = new Point(w + (int) (150 * mDrawView.getZoomX()), h
					- (int) (100 * mDrawView.getZoomY()));
			drawarea.setPointA(A);
			drawarea.setPointB(B);
			drawarea.setPointC(C);
			drawarea.setPointD(D);
			drawarea.setAreaWidth("W");
			drawarea.setAreaHight("L");
			drawarea.setMarklableArea("S");
			mDrawView.AddDrawObj(drawarea);
			mDrawView.setdrawlinemode(1);
			break;
		}
		case 4: {
			drawvolume = new DrawVolumeObject();
			// A and B form the front base edge below the centre, while C (above B) and D (right of
			// and below centre) give the height and depth edges. The labels are V, W, L and H.
			int w = mDrawView.getWidth() / 2;
			int h = mDrawView.getHeight() / 2;
			Point A = new Point(w - (int) (100 * mDrawView.getZoomX()), h
					+ (int) (100 * mDrawView.getZoomY()));
			Point B = new Point(w + (int) (100 * mDrawView.getZoomX()), h
					+ (int) (100 * mDrawView.getZoomY()));

			Point C = new Point(w + (int) (100 * mDrawView.getZoomX()), h
					- (int) (50 * mDrawView.getZoomY()));
			Point D = new Point(w + (int) (150 * mDrawView.getZoomX()), h
					+ (int) (50 * mDrawView.getZoomY()));
			drawvolume.setPointA(A);
			drawvolume.setPointB(B);
			drawvolume.setPointC(C);
			drawvolume.setPointD(D);
			drawvolume.setMarklableVolume(" V ");
			drawvolume.setVolumeWidth(" W ");
			drawvolume.setVolumeLength(" L ");
			drawvolume.setVolumeHight(" H ");
			mDrawView.AddDrawObj(drawvolume);
			mDrawView.setdrawlinemode(1);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * A null or empty tag creates no button. Each button gets the next databuttonID as its tag,
	 * and the touch listener makes it draggable onto the image.
	 */
	public void addMarkButton(String tag) {
		if (tag != null && !tag.equals("")) {
			databuttonID++;
			final Button button = new Button(this);

			LinearLayout.LayoutParams lp;
			// Swaps the fields so screenWidth holds the shorter side from here on, until
			// onConfigurationChanged reads the metrics again.
			if (screenWidth > screenHeight) {
				int temp = screenWidth;
				screenWidth = screenHeight;
				screenHeight = temp;
			}
			// A multi-value reading is split on ";" and its text size shrinks with the number of
			// parts. For example, textSize 53 with three parts on a screen taller than 1700 px
			// gives 53 / (3 + 4) = 7 after integer division. The separators then become line
			// breaks.
			if (tag.contains(";")) {
				lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				String splitData[] = tag.split(";");
				int splitCount = splitData.length > 0 ? splitData.length : 1;
				if (screenHeight > 1700) {
					splitCount = splitCount + 4;
				}
				button.setTextSize(textSize / splitCount);
				tag = tag.replace(";", "\n");
			} else if (tag.contains("\n")) {

				lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				String splitData[] = tag.split("\n");
				int splitCount = splitData.length > 0 ? splitData.length : 1;
				if (screenHeight > 1700) {
					splitCount = splitCount + 4;
				}
				button.setTextSize(textSize / splitCount);
			} else {
				// A single-line reading keeps the default text size and fills the strip height.
				lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT);

			}
			lp.setMargins(0, 0, 3, 0);
			button.setPadding(0, 0, 0, 0);
			button.setLayoutParams(lp);
			button.setGravity(Gravity.CENTER);

			button.setTag(this.databuttonID);
			button.setText(tag);

			button.setTextColor(Color.WHITE);
			button.setBackgroundResource(R.drawable.showdata_bg2);
			showdata_content_ll.addView(button);
			showdata_content_ll.setGravity(Gravity.CENTER);
			button.setOnTouchListener(new addmakchListener());
			// Posted so the scroll runs after the new button has been laid out, which keeps the
			// newest reading in view at the right end.
			dataScrollView.post(new Runnable() {
				@Override
				public void run() {
					dataScrollView.fullScroll(ScrollView.FOCUS_RIGHT);
					dataScrollView.invalidate();
				}
			});
		}
	}

	/**
	 * Stores the current strip buttons as a string on the given view's tag and then empties the
	 * strip. That tag is where each page keeps its readings, and selectShowView rebuilds the
	 * buttons from it. If serialization gives null, the view keeps its old tag but the strip is
	 * still cleared.
	 */
	public DrawImageView setViewTag(DrawImageView drawImageView) {
		String tag = IldmObjToString.MeterLayoutToString(showdata_content_ll);
		if (tag != null) {
			drawImageView.setTag(tag);
		}
		showdata_content_ll.removeAllViews();
		return drawImageView;
	}

	/**
	 * Puts the magnifier at the bottom of the top tool area: topToolHeight is screen based and
	 * used in landscape, mDrawViewHight is relative to the view and used in portrait. Both are
	 * only valid after the post runnables have measured the layout.
	 */
	private void setMagnifierPoint() {
		int ori = getResources().getConfiguration().orientation;//获取屏幕方向
		if(ori == Configuration.ORIENTATION_LANDSCAPE) {
			mDrawView.setMagnifierPoint(10,topToolHeight+10);
		}else{
			mDrawView.setMagnifierPoint(10,mDrawViewHight);
		}
	}
	private String RtoString(int idString) {
		return getResources().getString(idString);

	}

	private void goneToolView() {
		if (isshow) {
			isshow = false;
			toolScrollView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.editbitmap_dialog_close:// Note dialog
			// Closing the note dialog copies the typed text into the current page's remarks.
			notedialog.hide();
			mDrawView.setViewRemarks(diglog_edittext.getText().toString());

			break;
		case R.id.ildm_main_top_menuing:// Open left menu

			leftMenu.toggle();

			break;
		case R.id.ildm_main_top_bluetoothing:// Bluetooth connects
			// A search only starts when no meter is connected, so a tap while connected does
			// nothing.
			if (!getLastConnectState()){
				searchDevice();
			}
			break;
		case R.id.ildm_main_top_fulling:// Full view show pictures and
												// test data

			if (center_iv.getVisibility() != View.GONE) {

			} else {
				// Full screen is only entered when the placeholder picture is gone, that is, when
				// the page shows an image. Everything but the image is hidden and the magnifier
				// moves to the top-left corner.
				beFull = true;
				top_rl.setVisibility(View.GONE);
				showdata_rl.setVisibility(View.INVISIBLE);
				bottom_rl.setVisibility(View.INVISIBLE);
				showdata_content_ll.setVisibility(View.INVISIBLE);
				meter_iv.setVisibility(View.INVISIBLE);
				toolScrollView.setVisibility(View.INVISIBLE);
				ildm_top_line.setVisibility(View.INVISIBLE);
				full_rl.setVisibility(View.INVISIBLE);
				exitfull_iv.setVisibility(View.VISIBLE);
				mDrawView.setMagnifierPoint(10,10);
			}

			break;
		case R.id.ildm_top_exitfull:// Exit full-screen

			if (!beFull) {

				beFull = true;
			} else {
				// Brings back the bars, and the shape grid only if it was open, then places the
				// magnifier for the current orientation again.
				top_rl.setVisibility(View.VISIBLE);
				bottom_rl.setVisibility(View.VISIBLE);
				showdata_rl.setVisibility(View.VISIBLE);
				showdata_content_ll.setVisibility(View.VISIBLE);

				meter_iv.setVisibility(View.VISIBLE);
				if (isshow) {
					toolScrollView.setVisibility(View.VISIBLE);
				}
				beFull = false;
				full_rl.setVisibility(View.VISIBLE);
				exitfull_iv.setVisibility(View.INVISIBLE);
				ildm_top_line.setVisibility(View.VISIBLE);
				int[] windowOnScreowLocation = new int[2];
				showdata_rl.getLocationInWindow(windowOnScreowLocation);
				setMagnifierPoint();
			}
			break;

		case R.id.ildm_edit_showdata_left:// Show bluetooth data
			// editview
			showDataLinear();

			break;
		case R.id.ildm_edit_showdata_right: // Hide bluetooth data
			// editview
			hideDataLinear();
			break;
		// Highlights the meter tab, clears the others, and sends a fixed four-byte command to the
		// meter. An IllegalArgumentException from sending is ignored so the tab still switches.
		case R.id.ildm_marked_meter: // Select the meter.
			meter_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_down_bg));
			mark_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_bg));
			redo_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_bg));
			undo_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_bg));
			delete_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_bg));
			bookmark_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_bg));
			try {
				byte[] bb = {(byte )0xd5,(byte )0xf0,(byte )0xe1,(byte )0x0d};
				sendBlueData(bb);
			} catch (IllegalArgumentException e) {
			}
			goneToolView();
			break;
		case R.id.ildm_marked_marked: // Select the marked.
			// The mark tab toggles the shape grid open or closed, unlike the other tabs, which
			// only close it.
			if (!isshow) {
				isshow = true;
				toolScrollView.setVisibility(View.VISIBLE);
			} else {
				isshow = false;
				toolScrollView.setVisibility(View.GONE);
			}
			meter_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_bg));
			mark_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_down_bg));
			redo_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_bg));
			undo_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_bg));
			delete_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_bg));
			bookmark_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_bg));
			break;
		case R.id.ildm_marked_bookmarks: // Add the writing:
			// The note dialog opens with the page's current remarks. The character counter updates
			// through the TextWatcher set in initListener.
			if (mDrawView != null) {
				diglog_edittext.setText(mDrawView.getViewRemarks());
				notedialog.show();
			}
			meter_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_bg));
			mark_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_bg));
			redo_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_bg));
			undo_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_bg));
			delete_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_bg));
			bookmark_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_down_bg));
			goneToolView();
			break;
		case R.id.ildm_main_top_shareing:
			iLDMShare();
			break;
		case R.id.ildm_marked_undo:// Undo
			if (mDrawView != null) {
				mDrawView.Undo();
			}
			meter_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_bg));
			meter_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_bg));
			mark_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_bg));
			redo_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_bg));
			undo_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_down_bg));
			delete_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_bg));
			bookmark_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_bg));
			goneToolView();
			break;
		case R.id.ildm_marked_redo:// Redo
			if (mDrawView != null) {
				mDrawView.Redo();
			}
			mark_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_bg));
			redo_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_down_bg));
			undo_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_bg));
			delete_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_bg));
			bookmark_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_bg));
			goneToolView();
			break;
		case R.id.ildm_marked_delete:// Delete

			// Delete removes only the selected object when there is one. Otherwise, if the page
			// has objects, it asks before removing all of them.
			if (mDrawView != null) {
				if (mDrawView.getLastObject() != null) {
					mDrawView.RemoveLastObj();
				} else if (mDrawView.getDrawObjectLength() > 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							MeterILDMActivity.this);
					builder.setTitle("Info")
							.setMessage(R.string.EditBitmap_RemoveAllstr)
							.setPositiveButton(R.string.Camera_ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// Removing all objects also makes every strip button
											// visible again, including those hidden while they
											// were dragged onto the image.
											mDrawView.RemoveAllObj();
											for (int i = 0; i < showdata_content_ll
													.getChildCount(); i++) {
												View button = showdata_content_ll
														.getChildAt(i);
												button.setVisibility(View.VISIBLE);
											}
											dialog.cancel();
										}
									}).setNeutralButton(R.string.Camera_retake,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {

										}
									}).show();
				}
			}
			meter_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_bg));
			mark_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_bg));
			redo_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_bg));
			undo_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_bg));
			delete_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_down_bg));
			bookmark_ll.setBackground(getResources().getDrawable(
					R.drawable.bottom_icon_bg));
			goneToolView();

			break;
		// Opened with side false, so the menu is not toggled and dismissing the chooser removes no
		// page.
		case R.id.ildm_edit_center_picture:
			showPhotoChooseDialog(this, false);
			break;
		default:
			break;
		}
	}

	/**
	 * Hands the share helper the remarks, a rendered bitmap and the CSV data of the current page.
	 * The three sheet items map by position to the email, album and CSV listeners.
	 */
	private void iLDMShare() {
		if (shareUtil != null) {
			shareUtil.initShare(this);
			String shareEditmail = getResources().getString(
					R.string.share_email);
			String shareAlbum = getResources().getString(
					R.string.share_albums);
			String shareCsv = getResources().getString(
					R.string.share_csv);

			shareUtil.addSheetItems(new String[] { shareEditmail, shareAlbum,
					shareCsv }, new ActionSheetDialog.OnSheetItemClickListener[] { emailListener,
					albumsListener, csvListener });
			shareUtil.setMailContent(mDrawView.getViewRemarks());
			shareUtil.setSmall_Img(mDrawView.toBitmap());
			// Marks the page unsaved after rendering, so it counts as changed when onDestroy
			// checks IsSave.
			mDrawView.setSaveFlag(false);
			shareUtil.setCsvDataList(mDrawView.getDataListAll());
			shareUtil.showShare();
		}
	}

	ActionSheetDialog.OnSheetItemClickListener csvListener = new ActionSheetDialog.OnSheetItemClickListener() {
		@Override
		public void onClick(int which) {
			if (shareUtil != null) {
				shareUtil.exportToCSV();
			}

		}
	};
	ActionSheetDialog.OnSheetItemClickListener emailListener = new ActionSheetDialog.OnSheetItemClickListener() {
		@Override
		public void onClick(int which) {
			if (shareUtil != null) {
				shareUtil.sendPhotoCsvToEmail();
			}

		}
	};
	ActionSheetDialog.OnSheetItemClickListener albumsListener = new ActionSheetDialog.OnSheetItemClickListener() {
		@Override
		public void onClick(int which) {
			if (shareUtil != null) {

				shareUtil.saveToPhotoBox();
			}

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Switching pages first moves the strip onto the outgoing view's tag, then swaps in the view
	 * stored in the chosen map and makes that map viewmap. The strip is then rebuilt from the
	 * incoming view's tag.
	 */
	private void selectShowView(int arg2) {
		Map<String, Object> maps = listItems.get(arg2);
		setViewTag(mDrawView);
		ildm_main_rl.removeView(mDrawView);
		mDrawView = (DrawImageView) maps.get(DRAWVIEW);
		// Posted so the positions are read after the new view is laid out. topToolHeight and
		// mDrawViewHight feed setMagnifierPoint.
		mDrawView.post(new Runnable() {
			@Override
			public void run() {
				int[] windowOnScreowLocation = new int[2];
				showdata_rl.getLocationOnScreen(windowOnScreowLocation);

				topToolHeight = windowOnScreowLocation[1] + showdata_rl.getHeight();
				mDrawView.getLocationOnScreen(windowOnScreowLocation);
				mDrawViewHight = topToolHeight - windowOnScreowLocation[1] + 10;
				setMagnifierPoint();
			}
		});
		viewmap = maps;
		ildm_main_rl.addView(mDrawView, 0, mDrawViewparams);

		String path = (String) maps.get(IMAGEPATH);
		if (path != null) {
			// The full image is decoded again from its path at screen width; maps only keep the
			// 180 px thumbnail.
			showbmp = BitmapUtil.getBitpMap(this, path, screenWidth);
			if (showbmp != null) {
				// The saved flag is read before setImage and set back afterwards, so showing a
				// page that was loaded from the database does not by itself mark it as changed.
				boolean isSave = mDrawView.IsSave(); // get
				// Save
				// status
				mDrawView.setImage(showbmp);
				if (isSave) {
					mDrawView.setSaveFlag(true);
				}
				hideInitView();
				String mTag = (String) mDrawView.getTag();
				if (mTag != null) {
					// Each serialized entry of the tag becomes one strip button again, in stored
					// order.
					String[] data = IldmObjToString.StingToButton(mTag);
					if (mTag != null && data.length > 0) {
						for (int i = 0; i < data.length; i++) {
							addMarkButton(data[i]);
						}
					}
				}

			} else {
				// An unreadable or missing image puts the page back into the placeholder state,
				// while its drawn objects stay on the view.
				showInitView();
			}
		} else {
			showInitView();
		}
		leftAdapter.notifyDataSetChanged();
	}

	/**
	 * Adds an empty page, up to MAXLEFTSIZE pages.
	 */
	private void addShowView() {
		// New pages are appended at the end, and the selection index points to the page about to
		// be added (the old size).
		if (listItems.size() < MAXLEFTSIZE) {
			setViewTag(mDrawView);
			updata = true;
			leftAdapter.selectIndex = listItems.size();
			// The outgoing view's bitmap is released before the new view replaces it. Its map and
			// objects stay in listItems.
			mDrawView.RecycleBitmap();
			System.gc();
			viewmap = new HashMap<String, Object>();
			viewmap.put(IMAGE, null);
			ildm_main_rl.removeView(mDrawView);
			mDrawView = new DrawImageView(MeterILDMActivity.this);
			mDrawView.setAdjustViewBounds(true);
			viewmap.put(DRAWVIEW, mDrawView);
			viewmap.put(IMAGEPATH, null);

			listItems.add(viewmap);
			mDrawView.setOnChickOBJCallback(new ClickOBJCallback());
			mDrawView.setOnDoubleChickOBJCallback(
					new DoubleClickOBJCallback());
			ildm_main_rl.addView(mDrawView, 0, mDrawViewparams);
			// Every page gets a record, so ildmDataBeans stays index-aligned with listItems. A
			// stored file (readmode) has its row written at once; a new file's rows are written
			// on exit, once the file itself is saved.
			IldmDataBean ildmDataBean = new IldmDataBean();
			// For a new file fileDataBean has no stored id yet, which is why rows outside readmode
			// are only written in saveMeasureData.
			ildmDataBean.setFileId(fileDataBean.getId() + "");
			if (readmode) {
				dbManager.saveOrUpdateIldmBean(ildmDataBean);
			}
			ildmDataBeans.add(ildmDataBean);
			if (fileTypes == 2) {
				IldmDataBean ildmDataBean1 = new IldmDataBean();
				ildmDataBean1.setFileId(copyFileDataBean.getId() + "");
				copyildmDataBeans.add(ildmDataBean1);

			}
			showInitView();
			leftAdapter.notifyDataSetChanged();
			leftMenu.setSelection(listItems.size());
			// With side true the chooser closes the left menu, and a dismissal without a camera or
			// album choice removes this empty page through moveLastNullData.
			showPhotoChooseDialog(MeterILDMActivity.this, true);
		} else {

			// Reached once listItems holds MAXLEFTSIZE pages. No page is added, and a long toast
			// is shown.
			Toast.makeText(getApplicationContext(), "最大值", Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Width and height swap on rotation, so both are read again here. This also restores the
		// order that addMarkButton may have swapped.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		setMagnifierPoint();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int orientation;
		// Watches every touch before the child views do. The move and up cases only act while a
		// reading button is being dragged or when a gesture ends.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (isOpen) {
				// The press position is stored in both branches and later compared against the
				// release position.
				downPoint.x = (int) ev.getX();
				downPoint.y = (int) ev.getY();
			} else {

				downPoint.x = (int) ev.getX();
				downPoint.y = (int) ev.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// While dragging, the proxy button follows the finger by the raw delta since the last
			// event and is clamped to the screen. For example, with screenWidth 1080 and a 200 px
			// proxy, a computed left edge of -30 becomes left 0, right 200.
			if (!isOpen && buttonchick) {
				int dx = (int) ev.getRawX() - lastX;
				int dy = (int) ev.getRawY() - lastY;

				int left = meter_btn0.getLeft() + dx;
				int top = meter_btn0.getTop() + dy;
				int right = meter_btn0.getRight() + dx;
				int bottom = meter_btn0.getBottom() + dy;
				if (left < 0) {
					right = 0 + meter_btn0.getWidth();
					left = 0;
				}
				if (right > screenWidth) {
					left = screenWidth - meter_btn0.getWidth();
					right = screenWidth;
				}

				if (top < 0) {
					top = 0;
					bottom = 0 + meter_btn0.getHeight();
				}
				if (bottom > screenHeight) {
					top = screenHeight - meter_btn0.getHeight();
					bottom = screenHeight;
				}
				meter_btn0.layout(left, top, right, bottom);
				lastX = (int) ev.getRawX();
				lastY = (int) ev.getRawY();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isOpen) {
				if (downPoint.x > leftMenu.getRight()) {
					int nowX = (int) ev.getX();
					int offsetX = nowX - downPoint.x;
				}
			} else {

				if (buttonchick) {
					// Dropping hides the proxy and converts the raw point to coordinates relative
					// to mDrawView. The dragged reading is then placed on the page at that point.
					meter_btn0.setVisibility(View.GONE);
					int x = (int) (ev.getRawX() - mDrawView.getLeft());
					int y = (int) (ev.getRawY() - mDrawView.getTop());
					mDrawView.setDrawObjView(x, y, lastButton);
				} else {
					if (ev.getX() < mDrawView.getRight()
							&& ev.getX() > mDrawView.getLeft()
							&& ev.getY() > mDrawView.getTop()
							&& ev.getY() < mDrawView.getBottom()
							&& mDrawView.getVisibility() == View.VISIBLE) {// View
																			// displays
																			// within
																			// the
																			// controlled
																			// range
						if (mDrawView.getLastObject() != null) {
						} else if (!isOpen) {
							orientation = this.getResources()
									.getConfiguration().orientation;
							if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
								if (ev.getX() - downPoint.x > 50
										&& Math.abs(ev.getY()
												- downPoint.y) < 50) {

								}
							} else {
								if (ev.getX() - downPoint.x > 50
										&& Math.abs(ev.getY()
												- downPoint.y) < 50) {

								}

							}

						}
					} else if (!isOpen) {
						orientation = this.getResources()
								.getConfiguration().orientation;
						if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
							if (ev.getX() - downPoint.x > 50
									&& Math.abs(ev.getY() - downPoint.y) < 50) {

							}
						} else {
							if (ev.getX() - downPoint.x > 50
									&& Math.abs(ev.getY() - downPoint.y) < 50) {

							}

						}

					}
				}

				// Any gesture that ends on an unsaved page marks the pages for writing in
				// onDestroy.
				if (mDrawView != null && mDrawView.IsSave() == false) {
					updata = true;
				}
				// The drag ends with every release, so the next move needs a new 10 px threshold
				// in addmakchListener.
				buttonchick = false;
				prossview = true;
			}
			break;
		}
		if (isOpen) {
			prossview = false;
		}
		// The event is always passed on, so the views still get the touches this method watches.
		return super.dispatchTouchEvent(ev);
	}

	private void initDataBean() {

		// listItems and the menu adapter share one list, and initLeftMenu must already have
		// created leftMenu.
		listItems = new ArrayList<Map<String, Object>>();
		leftAdapter = new LeftMenuListAdapter(this, listItems);
		leftMenu.setAdapter(leftAdapter);

	}

	private void initListener() {
		menu_rl.setOnClickListener(this);
		blue_rl.setOnClickListener(this);
		full_rl.setOnClickListener(this);
		share_rl.setOnClickListener(this);
		exitfull_iv.setOnClickListener(this);
		center_iv.setOnClickListener(this);
		showdata_left_ll.setOnClickListener(this);
		showdata_right_ll.setOnClickListener(this);
		meter_ll.setOnClickListener(this);
		mark_ll.setOnClickListener(this);
		undo_ll.setOnClickListener(this);
		redo_ll.setOnClickListener(this);
		delete_ll.setOnClickListener(this);
		bookmark_ll.setOnClickListener(this);
		diglog_close.setOnClickListener(this);
		// Pages created later in addShowView and addReadViewForDB register the same two callbacks
		// on their own views.
		mDrawView.setOnDoubleChickOBJCallback(new DoubleClickOBJCallback());
		mDrawView.setOnChickOBJCallback(new ClickOBJCallback());
		// A live reference, not a copy: setMeterData later reads entries that GetRecData has added
		// to this list.
		iLDM_BluetoothData = GetCorrectRecData.Gettotaldatalist();
		meter_btn0.setOnTouchListener(new addmakchListener());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				onClickButtons(arg2);
			}
		});
		diglog_edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows the current character count of the note text.
				diglog_textview.setText(s.length() + "");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	private void initView() {
		drawObjDialog = new DrawobjDialog(this, R.style.Dialog_style);
		blue_iv = (ImageView) findViewById(R.id.ildm_main_top_bluetooth_iv);
		menu_rl = (RelativeLayout) findViewById(R.id.ildm_main_top_menuing);
		blue_rl = (RelativeLayout) findViewById(R.id.ildm_main_top_bluetoothing);
		full_rl = (RelativeLayout) findViewById(R.id.ildm_main_top_fulling);
		share_rl = (RelativeLayout) findViewById(R.id.ildm_main_top_shareing);
		exitfull_iv = (ImageView) findViewById(R.id.ildm_top_exitfull);
		ildm_top_line = findViewById(R.id.ildm_top_line);
		center_iv = (ImageView) findViewById(R.id.ildm_edit_center_picture);
		top_cover = (Button) findViewById(R.id.ildm_top_coverview);
		bottom_cover = (Button) findViewById(R.id.ildm_bottom_coverview);
		meter_iv = (ImageView) findViewById(R.id.ildm_meter_iv);
		marked_iv = (ImageView) findViewById(R.id.ildm_mark_iv);
		top_rl = (LinearLayout) findViewById(R.id.ildm_main_top);
		bottom_rl = (RelativeLayout) findViewById(R.id.ildm_edit_bottom);
		showdata_rl = (RelativeLayout) findViewById(R.id.ildm_edit_showdata_rl);
		showdata_left_ll = (LinearLayout) findViewById(R.id.ildm_edit_showdata_left);
		showdata_right_ll = (LinearLayout) findViewById(R.id.ildm_edit_showdata_right);
		showdata_content_ll = (LinearLayout) findViewById(R.id.ildm_edit_showdata_content);
		meter_btn0 = (Button) findViewById(R.id.ildm_edit_meter_btn0);
		meter_ll = (RelativeLayout) findViewById(R.id.ildm_marked_meter);
		mark_ll = (RelativeLayout) findViewById(R.id.ildm_marked_marked);
		undo_ll = (RelativeLayout) findViewById(R.id.ildm_marked_undo);
		redo_ll = (RelativeLayout) findViewById(R.id.ildm_marked_redo);

		delete_ll = (RelativeLayout) findViewById(R.id.ildm_marked_delete);
		bookmark_ll = (RelativeLayout) findViewById(R.id.ildm_marked_bookmarks);
		ildm_main_rl = (RelativeLayout) findViewById(R.id.ildm_main_rl);
		// The drawing view is created in code and inserted at child index 0, centred, so the
		// layout's bars and covers come after it among the children.
		mDrawView = new DrawImageView(MeterILDMActivity.this);
		mDrawView.setAdjustViewBounds(true);

		mDrawViewparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mDrawViewparams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		ildm_main_rl.addView(mDrawView, 0, mDrawViewparams);
		dataScrollView = (HorizontalScrollView) findViewById(R.id.ildm_edit_meterdata_scrollview);
		toolScrollView = (HorizontalScrollView) findViewById(R.id.ildm_edit_tool_scrollview);

		gridView = (GridView) findViewById(R.id.ildm_edit_gridViews);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setNumColumns(5);
		RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) gridView
				.getLayoutParams();
		// The grid is two thirds of the screen width, for example 1080 / 3 * 2 = 720 px. This is
		// why initOther must run first.
		params.width = screenWidth / 3 * 2;
		gridView.setLayoutParams(params);
		List data_list = new ArrayList();
		// gridview populated with data
		for (int i = 0; i < editimages.length; i++) {
			HashMap item = new HashMap();
			item.put("image", editimages[i]);
			data_list.add(item);
		}

		// Construct a SimpleAdapter
		simpleAdapter = new SimpleAdapter(this, data_list,
				R.layout.ildm_grid_item, new String[] { "image" },
				new int[] { R.id.deco_grid_imageView });
		// Set the Adapter object of the data source for what GridView
		gridView.setAdapter(simpleAdapter);
		meter_btn0 = (Button) findViewById(R.id.ildm_edit_meter_btn0);
		meter_btn0.setOnTouchListener(new addmakchListener());
		// Edit note dialog
		notedialog = new Dialog(this, R.style.Dialog_style);
		notedialog.setContentView(R.layout.ildm_note_layout);
		diglog_close = (Button) notedialog
				.findViewById(R.id.editbitmap_dialog_close);
		diglog_edittext = (EditText) notedialog
				.findViewById(R.id.editbitmap_dialog_textview);
		diglog_textview = (TextView) notedialog
				.findViewById(R.id.editbitmap_dialog_textviewLength);
	}

	private void initOther() {

		// Screen pixel size and density are read once here. textSize, for example 480 / 9 = 53,
		// sets the base for multi-value buttons.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		textSize = dm.densityDpi / defaultSize;
		dpi = dm.densityDpi;
		screenWidthInch = screenWidth / dpi;
		screenHeightInch = screenHeight / dpi;
		screenIn = Math.sqrt(screenWidthInch * screenWidthInch
				+ screenHeightInch * screenHeightInch);

	}


	private void initDataBase() {
		dbManager = DataBaseManger.getInstance ();
	}

	private void initLeftMenu() {
		leftMenu = new LeftSlidingMenu(MeterILDMActivity.this);
		leftMenu.setOnAddClickCallBack(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The menu's add control creates a new empty page and opens the photo chooser for
				// it.
				addShowView();
			}
		});
		leftMenu.setOnItemClickCallBack(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Before any page switch, the full bitmap of the current page is released.
				// IndexOutOfBoundsException from a stale position is swallowed.
				try {
					if (showbmp != null) {
						if (!showbmp.isRecycled()) {
							showbmp.recycle();
						}
					}
					mDrawView.RecycleBitmap();
					System.gc();
					leftAdapter.selectIndex = position;
					// In delete mode, switched by a long press, a tap removes that page instead of
					// opening it, and delete mode ends. Deleting the last item moves the selection
					// back one, clamped to 0.
					if (leftAdapter.delfalg) {
						leftAdapter.delfalg = false;
						if (position == listItems.size() - 1) {
							leftAdapter.selectIndex = leftAdapter.selectIndex - 1;
						}

						if (leftAdapter.selectIndex < 0) {
							leftAdapter.selectIndex = 0;
						}
						// The page and its record go from the same index in both lists, and the
						// row is deleted from the database. For project files the copy record goes
						// as well.
						Map<String, Object> delectMap = listItems.get(position);
						listItems.remove(position);
						dbManager.deleteIldmData(ildmDataBeans.get(position));
						ildmDataBeans.remove(position);
						if (fileTypes == 2) {
							dbManager.deleteIldmData(copyildmDataBeans
									.get(position));
							copyildmDataBeans.remove(position);
						}
						// Deleting the first page changes the file's cover: it becomes the new
						// first page's image path, or "" when no page is left. The file list is
						// then told to refresh.
						if (position == 0) {// Update folder icon
							if(fileDataBean!=null) {
								if (listItems.size() < 1) {
									fileDataBean.setImagePath("");
								} else {
									fileDataBean.setImagePath((String) listItems.get(0).get(IMAGEPATH));
								}

								fileDataBean.update(fileId);
								EventBus.getDefault().post(
										new AddFileEvent("updateFiles"));

							}
							if (fileTypes == 2) {

								if (copyFileDataBean != null) {
									if (listItems.size() < 1) {
										copyFileDataBean.setImagePath("");
									} else {
										copyFileDataBean.setImagePath((String) listItems.get(0).get(IMAGEPATH));
									}
									copyFileDataBean.update(copyFileId);
								}
							}

						}
						// When the last page is deleted, a fresh empty page is added at once, so
						// the screen never has zero pages.
						if (listItems.size() < 1) {
							leftAdapter.delfalg = false;
							addShowView();
							return;
						}
					}
					selectShowView(leftAdapter.selectIndex);
					leftMenu.toggle();
				} catch (IndexOutOfBoundsException e) {
				}
			}
		});
		leftMenu.setOnItemLongClickCallBack(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (leftAdapter != null) {
					// A long press toggles delete mode for the whole list and redraws it so the
					// adapter can show that mode.
					leftAdapter.delfalg = !leftAdapter.delfalg;
					leftAdapter.notifyDataSetChanged();
				}
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		resume = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		resume = false;
	}

	private IldmDataHandle ildmDataHandle;
	private IldmMeterData ildmMeterData;

	private void initBle() {
		// When already connected, the meter name from the intent is checked and the icon shows
		// connected. Otherwise a device search starts at once.
		if (getLastConnectState()) {
			String name = getIntent().getStringExtra("MeterName");
			chikcMeter(name);
			if (blue_iv != null) {
				blue_iv.setImageResource(R.drawable.ildm_top_blue);
			}
			bluetoothflag = true;
		} else {
			searchDevice();
			if (blue_iv != null) {
				blue_iv.setImageResource(R.drawable.ildm_top_blue_dis);
			}
		}
		// On API 33 and above the receiver is registered as not exported, so only this app's own
		// broadcasts reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(blebroadReceiver, bleIntentFilter(),
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(blebroadReceiver, bleIntentFilter());
		}
		meterBleClass.setOnSearchDeviceCallBack (new MeterBleClass.OnSearchDeviceCallBack () {
			@Override
			public void DialogClose() {
				// Closing the search dialog ends this screen when digiMeasure is set.
				if (digiMeasure) {
					finish();
				}
			}

			@Override
			public void BleDeviceSelect(BleDevice select_device) {

				// A device chosen while the screen is not resumed is only logged and not checked.
				if (resume) {
					chikcMeter(select_device.getName_native());
				}else{
					log.e ("=======1319========");
				}
			}
		});


		ildmDataHandle = IldmDataHandle.getInstance();
		ildmMeterData = IldmMeterData.getInstance();
		ildmDataHandle
				.setOnIldmDataCallback(new IldmDataHandle.IldmDataCallback() {
					// Incoming bytes are assembled by IldmDataHandle into whole frames. A null or
					// empty frame is dropped, and each whole frame is decoded into a reading that
					// reaches setMeterData.
					@Override
					public void onCompleteBytes(byte[] bytes) {
						if (bytes == null || bytes.length <= 0) {
							return;
						}
						ildmMeterData.loadData(bytes);
					}
				});

		ildmMeterData.setOnDataCallback(new IldmMeterData.IldmMeterDataCallback() {
			@Override
			public void onMeterData(IldmDataObj meterdata) {
				log.e("==========" + meterdata);
				setMeterData(meterdata);
			}
		});
	}

	/**
	 * Routes Bluetooth broadcasts: a chosen device is checked by name, state changes update the
	 * icon and flag, and raw data bytes go into the frame assembler.
	 */
	private final BroadcastReceiver blebroadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			final String action = intent.getAction();

			if (BleUtil.ACTION_BLUE_STATE.equals(action)) {


			} else if (BleUtil.ACTION_SELECT_DEVICE.equals(action)) {
				String devicename = intent.getStringExtra ("devicename");
				chikcMeter(devicename);
			} else if (BleUtil.ACTION_DEVICE_STATE.equals(action)) {
				BleDeviceState s;
				// API 33 and above use the typed getSerializableExtra overload, while older
				// versions cast the result.
				if (Build.VERSION.SDK_INT >= 33) {
					 s = intent.getSerializableExtra("state", BleDeviceState.class);
				}else{
					 s = (BleDeviceState) intent.getSerializableExtra("state");
				}
				switchState(s);
			} else if (BleUtil.ACTION_BLE_DATA.equals(action)) {
				byte[] bytes = intent.getByteArrayExtra("data");
				if (ildmDataHandle != null) {
					ildmDataHandle.AddBytes(bytes);
				}
			}
		}
	};

	/**
	 * Null or empty names return at once. Otherwise the name is matched case-insensitively as a
	 * substring against every comma-separated name of each ILdmType except None. For example,
	 * "abc-x1" matches a type listing "X1,Y2" through "X1".
	 */
	private void chikcMeter(String name) {
		if (name == null || name.equals("")) {
			return;
		}
		boolean contains = false;
		for (ILdmType meterType : ILdmType.values()) {
			if (meterType != ILdmType.None) {
				String[] meterNames = meterType.getMeterName().split(",");
				for (String meterName : meterNames) {
					if (name.toUpperCase().contains(meterName.toUpperCase())) {
						contains = true;
						break;
					}
				}
				if (contains) {
					break;
				}
			}
		}
		// Only an unmatched name shows the unknown-device toast and closes the search dialog. A
		// match needs no further action here.
		if (!contains) {
			showToast (getString (R.string.unknown_device));
			if (meterBleClass != null) {
				meterBleClass.disSearchDialog ();
			}
		}
	}

	protected void showToast(String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		// Shown near the bottom edge, raised by 600 px.
		toast.setGravity(Gravity.BOTTOM, 0, 600);
		toast.show();
	}

	public void switchState(BleDeviceState state) {
		// Only the connected and disconnected states change the icon and bluetoothflag. Every
		// other state is ignored.
		switch (state) {
			case INITIALIZED:
				log.e("======连接上了======" + bluetoothflag);
				if (blue_iv != null) {
					blue_iv.setImageResource(R.drawable.ildm_top_blue);
				}
				bluetoothflag = true;
				break;
			case DISCONNECTED:
				bluetoothflag = false;
				if (blue_iv != null) {
					blue_iv.setImageResource(R.drawable.ildm_top_blue_dis);
				}
				break;


		}
	}


	private void setMeterData(IldmDataObj meterdata) {
		// The connect flag goes with this reading only. Clearing it right after means later
		// readings pass false until the next connect.
		GetCorrectRecData.GetRecData(meterdata, bluetoothflag);
		bluetoothflag = false;

		// In history mode each entry past the counter becomes a button and marks the pages for
		// saving, without clearing the strip.
		if (isupdata == true) {
			showDataLinear();
			for (int i = ildm150lastDatacount; i < iLDM_BluetoothData.size(); i++) {
				addMarkButton(iLDM_BluetoothData.get(i));
				updata = true;
			}
			ildm150lastDatacount = iLDM_BluetoothData.size();
			// At the cap the counter is set one lower, so the next call starts again at the last
			// index. With MaxRecData of 20 the counter becomes 19 and index 19 is read again next
			// time.
			if (ildm150lastDatacount == GetCorrectRecData.MaxRecData) {
				ildm150lastDatacount--;
			}
		} else {
			// Outside history mode, a counter of 0 means no reading has been taken yet. Visible
			// buttons are then removed from the front of the strip before new ones are added.
			if (ildm150lastDatacount == 0) {

				int val = showdata_content_ll.getChildCount();
				for (int i = 0; i < val; i++) {
					View view = showdata_content_ll.getChildAt(0);
					if (view.getVisibility() == View.VISIBLE) {
						showdata_content_ll.removeView(view);
					}
				}
			}
			// New buttons are only added when the list has grown and the reading's fourth line
			// holds no "-".
			if (iLDM_BluetoothData.size() > ildm150lastDatacount && !meterdata.getStrDataline4().contains("-")) {
				showDataLinear();
				for (int i = ildm150lastDatacount; i < iLDM_BluetoothData
						.size(); i++) {
					addMarkButton(iLDM_BluetoothData.get(i));
					haschange = true;
				}

				ildm150lastDatacount = iLDM_BluetoothData.size();
				log.e(tag + "===ildm150lastDatacount==" + ildm150lastDatacount);
				if (ildm150lastDatacount == GetCorrectRecData.MaxRecData) {
					ildm150lastDatacount--;
				}
			} else {
				log.e(tag + "===dataObj==" + iLDM_BluetoothData.size());
			}
		}
	}

	/**
	 * Shows the chooser for taking a photo or picking one from the album.
	 * 
	 */
	public void showPhotoChooseDialog(final Context context, final boolean side) {
		// The camera item sets resultCancle and either requests the camera permission with request
		// code 2 or starts the camera, keeping the target path in saveimagepath. The album item
		// sets the flag and opens the picker.
		actionSheetDialog = new ActionSheetDialog(context).builder()
				.setCancelable(true).setCanceledOnTouchOutside(true)
				.addSheetItem(getString(R.string.photo_dia_camera), R.color.sheetdialog_text_color,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								resultCancle = true;
								if (!PermissionUtil.selfPermissionGranted(
										MeterILDMActivity.this, "android.permission.CAMERA")) {
									PermissionUtil.requestActivityPermission(
											MeterILDMActivity.this, new String[] {
													"android.permission.CAMERA",
											}, 2);
								} else {
									saveimagepath = BitmapUtil.takePhotos(context,
											SAVE_ILDM_PATH);

								}

							}
						}).addSheetItem(getString(R.string.photo_dia_file), R.color.sheetdialog_text_color,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								resultCancle = true;
								BitmapUtil.openPhotos(context);
							}
						});
		// With side true, the left menu is toggled and a dismissal runs moveLastNullData to remove
		// the empty page that addShowView added.
		if (side) {
			leftMenu.toggle();
		}
		actionSheetDialog.show();
		actionSheetDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface arg0) {
						if (side) {
							moveLastNullData();
						}

					}
				});
	}

	/**
	 * The last page is removed only when there is more than one page, it has no thumbnail and no
	 * path, and resultCancle is false, meaning no camera or album action is still pending. The
	 * view then goes back to page 0.
	 */
	public void moveLastNullData() {
		try {
			if (listItems.size() > 1
					&& listItems.get(listItems.size() - 1).get(IMAGE) == null
					&& listItems.get(listItems.size() - 1).get(IMAGEPATH) == null) {
				if (!resultCancle) {
					listItems.remove(listItems.get(listItems.size()-1));
					// The record and the file's last database row are removed along with the map,
					// which keeps the lists index-aligned. Any exception here is swallowed.
					ildmDataBeans.remove(ildmDataBeans.get(ildmDataBeans.size()-1));
					dbManager.deleteLastIldmData(fileDataBean.getId() + "");
					leftMenu.setSelection(0);
					selectShowView(0);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Set by takePhotos before the camera opens. onActivityResult reads it for request code 100
	 * and overwrites it with the album path for 200.
	 */
	private String saveimagepath = "";

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 2:
			// A grant takes the photo. A denial asks again with the same request code while the
			// system still shows the prompt; after a permanent denial nothing is requested, and the
			// empty page goes as on a cancelled result.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				saveimagepath = BitmapUtil.takePhotos(this, SAVE_ILDM_PATH);
			} else if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.CAMERA")) {
				PermissionUtil.requestActivityPermission(this, new String[] {
						"android.permission.CAMERA",
				}, 2);
			} else {
				resultCancle = false;
				moveLastNullData();
			}
			break;

		default:
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The flag is cleared first so that a cancelled result, sent to moveLastNullData below,
		// removes the empty page.
		resultCancle = false;
		Bitmap bitmap = null;
		if (resultCode == RESULT_OK) {
			if (showbmp != null) {
				if (!showbmp.isRecycled()) {
					showbmp.recycle();
				}
			}
			// For the camera the file path was fixed when the photo was started, so only the type
			// is recorded. For the album the returned URI is turned into a file path.
			if (requestCode == 100) {// camera
				viewmap.put(IMAGETYPE, "camera");

			} else if (requestCode == 200) {// Photo Album
				saveimagepath = BitmapUtil.getRealPathFromURI(this,
						data.getData());
				viewmap.put(IMAGETYPE, "photo");
			}

			// The full image is decoded at screen width for display, while a 180 px thumbnail
			// replaces the page's old one, which is recycled first, and is what the menu shows.
			if (saveimagepath != null) {
				showbmp = BitmapUtil.getBitpMap(this, saveimagepath,
						screenWidth);
				if (showbmp != null) {
					Bitmap bmpsmall = (Bitmap) viewmap.get(IMAGE);
					if (bmpsmall != null) {
						if (!bmpsmall.isRecycled()) {
							bmpsmall.recycle();
						}
					}
					viewmap.put(IMAGEPATH, saveimagepath);
					bitmap = BitmapUtil.getBitpMap(this, saveimagepath,
							180);
					viewmap.put(IMAGE, bitmap);
					mDrawView.setImage(showbmp);
				}
			}

			// Posted so the strip and view positions are measured after the new image has changed
			// the layout.
			mDrawView.post(new Runnable() {
				@Override
				public void run() {
					int[] windowOnScreowLocation = new int[2];
					showdata_rl.getLocationOnScreen(windowOnScreowLocation);

					topToolHeight = windowOnScreowLocation[1] + showdata_rl.getHeight();
					mDrawView.getLocationOnScreen(windowOnScreowLocation);
					mDrawViewHight = topToolHeight - windowOnScreowLocation[1] + 10;
					setMagnifierPoint();
				}
			});
			// The page leaves the placeholder state even when decoding failed, and the menu is
			// refreshed to show the new thumbnail.
			hideInitView();
			if (leftAdapter != null) {
				leftAdapter.notifyDataSetChanged();
			}
		} else {
			moveLastNullData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void readDatas() {
		// Replaces ildmDataBeans with the stored rows for this file in the order returned, so page
		// i always matches row i.
		ildmDataBeans = dbManager.getAllIldmDataBeans(fileId + "");
		if (ildmDataBeans.size() > 0) {
			for (int i = 0; i < ildmDataBeans.size(); i++) {
				IldmDataBean dataBean = ildmDataBeans.get(i);
				Map<String, Object> imageviews = addReadViewForDB(dataBean);
				String datastr = dataBean.getMeterdata();
				String[] data = IldmObjToString.StingToButton(datastr);
				// Every page's readings are added to the strip here. selectShowView(0) then moves
				// the whole strip onto the initial view's tag and rebuilds it from page 0's own
				// tag, so only page 0's readings stay shown.
				for (String str : data) {
					if (str != null && !str.equals("")) {
						showDataLinear();
						addMarkButton(str);
					}
				}
				listItems.add(imageviews);
			}
			int childCount = showdata_content_ll.getChildCount();
		}
		if (listItems.size() > 0) {
			leftAdapter.selectIndex = 0;
			leftMenu.setSelection(0);
			selectShowView(0);

		}
	}

	/**
	 * Rebuilds a page from its row: drawn objects from the serialized string, remarks, a 180 px
	 * thumbnail, and the meter data string as the view tag. The full image is only loaded when the
	 * page is shown.
	 */
	private Map<String, Object> addReadViewForDB(IldmDataBean dataBean) {
		DrawImageView imageview = new DrawImageView(MeterILDMActivity.this);
		List<DrawObject> array = IldmObjToString.StrToObject(dataBean
				.getObjdata());
		for (int j = 0; j < array.size(); j++) {
			imageview.AddDrawObj(array.get(j));
		}
		imageview.setViewRemarks(dataBean.getRemark());
		Map<String, Object> map = new HashMap<String, Object>();
		Bitmap bitmap = BitmapUtil.getBitpMap(this,
				dataBean.getImagePath(), 180);
		map.put(IMAGE, bitmap);
		imageview.setAdjustViewBounds (true);
		// Marked saved, and undo and redo are cleared, so a loaded page neither counts as changed
		// nor lets the user undo its loading.
		imageview.setSaveFlag(true);
		imageview.setTag(dataBean.getMeterdata());
		imageview.ClearUndoRedo();
		imageview.setOnChickOBJCallback(new ClickOBJCallback());
		imageview.setOnDoubleChickOBJCallback(
				new DoubleClickOBJCallback());
		map.put(DRAWVIEW, imageview);
		map.put(IMAGEPATH, dataBean.getImagePath());
		return map;
	}

	/**
	 * Same loading loop as readDatas, run from doInBackground, with page 0 selected in
	 * onPostExecute on the main thread. Its field ildmDataBeans is the list passed in, not the
	 * activity's list.
	 */
	class ReadDBThraed extends AsyncTask<Void, Map<String, Object>, Void> {
		private List<IldmDataBean> ildmDataBeans;

		public ReadDBThraed(List<IldmDataBean> ildmDataBeans) {
			this.ildmDataBeans = ildmDataBeans;
		}

		@Override
		protected Void doInBackground(Void... params) {

			for (IldmDataBean dataBean : ildmDataBeans) {
				Map<String, Object> imageviews = addReadViewForDB(dataBean);

				String datastr = dataBean.getMeterdata();
				String[] data = IldmObjToString.StingToButton(datastr);
				for (String str : data) {
					if (str != null && !str.equals("")) {
						showDataLinear();
						addMarkButton(str);
					}
				}
				listItems.add(imageviews);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Map<String, Object>... values) {

		}

		@Override
		protected void onPostExecute(Void result) {
			if (listItems.size() > 0) {
				leftAdapter.selectIndex = 0;
				leftMenu.setSelection(0);
				selectShowView(0);
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Pages are written when anything changed (updata): an unsaved current view, new readings,
	 * an added page or an edit. readmode updates the existing rows; otherwise new rows are
	 * created. This has to happen before RecycleAllData releases the views.
	 */
	@Override
	public void onDestroy() {
		// An unsaved current page or readings added outside history mode also count as changes.
		if ((mDrawView != null && mDrawView.IsSave() == false) || haschange) {
			updata = true;
		}
		if (updata) {
			// The shown page's strip goes onto its tag, where every page keeps its meter data.
			setViewTag(mDrawView);
			if (readmode) {
				updateMeasureData();
			} else {
				saveMeasureData();
			}
		}
		// Only after the pages are written are the receiver unregistered and the connection
		// closed.
		unregisterReceiver(blebroadReceiver);
		disconnectAll();
		// The shared reading list, the counter and GetCorrectRecData are reset, so the next
		// opening of this screen starts with no readings.
		iLDM_BluetoothData.clear();
		drawObjDialog.dismiss();
		notedialog.dismiss();
		if (showbmp != null) {
			if (!showbmp.isRecycled()) {
				showbmp.recycle();
			}
		}
		// The current view's data is released last. For saved pages, update and save have already
		// released every view in listItems.
		mDrawView.RecycleAllData();
		mDrawView = null;
		ildm150lastDatacount = 0;
		GetCorrectRecData.clear();
		System.gc();
		super.onDestroy();
	}

	private void updateMeasureData() {
		// An empty page list writes nothing. The file's cover is only filled in when it has none
		// yet.
		if (listItems.size() > 0) {
			if (fileDataBean != null && (fileDataBean.getImagePath() == null || fileDataBean.getImagePath().equals(""))) {
				fileDataBean.setImagePath((String) listItems.get(0).get(IMAGEPATH));
				fileDataBean.update(fileId);
				EventBus.getDefault().post(
						new AddFileEvent("updateFiles"));
			}
			// Page i is written into record i, which relies on listItems and ildmDataBeans staying
			// index-aligned through every add and delete.
			for (int i = 0; i < listItems.size(); i++) {
				Map<String, Object> maps = listItems.get(i);
				Bitmap bmp = (Bitmap) maps.get(IMAGE);
				DrawImageView dv = (DrawImageView) maps.get(DRAWVIEW);
				String obs = IldmObjToString.ObjectToStr(dv.getAllData());
				String path = (String) maps.get(IMAGEPATH);
				IldmDataBean dataBean = ildmDataBeans.get(i);
				String meterstring;
				// Null is stored as "".
				meterstring = (String) dv.getTag();
				if (meterstring == null) {
					meterstring = "";
				}
				dataBean.setMeterdata(meterstring);
				dataBean.setObjdata(obs);
				String remark = dv.getViewRemarks();
				// A null remark or null path leaves the stored value as it was.
				if (remark != null) {
					dataBean.setRemark(remark);
				}
				if (path != null) {
					dataBean.setImagePath(path);
				}
				// Each page's thumbnail and view are released and its map emptied once its data
				// has been copied into the record.
				if (bmp != null) {
					if (!bmp.isRecycled()) {
						bmp.recycle();
						bmp = null;
					}
				}
				if (dv != null) {
					dv.RecycleAllData();
					dv = null;
				}
				maps.clear();
				maps = null;
			}
			// All records are written in one call after the loop.
			dbManager.saveIldbDataBeans(ildmDataBeans);
		}
	}

	private void saveMeasureData() {
		// The file record is saved first so that fileDataBean.getId() gives its new id for the
		// page rows.
		if (listItems.size() > 0) {
			fileDataBean.setImagePath((String) listItems.get(0).get(IMAGEPATH));
			fileDataBean.save();
			List<IldmDataBean> ildmDataBeans = new ArrayList<IldmDataBean>();
			for (Map<String, Object> maps : listItems) {
				Bitmap bmp = (Bitmap) maps.get(IMAGE);
				DrawImageView dv = (DrawImageView) maps.get(DRAWVIEW);
				String obs = IldmObjToString.ObjectToStr(dv.getAllData());
				String path = (String) maps.get(IMAGEPATH);
				IldmDataBean dataBean = new IldmDataBean();
				String meterstring ;
				meterstring = (String) dv.getTag();
				if (meterstring == null) {
					meterstring = "";
				}
				dataBean.setMeterdata(meterstring);
				dataBean.setFileId(fileDataBean.getId() + "");
				// The project id comes from the intent extra, or "0" when there is none. The
				// creation time is taken as each row is built.
				dataBean.setProjectId(getIntent().getLongExtra("projectId", 0)
						+ "");
				dataBean.setCreateTime(DateFormat.format(
						"yyyy-MM-dd kk:mm:ss", System.currentTimeMillis())
						.toString());
				dataBean.setObjdata(obs);
				String remark = dv.getViewRemarks();
				if (remark != null) {
					dataBean.setRemark(remark);
				}
				if (path != null) {
					dataBean.setImagePath(path);
				}
				ildmDataBeans.add(dataBean);

				dbManager.saveIldbDataBeans(ildmDataBeans);
				// A project file's pages are read again for the copy below, which releases them.
				if (fileTypes == 2) {
					continue;
				}
				if (bmp != null) {
					if (!bmp.isRecycled()) {
						bmp.recycle();
						bmp = null;
					}
				}
				if (dv != null) {
					dv.RecycleAllData();
					dv = null;
				}
				maps.clear();
				maps = null;
			}

			// For project files the same pages are written a second time under the copy file in
			// project "0", and this pass releases them.
			if (fileTypes == 2) {
				copyFileDataBean.setImagePath((String) listItems.get(0).get(
						IMAGEPATH));
				copyFileDataBean.save();
				List<IldmDataBean> ildmDataBeans1 = new ArrayList<IldmDataBean>();
				for (Map<String, Object> maps : listItems) {
					Bitmap bmp = (Bitmap) maps.get(IMAGE);
					DrawImageView dv = (DrawImageView) maps.get(DRAWVIEW);
					String obs = IldmObjToString.ObjectToStr(dv.getAllData());
					String path = (String) maps.get(IMAGEPATH);
					IldmDataBean dataBean = new IldmDataBean();
					String meterstring;
					meterstring = (String) dv.getTag();
					if (meterstring == null) {
						meterstring = "";
					}
					dataBean.setMeterdata(meterstring);

					dataBean.setFileId(copyFileDataBean.getId() + "");
					dataBean.setProjectId(0 + "");
					dataBean.setCreateTime(DateFormat.format(
							"yyyy-MM-dd kk:mm:ss", System.currentTimeMillis())
							.toString());
					dataBean.setObjdata(obs);
					String remark = dv.getViewRemarks();
					if (remark != null) {
						dataBean.setRemark(remark);
					}
					if (path != null) {
						dataBean.setImagePath(path);
					}
					ildmDataBeans1.add(dataBean);

					dbManager.saveIldbDataBeans(ildmDataBeans1);
					if (bmp != null) {
						if (!bmp.isRecycled()) {
							bmp.recycle();
							bmp = null;
						}
					}
					if (dv != null) {
						dv.RecycleAllData();
						dv = null;
					}
					maps.clear();
					maps = null;
				}
			}
			// listItems is emptied and the file list is told to refresh after the save.
			listItems.clear();
			EventBus.getDefault().post(new AddFileEvent("updateFiles"));
		}
	}

	/**
	 * Hides the system bars when the elmameasure flag is set.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The immersive flags are set again on each gain of focus, and only when the elmameasure
		// string resource is "true".
		if (hasFocus) {
			if(this.getString(R.string.elmameasure).equals("true")){
			getWindow()
					.getDecorView()
					.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_LAYOUT_STABLE
									|
									View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
									|
                            // hide status bar
									View.SYSTEM_UI_FLAG_FULLSCREEN
									|
									View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
									|
                            // hide navigation bar
									View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
									|
									View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			}
		}

	}

	/**
	 * Long time click and delete items
	 * 
	 */
	class listviewLongclick implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				int arg2, long arg3) {
			// Same toggle of delete mode as the left menu's long-click callback.
			leftAdapter.delfalg = !leftAdapter.delfalg;
			leftAdapter.notifyDataSetChanged();
			return true;
		}
	}

	/**
	 * Starts dragging a bluetooth data button once it is moved far enough
	 */
	class addmakchListener implements View.OnTouchListener {
		/**
		 * Turns a press on a reading button into a drag. The proxy button meter_btn0 is ignored
		 * here, since dispatchTouchEvent moves it.
		 */
		@Override
		public boolean onTouch(View view, MotionEvent ev) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The press position is stored in the activity fields. dispatchTouchEvent measures
				// the drag from here.
				lastX = (int) ev.getRawX();
				lastY = (int) ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// A drag starts once the finger moves more than 10 px on either axis. The proxy
				// copies the reading text, is centred under the finger through its margins, and
				// takes the place of the original button, which is hidden.
				if (view != meter_btn0 && buttonchick == false
						&& (Math.abs(lastY - ev.getRawY()) > 10 || Math
								.abs(lastX - ev.getRawX()) > 10)) {
					buttonchick = true;
					lastButton = (Button) view;
					meter_btn0.setText(lastButton.getText());
					int centerX = view.getWidth() / 2;
					int centerY = view.getHeight() / 2;
					// These locals only position the proxy, so the activity's lastX and lastY
					// still hold the press position for the next move delta.
					int lastX = (int) (ev.getRawX() - centerX);
					int lastY = (int) (ev.getRawY() - centerY);
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) meter_btn0
							.getLayoutParams();
					layoutParams.setMargins(lastX, lastY, 0, 0);
					view.setVisibility(View.INVISIBLE);
					meter_btn0.setVisibility(View.VISIBLE);
				}
				break;
			case MotionEvent.ACTION_UP:
				break;
			}
			// Consuming every event keeps the rest of the gesture on this button.
			return true;
		}
	}

	class ClickOBJCallback implements com.norribex.client.Meterbox.iLDM.EditImage.DrawImageView.OnClickOBJCallback {
		@Override
		public void ClickObj(DrawObject drawobj) {
			// A tap on an unlocked object opens its edit dialog on the current page. A locked
			// object only shows the lock toast.
			if (drawobj != null) {
				if (drawobj.getLock()==false) {
					drawObjDialog.show(drawobj, mDrawView);
				} else {
					Toast.makeText(getApplicationContext(),
							R.string.DrawImageView_LockLine, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	class DoubleClickOBJCallback implements com.norribex.client.Meterbox.iLDM.EditImage.DrawImageView.OnDoubleClickOBJCallback {
		@Override
		public void OnDoubleClickObj(DrawObject drawobj) {
			// A double tap only gives feedback while the view's double lock is on, showing whether
			// the object is locked or unlocked.
			if (drawobj != null) {
				if (mDrawView.getdoubleLock()) {
					if (drawobj.getLock()) {
						Toast.makeText(getApplicationContext(),
								R.string.DrawImageView_LockLine, Toast.LENGTH_SHORT).show();
					} else if(drawobj.getLock()==false) {
						Toast.makeText(getApplicationContext(),
								R.string.DrawImageView_UnLockLine, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

}
