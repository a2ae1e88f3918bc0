/*
 * Lists the measurement files stored under one project, which the launching intent names by id and
 * name. onCreate wires up the swipe list and reads the project from the intent. It then starts
 * ReadDBAsync, which queries the database off the main thread and hands the result to the adapter.
 * Tapping a row opens a history screen chosen by the file's data type and file type. Swiping shows
 * a delete action that removes the row and its database record and posts an AddFileEvent. The top
 * buttons open an add-file dialog or an edit screen, and these carry the project id and name
 * onward.
 */
package com.norribex.supermeterbox;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.IR_101.IR_101HistoryFile;
import com.norribex.adapter.ProjectCellApater;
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
import com.norribex.meter.activity.MeterILDMActivity;
import com.norribex.supermeterbox.obj.AddFileEvent;
import com.norribex.supermeterbox.obj.AddProjectEvent;
import com.norribex.supermeterbox.ui.AddFileDialog;
import com.norribex.supermeterbox.ui.SystemBarTintManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ProjectCellActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backbtn, measurebtn,editinfobtn;
	private TextView titleView;
	private SwipeMenuListView mListView;
	/**
	 * Backs the list and is replaced wholesale by each ReadDBAsync result; the click and delete
	 * handlers index into whichever list this field holds at that moment.
	 */
	private ArrayList<FileDataBean> fileDataBeans = new ArrayList<FileDataBean>();
	private ProjectCellApater adapter;
	/**
	 * Stays 0 unless the launching intent carries a projectId extra other than -1.
	 */
	private long projectId;
	private String projectName;
	private Handler mHandler;
	private AddFileDialog addFileDialog;
	private DataBaseManger dbManager;
	private boolean meggerMeasure;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.projectcell);
		// Only the exact resource text "true" enables this flag, and it decides which connect
		// screen a new measurement opens.
		meggerMeasure = this.getString(R.string.meggermeasure).equals("true")?true:false;
		addFileDialog = new AddFileDialog(ProjectCellActivity.this,
				R.style.blue_Dialog_styless);
		dbManager = DataBaseManger.getInstance();
		backbtn = (ImageView)findViewById(R.id.top_leftbtn);
		measurebtn = (ImageView)findViewById(R.id.top_twoleftbtn);
		editinfobtn = (ImageView)findViewById(R.id.top_tworightbtn);
		titleView = (TextView)findViewById(R.id.top_title);
		mListView = (SwipeMenuListView)findViewById(R.id.projectcellListView);
		adapter = new ProjectCellApater(ProjectCellActivity.this, fileDataBeans);
		mListView.setAdapter(adapter);
		mHandler = new Handler();
		// Only an intent typed "ProjectHistory" supplies the project; any other intent leaves
		// projectId at 0 and projectName null, so the title shows empty.
		if (getIntent() != null) {
			if (getIntent().getType() != null) {
				if (getIntent().getType().equals("ProjectHistory")) {
					if (getIntent().getLongExtra("projectId", -1) != -1) {
						projectId = getIntent().getLongExtra("projectId", -1);
					}
					projectName = getIntent().getStringExtra("projectName");
				}
			}
		}
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// The menu has a single item, so its index is 0, which matches the delete case in
				// the menu click listener.
				SwipeMenuItem delete = new SwipeMenuItem(ProjectCellActivity.this);
				delete.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
				// 90 dp converted to pixels for the current screen density.
				delete.setWidth(dp2px(90));
				delete.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(delete);
			}
		};
		mListView.setMenuCreator(creator);
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				// The row leaves the list and adapter before the database delete, so the screen
				// updates at once; the AddFileEvent handler in this class then re-reads the list
				// from the database.
				if(fileDataBeans != null && fileDataBeans.size() > 0){
					FileDataBean fileDataBean = fileDataBeans.get(position);
					switch (index) {
					case 0:
						fileDataBeans.remove(position);
						adapter.notifyDataSetChanged();
						dbManager.deleteFile(fileDataBean);
						mListView.closeMenu();
						EventBus.getDefault().post(new AddFileEvent("updateFiles"));
						break;
					default:
						break;
					}
				}
				// Returning false lets the swipe list close the menu on its own as well.
				return false;
			}
		});
		mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {

			}

			@Override
			public void onSwipeEnd(int position) {

			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == -1)
					return;
				if(fileDataBeans != null && fileDataBeans.size() > 0){
					Intent intent = new Intent();
					intent.setType("FileHistory");
					// Both the file id and data type travel with the intent, so the target screen
					// can load the file itself.
					intent.putExtra("fileId", fileDataBeans.get(position).getId());
					intent.putExtra("datatype", fileDataBeans.get(position).getDataType());
					// pick the history screen by device data type and file type
					switch (fileDataBeans.get(position).getDataType()) {
					case 1:
						intent.setClass(ProjectCellActivity.this,MeterILDMActivity.class);
						break;
					case 2:
					case 21:
					case 31:
						int fileType = fileDataBeans.get(position).getFileType();
						// Example: data type 21 with file type 388 opens ImmHistoryFileList with
						// "dt388log" set to true, while file type 389 sets "dt389log" instead.
						if (fileType == 2) {
							intent.setClass(ProjectCellActivity.this,
									ImmHistoryImage.class);
						} else if (fileType == 1) {
							intent.setClass(ProjectCellActivity.this,
									ImmHistoryFile.class);
						} else if (fileType == 3) {
							intent.setClass(ProjectCellActivity.this,
									ImmMeasureFile.class);
						} else if (fileType == 388) {
							intent.setClass(ProjectCellActivity.this,
									ImmHistoryFileList.class);
							intent.putExtra("dt388log", true);
						} else if (fileType == 389) {
							intent.setClass(ProjectCellActivity.this, ImmHistoryFileList.class);
							intent.putExtra("dt389log", true);
						}
						break;
					case 3:
						intent.setClass(ProjectCellActivity.this, ImitDetailActivity.class);
						break;
					case 5:
						int fileType1 = fileDataBeans.get(position).getFileType();
						if (fileType1 == 1) {
							intent.setClass(ProjectCellActivity.this,
									IR_101HistoryFile.class);
						} else if (fileType1 == 2) {
							intent.setClass(ProjectCellActivity.this,
									ImmHistoryImage.class);
						} else if (fileType1 == 3) {
							intent.setClass(ProjectCellActivity.this,
									ImmMeasureFile.class);	
						}
						break;
					case 7:
						intent.setClass(ProjectCellActivity.this, Arw265HistoryFile.class);
						break;
					case 8:
						int fileType3 = fileDataBeans.get(position).getFileType();
						if (fileType3 == 1){
							intent.setClass(ProjectCellActivity.this, Co2HistoryFile.class);
						} else if (fileType3 == 2){
							intent.setClass(ProjectCellActivity.this, Co2HistoryImage.class);
						}
						break;
					case 9:
						int fileType4 = fileDataBeans.get(position).getFileType();
						if (fileType4 == 1) {
							intent.setClass(ProjectCellActivity.this,
									IrtHistoryFile.class);
						} else if (fileType4 == 2) {
							intent.setClass(ProjectCellActivity.this,
									IrtHistoryImage.class);
						}
						break;
					case 10:
						int fileType5 = fileDataBeans.get(position).getFileType();
						if (fileType5 == 1) {
								intent.setClass(ProjectCellActivity.this,
										DT130HistoryFile.class);
						} else if (fileType5 == 2) {
							intent.setClass(ProjectCellActivity.this,
									IrtHistoryImage.class);
						}
						break;
					case 4:
					case 41:
					case 42:
					case 43:
						int fileType6 = fileDataBeans.get(position).getFileType();
						if (fileType6 == 1) {
							intent.setClass(ProjectCellActivity.this,
									IemHistoryFile.class);
						} else if (fileType6 == 2) {
							intent.setClass(ProjectCellActivity.this,
									IemHistoryImage.class);
						}
						break;
					default:
						break;
					}
					// A class is set only when a data type and file type pair matched above; any
					// other pair leaves the component null, and the tap does nothing.
					if (intent.getComponent() != null)
						startActivity(intent);
				}
			}
		});
		// 显示title
		titleView.setText(projectName);
		backbtn.setVisibility(View.VISIBLE);
		backbtn.setBackground(this.getResources().getDrawable(R.drawable.button_back));
		backbtn.setOnClickListener(this);
		measurebtn.setOnClickListener(this);
		editinfobtn.setOnClickListener(this);
		setTopTootl();
		// 读件数据库
		new ReadDBAsync().execute();
	}
	@TargetApi(19)
	protected void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// OR sets the translucent-status bit, and AND with its complement clears it; both leave
		// the other window flags unchanged.
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	protected void setTopTootl() {
		// The flag exists from API 19 on, so older devices skip it but still get the tint
		// manager's status bar colour.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.project_top);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()){
			case R.id.top_leftbtn:
				onBackPressed();
				break;
			// The dialog's two buttons report back to this same onClick with the new_measurement
			// and choose_existed ids.
			case R.id.top_twoleftbtn:
				showProjectDialog();
				break;
			case R.id.new_measurement:
				if(meggerMeasure){
					intent.setClass(ProjectCellActivity.this, MeggerProjectConnectActiity.class);
				} else {
					intent.setClass(ProjectCellActivity.this, ProjectConnectActiity2.class);
				}
				// The target screen reads the type and both extras to attach the new file to this
				// project.
				intent.setType("ProjectNewFile");
				intent.putExtra("projectId", projectId);
				intent.putExtra("projectName", projectName);
				startActivity(intent);
				// The dialog is dismissed after the next screen starts, so it is not still open
				// when the user comes back.
				if (addFileDialog != null && addFileDialog.isShowing()) {
					addFileDialog.dismiss();
				}
				break;
			case R.id.choose_existed:
				intent.setClass(ProjectCellActivity.this, AddFileActivity.class);
				intent.setType("ProjectAddFile");
				intent.putExtra("projectId", projectId);
				startActivity(intent);
				if (addFileDialog != null && addFileDialog.isShowing()) {
					addFileDialog.dismiss();
				}
				break;
			case R.id.top_tworightbtn:
				intent.setClass(ProjectCellActivity.this, EditInfoActivity.class);
				intent.setType("EditProject");
				intent.putExtra("projectName", projectName);
				intent.putExtra("projectId", projectId);
				startActivity(intent);
				break;
		}

	}

	private void showProjectDialog() {
		if (addFileDialog != null) {
			addFileDialog.show();
			// Listeners are attached again on every show, and this activity handles both buttons
			// in onClick.
			addFileDialog.setOnNewMeasureListener(this);
			addFileDialog.setOnChooseListener(this);
		}
	}
	// 更新页面数据
	public void onEventMainThread(AddProjectEvent event) {
		if (event != null) {
			// Only "updateProjects" events refresh the name; events of any other type are ignored.
			if (event.getType().equals("updateProjects")) {
				updateProjectInfo();
			}
		}
	}

	/**
	 * The title and the projectName field, which later intents carry, are both refreshed.
	 */
	private void updateProjectInfo() {
		if (projectId != -1) {
			// The result of findProject is used directly, so a project must still exist in the
			// database for this id.
			projectName = dbManager.findProject(projectId).getProjectName();
			titleView.setText(projectName);
		}
	}

	private int dp2px(int value) {
		// Example: a value of 90 at density 2.0 gives 180.0, which the cast truncates to 180.
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, value, this
						.getResources().getDisplayMetrics());
	}
	
	@SuppressLint("StaticFieldLeak")
	class ReadDBAsync extends AsyncTask<Void, Void, List<FileDataBean>>{

		@Override
		protected List<FileDataBean> doInBackground(Void... params) {
			// The id is joined into a string, so 12 becomes "12", which is the form the query
			// takes.
			return dbManager.getAllFileDataBeans("" + projectId);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<FileDataBean> fileDataBeans2) {
			if (fileDataBeans2 != null && fileDataBeans2.size() >= 0) {
				// This runs on the main thread, so the field and the adapter data are swapped
				// without racing the click handlers.
				fileDataBeans = (ArrayList<FileDataBean>) fileDataBeans2;
				adapter.updateData(fileDataBeans);
			}
			super.onPostExecute(fileDataBeans2);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	public void onEventMainThread(AddFileEvent event) {
		if (event != null) {
			// Any non-null AddFileEvent, including the one the delete action posts, starts a fresh
			// database query.
			new ReadDBAsync().execute();
		}
	}
}
