/*
 * Shows live readings from a Bluetooth CO2 meter or multimeter, charts them, records them as
 * database rows, and imports logs stored on the meter. Bytes from the Bluetooth broadcast go to
 * allMeter first. Frames it parses reach onChangeMeterData, and the rest are handed raw to mMeter,
 * whose callback handles the older live frames and every log-download frame. While recording, a
 * scheduled task re-posts the last reading every sampleNuber ms; m_Handler plots it on the main
 * thread and raises dataIndex. The first recorded sample creates a FileDataBean that later rows
 * join. Download steps post codes to handlerpd, which saves the collected values through
 * AsyncTasks.
 */
package com.norribex.meter.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bluetooth.blueble.BleDevice;
import com.bluetooth.blueble.BleDeviceState;
import com.norribex.adapter.FilePopuApater;
import com.norribex.animation.mesh.MyMeshAnimation;
import com.norribex.bluetooth.BleUtil;
import com.norribex.bluetooth.MeterBleClass;
import com.norribex.database.Co2DataBean;
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.database.ImmImageBear;
import com.norribex.database.ImmValueBear;
import com.norribex.imit.CustomAlertDialog;
import com.norribex.imm.ImmHistoryFileList;
import com.norribex.meter.tools.AppConfig;
import com.norribex.meter.tools.MeterBoxPorConfig;
import com.norribex.meter.tools.log;
import com.norribex.multimeter.Meter388LogFirstObj;
import com.norribex.multimeter.Meter388LogLastObj;
import com.norribex.multimeter.Meter388LogNextObj;
import com.norribex.multimeter.Meter388LogSingleValueObj;
import com.norribex.multimeter.Meter389BadValueObj;
import com.norribex.multimeter.Meter389LogContentObj;
import com.norribex.multimeter.Meter389LogSingleValueObj;
import com.norribex.multimeter.Meter389LogStartObj;
import com.norribex.multimeter.Meter389LogStopObj;
import com.norribex.multimeter.Meter9989LogInfoObj;
import com.norribex.multimeter.Meter9989LogSingleValueObj;
import com.norribex.multimeter.Meter9989LogStartObj;
import com.norribex.multimeter.Meter9989LogValueObj;
import com.norribex.multimeter.Meter9989MeasureLenghObj;
import com.norribex.multimeter.Meter9989MeasureObj;
import com.norribex.multimeter.MultimeterBaseObj;
import com.norribex.multimeter.MultimeterCMDObj;
import com.norribex.multimeter.MultimeterDataCallback;
import com.norribex.multimeter.MultimeterLogType;
import com.norribex.multimeter.MultimeterType;
import com.norribex.multimeter.MultimeterUserClass;
import com.norribex.multimeter.ui.ImportDialog;
import com.norribex.multimeter.ui.MyProgress;
import com.norribex.protocol.Enum_GlobaMark;
import com.norribex.protocol.Enum_OLType;
import com.norribex.protocol.MeterAllDataShow;
import com.norribex.protocol.MeterBaseObj;
import com.norribex.protocol.MeterCMD;
import com.norribex.protocol.MeterDataCallback;
import com.norribex.protocol.MeterErrEnum;
import com.norribex.protocol.MeterErrInfo;
import com.norribex.protocol.MeterGroupData;
import com.norribex.protocol.MeterGroupInfo;
import com.norribex.protocol.MeterGroupNum;
import com.norribex.protocol.MeterLogType;
import com.norribex.protocol.MeterProtocol1;
import com.norribex.supermeterbox.BaseBleActivity;
import com.norribex.supermeterbox.R;
import com.norribex.supermeterbox.obj.AddFileEvent;
import com.norribex.supermeterbox.ui.MainAlgorith;
import com.norribex.supermeterbox.ui.MultimeterView;
import com.norribex.sw.draw.ChartView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the click listener for its own buttons and is also handed to importDialog as the
 * listener for the import close, measure and record buttons, so those ids are handled in onClick
 * too.
 */
public class MeterCo2Activity extends BaseBleActivity implements View.OnClickListener {
	/**
	 * Directory prefix that getRealFilePath uses on API 28 and lower when external storage is
	 * mounted and not removable.
	 */
	private static String SAVE_SDCARD = "/sdcard/";
	/**
	 * Static, so it is shared by every instance; onCreate sets it to the app name, the multimeter
	 * folder string and "/image".
	 */
	protected static String SAVE_IMM_IMAGE_PATH = "";

	/**
	 * Single-thread executor that runs the sampling task. StartTimer makes a new one only when
	 * this is null or shut down, so a second start while recording does nothing.
	 */
	private ScheduledExecutorService newScheduledThreadPool;
	/**
	 * Time of the last back press that showed the exit toast, used by onKeyDown for the 2000 ms
	 * double-press check.
	 */
	private long exitclicktime;
	private GridView mGridView;

	private FilePopuApater adapter;

	/**
	 * True from onResume until onStop; a device picked in the search dialog is connected only
	 * while this is set.
	 */
	private boolean resume;
	/**
	 * Upper-cased device name stored by chikcMeter; the download click and checkButton test it for
	 * name fragments.
	 */
	private String ConnectBLEName;

	/**
	 * Parser for the older protocol, rebuilt by initBLeData for each matched meter type. It only
	 * sees buffers that allMeter passes on through onChangeOtherVersionData.
	 */
	private MultimeterUserClass mMeter;
	private ImportDialog importDialog;
	private MyMeshAnimation mymesh;
	private MyProgress horizontalProgressView;

	/**
	 * Parser built for the CEMALL type; every Bluetooth buffer reaches it before anything else.
	 */
	private MeterProtocol1 allMeter;

	/**
	 * True when the last frame came through allMeter's onChangeMeterData, false after one was
	 * passed on to mMeter. It decides which last reading the sampling task re-posts and whether
	 * the list button loads allMeter's command list.
	 */
	private boolean newData;
	/**
	 * alarmOpen, alarmDataHigh and alarmDataLow are worked out again from config for each reading
	 * in playAlarm and newplayAlarm.
	 */
	private boolean alarmOpen;
	private boolean alarmOn;
	private float alarmDataHigh;
	private float alarmDataLow;
	protected LinearLayout backbtn, shotbtn, downloadbtn;
	protected Button recbtn;
	private Button listbtn;
	protected TextView titleView;

	private MeterBoxPorConfig config;
	/**
	 * Recording switch. While it is set, the parser callbacks stop posting readings, and the
	 * sampling task alone charts and stores them, one per period.
	 */
	private boolean recFalg;
	private MainAlgorith algorith;
	private FileTool tools;
	/**
	 * Sampling period in milliseconds; getDefaultParameter replaces a stored 0 with 1000.
	 */
	private int sampleNuber;
	/**
	 * Recording length in milliseconds; 0 means no limit. With 60000 and a period of 1000,
	 * recording stops after 60 samples.
	 */
	private int durationNuber;

	protected Bitmap screenBitmap = null;
	protected RelativeLayout mainRelative;
	protected MultimeterView multimeterView;

	protected ChartView chartView;
	/**
	 * Maps the x position to the value for chartView. onCreate hands the chart this same map, so
	 * puts followed by postInvalidate appear on screen.
	 */
	protected HashMap<Double, Double> Chartmap;
	/**
	 * Last new-protocol reading that was not on hold; the sampling task re-posts it while newData
	 * is true.
	 */
	private MeterBaseObj lastMeterBaseObj;

	protected MediaPlayer player;
	protected boolean initFalg = false;
	private boolean isOpenLED;
	private PowerManager.WakeLock mWakeLock;

	/**
	 * The file that recordNewData and recordData write to, plus its mirror with project "0" when
	 * fileTypes is 2. getFileId replaces both each time it runs.
	 */
	private FileDataBean fileDataBean, copyFileDataBean;
	private long projectId;
	/**
	 * fileImageId stays 0 until the first screenshot creates its file; after that every screenshot
	 * in this activity joins that file.
	 */
	private long fileId, copyFileId, fileImageId;
	/**
	 * Gives names and create times such as "HH:mm:ss", which callers turn into "HH_mm_ss" for file
	 * names or "HH-mm-ss" for the record dialog.
	 */
	private SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * beName and newFileName come from the record dialog. When beName is false, getFileId and
	 * getLogFileId build a name from the timestamp.
	 */
	private boolean beName;
	private String newFileName;
	private int fileTypes = 1;// 1: new file; 2: new file inside a project

	/**
	 * Handles device states from the ACTION_DEVICE_STATE broadcast. INITIALIZED turns the
	 * Bluetooth icon on. DISCONNECTED turns it off, hides the download button, closes any open 389
	 * download and stops recording. Other states are ignored.
	 */
	public void switchState(BleDeviceState state) {
		// A broadcast without the "state" extra produces null, which is ignored.
		if(state == null){
			return;
		}
		 switch (state) {
		 case INITIALIZED:
			 if (multimeterView != null) {
				multimeterView.setBlueShow(true);
			}
			break;
		case DISCONNECTED:
			if (multimeterView != null) {
				multimeterView.setBlueShow(false);
			}
			if (downloadbtn.getVisibility() != View.INVISIBLE)
				downloadbtn.setVisibility(View.INVISIBLE);
			// interrup is false while a 389 download is running. A disconnect then stops the
			// resend timer, resets the frame counters and posts DOWNLOAD389_OK, so the values
			// received so far are still saved. Multitype goes back to None so this runs only once.
			if (AppConfig.Multitype == MultimeterType.DT389) {
				if (!interrup) {
					if (timer != null) {
						timer.cancel();
					}
					fullloggersize = 0;
					loggerframe389Size = 0;
					loggerframe389Index = 1;
					save389DataSize = -1;
					horizontalProgressView.setProgress(0);
					horizontalProgressView.setVisibility(View.GONE);
					sendMessage(DOWNLOAD389_OK);
					AppConfig.Multitype = MultimeterType.None;
				}
			}
			// A recording cannot go on without data, so it is closed and the saved dialog is
			// shown.
			if (recFalg) {
				stopRecord();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Message codes for m_Handler. The sampling task and the parser callbacks post them so that
	 * chart and alarm work runs on the main thread.
	 */
	private final int UpdataDataView = 1;
	private final int StopRecData = 2;
	private final int UpdataNewDataView = 3;
	private final int StopNewRecData = 4;
	
	/**
	 * Built with no Looper argument during activity construction, so it runs on the main thread's
	 * looper; messages from the executor thread end up there.
	 */
	private final Handler m_Handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UpdataDataView:
				// Old-protocol reading: plot it, sound the alarm only while recording, then count
				// it.
				MultimeterBaseObj obj = (MultimeterBaseObj) msg.obj;
				showChartView(obj);
				if (recFalg) {
					playAlarm(obj);
				}
				// recordData and recordNewData create a new file when dataIndex is 0, so this
				// count is what keeps later samples in the same file. It also sets the chart
				// position of the next point.
				dataIndex++;
				break;
			// Sent by the sampling task once the duration limit is reached; stopRecord touches
			// views and dialogs, so it must run here.
			case StopRecData:
				stopRecord();
				break;
			case UpdataNewDataView:
				MeterBaseObj newobj = (MeterBaseObj) msg.obj;
				showNewChartView(newobj);
				if (recFalg) {
					newplayAlarm(newobj);
				}				
				dataIndex++;
				break;
			default:
				break;
			}
		}		
	};
	
	
	
	/**
	 * Stops alarm sounds from overlapping: playLocalAudio clears it and the player's completion or
	 * error listener sets it again.
	 */
	protected boolean playerFalg = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multimeter);		
		// MeterBleClass is a shared singleton; its search dialog is tied to this activity here and
		// its callbacks are set at the end of onCreate.
		meterBleClass = MeterBleClass.getInstance();
		meterBleClass.initSearchDialog(this);
		horizontalProgressView = (MyProgress) findViewById(R.id.horizontalProgressView);
		// Relative folder for screenshots; getRealFilePath adds the storage root, except on API 29
		// and up, where it uses the app-specific directory.
		SAVE_IMM_IMAGE_PATH = AppConfig.getAppName(this) + "/" + getString(R.string.multimeterpath) + "/image";
		tools = new FileTool(this);
		config = MeterBoxPorConfig.getInstance();
		titleView = (TextView) findViewById(R.id.top_title);
		backbtn = (LinearLayout) findViewById(R.id.top_backbtn);
		shotbtn = (LinearLayout) findViewById(R.id.top_shotbtn);
		downloadbtn = (LinearLayout) findViewById(R.id.top_downloadbtn);
		listbtn = (Button) findViewById(R.id.listbtn);
		recbtn = (Button) findViewById(R.id.recbtn);
		titleView.setText(getString(R.string.multimeter));
		algorith = new MainAlgorith();
		mainRelative = (RelativeLayout) findViewById(R.id.mainRelative);

		multimeterView = (MultimeterView) findViewById(R.id.multimetersView);
		multimeterView.setBlueNameShow(false);

		downloadbtn.setOnClickListener(this);
		shotbtn.setOnClickListener(this);
		recbtn.setOnClickListener(this);
		backbtn.setOnClickListener(this);
		listbtn.setOnClickListener(this);

		multimeterView.setOnBlueClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!getLastConnectState()) {//判断上次是否连接过
					searchDevice();
				}
			}
		});

		// Line chart in a teal colour, 5 wide, drawn in ascending key order over Chartmap.
		chartView = (ChartView) findViewById(R.id.menulist);
		Chartmap = new HashMap<Double, Double>();
		int nColor = Color.rgb(50, 210, 201);
		chartView.setLineColor(nColor);
		chartView.setLineWith(5);
		chartView.setMap(Chartmap);
		chartView.setReverseOrder(false);
		chartView.setMstyle(ChartView.Mstyle.Line);

		importDialog = new ImportDialog(this, R.style.blue_Dialog_styless);
		// The index chosen in the dialog selects one of four ALL_388_TIME codes; any other index
		// falls back to the first code.
		importDialog.setOnCheckChangeCallback(new ImportDialog.OnCheckChangeCallback() {

			@Override
			public void onCheckIndex(int nIndex) {

				switch (nIndex) {
				case 0:
					sendBlueData(ALL_388_TIME_CODE);
					break;
				case 1:
					sendBlueData(ALL_388_TIME1_CODE);
					break;
				case 2:
					sendBlueData(ALL_388_TIME2_CODE);
					break;
				case 3:
					sendBlueData(ALL_388_TIME3_CODE);
					break;
				default:
					sendBlueData(ALL_388_TIME_CODE);
					break;
				}
			}
		});

		allMeter = new MeterProtocol1(MultimeterType.CEMALL);
		// Handles frames that the new protocol parses; the group callbacks and the error callback
		// do nothing here.
		allMeter.setMultimeterDataCallback(new MeterDataCallback() {

			@Override
			public void onChangeMeterData(MeterBaseObj obj) {
				// Set before the hold check, so a hold frame still marks the new protocol as the
				// source.
				newData = true;
				// Stored so that multimeterView.loadData can show the frame in the format of its
				// protocol version.
				protocalVersion = obj.getCodeVersion();
				
				if (obj != null && obj.getGlobaMark() != Enum_GlobaMark.HOLD) {
					// During a 9989-style import, parsed frames are download traffic, so they are
					// neither shown nor charted.
					if (allMeter.getMeterLogType() == MeterLogType.Measure_Length
							|| allMeter.getMeterLogType() == MeterLogType.Measure
							|| allMeter.getMeterLogType() == MeterLogType.Log_Info
							|| allMeter.getMeterLogType() == MeterLogType.Log_Start
							|| allMeter.getMeterLogType() == MeterLogType.Log_Value) {
						return;
					}
					multimeterView.loadData(obj,protocalVersion);
					// lastFunctionType is -1 until the first frame arrives. After that, a change
					// of the first value's unit mark, for example from V DC to V AC, clears the
					// chart and ends the recording, so one file never mixes functions.
					if (lastFunctionType != -1
							&& lastFunctionType != functionOf(obj)) {
						dataIndex = 0;
						Chartmap.clear();
						if (recFalg) {
							stopRecord();
						}
					}
					// While recording, the sampling task re-posts lastMeterBaseObj at the set
					// period, so each incoming frame is not plotted a second time here.
					if(!recFalg){
						showNewMeterData(obj);
					}
					lastMeterBaseObj = obj;
					lastFunctionType = functionOf(obj);

				} else {
					// A hold frame does not replace lastMeterBaseObj, so a recording keeps
					// repeating the last live reading.
					if (obj.getGlobaMark() == Enum_GlobaMark.HOLD) {
						multimeterView.showHold(true);
					}
				}
			}

			@Override
			public void onChangeMeterGroupData(MeterGroupData obj) {
			}

			@Override
			public void onChangeMeterGroupInfo(MeterGroupInfo obj) {
			}

			@Override
			public void onChangeMeterGroupNum(MeterGroupNum obj) {
			}

			// Bytes that allMeter does not parse are passed whole to mMeter, and newData becomes
			// false so the sampling task uses lastMulDataObj.
			@Override
			public void onChangeOtherVersionData(int type, int length,
					byte[] buffer) {
				newData = false;
				if (mMeter != null
						&& mMeter.getMeterType() != MultimeterType.None) {
					mMeter.oldAddMeterBuffer(buffer);
				}
			}
		});

		allMeter.setMultimeterErrCallback(new MeterErrInfo() {

			@Override
			public void onMeterErrInfo(MeterErrEnum mee, String errFrame) {
			}
		});

		// initFileData reads the intent type, popuListView builds the command grid, and
		// initMeshView prepares the screenshot animation.
		initFileData();
		popuListView();
		initMeshView();
		if (multimeterView != null) {
			multimeterView.setBlueShow(getLastConnectState());
		}	
		// When a connection already exists, the meter name comes from the "MeterName" extra;
		// otherwise the search dialog opens.
		if (getLastConnectState()) {
			chikcMeter(getIntent().getStringExtra("MeterName"));		
		} else {
			searchDevice();
		}
		// Not exported, so only this app's broadcasts reach it; onDestroy unregisters it.
		ContextCompat.registerReceiver(this, blebroadReceiver, bleIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
		// Closing the search dialog finishes the activity when digiMeasure is set. A selection is
		// matched and connected only while the activity is resumed.
		meterBleClass.setOnSearchDeviceCallBack(new MeterBleClass.OnSearchDeviceCallBack() {
			@Override
			public void DialogClose() {
				if (digiMeasure) {
					finish();
				}
			}
			@Override
			public void BleDeviceSelect(BleDevice device) {
				if (resume) {
					chikcMeter(device.getName_native());
				} else {
					log.e("=======1319========");
				}
			}
		});
	}	
	private void initMeshView() {
		// The animation is given the screenshot and record buttons and plays when onClick passes
		// it a screenshot bitmap.
		mymesh = new MyMeshAnimation(this, shotbtn, recbtn);
	}


	/**
	 * Adds 0.5 before truncating, so the result rounds to the nearest pixel: 11 dp at density 1.5
	 * gives 16.5 + 0.5, which is 17.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * The grid lists the connected meter's command buttons. A tap and a long press both send the
	 * command at that position, taken from mMeter's list when it is long enough, else from
	 * allMeter's list. A position past both lists sends nothing.
	 */
	private void popuListView() {
		mGridView = (GridView) findViewById(R.id.immListView);
		mGridView.setVerticalScrollBarEnabled(true);
		// Mode 1 is single choice in the AbsListView choice modes.
		mGridView.setChoiceMode(1);
		adapter = new FilePopuApater(this);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				if (mMeter != null && mMeter.getCmdList() != null
						&& mMeter.getCmdList().size() > position) {
					sendBlueData(mMeter.getCmdList().get(position).getCmd());
				} else {
					if (allMeter != null && allMeter.getCmdList() != null
							&& allMeter.getCmdList().size() > position) {
						sendBlueData(allMeter.getCmdList().get(position).getCmd());
					}
				}
			}
		});

		mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   int position, long id) {
				if (mMeter != null && mMeter.getCmdList() != null
						&& mMeter.getCmdList().size() > position) {
					sendBlueData(mMeter.getCmdList().get(position).getCmd());
				} else {
					if (allMeter != null && allMeter.getCmdList() != null
							&& allMeter.getCmdList().size() > position) {
						sendBlueData(allMeter.getCmdList().get(position).getCmd());
					}
				}
				// Returning true consumes the long press, so the ordinary click does not send the
				// command a second time.
				return true;
			}
		});
		mGridView.setAdapter(adapter);
	}

	/**
	 * dataIndex goes back to 0 so that the first sample creates a new file and restarts the chart
	 * before the sampling task starts.
	 */
	private void startRecord() {
		dataIndex = 0;
		recFalg = true;
		recbtn.setBackgroundResource(R.drawable.imm_home_record_down);
		StartTimer();
	}

	private void stopRecord() {
		// Cleared first, so that live frames are posted by the callbacks again and no further rows
		// are written.
		recFalg = false;
		recbtn.setBackgroundResource(R.drawable.imm_home_record);
		new CustomAlertDialog(this)
				.builder()
				.setBackground(
						getResources().getDrawable(
								R.drawable.toast_actionsheet_single_pressed))
				.setMsg(R.string.EditBitmap_Savesuccessfully)
				.setPositiveButton(R.string.Camera_ok,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						}).show();
		// Shutting down lets a run already in progress finish but starts no new ones.
		StopTimer();
	}

	
	/**
	 * The intent type "newImm" makes standalone files. "ProjectNewFile" makes project files plus a
	 * project "0" copy, with projectId from the extra and -1 when the extra is missing. Any other
	 * type keeps the default of 1.
	 */
	private void initFileData() {
		if (getIntent() != null) {
			if (getIntent().getType() != null) {
				if (getIntent().getType().equals("newImm")) {
					fileTypes = 1;
				} else if (getIntent().getType().equals("ProjectNewFile")) {
					fileTypes = 2;
					projectId = getIntent().getLongExtra("projectId", -1);
				}
			}

		}
	}

	/**
	 * Width of the chart window. Once dataIndex passes 20, the points shift left and the new one
	 * is written at key 20, so 21 points stay visible.
	 */
	private int MaxrecordLoopCount = 20;
	private int dataIndex = 0;

	/**
	 * Runs the sampling task at a fixed rate with no first delay. It returns early while an
	 * executor is still running, so pressing record twice never starts two loops.
	 */
	private void StartTimer() {
	

		if (newScheduledThreadPool == null
				|| newScheduledThreadPool.isShutdown()) {
			newScheduledThreadPool = Executors.newScheduledThreadPool(1);
		} else {
			return;
		}
		TimerTask task = new TimerTask() {
			public void run() {
				// Stops after durationNuber / sampleNuber plotted samples, using integer division:
				// 5000 ms at 1000 ms stops after 5, and 2500 ms at 1000 ms after 2. A duration of
				// 0 never stops here.
				if (!(durationNuber > 0 && dataIndex >= durationNuber
						/ sampleNuber)) {
					// Re-posts whichever parser produced the last frame, so recording keeps its
					// rate even when the meter sends faster or slower.
					if(newData){
						showNewMeterData(lastMeterBaseObj);
					}else{
						showMeterData(lastMulDataObj);		
					}
					
				}else{
					// stopRecord touches views, so the task hands it to the main thread instead of
					// calling it from the executor thread.
					m_Handler.sendEmptyMessage(StopRecData);
				}
			}
		};
		newScheduledThreadPool.scheduleAtFixedRate(task, 0, sampleNuber,
				TimeUnit.MILLISECONDS);
	}

	private void StopTimer() {
		log.e("采样率线程停止");
		if (newScheduledThreadPool != null) {
			newScheduledThreadPool.shutdown();
		}
	}

	
	
	/**
	 * Builds 20 points at keys 1.0 to 20.0, all with value 0.0.
	 */
	protected HashMap<Double, Double> initMapData() {
		HashMap<Double, Double> map = new HashMap<Double, Double>();
		for (int i = 0; i < 20; i++) {
			map.put(i + 1.00, 0.00);
		}
		return map;
	}

	/**
	 * Creates and saves a FileDataBean with the CO2 data type and the given file type; callers
	 * pass 1 for recordings, 2 for screenshots, 3 for measure imports, 388 and 389. With fileTypes
	 * 2 it also saves a project "0" copy. It sets the fileId field as a side effect, which
	 * SaveScreenAsyncTask undoes afterwards.
	 */
	private long getFileId(int type) {
		fileDataBean = new FileDataBean();
		String timeStamp = sdfTime.format(new Date()).replace(":", "_");
		if (fileTypes == 2) {
			fileDataBean.setProjectId(projectId + "");
		} else {
			fileDataBean.setProjectId("0");
		}
		// A name typed in the record dialog replaces the default "File+" name followed by the
		// timestamp.
		if (!beName) {
			fileDataBean.setFileName("File+" + timeStamp);
		} else {
			fileDataBean.setFileName(newFileName);
		}
		fileDataBean.setCreateTime(timeStamp);
		fileDataBean.setDataType(DataBeanType.CO2);
		fileDataBean.setFileType(type);
		fileDataBean.setNote("");
		// The id is read only after save(), both for copyFileId and for the returned fileId.
		fileDataBean.save();
	
		if (fileTypes == 2) {
			copyFileDataBean = new FileDataBean();
			copyFileDataBean.setProjectId("0");
			if (!beName) {
				copyFileDataBean.setFileName("File+" + timeStamp);
			} else {
				copyFileDataBean.setFileName(newFileName);
			}
			copyFileDataBean.setCreateTime(timeStamp);
			copyFileDataBean.setDataType(DataBeanType.CO2);
			copyFileDataBean.setFileType(type);
			copyFileDataBean.setNote("");
			copyFileDataBean.save();
			copyFileId = copyFileDataBean.getId();
		}
		
		// Posted on EventBus so that any file lists subscribed to AddFileEvent can reload.
		EventBus.getDefault().post(new AddFileEvent("updateFiles"));
		fileId = fileDataBean.getId();
		return fileId;
	}

	/**
	 * Sets initFalg when the connected name contains "15190T". Nothing here sets it back to false.
	 */
	private void checkButton(int nIndex) {
		if (ConnectBLEName != null) {
			if (ConnectBLEName.contains("15190T")) {
				initFalg = true;
			}
		}
	}
	/**
	 * Callers pass 1 when an import starts, 2 after an import finishes or the meter log is
	 * cleared, and 4 when a 388 import is closed.
	 */
	private void importModeChange(int nIndex){
		importDialog.setmode(nIndex);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The grid toggle works only while connected and for any type other than DT9979, for which
		// the button is hidden. Opening the grid fills it from mMeter's commands when there are
		// any; allMeter's commands are used only when the last frame came from the new protocol.
		case R.id.listbtn:
			if (AppConfig.Multitype != MultimeterType.DT9979) {

				listbtn.setVisibility(View.VISIBLE);
				if (getLastConnectState()) {
					if (mGridView.getVisibility() == View.VISIBLE) {
						mGridView.setVisibility(View.GONE);
						listbtn.setBackgroundResource(R.drawable.imm_home_list);
					} else {
						mGridView.setVisibility(View.VISIBLE);

						if (mMeter != null && mMeter.getCmdList() != null
								&& mMeter.getCmdList().size() > 0) {
							adapter.setDataList(mMeter.getCmdList());
							adapter.notifyDataSetChanged();

						} else {
							if (allMeter != null
									&& allMeter.getCmdList() != null
									&& allMeter.getCmdList().size() > 0) {
								if (newData) {
									adapter.setDataList2(allMeter.getCmdList());
									adapter.notifyDataSetChanged();
								}
							}
						}
						listbtn.setBackgroundResource(R.drawable.imm_home_list_down);
					}
				}
			} else {
				listbtn.setVisibility(View.INVISIBLE);
			}
			break;

		case R.id.top_backbtn:
			onBackPressed();
			break;
		// Opens the import dialog. For meters that are not 389, listed name fragments hide the
		// measure import and this activity becomes the listener for the dialog buttons. Non-388
		// meters are then sent the lock code before any import, while 388 meters get relabelled
		// buttons and a rate selector.
		case R.id.top_downloadbtn:

			if (importDialog != null) {
				importDialog.show();
				if(!dt389show){
					if (ConnectBLEName.contains("9989")
							|| ConnectBLEName.contains("HS-608")
							|| ConnectBLEName.contains("RND 355-00010 MM")
							|| ConnectBLEName.contains("9589")
							|| ConnectBLEName.contains("1005")) {
						importDialog.hideMeasureImport();
					}
					importDialog.setOnImportCloseListener(this);
					importDialog.setOnImportMeasureListener(this);
					importDialog.setOnImportRecordListener(this);

					if (!dt388show) {
						sendBlueData(ALL_MEASURE_LOCK_CODE);
					}else{
						importDialog.setButtonText(R.string.import_meter_data, R.string.clean_meter_data);
						importDialog.showButtonRate();
					}					
				}
			}
			break;
		// Non-388: both parsers switch to Measure_Length and the count is requested; the
		// Meter9989MeasureLenghObj branch in initBLeData then asks for the contents. 388: the
		// parsers go back to None and the start code is sent, and mMeter's 388 frame branches
		// collect the values.
		case R.id.import_measure_btn:
			if (!dt388show) {
				checkButton(1);
				mMeter.setMeterLogType(MultimeterLogType.Measure_Length);
				allMeter.setMeterLogType(MeterLogType.Measure_Length);
				sendBlueData(ALL_MEASURE_CODE);
				importModeChange(1);
			} else {
				mMeter.setMeterLogType(MultimeterLogType.None);
				allMeter.setMeterLogType(MeterLogType.None);
				sendBlueData(ALL_388_START_CODE);
				importModeChange(1);
			}
			break;
		// Non-388: logtotle and logIndex are reset because SaveLogAsyncTask works out its progress
		// from them, and logtotle is built up again from the info frames that answer
		// ALL_RECORDS_CODE. 388: the clear code is sent and the dialog closes.
		case R.id.import_record_btn:
			if (!dt388show) {
				checkButton(2);
				mMeter.setMeterLogType(MultimeterLogType.Log_Info);
				allMeter.setMeterLogType(MeterLogType.Log_Info);
				logtotle = 0;
				logIndex = 0;
				sendBlueData(ALL_RECORDS_CODE);
				importModeChange(1);
			} else {
				mMeter.setMeterLogType(MultimeterLogType.None);
				allMeter.setMeterLogType(MeterLogType.None);
				sendBlueData(ALL_388_CLEAR_CODE);
				importModeChange(2);
				importDialog.dismiss();
			}
			break;
		// Only meters that are neither 388 nor 389 were locked by the download click, so only they
		// are sent the unlock code here.
		case R.id.import_close_btn:
			if (!dt388show) {
				if (!dt389show) {
					mMeter.setMeterLogType(MultimeterLogType.None);
					allMeter.setMeterLogType(MeterLogType.None);
					sendBlueData(ALL_MEASURE_UNLOCK_CODE);
					if (importDialog != null && importDialog.isShowing()) {
						importDialog.dismiss();
					}
				} else {
					mMeter.setMeterLogType(MultimeterLogType.None);
					allMeter.setMeterLogType(MeterLogType.None);
					if (importDialog != null && importDialog.isShowing()) {
						importDialog.dismiss();
					}
				}
			} else {
				if (importDialog != null && importDialog.isShowing()) {
					importModeChange(4);
					importDialog.dismiss();
				}
			}
			break;
		// While connected, this toggles recording. Starting asks for a file name, filled in with
		// the current time using dashes; the button labelled save2 starts recording and the other
		// only clears beName. A blank or all-space name falls back to the default name from
		// getFileId.
		case R.id.recbtn:
			if (getLastConnectState()) {
				if (recFalg) {
					stopRecord();
				} else {
					final EditText editView = new EditText(this);
					String timeStamp = sdfTime.format(new Date()).replace(":","-");
					editView.setText(timeStamp);
					editView.setSelection(timeStamp.length());
					new AlertDialog.Builder(this)
							.setTitle(R.string.fileSaveName)
							.setView(editView)
							.setNegativeButton(R.string.save2,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											if (editView.getText().toString()
													.trim().equals("")) {
												beName = false;
											} else {
												beName = true;
												newFileName = editView.getText()
														.toString().trim();
											}
											startRecord();
										}
									})
							.setPositiveButton(R.string.cancel,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											beName = false;
										}
									}).show();

				}
			} else {
				recbtn.setBackgroundResource(R.drawable.imm_home_record);
				showToast(getResources().getString(R.string.connect_device));
			}
			break;
		// Only while connected. The capture is drawn into the mesh animation, then saved off the
		// main thread because the task writes a file and a database row.
		case R.id.top_shotbtn:
			if (getLastConnectState()) {

				// retry once when the first capture returns nothing
				screenBitmap = screenShot();
				if (screenBitmap == null) {
					screenBitmap = screenShot();
				}

				if (screenBitmap != null) {
					mymesh.addScreenshot(screenBitmap);// 分子动画效果

					new SaveScreenAsyncTask().execute();
				}

			} else {
				showToast(getResources().getString(R.string.connect_device));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Names the image after the current time in milliseconds plus "_screen.png", inside the folder
	 * from getRealFilePath, and has FileTool write the bitmap there. An IOException is printed
	 * rather than passed on.
	 */
	private String saveScreenImage() {
		String imagePath = null;
		try {
			long l = Calendar.getInstance().getTimeInMillis();
			imagePath = getRealFilePath(this, SAVE_IMM_IMAGE_PATH, l + "_screen.png");
			tools.saveScreenImage(screenBitmap, imagePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return imagePath;
	}

	/**
	 * Above API 28 the path is the first app-specific external files directory, and dirString is
	 * not used. Otherwise it is the "/sdcard/" prefix plus dirString when storage is mounted and
	 * built in, or the app cache directory plus dirString. The directory is created if missing,
	 * and fileName is joined with the platform separator.
	 */
	public String getRealFilePath(Context context, String dirString, String fileName) {
		String mFilePath = null;
		if (Build.VERSION.SDK_INT > 28) {
			mFilePath = ContextCompat.getExternalFilesDirs(context, null)[0].getAbsolutePath();
		} else {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
					&& !Environment.isExternalStorageRemovable()) {
				mFilePath = SAVE_SDCARD + dirString;
			} else {
				mFilePath = context.getApplicationContext().getCacheDir().getPath() + File.separator + dirString;

			}
		}
		if (mFilePath != null) {
			File file = new File(mFilePath);
			if (!file.exists()) {
				file.mkdirs();
			}
			return mFilePath + File.separator + fileName;
		}
		return null;

	}

	@Override
	protected void onDestroy() {
		if (importDialog != null) {
			importDialog.dismiss();
			importDialog = null;
		}

		if (timer != null) {
			timer.cancel();
			timer=null;
		}
		if (value389List != null && value389List.size() > 0) {
			value389List.clear();
		}
		activityExit = true;

		if (recFalg) {
			stopRecord();
		}
		unregisterReceiver(blebroadReceiver);
		disconnectAll();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Reads the sampling, duration and alarm settings again on every resume, so changes made
		// in other screens take effect when the user comes back.
		super.onResume();
		resume = true;		
		getDefaultParameter();		
	}


	@Override
	protected void onStop() {
		super.onStop();
		resume = false;
	}

	/**
	 * Checks only the first value and only while the CO2 alarm is on and the unit is "ppm". A
	 * threshold of 0 means that side is off. With high 1000 and a value of 1200 the sound plays.
	 * An over-range value plays it whenever either threshold is set.
	 */
	protected void newplayAlarm(MeterBaseObj obj) {

		if (alarmOn) {
			List<MeterAllDataShow> mlist = obj.getMeterDatalist();
			if (mlist.size() > 0) {
				MeterAllDataShow mads = mlist.get(0);
				alarmOpen = getAlarmOpen(mads.getUnitMark().ValueStr());
				if (alarmOpen) {
					alarmDataHigh = getAlarmHigh(mads.getUnitMark().ValueStr());
					alarmDataLow = getAlarmLow(mads.getUnitMark().ValueStr());

					if (mads.getOLMark() == Enum_OLType.None) {
						if (alarmDataHigh != 0
								&& mads.getValue() > alarmDataHigh) {
							playLocalAudio();
						}
						if (alarmDataLow != 0
								&& mads.getValue() < alarmDataLow) {
							playLocalAudio();
						}
					} else {
						if (alarmDataHigh != 0 || alarmDataLow != 0) {
							playLocalAudio();
						}
					}
				}
			}
		}
	}

	/**
	 * Plots the first value of a new-protocol frame; an over-range High_loW value is drawn as 0.
	 * dataIndex 0 clears the chart and writes at key 0. Up to 20 it writes at dataIndex. At 21 and
	 * above the points shift left and the value is written at key 20.
	 */
	private void showNewChartView(MeterBaseObj obj) {
		List<MeterAllDataShow> mlist = obj.getMeterDatalist();
		if (mlist.size() > 0) {
			MeterAllDataShow mads = mlist.get(0);
			double nNew = 0;
			if (mads.getOLMark() != null && mads.getOLMark() == Enum_OLType.High_loW) {
				nNew = 0;
			} else {
				nNew = mads.getValue();
			}
				int dateIndex;
				if (dataIndex == 0) {
					Chartmap.clear();
					dateIndex = 0;
				} else {
					if (dataIndex > MaxrecordLoopCount) {
						PossChart();
						dateIndex = MaxrecordLoopCount;
					} else {
						dateIndex = dataIndex;
					}
				}
				randmap(nNew, dateIndex);
				
			
		}
		
		
	}

	
	
	/**
	 * Called by allMeter's callback when not recording and by the sampling task when recording.
	 * The chart update goes to m_Handler, while the database row is written on the calling thread.
	 */
	private void showNewMeterData(MeterBaseObj obj) {
		Message m = new Message();		
		if (obj != null) {				
			m.what = UpdataNewDataView;
			m.obj = obj;
			m_Handler.sendMessage(m);									
			if (recFalg) {
				recordNewData(obj);
			}									
		}
		
	}

	
	/**
	 * Stores the first two values of a new-protocol frame with the current time from algorith. On
	 * the first sample it opens a type-1 file. OL is true for any mark other than None. Project
	 * files get a second row in the copy file with project "0".
	 */
	private void recordNewData(MeterBaseObj obj){
		String timeStamp = algorith.getDateTime(3);
		if (dataIndex == 0) {
			fileId = getFileId(1);
		}
		Co2DataBean bean = new Co2DataBean();
		bean.setFileId(fileId + "");
		bean.setProjectId(projectId + "");
		bean.setCodeVersion(obj.getCodeVersion());
		if(obj.getDataCount() > 0){
			MeterAllDataShow mads = obj.getMeterDatalist().get(0);
			bean.setDataValue1(mads.getValue());
			bean.setDataUnit1(mads.getUnitMark().ValueStr());
			bean.setDataFun1(mads.getFunMark().ValueStr());
			bean.setOL1(mads.getOLMark() == Enum_OLType.None ? false : true);	
			bean.setDataValue1_show(mads.getShowValue());
			
			if(obj.getDataCount() > 1){
				MeterAllDataShow mads2 = obj.getMeterDatalist().get(1);
				bean.setDataValue2(mads2.getValue());
				bean.setDataUnit2(mads2.getUnitMark().ValueStr());
				bean.setDataFun2(mads2.getFunMark().ValueStr());
				bean.setOL2(mads2.getOLMark() == Enum_OLType.None ? false : true);	
				bean.setDataValue2_show(mads2.getShowValue());				
			}				
		}
		
		bean.setDateTime(timeStamp);
		bean.save();
	
		if (fileTypes == 2) {
			Co2DataBean bean1 = new Co2DataBean();
			bean1.setFileId(copyFileDataBean.getId() + "");
			bean1.setProjectId("0");
			bean1.setCodeVersion(obj.getCodeVersion());
			if(obj.getDataCount() > 0){
				MeterAllDataShow mads = obj.getMeterDatalist().get(0);
				bean1.setDataValue1(mads.getValue());
				bean1.setDataUnit1(mads.getUnitMark().ValueStr());
				bean1.setDataFun1(mads.getFunMark().ValueStr());
				bean1.setOL1(mads.getOLMark() == Enum_OLType.None ? false : true);	
				bean1.setDataValue1_show(mads.getShowValue());
				if(obj.getDataCount() > 1){
					MeterAllDataShow mads2 = obj.getMeterDatalist().get(1);
					bean1.setDataValue2(mads2.getValue());
					bean1.setDataUnit2(mads2.getUnitMark().ValueStr());
					bean1.setDataFun2(mads2.getFunMark().ValueStr());
					bean1.setOL2(mads2.getOLMark() == Enum_OLType.None ? false : true);	
					bean1.setDataValue2_show(mads2.getShowValue());					
				}				
			}			
			bean1.setDateTime(timeStamp);
			bean1.save();
		}
	
	}
	
	/**
	 * The old-protocol counterpart of showNewMeterData: the chart goes through m_Handler, and the
	 * row is written directly while recording.
	 */
	private void showMeterData(MultimeterBaseObj obj) {
		Message m = new Message();
		if (obj != null) {				
			m.what = UpdataDataView;
			m.obj = obj;
			m_Handler.sendMessage(m);

			if (recFalg) {
				recordData(obj);
			}
		}
	}

	/**
	 * Same windowing as showNewChartView, but for mMeter's first value; an over-range High_loW
	 * value plots as 0.
	 */
	private void showChartView(MultimeterBaseObj obj) {

		double nNew = 0;
		if (obj.getMeterData1_OL() != null && obj.getMeterData1_OL() == Enum_OLType.High_loW) {
			nNew = 0;
		} else {
			nNew = obj.getMeterData1();
		}
		int dateIndex;

		if (dataIndex == 0) {
			Chartmap.clear();
			dateIndex = 0;
		} else {
			if (dataIndex > MaxrecordLoopCount) {
				PossChart();
				dateIndex = MaxrecordLoopCount;
			} else {
				dateIndex = dataIndex;
			}

		}
		randmap(nNew, dateIndex);
		
	}

	/**
	 * Moves each value one key to the left. With keys 0 to 20, j runs 0 to 19 so that key j takes
	 * the value of j + 1, and randmap then overwrites key 20 with the new point.
	 */
	private void PossChart() {
		for (int j = 0; j < Chartmap.size() - 1; j++) {
			if (Chartmap.containsKey((double) j)) {
				double newvalue = Chartmap.get((j + 1.00));
				Chartmap.put((double) j, newvalue);
			}
		}
	}

	/**
	 * postInvalidate can be called from any thread and redraws chartView on the UI thread.
	 */
	private void randmap(double nNew, double index) {
		Chartmap.put(index, nNew);
		chartView.postInvalidate();
	}

	/**
	 * Like recordNewData, but the frame keeps both readings in fixed getters, so both value slots,
	 * units, functions and OL flags are always written.
	 */
	private void recordData(MultimeterBaseObj obj) {
		String timeStamp = algorith.getDateTime(3);
		if (dataIndex == 0) {
			fileId = getFileId(1);
		}
		Co2DataBean bear = new Co2DataBean();
		bear.setFileId(fileId + "");
		bear.setProjectId(projectId + "");
		bear.setDataValue1(obj.getMeterData1());
		bear.setDataValue2(obj.getMeterData2());
		bear.setDataValue1_show(obj.getMeterData1_show());
		bear.setDataValue2_show(obj.getMeterData2_show());
		bear.setDataUnit1(obj.getMeterData1_unit());
		bear.setDataFun1(obj.getMeterData1_fun());
		bear.setDataUnit2(obj.getMeterData2_unit());
		bear.setDataFun2(obj.getMeterData2_fun());
		bear.setOL1(obj.getMeterData1_OL() == Enum_OLType.None ? false : true);
		bear.setOL2(obj.getMeterData2_OL() == Enum_OLType.None ? false : true);
		bear.setDateTime(timeStamp);
		bear.save();

		if (fileTypes == 2) {
			Co2DataBean bear1 = new Co2DataBean();
			bear1.setFileId(copyFileDataBean.getId() + "");
			bear1.setProjectId("0");
			bear1.setDataValue1(obj.getMeterData1());
			bear1.setDataValue2(obj.getMeterData2());
			bear1.setDataValue1_show(obj.getMeterData1_show());
			bear1.setDataValue2_show(obj.getMeterData2_show());
			bear1.setDataUnit1(obj.getMeterData1_unit());
			bear1.setDataFun1(obj.getMeterData1_fun());
			bear1.setDataUnit2(obj.getMeterData2_unit());
			bear1.setDataFun2(obj.getMeterData2_fun());
			bear1.setOL1(obj.getMeterData1_OL() == Enum_OLType.None ? false : true);
			bear1.setOL2(obj.getMeterData2_OL() == Enum_OLType.None ? false : true);
			bear1.setDateTime(timeStamp);
			bear1.save();
		}
	}

	
	
	/**
	 * lastMulDataObj is the last old-protocol live frame, used to spot a change of function or
	 * unit and re-posted by the sampling task when newData is false.
	 */
	private MultimeterBaseObj lastMulDataObj;
	private int lastFunctionType = -1;

	/**
	 * Message codes for handlerpd, which runs the download completion steps on the main thread.
	 */
	protected static final int DOWNLOAD_PREPARE = 0;
	protected static final int DOWNLOAD_WORK = 1;
	protected static final int DOWNLOAD_OK = 2;
	protected static final int DOWNLOAD_ERROR = 3;
	protected static final int DOWNLOAD_OTHER = 4;
	protected static final int DOWNLOAD388_OK = 5;
	protected static final int DOWNLOAD389_OK = 6;
	protected static final int DOWNLOAD389_UPDATE = 7;


	/**
	 * dt388show and dt389show are set by chikcMeter from the device name and choose which import
	 * flow the dialog buttons run.
	 */
	protected int downType;
	protected boolean dt388show;
	protected boolean dt389show;
	/**
	 * measureLogSize and measList collect a measure import until the count from
	 * Meter9989MeasureLenghObj is reached.
	 */
	private int measureLogSize = 0;
	private List<MultimeterBaseObj> measList = new ArrayList<MultimeterBaseObj>();
	private int logDataIndex = 0;// 9989的记录
	private int logInfoSize = 0;// 9989
	private int logInfoIndex = 0;
	/**
	 * sendB0 becomes the third byte of the next record request; totleLength and currentLength
	 * count the values expected and received for the record now downloading.
	 */
	private int sendB0 = 0;
	private int logLength = 0;// 9989
	private int totleLength = 0;
	private int currentLength = 0;
	/**
	 * Fixed command frames for sendBlueData; which import step each belongs to is set by where
	 * onClick, handlerpd and the parser callbacks send it.
	 */
	protected byte[] ALL_RECORDS_CODE = { (byte) 0xB0, (byte) 0x95, 0x00,
			(byte) 0xB1 };
	protected byte[] ALL_RECORDS_ONE_CODE = { (byte) 0xB0, (byte) 0x96, 0x01,
			(byte) 0xB1 };
	protected byte[] ALL_RECORDS_GUIDE_CODE = { (byte) 0xF3, 0x00, 0x01,
			(byte) 0xF4 };
	protected byte[] ALL_MEASURE_CODE = { (byte) 0xB0, (byte) 0x9D, 0x00,
			(byte) 0xB1 };

	protected byte[] ALL_MEASURE_CONTENT_CODE = { (byte) 0xB0, (byte) 0x9C,
			0x00, (byte) 0xB1 };
	protected byte[] ALL_MEASURE_F3_CODE = { (byte) 0xF3, 0x00, 0x01,
			(byte) 0xF4 };
	protected byte[] ALL_MEASURE_INIT_CODE = { (byte) 0xB0, (byte) 0xA0, 0x00,
			(byte) 0xB1 };
	protected byte[] ALL_MEASURE_LOCK_CODE = { (byte) 0xB0, (byte) 0x9A, 0x00,
			(byte) 0xB1 };
	protected byte[] ALL_MEASURE_UNLOCK_CODE = { (byte) 0xB0, (byte) 0x9A,
			0x01, (byte) 0xB1 };
	// 388
	protected byte[] ALL_388_START_CODE = { (byte) 0xD5, (byte) 0xFC,
			(byte) 0x94, 0x00, 0x0D };
	protected byte[] ALL_388_CLEAR_CODE = { (byte) 0xD5, (byte) 0xFC,
			(byte) 0x95, 0x00, 0x0D };
	protected byte[] ALL_388_TIME_CODE = { (byte) 0xD5, (byte) 0xFC,
			(byte) 0x96, 0x00, 0x0D };
	protected byte[] ALL_388_TIME1_CODE = { (byte) 0xD5, (byte) 0xFC,
			(byte) 0x96, 0x01, 0x0D };
	protected byte[] ALL_388_TIME2_CODE = { (byte) 0xD5, (byte) 0xFC,
			(byte) 0x96, 0x02, 0x0D };
	protected byte[] ALL_388_TIME3_CODE = { (byte) 0xD5, (byte) 0xFC,
			(byte) 0x96, 0x03, 0x0D };
	/**
	 * Start time of the record being downloaded, passed to mMeter so that later value frames can
	 * carry it.
	 */
	private String dateTime = "";
	private int sendF3 = 0;// 发送f3的次数
	/**
	 * Set when a record completes and cleared after the last one.
	 */
	private boolean isFullData = false;

	/**
	 * Turns the Bluetooth broadcasts into actions: a chosen device name starts matching, a state
	 * change goes to switchState, and data bytes go to allMeter, but only when allMeter reports a
	 * type other than None.
	 */
	private final BroadcastReceiver blebroadReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BleUtil.ACTION_BLUE_STATE.equals(action)) {
			} else if (BleUtil.ACTION_SELECT_DEVICE.equals(action)) {
				String devicename = intent.getStringExtra("devicename");				
				chikcMeter(devicename);
			} else if (BleUtil.ACTION_DEVICE_STATE.equals(action)) {
				BleDeviceState state;
				// On API 33 and later the typed getSerializableExtra overload is used; the older
				// untyped call is deprecated there.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
					state = intent.getSerializableExtra("state", BleDeviceState.class);
				} else {
					state = (BleDeviceState) intent.getSerializableExtra("state");
				}	
				switchState(state);

			} else if (BleUtil.ACTION_BLE_DATA.equals(action)) {// 数据
				byte[] dataByte = intent.getByteArrayExtra("data");	
				if(dataOpen) {
					log.e("=======打印原始蓝牙数据======" + BleUtil.dec_hex(dataByte));
				}
				if(allMeter != null && allMeter.getMeterType() != MultimeterType.None){
					allMeter.AddMeterBuffer(dataByte);
				}
			}
		}
	};

	
	/**
	 * logger388Size is the record count from the first 388 frame, get388LoggerSize the number of
	 * value frames expected, and curr388LoggerSize the number received so far.
	 */
	private int logger388Size = 0;
	private int get388LoggerSize = 0;
	private int curr388LoggerSize = 0;
	private List<Meter388LogSingleValueObj> value388List = new ArrayList<Meter388LogSingleValueObj>();

	private int loggerframe389Size = 0;// 389数据一次获取数据的总个数
	private int loggerframe389Index = 1;// 获取的是389的第几个数据
	private int fullloggersize = 0;// 存满一次50个包的大小
	private int curr389LoggerSize = 0;// 当前数据量
	/**
	 * The frame index written as four upper-case hex digits and spliced into the request: index 10
	 * gives "000A", so the request string is "D5F20002000AF4".
	 */
	private String loggerframe389IndexStr = "";
	private List<Meter389LogSingleValueObj> value389List = new ArrayList<Meter389LogSingleValueObj>();
	/**
	 * Re-sends the current 389 request until a content packet cancels it. A cancelled Timer cannot
	 * take new tasks, so every re-arm creates a new Timer.
	 */
	Timer timer = new Timer();
	TimerTask timerTask2 = new TimerTask() {
		public void run() {
			if (!interrup) {
				sendOrder(BleUtil.hex_dec("D5F20002" + loggerframe389IndexStr + "F4"));
			}
		}
	};
	TimerTask timerTask = new TimerTask() {
		public void run() {
			if (!interrup) {
				sendOrder(BleUtil.hex_dec("D5F20002" + loggerframe389IndexStr + "F4"));

			}
		}
	};
	/**
	 * Index of the last 389 frame that delivered content, and -1 when no download is running.
	 */
	private int save389DataSize = -1;

	private boolean activityExit;
	private boolean get = false;
	/**
	 * Set once a 389 download ends; the resend tasks check it and stop requesting frames.
	 */
	private boolean interrup = false;

	/**
	 * Runs download steps on the main thread. The 500 ms sleeps before saving block that thread
	 * for their length.
	 */
	final Handler handlerpd = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case DOWNLOAD_OTHER:
				if (importDialog != null && importDialog.isShowing()) {
					importDialog.dismiss();
					importModeChange(2);
				}
				break;
			// While logInfoIndex is within logInfoSize, the finished record is saved, and
			// SaveLogAsyncTask then asks for the next one. Once past it, the meter is unlocked and
			// re-initialised, every 9989 counter is reset and the dialog closes.
			case DOWNLOAD_OK:// 0x02

				try {
					isFullData = true;
					currentLength = 0;
					totleLength = 0;
					if (logInfoIndex <= logInfoSize) {// 第一个条日志记录下载完毕
						Thread.sleep(500);
						// valueList is handed over as the same object, and SaveLogAsyncTask clears
						// it only after all rows are written.
						saveLog(valueList);
					
					} else {// 所有的日志记录都下载完成
						Thread.sleep(500);
						mMeter.setMeterLogType(MultimeterLogType.None);
						allMeter.setMeterLogType(MeterLogType.None);
						sendBlueData(ALL_MEASURE_UNLOCK_CODE);
						Thread.sleep(500);
						sendBlueData(ALL_MEASURE_INIT_CODE);
						
						logDataIndex = 0;// 9989的记录
						logInfoSize = 0;// 9989
						logInfoIndex = 0;
						sendB0 = 0;
						logLength = 0;// 9989
						totleLength = 0;
						currentLength = 0;
						valueList.clear();
						dateTime = "";
						sendF3 = 0;// 发送f3的次数
						isFullData = false;
						if (importDialog != null && importDialog.isShowing()) {
							importDialog.dismiss();
							importModeChange(2);
							sendBlueData(ALL_MEASURE_INIT_CODE);
						}
						log.e("=================保存一个log完整的数据==================");
					}
				} catch (Exception e) {
					e.printStackTrace();
					// end the import through the closing branch so the meter is unlocked
					if (logInfoSize > 0 && logInfoIndex <= logInfoSize) {
						logInfoIndex = logInfoSize + 1;
						MeterCo2Activity.this.sendMessage(DOWNLOAD_OK);
					}
				}

				break;
		
			// The 388 values are saved once the last expected frame has arrived.
			case DOWNLOAD388_OK:
				try {
					Thread.sleep(500);
					save388Log(value388List);
				} catch (Exception e) {
				}
				break;
			case DOWNLOAD389_OK:

				try {
					Thread.sleep(500);
					// An empty list is skipped, so a 389 download that ended before any content
					// creates no file.
					if (value389List != null && value389List.size() > 0) {
						save389Log(value389List);
					}
				} catch (Exception e) {
				}
				break;
			case DOWNLOAD389_UPDATE:
				// arg1 is a percentage worked out by the parser callback from the frame index.
				horizontalProgressView.setProgress(msg.arg1);

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Re-sends the request for the current 389 frame while no download has ended. A TimerTask can
	 * be scheduled only once, so every re-arm creates a new instance.
	 */
	class RequestTimerTask extends TimerTask {

		public void run() {
			if (!interrup) {
				log.e("二次命令请求数据------开始运行"+BleUtil.hex_dec("D5F20002" + loggerframe389IndexStr + "F4"));
				sendOrder(BleUtil.hex_dec("D5F20002"+ loggerframe389IndexStr + "F4"));
			}

		}
	}

	/**
	 * Builds the old-protocol parser for the matched type. Its callback sorts each frame by class:
	 * 388 log frames, 9989 measure and log frames, 389 log frames, and otherwise a live reading.
	 */
	private void initBLeData(MultimeterType type) {
		mMeter = new MultimeterUserClass(type);
		mMeter.setMultimeterDataCallback(new MultimeterDataCallback() {
			@Override
			public void onOldChangeMeterData(MultimeterBaseObj obj) {
				// A hold frame only turns the hold marker on; other frames turn it off and go
				// through the branches below.
				if (obj != null && !obj.isHold()) {
					multimeterView.showHold(false);
					if (obj instanceof Meter388LogFirstObj) {
						// The first 388 frame gives the record count. get388LoggerSize is how many
						// value frames (4 values each) follow: 8 records give 2, while 9 or 10
						// give 3.
						curr388LoggerSize = 0;
						logger388Size = ((Meter388LogFirstObj) obj).getLoggerSize();
						if (logger388Size % 4 == 0) {
							get388LoggerSize = logger388Size / 4;
						} else {
							get388LoggerSize = logger388Size / 4 + 1;
						}
					} else if (obj instanceof Meter388LogNextObj) {
						curr388LoggerSize++;
						value388List.addAll(((Meter388LogNextObj) obj).getValueObjs());					
						// Only an exact multiple of four ends on a Next frame; otherwise the Last
						// frame carries the remainder.
						if (logger388Size % 4 == 0 && curr388LoggerSize >= get388LoggerSize) {
							sendMessage(DOWNLOAD388_OK);
						}
					} else if (obj instanceof Meter388LogLastObj) {	
						log.e("======Meter388LogLastObj=====");
						curr388LoggerSize++;
						value388List.addAll(((Meter388LogLastObj) obj).getValueObjs());
						if (curr388LoggerSize >= get388LoggerSize) {
							sendMessage(DOWNLOAD388_OK);
						}
					}  else if (obj instanceof Meter9989MeasureLenghObj) {
						measureLogSize = ((Meter9989MeasureLenghObj) obj).getRecordSize();
						mMeter.setMeterLogType(MultimeterLogType.Measure);
						allMeter.setMeterLogType(MeterLogType.Measure);
						sendBlueData(ALL_MEASURE_CONTENT_CODE);
					} else if (obj instanceof Meter9989MeasureObj) {
										
						// Every measure frame is kept until the count from the length frame is
						// reached, and then all of them are saved in one file of type 3.
						measList.add(obj);
						if(measList.size() >= measureLogSize){
							saveMeasure(measList);
						}					
					} else if (obj instanceof Meter9989LogInfoObj) {
						// Each info frame adds its length to logtotle, the total that
						// SaveLogAsyncTask uses for its progress. Only the first one, with index
						// 1, records how many records exist and requests record 1.
						logDataIndex = ((Meter9989LogInfoObj) obj).getLogDataIndex();
						logtotle = logtotle + ((Meter9989LogInfoObj) obj).getTotleLength();	
		
						if (logDataIndex == 1) {
							logInfoSize = ((Meter9989LogInfoObj) obj).getLogInfoSize();
							sendB0 = 1;
							mMeter.setMeterLogType(MultimeterLogType.Log_Start);
							allMeter.setMeterLogType(MeterLogType.Log_Start);
							sendBlueData(ALL_RECORDS_ONE_CODE);
						}					
					} else if (obj instanceof Meter9989LogStartObj) {
						try {
							Thread.sleep(500);
							// Start of one record. logInfoIndex counts records started, and sendB0
							// is moved on to the record that SaveLogAsyncTask will request next.
							// The record's time and function are set on mMeter before the first
							// value request, which carries a counter of 1.
							logInfoIndex++;
							sendB0++;
							logLength = logLength + ((Meter9989LogStartObj) obj).getLogLength();
							totleLength = ((Meter9989LogStartObj) obj).getTotleLength();

				
							mMeter.setMeterLogType(MultimeterLogType.Log_Value);
							allMeter.setMeterLogType(MeterLogType.Log_Value);
							dateTime = ((Meter9989LogStartObj) obj).getDateTime();
							mMeter.setDateTime(dateTime);						
							mMeter.setFunctionType(((Meter9989LogStartObj) obj).getFunctionType());					
							sendF3= 1;
							sendBlueData(ALL_MEASURE_F3_CODE);					
						} catch (Exception e) {
						}					
					} else if (obj instanceof Meter9989LogValueObj) {
						try {
							// Adds each packet's values and asks for the next packet with sendF3
							// in the third byte. With totleLength 30 and 10 values per packet, the
							// third packet brings currentLength to 30, and DOWNLOAD_OK is posted
							// instead of a request.
							currentLength = currentLength+ ((Meter9989LogValueObj) obj).getValueObjs().size();
							valueList.addAll(((Meter9989LogValueObj) obj)	.getValueObjs());	
							sendF3++;
							if (currentLength < totleLength) {
								Thread.sleep(500);
								sendBlueData(new byte[] { (byte) 0xF3, 0x00, (byte)sendF3,(byte) 0xF4 });						
							}
							if (currentLength >= totleLength) {
								sendMessage(DOWNLOAD_OK);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
		
									
					}	else if (obj instanceof Meter389LogStartObj) {
						// A new 389 download resets every counter and clears interrup before
						// reading the frame count. It then requests frame 1 and arms a resend
						// every 2000 ms, starting after 2000 ms.
						loggerframe389Size = 0;
						fullloggersize = 0;
						loggerframe389Index = 1;
						save389DataSize = -1;
						interrup = false;
						value389List.clear();
						loggerframe389Size = ((Meter389LogStartObj) obj).getLoggerFrameSize();
						loggerframe389IndexStr = String.format("%04X", loggerframe389Index);
						sendOrder(BleUtil.hex_dec("D5F20002" + loggerframe389IndexStr + "F4"));
						horizontalProgressView.setVisibility(View.VISIBLE);
							if (timer != null) {
								timer.cancel();
							}
							timer = new Timer();
							timer.schedule(new RequestTimerTask(), 2000, 2000);
					} else if (obj instanceof Meter389LogContentObj) {											
						// Any content packet stops the resend timer.
						timer.cancel();
						if (!interrup) {
							save389DataSize = loggerframe389Index - 1;
							curr389LoggerSize = ((Meter389LogContentObj) obj).getLoggerSize();
							// fullloggersize adds up getLoggerSize() over the packets of the
							// current frame. When it reaches exactly 50 and frames remain, the
							// index moves on, progress is posted (frame 3 of 10 gives 30), and the
							// next frame is requested with a fresh resend timer.
							fullloggersize = fullloggersize + curr389LoggerSize;							
							value389List.addAll(((Meter389LogContentObj) obj).getValueObjs());
	
								if (fullloggersize == 50 && loggerframe389Index < loggerframe389Size) {
									fullloggersize = 0;
									loggerframe389Index++;

									Message dmsg = Message.obtain();
									dmsg.what = DOWNLOAD389_UPDATE;
									dmsg.arg1 = (loggerframe389Index * 100) / loggerframe389Size;
									handlerpd.sendMessage(dmsg);
									loggerframe389IndexStr = String.format("%04X", loggerframe389Index);
									sendOrder(BleUtil.hex_dec("D5F20002" + loggerframe389IndexStr + "F4"));
									timer = new Timer();
									timer.schedule(new RequestTimerTask(), 2000, 2000);
								} else if (loggerframe389Index == loggerframe389Size) {									
									interrup = true;
									fullloggersize = 0;
									loggerframe389Size = 0;
									loggerframe389Index = 1;
									save389DataSize = -1;
									horizontalProgressView.setProgress(0);
									horizontalProgressView.setVisibility(View.GONE);
									sendMessage(DOWNLOAD389_OK);
								}						
						}
					}  else if (obj instanceof Meter389BadValueObj) {
						log.e("----坏包数据----");
						// A bad packet drops the current frame's partial count. At or past the
						// last frame the download ends; otherwise, after a 300 ms pause, the next
						// frame is requested.
						fullloggersize = 0;
						if (loggerframe389Index >= loggerframe389Size) {
							interrup = true;
							loggerframe389Size = 0;
							loggerframe389Index = 1;
							save389DataSize = -1;
							horizontalProgressView.setProgress(0);
							horizontalProgressView.setVisibility(View.GONE);
							sendMessage(DOWNLOAD389_OK);
							return;
						}
						loggerframe389Index++;
						Message dmsg = Message.obtain();
						dmsg.what = DOWNLOAD389_UPDATE;
						dmsg.arg1 = (loggerframe389Index * 100)/ loggerframe389Size;
						handlerpd.sendMessage(dmsg);
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						loggerframe389IndexStr = String.format("%04X",loggerframe389Index);
						sendOrder(BleUtil.hex_dec("D5F20002" + loggerframe389IndexStr + "F4"));
						
					}  else if (obj instanceof Meter389LogStopObj) {							
							// A stop frame from the meter ends the download and saves whatever has
							// been collected.
							if (timer != null) {
								timer.cancel();
							}
							fullloggersize = 0;
							loggerframe389Size = 0;
							loggerframe389Index = 1;
							save389DataSize = -1;
							horizontalProgressView.setProgress(0);
							horizontalProgressView.setVisibility(View.GONE);
							sendMessage(DOWNLOAD389_OK);
						
					}else {
						// A live old-protocol reading. A change in the first value's function or
						// unit resets the chart and ends recording, in the same way as the
						// new-protocol callback.
						multimeterView.loadData(obj);
						if (lastMulDataObj != null) {
							if (!lastMulDataObj.getMeterData1_fun().equals(obj.getMeterData1_fun())
									|| !lastMulDataObj.getMeterData1_unit().equals(obj.getMeterData1_unit())) {
								dataIndex = 0;
								Chartmap.clear();
								if (recFalg) {
									stopRecord();
								}
							}
						}
						if(!recFalg){
							showMeterData(obj);
						}					
						lastMulDataObj = obj;
					}
				} else {
					multimeterView.showHold(true);
				}

			}

		});
		// The list button is hidden once an old-protocol parser is attached; onClick shows it
		// again only through its own toggle.
		if(listbtn != null){
			listbtn.setVisibility(View.INVISIBLE);
		}
	}
	
	private void sendOrder(byte[] data){		
		sendBlueData(data);			
	}

	public void onClickToast(String content) {
		// Centres the toast, then moves it down by a fifth of the screen height; a 2000-pixel
		// screen puts it 400 pixels below centre.
		int hight = getWindowManager().getDefaultDisplay().getHeight();
		Toast toast = Toast.makeText(this, content, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 5, hight / 5);
		toast.show();
	}

	/**
	 * Posts a bare code to handlerpd, so download steps started on the parser thread finish on the
	 * main thread.
	 */
	protected void sendMessage(int i) {
		log.e("-----1870sendmessage------" + i);
		Message dmsg = new Message();
		dmsg.what = i;
		handlerpd.sendMessage(dmsg);
	}

	/**
	 * Same as sendMessage, but delivered after l milliseconds; SaveMeasuresAsyncTask uses it to
	 * close the dialog one second after saving.
	 */
	protected void sendMessage(int i, long l) {
		Message dmsg = Message.obtain();
		dmsg.what = i;
		handlerpd.sendMessageDelayed(dmsg, l);

	}

	/**
	 * Saves 389 values to the file with the given id. Before running it sends a fixed frame and
	 * shows the dialog; the rows are written in the background; afterwards it shows a success
	 * dialog whose view button opens ImmHistoryFileList for this file with the 389 flag set.
	 */
	private class Save389LogAsyncTask extends AsyncTask<Void, Integer, Void> {
		private long id;
		private List<Meter389LogSingleValueObj> valueList;

		public Save389LogAsyncTask(long id, List<Meter389LogSingleValueObj> valueList) {
			this.id = id;
			this.valueList = valueList;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			logIndex = 0;
			// valueList is the same object as value389List, because handlerpd passes that field to
			// save389Log, so both clears empty one list.
			valueList.clear();
			value389List.clear();
			downloadbtn.setVisibility(View.INVISIBLE);
			importDialog.setProgress(0);
			importDialog.dismiss();
			importModeChange(2);
			new CustomAlertDialog(MeterCo2Activity.this)
					.builder()
					.setBackground(
							getResources().getDrawable(R.drawable.toast_actionsheet_single_pressed))
					.setMsg(R.string.import_successfully)
					.setNegativeButton(R.string.close, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					})
					.setPositiveButton(R.string.view, new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							Intent fileIntent = new Intent();
							fileIntent.setType("FileHistory");
							fileIntent.putExtra("fileId", id);
							fileIntent.setClass(MeterCo2Activity.this, ImmHistoryFileList.class);
							fileIntent.putExtra("dt389log", true);
							fileIntent.putExtra("dt388log", false);
							startActivity(fileIntent);
						}
					}).show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			for (int i = 0; i < valueList.size(); i++) {
				record389LogData(valueList.get(i));
				logIndex = logIndex + 1;
				if (valueList != null && valueList.size() > 0) {
					// logIndex starts at 0 after each finished save, so with 200 values the third
					// row gives 300 / 200, which is 1 percent.
					int rate = (logIndex * 100) / valueList.size();
					publishProgress(rate);
				}

			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			sendOrder(new byte[]{(byte)0xD5,(byte)0xFC,0x00,0x02,(byte)0x94,0x00,0x0D});
			downloadbtn.setVisibility(View.VISIBLE);
			importDialog.show();
			importDialog.setOnImportCloseListener(MeterCo2Activity.this);
			importModeChange(1);
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			if (importDialog != null) {
				importDialog.setProgress(progress[0]);
			}
		}

	}

	/**
	 * getFileId also sets the fileId field, which record389LogData reads for each row.
	 */
	private void save389Log(List<Meter389LogSingleValueObj> meterList) {
		long fileId = getFileId(389);
		new Save389LogAsyncTask(fileId, meterList).execute();

	}

	/**
	 * Writes one 389 value with the time the meter recorded; the row joins the file in the fileId
	 * field, and the file id is left unset while that field is 0.
	 */
	public void record389LogData(Meter389LogSingleValueObj obj) {
		if (obj != null) {
			ImmValueBear bear = new ImmValueBear();
			if (fileId != 0) {
				bear.setFileId(fileId + "");
			}

			if (projectId != 0) {

				bear.setProjectId(projectId + "");
			} else {
				bear.setProjectId("0");
			}

			bear.setOL1(false);
			bear.setDataValue1(obj.getValue());
			bear.setDataValue1_show(obj.getValueString());
			bear.setDataUnit1(obj.getUnitString());
			bear.setDateTime(obj.getTime());
			bear.save();
			// the project copy file gets the same row
			if (fileTypes == 2) {
				bear.clearSavedState();
				bear.setFileId(copyFileDataBean.getId() + "");
				bear.setProjectId("0");
				bear.save();
			}
		}
	}

	/**
	 * Saves 388 values and then offers to open them in ImmHistoryFileList with the 388 flag.
	 * Progress is measured against logger388Size, the record count from the first frame: with 10
	 * records the fifth row gives 50.
	 */
	private class Save388LogAsyncTask extends AsyncTask<Void, Integer, Void> {
		private long id;
		private List<Meter388LogSingleValueObj> valueList;

		public Save388LogAsyncTask(long id,
				List<Meter388LogSingleValueObj> valueList) {
			this.id = id;
			this.valueList = valueList;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			log.e("=========onPostExecute========");
			valueList.clear();
			logIndex = 0;
			if (importDialog != null && importDialog.isShowing()) {
				importDialog.setProgress(0);
				importDialog.dismiss();
				importModeChange(2);
			}
			new CustomAlertDialog(MeterCo2Activity.this)
					.builder()
					.setBackground(
							getResources().getDrawable(
									R.drawable.toast_actionsheet_single_pressed))
					.setMsg(R.string.import_successfully)
					.setNegativeButton(R.string.close,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							})
					.setPositiveButton(R.string.view,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {

									Intent fileIntent = new Intent();
									fileIntent.setType("FileHistory");
									fileIntent.putExtra("fileId", id);
									fileIntent.setClass(MeterCo2Activity.this,
											ImmHistoryFileList.class);
									fileIntent.putExtra("dt388log", true);
									fileIntent.putExtra("dt389log", false);
									startActivity(fileIntent);
								}
							}).show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			for (int i = 0; i < valueList.size(); i++) {
				record388LogData(valueList.get(i));
				logIndex = logIndex + 1;
				int rate = (logIndex * 100) / logger388Size;
				publishProgress(rate);
			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			importDialog.setProgress(progress[0]);
		}

	}

	private void save388Log(List<Meter388LogSingleValueObj> meterList) {
		// File type 388; the returned id goes to the task, and the fileId field set by getFileId
		// is what record388LogData writes.
		long fileId = getFileId(388);
		new Save388LogAsyncTask(fileId, meterList).execute();
	}

	/**
	 * Same as record389LogData, except that the row is stamped with the current time.
	 */
	public void record388LogData(Meter388LogSingleValueObj obj) {
		if (obj != null) {
			String timeStamp = algorith.getDateTime(3);
			ImmValueBear bear = new ImmValueBear();
			if (fileId != 0) {
				bear.setFileId(fileId + "");
			}

			if (projectId != 0) {

				bear.setProjectId(projectId + "");
			} else {
				bear.setProjectId("0");
			}

			bear.setOL1(false);
			bear.setDataValue1(obj.getValue());
			bear.setDataValue1_show(obj.getValueString());
			bear.setDataUnit1(obj.getUnitString());
			bear.setDateTime(timeStamp);
			bear.save();
			// the project copy file gets the same row
			if (fileTypes == 2) {
				bear.clearSavedState();
				bear.setFileId(copyFileDataBean.getId() + "");
				bear.setProjectId("0");
				bear.save();
			}
		}
	}

	// 9989
	private int logtotle = 0;
	/**
	 * Rows saved so far; it feeds the progress of the 9989 and 388 saves and is reset when those
	 * imports start or finish.
	 */
	private int logIndex = 0;
	/**
	 * Values of the 9989 record now downloading; cleared after each save so the next record starts
	 * empty.
	 */
	private List<Meter9989LogSingleValueObj> valueList = new ArrayList<Meter9989LogSingleValueObj>();

	/**
	 * Saves one 9989 record, then moves both parsers back to Log_Start and asks the meter for
	 * record sendB0. The next Meter9989LogStartObj continues the chain until DOWNLOAD_OK finds
	 * every record done. Progress uses logtotle: 30 rows out of 120 gives 25.
	 */
	private class SaveLogAsyncTask extends AsyncTask<Void, Integer, Void> {
		private long id;
		private List<Meter9989LogSingleValueObj> valueList;
		public SaveLogAsyncTask(long id, List<Meter9989LogSingleValueObj> valueList) {
			this.id = id;
			this.valueList = valueList;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mMeter.setMeterLogType(MultimeterLogType.Log_Start);
			allMeter.setMeterLogType(MeterLogType.Log_Start);
			sendBlueData(new byte[] { (byte) 0xB0, (byte) 0x96, (byte) sendB0,(byte) 0xB1 });
			valueList.clear();
		}
		@Override
		protected Void doInBackground(Void... params) {
			for (int i = 0; i < valueList.size(); i++) {
				recordLogData(valueList.get(i));
				logIndex = logIndex + 1;
				int rate = (logIndex * 100) / logtotle;
				publishProgress(rate);
			}
			return null;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			importDialog.setProgress(progress[0]);
		}

	}


	/**
	 * Like getFileId, but the name and create time come from the first value's meter time with the
	 * prefix "import File", so valueList must not be empty.
	 */
	private long getLogFileId(int type) {
		fileDataBean = new FileDataBean();
		String timeStamp = valueList.get(0).getTime().replace(":", "_");
		if (fileTypes == 2) {
			fileDataBean.setProjectId(projectId + "");
		} else {
			fileDataBean.setProjectId("0");
		}
		if (!beName) {
			fileDataBean.setFileName("import File" + timeStamp);
		} else {
			fileDataBean.setFileName(newFileName);
		}
		fileDataBean.setCreateTime(timeStamp);
		fileDataBean.setDataType(DataBeanType.CO2);
		fileDataBean.setFileType(type);
		fileDataBean.setNote("");
		fileDataBean.save();
		if (fileTypes == 2) {
			copyFileDataBean = new FileDataBean();
			copyFileDataBean.setProjectId("0");
			if (!beName) {
				copyFileDataBean.setFileName("import File" + timeStamp);
			} else {
				copyFileDataBean.setFileName(newFileName);
			}
			copyFileDataBean.setCreateTime(timeStamp);
			copyFileDataBean.setDataType(DataBeanType.CO2);
			copyFileDataBean.setFileType(type);
			copyFileDataBean.setNote("");
			copyFileDataBean.save();
			copyFileId = copyFileDataBean.getId();
		}
		
		EventBus.getDefault().post(new AddFileEvent("updateFiles"));
		fileId = fileDataBean.getId();
		return fileId;
	}

	/**
	 * Each 9989 record gets its own type-1 file.
	 */
	private void saveLog(List<Meter9989LogSingleValueObj> meterList) {
		long fileId = getLogFileId(1);
		new SaveLogAsyncTask(fileId, meterList).execute();

	}

	/**
	 * Uses the meter's time for each value and falls back to the current time when that time is
	 * empty.
	 */
	public void recordLogData(Meter9989LogSingleValueObj obj) {
		if (obj != null) {
			String timeStamp = algorith.getDateTime(3);
			Co2DataBean bear = new Co2DataBean();
			if (fileId != 0) {
				bear.setFileId(fileId + "");
			}

			if (projectId != 0) {

				bear.setProjectId(projectId + "");
			} else {
				bear.setProjectId("0");
			}

			bear.setOL1(false);
			bear.setDataValue1(obj.getValue());
			bear.setDataValue1_show(obj.getValueString());
			bear.setDataUnit1(obj.getUnitString());
			if (TextUtils.isEmpty(obj.getTime())) {
				bear.setDateTime(timeStamp);
			} else {
				bear.setDateTime(obj.getTime());
			}
			bear.save();
			// the project copy file gets the same row
			if (fileTypes == 2) {
				bear.clearSavedState();
				bear.setFileId(copyFileDataBean.getId() + "");
				bear.setProjectId("0");
				bear.save();
			}
		}
	}
	

	/**
	 * Saves each measure into the given file id. Afterwards it resets both parsers, sends the init
	 * code and closes the dialog one second later through DOWNLOAD_OTHER.
	 */
	private class SaveMeasuresAsyncTask extends AsyncTask<Void, Integer, Void> {
		private long id;
		private List<MultimeterBaseObj> measList;

		public SaveMeasuresAsyncTask(long id, List<MultimeterBaseObj> measList) {
			this.id = id;
			this.measList = measList;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mMeter.setMeterLogType(MultimeterLogType.None);
			allMeter.setMeterLogType(MeterLogType.None);
			sendBlueData(ALL_MEASURE_INIT_CODE);
		
			measureLogSize = 0;		
			measList.clear();
			sendMessage(DOWNLOAD_OTHER, 1000);
		}

		@Override
		protected Void doInBackground(Void... params) {
			for (int i = 0; i < measList.size(); i++) {
				recordMeasureData(id, measList.get(i));				
				// Progress uses the position, not a shared counter: the third of 12 measures gives
				// 25.
				int rate = ((i + 1) * 100) / measList.size();
				publishProgress(rate);
			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);		
			importDialog.setProgress(progress[0]);

		}

	}

	private void saveMeasure(List<MultimeterBaseObj> meterList) {
		// Measure imports use file type 3.
		long fileId = getFileId(3);
		new SaveMeasuresAsyncTask(fileId, meterList).execute();
	}

	/**
	 * Takes the file id as an argument instead of reading the fileId field, so a getFileId call in
	 * between cannot redirect these rows.
	 */
	private void recordMeasureData(long id, MultimeterBaseObj obj) {
		if (obj != null) {
			String timeStamp = algorith.getDateTime(3);
			ImmValueBear bear = new ImmValueBear();
			if (id != 0) {
				bear.setFileId(id + "");
			}

			if (projectId != 0) {

				bear.setProjectId(projectId + "");
			} else {
				bear.setProjectId("0");
			}

			bear.setDataValue1(obj.getMeterData1());
			bear.setDataValue2(obj.getMeterData2());
			bear.setDataValue1_show(obj.getMeterData1_show());
			bear.setDataValue2_show(obj.getMeterData2_show());
			bear.setDataUnit1(obj.getMeterData1_unit());
			bear.setDataFun1(obj.getMeterData1_fun());
			bear.setDataUnit2(obj.getMeterData2_unit());
			bear.setDataFun2(obj.getMeterData2_fun());
			bear.setOL1(obj.getMeterData1_OL() == Enum_OLType.None ? false
					: true);
			bear.setOL2(obj.getMeterData2_OL() == Enum_OLType.None ? false
					: true);
			bear.setDateTime(timeStamp);
			bear.save();
			// the project copy file gets the same row
			if (fileTypes == 2) {
				bear.clearSavedState();
				bear.setFileId(copyFileDataBean.getId() + "");
				bear.setProjectId("0");
				bear.save();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (getLastConnectState()) {
				return super.onKeyDown(keyCode, event);
			} else {
				if (recFalg) {
					long newclicktime = System.currentTimeMillis();
					long toexittime = 2000;
					if (exitclicktime == 0
							|| (newclicktime - exitclicktime > toexittime)) {
						Toast.makeText(getApplicationContext(),
								R.string.app_back, Toast.LENGTH_SHORT).show();
						exitclicktime = System.currentTimeMillis();
						return true;
					} else {
						exitclicktime = System.currentTimeMillis();
					}
				}
				return super.onKeyDown(keyCode, event);
			}
		}else
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Saves the captured bitmap and links it to the screenshot file in the background.
	 */
	private class SaveScreenAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}

		@Override
		protected Void doInBackground(Void... params) {
			if (screenBitmap != null) {
				String imagePath = saveScreenImage();
				if (imagePath != null) {
					// The first screenshot creates a type-2 file. fileId and copyFileDataBean are
					// saved before getFileId and restored after it, so a recording in progress
					// keeps writing into its own file.
					if (fileImageId == 0) {
						long recordFileId = fileId;
						FileDataBean recordCopyBean = copyFileDataBean;
						fileImageId = getFileId(2);
						fileId = recordFileId;
						copyFileDataBean = recordCopyBean;
					}
					ImmImageBear immImageBear = new ImmImageBear();
					immImageBear.setFileId(fileImageId + "");
					immImageBear.setImagePath(imagePath);
					immImageBear.setProjectId(projectId + "");
					immImageBear.save();
				}
			}
			return null;
		}
	}

	protected Bitmap screenShot() {
		// The drawing cache is turned on only for this capture; createBitmap copies it so the
		// bitmap stays valid after the cache is turned off.
		mainRelative.setDrawingCacheEnabled(true);
		mainRelative.buildDrawingCache();
		Bitmap bitmap = Bitmap.createBitmap(mainRelative.getDrawingCache());
		mainRelative.setDrawingCacheEnabled(false);
		return bitmap;

	}

	/**
	 * Loads the sampling period (0 becomes 1000 ms), the recording duration and the CO2 alarm
	 * switch from MeterBoxPorConfig.
	 */
	protected void getDefaultParameter() {
		sampleNuber = config.getMultimeterSamplingRate();

		if (sampleNuber == 0) {
			sampleNuber = 1000;
		}

		durationNuber = config.getMultimeterDurationTime();
		alarmOn = config.isCo2_Alarm_ON();
	}

	protected void showToast(String text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
		// Places the toast at the bottom with a 600-pixel offset upward.
		toast.setGravity(Gravity.BOTTOM, 0, 600);
		toast.show();
	}

	/**
	 * Old-protocol version of newplayAlarm, driven by the first reading's unit and value: only
	 * "ppm" alarms, a 0 threshold is off, and over-range plays whenever either threshold is set.
	 */
	protected void playAlarm(MultimeterBaseObj obj) {

		if (alarmOn) {
			alarmOpen = getAlarmOpen(obj.getMeterData1_unit());
			if (alarmOpen) {
				alarmDataHigh = getAlarmHigh(obj.getMeterData1_unit());
				alarmDataLow = getAlarmLow(obj.getMeterData1_unit());

				if (obj.getMeterData1_OL() == Enum_OLType.None) {
					if (alarmDataHigh != 0
							&& obj.getMeterData1() > alarmDataHigh) {
						playLocalAudio();
					}
					if (alarmDataLow != 0 && obj.getMeterData1() < alarmDataLow) {
						playLocalAudio();
					}

				} else {
					if (alarmDataHigh != 0 || alarmDataLow != 0) {
						playLocalAudio();
					}
				}
			}

		}
	}

	/**
	 * Only the "ppm" unit can raise an alarm, controlled by its own switch in config.
	 */
	private boolean getAlarmOpen(String key) {
		if (key.equals("ppm")) {
			return config.isCo2_PPM_ON();
		}
		return false;
	}

	/**
	 * getAlarmHigh and getAlarmLow return the configured ppm limits and 0 for any other unit, and
	 * 0 turns that side of the check off.
	 */
	private float getAlarmHigh(String key) {
		if (key.equals("ppm")) {
			return config.getCo2_PPM_High();
		} else {
			return 0;
		}

	}

	private float getAlarmLow(String key) {
		if (key.equals("ppm")) {
			return config.getCo2_PPM_Low();
		} else {
			return 0;
		}

	}

	/**
	 * Plays the alarm sound once. Calls that arrive while it is still playing return at once; the
	 * player is released, and calls allowed again, when it ends or fails.
	 */
	protected void playLocalAudio() {
		if (!playerFalg) {
			return;
		}
		playerFalg = false;
		player = MediaPlayer.create(this, R.raw.ngmusic);
		player.start();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				try {
					player.release();
					playerFalg = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				try {
					player.release();
					playerFalg = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
	}



	/**
	 * Protocol version of the last new-protocol frame; -1 until one arrives.
	 */
	private int protocalVersion = -1;

	/**
	 * Connects the app side to a chosen device by name. Null or empty names are ignored. Listed
	 * name fragments show the download button and set dt388show and dt389show; other names leave
	 * those flags as they were. The first MultimeterType other than None with a comma-separated
	 * entry found in the name becomes AppConfig.Multitype and gets an old-protocol parser. Without
	 * a match a toast is shown and the search dialog closed.
	 */
	private void chikcMeter(String deviceName) {
		if(deviceName == null || deviceName.equals("")) {
			return;
		}
		// Upper-casing the name and each table entry makes the match ignore case.
		deviceName =deviceName.toUpperCase();
		multimeterView.showBlueName(deviceName);
		ConnectBLEName = deviceName;
		if(deviceName.contains("15190T")
				|| deviceName.contains("9989")
				|| deviceName.contains("3440")
				|| deviceName.contains("AMM-4189")
				|| deviceName.contains("388")
				|| deviceName.contains("PCE-CM 40")
				|| deviceName.contains("HS-608")
				|| deviceName.contains("M103")
				|| deviceName.contains("RND 355-00010")
				|| deviceName.contains("MT1005")
		) {			
			if(downloadbtn.getVisibility()!= View.VISIBLE)
				downloadbtn.setVisibility(View.VISIBLE);
			if(deviceName.contains("388") ||  deviceName.contains("PCE-CM 40")){
				dt388show = true;
			}else{
				dt388show = false;
			}
			
			if(deviceName.contains("389")|| deviceName.contains("CMP-3KR")){
				dt389show = true;
			}else{
				dt389show = false;
			}		
		}
		MultimeterType saveMeterType = MultimeterType.None;
		boolean findMeter = false;
		for (MultimeterType meter : MultimeterType.values()) {
			if (meter == MultimeterType.None) {
				continue;
			}
			String[] meterStrings = meter.getMeterName().split(",");
			getNumbers(deviceName);
			for (String mString : meterStrings) {
				if (deviceName.contains(mString.toUpperCase())) {
					log.e("匹配协议====：" + meter + "===="+mString);
					// allMeter's protocol flags are set again for every match, so a flag left from
					// an earlier device is cleared when the new entry does not call for it.
					if(mString.toUpperCase().contains("DT-6505") || mString.toUpperCase().contains("MT565")){
						allMeter.setPVersionCode6505(true);
					}else{
						allMeter.setPVersionCode6505(false);
					}
					
					if(mString.toUpperCase().contains("DT-326")){
						allMeter.setPVersionCode326(true);						
					}else{
						allMeter.setPVersionCode326(false);
					}
					
					if(mString.toUpperCase().contains("DT-3349W")){
						allMeter.setPVersionCode3349W(true);						
					}else{
						allMeter.setPVersionCode3349W(false);
					}
					saveMeterType = meter;
					findMeter = true;
					
					break;
				}
			}
			// Leaves the outer loop on the first match, so the order of MultimeterType.values()
			// decides between overlapping entries.
			if (findMeter) {
				break;
			}
		}

		if (saveMeterType != MultimeterType.None) {
			AppConfig.Multitype = saveMeterType;			
			initBLeData(saveMeterType);
			log.e("匹配协议：" + saveMeterType);
		} else {
			findMeter = false;
		}
		
		if (findMeter == false) {
			showToast(getString(R.string.unknown_device));
			if(meterBleClass != null){
				meterBleClass.disSearchDialog();
				return;
			}		
		}
	}

	/**
	 * The function of a new-protocol frame: the unit of its first value (V DC, V AC, mV DC...),
	 * -1 without values. MeterProtocol1.getFunctionType() only returns what the app set.
	 */
	private int functionOf(MeterBaseObj frame) {
		// lastFunctionType holds this value from the previous frame, so a frame with no values
		// (-1) counts as a change after any frame that had one.
		return frame.getMeterDatalist().isEmpty() ? -1 : frame.getMeterDatalist().get(0).getUnitMark().Value();
	}
}
