/*
 * Lists stored measurement files from the database, newest first, lets the user delete one by
 * swiping, and opens a tapped file in a viewer chosen by its data type and file type. Loading runs
 * in ReadDBAsync off the main thread, filtered by metertype, then sorts by createTime descending
 * and hands the list to the adapter. metertype comes from the "historyType" extra only when the
 * intent type is "DeviceHistory"; otherwise it stays -1. A delete removes the entry from the list
 * and the database, then posts an AddFileEvent, and onEventMainThread reloads the list for each
 * such event it receives.
 */
package com.norribex.supermeterbox;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norribex.IR_101.IR_101HistoryFile;
import com.norribex.adapter.FileApater;
import com.norribex.bt130.DT130HistoryFile;
import com.norribex.co2.Co2HistoryFile;
import com.norribex.co2.Co2HistoryImage;
import com.norribex.database.DataBaseManger;
import com.norribex.database.FileDataBean;
import com.norribex.dt265.Arw265HistoryFile;
import com.norribex.environment.IemHistoryFile;
import com.norribex.environment.IemHistoryImage;
import com.norribex.ildm.ui.menulistview.SwipeMenu;
import com.norribex.ildm.ui.menulistview.SwipeMenuCreator;
import com.norribex.ildm.ui.menulistview.SwipeMenuItem;
import com.norribex.ildm.ui.menulistview.SwipeMenuListView;
import com.norribex.imit.ImitDetailActivity;
import com.norribex.imm.ImmHistoryFile;
import com.norribex.imm.ImmHistoryFileList;
import com.norribex.imm.ImmHistoryImage;
import com.norribex.imm.ImmMeasureFile;
import com.norribex.irt.IrtHistoryFile;
import com.norribex.irt.IrtHistoryImage;
import com.norribex.meter.activity.MajorMeterILDMActivity;
import com.norribex.meter.activity.MeterILDMActivity;
import com.norribex.meter.tools.SortListUtil;
import com.norribex.supermeterbox.obj.AddFileEvent;
import com.norribex.supermeterbox.ui.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 历史数据界面
 * 
 * 
 */
public class HistoryActivity extends BaseActivity implements View.OnClickListener {

	private DataBaseManger dbManager;
	private ArrayList<FileDataBean> fileDataBeans = new ArrayList<FileDataBean>();
	private FileApater adapter;
	private Handler mHandler;
	private ImageView backbtn;
	private TextView titleView;
	private SwipeMenuListView mListView;
	private LinearLayout linear;
	private LinearLayout top_relative;
	private boolean majorMeasure;

	/**
	 * Passed to getAllFileDataBeans as the filter; -1 asks for files of every meter type.
	 */
	private int metertype = -1; // 默认所有文件
	private boolean debug = false;

    private void showLog(String log){if(debug){Log.e(tag, log);}
	}
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.projectcell);

		dbManager = DataBaseManger.getInstance();
		backbtn = (ImageView) findViewById(R.id.top_leftbtn);
		titleView = (TextView) findViewById(R.id.top_title);
		top_relative = (LinearLayout) findViewById(R.id.top_relative);
		linear = (LinearLayout) findViewById(R.id.linear);
		top_relative.setVisibility(View.GONE);
		linear.setVisibility(View.GONE);
		titleView.setText(R.string.filelist);
		TextView toptextView = (TextView)findViewById(R.id.top_lefttv);
		// The flag comes from a string resource compared with "true". It decides which top text
		// view shows the title and which ILDM activity opens type-1 files.
		majorMeasure = getString(R.string.majormeasure).equals("true");
		if( majorMeasure){
			toptextView.setText(R.string.filelist);
			titleView.setVisibility(View.INVISIBLE);
		}else{
			titleView.setText(R.string.filelist);
			toptextView.setVisibility(View.INVISIBLE);
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;

		mListView = (SwipeMenuListView) findViewById(R.id.projectcellListView);
		adapter = new FileApater(this, fileDataBeans, screenWidth);
		mListView.setAdapter(adapter);
		mHandler = new Handler();
		if (getIntent() != null) {
			if (getIntent().getType() != null
					&& getIntent().getType().equals("DeviceHistory"))
				if (getIntent().getIntExtra("historyType", -1) != -1) {
					metertype = getIntent().getIntExtra("historyType", -1);
				}
		}

		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						HistoryActivity.this);
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63,
						37)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set MenuCreator
		mListView.setMenuCreator(creator);

		mListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// The bean is read before removal so the same record can still be deleted
						// from the database afterwards.
						FileDataBean fData = fileDataBeans.get(position);
						switch (index) {
						case 0:
							// delete
							fileDataBeans.remove(position);
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							if (dbManager != null) {
								dbManager.deleteFile(fData);
							}
							mListView.closeMenu();
							EventBus.getDefault().post(new AddFileEvent("updateFiles"));
							break;
						}
						return debug;
					}
				});

		// set SwipeListener
		mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				// swipe start
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Guards against an invalid position or an empty list before indexing
				// fileDataBeans.
				if (position == -1)
					return;
				if (fileDataBeans == null || fileDataBeans.size() <= 0)
					return;
				Intent intent = new Intent();
				intent.setType("FileHistory");
				// Every viewer receives the record id and the "FileHistory" type, and looks up the
				// file itself.
				intent.putExtra("fileId", fileDataBeans.get(position).getId());
				// The data type picks the device family and, in most cases, the file type picks
				// the viewer. For example, data type 21 with file type 388 opens
				// ImmHistoryFileList with dt388log true and dt389log false.
				switch (fileDataBeans.get(position).getDataType()) {
				case 1: {
					if(majorMeasure)
						intent.setClass(HistoryActivity.this, MajorMeterILDMActivity.class);
					else	
						intent.setClass(HistoryActivity.this, MeterILDMActivity.class);
				}
					break;
				case 2:
				case 21:
				case 31: {
					int fileType = fileDataBeans.get(position).getFileType();
					if (fileType == 1)
						intent.setClass(HistoryActivity.this,
								ImmHistoryFile.class);
					else if (fileType == 2)
						intent.setClass(HistoryActivity.this,
								ImmHistoryImage.class);
					else if (fileType == 3)
						intent.setClass(HistoryActivity.this,
								ImmMeasureFile.class);
					else if (fileType == 388) {
						intent.setClass(HistoryActivity.this,
								ImmHistoryFileList.class);
						intent.putExtra("dt388log", true);
						intent.putExtra("dt389log", false);
					} else if (fileType == 389) {
						intent.setClass(HistoryActivity.this,
								ImmHistoryFileList.class);
						intent.putExtra("dt389log", true);
						intent.putExtra("dt388log", false);
					}
				}
					break;
				case 5: {
					int fileType = fileDataBeans.get(position).getFileType();
					if (fileType == 1)
						intent.setClass(HistoryActivity.this,
								IR_101HistoryFile.class);
					else if (fileType == 2)
						intent.setClass(HistoryActivity.this,
								ImmHistoryImage.class);
					else if (fileType == 3)
						intent.setClass(HistoryActivity.this,
								ImmMeasureFile.class);
				}
					break;
				case 3: {
					intent.setClass(HistoryActivity.this,
							ImitDetailActivity.class);
				}
					break;
				case 8: {
					int fileType = fileDataBeans.get(position).getFileType();
					if (fileType == 1)
						intent.setClass(HistoryActivity.this, Co2HistoryFile.class);
					else if (fileType == 2)
						intent.setClass(HistoryActivity.this,
								Co2HistoryImage.class);
				}
					break;
				case 7: {
					intent.setClass(HistoryActivity.this,
							Arw265HistoryFile.class);
				}
					break;
				case 4:
				case 41:
				case 42:
				case 43: {
					int fileType = fileDataBeans.get(position).getFileType();
					if (fileType == 1){
						// Only this viewer gets the data type as an extra, which is how it tells
						// apart the four codes 4, 41, 42 and 43 that share it.
						intent.putExtra("datatype", fileDataBeans.get(position).getDataType());
						intent.setClass(HistoryActivity.this,
								IemHistoryFile.class);
					}
					else if (fileType == 2)
						intent.setClass(HistoryActivity.this,
								IemHistoryImage.class);
				}
					break;
					
				case 9: { // IRT的历史文件
					int fileType = fileDataBeans.get(position).getFileType();
					if (fileType == 1)
						intent.setClass(HistoryActivity.this, IrtHistoryFile.class);
					else if (fileType == 2)
						intent.setClass(HistoryActivity.this,
								IrtHistoryImage.class);
				}
				break;
				case 10: {// BT130的历史文件
					int fileType = fileDataBeans.get(position).getFileType();
					if (fileType == 1)
						intent.setClass(HistoryActivity.this,
								DT130HistoryFile.class);
					else if (fileType == 2)
						intent.setClass(HistoryActivity.this,
								IrtHistoryImage.class);
				}
					break;
				}
				// If no case set a class, for an unknown data type or file type, the component is
				// null and the tap does nothing.
				if (intent.getComponent() != null)
					startActivity(intent);
			}
		});
		backbtn.setVisibility(View.VISIBLE);
		backbtn.setBackground(getResources().getDrawable(
				R.drawable.button_back));
		backbtn.setOnClickListener(this);
		setTopTootl();
		new ReadDBAsync().execute();
	}

	/**
	 * 状态栏设置透明色
	 * 
	 * @param on
	 */
	protected void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Setting or clearing just this bit leaves the window's other flags unchanged.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * 设置顶部布局
	 */
	protected void setTopTootl() {

		// The translucent status-bar flag exists only from API 19 on. The tint manager then paints
		// the status bar with the project_top color.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.project_top);
	}

	public void onClick(View v) {
		Intent intent = new Intent();
		if (v.getId() == R.id.top_leftbtn) {
			this.onBackPressed();
		}
	}

	/**
	 * Converts using the screen density; for example, 90 dp at density 2.0 gives 180 px, and the
	 * cast truncates any fraction.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	class ReadDBAsync extends AsyncTask<Void, Void, List<FileDataBean>> {

		@Override
		protected List<FileDataBean> doInBackground(Void... params) {// 异步获取历史纪录
			// Runs on a worker thread, so the database query does not block the UI; metertype
			// narrows the result.
			return dbManager.getAllFileDataBeans(metertype);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<FileDataBean> result) {
			if (result != null && result.size() >= 0) {
				// The field is replaced with the returned list, so later taps and swipes index the
				// same sorted list given to the adapter.
				fileDataBeans = (ArrayList<FileDataBean>) result;
				// Sorting by createTime in descending order puts the newest file at position 0.
				SortListUtil.sort(fileDataBeans, "createTime",
						"desc");
				adapter.updateData(fileDataBeans);
			}
			super.onPostExecute(result);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * A fresh task is created each time because an AsyncTask instance can be executed only once.
	 */
	public void onEventMainThread(AddFileEvent event) {
		new ReadDBAsync().execute();
	}
}
