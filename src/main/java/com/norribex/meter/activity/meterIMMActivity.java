/*
 * Connects to a Bluetooth multimeter, shows its live readings and a scrolling chart, records
 * sampled readings to the database, and imports logs stored on the meter. Raw bytes reach
 * blebroadReceiver and go to allMeter, which decodes some frames itself and hands other bytes to
 * mMeter, the parser chikcMeter picks from the device name. Frames are shown at once, or, while
 * recording, by a fixed-rate timer that replays the latest frame to m_Handler and the database.
 * Imports are request-and-reply loops driven by frame classes in mMeter's callback, ending in
 * handlerpd messages and AsyncTasks that write ImmValueBear rows under a FileDataBean.
 */
package com.norribex.meter.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.norribex.multimeter.Meter9481Obj;
import com.norribex.multimeter.Meter9989LogInfoObj;
import com.norribex.multimeter.Meter9989LogSingleValueObj;
import com.norribex.multimeter.Meter9989LogStartObj;
import com.norribex.multimeter.Meter9989LogValueObj;
import com.norribex.multimeter.Meter9989MeasureLenghObj;
import com.norribex.multimeter.Meter9989MeasureObj;
import com.norribex.multimeter.MultimeterBaseObj;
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
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.kongzue.dialogx.dialogs.InputDialog;
import com.kongzue.dialogx.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialogx.util.TextInfo;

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
 * The activity is its own click listener: onClick dispatches the toolbar, record, list and import
 * dialog buttons by view id, and the import dialog is handed this same listener.
 */
public class meterIMMActivity extends BaseBleActivity implements OnClickListener{
	private MeterBoxPorConfig config;
	protected TextView titleView;
	protected LinearLayout backbtn;
	protected LinearLayout shotbtn;
	protected LinearLayout downloadbtn;
	protected Button listbtn;
	protected Button recbtn;
	/**
	 * Upper-cased name of the connected meter, set only by chikcMeter. The download button handler
	 * calls contains on it, so it has to be set before that button becomes visible, which
	 * chikcMeter also does.
	 */
	private String ConnectBLEName;

	/**
	 * Set by checkButton when the connected name contains one model string; nothing in this
	 * activity clears it again.
	 */
	protected boolean initFalg=false;
	private MainAlgorith algorith;
	private GridView mGridView;
	private FilePopuApater adapter;
	protected RelativeLayout mainRelative;
	private FileTool tools;
	/**
	 * First parser for every incoming byte chunk. It is created once in onCreate and lives as long
	 * as the activity, while mMeter is rebuilt for each matched device.
	 */
	private MeterProtocol1 allMeter;
	/**
	 * dt388show and dt389show are set by chikcMeter from the device name and select which branch
	 * the download button and the import dialog buttons take.
	 */
	protected boolean dt388show;
	protected boolean dt389show;
	protected int downType;
	protected MultimeterView multimeterView;
	/**
	 * Read from config in getDefaultParameter; when false neither playAlarm nor newplayAlarm looks
	 * up any limit.
	 */
	private boolean alarmOn;

	private String intentType;
	/**
	 * True between startRecord and stopRecord. While set, the frame callbacks stop showing frames
	 * themselves and the sampling timer shows and saves them instead, so the chart and the saved
	 * rows both follow the sampling rate.
	 */
	private boolean recFalg;
	private float alarmDataHigh;
	private float alarmDataLow;
	/**
	 * Both come from config in getDefaultParameter. sampleNuber is the timer period in
	 * milliseconds and never 0 there; durationNuber divided by it gives the number of samples
	 * before recording stops, and 0 or less means no limit.
	 */
	private int durationNuber;
	private int sampleNuber;
	private boolean alarmOpen;
	/**
	 * Time of the last back press that showed the exit toast, used to detect a second press within
	 * 2000 ms.
	 */
	private long exitclicktime;
	protected MediaPlayer player;
	private boolean resume;
	/**
	 * beName says whether newFileName, typed in the save dialog, replaces the generated file name
	 * in getFileId and getLogFileId.
	 */
	private boolean beName;
	private String newFileName;
	private boolean isOpenLED;
	/**
	 * Last frame from each parser; the sampling timer replays one of them, chosen by newData.
	 */
	private MultimeterBaseObj lastMulDataObj;
	private MeterBaseObj lastMeterBaseObj;
	/**
	 * True after allMeter decoded a frame itself, false after it passed bytes on to mMeter; tells
	 * the timer and the command list which parser's data is current.
	 */
	private boolean newData;
	/**
	 * Per-device parser built in initBLeData; null until a device name has matched, and every
	 * import button handler calls it without a null check.
	 */
	private MultimeterUserClass mMeter;
	private ImportDialog importDialog;
	private MyProgress horizontalProgressView;
	private PowerManager.WakeLock mWakeLock;
	private boolean activityExit;
	private boolean get;

	/**
	 * Number of stored measurements announced by Meter9989MeasureLenghObj; measList is saved once
	 * it holds that many.
	 */
	private int measureLogSize=0;
	private List<MultimeterBaseObj> measList=new ArrayList<MultimeterBaseObj>();
	/**
	 * State of the stored-log import. logInfoSize is the record count, logInfoIndex the records
	 * started, and currentLength against totleLength tracks the values of the record now being
	 * read.
	 */
	private int logDataIndex=0;
	private int logInfoSize=0;
	private int logInfoIndex=0;
	/**
	 * Record number written as the third byte of the next record request in SaveLogAsyncTask; set
	 * to 1 by the first log info frame and raised by each Meter9989LogStartObj.
	 */
	private int sendB0=0;
	private int logLength=0;
	private int totleLength=0;
	private int currentLength=0;
	private List<Meter9989LogSingleValueObj> valueList=new ArrayList<Meter9989LogSingleValueObj>();
	private String dateTime="";
	/**
	 * Block number written as the third byte of each value block request; reset to 1 for each
	 * record and raised after every block received.
	 */
	private int sendF3=0;
	private boolean isFullData=false;
	/**
	 * Sum of the totals reported by the log info frames, the denominator of the SaveLogAsyncTask
	 * progress; reset to 0 when the record import button is pressed.
	 */
	private int logtotle=0;
	private int logIndex=0;
	/**
	 * Sent by the record import button after both parsers are set to Log_Info; the reply is
	 * handled as Meter9989LogInfoObj.
	 */
	protected byte[] ALL_RECORDS_CODE = new byte[]{(byte)0xb0,(byte)0x95,(byte)0x00,(byte)0xb1};

	/**
	 * Sent when the first log info frame arrives; later records are requested by a command built
	 * the same way with sendB0 as its third byte.
	 */
	protected byte[] ALL_RECORDS_ONE_CODE = new byte[]{(byte)0xb0,(byte)0x96,(byte)0x01,(byte)0xb1};

	protected byte[] ALL_RECORDS_GUIDE_CODE = new byte[]{(byte)0xf3,(byte)0x00,(byte)0x01,(byte)0xf4};
	/**
	 * Sent by the measure import button with both parsers in Measure_Length; the reply is handled
	 * as Meter9989MeasureLenghObj.
	 */
	protected byte[] ALL_MEASURE_CODE = new byte[]{(byte)0xb0,(byte)0x9d,(byte)0x00,(byte)0xb1};
	/**
	 * Sent once the measurement count is known, with both parsers switched to Measure.
	 */
	protected byte[] ALL_MEASURE_CONTENT_CODE = new byte[]{(byte)0xb0,(byte)0x9c,(byte)0x00,(byte)0xb1};
	/**
	 * Requests the first value block of a record; later blocks are requested by the same bytes
	 * with sendF3 as the third byte.
	 */
	protected byte[] ALL_MEASURE_F3_CODE = new byte[]{(byte)0xf3,(byte)0x00,(byte)0x01,(byte)0xf4};

	/**
	 * Sent when a measure import or the whole log import ends, after the parsers go back to None.
	 */
	protected byte[] ALL_MEASURE_INIT_CODE = new byte[]{(byte)0xb0,(byte)0xa0,(byte)0x00,(byte)0xb1};

	/**
	 * The lock code is sent when the download dialog opens for meters outside the dt388show and
	 * dt389show groups; the unlock code when that dialog is closed or the log import ends.
	 */
	protected byte[] ALL_MEASURE_LOCK_CODE = new byte[]{(byte)0xb0,(byte)0x9a,(byte)0x00,(byte)0xb1};

	protected byte[] ALL_MEASURE_UNLOCK_CODE = new byte[]{(byte)0xb0,(byte)0x9a,(byte)0x01,(byte)0xb1};

	/**
	 * Message codes for handlerpd. They share values with the m_Handler codes further down without
	 * clashing, because each set is posted only to its own Handler.
	 */
	protected static final int DOWNLOAD_PREPARE =0;
	protected static final int DOWNLOAD_WORK =1;
	protected static final int DOWNLOAD_OK =2;
	protected static final int DOWNLOAD_ERROR =3;
	protected static final int DOWNLOAD_OTHER =4;
	protected static final int DOWNLOAD388_OK =5;
	protected static final int DOWNLOAD389_OK =6;
	protected static final int DOWNLOAD389_UPDATE =7;

	/**
	 * In dt388show mode the measure button sends the start code and the record button the clear
	 * code.
	 */
	protected byte[] ALL_388_START_CODE = new byte[]{(byte)0xd5, (byte) 0xfc, (byte) 0x94, (byte) 0x00, (byte) 0x0d};

	protected byte[] ALL_388_CLEAR_CODE = new byte[]{(byte)0xd5, (byte) 0xfc, (byte) 0x95, (byte) 0x00, (byte) 0x0d};

	/**
	 * The six time codes differ only in their fourth byte, 0 to 5, and onCheckIndex sends the one
	 * whose fourth byte equals the dialog index.
	 */
	protected byte[] ALL_388_TIME_CODE = new byte[]{(byte)0xd5, (byte) 0xfc, (byte) 0x96, (byte) 0x00, (byte) 0x0d};

	protected byte[] ALL_388_TIME1_CODE = new byte[]{(byte)0xd5, (byte) 0xfc, (byte) 0x96, (byte) 0x01, (byte) 0x0d};

	protected byte[] ALL_388_TIME2_CODE = new byte[]{(byte)0xd5, (byte) 0xfc, (byte) 0x96, (byte) 0x02, (byte) 0x0d};

	protected byte[] ALL_388_TIME3_CODE = new byte[]{(byte)0xd5, (byte) 0xfc, (byte) 0x96, (byte) 0x03, (byte) 0x0d};

	protected byte[] ALL_388_TIME4_CODE = new byte[]{(byte)0xd5, (byte) 0xfc, (byte) 0x96, (byte) 0x04, (byte) 0x0d};

	protected byte[] ALL_388_TIME5_CODE = new byte[]{(byte)0xd5, (byte) 0xfc, (byte) 0x96, (byte) 0x05, (byte) 0x0d};

	/**
	 * Timestamp for new file names; getFileId turns its colons into underscores, so HH:mm:ss
	 * becomes HH_mm_ss.
	 */
	private SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * 1 for a standalone file, 2 for a project file. With 2 every file gets a copy with project id
	 * "0", and every saved row is written again under that copy.
	 */
	private int fileTypes = 1;
	//project参数(单独保存文件的话是0))
	private long projectId = 0;
	private FileDataBean fileDataBean;
	/**
	 * File that new rows belong to. getFileId and getLogFileId overwrite it each time they create
	 * a file.
	 */
	private long fileId;
	/**
	 * Stays 0 until the first screenshot is saved; after that every screenshot of this activity is
	 * added to the same image file.
	 */
	private long fileImageId = 0;
	private FileDataBean copyFileDataBean;
	private long copyFileId;
	protected Bitmap screenBitmap = null;
	/**
	 * Highest chart key; once dataIndex passes it the chart scrolls, so it shows at most 21 points
	 * with keys 0 to 20.
	 */
	private int MaxrecordLoopCount=20;
	/**
	 * Samples shown since the chart last restarted. m_Handler raises it, startRecord and function
	 * changes reset it to 0, and StartTimer compares it with durationNuber/sampleNuber to end a
	 * recording.
	 */
	private int dataIndex=0;
	/**
	 * Lets recordData and recordNewData create the recording's file only on its first saved
	 * sample.
	 */
	private boolean recordFileCreated;
	/** ChartView显示 */
	protected ChartView chartView;
	/**
	 * Sample position mapped to reading. ChartView is given this same map, so randmap only has to
	 * change it and request a redraw.
	 */
	protected HashMap<Double, Double> Chartmap;
	/**
	 * m_Handler codes: 1 and 2 carry frames from mMeter, 3 frames from allMeter, and the stop code
	 * ends a recording from the timer thread.
	 */
	private final int UpdataDataView = 1;
	private final int StopRecData = 2;
	/**
	 * Function of the last frame shown from allMeter, as given by functionOf; -1 before the first
	 * one, so the first frame never resets the chart.
	 */
	private int lastFunctionType=-1;
	private final int UpdataNewDataView = 3;
	private final int StopNewRecData = 4;

	//1.协议版本
	private int protocalVersion = -1;
	//2.数据类型
	private int dataBeanType=DataBeanType.IMultimeter;
	/**
	 * Image folder below the app folder; onCreate fills it in and saveScreenImage passes it to
	 * getRealFilePath.
	 */
	protected static String SAVE_IMM_IMAGE_PATH = "";

	/**
	 * Created on the main thread, so chart, alarm and recording stop requests from the sampling
	 * timer and the parser callbacks reach the views there. The chart is drawn before dataIndex is
	 * raised, so the first frame after a reset sees 0 and clears the chart.
	 */
	private final Handler m_Handler = new  Handler(){
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UpdataDataView:
				MultimeterBaseObj obj = (MultimeterBaseObj) msg.obj;
				showChartView(obj);
				if (recFalg) {
					playAlarm(obj);
				}
				// dataIndex is not raised for High_loW frames, the same frames showChartView
				// leaves out, so an overload leaves no gap on the chart.
				if(obj.getMeterData1_OL()==null||obj.getMeterData1_OL()!= Enum_OLType.High_loW) {
					dataIndex++;
				}

				break;
			case StopRecData:
				stopRecord();
				break;
			case UpdataNewDataView:
				MeterBaseObj obj2 = (MeterBaseObj) msg.obj;
				showNewChartView(obj2);
				if (recFalg) {
					newplayAlarm(obj2);
				}
				dataIndex++;
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Called by the receiver with the state from a device state broadcast; a null state is ignored
	 * and only INITIALIZED and DISCONNECTED change anything.
	 */
	public void switchState(BleDeviceState state){

		if(state!=null) {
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
					// Hidden on disconnect, so no import can be started until chikcMeter shows it
					// again for a supported name.
					if (downloadbtn.getVisibility() != View.INVISIBLE) {
						downloadbtn.setVisibility(View.INVISIBLE);
					}
					// Runs unless interrup is set, as it is after the final frame. value389List is
					// kept, so DOWNLOAD389_OK saves the values gathered before the disconnect.
					if (AppConfig.Multitype == MultimeterType.DT389 && !interrup) {
						if (timer!=null) {
							timer.cancel();
						}
						fullloggersize = 0;
						loggerframe389Size = 0;
						loggerframe389Index = 1;
						save389DataSize = -1;
						horizontalProgressView.setProgress(0);
						horizontalProgressView.setVisibility(View.GONE);
						sendMessage(DOWNLOAD389_OK);
						// Setting the type back to None makes this block run once per disconnect,
						// because the next DISCONNECTED no longer matches the condition above.
						AppConfig.Multitype = MultimeterType.None;
					}
					if (recFalg) {
						stopRecord();
					}
					break;

			}
		}
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy; onReceive runs on the main thread and
	 * routes device choice, link state and data broadcasts.
	 */
	private final BroadcastReceiver blebroadReceiver = new BroadcastReceiver() {
		@SuppressLint("UnspecifiedRegisterReceiverFlag")
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(BleUtil.ACTION_BLUE_STATE.equals(action)) {//蓝牙状态改变的监听

			}
			else if (BleUtil.ACTION_SELECT_DEVICE.equals(action)) {// 搜索到了蓝牙 可以绑定
				String devicename = intent.getStringExtra("devicename");
				chikcMeter(devicename);
			}  else if (BleUtil.ACTION_DEVICE_STATE.equals(action)) {// 蓝牙连接状态发生变化
				BleDeviceState state;
				// From API 33 the typed getSerializableExtra is used; older releases need the
				// untyped call and a cast.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					state = intent.getSerializableExtra("state", BleDeviceState.class);
				} else {
					state = (BleDeviceState) intent.getSerializableExtra("state");
				}
				switchState(state);
			} else if (BleUtil.ACTION_BLE_DATA.equals(action)) {// 收到 返回值
				byte[] value = intent.getByteArrayExtra("data");
				// The raw bytes are logged as hex only while the inherited dataOpen flag is on.
				if (dataOpen) {
					log.e("=======打印原始蓝牙数据======" + BleUtil.dec_hex(value));
				}
				if (allMeter != null) {
					// Bytes are dropped while allMeter has no meter type; all other decoding,
					// including what reaches mMeter, starts from this call.
					if (allMeter.getMeterType() != MultimeterType.None) {
						allMeter.AddMeterBuffer(value);
					}
				}
			}
		}
	};

	@SuppressLint("InvalidWakeLockTag")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multimeter);
		meterBleClass = MeterBleClass.getInstance();
		meterBleClass.initSearchDialog(this);

		horizontalProgressView=findViewById(R.id.horizontalProgressView);
		// Relative image folder; on API 28 and below getRealFilePath puts it under SAVE_SDCARD or
		// the cache folder.
		SAVE_IMM_IMAGE_PATH=AppConfig.getAppName(this)+"/"+getString(R.string.multimeterpath)+"/image";
		tools = new FileTool(this);
		config = MeterBoxPorConfig.getInstance();
		titleView= (TextView) findViewById(R.id.top_title);
		backbtn= (LinearLayout) findViewById(R.id.top_backbtn);
		shotbtn= (LinearLayout) findViewById(R.id.top_shotbtn);
		downloadbtn=findViewById(R.id.top_downloadbtn);
		listbtn= (Button) findViewById(R.id.listbtn);
		recbtn= (Button) findViewById(R.id.recbtn);
		titleView.setText(getString(R.string.multimeter));
		//新导入功能类
		algorith = new MainAlgorith();
		//初始化数据
		mainRelative=(RelativeLayout)findViewById(R.id.mainRelative);
		multimeterView = (MultimeterView)findViewById(R.id.multimetersView);
		multimeterView.setBlueNameShow(false);
		downloadbtn.setOnClickListener(this);
		//监听事件
		shotbtn.setOnClickListener(this);
		recbtn.setOnClickListener(this);
		backbtn.setOnClickListener(this);
		listbtn.setOnClickListener(this);
		// Tapping the Bluetooth icon asks for permissions and then opens the device search unless
		// a link is already up.
		multimeterView.setOnBlueClick(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//权限问题
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					XXPermissions.with(meterIMMActivity.this)
							.permission(Permission.Group.BLUETOOTH)
							.permission(Permission.READ_MEDIA_IMAGES, Permission.READ_MEDIA_VIDEO, Permission.READ_MEDIA_AUDIO)
							.permission(Permission.ACCESS_COARSE_LOCATION,Permission.ACCESS_FINE_LOCATION,Permission.CAMERA)
							.request(new OnPermissionCallback() {

								@Override
								public void onGranted(List<String> permissions, boolean all) {

								}

								@Override
								public void onDenied(List<String> permissions, boolean never) {
									if (never) {
										showToast(R.string.permission_denied2);
									}
								}
							});
				} else {
					XXPermissions.with(meterIMMActivity.this)
							.permission(Permission.Group.BLUETOOTH)
							.permission(Permission.Group.STORAGE)
							.permission(Permission.ACCESS_COARSE_LOCATION,Permission.ACCESS_FINE_LOCATION,Permission.CAMERA)
							.request(new OnPermissionCallback() {

								@Override
								public void onGranted(List<String> permissions, boolean all) {

								}

								@Override
								public void onDenied(List<String> permissions, boolean never) {
									if (never) {
										showToast(R.string.permission_denied2);
									}
								}
							});
				}

				// The permission request is asynchronous, so the search starts right away and does
				// not wait for the grant; when already connected nothing more happens.
				if(getLastConnectState()){
					return;
				}
				searchDevice();
			}
		});

		//曲线窗口初始化
		chartView = (ChartView) findViewById(R.id.menulist);
		Chartmap = new HashMap<Double, Double>();
		chartView.setLineWith(5);
		chartView.setMap(Chartmap);
		chartView.setReverseOrder(false);
		chartView.setMstyle(ChartView.Mstyle.Line);
		// Dialog for the stored-data imports; its buttons call back into onClick, and in dt388show
		// mode its index callback chooses the time code to send.
		importDialog =new ImportDialog(this,R.style.blue_Dialog_styless);
		importDialog.setOnCheckChangeCallback(new ImportDialog.OnCheckChangeCallback() {
			@Override
			public void onCheckIndex(int index) {
				// Each index from 0 to 5 sends the time code whose fourth byte equals it; any
				// other index sends the same code as index 0.
				switch (index) {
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
					case 4:
						sendBlueData(ALL_388_TIME4_CODE);
						break;
					case 5:
						sendBlueData(ALL_388_TIME5_CODE);
						break;
					default:
						sendBlueData(ALL_388_TIME_CODE);
						break;
				}
			}
		});
		// allMeter is created before initFileData and chikcMeter, because chikcMeter sets its
		// protocol flags.
		allMeter=new MeterProtocol1(MultimeterType.CEMALL);
		//日志callback
		allMeter.setMultimeterDataCallback(new MeterDataCallback() {
			@Override
			public void onChangeOtherVersionData(int i, final int i1, final byte[] bytes) {
				newData=false;

				if (mMeter != null) {
					if (mMeter.getMeterType() != MultimeterType.None) {
						mMeter.oldAddMeterBuffer(bytes);
					}
				}
			}

			@Override
			public void onChangeMeterData(final MeterBaseObj meterBaseObj) {
				newData=true;
				protocalVersion=meterBaseObj.getCodeVersion();
				int protocalVersion=meterBaseObj.getCodeVersion();
				if(meterBaseObj!=null&&meterBaseObj.getGlobaMark() != Enum_GlobaMark.HOLD){
					// Frames that arrive while allMeter is in a measure or log import mode are
					// left to the import flow and are neither shown nor kept.
					if(allMeter.getMeterLogType()!=MeterLogType.Measure_Length
							&&allMeter.getMeterLogType()!=MeterLogType.Measure
							&&allMeter.getMeterLogType()!=MeterLogType.Log_Info
							&&allMeter.getMeterLogType()!=MeterLogType.Log_Start
							&&allMeter.getMeterLogType()!=MeterLogType.Log_Value){
						multimeterView.loadData(meterBaseObj,protocalVersion);
						if(lastFunctionType!=-1) {
							// A new function restarts the chart at dataIndex 0 and ends any
							// recording, so one recorded file never mixes two functions.
							if (lastFunctionType!= functionOf(meterBaseObj)) {
								dataIndex = 0;
								Chartmap.clear();

								if (recFalg) {
									stopRecord();
								}

							}
						}
						// While recording, the sampling timer shows the frame instead, so readings
						// are not drawn twice.
						if(!recFalg){
							showNewMeterData(meterBaseObj);
						}
						lastMeterBaseObj  = meterBaseObj;
						lastFunctionType=functionOf(meterBaseObj);
					}
				}else if(meterBaseObj.getGlobaMark()==Enum_GlobaMark.HOLD){
					multimeterView. showHold(true);
				}
			}

			@Override
			public void onChangeMeterGroupData(MeterGroupData meterGroupData) {

			}

			@Override
			public void onChangeMeterGroupInfo(MeterGroupInfo meterGroupInfo) {

			}

			@Override
			public void onChangeMeterGroupNum(MeterGroupNum meterGroupNum) {

			}
		});
		//异常回调
		allMeter.setMultimeterErrCallback(new MeterErrInfo() {

			@Override
			public void onMeterErrInfo(MeterErrEnum meterErrEnum, String s) {
			}
		});
		//根据启动类型初始化文件参数
		initFileData();
		//list列表popu aapter
		popuListView();
		initMeshView();
		if (multimeterView!=null){
			multimeterView.setBlueShow(getLastConnectState());
		}
		//已连接则使用传过来的名称
		if(getLastConnectState()){
			chikcMeter(getIntent().getStringExtra("MeterName"));
		}else {
			searchDevice();
		}

		// From API 33 a runtime receiver must declare whether it is exported;
		// RECEIVER_NOT_EXPORTED accepts only broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(blebroadReceiver, bleIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(blebroadReceiver, bleIntentFilter());
		}
		meterBleClass.setOnSearchDeviceCallBack(new MeterBleClass.OnSearchDeviceCallBack() {
			@Override
			public void DialogClose() {
				// Closing the search dialog ends the activity only when the inherited digiMeasure
				// flag is set.
				if (digiMeasure){
					finish();
				}
			}

			@Override
			public void BleDeviceSelect(BleDevice device) {
				// A chosen device is matched only between onResume and onStop, so a choice made
				// while the screen is hidden is only logged.
				if (resume){
					chikcMeter(device.getName_native());
				}else {
					log.e("=======1319========");
				}
			}
		});

	}


	private MyMeshAnimation mymesh;
	private void initMeshView() {
		mymesh=new MyMeshAnimation(this,shotbtn,recbtn);
	}

	/**
	 * Rounds to the nearest pixel: 10 dp at density 2.0 gives 20 + 0.5 = 20.5, truncated to 20.
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Command grid for the connected meter. A tap and a long press both send the command at that
	 * position, taken from mMeter's list when it has one and from allMeter's otherwise.
	 */
	private void popuListView() {
		mGridView = (GridView) findViewById(R.id.immListView);
		mGridView.setVerticalScrollBarEnabled(true);
		mGridView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		adapter=new FilePopuApater(this);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									final int position, long id) {
				// The position is checked against the list size, so a stale grid after a device
				// change sends nothing.
				if (mMeter != null&&mMeter.getCmdList()!=null&&mMeter.getCmdList().size()>position){
					sendBlueData(mMeter.getCmdList().get(position).getCmd());
				}
				else if (allMeter != null&&allMeter.getCmdList()!=null&&allMeter.getCmdList().size()>position){
					sendBlueData(allMeter.getCmdList().get(position).getCmd());
				}
			}
		});
		mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
										   long id) {
				if (mMeter != null&&mMeter.getCmdList()!=null&&mMeter.getCmdList().size()>position){
					sendBlueData(mMeter.getCmdList().get(position).getCmd());
				}
				else if  (allMeter != null&&allMeter.getCmdList()!=null&&allMeter.getCmdList().size()>position){
					sendBlueData(allMeter.getCmdList().get(position).getCmd());
				}
				// Returning true consumes the long press, so no normal click follows it.
				return true;
			}
		});
		mGridView.setAdapter(adapter);
	}

	/**
	 * Single-thread executor for the sampling task; StartTimer makes a new one only when none
	 * exists or the last one was shut down.
	 */
	private ScheduledExecutorService newScheduledThreadPool;

	private void startRecord() {
		// dataIndex and recordFileCreated are reset before recFalg is set, so the first sample creates the file.
		dataIndex=0;
		recordFileCreated=false;
		recFalg=true;
		recbtn.setBackgroundResource(R.drawable.imm_home_record_down);
		StartTimer();
	}

	/**
	 * Shows the saved message and stops the sampler; recordFileCreated stays set until the next
	 * startRecord.
	 */
	private void stopRecord() {
		recFalg=false;
		recbtn.setBackgroundResource(R.drawable.imm_home_record);
		new CustomAlertDialog(this).builder().setBackground(getResources().getDrawable(R.drawable.toast_actionsheet_single_pressed))
				.setMsg(R.string.EditBitmap_Savesuccessfully)
				.setPositiveButton(R.string.Camera_ok, new OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}).show();
		StopTimer();
	}

	//根据启动类型确定数据类型和文件类型
	private void initFileData() {
		if (getIntent() != null
				&& getIntent().getType() != null) {
			intentType = getIntent().getType();
			if(intentType.equals("newImm")){
				dataBeanType=DataBeanType.IMultimeter;
			}else if(intentType.equals("newClamp")){
				dataBeanType=DataBeanType.IClamp;
			}else if(intentType.equals("newInsulation")){
				dataBeanType=DataBeanType.Insulation;
			}
			if (getIntent().getType().equals("newImm")
					|| getIntent().getType().equals("newClamp")
					|| getIntent().getType().equals("newInsulation")) {
				fileTypes = 1;
			} else if (getIntent().getType().equals("ProjectNewFile")) {
				fileTypes = 2;
				projectId = getIntent().getLongExtra("projectId", -1);

			}
		}

	}


	/**
	 * Replays the newest frame every sampleNuber ms, starting at once, until the sample limit is
	 * reached.
	 */
	private void StartTimer() {
		if (newScheduledThreadPool == null||newScheduledThreadPool.isShutdown()) {
			newScheduledThreadPool = Executors.newScheduledThreadPool(1);
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					// With durationNuber 10000 and sampleNuber 1000, the stop message is posted
					// once dataIndex reaches 10; it is posted again on each tick until the
					// handler's stopRecord shuts the executor down.
					if ((durationNuber > 0)
							&& (dataIndex >= durationNuber/sampleNuber)) {
						m_Handler.sendEmptyMessage(StopRecData);
					} else {
						// newData picks whichever parser produced the latest frame; a null frame
						// is skipped by both show methods.
						if(newData){
							showNewMeterData(lastMeterBaseObj);
						}else {
							showMeterData(lastMulDataObj);
						}
					}
				}
			};
			newScheduledThreadPool.scheduleAtFixedRate(task, 0,
					sampleNuber, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * shutdown lets a task already running finish and stops later runs; StartTimer then sees
	 * isShutdown and builds a new executor.
	 */
	private void StopTimer() {
		log.e("采样率线程停止");
		if (newScheduledThreadPool != null) {
			newScheduledThreadPool.shutdown();
		}
	}

	/**
	 * Returns keys 1.0 to 20.0, each mapped to 0.0.
	 */
	protected HashMap<Double, Double> initMapData() {

		HashMap<Double, Double> map = new HashMap<Double, Double>();
		for (int i = 0; i < 20; i++) {
			map.put(i+1.0, 0.0);
		}
		return map;
	}

	//获取文件id
	private long getFileId(int fileType) {

		fileDataBean = new FileDataBean();
		String mFileTime = sdfTime.format(new Date());
		mFileTime = mFileTime.replace(":", "_");

		if (fileTypes == 2) {
			fileDataBean.setProjectId(projectId + "");
		}else {
			fileDataBean.setProjectId("0");
		}

		// Without a user name the file is called File+ followed by the underscored timestamp.
		if(!beName){
			fileDataBean.setFileName("File" + "+" + mFileTime);
		}else {
			fileDataBean.setFileName(newFileName);
		}
		fileDataBean.setCreateTime(mFileTime);
		fileDataBean.setDataType(dataBeanType);
		fileDataBean.setFileType(fileType);
		fileDataBean.setNote("");
		fileDataBean.save();

		//项目文件另存一份不属于项目的副本
		if(fileTypes==2){
			copyFileDataBean = new FileDataBean();
			copyFileDataBean.setProjectId("0");
			if(!beName){
				copyFileDataBean.setFileName("File" + "+" + mFileTime);
			}else {
				copyFileDataBean.setFileName(newFileName);
			}
			copyFileDataBean.setCreateTime(mFileTime);
			copyFileDataBean.setDataType(dataBeanType);
			copyFileDataBean.setFileType(fileType);
			copyFileDataBean.setNote("");
			copyFileDataBean.save();
			copyFileId =copyFileDataBean.getId();
		}
		// Posted after both saves, so subscribers refreshing their file lists already find the new
		// rows.
		EventBus.getDefault().post(new AddFileEvent("updateFiles"));
		fileId =fileDataBean.getId();
		return fileId;

	}

	/**
	 * The index argument has no effect; only the connected name decides whether initFalg is set.
	 */
	private void checkButton(final int index){
		if (ConnectBLEName!=null){
			if (ConnectBLEName.contains("15190T")){
				initFalg=true;
			}
		}
	}

	/**
	 * Passes the mode number straight to the dialog; the callers use 1 while a transfer runs, 2
	 * after one ends and 4 when a dt388show dialog is closed.
	 */
	private void importModeChange(int index){
		importDialog.setmode(index);
	}

	@SuppressLint("NonConstantResourceId")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.import_close_btn:
				// Closing resets both parsers to None. Only the path outside the dt388show and
				// dt389show groups also sends the unlock code that matches the lock sent when the
				// dialog opened.
				if(!dt388show) {
					if(!dt389show){
						mMeter.setMeterLogType(MultimeterLogType.None);
						allMeter.setMeterLogType(MeterLogType.None);
						sendBlueData(ALL_MEASURE_UNLOCK_CODE);
						if (importDialog != null && importDialog.isShowing()) {
							importDialog.dismiss();
						}
					}else {
						mMeter.setMeterLogType(MultimeterLogType.None);
						allMeter.setMeterLogType(MeterLogType.None);
						if (importDialog != null && importDialog.isShowing()) {
							importDialog.dismiss();
						}
					}
				}else {
					if (importDialog != null && importDialog.isShowing()) {
						importModeChange(4);
						importDialog.dismiss();
					}
				}
				break;
			case R.id.import_measure_btn:
				// Outside dt388show mode the measure import starts here; the
				// Meter9989MeasureLenghObj and Meter9989MeasureObj branches in initBLeData carry
				// it on.
				if(!dt388show) {
					checkButton(1);
					mMeter.setMeterLogType(MultimeterLogType.Measure_Length);
					allMeter.setMeterLogType(MeterLogType.Measure_Length);
					sendBlueData(ALL_MEASURE_CODE);
					importModeChange(1);

				}else {
					mMeter.setMeterLogType(MultimeterLogType.None);
					allMeter.setMeterLogType(MeterLogType.None);
					sendBlueData(ALL_388_START_CODE);
					importModeChange(1);
				}
				break;
			case R.id.import_record_btn:
				// logtotle and logIndex are reset first because the progress of the whole
				// multi-record import is counted in them.
				if(!dt388show) {
					checkButton(2);
					logtotle=0;
					logIndex=0;
					mMeter.setMeterLogType(MultimeterLogType.Log_Info);
					allMeter.setMeterLogType(MeterLogType.Log_Info);
					sendBlueData(ALL_RECORDS_CODE);
					importModeChange(1);
				}else {
					mMeter.setMeterLogType(MultimeterLogType.None);
					allMeter.setMeterLogType(MeterLogType.None);
					sendBlueData(ALL_388_CLEAR_CODE);
					importModeChange(2);
					importDialog.dismiss();
				}
				break;

			case R.id.listbtn:
				// For three meter types the list button is hidden and does nothing; otherwise it
				// toggles the command grid, but only while connected.
				if ((AppConfig.Multitype!=MultimeterType.DT9979)&&(AppConfig.Multitype!=MultimeterType.DT9959)&&(AppConfig.Multitype!=MultimeterType.DT9660)){
					listbtn.setVisibility(View.VISIBLE);
					if(getLastConnectState()){
						if (mGridView.getVisibility()==View. VISIBLE){
							mGridView.setVisibility(View. GONE);
							listbtn.setBackgroundResource(R.drawable.imm_home_list);
						}else {
							mGridView.setVisibility(View. VISIBLE);
							if (mMeter!=null&&mMeter.getCmdList()!=null&&mMeter.getCmdList().size()>0){
								adapter.setDataList(mMeter.getCmdList());
								adapter.notifyDataSetChanged();
							}else if (allMeter!=null&&allMeter.getCmdList()!=null&&allMeter.getCmdList().size()>0){
								// allMeter's commands are listed only when allMeter decoded the
								// latest frame.
								if (newData){
									adapter.setDataList2(allMeter.getCmdList());
									adapter.notifyDataSetChanged();
								}
							}
							listbtn.setBackgroundResource(R.drawable.imm_home_list_down);
						}


					}
				}else {
					listbtn.setVisibility(View.INVISIBLE);
				}
				break;
			case R.id.top_downloadbtn:
				// The listeners are set again each time the dialog opens, because
				// Save389LogAsyncTask shows the same dialog with only its close listener set.
				if (importDialog!=null){
					importDialog.show();
					if (!dt389show){
						// For one set of device names the measure import button is hidden, leaving
						// only the record import.
						if (ConnectBLEName.contains("9989")||ConnectBLEName.contains("HS-608")||ConnectBLEName.contains("RND 355-00010 MM")||ConnectBLEName.contains("9589")||ConnectBLEName.contains("1005")){
							importDialog.hideMeasureImport();
						}
						importDialog.setOnImportCloseListener(this);
						importDialog.setOnImportMeasureListener(this);
						importDialog.setOnImportRecordListener(this);
						if (dt388show){
							importDialog.setButtonText(R.string.import_meter_data,R.string.clean_meter_data);
							importDialog.showButtonRate();
						}else {
							// Meters outside the dt388show group are sent the lock code when the
							// dialog opens.
							sendBlueData(ALL_MEASURE_LOCK_CODE);
						}
					}
				}

				break;
			case R.id.recbtn:
				// Recording needs a link. Cancel in the name dialog only clears beName, while OK
				// starts recording, with the typed name or, when left empty, the generated one.
				if(getLastConnectState()){
					if(recFalg){
						stopRecord();
					}else {
						new InputDialog(R.string.fileSaveName, R.string.nocontent, R.string.save2, R.string.cancel)
								.setInputHintText(R.string.fileSaveName)
								.setCancelButton(new OnInputDialogButtonClickListener<InputDialog>() {
									@Override
									public boolean onClick(InputDialog baseDialog, View v, String inputStr) {
										beName=false;
										return false;
									}
								}).setOkTextInfo(new TextInfo().setFontColor(Color.rgb(37, 190, 254)))
								.setCancelTextInfo(new TextInfo().setFontColor(Color.rgb(37, 190, 254)))
								.setOkButton(new OnInputDialogButtonClickListener<InputDialog>() {
									@Override
									public boolean onClick(InputDialog baseDialog, View v, String inputStr) {
										if(inputStr.equals("")){
											beName=false;
										}else {
											beName=true;
											newFileName=inputStr.trim();
										}
										startRecord();
										return false;
									}
								}).show();


					}
				}else {
					recbtn.setBackgroundResource(R.drawable.imm_home_record);
					showToast(getResources().getString(R.string.connect_device));
				}

				break;
			case R.id.top_backbtn:
				onBackPressed();
				break;
			case R.id.top_shotbtn:
				// The screenshot is taken once more if the first try returns null, and saved only
				// when one attempt gave a bitmap.
				if(getLastConnectState()){
					screenBitmap = screenShot();
					if(screenBitmap == null){
						screenBitmap = screenShot();
					}
					if(screenBitmap != null){
						mymesh.addScreenshot(screenBitmap);
						new SaveScreenAsyncTask().execute();
					}

				}else {
					showToast(getResources().getString(R.string.connect_device));
				}

				break;
			default:
				break;
		}
	}



	/**
	 * Saves screenBitmap to a PNG off the main thread and links it to the screenshot image file
	 * with an ImmImageBear row.
	 */
	private class SaveScreenAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}

		@Override
		protected Void doInBackground(Void... params) {

			if(screenBitmap != null){
				String path1 = saveScreenImage();
				if(path1!=null) {
					// getFileId overwrites fileId and copyFileDataBean, so both are saved before
					// the image file is created and put back after it, keeping recording rows on
					// the recording's file.
					if (fileImageId == 0) {
						long recordFileId = fileId;
						FileDataBean recordCopyFile = copyFileDataBean;
						fileImageId = getFileId(2);
						fileId = recordFileId;
						copyFileDataBean = recordCopyFile;
					}
					ImmImageBear imageBear = new ImmImageBear();
					imageBear.setFileId(fileImageId + "");
					imageBear.setImagePath(path1);
					imageBear.setProjectId(projectId + "");
					imageBear.save();
				}
			}
			return null;
		}
	}


	/**
	 * The file name is the current time in milliseconds plus _screen.png; an IOException makes it
	 * return null, so no image row is written.
	 */
	private String saveScreenImage(){
		Date mDate=Calendar.getInstance().getTime();
		String mFileTime=String.valueOf(mDate.getTime());
		String path=null;
		try {
			path = getRealFilePath(meterIMMActivity.this, SAVE_IMM_IMAGE_PATH,
					mFileTime + "_" + "screen" + ".png");
			tools.saveScreenImage(screenBitmap, path);
		} catch (IOException e) {
			e.printStackTrace();
			path = null;
		}
		return path;
	}

	/**
	 * Above API 28 the file goes into the first app-specific external folder and fileStr is not
	 * used; below, into SAVE_SDCARD plus fileStr when shared storage is mounted and not removable,
	 * else the cache folder. The folder is created if missing and the full file path returned.
	 */
	public String getRealFilePath(Context context, String fileStr,String fileName) {
		String dateTime = null;
		String realPath = null;

		if (Build.VERSION.SDK_INT   > 28) {
			realPath = ContextCompat.getExternalFilesDirs(context, null)[0].getAbsolutePath();
		} else {
			String SDState = Environment.getExternalStorageState();
			if (SDState.equals(Environment.MEDIA_MOUNTED)&&!Environment.isExternalStorageRemovable()) {
				realPath = SAVE_SDCARD+fileStr;
			} else {
				realPath = context.getApplicationContext().getCacheDir().getPath()
						+ File.separator + fileStr;
			}
		}
		if (realPath != null) {
			File folder = new File(realPath);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			dateTime = realPath + File.separator + fileName;
		}
		return dateTime;
	}

	@Override
	protected void onDestroy() {
		if (importDialog!=null){
			importDialog.dismiss();
			importDialog=null;
		}
		if (timer!=null){
			timer.cancel();
			timer=null;
		}
		if (value389List!=null){
			if (value389List.size()>0){
				value389List.clear();
			}
		}
		activityExit = true;
		if(recFalg==true) {
			stopRecord();
		}
		unregisterReceiver(blebroadReceiver);
		disconnectAll();
		if (meterBleClass!=null) {
			meterBleClass.disSearchDialog();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		resume = true;
		getDefaultParameter();
	}

	@Override
	protected void onStop() {
		super.onStop();
		resume=false;
	}

	/**
	 * Compares the first value of an allMeter frame with the limits stored for its unit and plays
	 * the alarm when it goes past one.
	 */
	protected void newplayAlarm(MeterBaseObj obj){
		if (alarmOn) {

			List<MeterAllDataShow> dataShows = obj.getMeterDatalist();
			if (dataShows.size() > 0) {
				MeterAllDataShow dataShow = dataShows.get(0);
				// The limits are kept per plain unit ("V", "mV", "uA"), without the DC/AC mark.
				String unit = dataShow.getUnitMark().ValueStr().replace("\u2393", "").replace("~", "").replace('\u03BC', 'u');
				alarmOpen = getAlarmOpen(unit);
				if (alarmOpen) {
					alarmDataHigh = getAlarmHigh(unit);
					alarmDataLow = getAlarmLow(unit);
					if (dataShow.getOLMark() == Enum_OLType.None) {
						// A limit of 0.0 counts as not set: with high 5.0 and low 0.0, 5.2 sounds
						// the alarm while no reading is too low.
						if (alarmDataHigh != 0.0f) {
							if (dataShow.getValue() > alarmDataHigh) {
								playLocalAudio();
							}
						}
						if (alarmDataLow != 0.0f) {
							if (dataShow.getValue() < alarmDataLow) {
								playLocalAudio();
							}
						}
					} else {
						//超限
						if (alarmDataHigh != 0.0f || alarmDataLow != 0.0f) {
							playLocalAudio();
						}
					}
				}
			}
		}
	}


	/**
	 * Plots the first value of an allMeter frame, leaving out overload frames; same window logic
	 * as showChartView.
	 */
	private void showNewChartView(MeterBaseObj obj){
		int dataIndex1 =0;
		List<MeterAllDataShow> dataShows = obj.getMeterDatalist();
		if (dataShows.size() > 0) {
			MeterAllDataShow dataShow = dataShows.get(0);
			if(dataShow.getOLMark() != null &&dataShow.getOLMark() == Enum_OLType.High_loW){

			}else{
				double data = dataShow.getValue();
				log.e("==========934========="+data);
				// dataIndex 0 starts a fresh chart, 1 to 20 fill keys 1 to 20, and past 20 every
				// point shifts left by one and the new one goes to key 20.
				if(dataIndex == 0) {
					Chartmap.clear();
					dataIndex1 = 0;
				} else if(dataIndex > MaxrecordLoopCount){
					PossChart();
					dataIndex1 = MaxrecordLoopCount;
				}else {
					dataIndex1 = dataIndex;
				}
				randmap(data, dataIndex1);
			}
		}
	}

	/**
	 * Called from the allMeter callback when not recording and from the sampling thread while
	 * recording; the view update goes through m_Handler, while the row is saved on the calling
	 * thread.
	 */
	private void showNewMeterData(MeterBaseObj obj) {
		if (obj != null) {
			Message msg = new Message();
			msg.what = UpdataNewDataView;
			msg.obj = obj;
			m_Handler.sendMessage(msg);

			if (recFalg) {
				recordNewData(obj);

			}

		}

	}

	/**
	 * Saves up to two values of an allMeter frame to the recording's file, stamped with the
	 * current time, and a copy for project files.
	 */
	private void recordNewData(MeterBaseObj obj){
		String mDateTime =algorith.getDateTime(3);//获取当前时间
		// recordFileCreated is cleared only by startRecord, so each recording gets exactly one
		// file. m_Handler raises dataIndex after the chart update, not here.
		if (!recordFileCreated) {
			fileId = getFileId(1);
			recordFileCreated = true;
		}
		ImmValueBear valueBear = new ImmValueBear();
		valueBear.setFileId(fileId+"");
		valueBear.setProjectId(projectId+"");
		valueBear.setCodeVersion(obj.getCodeVersion());
		// getDataCount decides how many values are read, so a one-value frame leaves the second
		// value fields unset.
		if (obj.getDataCount()>0) {
			MeterAllDataShow dataShow1 =obj.getMeterDatalist().get(0);
			valueBear.setDataValue1(dataShow1.getValue());
			valueBear.setDataUnit1(dataShow1.getUnitMark().ValueStr());
			valueBear.setDataFun1(dataShow1.getFunMark().ValueStr());
			valueBear.setOL1(dataShow1.getOLMark() != Enum_OLType.None);
			valueBear.setDataValue1_show(dataShow1.getShowValue());
			if (obj.getDataCount()>1) {
				MeterAllDataShow dataShow2 =obj.getMeterDatalist().get(1);
				valueBear.setDataValue2(dataShow2.getValue());
				valueBear.setDataUnit2(dataShow2.getUnitMark().ValueStr());
				valueBear.setDataFun2(dataShow2.getFunMark().ValueStr());
				valueBear.setOL2(dataShow2.getOLMark() != Enum_OLType.None);
				valueBear.setDataValue2_show(dataShow2.getShowValue());
			}
		}
		valueBear.setDateTime(mDateTime);
		valueBear.save();

		// Project files get the same row again under copyFileDataBean with project id "0".
		if(fileTypes==2){
			ImmValueBear valueBear2 = new ImmValueBear();
			valueBear2.setFileId(copyFileDataBean.getId()+"");
			valueBear2.setProjectId("0");
			valueBear2.setCodeVersion(obj.getCodeVersion());
			if (obj.getDataCount()>0) {
				MeterAllDataShow dataShow1 =obj.getMeterDatalist().get(0);
				valueBear2.setDataValue1(dataShow1.getValue());
				valueBear2.setDataUnit1(dataShow1.getUnitMark().ValueStr());
				valueBear2.setDataFun1(dataShow1.getFunMark().ValueStr());
				valueBear2.setOL1(dataShow1.getOLMark() != Enum_OLType.None);
				valueBear2.setDataValue1_show(dataShow1.getShowValue());
				if (obj.getDataCount()>1) {
					MeterAllDataShow dataShow2 =obj.getMeterDatalist().get(1);
					valueBear2.setDataValue2(dataShow2.getValue());
					valueBear2.setDataUnit2(dataShow2.getUnitMark().ValueStr());
					valueBear2.setDataFun2(dataShow2.getFunMark().ValueStr());
					valueBear2.setOL2(dataShow2.getOLMark() != Enum_OLType.None);
					valueBear2.setDataValue2_show(dataShow2.getShowValue());
				}
			}
			valueBear2.setDateTime(mDateTime);
			valueBear2.save();
		}
	}

	//信息与数据显示
	private void showMeterData(MultimeterBaseObj obj) {
		if (obj != null) {
			Message msg = new Message();
			msg.what = UpdataDataView;
			msg.obj = obj;
			m_Handler.sendMessage(msg);

			if (recFalg) {
				recordData(obj);

			}

		}

	}

	/**
	 * Plots the first value of an mMeter frame; High_loW overloads are left out, matching the
	 * handler that then does not raise dataIndex.
	 */
	private void showChartView(MultimeterBaseObj obj) {

		int dataIndex1 =0;

		if(obj.getMeterData1_OL() != null &&obj.getMeterData1_OL() == Enum_OLType.High_loW){

		}else{
			double data = obj.getMeterData1();
			if(dataIndex == 0) {
				Chartmap.clear();
				dataIndex1 = 0;
			} else if(dataIndex > MaxrecordLoopCount){
				PossChart();
				dataIndex1 = MaxrecordLoopCount;
			}else {
				dataIndex1 = dataIndex;
			}
			randmap(data, dataIndex1);
		}


	}

	/**
	 * Moves every value one key to the left: with keys 0 to 20 present, the loop runs i from 0 to
	 * 19 and copies key i+1 into key i, freeing key 20 for the next point.
	 */
	private void PossChart() {
		for (int i = 0; i < Chartmap.size()-1; i++) {
			if (Chartmap.containsKey((double)i)) {
				double value = Chartmap.get(i+1.0);
				Chartmap.put((double)i, value);
			}
		}

	}


	/**
	 * Writes one point and asks for a redraw; postInvalidate is used because the sampling thread
	 * also reaches here.
	 */
	private void randmap(double data, double temp) {
		Chartmap.put(temp, data);
		chartView.postInvalidate();
	}



	/**
	 * Saves both values of an mMeter frame with units, functions and overload flags to the
	 * recording's file, and a copy for project files.
	 */
	private void recordData(MultimeterBaseObj obj){

		String mDateTime =algorith.getDateTime(3);//获取当前时间
		// Same rule as recordNewData: the file is created only for the first sample of a recording.
		if (!recordFileCreated) {
			fileId = getFileId(1);
			recordFileCreated = true;
		}
		ImmValueBear valueBear = new ImmValueBear();
		valueBear.setFileId(fileId+"");
		valueBear.setProjectId(projectId+"");
		valueBear.setDataValue1(obj.getMeterData1());
		valueBear.setDataValue2(obj.getMeterData2());
		valueBear.setDataValue1_show(obj.getMeterData1_show());
		valueBear.setDataValue2_show(obj.getMeterData2_show());
		valueBear.setDataUnit1(obj.getMeterData1_unit());
		valueBear.setDataFun1(obj.getMeterData1_fun());
		valueBear.setDataUnit2(obj.getMeterData2_unit());
		valueBear.setDataFun2(obj.getMeterData2_fun());
		valueBear.setOL1(obj.getMeterData1_OL()!= Enum_OLType.None);
		valueBear.setOL2(obj.getMeterData2_OL()!= Enum_OLType.None);
		valueBear.setDateTime(mDateTime);
		valueBear.save();

		if(fileTypes==2){
			ImmValueBear valueBear2 = new ImmValueBear();
			valueBear2.setFileId(copyFileDataBean.getId()+"");
			valueBear2.setProjectId("0");
			valueBear2.setDataValue1(obj.getMeterData1());
			valueBear2.setDataValue2(obj.getMeterData2());
			valueBear2.setDataValue1_show(obj.getMeterData1_show());
			valueBear2.setDataValue2_show(obj.getMeterData2_show());
			valueBear2.setDataUnit1(obj.getMeterData1_unit());
			valueBear2.setDataFun1(obj.getMeterData1_fun());
			valueBear2.setDataUnit2(obj.getMeterData2_unit());
			valueBear2.setDataFun2(obj.getMeterData2_fun());
			valueBear2.setOL1(obj.getMeterData1_OL()!= Enum_OLType.None);
			valueBear2.setOL2(obj.getMeterData2_OL()!= Enum_OLType.None);
			valueBear2.setDateTime(mDateTime);
			valueBear2.save();
		}
	}
	//    =======================系统菜单/返回键监听=========================

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (getLastConnectState()) {
				return super.onKeyDown(keyCode, event);
			}
			if (recFalg){
				long currentTime = System.currentTimeMillis();
				if (exitclicktime==0||currentTime -exitclicktime> 2000) {
					Toast.makeText(getApplicationContext(), R.string.app_back, Toast.LENGTH_SHORT).show();
					exitclicktime = System.currentTimeMillis();
					return true;
				} else {
					exitclicktime =System.currentTimeMillis();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Centres the toast and moves it down by a fifth of the screen height: 400 px on an 2000 px
	 * tall display.
	 */
	public void onClickToast(String msg) {
		WindowManager wManager = this.getWindowManager();
		int height = wManager.getDefaultDisplay().getHeight();
		Toast toast = null;
		toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		// 让toast在中间显示
		toast.setGravity(Gravity.CENTER, 5, (height/5));
		toast.show();
	}

	/**
	 * Copies the drawing cache of the main layout into a new bitmap before caching is turned off
	 * again, so the result no longer depends on that cache.
	 */
	protected Bitmap screenShot() {

		mainRelative.setDrawingCacheEnabled(true);
		mainRelative.buildDrawingCache();
		Bitmap bitmap = Bitmap.createBitmap(mainRelative.getDrawingCache());
		mainRelative.setDrawingCacheEnabled(false);

		return bitmap;
	}

	/**
	 * sampleNuber falls back to 1000 when the setting is 0, since it is both the timer period and
	 * a divisor in StartTimer.
	 */
	protected void getDefaultParameter() {
		// 采样率
		sampleNuber = config.getMultimeterSamplingRate();
		if(sampleNuber==0){
			sampleNuber=1000;
		}
		// 录制时长
		durationNuber = config.getMultimeterDurationTime();
		//警告声音
		alarmOn = config.isMultimeter_Alarm_ON();
	}


	/**
	 * Shows the toast near the bottom, raised 600 px from the edge.
	 */
	protected void showToast(String mmsg) {
		Toast toast = Toast.makeText(this, mmsg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.BOTTOM, 0, 600);
		toast.show();
	}

	/**
	 * Same checks as newplayAlarm, using the first value and unit of an mMeter frame as given.
	 */
	protected void playAlarm(MultimeterBaseObj obj) {
		if(alarmOn){
			alarmOpen = getAlarmOpen(obj.getMeterData1_unit());
			if(alarmOpen){
				alarmDataHigh = getAlarmHigh(obj.getMeterData1_unit());
				alarmDataLow = getAlarmLow(obj.getMeterData1_unit());
				if(obj.getMeterData1_OL() == Enum_OLType.None){
					if(alarmDataHigh != 0.0f){
						if(obj.getMeterData1() > alarmDataHigh){
							playLocalAudio();
						}
					}
					if(alarmDataLow != 0.0f){
						if(obj.getMeterData1() < alarmDataLow){
							playLocalAudio();
						}
					}
				}else{
					//超限
					if(alarmDataHigh != 0.0f || alarmDataLow != 0.0f){
						playLocalAudio();
					}
				}
			}
		}
	}

	/**
	 * Exact matches only: an unlisted unit, or a unit with extra marks, gives false and so never
	 * sounds the alarm.
	 */
	private boolean getAlarmOpen(String s) {
		if(s.equals("mV")){
			return config.isMulti_Voltage_mV_ON();
		}else if(s.equals("V")){
			return config.isMulti_Voltage_V_ON();
		}
		else if(s.equals("uA")){
			return config.isMulti_Current_uA_ON();
		}else if(s.equals("mA")){
			return config.isMulti_Current_mA_ON();
		}else if(s.equals("A")){
			return config.isMulti_Current_A_ON();
		}else if(s.equals("\u2126")){
			return config.isMulti_Resistance_Ω_ON();
		}else if(s.equals("M\u2126")){
			return config.isMulti_Resistance_MΩ_ON();
		}else if(s.equals("K\u2126")){
			return config.isMulti_Resistance_KΩ_ON();
		}else if(s.equals("nF")){
			return config.isMulti_Capacitance_nf_ON();
		}else if(s.equals("uF")){
			return config.isMulti_Capacitance_uf_ON();
		}else if(s.equals("\u00b0F")){
			return config.isMulti_Temperature_F_ON();
		}else if(s.equals("\u00b0C")){
			return config.isMulti_Temperature_C_ON();
		}
		return false;
	}

	/**
	 * Unlisted units give 0.0, which the alarm checks treat as no upper limit.
	 */
	private float getAlarmHigh(String s) {
		if(s.equals("V")){
			return config.getMulti_Voltage_V_High();
		}else if(s.equals("mV")){
			return config.getMulti_Voltage_mV_High();
		}else if(s.equals("uA")){
			return config.getMulti_Current_uA_High();
		}else if(s.equals("mA")){
			return config.getMulti_Current_mA_High();
		}else if(s.equals("A")){
			return config.getMulti_Current_A_High();
		}else if(s.equals("\u2126")){
			return config.getMulti_Resistance_Ω_High();
		}else if(s.equals("M\u2126")){
			return config.getMulti_Resistance_MΩ_High();
		}else if(s.equals("K\u2126")){
			return config.getMulti_Resistance_KΩ_High();
		}else if(s.equals("nF")){
			return config.getMulti_Capacitance_nf_High();
		}else if(s.equals("uF")){
			return config.getMulti_Capacitance_uf_High();
		}else if(s.equals("\u00b0F")){
			return config.getMulti_Temperature_F_High();
		}else if(s.equals("\u00b0C")){
			return config.getMulti_Temperature_C_High();
		}
		return 0.0f;
	}

	/**
	 * Unlisted units give 0.0, which the alarm checks treat as no lower limit.
	 */
	private float getAlarmLow(String s) {
		if(s.equals("V")){
			return config.getMulti_Voltage_V_Low();
		}else if(s.equals("mV")){
			return config.getMulti_Voltage_mV_Low();
		}else if(s.equals("uA")){
			return config.getMulti_Current_uA_Low();
		}else if(s.equals("mA")){
			return config.getMulti_Current_mA_Low();
		}else if(s.equals("A")){
			return config.getMulti_Current_A_Low();
		}else if(s.equals("\u2126")){
			return config.getMulti_Resistance_Ω_Low();
		}else if(s.equals("M\u2126")){
			return config.getMulti_Resistance_MΩ_Low();
		}else if(s.equals("K\u2126")){
			return config.getMulti_Resistance_KΩ_Low();
		}else if(s.equals("nF")){
			return config.getMulti_Capacitance_nf_Low();
		}else if(s.equals("uF")){
			return config.getMulti_Capacitance_uf_Low();
		}else if(s.equals("\u00b0F")){
			return config.getMulti_Temperature_F_Low();
		}else if(s.equals("\u00b0C")){
			return config.getMulti_Temperature_C_Low();
		}
		return 0.0f;
	}
	/**
	 * Lets only one alarm sound play at a time; it is cleared when playback starts and set again
	 * after release on completion or error.
	 */
	protected boolean playerFalg = true;
	protected void playLocalAudio() {
		if(playerFalg==false){
			return;
		}
		playerFalg = false;
		// A new MediaPlayer is created for each alarm and released in the listeners below.
		player = MediaPlayer.create(this, R.raw.ngmusic);
		player.start(); // 直接开始播放音频
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer nmp) {
				try {
					player.release(); // 释放资源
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
					player.release(); // 释放资源
					playerFalg = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});

	}
	/**
	 * Timer for re-sending the current 389 frame request. Each new request cancels it and
	 * schedules a fresh RequestTimerTask on a new Timer, since a cancelled Timer cannot take new
	 * tasks.
	 */
	Timer timer = new Timer();
	TimerTask timerTask2 = new TimerTask() {
		@Override
		public void run() {
			if (!interrup){
				sendOrder(BleUtil.hex_dec("D5F20002"+loggerframe389IndexStr+"F4"));
			}
		}
	};
	TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			if (!interrup){
				sendOrder(BleUtil.hex_dec("D5F20002"+loggerframe389IndexStr+"F4"));
			}
		}
	};

	/**
	 * Matches the device name to a parser and sets up the screen for it. Null or empty names are
	 * ignored.
	 */
	private	void chikcMeter(String mdevicename){
		if (mdevicename!=null){
			if (!mdevicename.equals("")){
				mdevicename=mdevicename.toUpperCase();
				ConnectBLEName=mdevicename;
				multimeterView.showBlueName(mdevicename);
				// Only names in this list show the download button and get dt388show and dt389show
				// set; for any other name both flags keep their earlier values.
				if (mdevicename.contains("15190T")||mdevicename.contains("9989")||mdevicename.contains("9589")||mdevicename.contains("3440")
						||mdevicename.contains("AMM-4189")||mdevicename.contains("PRO 589")||mdevicename.contains("METRAVI-PRO589MM")
						||mdevicename.contains("DT-388")||mdevicename.contains("PCE-CM 40")||mdevicename.contains("MT745")
						||mdevicename.contains("TNP388")||mdevicename.contains("HS-608")||mdevicename.contains("M103")
						||mdevicename.contains("RND 355-00010")||mdevicename.contains("MT1005")){
					if (downloadbtn.getVisibility()!=View.VISIBLE) {
						downloadbtn.setVisibility(View.VISIBLE);
					}
					if (mdevicename.contains("388")||mdevicename.contains("PCE-CM 40")||mdevicename.contains("MT745")){
						dt388show=true;
					}else {
						dt388show=false;
					}

					if (mdevicename.contains("389")||mdevicename.contains("CMP-3KR")){
						dt389show=true;
					}else {
						dt389show=false;
					}

				}

				// Each MultimeterType lists comma-separated names; the first type with a name
				// contained in the device name wins, so the order of MultimeterType.values()
				// decides overlaps.
				boolean findDefineMulti=false;
				MultimeterType MultiType=MultimeterType.None;
				ArrayList<String> nonames=new ArrayList<>();
				MultimeterType[] types = MultimeterType.values();
				for (MultimeterType mType:types){
					if (mType!=MultimeterType.None){
						String name=mType.getMeterName();
						String[] names=name.split(",");
						String number=getNumbers(mdevicename);
						for (String s:names){
							if (mdevicename.contains(s.toUpperCase())){
								log.e("匹配协议===："+mType+"===="+s);
								findDefineMulti=true;
								// The protocol flags on allMeter are set from the matched name
								// only, and each is switched off again when another name matches.
								if (s.toUpperCase().contains("DT-6505")||s.toUpperCase().contains("MT565")||s.toUpperCase().contains("PRO RTM-10")){
									allMeter.setPVersionCode6505( true );
								}else {
									allMeter.setPVersionCode6505( false );
								}
								if (s.toUpperCase().contains("DT-323")){
									allMeter.setPVersionCode326( true );
								}else {
									allMeter.setPVersionCode326( false );
								}
								if (s.toUpperCase().contains("DT-9058")){
									allMeter.setPVersionCode9058SR( true );
								}else {
									allMeter.setPVersionCode9058SR( false );
								}
								if (s.toUpperCase().contains("DT-3349W")){
									allMeter.setPVersionCode3349W( true );
								}else {
									allMeter.setPVersionCode3349W( false );
								}
								if (s.toUpperCase().contains("8873")){
									allMeter.setPVersionCode8873( true );
								}else {
									allMeter.setPVersionCode8873( false );
								}
								MultiType=mType;
								break;
							}
						}
					}
					if (findDefineMulti){
						break;
					}
				}
				// A match stores the type in AppConfig.Multitype, which switchState and the list
				// button read, and builds mMeter for it.
				if (MultiType!=MultimeterType.None){
					AppConfig.Multitype=MultiType;
					initBLeData(MultiType);
					log.e("匹配协议："+MultiType);
				}else {
					findDefineMulti=false;
				}

				// Unknown names get a toast and the search dialog is closed, and no new mMeter is
				// built.
				if (!findDefineMulti){
					showToast(getString(R.string.unknown_device));
					if (meterBleClass!=null) {
						meterBleClass.disSearchDialog();
					}
				}
				if(AppConfig.Multitype==MultimeterType.DT9979||AppConfig.Multitype==MultimeterType.DT9959||AppConfig.Multitype==MultimeterType.DT9660){
					listbtn.setVisibility(View.INVISIBLE);
				}else {
					listbtn.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Builds the per-device parser and its callback, which handles both live frames and every
	 * import reply by frame class, then sets the list button for the available commands.
	 */
	private void initBLeData(MultimeterType MultiType) {
		mMeter=new MultimeterUserClass(MultiType);

		//日志callback
		mMeter.setMultimeterDataCallback(new MultimeterDataCallback() {
			@Override
			public void onOldChangeMeterData(final MultimeterBaseObj obj) {

				// Frames marked hold only light the hold mark; nothing is shown, stored or
				// imported for them.
				if(obj!=null&&obj.isHold()==false){
					multimeterView. showHold(false);
					// Four values per frame: a size of 10 needs 10/4 = 2 frames plus one for the
					// remainder, so get388LoggerSize is 3.
					if (obj instanceof Meter388LogFirstObj){
						curr388LoggerSize=0;
						logger388Size=((Meter388LogFirstObj) obj).getLoggerSize();
						if (logger388Size%4==0){
							get388LoggerSize=logger388Size/4;
						}else {
							get388LoggerSize=logger388Size/4+1;//每个数据4个长度，如果有余数需要多请求一次
						}
						log.e( logger388Size+"======Meter388LogFirstObj====="+get388LoggerSize);

					}else if (obj instanceof Meter388LogNextObj){

						curr388LoggerSize++;
						value388List.addAll(((Meter388LogNextObj) obj).getValueObjs());
						// Only when the size is a multiple of 4 can this branch end the download;
						// otherwise a Meter388LogLastObj has to arrive.
						if (logger388Size%4==0){
							if (curr388LoggerSize>=get388LoggerSize){
								sendMessage(DOWNLOAD388_OK);
							}
						}

					}else if (obj instanceof Meter388LogLastObj){

						curr388LoggerSize++;
						log.e("======Meter388LogLastObj=====");
						value388List.addAll(((Meter388LogLastObj) obj).getValueObjs());
						// The count is reset after finishing, so a later import starts from 0
						// again.
						if (curr388LoggerSize>=get388LoggerSize){
							sendMessage(DOWNLOAD388_OK);
							curr388LoggerSize=0;
						}

					}else if (obj instanceof Meter9989MeasureLenghObj){
						Meter9989MeasureLenghObj Object=(Meter9989MeasureLenghObj)obj;
						measureLogSize=Object.getRecordSize();
						mMeter.setMeterLogType(MultimeterLogType.Measure);
						allMeter.setMeterLogType(MeterLogType.Measure);
						sendBlueData(ALL_MEASURE_CONTENT_CODE);
					}else if (obj instanceof Meter9989MeasureObj){
						measList.add(obj);
						// The list is saved once its size reaches the announced count; a count of
						// 0 saves after the first one.
						if (measList.size()>=measureLogSize){
							saveMeasure(measList);
						}
					}else if (obj instanceof Meter9989LogInfoObj){
						Meter9989LogInfoObj Object=(Meter9989LogInfoObj)obj;
						logDataIndex=Object.getLogDataIndex();
						logtotle=logtotle+Object.getTotleLength();
						if (logDataIndex==1){
							logInfoSize=Object.getLogInfoSize();
							sendB0=1;
							mMeter.setMeterLogType(MultimeterLogType.Log_Start);
							allMeter.setMeterLogType(MeterLogType.Log_Start);
							sendBlueData(ALL_RECORDS_ONE_CODE);
						}

					}
					else if (obj instanceof Meter9989LogStartObj){
						try {
							Thread.sleep(500);
							logInfoIndex++;
							sendB0+=1;
							Meter9989LogStartObj Object=(Meter9989LogStartObj)obj;
							logLength=logLength+Object.getLogLength();
							totleLength=Object.getTotleLength();
							mMeter.setMeterLogType(MultimeterLogType.Log_Value);
							allMeter.setMeterLogType(MeterLogType.Log_Value);
							dateTime=Object.getDateTime();
							mMeter.setDateTime(dateTime);
							mMeter.setFunctionType(Object.getFunctionType());
							sendF3=1;
							sendBlueData(ALL_MEASURE_F3_CODE);
						}catch (Exception e){

						}


					}else if (obj instanceof Meter9989LogValueObj){
						try {
							Meter9989LogValueObj Object=(Meter9989LogValueObj)obj;
							currentLength+=Object.getValueObjs().size();
							valueList.addAll(Object.getValueObjs());
							sendF3++;
							if (currentLength<totleLength){
								Thread.sleep(500);
								sendBlueData(new byte[]{(byte)0xf3,(byte)0x00,(byte)sendF3,(byte)0xf4});
							}
							if (currentLength>=totleLength){
								sendMessage(DOWNLOAD_OK);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}


					}else if (obj instanceof Meter389LogStartObj){
						loggerframe389Size=0;
						fullloggersize=0;
						loggerframe389Index=1;
						save389DataSize=-1;
						interrup=false;
						value389List.clear();
						loggerframe389Size=((Meter389LogStartObj) obj).getLoggerFrameSize();
						// %04X writes the frame index as four upper-case hex digits, so 10 becomes
						// 000A.
						loggerframe389IndexStr=String.format("%04X", loggerframe389Index);
						sendOrder(BleUtil.hex_dec("D5F20002"+loggerframe389IndexStr+"F4"));
						horizontalProgressView.setVisibility(View.VISIBLE);
						if (timer!=null) {
							timer.cancel();
						}
						timer=new Timer();
						timer.schedule(new RequestTimerTask(), 2000, 2000);
					}else if (obj instanceof Meter389LogContentObj){
						timer.cancel();
						if (!interrup){
							save389DataSize=loggerframe389Index-1;
							curr389LoggerSize=((Meter389LogContentObj) obj).getLoggerSize();
							fullloggersize +=curr389LoggerSize;
							value389List.addAll(((Meter389LogContentObj) obj).getValueObjs());
							// The last frame ends the import on its first content reply, through
							// the branch below, whatever its size.
							if (fullloggersize ==50&&loggerframe389Index<loggerframe389Size){
								fullloggersize=0;
								loggerframe389Index++;

								Message msg= Message.obtain();
								msg.what=DOWNLOAD389_UPDATE;
								// Progress is the share of frames: moving to frame 3 of 12 gives
								// 300/12 = 25.
								msg.arg1=loggerframe389Index*100/loggerframe389Size;
								handlerpd.sendMessage(msg);
								loggerframe389IndexStr=String.format("%04X", loggerframe389Index);
								
								sendOrder(BleUtil.hex_dec("D5F20002"+loggerframe389IndexStr+"F4"));
								timer=new Timer();
								timer.schedule(new RequestTimerTask(), 2000, 2000);
							}else if (loggerframe389Index==loggerframe389Size){
								interrup=true;
								fullloggersize=0;
								loggerframe389Size=0;
								loggerframe389Index=1;
								save389DataSize=-1;
								horizontalProgressView.setProgress(0);
								horizontalProgressView.setVisibility(View. GONE);
								sendMessage(DOWNLOAD389_OK);
							}
						}
					}else if (obj instanceof Meter389BadValueObj){
						log.e("----坏包数据----");
						fullloggersize=0;
						if (loggerframe389Index>=loggerframe389Size){
							interrup=true;
							loggerframe389Size=0;
							loggerframe389Index=1;
							save389DataSize=-1;
							horizontalProgressView.setProgress(0);
							horizontalProgressView.setVisibility(View. GONE);
							sendMessage(DOWNLOAD389_OK);
							return;
						}
						loggerframe389Index++;
						Message msg= Message.obtain();
						msg.what=DOWNLOAD389_UPDATE;
						msg.arg1=loggerframe389Index*100/loggerframe389Size;
						handlerpd.sendMessage(msg);
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						loggerframe389IndexStr=String.format("%04X", loggerframe389Index);
						sendOrder(BleUtil.hex_dec("D5F20002"+loggerframe389IndexStr+"F4"));
					}else if (obj instanceof Meter389LogStopObj){
						if (timer!=null) {
							timer.cancel();
						}
						fullloggersize=0;
						loggerframe389Size=0;
						loggerframe389Index=1;
						save389DataSize=-1;
						horizontalProgressView.setProgress(0);
						horizontalProgressView.setVisibility(View. GONE);
						sendMessage(DOWNLOAD389_OK);
					}
					else if (obj instanceof Meter6505Obj){
						multimeterView.loadData(obj);
						if (lastMulDataObj!=null){
							if (!lastMulDataObj.getMeterData1_fun().equals(obj.getMeterData1_fun())||!lastMulDataObj.getMeterData1_unit().equals(obj.getMeterData1_unit())){
								dataIndex=0;
								Chartmap.clear();

								if (recFalg) {
									stopRecord();
								}
							}
						}
						Meter6505Obj object6505=(Meter6505Obj) obj;
						if (object6505.getGlobaMark()!=Enum_GlobaMark.DT6505HOLD&&object6505.getGlobaMark()!=Enum_GlobaMark.DT6505HOLD2){
							if(!recFalg){
								showMeterData(obj);
							}
						}
						lastMulDataObj = obj;
					}else if (obj instanceof Meter9481Obj){
						multimeterView.loadData(obj);
						if (lastMulDataObj!=null&&obj!=null){
							if (((Meter9481Obj) lastMulDataObj).getBaseUnit()!=null){
								if (!((Meter9481Obj) lastMulDataObj).getBaseUnit().equals(((Meter9481Obj) obj).getBaseUnit())){
									dataIndex=0;
									Chartmap.clear();

									if (recFalg) {
										stopRecord();
									}
								}
							}

						}
						if(!recFalg){
							showMeterData(obj);
						}
						lastMulDataObj = obj;
					}

					else {
						multimeterView.loadData(obj);
						if (lastMulDataObj!=null){
							if (!lastMulDataObj.getMeterData1_fun().equals(obj.getMeterData1_fun())||!lastMulDataObj.getMeterData1_unit().equals(obj.getMeterData1_unit())){
								dataIndex=0;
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
				}
				else {
					multimeterView. showHold(true);
				}

			}
		});
		// The list button shows when either parser has commands, mMeter's list being checked
		// first.
		if (mMeter!=null&&mMeter.getCmdList()!=null&&mMeter.getCmdList().size()>0){
			if (listbtn!=null) {
				listbtn.setVisibility(View. VISIBLE);
			}
		}else if (allMeter!=null&&allMeter.getCmdList()!=null&&allMeter.getCmdList().size()>0){
			if (listbtn!=null) {
				listbtn.setVisibility(View. VISIBLE);
			}
		}else {
			if (listbtn!=null) {
				listbtn.setVisibility(View.INVISIBLE);
			}
		}

	}
	private void sendOrder(byte[] bytes){
		sendBlueData(bytes);
	}

	/**
	 * Posts a code to handlerpd at once; it may be called from any thread.
	 */
	protected void sendMessage(final int what) {
		log.e("-----1870sendmessage------"+what);
		Message msg = new Message();
		msg.what = what;
		handlerpd.sendMessage(msg);
	}

	/**
	 * Re-sends the request for the current 389 frame unless the import has ended.
	 */
	class RequestTimerTask extends TimerTask {
		public void run() {
			if (!interrup){
				sendOrder(BleUtil.hex_dec("D5F20002"+loggerframe389IndexStr+"F4"));
			}
		}
	}

	/**
	 * Same as sendMessage but delivered after time milliseconds.
	 */
	protected void sendMessage(final int what, long time) {
		Message msg = Message.obtain();
		msg.what = what;
		handlerpd.sendMessageDelayed(msg, time);
	}
	/**
	 * True once a 389 import has ended; RequestTimerTask, the content branch and the disconnect
	 * cleanup all check it.
	 */
	private  boolean interrup;
	private int curr388LoggerSize;
	private List<Meter388LogSingleValueObj> value388List = new ArrayList<Meter388LogSingleValueObj>();

	/**
	 * 接收到保存日志数据
	 *
	 */
	private void save388Log(List<Meter388LogSingleValueObj> mlist388) {
		long start =getFileId(388);
		new Save388LogAsyncTask(start, mlist388).execute();
	}

	/**
	 * Saves one imported value with the current time, since the 388 values carry none; the file id
	 * comes from the fileId field set by save388Log.
	 */
	public void record388LogData(Meter388LogSingleValueObj single) {
		if (single!=null){

			String mDateTime =algorith.getDateTime(3);//获取当前时间
			ImmValueBear valueBear = new ImmValueBear();
			// With fileId 0 the row is saved without a file id.
			if(fileId!=0){
				valueBear.setFileId(fileId+"");
			}
			if(projectId!=0){
				valueBear.setProjectId(projectId+"");
			}else {
				valueBear.setProjectId("0");
			}
			valueBear.setOL1(false);
			valueBear.setDataValue1(single.getValue());
			valueBear.setDataValue1_show(single.getValueString());
			valueBear.setDataUnit1(single.getUnitString());
			valueBear.setDateTime(mDateTime);
			valueBear.save();
			// the project copy file gets the same row
			if (fileTypes == 2) {
				valueBear.clearSavedState();
				valueBear.setFileId(copyFileDataBean.getId() + "");
				valueBear.setProjectId("0");
				valueBear.save();
			}

		}
	}

	private int curr389LoggerSize;
	private int fullloggersize;
	private List<Meter389LogSingleValueObj> value389List = new ArrayList<Meter389LogSingleValueObj>();
	/**
	 * 接收到保存日志数据
	 *
	 */
	private void save389Log(List<Meter389LogSingleValueObj> mlist389) {
		long start =getFileId(389);
		new Save389LogAsyncTask(start, mlist389).execute();
	}

	/**
	 * Like record388LogData, but each row keeps the time stored with the value.
	 */
	public void record389LogData(Meter389LogSingleValueObj single) {
		if (single!=null){
			ImmValueBear valueBear = new ImmValueBear();
			if(fileId!=0){
				valueBear.setFileId(fileId+"");
			}
			if(projectId!=0){
				valueBear.setProjectId(projectId+"");
			}else {
				valueBear.setProjectId("0");
			}
			valueBear.setOL1(false);
			valueBear.setDataValue1(single.getValue());
			valueBear.setDataValue1_show(single.getValueString());
			valueBear.setDataUnit1(single.getUnitString());
			valueBear.setDateTime(single.getTime());
			valueBear.save();
			// the project copy file gets the same row
			if (fileTypes == 2) {
				valueBear.clearSavedState();
				valueBear.setFileId(copyFileDataBean.getId() + "");
				valueBear.setProjectId("0");
				valueBear.save();
			}

		}
	}

	/**
	 * Base folder for saved images on API 28 and below.
	 */
	private static String SAVE_SDCARD = "/sdcard/";

	/**
	 * Writes the 388 values and then offers to open them in the history list.
	 */
	private class Save388LogAsyncTask extends AsyncTask<Void,Integer,Void>{
		private long id;
		private List<Meter388LogSingleValueObj> valueList;
		public Save388LogAsyncTask(long id, List<Meter388LogSingleValueObj> valueList) {
			super();
			this.id = id;
			this.valueList = valueList;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// valueList is the same object as value388List, so clearing it empties the activity's
			// list for the next import.
			valueList.clear();
			logIndex=0;
			if (importDialog!=null&&importDialog.isShowing()){
				importDialog.setProgress(0);
				importDialog.dismiss();
				importModeChange(2);
			}
			new CustomAlertDialog(meterIMMActivity.this).builder().setBackground(getResources().getDrawable(R.drawable.toast_actionsheet_single_pressed))
					.setMsg(R.string.import_successfully)
					.setNegativeButton(R.string.close, new OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					}).setPositiveButton(R.string.view, new OnClickListener() {
						// Opens the history list on the imported file, flagged as a 388 log.
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setType("FileHistory");
							intent.putExtra("fileId", id);
							intent.setClass(meterIMMActivity.this, ImmHistoryFileList.class);
							intent.putExtra("dt388log", true);
							intent.putExtra("dt389log", false);
							startActivity(intent);
						}
					}).show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			for (int i = 0; i <valueList.size(); i++) {
				record388LogData(valueList.get(i));
				logIndex=logIndex+1;
				// Percentage of the count the meter announced: after the 50th of 200 values,
				// 50*100/200 gives 25.
				publishProgress(logIndex*100/logger388Size);
			}
			return null	;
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
	 * Frame count, current frame and its hex form for the 389 requests; the index starts at 1.
	 */
	private int loggerframe389Size=0;
	private int loggerframe389Index=1;
	private String loggerframe389IndexStr="";
	/**
	 * Writes the 389 values with the dialog showing progress and then offers to open them in the
	 * history list.
	 */
	private class Save389LogAsyncTask extends AsyncTask<Void,Integer,Void>{
		private long id;
		private List<Meter389LogSingleValueObj> valueList;
		public Save389LogAsyncTask(long id, List<Meter389LogSingleValueObj> valueList) {
			super();
			this.id = id;
			this.valueList = valueList;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			logIndex=0;
			valueList.clear();
			// value389List is cleared as well as the task's list, which is the same object when
			// started from DOWNLOAD389_OK.
			value389List.clear();
			downloadbtn.setVisibility(View. INVISIBLE);
			importDialog.setProgress(0);
			importDialog.dismiss();
			importModeChange(2);
			new CustomAlertDialog(meterIMMActivity.this).builder().setBackground(getResources().getDrawable(R.drawable.toast_actionsheet_single_pressed))
					.setMsg(R.string.import_successfully)
					.setNegativeButton(R.string.close, new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).setPositiveButton(R.string.view, new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setType("FileHistory");
							intent.putExtra("fileId", id);
							intent.setClass(meterIMMActivity.this, ImmHistoryFileList.class);
							intent.putExtra("dt389log", true);
							intent.putExtra("dt388log", false);
							startActivity(intent);
						}
					}).show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (valueList!=null){
				for (int i = 0; i <valueList.size(); i++) {
					record389LogData(valueList.get(i));
					logIndex=logIndex+1;
					if (valueList!=null) {
						if (valueList.size()>0) {
							// Percentage of the values saved so far; after the 50th of 100 it
							// shows 50.
							publishProgress(logIndex*100/valueList.size());
						}
					}
				}
			}
			return null	;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			sendOrder(new byte[]{(byte) 0xD5, (byte) 0xFC, 0x00, 0X02, (byte) 0x94, 0x00, 0x0D});
			downloadbtn.setVisibility(View. VISIBLE);
			importDialog.show();
			importDialog.setOnImportCloseListener(meterIMMActivity.this);
			importModeChange(1);
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			if (importDialog!=null) {
				importDialog.setProgress(values[0]);
			}
		}
	}
	private int save389DataSize=-1;
	@SuppressLint("HandlerLeak")
	final Handler handlerpd=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Waits 500 ms, then saves value388List.
				case DOWNLOAD388_OK:
					try {
						Thread.sleep(500);
						save388Log(value388List);
					} catch (Exception e) {
						break;
					}
					break;
				// An empty list saves nothing, so a disconnect or stop before any value arrives
				// leaves no file.
				case DOWNLOAD389_OK:
					try {
						Thread.sleep(500);
						if (value389List!=null){
							if (value389List.size()>0){
								save389Log(value389List);
							}
						}
					}catch (Exception e){

					}
					break;
				case DOWNLOAD389_UPDATE://更新下载进度
					horizontalProgressView.setProgress(msg.arg1);
					break;
				// Sent when the current record's values are all in. While records remain, the
				// record is saved and SaveLogAsyncTask asks for the next; once logInfoIndex passes
				// logInfoSize, the meter is unlocked and all import state is reset.
				case DOWNLOAD_OK:
					try {
						isFullData=true;
						currentLength = 0;
						totleLength = 0;
						if (logInfoIndex> logInfoSize){
								Thread.sleep(500);
								mMeter.setMeterLogType(MultimeterLogType.None);
								allMeter.setMeterLogType(MeterLogType.None);
								sendBlueData(ALL_MEASURE_UNLOCK_CODE);
								Thread.sleep(500);
								sendBlueData(ALL_MEASURE_INIT_CODE);
									logDataIndex = 0;
									logInfoSize=0;
									logInfoIndex=0;
									sendB0=0;
									logLength=0;
									totleLength=0;
									currentLength=0;
									valueList.clear();
									dateTime="";
									sendF3=0;
									isFullData=false;
								// The init code is sent once more only when the dialog was still
								// open.
								if (importDialog!=null&&importDialog.isShowing()){
									importDialog.dismiss();
									importModeChange(2);
									sendBlueData(ALL_MEASURE_INIT_CODE);
								}
								log.e("=================保存一个log完整的数据==================");
						}else {
							Thread.sleep(500);
							saveLog(valueList);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// end the import through the closing branch so the meter is unlocked
						if (logInfoSize > 0 && logInfoIndex <= logInfoSize) {
							logInfoIndex = logInfoSize + 1;
							meterIMMActivity.this.sendMessage(DOWNLOAD_OK);
						}
					}
					break;
				// Sent 1000 ms after a measure import is saved, to close the dialog.
				case DOWNLOAD_OTHER:
					if (importDialog!=null){
						if (importDialog.isShowing()){
							importDialog.dismiss();
							importModeChange(2);
						}
					}
					break;
			}
		}
	};

	/**
	 * logger388Size is the value count from Meter388LogFirstObj; get388LoggerSize the number of
	 * frames needed for it.
	 */
	private int logger388Size=0;
	private int get388LoggerSize=0;
	//暂存在本地
	private void saveLog(List<Meter9989LogSingleValueObj> mlist) {
		long start =getLogFileId(1);
		new SaveLogAsyncTask(start, mlist).execute();
	}

	/**
	 * Like getFileId, but the name and creation time come from the first value of valueList, which
	 * therefore must not be empty.
	 */
	private long getLogFileId(int fileType) {
		fileDataBean = new FileDataBean();
		String mFileTime = valueList.get(0).getTime();mFileTime = mFileTime.replace(":", "_");
		if (fileTypes == 2) {
			fileDataBean.setProjectId(projectId + "");
		}else {
			fileDataBean.setProjectId("0");
		}
		if(!beName){
			fileDataBean.setFileName("import File"+mFileTime);
		}else {
			fileDataBean.setFileName(newFileName);
		}
		fileDataBean.setCreateTime(mFileTime);
		fileDataBean.setDataType(dataBeanType);
		fileDataBean.setFileType(fileType);
		fileDataBean.setNote("");
		fileDataBean.save();

		if(fileTypes==2){
			copyFileDataBean = new FileDataBean();
			copyFileDataBean.setProjectId("0");
			if(!beName){
				copyFileDataBean.setFileName("import File"+mFileTime);
			}else {
				copyFileDataBean.setFileName(newFileName);
			}
			copyFileDataBean.setCreateTime(mFileTime);
			copyFileDataBean.setDataType(dataBeanType);
			copyFileDataBean.setFileType(fileType);
			copyFileDataBean.setNote("");
			copyFileDataBean.save();
			copyFileId =copyFileDataBean.getId();
		}
		EventBus.getDefault().post(new AddFileEvent("updateFiles"));
		fileId =fileDataBean.getId();
		return fileId;
	}

	/**
	 * Keeps the value's own time when it has one and stamps the current time otherwise.
	 */
	public void recordLogData(Meter9989LogSingleValueObj single) {
		if (single!=null){
			String mDateTime =algorith.getDateTime(3);//获取当前时间
			ImmValueBear valueBear = new ImmValueBear();
			if(fileId!=0){
				valueBear.setFileId(fileId+"");
			}
			if(projectId!=0){
				valueBear.setProjectId(projectId+"");
			}else {
				valueBear.setProjectId("0");
			}
			valueBear.setOL1(false);
			valueBear.setDataValue1(single.getValue());
			valueBear.setDataValue1_show(single.getValueString());
			valueBear.setDataUnit1(single.getUnitString());
			if(TextUtils.isEmpty(single.getTime())){
				valueBear.setDateTime(mDateTime);
			}else {
				valueBear.setDateTime(single.getTime());
			}
			valueBear.save();
			// the project copy file gets the same row
			if (fileTypes == 2) {
				valueBear.clearSavedState();
				valueBear.setFileId(copyFileDataBean.getId() + "");
				valueBear.setProjectId("0");
				valueBear.save();
			}

		}
	}


	/**
	 * Writes one record's values, then asks the meter for the next record.
	 */
	private class SaveLogAsyncTask extends AsyncTask<Void,Integer,Void>{
		private long id;
		private List<Meter9989LogSingleValueObj> valueList;
		public SaveLogAsyncTask(long id, List<Meter9989LogSingleValueObj> valueList) {
			super();
			this.id = id;
			this.valueList = valueList;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The parsers go back to Log_Start and the request carries sendB0, the record after
			// the one just saved.
			mMeter.setMeterLogType(MultimeterLogType.Log_Start);
			allMeter.setMeterLogType(MeterLogType.Log_Start);
			sendBlueData(new byte[]{(byte)0xb0,(byte)0x96,(byte)sendB0,(byte)0xb1});
			// This list is the activity's valueList, so the next record's values start from an
			// empty list.
			valueList.clear();
		}

		@Override
		protected Void doInBackground(Void... params) {

			for (int i = 0; i < valueList.size(); i++) {
				recordLogData(valueList.get(i));
				logIndex=logIndex+1;
				// Progress runs over all records: with logtotle 400, the 100th value saved gives
				// 25.
				publishProgress(logIndex*100/logtotle);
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
	 * Creates a file of type 3 for the measurements and writes them in the background.
	 */
	private void saveMeasure(List<MultimeterBaseObj> mlist) {
		long start =getFileId(3);
		new SaveMeasuresAsyncTask(start, mlist).execute();
	}

	/**
	 * Writes one stored measurement to file id, stamped with the current time since the
	 * measurements arrive without one.
	 */
	private void recordMeasureData(long id,MultimeterBaseObj obj){
		if (obj!=null){
			String mDateTime =algorith.getDateTime(3);//获取当前时间
			ImmValueBear valueBear = new ImmValueBear();
			if(id!=0){
				valueBear.setFileId(id+"");
			}
			if(projectId!=0){
				valueBear.setProjectId(projectId+"");
			}else {
				valueBear.setProjectId("0");
			}
			valueBear.setDataValue1(obj.getMeterData1());
			valueBear.setDataValue2(obj.getMeterData2());
			valueBear.setDataValue1_show(obj.getMeterData1_show());
			valueBear.setDataValue2_show(obj.getMeterData2_show());
			valueBear.setDataUnit1(obj.getMeterData1_unit());
			valueBear.setDataFun1(obj.getMeterData1_fun());
			valueBear.setDataUnit2(obj.getMeterData2_unit());
			valueBear.setDataFun2(obj.getMeterData2_fun());
			valueBear.setOL1(obj.getMeterData1_OL()!= Enum_OLType.None);
			valueBear.setOL2(obj.getMeterData2_OL()!= Enum_OLType.None);
			valueBear.setDateTime(mDateTime);
			valueBear.save();
			// the project copy file gets the same row
			if (fileTypes == 2) {
				valueBear.clearSavedState();
				valueBear.setFileId(copyFileDataBean.getId() + "");
				valueBear.setProjectId("0");
				valueBear.save();
			}

		}
	}

	/**
	 * Saves the measurements, then ends the measure import and closes the dialog.
	 */
	private class SaveMeasuresAsyncTask extends AsyncTask<Void,Integer,Void>{
		private long id;
		private List<MultimeterBaseObj> measList;
		public SaveMeasuresAsyncTask(long id, List<MultimeterBaseObj> valueList) {
			super();
			this.id = id;
			this.measList = valueList;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The parsers go back to None and the init code is sent before the list is cleared,
			// since it is the same object as the activity's measList.
			mMeter.setMeterLogType(MultimeterLogType.None);
			allMeter.setMeterLogType(MeterLogType.None);
			sendBlueData(ALL_MEASURE_INIT_CODE);
			measureLogSize=0;
			measList.clear();
			sendMessage(DOWNLOAD_OTHER,1000);
		}

		@Override
		protected Void doInBackground(Void... params) {

			for (int i = 0; i <measList.size(); i++) {
				recordMeasureData(id,measList.get(i));
				// Progress is the share saved: the 3rd of 12 gives 300/12 = 25.
				publishProgress((i+1)*100/measList.size());
			}
			return null	;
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
	 * The function of a new-protocol frame: the unit of its first value (V DC, V AC, mV DC...),
	 * -1 without values. MeterProtocol1.getFunctionType() only returns what the app set.
	 */
	private int functionOf(MeterBaseObj frame) {
		return frame.getMeterDatalist().isEmpty() ? -1 : frame.getMeterDatalist().get(0).getUnitMark().Value();
	}
}
