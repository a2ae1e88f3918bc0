/*
 * Shows live readings from a BLE environment meter on a custom view and a scrolling line chart,
 * and can record them to the database and save screenshots as files. A broadcast receiver feeds
 * it: state changes go to switchState, and raw bytes go into mMeter, whose parsed readings update
 * enviroView, are plotted directly while idle and are kept in lastMulDataObj. While recording, a
 * single-thread scheduled executor resamples lastMulDataObj every sampleNuber ms through
 * showMeterData, which saves a row and posts to m_Handler, so charting and alarm checks run on the
 * main thread. dataPosion, picked from the grid list, selects the channel that is plotted and
 * checked for alarms.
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
import com.norribex.DT90ALL.DT1880CMD_Type;
import com.norribex.DT90ALL.DT_195CVSType;
import com.norribex.DT90ALL.Enum_MeterType;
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
import com.norribex.dt_195.CustomYValueFormatter;
import com.norribex.dt_195.DT195_View;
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
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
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
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Connection helpers such as getLastConnectState, sendBlueData, searchDevice, getNumbers and
 * disconnectAll come from BaseBleActivity; all button clicks of this screen are routed to onClick
 * below.
 */
public class DT_195CVSActivity extends BaseBleActivity implements View.OnClickListener{
    /**
     * Relative folder set in onCreate. getRealFilePath appends it only on SDK 28 and below; above
     * that, images go straight into the first external files directory.
     */
    protected static String SAVE_ENVI_IMAGE_PATH = "";
    private FileTool tools;
    /**
     * Typed in the record dialog; get195FileId uses it as the file name only while beName is true,
     * otherwise it builds an automatic name.
     */
    private String newFileName;
    private boolean beName;
    protected Bitmap screenBitmap = null;
    /**
     * Set by initFileData from the intent type: 1 for a standalone file and 2 for a file inside a
     * project. Only 2 makes get195FileId store projectId on the file row.
     */
    private int fileTypes = 1;
    /**
     * Stays 0 until the first screenshot creates a type 2 file; every later screenshot in this
     * activity attaches its image row to that same file.
     */
    private long fileImageId = 0;
    /**
     * Read from the "projectId" intent extra, with -1 when the extra is absent; it stays 0 when
     * the activity was not opened as a project file.
     */
    private long projectId = 0 ;
    /**
     * Index used both into cmdList, for the label, and into each reading's data list, for the
     * plotted and alarm-checked value. It starts at 0 and is changed only by a grid click.
     */
    private int dataPosion = 0;
    private FileDataBean fileDataBean = null;
    /**
     * Channel labels loaded from the dt195cmdlist string array; the grid shows them and position i
     * maps to data list index i.
     */
    private List<MeterCMD> cmdList;
    private SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Counts plotted messages. It is reset to 0 by startRecord, so the first recorded sample opens
     * a new file, and it is compared with durationNuber / sampleNuber to end a timed recording.
     */
    private int dataIndex = 0;
    private int MaxrecordLoopCount = 20;
    private final int UpdataDataView = 1;
    private final int Updata1880DataView = 3;
    private final int Updata70DataView = 4;
    private final int StopRecData = 2;
    /**
     * addChart picks a line colour by dataset count modulo this array's length, and setshowUnit
     * always uses index 1, so a freshly rebuilt single line and its legend dot share a colour.
     */
    private int[] mColors = ColorTemplate.VORDIPLOM_COLORS;
    /**
     * Each dataset built by addChart, mapped to the value it was created with; it is appended to
     * on every rebuild and is not cleared.
     */
    private List<Map<LineDataSet,Float>> datasetList;
    private LineData lineData;
    /**
     * Reused buffer that show195ChartView clears before each reading, so it holds exactly one
     * value per call.
     */
    private ArrayList<Float> dataValues;
    private FileDataBean copyFileDataBean;
    private long copyFileId;
    private Button listbtn;
    private GridView mGridView;
    private FilePopuApater adapter;
    protected LinearLayout backbtn,shotbtn;
    protected Button recbtn;
    protected TextView titleView;
    private MyMeshAnimation mymesh;
    protected RelativeLayout mainRelative;
    protected DT195_View enviroView;
    private LineChart mChart;
    /**
     * Created by StartTimer and shut down by StopTimer. After a recording it is non-null but shut
     * down, which is why StartTimer checks isShutdown before making a new one.
     */
    private ScheduledExecutorService newScheduledThreadPool;
    private long fileId;
    /**
     * True between startRecord and stopRecord. It moves plotting from every parsed reading to
     * timer samples, and it turns on database writes and alarm checks.
     */
    private boolean recFalg;
    private float alarmDataHigh;
    private float alarmDataLow;
    private boolean alarmOpen;
    private boolean alarmOn;
    private MeterBoxPorConfig config;
	/**
	 * True between onResume and onStop; a device picked in the search dialog is acted on only
	 * while it is true.
	 */
	private boolean resume;
	/**
	 * Milliseconds between recorded samples; getDefaultParameter replaces a configured 0 with
	 * 1000.
	 */
	private int sampleNuber;
	/**
	 * Recording length in milliseconds; 0 or less means a recording runs until stopped by hand.
	 */
	private int durationNuber;
    /**
     * Records whether the wake lock is held, so LEDOpen and LEDClose acquire and release it at
     * most once each.
     */
    private boolean isOpenLED;
    private PowerManager.WakeLock mWakeLock; // 记录期间保持屏幕唤醒
    /**
     * Newest parsed reading, null until the first one arrives; the recording timer samples it, and
     * showMeterData ignores null.
     */
    private MeterBaseObj lastMulDataObj;
    /**
     * Set while a getDeviceName poll is pending, so an INITIALIZED state does not start a second
     * chain.
     */
    private boolean isGetName;
    private MainAlgorith algorith;
	private MeterProtocol1 mMeter;
	/**
	 * Set in onDestroy; the pending getDeviceName runnable checks it and stops rescheduling.
	 */
	private boolean activityExit;
	private MeterDataClass meterdata;
	private boolean view1880;
    private DT90AllBLE_Unit dtAllBLE_Unit;
    /**
     * Handles BLE state broadcasts. INITIALIZED shows the Bluetooth icon and starts the name poll
     * unless one is pending. DISCONNECTED hides the icon, clears deviceRefresh so the next reading
     * rebuilds the chart, and ends any recording, which also releases the wake lock and stops the
     * timer. Other states are ignored.
     */
    public void switchState(BleDeviceState state) {
        switch (state) {
            case INITIALIZED:
                if (enviroView != null) {
                    enviroView.setBlueShow(true);
                }
                if (!isGetName) {
                    getDeviceName();
                }
                break;
            case DISCONNECTED:
                if (enviroView != null) {
                    enviroView.setBlueShow(false);
                }
                getTime = 0;
                deviceRefresh = false;
                // Ending the recording here stops the timer from writing rows of a stale
                // lastMulDataObj after the link is gone.
                if (recFalg) {
                    stopRecord();
                }
                view1880 = false;
                break;
        }
    }

    /**
     * Built during construction on the main thread, so messages sent from the timer thread or the
     * BLE callback are handled on the main thread. Updata70DataView plots a reading and
     * StopRecData ends a recording whose duration is reached.
     */
    final Handler m_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UpdataDataView:
                    break;
                case Updata70DataView:
                    // Plots the channel at dataPosion; alarms sound only while recording, and the
                    // counter grows on every plot, idle or not.
                    MeterBaseObj meterBean = (MeterBaseObj) msg.obj;
                    show195ChartView(meterBean);
                    if (recFalg) {
                        playAlarm(meterBean);
                    }
                    // Incremented on the main thread after plotting, so the timer's stop check
                    // sees samples only once their messages have been handled.
                    dataIndex++;
                    break;
                case Updata1880DataView:
                    break;
                case StopRecData:
                    // The timer can post several stop messages before this runs; the recFalg check
                    // makes only the first one stop the recording.
                    if (recFalg) {
                        stopRecord();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set by chikcMeter from the first non-empty accepted name; getDeviceName matches substrings
     * of it, so chikcMeter must run first.
     */
    private String ConnectBLEName;
    

    /**
     * When false, the next addChart clears the chart and builds a new dataset; addChart then sets
     * it true. startRecord, a disconnect and the saved dialog's OK clear it again.
     */
    private boolean deviceRefresh;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before popuListView and initMeshView, because those use enviroView,
        // shotbtn and recbtn, which it looks up.
        setContentView(R.layout.dt_195_layout);
        meterBleClass = MeterBleClass.getInstance();
        meterBleClass.initSearchDialog(this);
        SAVE_ENVI_IMAGE_PATH = AppConfig.getAppName(this) + "/" + getString(R.string.dt195path) + "/image";
        tools = new FileTool(DT_195CVSActivity.this);
        config = MeterBoxPorConfig.getInstance();
        algorith = new MainAlgorith();
        initView();
        initListener();
        initFileData();
        popuListView();
        initMeshView();
        initWakeLock();//常亮
        // Builds the older-meter parser chain before getDeviceName can send requests through
        // meterdata.
        initOtherVersionData();
        if (enviroView != null) {
            enviroView.setBlueShow(getLastConnectState());
        }

        // When a link already exists, the meter is identified from the "MeterName" extra or the
        // selected name, then polling starts; otherwise the search dialog opens.
        if (getLastConnectState()) {
            String meterName = getIntent().getStringExtra("MeterName");
            chikcMeter(meterName != null ? meterName : getSelectBleName());
            getDeviceName();
        } else {
            searchDevice();
        }
        // On SDK 33 and above the platform overload takes the not-exported flag directly; below
        // that, ContextCompat applies the same flag.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(blebroadReceiver, bleIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(this, blebroadReceiver, bleIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        meterBleClass.setOnSearchDeviceCallBack(new MeterBleClass.OnSearchDeviceCallBack() {
            @Override
            public void DialogClose() {
                // Closing the search dialog ends this screen only when the inherited digiMeasure
                // flag is set.
                if (digiMeasure) {
                    finish();
                }
            }

            @Override
            public void BleDeviceSelect(BleDevice device) {
                // A device chosen while the activity is stopped is only logged and not identified.
                if (resume) {
                    chikcMeter(device.getName_native());
                } else {
                    log.e("=======1319========");
                }
            }
        });
    }
    /**
     * Fills the channel grid and wires its clicks. A click sets dataPosion and the label in
     * enviroView, then collapses the grid. cmdList must hold at least one name, because the first
     * label is shown at once.
     */
    private void popuListView() {
        listbtn = (Button) this.findViewById(R.id.listbtn);
        listbtn.setOnClickListener(this);
        cmdList = getCmdList();
        mGridView = (GridView) findViewById(R.id.immListView);
        mGridView.setVerticalScrollBarEnabled(true);
        mGridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        adapter = new FilePopuApater(this);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Points already on the chart stay, so after a switch new points from the other
                // channel continue the same line until the chart is rebuilt.
                dataPosion = position;
                enviroView.setSign(cmdList.get(position).getName());
                if (mGridView.getVisibility() == View.VISIBLE) {
                    mGridView.setVisibility(View.GONE);
                    listbtn.setBackgroundResource(R.drawable.imm_home_list);
                }
            }
        });
        enviroView.setSign(cmdList.get(0).getName());
        mGridView.setAdapter(adapter);
    }
    @Override
    protected void onStop() {
        super.onStop();
        resume = false;
    }

    /**
     * Sends the data request for the meter family found in ConnectBLEName and reschedules itself
     * every 1000 ms while the activity lives and the link is up. Replies return through the
     * callbacks set in initOtherVersionData. The Handler binds to the calling thread's looper,
     * which is the main thread for the calls here.
     */
    private void getDeviceName() {
        // Set while a poll is scheduled, so a reconnect does not start a second chain.
        isGetName = true;
        if (ConnectBLEName.contains("851")) {
            if (meterdata != null) {
                meterdata.setMetertype(Enum_MeterType.DT851);
            }
            // The next poll is posted before sending, so a send that throws does not end the
            // polling chain.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isGetName = false;
                    if (activityExit) {
                    } else {
                        if (getLastConnectState()) {
                            getDeviceName();
                        }
                    }
                }
            }, 1000);
            try {
                sendBlueData(meterdata.getMeterCMDBytes((byte) 15));
            } catch (Exception e) {
            }
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isGetName = false;
                    if (activityExit) {
                    } else {
                        if (getLastConnectState()) {
                            getDeviceName();
                        }
                    }
                }
            }, 1000);
            // The first matching test wins. For example "10176592-EM" contains "92" but is
            // excluded from DT92, does not contain "93", "94" or "95", and then matches the DT95
            // test. Names containing "94" or "96" leave the previous type unchanged, and names
            // matching nothing become DT70BT.
            try {
                if (ConnectBLEName.contains("1880")) {
                    meterdata.setMetertype(Enum_MeterType.DT1880);
                } else if (ConnectBLEName.contains("90") || ConnectBLEName.contains("13410") || ConnectBLEName.contains("10176567-EM")) {
                    meterdata.setMetertype(Enum_MeterType.DT90);
                } else if (ConnectBLEName.contains("91") || ConnectBLEName.contains("13415") || ConnectBLEName.contains("7740") || ConnectBLEName.contains("10176565-EM")) {
                    meterdata.setMetertype(Enum_MeterType.DT91);
                } else if ((ConnectBLEName.contains("92") && !ConnectBLEName.contains("10176592-EM")) || ConnectBLEName.contains("7710") || ConnectBLEName.contains("10176593-EM")) {
                    meterdata.setMetertype(Enum_MeterType.DT92);
                } else if (ConnectBLEName.contains("93")) {
                    meterdata.setMetertype(Enum_MeterType.DT93);
                } else if (ConnectBLEName.contains("94")) {
                } else if (ConnectBLEName.contains("95") || ConnectBLEName.contains("13420") || ConnectBLEName.contains("10176592-EM")) {
                    meterdata.setMetertype(Enum_MeterType.DT95);
                } else if (ConnectBLEName.contains("96")) {
                } else {
                    if (ConnectBLEName.contains("851")) {
                        meterdata.setMetertype(Enum_MeterType.DT851);
                    } else {
                        meterdata.setMetertype(Enum_MeterType.DT70BT);
                    }
                }
                // A type of None or null sends nothing, so the poll keeps running without
                // requests.
                if ((meterdata.getMetertype() != Enum_MeterType.None) && meterdata.getMetertype() != null) {
                    switch (meterdata.getMetertype()) {
                        case DT90:
                            sendBlueData(meterdata.getMeterCMDBytes((byte) 17));
                            break;
                        case DT91:
                            sendBlueData(meterdata.getMeterCMDBytes((byte) 65));
                            break;
                        case DT92:
                            sendBlueData(meterdata.getMeterCMDBytes((byte) 16));
                            break;
                        case DT93:
                            sendBlueData(meterdata.getMeterCMDBytes((byte) 16));
                            break;
                        case DT95:
                            sendBlueData(meterdata.getMeterCMDBytes((byte) 17));
                            break;
                        case DT1880:
                            // DT1880 sends the prebuilt command from DT1880CMD_Type instead of one
                            // built by meterdata.
                            sendBlueData(DT1880CMD_Type.Transfer_Data);
                            break;
                        case DT851:
                            sendBlueData(meterdata.getMeterCMDBytes((byte) 15));
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
            }
        }
    }
    /**
     * Accepts a connected name when the string getNumbers returns for it occurs in one of the
     * comma-separated model names of any DT_195CVSType other than None, then builds the CEMALL
     * parser. Names containing both "IR-101" and "EM" are always rejected. A rejected name shows
     * an unknown-device toast and closes the search dialog. A null or empty name is ignored and
     * keeps the previous ConnectBLEName.
     */
    private void chikcMeter(String ble_name) {
        if ((ble_name != null) && !(ble_name.equals(""))) {
            ConnectBLEName = ble_name;
            boolean bBool = false;
            if (ble_name.contains("IR-101") && ble_name.contains("EM")) {
                bBool = false;
            } else {
                //对比所有仪表类型
                for (DT_195CVSType name : DT_195CVSType.values()) {
                    if (name != DT_195CVSType.None) {
                        String meterstr[] = name.getMeterName().split(",");
                        String ble_ByMetered = getNumbers(ble_name);
                        for (int i = 0; i < meterstr.length; i++) {
                            // Matching is by containment, so an entry such as "X195" accepts a
                            // returned "195".
                            if (meterstr[i].contains(ble_ByMetered)) {
                                // Each match replaces mMeter with a fresh parser, and the inner
                                // loop does not break, so several matching entries of one type
                                // each create one.
                                initBLeData(MultimeterType.CEMALL);
                                bBool = true;
                            }
                        }
                        if (bBool) {
                            break;
                        }
                    }
                }
            }
            if (!bBool) {
                showToast(getString(R.string.unknown_device));
                if (meterBleClass != null) {
                    meterBleClass.disSearchDialog();
                }
            }
        }
    }

    /**
     * Frames of the older environment meters reach onChangeOtherVersionData; they are framed by
     * dtAllBLE_Unit and parsed by meterdata, whose request commands getDeviceName sends.
     */
    private void initOtherVersionData() {
        meterdata = MeterDataClass.getInstance();
        dtAllBLE_Unit = DT90AllBLE_Unit.getInstance();
        dtAllBLE_Unit.setBluetoothDataCallback(new DT90AllBLE_Unit.BluetoothDataCallback() {
            @Override
            public void onChangeBytes(byte[] bytes) {
                // Frames assembled by dtAllBLE_Unit are parsed by meterdata, which then calls
                // onMeterData below.
                meterdata.LoadData(bytes);
            }
        });
        meterdata.setOnDataCallback(new com.norribex.DT90ALL.MeterDataCallback() {
            @Override
            public void onMeterData(com.norribex.DT90ALL.BaseData data) {
                // Readings of the older meters only refresh enviroView; they are never charted,
                // recorded or alarm-checked.
                enviroView.loadData(data, dataPosion);
            }

            @Override
            public void onMeterName(String name) {
            }
        });
    }

    /**
     * Creates the parser that the receiver feeds. It forwards other-version payloads into
     * dtAllBLE_Unit, and for regular readings it updates the view, plots while idle and keeps the
     * latest reading for the recording timer. Group callbacks are ignored.
     */
    private void initBLeData(MultimeterType multimetertype) {
        mMeter = new MeterProtocol1(multimetertype);
        mMeter.setMultimeterDataCallback(new MeterDataCallback() {
            @Override
            public void onChangeOtherVersionData(int cmd, int len, byte[] data) {
                if (dtAllBLE_Unit != null && data != null && data.length > 0) {
                    dtAllBLE_Unit.AddBytes(data);
                }
            }

            @Override
            public void onChangeMeterData(MeterBaseObj multimeterBase) {
                enviroView.loadData(multimeterBase, dataPosion);
                // While recording, the timer does the plotting instead, so points arrive at the
                // sampling rate and not at the meter's rate.
                if (!recFalg) {
                    showMeterData(multimeterBase);
                }
                lastMulDataObj = multimeterBase;
            }

            @Override
            public void onChangeMeterGroupInfo(MeterGroupInfo meterGroupInfo) {

            }

            @Override
            public void onChangeMeterGroupNum(MeterGroupNum meterGroupNum) {

            }

            @Override
            public void onChangeMeterGroupData(MeterGroupData meterGroupData) {

            }
        });
    }

    /**
     * Called from the parser callback and from the timer thread. When recording it writes the row
     * on the calling thread before posting the reading to the main thread for plotting.
     */
    private void showMeterData(MeterBaseObj meterBase) {
        if (meterBase != null) {
            Message message = new Message();
            message.what = Updata70DataView;
            message.obj = meterBase;
            if (recFalg) {
                recordData(meterBase);
            }
            m_Handler.sendMessage(message);
        }
    }

    /**
     * Saves one row of four channels, taken from indices 1, 5, 8 and 10 of the reading's data
     * list, each with value, unit text and value as a string, under the current file and project
     * ids. The data list must have at least 11 entries.
     */
    private void recordData(MeterBaseObj meterBase) {
        String dateTime = algorith.getDateTime(3);
        IemValueBear iemValueBear = new IemValueBear();
        // Because startRecord resets dataIndex, each recording opens its own file on its first
        // sample, and later samples reuse fileId.
        if (dataIndex == 0) {
            fileId = get195FileId(1);
        }
        iemValueBear.setFileId("" + fileId);
        iemValueBear.setProjectId("" + projectId);
        iemValueBear.setValueType("dt_195");
        iemValueBear.setDataValue1(meterBase.getMeterDatalist().get(1).getValue());//噪声值
        iemValueBear.setDataValue2(meterBase.getMeterDatalist().get(5).getValue());//频率值
        iemValueBear.setDataValue3(meterBase.getMeterDatalist().get(8).getValue());//照度值
        iemValueBear.setDataValue4(meterBase.getMeterDatalist().get(10).getValue());//温度℃
        iemValueBear.setDataUnit1(meterBase.getMeterDatalist().get(1).getUnitMark().ValueStr());//噪声值
        iemValueBear.setDataUnit2(meterBase.getMeterDatalist().get(5).getUnitMark().ValueStr());//频率值
        iemValueBear.setDataUnit3(meterBase.getMeterDatalist().get(8).getUnitMark().ValueStr());//照度值
        iemValueBear.setDataUnit4(meterBase.getMeterDatalist().get(10).getUnitMark().ValueStr());//温度℃
        iemValueBear.setDataValue1_show(meterBase.getMeterDatalist().get(1).getValue() + "");
        iemValueBear.setDataValue2_show(meterBase.getMeterDatalist().get(5).getValue() + "");
        iemValueBear.setDataValue3_show(meterBase.getMeterDatalist().get(8).getValue() + "");
        iemValueBear.setDataValue4_show(meterBase.getMeterDatalist().get(10).getValue() + "");
        iemValueBear.setDateTime(dateTime);
        iemValueBear.save();
    }

    /**
     * type 1 is a recorded-data file and type 2 a screenshot file. The automatic name is "File+"
     * followed by the time with colons turned into underscores, e.g. "File+yyyy-MM-dd HH_mm_ss".
     * The caller decides where the returned id is kept.
     */
    private long get195FileId(int type) {
        // Replaces the fileDataBean field on every call, so it always refers to the file created
        // last, whether data or screenshot.
        fileDataBean = new FileDataBean();
        String dataTime2 = sdfTime.format(new Date());
        String fileName = dataTime2.replace(":", "_");
        if (fileTypes == 2) {
            fileDataBean.setProjectId("" + projectId);
        } else {
            fileDataBean.setProjectId("0");
        }
        if (!beName) {
            fileDataBean.setFileName("File+" + fileName);
        } else {
            fileDataBean.setFileName(newFileName);
        }
        // The create time keeps the same underscore form as the automatic name, not the original
        // time text.
        fileDataBean.setCreateTime(fileName);
        fileDataBean.setDataType(DataBeanType.DT_195);
        fileDataBean.setFileType(type);
        fileDataBean.setNote("");
        fileDataBean.save();//数据库保存文件
        // Tells subscribers of AddFileEvent that the file list changed; the id is read after save
        // so it is the stored row's id.
        EventBus.getDefault().post(new AddFileEvent("updateFiles"));
        return fileDataBean.getId();
    }

    /**
     * Plots the channel at dataPosion of one reading. Because dataValues is cleared first it
     * always holds one value, which matches the single dataset that addChart builds.
     */
    private void show195ChartView(MeterBaseObj meterBean) {
        dataValues.clear();
        float value = 0;
        if (meterBean.getMeterDatalist().get(dataPosion).getShowValue().contains("OL")) {//当数据溢出时，图形上的值显示为0
            value = 0;
        } else {
            value = meterBean.getMeterDatalist().get(dataPosion).getValue();
        }
        dataValues.add(value);
        // The legend shows the unit of the plotted channel.
        setshowUnit(meterBean.getMeterDatalist().get(dataPosion).getUnitMark().ValueStr());//根据单位显示
        addChart(dataValues);
    }

    /**
     * Replaces the generated legend with one custom entry whose label is the unit text, so dataset
     * labels never show. For example a reading in "V" shows a circle marked V at the bottom left.
     */
    private void setshowUnit(String unit) {
        Legend legend = mChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        LegendEntry legendEntry = new LegendEntry();
        legendEntry.label = unit;
        legendEntry.formColor = mColors[1];
        legend.setCustom(new LegendEntry[]{legendEntry});
        legend.setForm(Legend.LegendForm.CIRCLE);
        legend.setFormToTextSpace(1);
        legend.setFormSize(5f);
        legend.setTextColor(Color.WHITE);
    }

    /**
     * Rebuilds the chart only when deviceRefresh is false: it clears all datasets and creates one
     * per value, then always appends the values through addEntry. After clearValues the count is
     * 0, so setcount is 1 and the colour index is 1 % mColors.length.
     */
    private void addChart(ArrayList<Float> datas) {
        //遍历传入的数组
        if (!deviceRefresh) {
            deviceRefresh = true;
            lineData.clearValues();
            for (int i = 0; i < datas.size(); i++) {
                Map<LineDataSet, Float> map = new HashMap<LineDataSet, Float>();
                //用LineDataset 来存储曲线上的点
                int setcount = lineData.getDataSetCount() + 1;
                int clrIndex = setcount % (mColors.length);
                int valueColor = mColors[clrIndex];
                LineDataSet linedateSet1 = new LineDataSet(null, "DataSet" + setcount);
                linedateSet1.setLabel("");
                //曲线上点之间的连接线宽为1.5
                linedateSet1.setLineWidth(1.5f);
                //曲线上点的半径为2.5
                linedateSet1.setCircleRadius(2.5f);
                //曲线的颜色
                linedateSet1.setColor(valueColor);
                //曲线点的颜色
                linedateSet1.setCircleColor(Color.rgb(240, 99, 99));
                //曲线突出显示点时,点所对应的横、纵轴的线颜色
                linedateSet1.setHighLightColor(Color.rgb(190, 190, 190));
                //设置坐标轴为左坐标轴(默认为L)
                linedateSet1.setAxisDependency(YAxis.AxisDependency.LEFT);
                //曲线上数字的字体大小
                linedateSet1.setValueTextSize(6f);
                //不在曲线上显示数字
                linedateSet1.setDrawValues(false);
                //将准备好的线段添加到线条数据集
                lineData.addDataSet(linedateSet1);
                map.put(linedateSet1, datas.get(i));
                //存储所有数据集
                datasetList.add(map);
            }
        }
        addEntry(datas);
    }

    /**
     * Appends value i of datas to dataset i at x equal to that dataset's entry count, so datas
     * must hold at least as many values as there are datasets. It then keeps the view at the
     * newest getMaxMum points.
     */
    private void addEntry(ArrayList<Float> datas) {
        //遍历传入的数组，将某个数据按照相应的序列号添加到对应的点上
        for (int i = 0; i < lineData.getDataSetCount(); i++) {
            ILineDataSet iLineDataSet = lineData.getDataSetByIndex(i);
            lineData.addEntry(new Entry(iLineDataSet.getEntryCount(), datas.get(i)), i);
            lineData.notifyDataChanged();
            mChart.notifyDataSetChanged();
            mChart.setVisibleXRangeMaximum(getMaxMum());
            // With 30 entries and a maximum of 20 the view starts at x 9 and shows points 9 to 29;
            // below 21 entries the start is negative and the view stays at the beginning.
            mChart.moveViewTo(lineData.getEntryCount() - getMaxMum() - 1, 50f, YAxis.AxisDependency.LEFT);

        }
    }

    /**
     * Long toast anchored at the bottom and raised 600 pixels.
     */
    protected void showToast(String msg) {
        Toast toast = Toast.makeText(DT_195CVSActivity.this, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM, 00, 600);
        toast.show();
    }

    /**
     * The intent type "newCV" gives fileTypes 1, and "ProjectNewFile" gives 2 plus the projectId
     * extra. Any other type, or none, keeps the defaults 1 and 0.
     */
    private void initFileData() {

        if (getIntent() != null) {
            if (getIntent().getType() != null) {
                if (getIntent().getType().equals("newCV")) {
                    fileTypes = 1;
                } else if (getIntent().getType().equals("ProjectNewFile")) {
                    fileTypes = 2;
                    Intent intent = getIntent();
                    projectId = intent.getLongExtra("projectId", -1);
                }
            }
        }
    }
    /**
     * 初始化圆形动画页面<br>
     */
    private void initMeshView() {
        mymesh = new MyMeshAnimation(this, shotbtn, recbtn);
    }

    private void initView() {
        titleView = (TextView) findViewById(R.id.DT195_top_title);
        backbtn = (LinearLayout) findViewById(R.id.DT195_top_backbtn);
        shotbtn = (LinearLayout) findViewById(R.id.DT195_top_shotbtn);
        recbtn = (Button) findViewById(R.id.DT195_recbtn);
        mainRelative = (RelativeLayout) findViewById(R.id.DT195_mainRelative);
        enviroView = (DT195_View) findViewById(R.id.DT195View);
        titleView.setText(com.norribex.supermeterbox.R.string.Measure);
        datasetList = new ArrayList<>();
        dataValues = new ArrayList<>();
        mChart = (LineChart) findViewById(R.id.charline);
        mChart.setDrawGridBackground(false);
        mChart.getDescription().setEnabled(false);
        mChart.setEnabled(true);
        // The chart starts with one empty LineData; lineData is read back after setData, so
        // addChart and addEntry change the very object the chart draws.
        mChart.setData(new LineData());
        mChart.invalidate();
        //最多显示20个点
        setMaxMum(20);
        lineData = mChart.getData();
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //是否启用X坐标轴(默认启用)
        xAxis.setEnabled(true);
        //是否绘制X轴上的刻度线(默认启用)
        xAxis.setDrawAxisLine(true);
        //是否绘制X轴上的网格线(默认启用)
        xAxis.setDrawGridLines(true);
        //X轴文字的颜色
        xAxis.setTextColor(Color.WHITE);
        //X轴轴线的颜色
        xAxis.setAxisLineColor(Color.WHITE);
        //用来改变显示X坐标轴上值的位置(默认显示在顶部)
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //设置显示虚线,参数一:线段长，参数二:线段之间的间隔，可以将实线隔开成虚线，参数三:偏移量
        xAxis.enableGridDashedLine(10f, 10f, 0f);

        YAxis leftAxis = mChart.getAxisLeft();  //左边Y轴
        YAxis rightAxis = mChart.getAxisRight();//右边Y轴
        //自定义左边Y轴上显示数值
        leftAxis.setSpaceTop(10);
        // Left axis labels go through CustomYValueFormatter; the right axis is styled but disabled
        // below, so only the left scale is drawn.
        leftAxis.setValueFormatter(new CustomYValueFormatter(true));
        //自定义右边Y轴上显示数值
        rightAxis.setSpaceTop(10);
        //将Y轴设置到图表的边界，并设置Y坐标轴字体颜色
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setTextColor(Color.WHITE);
        rightAxis.setTextColor(Color.WHITE);
        rightAxis.setEnabled(false); //关闭右边Y坐标轴上显示数据
    }

    /**
     * 获取最大可见度
     *
     * @return
     */
    public int getMaxMum() {
        return maxMum;
    }
    /**
     * 设置线条的最大可见度
     *
     * @param max
     */
    public void setMaxMum(int max) {
        this.maxMum = max;
    }
    private int maxMum = 0;

    private void initListener() {
        shotbtn.setOnClickListener(this);
        recbtn.setOnClickListener(this);
        backbtn.setOnClickListener(this);
    }

    /**
     * Captures mainRelative through its drawing cache and switches the cache off again once the
     * bitmap has been made.
     */
    protected Bitmap screenShot() {
        mainRelative.setDrawingCacheEnabled(true);
        mainRelative.buildDrawingCache();
        Bitmap temBitmap = Bitmap.createBitmap(mainRelative.getDrawingCache());
        mainRelative.setDrawingCacheEnabled(false);
        return temBitmap;
    }

    private List<MeterCMD> getCmdList() {
        List<MeterCMD> list = new ArrayList<MeterCMD>();
        String[] names = getResources().getStringArray(R.array.dt195cmdlist);
        for (int i = 0; i < names.length; i++) {
            // Each entry carries only a label and a one-byte array; the grid uses the labels.
            list.add(new MeterCMD(names[i], new byte[]{0}));
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Screenshots need a connected meter. The image is shown by the mesh animation and
            // then saved to disk and the database in the background.
            case R.id.DT195_top_shotbtn:
                if (getLastConnectState()) {
                    screenBitmap = screenShot();
                    if (screenBitmap == null) {
                        screenBitmap = screenShot();
                    }
                    if (screenBitmap != null) {
                        mymesh.addScreenshot(screenBitmap);
                        new SaveScreenAsyncTask().execute();
                    }
                } else {
                    showToast(getResources().getString(R.string.connect_device));
                }
                break;
            case R.id.listbtn:
                // The channel grid toggles only while connected, and the adapter gets the names
                // each time the grid opens.
                if (getLastConnectState()) {
                    if (mGridView.getVisibility() == View.VISIBLE) {
                        mGridView.setVisibility(View.GONE);
                        listbtn.setBackgroundResource(R.drawable.imm_home_list);
                    } else {
                        mGridView.setVisibility(View.VISIBLE);
                        if (!cmdList.isEmpty()) {
                            adapter.setDataList2(cmdList);
                            adapter.notifyDataSetChanged();
                        }
                        listbtn.setBackgroundResource(R.drawable.imm_home_list_down);
                    }
                } else {
                }
                break;
            case R.id.DT195_top_backbtn:
                onBackPressed();
                break;
            // A second press during a recording stops it. Otherwise a dialog proposes the current
            // time with "-" for ":" as the name, and an empty trimmed name falls back to the
            // automatic "File+" name. The button labelled save is wired as the negative button and
            // starts recording; the cancel button only clears beName.
            case R.id.DT195_recbtn:
                if (getLastConnectState()) {
                    if (recFalg) {
                        stopRecord();
                    } else {
                        final EditText et = new EditText(this);
                        String dataTime2 = sdfTime.format(new Date());
                        dataTime2 = dataTime2.replace(":", "-");
                        et.setText(dataTime2);
                        et.setSelection(dataTime2.length());
                        new AlertDialog.Builder(this).setTitle(R.string.fileSaveName)
                                .setView(et)
                                .setNegativeButton(com.norribex.supermeterbox.R.string.save, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (et.getText().toString().trim().equals("")) {
                                            beName = false;
                                        } else {
                                            beName = true;
                                            newFileName = et.getText().toString().trim();
                                        }
                                        startRecord();
                                    }
                                }).setPositiveButton(com.norribex.supermeterbox.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                beName = false;
                            }
                        }).show();
                    }
                } else {
                    // Without a connection the record icon is reset to idle and a toast asks for a
                    // device.
                    recbtn.setBackgroundResource(R.drawable.imm_home_record);
                    showToast(getResources().getString(R.string.connect_device));
                }
                break;
        }
    }

    /**
     * 保存图片到本地<br>
     *
     * @return
     */
    private String saveScreenImage() {
        // Builds a path named from the current milliseconds plus "_screen.png" and writes
        // screenBitmap there. It returns null on IOException, which makes the background task skip
        // the database row.
        String path = null;
        try {
            long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
            path = getRealFilePath(this, SAVE_ENVI_IMAGE_PATH, currentTimeMillis + "_screen.png");
            tools.saveScreenImage(screenBitmap, path);
        } catch (IOException e) {
            e.printStackTrace();
            path = null;
        }
        return path;
    }

    /**
     * Root used on SDK 28 and below when external storage is mounted and not removable.
     */
    private static String SAVE_SDCARD = "/sdcard/";

    /**
     * Picks a base folder, creates it if needed and appends the file name. For example, on SDK 28
     * with mounted built-in storage the result is "/sdcard/" + path + "/" + fileName; with
     * removable or unmounted storage the app cache directory replaces "/sdcard". Above SDK 28 path
     * is ignored and the first external files directory is used.
     */
    public String getRealFilePath(Context context, String path, String fileName) {
        String dirPath = null;
        String filePath = null;
        if (Build.VERSION.SDK_INT > 28) {
            dirPath = ContextCompat.getExternalFilesDirs(context, null)[0]
                    .getAbsolutePath();
        } else {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)
                    && !Environment.isExternalStorageRemovable()) {
                dirPath = SAVE_SDCARD + path;
            } else {
                dirPath = context.getApplicationContext().getCacheDir()
                        .getPath()
                        + File.separator
                        + path;
            }
        }
        if (dirPath != null) {
            File dirFile = new File(dirPath);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            filePath = dirPath + File.separator + fileName;
        }
        return filePath;
    }


    /**
     * Resets dataIndex so the first sample opens a new file and clears deviceRefresh so the next
     * plot starts a fresh chart, then keeps the screen awake and starts sampling. sampleNuber must
     * already be positive from onResume, since scheduleAtFixedRate rejects a period of zero or
     * less.
     */
    private void startRecord() {
    	dataIndex = 0;
    	deviceRefresh = false;
            recFalg = true;
            recbtn.setBackgroundResource(R.drawable.imm_home_record_down);
            LEDOpen();
            StartTimer();//定时器读取数据
    }
    
    /**
     * Clears recFalg first, so messages still queued plot without alarms and timer runs write no
     * more rows. It then shows the saved dialog, whose OK clears deviceRefresh so the next reading
     * rebuilds the chart, releases the wake lock and stops the executor.
     */
    private void stopRecord() {
    	recFalg = false;
    	mChart.invalidate();
        recbtn.setBackgroundResource(R.drawable.imm_home_record);
        new CustomAlertDialog(DT_195CVSActivity.this)
                .builder()
                .setBackground(getResources().getDrawable(R.drawable.toast_actionsheet_single_pressed))
                .setMsg(R.string.EditBitmap_Savesuccessfully)
                .setPositiveButton(R.string.Camera_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	deviceRefresh = false;
                    }
                }).show();
        LEDClose();
        StopTimer();
    }
    
    /**
     * Saves the current screenBitmap off the main thread and links it to the screenshot file. The
     * first saved image creates that file through get195FileId(2).
     */
    private  class SaveScreenAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // screenBitmap is read when the task runs, not when it was started.
            if (screenBitmap != null) {
                String imagePath = saveScreenImage();
                //数据库添加数据
                if (imagePath != null) {
                    if (fileImageId == 0) {
                        fileImageId = get195FileId(2);
                    }
                    ImmImageBear immImageBean = new ImmImageBear();
                    immImageBean.setFileId("" + fileImageId);
                    immImageBean.setImagePath(imagePath);
                    immImageBean.setProjectId("" + projectId);
                    immImageBean.save();
                }
            }
            return null;
        }

    }


    /**
     * Creates an executor only when none is live, so a second start cannot run two samplers. The
     * task runs at once and then every sampleNuber ms. The period is fixed when scheduled, while
     * durationNuber and sampleNuber are read again on each run.
     */
    private void StartTimer() {
        if (newScheduledThreadPool == null || newScheduledThreadPool.isShutdown()) {
            //创建一个可重用固定线程数的线程池
            newScheduledThreadPool = Executors.newScheduledThreadPool(1);
            //重复执行的任务,第一次立即执行,以后每间隔sampleNuber毫秒执行一次
            TimerTask task = new TimerTask() {
                public void run() {
                    if (durationNuber > 0) {
                        // With durationNuber 60000 and sampleNuber 1000, the stop message is sent
                        // once 60 samples are counted; integer division turns 2500 / 1000 into 2.
                        if (dataIndex >= (durationNuber / sampleNuber)) {
                            m_Handler.sendEmptyMessage(StopRecData);
                        } else {
                            showMeterData(lastMulDataObj);
                        }
                    } else {
                        showMeterData(lastMulDataObj);
                    }
                }
            };
            //以任务顺序将线程设置为计划的时间间隔来执行定时器。
            newScheduledThreadPool.scheduleAtFixedRate(task, 0, sampleNuber, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * shutdown stops further periodic runs; a run already in progress may still post one more
     * message.
     */
    private void StopTimer() {
        log.e("采样率线程停止");
        if (newScheduledThreadPool != null) {//关闭定时器
            newScheduledThreadPool.shutdown();
        }
    }

    private void initWakeLock() {
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // 保持唤醒状态，屏幕不熄灭
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Settings are reloaded on every resume, so a change made in the settings screen applies
        // to the next recording.
        getDefaultParameter();//获取设置信息
        resume = true;
    }
    /**
	 * 获取默认参数 <br>
	 */
	protected void getDefaultParameter() {
		sampleNuber = config.getMultimeterSamplingRate();
		if (sampleNuber == 0) {
			sampleNuber = 1000;
		}
		durationNuber = config.getMultimeterDurationTime();
		alarmOn = config.isPower_Recorder_Alarm_ON();
	}
	
	protected MediaPlayer player;
	/**
	 * True when no alarm sound is playing; playLocalAudio clears it, so only one sound plays at a
	 * time.
	 */
	protected boolean playerFalg = true;
	/**
	 * Checks the plotted channel against the thresholds set for its unit when alarms are on
	 * overall and for that unit. A threshold of 0 counts as unset. For example, with high 250 and
	 * low 200, a value of 260 plays the sound and 220 does not. An overloaded reading plays
	 * whenever either threshold is set.
	 */
	protected void playAlarm(MeterBaseObj meterBean) {
        if (alarmOn) {
            //根据最新仪表状态改变提示音状态
            alarmOpen = getAlarmOpen(meterBean.getMeterDatalist().get(dataPosion).getUnitMark().ValueStr());
            if (alarmOpen) {
                //获取高报警值、低报警值
                alarmDataHigh = getAlarmHigh(meterBean.getMeterDatalist().get(dataPosion).getUnitMark().ValueStr());
                alarmDataLow = getAlarmLow(meterBean.getMeterDatalist().get(dataPosion).getUnitMark().ValueStr());
                float currentValue;
                if (meterBean.getMeterDatalist().get(dataPosion).getOLMark() == Enum_OLType.None) {//没有OL标记
                    currentValue = meterBean.getMeterDatalist().get(dataPosion).getValue();
                    //并且设置高报警值、低报警值不为0
                    if (alarmDataHigh != 0) {
                        if (currentValue > alarmDataHigh) {
                            playLocalAudio();
                        }
                    }
                    if (alarmDataLow != 0) {
                        if (currentValue < alarmDataLow) {
                            playLocalAudio();
                        }
                    }
                } else {
                    //OL值，只要设置了高报警，低报警中任何一个值都报警
                    if ((alarmDataHigh != 0) || (alarmDataLow != 0)) {
                        playLocalAudio();
                    }
                }
            }
        }
    }

    /**
     * Plays the bundled alarm once. The completion and error listeners release the player and
     * re-arm playerFalg, and calls made while a sound plays return at once.
     */
    private void playLocalAudio() {
        if (!playerFalg) {
            return;
        }
        playerFalg = false;
        player = MediaPlayer.create(this, R.raw.ngmusic);
        player.start();
        // 设置回调，当音频文件播放完成后主动回调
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
                // Returning false lets MediaPlayer also call the completion listener after an
                // error.
                return false;
            }
        });
    }

	/**
	 * Maps a unit string to its per-unit alarm switch. AC units ending in "~" share the switch of
	 * the plain unit, and any unit not listed, including the environment units, gives false.
	 */
	private boolean getAlarmOpen(String unit) {
        boolean open = false;
        if (unit.equals("V") || unit.equals("V~")) {
            open = config.isPower_Recorder_Voltage_V_ON();
        } else if (unit.equals("mV") || unit.equals("mV~")) {
            open = config.isPower_Recorder_Voltage_mV_ON();
        } else if (unit.equals("uA") || unit.equals("uA~")) {
            open = config.isPower_Recorder_Current_uA_ON();
        } else if (unit.equals("mA") || unit.equals("mA~")) {
            open = config.isPower_Recorder_Current_mA_ON();
        } else if (unit.equals("A") || unit.equals("A~")) {
            open = config.isPower_Recorder_Current_A_ON();
        } else if (unit.equals("PF")) {
            open = config.isPower_Recorder_Power_PF_ON();
        } else if (unit.equals("KW")) {
            open = config.isPower_Recorder_Power_KW_ON();
        } else if (unit.equals("KVA")) {
            open = config.isPower_Recorder_Power_KVA_ON();
        } else if (unit.equals("KW/h")) {
            open = config.isPower_Recorder_Power_KWH_ON();
        }
        return open;
    }

    /**
     * Returns the high threshold for the unit; a null or unlisted unit gives 0, which playAlarm
     * treats as unset.
     */
    private float getAlarmHigh(String unit) {
        float alarmData = 0;
        if (unit != null) {
            if (unit.equals("V") || unit.equals("V~")) {
                alarmData = config.getPower_Recorder_Voltage_V_High();
            } else if (unit.equals("mV") || unit.equals("mV~")) {
                alarmData = config.getPower_Recorder_Voltage_mV_High();
            } else if (unit.equals("uA") || unit.equals("uA~")) {
                alarmData = config.getPower_Recorder_Current_uA_High();
            } else if (unit.equals("mA") || unit.equals("mA~")) {
                alarmData = config.getPower_Recorder_Current_mA_High();
            } else if (unit.equals("A") || unit.equals("A~")) {
                alarmData = config.getPower_Recorder_Current_A_High();
            } else if (unit.equals("PF")) {
                alarmData = config.getPower_Recorder_Power_PF_High();
            } else if (unit.equals("KW")) {
                alarmData = config.getPower_Recorder_Power_KW_High();
            } else if (unit.equals("KVA")) {
                alarmData = config.getPower_Recorder_Power_KVA_High();
            } else if (unit.equals("KW/h")) {
                alarmData = config.getPower_Recorder_Power_KWH_High();
            }
        }
        return alarmData;
    }
    
    /**
     * Same mapping as getAlarmHigh for the low threshold, with 0 for null or unlisted units.
     */
    private float getAlarmLow(String unit) {
    	float alarmData = 0;
        if (unit != null) {
            if (unit.equals("V") || unit.equals("V~")) {
                alarmData = config.getPower_Recorder_Voltage_V_Low();
            } else if (unit.equals("mV") || unit.equals("mV~")) {
                alarmData = config.getPower_Recorder_Voltage_mV_Low();
            } else if (unit.equals("uA") || unit.equals("uA~")) {
                alarmData = config.getPower_Recorder_Current_uA_Low();
            } else if (unit.equals("mA") || unit.equals("mA~")) {
                alarmData = config.getPower_Recorder_Current_mA_Low();
            } else if (unit.equals("A") || unit.equals("A~")) {
                alarmData = config.getPower_Recorder_Current_A_Low();
            } else if (unit.equals("PF")) {
                alarmData = config.getPower_Recorder_Power_PF_Low();
            } else if (unit.equals("KW")) {
                alarmData = config.getPower_Recorder_Power_KW_Low();
            } else if (unit.equals("KVA")) {
                alarmData = config.getPower_Recorder_Power_KVA_Low();
            } else if (unit.equals("KW/h")) {
                alarmData = config.getPower_Recorder_Power_KWH_Low();
            }
        }
        return alarmData;
    }
    
    /**
     * Holds the wake lock for the length of a recording; the flag makes a second call do nothing.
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
	/**
	 * Only reset on disconnect in this class.
	 */
	int getTime = 0;
	 /* 蓝牙广播接收 */
    private final BroadcastReceiver blebroadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BleUtil.ACTION_BLUE_STATE.equals(action)) {
            } else if (BleUtil.ACTION_SELECT_DEVICE.equals(action)) {
                String connectstate = intent.getStringExtra("devicename");
                chikcMeter(connectstate);
            } // 设备连接状态变化
            else if (BleUtil.ACTION_DEVICE_STATE.equals(action)) {
                BleDeviceState status = null;
                // SDK 33 and above use the typed getSerializableExtra; older releases cast the
                // result.
                if (Build.VERSION.SDK_INT >= 33) {
                    status = intent.getSerializableExtra("state", BleDeviceState.class);
                } else {
                    status = (BleDeviceState) intent.getSerializableExtra("state");
                }
                switchState(status);
            } // 接收仪表数据
            else if (BleUtil.ACTION_BLE_DATA.equals(action)) {
                byte[] datas = intent.getByteArrayExtra("data");
                if (mMeter != null) {
                    if (datas != null) {
                        if (datas.length > 0) {
                            mMeter.AddMeterBuffer(datas);
                        }
                    }
                }
            }
        }
    };
    
    /**
     * activityExit stops the name poll at its next tick. A running recording is stopped, the
     * receiver is unregistered and the links are closed. The shared meterdata singleton is reset
     * to None, so later users do not inherit this meter type.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityExit = true;
        if (recFalg) {
            stopRecord();
        }
        unregisterReceiver(blebroadReceiver);
        disconnectAll();
        if (meterdata != null) {
        	meterdata.setMetertype(Enum_MeterType.None);
        }
    }

}
