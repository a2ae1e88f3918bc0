/*
 * Shows live readings from a Bluetooth meter in a custom view and a scrolling line chart, and can
 * record samples and screenshots to the app database. Raw bytes from the ACTION_BLE_DATA broadcast
 * go into mMeter. Its callback updates enviroView, keeps lastMulDataObj and, when not recording,
 * posts the reading through m_Handler to the chart. Frames of other versions pass through
 * dtAllBLE_Unit and meterdata and reach enviroView only. While recording, a single-thread
 * scheduler replays lastMulDataObj every sampleNuber milliseconds, saving one row per tick until
 * the configured duration ends, and getDeviceName repeats every second while connected.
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
import android.widget.ListView;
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
import com.norribex.dt_195.MajorDT195_View;
import com.norribex.imit.CustomAlertDialog;
import com.norribex.meter.tools.AppConfig;
import com.norribex.meter.tools.MeterBoxPorConfig;
import com.norribex.meter.tools.log;
import com.norribex.multimeter.MultimeterType;
import com.norribex.protocol.Enum_OLType;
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
 * Several fields here (recFalg, deviceRefresh, dataIndex, lastMulDataObj) are written on the main
 * thread and read on the sampling thread, or the other way round, so changes to one path must keep
 * the other in mind.
 */
public class MajorDT195CVSActivity extends BaseBleActivity implements View.OnClickListener {
    protected LinearLayout backbtn; //返回按键
    protected LinearLayout shotbtn; //截图按键
    protected Button recbtn; //记录按键
    /**
     * The layout that screenShot draws into a bitmap.
     */
    protected RelativeLayout mainRelative;

    /**
     * Set by the screenshot click and read later by SaveScreenAsyncTask on its background thread,
     * so a newer screenshot taken before the task runs is the one it saves.
     */
    protected Bitmap screenBitmap = null;

    protected TextView titleView;
    protected MajorDT195_View enviroView;

    /**
     * Set in onCreate to the app name, the dt195path string and "/image"; getRealFilePath joins it
     * to a storage root on older Android versions.
     */
    protected static String SAVE_ENVI_IMAGE_PATH = "";
    /**
     * Storage root used on API 28 and below when external storage is mounted and not removable.
     */
    private static String SAVE_SDCARD = "/sdcard/";

    /**
     * Set by chikcMeter. getDeviceName calls contains on it, so chikcMeter must have set it before
     * the first poll.
     */
    private String ConnectBLEName;

    private FilePopuApater adapter;
    private Button listbtn;

    /**
     * Writes the screenshot bitmap to the path built by getRealFilePath.
     */
    private FileTool tools;
    /**
     * The file row most recently created by get195FileId.
     */
    private FileDataBean fileDataBean;
    private FileDataBean copyFileDataBean;
    /**
     * Id of the recording's file row; every IemValueBear saved by recordData points to it.
     */
    private long fileId;
    private long copyFileId;

    private boolean isGetName;

    /**
     * Set by initFileData from the intent type; when it is 2, get195FileId stores projectId on the
     * new file row.
     */
    private int fileTypes = 1;//(1 新建厂验文件 2 新建项目厂验文件)
    /**
     * 0 means no screenshot file row exists yet. The first saved screenshot creates one of type 2,
     * and later screenshots in the same activity reuse it.
     */
    private long fileImageId = 0;
    /**
     * Stays 0 unless the intent type is "ProjectNewFile"; in that case it is read from the extra,
     * and it is -1 if the extra is missing.
     */
    private long projectId = 0;
    /**
     * Index into the reading list, chosen in the grid. The chart, the alarm check and enviroView
     * all read this position.
     */
    private int dataPosion = 0;

    /**
     * True when the user typed a non-blank name in the save dialog; get195FileId then uses
     * newFileName instead of a generated name.
     */
    private boolean beName;
    /**
     * Guards the wake lock so that each acquire is paired with a single release.
     */
    private boolean isOpenLED;
    private String newFileName;

    private PowerManager.WakeLock mWakeLock;

    /**
     * Only Updata70DataView and StopRecData are handled by m_Handler.
     */
    private final int UpdataDataView = 1;
    private final int Updata1880DataView = 3;
    private final int Updata70DataView = 4;
    private final int StopRecData = 2;

    private boolean recFalg;//记录Flag
    /**
     * When false, the next chart update in addChart clears the chart and rebuilds its datasets
     * before adding the point.
     */
    private boolean deviceRefresh;//设备是否刷新
    private boolean resume;//当前页面是否显示中

    private LineChart mChart;
    /**
     * addChart picks a colour by dataset count modulo the array length; setshowUnit uses index 1,
     * so the array needs at least two colours.
     */
    private int[] mColors = ColorTemplate.VORDIPLOM_COLORS;
    private MyMeshAnimation mymesh;
    private LineData lineData;
    /**
     * Reused for each sample; it holds one value per dataset, which is one value here.
     */
    private ArrayList<Float> dataValues;
    /**
     * Each rebuild in addChart appends one map per new dataset, holding that dataset and its first
     * value.
     */
    private List<Map<LineDataSet, Float>> datasetList;
    /**
     * Number of x points visible at once; initView sets it to 20.
     */
    private int maxMum = 0;

    private GridView mGridView;

    /**
     * Set in onDestroy; the delayed getDeviceName runnable checks it and stops polling.
     */
    private boolean activityExit;

    /**
     * Default names replace ':' with '_' for stored file names and with '-' for the text in the
     * name dialog.
     */
    private SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private MainAlgorith algorith;
    /**
     * Counts samples handled by m_Handler since startRecord. The sampling timer compares it with
     * durationNuber / sampleNuber to end the recording.
     */
    private int dataIndex = 0;
    /**
     * Written on the main thread by startRecord and read by recordData on the sampling thread;
     * volatile makes the write visible there.
     */
    private volatile boolean newRecordFile;
    private int MaxrecordLoopCount = 20;

    /**
     * Null until chikcMeter matches a known name, so data broadcasts received before that are
     * dropped.
     */
    private MeterProtocol1 mMeter;
    /**
     * Labels from R.array.dt195cmdlist; grid position i selects reading i, and each label feeds
     * setSign.
     */
    private List<MeterCMD> cmdList;
    private MeterDataClass meterdata;
    private DT90AllBLE_Unit dtAllBLE_Unit;
    /**
     * Newest parsed reading. Each timer tick records this object, so a tick with no new frame
     * since the last one saves the same values again.
     */
    private MeterBaseObj lastMulDataObj;

    /**
     * False while the alarm sound plays, so at most one player is started at a time.
     */
    protected boolean playerFalg = true;
    private MeterBoxPorConfig config;
    /**
     * Milliseconds between recorded samples; getDefaultParameter uses 1000 when the config returns
     * 0.
     */
    private int sampleNuber;//采样率
    /**
     * A value of 0 or less means the recording has no time limit.
     */
    private int durationNuber;//持续时间
    private boolean alarmOn;
    private boolean alarmOpen;
    private float alarmDataHigh;
    private float alarmDataLow;

    protected MediaPlayer player;


    /**
     * Cleared when the device disconnects.
     */
    private boolean view1880;

    /**
     * Single-thread executor that drives sampling. StartTimer creates a new one once the old one
     * has been shut down.
     */
    private ScheduledExecutorService newScheduledThreadPool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.major_dt_195_layout); //绑定XML
        // meterBleClass is an inherited field; the search dialog it sets up reports its selection
        // through the callback registered below.
        meterBleClass = MeterBleClass.getInstance();
        meterBleClass.initSearchDialog(this);

        SAVE_ENVI_IMAGE_PATH = AppConfig.getAppName(this)
                + "/" + getString(R.string.dt195path) + "/image";
        tools = new FileTool(this);
        config = MeterBoxPorConfig.getInstance(); //获取本地配置文件
        algorith = new MainAlgorith();
        // initView must run first: initListener, popuListView and initMeshView all use views that
        // it looks up.
        initView();
        initListener();
        initFileData(); //初始化文件类型
        popuListView();
        initMeshView();
        initWakeLock();
        initOtherVersionData();


        if (enviroView != null) {
            enviroView.setBlueShow(getLastConnectState());//连接上了显示蓝牙已连接否则显示未连接
        }
        // When a device is already connected, the meter is matched by the intent's MeterName
        // extra, or else by the last selected name, and polling starts; otherwise the device
        // search opens.
        if (getLastConnectState()) {
            String name = getIntent().getStringExtra("MeterName");
            chikcMeter(name != null ? name : getSelectBleName());
            getDeviceName();
        } else {
            searchDevice();
        }

        // From API 33 on, a runtime receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED limits it to broadcasts sent from this app.
        if (Build.VERSION.SDK_INT >=
                Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(blebroadReceiver, bleIntentFilter(),
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(blebroadReceiver, bleIntentFilter());
        }
        meterBleClass.setOnSearchDeviceCallBack(new MeterBleClass.OnSearchDeviceCallBack() {
            @Override
            public void BleDeviceSelect(BleDevice device) {
                // resume is set in onResume and cleared in onStop, so a device picked while the
                // page is hidden is ignored.
                if (resume) {
                    chikcMeter(device.getName_native());
                } else {
                    log.e("=======1319========");
                }
            }

            @Override
            public void DialogClose() {
                // digiMeasure is inherited; when it is set, closing the search dialog also closes
                // this page.
                if (digiMeasure) {
                    finish();
                }
            }
        });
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
                meterdata.LoadData(bytes);
            }
        });
        meterdata.setOnDataCallback(new com.norribex.DT90ALL.MeterDataCallback() {
            @Override
            public void onMeterData(com.norribex.DT90ALL.BaseData data) {
                // Readings on this path only update enviroView at the selected position; they are
                // not charted, checked for alarms or recorded.
                enviroView.loadData(data, dataPosion);
            }

            @Override
            public void onMeterName(String name) {
            }
        });
    }

    //初始化下方展示数据条目GridView
    private void popuListView() {
        listbtn = findViewById(R.id.listbtn);
        listbtn.setOnClickListener(this);
        // cmdList is loaded before both the click listener and the first setSign read it; that
        // first setSign needs a non-empty string array.
        cmdList = getCmdList();

        mGridView = findViewById(R.id.immListView);
        mGridView.setVerticalScrollBarEnabled(true);
        mGridView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new FilePopuApater(this);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The chosen position takes effect on the next chart update and alarm check, and
                // the grid closes after the choice.
                dataPosion = i;
                enviroView.setSign(cmdList.get(i).getName());

                if (mGridView.getVisibility() == View.VISIBLE) {
                    mGridView.setVisibility(View.GONE);
                    listbtn.setBackgroundResource(R.drawable.imm_home_list);
                }
            }
        });
        enviroView.setSign(cmdList.get(0).getName());
        // The adapter starts empty; the list button's click fills it with cmdList each time the
        // grid opens.
        mGridView.setAdapter(adapter);

    }

    /**
     * Called from blebroadReceiver with the state from ACTION_DEVICE_STATE; only DISCONNECTED and
     * INITIALIZED do anything.
     */
    public void switchState(BleDeviceState deviceState) {
        switch (deviceState) {
            case DISCONNECTED:
                if (enviroView != null) {
                    enviroView.setBlueShow(false);
                }
                getTime = 0;
                // Clearing deviceRefresh makes the chart restart with the first reading after a
                // reconnect.
                deviceRefresh = false;
                if (recFalg) {
                    stopRecord(); //停止记录并关闭采样线程
                }
                view1880 = false;
                break;
            case INITIALIZED:
                if (enviroView != null) {
                    enviroView.setBlueShow(true);
                }
                // isGetName is true while a poll is already scheduled, so a reconnect during that
                // time does not start a second polling chain.
                if (!isGetName) {
                    getDeviceName();
                }
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // With resume false, devices chosen in the search dialog are ignored until onResume.
        resume = false;
    }

    /**
     * Sets the meter type from substrings of ConnectBLEName, then sends that type's request
     * command; each call also schedules the next call one second later while the device stays
     * connected. The tests run in order and the first match wins. For example, "10176592-EM"
     * contains "92" but is excluded from the DT92 test, so it falls through to the DT95 test.
     */
    private void getDeviceName() {
        // Set while a poll is scheduled, so a reconnect does not start a second chain.
        isGetName = true;
        // Names containing "851" are handled first, before any of the number tests below.
        if (ConnectBLEName.contains("851")) {
            if (meterdata != null) {
                meterdata.setMetertype(Enum_MeterType.DT851);

            }
            // The next poll is posted before the send, so a send that throws does not stop the
            // polling.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Cleared before calling again, so that call may schedule the next poll.
                    isGetName = false;
                    if (!activityExit && getLastConnectState()) {
                        getDeviceName();
                    }
                }
            }, 1000);
            // Errors while building or sending the command are swallowed; the poll already
            // scheduled above tries again.
            try {
                sendBlueData(meterdata.getMeterCMDBytes((byte) 0x0F));
            } catch (Exception e) {
            }
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isGetName = false;
                    if (!activityExit && getLastConnectState()) {
                        getDeviceName();
                    }
                }
            }, 1000);
            try {
                if (ConnectBLEName.contains("1880")) {
                    meterdata.setMetertype(Enum_MeterType.DT1880);
                } else if (ConnectBLEName.contains("90") || ConnectBLEName.contains("13410")
                        || ConnectBLEName.contains("10176567-EM")) {
                    meterdata.setMetertype(Enum_MeterType.DT90);
                } else if (ConnectBLEName.contains("91") || ConnectBLEName.contains("13415")
                        || ConnectBLEName.contains("7740") || ConnectBLEName.contains("10176565-EM")) {
                    meterdata.setMetertype(Enum_MeterType.DT91);
                } else if ((ConnectBLEName.contains("92") && !ConnectBLEName.contains("10176592-EM"))
                        || ConnectBLEName.contains("7710")
                        || ConnectBLEName.contains("10176593-EM")) {
                    meterdata.setMetertype(Enum_MeterType.DT92);
                } else if (ConnectBLEName.contains("93")) {
                    // Names containing "94" or "96" match an empty branch and leave the meter type
                    // unchanged.
                    meterdata.setMetertype(Enum_MeterType.DT93);
                } else if (ConnectBLEName.contains("94")) {

                } else if (ConnectBLEName.contains("95") || ConnectBLEName.contains("13420")
                        || ConnectBLEName.contains("10176592-EM")) {
                    meterdata.setMetertype(Enum_MeterType.DT95);
                } else if (ConnectBLEName.contains("96")) {

                } else {

                    if (ConnectBLEName.contains("851")) {
                        meterdata.setMetertype(Enum_MeterType.DT851);

                    } else {
                        // Any name that matches none of the tests above is treated as DT70BT.
                        meterdata.setMetertype(Enum_MeterType.DT70BT);
                    }
                }
                // DT70BT has no case in this switch, so for it no request is sent and only the
                // next poll runs.
                if (meterdata.getMetertype() != null && meterdata.getMetertype() != Enum_MeterType.None) {
                    switch (meterdata.getMetertype()) {
                        case DT851:
                            sendBlueData(meterdata.getMeterCMDBytes((byte) 0x0F));

                            break;
                        case DT1880:
                            sendBlueData(DT1880CMD_Type.Transfer_Data);

                            break;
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
                    }
                }
            } catch (Exception e) {
            }
        }

    }


    /**
     * Null or empty names are ignored. Otherwise the name is stored, and each DT_195CVSType other
     * than None is tried in turn; a type matches when any entry of its comma-separated
     * getMeterName contains the Median value. For example, if Median is "200" and getMeterName
     * gives "X-100,X-200", the second entry matches. A match creates the parser; no match shows a
     * toast and closes the search dialog.
     */
    private void chikcMeter(String name) {
        if (name != null && !name.equals("")) {

            // The name is stored before matching, so it stays set even when the device proves
            // unknown.
            ConnectBLEName = name;
            boolean flag = false;
            // Matching is skipped only when the name contains both "IR-101" and "EM".
            if (!name.contains("IR-101") || !name.contains("EM")) {

                for (DT_195CVSType dt : DT_195CVSType.values()) {
                    if (dt != DT_195CVSType.None) {
                        String[] array = dt.getMeterName().split(",");
                        String Median = getNumbers(name);
                        for (String ar : array) {
                            if (ar.contains(Median)) {
                                flag = true;
                                // The inner loop does not break, so each matching entry of that
                                // type calls initBLeData again, and mMeter keeps the parser from
                                // the last call.
                                initBLeData(MultimeterType.CEMALL);
                            }
                        }
                        // Stops at the first type that had a match.
                        if (flag) {
                            break;
                        }

                    }
                }
            }
            if (!flag) {
                showToast(getString(R.string.unknown_device));
                if (meterBleClass != null) {
                    meterBleClass.disSearchDialog();
                }
            }
        }
    }

    /**
     * Replaces mMeter with a new parser; blebroadReceiver feeds it the raw bytes and it reports
     * parsed readings through this callback.
     */
    private void initBLeData(MultimeterType title) {
        mMeter = new MeterProtocol1(title);
        mMeter.setMultimeterDataCallback(new MeterDataCallback() {
            @Override
            public void onChangeMeterData(MeterBaseObj mulbaseobj) {
                // Every reading updates the view. The chart is updated from here only when not
                // recording, because while recording the sampling timer calls showMeterData
                // instead.
                enviroView.loadData(mulbaseobj, dataPosion);
                if (!recFalg) {
                    showMeterData(mulbaseobj);
                }
                // Stored for the sampling timer, which records this object on each tick.
                lastMulDataObj = mulbaseobj;
            }

            @Override
            public void onChangeMeterGroupData(MeterGroupData obj) {

            }

            @Override
            public void onChangeMeterGroupNum(MeterGroupNum obj) {
            }

            @Override
            public void onChangeMeterGroupInfo(MeterGroupInfo groupInfo) {
            }

            @Override
            public void onChangeOtherVersionData(int length, int flag, byte[] version) {
                // Frames of other versions go to dtAllBLE_Unit, which passes complete frames to
                // meterdata, set up in initOtherVersionData.
                if (dtAllBLE_Unit != null && version != null && version.length > 0) {
                    dtAllBLE_Unit.AddBytes(version);
                }
            }
        });
    }

    /**
     * Called from the parser callback when not recording, and from the sampling thread while
     * recording. The chart update is posted to m_Handler so that it runs on the main thread;
     * recordData runs on the caller's thread.
     */
    private void showMeterData(MeterBaseObj obj) {
        if (obj != null) {
            Message m = new Message();
            m.what = Updata70DataView;
            m.obj = obj;
            m_Handler.sendMessage(m);

            // While recording, the sampling timer is the caller, so one row is saved per tick.
            if (recFalg) {
                recordData(obj);
            }
        }

    }

    /**
     * Saves one row with the readings at list positions 1, 5, 8 and 10, so the reading list must
     * hold at least 11 entries.
     */
    private void recordData(MeterBaseObj obj) {

        String dateTime = algorith.getDateTime(3);

        IemValueBear dataBear = new IemValueBear();
        // newRecordFile is set by startRecord. The first sample of a recording creates the file
        // row that all later samples point to.
        if (newRecordFile) {
            newRecordFile = false;
            // Recording files are created as type 1; screenshot files use type 2.
            fileId = get195FileId(1);
        }
        dataBear.setFileId(fileId + "");
        dataBear.setProjectId(projectId + "");

        dataBear.setValueType("dt_195");
        dataBear.setDataValue1(obj.getMeterDatalist().get(1).getValue());
        dataBear.setDataValue2(obj.getMeterDatalist().get(5).getValue());
        dataBear.setDataValue3(obj.getMeterDatalist().get(8).getValue());
        dataBear.setDataValue4(obj.getMeterDatalist().get(10).getValue());

        dataBear.setDataUnit1(obj.getMeterDatalist().get(1).getUnitMark().ValueStr());
        dataBear.setDataUnit2(obj.getMeterDatalist().get(5).getUnitMark().ValueStr());
        dataBear.setDataUnit3(obj.getMeterDatalist().get(8).getUnitMark().ValueStr());
        dataBear.setDataUnit4(obj.getMeterDatalist().get(10).getUnitMark().ValueStr());

        // Each display string is the float's own text, for example 12.5f becomes "12.5".
        dataBear.setDataValue1_show(obj.getMeterDatalist().get(1).getValue() + "");
        dataBear.setDataValue2_show(obj.getMeterDatalist().get(5).getValue() + "");
        dataBear.setDataValue3_show(obj.getMeterDatalist().get(8).getValue() + "");
        dataBear.setDataValue4_show(obj.getMeterDatalist().get(10).getValue() + "");

        dataBear.setDateTime(dateTime);
        dataBear.save();
    }

    /**
     * Saves a new file row and posts an AddFileEvent so that listeners reload their file lists,
     * then returns the new row's id. The generated name is "File+" followed by the current time
     * with colons replaced by underscores, for example a time of 12:30:05 becomes 12_30_05.
     */
    private long get195FileId(int filetyp) {
        fileDataBean = new FileDataBean();
        String fileName = sdfTime.format(new Date()).replace(":", "_");
        if (fileTypes == 2) {
            fileDataBean.setProjectId(projectId + "");
        } else {
            fileDataBean.setProjectId("0");
        }
        // Screenshot files created through this method follow the same rule, so they take the last
        // typed name while beName is set.
        if (!beName) {
            fileDataBean.setFileName("File+" + fileName);
        } else {
            fileDataBean.setFileName(newFileName);
        }
        fileDataBean.setCreateTime(fileName);
        fileDataBean.setDataType(DataBeanType.DT_195);
        fileDataBean.setFileType(filetyp);
        fileDataBean.setNote("");
        fileDataBean.save();
        EventBus.getDefault().post(new AddFileEvent("updateFiles"));
        // The id is only known after save().
        return fileDataBean.getId();
    }

    /**
     * Runs on the main thread through m_Handler. It plots one value, the selected reading, or 0
     * when that reading's display text contains "OL".
     */
    private void show195ChartView(MeterBaseObj obj) {
        // Cleared so the list holds only this sample, one value for the single dataset.
        dataValues.clear();
        float num = obj.getMeterDatalist().get(dataPosion).getShowValue().contains("OL") ? 0 : obj.getMeterDatalist().get(dataPosion).getValue();
        dataValues.add(num);
        // The legend shows the unit of the selected reading.
        setshowUnit(obj.getMeterDatalist().get(dataPosion).getUnitMark().ValueStr());
        addChart(dataValues);
    }

    /**
     * Replaces the legend with one custom entry whose label is the unit and whose colour is
     * mColors[1], the same colour addChart gives the first dataset.
     */
    private void setshowUnit(String unit) {
        Legend l = mChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);

        LegendEntry legendEntry = new LegendEntry();
        legendEntry.label = unit;
        legendEntry.formColor = mColors[1];
        l.setCustom(new LegendEntry[]{legendEntry});
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setFormToTextSpace(1f);
        l.setFormSize(5f);
        l.setTextColor(Color.WHITE);
    }


    /**
     * When deviceRefresh is false (after startRecord, a disconnect, or the stop dialog's OK), the
     * chart is cleared and one dataset is created per value. Later samples only append points.
     */
    private void addChart(ArrayList<Float> datas) {
        if (!deviceRefresh) {
            deviceRefresh = true;
            lineData.clearValues();
            for (int i = 0; i < datas.size(); i++) {
                Map<LineDataSet, Float> markDataSet = new HashMap<>();
                // After clearValues the count is 0, so the first dataset gets number 1 and colour
                // mColors[1], matching the legend.
                int datasetenCount = lineData.getDataSetCount() + 1;
                int color = mColors[datasetenCount % mColors.length];
                String label = "DataSet" + datasetenCount;
                LineDataSet set = new LineDataSet(null, label);
                set.setLabel(""); //设置图表名字
                set.setLineWidth(1.5f); //设置线条粗细
                set.setCircleRadius(2.5f); //设置线条连接点圆的半径
                set.setColor(color); //设置线条颜色
                set.setCircleColor(Color.rgb(240, 99, 99)); //设置线条节点颜色
                set.setHighLightColor(Color.rgb(190, 190, 190));
                set.setAxisDependency(YAxis.AxisDependency.LEFT);
                set.setValueTextSize(6); //设置节点显示大小
                set.setDrawValues(false); //是否显示节点显示数值
                lineData.addDataSet(set);
                markDataSet.put(set, datas.get(i));
                datasetList.add(markDataSet);
            }
        }
        addEntry(datas);
    }

    /**
     * Appends value i to dataset i at x equal to that set's current entry count, so x runs 0, 1, 2
     * and so on; datas must hold at least one value per dataset.
     */
    private void addEntry(ArrayList<Float> datas) {
        for (int i = 0; i < lineData.getDataSetCount(); i++) {
            ILineDataSet set = lineData.getDataSetByIndex(i);
            lineData.addEntry(new Entry(set.getEntryCount(), datas.get(i)), i);

            lineData.notifyDataChanged();
            mChart.notifyDataSetChanged();
            mChart.setVisibleXRangeMaximum(maxMum); //当前视图显示的个数
            // Moves the view's left edge to the total entry count minus maxMum minus 1; for
            // example, 25 entries with maxMum 20 move it to x 4, which keeps the newest points in
            // view.
            mChart.moveViewTo(lineData.getEntryCount() - maxMum - 1, 50, YAxis.AxisDependency.LEFT); //移动视图到指定数值位置
        }
    }


    protected void showToast(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        // Bottom gravity with a y offset of 600 places the toast 600 pixels above the bottom edge.
        toast.setGravity(Gravity.BOTTOM, 0, 600);
        toast.show();

    }


    /**
     * An intent type of "newCV" gives 1 and "ProjectNewFile" gives 2 plus projectId; any other
     * type, or none, keeps the default of 1.
     */
    private void initFileData() {
        if (getIntent() != null && getIntent().getType() != null) {
            if (getIntent().getType().equals("newCV")) {
                fileTypes = 1;
            } else if (getIntent().getType().equals("ProjectNewFile")) {
                fileTypes = 2;
                projectId = getIntent().getLongExtra("projectId", -1);
            }
        }
    }


    /**
     * 截图动画初始化
     */
    private void initMeshView() {
        // Needs shotbtn and recbtn, so it runs after initView.
        mymesh = new MyMeshAnimation(this, shotbtn, recbtn);
    }

    /**
     * 控件初始化
     */
    private void initView() {
        titleView = (TextView) findViewById(R.id.DT195_top_title);
        backbtn = (LinearLayout) findViewById(R.id.DT195_top_backbtn);
        shotbtn = (LinearLayout) findViewById(R.id.DT195_top_shotbtn);
        recbtn = (Button) findViewById(R.id.DT195_recbtn);
        mainRelative = (RelativeLayout) findViewById(R.id.DT195_mainRelative);
        enviroView = (MajorDT195_View) findViewById(R.id.DT195View);
        titleView.setText(R.string.Measure); //设置标题

        //曲线绘制控件初始化
        datasetList = new ArrayList<>();
        dataValues = new ArrayList<>();

        mChart = findViewById(R.id.charline);
        mChart.setDrawGridBackground(false);
        mChart.getDescription().setEnabled(false);
        mChart.setEnabled(true);
        // An empty LineData is set before lineData is read from the chart, so addChart and
        // addEntry edit the same object that the chart draws.
        LineData initData = new LineData();
        mChart.setData(initData);
        mChart.invalidate();//刷新图表控件

        setMaxMum(20); //设置当前视图显示的个数
        lineData = mChart.getData();
        XAxis xl = mChart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setEnabled(true);
        xl.setDrawAxisLine(true);
        xl.setDrawGridLines(true);
        xl.setTextColor(Color.WHITE);
        xl.setAxisLineColor(Color.WHITE);
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.enableGridDashedLine(10f, 10f, 0f);

        YAxis leftAxis = mChart.getAxisLeft();
        YAxis rightAxis = mChart.getAxisRight();
        leftAxis.setSpaceTop(10f);
        // Left-axis labels go through CustomYValueFormatter; the right axis is disabled, so only
        // the left axis shows values.
        leftAxis.setValueFormatter(new CustomYValueFormatter(true));
        rightAxis.setSpaceTop(10f);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setTextColor(Color.WHITE);
        rightAxis.setTextColor(Color.WHITE);
        rightAxis.setEnabled(false);
    }

    public int getMaxMum() {
        return maxMum;
    }

    /**
     * The new value only affects later addEntry calls.
     */
    public void setMaxMum(int maxMum) {
        this.maxMum = maxMum;
    }

    private void initListener() {
        // Clicks routed to this class reach onClick, which acts on the view id.
        enviroView.setOnShotClick(this); //设置控件内的截图按键监听
        recbtn.setOnClickListener(this);
        backbtn.setOnClickListener(this);
        enviroView.setOnBlueClickCallBack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //搜索蓝牙
                if (!getLastConnectState()) {
                    searchDevice();
                }
            }
        });
    }

    //截图
    protected Bitmap screenShot() {
        mainRelative.setDrawingCacheEnabled(true);
        mainRelative.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(mainRelative.getDrawingCache());
        mainRelative.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Builds one MeterCMD per string in the array, each with a single zero byte.
     */
    private List<MeterCMD> getCmdList() {
        List<MeterCMD> cmd = new ArrayList<>();
        String[] typeList = getResources().getStringArray(R.array.dt195cmdlist);
        for (int i = 0; i < typeList.length; i++) {
            cmd.add(new MeterCMD(typeList[i], new byte[]{0x00}));
        }
        return cmd;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.DT195_recbtn:
                // The record button stops an active recording. Otherwise it asks for a file name
                // and starts recording only after the dialog's save button is pressed.
                if (getLastConnectState()) {
                    if (recFalg) {
                        stopRecord(); //停止记录并关闭采样线程
                    } else {
                        EditText editView = new EditText(this);
                        // The default name is the current time with colons replaced by '-', with
                        // the cursor placed at the end.
                        String name = sdfTime.format(new Date()).replace(":", "-");
                        editView.setText(name);
                        editView.setSelection(name.length());

                        new AlertDialog.Builder(this)
                                .setTitle(R.string.fileSaveName).setView(editView)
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
                                }).setPositiveButton(R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancelling clears beName so that an earlier typed name
                                        // is not reused.
                                        beName = false;
                                    }
                                }).show();
                    }
                } else {
                    recbtn.setBackgroundResource(R.drawable.imm_home_record); //设置功能按键的背景为未按下的记录图标
                    showToast(getResources().getString(R.string.connect_device));
                    searchDevice();
                }
                break;
            case R.id.DT195_top_backbtn:
                onBackPressed();
                break;
            case R.id.listbtn:
                // The grid opens only while connected, and the adapter is refilled each time it
                // opens.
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
                }
                break;
            case R.id.top_shotbtn: //截图按键
                if (getLastConnectState()) {
                    // A null result is retried once before giving up on this screenshot.
                    screenBitmap = screenShot();
                    if (screenBitmap == null) {
                        screenBitmap = screenShot();
                    }
                    if (screenBitmap != null) {
                        mymesh.addScreenshot(screenBitmap);//截图添加动画
                        // Saving runs off the main thread; the task reads the screenBitmap field
                        // when it runs.
                        new SaveScreenAsyncTask().execute();
                    }
                } else {
                    showToast(getResources().getString(R.string.connect_device));
                }
                break;
        }
    }

    /**
     * In the background, writes the PNG and then saves a row linking its path to the screenshot
     * file, creating that file row on the first save.
     */
    private class SaveScreenAsyncTask extends AsyncTask<Void, Void, Void> { //截图的异步任务线程

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            if (screenBitmap != null) {
                String path = saveScreenImage();
                if (path != null) {
                    // fileImageId is checked and set on the background thread; later screenshots
                    // attach to the same file.
                    if (fileImageId == 0) {
                        fileImageId = get195FileId(2);
                    }
                    ImmImageBear bear = new ImmImageBear();
                    bear.setFileId(fileImageId + "");
                    bear.setImagePath(path);
                    bear.setProjectId(projectId + "");
                    bear.save();
                }
            }
            return null;
        }
    }

    /**
     * The file name is the current time in milliseconds followed by "_screen.png", for example
     * 12345_screen.png.
     */
    private String saveScreenImage() {
        String path = null;
        try {
            long timelong = Calendar.getInstance().getTimeInMillis();
            path = getRealFilePath(this, SAVE_ENVI_IMAGE_PATH, timelong + "_screen.png");
            tools.saveScreenImage(screenBitmap, path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }


    /**
     * On API 29 and above the file goes directly into the first app-specific external files
     * directory, and storageFath is used only on older versions. Missing directories are created
     * before the full path is returned.
     */
    public String getRealFilePath(final Context context, final String storageFath, final String fileName) {
        String saveFilePath = null;
        String pathStr = null;

        if (Build.VERSION.SDK_INT > 28) {
            File[] androidFiles = ContextCompat.getExternalFilesDirs(context, null);
            pathStr = androidFiles[0].getAbsolutePath();
        } else {
            // On older versions the file goes under /sdcard/ when storage is mounted and not
            // removable; otherwise it goes under the app's cache directory.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                    && !Environment.isExternalStorageRemovable()) {
                pathStr = SAVE_SDCARD + storageFath;
            } else {
                File fileDir = context.getApplicationContext().getCacheDir();
                pathStr = fileDir.getPath() + File.separator + storageFath;
            }
        }

        if (pathStr != null) {
            File dir = new File(pathStr);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            saveFilePath = pathStr + File.separator + fileName;

        }
        return saveFilePath;
    }

    /**
     * Created with the activity on the main thread, so chart updates, alarms and stopping a
     * recording all run there.
     */
    private final Handler m_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Updata70DataView) {
                MeterBaseObj obj = (MeterBaseObj) msg.obj;
                // Alarms are checked only while recording; dataIndex counts every handled sample
                // for the duration limit.
                show195ChartView(obj);
                if (recFalg) {
                    playAlarm(obj);
                }
                dataIndex++;
            } else if (msg.what == StopRecData && recFalg) {
                // 记录时长已到，停止记录
                stopRecord();
            }

        }
    };

    /**
     * The order matters: newRecordFile makes the next sample create a new file, and the cleared
     * deviceRefresh restarts the chart.
     */
    private void startRecord() {//开始记录

        // dataIndex is reset so the duration limit counts from this recording only.
        dataIndex = 0;
        newRecordFile = true;
        deviceRefresh = false;
        recFalg = true;
        recbtn.setBackgroundResource(R.drawable.imm_home_record_down);
        LEDOpen();
        StartTimer();
    }

    /**
     * recFalg is cleared first, so later readings are no longer saved and onChangeMeterData goes
     * back to updating the chart directly. Pressing OK in the dialog clears deviceRefresh so that
     * the chart restarts with the next reading. The wake lock is released and the sampling
     * executor is shut down.
     */
    private void stopRecord() {//停止记录并关闭采样线程
        recFalg = false;
        mChart.invalidate();
        recbtn.setBackgroundResource(R.drawable.imm_home_record);
        new CustomAlertDialog(this).builder()
                .setBackground(getResources().getDrawable(R.drawable.toast_actionsheet_single_pressed)).
                setMsg(R.string.EditBitmap_Savesuccessfully).setPositiveButton(R.string.Camera_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deviceRefresh = false;
            }
        }).show();
        LEDClose();
        StopTimer();

    }

    /**
     * A new executor is made only when none exists or the old one is shut down, so repeated calls
     * do not stack timers. The first tick runs at once and then every sampleNuber milliseconds.
     * With durationNuber 60000 and sampleNuber 1000, recording stops after 60 handled samples.
     */
    private void StartTimer() {
        if (this.newScheduledThreadPool == null ||
                this.newScheduledThreadPool.isShutdown()) {

            this.newScheduledThreadPool = Executors.newScheduledThreadPool(1);

            TimerTask tt = new TimerTask() {

                @Override
                public void run() {
                    if (durationNuber > 0 && dataIndex >= durationNuber / sampleNuber) {
                        // Stopping is posted to the main thread; m_Handler checks recFalg, so
                        // extra stop messages sent before the executor shuts down are ignored.
                        m_Handler.sendEmptyMessage(StopRecData);
                    } else {
                        // lastMulDataObj is null until the first reading arrives, and
                        // showMeterData ignores null.
                        showMeterData(lastMulDataObj);
                    }
                }
            };
            newScheduledThreadPool.scheduleAtFixedRate(tt, 0, sampleNuber, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * shutdown prevents further ticks, but a tick that is already running finishes.
     */
    private void StopTimer() {
        log.e("采样率线程停止");
        if (this.newScheduledThreadPool != null) {
            newScheduledThreadPool.shutdown();
        }
    }


    private void initWakeLock() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Keeps the screen on in dim mode while held; LEDOpen acquires it only during recording.
        mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
    }

    @Override
    protected void onResume() {
        // Sampling settings are reloaded on every resume, so changes made on other pages apply to
        // the next recording.
        super.onResume();
        getDefaultParameter();
        resume = true;
    }

    protected void getDefaultParameter() {
        sampleNuber = config.getMultimeterSamplingRate();
        if (sampleNuber == 0) {
            sampleNuber = 1000;
        }
        durationNuber = config.getMultimeterDurationTime();
        alarmOn = config.isPower_Recorder_Alarm_ON();
    }

    /**
     * Runs on the main thread for each recorded sample. It returns early unless both the master
     * alarm switch and the switch for the reading's unit are on. A threshold of 0 counts as unset.
     * For example, with high 5 and low 1, a value of 6 or 0.5 plays the sound. An overloaded
     * reading plays it whenever either threshold is set.
     */
    protected void playAlarm(MeterBaseObj meterObj) {
        if (!alarmOn) {
            return;
        }
        alarmOpen = getAlarmOpen(meterObj.getMeterDatalist().get(dataPosion).getUnitMark().ValueStr());
        if (!alarmOpen) {
            return;
        }
        alarmDataHigh = getAlarmHigh(meterObj.getMeterDatalist().get(dataPosion).getUnitMark().ValueStr());
        alarmDataLow = getAlarmLow(meterObj.getMeterDatalist().get(dataPosion).getUnitMark().ValueStr());
        // Values are compared only when the reading has no overload mark.
        if (meterObj.getMeterDatalist().get(dataPosion).getOLMark() == Enum_OLType.None) {
            if (alarmDataHigh != 0) {
                if (meterObj.getMeterDatalist().get(dataPosion).getValue() > alarmDataHigh) {
                    playLocalAudio();
                }
            }
            if (alarmDataLow != 0) {
                if (meterObj.getMeterDatalist().get(dataPosion).getValue() < alarmDataLow) {
                    playLocalAudio();
                }
            }
        } else {
            if (alarmDataHigh != 0 || alarmDataLow != 0) {
                playLocalAudio();
            }
        }

    }

    /**
     * Returns at once while a sound is playing; the flag is reset after the player is released on
     * completion or on error.
     */
    private void playLocalAudio() {
        if (!playerFalg) {
            return;
        }
        playerFalg = false;
        player = MediaPlayer.create(MajorDT195CVSActivity.this, R.raw.ngmusic);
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
     * Matches exact unit strings, and the "~" variants share the same switch. Any other unit
     * returns false, so no alarm sounds. com must not be null.
     */
    private boolean getAlarmOpen(String com) {
        if (com.equals("V") || com.equals("V~")) {
            return config.isPower_Recorder_Voltage_V_ON();
        } else if (com.equals("mV") || com.equals("mV~")) {
            return config.isPower_Recorder_Voltage_mV_ON();
        } else if (com.equals("uA") || com.equals("uA~")) {
            return config.isPower_Recorder_Current_uA_ON();
        } else if (com.equals("mA") || com.equals("mA~")) {
            return config.isPower_Recorder_Current_mA_ON();
        } else if (com.equals("A") || com.equals("A~")) {
            return config.isPower_Recorder_Current_A_ON();
        } else if (com.equals("PF")) {
            return config.isPower_Recorder_Power_PF_ON();
        } else if (com.equals("KW")) {
            return config.isPower_Recorder_Power_KW_ON();
        } else if (com.equals("KVA")) {
            return config.isPower_Recorder_Power_KVA_ON();
        } else if (com.equals("KW/h")) {
            return config.isPower_Recorder_Power_KWH_ON();
        }
        return false;
    }

    /**
     * Returns 0 for a null or unknown unit, which playAlarm treats as no upper limit.
     */
    private float getAlarmHigh(String com) {
        if (com != null) {
            if (com.equals("V") || com.equals("V~")) {
                return config.getPower_Recorder_Voltage_V_High();
            } else if (com.equals("mV") || com.equals("mV~")) {
                return config.getPower_Recorder_Voltage_mV_High();
            } else if (com.equals("uA") || com.equals("uA~")) {
                return config.getPower_Recorder_Current_uA_High();
            } else if (com.equals("mA") || com.equals("mA~")) {
                return config.getPower_Recorder_Current_mA_High();
            } else if (com.equals("A") || com.equals("A~")) {
                return config.getPower_Recorder_Current_A_High();
            } else if (com.equals("PF")) {
                return config.getPower_Recorder_Power_PF_High();
            } else if (com.equals("KW")) {
                return config.getPower_Recorder_Power_KW_High();
            } else if (com.equals("KVA")) {
                return config.getPower_Recorder_Power_KVA_High();
            } else if (com.equals("KW/h")) {
                return config.getPower_Recorder_Power_KWH_High();
            }
        }
        return 0;
    }

    /**
     * Returns 0 for a null or unknown unit, which playAlarm treats as no lower limit.
     */
    private float getAlarmLow(String com) {
        if (com != null) {
            if (com.equals("V") || com.equals("V~")) {
                return config.getPower_Recorder_Voltage_V_Low();
            } else if (com.equals("mV") || com.equals("mV~")) {
                return config.getPower_Recorder_Voltage_mV_Low();
            } else if (com.equals("uA") || com.equals("uA~")) {
                return config.getPower_Recorder_Current_uA_Low();
            } else if (com.equals("mA") || com.equals("mA~")) {
                return config.getPower_Recorder_Current_mA_Low();
            } else if (com.equals("A") || com.equals("A~")) {
                return config.getPower_Recorder_Current_A_Low();
            } else if (com.equals("PF")) {
                return config.getPower_Recorder_Power_PF_Low();
            } else if (com.equals("KW")) {
                return config.getPower_Recorder_Power_KW_Low();
            } else if (com.equals("KVA")) {
                return config.getPower_Recorder_Power_KVA_Low();
            } else if (com.equals("KW/h")) {
                return config.getPower_Recorder_Power_KWH_Low();
            }
        }
        return 0;
    }

    /**
     * Wake locks are reference-counted by default, so the flag keeps this to one acquire, matched
     * by the one release in LEDClose.
     */
    private void LEDOpen() {
        if (!isOpenLED) {
            isOpenLED = true;
            if (mWakeLock != null) {
                // 保持屏幕常亮
                mWakeLock.acquire();
            }
        }
    }

    private void LEDClose() {
        if (isOpenLED) {
            isOpenLED = false;
            if (mWakeLock != null) {
                // 释放屏幕常亮
                mWakeLock.release();
            }
        }
    }

    /**
     * Reset to 0 when the device disconnects.
     */
    int getTime;

    /**
     * ACTION_SELECT_DEVICE picks a meter, ACTION_DEVICE_STATE updates the connection state, and
     * ACTION_BLE_DATA feeds raw bytes to mMeter; ACTION_BLUE_STATE is received but does nothing.
     */
    private final BroadcastReceiver blebroadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BleUtil.ACTION_BLUE_STATE.equals(action)) {

            } else if (BleUtil.ACTION_SELECT_DEVICE.equals(action)) {
                String nextName = intent.getStringExtra("devicename");
                chikcMeter(nextName);
            } else if (BleUtil.ACTION_DEVICE_STATE.equals(action)) {
                BleDeviceState b;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // From API 33 on, the typed getSerializableExtra is used instead of an
                    // unchecked cast.
                    b = intent.getSerializableExtra("state", BleDeviceState.class);
                } else {
                    b =  (BleDeviceState)intent.getSerializableExtra("state");
                }
                switchState(b);
            } else if (BleUtil.ACTION_BLE_DATA.equals(action)) {
                byte[] buffer = intent.getByteArrayExtra("data");
                // Bytes are dropped until chikcMeter has created mMeter.
                if (mMeter != null && buffer != null && buffer.length > 0) {
                    mMeter.AddMeterBuffer(buffer);
                }
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the getDeviceName chain at its next delayed run.
        activityExit = true;
        // Stopping an active recording releases the wake lock and shuts down the sampling executor
        // before the page goes away.
        if (recFalg) {
            stopRecord();
        }
        unregisterReceiver(blebroadReceiver);
        disconnectAll();
        if (meterdata != null) {
            // Resetting the type to None leaves meterdata, which is a shared instance, without a
            // meter type for the next page that uses it.
            meterdata.setMetertype(Enum_MeterType.None);

        }
    }

}
