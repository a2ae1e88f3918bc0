/*
 * Drives a live view of a Bluetooth environment meter: it picks a parser for the connected device
 * by its name, shows each reading in a custom panel and a scrolling line chart, and can record
 * readings to database rows and screenshots to image files. Raw bytes from the broadcast receiver
 * go to the MeterProtocol1 parser, which forwards other-version bytes to the DT90AllBLE_Unit and
 * MeterDataClass singletons. Each parsed reading ends as an m_Handler message that draws on the
 * main thread. While recFalg is set, a scheduled thread replays the last reading every sample
 * period, so chart points, alarms and saved rows follow that timer.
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
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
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
import com.norribex.environment.FormatTimeValueFormatter;
import com.norribex.environment.MajorEnvironmentView;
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
import com.norribex.protocol.MeterCMD;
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
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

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
 * Members used here without a declaration, such as sendBlueData, getLastConnectState,
 * searchDevice, disconnectAll, getNumbers, meterBleClass, dataOpen and digiMeasure, come from the
 * BaseBleActivity chain. The onClick below serves the back, list, screenshot and record buttons
 * that initListener registers.
 */
public class MajorMeterEnviActivity extends BaseBleActivity implements View.OnClickListener {

	protected LinearLayout backbtn;// 返回
	private LinearLayout top_shotrl;// 活动区域
	protected MediaPlayer player;

	private GridView mGridView;
	private ScheduledExecutorService newScheduledThreadPool;

	/**
	 * Set in onCreate from the app name and the iempath string. getRealFilePath appends it only on
	 * API 28 and lower, so newer devices save images to the app's external files root instead.
	 */
	protected static String SAVE_ENVI_IMAGE_PATH = "";// 图片保存路径
	/**
	 * Root prefix that getRealFilePath uses on API 28 and lower when shared external storage is
	 * mounted and not removable.
	 */
	private static String SAVE_SDCARD = "/sdcard/";
	/**
	 * SaveScreenAsyncTask reads this field itself, not a copy of the bitmap, when it writes the
	 * image.
	 */
	protected Bitmap screenBitmap = null;// 截屏
	protected Button recbtn;
	private Button listbtn;
	protected TextView titleView;

	/**
	 * True while the sector menu is expanded, so the back button collapses the menu before
	 * leaving.
	 */
	private boolean onExpand;

	/**
	 * With 2, getFileId and get1880FileId also create a copy file with project id "0", and every
	 * recorder writes each row twice, once for each file.
	 */
	private int fileTypes = 1;// 1 新建文件，2 工程内新建文件
	/**
	 * Replaced whenever a recorded frame arrives while dataIndex is 0, so a recording appends to
	 * the file created by its first frame.
	 */
	private long fileId;// iem文件id
	/**
	 * Zero until the first successful screenshot save creates the image file. Later screenshots
	 * reuse that file.
	 */
	private long fileImageId = 0;// iem图片id
	/**
	 * Read from the projectId extra only when the intent type is ProjectNewFile, with -1 if the
	 * extra is missing. It is stored as text in every recorded row and image row.
	 */
	private long projectId = 0;// 当前项目id
	private FileDataBean fileDataBean;

	/**
	 * Per-frame chart values, cleared and refilled by each chart-view method. Its size decides how
	 * many data sets addChart builds on a rebuild.
	 */
	private ArrayList<Float> dataValues;
	private ArrayList<String> unitValues = new ArrayList<String>();
	/**
	 * Each rebuild in addChart appends one single-entry map per data set, pairing the set with the
	 * value that created it.
	 */
	private List<Map<LineDataSet, Float>> datasetList;
	/**
	 * True while recording. The parser callbacks then stop drawing, and the StartTimer thread
	 * replays the last reading to the chart and the database instead.
	 */
	private boolean recFalg;
	private MainAlgorith algorith;
	private SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private FileTool tools;
	/**
	 * Frames drawn by m_Handler since the last reset. Zero makes the next recorded row open a new
	 * file, and StartTimer ends the recording once this reaches durationNuber / sampleNuber.
	 */
	private int dataIndex = 0;// 录制
	/**
	 * Recording length and sample period in milliseconds, read from config in onResume. A sample
	 * period of 0 becomes 1000, and a duration of 0 records until the user stops it.
	 */
	private int durationNuber;
	private int sampleNuber;
	private int MaxrecordLoopCount = 20;

	protected MajorEnvironmentView enviroView;
	protected ST9795View st9795View;
	private View include_curvegraph;
	private View bottom_data_line;
	protected RelativeLayout mainRelative;
	private FileDataBean copyFileDataBean;
	private long copyFileId;
	private PowerManager.WakeLock mWakeLock;

	private boolean isGetName;
	private boolean beName;
	private String newFileName;


	/**
	 * Message codes for m_Handler. Each show method posts one so that drawing runs on the main
	 * thread even when the timer thread produced the frame.
	 */
	private final int UpdataDataView = 1;// iem本机显示
	private final int Updata1880DataView = 3;// 1880 显示
	private final int UpdataCEMAllDataView = 4;// 新的显示
	private final int StopRecData = 2;// 录制停止
	/**
	 * All five entries are the same blue, so the index that addChart derives from the data-set
	 * count never changes the colour. Only the second of exactly two series is recoloured red.
	 */
	private int[] mColors = new int[]{ Color.rgb(21, 143, 206), Color.rgb(21, 143, 206), Color.rgb(21, 143, 206),Color.rgb(21, 143, 206),Color.rgb(21, 143, 206)};

	/**
	 * Number of x positions kept in view. initView sets 20, and addEntry scrolls so that the
	 * newest points fill that window.
	 */
	public int getMaxMum() {
		return maxMum;
	}


	public void setMaxMum(int maxMum) {
		this.maxMum = maxMum;
	}

	private int maxMum=0;//查看整个界面包括的数据个数

	/**
	 * The same LineData instance the chart holds (taken from mChart.getData() in initView). Data
	 * sets and entries added to it appear on the chart after the notify calls in addEntry.
	 */
	private LineData lineData;// 当前界面所包括的所有数据
	private LineChart mChart; // 绘图区表
	private TextView leftUnit; // 曲线图左边的单位
	private TextView rightUnit;// 曲线图右边的单位

	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled
	 * there. The scheduled recording thread and the parser callbacks pass frames to it as
	 * messages.
	 */
	private final Handler m_Handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case UpdataDataView:
					// Old-protocol frame: draw it, check the limits only while recording, then
					// count it.
					BaseData meterdata = (BaseData) msg.obj;
					showChartView(meterdata);
					if (recFalg) {
						playAlarm(meterdata);// 超限报警
					}
					dataIndex++;
					break;
				// Sent by the recording timer once the configured duration has been reached.
				case StopRecData: // 停止
					stopRecord();
					break;
				case Updata1880DataView:
					BaseData dTmeterdata = (BaseData) msg.obj;
					show1880ChartView(dTmeterdata);
					if (recFalg) {
						playAlarm1880(dTmeterdata);// 超限报警
					}
					dataIndex++;
					break;
				// Generic-protocol frame: drawn and counted, with no limit alarm on this path.
				case UpdataCEMAllDataView:
					MeterBaseObj meterBaseObj = (MeterBaseObj) msg.obj;
					showCEMAllChartView(meterBaseObj);
					dataIndex++;
					break;
			}
		};
	};

	/**
	 * Set when the device maps to Enum_MeterType.ST9795. Generic readings then go to st9795View
	 * instead of enviroView and the chart.
	 */
	private boolean st9795mode;// ST9795
	/**
	 * Singleton decoder for the older protocols. initBLeData sets its callbacks, and getDeviceName
	 * and chikcMeter set its meter type.
	 */
	private MeterDataClass meterdata;
	/**
	 * Singleton that receives the other-version bytes from the generic parser and passes them on
	 * to meterdata.LoadData.
	 */
	private DT90AllBLE_Unit dtAllBLE_Unit;

	private  boolean isOpenLED;

	private MeterBoxPorConfig config;
	/**
	 * The sector menu sets these one at a time and clears the others. With none of them set,
	 * show1880ChartView plots all four channels.
	 */
	private boolean show1;
	private boolean show2;
	private boolean show3;
	private boolean show4;
	private boolean show5;

	/**
	 * Guard flags so that enviroView.show1880Data runs once per connection. Both are cleared on
	 * disconnect.
	 */
	private boolean view1880;
	private boolean view99bem;

	private SectorMenuButton sectorMenuButton;

	/**
	 * Set when MeterDataClass delivers a reading that is not from a 1880 meter. It selects
	 * showMeterData as the replay path in the recording timer.
	 */
	private boolean oldDT90;

	/**
	 * Most recent reading from each decoder. The recording timer replays these, and each new
	 * reading is compared with them to detect unit, mode or channel-count changes.
	 */
	private BaseData lastMulDataObj;
	private MeterBaseObj lastMeterBaseObj;
	private MeterProtocol1 allMeter;
	/**
	 * Upper-cased device name set in chikcMeter. getDeviceName matches upper-case model substrings
	 * against it.
	 */
	private String ConnectBLEName;


	/**
	 * Builds the five-button sector menu, which stays hidden until a 1880 reading arrives. Button
	 * 0 has the more icon and keeps its default background. Buttons 1 to 4 each set one of show1
	 * to show4 and clear deviceRefresh, so the next frame rebuilds the chart with a single series.
	 * For example, tapping button 2 sets show2, and show1880ChartView then plots channel 3 with
	 * its unit on the left label.
	 */
	private void initSectorMenuButton() {
		sectorMenuButton=findViewById(R.id.sector_menu);
		sectorMenuButton.setVisibility(View.INVISIBLE);
		final List<ButtonData> buttonDatas = new ArrayList<>();
		int[] drawable = {R.drawable.iem_icon_more, R.drawable.iem_icon_flow, R.drawable.iem_icon_hum,R.drawable.iem_icon_temp,R.drawable.iem_icon_wind};
		for (int i = 0; i <5; i++) {
			ButtonData button = ButtonData.buildIconButton(this, drawable[i], 0);
			if (i > 0) {
				button.setBackgroundColorId(this, R.color.black);
			}
			buttonDatas.add(button);
		}

		sectorMenuButton.setButtonDatas(buttonDatas);
		sectorMenuButton.setButtonEventListener(new ButtonEventListener() {
			@Override
			public void onButtonClicked(int index) {
				// Index 0 has no case here, so tapping it changes no flag.
				switch (index) {
					case 4:
						deviceRefresh = false;
						show4 = true;
						show2 = false;
						show3 = false;
						show1 = false;
						break;
					case 3:
						deviceRefresh = false;
						show3 = true;
						show2 = false;
						show1 = false;
						show4 = false;
						break;
					case 2:
						deviceRefresh = false;
						show2 = true;
						show1 = false;
						show3 = false;
						show4 = false;
						break;
					case 1:
						deviceRefresh = false;
						show1 = true;
						show2 = false;
						show3 = false;
						show4 = false;
						break;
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

	/**
	 * Handles BLE state broadcasts. INITIALIZED lights the Bluetooth icons and starts the
	 * once-a-second getDeviceName poll. DISCONNECTED clears the icons, stops any recording and
	 * resets the mode flags, so the device is detected again on the next connection.
	 */
	public void switchState(BleDeviceState state) {
		switch (state) {
			case INITIALIZED:
				if(enviroView != null){
					enviroView.setBlueShow(true);
				}
				getDeviceName();
				if(st9795View != null && st9795mode){
					st9795View.setBlueShow(true);
				}
				break;
			case DISCONNECTED:
				if(enviroView != null){
					enviroView.setBlueShow(false);
				}
				if(st9795View != null && st9795mode){
					st9795View.setBlueShow(false);
				}
				// Clearing deviceRefresh makes the first frame after reconnecting rebuild the
				// chart data sets.
				getTime = 0;
				deviceRefresh = false;
				if(recFalg){
					stopRecord();
				}
				enviroView.showOtherData();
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
	 * Order matters here. initView must run before the menu, the listeners and the parser
	 * callbacks that use its views. initBLeData must run before chikcMeter, which writes the
	 * meterdata singleton that initBLeData fetches.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.major_enviroment_layout);// 设置内容
		meterBleClass = MeterBleClass.getInstance();
		meterBleClass.initSearchDialog(this);
		SAVE_ENVI_IMAGE_PATH = AppConfig.getAppName(MajorMeterEnviActivity.this)
				+ "/" + getString(R.string.iempath) + "/" + "image";
		tools = new FileTool(MajorMeterEnviActivity.this);
		config = MeterBoxPorConfig.getInstance();
		algorith = new MainAlgorith();// 初始化数据处理类
		initView(); // 初始化视图
		initSectorMenuButton();
		initListener();// 初始化监听事件
		initFileData();// 初始化iem本地数据
		// The default parser handles the generic multi-meter protocol. chikcMeter later sets its
		// version flags for particular models.
		allMeter = new MeterProtocol1(MultimeterType.CEMALL);
		allMeter.setMultimeterDataCallback(new MeterDataCallback() {
			@Override
			public void onChangeMeterGroupData(MeterGroupData meterGroupData) {
			}

			@Override
			public void onChangeMeterGroupNum(MeterGroupNum meterGroupNum) {
			}

			@Override
			public void onChangeMeterData(MeterBaseObj meterBaseObj) {
				// A new unit on the first channel, or a new number of channels, means the chart
				// series no longer fit. Setting dataIndex to 0 makes the next recording open a new
				// file, clearing deviceRefresh rebuilds the chart, and any recording stops. For
				// example, channel 0 switching from °C to °F triggers this.
				if(lastMeterBaseObj != null){
					if(!lastMeterBaseObj.getMeterDatalist().get(0).getUnitMark().equals(meterBaseObj.getMeterDatalist().get(0).getUnitMark()) || lastMeterBaseObj.getMeterDatalist().size() != meterBaseObj.getMeterDatalist().size()){
						dataIndex = 0;
						deviceRefresh = false;
						if(recFalg){
							stopRecord();
						}
					}
				}
				lastMeterBaseObj = meterBaseObj;
				// Nothing is drawn here while recording. StartTimer replays lastMeterBaseObj at
				// the sample rate instead, so the chart's x axis follows the sample period.
				if(!recFalg){
					if(st9795mode){
						st9795View.loadData(meterBaseObj,ConnectBLEName);
					}else{
						enviroView.loadData(meterBaseObj,ConnectBLEName);
						showAllMeterData(meterBaseObj,ConnectBLEName);
					}
				}
			}

			@Override
			public void onChangeMeterGroupInfo(MeterGroupInfo meterGroupInfo) {
			}

			@Override
			public void onChangeOtherVersionData(int plVersionIndex,
												 int plVersionCMD, byte[] plVersionData) {
				// Bytes the generic parser does not handle itself go to the older decoder chain.
				// Null or empty payloads are dropped.
				if (dtAllBLE_Unit != null && plVersionData != null && plVersionData.length > 0){
					dtAllBLE_Unit.AddBytes(plVersionData);
				}
			}
		});

		// The command-list button is shown only when the default parser offers at least one
		// command.
		if(allMeter != null && allMeter.getCmdList() != null && allMeter.getCmdList().size() > 0){
			if(listbtn != null){
				listbtn.setVisibility(View.VISIBLE);
			}
		}else{
			if(listbtn != null){
				listbtn.setVisibility(View.INVISIBLE);
			}
		}

		initBLeData();// 初始化蓝牙模板蓝牙信息
		popuListView();// 初始化列表弹出框内容
		initMeshView();// 初始化屏幕录制以及截图视图
		initWakeLock();// 初始化屏幕长亮

		// Tapping the Bluetooth icon opens the device search only while disconnected.
		enviroView.setOnBlueClickCallBack(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!getLastConnectState()){
					searchDevice();
				}
			}
		});
		if(enviroView != null){
			enviroView.setBlueShow(getLastConnectState());
		}
		// If a connection already exists, the MeterName extra identifies the device and polling
		// starts at once. Otherwise the search dialog opens.
		if(getLastConnectState()){
			chikcMeter(getIntent().getStringExtra("MeterName"));
			getDeviceName();
		}else{
			searchDevice();
		}
		// Registered as not exported to other apps. onDestroy unregisters it.
		ContextCompat.registerReceiver(this, blebroadReceiver, bleIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
		meterBleClass.setOnSearchDeviceCallBack(new MeterBleClass.OnSearchDeviceCallBack() {
			@Override
			public void DialogClose() {

				// Closing the search dialog ends this screen when digiMeasure is set.
				if(digiMeasure){
					finish();
				}


			}

			@Override
			public void BleDeviceSelect(BleDevice bleDevice) {
				// A device picked while the activity is stopped is ignored. resume is set in
				// onResume and cleared in onStop.
				if(resume){
					chikcMeter(bleDevice.getName_native());
				}else{
					log.e("=======1319========");
				}
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		resume = false;
	}

	/**
	 * Reset to 0 on disconnect.
	 */
	int getTime;

	/**
	 * Runs once a second while connected. Each call first schedules the next call, then sets
	 * meterdata's type from model substrings in ConnectBLEName and sends that type's request. The
	 * first branch catches one group of names and sends command byte 0x0F, except for two of those
	 * names. Otherwise the chain is tested in order, so a name that passes the 1880 test wins over
	 * any later test. An unmatched name becomes DT70BT, which sends nothing. For example, a name
	 * in the DT91 list maps to DT91 and sends getMeterCMDBytes(0x41) every second.
	 */
	private void getDeviceName() {
		if (ConnectBLEName.contains("851") || ConnectBLEName.contains("IHM 3210") || ConnectBLEName.contains("E200-EM")  || ConnectBLEName.contains("DT-855S") || ConnectBLEName.contains("PCE-323")) {
			if(meterdata != null){
				meterdata.setMetertype(Enum_MeterType.DT851);
			}
			// The poll ends by itself, because each rescheduled call checks activityExit and
			// getLastConnectState before calling again.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if(!activityExit){
						if(getLastConnectState()){
							getDeviceName();
						}
					}
				}
			}, 1000);
			// Exceptions while sending are swallowed, so one failed write does not break the poll.
			try {
				if(!ConnectBLEName.contains("DT-855S") && !ConnectBLEName.contains("PCE-323")){
					sendBlueData(meterdata.getMeterCMDBytes((byte) 0x0F));
				}
			} catch (Exception e) {
			}
		} else {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if(!activityExit){
						if(getLastConnectState()){
							getDeviceName();
						}
					}
				}
			}, 1000);

			// 得到当前设备名称type
			try {
				if(ConnectBLEName.contains("1880")){
					if(enviroView != null){
						if(!view1880){
							enviroView.show1880Data();
							view1880 = true;
						}
					}
					meterdata.setMetertype(Enum_MeterType.DT1880);
					sendBlueData(DT1880CMD_Type.Transfer_Data);
				}else if(ConnectBLEName.contains("DT-99B EM")){
					if(enviroView != null){
						if(!view99bem){
							enviroView.show1880Data();
							view99bem = true;
						}
					}
					meterdata.setMetertype(Enum_MeterType.DT99B);
				}
				else if(ConnectBLEName.contains("DT90") || ConnectBLEName.contains("DT-90") || ConnectBLEName.contains("850020 EM") || ConnectBLEName.contains("13410") || ConnectBLEName.contains("10176567-EM") || ConnectBLEName.contains("MT90 EM") || ConnectBLEName.contains("E10-EM") || ConnectBLEName.contains("RS-90") || ConnectBLEName.contains("TT90 EM")|| ConnectBLEName.contains("ARW-90") || ConnectBLEName.contains("ST-90") || ConnectBLEName.contains("FI-90")){
					meterdata.setMetertype(Enum_MeterType.DT90);
				}else if(ConnectBLEName.contains("DT91") || ConnectBLEName.contains("DT-91") || ConnectBLEName.contains("800019 EM") || ConnectBLEName.contains("13415") || ConnectBLEName.contains("7740") || ConnectBLEName.contains("TT91 EM") || ConnectBLEName.contains("10176565-EM") || ConnectBLEName.contains("E12-EM") || ConnectBLEName.contains("RS-91") || ConnectBLEName.contains("ARW-91") || ConnectBLEName.contains("MT91 EM") || ConnectBLEName.contains("AB-91") || ConnectBLEName.contains("PCE-555") || ConnectBLEName.contains("0310-H26") || ConnectBLEName.contains("ST-91") || ConnectBLEName.contains("FI-91") || ConnectBLEName.contains("TEKNEKA 440-EM")){
					meterdata.setMetertype(Enum_MeterType.DT91);
				}else if(ConnectBLEName.contains("DT92") || ConnectBLEName.contains("DT-92") || ConnectBLEName.contains("850004 EM") || ConnectBLEName.contains("7710") || ConnectBLEName.contains("10176593-EM") || ConnectBLEName.contains("TT92 EM") || ConnectBLEName.contains("E13-EM") || ConnectBLEName.contains("RS-92") || ConnectBLEName.contains("MT92 EM") || ConnectBLEName.contains("ARW-92") || ConnectBLEName.contains("AB-92") || ConnectBLEName.contains("IHM 0092SI") || ConnectBLEName.contains("ST-92")){
					meterdata.setMetertype(Enum_MeterType.DT92);
				}else if(ConnectBLEName.contains("DT93") || ConnectBLEName.contains("DT-93") || ConnectBLEName.contains("ARW-93") || ConnectBLEName.contains("RS-93") || ConnectBLEName.contains("ST-93")){
					meterdata.setMetertype(Enum_MeterType.DT93);
				}else if(ConnectBLEName.contains("DT95") || ConnectBLEName.contains("DT-95") || ConnectBLEName.contains("850019 EM") || ConnectBLEName.contains("13420") || ConnectBLEName.contains("10176592-EM") || ConnectBLEName.contains("MT95 EM") || ConnectBLEName.contains("E11-EM") || ConnectBLEName.contains("RS-95") || ConnectBLEName.contains("TT95 EM") || ConnectBLEName.contains("ARW-95") || ConnectBLEName.contains("AB-95") || ConnectBLEName.contains("TEKNEKA 450-EM") || ConnectBLEName.contains("ST-95") || ConnectBLEName.contains("0010-A35")){
					meterdata.setMetertype(Enum_MeterType.DT95);
				}else if(ConnectBLEName.contains("DT-851") || ConnectBLEName.contains("IHM 3210") || ConnectBLEName.contains("E200-EM") || ConnectBLEName.contains("DT-855S") || ConnectBLEName.contains("PCE-323")){
					meterdata.setMetertype(Enum_MeterType.DT851);
				}else if(ConnectBLEName.contains("DT-323")){
					meterdata.setMetertype(Enum_MeterType.DT323);
				}else if(ConnectBLEName.contains("ST-9795") || ConnectBLEName.contains("DT-9895")){
					// Also sets st9795mode, which routes generic readings to st9795View.
					meterdata.setMetertype(Enum_MeterType.ST9795);
					st9795mode = true;
				}else{
					meterdata.setMetertype(Enum_MeterType.DT70BT);
				}

				// Only the DT90 to DT95 types and DT1880 send a request here. All other types fall
				// to default and send nothing.
				if(meterdata.getMetertype() == null || meterdata.getMetertype() == Enum_MeterType.None){
				}else{
					switch (meterdata.getMetertype()) {
						case DT90:
							sendBlueData(meterdata.getMeterCMDBytes((byte) 0x11));
							break;
						case DT91:
							sendBlueData(meterdata.getMeterCMDBytes((byte) 0x41));
							break;
						case DT92:
							sendBlueData(meterdata.getMeterCMDBytes((byte) 0x10));
							break;
						case DT93:
							sendBlueData(meterdata.getMeterCMDBytes((byte) 0x10));
							break;
						case DT95:
							sendBlueData(meterdata.getMeterCMDBytes((byte) 0x11));
							break;
						case DT1880:
							if(enviroView != null){
								if(!view1880){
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
	 * Identifies the protocol from a selected or remembered device name. It stores the upper-cased
	 * name and restores the normal layout. It then walks EnvironmentType, skipping None, and tests
	 * each comma-separated model name for the key that getNumbers derives from the device name. A
	 * CEMALL match sets the parser's version flags and the meter type. Any other match names the
	 * meter in meterdata and picks DT851, picks DT1880, or hides the command list. With no match,
	 * a toast reports an unknown device and the search dialog closes.
	 */
	private void chikcMeter(String deviceName){
		if(deviceName == null || deviceName.equals("")){
			return;
		}
		ConnectBLEName = deviceName.toUpperCase(Locale.ROOT);
		if(enviroView != null){
			enviroView.showBlueName(deviceName);
		}
		st9795View.setVisibility(View.INVISIBLE);
		enviroView.setVisibility(View.VISIBLE);
		include_curvegraph.setVisibility(View.VISIBLE);
		bottom_data_line.setVisibility(View.VISIBLE);
		EnvironmentType[] values =EnvironmentType.values();
		boolean isType = false;
		// IR-101 EM 不参与协议匹配，按未知设备处理
		boolean skipMatch = deviceName.contains("IR-101") && deviceName.contains("EM");
		if (!skipMatch){
			for (EnvironmentType type : values){
				if(type == EnvironmentType.None){
					continue;
				}
				String[] nameList = type.getMeterName().split(",");
				String numbers = getNumbers(deviceName);
				for (String name : nameList){
					if(name.contains(numbers)){
						log.e("匹配协议："+type);
						// In the CEMALL case the inner loop does not break. If several names in
						// the list match, the flags end up reflecting the last one. The outer loop
						// still stops after this type.
						if(type == EnvironmentType.CEMALL){
							if(name.toUpperCase().contains("DT-323H")){
								allMeter.setPVersionCode326(true);
								meterdata.setMetertype(Enum_MeterType.DT323);
							}else{
								allMeter.setPVersionCode326(false);
							}
							if(name.toUpperCase().contains("DT-855S") || name.toUpperCase().contains("PCE-323")){
								allMeter.setPVersionCode855S(true);
								meterdata.setMetertype(Enum_MeterType.DT851);
							}else{
								allMeter.setPVersionCode855S(false);
							}
							// This type hides the environment panel, the chart and the bottom
							// line, and shows st9795View in their place.
							if(name.toUpperCase().contains("ST-9795") || name.toUpperCase().contains("DT-9895")){
								allMeter.setPVersionCodeST9795(true);
								meterdata.setMetertype(Enum_MeterType.ST9795);
								st9795View.setVisibility(View.VISIBLE);
								enviroView.setVisibility(View.INVISIBLE);
								include_curvegraph.setVisibility(View.INVISIBLE);
								bottom_data_line.setVisibility(View.INVISIBLE);
								st9795View.setBlueShow(true);
							}else{
								allMeter.setPVersionCodeST9795(false);
							}
							isType = true;
						}else{
							meterdata.setDeviceName(numbers);
							meterdata.setMeterName(numbers);
							if(numbers.contains("851") || numbers.contains("IHM 3210") || ConnectBLEName.contains("E200-EM")){
								meterdata.setMetertype(Enum_MeterType.DT851);
								allMeter.setPVersionCode855S(true);
							}else if(numbers.contains("1880")){
								meterdata.setMetertype(Enum_MeterType.DT1880);
								allMeter.setPVersionCode1880(true);
							}else{
								// A type other than CEMALL, DT851 or DT1880 gets no command list.
								listbtn.setVisibility(View.INVISIBLE);
							}
							isType = true;
							break;
						}
					}
				}
				if(isType){
					break;
				}
			}
		}
		// isType stays false when the name was skipped or matched nothing.
		if(!isType){
			showToast(getString(R.string.unknown_device));
			if(meterBleClass != null){
				meterBleClass.disSearchDialog();
			}
		}
	}
	/**
	 * Replaces allMeter with a parser for the given type. Its callback differs from the one in
	 * onCreate: it resets when the first channel's function mark changes rather than its unit. It
	 * also calls enviroView.loadData and showAllMeterData even while recording.
	 */
	private void initBLeData(MultimeterType plVersionType) {
		allMeter = new MeterProtocol1(plVersionType);
		allMeter.setMultimeterDataCallback(new MeterDataCallback() {
			@Override
			public void onChangeMeterGroupData(MeterGroupData meterGroupData) {
			}
			@Override
			public void onChangeMeterGroupNum(MeterGroupNum meterGroupNum) {
			}
			@Override
			public void onChangeMeterData(MeterBaseObj meterBaseObj) {
				log.e("=======2222222222=======");
				if(lastMeterBaseObj != null){
					if(!lastMeterBaseObj.getMeterDatalist().get(0).getFunMark().equals(meterBaseObj.getMeterDatalist().get(0).getFunMark())){
						dataIndex = 0;
						deviceRefresh = false;
						if(recFalg){
							stopRecord();
						}
					}
				}
				lastMeterBaseObj = meterBaseObj;
				enviroView.loadData(meterBaseObj,ConnectBLEName);
				showAllMeterData(meterBaseObj,ConnectBLEName);
			}
			@Override
			public void onChangeMeterGroupInfo(MeterGroupInfo meterGroupInfo) {
			}
			@Override
			public void onChangeOtherVersionData(int plVersionIndex,
												 int plVersionCMD, byte[] plVersionData) {
				if (dtAllBLE_Unit != null && plVersionData != null && plVersionData.length > 0){
					dtAllBLE_Unit.AddBytes(plVersionData);
				}
			}
		});
	}
	/**
	 * @Description: 显示最新界面
	 * @param meterBaseObj
	 * @param deviceName
	 */

	private void showAllMeterData(MeterBaseObj meterBaseObj, String deviceName) {
		// Posts the frame to m_Handler for drawing, then records it if recFalg is set. During
		// recording the timer thread calls this, so the row is written on that thread while
		// drawing happens on the main thread. Device names containing the 99B tag use the
		// four-channel recorder; all other names use the two-channel one.
		if (meterBaseObj != null) {
			Message m = Message.obtain();
			m.obj = meterBaseObj;
			m.what = UpdataCEMAllDataView;
			m_Handler.sendMessage(m);
			if (deviceName.contains("DT-99B")) {
				if (recFalg) {
					record99BData(meterBaseObj);
				}
			} else {
				if (recFalg) {
					recordCEMAllData(meterBaseObj);
				}
			}
		}
	}
	/**
	 * @Description: DT-99B 录制数据
	 * @param meterBaseObj
	 */
	private void record99BData(MeterBaseObj meterBaseObj) {
		// Writes one IEM99B row with up to four channels, filling only as many channels as the
		// reading has. dataIndex 0 means no frame has been drawn since recording started or since
		// the last reset, so a new IEnvironment99B file is created first. For example, a reading
		// with three channels fills value, shown value and unit for channels 1 to 3 and leaves
		// channel 4 unset.
		String time = algorith.getDateTime(3);// 获得系统时间
		IemValueBear iemValueBear = new IemValueBear();
		if (dataIndex == 0) {
			fileId = getFileId(1, DataBeanType.IEnvironment99B);
		}
		iemValueBear.setFileId(fileId + "");// 设置文件id
		iemValueBear.setProjectId(projectId + "");// 当前工程id, 大于0 以工程为文件夹
		iemValueBear.setValueType("IEM99B");

		if (meterBaseObj.getMeterDatalist().size() > 0) {
			iemValueBear.setDataValue1(meterBaseObj.getMeterDatalist().get(0).getValue());// 仪表数据
			iemValueBear.setDataValue1_show(meterBaseObj.getMeterDatalist().get(0).getShowValue());// 仪表显示数据
			iemValueBear.setDataUnit1(meterBaseObj.getMeterDatalist().get(0).getUnitMark().ValueStr());// 仪表单位
			if (meterBaseObj.getMeterDatalist().size() > 1) {
				iemValueBear.setDataValue2(meterBaseObj.getMeterDatalist().get(1).getValue());// 仪表数据
				iemValueBear.setDataValue2_show(meterBaseObj.getMeterDatalist().get(1).getShowValue());// 仪表显示数据
				iemValueBear.setDataUnit2(meterBaseObj.getMeterDatalist().get(1).getUnitMark().ValueStr());// 仪表单位
				if (meterBaseObj.getMeterDatalist().size() > 2) {
					iemValueBear.setDataValue3(meterBaseObj.getMeterDatalist().get(2).getValue());// 仪表数据
					iemValueBear.setDataValue3_show(meterBaseObj.getMeterDatalist().get(2).getShowValue());// 仪表显示数据
					iemValueBear.setDataUnit3(meterBaseObj.getMeterDatalist().get(2).getUnitMark().ValueStr());// 仪表单位
					if (meterBaseObj.getMeterDatalist().size() > 3) {
						iemValueBear.setDataValue4(meterBaseObj.getMeterDatalist().get(3).getValue());// 仪表数据
						iemValueBear.setDataValue4_show(meterBaseObj.getMeterDatalist().get(3).getShowValue());// 仪表显示数据
						iemValueBear.setDataUnit4(meterBaseObj.getMeterDatalist().get(3).getUnitMark().ValueStr());// 仪表单位
					}
				}
			}
		}
		iemValueBear.setDateTime(time);// 设置当前系统时间
		iemValueBear.save();// 保存到数据库
		// the project copy file gets the same row
		if (fileTypes == 2) {
			iemValueBear.clearSavedState();
			iemValueBear.setFileId(copyFileDataBean.getId() + "");
			iemValueBear.setProjectId("0");
			iemValueBear.save();
		}
	}

	/**
	 * @Description: 录制 CEM 通用协议数据
	 * @param meterBaseObj
	 */
	private void recordCEMAllData(MeterBaseObj meterBaseObj) {
		// Same flow as the 99B recorder, but it stores at most two channels, with value type IEM
		// and data type IEnvironment. A third channel shown on the chart is not saved.
		String time = algorith.getDateTime(3);// 获得系统时间
		IemValueBear iemValueBear = new IemValueBear();
		if (dataIndex == 0) {
			fileId = getFileId(1, DataBeanType.IEnvironment);
		}
		iemValueBear.setFileId(fileId + "");// 设置文件id
		iemValueBear.setProjectId(projectId + "");// 当前工程id, 大于0 以工程为文件夹
		iemValueBear.setValueType("IEM");

		if (meterBaseObj.getMeterDatalist().size() > 0) {
			iemValueBear.setDataValue1(meterBaseObj.getMeterDatalist().get(0).getValue());// 仪表数据
			iemValueBear.setDataValue1_show(meterBaseObj.getMeterDatalist().get(0).getShowValue());// 仪表显示数据
			iemValueBear.setDataUnit1(meterBaseObj.getMeterDatalist().get(0).getUnitMark().ValueStr());// 仪表单位
			if (meterBaseObj.getMeterDatalist().size() > 1) {
				iemValueBear.setDataValue2(meterBaseObj.getMeterDatalist().get(1).getValue());// 仪表数据
				iemValueBear.setDataValue2_show(meterBaseObj.getMeterDatalist().get(1).getShowValue());// 仪表显示数据
				iemValueBear.setDataUnit2(meterBaseObj.getMeterDatalist().get(1).getUnitMark().ValueStr());// 仪表单位
			}
		}
		iemValueBear.setDateTime(time);// 设置当前系统时间
		iemValueBear.save();// 保存到数据库
		// the project copy file gets the same row
		if (fileTypes == 2) {
			iemValueBear.clearSavedState();
			iemValueBear.setFileId(copyFileDataBean.getId() + "");
			iemValueBear.setProjectId("0");
			iemValueBear.save();
		}
	}

	/**
	 * Set in onDestroy before stopRecord runs. It ends the name poll and suppresses the save
	 * dialog.
	 */
	private boolean activityExit;

	private void initBLeData() {
		// Wires the older decoder chain. Bytes in DT90AllBLE_Unit go to meterdata.LoadData, which
		// reports the meter name and decoded readings through the callbacks below.
		meterdata = MeterDataClass.getInstance();
		dtAllBLE_Unit = DT90AllBLE_Unit.getInstance();
		dtAllBLE_Unit.setBluetoothDataCallback(new DT90AllBLE_Unit.BluetoothDataCallback() {
			@Override
			public void onChangeBytes(byte[] data) {
				// Hex dump of the incoming bytes, logged only when dataOpen is set.
				if(dataOpen){
					log.e("===2222=="+ BleUtil.dec_hex(data));
				}
				meterdata.LoadData(data);
			}
		});
		meterdata.setOnDataCallback(new com.norribex.DT90ALL.MeterDataCallback() {
			@Override
			public void onMeterName(String deviceName) {
				// When the meter reports its name, the type's request command is sent at once,
				// using the same mapping as getDeviceName.
				if(meterdata.getMetertype() == null || meterdata.getMetertype() == Enum_MeterType.None){

				}else{
					switch (meterdata.getMetertype()) {
						case DT90:
							sendBlueData(meterdata.getMeterCMDBytes((byte) 0x11));
							break;
						case DT91:
							sendBlueData(meterdata.getMeterCMDBytes((byte) 0x41));
							break;
						case DT92:
							sendBlueData(meterdata.getMeterCMDBytes((byte) 0x10));
							break;
						case DT93:
							sendBlueData(meterdata.getMeterCMDBytes((byte) 0x10));
							break;
						case DT95:
							log.e("===发送数据给上位机===");
							sendBlueData(meterdata.getMeterCMDBytes((byte) 0x11));
							break;
						case DT1880:
							if(enviroView != null){
								if(view1880){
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
			@Override
			public void onMeterData(BaseData baseData) {
				if(baseData != null){
					try {
						// A reading counts as 1880 data when either its own meter name or the
						// connected device name contains 1880. The sector menu is shown only on
						// this path.
						if((baseData.getMeterName() != null && baseData.getMeterName().contains("1880"))
							|| ConnectBLEName.contains("1880")){
							sectorMenuButton.setVisibility(View.VISIBLE);
							view1880 = true;
							// If this cast fails, or anything else in the block throws, the
							// exception is swallowed and the reading is dropped.
							enviroView.load1880Data((Class_DT1880) baseData);
							if(baseData.getMeterData1_unit() != null){
								if(lastMulDataObj != null){
									// A unit change on channel 1 resets dataIndex and stops
									// recording. Unlike the other branch, it leaves deviceRefresh
									// as it is, so the chart keeps its data sets.
									if(!lastMulDataObj.getMeterData1_unit().equals(baseData.getMeterData1_unit())){
										dataIndex = 0;
										if(recFalg){
											stopRecord();
										}
									}
								}
							}
							// While recording, drawing and saving come from the timer replaying
							// lastMulDataObj instead.
							if(!recFalg){
								show1880MeterData(baseData);
							}
							lastMulDataObj = baseData;
						}else{
							sectorMenuButton.setVisibility(View.INVISIBLE);
							// A reading from any other meter switches every mode flag to the
							// old-protocol path that the recording timer uses.
							oldDT90 = true;
							view1880 = false;
							view99bem = false;
							st9795mode = false;
							enviroView.loadData(baseData);
							// A non-empty mode that differs from the last reading's mode rebuilds
							// the chart and makes the next recording open a new file.
							if (baseData.getMeterData1_unit() != null &&  lastMulDataObj != null && baseData.getMode() != null && !baseData.getMode().equals("") && !lastMulDataObj.getMode().equals(baseData.getMode())) {
								dataIndex = 0;
								deviceRefresh = false;
								if(recFalg){
									stopRecord();
								}
							}
							if(!recFalg){
								showMeterData(baseData);
							}
							lastMulDataObj = baseData;
						}
					} catch (Exception e) {

					}
				}
			}
		});
	}


	/**
	 * Posts a 1880 frame for drawing and records it while recFalg is set. Like showAllMeterData,
	 * it may run on the timer thread.
	 */
	private void show1880MeterData(BaseData meterdata) {
		if (meterdata != null) {
			Message m = new Message();
			m.what = Updata1880DataView;
			m.obj = meterdata;
			m.arg1 = 1880;
			m_Handler.sendMessage(m);
			if (recFalg) {
				record1880Data(meterdata);
			}
		}
	}

	/**
	 * @Description: 录制 1880 数据
	 * @param meterdata
	 */
	private void record1880Data(BaseData meterdata) {
		// Saves all four channels with their shown text, their unit, and an overload flag that is
		// true whenever the OL type is anything but None. In project mode, a second row built
		// separately with the same values goes to the copy file with project id "0".
		String time = algorith.getDateTime(3);// 获得系统时间
		if (dataIndex == 0) {
			fileId = get1880FileId(1);
		}
		Class_DT1880 class_DT1880 = (Class_DT1880) meterdata;
		IemValueBear iemValueBear = new IemValueBear();
		iemValueBear.setFileId(fileId + "");// 设置文件id
		iemValueBear.setProjectId(projectId + "");// 当前工程id, 大于0 以工程为文件夹
		iemValueBear.setValueType("IEM1880");

		iemValueBear.setDataValue1(class_DT1880.getMeterData1());// 仪表数据
		iemValueBear.setDataValue2(class_DT1880.getMeterData2());
		iemValueBear.setDataValue3(class_DT1880.getMeterData3());
		iemValueBear.setDataValue4(class_DT1880.getMeterData4());

		iemValueBear.setDataValue1_show(class_DT1880.getMeterData1_show());// 仪表显示数据
		iemValueBear.setDataValue2_show(class_DT1880.getMeterData2_show());
		iemValueBear.setDataValue3_show(class_DT1880.getMeterData3_show());
		iemValueBear.setDataValue4_show(class_DT1880.getMeterData4_show());

		iemValueBear.setDataUnit1(class_DT1880.getMeterData1_unit());// 仪表单位
		iemValueBear.setDataUnit2(class_DT1880.getMeterData2_unit());
		iemValueBear.setDataUnit3(class_DT1880.getMeterData3_unit());
		iemValueBear.setDataUnit4(class_DT1880.getMeterData4_unit());

		iemValueBear.setOL1(class_DT1880.getMeterData1_OL() != Enum_OLType.None);// 仪表当前数据是否超量程
		iemValueBear.setOL2(class_DT1880.getMeterData2_OL() != Enum_OLType.None);// 仪表当前数据是否超量程
		iemValueBear.setOL3(class_DT1880.getMeterData3_OL() != Enum_OLType.None);// 仪表当前数据是否超量程
		iemValueBear.setOL4(class_DT1880.getMeterData4_OL() != Enum_OLType.None);// 仪表当前数据是否超量程

		iemValueBear.setDateTime(time);// 设置当前系统时间
		iemValueBear.save();// 保存到数据库

		if (fileTypes == 2) {// 当前添加到工程
			IemValueBear iemValueCopyBear = new IemValueBear();
			iemValueCopyBear.setFileId(copyFileDataBean.getId() + "");// 设置文件id
			iemValueCopyBear.setProjectId("0");// 当前工程id, 大于0 以工程为文件夹
			iemValueCopyBear.setValueType("IEM1880");

			iemValueCopyBear.setDataValue1(class_DT1880.getMeterData1());// 仪表数据
			iemValueCopyBear.setDataValue2(class_DT1880.getMeterData2());
			iemValueCopyBear.setDataValue3(class_DT1880.getMeterData3());
			iemValueCopyBear.setDataValue4(class_DT1880.getMeterData4());

			iemValueCopyBear.setDataValue1_show(class_DT1880.getMeterData1_show());// 仪表显示数据
			iemValueCopyBear.setDataValue2_show(class_DT1880.getMeterData2_show());
			iemValueCopyBear.setDataValue3_show(class_DT1880.getMeterData3_show());
			iemValueCopyBear.setDataValue4_show(class_DT1880.getMeterData4_show());

			iemValueCopyBear.setDataUnit1(class_DT1880.getMeterData1_unit());// 仪表单位
			iemValueCopyBear.setDataUnit2(class_DT1880.getMeterData2_unit());
			iemValueCopyBear.setDataUnit3(class_DT1880.getMeterData3_unit());
			iemValueCopyBear.setDataUnit4(class_DT1880.getMeterData4_unit());

			iemValueCopyBear.setOL1(class_DT1880.getMeterData1_OL() != Enum_OLType.None);// 仪表当前数据是否超量程
			iemValueCopyBear.setOL2(class_DT1880.getMeterData2_OL() != Enum_OLType.None);// 仪表当前数据是否超量程
			iemValueCopyBear.setOL3(class_DT1880.getMeterData3_OL() != Enum_OLType.None);// 仪表当前数据是否超量程
			iemValueCopyBear.setOL4(class_DT1880.getMeterData4_OL() != Enum_OLType.None);// 仪表当前数据是否超量程

			iemValueCopyBear.setDateTime(time);// 设置当前系统时间
			iemValueCopyBear.save();// 保存到数据库
		}
	}

	/**
	 * @Description: 创建1880 表格 数据
	 */
	private long get1880FileId(int fileType) {
		// Creates the 1880 data file row and, in project mode, its copy. It then posts updateFiles
		// on EventBus and stores the new id in fileId. Without a user-given name, the file is
		// called File+ followed by the time in the form yyyy-MM-dd HH_mm_ss. The copy always has
		// project id "0", while the original takes projectId in project mode.
		fileDataBean = new FileDataBean();
		String timeFileName = sdfTime.format(new Date()).replace(":", "_");
		if (fileTypes == 2) {
			fileDataBean.setProjectId(projectId + "");
		} else {
			fileDataBean.setProjectId("0");
		}
		if (!beName) {
			fileDataBean.setFileName("File" + "+"+ timeFileName);// 文件名称
		} else {
			fileDataBean.setFileName(newFileName);// 文件名称
		}
		fileDataBean.setCreateTime(timeFileName);// 创建时间
		fileDataBean.setDataType(DataBeanType.IEnvironment1880);// 设置当前文件功能
		fileDataBean.setFileType(fileType);// 设置当前文件类型
		fileDataBean.setNote("");
		fileDataBean.save();// 保存当前文件

		if (fileTypes == 2) {// 当前添加到工程
			copyFileDataBean = new FileDataBean();
			copyFileDataBean.setProjectId("0");
			if (!beName) {
				copyFileDataBean.setFileName("File" + "+"+ timeFileName);// 文件名称
			} else {
				copyFileDataBean.setFileName(newFileName);// 文件名称
			}
			copyFileDataBean.setCreateTime(timeFileName);// 创建时间
			copyFileDataBean.setDataType(DataBeanType.IEnvironment1880);// 设置当前文件功能
			copyFileDataBean.setFileType(fileType);// 设置当前文件类型
			copyFileDataBean.setNote("");
			copyFileDataBean.save();// 保存当前文件
			copyFileId = copyFileDataBean.getId();// 文件id
		}

		AddFileEvent addFileEvent = new AddFileEvent("updateFiles");
		EventBus.getDefault().post(addFileEvent);
		return fileId = fileDataBean.getId();// 文件id
	}

	/**
	 * Set in onResume and cleared in onStop. Device selections from the search dialog are acted on
	 * only while it is true.
	 */
	private boolean resume;// 当前调用数据 onresume 后才开始；

	/**
	 * False means the next addChart clears the chart and builds new data sets from that frame. It
	 * is cleared by events such as starting a recording, unit or mode changes, disconnect, menu
	 * taps and the save dialog's OK.
	 */
	private boolean deviceRefresh;

	/***********************************************************************************************/
	/**
	 * 1、接收数据 初始化view 2、解析数据（并显示在index:0） 3、 把相应的数据显示在曲线图中。
	 *
	 * @param meterdata
	 */
	private void showMeterData(BaseData meterdata) {
		// Old-protocol counterpart of showAllMeterData: posts UpdataDataView and records the frame
		// while recFalg is set.
		if (meterdata != null) {
			Message m = new Message();
			m.what = UpdataDataView;
			m.obj = meterdata;
			m_Handler.sendMessage(m);
			if (recFalg) {
				recordCEMOldData(meterdata);
			}
		}
	}

	/**
	 * @Description: 录制 1831、1843 等老的数据
	 * @param meterdata
	 */
	private void recordCEMOldData(BaseData meterdata) {
		// Stores channel 1 and, when the reading has more than one channel, channel 2, each with
		// its overload flag. dataIndex 0 opens a new IEnvironment file first.
		String time = algorith.getDateTime(3);// 获得系统时间
		if (dataIndex == 0) {
			fileId = getFileId(1, DataBeanType.IEnvironment);
		}

		IemValueBear iemValueBear = new IemValueBear();
		iemValueBear.setFileId(fileId + "");// 设置文件id
		iemValueBear.setProjectId(projectId + "");// 当前工程id, 大于0 以工程为文件夹
		iemValueBear.setValueType("IEM");

		iemValueBear.setDataValue1(meterdata.getMeterData1());// 仪表数据
		iemValueBear.setDataValue1_show(meterdata.getMeterData1_show());// 仪表显示数据
		iemValueBear.setDataUnit1(meterdata.getMeterData1_unit());// 仪表单位
		iemValueBear.setOL1(meterdata.getMeterData1_OL()!=Enum_OLType.None);// 仪表当前数据是否超量程
		if (meterdata.getMeterDataSize() > 1) {
			if (meterdata.getMeterData1_unit().contains("Lux")  || meterdata.getMeterData1_unit().contains("FC") || meterdata.getMeterData1_unit().contains("dBC") || meterdata.getMeterData1_unit().contains("dBA")) {
				iemValueBear.setDataValue2(meterdata.getMeterData2());// 仪表数据
				iemValueBear.setDataValue2_show(meterdata.getMeterData2_show());// 仪表显示数据
				iemValueBear.setDataUnit2(meterdata.getMeterData2_unit());// 仪表单位
				iemValueBear.setOL2(meterdata.getMeterData2_OL()!= Enum_OLType.None);// 仪表当前数据是否超量程
			} else {
				iemValueBear.setDataValue2(meterdata.getMeterData2());// 仪表数据
				iemValueBear.setDataValue2_show(meterdata.getMeterData2_show());// 仪表显示数据
				iemValueBear.setDataUnit2(meterdata.getMeterData2_unit());// 仪表单位
				iemValueBear.setOL2(meterdata.getMeterData2_OL()!=Enum_OLType.None);// 仪表当前数据是否超量程
			}
		}
		iemValueBear.setDateTime(time);// 设置当前系统时间
		iemValueBear.save();// 保存到数据库

		if (fileTypes == 2) {// 当前添加到工程
			IemValueBear iemValueCopyBear = new IemValueBear();
			iemValueCopyBear.setFileId(copyFileDataBean.getId() + "");// 设置文件id
			iemValueCopyBear.setProjectId("0");// 当前工程id, 大于0 以工程为文件夹
			iemValueCopyBear.setValueType("IEM");

			iemValueCopyBear.setDataValue1(meterdata.getMeterData1());// 仪表数据
			iemValueCopyBear.setDataValue1_show(meterdata.getMeterData1_show());// 仪表显示数据
			iemValueCopyBear.setDataUnit1(meterdata.getMeterData1_unit());// 仪表单位
			iemValueCopyBear.setOL1(meterdata.getMeterData1_OL()!=Enum_OLType.None);// 仪表当前数据是否超量程
			if (meterdata.getMeterDataSize() > 1) {
				if (meterdata.getMeterData1_unit().contains("Lux") || meterdata.getMeterData1_unit().contains("FC") || meterdata.getMeterData1_unit().contains("dBC") || meterdata.getMeterData1_unit().contains("dBA") ) {
					iemValueCopyBear.setDataValue2(meterdata.getMeterData2());// 仪表数据
					iemValueCopyBear.setDataValue2_show(meterdata.getMeterData2_show());// 仪表显示数据
					iemValueCopyBear.setDataUnit2(meterdata.getMeterData2_unit());// 仪表单位
					iemValueCopyBear.setOL2(meterdata.getMeterData2_OL()!=Enum_OLType.None);// 仪表当前数据是否超量程
				} else {
					iemValueCopyBear.setDataValue2(meterdata.getMeterData2());// 仪表数据
					iemValueCopyBear.setDataValue2_show(meterdata.getMeterData2_show());// 仪表显示数据
					iemValueCopyBear.setDataUnit2(meterdata.getMeterData2_unit());// 仪表单位
					iemValueCopyBear.setOL2(meterdata.getMeterData2_OL()!=Enum_OLType.None);// 仪表当前数据是否超量程
				}
			}
			iemValueCopyBear.setDateTime(time);// 设置当前系统时间
			iemValueCopyBear.save();// 保存到数据库
		}
	}

	/**
	 * @Description: 快速创建当前录制的文件名称
	 * @param fileType
	 *            1 表示数据，2 表示图片
	 * @return
	 */
	private long getFileId(int fileType, int dataType) {
		// Creates a file row of the given kind and data type, plus a project copy when fileTypes
		// is 2, and announces it with updateFiles. It overwrites fileDataBean, copyFileDataBean,
		// copyFileId and fileId. That is why the screenshot task saves and restores those fields
		// around its call.
		fileDataBean = new FileDataBean();
		String timeFileName = sdfTime.format(new Date()).replace(":", "_");
		if (fileTypes == 2) {
			fileDataBean.setProjectId(projectId + "");
		} else {
			fileDataBean.setProjectId("0");
		}
		if (!beName) {
			fileDataBean.setFileName("File" + "+"+ timeFileName);// 文件名称
		} else {
			fileDataBean.setFileName(newFileName);// 文件名称
		}
		fileDataBean.setCreateTime(timeFileName);// 创建时间
		fileDataBean.setDataType(dataType);// 设置当前文件功能
		fileDataBean.setFileType(fileType);// 设置当前文件类型
		fileDataBean.setNote("");
		fileDataBean.save();// 保存当前文件

		if (fileTypes == 2) {// 当前添加到工程
			copyFileDataBean = new FileDataBean();
			copyFileDataBean.setProjectId("0");
			if (!beName) {
				copyFileDataBean.setFileName("File" + "+"+ timeFileName);// 文件名称
			} else {
				copyFileDataBean.setFileName(newFileName);// 文件名称
			}
			copyFileDataBean.setCreateTime(timeFileName);// 创建时间
			copyFileDataBean.setDataType(dataType);// 设置当前文件功能
			copyFileDataBean.setFileType(fileType);// 设置当前文件类型
			copyFileDataBean.setNote("");
			copyFileDataBean.save();// 保存当前文件
			copyFileId = copyFileDataBean.getId();// 文件id
		}

		AddFileEvent addFileEvent = new AddFileEvent("updateFiles");
		EventBus.getDefault().post(addFileEvent);
		return fileId = fileDataBean.getId();// 文件id
	}

	/***********************************************************************************************/
	/**
	 * 1、显示实时数据
	 *
	 * @param meterBaseObj
	 */
	protected void showCEMAllChartView(MeterBaseObj meterBaseObj) {
		// Builds up to three chart values from a generic reading, as many as getShowCount allows.
		// A shown value containing OL is plotted as 0. For example, a two-channel reading gives
		// two series, which addChart places on the left and right axes.
		dataValues.clear();
		unitValues.clear();
		float valueOne = 0;
		if(meterBaseObj.getMeterDatalist().get(0).getShowValue().contains("OL")){
			valueOne = 0;
		}else{
			valueOne = meterBaseObj.getMeterDatalist().get(0).getValue();
		}
		dataValues.add(valueOne);
		unitValues.add(meterBaseObj.getMeterDatalist().get(0).getUnitMark().ValueStr());
		if(meterBaseObj.getShowCount() > 1){
			float valueTwo = 0;
			if(meterBaseObj.getMeterDatalist().get(1).getShowValue().contains("OL")){
				valueTwo = 0;
			}else{
				valueTwo = meterBaseObj.getMeterDatalist().get(1).getValue();
			}
			dataValues.add(valueTwo);
			unitValues.add(meterBaseObj.getMeterDatalist().get(1).getUnitMark().ValueStr());
			if(meterBaseObj.getShowCount() > 2){
				float valueThree = 0;
				if(meterBaseObj.getMeterDatalist().get(2).getShowValue().contains("OL")){
					valueThree = 0;
				}else{
					valueThree = meterBaseObj.getMeterDatalist().get(2).getValue();
				}
				dataValues.add(valueThree);
				unitValues.add(meterBaseObj.getMeterDatalist().get(2).getUnitMark().ValueStr());
			}
		}
		addChart(dataValues,unitValues);

	}


	/**
	 * 1、显示实时数据
	 *
	 * @param meterdata
	 */
	protected void show1880ChartView(BaseData meterdata) {
		// Channels flagged High_loW plot as 0, and the others are parsed from their shown text. A
		// channel selected in the menu gives one series with its unit; otherwise four series are
		// drawn with blank unit labels.
		dataValues.clear();
		unitValues.clear();
		float value1 = 0;
		float value2 = 0;
		float value3 = 0;
		float value4 = 0;
		Class_DT1880 s = (Class_DT1880) meterdata;
		if (s.getMeterData1_OL() != null && s.getMeterData1_OL() == Enum_OLType.High_loW) {
			value1 = 0;
		} else {
			value1 = Float.valueOf(s.getMeterData1_show());
		}
		if (s.getMeterData2_OL() != null && s.getMeterData2_OL() == Enum_OLType.High_loW) {
			value2 = 0;
		} else {
			value2 = Float.valueOf(s.getMeterData2_show());
		}
		if (s.getMeterData3_OL() != null && s.getMeterData3_OL() == Enum_OLType.High_loW) {
			value3 = 0;
		} else {
			value3 = Float.valueOf(s.getMeterData3_show());
		}
		if (s.getMeterData4_OL() != null && s.getMeterData4_OL() == Enum_OLType.High_loW) {
			value4 = 0;
		} else {
			value4 = Float.valueOf(s.getMeterData4_show());
		}

			// Menu index and channel run in opposite order: show1 plots channel 4 and show4 plots
			// channel 1.
			if(show1){
				dataValues.add(value4);
				unitValues.add(s.getMeterData4_unit());
			}else if(show2){
				dataValues.add(value3);
				unitValues.add(s.getMeterData3_unit());
			}else if(show3){
				dataValues.add(value2);
				unitValues.add(s.getMeterData2_unit());
			}else if(show4){
				dataValues.add(value1);
				unitValues.add(s.getMeterData1_unit());
			}else{
				dataValues.add(value1);
				dataValues.add(value2);
				dataValues.add(value3);
				dataValues.add(value4);
				unitValues.add("");
				unitValues.add("");
				unitValues.add("");
				unitValues.add("");
			}
		addChart(dataValues, unitValues);
	}

	/**
	 * Rebuilds only when deviceRefresh is false. The chart's data sets are cleared and one set is
	 * created per value. Every later frame must therefore carry the same number of values until
	 * the next rebuild, which is why count, unit and mode changes clear deviceRefresh. With
	 * exactly two values, the second set moves to the right axis in red and both unit labels are
	 * filled. Otherwise only the left label shows, with the first unit.
	 */
	private void addChart(ArrayList<Float> dataValues2, ArrayList<String> unitValues2) {
		if(!deviceRefresh)
		{
			deviceRefresh = true;
			lineData.clearValues();
			for (int k = 0; k < dataValues2.size(); k++) {
				Map<LineDataSet, Float> f_map = new HashMap<>();
				// vv is the new set's 1-based position. With all colours equal, the modulo only
				// keeps the index inside mColors.
				int vv = (lineData.getDataSetCount() + 1);
				int color = mColors[vv % mColors.length];
				LineDataSet d = new LineDataSet(null, "DataSet" + vv);
				d.setLabel("");
				d.setLineWidth(1.5f);
				d.setCircleRadius(2.5f);
				d.setColor(color);
				d.setCircleColor(Color.rgb(240, 99, 99));
				d.setHighLightColor(Color.rgb(190, 190, 190));
				d.setAxisDependency(YAxis.AxisDependency.LEFT);
				d.setValueTextSize(6f);
				d.setDrawValues(false);
				lineData.addDataSet(d);

				if(dataValues2.size() == 2){
					if(k == 0){
						leftUnit.setText(unitValues2.get(0));
						rightUnit.setText("");
					}else if(k == 1){
						d.setAxisDependency(YAxis.AxisDependency.RIGHT);
						d.setColor(getResources().getColor(R.color.actionsheet_red));
						leftUnit.setText(unitValues2.get(0));
						rightUnit.setText(unitValues2.get(1));
					}
				}else{
					leftUnit.setText(unitValues2.get(0));
					rightUnit.setText("");
				}
				f_map.put(d, dataValues2.get(k));
				datasetList.add(f_map);
			}
		}
		// A point is appended on every frame, whether or not the chart was rebuilt.
		addEntry(dataValues2);
	}

	/**
	 * @Description: 按顺序显示当前数据
	 * @param dataValues2
	 */
	private void addEntry(ArrayList<Float> dataValues2) {
		// Appends value j to data set j at an x equal to that set's current entry count, so x
		// counts frames per series. After each append the chart is refreshed and scrolled to
		// lineData.getEntryCount() - maxMum - 1, where the count spans all sets. With one series
		// holding 30 points and maxMum at 20, that is 30 - 20 - 1 = 9, so the view shows x 9 to
		// 29.
		for (int j = 0; j < lineData.getDataSetCount(); j++) {
			ILineDataSet iLineDataSet = lineData.getDataSetByIndex(j);
			lineData.addEntry(new Entry(iLineDataSet.getEntryCount(), dataValues2.get(j)), j);
			lineData.notifyDataChanged();// 数据改变
			mChart.notifyDataSetChanged();// 数据改变
			mChart.setVisibleXRangeMaximum(getMaxMum());
			mChart.moveViewTo(lineData.getEntryCount() - getMaxMum() - 1, 50f, YAxis.AxisDependency.LEFT);
		}
	}


	/*******************************************************************************************************************/
	/**
	 * 1、显示实时数据
	 *
	 * @param meterdata
	 */
	protected void showChartView(BaseData meterdata) {
		// Channel 1 plots getActualValue unless it is flagged High_loW, in which case it plots 0.
		// Channel 2 is added only when the reading has more than one channel and its mode is not
		// LUX, FC, dBA or dBC. If channel 2's shown text is not a number, its value stays 0.
		dataValues.clear();
		unitValues.clear();
		float value1 = 0;
		float value2 = 0;
		if (meterdata.getMeterData1_OL() != null && meterdata.getMeterData1_OL() == Enum_OLType.High_loW) {
			value1 = 0;
		} else {
			value1 = meterdata.getActualValue();
		}
		if (meterdata.getMeterDataSize() > 1) {
			if (meterdata.getMode() != null && (!meterdata.getMode().equals("LUX") && !meterdata.getMode().equals("FC") || meterdata.getMode().equals("dBA") || meterdata.getMode().equals("dBC"))) {
				if (meterdata.getMeterData2_OL() != null && meterdata.getMeterData2_OL() == Enum_OLType.High_loW) {
					value2 = 0;
				} else {
					try {
						value2 = Float.valueOf(meterdata.getMeterData2_show());
					} catch (NumberFormatException e) {
					}
				}
			}
		}
		dataValues.add(value1);
		unitValues.add(meterdata.getMeterData1_unit());
		if (meterdata.getMeterDataSize() > 1) {
			if (meterdata.getMode() != null && !meterdata.getMode().equals("LUX") && !meterdata.getMode().equals("FC") && !meterdata.getMode().equals("dBA") && !meterdata.getMode().equals("dBC") ) {
				dataValues.add(value2);
				unitValues.add(meterdata.getMeterData2_unit());
			}
		}
		addChart(dataValues, unitValues);
	}

	/**
	 * 1、显示提示信息
	 */
	protected void showToast(String toastMeg) {
		// Duration 1 is Toast.LENGTH_LONG. The toast sits 600 pixels above the bottom edge.
		Toast toast = Toast.makeText(MajorMeterEnviActivity.this, toastMeg, 1);
		toast.setGravity(Gravity.BOTTOM, 0, 600);
		toast.show();
	}

	/**************************************************************************************************************/

	/**
	 * 1、 初始化传递文件的 id
	 */
	private void initFileData() {
		// Intent type newIem keeps standalone files, and ProjectNewFile switches to project mode
		// and reads projectId. Any other type, or a missing type, leaves fileTypes at 1.
		if (getIntent() != null && getIntent().getType() != null) {
			if (getIntent().getType().equals("newIem")) {
				fileTypes = 1;
			} else if (getIntent().getType().equals("ProjectNewFile")) {
				fileTypes = 2;
				projectId = getIntent().getLongExtra("projectId", -1);
			}
		}
	}

	/**************************************************************************************************************/
	private MyMeshAnimation mymesh;

	/**
	 * 1、初始化屏幕显示、截图动画
	 */
	private void initMeshView() {
		// The animation is given the top bar area and the record button. onClick hands each
		// capture to it.
		mymesh = new MyMeshAnimation(MajorMeterEnviActivity.this, top_shotrl, recbtn);
	}

	/**************************************************************************************************************/

	private FilePopuApater adapter;

	/**
	 * 1、初始化仪表上传指令列表
	 */
	private void popuListView() {
		// Grid of the parser's commands, filled when the list button opens it. A tap or a long
		// press sends the command at that position, after checking it against the current list
		// size. The long press returns true, so it does not also fire a tap.
		mGridView = (GridView) findViewById(R.id.iemListView);
		mGridView.setVerticalScrollBarEnabled(true);
		mGridView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		adapter = new FilePopuApater(MajorMeterEnviActivity.this);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
								final long id) {
				if(allMeter != null && allMeter.getCmdList() != null && allMeter.getCmdList().size() > position){
					sendBlueData(allMeter.getCmdList().get(position).getCmd());
				}
			}
		});
		mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if(allMeter != null && allMeter.getCmdList() != null && allMeter.getCmdList().size() > position){
					sendBlueData(allMeter.getCmdList().get(position).getCmd());
				}
				return true;
			}
		});
		mGridView.setAdapter(adapter);
	}

	/**
	 * 1、初始化常用
	 */
	private void initView() {
		// Finds the views and sets up the chart with an empty LineData, whose reference is kept in
		// lineData. It also sets a 20-point visible window, a time-formatted x axis at the bottom,
		// and label space above both y axes.
		titleView = (TextView) findViewById(R.id.top_title);
		backbtn = (LinearLayout) findViewById(R.id.top_backbtn);
		top_shotrl = (LinearLayout) findViewById(R.id.top_shotrl);
		recbtn = (Button) findViewById(R.id.recbtn);
		listbtn = (Button) findViewById(R.id.listbtn);

		mainRelative = (RelativeLayout) findViewById(R.id.mainRelative);
		enviroView = (MajorEnvironmentView) findViewById(R.id.environmentView);
		enviroView.setBlueNameShow(false);
		st9795View = (ST9795View) findViewById(R.id.st9795View);
		st9795View.setSt9795mode(R.string.st9795_transimt_data);
		include_curvegraph = findViewById(R.id.include_curvegraph);
		bottom_data_line = findViewById(R.id.bottom_data_line);

		titleView.setText(R.string.multimeter);

		datasetList = new ArrayList<>();
		dataValues = new ArrayList<>();

		mChart = (LineChart) findViewById(R.id.charline);
		leftUnit = (TextView) findViewById(R.id.left_unit);
		rightUnit = (TextView) findViewById(R.id.right_unit);

		mChart.setDrawGridBackground(false);
		mChart.getDescription().setEnabled(false);

		mChart.setEnabled(true);
		// 设置空数据
		mChart.setData(new LineData());
		mChart.getLegend().setEnabled(false);
		// 刷新
		mChart.invalidate();

		// Must be set before the first frame, because addEntry reads it for the visible range and
		// the scroll target.
		setMaxMum(20);
		lineData = mChart.getData();
		// 获取x轴
		XAxis xAxis = mChart.getXAxis();
		// 设置X轴位置
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setEnabled(true);
		// 绘制X轴线及网格线
		xAxis.setDrawAxisLine(true);
		xAxis.setDrawGridLines(true);
		xAxis.setTextColor(getResources().getColor(R.color.bottom_text_select_color,null));
		xAxis.setAxisLineColor(getResources().getColor(R.color.bottom_text_select_color,null));
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.enableGridDashedLine(10f, 10f, 0f);
		xAxis.setValueFormatter(new FormatTimeValueFormatter(mChart));
		YAxis leftAxis = mChart.getAxisLeft();
		YAxis rightAxis = mChart.getAxisRight();
		leftAxis.setSpaceTop(10);
		rightAxis.setSpaceTop(10);
		leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
		rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
		leftAxis.setTextColor(getResources().getColor(R.color.bottom_text_select_color,null));
		rightAxis.setTextColor(getResources().getColor(R.color.bottom_text_select_color,null));
	}

	/**************************************************************************************************************/
	/**
	 * 1、初始化点击事件
	 */
	private void initListener() {
		// Routes the screenshot, record, list and back buttons to this activity's onClick.
		enviroView.setOnShotClick(this);
		recbtn.setOnClickListener(this);
		listbtn.setOnClickListener(this);
		backbtn.setOnClickListener(this);
		enviroView.setOnBlueClickCallBack(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!getLastConnectState()){
					searchDevice();
				}
			}
		});
	}

	/**************************************************************************************************************/
	/**
	 * 1、屏幕截图处理
	 */
	protected Bitmap screenShot() {
		mainRelative.setDrawingCacheEnabled(true);
		// 启用DrawingCache并创建位图
		mainRelative.buildDrawingCache();
		// 创建一个DrawingCache的拷贝，因为DrawingCache得到的位图在禁用后会被回收
		Bitmap bitmap = Bitmap.createBitmap(mainRelative.getDrawingCache());
		// 禁用DrawingCache否则会影响性能
		mainRelative.setDrawingCacheEnabled(false);
		return bitmap;
	}

	/**
	 * 1、切换底部按钮事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_backbtn: // 返回
				// For a 1880 device, a command from getMeterCMDBytes2(0x02) is sent before
				// leaving.
				if(view1880){
					sendBlueData(meterdata.getMeterCMDBytes2((byte) 0x02));
				}
				if(onExpand){
					sectorMenuButton.collapse();
					onExpand = false;
				}
				onBackPressed();
				break;
			// The list toggles only while connected. Opening it reloads the adapter from the
			// parser's current commands.
			case R.id.listbtn:
				if(getLastConnectState()){
					if (mGridView.getVisibility() == View.VISIBLE) {
						mGridView.setVisibility(View.GONE);
						listbtn.setBackgroundResource(R.drawable.imm_home_list);
					} else {
						mGridView.setVisibility(View.VISIBLE);
						if(allMeter != null && allMeter.getCmdList() != null && allMeter.getCmdList().size() > 0){
							adapter.setDataList2(allMeter.getCmdList());
							adapter.notifyDataSetChanged();
						}
						listbtn.setBackgroundResource(R.drawable.imm_home_list_down);
					}
				}
				break;
			case R.id.top_shotbtn: // 截屏
				if(getLastConnectState()){
					screenBitmap = screenShot();
					// Retries once when the first capture returns null. A non-null capture is
					// animated and then saved off the main thread.
					if (screenBitmap == null) {
						screenBitmap = screenShot();
					}
					if (screenBitmap != null) {
						mymesh.addScreenshot(screenBitmap);
						new SaveScreenAsyncTask().execute();
					}
				}else{
					showToast(getResources().getString(R.string.connect_device));
				}
				break;
			case R.id.recbtn:// 录制
				if(getLastConnectState()){
					// A tap while recording stops the recording. Otherwise a dialog asks for the
					// file name, prefilled with the current time using dashes in place of colons.
					if (recFalg) {
						stopRecord();
					} else {
						EditText editView = new EditText(this);
						String timeFileName = sdfTime.format(new Date()).replace(":", "-");
						editView.setText(timeFileName);
						editView.setSelection(timeFileName.length());
						// Save sits in the negative slot and Cancel in the positive one. A blank
						// name falls back to the File+ time name, and only Save starts recording.
						new AlertDialog.Builder(this).setTitle(R.string.fileSaveName).setView(editView).setNegativeButton(R.string.save, new DialogInterface.OnClickListener() {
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
				}else{
					// Not connected: reset the record icon and ask the user to connect.
					recbtn.setBackgroundResource(R.drawable.imm_home_record);
					showToast(getResources().getString(R.string.connect_device));
				}
				break;
			default:
				break;
		}
	}

	/**************************************************************************************************************/

	/**
	 * 1、截屏保存保存图片
	 *
	 * @return
	 */
	private String saveScreenImage() {
		// Names the image <epoch millis>_screen.png under the folder from getRealFilePath and
		// writes screenBitmap through FileTool. It returns null when writing throws IOException,
		// and the caller then skips the database row.
		String filepath = null;
		try {
			long time = Calendar.getInstance().getTimeInMillis();
			filepath = getRealFilePath(this, SAVE_ENVI_IMAGE_PATH, time + "_"+ "screen" + ".png");
			tools.saveScreenImage(screenBitmap, filepath);
		} catch (IOException e) {
			e.printStackTrace();
			filepath = null;
		}
		return filepath;
	}

	/**
	 * @Description: 获得系统安全的存放路径
	 * @param context
	 * @param relativePath
	 * @param fileName
	 * @return
	 */
	public String getRealFilePath(final Context context, final String relativePath, final String fileName) {
		// Picks a storage root by API level. Above API 28 it uses the first app-specific external
		// files directory and ignores relativePath. On API 28 and lower it uses /sdcard/ plus
		// relativePath when external storage is mounted and not removable, and otherwise the cache
		// directory plus relativePath. Missing folders are created before the file path is
		// returned.
		String absolutePath;

		getExternalFilesDir("image");
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
			absolutePath = ContextCompat.getExternalFilesDirs(context, null)[0].getAbsolutePath();
		} else {
			final String status = Environment.getExternalStorageState();
			if (status.equals(Environment.MEDIA_MOUNTED) && !Environment.isExternalStorageRemovable()) {
				absolutePath = SAVE_SDCARD + relativePath;
			} else {
				absolutePath = context.getApplicationContext().getCacheDir().getPath() + File.separator + relativePath;
			}
		}


		if (absolutePath != null) {
			final File rootFile = new File(absolutePath);
			if (!rootFile.exists()) {
				rootFile.mkdirs();
			}
			return absolutePath + File.separator + fileName;
		}
		return null;
	}

	/**
	 * @Description: 开始执行录制
	 */
	private void startRecord() {
		// Resets dataIndex so the first recorded frame opens a new file, and clears deviceRefresh
		// so the chart starts over. It then sets recFalg, keeps the screen awake and starts the
		// sample timer. recFalg must be true before the timer starts, because the first tick runs
		// at once and records only when the flag is set.
		dataIndex = 0;
		deviceRefresh = false;
		recFalg = true;
		recbtn.setBackgroundResource(R.drawable.imm_home_record_down);
		LEDOpen();
		StartTimer();
	}

	/**
	 * @Description: 停止录制
	 */
	private void stopRecord() {
		// recFalg is cleared first so the parser callbacks resume drawing. The wake lock and the
		// sample thread are released last.
		recFalg = false;
		mChart.invalidate();
		recbtn.setBackgroundResource(R.drawable.imm_home_record);
		// Confirming the dialog clears deviceRefresh, so the next frame rebuilds the chart. No
		// dialog is shown once the activity is being destroyed.
		if (!activityExit) {
			new CustomAlertDialog(this).builder().setBackground(getResources().getDrawable(R.drawable.toast_actionsheet_single_pressed)).setMsg(R.string.EditBitmap_Savesuccessfully).setPositiveButton(R.string.Camera_ok, new View.OnClickListener() {
				@Override
				public void onClick(View v) { deviceRefresh = false;}
			}).show();
		}
		LEDClose();
		StopTimer();
	}

	/**
	 * @Description: 按当前设置的采样率去录制
	 */
	private void StartTimer() {
		// Starts a one-thread pool only when none is running, so a repeated start does not add a
		// second timer. On each tick, first at once and then every sampleNuber ms, it either asks
		// m_Handler to stop or replays the last reading by mode. The limit uses integer division:
		// 10000 ms at 3000 ms per sample gives 3, so the stop is sent on the first tick after
		// three frames have been drawn.
		if (newScheduledThreadPool == null || newScheduledThreadPool.isShutdown()) {
			newScheduledThreadPool = Executors.newScheduledThreadPool(1);

			TimerTask timerTask2 = new TimerTask() {
				@Override
				public void run() {
					if ((durationNuber > 0) && (dataIndex >= (durationNuber / sampleNuber))) {
						m_Handler.sendEmptyMessage(StopRecData);
					} else {
						// Replay order is 1880, then the old protocol, then the generic parser.
						// The show methods skip a null last reading.
						if(view1880){
							show1880MeterData(lastMulDataObj);
						}else if(oldDT90){
							showMeterData(lastMulDataObj);
						}else{
							showAllMeterData(lastMeterBaseObj,ConnectBLEName);
						}
					}
				}
			};
			newScheduledThreadPool.scheduleAtFixedRate(timerTask2, 0, sampleNuber, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * @Description: 停止采样定时线程
	 */
	private void StopTimer() {
		log.e("采样率线程停止");
		// After shutdown, the next StartTimer sees isShutdown and builds a fresh pool.
		if (newScheduledThreadPool != null) {
			newScheduledThreadPool.shutdown();
		}
	}

	/**
	 * 1、屏幕截图异步保存
	 *
	 */
	private class SaveScreenAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPostExecute(Void v) {
			super.onPostExecute(v);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs on a background thread. When saving fails, no image row is written.
			if (screenBitmap != null) {
				String screenShoot = saveScreenImage();
				if (screenShoot != null) {
					// All screenshots taken while this activity lives share one image file,
					// created on the first save. getFileId also overwrites fileId and
					// fileDataBean, so the recording fields are restored after it.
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
					// Each successful capture adds one image row pointing at the shared image file
					// and the current project id.
					ImmImageBear immImageBear = new ImmImageBear();
					immImageBear.setFileId(fileImageId + "");// 设置文件id
					immImageBear.setImagePath(screenShoot);
					immImageBear.setProjectId(projectId + "");// 当前工程id, 大于0 以工程为文件夹
					immImageBear.save();
				}
			}
			return null;
		}
	}

	private void initWakeLock() {
		// Creates a screen-dim wake lock without acquiring it. LEDOpen and LEDClose acquire and
		// release it around a recording.
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// 录制时保持屏幕不休眠
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Settings are reloaded on each resume, so changes made on another screen apply to the
		// next recording.
		getDefaultParameter();
		resume = true;
	}

	/**
	 * @Description: 获取当前的默认设置
	 */
	protected void getDefaultParameter() {
		// A sample period of 0 is replaced by 1000 ms, because StartTimer divides by it and
		// scheduleAtFixedRate rejects a period of zero.
		sampleNuber = config.getMultimeterSamplingRate();
		if(sampleNuber == 0){
			sampleNuber = 1000;
		}
		durationNuber = config.getMultimeterDurationTime();
		alarmOn = config.isEnvironment_Alarm_ON();
	}

	private boolean alarmOn;

	/**
	 * @Description: 根据设置的上下限进行报警
	 * @param meterdata
	 */

	protected void playAlarm1880(BaseData meterdata) {
		// Checks channel 1 against the wind-speed limits for its unit, channel 2 against
		// temperature, and channel 3 against humidity. For each enabled unit, a limit of 0 counts
		// as unset, and an overloaded channel sounds when either limit is set. For example, with
		// the °C alarm on, high 30 and low 0, a channel 2 reading of 31.2 sounds and 25 does not.
		if (alarmOn) {
			Class_DT1880 DT1880 = (Class_DT1880) meterdata;
			boolean Environment_WindSpeed_MPH_ON = config.isEnvironment_WindSpeed_MPH_ON();
			boolean Environment_WindSpeed_s_ON = config.isEnvironment_WindSpeed_s_ON();
			boolean Environment_WindSpeed_min_ON = config.isEnvironment_WindSpeed_min_ON();
			boolean Environment_WindSpeed_h_ON = config.isEnvironment_WindSpeed_h_ON();
			boolean Environment_WindSpeed_Knots_ON = config.isEnvironment_WindSpeed_Knots_ON();
			boolean Environment_Temperature_C_ON = config.isEnvironment_Temperature_C_ON();
			boolean Environment_Temperature_F_ON = config.isEnvironment_Temperature_F_ON();
			boolean Environment_RH_ON = config.isEnvironment_RH_ON();

			float Environment_WindSpeed_MPH_High = config.getEnvironment_WindSpeed_MPH_High();
			float Environment_WindSpeed_s_High = config.getEnvironment_WindSpeed_s_High();
			float Environment_WindSpeed_min_High = config.getEnvironment_WindSpeed_min_High();
			float Environment_WindSpeed_h_High = config.getEnvironment_WindSpeed_h_High();
			float Environment_WindSpeed_Knots_High = config.getEnvironment_WindSpeed_Knots_High();
			float Environment_Temperature_C_High = config.getEnvironment_Temperature_C_High();
			float Environment_Temperature_F_High = config.getEnvironment_Temperature_F_High();

			float Environment_RH_High = config.getEnvironment_RH_High();

			float Environment_WindSpeed_MPH_Low = config.getEnvironment_WindSpeed_MPH_Low();
			float Environment_WindSpeed_s_Low = config.getEnvironment_WindSpeed_s_Low();
			float Environment_WindSpeed_min_Low = config.getEnvironment_WindSpeed_min_Low();
			float Environment_WindSpeed_h_Low = config.getEnvironment_WindSpeed_h_Low();
			float Environment_WindSpeed_Knots_Low = config.getEnvironment_WindSpeed_Knots_Low();
			float Environment_Temperature_C_Low = config.getEnvironment_Temperature_C_Low();
			float Environment_Temperature_F_Low = config.getEnvironment_Temperature_F_Low();

			float Environment_RH_Low = config.getEnvironment_RH_Low();

			// 风速
			if (Environment_WindSpeed_MPH_ON && DT1880.getMeterData1_unit().equals("MPH")) {
				if (DT1880.getMeterData1_OL() == Enum_OLType.None) {
					if (Environment_WindSpeed_MPH_High != 0 && (Float.valueOf(DT1880.getMeterData1_show())) > Environment_WindSpeed_MPH_High) {
						playLocalAudio();
					}
					if (Environment_WindSpeed_MPH_Low != 0 && (Float.valueOf(DT1880.getMeterData1_show())) < Environment_WindSpeed_MPH_Low) {
						playLocalAudio();
					}
				} else {
					// 判断有没有启用上下限
					if (Environment_WindSpeed_MPH_High != 0 || Environment_WindSpeed_MPH_Low != 0) {
						playLocalAudio();
					}
				}

			}

			// 风速
			if (Environment_WindSpeed_s_ON && DT1880.getMeterData1_unit().equals("m/s")) {
				if (DT1880.getMeterData1_OL() == Enum_OLType.None) {
					// 判断有没有启用上下限
					if (Environment_WindSpeed_s_High != 0 && (Float.valueOf(DT1880.getMeterData1_show())) > Environment_WindSpeed_s_High) {
						playLocalAudio();
					}
					if (Environment_WindSpeed_s_Low != 0 && (Float.valueOf(DT1880.getMeterData1_show())) < Environment_WindSpeed_s_Low) {
						playLocalAudio();
					}
				} else {
					// 判断有没有启用上下限
					if (Environment_WindSpeed_s_High != 0 || Environment_WindSpeed_s_Low != 0) {
						playLocalAudio();
					}
				}

			}

			if (Environment_WindSpeed_min_ON && DT1880.getMeterData1_unit().equals("ft/min")) {
				if (DT1880.getMeterData1_OL() == Enum_OLType.None) {
					// 判断有没有启用上下限
					if (Environment_WindSpeed_min_High != 0 && (Float.valueOf(DT1880.getMeterData1_show())) > Environment_WindSpeed_min_High) {
						playLocalAudio();
					}
					if (Environment_WindSpeed_min_Low != 0 && (Float.valueOf(DT1880.getMeterData1_show())) < Environment_WindSpeed_min_Low) {
						playLocalAudio();
					}
				} else {
					// 判断有没有启用上下限
					if (Environment_WindSpeed_min_High != 0 || Environment_WindSpeed_min_Low != 0) {
						playLocalAudio();
					}
				}

			}

			// 风速
			if (Environment_WindSpeed_h_ON && DT1880.getMeterData1_unit().equals("km/h")) {
				if (DT1880.getMeterData1_OL() == Enum_OLType.None) {
					// 判断有没有启用上下限
					if (Environment_WindSpeed_h_High != 0 && (Float.valueOf(DT1880.getMeterData1_show())) > Environment_WindSpeed_h_High) {
						playLocalAudio();
					}
					if (Environment_WindSpeed_h_Low != 0 && (Float.valueOf(DT1880.getMeterData1_show())) < Environment_WindSpeed_h_Low) {
						playLocalAudio();
					}
				} else {
					// 判断有没有启用上下限
					if (Environment_WindSpeed_h_High != 0 || Environment_WindSpeed_h_Low != 0) {
						playLocalAudio();
					}
				}

			}

			// 风速
			if (Environment_WindSpeed_Knots_ON && DT1880.getMeterData1_unit().equals("knots")) {
				if (DT1880.getMeterData1_OL() == Enum_OLType.None) {
					// 判断有没有启用上下限
					if (Environment_WindSpeed_Knots_High != 0 && (Float.valueOf(DT1880.getMeterData1_show())) > Environment_WindSpeed_Knots_High) {
						playLocalAudio();
					}
					if (Environment_WindSpeed_Knots_Low != 0 && (Float.valueOf(DT1880.getMeterData1_show())) < Environment_WindSpeed_Knots_Low) {
						playLocalAudio();
					}
				} else {
					// 判断有没有启用上下限
					if (Environment_WindSpeed_Knots_High != 0 || Environment_WindSpeed_Knots_Low != 0) {
						playLocalAudio();
					}
				}

			}

			// 温度
			if (Environment_Temperature_C_ON && DT1880.getMeterData2_unit().equals("°C")) {
				if (DT1880.getMeterData2_OL() == Enum_OLType.None) {
					// 判断有没有启用上下限
					if (Environment_Temperature_C_High != 0 && (Float.valueOf(DT1880.getMeterData2_show())) > Environment_Temperature_C_High) {
						playLocalAudio();
					}
					if (Environment_Temperature_C_Low != 0 && (Float.valueOf(DT1880.getMeterData2_show())) < Environment_Temperature_C_Low) {
						playLocalAudio();
					}
				} else {
					// 判断有没有启用上下限
					if (Environment_Temperature_C_High != 0 || Environment_Temperature_C_Low != 0) {
						playLocalAudio();
					}
				}

			}

			// 温度
			if (Environment_Temperature_F_ON && DT1880.getMeterData2_unit().equals("°F")) {
				if (DT1880.getMeterData2_OL() == Enum_OLType.None) {
					// 判断有没有启用上下限
					if (Environment_Temperature_F_High != 0 && (Float.valueOf(DT1880.getMeterData2_show())) > Environment_Temperature_F_High) {
						playLocalAudio();
					}
					if (Environment_Temperature_F_Low != 0 && (Float.valueOf(DT1880.getMeterData2_show())) < Environment_Temperature_F_Low) {
						playLocalAudio();
					}
				} else {
					// 判断有没有启用上下限
					if (Environment_Temperature_F_High != 0 || Environment_Temperature_F_Low != 0) {
						playLocalAudio();
					}
				}

			}

			if (Environment_RH_ON && DT1880.getMeterData3_unit().equals("%RH")) {
				if (DT1880.getMeterData3_OL() == Enum_OLType.None) {

					// 判断有没有启用上下限
					if (Environment_RH_High != 0 && (Float.valueOf(DT1880.getMeterData3_show())) > Environment_RH_High) {
						playLocalAudio();
					}
					if (Environment_RH_Low != 0 && (Float.valueOf(DT1880.getMeterData3_show())) < Environment_RH_Low) {
						playLocalAudio();
					}

				} else {

					// 判断有没有启用上下限
					if (Environment_RH_High != 0 || Environment_RH_Low != 0) {
						playLocalAudio();
					}
				}
			}

		}
	}

	/**
	 * @Description: 数据录制报警
	 * @param meterdata
	 */
	protected void playAlarm(BaseData meterdata) {
		// Switches and limits come from each channel's unit through the getAlarm helpers. The main
		// channel parses its shown text and falls back to getActualValue if that text is not a
		// number. The second channel is checked only in modes other than LUX, FC, dBA and dBC, and
		// it counts as overloaded when either channel is.
		if (alarmOn) {
			boolean alarmOpen = getAlarmOpen(meterdata);
			boolean alarmOpen2 = getAlarmOpen2(meterdata);
			// 主仪表
			if (alarmOpen) {
				float alarmHigh = getAlarmHigh(meterdata);
				float alarmLow = getAlarmLow(meterdata);
				if (meterdata.getMeterData1_OL() == Enum_OLType.None) {
					try {
						if (alarmHigh != 0 && (Float.valueOf(meterdata.getMeterData1_show())) > alarmHigh) {
							playLocalAudio();
						}
					} catch (Exception e) {
						if (alarmHigh != 0 && (meterdata.getActualValue()) > alarmHigh) {
							playLocalAudio();
						}
					}
					try {
						if (alarmLow != 0 && (Float.valueOf(meterdata.getMeterData1_show())) < alarmLow) {
							playLocalAudio();
						}
					} catch (Exception e) {
						if (alarmLow != 0 && (meterdata.getActualValue()) < alarmLow) {
							playLocalAudio();
						}
					}
				} else {
					// 判断有没有启用上下限
					if (alarmHigh != 0 || alarmLow != 0) {
						playLocalAudio();
					}
				}
			}

			// 副仪表
			if (meterdata.getMode() != null && !meterdata.getMode().equals("LUX") && !meterdata.getMode().equals("FC") && !meterdata.getMode().equals("dBA") && !meterdata.getMode().equals("dBC") ) {
				if (alarmOpen2) {
					float alarmHigh2 = getAlarmHigh2(meterdata);
					float alarmLow2 = getAlarmLow2(meterdata);
					if (meterdata.getMeterData1_OL() == Enum_OLType.None && meterdata.getMeterData2_OL() == Enum_OLType.None) {
						if (alarmHigh2 != 0 && (Float.valueOf(meterdata.getMeterData2_show())) > alarmHigh2) {
							playLocalAudio();
						}

						if (alarmLow2 != 0 && (Float.valueOf(meterdata.getMeterData2_show())) < alarmLow2) {
							playLocalAudio();
						}
					} else {
						// 判断有没有启用上下限
						if (alarmHigh2 != 0 || alarmLow2 != 0) {
							playLocalAudio();
						}
					}
				}
			}
		}
	}

	/**
	 * @Description: 报警音效
	 */
	protected boolean playerFalg = true;

	private void playLocalAudio() {
		// Plays the alarm sound only if none is playing. playerFalg is cleared before playback
		// starts and set again when playback completes or fails, after the player is released.
		// Several limit hits in one frame therefore give one sound.
		if (!playerFalg) {
			return;
		}
		playerFalg = false;
		player = MediaPlayer.create(MajorMeterEnviActivity.this, R.raw.ngmusic);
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
	 * Maps channel 2's unit string to its on/off setting, and a null or unknown unit gives false.
	 * When the reading's class name contains Class_DT93, Mg/m3 and PPM map to the HCHO settings
	 * instead.
	 */
	private boolean getAlarmOpen2(BaseData meterdata) {
		String unit2 = meterdata.getMeterData2_unit();
		String name = meterdata.getClass().getName();
		String meterName = meterdata.getMeterName();
		boolean open = false;
		if (unit2 != null) {
			if (unit2.equals("°F")) {
				open = config.isEnvironment_Temperature_F_ON();
			} else if (unit2.equals("°C")) {
				open = config.isEnvironment_Temperature_C_ON();
			} else if (unit2.equals("%RH")) {
				open = config.isEnvironment_RH_ON();
			} else if (unit2.equals("m/s")) {
				open = config.isEnvironment_WindSpeed_s_ON();
			} else if (unit2.equals("ft/min")) {
				open = config.isEnvironment_WindSpeed_min_ON();
			} else if (unit2.equals("km/h")) {
				open = config.isEnvironment_WindSpeed_h_ON();
			} else if (unit2.equals("MPH")) {
				open = config.isEnvironment_WindSpeed_MPH_ON();
			} else if (unit2.equals("knots")) {
				open = config.isEnvironment_WindSpeed_Knots_ON();
			} else if (unit2.equals("dBA")) {
				open = config.isEnvironment_Noise_dBA_ON();
			} else if (unit2.equals("dBC")) {
				open = config.isEnvironment_Noise_dBC_ON();
			} else if (unit2.equals("Lux")) {
				open = config.isEnvironment_Light_Lux_ON();
			} else if (unit2.equals("FC")) {
				open = config.isEnvironment_Light_Fc_ON();
			}
			if (name.contains("Class_DT93")) {
				if (unit2.equals("Mg/m3")) {
					open = config.isEnvironment_HCHO_μg_ON();
				} else if (unit2.equals("PPM")) {
					open = config.isEnvironment_HCHO_PPM_ON();
				}
			}
		}
		return open;
	}

	/**
	 * Same unit table, returning the high limit. An unknown unit gives 0, which the alarm code
	 * treats as unset.
	 */
	private float getAlarmHigh2(BaseData meterdata) {
		String unit2 = meterdata.getMeterData2_unit();
		String name = meterdata.getClass().getName();
		String meterName = meterdata.getMeterName();
		float high = 0;
		if (unit2 != null) {
			if (unit2.equals("°F")) {
				high = config.getEnvironment_Temperature_F_High();
			} else if (unit2.equals("°C")) {
				high = config.getEnvironment_Temperature_C_High();
			} else if (unit2.equals("%RH")) {
				high = config.getEnvironment_RH_High();
			} else if (unit2.equals("m/s")) {
				high = config.getEnvironment_WindSpeed_s_High();
			} else if (unit2.equals("ft/min")) {
				high = config.getEnvironment_WindSpeed_min_High();
			} else if (unit2.equals("km/h")) {
				high = config.getEnvironment_WindSpeed_h_High();
			} else if (unit2.equals("MPH")) {
				high = config.getEnvironment_WindSpeed_MPH_High();
			} else if (unit2.equals("knots")) {
				high = config.getEnvironment_WindSpeed_Knots_High();
			} else if (unit2.equals("dBA")) {
				high = config.getEnvironment_Noise_dBA_High();
			} else if (unit2.equals("dBC")) {
				high = config.getEnvironment_Noise_dBC_High();
			} else if (unit2.equals("Lux")) {
				high = config.getEnvironment_Light_Lux_High();
			} else if (unit2.equals("FC")) {
				high = config.getEnvironment_Light_Fc_High();
			}
			if (name.contains("Class_DT93")) {
				if (unit2.equals("Mg/m3")) {
					high = config.getEnvironment_HCHO_μg_High();
				} else if (unit2.equals("PPM")) {
					high = config.getEnvironment_HCHO_PPM_High();
				}
			}
		}
		return high;
	}

	/**
	 * Same unit table, returning the low limit, with 0 for a null or unknown unit.
	 */
	private float getAlarmLow2(BaseData meterdata) {
		String unit2 = meterdata.getMeterData2_unit();
		String name = meterdata.getClass().getName();
		float low = 0;
		if (unit2 != null) {
			if (unit2.equals("°F")) {
				low = config.getEnvironment_Temperature_F_Low();
			} else if (unit2.equals("°C")) {
				low = config.getEnvironment_Temperature_C_Low();
			} else if (unit2.equals("%RH")) {
				low = config.getEnvironment_RH_Low();
			} else if (unit2.equals("m/s")) {
				low = config.getEnvironment_WindSpeed_s_Low();
			} else if (unit2.equals("ft/min")) {
				low = config.getEnvironment_WindSpeed_min_Low();
			} else if (unit2.equals("km/h")) {
				low = config.getEnvironment_WindSpeed_h_Low();
			} else if (unit2.equals("MPH")) {
				low = config.getEnvironment_WindSpeed_MPH_Low();
			} else if (unit2.equals("knots")) {
				low = config.getEnvironment_WindSpeed_Knots_Low();
			} else if (unit2.equals("dBA")) {
				low = config.getEnvironment_Noise_dBA_Low();
			} else if (unit2.equals("dBC")) {
				low = config.getEnvironment_Noise_dBC_Low();
			} else if (unit2.equals("Lux")) {
				low = config.getEnvironment_Light_Lux_Low();
			} else if (unit2.equals("FC")) {
				low = config.getEnvironment_Light_Fc_Low();
			}
			if (name.contains("Class_DT93")) {
				if (unit2.equals("Mg/m3")) {
					low = config.getEnvironment_HCHO_μg_Low();
				} else if (unit2.equals("PPM")) {
					low = config.getEnvironment_HCHO_PPM_Low();
				}
			}
		}
		return low;
	}

	/**
	 * Channel 1 counterpart of getAlarmOpen2, with the same unit table and Class_DT93 overrides.
	 * For example, unit1 km/h returns the km/h wind-speed switch.
	 */
	private boolean getAlarmOpen(BaseData meterdata) {
		String unit1 = meterdata.getMeterData1_unit();
		String name = meterdata.getClass().getName();
		String meterName = meterdata.getMeterName();
		boolean open = false;
		if (unit1 != null) {
			if (unit1.equals("°F")) {
				open = config.isEnvironment_Temperature_F_ON();
			} else if (unit1.equals("°C")) {
				open = config.isEnvironment_Temperature_C_ON();
			} else if (unit1.equals("%RH")) {
				open = config.isEnvironment_RH_ON();
			} else if (unit1.equals("m/s")) {
				open = config.isEnvironment_WindSpeed_s_ON();
			} else if (unit1.equals("ft/min")) {
				open = config.isEnvironment_WindSpeed_min_ON();
			} else if (unit1.equals("km/h")) {
				open = config.isEnvironment_WindSpeed_h_ON();
			} else if (unit1.equals("MPH")) {
				open = config.isEnvironment_WindSpeed_MPH_ON();
			} else if (unit1.equals("knots")) {
				open = config.isEnvironment_WindSpeed_Knots_ON();
			} else if (unit1.equals("dBA")) {
				open = config.isEnvironment_Noise_dBA_ON();
			} else if (unit1.equals("dBC")) {
				open = config.isEnvironment_Noise_dBC_ON();
			} else if (unit1.equals("Lux")) {
				open = config.isEnvironment_Light_Lux_ON();
			} else if (unit1.equals("FC")) {
				open = config.isEnvironment_Light_Fc_ON();
			}
			if (name.contains("Class_DT93")) {
				if (unit1.equals("Mg/m3")) {
					open = config.isEnvironment_HCHO_μg_ON();
				} else if (unit1.equals("PPM")) {
					open = config.isEnvironment_HCHO_PPM_ON();
				}
			}
		}
		return open;
	}

	/**
	 * Channel 1 high limit from the same unit table, with 0 for an unknown unit.
	 */
	private float getAlarmHigh(BaseData meterdata) {
		String unit1 = meterdata.getMeterData1_unit();
		String name = meterdata.getClass().getName();
		String meterName = meterdata.getMeterName();
		float high = 0;
		if (unit1 != null) {
			if (unit1.equals("°F")) {
				high = config.getEnvironment_Temperature_F_High();
			} else if (unit1.equals("°C")) {
				high = config.getEnvironment_Temperature_C_High();
			} else if (unit1.equals("%RH")) {
				high = config.getEnvironment_RH_High();
			} else if (unit1.equals("m/s")) {
				high = config.getEnvironment_WindSpeed_s_High();
			} else if (unit1.equals("ft/min")) {
				high = config.getEnvironment_WindSpeed_min_High();
			} else if (unit1.equals("km/h")) {
				high = config.getEnvironment_WindSpeed_h_High();
			} else if (unit1.equals("MPH")) {
				high = config.getEnvironment_WindSpeed_MPH_High();
			} else if (unit1.equals("knots")) {
				high = config.getEnvironment_WindSpeed_Knots_High();
			} else if (unit1.equals("dBA")) {
				high = config.getEnvironment_Noise_dBA_High();
			} else if (unit1.equals("dBC")) {
				high = config.getEnvironment_Noise_dBC_High();
			} else if (unit1.equals("Lux")) {
				high = config.getEnvironment_Light_Lux_High();
			} else if (unit1.equals("FC")) {
				high = config.getEnvironment_Light_Fc_High();
			}
			if (name.contains("Class_DT93")) {
				if (unit1.equals("Mg/m3")) {
					high = config.getEnvironment_HCHO_μg_High();
				} else if (unit1.equals("PPM")) {
					high = config.getEnvironment_HCHO_PPM_High();
				}
			}
		}
		return high;
	}

	/**
	 * Channel 1 low limit from the same unit table, with 0 for an unknown unit.
	 */
	private float getAlarmLow(BaseData meterdata) {
		String unit1 = meterdata.getMeterData1_unit();
		String name = meterdata.getClass().getName();
		float low = 0;
		if (unit1 != null) {
			if (unit1.equals("°F")) {
				low = config.getEnvironment_Temperature_F_Low();
			} else if (unit1.equals("°C")) {
				low = config.getEnvironment_Temperature_C_Low();
			} else if (unit1.equals("%RH")) {
				low = config.getEnvironment_RH_Low();
			} else if (unit1.equals("m/s")) {
				low = config.getEnvironment_WindSpeed_s_Low();
			} else if (unit1.equals("ft/min")) {
				low = config.getEnvironment_WindSpeed_min_Low();
			} else if (unit1.equals("km/h")) {
				low = config.getEnvironment_WindSpeed_h_Low();
			} else if (unit1.equals("MPH")) {
				low = config.getEnvironment_WindSpeed_MPH_Low();
			} else if (unit1.equals("knots")) {
				low = config.getEnvironment_WindSpeed_Knots_Low();
			} else if (unit1.equals("dBA")) {
				low = config.getEnvironment_Noise_dBA_Low();
			} else if (unit1.equals("dBC")) {
				low = config.getEnvironment_Noise_dBC_Low();
			} else if (unit1.equals("Lux")) {
				low = config.getEnvironment_Light_Lux_Low();
			} else if (unit1.equals("FC")) {
				low = config.getEnvironment_Light_Fc_Low();
			}
			if (name.contains("Class_DT93")) {
				if (unit1.equals("Mg/m3")) {
					low = config.getEnvironment_HCHO_μg_Low();
				} else if (unit1.equals("PPM")) {
					low = config.getEnvironment_HCHO_PPM_Low();
				}
			}
		}
		return low;
	}

	/**
	 * isOpenLED pairs acquire with release, so repeated starts or stops neither acquire the lock
	 * twice nor release a lock that is not held.
	 */
	private void LEDOpen() {
		if (!isOpenLED) {
			isOpenLED = true;
			if (mWakeLock != null) {
				mWakeLock.acquire();
			}
		}
	}

	private void LEDClose() {
		if (isOpenLED) {
			isOpenLED = false;
			if (mWakeLock != null) {
				mWakeLock.release();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// activityExit is set before stopRecord, so no dialog opens on a closing activity, and it
		// ends the name poll. The shared meterdata singleton is reset to None, so the next screen
		// does not start with this device's type.
		super.onDestroy();
		activityExit = true;
		if(recFalg){
			stopRecord();
		}
		unregisterReceiver(blebroadReceiver);
		disconnectAll();
		if(meterdata != null){
			meterdata.setMetertype(Enum_MeterType.None);
		}
	}

	private final BroadcastReceiver blebroadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A device selection reruns protocol detection, state changes go to switchState, and
			// data bytes go to the generic parser. Null or empty payloads, and a missing parser,
			// are ignored. BLUE_STATE is received but does nothing.
			final String action = intent.getAction();
			if (BleUtil.ACTION_BLUE_STATE.equals(action)) {
			} else if (BleUtil.ACTION_SELECT_DEVICE.equals(action)) {
				String devicename = intent.getStringExtra("devicename");
				chikcMeter(devicename);
			} else if (BleUtil.ACTION_DEVICE_STATE.equals(action)) {
				// API 33 and later use the typed getSerializableExtra overload, while earlier
				// versions cast the untyped result.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					BleDeviceState state = intent.getSerializableExtra("state", BleDeviceState.class);
					switchState(state);
				}else{
					BleDeviceState state = (BleDeviceState) intent.getSerializableExtra("state");
					switchState(state);
				}
			}else if (BleUtil.ACTION_BLE_DATA.equals(action)) {
				byte[] data = intent.getByteArrayExtra("data");
				if (allMeter == null) {
					return;
				}
				if (data == null || data.length <= 0) {
					return;
				}
				allMeter.AddMeterBuffer(data);


			}
		}
	};
}
