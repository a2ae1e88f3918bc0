/*
 * Connects to a Bluetooth multimeter, shows its live readings on a dial view and a scrolling
 * chart, and can record them, capture screenshots and import the logs stored in the meter into
 * database rows. Raw bytes arrive through blebroadReceiver and go to allMeter. New-protocol frames
 * come back through onChangeMeterData. Other frames are handed to mMeter, which chikcMeter builds
 * for the matched model, and come back through onOldChangeMeterData. Both paths post to m_Handler
 * for charting and alarms and, while recFalg is set, save ImmValueBear rows under the FileDataBean
 * made by getFileId. Each import is a request/reply chain: the log type set on both parsers and
 * shared counters advance once per reply, and handlerpd finishes with a save AsyncTask.
 */
package com.norribex.meter.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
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
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bluetooth.blueble.BleDevice;
import com.bluetooth.blueble.BleDeviceState;
import com.norribex.adapter.FilePopuApater;
import com.norribex.animation.mesh.MyMeshAnimation;
import com.norribex.bluetooth.BleUtil;
import com.norribex.bluetooth.MeterBleClass;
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
import com.norribex.multimeter.Meter6505Obj;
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
import com.norribex.supermeterbox.ui.MajorMultimeterView;
import com.norribex.sw.draw.MajorChartView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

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

public class MajorMeterIMMActivity extends BaseBleActivity implements OnClickListener {
	protected TextView titleView;
	protected LinearLayout backbtn;
	protected Button listbtn;
	protected Button recbtn;
	protected MajorMultimeterView multimeterView;
	/**
	 * Set to true by checkButton when the connected name contains "15190T".
	 */
	protected boolean initFalg = false;

	private FileTool tools;
	private MeterBoxPorConfig config;
	/**
	 * Gate for the alarm sound. playLocalAudio clears it when playback starts and the completion
	 * or error listener sets it back, so alarms that fire during playback add no second player.
	 */
	protected boolean playerFalg = true;
	/**
	 * alarmOn is the global switch read in getDefaultParameter. alarmOpen is recomputed for each
	 * frame from the per-unit switch.
	 */
	private boolean alarmOn, alarmOpen;
	private float alarmDataHigh, alarmDataLow;// 最大，最小值
	private boolean activityExit;
	protected MajorChartView chartView;
	/**
	 * Chart points keyed by sample position 0 to MaxrecordLoopCount. chartView draws from this
	 * same map through setMap, so any change is followed by postInvalidate.
	 */
	protected HashMap<Double, Double> Chartmap;
	protected RelativeLayout mainRelative;
	protected MediaPlayer player;
	/**
	 * Fixed command frames sent with sendBlueData at set steps of the import flows. For example,
	 * the lock frame goes out when the download dialog opens and the unlock frame when it closes.
	 */
	protected byte[] ALL_RECORDS_CODE = new byte[]{-80, -107, 0, -79};
	protected byte[] ALL_RECORDS_ONE_CODE = new byte[]{-80, -106, 1, -79};
	protected byte[] ALL_RECORDS_GUIDE_CODE = new byte[]{-13, 0, 1, -12};
	protected byte[] ALL_MEASURE_CODE = new byte[]{-80, -99, 0, -79};
	protected byte[] ALL_MEASURE_CONTENT_CODE = new byte[]{-80, -100, 0, -79};
	protected byte[] ALL_MEASURE_F3_CODE = new byte[]{-13, 0, 1, -12};
	protected byte[] ALL_MEASURE_INIT_CODE = new byte[]{-80, -96, 0, -79};
	protected byte[] ALL_MEASURE_LOCK_CODE = new byte[]{-80, -102, 0, -79};
	protected byte[] ALL_MEASURE_UNLOCK_CODE = new byte[]{-80, -102, 1, -79};
	/**
	 * Command frames for the dt388show flow. Start is sent by the measure button, clear by the
	 * record button, and the four time frames are chosen by the import dialog's index callback.
	 */
	protected byte[] ALL_388_START_CODE = new byte[]{-43, -4, -108, 0, 13};
	protected byte[] ALL_388_CLEAR_CODE = new byte[]{-43, -4, -107, 0, 13};
	protected byte[] ALL_388_TIME_CODE = new byte[]{-43, -4, -106, 0, 13};
	protected byte[] ALL_388_TIME1_CODE = new byte[]{-43, -4, -106, 1, 13};
	protected byte[] ALL_388_TIME2_CODE = new byte[]{-43, -4, -106, 2, 13};
	protected byte[] ALL_388_TIME3_CODE = new byte[]{-43, -4, -106, 3, 13};
	/**
	 * Upper-cased device name stored by chikcMeter. The download button tests substrings of it to
	 * decide which import buttons to show.
	 */
	private String ConnectBLEName;
	/**
	 * Used for generated names. getFileId replaces ':' with '_' in the stored name, and the record
	 * dialog proposes a name with ':' replaced by '-'.
	 */
	private SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * With value 2, every saved row and file is written twice: once under projectId and once under
	 * copyFileDataBean with projectId "0".
	 */
	private int fileTypes = 1;// 1独立保存，2项目保存
	private long projectId = 0;// 项目编号
	private MainAlgorith algorith;
	protected Bitmap screenBitmap = null;
	private FileDataBean fileDataBean;
	private FileDataBean copyFileDataBean;
	/**
	 * fileId is the file that the current recording or import rows belong to, and getFileId
	 * overwrites it. fileImageId is the screenshot file. The first screenshot creates it and later
	 * screenshots reuse it.
	 */
	private long fileId, fileImageId = 0;// 文件编号
	private long copyFileId;// 保存在MultimeterData文件下保存的数据文件编号
	private String newFileName;
	private String intentType;
	/**
	 * Chosen in initFileData from the intent type, and stored on every FileDataBean this screen
	 * creates.
	 */
	private int dataBeanType = DataBeanType.IMultimeter;
	/**
	 * True when the record dialog got a non-blank name. getFileId and getLogFileId then use
	 * newFileName instead of a generated name.
	 */
	private boolean beName;
	private int MaxrecordLoopCount = 20;// 在屏幕显示最多20条数据
	/**
	 * m_Handler increments it once per displayed frame. A value of 0 makes the record methods open
	 * a new file and makes the chart methods clear the map. The sampling task compares it with
	 * durationNuber / sampleNuber.
	 */
	private int dataIndex = 0;// 保存数据的索引
	/**
	 * Shared-storage root, used by getRealFilePath only on API 28 and lower.
	 */
	private static String SAVE_SDCARD = Environment.getExternalStorageDirectory().getPath();
	protected static String SAVE_IMM_IMAGE_PATH = "";
	/**
	 * What codes for m_Handler. StopRecData ends recording from the sampling task. StopNewRecData
	 * is received but does nothing.
	 */
	private final int UpdataDataView = 1;
	private final int StopRecData = 2;
	/**
	 * Result of functionOf for the last new-protocol frame, or -1 before the first one. A
	 * different value on the next frame resets the chart and stops recording.
	 */
	private int lastFunctionType = -1;
	private boolean recFalg;
	/**
	 * Per-model parser built in initBLeData. It stays null until a device name matches a
	 * MultimeterType.
	 */
	private MultimeterUserClass mMeter;
	/**
	 * Parser that gets every received buffer. It was built for all supported meters and also
	 * forwards frames of other versions to mMeter.
	 */
	private MeterProtocol1 allMeter;
	private final int UpdataNewDataView = 3;
	private final int StopNewRecData = 4;
	private int protocalVersion = -1;
	private GridView mGridView;
	private FilePopuApater adapter;
	/**
	 * Milliseconds read from config in getDefaultParameter. sampleNuber is the sampling period and
	 * falls back to 1000 when the config returns 0. durationNuber greater than 0 limits recording
	 * length.
	 */
	private int durationNuber,sampleNuber;
	/**
	 * Single-thread ticker that samples the latest frame while recording. StartTimer builds it and
	 * StopTimer shuts it down.
	 */
	private ScheduledExecutorService newScheduledThreadPool;
	private LinearLayout top_shotrl;
	private MyMeshAnimation mymesh;
	/**
	 * Time of the last back press while recording and disconnected. It drives the
	 * press-twice-to-leave rule in onKeyDown.
	 */
	private long exitclicktime;
	protected boolean dt389show;// 是否显示打印389的下载
	/**
	 * Set by chikcMeter for names that contain "388", "PCE-CM 40" or "MT745". It switches the
	 * import dialog buttons to the 388 command frames.
	 */
	protected boolean dt388show;
	private ImportDialog importDialog;
	private MyProgress horizontalProgressView;
	private PowerManager.WakeLock mWakeLock;
	private boolean isOpenLED;
	/**
	 * Becomes true when a 389 download ends on its last or bad last frame. Resend timer tasks
	 * check it and stop requesting. switchState saves the partial download only while it is false.
	 */
	private boolean interrup;
	/** 测量值的长度 **/
	private int measureLogSize = 0;
	/**
	 * Running count of saved values. The save tasks use it for progress, and it is reset when a
	 * record import starts and after a 388 or 389 save.
	 */
	private int logIndex = 0;
	/** 储存测量值 **/
	private List<MultimeterBaseObj> measList = new ArrayList<MultimeterBaseObj>();
	/**
	 * Values of the current 9989 record, gathered from Meter9989LogValueObj frames. saveLog stores
	 * them, and SaveLogAsyncTask clears the same list object afterwards.
	 */
	private List<Meter9989LogSingleValueObj> valueList = new ArrayList<Meter9989LogSingleValueObj>();
	/** 偏移量 **/
	private int logDataIndex = 0;
	/** 数据帧数 **/
	private int logInfoSize = 0;
	/**
	 * Number of record start frames received. DOWNLOAD_OK compares it with logInfoSize to decide
	 * between saving and closing.
	 */
	private int logInfoIndex = 0;
	/**
	 * Record number placed in the next record request frame. It is 1 after the first info frame,
	 * grows with each start frame, and SaveLogAsyncTask sends it after each record is saved.
	 */
	private int sendB0 = 0;
	private int logLength = 0;
	/**
	 * Values expected (totleLength) and values received (currentLength) for the current record.
	 * Value requests continue while currentLength is below totleLength.
	 */
	private int totleLength = 0;
	private int currentLength = 0;
	private String dateTime = "";
	/**
	 * Counter placed in the third byte of each value request frame. It starts at 1 with the first
	 * request and grows by one per value frame.
	 */
	private int sendF3 = 0;
	private boolean isFullData = false;
	/**
	 * Sum of getTotleLength over all info frames. It is the denominator for record-import
	 * progress.
	 */
	private int logtotle = 0;
	/**
	 * Newest non-HOLD new-protocol frame. The sampling task re-sends it each tick while recording.
	 */
	private MeterBaseObj lastMeterBaseObj;
	/**
	 * True when the latest data came through the new-protocol callback. It picks which last frame
	 * the sampling task records and whether allMeter's command list is shown.
	 */
	private boolean newData;
	private MultimeterBaseObj lastMulDataObj;
	/**
	 * True between onResume and onStop. Devices picked in the search dialog are matched only while
	 * it is true.
	 */
	private boolean resume;
	private boolean get;
	/**
	 * logger388Size is the record count from the first 388 frame. get388LoggerSize is the number
	 * of frames expected at four records per frame, rounded up. curr388LoggerSize counts frames
	 * received.
	 */
	private int logger388Size = 0;
	private int get388LoggerSize = 0;
	private int curr388LoggerSize = 0;
	private List<Meter388LogSingleValueObj> value388List = new ArrayList<Meter388LogSingleValueObj>();
	/**
	 * 389 download state. loggerframe389Size is the total frame count. loggerframe389Index is the
	 * 1-based frame being requested. fullloggersize counts records received for that frame, and 50
	 * marks it complete. loggerframe389IndexStr is the index as four hex digits.
	 */
	private int loggerframe389Size = 0;
	private int loggerframe389Index = 1;
	private int fullloggersize = 0;
	private int curr389LoggerSize = 0;
	private String loggerframe389IndexStr = "";
	private List<Meter389LogSingleValueObj> value389List = new ArrayList<Meter389LogSingleValueObj>();

	/**
	 * 蓝牙协议
	 **/
	private BroadcastReceiver blebroadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Routes by action. A picked device name goes to chikcMeter, a state change goes to
			// switchState, and raw data is appended to allMeter's buffer. Buffers are dropped
			// while allMeter's type is None.
			String action = intent.getAction();
			if (BleUtil.ACTION_BLUE_STATE.equals(action)) {
			} else if (BleUtil.ACTION_SELECT_DEVICE.equals(action)) {
				String name = intent.getStringExtra("devicename");
				chikcMeter(name);
			} else if (BleUtil.ACTION_DEVICE_STATE.equals(action)) {
				BleDeviceState ble;
				// From API 33 the typed getSerializableExtra overload is used. Older versions take
				// the untyped call and a cast.
				if (Build.VERSION.SDK_INT >= 33) {
					ble = intent.getSerializableExtra("state",BleDeviceState.class);
				} else {
					ble = (BleDeviceState) intent.getSerializableExtra("state");
				}
				switchState(ble);
			} else if (BleUtil.ACTION_BLE_DATA.equals(action)) {
				byte[] data = intent.getByteArrayExtra("data");
				if (dataOpen) {
					log.e("=======打印原始蓝牙数据======" + BleUtil.dec_hex(data));
				}
				if (allMeter != null) {
					if (allMeter.getMeterType() != MultimeterType.None) {
						allMeter.AddMeterBuffer(data);
					}
				}
			}
		}
	};

	/**
	 * A null state is ignored. INITIALIZED only shows the Bluetooth icon.
	 */
	public void switchState(BleDeviceState ble) {
		if (ble != null)
			switch (ble) {
				case INITIALIZED:
					// 蓝牙初始化
					if (multimeterView != null) {
						//多用表蓝牙连接图标
						multimeterView.setBlueShow(true);
					}
					break;
				case DISCONNECTED:
					if (multimeterView != null) {
						//多用表蓝牙连接图标，取消连接图标
						multimeterView.setBlueShow(false);
						//多用表的下载图标取消
						multimeterView.setDownLoadShow(false);
					}
					// A disconnect during an unfinished DT389 download keeps value389List, so
					// DOWNLOAD389_OK saves the values of the partial transfer.
					if (AppConfig.Multitype == MultimeterType.DT389 && !interrup) {
						// Cancel the frame resend timer so no requests go out after the link
						// drops.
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
						// Resetting Multitype means a later disconnect event skips this block, so
						// the partial download is saved once.
						AppConfig.Multitype = MultimeterType.None;
					}
					// Recording cannot continue without data, so it is stopped, and stopRecord
					// shows its saved message.
					if (recFalg) {
						stopRecord();
					}
					break;
				default:
					break;
			}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Setup order: layout and BLE singleton, views and listeners, chart, import dialog,
		// parsers with their callbacks, intent file settings, then connect or search, and finally
		// the receiver registration that starts delivering data.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.major_meter_layout);
		meterBleClass = MeterBleClass.getInstance();
		meterBleClass.initSearchDialog(this);
		horizontalProgressView = findViewById(R.id.horizontalProgressView);
		// Relative folder for screenshots. getRealFilePath uses it only on API 28 and lower.
		SAVE_IMM_IMAGE_PATH = AppConfig.getAppName(this) + File.separator + getString(R.string.multimeterpath) + "/image";
		tools = new FileTool(this);
		config = MeterBoxPorConfig.getInstance();
		titleView = findViewById(R.id.top_title);
		backbtn = findViewById(R.id.top_backbtn);
		top_shotrl = findViewById(R.id.top_shotrl);
		listbtn = findViewById(R.id.listbtn);
		recbtn = findViewById(R.id.recbtn);
		titleView.setText(getString(R.string.multimeter));
		algorith = new MainAlgorith();
		mainRelative = findViewById(R.id.mainRelative);
		multimeterView = findViewById(R.id.multimetersView);
		multimeterView.setBlueNameShow(false);
		recbtn.setOnClickListener(this);
		backbtn.setOnClickListener(this);
		listbtn.setOnClickListener(this);
		multimeterView.setOnShotClick(this);
		multimeterView.setOnDownLoadClick(this);
		multimeterView.setOnBlueClick(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The permission request returns at once and onGranted does nothing. searchDevice
				// runs right after the request call whenever the link is down, whatever the user
				// answers.
				XXPermissions.with(MajorMeterIMMActivity.this)
						.permission(Permission.Group.STORAGE)
						.permission(Permission.ACCESS_COARSE_LOCATION, Permission.ACCESS_FINE_LOCATION, Permission.CAMERA, "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT","android.permission.BLUETOOTH_ADVERTISE")
						.request(new OnPermissionCallback() {
							@Override
							public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
							}

							@Override
							public void onDenied(@NonNull List<String> permissions, boolean doNotAskAgain) {
								if (doNotAskAgain) {
									showToast(R.string.permission_denied2);// 被永久拒绝授权，请手动授予权限
								}
							}
						});
				if (!getLastConnectState()) {
					searchDevice();
				}
			}
		});
		chartView = findViewById(R.id.menulist);
		Chartmap = new HashMap<Double, Double>();
		// Light grey chart line, 5 wide, drawn from Chartmap in line style.
		int rgb = Color.rgb(227, 227, 227);
		chartView.setLineColor(rgb);
		chartView.setLineWith(5);
		chartView.setMap(Chartmap);
		chartView.setReverseOrder(false);
		chartView.setMstyle(MajorChartView.MajorMstyle.Line);
		importDialog = new ImportDialog(this, R.style.blue_Dialog_styless);
		importDialog.setOnCheckChangeCallback(new ImportDialog.OnCheckChangeCallback() {
			@Override
			public void onCheckIndex(int index) {
				// Index from the import dialog picks one of four time frames. Any index outside 0
				// to 3 sends the frame for index 0.
				switch (index){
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

		/**接收所有被支持的万用表数据**/
		allMeter = new MeterProtocol1(MultimeterType.CEMALL);
		allMeter.setMultimeterDataCallback(new MeterDataCallback() {

			//NEWDATA
			@Override
			public void onChangeMeterData(MeterBaseObj deviceBaseObj) {
				// Marks the new protocol as the data source before anything else, so the sampling
				// task and the command list follow this parser.
				newData = true;
				protocalVersion = deviceBaseObj.getCodeVersion();
				if (deviceBaseObj != null) {
					// HOLD frames only light the hold marker. They are not charted, recorded or
					// kept as lastMeterBaseObj.
					if (deviceBaseObj.getGlobaMark() != Enum_GlobaMark.HOLD) {
						// While a stored-data import is in progress, live frames are ignored so
						// that import replies are not shown or recorded as readings.
						if (allMeter.getMeterLogType() == MeterLogType.Measure_Length
								|| allMeter.getMeterLogType() == MeterLogType.Measure
								|| allMeter.getMeterLogType() == MeterLogType.Log_Info
								|| allMeter.getMeterLogType() == MeterLogType.Log_Start
								|| allMeter.getMeterLogType() == MeterLogType.Log_Value
						) {
							return;
						}
						multimeterView.loadData(deviceBaseObj, protocalVersion);
						// A change of function, such as from V DC to mV DC, changes the unit value
						// that functionOf returns. The chart then restarts at position 0 and
						// recording stops, so one file never mixes units.
						if ((lastFunctionType != -1) && (lastFunctionType != functionOf(deviceBaseObj))) {
							dataIndex = 0;
							Chartmap.clear();
							if (recFalg)
								stopRecord();
						}
						// While recording, the sampling task feeds lastMeterBaseObj at the set
						// rate instead, so frames are not also charted as they arrive.
						if (!recFalg) {
							showNewMeterData(deviceBaseObj);
						}
						lastMeterBaseObj = deviceBaseObj;
						lastFunctionType = functionOf(deviceBaseObj);
					} else {
						if (deviceBaseObj.getGlobaMark() == Enum_GlobaMark.HOLD) {
							multimeterView.showHold(true);
						}
					}
				}
			}

			//OLDDATA
			@Override
			public void onChangeOtherVersionData(int cmd, int dataLen, byte[] data) {
				// Frames of other protocol versions are marked as old data and passed raw to
				// mMeter, which reports through onOldChangeMeterData.
				newData = false;
				if (mMeter != null) {
					if (mMeter.getMeterType() != MultimeterType.None) {
						mMeter.oldAddMeterBuffer(data);
					}
				}

			}

			@Override
			public void onChangeMeterGroupNum(MeterGroupNum meterGroupNum) {
			}

			@Override
			public void onChangeMeterGroupInfo(MeterGroupInfo meterGroupInfo) {
			}

			@Override
			public void onChangeMeterGroupData(MeterGroupData meterGroupData) {
			}

		});

		/** 蓝牙数据错误的回调 **/
		allMeter.setMultimeterErrCallback(new MeterErrInfo() {
			@Override
			public void onMeterErrInfo(MeterErrEnum err, String msg) {
			}
		});
		// Must run before any save so that fileTypes, projectId and dataBeanType are set.
		initFileData();
		popuListView();
		initMeshView();
		if (multimeterView != null) {
			multimeterView.setBlueShow(getLastConnectState());
		}
		// When already connected, the model is matched from the "MeterName" extra. Otherwise the
		// search dialog opens.
		if (getLastConnectState()) {
			Intent intent = getIntent();
			String meterName = intent.getStringExtra("MeterName");
			chikcMeter(meterName);
		} else {
			searchDevice();
		}
		/**判断版本**/
		if (Build.VERSION.SDK_INT >= 33) {
			// Registered as not exported on both paths, so only broadcasts from this app reach the
			// receiver.
			registerReceiver(blebroadReceiver, bleIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
		} else {
			ContextCompat.registerReceiver(this, blebroadReceiver, bleIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
		}
		meterBleClass.setOnSearchDeviceCallBack(new MeterBleClass.OnSearchDeviceCallBack() {
			@Override
			public void DialogClose() {
				// 对话框未连接设备而关闭
				if(digiMeasure){
					// Closing the search dialog without a device ends this screen when digiMeasure
					// is set.
					finish();
				}
			}

			@Override
			public void BleDeviceSelect(BleDevice bleDevice) {
				// Picks made while the screen is stopped are logged and ignored.
				if (resume) {
					//选择任意蓝牙设备连接
					chikcMeter(bleDevice.getName_native());
				}else {
					log.e("=======1319========");
				}
			}
		});
	}

	private void initMeshView() {
		mymesh = new MyMeshAnimation(this, top_shotrl, recbtn);
	}

	/**
	 * Rounds to the nearest pixel. For example, 10 dp at density 2.0 gives 10 * 2.0 + 0.5 = 20.5,
	 * which becomes 20.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	/**
	 * Tap and long tap both send the command at that position. mMeter's list is preferred when it
	 * is long enough, otherwise allMeter's list is used, and an out-of-range position sends
	 * nothing.
	 */
	private void popuListView() {
		mGridView = findViewById(R.id.immListView);
		mGridView.setVerticalScrollBarEnabled(true);
		mGridView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		adapter = new FilePopuApater(this);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mMeter != null && mMeter.getCmdList() != null && mMeter.getCmdList().size() > position) {
					sendBlueData(mMeter.getCmdList().get(position).getCmd());
				} else if (allMeter != null && allMeter.getCmdList() != null && allMeter.getCmdList().size() > position) {
					sendBlueData(allMeter.getCmdList().get(position).getCmd());
				}
			}
		});
		mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (mMeter != null && mMeter.getCmdList() != null && mMeter.getCmdList().size() > position) {
					sendBlueData(mMeter.getCmdList().get(position).getCmd());
				} else if (allMeter != null && allMeter.getCmdList() != null && allMeter.getCmdList().size() > position) {
					sendBlueData(allMeter.getCmdList().get(position).getCmd());
				}
				return true;
			}
		});
		mGridView.setAdapter(adapter);
	}

	/**
	 * dataIndex 0 makes the first sampled frame create a new file. StartTimer then feeds frames at
	 * sampleNuber ms.
	 */
	private void startRecord() {
		dataIndex = 0;
		recFalg = true;
		recbtn.setBackgroundResource(R.drawable.imm_home_record_down);
		StartTimer();
	}

	/**
	 * Rows are saved as each sample is taken, so the saved message can be shown at once. The
	 * sampling thread is shut down afterwards.
	 */
	private void stopRecord() {
		recFalg = false;
		recbtn.setBackgroundResource(R.drawable.imm_home_record);
		new CustomAlertDialog(this).builder()
				.setBackground(getResources().getDrawable(R.drawable.toast_actionsheet_single_pressed))
				.setMsg(R.string.EditBitmap_Savesuccessfully)
				.setPositiveButton(R.string.Camera_ok, new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
		StopTimer();
	}

	/**
	 * Intent types "newImm", "newClamp" and "newInsulation" pick the data type and independent
	 * saving. "ProjectNewFile" picks project saving with the "projectId" extra, or -1 when it is
	 * absent. Other types leave the defaults.
	 */
	private void initFileData() {
		// 接收项目跳转过来的intent传进来，判断保存的数据位置
		if (getIntent() != null && getIntent().getType() != null) {
			intentType = getIntent().getType();
			if (intentType.equals("newImm")) {
				dataBeanType = DataBeanType.IMultimeter;
			} else if (intentType.equals("newClamp")) {
				dataBeanType = DataBeanType.IClamp;
			} else if (intentType.equals("newInsulation")) {
				dataBeanType = DataBeanType.Insulation;
			}
			if (getIntent().getType().equals("newImm") || getIntent().getType().equals("newClamp") || getIntent().getType().equals("newInsulation")) {
				fileTypes = 1;
			} else if (getIntent().getType().equals("ProjectNewFile")) {
				fileTypes = 2;
				projectId = getIntent().getLongExtra("projectId", -1);
			}
		}
	}

	/**
	 * What codes handled by handlerpd on the main thread. Background parser callbacks post them
	 * through sendMessage.
	 */
	protected static final int DOWNLOAD_PREPARE = 0;
	protected static final int DOWNLOAD_WORK = 1;
	protected static final int DOWNLOAD_OK = 2;
	protected static final int DOWNLOAD_ERROR = 3;
	protected static final int DOWNLOAD_OTHER = 4;
	protected static final int DOWNLOAD388_OK = 5;
	protected static final int DOWNLOAD389_OK = 6;
	protected static final int DOWNLOAD389_UPDATE = 7;

	// 启动定时器
	private void StartTimer() {
		// A pool is created only when none is running, so pressing record twice does not double
		// the rate. The first tick runs at once. With durationNuber 60000 and sampleNuber 1000,
		// StopRecData is sent once 60 / 1 = 60 frames have been shown.
		if (newScheduledThreadPool == null || newScheduledThreadPool.isShutdown()) {
			newScheduledThreadPool = Executors.newScheduledThreadPool(1);
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					if (durationNuber > 0) {
						// Integer division. For example, durationNuber 1500 with sampleNuber 1000
						// gives a limit of 1 sample.
						if (dataIndex >=durationNuber / sampleNuber) {
							m_Handler.sendEmptyMessage(StopRecData);
						}else {
							if(newData){
								showNewMeterData(lastMeterBaseObj);
							}else{
								showMeterData(lastMulDataObj);
							}
						}
					} else {
						if(newData){
							showNewMeterData(lastMeterBaseObj);
						}else{
							showMeterData(lastMulDataObj);
						}
					}
				}
			};
			newScheduledThreadPool.scheduleAtFixedRate(task, 0L, sampleNuber, TimeUnit.MILLISECONDS);
		}
	}

	private void StopTimer() {
		log.e("采样率线程停止");
		// shutdown lets a running tick finish but schedules no more. StartTimer sees isShutdown
		// and builds a new pool the next time.
		if (newScheduledThreadPool != null) {
			newScheduledThreadPool.shutdown();
		}
	}


	/**
	 * Returns 20 entries with keys 1.0 to 20.0, each set to 0.
	 */
	protected HashMap<Double, Double> initMapData() {
		HashMap<Double, Double> hashMap = new HashMap<Double, Double>();
		for (int j = 0; j < 20; j++) {
			hashMap.put(j + 1d, 0d);
		}
		return hashMap;
	}

	/**
	 * Creates and saves a FileDataBean whose type tells recordings (1), screenshots (2),
	 * measurements (3) and 388 or 389 logs apart. In project mode a second bean with projectId "0"
	 * is saved into copyFileDataBean. Posting AddFileEvent tells file lists to reload. The id is
	 * also stored in fileId, so callers that need the old value must save it first.
	 */
	private long getFileId(int type) {
		fileDataBean = new FileDataBean();
		// Colons become underscores in both the create time and the default name.
		String createData = sdfTime.format(new Date()).replace(":", "_");
		if (fileTypes == 2) {
			fileDataBean.setProjectId(projectId + "");
		} else {
			fileDataBean.setProjectId("0");
		}
		if (beName == false) {
			fileDataBean.setFileName("File+" + createData);
		} else {
			fileDataBean.setFileName(newFileName);
		}
		fileDataBean.setCreateTime(createData);
		fileDataBean.setDataType(dataBeanType);
		fileDataBean.setFileType(type);
		fileDataBean.setNote("");
		fileDataBean.save();
		if (fileTypes == 2) {
			copyFileDataBean = new FileDataBean();
			copyFileDataBean.setProjectId("0");
			if (beName == false) {
				copyFileDataBean.setFileName("File+" + createData);
			} else {
				copyFileDataBean.setFileName(newFileName);
			}
			copyFileDataBean.setCreateTime(createData);
			copyFileDataBean.setDataType(dataBeanType);
			copyFileDataBean.setFileType(type);
			copyFileDataBean.setNote("");
			copyFileDataBean.save();
			copyFileId = copyFileDataBean.getId();
		}
		EventBus.getDefault().post(new AddFileEvent("updateFiles"));
		return fileId = fileDataBean.getId();
	}


	/**
	 * The type argument is not read. Only the device name decides.
	 */
	private void checkButton(int type) {
		if (ConnectBLEName != null && ConnectBLEName.contains("15190T")) {
			initFalg = true;
		}
	}
	private void importModeChange(int mode) {
		importDialog.setmode(mode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_downloadbtn:
				// For non-389 devices, names containing "9989", "HS-608", "RND 355-00010 MM",
				// "9589" or "1005" hide the measurement import. This activity takes the dialog's
				// close, measure and record clicks. A non-388 meter is locked, while a 388 meter
				// gets relabelled buttons and the rate choice.
				if (importDialog != null) {
					importDialog.show();
					if (!dt389show) {
						if (ConnectBLEName.contains("9989") || ConnectBLEName.contains("HS-608") || ConnectBLEName.contains("RND 355-00010 MM") || ConnectBLEName.contains("9589") || ConnectBLEName.contains("1005")) {
							importDialog.hideMeasureImport();
						}
						importDialog.setOnImportCloseListener(this);
						importDialog.setOnImportMeasureListener(this);
						importDialog.setOnImportRecordListener(this);
						if (!dt388show) {
							sendBlueData(ALL_MEASURE_LOCK_CODE);
						} else {
							importDialog.setButtonText(R.string.import_meter_data, R.string.clean_meter_data);
							importDialog.showButtonRate();
						}
					}

				}
				break;
			case R.id.top_shotbtn:// 截屏
				if (getLastConnectState()) {
					// Each tap captures the screen anew, then animates and saves it.
					screenBitmap = screenShot();
					if (screenBitmap != null) {
						mymesh.addScreenshot(screenBitmap);
						new SaveScreenAsyncTask().execute();// 储存屏幕截图
					}
				} else {
					showToast(getResources().getString(R.string.connect_device));
				}
				break;
			case R.id.listbtn:// 显示/隐藏命令列表
				// DT9979 meters have no command list, so the button is hidden for them.
				if(AppConfig.Multitype != MultimeterType.DT9979){
					listbtn.setVisibility(View.VISIBLE);
					if (getLastConnectState()) {
						if (mGridView.getVisibility() == View.VISIBLE) {
							mGridView.setVisibility(View.GONE);
							listbtn.setBackgroundResource(R.drawable.imm_home_list);
						} else {
							mGridView.setVisibility(View.VISIBLE);
							// mMeter's commands take priority. allMeter's list is used only once
							// new-protocol data has arrived.
							if (mMeter != null && mMeter.getCmdList() != null && mMeter.getCmdList().size() > 0) {
								adapter.setDataList(mMeter.getCmdList());
								adapter.notifyDataSetChanged();
							}else if(allMeter != null && allMeter.getCmdList() != null && allMeter.getCmdList().size() > 0){
								if(newData){
									adapter.setDataList2(allMeter.getCmdList());
									adapter.notifyDataSetChanged();
								}
							}
							listbtn.setBackgroundResource(R.drawable.imm_home_list_down);
						}
					}
				}else{
					listbtn.setVisibility(View.INVISIBLE);
				}
				break;
			case R.id.recbtn:// 按下录制/停止录制按钮
				if (getLastConnectState()) {
					// A tap while recording stops it. Otherwise a name is asked first, and a blank
					// entry falls back to a generated name.
					if (recFalg) {
						stopRecord();
					} else {
						EditText editView = new EditText(MajorMeterIMMActivity.this);
						String fileName = sdfTime.format(new Date()).replace(":", "-");
						editView.setText(fileName);
						editView.setSelection(fileName.length());
						// The save action is on the negative button and cancel on the positive
						// one. Only save starts recording.
						new AlertDialog.Builder(MajorMeterIMMActivity.this).setTitle(R.string.fileSaveName).setView(editView).setNegativeButton(R.string.save2, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (editView.getText().toString().trim().equals("")) {
									beName = false;
								} else {
									beName = true;
									newFileName = editView.getText().toString().trim();
								}
								startRecord();
							}
						}).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								beName = false;
							}
						}).show();
					}
				} else {
					recbtn.setBackgroundResource(R.drawable.imm_home_record);
					showToast(getResources().getString(R.string.connect_device));
				}
				break;
			case R.id.top_backbtn:
				onBackPressed();
				break;
			// For a 388 meter the dialog is closed in mode 4. Otherwise both parsers return to
			// None, and a non-389 meter is also unlocked.
			case R.id.import_close_btn:
				if(!dt388show){
					if(!dt389show){
						mMeter.setMeterLogType(MultimeterLogType.None);
						allMeter.setMeterLogType(MeterLogType.None);
						sendBlueData(ALL_MEASURE_UNLOCK_CODE);
						if (importDialog != null && importDialog.isShowing()) {
							importDialog.dismiss();
						}
					}else{
						mMeter.setMeterLogType(MultimeterLogType.None);
						allMeter.setMeterLogType(MeterLogType.None);
						if (importDialog != null && importDialog.isShowing()) {
							importDialog.dismiss();
						}
					}
				}else{
					if(importDialog != null && importDialog.isShowing()){
						importModeChange(4);
						importDialog.dismiss();
					}
				}
				break;
			case R.id.import_measure_btn:
				if(!dt388show){
					checkButton(1);
					// Both parsers expect the length reply. The Meter9989MeasureLenghObj handler
					// then asks for the contents.
					mMeter.setMeterLogType(MultimeterLogType.Measure_Length);
					allMeter.setMeterLogType(MeterLogType.Measure_Length);
					sendBlueData(ALL_MEASURE_CODE);
					importModeChange(1);
				}else{
					mMeter.setMeterLogType(MultimeterLogType.None);
					allMeter.setMeterLogType(MeterLogType.None);
					sendBlueData(ALL_388_START_CODE);
					importModeChange(1);
				}
				break;
			case R.id.import_record_btn:
				if(!dt388show){
					checkButton(2);
					mMeter.setMeterLogType(MultimeterLogType.Log_Info);
					allMeter.setMeterLogType(MeterLogType.Log_Info);
					// Clears the totals used for progress before the first info request. Info
					// frames then add to logtotle again.
					logtotle = 0;
					logIndex = 0;
					sendBlueData(ALL_RECORDS_CODE);
					importModeChange(1);
				}else{
					mMeter.setMeterLogType(MultimeterLogType.None);
					allMeter.setMeterLogType(MeterLogType.None);
					// Clearing needs no reply, so the dialog switches to mode 2 and closes at
					// once.
					sendBlueData(ALL_388_CLEAR_CODE);
					importModeChange(2);
					importDialog.dismiss();
				}
				break;
		}
	}

	// 保存截屏操作
	private String saveScreenImage() {
		String savepath = null;
		try {
			long timeStamp = Calendar.getInstance().getTimeInMillis();
			savepath = getRealFilePath(this, SAVE_IMM_IMAGE_PATH, timeStamp + "_screen.png");
			log.e("======importiamge========" + savepath);
			tools.saveScreenImage(screenBitmap, savepath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return savepath;
	}

	/**
	 * Above API 28 the first app-specific external directory is used and the path argument is
	 * ignored. Otherwise mounted, non-removable shared storage is used, else the app cache. The
	 * folder is created when missing, and the result is folder + separator + name.
	 */
	public String getRealFilePath(final Context context, String path, String name) {
		log.e(name + "======importbmp========" + path);
		String savePath = "";
		File file = null;
		int sdkVersion = Build.VERSION.SDK_INT;
		// 29 Android 10
		if (sdkVersion > 28) {
			File[] files = ContextCompat.getExternalFilesDirs(context, null);
			savePath = files[0].getAbsolutePath();
		} else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && !Environment.isExternalStorageRemovable()) {
			savePath = SAVE_SDCARD + File.separator + path;
		} else {
			savePath = context.getApplicationContext().getCacheDir().getPath() + File.separator + path;
		}
		String filepath = "";
		if (savePath != null) {
			file = new File(savePath);
			if (!file.exists()) {
				file.mkdirs();// 创建文件夹
			}
			filepath = savePath + File.separator + name;
		}
		return filepath;
	}

	/**
	 * Saves the screenshot and its database row off the main thread. doInBackground reads the
	 * screenBitmap field, so a newer tap replaces what is saved.
	 */
	private class SaveScreenAsyncTask extends AsyncTask<Void, Void, Void> {

		public SaveScreenAsyncTask() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (screenBitmap != null) {
				String savepath = saveScreenImage();// 保存截屏图片到本地
				if (savepath != null) {
					// getFileId overwrites fileId and copyFileDataBean. Both are saved and
					// restored so a recording in progress keeps writing to its own file while the
					// screenshot file is created.
					if (fileImageId == 0) {
						long recFileId = fileId;
						FileDataBean recCopyBean = copyFileDataBean;
						fileImageId = getFileId(2);
						fileId = recFileId;
						copyFileDataBean = recCopyBean;
					}
					ImmImageBear imageBear = new ImmImageBear();
					imageBear.setFileId(fileImageId + "");
					imageBear.setImagePath(savepath);
					imageBear.setProjectId(projectId + "");
					imageBear.save();
				}
			}
			return null;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		if (importDialog != null) {
			importDialog.dismiss();
			importDialog = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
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
		super.onResume();
		// Settings are read again on each return, so sampling rate, duration and alarm changes
		// made elsewhere take effect.
		resume = true;
		getDefaultParameter();
	}

	@Override
	protected void onStop() {
		super.onStop();
		resume = false;
	}

	/**
	 * Uses only the first value of the frame. A limit of 0 counts as unset. For example, with high
	 * 10 and low 0 for "V", a reading of 12.3 plays the sound and 0.5 does not. An overload
	 * reading plays it whenever either limit is set.
	 */
	protected void newplayAlarm(MeterBaseObj deviceBaseObj) {
		if (alarmOn) {
			List<MeterAllDataShow> list = deviceBaseObj.getMeterDatalist();
			if (list.size() > 0) {
				MeterAllDataShow showObj = list.get(0);
				// The limits are kept per plain unit ("V", "mV", "uA"), without the DC/AC mark.
				String unit = showObj.getUnitMark().ValueStr().replace("\u2393", "").replace("~", "").replace('\u03BC', 'u');
				alarmOpen = getAlarmOpen(unit);
				if (alarmOpen) {
					alarmDataHigh = getAlarmHigh(unit);
					alarmDataLow = getAlarmLow(unit);
					if (showObj.getOLMark() == Enum_OLType.None) {
						if (alarmDataHigh != 0) {
							if (showObj.getValue() > alarmDataHigh) {
								playLocalAudio();
							}
						}
						if (alarmDataLow != 0) {
							if (showObj.getValue() < alarmDataLow) {
								playLocalAudio();
							}
						}
					} else {// 为OL时
						if (alarmDataHigh != 0 || alarmDataLow != 0) {
							playLocalAudio();
						}
					}
				}
			}
		}
	}


	/**
	 * An overload of type High_loW is plotted as 0. The map holds at most 21 points, keys 0 to 20.
	 * From dataIndex 21 on, PossChart shifts each point down one key and the new value is written
	 * at key 20.
	 */
	private void showNewChartView(MeterBaseObj deviceBaseObj) {
		List<MeterAllDataShow> list = deviceBaseObj.getMeterDatalist();
		if (list.size() > 0) {
			MeterAllDataShow showObj = list.get(0);
			double value = 0;
			if (showObj.getOLMark() != null && showObj.getOLMark() == Enum_OLType.High_loW) {
				value = 0;
			} else {
				value = showObj.getValue();
			}
			int index = dataIndex;
			if (index == 0) {
				Chartmap.clear();
				index = 0;
			} else if (index > MaxrecordLoopCount) {
				PossChart();
				index = MaxrecordLoopCount;
			}
			randmap(value, index);
		}
	}
	/**
	 * The chart update goes to the main thread through m_Handler. Recording runs on the calling
	 * thread, which is the sampling thread while recording.
	 */
	private void showNewMeterData(MeterBaseObj deviceBaseObj) {
		if (deviceBaseObj != null) {
			Message msg = new Message();
			msg.what = UpdataNewDataView;
			msg.obj = deviceBaseObj;
			m_Handler.sendMessage(msg);
			if (recFalg)
				recordNewData(deviceBaseObj);
		}
	}

	/**
	 * dataIndex 0 marks the first sample, so a new file is made. Up to two values are stored. An
	 * OL flag is true for any overload mark other than None.
	 */
	private void recordNewData(MeterBaseObj deviceBaseObj) {
		String settime = algorith.getDateTime(3);
		if (dataIndex == 0) {
			fileId = getFileId(1);
		}
		ImmValueBear imValueBear = new ImmValueBear();
		imValueBear.setFileId(fileId + "");
		imValueBear.setProjectId(projectId + "");
		imValueBear.setCodeVersion(deviceBaseObj.getCodeVersion());// 设置codeVersion
		if (deviceBaseObj.getDataCount() > 0) {
			MeterAllDataShow deviceAllDataShow1 = deviceBaseObj.getMeterDatalist().get(0);
			imValueBear.setDataValue1(deviceAllDataShow1.getValue());
			imValueBear.setDataUnit1(deviceAllDataShow1.getUnitMark().ValueStr());
			imValueBear.setDataFun1(deviceAllDataShow1.getFunMark().ValueStr());
			imValueBear.setOL1(deviceAllDataShow1.getOLMark() != Enum_OLType.None);
			imValueBear.setDataValue1_show(deviceAllDataShow1.getShowValue());
			if (deviceBaseObj.getDataCount() > 1) {
				MeterAllDataShow deviceAllDataShow2 = deviceBaseObj.getMeterDatalist().get(1);
				imValueBear.setDataValue2(deviceAllDataShow2.getValue());
				imValueBear.setDataUnit2(deviceAllDataShow2.getUnitMark().ValueStr());
				imValueBear.setDataFun2(deviceAllDataShow2.getFunMark().ValueStr());
				imValueBear.setOL2(!(deviceAllDataShow2.getOLMark() == Enum_OLType.None));
				imValueBear.setDataValue2_show(deviceAllDataShow2.getShowValue());
			}
		}
		imValueBear.setDateTime(settime);
		imValueBear.save();
		// The copy row points at copyFileDataBean and uses projectId "0", so the data also shows
		// outside the project.
		if (fileTypes == 2) {// 保存到MultimeterData里面
			ImmValueBear immValueBear = new ImmValueBear();
			immValueBear.setFileId(copyFileDataBean.getId() + "");
			immValueBear.setProjectId("0");
			immValueBear.setCodeVersion(deviceBaseObj.getCodeVersion());
			if (deviceBaseObj.getDataCount() > 0) {
				MeterAllDataShow deviceAllDataShow1 = deviceBaseObj.getMeterDatalist().get(0);
				immValueBear.setDataValue1(deviceAllDataShow1.getValue());
				immValueBear.setDataUnit1(deviceAllDataShow1.getUnitMark().ValueStr());
				immValueBear.setDataFun1(deviceAllDataShow1.getFunMark().ValueStr());
				immValueBear.setOL1(deviceAllDataShow1.getOLMark() != Enum_OLType.None);
				immValueBear.setDataValue1_show(deviceAllDataShow1.getShowValue());
				if (deviceBaseObj.getDataCount() > 1) {
					MeterAllDataShow deviceAllDataShow2 = deviceBaseObj.getMeterDatalist().get(1);
					immValueBear.setDataValue2(deviceAllDataShow2.getValue());
					immValueBear.setDataUnit2(deviceAllDataShow2.getUnitMark().ValueStr());
					immValueBear.setDataFun2(deviceAllDataShow2.getFunMark().ValueStr());
					immValueBear.setOL2(!(deviceAllDataShow2.getOLMark() == Enum_OLType.None));
					immValueBear.setDataValue2_show(deviceAllDataShow2.getShowValue());
				}
			}
			immValueBear.setDateTime(settime);
			immValueBear.save();
		}
	}

	/**
	 * Same flow as showNewMeterData for frames of other protocol versions.
	 */
	private void showMeterData(MultimeterBaseObj MeterDataObj) {
		if (MeterDataObj != null) {
			Message msg = new Message();
			msg.what = UpdataDataView;
			msg.obj = MeterDataObj;
			m_Handler.sendMessage(msg);
			if (recFalg)
				recordData(MeterDataObj);
		}
	}

	/**
	 * Same windowing as showNewChartView, using the frame's first value.
	 */
	private void showChartView(MultimeterBaseObj MeterDataObj) {
		double value = 0;
		if (MeterDataObj.getMeterData1_OL() != null && MeterDataObj.getMeterData1_OL() == Enum_OLType.High_loW) {
			value = 0;
		} else {
			value = MeterDataObj.getMeterData1();
		}
		int index = dataIndex;
		if (index == 0) {
			Chartmap.clear();
			index = 0;
		} else if (index > MaxrecordLoopCount) {
			PossChart();
			index = MaxrecordLoopCount;
		}
		randmap(value, index);
	}

	/**
	 * Each key i gets the value of key i + 1. With keys 0 to 20 (size 21) the loop runs i = 0 to
	 * 19, so key 0 drops the oldest point and key 20 keeps its old value until randmap overwrites
	 * it.
	 */
	private void PossChart() {
		for (int i = 0; i < Chartmap.size() - 1; i++) {
			if (Chartmap.containsKey((double) i)) {
				double next = Chartmap.get((double) (i + 1));
				Chartmap.put((double) i, next);
			}
		}
	}

	/**
	 * The int index is widened to a double key, so position 5 is key 5.0. postInvalidate lets the
	 * sampling thread trigger a redraw.
	 */
	private void randmap(double value, double index) {
		Chartmap.put(index, value);
		chartView.postInvalidate();// postInvalidate可在子线程调用
	}

	/**
	 * Same as recordNewData for frames of other protocol versions, always storing both values.
	 */
	private void recordData(MultimeterBaseObj MeterDataObj) {
		String settime = algorith.getDateTime(3);
		if (dataIndex == 0) {
			fileId = getFileId(1);
		}
		ImmValueBear imValueBear = new ImmValueBear();
		imValueBear.setFileId(fileId + "");
		imValueBear.setProjectId(projectId + "");
		imValueBear.setDataValue1(MeterDataObj.getMeterData1());
		imValueBear.setDataValue2(MeterDataObj.getMeterData2());
		imValueBear.setDataValue1_show(MeterDataObj.getMeterData1_show());
		imValueBear.setDataValue2_show(MeterDataObj.getMeterData2_show());
		imValueBear.setDataUnit1(MeterDataObj.getMeterData1_unit());
		imValueBear.setDataFun1(MeterDataObj.getMeterData1_fun());
		imValueBear.setDataUnit2(MeterDataObj.getMeterData2_unit());
		imValueBear.setDataFun2(MeterDataObj.getMeterData2_fun());
		imValueBear.setOL1(!(MeterDataObj.getMeterData1_OL() == Enum_OLType.None));
		imValueBear.setOL2(!(MeterDataObj.getMeterData2_OL() == Enum_OLType.None));
		imValueBear.setDateTime(settime);
		imValueBear.save();
		if (fileTypes == 2) {// 保存到MultimeterData里面
			ImmValueBear immValueBear = new ImmValueBear();
			immValueBear.setFileId(copyFileDataBean.getId() + "");
			immValueBear.setProjectId("0");
			immValueBear.setDataValue1(MeterDataObj.getMeterData1());
			immValueBear.setDataValue2(MeterDataObj.getMeterData2());
			immValueBear.setDataValue1_show(MeterDataObj.getMeterData1_show());
			immValueBear.setDataValue2_show(MeterDataObj.getMeterData2_show());
			immValueBear.setDataUnit1(MeterDataObj.getMeterData1_unit());
			immValueBear.setDataFun1(MeterDataObj.getMeterData1_fun());
			immValueBear.setDataUnit2(MeterDataObj.getMeterData2_unit());
			immValueBear.setDataFun2(MeterDataObj.getMeterData2_fun());
			immValueBear.setOL1(!(MeterDataObj.getMeterData1_OL() == Enum_OLType.None));
			immValueBear.setOL2(!(MeterDataObj.getMeterData2_OL() == Enum_OLType.None));
			immValueBear.setDateTime(settime);
			immValueBear.save();
		}
	}

	/**
	 * Built on the main thread with the activity, so chart and alarm work runs there. Alarms are
	 * checked only while recording. dataIndex grows once per handled frame.
	 */
	private Handler m_Handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case UpdataDataView:
					MultimeterBaseObj MeterDataObj = (MultimeterBaseObj) msg.obj;
					//On Main Thread
					showChartView(MeterDataObj);
					if (recFalg) {
						playAlarm(MeterDataObj);
					}
					dataIndex++;
					break;
				case UpdataNewDataView:
					MeterBaseObj deviceBaseObj = (MeterBaseObj) msg.obj;
					showNewChartView(deviceBaseObj);
					if (recFalg) {
						newplayAlarm(deviceBaseObj);
					}
					dataIndex++;
					break;
				case StopNewRecData:
					break;
				case StopRecData:
					stopRecord();
					break;
				default:
					break;
			}
		}
	};

	/** 返回键处理 **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only while disconnected and recording does back need two presses within 2000 ms. For
		// example, presses at 0 ms and 1500 ms leave, while 0 ms and 2500 ms start a new window
		// and show the toast again.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (!getLastConnectState()) {
				if (recFalg) {
					long curTime = System.currentTimeMillis();
					if (exitclicktime == 0) {
						exitclicktime = System.currentTimeMillis();
					} else {
						if (curTime - exitclicktime > 2000) {
							exitclicktime = System.currentTimeMillis();
						} else {
							exitclicktime = System.currentTimeMillis();
							return super.onKeyDown(keyCode, event);
						}
					}
					Toast.makeText(getApplicationContext(), R.string.app_back, Toast.LENGTH_SHORT).show();
					return true;
				} else {
					return super.onKeyDown(keyCode, event);
				}
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * Centered with a vertical offset of one fifth of the display height. For example, 1920 px
	 * gives 384.
	 */
	public void onClickToast(String msg) {
		int mHeight = getWindowManager().getDefaultDisplay().getHeight();
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 5, mHeight / 5);
		toast.show();

	}

	/**
	 * createBitmap copies the cached drawing, so the bitmap stays valid after the cache is turned
	 * off.
	 */
	protected Bitmap screenShot() {
		mainRelative.setDrawingCacheEnabled(true);
		mainRelative.buildDrawingCache();
		Bitmap bitmap = Bitmap.createBitmap(mainRelative.getDrawingCache());
		mainRelative.setDrawingCacheEnabled(false);
		return bitmap;
	}

	protected void getDefaultParameter() {
		sampleNuber = config.getMultimeterSamplingRate();
		if (sampleNuber == 0) {
			sampleNuber = 1000;
		}
		durationNuber = config.getMultimeterDurationTime();
		alarmOn = config.isMultimeter_Alarm_ON();
	}


	protected void showToast(String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.BOTTOM, 0, 600);
		toast.show();
	}

	/**
	 * Same limit rules as newplayAlarm, using the first value and its unit string as given by the
	 * parser.
	 */
	protected void playAlarm(MultimeterBaseObj MeterDataObj) {
		if (alarmOn) {
			alarmOpen = getAlarmOpen(MeterDataObj.getMeterData1_unit());
			if (alarmOpen) {
				alarmDataHigh = getAlarmHigh(MeterDataObj.getMeterData1_unit());
				alarmDataLow = getAlarmLow(MeterDataObj.getMeterData1_unit());
				if (MeterDataObj.getMeterData1_OL() == Enum_OLType.None) {
					if (alarmDataHigh != 0) {
						if (MeterDataObj.getMeterData1() > alarmDataHigh) {
							playLocalAudio();
						}
					}
					if (alarmDataLow != 0) {
						if (MeterDataObj.getMeterData1() < alarmDataLow) {
							playLocalAudio();
						}
					}
				} else {// 为OL时
					if (alarmDataHigh != 0 || alarmDataLow != 0) {
						playLocalAudio();
					}
				}
			}
		}
	}

	private boolean getAlarmOpen(String unit) {
		if (unit.equals("mV")) {
			return config.isMulti_Voltage_mV_ON();
		} else if (unit.equals("V")) {
			return config.isMulti_Voltage_V_ON();
		} else if (unit.equals("uA")) {
			return config.isMulti_Current_uA_ON();
		} else if (unit.equals("mA")) {
			return config.isMulti_Current_mA_ON();
		} else if (unit.equals("A")) {
			return config.isMulti_Current_A_ON();
		} else if (unit.equals("\u2126")) {
			return config.isMulti_Resistance_Ω_ON();
		} else if (unit.equals("M\u2126")) {
			return config.isMulti_Resistance_MΩ_ON();
		} else if (unit.equals("K\u2126")) {
			return config.isMulti_Resistance_KΩ_ON();
		} else if (unit.equals("nF")) {
			return config.isMulti_Capacitance_nf_ON();
		} else if (unit.equals("uF")) {
			return config.isMulti_Capacitance_uf_ON();
		} else if (unit.equals("\u00b0F")) {
			return config.isMulti_Temperature_F_ON();
		} else if (unit.equals("\u00b0C")) {
			return config.isMulti_Temperature_C_ON();
		} else {
			return false;
		}
	}

	/**
	 * Unknown units return 0, which the alarm methods treat as no upper limit.
	 */
	private float getAlarmHigh(String unit) {
		if (unit.equals("V")) {
			return config.getMulti_Voltage_V_High();
		} else if (unit.equals("mV")) {
			return config.getMulti_Voltage_mV_High();
		} else if (unit.equals("uA")) {
			return config.getMulti_Current_uA_High();
		} else if (unit.equals("mA")) {
			return config.getMulti_Current_mA_High();
		} else if (unit.equals("A")) {
			return config.getMulti_Current_A_High();
		} else if (unit.equals("\u2126")) {
			return config.getMulti_Resistance_Ω_High();
		} else if (unit.equals("M\u2126")) {
			return config.getMulti_Resistance_MΩ_High();
		} else if (unit.equals("K\u2126")) {
			return config.getMulti_Resistance_KΩ_High();
		} else if (unit.equals("nF")) {
			return config.getMulti_Capacitance_nf_High();
		} else if (unit.equals("uF")) {
			return config.getMulti_Capacitance_uf_High();
		} else if (unit.equals("\u00b0F")) {
			return config.getMulti_Temperature_F_High();
		} else if (unit.equals("\u00b0C")) {
			return config.getMulti_Temperature_C_High();
		} else {
			return 0;
		}
	}

	/**
	 * Unknown units return 0, which the alarm methods treat as no lower limit.
	 */
	private float getAlarmLow(String unit) {
		if (unit.equals("V")) {
			return config.getMulti_Voltage_V_Low();
		} else if (unit.equals("mV")) {
			return config.getMulti_Voltage_mV_Low();
		} else if (unit.equals("uA")) {
			return config.getMulti_Current_uA_Low();
		} else if (unit.equals("mA")) {
			return config.getMulti_Current_mA_Low();
		} else if (unit.equals("A")) {
			return config.getMulti_Current_A_Low();
		} else if (unit.equals("\u2126")) {
			return config.getMulti_Resistance_Ω_Low();
		} else if (unit.equals("M\u2126")) {
			return config.getMulti_Resistance_MΩ_Low();
		} else if (unit.equals("K\u2126")) {
			return config.getMulti_Resistance_KΩ_Low();
		} else if (unit.equals("nF")) {
			return config.getMulti_Capacitance_nf_Low();
		} else if (unit.equals("uF")) {
			return config.getMulti_Capacitance_uf_Low();
		} else if (unit.equals("\u00b0F")) {
			return config.getMulti_Temperature_F_Low();
		} else if (unit.equals("\u00b0C")) {
			return config.getMulti_Temperature_C_Low();
		} else {
			return 0;
		}
	}

	/**
	 * The sound resource plays at most once at a time. The player is released in either listener,
	 * which lets the next alarm through.
	 */
	protected void playLocalAudio() {
		if (!playerFalg)
			return;
		playerFalg = false;
		player = MediaPlayer.create(this, R.raw.ngmusic);
		player.start();
		player.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				try {
					player.release();
					playerFalg = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		player.setOnErrorListener(new OnErrorListener() {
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
	 * Null or empty names are ignored. The name is upper-cased before every substring test, and
	 * the listed models get the download icon. For example, a name containing "MT745" sets
	 * dt388show and clears dt389show.
	 */
	private void chikcMeter(String bleName) {
		String fBleName = bleName != null ? bleName.toUpperCase() : null;
		if (fBleName != null && !fBleName.equals("")) {
			ConnectBLEName = fBleName;
			multimeterView.showBlueName(fBleName);
			//判断设备是否需要下载数据图标
			if(fBleName.contains("15190T")||
				fBleName.contains("9989")||
				fBleName.contains("9589") ||
				fBleName.contains("3440") ||
				fBleName.contains("AMM-4189") ||
				fBleName.contains("DT-388") ||
				fBleName.contains("PCE-CM 40")||
				fBleName.contains("MT745")||
				fBleName.contains("HS-608")||
				fBleName.contains("M103")||
				fBleName.contains("RND 355-00010")||
				fBleName.contains("MT1005")){
				//设置下载数据图标可见
				multimeterView.setDownLoadShow(true);
				if(fBleName.contains("388")||fBleName.contains("PCE-CM 40")||fBleName.contains("MT745")){
					dt388show = true;
				}else{
					dt388show = false;
				}
				if(fBleName.contains("389") || fBleName.contains("CMP-3KR")){
					dt389show = true;
				}else{
					dt389show = false;
				}
			}
			boolean find = false;
			MultimeterType multitype = MultimeterType.None;
			List<String> trueBLEName = new ArrayList<>();
			MultimeterType[] mType = MultimeterType.values();
			// Each type's getMeterName is a comma-separated list of aliases. Types are tried in
			// enum order, and the first alias found in the name wins.
			for (MultimeterType multimeterType : mType) {
				if (multimeterType != MultimeterType.None) {
					String[] split = multimeterType.getMeterName().split(",");
					String codeVersion = getNumbers(fBleName);
					for (String sType : split) {
						if (fBleName.contains(sType.toUpperCase())) {
							log.e("匹配协议====：" + multimeterType + "====" + sType);
							find = true;
							multitype = multimeterType;
							// Variant flags on allMeter follow the matched alias and are reset for
							// every other alias, so a new match clears flags from an earlier
							// device.
							if (sType.toUpperCase().contains("DT-6505")||sType.toUpperCase().contains("MT565")||sType.toUpperCase().contains("PRO RTM-10")) {
								allMeter.setPVersionCode6505(true);
							} else {
								allMeter.setPVersionCode6505(false);
							}
							if (sType.toUpperCase().contains("DT-323")) {
								allMeter.setPVersionCode326(true);
							} else {
								allMeter.setPVersionCode326(false);
							}
							if (sType.toUpperCase().contains("DT-3349W")) {
								allMeter.setPVersionCode3349W(true);
							} else {
								allMeter.setPVersionCode3349W(false);
							}
							if (sType.toUpperCase().contains("8873")) {
								allMeter.setPVersionCode8873(true);
							} else {
								allMeter.setPVersionCode8873(false);
							}
							break;
						}
					}
				}
				if (find)
					break;
			}
			// Only a matched type is stored in AppConfig and gets its own parser.
			if (multitype != MultimeterType.None) {
				//匹配到的，置为待连接设备
				AppConfig.Multitype = multitype;
				initBLeData(multitype);
				log.e("匹配协议：" + multitype);
			}
			// With no match, the user is told and the search dialog is closed.
			if (!find) {
				showToast(getString(R.string.unknown_device));
				if (meterBleClass != null) {
					meterBleClass.disSearchDialog();
				}
			}
		}
	}

	/**
	 * Builds a fresh parser for the model. Its callback handles each frame by class: import
	 * replies advance their download, and plain readings are shown and compared with
	 * lastMulDataObj.
	 */
	private void initBLeData(MultimeterType multitype) {
		mMeter = new MultimeterUserClass(multitype);
		mMeter.setMultimeterDataCallback(new MultimeterDataCallback() {
			@Override
			public void onOldChangeMeterData(MultimeterBaseObj MeterDataObj) {
				if (MeterDataObj != null) {
					if (!MeterDataObj.isHold()) {
						multimeterView.showHold(false);
						if (MeterDataObj instanceof Meter388LogFirstObj) {
							curr388LoggerSize = 0;
							// Four records per frame, rounded up. For example, 10 records give 10
							// / 4 + 1 = 3 frames.
							logger388Size = ((Meter388LogFirstObj) MeterDataObj).getLoggerSize();
							if (logger388Size % 4 == 0) {
								get388LoggerSize = logger388Size / 4;
							} else {
								get388LoggerSize = logger388Size / 4 + 1;
							}
						} else if (MeterDataObj instanceof Meter388LogNextObj) {
							curr388LoggerSize++;
							List<Meter388LogSingleValueObj> valueObjs = ((Meter388LogNextObj) MeterDataObj).getValueObjs();
							value388List.addAll(valueObjs);
							// A Next frame can finish the download only when the record count is a
							// multiple of 4. For example, 8 records finish on the second frame.
							// Otherwise the Last frame finishes it.
							if (logger388Size % 4 == 0) {
								if (curr388LoggerSize >= get388LoggerSize) {
									sendMessage(DOWNLOAD388_OK);
								}
							}
						} else if (MeterDataObj instanceof Meter388LogLastObj) {
							curr388LoggerSize++;
							log.e("======Meter388LogLastObj=====");
							List<Meter388LogSingleValueObj> valueObjs = ((Meter388LogLastObj) MeterDataObj).getValueObjs();
							value388List.addAll(valueObjs);
							if (curr388LoggerSize >= get388LoggerSize) {
								sendMessage(DOWNLOAD388_OK);
								curr388LoggerSize = 0;
							}
						} else if (MeterDataObj instanceof Meter9989MeasureLenghObj) {
							// Stores the count, switches both parsers to content parsing and
							// requests the stored measurements.
							measureLogSize = ((Meter9989MeasureLenghObj) MeterDataObj).getRecordSize();
							mMeter.setMeterLogType(MultimeterLogType.Measure);
							allMeter.setMeterLogType(MeterLogType.Measure);
							sendBlueData(ALL_MEASURE_CONTENT_CODE);
						} else if (MeterDataObj instanceof Meter9989MeasureObj) {
							// Measurements are collected until the count from the length reply is
							// reached, then saved as one file.
							measList.add(MeterDataObj);
							if (measList.size() >= measureLogSize) {
								saveMeasure(measList);
							}
						} else if (MeterDataObj instanceof Meter9989LogInfoObj) {
							logDataIndex = ((Meter9989LogInfoObj) MeterDataObj).getLogDataIndex();
							logtotle += ((Meter9989LogInfoObj) MeterDataObj).getTotleLength();
							//第一帧
							if (logDataIndex == 1) {
								logInfoSize = ((Meter9989LogInfoObj) MeterDataObj).getLogInfoSize();
								//键入0XB0
								sendB0 = 1;
								mMeter.setMeterLogType(MultimeterLogType.Log_Start);
								allMeter.setMeterLogType(MeterLogType.Log_Start);
								sendBlueData(ALL_RECORDS_ONE_CODE);
							}
						} else if (MeterDataObj instanceof Meter9989LogStartObj) {
							// After a 500 ms pause, the record's expected length, date and
							// function are passed on. mMeter can then stamp the value frames. The
							// first value chunk is requested with counter 1.
							try {
								Thread.sleep(500);
								logInfoIndex++;
								sendB0++;
								logLength += ((Meter9989LogStartObj) MeterDataObj).getLogLength();
								totleLength = ((Meter9989LogStartObj) MeterDataObj).getTotleLength();
								mMeter.setMeterLogType(MultimeterLogType.Log_Value);
								allMeter.setMeterLogType(MeterLogType.Log_Value);
								dateTime = ((Meter9989LogStartObj) MeterDataObj).getDateTime();
								mMeter.setDateTime(dateTime);
								mMeter.setFunctionType(((Meter9989LogStartObj) MeterDataObj).getFunctionType());
								//启动命令F3 – 数据
								sendF3 = 1;
								sendBlueData(ALL_MEASURE_F3_CODE);
							} catch (Exception e) {

							}
						} else if (MeterDataObj instanceof Meter9989LogValueObj) {
							try {
								// Chunks are gathered until the record is complete. For example,
								// totleLength 100 in chunks of 25 sends requests 2, 3 and 4, and
								// the fourth chunk posts DOWNLOAD_OK.
								currentLength += ((Meter9989LogValueObj) MeterDataObj).getValueObjs().size();
								valueList.addAll(((Meter9989LogValueObj) MeterDataObj).getValueObjs());
								sendF3++;
								if (currentLength < totleLength) {
									Thread.sleep(500);
									sendBlueData(new byte[]{-13, 0, (byte) sendF3, -12});
								}
								if (currentLength >= totleLength) {
									sendMessage(DOWNLOAD_OK);
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} else if (MeterDataObj instanceof Meter389LogStartObj) {
							// A new 389 download resets all counters and the value list, then
							// requests frame 1.
							loggerframe389Size = 0;
							fullloggersize = 0;
							loggerframe389Index = 1;
							save389DataSize = -1;
							interrup = false;
							value389List.clear();
							loggerframe389Size = ((Meter389LogStartObj) MeterDataObj).getLoggerFrameSize();
							// 帧序号转为4位大写十六进制
							loggerframe389IndexStr = String.format("%04X", loggerframe389Index);
							sendOrder(BleUtil.hex_dec("D5F20002" + loggerframe389IndexStr + "F4"));
							horizontalProgressView.setVisibility(View.VISIBLE);
							if (timer != null) {
								timer.cancel();
							}
							timer = new Timer();
							// The request is repeated every 2 s until a content frame cancels the
							// timer.
							timer.schedule(new RequestTimerTask(), 2 * 1000, 2 * 1000);

						} else if (MeterDataObj instanceof Meter389LogContentObj) {
							// Records of one frame may come in several content objects.
							// fullloggersize adds them up, for example 20 + 30 = 50, before the
							// next frame is requested.
							timer.cancel();
							if (!interrup) {
								save389DataSize = loggerframe389Index - 1;
								curr389LoggerSize = ((Meter389LogContentObj) MeterDataObj).getLoggerSize();
								fullloggersize += curr389LoggerSize;
								List<Meter389LogSingleValueObj> valueObjs = ((Meter389LogContentObj) MeterDataObj).getValueObjs();
								value389List.addAll(valueObjs);
								if (fullloggersize == 50 && loggerframe389Index < loggerframe389Size) {
									fullloggersize = 0;
									loggerframe389Index++;
									Message message = Message.obtain();
									message.what = DOWNLOAD389_UPDATE;
									// Progress is the frame now requested over the total. For
									// example, moving to frame 3 of 12 gives 3 * 100 / 12 = 25.
									message.arg1 = loggerframe389Index * 100 / loggerframe389Size;
									handlerpd.sendMessage(message);
									loggerframe389IndexStr = String.format("%04X", loggerframe389Index);
									sendOrder(BleUtil.hex_dec("D5F20002" + loggerframe389IndexStr + "F4"));
									// A cancelled Timer cannot schedule again, so each requested
									// frame gets a new Timer for its resend.
									timer = new Timer();
									timer.schedule(new RequestTimerTask(), 2 * 1000, 2 * 1000);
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
						} else if (MeterDataObj instanceof Meter389BadValueObj) {
							// A bad frame is skipped. None of its values are kept, the index moves
							// on, and the next frame is requested after a 300 ms pause. A bad last
							// frame ends the download.
							log.e("----坏包数据----");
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
							Message message = Message.obtain();
							message.what = DOWNLOAD389_UPDATE;
							message.arg1 = loggerframe389Index * 100 / loggerframe389Size;
							handlerpd.sendMessage(message);
							try {
								Thread.sleep(300);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							loggerframe389IndexStr = String.format("%04X", loggerframe389Index);
							sendOrder(BleUtil.hex_dec("D5F20002" + loggerframe389IndexStr + "F4"));
						} else if (MeterDataObj instanceof Meter389LogStopObj) {
							// The meter ended the transfer. State is reset and the values received
							// so far are saved.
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
						} else if (MeterDataObj instanceof Meter6505Obj) {
							// HOLD marks DT6505HOLD and DT6505HOLD2 are shown but not charted or
							// recorded. A change of function or unit string restarts the chart and
							// stops recording, as in the other path.
							multimeterView.loadData(MeterDataObj);
							if (lastMulDataObj != null) {
								if (!lastMulDataObj.getMeterData1_fun().equals(MeterDataObj.getMeterData1_fun())
										|| !lastMulDataObj.getMeterData1_unit().equals(MeterDataObj.getMeterData1_unit())) {
									dataIndex = 0;
									Chartmap.clear();
									if (recFalg)
										stopRecord();
								}
							}
							Meter6505Obj deviceBaseObj = (Meter6505Obj) MeterDataObj;
							if (deviceBaseObj.getGlobaMark() == Enum_GlobaMark.DT6505HOLD || deviceBaseObj.getGlobaMark() == Enum_GlobaMark.DT6505HOLD2) {
							} else {
								if (!recFalg) {
									showMeterData(MeterDataObj);
								}
							}
							lastMulDataObj = MeterDataObj;
						} else {
							// Other frames of the model's own protocol are plain readings. They
							// are shown, and a change in the first value's function or unit text
							// restarts the chart.
							multimeterView.loadData(MeterDataObj);
							if (lastMulDataObj != null) {
								if (!lastMulDataObj.getMeterData1_fun().equals(MeterDataObj.getMeterData1_fun())
										|| !lastMulDataObj.getMeterData1_unit().equals(MeterDataObj.getMeterData1_unit())) {
									dataIndex = 0;
									Chartmap.clear();
									if (recFalg)
										stopRecord();
								}
							}
							if (!recFalg) {
								showMeterData(MeterDataObj);
							}
							lastMulDataObj = MeterDataObj;
						}
					} else {
						multimeterView.showHold(true);
					}
				}
			}
		});
		// The list button is shown when either parser has commands, and otherwise hidden while
		// keeping its space.
		if (mMeter != null && mMeter.getCmdList() != null && mMeter.getCmdList().size() > 0) {
			if(listbtn != null){
				listbtn.setVisibility(View.VISIBLE);
			}
		}else if(allMeter != null && allMeter.getCmdList() != null && allMeter.getCmdList().size() > 0){
			if(listbtn != null){
				listbtn.setVisibility(View.VISIBLE);
			}
		}else{
			if(listbtn != null){
				listbtn.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Resend timer for 389 frame requests. It is replaced for each frame and cancelled when a
	 * reply, stop or disconnect arrives.
	 */
	Timer timer = new Timer();
	TimerTask timerTask2 = new TimerTask() {
		@Override
		public void run() {
			if (!interrup)
				sendOrder(BleUtil.hex_dec("D5F20002" + loggerframe389IndexStr + "F4"));
		}
	};
	TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			if (!interrup)
				sendOrder(BleUtil.hex_dec("D5F20002" + loggerframe389IndexStr + "F4"));
		}
	};
	/**
	 * Reads loggerframe389IndexStr on each run, so it always repeats the request for the frame now
	 * pending.
	 */
	class RequestTimerTask extends TimerTask {
		@Override
		public void run() {
			// 重发当前帧请求：D5 F2 00 02 XXXX F4，XXXX为4位十六进制帧序号
			if (!interrup)
				sendOrder(BleUtil.hex_dec("D5F20002" + loggerframe389IndexStr + "F4"));
		}
	}

	private void sendOrder(byte[] sendCode) {
		sendBlueData(sendCode);
	}

	/**
	 * Set to the number of frames before the current one when a content frame arrives. It is -1
	 * whenever the download state is reset.
	 */
	private int save389DataSize = -1;

	/**
	 * Callers include parser callbacks, so the work is handed to the main thread through
	 * handlerpd.
	 */
	protected void sendMessage(int what) {
		log.e("-----1870sendmessage------" + what);
		Message msg = new Message();
		msg.what = what;
		handlerpd.sendMessage(msg);
	}

	/**
	 * Delayed variant. For example, SaveMeasuresAsyncTask posts DOWNLOAD_OTHER after 1000 ms.
	 */
	protected void sendMessage(int what, long time) {
		// 发送数据更新信息给主线程
		Message msg = Message.obtain();
		msg.what = what;
		handlerpd.sendMessageDelayed(msg, time);// 表示延时多少毫秒之后发送
	}

	@SuppressLint("HandlerLeak")
	final Handler handlerpd = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case DOWNLOAD389_UPDATE:
					horizontalProgressView.setProgress(msg.arg1);
					break;
				case DOWNLOAD_OTHER:
					if (importDialog != null && importDialog.isShowing()) {
						importDialog.dismiss();
						importModeChange(2);
					}
					break;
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
						// An empty list saves nothing, so no file is created for a download that
						// returned no values.
						if (value389List != null && value389List.size() > 0) {
							save389Log(value389List);
						}
					} catch (Exception e) {
					}
					break;
				case DOWNLOAD_OK:
					try {
						isFullData = true;
						currentLength = 0;
						totleLength = 0;
						// While logInfoIndex is within the record count, the current record is
						// saved, and SaveLogAsyncTask then asks for the next one. For example,
						// with logInfoSize 3, a DOWNLOAD_OK that arrives with logInfoIndex 4 takes
						// the closing branch. That branch unlocks and re-initialises the meter,
						// clears all log state and closes the dialog.
						if (logInfoIndex <= logInfoSize) {
							Thread.sleep(500);
							saveLog(valueList);
						}else {
							Thread.sleep(500);
							mMeter.setMeterLogType(MultimeterLogType.None);
							allMeter.setMeterLogType(MeterLogType.None);
							sendBlueData(ALL_MEASURE_UNLOCK_CODE);
							Thread.sleep(500);
							sendBlueData(ALL_MEASURE_INIT_CODE);
							logDataIndex = 0;
							logInfoSize = 0;
							logInfoIndex = 0;
							sendB0 = 0;
							logLength = 0;
							totleLength = 0;
							currentLength = 0;
							valueList.clear();
							dateTime = "";
							sendF3 = 0;
							isFullData = false;
							if (importDialog != null && importDialog.isShowing()) {
								importDialog.dismiss();
								importModeChange(2);
								sendBlueData(ALL_MEASURE_INIT_CODE);
							}
							log.e("=================保存一个log完整的数据==================");
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
						// end the import through the closing branch so the meter is unlocked
						if (logInfoSize > 0 && logInfoIndex <= logInfoSize) {
							logInfoIndex = logInfoSize + 1;
							MajorMeterIMMActivity.this.sendMessage(DOWNLOAD_OK);
						}
					}
					break;
			}
		}
	};

	/**
	 * Creates the file with type 389 and saves the values in the background under that id.
	 */
	private void save389Log(List<Meter389LogSingleValueObj> dt389valueList) {
		long log389Id = getFileId(389);
		new Save389LogAsyncTask(log389Id, dt389valueList).execute();
	}
	/**
	 * The file id comes from fileId, which getFileId set just before. When fileId is 0 the row
	 * keeps no file id. Time, value and unit come from the meter record.
	 */
	public void record389LogData(Meter389LogSingleValueObj Data) {
		if (Data != null) {
			ImmValueBear imValueBear = new ImmValueBear();
			if (fileId != 0) {
				imValueBear.setFileId(fileId + "");
			}
			if (projectId != 0) {
				imValueBear.setProjectId(projectId + "");
			} else {
				imValueBear.setProjectId("0");
			}
			imValueBear.setOL1(false);
			imValueBear.setDataValue1(Data.getValue());
			imValueBear.setDataValue1_show(Data.getValueString());
			imValueBear.setDataUnit1(Data.getUnitString());
			imValueBear.setDateTime(Data.getTime());
			imValueBear.save();
			// the project copy file gets the same row
			if (fileTypes == 2) {
				imValueBear.clearSavedState();
				imValueBear.setFileId(copyFileDataBean.getId() + "");
				imValueBear.setProjectId("0");
				imValueBear.save();
			}
		}
	}

	/**
	 * Creates the file with type 388 and saves the values in the background under that id.
	 */
	private void save388Log(List<Meter388LogSingleValueObj> dtValueLit) {
		long log388Id = getFileId(388);
		new Save388LogAsyncTask(log388Id, dtValueLit).execute();
	}
	/**
	 * 388 records are stamped with the time of saving, not a time from the meter.
	 */
	public void record388LogData(Meter388LogSingleValueObj Data) {
		if (Data != null) {
			String parseDateString530 = algorith.getDateTime(3);
			ImmValueBear imValueBear = new ImmValueBear();
			if (fileId != 0) {
				imValueBear.setFileId(fileId + "");
			}
			if (projectId != 0) {
				imValueBear.setProjectId(projectId + "");
			} else {
				imValueBear.setProjectId("0");
			}
			imValueBear.setOL1(false);
			imValueBear.setDataValue1(Data.getValue());
			imValueBear.setDataValue1_show(Data.getValueString());
			imValueBear.setDataUnit1(Data.getUnitString());
			imValueBear.setDateTime(parseDateString530);
			imValueBear.save();
			// the project copy file gets the same row
			if (fileTypes == 2) {
				imValueBear.clearSavedState();
				imValueBear.setFileId(copyFileDataBean.getId() + "");
				imValueBear.setProjectId("0");
				imValueBear.save();
			}
		}
	}

	/**
	 * When started from DOWNLOAD389_OK, valueList is the same list object as value389List, so the
	 * clears in onPostExecute empty it once.
	 */
	private class Save389LogAsyncTask extends AsyncTask<Void, Integer, Void> {
		private long id;
		private List<Meter389LogSingleValueObj> valueList;

		public Save389LogAsyncTask(long id, List<Meter389LogSingleValueObj> valueList) {
			this.id = id;
			this.valueList = valueList;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 监听开始
			sendOrder(new byte[]{-43, -4, 0, 2, -108, 0, 13});
			// onPreExecute shows the dialog in mode 1 and routes its close button here while the
			// rows are written.
			multimeterView.setDownLoadShow(true);
			importDialog.show();
			importDialog.setOnImportCloseListener(MajorMeterIMMActivity.this);
			importModeChange(1);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			if (importDialog != null) {
				importDialog.setProgress(values[0]);
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// After saving, the progress and list are reset and the dialog closes. The "view"
			// button opens the history list on this file with the 389 flag set.
			logIndex = 0;
			valueList.clear();
			value389List.clear();
			multimeterView.setDownLoadShow(false);
			importDialog.setProgress(0);
			importDialog.dismiss();
			importModeChange(2);
			new CustomAlertDialog(MajorMeterIMMActivity.this).builder().setBackground(getResources().getDrawable(R.drawable.toast_actionsheet_single_pressed)).setMsg(R.string.import_successfully)
					.setNegativeButton(R.string.close, new OnClickListener() {
						@Override
						public void onClick(View view) {

						}
					}).setPositiveButton(R.string.view, new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setType("FileHistory");
							intent.putExtra("fileId", id);
							intent.setClass(MajorMeterIMMActivity.this, ImmHistoryFileList.class);
							intent.putExtra("dt389log", true);
							intent.putExtra("dt388log", false);
							startActivity(intent);
						}
					}).show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Saves one row per value, and each row publishes the share done so far.
			if (valueList != null) {
				for (int i = 0; i < valueList.size(); i++) {
					record389LogData(valueList.get(i));
					logIndex = logIndex + (1);
					if (valueList != null && valueList.size() > 0) {
						// For example, with 40 values, after the 10th is saved progress is 10 * 100
						// / 40 = 25.
						publishProgress(logIndex * 100 / valueList.size());
					}
				}
			}
			return null;
		}
	}

	/**
	 * When started from DOWNLOAD388_OK, valueList is value388List itself, so onPostExecute empties
	 * the shared list for the next download.
	 */
	private class Save388LogAsyncTask extends AsyncTask<Void, Integer, Void> {
		private long id;
		private List<Meter388LogSingleValueObj> valueList;

		public Save388LogAsyncTask(long id, List<Meter388LogSingleValueObj> valueList) {
			this.id = id;
			this.valueList = valueList;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			importDialog.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// 下载结束，提示导入成功
			valueList.clear();
			logIndex = 0;
			if (importDialog != null && importDialog.isShowing()) {
				importDialog.setProgress(0);
				importDialog.dismiss();
				importModeChange(2);
			}
			new CustomAlertDialog(MajorMeterIMMActivity.this).builder().setBackground(getResources().getDrawable(R.drawable.toast_actionsheet_single_pressed)).setMsg(R.string.import_successfully)
					.setNegativeButton(R.string.close, new OnClickListener() {
						@Override
						public void onClick(View view) {
						}
					}).setPositiveButton(R.string.view, new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setType("FileHistory");
							intent.putExtra("fileId", id);
							intent.setClass(MajorMeterIMMActivity.this, ImmHistoryFileList.class);
							intent.putExtra("dt388log", true);
							intent.putExtra("dt389log", false);
							startActivity(intent);
						}
					}).show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			for (int i = 0; i < valueList.size(); i++) {
				record388LogData(valueList.get(i));
				logIndex = logIndex + (1);
				// Progress is measured against the record count from the DT388 header. For
				// example, with 50 records, after 10 are saved it is 10 * 100 / 50 = 20.
				publishProgress(logIndex * 100 / logger388Size);
			}
			return null;
		}
	}
	/**
	 * Creates the record's file, then saves its values in the background.
	 */
	private void saveLog(List<Meter9989LogSingleValueObj> logList) {
		long Id = getLogFileId(1);
		new SaveLogAsyncTask(Id, logList).execute();
	}
	/**
	 * Like getFileId, but the name and create time come from the first value's time with ':'
	 * turned into '_', prefixed "import File". It reads the valueList field, which must hold at
	 * least one value.
	 */
	private long getLogFileId(int type) {
		fileDataBean = new FileDataBean();
		String createData = valueList.get(0).getTime().replace(":", "_");
		if (fileTypes == 2) {
			fileDataBean.setProjectId(projectId + "");
		} else {
			fileDataBean.setProjectId("0");
		}
		if (beName == false) {
			fileDataBean.setFileName("import File" + createData);
		} else {
			fileDataBean.setFileName(newFileName);
		}
		fileDataBean.setCreateTime(createData);
		fileDataBean.setDataType(dataBeanType);
		fileDataBean.setFileType(type);
		fileDataBean.setNote("");
		fileDataBean.save();
		if (fileTypes == 2) {
			copyFileDataBean = new FileDataBean();
			copyFileDataBean.setProjectId("0");
			if (beName == false) {
				copyFileDataBean.setFileName("import File" + createData);
			} else {
				copyFileDataBean.setFileName(newFileName);
			}
			copyFileDataBean.setCreateTime(createData);
			copyFileDataBean.setDataType(dataBeanType);
			copyFileDataBean.setFileType(type);
			copyFileDataBean.setNote("");
			copyFileDataBean.save();
			copyFileId = copyFileDataBean.getId();
		}
		EventBus.getDefault().post(new AddFileEvent("updateFiles"));
		return fileId = fileDataBean.getId();
	}
	/**
	 * The meter's own time is kept when present. An empty time falls back to the time of saving.
	 */
	public void recordLogData(Meter9989LogSingleValueObj Data) {
		if (Data != null) {
			String parseDateString9989 = algorith.getDateTime(3);
			ImmValueBear imValueBear = new ImmValueBear();
			if (fileId != 0) {
				imValueBear.setFileId(fileId + "");
			}
			if (projectId != 0) {
				imValueBear.setProjectId(projectId + "");
			} else {
				imValueBear.setProjectId("0");
			}
			imValueBear.setOL1(false);
			imValueBear.setDataValue1(Data.getValue());
			imValueBear.setDataValue1_show(Data.getValueString());
			imValueBear.setDataUnit1(Data.getUnitString());
			if (TextUtils.isEmpty(Data.getTime())) {
				imValueBear.setDateTime(parseDateString9989);
			} else {
				imValueBear.setDateTime(Data.getTime());
			}
			imValueBear.save();
			// the project copy file gets the same row
			if (fileTypes == 2) {
				imValueBear.clearSavedState();
				imValueBear.setFileId(copyFileDataBean.getId() + "");
				imValueBear.setProjectId("0");
				imValueBear.save();
			}
		}
	}

	/** 测量值的保存入口 **/
	private void saveMeasure(List<MultimeterBaseObj> measList) {
		long Id = getFileId(3);
		new SaveMeasuresAsyncTask(Id, measList).execute();
	}

	/**
	 * onPostExecute returns both parsers to live mode, re-initialises the meter and clears the
	 * list, which is the measList field itself. The dialog closes 1 s later through
	 * DOWNLOAD_OTHER.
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
			//保存成功后显示对话框
			sendMessage(DOWNLOAD_OTHER, 1 * 1000);
		}

		@Override
		protected Void doInBackground(Void... params) {
			for (int i = 0; i < measList.size(); i++) {
				recordMeasureData(id, measList.get(i));
				// Progress per saved row. For example, with 8 measurements, after the 2nd it is 2
				// * 100 / 8 = 25.
				publishProgress((i + (1)) * 100 / measList.size());
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			importDialog.setProgress(values[0]);
		}
	}

	/**
	 * Saves one record's values. onPostExecute asks for the next record with sendB0 as the third
	 * byte and clears the list shared with the valueList field.
	 */
	private class SaveLogAsyncTask extends AsyncTask<Void, Integer, Void> {
		private long id;
		private List<Meter9989LogSingleValueObj> valueList;

		public SaveLogAsyncTask(long id, List<Meter9989LogSingleValueObj> valueList) {
			this.id = id;
			this.valueList = valueList;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

			importDialog.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// 请求下一条记录
			mMeter.setMeterLogType(MultimeterLogType.Log_Start);
			allMeter.setMeterLogType(MeterLogType.Log_Start);
			sendBlueData(new byte[]{-80, -106, (byte) sendB0, -79});
			valueList.clear();
		}

		@Override
		protected Void doInBackground(Void... params) {
			for (int i = 0; i < valueList.size(); i++) {
				recordLogData(valueList.get(i));
				logIndex = logIndex + (1);
				// Progress counts values saved across all records against logtotle. For example,
				// logIndex 50 with logtotle 200 gives 50 * 100 / 200 = 25. If logtotle is 0, the
				// integer division throws ArithmeticException.
				publishProgress(logIndex * 100 / logtotle);
			}
			return null;
		}
	}

	/** 测量值的保存函数 **/
	private void recordMeasureData(long id, MultimeterBaseObj meterDataObj) {
		if (meterDataObj != null) {
			String parseDateString9989 = algorith.getDateTime(3);
			ImmValueBear imValueBear = new ImmValueBear();
			if (id != 0) {
				imValueBear.setFileId(id + "");
			}
			if (projectId != 0) {
				imValueBear.setProjectId(projectId + "");
			} else {
				imValueBear.setProjectId("0");
			}
			imValueBear.setDataValue1(meterDataObj.getMeterData1());
			imValueBear.setDataValue2(meterDataObj.getMeterData2());
			imValueBear.setDataValue1_show(meterDataObj.getMeterData1_show());
			imValueBear.setDataValue2_show(meterDataObj.getMeterData2_show());
			imValueBear.setDataUnit1(meterDataObj.getMeterData1_unit());
			imValueBear.setDataFun1(meterDataObj.getMeterData1_fun());
			imValueBear.setDataUnit2(meterDataObj.getMeterData2_unit());
			imValueBear.setDataFun2(meterDataObj.getMeterData2_fun());
			imValueBear.setOL1(!(meterDataObj.getMeterData1_OL() == Enum_OLType.None));
			imValueBear.setOL2(!(meterDataObj.getMeterData2_OL() == Enum_OLType.None));
			imValueBear.setDateTime(parseDateString9989);
			imValueBear.save();
			// the project copy file gets the same row
			if (fileTypes == 2) {
				imValueBear.clearSavedState();
				imValueBear.setFileId(copyFileDataBean.getId() + "");
				imValueBear.setProjectId("0");
				imValueBear.save();
			}
		}
	}

	/**
	 * The function of a new-protocol frame: the unit of its first value (V DC, V AC, mV DC...),
	 * -1 without values. MeterProtocol1.getFunctionType() only returns what the app set.
	 */
	private int functionOf(MeterBaseObj frame) {
		return frame.getMeterDatalist().isEmpty() ? -1 : frame.getMeterDatalist().get(0).getUnitMark().Value();
	}
}
