/*
 * Shows stored measurement files that can be added to a project, lets the user select some, and
 * copies the selected ones into that project. Two views share the fileDataBeans and selectFiles
 * lists: a flat swipe list and an expandable list grouped by meter type. A check or uncheck in
 * either view is mirrored into the other view's adapter. ReadDBAsync loads, filters and sorts the
 * files in the background, then feeds both adapters. SaveAddAsync saves a copy of each selected
 * file and its child rows under projectId, posts an AddFileEvent and closes the screen. onResume
 * reloads only after setUpdate(true).
 */
package com.norribex.supermeterbox;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.adapter.FileApater;
import com.norribex.adapter.FileApater.SortType;
import com.norribex.database.Co2DataBean;
import com.norribex.database.DT130PowerDataBean;
import com.norribex.database.DT_265DataBean;
import com.norribex.database.DataBaseManger;
import com.norribex.database.FileDataBean;
import com.norribex.database.IR_101DataBean;
import com.norribex.database.IemValueBear;
import com.norribex.database.IldmDataBean;
import com.norribex.database.ImitDataBean;
import com.norribex.database.ImmImageBear;
import com.norribex.database.ImmValueBear;
import com.norribex.database.MulipointLaserDataBean;
import com.norribex.ildm.ui.menulistview.SwipeMenu;
import com.norribex.ildm.ui.menulistview.SwipeMenuCreator;
import com.norribex.ildm.ui.menulistview.SwipeMenuItem;
import com.norribex.ildm.ui.menulistview.SwipeMenuListView;
import com.norribex.ildm.ui.menulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.norribex.meter.tools.SortListUtil;
import com.norribex.multimeter.ui.LoadDialog;
import com.norribex.supermeterbox.obj.AddFileEvent;
import com.norribex.supermeterbox.ui.swipeitemlayout.MyAdapter;
import com.norribex.supermeterbox.ui.swipeitemlayout.SwipeExpandableListView;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 导入列表界面
 * @Title: AddFileActivity.java
 * @Project: SuperMeterBox
 * @Description: 导入文件
 */
public class AddFileActivity extends BaseActivity implements OnClickListener {

	private SwipeMenuListView mListView;
	private ImageView top_left;
	private TextView top_right_title;// 顶部右边标签
	/**
	 * Toggled by each tap on top_right_title; true means every row currently in fileDataBeans is
	 * in selectFiles.
	 */
	private boolean selectAll;// 是否全选
	private ImageView leftImageView;
	private ImageView rightImageView;
	private FileApater adapter;
	/**
	 * Replaced by a new list object on each ReadDBAsync result, so listeners that read this field
	 * see the latest list, not the one first passed to the adapters.
	 */
	private ArrayList<FileDataBean> fileDataBeans;
	/**
	 * Shared by the listeners of both adapters and handed by reference to SaveAddAsync, so the
	 * save works on whatever is checked when the task runs.
	 */
	private ArrayList<FileDataBean> selectFiles;
	private Button datebtn;
	private Button typebtn;
	private DataBaseManger dbManager;
	private Handler mHandler;
	private SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Stays 0 unless the intent has type "ProjectAddFile" and a projectId extra other than -1; it
	 * is used both to filter the list and as the project key on every saved copy.
	 */
	private long projectId;
	private TextView add_to_project;
	private LoadDialog loading;
	/**
	 * Read by onResume; when true, the next resume reloads the list and resets it to false.
	 */
	private boolean update = false;
	/**
	 * No code in this class changes this value, so every load sorts by createTime descending.
	 */
	private SortType sortType = SortType.DataTime;
	private SwipeExpandableListView mExpandableListView;
	private MyAdapter myAdapter;
	private List<String> meterTypes;
	/**
	 * These four flags come from string resources in initView; if all four are false, the top tab
	 * bar and its colour strip are hidden.
	 */
	private boolean moreMeasure = true;// 对点测量
	private boolean majorMeasure;// 主要测量
	private boolean insizeMeasure;// 内攻测量
	private boolean meggerMeasure;// 兆欧绝缘测量

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_files_layout);
		// projectId is only taken when the intent type is exactly "ProjectAddFile"; any other type
		// leaves it at 0.
		if (getIntent() != null) {
			if (getIntent().getType() != null && getIntent().getType().equals("ProjectAddFile")) {
				if (getIntent().getLongExtra("projectId", -1) != -1) {
					projectId = getIntent().getLongExtra("projectId", -1);
				}
			}
		}

		dbManager = DataBaseManger.getInstance();

		// Must run before the adapters are built, because it creates fileDataBeans, selectFiles
		// and meterTypes; without it the adapters would receive null lists.
		initView();
		// The screen width in pixels is read here only to pass it to FileApater.
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		int width = outMetrics.widthPixels;

		mExpandableListView = (SwipeExpandableListView) findViewById(R.id.expandable_listview);
		// meterTypes and fileDataBeans are still empty at this point; they are filled when the
		// first ReadDBAsync finishes and calls updateDatas.
		myAdapter = new MyAdapter(AddFileActivity.this, meterTypes, fileDataBeans);
		myAdapter.setShowSelect(true);
		mExpandableListView.setAdapter(myAdapter);
		mExpandableListView.setCacheColorHint(0);

		// Keeps the grouped list's checks in step with selectFiles and with the flat list; the
		// contains tests keep selectFiles free of duplicates and skip mirroring when nothing
		// changes.
		myAdapter.setOnChildCheckFileListener(new com.norribex.supermeterbox.ui.swipeitemlayout.MyAdapter.OnChildCheckFileListener() {

			@Override
			public void onRemove(FileDataBean file) {
				if (selectFiles != null && selectFiles.contains(file)) {
					selectFiles.remove(file);
					if (adapter != null) {
						adapter.unSelectFileDataBean(file);
					}
				}
			}

			@Override
			public void onCheck(FileDataBean file) {
				if (selectFiles != null && !selectFiles.contains(file)) {
					selectFiles.add(file);
					if (adapter != null) {
						adapter.selectFileDataBean(file);
					}
				}
			}

			@Override
			public void onClick(FileDataBean file) {

			}
		});

		myAdapter.setOnDeleteListener(new com.norribex.supermeterbox.ui.swipeitemlayout.MyAdapter.OnDeleteListener() {

			@Override
			public void delete(FileDataBean fileDataBean) {
				// The file is removed from the shared list, the selection and the database, and
				// the time list is refreshed too.
				int position = fileDataBeans.indexOf(fileDataBean);
				fileDataBeans.remove(fileDataBean);
				selectFiles.remove(fileDataBean);
				if (adapter != null) {
					adapter.removeSelected(position);
					adapter.notifyDataSetChanged();
				}
				if (dbManager != null) {
					dbManager.deleteFile(fileDataBean);
				}
			}
		});

		mListView = (SwipeMenuListView) findViewById(R.id.flieListView);
		mListView.setCacheColorHint(0);
		// The flat list gets the same starting list object as the grouped list and the screen
		// width measured above.
		adapter = new FileApater(AddFileActivity.this, fileDataBeans, width);
		adapter.setShowSelect(true);
		// Mirror image of the grouped-list listener: a check here adds to selectFiles and marks
		// the same file in myAdapter.
		adapter.setOnCheckFileListener(new FileApater.OnCheckFileListener() {

			@Override
			public void onRemove(FileDataBean file) {
				if (selectFiles != null && selectFiles.contains(file)) {
					selectFiles.remove(file);

					if (myAdapter != null) {
						myAdapter.unSelectFileDataBean(file);
					}
				}
			}

			@Override
			public void onCheck(FileDataBean file) {
				if (selectFiles != null && !selectFiles.contains(file)) {
					selectFiles.add(file);
					if (myAdapter != null) {
						myAdapter.selectFileDataBean(file);
					}
				}
			}
		});
		mListView.setAdapter(adapter);
		mHandler = new Handler();

		// Every row's swipe menu has one red delete item 90 dp wide, so it is always index 0 in
		// the click listener below.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {

				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);
			}
		};

		// set creator
		mListView.setMenuCreator(creator);

		// listen for menu item clicks
		mListView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The file is fetched before the row is removed, because removal by position
				// shifts every later row down by one.
				FileDataBean fileDataBean = fileDataBeans.get(position);
				switch (index) {
				case 0:
					// delete
					fileDataBeans.remove(position);
					selectFiles.remove(fileDataBean);
					if (adapter != null) {
						adapter.removeSelected(position);
						adapter.notifyDataSetChanged();
					}
					if (dbManager != null) {
						dbManager.deleteFile(fileDataBean);
					}
					// Closes the open swipe menu so the next row that moves into this position
					// does not show it.
					mListView.closeMenu();
					break;
				}
				return false;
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

		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		// update starts false, so the first load normally runs here with the time sort and the
		// projectId taken from the intent.
		if (update == false) {
			new ReadDBAsync(sortType, projectId).execute();
		}
	}

	/**
	 * Converts density-independent pixels to real pixels with the current display metrics; for
	 * example 90 dp on a density of 2.0 gives 180 px, and the cast drops any fraction.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	/**
	 * Creates the shared lists, wires the tab and title click handlers, shows the time tab
	 * indicator by default and reads the four measurement flags.
	 */
	private void initView() {
		fileDataBeans = new ArrayList<FileDataBean>();
		selectFiles = new ArrayList<FileDataBean>();
		meterTypes = new ArrayList<String>();
		top_right_title = (TextView) findViewById(R.id.top_right_title);
		top_right_title.setOnClickListener(this);
		top_left = (ImageView) findViewById(R.id.top_left);
		top_left.setOnClickListener(this);

		leftImageView = (ImageView) findViewById(R.id.top_twoleft_bootm);
		rightImageView = (ImageView) findViewById(R.id.top_tworight_bootm);

		leftImageView.setVisibility(View.VISIBLE);
		rightImageView.setVisibility(View.INVISIBLE);

		add_to_project = (TextView) findViewById(R.id.add_to_project);
		add_to_project.setOnClickListener(this);

		datebtn = (Button) findViewById(R.id.top_twoleftbtn);
		datebtn.setOnClickListener(this);
		typebtn = (Button) findViewById(R.id.top_tworightbtn);
		typebtn.setOnClickListener(this);

		// A flag is true only when the resource text is exactly "true"; any other text, including
		// "True", gives false.
		moreMeasure = getString(R.string.moremeasure).equals("true");// 对点测量
		majorMeasure = getString(R.string.majormeasure).equals("true");// 主要测量
		insizeMeasure = getString(R.string.insizemeasure).equals("true");// 内攻测量
		meggerMeasure = getString(R.string.meggermeasure).equals("true");// 兆欧绝缘测量
		if (!moreMeasure && !majorMeasure && !insizeMeasure && !meggerMeasure) {
			findViewById(R.id.top_relative).setVisibility(View.GONE);
			findViewById(R.id.ling_colors).setVisibility(View.GONE);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// The reload waits 500 ms after resume and runs on this thread's looper; update is cleared
		// only when a reload was actually started.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (update) {
					updateFilesData();
					update = false;
				}
			}
		}, 500);
	}

	/**
	 * @Description 更新数据
	 */
	private void updateFilesData() {
		new ReadDBAsync(sortType, projectId).execute();
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_left:
			onBackPressed();
			break;
		case R.id.top_right_title:// 全选
			// 选中状态切换
			selectAll = !selectAll;
			if (selectAll) {
				top_right_title.setText(R.string.cancel_all);
				selectFiles.clear();
				// selectFiles is rebuilt from the current fileDataBeans, so files loaded after
				// this tap are not included until the next toggle.
				selectFiles.addAll(fileDataBeans);
			} else {
				top_right_title.setText(R.string.select_all);
				selectFiles.clear();
			}
			// Both adapters get the same flag so the two views show the same check state as
			// selectFiles.
			adapter.setIsSelected(selectAll);
			myAdapter.setIsSelected(selectAll);
			break;
		case R.id.add_to_project:
			// selectFiles is passed by reference; with nothing selected the task saves nothing but
			// still posts the event and closes the screen.
			new SaveAddAsync(selectFiles).execute();
			break;
		case R.id.top_twoleftbtn:
			// 按时间
			if (mListView != null && mListView.getVisibility() != View.VISIBLE) {
				mListView.setVisibility(View.VISIBLE);
			}
			if (mExpandableListView != null && mExpandableListView.getVisibility() != View.INVISIBLE) {
				mExpandableListView.setVisibility(View.INVISIBLE);
			}
			leftImageView.setVisibility(View.VISIBLE);
			rightImageView.setVisibility(View.INVISIBLE);
			break;
		case R.id.top_tworightbtn:
			// 按类型
			 if (mListView != null && mListView.getVisibility() != View.INVISIBLE) {
				 mListView.setVisibility(View.INVISIBLE);
			 }
			 if (mExpandableListView != null && mExpandableListView.getVisibility() != View.VISIBLE) {
				 mExpandableListView.setVisibility(View.VISIBLE);;
			 }
			leftImageView.setVisibility(View.INVISIBLE);
			rightImageView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 执行异步操作
	 */
	class ReadDBAsync extends AsyncTask<Void, Void, List<FileDataBean>> {
		/**
		 * Holds the sort order and project id fixed when the task is created, so a later change to
		 * the activity fields does not affect a running load.
		 */
		private SortType type = SortType.DataTime;
		private long projectId = 0;

		public ReadDBAsync(SortType type, long projectId) {
			super();
			this.type = type;
			this.projectId = projectId;
		}

		@Override
		protected List<FileDataBean> doInBackground(Void... params) {
			if (dbManager == null) {
				dbManager = DataBaseManger.getInstance();
			}
			// The id is sent as a string; with no project given it becomes "0".
			List<FileDataBean> tmpFields = dbManager.getAllFileDataBeans("" + projectId);
			List<FileDataBean> filedatabeans = dbManager.getAllNoProjectFileDataBeans();

			// 过滤相同的数据
			List<FileDataBean> list = new ArrayList<FileDataBean>();
			// Compares every file already in the project with every file from the second query by
			// createTime. For example, if the project holds a file created at time A and the
			// second list holds files at A and B, list becomes [A] and only B is returned.
			for (int j = 0; j < tmpFields.size(); j++) {
				for (int i = 0; i < filedatabeans.size(); i++) {
					if (tmpFields.get(j).getCreateTime().equals(filedatabeans.get(i).getCreateTime())) {
						list.add(filedatabeans.get(i));
					}
				}
			}
			// The matched objects were taken from filedatabeans itself, so removeAll drops exactly
			// those instances even if the same file was matched more than once.
			filedatabeans.removeAll(list);

			return filedatabeans;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new dialog is stored in the shared loading field; onPostExecute dismisses whatever
			// that field holds.
			loading = new LoadDialog(AddFileActivity.this);
			loading.setMessage(null);
			loading.show();
		}

		@Override
		protected void onPostExecute(List<FileDataBean> list) {

			if (loading != null && loading.isShowing()) {
				loading.dismiss();
			}

			if (list != null && list.size() >= 0) {
				// The cast requires the database manager to return an ArrayList; any other List
				// type would throw here.
				fileDataBeans = (ArrayList<FileDataBean>) list;

				switch (type) {
				case DataTime:
					// Time order puts the newest file first; type order groups files by ascending
					// dataType number.
					SortListUtil.sort(fileDataBeans, "createTime", "desc");
					break;
				case DataType:
					SortListUtil.sort(fileDataBeans, "dataType", "asc");
					break;
				default:
					break;
				}
				if (adapter != null) {
					adapter.setSortType(type);
					adapter.updateData(fileDataBeans);
				}
				
				//扩展列表
				meterTypes.clear();
				String meterType = "";
				for (int j = 0; j < fileDataBeans.size(); j++) {
					// Each data type maps to a group label for the grouped list. Types 4, 41
					// and 43 share one group.
					switch (fileDataBeans.get(j).getDataType()) {
					case 9:
						meterType = getString(R.string.multipointlaser);
						break;
					case 3:
						meterType = getString(R.string.imitmeters2);
						break;
					case 1:
						meterType = getString(R.string.laserdistancemeters2);
						break;
					case 8:
						meterType = getString(R.string.co2);
						break;
					case 4:
					case 41:
					case 43:
						meterType = getString(R.string.iemmeters);
						break;
					case 2:
						meterType = getString(R.string.multimetersclamp);
						break;
					case 10:
						meterType = getString(R.string.bt_130_sr);
						break;
					case 7:
						meterType = getString(R.string.arw_265);
						break;
					case 31:
					case 42:
						meterType = getString(R.string.dt195);
						break;
					case 5:
						meterType = getString(R.string.ir_101);
						break;
					// Types 5 and 21 share the IR label, so their files fall into one group.
					case 21:
						meterType = getString(R.string.ir_101);
						break;
					default:
						break;
					}
					// Adds each label only once, so meterTypes holds one entry per group.
					if (!meterTypes.contains(meterType)) {
						meterTypes.add(meterType);
					}

				}
				if (myAdapter != null) {
					myAdapter.updateDatas(meterTypes, fileDataBeans);
				}
			}

			super.onPostExecute(list);
		}
	}

	/**
	 * 执行异步操作
	 */
	class SaveAddAsync extends AsyncTask<Void, Void, List<FileDataBean>> {
		/**
		 * Refers to the activity's selection list itself, so checks changed while the task runs
		 * can change what it iterates over.
		 */
		private ArrayList<FileDataBean> selectFiles;

		public SaveAddAsync(ArrayList<FileDataBean> selectFiles) {
			super();
			this.selectFiles = selectFiles;
		}

		@Override
		protected List<FileDataBean> doInBackground(Void... params) {
			for (FileDataBean fileDataBean : selectFiles) {
				// A fresh bean is filled field by field, so its id is not copied and saving it
				// creates a new file row rather than overwriting the original.
				FileDataBean tmpFileDataBean = new FileDataBean();
				tmpFileDataBean.setFileName(fileDataBean.getFileName());
				tmpFileDataBean.setCreateTime(fileDataBean.getCreateTime());
				tmpFileDataBean.setDataType(fileDataBean.getDataType());
				tmpFileDataBean.setFileType(fileDataBean.getFileType());
				tmpFileDataBean.setNote(fileDataBean.getNote());
				tmpFileDataBean.setImagePath(fileDataBean.getImagePath());
				tmpFileDataBean.setImageUrl(fileDataBean.getImageUrl());
				// There is no projectId field in this task, so this reads the activity's
				// projectId.
				tmpFileDataBean.setProjectId("" + projectId);
				
 
				// The copy is saved before its children, which take tmpFileDataBean.getId() as
				// their fileId.
				tmpFileDataBean.save();
				// Child rows are looked up by the original file's id and saved again as new rows
				// under the copy's id and this projectId. The originals stay in place, so the file
				// is copied, not moved. Data types not listed here get only the file row.
				switch (fileDataBean.getDataType()) {
				case 4:
				case 41:
				case 42:
				case 43:
					// For these types, fileType 1 copies the value rows, fileType 2 copies the
					// image paths, and any other fileType copies nothing beyond the file row.
					switch (fileDataBean.getFileType()) {
					case 1:
						List<IemValueBear> iemValueBeans = dbManager.getIemValueBeans("" + fileDataBean.getId());
						if (iemValueBeans != null && iemValueBeans.size() > 0) {
							for (IemValueBear iemValueBear : iemValueBeans) {
								IemValueBear tmpIemValueBear = new IemValueBear();
								tmpIemValueBear.setValueType(iemValueBear.getValueType());
								tmpIemValueBear.setDateTime(iemValueBear.getDateTime());
								tmpIemValueBear.setAlarmHigh(iemValueBear.getAlarmHigh());
								tmpIemValueBear.setAlarmLow(iemValueBear.getAlarmLow());
								tmpIemValueBear.setDataFun1(iemValueBear.getDataFun1());
								tmpIemValueBear.setDataFun2(iemValueBear.getDataFun2());
								tmpIemValueBear.setDataFun3(iemValueBear.getDataFun3());
								tmpIemValueBear.setDataFun4(iemValueBear.getDataFun4());
								tmpIemValueBear.setDataUnit1(iemValueBear.getDataUnit1());
								tmpIemValueBear.setDataUnit2(iemValueBear.getDataUnit2());
								tmpIemValueBear.setDataUnit3(iemValueBear.getDataUnit3());
								tmpIemValueBear.setDataUnit4(iemValueBear.getDataUnit4());
								tmpIemValueBear.setDataValue1(iemValueBear.getDataValue1());
								tmpIemValueBear.setDataValue2(iemValueBear.getDataValue2());
								tmpIemValueBear.setDataValue3(iemValueBear.getDataValue3());
								tmpIemValueBear.setDataValue4(iemValueBear.getDataValue4());
								tmpIemValueBear.setDataValue1_show(iemValueBear.getDataValue1_show());
								tmpIemValueBear.setDataValue2_show(iemValueBear.getDataValue2_show());
								tmpIemValueBear.setDataValue3_show(iemValueBear.getDataValue3_show());
								tmpIemValueBear.setDataValue4_show(iemValueBear.getDataValue4_show());
								tmpIemValueBear.setEnableAlarm(iemValueBear.isEnableAlarm());
								tmpIemValueBear.setOL1(iemValueBear.isOL1());
								tmpIemValueBear.setOL2(iemValueBear.isOL2());
								tmpIemValueBear.setOL3(iemValueBear.isOL3());
								tmpIemValueBear.setOL4(iemValueBear.isOL4());
								tmpIemValueBear.setReserve1(iemValueBear.getReserve1());
								tmpIemValueBear.setReserve2(iemValueBear.getReserve2());
								tmpIemValueBear.setReserve3(iemValueBear.getReserve3());
								tmpIemValueBear.setReserve4(iemValueBear.getReserve4());
								tmpIemValueBear.setFileId("" + tmpFileDataBean.getId());
								tmpIemValueBear.setProjectId("" + projectId);
								tmpIemValueBear.save();
							}
						}
						break;
					case 2:
						// Only the image path is carried over, so the copy points at the same
						// image as the original.
						List<ImmImageBear> laldmImageBeans = dbManager.getldImmImageBeans("" + fileDataBean.getId());
						if (laldmImageBeans != null && laldmImageBeans.size() > 0) {
							for (ImmImageBear immImageBear : laldmImageBeans) {
								ImmImageBear bear = new ImmImageBear();
								bear.setImagePath(immImageBear.getImagePath());
								bear.setFileId("" + tmpFileDataBean.getId());
								bear.setProjectId("" + projectId);
								bear.save();
							}
						}
						break;
					default:
						break;
					}
					break;
				case 2:
				case 21:
				case 31:
					// fileTypes 1, 3 and 4 copy value rows and fileType 2 copies image paths.
					switch (fileDataBean.getFileType()) {
					case 1:
					case 3:
					case 4:
						List<ImmValueBear> ldImmValueBeans = dbManager.getldImmValueBeans("" + fileDataBean.getId());
						if (ldImmValueBeans != null && ldImmValueBeans.size() > 0) {
							for (ImmValueBear immValueBear : ldImmValueBeans) {
								ImmValueBear bear = new ImmValueBear();
								bear.setDataValue1(immValueBear.getDataValue1());
								bear.setDataValue2(immValueBear.getDataValue2());
								bear.setDataValue1_show(immValueBear.getDataValue1_show());
								bear.setDataValue2_show(immValueBear.getDataValue2_show());
								bear.setDataUnit1(immValueBear.getDataUnit1());
								bear.setDataFun1(immValueBear.getDataFun1());
								bear.setDataUnit2(immValueBear.getDataUnit2());
								bear.setDataFun2(immValueBear.getDataFun2());
								bear.setOL1(immValueBear.isOL1());
								bear.setOL2(immValueBear.isOL2());
								// The date is copied only when it is non-null and not empty;
								// otherwise the new row keeps whatever default the bean has.
								if (immValueBear.getDateTime() != null && !immValueBear.getDateTime().equals("")) {
									bear.setDateTime(immValueBear.getDateTime());
								}
								bear.setFileId("" + tmpFileDataBean.getId());
								bear.setProjectId("" + projectId);
								bear.save();
							}
						}
						break;
					case 2:
						List<ImmImageBear> ldImmImageBeans = dbManager.getldImmImageBeans("" + fileDataBean.getId());
						if (ldImmImageBeans != null && ldImmImageBeans.size() > 0) {
							for (ImmImageBear immImageBear : ldImmImageBeans) {
								ImmImageBear bear = new ImmImageBear();
								bear.setImagePath(immImageBear.getImagePath());
								bear.setFileId("" + tmpFileDataBean.getId());
								bear.setProjectId("" + projectId);
								bear.save();
							}
						}
						break;
					default:
						break;
					}
					break;
				case 5:
					// Type 5 has three forms: fileType 1 copies IR_101 rows, fileType 2 image
					// paths and fileType 3 value rows. Here the date is copied as it stands,
					// unlike the check used for types 2, 21 and 31.
					switch (fileDataBean.getFileType()) {
					case 1:
						List<IR_101DataBean> datas = dbManager.getIR_101DataBean("" + fileDataBean.getId());
						if (datas != null && datas.size() > 0) {
							for (IR_101DataBean dataBean : datas) {
								IR_101DataBean bean = new IR_101DataBean();
								bean.setDataValue1(dataBean.getDataValue1());
								bean.setDataValue2(dataBean.getDataValue2());
								bean.setDataValue1_show(dataBean.getDataValue1_show());
								bean.setDataValue2_show(dataBean.getDataValue2_show());
								bean.setDataUnit1(dataBean.getDataUnit1());
								bean.setDataUnit2(dataBean.getDataUnit2());
								bean.setDateTime(dataBean.getDateTime());
								bean.setFileId("" + tmpFileDataBean.getId());
								bean.setProjectId("" + projectId);
								bean.save();
							}
						}
						break;
					case 2:
						List<ImmImageBear> irImageBeans = dbManager.getldImmImageBeans("" + fileDataBean.getId());
						if (irImageBeans != null && irImageBeans.size() > 0) {
							for (ImmImageBear immImageBear : irImageBeans) {
								ImmImageBear bear = new ImmImageBear();
								bear.setImagePath(immImageBear.getImagePath());
								bear.setFileId("" + tmpFileDataBean.getId());
								bear.setProjectId("" + projectId);
								bear.save();
							}
						}
						break;
					case 3:
						List<ImmValueBear> irValueBeans = dbManager.getldImmValueBeans("" + fileDataBean.getId());
						if (irValueBeans != null && irValueBeans.size() > 0) {
							for (ImmValueBear immValueBear : irValueBeans) {
								ImmValueBear bear = new ImmValueBear();
								bear.setDataValue1(immValueBear.getDataValue1());
								bear.setDataValue2(immValueBear.getDataValue2());
								bear.setDataValue1_show(immValueBear.getDataValue1_show());
								bear.setDataValue2_show(immValueBear.getDataValue2_show());
								bear.setDataUnit1(immValueBear.getDataUnit1());
								bear.setDataFun1(immValueBear.getDataFun1());
								bear.setDataUnit2(immValueBear.getDataUnit2());
								bear.setDataFun2(immValueBear.getDataFun2());
								bear.setOL1(immValueBear.isOL1());
								bear.setOL2(immValueBear.isOL2());
								bear.setDateTime(immValueBear.getDateTime());
								bear.setFileId("" + tmpFileDataBean.getId());
								bear.setProjectId("" + projectId);
								bear.save();
							}
						}
						break;
					default:
						break;
					}
					break;
				case 3:
					// Type 3 copies its rows whatever the fileType is.
					List<ImitDataBean> imitDataBeans = dbManager.getAllImitDataBeans("" + fileDataBean.getId());
					if (imitDataBeans != null && imitDataBeans.size() > 0) {
						for (ImitDataBean imitDataBean : imitDataBeans) {
							ImitDataBean bean = new ImitDataBean();
							bean.setData_Name(imitDataBean.getData_Name());
							bean.setDateTime(imitDataBean.getDateTime());
							bean.setFunction(imitDataBean.getFunction());
							bean.setParameters(imitDataBean.getParameters());
							bean.setRecord_Name(imitDataBean.getRecord_Name());
							bean.setResult(imitDataBean.getResult());
							bean.setFileId("" + tmpFileDataBean.getId());
							bean.setProjectId("" + projectId);
							bean.save();
						}
					}
					break;
				case 1:
					// Type 1 likewise ignores fileType and copies every row returned for the
					// original file id.
					List<IldmDataBean> ldmDataBeans = dbManager.getAllIldmDataBeans("" + fileDataBean.getId());
					for (IldmDataBean ldmDataBean : ldmDataBeans) {
						IldmDataBean bean = new IldmDataBean();
						bean.setCreateTime(ldmDataBean.getCreateTime());
						bean.setImagePath(ldmDataBean.getImagePath());
						bean.setImageSrc(ldmDataBean.getImageSrc());
						bean.setMeterdata(ldmDataBean.getMeterdata());
						bean.setObjdata(ldmDataBean.getObjdata());
						bean.setRemark(ldmDataBean.getRemark());
						bean.setFileId("" + tmpFileDataBean.getId());
						bean.setProjectId("" + projectId);
						bean.save();
					}
					break;
				case 7:
					// Each DT_265 row's fields, its count and date are copied as they stand onto
					// the new row.
					List<DT_265DataBean> dt265DataBeans = dbManager.getDT265DataBean("" + fileDataBean.getId());
					if (dt265DataBeans != null && dt265DataBeans.size() > 0) {
						for (DT_265DataBean DT_265DataBean : dt265DataBeans) {
							DT_265DataBean bean = new DT_265DataBean();
							bean.setSL(DT_265DataBean.getSL());
							bean.setSa(DT_265DataBean.getSa());
							bean.setSb(DT_265DataBean.getSb());
							bean.setBL(DT_265DataBean.getBL());
							bean.setBa(DT_265DataBean.getBa());
							bean.setBb(DT_265DataBean.getBb());
							bean.setDif(DT_265DataBean.getDif());
							bean.setDatacount(DT_265DataBean.getDatacount());
							bean.setDateTime(DT_265DataBean.getDateTime());
							bean.setFileId("" + tmpFileDataBean.getId());
							bean.setProjectId("" + projectId);
							bean.save();
						}
					}
					break;
				case 8:
				case 9:
				case 10:
					// fileType 2 is checked first, so image files of types 8, 9 and 10 all copy
					// only paths; otherwise the data type selects the row kind. For example, type
					// 10 with fileType 1 reaches the last branch and copies DT130 power rows.
					if (fileDataBean.getFileType() == 2) {
						List<ImmImageBear> imageBeans = dbManager.getldImmImageBeans("" + fileDataBean.getId());
						for (ImmImageBear immImageBear : imageBeans) {
							ImmImageBear bear = new ImmImageBear();
							bear.setImagePath(immImageBear.getImagePath());
							bear.setFileId("" + tmpFileDataBean.getId());
							bear.setProjectId("" + projectId);
							bear.save();
						}
					} else if (fileDataBean.getDataType() == 8) {
						List<Co2DataBean> co2DataBeans = dbManager.getCo2DataBean("" + fileDataBean.getId());
						for (Co2DataBean co2DataBean : co2DataBeans) {
							Co2DataBean bean = new Co2DataBean();
							bean.setDataValue1(co2DataBean.getDataValue1());
							bean.setDataValue2(co2DataBean.getDataValue2());
							bean.setDataValue1_show(co2DataBean.getDataValue1_show());
							bean.setDataValue2_show(co2DataBean.getDataValue2_show());
							bean.setDataUnit1(co2DataBean.getDataUnit1());
							bean.setDataFun1(co2DataBean.getDataFun1());
							bean.setDataUnit2(co2DataBean.getDataUnit2());
							bean.setDataFun2(co2DataBean.getDataFun2());
							bean.setOL1(co2DataBean.isOL1());
							bean.setOL2(co2DataBean.isOL2());
							bean.setCodeVersion(co2DataBean.getCodeVersion());
							bean.setDateTime(co2DataBean.getDateTime());
							bean.setFileId("" + tmpFileDataBean.getId());
							bean.setProjectId("" + projectId);
							bean.save();
						}
					} else if (fileDataBean.getDataType() == 9) {
						List<MulipointLaserDataBean> laserDataBeans = dbManager.getMulipointLaserDataBean("" + fileDataBean.getId());
						for (MulipointLaserDataBean laserDataBean : laserDataBeans) {
							MulipointLaserDataBean bean = new MulipointLaserDataBean();
							bean.setDataValue1(laserDataBean.getDataValue1());
							bean.setDataValue2(laserDataBean.getDataValue2());
							bean.setDataValue1_show(laserDataBean.getDataValue1_show());
							bean.setDataValue2_show(laserDataBean.getDataValue2_show());
							bean.setDataUnit1(laserDataBean.getDataUnit1());
							bean.setDataFun1(laserDataBean.getDataFun1());
							bean.setDataUnit2(laserDataBean.getDataUnit2());
							bean.setDataFun2(laserDataBean.getDataFun2());
							bean.setOL1(laserDataBean.isOL1());
							bean.setOL2(laserDataBean.isOL2());
							bean.setCodeVersion(laserDataBean.getCodeVersion());
							bean.setDateTime(laserDataBean.getDateTime());
							bean.setFileId("" + tmpFileDataBean.getId());
							bean.setProjectId("" + projectId);
							bean.save();
						}
					} else {
						List<DT130PowerDataBean> powerDataBeans = dbManager.getDT130PowerDataBean("" + fileDataBean.getId());
						for (DT130PowerDataBean powerDataBean : powerDataBeans) {
							DT130PowerDataBean bean = new DT130PowerDataBean();
							bean.setDataSoh(powerDataBean.getDataSoh());
							bean.setDataSoc(powerDataBean.getDataSoc());
							bean.setDataCca(powerDataBean.getDataCca());
							bean.setDataStd(powerDataBean.getDataStd());
							bean.setDataR(powerDataBean.getDataR());
							bean.setDataVol(powerDataBean.getDataVol());
							bean.setDataSoh_show(powerDataBean.getDataSoh_show());
							bean.setDataSoc_show(powerDataBean.getDataSoc_show());
							bean.setDataCca_show(powerDataBean.getDataCca_show());
							bean.setDataStd_show(powerDataBean.getDataStd_show());
							bean.setDataR_show(powerDataBean.getDataR_show());
							bean.setDataVol_show(powerDataBean.getDataVol_show());
							bean.setDataSohUnit1(powerDataBean.getDataSohUnit1());
							bean.setDataSocUnit2(powerDataBean.getDataSocUnit2());
							bean.setDataCcaUnit1(powerDataBean.getDataCcaUnit1());
							bean.setDataStdUnit2(powerDataBean.getDataStdUnit2());
							bean.setDataRUnit1(powerDataBean.getDataRUnit1());
							bean.setDataVolUnit2(powerDataBean.getDataVolUnit2());
							bean.setDataFun1(powerDataBean.getDataFun1());
							bean.setDataFun2(powerDataBean.getDataFun2());
							bean.setCodeVersion(powerDataBean.getCodeVersion());
							bean.setDateTime(powerDataBean.getDateTime());
							bean.setFileId("" + tmpFileDataBean.getId());
							bean.setProjectId("" + projectId);
							bean.save();
						}
					}
					break;
				default:
					break;
				}
			}
			// Returns the selection list itself, which is never null here, so onPostExecute always
			// posts the event and closes the screen.
			return selectFiles;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading = new LoadDialog(AddFileActivity.this);
			loading.setMessage(null);
			loading.show();
		}

		@Override
		protected void onPostExecute(List<FileDataBean> list) {

			if (loading != null && loading.isShowing()) {
				loading.dismiss();
			}
			if (list != null && list.size() >= 0) {
				// Posts the "updateFiles" event before finish so other screens can refresh their
				// file lists after the copy.
				EventBus.getDefault().post(new AddFileEvent("updateFiles"));
				finish();
			}

			super.onPostExecute(list);
		}
	}

}
