/*
 * Connects to a Bluetooth meter, works out its protocol from the advertised name, and shows live
 * readings in EnvironmentView or ST9795View plus a scrolling line chart. It can also record
 * samples into database file records at a set rate, save screenshots, and play an alarm sound when
 * a reading crosses a configured threshold. Raw bytes arrive through blebroadReceiver and go into
 * MeterProtocol1. That parser either delivers a decoded MeterBaseObj or passes the bytes on
 * through DT90AllBLE_Unit to MeterDataClass, which delivers a BaseData. Both paths post chart work
 * to m_Handler on the UI thread. While recording, a scheduled thread replays the latest reading at
 * the sampling period. The mode flags (view1880, oldDT90, st9795mode) choose the display and
 * recording path. recFalg, dataIndex and deviceRefresh together decide when a new file record is
 * created, when the chart is rebuilt and when recording ends.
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
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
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
import com.norribex.DT90ALL.BaseData;
import com.norribex.DT90ALL.Class_DT1880;
import com.norribex.DT90ALL.DT1880CMD_Type;
import com.norribex.DT90ALL.Enum_MeterType;
import com.norribex.DT90ALL.EnvironmentType;
import com.norribex.DT90ALL.MeterDataClass;
import com.norribex.adapter.FilePopuApater;
import com.norribex.animation.mesh.MyMeshAnimation;
import com.norribex.ble.DT90AllBLE_Unit;
import com.norribex.bluetooth.BleUtil;
import com.norribex.bluetooth.MeterBleClass;
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.database.IemValueBear;
import com.norribex.database.ImmImageBear;
import com.norribex.environment.ButtonData;
import com.norribex.environment.ButtonEventListener;
import com.norribex.environment.EnvironmentView;
import com.norribex.environment.FormatTimeValueFormatter;
import com.norribex.environment.ST9795View;
import com.norribex.environment.SectorMenuButton;
import com.norribex.imit.CustomAlertDialog;
import com.norribex.meter.tools.AppConfig;
import com.norribex.meter.tools.MeterBoxPorConfig;
import com.norribex.meter.tools.log;
import com.norribex.multimeter.MultimeterType;
import com.norribex.protocol.Enum_OLType;
import com.norribex.protocol.MeterAllDataShow;
import com.norribex.protocol.MeterBaseObj;
import com.norribex.protocol.MeterDataCallback;
import com.norribex.protocol.MeterGroupData;
import com.norribex.protocol.MeterGroupInfo;
import com.norribex.protocol.MeterGroupNum;
import com.norribex.protocol.MeterProtocol1;
import com.norribex.supermeterbox.BaseBleActivity;
import com.norribex.supermeterbox.R;
import com.norribex.supermeterbox.obj.AddFileEvent;
import com.norribex.supermeterbox.ui.MainAlgorith;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.components.YAxis.YAxisLabelPosition;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 多功能表页面
 */
public class MeterEnviActivity extends BaseBleActivity implements OnClickListener{
	// 顶部栏显示文字控件
	protected TextView titleView;
	// 顶部栏返回、截图按钮
	protected LinearLayout backbtn, shotbtn;
	// 录制按钮
	protected Button recbtn;
	// 查看页面按钮
	private Button listbtn;
	// 存放曲线的布局
	private View include_curvegraph;
	// 底部线
	private View bottom_data_line;
	// 存放数据及单位的布局
	protected ST9795View st9795View;
	/**
	 * Supplies the timestamp string stored with every recorded row, through getDateTime(3).
	 */
	private MainAlgorith algorith;
	// 版本信息
	private MeterProtocol1 allMeter;
	/**
	 * Formats the current time for file names and creation times. The colons are replaced
	 * afterwards: with underscores in generated names, and with dashes in the default text of the
	 * name dialog.
	 */
	private SimpleDateFormat sdfTime;
	/**
	 * Reused buffers that every show...ChartView method clears and refills before calling
	 * addChart. Index i of this list and of unitValues belong to the same chart line.
	 */
	private ArrayList<Float> dataValues;
	private ArrayList<String> unitValues = new ArrayList<>();
	/**
	 * Name typed into the save dialog. New file records use it only while beName is true.
	 */
	private String newFileName;
	// 数据
	protected EnvironmentView enviroView;

	// 页面进入的方式
	private int fileTypes = 1;
	// 当前缓存文件名称：
	private long fileId;
	// 图片文件名称：
	private long fileImageId = 0;
	// 项目名称
	private long projectId = 0;
	// 存放导航及多功能页面数据
	protected RelativeLayout mainRelative;
	/**
	 * Latest screenshot. The screenshot button sets it on the UI thread, and SaveScreenAsyncTask
	 * reads it on its worker thread.
	 */
	protected Bitmap screenBitmap = null;
	// 数据记录文件对应的实体类
	private FileDataBean fileDataBean;
	/**
	 * Grid of the protocol's commands. Tapping or long-pressing an item sends the command at that
	 * position.
	 */
	private GridView mGridView;
	// 对应曲线图布局
	private boolean view1880;
	/**
	 * Set when name-based detection has switched enviroView to the four-value layout for this
	 * meter, so show1880Data runs at most once per connection. Cleared on disconnect.
	 */
	private boolean view99bem;
	/**
	 * True while readings come through MeterDataClass for meters that are not four-value meters.
	 * The sampling timer reads it to choose showMeterData over showAllMeterData.
	 */
	private boolean oldDT90;
	// 自定义适配器
	private FilePopuApater adapter;
	// 数据的录制按钮记录标志符
	private boolean recFalg;
	/**
	 * Set in onDestroy. It ends the once-a-second getDeviceName repetition and stops stopRecord
	 * from opening its dialog.
	 */
	private boolean activityExit;
	/**
	 * Single-thread scheduler that drives sampling while recording. StartTimer creates a new one
	 * only when this is null or already shut down.
	 */
	private ScheduledExecutorService newScheduledThreadPool;
	/**
	 * Persisted user settings: sampling rate, duration, and the alarm switches and thresholds.
	 */
	private MeterBoxPorConfig config;
	protected MediaPlayer player;

	/**
	 * Cleared while an alarm sound is playing, so overlapping alarms are dropped. Set again when
	 * the player completes or reports an error.
	 */
	protected boolean playerFalg = true;

	// 曲线相关
	private LineChart mChart;
	/**
	 * The chart's own data object, read back from mChart in initView. Sets and entries added here
	 * are what the chart draws.
	 */
	private LineData lineData;
	private List<Map<LineDataSet, Float>> datasetList;
	/**
	 * Recording length in milliseconds, read from settings. Zero or less means recording runs
	 * until the user stops it. A positive value, divided by sampleNuber, caps the number of
	 * samples.
	 */
	private int durationNuber;
	private TextView leftUnit;
	private TextView rightUnit;
	/**
	 * Master alarm switch from settings. When it is false, neither playAlarm nor playAlarm1880
	 * checks any threshold.
	 */
	private boolean alarmOn;
	private SectorMenuButton sectorMenuButton;
	private MyMeshAnimation mymesh;
	/**
	 * Id of the second file record that getFileId or get1880FileId creates for project files
	 * (fileTypes 2). It is not set otherwise.
	 */
	private long copyFileId;
	/**
	 * Second file record for project recordings, saved with project id 0. Every recorded row is
	 * stored a second time under this record's id.
	 */
	private FileDataBean copyFileDataBean;
	/**
	 * Screen wake lock, held only while recording.
	 */
	private WakeLock mWakeLock;
	/**
	 * Tracks whether mWakeLock is held, so LEDOpen and LEDClose each act at most once and stay
	 * paired.
	 */
	private boolean isOpenLED;
	/**
	 * Palette for chart line colours. It is indexed modulo its length, so any number of lines gets
	 * a colour.
	 */
	private int[] mColors = ColorTemplate.VORDIPLOM_COLORS;
	/**
	 * When this is false, the next addChart call rebuilds every line set from scratch. Many state
	 * changes reset it to force a rebuild when the number or the units of the values change.
	 */
	private boolean deviceRefresh;
	/**
	 * Number of x units visible at once. initView sets it to 10.
	 */
	private int maxMum = 0;
	// 数据显示曲线
	private int sampleNuber;
	/**
	 * Counts the chart updates m_Handler has handled since the last reset. At 0 the record methods
	 * create a new file record first. The sampling timer compares it with durationNuber /
	 * sampleNuber to end recording.
	 */
	private int dataIndex = 0;
	private int MaxrecordLoopCount = 20;
	/**
	 * Mirrors the fan menu's open state, so the back button can collapse the menu before leaving.
	 */
	private boolean onExpand;
	/**
	 * Decoder for the older byte protocol. It also holds the detected meter type, which the
	 * request commands depend on.
	 */
	private MeterDataClass meterdata;
	/**
	 * Byte collector in front of meterdata. It receives the bytes MeterProtocol1 passes on and
	 * forwards them to meterdata.LoadData.
	 */
	private DT90AllBLE_Unit dtAllBLE_Unit;
	/**
	 * Message codes for m_Handler: one chart update per parser path, and StopRecData, a stop
	 * request from the sampling thread.
	 */
	private final int UpdataDataView = 1;
	private final int Updata1880DataView = 3;
	private final int UpdataCEMAllDataView = 4;
	/**
	 * Latest reading from MeterProtocol1. Each new reading is compared with it to detect a change
	 * of measurement, and the sampling timer replays it.
	 */
	private MeterBaseObj lastMeterBaseObj;
	private final int StopRecData = 2;
	// 多功能表页面数据下标
	private boolean show1;
	/**
	 * show1 to show4 choose which single channel the four-value chart plots. A menu choice leaves
	 * exactly one of them true. While all are false, all four channels are plotted.
	 */
	private boolean show2;
	private boolean show3;
	private boolean show4;
	private boolean show5;
	// 蓝牙转接后返回多功能表名称
	private String ConnectBLEName;
	/**
	 * Latest reading from MeterDataClass. It is compared with the next reading to detect a unit or
	 * mode change, and the sampling timer replays it on the older-protocol paths.
	 */
	private BaseData lastMulDataObj;
	/**
	 * True between onResume and onStop. A device picked in the search dialog is acted on only
	 * while this is true.
	 */
	private boolean resume;
	/**
	 * True while an ST9795-type meter is connected. Readings then go to st9795View instead of
	 * enviroView and the chart.
	 */
	private boolean st9795mode;
	int getTime = 0;
	// 首先是准备handle，用于处理接收后的数据
	private final Handler m_Handler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case UpdataDataView:
				BaseData data1 = (BaseData) msg.obj;
				showChartView(data1);
				// The threshold alarm is checked only while recording.
				if (recFalg){
					playAlarm(data1);
				}
				dataIndex++;
				break;
			// Sent from the sampling thread once the configured duration is reached, so stopRecord
			// and its dialog run on the UI thread.
			case StopRecData:
				stopRecord();
				break;
			case Updata1880DataView:
				BaseData data3 = (BaseData) msg.obj;
				show1880ChartView(data3);
				if (recFalg){
					playAlarm1880(data3);
				}
				dataIndex++;
				break;
			case UpdataCEMAllDataView:
				// The MeterProtocol1 path draws the chart but has no alarm check.
				MeterBaseObj data4 = (MeterBaseObj) msg.obj;
				showCEMAllChartView(data4);
				dataIndex++;
				break;
			}
		}
	};
	/**
	 * 设置菜单选项按钮
	 */
	private void initSectorMenuButton() {
		// Builds a five-icon fan menu. It stays hidden until four-value readings arrive, and
		// onMeterData then shows it.
		sectorMenuButton = (SectorMenuButton) findViewById(R.id.sector_menu);
		sectorMenuButton.setVisibility(View.INVISIBLE);
		final List<ButtonData> buttonDatas = new ArrayList<>();
		int[] drawable = { R.drawable.iem_icon_more,R.drawable.iem_icon_flow,
				R.drawable.iem_icon_hum, R.drawable.iem_icon_temp,R.drawable.iem_icon_wind };
		for (int i = 0; i < 5; i++) {
			ButtonData button;
			// Every button comes from the same builder; buttons 1 to 4 also get a black
			// background.
			if (i == 0) {
				button = ButtonData.buildIconButton(this, drawable[i], 0);
			} else {
				button = ButtonData.buildIconButton(this, drawable[i], 0);
				button.setBackgroundColorId(this, R.color.black);
			}
			buttonDatas.add(button);
		}
		sectorMenuButton.setButtonDatas(buttonDatas);
		sectorMenuButton.setButtonEventListener(new ButtonEventListener() {

			@Override
			public void onButtonClicked(int index) {
				// Button 0 matches no case and leaves the selection as it is. Every other button
				// selects one channel and clears deviceRefresh so the chart rebuilds with a single
				// line. Button 1 plots channel 4, button 2 plots channel 3, button 3 plots channel
				// 2 and button 4 plots channel 1, as show1880ChartView maps them.
				switch (index) {
				case 1:{
					deviceRefresh = false;
					show1 = true;
					show2 = false;
					show3 = false;
					show4 = false;
					break;}
				case 2:{
					deviceRefresh = false;
					show2 = true;
					show1 = false;
					show3 = false;
					show4 = false;
					break;}
				case 3:{
					deviceRefresh = false;
					show3 = true;
					show2 = false;
					show1 = false;
					show4 = false;
					break;}
                case 4: {
					deviceRefresh = false;
					show4 = true;
					show2 = false;
					show3 = false;
					show1 = false;
					break;}
				}
				
			}

			@Override
			public void onExpand() {
				onExpand = true;
			}

			@Override
			public void onCollapse() {
				onExpand = false;
			}
		});

	}

	private boolean isGetName;
	/**
	 * Handles connection state broadcasts. INITIALIZED lights the Bluetooth indicator and starts
	 * protocol detection. DISCONNECTED ends any recording and clears every mode flag, so the next
	 * connection detects the meter from scratch.
	 */
	public void switchState(BleDeviceState state) {
		switch (state) {
			case INITIALIZED:
				if(null!=enviroView){
					enviroView.setBlueShow(true);
				}

				// Starts the request loop. From here on, getDeviceName schedules itself again
				// every second while the link is up.
				getDeviceName();
				if (st9795View != null) {
					if(st9795mode){
						st9795View.setBlueShow(true);
					}
				}

				break;
			case DISCONNECTED:
				if(null!=enviroView){
					enviroView.setBlueShow(false);
				}
				if (st9795View != null) {
					if(st9795mode){
						st9795View.setBlueShow(false);
					}
				}
				getTime = 0;
				deviceRefresh = false;
				// Ending the recording here also shows the save dialog, releases the wake lock and
				// shuts down the sampling thread.
				if (recFalg) {
					stopRecord();
				}

				enviroView.showOtherData();
				// Cleared so that onMeterData, getDeviceName and the sampling timer pick their
				// path again for the next meter.
				view1880 = false;
				view99bem = false;
				oldDT90 = false;
				st9795mode = false;
				break;
			default:
				break;
		}
	}


	/**
	 * Sets the screen up in order: views and listeners, then the file mode from the intent, then
	 * both parsers, the command grid, the animation and the wake lock. Only then does it connect
	 * or search, because detection writes into views and into meterdata, which must exist by then.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置多功能表视图
		setContentView(R.layout.enviroment_layout);
		meterBleClass = MeterBleClass.getInstance();
		meterBleClass.initSearchDialog(this);
		// 获取路径
		SAVE_ENVI_IMAGE_PATH = AppConfig.getAppName(this) + "/" + getString(R.string.iempath) + "/" + "image";
		sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		algorith = new MainAlgorith();
		tools = new FileTool(this);
		config = MeterBoxPorConfig.getInstance();
		initView();
		initSectorMenuButton();

		initListener();
		// 文件基础数据初始化
		initFileData();
		// Parser for every incoming BLE data packet. Its callbacks either deliver a decoded
		// reading or pass the bytes on to the older parser chain.
		allMeter = new MeterProtocol1(MultimeterType.CEMALL);
		allMeter.setMultimeterDataCallback(new MeterDataCallback() {
			@Override
			public void onChangeOtherVersionData(int scriptsVersionCode, int sntVer, byte[] bytes) {
				// Bytes this parser hands back go to DT90AllBLE_Unit. Its callback feeds
				// MeterDataClass, which ends in onMeterData in initBLeData.
				if (dtAllBLE_Unit != null && bytes != null && bytes.length > 0) {
					dtAllBLE_Unit.AddBytes(bytes);
				}
			}

			@Override
			public void onChangeMeterData(MeterBaseObj meterData) {
				if (lastMeterBaseObj != null) {
					// A change in the first item's unit mark, or in the number of items, counts as
					// a new measurement. The chart is rebuilt and any recording is closed, so one
					// file never mixes measurements. Both readings must have at least one item.
					if (!lastMeterBaseObj.getMeterDatalist().get(0).getUnitMark().equals(meterData.getMeterDatalist().get(0).getUnitMark())
							|| lastMeterBaseObj.getMeterDatalist().size() != meterData.getMeterDatalist().size()) {
						dataIndex = 0;
						deviceRefresh = false;
						if (recFalg) {
							stopRecord();
						}
					}
				}
				lastMeterBaseObj = meterData;
				// While recording, live readings only update lastMeterBaseObj. The sampling timer
				// draws and stores them at the set rate, so each stored row matches one chart
				// point.
				if (!recFalg) {
					if (st9795mode) {
						st9795View.loadData(meterData, ConnectBLEName);
					} else {
						// 加载数据
						enviroView.loadData(meterData, ConnectBLEName);
						showAllMeterData(meterData, ConnectBLEName);
					}
				}
			}

			@Override
			public void onChangeMeterGroupNum(MeterGroupNum groupNum) {
			}

			@Override
			public void onChangeMeterGroupInfo(MeterGroupInfo groupInfo) {
			}

			@Override
			public void onChangeMeterGroupData(MeterGroupData groupData) {
			}
		});

		// The command grid button is shown only when this protocol offers commands.
		if (null != allMeter && null != allMeter.getCmdList() && allMeter.getCmdList().size() > 0) {
			if (null != listbtn) {
				listbtn.setVisibility(View.VISIBLE);
			}
		} else {
			if (null != listbtn) {
				listbtn.setVisibility(View.INVISIBLE);
			}
		}
		initBLeData();

		// 初始化 listview
		popuListView();
		// 初始化动画View
		initMeshView();
		// 初始化亮屏
		initWakeLock();

		// Tapping the Bluetooth indicator opens the device search, but only when no device is
		// connected.
		enviroView.setOnBlueClickCallBack(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!getLastConnectState()) {
					searchDevice();
				}
			}
		});
		// 连接蓝牙
		if (null != enviroView) {
			enviroView.setBlueShow(getLastConnectState());
		}
		// If a device is already connected, the meter is identified from the name passed in the
		// intent and the request loop starts. Otherwise the search dialog opens.
		if (getLastConnectState()) {
			String Metername = getIntent().getStringExtra("MeterName");
			chikcMeter(Metername);
			getDeviceName();
		} else {
			searchDevice();
		}
		// From API 33 the receiver is registered as not exported, so only broadcasts sent inside
		// the app reach it.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(blebroadReceiver, bleIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(blebroadReceiver, bleIntentFilter());
		}
		meterBleClass.setOnSearchDeviceCallBack(new MeterBleClass.OnSearchDeviceCallBack() {
			@Override
			public void DialogClose() {
				if (digiMeasure) {
					finish();
				}
			}

			@Override
			public void BleDeviceSelect(BleDevice bleDevice) {
				// A selection made while the activity is stopped is only logged.
				if (resume) {
					chikcMeter(bleDevice.getName_native());
				} else {
					log.e("=======1319========");
				}
			}
		});

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cleared so that device selections arriving in the background are ignored until onResume.
		resume = false;
	}

	/**
	 * 获取表的协议
	 */
	private void getDeviceName() {

		// Requires ConnectBLEName to be set by chikcMeter first. Names in this first group get
		// their type set here and a request built from command byte 0x0F. In both branches every
		// call schedules exactly one more call a second later, so the request repeats until the
		// link drops or the activity is destroyed. Each separate entry point starts its own chain.
		if (ConnectBLEName.contains("851") || ConnectBLEName.contains("IHM 3210")
				|| ConnectBLEName.contains("E200-EM") || ConnectBLEName.contains("DT-855S") ||ConnectBLEName.contains("PCE-323") ) {
			if (null != meterdata) {
				meterdata.setMetertype(Enum_MeterType.DT851);
			}
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (activityExit) {
						return;
					}
					if (getLastConnectState()) {
						getDeviceName();
					}
				}
			}, 1000);
			try {
				// Two names in this group get their meter type set but are sent no request.
				if (!ConnectBLEName.contains("DT-855S") && !ConnectBLEName.contains("PCE-323")) {
					sendBlueData(meterdata.getMeterCMDBytes((byte) 0x0F));
				}
			} catch (Exception e) {

			}
		} else {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (activityExit) {
						return;
					}
					if (getLastConnectState()) {
						getDeviceName();
					}
				}
			}, 1000);
			try {
				// The name groups are tried from top to bottom, and the first match sets the meter
				// type; a name that matches none falls back to DT70BT. Matching runs on
				// ConnectBLEName, which chikcMeter stored in upper case.
				if (ConnectBLEName.contains("1880")) {
					if (enviroView != null) {
						if (!view1880) {
							enviroView.show1880Data();
							view1880 = true;
						}
					}
					meterdata.setMetertype(Enum_MeterType.DT1880);
					sendBlueData(DT1880CMD_Type.Transfer_Data);
				} else if (ConnectBLEName.contains("DT-99B EM")) {
					if (enviroView != null) {
						if (!view99bem) {
							enviroView.show1880Data();
							view99bem = true;
						}
					}
					meterdata.setMetertype(Enum_MeterType.DT99B);
				} else if (ConnectBLEName.contains("DT90") || ConnectBLEName.contains("DT-90")
						|| ConnectBLEName.contains("850020 EM") || ConnectBLEName.contains("13410")
						|| ConnectBLEName.contains("10176567-EM") || ConnectBLEName.contains("MT90 EM")
						|| ConnectBLEName.contains("E10-EM") || ConnectBLEName.contains("RS-90")
						|| ConnectBLEName.contains("TT90 EM") || ConnectBLEName.contains("AB-90")
						|| ConnectBLEName.contains("0110-1125") || ConnectBLEName.contains("TEKNEKA 460-EM")
						|| ConnectBLEName.contains("ARW-90") || ConnectBLEName.contains("ST-90")
						|| ConnectBLEName.contains("FI-90")) {
					meterdata.setMetertype(Enum_MeterType.DT90);
				} else if (ConnectBLEName.contains("DT91") || ConnectBLEName.contains("DT-91")
						|| ConnectBLEName.contains("800019 EM") || ConnectBLEName.contains("13415")
						|| ConnectBLEName.contains("7740") || ConnectBLEName.contains("TT91 EM")
						|| ConnectBLEName.contains("10176565-EM") || ConnectBLEName.contains("E12-EM")
						|| ConnectBLEName.contains("RS-91") || ConnectBLEName.contains("ARW-91")
						|| ConnectBLEName.contains("MT91 EM") || ConnectBLEName.contains("AB-91")
						|| ConnectBLEName.contains("PCE-555") || ConnectBLEName.contains("0310-H26")
						|| ConnectBLEName.contains("ST-91") || ConnectBLEName.contains("FI-91")
						|| ConnectBLEName.contains("TEKNEKA 440-EM")) {
					meterdata.setMetertype(Enum_MeterType.DT91);
				} else if (ConnectBLEName.contains("DT92") || ConnectBLEName.contains("DT-92")
						|| ConnectBLEName.contains("850004 EM") || ConnectBLEName.contains("7710")
						|| ConnectBLEName.contains("10176593-EM") || ConnectBLEName.contains("TT92 EM")
						|| ConnectBLEName.contains("E13-EM") || ConnectBLEName.contains("RS-92")
						|| ConnectBLEName.contains("MT92 EM") || ConnectBLEName.contains("ARW-92")
						|| ConnectBLEName.contains("AB-92") || ConnectBLEName.contains("IHM 0092SI")
						|| ConnectBLEName.contains("TEKNEKA 430-EM") || ConnectBLEName.contains("ST-92")) {
					meterdata.setMetertype(Enum_MeterType.DT92);
				} else if (ConnectBLEName.contains("DT93") || ConnectBLEName.contains("DT-93")
						|| ConnectBLEName.contains("ARW-93") || ConnectBLEName.contains("TEKNEKA  470-EM")
						|| ConnectBLEName.contains("RS-93") || ConnectBLEName.contains("ST-93")) {
					meterdata.setMetertype(Enum_MeterType.DT93);
				} else if (ConnectBLEName.contains("DT95") || ConnectBLEName.contains("DT-95")
						|| ConnectBLEName.contains("850019 EM") || ConnectBLEName.contains("13420")
						|| ConnectBLEName.contains("10176592-EM") || ConnectBLEName.contains("MT95 EM")
						|| ConnectBLEName.contains("E11-EM") || ConnectBLEName.contains("RS-95")
						|| ConnectBLEName.contains("TT95 EM") || ConnectBLEName.contains("ARW-95")
						|| ConnectBLEName.contains("AB-95") || ConnectBLEName.contains("TEKNEKA 450-EM")
						|| ConnectBLEName.contains("ST-95") || ConnectBLEName.contains("0010-A35")
						|| ConnectBLEName.contains("MP780859")) {
					meterdata.setMetertype(Enum_MeterType.DT95);
				} else if (ConnectBLEName.contains("DT-851") || ConnectBLEName.contains("IHM 3210")
						|| ConnectBLEName.contains("E200-EM") || ConnectBLEName.contains("DT-855S") ||ConnectBLEName.contains("PCE-323")) {
					meterdata.setMetertype(Enum_MeterType.DT851);
				} else if (ConnectBLEName.contains("DT-323")) {
					meterdata.setMetertype(Enum_MeterType.DT323);
				} else if (ConnectBLEName.contains("ST-9795")||ConnectBLEName.contains("DT-9895")) {
					// This type also routes later readings to st9795View through st9795mode.
					meterdata.setMetertype(Enum_MeterType.ST9795);
					st9795mode = true;
				} else {
					meterdata.setMetertype(Enum_MeterType.DT70BT);
				}
				// A type-specific request follows; types without a case here are sent nothing. The
				// next call was already scheduled above, so an exception swallowed here does not
				// stop the repetition.
				if (null != meterdata.getMetertype() && meterdata.getMetertype() != Enum_MeterType.None) {
					switch (meterdata.getMetertype()) {
						case DT90:
							sendBlueData(meterdata.getMeterCMDBytes((byte) 0x11));
							break;
						case DT91:
							sendBlueData(meterdata.getMeterCMDBytes((byte) 0x41));
							break;
						case DT92:
							sendBlueData(meterdata.getMeterCMDBytes((byte)0x10));
							break;
						case DT93:
							sendBlueData(meterdata.getMeterCMDBytes((byte)0x10));
							break;
						case DT95:
							sendBlueData(meterdata.getMeterCMDBytes((byte) 0x11));
							break;
						case DT1880:
							if (enviroView != null) {
								if (!view1880) {
									enviroView.show1880Data();
									view1880 = true;
								}
							}
							sendBlueData(DT1880CMD_Type.Transfer_Data);
							break;
						default:
							break;
					}
				}

			} catch (Exception e) {
			}
		}
	}

	/**
	 * Stores the name in upper case, resets the views to the standard layout, then finds which
	 * EnvironmentType lists the meter and sets the protocol flags on allMeter and meterdata. A
	 * null or empty name changes nothing.
	 */
	private void chikcMeter(String deviceName) {
		if (null != deviceName && !deviceName.equals("")) {
			ConnectBLEName = deviceName.toUpperCase(Locale.ROOT);
			if (null != enviroView) {
				enviroView.showBlueName(deviceName);
			}
			st9795View.setVisibility(View.INVISIBLE);
			enviroView.setVisibility(View.VISIBLE);
			include_curvegraph.setVisibility(View.VISIBLE);
			bottom_data_line.setVisibility(View.VISIBLE);
			boolean isGetProtocol = false;

			// IR-101 EM 不做协议匹配
			boolean iem1945BC = false;
			// Names caught by this check skip the lookup entirely, so isGetProtocol stays false
			// and they end with the unknown-device toast below.
			if (deviceName.contains("IR-101") && deviceName.contains("EM")) {
				iem1945BC = true;
			}
			if (!iem1945BC) {
				EnvironmentType[] types = EnvironmentType.values();

				for (EnvironmentType type : types) {
					if (type == EnvironmentType.None) {
						continue;
					}
					// Each type lists its names separated by commas. An entry matches when it
					// contains the part that getNumbers extracts from the raw, not upper-cased,
					// device name.
					String[] names = type.getMeterName().split(",");
					String fName = getNumbers(deviceName);
					log.e(deviceName + "====匹配协议：=========" + fName);
					for (String name : names) {
						if (name.contains(fName)) {
							log.e("匹配协议：" + type);
							isGetProtocol = true;
							// For CEMALL the inner loop does not break. Every later entry that
							// also matches runs these checks again, so the last matching entry
							// decides the flags and the meter type.
							if (type == EnvironmentType.CEMALL) {
								if (name.toUpperCase().contains("DT-323H")) {
									allMeter.setPVersionCode326(true);
									meterdata.setMetertype(Enum_MeterType.DT323);
								} else {
									allMeter.setPVersionCode326(false);
								}

								if (name.toUpperCase().contains("DT-855S")||name.toUpperCase().contains("PCE-323")) {
									allMeter.setPVersionCode855S(true);
									meterdata.setMetertype(Enum_MeterType.DT851);
								} else {
									allMeter.setPVersionCode855S(false);
								}
								// A match here swaps the standard view, the chart and the bottom
								// line out for st9795View.
								if (name.toUpperCase().contains("ST-9795")||name.toUpperCase().contains("DT-9895")) {
									allMeter.setPVersionCodeST9795(true);
									meterdata.setMetertype(Enum_MeterType.ST9795);
									st9795View.setVisibility(View.VISIBLE);
									enviroView.setVisibility(View.INVISIBLE);
									include_curvegraph.setVisibility(View.INVISIBLE);
									bottom_data_line.setVisibility(View.INVISIBLE);
	                                st9795View.setBlueShow(true);
								} else {
									allMeter.setPVersionCodeST9795(false);
								}
							} else {
								// Other types stop at their first matching entry. The name, type
								// and flags come from the extracted part. Types outside the two
								// handled cases hide the command list button.
								meterdata.setDeviceName(fName);
								meterdata.setMeterName(fName);
								if (fName.contains("851") || fName.contains("IHM 3210") ||  ConnectBLEName.contains("E200-EM")) {
									meterdata.setMetertype(Enum_MeterType.DT851);
									allMeter.setPVersionCode855S(true);
								} else if (fName.contains("1880")){
									meterdata.setMetertype(Enum_MeterType.DT1880);
									allMeter.setPVersionCode1880(true);
								} else {
									//清除多功能表函数列表
									listbtn.setVisibility(View.INVISIBLE);
								}
								break;
							}
						}
					}
					// Once a type has matched, the remaining types are not checked.
					if (isGetProtocol) {
						break;
					}
				}
			}

			// No type matched: warn the user and close the search dialog.
			if (!isGetProtocol) {
				showToast(getString(R.string.unknown_device));
				if (meterBleClass != null) {
					meterBleClass.disSearchDialog();
				}
			}
		}
	}

	/**
	 * 按指定协议类型初始化 MeterProtocol1
	 */
	private void initBLeData(MultimeterType type) {
		// Replaces allMeter with a parser for the given type. Unlike the parser made in onCreate,
		// its callback detects a change by the first item's function mark, ignores st9795mode, and
		// loads enviroView even while recording.
		allMeter = new MeterProtocol1(type);
		allMeter.setMultimeterDataCallback(new MeterDataCallback() {
			@Override
			public void onChangeOtherVersionData(int scriptsVersionCode, int sntVer, byte[] bytes) {
				if (dtAllBLE_Unit != null && bytes != null && bytes.length > 0) {
					dtAllBLE_Unit.AddBytes(bytes);
				}
			}

			@Override
			public void onChangeMeterData(MeterBaseObj meterData) {
				log.e("=======2222222222=======");
				if (lastMeterBaseObj != null) {
					if (!lastMeterBaseObj.getMeterDatalist().get(0).getFunMark()
							.equals(meterData.getMeterDatalist().get(0).getFunMark())) {
						dataIndex = 0;
						deviceRefresh = false;
						if (recFalg) {
							stopRecord();
						}
					}
				}
				lastMeterBaseObj = meterData;
				// 加载数据
				enviroView.loadData(meterData, ConnectBLEName);
				showAllMeterData(meterData, ConnectBLEName);
			}

			@Override
			public void onChangeMeterGroupNum(MeterGroupNum groupNum) {

			}

			@Override
			public void onChangeMeterGroupInfo(MeterGroupInfo groupInfo) {

			}

			@Override
			public void onChangeMeterGroupData(MeterGroupData groupData) {

			}
		});

	}

	/**
	 * Posts the reading to m_Handler for the chart and, while recording, stores one row. Names
	 * containing the 99B marker use the four-value row layout. The parameter shadows the field of
	 * the same name. It is called from parser callbacks and from the sampling thread.
	 */
	private void showAllMeterData(MeterBaseObj meterData, String ConnectBLEName) {
		if (meterData != null) {
			// Message.obtain takes a message from the platform pool instead of allocating one.
			Message msg = Message.obtain();
			msg.obj = meterData;
			msg.what = UpdataCEMAllDataView;
			m_Handler.sendMessage(msg);
			if (ConnectBLEName.contains("DT-99B")) {
				if (recFalg) {
					record99BData(meterData);
				}
			} else {
				if (recFalg) {
					recordCEMAllData(meterData);
				}
			}
		}
	}

	/**
	 * Stores one row of up to four values, with their shown strings and units. The first sample
	 * after a reset (dataIndex 0) creates the file record; later rows reuse fileId.
	 */
	private void record99BData(MeterBaseObj data) {
		String drecordTime = algorith.getDateTime(3);
		IemValueBear dataBean = new IemValueBear();
		if (dataIndex == 0) {
			fileId = getFileId(1, DataBeanType.IEnvironment99B);
		}
		dataBean.setFileId("" + fileId);
		dataBean.setProjectId(projectId + "");
		dataBean.setValueType("IEM99B");
		// Slots past the reading's item count stay unset; a reading with three items, for example,
		// fills slots 1 to 3.
		if (data.getMeterDatalist().size() > 0) {
			dataBean.setDataValue1(data.getMeterDatalist().get(0).getValue());
			dataBean.setDataValue1_show(data.getMeterDatalist().get(0).getShowValue());
			dataBean.setDataUnit1(data.getMeterDatalist().get(0).getUnitMark().ValueStr());

			if (data.getMeterDatalist().size() > 1) {
				dataBean.setDataValue2(data.getMeterDatalist().get(1).getValue());
				dataBean.setDataValue2_show(data.getMeterDatalist().get(1).getShowValue());
				dataBean.setDataUnit2(data.getMeterDatalist().get(1).getUnitMark().ValueStr());

				if (data.getMeterDatalist().size() > 2) {
					dataBean.setDataValue3(data.getMeterDatalist().get(2).getValue());
					dataBean.setDataValue3_show(data.getMeterDatalist().get(2).getShowValue());
					dataBean.setDataUnit3(data.getMeterDatalist().get(2).getUnitMark().ValueStr());

					if (data.getMeterDatalist().size() > 3) {
						dataBean.setDataValue4(data.getMeterDatalist().get(3).getValue());
						dataBean.setDataValue4_show(data.getMeterDatalist().get(3).getShowValue());
						dataBean.setDataUnit4(data.getMeterDatalist().get(3).getUnitMark().ValueStr());
					}

				}
			}
		}
		dataBean.setDateTime(drecordTime);
		dataBean.save();
		// the project copy file gets the same row
		if (fileTypes == 2) {
			dataBean.clearSavedState();
			dataBean.setFileId(copyFileDataBean.getId() + "");
			dataBean.setProjectId("0");
			dataBean.save();
		}
	}

	/**
	 * Works like record99BData but stores at most the first two items, under value type IEM.
	 */
	private void recordCEMAllData(MeterBaseObj data) {
		String drecordTime = algorith.getDateTime(3);
		IemValueBear dataBean = new IemValueBear();
		// 首次记录时生成文件
		if (dataIndex == 0) {
			fileId = getFileId(1, DataBeanType.IEnvironment);
		}
		dataBean.setFileId("" + fileId);
		dataBean.setProjectId(projectId + "");
		dataBean.setValueType("IEM");
		if (data.getMeterDatalist().size() > 0) {
			dataBean.setDataValue1(data.getMeterDatalist().get(0).getValue());
			dataBean.setDataValue1_show(data.getMeterDatalist().get(0).getShowValue());
			dataBean.setDataUnit1(data.getMeterDatalist().get(0).getUnitMark().ValueStr());

			if (data.getMeterDatalist().size() > 1) {
				dataBean.setDataValue2(data.getMeterDatalist().get(1).getValue());
				dataBean.setDataValue2_show(data.getMeterDatalist().get(1).getShowValue());
				dataBean.setDataUnit2(data.getMeterDatalist().get(1).getUnitMark().ValueStr());

			}
		}

		dataBean.setDateTime(drecordTime);
		dataBean.save();
		// the project copy file gets the same row
		if (fileTypes == 2) {
			dataBean.clearSavedState();
			dataBean.setFileId(copyFileDataBean.getId() + "");
			dataBean.setProjectId("0");
			dataBean.save();
		}

	}

	/**
	 * Saves the screenshot off the UI thread and links it to an image file record that is shared
	 * across one visit.
	 */
	private class SaveScreenAsyncTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... params) {
			String imagePath;
			if (screenBitmap != null) {
				imagePath = saveScreenImage();
				// A failed save returns null, and then no database row is written.
				if (imagePath != null) {
					// All screenshots in one visit share a single image file record, created on
					// the first save. This runs on the AsyncTask worker thread and reads
					// screenBitmap from there. getFileId also overwrites the recording fields,
					// so they are restored after it.
					if (fileImageId == 0) {
						long recFileId = fileId;
						FileDataBean recFileDataBean = fileDataBean;
						FileDataBean recCopyFileDataBean = copyFileDataBean;
						long recCopyFileId = copyFileId;
						fileImageId = getFileId(2, DataBeanType.IEnvironment);
						fileId = recFileId;
						fileDataBean = recFileDataBean;
						copyFileDataBean = recCopyFileDataBean;
						copyFileId = recCopyFileId;
					}
					// One image row per screenshot, all pointing at fileImageId.
					ImmImageBear iemImageBear = new ImmImageBear();
					iemImageBear.setFileId("" + fileImageId);
					iemImageBear.setImagePath(imagePath);
					iemImageBear.setProjectId(projectId + "");
					iemImageBear.save();
				}
			}
			return null;
		}
	}

	/**
	 * Connects the older parser chain. Raw bytes from DT90AllBLE_Unit go into MeterDataClass,
	 * whose callbacks deliver decoded readings and the meter's reported name.
	 */
	private void initBLeData() {
		meterdata = MeterDataClass.getInstance();
		dtAllBLE_Unit = DT90AllBLE_Unit.getInstance();
		dtAllBLE_Unit.setBluetoothDataCallback(new DT90AllBLE_Unit.BluetoothDataCallback() {
			@Override
			public void onChangeBytes(byte[] bytes) {
				// Hex dump of the incoming bytes, logged only while dataOpen is set.
				if (dataOpen) {
					log.e("===2222==" + BleUtil.dec_hex(bytes));
				}
				meterdata.LoadData(bytes);
			}
		});
		meterdata.setOnDataCallback(new com.norribex.DT90ALL.MeterDataCallback() {
			@Override
			public void onMeterData(BaseData data) {
				if (data != null) {
					try {
						// Four-value readings are recognised either by the reading's own meter
						// name or by the connected name; either way the fan menu is shown.
						if ((data.getMeterName() != null && data.getMeterName().contains("1880")) || ConnectBLEName.contains("1880")) {
							sectorMenuButton.setVisibility(View.VISIBLE);
							view1880 = true;
							enviroView.load1880Data((Class_DT1880) data);
							if (data.getMeterData1_unit() != null) {
								if (lastMulDataObj != null) {
									// A change of the first unit starts a new measurement:
									// dataIndex goes back to 0 and any recording is closed.
									if (!lastMulDataObj.getMeterData1_unit().equals(data.getMeterData1_unit())) {
										dataIndex = 0;
										if (recFalg) {
											stopRecord();
										}
									}
								}
							}
							if (!recFalg) {
								show1880MeterData(data);
							}
							lastMulDataObj = data;
						} else {
							// Every other reading switches routing to the two-value path: oldDT90
							// is turned on and the other mode flags are turned off.
							sectorMenuButton.setVisibility(View.INVISIBLE);
							oldDT90 = true;
							view1880 = false;
							view99bem = false;
							st9795mode = false;
							//加载数据
							enviroView.loadData(data);
							if (data.getMeterData1_unit() != null) {
								if (lastMulDataObj != null) {
									// A change of the mode string counts as a new measurement. The
									// chart is rebuilt and any recording is closed. An empty mode
									// skips this check.
									if (data.getMode() != null && !data.getMode().equals("")) {
										if (!lastMulDataObj.getMode().equals(data.getMode())) {
											dataIndex = 0;
											deviceRefresh = false;
											if (recFalg) {
												stopRecord();
											}
										}
									}
								}
							}
							if (!recFalg) {
								showMeterData(data);
							}
							lastMulDataObj = data;
						}

					} catch (Exception e) {
					}

				}

			}

			@Override
			public void onMeterName(String data) {
				if (null != meterdata.getMetertype()
						&& meterdata.getMetertype() != Enum_MeterType.None) {
					switch (meterdata.getMetertype()) {
						case DT90:
							sendBlueData(meterdata.getMeterCMDBytes((byte) 0x11));
							break;
						case DT91:
							sendBlueData(meterdata.getMeterCMDBytes((byte) 0x41));
							break;
						case DT92:
							sendBlueData(meterdata.getMeterCMDBytes((byte)0x10));
							break;
						case DT93:
							sendBlueData(meterdata.getMeterCMDBytes((byte)0x10));
							break;
						case DT95:
							log.e("===发送数据给上位机===");
							sendBlueData(meterdata.getMeterCMDBytes((byte) 0x11));
							break;
						case DT1880:
							if (enviroView != null) {
								if (view1880) {
									enviroView.show1880Data();
									view1880 = true;
								}
							}
							sendBlueData(DT1880CMD_Type.Transfer_Data);
							break;
						default:
							break;
					}
				}

			}
		});

	}

	/**
	 * 展示多功能表数据
	 * 
	 * @param data
	 */
	private void showMeterData(BaseData data) {
		// Called with live data while idle and from the sampling thread while recording. It always
		// posts a chart update, but stores a row only while recording.
		if (data != null) {

			Message msg = new Message();
			msg.what = UpdataDataView;
			msg.obj = data;
			m_Handler.sendMessage(msg);
			if (recFalg) {
				recordCEMOldData(data);
			}

		}
	}

	/**
	 * 记录旧协议表数据
	 * 
	 * @param data
	 */
	private void recordCEMOldData(BaseData data) {
		// Stores the first value, and the second when the reading has more than one. An OL flag is
		// true when the reading's OL type is anything other than None.
		String drecordTime = algorith.getDateTime(3);
		// 首次记录时生成文件
		if (dataIndex == 0) {
			fileId = getFileId(1, DataBeanType.IEnvironment);
		}
		IemValueBear dataBean = new IemValueBear();
		dataBean.setFileId("" + fileId);
		dataBean.setProjectId(projectId + "");
		dataBean.setValueType("IEM");

		dataBean.setDataValue1(data.getMeterData1());
		dataBean.setDataValue1_show(data.getMeterData1_show());
		dataBean.setDataUnit1(data.getMeterData1_unit());
		dataBean.setOL1(data.getMeterData1_OL() != Enum_OLType.None);

		if (data.getMeterDataSize() > 1) {
			if (data.getMeterData1_unit().contains("Lux") || data.getMeterData1_unit().contains("FC")
					|| data.getMeterData1_unit().contains("dBC") || data.getMeterData1_unit().contains("dBA")) {
				dataBean.setDataValue2(data.getMeterData2());
				dataBean.setDataValue2_show(data.getMeterData2_show());
				dataBean.setDataUnit2(data.getMeterData2_unit());
				dataBean.setOL2(data.getMeterData2_OL() != Enum_OLType.None);
			} else {
				dataBean.setDataValue2(data.getMeterData2());
				dataBean.setDataValue2_show(data.getMeterData2_show());
				dataBean.setDataUnit2(data.getMeterData2_unit());
				dataBean.setOL2(data.getMeterData2_OL() != Enum_OLType.None);
			}
		}

		dataBean.setDateTime(drecordTime);
		dataBean.save();

		// For project files, a separate bean with the same values goes into the copy file with
		// project id 0. copyFileDataBean exists because the first sample (dataIndex 0) ran
		// getFileId.
		if (fileTypes == 2) {
			IemValueBear dataBean1 = new IemValueBear();
			dataBean1.setFileId("" + copyFileDataBean.getId());
			dataBean1.setProjectId("0");
			dataBean1.setValueType("IEM");
			dataBean1.setDataValue1(data.getMeterData1());
			dataBean1.setDataValue1_show(data.getMeterData1_show());
			dataBean1.setDataUnit1(data.getMeterData1_unit());
			dataBean1.setOL1(data.getMeterData1_OL() != Enum_OLType.None);
			if (data.getMeterDataSize() > 1) {
				if (data.getMeterData1_unit().contains("Lux") || data.getMeterData1_unit().contains("FC")
						|| data.getMeterData1_unit().contains("dBC") || data.getMeterData1_unit().contains("dBA")) {
					dataBean1.setDataValue2(data.getMeterData2());
					dataBean1.setDataValue2_show(data.getMeterData2_show());
					dataBean1.setDataUnit2(data.getMeterData2_unit());
					dataBean1.setOL2(data.getMeterData2_OL() != Enum_OLType.None);
				} else {
					dataBean1.setDataValue2(data.getMeterData2());
					dataBean1.setDataValue2_show(data.getMeterData2_show());
					dataBean1.setDataUnit2(data.getMeterData2_unit());
					dataBean1.setOL2(data.getMeterData2_OL() != Enum_OLType.None);
				}
			}
			dataBean1.setDateTime(drecordTime);

			dataBean1.save();
		}
	}

	/**
	 * 展示1880数据
	 * 
	 * @param data
	 */
	private void show1880MeterData(BaseData data) {
		if (data != null) {
			Message msg = new Message();
			msg.what = Updata1880DataView;
			msg.obj = data;
			// arg1 is filled in here, but m_Handler reads only what and obj.
			msg.arg1 = 1880;
			m_Handler.sendMessage(msg);
			if (recFalg) {
				record1880Data(data);

			}
		}
	}

	/**
	 * 记录1880数据
	 * 
	 * @param data
	 */
	private void record1880Data(BaseData data) {
		// Stores all four channels: values, shown strings, units and OL flags. The file record
		// comes from get1880FileId, which fixes the data type.
		String drecordTime = algorith.getDateTime(3);
		if (dataIndex == 0) {
			fileId = get1880FileId(1);
		}
		Class_DT1880 emsData = (Class_DT1880) data;
		IemValueBear dataBean = new IemValueBear();
		dataBean.setFileId("" + fileId);
		dataBean.setProjectId(projectId + "");
		dataBean.setValueType("IEM1880");
		dataBean.setDataValue1(emsData.getMeterData1());
		dataBean.setDataValue2(emsData.getMeterData2());
		dataBean.setDataValue3(emsData.getMeterData3());
		dataBean.setDataValue4(emsData.getMeterData4());
		dataBean.setDataValue1_show(emsData.getMeterData1_show());
		dataBean.setDataValue2_show(emsData.getMeterData2_show());
		dataBean.setDataValue3_show(emsData.getMeterData3_show());
		dataBean.setDataValue4_show(emsData.getMeterData4_show());
		dataBean.setDataUnit1(emsData.getMeterData1_unit());
		dataBean.setDataUnit2(emsData.getMeterData2_unit());
		dataBean.setDataUnit3(emsData.getMeterData3_unit());
		dataBean.setDataUnit4(emsData.getMeterData4_unit());
		dataBean.setOL1(emsData.getMeterData1_OL() != Enum_OLType.None);
		dataBean.setOL2(emsData.getMeterData2_OL() != Enum_OLType.None);
		dataBean.setOL3(emsData.getMeterData3_OL() != Enum_OLType.None);
		dataBean.setOL4(emsData.getMeterData4_OL() != Enum_OLType.None);
		dataBean.setDateTime(drecordTime);
		dataBean.save();

		// For project files the same row is written again under the copy file, with project id 0.
		if (fileTypes == 2) {
			IemValueBear dataBean1 = new IemValueBear();
			dataBean1.setFileId("" + copyFileDataBean.getId());
			dataBean1.setProjectId("0");
			dataBean1.setValueType("IEM1880");
			dataBean1.setDataValue1(emsData.getMeterData1());
			dataBean1.setDataValue2(emsData.getMeterData2());
			dataBean1.setDataValue3(emsData.getMeterData3());
			dataBean1.setDataValue4(emsData.getMeterData4());
			dataBean1.setDataValue1_show(emsData.getMeterData1_show());
			dataBean1.setDataValue2_show(emsData.getMeterData2_show());
			dataBean1.setDataValue3_show(emsData.getMeterData3_show());
			dataBean1.setDataValue4_show(emsData.getMeterData4_show());
			dataBean1.setDataUnit1(emsData.getMeterData1_unit());
			dataBean1.setDataUnit2(emsData.getMeterData2_unit());
			dataBean1.setDataUnit3(emsData.getMeterData3_unit());
			dataBean1.setDataUnit4(emsData.getMeterData4_unit());
			dataBean1.setOL1(emsData.getMeterData1_OL() != Enum_OLType.None);
			dataBean1.setOL2(emsData.getMeterData2_OL() != Enum_OLType.None);
			dataBean1.setOL3(emsData.getMeterData3_OL() != Enum_OLType.None);
			dataBean1.setOL4(emsData.getMeterData4_OL() != Enum_OLType.None);
			dataBean1.setDateTime(drecordTime);
			dataBean1.save();
		}
	}

	/**
	 * 获取数据保存文件ID
	 * 
	 * @param fileType 保存文件类型
	 * @return 返回文件ID
	 */
	private long get1880FileId(int fileType) {
		// Creates and saves a new file record, plus a copy record for project files, and stores
		// its id in fileId. Apart from the data type, which is fixed to IEnvironment1880, it works
		// like getFileId.
		fileDataBean = new FileDataBean();
		// The time with its colons replaced, so 14:05:09 becomes 14_05_09. It serves as both the
		// default name suffix and the creation time.
		String currentTime = sdfTime.format(new Date()).replace(":", "_");
		if (fileTypes == 2) {
			fileDataBean.setProjectId(projectId + "");
		} else {
			fileDataBean.setProjectId("0");
		}
		if (!beName) {
			fileDataBean.setFileName("File" + "+" + currentTime);
		} else {
			fileDataBean.setFileName(newFileName);
		}

		fileDataBean.setCreateTime(currentTime);
		fileDataBean.setDataType(DataBeanType.IEnvironment1880);
		fileDataBean.setFileType(fileType);
		fileDataBean.setNote("");
		fileDataBean.save();
		if (fileTypes == 2) {
			copyFileDataBean = new FileDataBean();
			// 项目页面
			copyFileDataBean.setProjectId("0");
			if (!beName) {
				copyFileDataBean.setFileName("File" + "+" + currentTime);
			} else {
				copyFileDataBean.setFileName(newFileName);
			}

			copyFileDataBean.setCreateTime(currentTime);
			copyFileDataBean.setDataType(DataBeanType.IEnvironment1880);
			copyFileDataBean.setFileType(fileType);
			copyFileDataBean.setNote("");
			copyFileDataBean.save();
			copyFileId = copyFileDataBean.getId();
		}
		EventBus.getDefault().post(new AddFileEvent("updateFiles"));
		return fileId = fileDataBean.getId();
	}

	/**
	 * 获取数据保存文件ID
	 * 
	 * @param fileType 保存文件类型
	 * @param dataType 数据类型
	 * @return 返回文件ID
	 */
	private long getFileId(int fileType, int dataType) {
		// fileType 1 marks recorded data and 2 marks screenshot records. As a side effect it
		// overwrites fileDataBean and fileId, and for project files also copyFileDataBean and
		// copyFileId; this is why SaveScreenAsyncTask saves and restores them.
		fileDataBean = new FileDataBean();
		String currentTime = sdfTime.format(new Date()).replace(":", "_");
		// In project mode the main record belongs to the project and a second record with project
		// id 0 is made below. Otherwise a single record with project id 0 is made.
		if (fileTypes == 2) {
			fileDataBean.setProjectId(projectId + "");
		} else {
			fileDataBean.setProjectId("0");
		}
		// Without a typed name, the record is named File+ followed by the time.
		if (!beName) {
			fileDataBean.setFileName("File" + "+" + currentTime);
		} else {
			fileDataBean.setFileName(newFileName);
		}

		fileDataBean.setCreateTime(currentTime);
		fileDataBean.setDataType(dataType);
		fileDataBean.setFileType(fileType);
		fileDataBean.setNote("");
		fileDataBean.save();
		if (fileTypes == 2) {
			copyFileDataBean = new FileDataBean();
			// 项目页面
			copyFileDataBean.setProjectId("0");
			if (!beName) {
				copyFileDataBean.setFileName("File" + "+" + currentTime);
			} else {
				copyFileDataBean.setFileName(newFileName);
			}

			copyFileDataBean.setCreateTime(currentTime);
			copyFileDataBean.setDataType(dataType);
			copyFileDataBean.setFileType(fileType);
			copyFileDataBean.setNote("");
			copyFileDataBean.save();
			copyFileId = copyFileDataBean.getId();
		}
		// Tells other screens over EventBus that the file list changed.
		EventBus.getDefault().post(new AddFileEvent("updateFiles"));
		// The id is read after save, so it is the stored record's id.
		return fileId = fileDataBean.getId();
	}

	/**
	 * 展示CEMALL表数据
	 * 
	 * @param meterData
	 */

	protected void showCEMAllChartView(MeterBaseObj meterData) {
		// Builds one to three chart values from the reading. getShowCount decides how many items
		// are used: a count of 2 plots items 0 and 1. An item whose shown text contains OL is
		// plotted as 0 so the line stays continuous.
		dataValues.clear();
		unitValues.clear();
		float diatanceData1 = 0;
		if (!meterData.getMeterDatalist().get(0).getShowValue().contains("OL")) {
			diatanceData1 = meterData.getMeterDatalist().get(0).getValue();
		}
		dataValues.add(diatanceData1);
		unitValues.add(meterData.getMeterDatalist().get(0).getUnitMark().ValueStr());

		if (meterData.getShowCount() > 1) {
			float diatanceData2 = 0;
			if (!meterData.getMeterDatalist().get(1).getShowValue().contains("OL")) {
				diatanceData2 = meterData.getMeterDatalist().get(1).getValue();
			}
			dataValues.add(diatanceData2);
			unitValues.add(meterData.getMeterDatalist().get(1).getUnitMark().ValueStr());

			if (meterData.getShowCount() > 2) {
				float diatanceData3 = 0;
				if (!meterData.getMeterDatalist().get(2).getShowValue().contains("OL")) {
					diatanceData3 = meterData.getMeterDatalist().get(2).getValue();
				}
				dataValues.add(diatanceData3);
				unitValues.add(meterData.getMeterDatalist().get(2).getUnitMark().ValueStr());
			}

		}
		addChart(dataValues, unitValues);
	}

	/**
	 * 展示1880数据
	 * 
	 * @param data
	 */

	protected void show1880ChartView(BaseData data) {

		dataValues.clear();
		unitValues.clear();
		// Each channel's shown string is parsed; a channel flagged High_loW is plotted as 0. The
		// parse expects every other shown string to be numeric.
		Class_DT1880 diatanceObject = (Class_DT1880) data;
		float diatanceData1 = 0;
		if (diatanceObject.getMeterData1_OL() == null
				|| diatanceObject.getMeterData1_OL() != Enum_OLType.High_loW) {
			diatanceData1 = Float.valueOf(diatanceObject.getMeterData1_show());
		}

		float diatanceData2 = 0;
		if (diatanceObject.getMeterData2_OL() == null
				|| diatanceObject.getMeterData2_OL() != Enum_OLType.High_loW) {
			diatanceData2 = Float.valueOf(diatanceObject.getMeterData2_show());
		}

		float diatanceData3 = 0;
		if (diatanceObject.getMeterData3_OL() == null
				|| diatanceObject.getMeterData3_OL() != Enum_OLType.High_loW) {
			diatanceData3 = Float.valueOf(diatanceObject.getMeterData3_show());
		}
		float diatanceData4 = 0;
		if (diatanceObject.getMeterData4_OL() == null
				|| diatanceObject.getMeterData4_OL() != Enum_OLType.High_loW) {
			diatanceData4 = Float.valueOf(diatanceObject.getMeterData4_show());
		}

		// After a menu choice only that channel is plotted, with its unit. With no choice, all
		// four are plotted with blank unit labels.
		if (show1) {
			dataValues.add(diatanceData4);
			unitValues.add(diatanceObject.getMeterData4_unit());

		} else if (show2) {
			dataValues.add(diatanceData3);
			unitValues.add(diatanceObject.getMeterData3_unit());

		} else if (show3) {
			dataValues.add(diatanceData2);
			unitValues.add(diatanceObject.getMeterData2_unit());

		} else if(show4){
			dataValues.add(diatanceData1);
			unitValues.add(diatanceObject.getMeterData1_unit());
		}else {
			dataValues.add(diatanceData1);
			dataValues.add(diatanceData2);
			dataValues.add(diatanceData3);
			dataValues.add(diatanceData4);

			unitValues.add("");
			unitValues.add("");
			unitValues.add("");
			unitValues.add("");
		}

		addChart(dataValues, unitValues);

	}

	/**
	 * @param dataList  数据
	 * @param unitList  单位
	 *
	 */
	private void addChart(ArrayList<Float> dataList, ArrayList<String> unitList) {
		// The line sets are rebuilt only while deviceRefresh is false: old sets are cleared, one
		// set is made per value, and deviceRefresh then stays true until something resets it.
		// Every call, whether rebuilt or not, appends the current values through addEntry.
		if (!deviceRefresh) {
			deviceRefresh = true;
			lineData.clearValues();
			int size = dataList.size();
			for (int i = 0; i < size; i++) {
				Map<LineDataSet, Float> dailySet = new HashMap<LineDataSet, Float>();
				// clearValues emptied the set list, so the count restarts at 0 and set i gets
				// palette colour i+1 modulo the palette length.
				int colorIndex = lineData.getDataSetCount()+1;
				int color = mColors[colorIndex % mColors.length];
				String dataUnit = " " + unitList.get(i) + " ";
				LineDataSet mlineDataSet = new LineDataSet(null, dataUnit);
				mlineDataSet.setLineWidth(1.5f);// 点与点之间线的宽度
				mlineDataSet.setCircleRadius(2.5f);// 点的半径大小
				mlineDataSet.setColor(color);// 点与点之间线的颜色
				mlineDataSet.setCircleColor(Color.rgb(240, 99, 99));// 实心点的颜色
				mlineDataSet.setHighLightColor(Color.rgb(190, 190, 190));
				mlineDataSet.setAxisDependency(AxisDependency.LEFT); // 绑定数轴方式

				mlineDataSet.setValueTextSize(6f);// 值字体大小
				mlineDataSet.setDrawValues(false);
				lineData.addDataSet(mlineDataSet);
				// With two values, the first uses the left axis, the second uses the right axis in
				// red, and both units are labelled. With more than two, both labels are cleared.
				// One value leaves the labels as they were.
				if (size == 2) {
					if (i == 0) {
						mlineDataSet.setAxisDependency(AxisDependency.LEFT); // 绑定数轴方式
						leftUnit.setText(unitList.get(0));
						rightUnit.setText("");
					} else if (i == 1) {
						mlineDataSet.setAxisDependency(AxisDependency.RIGHT); // 绑定数轴方式
						mlineDataSet.setColor(getResources().getColor(R.color.actionsheet_red));// 点与点之间线的颜色
						leftUnit.setText(unitList.get(0));
						rightUnit.setText(unitList.get(1));
					}
				} else if (size > 2) {
					leftUnit.setText("");
					rightUnit.setText("");
				}

				// Pairs each new set with the first value it was built for.
				dailySet.put(mlineDataSet, dataList.get(i));
				datasetList.add(dailySet);
			}
		}
		addEntry(dataList);
	}

	/**
	 * 添加实时数据
	 * 
	 * @param dataList
	 */
	private void addEntry(ArrayList<Float> dataList) {
		// Appends one point to each set, with x equal to that set's current point count. dataList
		// must hold at least as many values as there are sets, so any change in the value count
		// has to come with a deviceRefresh reset.
		int entryCount = lineData.getDataSetCount();
		for (int i = 0; i < entryCount; i++) {
			ILineDataSet mLineDataSet = lineData.getDataSetByIndex(i);
			lineData.addEntry(new Entry(mLineDataSet.getEntryCount(), dataList.get(i)), i);
			lineData.notifyDataChanged();
			mChart.notifyDataSetChanged();
			// 设置x轴动态滑动X-2个点
			mChart.setVisibleXRangeMaximum(getMaxMum());
			mChart.moveViewTo(lineData.getEntryCount() - (getMaxMum() + 1), 50f, AxisDependency.LEFT);
		}

	}

	/**
	 * For two-value readings, value 1 is the reading's actual value unless it is High_loW. Value 2
	 * is parsed from its shown string and stays 0 if the parse fails. A second line is added only
	 * when the mode is none of LUX, FC, dBA and dBC; mode dBA, for example, gives a single line.
	 */
	protected void showChartView(BaseData data) {
		dataValues.clear();
		unitValues.clear();
		float diatanceData1 = 0;
		if (data.getMeterData1_OL() == null || data.getMeterData1_OL() != Enum_OLType.High_loW) {
			diatanceData1 = data.getActualValue();
		}

		float diatanceData2 = 0;
		if ((data.getMeterDataSize() > 1)
				&& data.getMode() != null
				&& ((!data.getMode().equals("LUX") && !data.getMode().equals("FC"))
				|| data.getMode().equals("dBA")
				|| data.getMode().equals("dBC"))) {

			if (data.getMeterData2_OL() == null || data.getMeterData2_OL() != Enum_OLType.High_loW) {
				try {
					diatanceData2 = Float.valueOf(data.getMeterData2_show());
				} catch (NumberFormatException e) {
				}

			}
		}

		dataValues.add(diatanceData1);
		unitValues.add(data.getMeterData1_unit());
		if ((data.getMeterDataSize() > 1)
				&& data.getMode() != null
				&& !data.getMode().equals("LUX") && !data.getMode().equals("FC")
				&& !data.getMode().equals("dBA") && !data.getMode().equals("dBC")) {
			dataValues.add(diatanceData2);
			unitValues.add(data.getMeterData2_unit());
		}

		addChart(dataValues, unitValues);
	}

	protected void showToast(String str) {
		// Long toast, placed 600 pixels above the bottom edge.
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.BOTTOM, 0, 600);
		toast.show();
	}

	private void initFileData() {

		// Intent type newIem gives standalone files (1). ProjectNewFile gives project files (2),
		// with projectId taken from the extra, or -1 if the extra is missing. Any other type keeps
		// the default of 1.
		if (getIntent() != null) {
			if (getIntent().getType() != null) {
				if (getIntent().getType().equals("newIem")) {
					fileTypes = 1;
				} else if (getIntent().getType().equals("ProjectNewFile")) {
					fileTypes = 2;
					projectId = getIntent().getLongExtra("projectId", -1);
				}
			}
		}

	}

	private void initMeshView() {
		// The screenshot animation moves between the screenshot and record buttons it is given
		// here.
		mymesh = new MyMeshAnimation(this, shotbtn, recbtn);
	}

	private void popuListView() {
		// Grid items map by position to allMeter's command list. The size check ignores positions
		// beyond the end of the list.
		mGridView = (GridView) findViewById(R.id.iemListView);
		mGridView.setVerticalScrollBarEnabled(true);
		mGridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		adapter = new FilePopuApater(this);
		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 发送点击函数
				if (allMeter != null) {
					if (allMeter.getCmdList() != null && allMeter.getCmdList().size() > position) {
						sendBlueData(allMeter.getCmdList().get(position).getCmd());
					}
				}
			}
		});
		mGridView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (allMeter != null) {
					if (allMeter.getCmdList() != null && allMeter.getCmdList().size() > position) {
						// A long press sends the same command. It returns true, so the long press
						// is reported as consumed.
						sendBlueData(allMeter.getCmdList().get(position).getCmd());
					}
				}
				return true;
			}
		});
		mGridView.setAdapter(adapter);
	}

	private void initView() {
		// Binds the views and sets the chart up with an empty LineData, legend and description
		// turned off, white axes and a 10-unit window. lineData is read back from the chart
		// afterwards, so both refer to the same data.
		titleView = (TextView) findViewById(R.id.top_title);
		backbtn = (LinearLayout) findViewById(R.id.top_backbtn);
		shotbtn = (LinearLayout) findViewById(R.id.top_shotbtn);
		recbtn = (Button) findViewById(R.id.recbtn);
		listbtn = (Button) findViewById(R.id.listbtn);
		mainRelative = (RelativeLayout) findViewById(R.id.mainRelative);
		enviroView = (EnvironmentView) findViewById(R.id.environmentView);
		enviroView.setBlueNameShow(false);
		st9795View = (ST9795View) findViewById(R.id.st9795View);
		st9795View.setSt9795mode(R.string.st9795_transimt_data);
		include_curvegraph = findViewById(R.id.include_curvegraph);
		bottom_data_line  = findViewById(R.id.bottom_data_line);
		titleView.setText(R.string.multimeter);
		datasetList = new ArrayList<Map<LineDataSet, Float>>();
		dataValues = new ArrayList<Float>();
		mChart = (LineChart) findViewById(R.id.charline);
		leftUnit = (TextView) findViewById(R.id.left_unit);
		rightUnit = (TextView) findViewById(R.id.right_unit);
		mChart.setDrawGridBackground(false);
		mChart.getDescription().setEnabled(false);
		mChart.setEnabled(true);
		mChart.setData(new LineData());
		mChart.getLegend().setEnabled(false);// 禁用图例
		mChart.invalidate();
		setMaxMum(10);
		lineData = mChart.getData();
		XAxis xAxis = mChart.getXAxis();
		xAxis.setPosition(XAxisPosition.BOTTOM);
		xAxis.setEnabled(true);
		xAxis.setDrawAxisLine(true);
		xAxis.setDrawGridLines(true);
		xAxis.setTextColor(Color.WHITE);
		xAxis.setAxisLineColor(Color.WHITE);

		xAxis.setPosition(XAxisPosition.BOTTOM);
		xAxis.enableGridDashedLine(10f, 10f, 0f);

		// X labels are formatted by FormatTimeValueFormatter, which is given the chart.
		xAxis.setValueFormatter(new FormatTimeValueFormatter(mChart));
		xAxis.setLabelCount(4);
		YAxis leftAxis = mChart.getAxisLeft();
		YAxis rightAxis = mChart.getAxisRight();
		leftAxis.setSpaceTop(10f);
		rightAxis.setSpaceTop(10f);
		leftAxis.setPosition(YAxisLabelPosition.OUTSIDE_CHART);
		rightAxis.setPosition(YAxisLabelPosition.OUTSIDE_CHART);
		leftAxis.setTextColor(Color.WHITE);
		rightAxis.setTextColor(Color.WHITE);

	}

	public int getMaxMum() {
		return maxMum;
	}

	public void setMaxMum(int maxMum) {
		this.maxMum = maxMum;
	}

	private void initListener() {
		// Every top button is handled by onClick below, chosen by view id.
		shotbtn.setOnClickListener(this);
		recbtn.setOnClickListener(this);
		listbtn.setOnClickListener(this);
		backbtn.setOnClickListener(this);
		enviroView.setOnBlueClickCallBack(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!getLastConnectState()) {
					searchDevice();
				}
			}
		});
	}

    protected Bitmap screenShot(){
        // Renders mainRelative through its drawing cache into a new bitmap, then turns the cache
        // off again.
        mainRelative.setDrawingCacheEnabled(true);
        mainRelative.buildDrawingCache();
        Bitmap bmp = Bitmap.createBitmap(mainRelative.getDrawingCache());
        mainRelative.setDrawingCacheEnabled(false);
        return bmp;
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backbtn:
			// For four-value meters, a command built from byte 0x02 by getMeterCMDBytes2 is sent
			// before leaving.
			if (view1880) {
				sendBlueData(meterdata.getMeterCMDBytes2((byte) 0x02));
			}
			if (onExpand) {

				sectorMenuButton.collapse();
				onExpand = false;
			}

			onBackPressed();
			break;
		case R.id.top_shotbtn:
			if (getLastConnectState()) {
				// A capture that returns null is tried once more; only a non-null bitmap is
				// animated and saved.
				screenBitmap = screenShot();
				if (screenBitmap == null) {
					screenBitmap = screenShot();
				}
				if (screenBitmap != null) {
					mymesh.addScreenshot(screenBitmap);
					// 保存图片到文件夹
					new SaveScreenAsyncTask().execute();
				}
			} else {
				showToast(getResources().getString(R.string.connect_device));
			}
			break;
		case R.id.recbtn:
			// 判断蓝牙是否连接
			if (getLastConnectState()) {
				if (recFalg) {// 已记录数据，点击结束
					stopRecord();
				} else {// 未记录数据，点击开始
					// The default name is the current time with dashes instead of colons. A blank
					// entry falls back to the generated File+ name.
					final EditText editView = new EditText(this);
					final String defaultName = sdfTime.format(new Date()).replace(":", "-");
					editView.setText(defaultName);
					editView.setSelection(defaultName.length());
					// The save action sits on the negative button and cancel on the positive one.
					// Only save starts recording, and cancel just clears beName.
					new AlertDialog.Builder(this).setTitle(R.string.fileSaveName).setView(editView)
							.setNegativeButton(R.string.save, new DialogInterface.OnClickListener() {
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
				// Without a connection the record button is reset to its idle look and the user is
				// asked to connect.
				recbtn.setBackgroundResource(R.drawable.imm_home_record);
				showToast(getResources().getString(R.string.connect_device));
			}
			break;
		case R.id.listbtn:
			// 判断蓝牙是否连接
			if (getLastConnectState()) {
				// Toggles the command grid. Opening it reloads the adapter with allMeter's current
				// commands.
				if (mGridView.getVisibility() == View.VISIBLE) {
					mGridView.setVisibility(View.GONE);
					listbtn.setBackgroundResource(R.drawable.imm_home_list);
				} else {
					mGridView.setVisibility(View.VISIBLE);
					if (null != allMeter) {
						if (allMeter.getCmdList() != null && allMeter.getCmdList().size() > 0) {
							adapter.setDataList2(allMeter.getCmdList());
							adapter.notifyDataSetChanged();
						}
					}
					listbtn.setBackgroundResource(R.drawable.imm_home_list_down);
				}
			}
			break;
		default:
			break;

		}
	}

	/**
	 * 保存图片到文件中
	 * 
	 * @return String
	 */
	private String saveScreenImage() {
		// The file name is the current time in milliseconds plus _screen.png. An IOException
		// returns null, which SaveScreenAsyncTask treats as "nothing saved".
		String saveImagePath = null;
		try {
			Calendar c = Calendar.getInstance();
			long nT = c.getTimeInMillis();
			saveImagePath = getRealFilePath(this, SAVE_ENVI_IMAGE_PATH, nT + "_screen.png");
			tools.saveScreenImage(screenBitmap, saveImagePath);
		} catch (IOException e) {
			e.printStackTrace();
			saveImagePath = null;
		}
		return saveImagePath;
	}

	private FileTool tools;
	/**
	 * Set in onCreate from the app name and a string resource. Static, so it is shared by every
	 * instance.
	 */
	protected static String SAVE_ENVI_IMAGE_PATH = "";
	private static String SAVE_SDCARD = "/sdcard/";

	/**
	 * 转换文件路径
	 * 
	 * @param context
	 * @param path
	 * @param nFileName
	 * @return
	 */
	public String getRealFilePath(final Context context, String path, final String nFileName) {
		// Picks a folder, creates it if missing, and returns the folder plus the file name. Above
		// API 28 the folder is the app's first external files folder and path is unused. Otherwise
		// it is /sdcard/ plus path when external storage is mounted and not removable, and the
		// cache folder plus path in every other case.
		String realPath;
		// The returned folder is not kept; the call only makes sure the app's image folder exists.
		getExternalFilesDir("image");

		if (Build.VERSION.SDK_INT > 28) {
			realPath = ContextCompat.getExternalFilesDirs(context, null)[0].getAbsolutePath();
		} else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && !Environment.isExternalStorageRemovable()) {
			realPath = SAVE_SDCARD + path;
		} else {
			realPath = context.getApplicationContext().getCacheDir().getPath() + File.separator + path;
		}

		String mDirPath = null;
		if (realPath != null) {
			File f = new File(realPath);
			if (!f.exists()) {
				f.mkdirs();
			}

			mDirPath = realPath + File.separator + nFileName;

		}

		return mDirPath;
	}

	/**
	 * Chooses between the typed name (true) and the generated File+ name (false) for new file
	 * records.
	 */
	private boolean beName;

	/**
	 * 开始记录后的操作
	 */
	private void startRecord() {
		// 记录数据下标为0
		dataIndex = 0;
		// deviceRefresh is cleared so the chart starts over with fresh sets. recFalg is raised
		// before the timer starts, because ticks store rows only while it is set.
		deviceRefresh = false;
		recFalg = true;
		recbtn.setBackgroundResource(R.drawable.imm_home_record_down);
		LEDOpen();
		StartTimer();
	}

	/**
	 * 结束记录后的操作
	 */
	private void stopRecord() {
		// recFalg is cleared first, so a sampling tick that is already running stops writing rows.
		recFalg = false;
		mChart.invalidate();
		recbtn.setBackgroundResource(R.drawable.imm_home_record);

		// The save-complete dialog is skipped during onDestroy. Its OK button clears deviceRefresh
		// so that live data starts the chart over.
		if (!activityExit) {
			new CustomAlertDialog(MeterEnviActivity.this).builder().setBackground(getResources().getDrawable(R.drawable.toast_actionsheet_single_pressed))
					.setMsg(R.string.EditBitmap_Savesuccessfully).setPositiveButton(R.string.Camera_ok, new OnClickListener() {
						@Override
						public void onClick(View v) {
							deviceRefresh =false;
						}
					}).show();
		}

		LEDClose();
		StopTimer();
	}

	/**
	 * 开启采样时问频率线程
	 */
	private void StartTimer() {
		// A new scheduler is made only when none is running, so a second start does nothing. Each
		// tick replays the latest reading through the path that matches the mode flags. The first
		// tick runs at once, then one runs every sampleNuber milliseconds.
		if (newScheduledThreadPool == null || newScheduledThreadPool.isShutdown()) {
			newScheduledThreadPool = Executors.newScheduledThreadPool(1);

			TimerTask mTimerTask = new TimerTask() {
				@Override
				public void run() {
					if (durationNuber > 0) {
						// Stops after durationNuber / sampleNuber chart updates, using integer
						// division. 60000 ms at 1000 ms stops once dataIndex reaches 60; 2500 ms
						// at 1000 ms stops after 2.
						if (dataIndex >= (durationNuber / sampleNuber)) {
							m_Handler.sendEmptyMessage(StopRecData);
						} else {
							if (view1880) {
								// If no reading has arrived yet, the show method gets null and
								// does nothing.
								show1880MeterData(lastMulDataObj);
							} else if (oldDT90) {
								showMeterData(lastMulDataObj);
							} else {
								showAllMeterData(lastMeterBaseObj, ConnectBLEName);
							}
						}
					} else {
						if (view1880) {
							show1880MeterData(lastMulDataObj);
						} else if (oldDT90) {
							showMeterData(lastMulDataObj);
						} else {
							showAllMeterData(lastMeterBaseObj, ConnectBLEName);
						}
					}
				}
			};

			// scheduleAtFixedRate needs a positive period, and getDefaultParameter turns 0 into
			// 1000. A new rate from settings takes effect at the next start, since a running
			// scheduler is kept.
			newScheduledThreadPool.scheduleAtFixedRate(mTimerTask, 0, sampleNuber, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * 停止线程活动
	 */
	private void StopTimer() {
		log.e("采样率线程停止");
		// shutdown lets a tick that is already running finish but starts no new ones.
		if (newScheduledThreadPool != null) {
			newScheduledThreadPool.shutdown();
		}
	}

	/**
	 * 初始化亮屏
	 */
	private void initWakeLock() {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Created without being acquired. LEDOpen and LEDClose hold it only while recording.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Settings are read again on every resume, so changes made on another screen apply when
		// the user comes back.
		getDefaultParameter();
		resume = true;
	}
	
	protected void getDefaultParameter() {
		//设置采样率，未设置时为1000毫秒
		sampleNuber = config.getMultimeterSamplingRate();
		if (sampleNuber==0) {
			sampleNuber = 1000;
		}


		//设置测量时长
		durationNuber = config.getMultimeterDurationTime();
		//开启声光报警
		alarmOn = config.isEnvironment_Alarm_ON();
		
		
	}
	


	/**
	 * Checks channel 1 against each enabled wind-speed unit, channel 2 against the enabled
	 * temperature unit, and channel 3 against relative humidity. A threshold of 0 is off. A
	 * reading with an OL flag alarms when either threshold is set. For m/s with high 10 and low 0,
	 * a shown value of 12.5 plays the sound and 3 does not.
	 */
	protected void playAlarm1880(BaseData data){
		if (alarmOn) {
			Class_DT1880 diatanceObject = (Class_DT1880) data;
			boolean windSpeedMPHOpen = config.isEnvironment_WindSpeed_MPH_ON();
			boolean emWindSpeedOpen = config.isEnvironment_WindSpeed_s_ON();
			boolean imWindSpeedOpen = config.isEnvironment_WindSpeed_min_ON();
			boolean ihWindSpeedOpen = config.isEnvironment_WindSpeed_h_ON();
			boolean igWindSpeedOpen = config.isEnvironment_WindSpeed_Knots_ON();

			boolean emTemperature_C_Open = config.isEnvironment_Temperature_C_ON();
			boolean emTemperature_F_Open = config.isEnvironment_Temperature_F_ON();

			boolean emHR_Open = config.isEnvironment_RH_ON();

			float wSpeedMPHhigh = config.getEnvironment_WindSpeed_MPH_High();
			float emWSpeedhigh = config.getEnvironment_WindSpeed_s_High();
			float imWSpeedhigh = config.getEnvironment_WindSpeed_min_High();
			float ihWSpeedhigh = config.getEnvironment_WindSpeed_h_High();
			float igWSpeedhigh = config.getEnvironment_WindSpeed_Knots_High();

			float emTemperature_C_High = config.getEnvironment_Temperature_C_High();
			float emTemperature_F_High = config.getEnvironment_Temperature_F_High();

			float emHR_Hign = config.getEnvironment_RH_High();

			float wSpeedMPHLow = config.getEnvironment_WindSpeed_MPH_Low();
			float emWSpeedLow = config.getEnvironment_WindSpeed_s_Low();
			float imWSpeedLow = config.getEnvironment_WindSpeed_min_Low();
			float ihWSpeedLow = config.getEnvironment_WindSpeed_h_Low();
			float igWSpeedLow = config.getEnvironment_WindSpeed_Knots_Low();

			float emTemperature_C_Low = config.getEnvironment_Temperature_C_Low();
			float emTemperature_F_Low = config.getEnvironment_Temperature_F_Low();

			float emHR_Low = config.getEnvironment_RH_Low();

			// Only the group whose unit string equals the reading's unit can fire, so one channel
			// triggers at most one group.
			if (windSpeedMPHOpen&&diatanceObject.getMeterData1_unit().equals("MPH")) {
				if (diatanceObject.getMeterData1_OL() == Enum_OLType.None) {
					if (wSpeedMPHhigh != 0) {
						if (Float.valueOf(diatanceObject.getMeterData1_show()) > wSpeedMPHhigh) {
							playLocalAudio();
						}
					}
					if (wSpeedMPHLow != 0) {
						if (Float.valueOf(diatanceObject.getMeterData1_show()) < wSpeedMPHLow) {
							playLocalAudio();

						}
					}

				} else {
					// An OL reading cannot be compared, so any threshold that is set sounds the
					// alarm.
					if (!((wSpeedMPHhigh == 0) && (wSpeedMPHLow == 0))) {
						playLocalAudio();
					}

				}
			}


			if (emWindSpeedOpen&&diatanceObject.getMeterData1_unit().equals("m/s")) {
				if (diatanceObject.getMeterData1_OL() == Enum_OLType.None) {
					if (emWSpeedhigh != 0) {
						if (Float.valueOf(diatanceObject.getMeterData1_show()) > emWSpeedhigh) {
							playLocalAudio();
						}
					}
					/**
					 * 低报警的值可大可小
					 */
					if (emWSpeedLow != 0) {
						if (Float.valueOf(diatanceObject.getMeterData1_show()) < emWSpeedLow) {
							playLocalAudio();

						}
					}

				} else {
					/**
					 * 当高报警和低报警都为0时，测量单位为量程单位，所以不能播放
					 */
					if (!((emWSpeedhigh == 0) && (emWSpeedLow == 0))) {
						playLocalAudio();
					}

				}
			}

			if (imWindSpeedOpen&&diatanceObject.getMeterData1_unit().equals("ft/min")) {
				if (diatanceObject.getMeterData1_OL() == Enum_OLType.None) {
					if (imWSpeedhigh != 0) {
						if (Float.valueOf(diatanceObject.getMeterData1_show()) > imWSpeedhigh) {
							playLocalAudio();
						}
					}
					/**
					 * 低报警的值可大可小
					 */
					if (imWSpeedLow != 0) {
						if (Float.valueOf(diatanceObject.getMeterData1_show()) < imWSpeedLow) {
							playLocalAudio();

						}
					}

				} else {
					/**
					 * 当高报警和低报警都为0时，测量单位为量程单位，所以不能播放
					 */
					if (!((imWSpeedhigh == 0) && (imWSpeedLow == 0))) {
						playLocalAudio();
					}

				}
			}

			if (ihWindSpeedOpen&&diatanceObject.getMeterData1_unit().equals("km/h")) {
				if (diatanceObject.getMeterData1_OL() == Enum_OLType.None) {
					if (ihWSpeedhigh != 0) {
						if (Float.valueOf(diatanceObject.getMeterData1_show()) > ihWSpeedhigh) {
							playLocalAudio();
						}
					}
					/**
					 * 低报警的值可大可小
					 */
					if (ihWSpeedLow != 0) {
						if (Float.valueOf(diatanceObject.getMeterData1_show()) < ihWSpeedLow) {
							playLocalAudio();

						}
					}

				} else {
					/**
					 * 当高报警和低报警都为0时，测量单位为量程单位，所以不能播放
					 */
					if (!((ihWSpeedhigh == 0) && (ihWSpeedLow == 0))) {
						playLocalAudio();
					}

				}
			}

			if (igWindSpeedOpen&&diatanceObject.getMeterData1_unit().equals("knots")) {
				if (diatanceObject.getMeterData1_OL() == Enum_OLType.None) {
					if (igWSpeedhigh != 0) {
						if (Float.valueOf(diatanceObject.getMeterData1_show()) > igWSpeedhigh) {
							playLocalAudio();
						}
					}
					/**
					 * 低报警的值可大可小
					 */
					if (igWSpeedLow != 0) {
						if (Float.valueOf(diatanceObject.getMeterData1_show()) < igWSpeedLow) {
							playLocalAudio();

						}
					}

				} else {
					/**
					 * 当高报警和低报警都为0时，测量单位为量程单位，所以不能播放
					 */
					if (!((igWSpeedhigh == 0) && (igWSpeedLow == 0))) {
						playLocalAudio();
					}

				}
			}

			// Temperature is read from channel 2; the unit strings are the degree sign followed by
			// C or F.
			if (emTemperature_C_Open&&diatanceObject.getMeterData2_unit().equals("\u00b0C")) {
				if (diatanceObject.getMeterData2_OL() == Enum_OLType.None) {
					if (emTemperature_C_High != 0) {
						if (Float.valueOf(diatanceObject.getMeterData2_show()) > emTemperature_C_High) {
							playLocalAudio();
						}
					}
					/**
					 * 低报警的值可大可小
					 */
					if (emTemperature_C_Low != 0) {
						if (Float.valueOf(diatanceObject.getMeterData2_show()) < emTemperature_C_Low) {
							playLocalAudio();

						}
					}

				} else {
					/**
					 * 当高报警和低报警都为0时，测量单位为量程单位，所以不能播放
					 */
					if (!((emTemperature_C_High == 0) && (emTemperature_C_Low == 0))) {
						playLocalAudio();
					}

				}
			}

			if (emTemperature_F_Open&&diatanceObject.getMeterData2_unit().equals("\u00b0F")) {
				if (diatanceObject.getMeterData2_OL() == Enum_OLType.None) {
					if (emTemperature_F_High != 0) {
						if (Float.valueOf(diatanceObject.getMeterData2_show()) > emTemperature_F_High) {
							playLocalAudio();
						}
					}
					/**
					 * 低报警的值可大可小
					 */
					if (emTemperature_F_Low != 0) {
						if (Float.valueOf(diatanceObject.getMeterData2_show()) < emTemperature_F_Low) {
							playLocalAudio();

						}
					}

				} else {
					/**
					 * 当高报警和低报警都为0时，测量单位为量程单位，所以不能播放
					 */
					if (!((emTemperature_F_High == 0) && (emTemperature_F_Low == 0))) {
						playLocalAudio();
					}

				}
			}

			// Relative humidity is read from channel 3 and uses the same threshold rules as the
			// groups above.
			if (emHR_Open&&diatanceObject.getMeterData3_unit().equals("%RH")) {
				if (diatanceObject.getMeterData3_OL() == Enum_OLType.None) {
					if (emHR_Hign != 0) {
						if (Float.valueOf(diatanceObject.getMeterData3_show()) > emHR_Hign) {
							playLocalAudio();
						}
					}
					/**
					 * 低报警的值可大可小
					 */
					if (emHR_Low != 0) {
						if (Float.valueOf(diatanceObject.getMeterData3_show()) < emHR_Low) {
							playLocalAudio();

						}
					}

				} else {
					/**
					 * 当高报警和低报警都为0时，测量单位为量程单位，所以不能播放
					 */
					if (!((emHR_Hign == 0) && (emHR_Low == 0))) {
						playLocalAudio();
					}

				}
			}
		}
	}



	/**
	 * For two-value readings, channel 1 is checked against the thresholds for its own unit and
	 * channel 2 against those for its unit. A threshold of 0 is off.
	 */
	protected void playAlarm(BaseData data){
		if (alarmOn) {
			boolean opens1 = getAlarmOpen(data);
			boolean opens2 = getAlarmOpen2(data);
			if (opens1) {
				float alarmhigh = getAlarmHigh(data);
				float alarmlow = getAlarmLow(data);
				if (data.getMeterData1_OL() == Enum_OLType.None) {
					// If the shown text does not parse, the numeric actual value is compared
					// instead.
					try {

						if (alarmhigh != 0) {
							if (Float.valueOf(data.getMeterData1_show()) > alarmhigh) {
								playLocalAudio();
							}
						}
					} catch (Exception e) {
						if (alarmhigh != 0) {
							if (data.getActualValue() > alarmhigh) {
								playLocalAudio();
							}
						}
					}
					try {
						/**
						 * 低报警的值可大可小
						 */
						if (alarmlow != 0) {
							if (Float.valueOf(data.getMeterData1_show()) < alarmlow) {
								playLocalAudio();
							}
						}
					} catch (Exception e) {
						if (alarmlow != 0) {
							if (data.getActualValue() < alarmlow) {
								playLocalAudio();
							}
						}
					}

				} else {
					/**
					 * 当高报警和低报警都为0时，测量单位为量程单位，所以不能播放
					 */
					if (!((alarmhigh == 0) && (alarmlow == 0))) {
						playLocalAudio();
					}

				}
			}
			// Channel 2 is never checked in LUX, FC, dBA or dBC mode, nor when the mode is null.
			if (data.getMode() != null) {
				if (data.getMode().equals("LUX") || data.getMode().equals("FC") || data.getMode().equals("dBA")
						|| data.getMode().equals("dBC")) {

				} else {
					if (opens2) {
						float alarmhigh = getAlarmHigh2(data);
						float alarmlow = getAlarmLow2(data);
						/**
						 * 因为当出现OL的时候，单位发生切换，参考取值有问题
						 */
						if (data.getMeterData1_OL() == Enum_OLType.None && data.getMeterData2_OL() == Enum_OLType.None) {

							if (alarmhigh != 0) {
								if (Float.valueOf(data.getMeterData2_show()) > alarmhigh) {
									playLocalAudio();
								}
							}
							/**
							 * 低报警的值可大可小
							 */
							if (alarmlow != 0) {
								if (Float.valueOf(data.getMeterData2_show()) < alarmlow) {
									playLocalAudio();
								}
							}

						} else {
							/**
							 * 当高报警和低报警都为0时，测量单位为量程单位，所以不能播放
							 */
							if (!((alarmhigh == 0) && (alarmlow == 0))) {
								playLocalAudio();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 播放报警提示音
	 */
	private void playLocalAudio() {

		// Plays the alarm sound once. While it plays, further calls return at once, so several
		// triggers in one reading produce a single sound.
		if (!playerFalg) {

			return;
		}

		playerFalg = false;
		player = MediaPlayer.create(MeterEnviActivity.this, R.raw.ngmusic);
		player.start();
		// The player is released once it finishes, and the flag is set again so the next alarm can
		// play.
		player.setOnCompletionListener(new OnCompletionListener() {// 播放完成后释放播放器
					public void onCompletion(MediaPlayer mediaPlayer) {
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
					public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
						try {
							player.release();
							playerFalg = true;
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The error handler releases the player and frees the flag the same way as
						// the completion handler.
						return false;
					}
				});
	}

	/**
	 * Looks up the on switch for channel 2's unit; a null or unlisted unit gives false. For
	 * readings whose class name contains Class_DT93, the Mg/m3 and PPM units map to their own
	 * settings.
	 */
	private boolean getAlarmOpen2(BaseData data){
		String unit = data.getMeterData2_unit();
		String classname = data.getClass().getName();
		boolean open = false;
		if(unit!=null){
			if (unit.equals("°F")) {
				open=  config.isEnvironment_Temperature_F_ON();
			} else if (unit.equals("°C")) {
				open= 	 config.isEnvironment_Temperature_C_ON();
			} else if (unit.equals("%RH")) {
				open= 	config.isEnvironment_RH_ON();
			} else if (unit.equals("m/s")) {
				open= 	config.isEnvironment_WindSpeed_s_ON();
			} else if (unit.equals("ft/min")) {
				open= 		config.isEnvironment_WindSpeed_min_ON();
			} else if (unit.equals("km/h")) {
				open= 	config.isEnvironment_WindSpeed_h_ON();
			} else if (unit.equals("MPH")) {
				open= 	config.isEnvironment_WindSpeed_MPH_ON();
			} else if (unit.equals("knots")) {
				open= 		config.isEnvironment_WindSpeed_Knots_ON();
			} else if (unit.equals("dBA")) {
				open= 	config.isEnvironment_Noise_dBA_ON();
			} else if (unit.equals("dBC")) {
				open= 		config.isEnvironment_Noise_dBC_ON();
			} else if (unit.equals("Lux")) {
				open= 	config.isEnvironment_Light_Lux_ON();
			} else if (unit.equals("FC")) {
				open= 		config.isEnvironment_Light_Fc_ON();
			}
			if (classname.contains("Class_DT93")){
				{
					if (unit.equals("Mg/m3")) {
						open = 	config.isEnvironment_HCHO_μg_ON();
					} else if (unit.equals("PPM")) {
						open = 		config.isEnvironment_HCHO_PPM_ON();
					}
				}

			}


		}
		return open;
	}
	/**
	 * Same lookup for channel 2's high threshold. No match gives 0, which playAlarm treats as off.
	 */
	private float getAlarmHigh2(BaseData data){
		String unit = data.getMeterData2_unit();
		String classname = data.getClass().getName();
		float value = 0;
		if(unit!=null){
			if (unit.equals("°F")) {
				value = config.getEnvironment_Temperature_F_High();
			} else if (unit.equals("°C")) {
				value	=config.getEnvironment_Temperature_C_High();
			} else if (unit.equals("%RH")) {
				value=config.getEnvironment_RH_High();
			} else if (unit.equals("m/s")) {
				value=	config.getEnvironment_WindSpeed_s_High();
			} else if (unit.equals("ft/min")) {
				value=	config.getEnvironment_WindSpeed_min_High();
			} else if (unit.equals("km/h")) {
				value=	config.getEnvironment_WindSpeed_h_High();
			} else if (unit.equals("MPH")) {
				value=	config.getEnvironment_WindSpeed_MPH_High();
			} else if (unit.equals("knots")) {
				value=		config.getEnvironment_WindSpeed_Knots_High();
			} else if (unit.equals("dBA")) {
				value=	config.getEnvironment_Noise_dBA_High();
			} else if (unit.equals("dBC")) {
				value=	config.getEnvironment_Noise_dBC_High();
			} else if (unit.equals("Lux")) {
				value=	config.getEnvironment_Light_Lux_High();
			} else if (unit.equals("FC")) {
				value=		config.getEnvironment_Light_Fc_High();
			}
			if (classname.contains("Class_DT93")){
				{
					if (unit.equals("Mg/m3")) {
						value = 	config.getEnvironment_HCHO_μg_High();
					} else if (unit.equals("PPM")) {
						value = 		config.getEnvironment_HCHO_PPM_High();
					}
				}

			}

		}
		return value;
	}
	/**
	 * Same lookup for channel 2's low threshold. No match gives 0, so no low alarm.
	 */
	private float getAlarmLow2(BaseData data){
		String unit = data.getMeterData2_unit();
		String classname = data.getClass().getName();
		float value = 0;
		if(unit!=null){
			if (unit.equals("°F")) {
				value = config.getEnvironment_Temperature_F_Low();
			} else if (unit.equals("°C")) {
				value	=config.getEnvironment_Temperature_C_Low();
			} else if (unit.equals("%RH")) {
				value=config.getEnvironment_RH_Low();
			} else if (unit.equals("m/s")) {
				value=	config.getEnvironment_WindSpeed_s_Low();
			} else if (unit.equals("ft/min")) {
				value=	config.getEnvironment_WindSpeed_min_Low();
			} else if (unit.equals("km/h")) {
				value=	config.getEnvironment_WindSpeed_h_Low();
			} else if (unit.equals("MPH")) {
				value=	config.getEnvironment_WindSpeed_MPH_Low();
			} else if (unit.equals("knots")) {
				value=		config.getEnvironment_WindSpeed_Knots_Low();
			} else if (unit.equals("dBA")) {
				value=	config.getEnvironment_Noise_dBA_Low();
			} else if (unit.equals("dBC")) {
				value=	config.getEnvironment_Noise_dBC_Low();
			} else if (unit.equals("Lux")) {
				value=	config.getEnvironment_Light_Lux_Low();
			} else if (unit.equals("FC")) {
				value=		config.getEnvironment_Light_Fc_Low();
			}
			if (classname.contains("Class_DT93")){
				{
					if (unit.equals("Mg/m3")) {
						value = 	config.getEnvironment_HCHO_μg_Low();
					} else if (unit.equals("PPM")) {
						value = 		config.getEnvironment_HCHO_PPM_Low();
					}
				}

			}

		}
		return value;
	}



	/**
	 * Looks up the on switch for channel 1's unit, with the same table and the same Class_DT93
	 * override as getAlarmOpen2.
	 */
	private boolean getAlarmOpen(BaseData data){
		String unit = data.getMeterData1_unit();
		String classname = data.getClass().getName();
		boolean open = false;
		if(unit!=null){
			if (unit.equals("°F")) {
				open=  config.isEnvironment_Temperature_F_ON();
			} else if (unit.equals("°C")) {
				open= 	 config.isEnvironment_Temperature_C_ON();
			} else if (unit.equals("%RH")) {
				open= 	config.isEnvironment_RH_ON();
			} else if (unit.equals("m/s")) {
				open= 	config.isEnvironment_WindSpeed_s_ON();
			} else if (unit.equals("ft/min")) {
				open= 		config.isEnvironment_WindSpeed_min_ON();
			} else if (unit.equals("km/h")) {
				open= 	config.isEnvironment_WindSpeed_h_ON();
			} else if (unit.equals("MPH")) {
				open= 	config.isEnvironment_WindSpeed_MPH_ON();
			} else if (unit.equals("knots")) {
				open= 		config.isEnvironment_WindSpeed_Knots_ON();
			} else if (unit.equals("dBA")) {
				open= 	config.isEnvironment_Noise_dBA_ON();
			} else if (unit.equals("dBC")) {
				open= 		config.isEnvironment_Noise_dBC_ON();
			} else if (unit.equals("Lux")) {
				open= 	config.isEnvironment_Light_Lux_ON();
			} else if (unit.equals("FC")) {
				open= 		config.isEnvironment_Light_Fc_ON();
			}
            if (classname.contains("Class_DT93")){
                {
                    if (unit.equals("Mg/m3")) {
						open = 	config.isEnvironment_HCHO_μg_ON();
                    } else if (unit.equals("PPM")) {
						open = 		config.isEnvironment_HCHO_PPM_ON();
                    }
                }

            }


		}
		return open;
	}

	/**
	 * High threshold for channel 1's unit. A null or unlisted unit gives 0.
	 */
	private float getAlarmHigh(BaseData data){
		String unit = data.getMeterData1_unit();
		String classname = data.getClass().getName();
		float value = 0;
		if(unit!=null){
			if (unit.equals("°F")) {
				value = config.getEnvironment_Temperature_F_High();
			} else if (unit.equals("°C")) {
				value	=config.getEnvironment_Temperature_C_High();
			} else if (unit.equals("%RH")) {
				value=config.getEnvironment_RH_High();
			} else if (unit.equals("m/s")) {
				value=	config.getEnvironment_WindSpeed_s_High();
			} else if (unit.equals("ft/min")) {
				value=	config.getEnvironment_WindSpeed_min_High();
			} else if (unit.equals("km/h")) {
				value=	config.getEnvironment_WindSpeed_h_High();
			} else if (unit.equals("MPH")) {
				value=	config.getEnvironment_WindSpeed_MPH_High();
			} else if (unit.equals("knots")) {
				value=		config.getEnvironment_WindSpeed_Knots_High();
			} else if (unit.equals("dBA")) {
				value=	config.getEnvironment_Noise_dBA_High();
			} else if (unit.equals("dBC")) {
				value=	config.getEnvironment_Noise_dBC_High();
			} else if (unit.equals("Lux")) {
				value=	config.getEnvironment_Light_Lux_High();
			} else if (unit.equals("FC")) {
				value=		config.getEnvironment_Light_Fc_High();
			}
            if (classname.contains("Class_DT93")){
                {
                    if (unit.equals("Mg/m3")) {
						value = 	config.getEnvironment_HCHO_μg_High();
                    } else if (unit.equals("PPM")) {
						value = 		config.getEnvironment_HCHO_PPM_High();
                    }
                }

            }

		}
		return value;
	}
	/**
	 * Low threshold for channel 1's unit. A null or unlisted unit gives 0.
	 */
	private float getAlarmLow(BaseData data){
		String unit = data.getMeterData1_unit();
		String classname = data.getClass().getName();
		float value = 0;
		if(unit!=null){
			if (unit.equals("°F")) {
				value = config.getEnvironment_Temperature_F_Low();
			} else if (unit.equals("°C")) {
				value	=config.getEnvironment_Temperature_C_Low();
			} else if (unit.equals("%RH")) {
				value=config.getEnvironment_RH_Low();
			} else if (unit.equals("m/s")) {
				value=	config.getEnvironment_WindSpeed_s_Low();
			} else if (unit.equals("ft/min")) {
				value=	config.getEnvironment_WindSpeed_min_Low();
			} else if (unit.equals("km/h")) {
				value=	config.getEnvironment_WindSpeed_h_Low();
			} else if (unit.equals("MPH")) {
				value=	config.getEnvironment_WindSpeed_MPH_Low();
			} else if (unit.equals("knots")) {
				value=		config.getEnvironment_WindSpeed_Knots_Low();
			} else if (unit.equals("dBA")) {
				value=	config.getEnvironment_Noise_dBA_Low();
			} else if (unit.equals("dBC")) {
				value=	config.getEnvironment_Noise_dBC_Low();
			} else if (unit.equals("Lux")) {
				value=	config.getEnvironment_Light_Lux_Low();
			} else if (unit.equals("FC")) {
				value=		config.getEnvironment_Light_Fc_Low();
			}
            if (classname.contains("Class_DT93")){
                {
                    if (unit.equals("Mg/m3")) {
						value = 	config.getEnvironment_HCHO_μg_Low();
                    } else if (unit.equals("PPM")) {
						value = 		config.getEnvironment_HCHO_PPM_Low();
                    }
                }

            }

		}
		return value;
	}



	/**
	 * 打开亮屏设置
	 */
	private void LEDOpen() {
		// The isOpenLED guard keeps acquire and release paired, so repeated starts take the lock
		// only once.
		if (!isOpenLED) {
			isOpenLED = true;
			if (mWakeLock != null) {
				mWakeLock.acquire();
			}
		}
	}

	/**
	 * 关闭亮屏设置
	 */
	private void LEDClose() {
		// Releases only if LEDOpen acquired the lock, so an extra stop does nothing.
		if (isOpenLED) {
			isOpenLED = false;
			if (mWakeLock != null) {
				mWakeLock.release();
			}
		}
	}

    /**
     * Main entry point for Bluetooth events: a device picked in the list, connection state
     * changes, and raw data. Data bytes go to allMeter, which drives all parsing and display
     * callbacks.
     */
    private final BroadcastReceiver blebroadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            String devicename = "";
            // The Bluetooth adapter state action is received but not acted on.
            if (BleUtil.ACTION_BLUE_STATE.equals(action)) {

            } else if (BleUtil.ACTION_SELECT_DEVICE.equals(action)) {
                devicename = intent.getStringExtra("devicename");
                chikcMeter(devicename);

            } else if (BleUtil.ACTION_DEVICE_STATE.equals(action)) {
                BleDeviceState bleDeviceState = null;
                // From API 33 the typed getSerializableExtra overload is used.
                if (Build.VERSION.SDK_INT >= 33) {
                    bleDeviceState = intent.getSerializableExtra("state", BleDeviceState.class);
                } else {
                    bleDeviceState = (BleDeviceState) intent.getSerializableExtra("state");
                }
                switchState(bleDeviceState);
            }
            // 处理接收到的数据
            else if (BleUtil.ACTION_BLE_DATA.equals(action)) {
                byte[] recData = intent.getByteArrayExtra("data");
                if (allMeter != null) {
                    if (recData != null && recData.length > 0) {

                        allMeter.AddMeterBuffer(recData);
                    }
                }
            }

        }
    };

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// activityExit is raised first, so pending getDeviceName calls stop and stopRecord opens
		// no dialog while the screen goes away.
		activityExit = true;
		if (recFalg) {
			stopRecord();
		}
		unregisterReceiver(blebroadReceiver);
		disconnectAll();
		if (null != meterdata) {
			// meterdata came from getInstance. Its type is reset to None, so the next screen does
			// not start with this meter's type.
			meterdata.setMetertype(Enum_MeterType.None);
		}
	}
}
