/*
 * Connects to a Bluetooth meter, parses its frames, shows live readings with a rolling chart,
 * records samples into the database and imports stored log groups from the meter. Raw bytes arrive
 * through blebroadReceiver and go to allMeter. allMeter calls back onChangeMeterData for
 * new-protocol frames, or onChangeOtherVersionData, which forwards older frames to mMeter once
 * chikcMeter has matched the device name to a MultimeterType. Each callback keeps the latest
 * frame; while recording, a fixed-rate executor re-posts that frame every sampleNuber milliseconds
 * and saves it as a row. m_Handler draws the chart, plays the alarm and advances dataIndex, whose
 * value 0 marks the start of a new file and a new chart. Import is a request chain: group count,
 * then each group's info, then its data, then the next group's info, until Save8873LogAsyncTask
 * writes the collected rows.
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
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.database.ImmImageBear;
import com.norribex.database.ImmValueBear;
import com.norribex.database.MulipointLaserDataBean;
import com.norribex.imit.CustomAlertDialog;
import com.norribex.irt.IrtHistoryFileList;
import com.norribex.meter.tools.AppConfig;
import com.norribex.meter.tools.MeterBoxPorConfig;
import com.norribex.meter.tools.log;
import com.norribex.multimeter.MultimeterBaseObj;
import com.norribex.multimeter.MultimeterCMDObj;
import com.norribex.multimeter.MultimeterDataCallback;
import com.norribex.multimeter.MultimeterLogType;
import com.norribex.multimeter.MultimeterType;
import com.norribex.multimeter.MultimeterUserClass;
import com.norribex.multimeter.ui.ImportDialog;
import com.norribex.multimeter.ui.MyProgress;
import com.norribex.protocol.Enmu_Unit;
import com.norribex.protocol.Enum_OLType;
import com.norribex.protocol.MeterAllDataShow;
import com.norribex.protocol.MeterAllLogShow;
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
import com.norribex.protocol.MeterSingleLogObj;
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
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Registered with allMeter as both its frame callback and its error callback, and with the import
 * dialog as its close, measure and record listener, so click handling and parser callbacks all
 * land in this one object.
 */
public class MeterIRTActivity extends BaseBleActivity implements OnClickListener,
        MeterDataCallback, MeterErrInfo {

    /**
     * Message codes for m_Handler; PREPARE, WORK and ERROR are handled as no-ops, and OK and OTHER
     * close the import dialog.
     */
    protected static final int DOWNLOAD_PREPARE = 5;
    protected static final int DOWNLOAD_WORK = 6;
    protected static final int DOWNLOAD_OK = 7;
    protected static final int DOWNLOAD_ERROR = 8;
    protected static final int DOWNLOAD_OTHER = 9;

    /**
     * File record most recently created by getFileId; rows of the current recording point at its
     * id through fileId.
     */
    private FileDataBean fileDataBean;
    /**
     * Duplicate file record with project id "0", created only when fileTypes is 2, so the same
     * data also appears among plain files.
     */
    private FileDataBean copyFileDataBean;
    private long copyFileId;
    /**
     * Name typed in the record dialog; used by getFileId only while beName is true, otherwise a
     * time-based default name is built.
     */
    private String newFileName;
    private boolean beName;
    private FilePopuApater adapter;
    private boolean isOpenLED;
    private MyMeshAnimation mymesh;
    private GridView mGridView;
    protected TextView titleView;
    protected LinearLayout backbtn;
    protected LinearLayout shotbtn;
    protected LinearLayout downloadbtn;
    protected Button recbtn;
    private Button listbtn;
    /**
     * Per-group values from onChangeMeterGroupInfo, used to stamp the rows built in
     * onChangeMeterGroupData and reset after every group.
     */
    private float sampleRate;
    private long time;
    private String unit;
    /**
     * True after a new-protocol frame and false after an older one; decides which last frame the
     * recording timer re-posts and whether the command grid may show allMeter's list.
     */
    private boolean newData;
    protected int downType;

    /**
     * Relative folder for screenshots, filled in onCreate from the app name and a string resource.
     */
    protected static String SAVE_IMM_IMAGE_PATH = "";
    /**
     * Prefix used by getRealFilePath on API 28 and lower when external storage is mounted and not
     * removable.
     */
    private static String SAVE_SDCARD = "/sdcard/";

    protected MultimeterView multimeterView;

    private PowerManager.WakeLock mWakeLock;

    /**
     * Recording flag; while set, each handler update also plays the alarm check and each timer
     * tick saves a row.
     */
    private boolean recFalg;

    protected Bitmap screenBitmap;

    /**
     * Import progress message; arg1 carries the percentage shown in the import dialog.
     */
    protected static final int DOWNLOAD8873 = 10;
    private ImportDialog importDialog;

    protected MediaPlayer player;

    private FileTool tools;

    private MainAlgorith algorith;

    /**
     * Recording period in milliseconds (0 in the config becomes 1000) and recording length in the
     * same unit; their integer quotient is the sample count after which recording stops, for
     * example 60000 / 1000 = 60 samples.
     */
    private int sampleNuber;
    private int durationNuber;

    /**
     * Chart points keyed by x index 0.0 to 20.0, so at most MaxrecordLoopCount + 1 = 21 points;
     * randmap writes it and PossChart shifts it.
     */
    protected HashMap<Double, Double> Chartmap;
    protected ChartView chartView;

    /**
     * Code version of the last new-protocol frame, passed to the view with each frame; -1 until
     * one arrives.
     */
    private int protocalVersion = -1;

    // 解析工具类
    private MultimeterUserClass mMeter;
    /**
     * Parser created in onCreate that receives every raw Bluetooth packet; older frames it cannot
     * handle are handed on to mMeter.
     */
    private MeterProtocol1 allMeter;
    private MultimeterBaseObj lastMulDataObj;
    /**
     * Handler codes for chart updates and recording stop; their values 1 to 4 do not overlap the
     * import codes 5 to 10 handled by the same switch.
     */
    private final int UpdataDataView = 0x01;
    private final int StopRecData = 0x02;
    protected RelativeLayout mainRelative;
    private final int UpdataNewDataView = 0x03;
    private final int StopNewRecData = 0x04;

    /**
     * True between onResume and onStop; device selections from the search dialog are acted on only
     * while it is set.
     */
    private boolean resume;
    /**
     * Alarm settings: alarmOn is the global switch from config, the others are refreshed per frame
     * from the unit-specific thresholds.
     */
    private boolean alarmOn;
    private boolean alarmOpen;
    private float alarmDataHigh;
    private float alarmDataLow;

    /**
     * Latest new-protocol frame, re-posted by the recording timer when newData is true.
     */
    private MeterBaseObj lastMeterBaseObj;
    private MeterBoxPorConfig config;

    private String dateTime = "";
    private boolean isFullData = false;

    private SimpleDateFormat sdfTime = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    /**
     * File record that recorded and imported rows are written to; 0 until getFileId first runs,
     * and record8873LogData then leaves the row's file id unset.
     */
    private long fileId;
    /**
     * Time of the last back press that was swallowed, so a second press within 2000 ms can leave
     * the screen while recording without a connection.
     */
    private long exitclicktime;

    /**
     * Set in initFileData from the intent type; when it is 2, getFileId and the record methods
     * save every file and row twice, once under projectId and once under project "0".
     */
    private int fileTypes = 1; // 1临时文件 2项目文件
    private long projectId = 0;
    private MyProgress horizontalProgressView;

    /**
     * File record that holds screenshots; created on the first screenshot and reused for later
     * ones.
     */
    private long fileImageId = 0;

    /**
     * Function of the previous new-protocol frame as computed by functionOf; -1 before the first
     * frame or after an empty one, and then no change is detected.
     */
    private int lastFunctionType = -1;

    /**
     * Runs on the main thread for each broadcast: device selection goes to chikcMeter, connection
     * state to switchState, and data packets to the allMeter buffer; the plain state action is
     * ignored.
     */
    private final BroadcastReceiver blebroadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BleUtil.ACTION_BLUE_STATE.equals(action)) {

            } else if (BleUtil.ACTION_SELECT_DEVICE.equals(action)) {
                String deviceName = intent.getStringExtra("devicename");
                chikcMeter(deviceName);
            } else if (BleUtil.ACTION_DEVICE_STATE.equals(action)) {
                BleDeviceState blestate = null;
                // From API 33 the typed getSerializableExtra overload is used; older versions use
                // the untyped call with a cast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    blestate = intent.getSerializableExtra("state", BleDeviceState.class);
                } else {
                    blestate = (BleDeviceState) intent.getSerializableExtra("state");
                }
                switchState(blestate);
            } else if (BleUtil.ACTION_BLE_DATA.equals(action)) {
                byte[] value = intent
                        .getByteArrayExtra("data");
                if (dataOpen)
                    log.e("=======打印原始蓝牙数据======"
                            + BleUtil.dec_hex(value));
                // Packets are dropped when allMeter reports type None.
                if (allMeter != null
                        && allMeter.getMeterType() != MultimeterType.None)
                    allMeter.AddMeterBuffer(value);
            }
        }

    };

    /**
     * A null state is ignored. INITIALIZED shows the Bluetooth icon and the download button;
     * DISCONNECTED hides them and ends a running recording, which also shows the saved dialog; all
     * other states change nothing.
     */
    public void switchState(BleDeviceState blestate) {
        if (blestate != null) {
            switch (blestate) {
                case INITIALIZED:
                    if (multimeterView != null)
                        multimeterView.setBlueShow(true);
                    downloadbtn.setVisibility(View.VISIBLE);
                    break;
                case DISCONNECTED:
                    if (multimeterView != null)
                        multimeterView.setBlueShow(false);
                    if (downloadbtn.getVisibility() != View.INVISIBLE)
                        downloadbtn.setVisibility(View.INVISIBLE);
                    if (recFalg) {
                        stopRecord();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The order of steps matters: views and allMeter must exist before chikcMeter runs, because it
     * writes to multimeterView and allMeter, and the receiver is registered only after allMeter is
     * set up, so no packet reaches a missing parser.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multimeter);

        meterBleClass = MeterBleClass.getInstance();
        meterBleClass.initSearchDialog(this);
        horizontalProgressView = findViewById(R.id.horizontalProgressView);
        // Only the relative folder; getRealFilePath decides the storage root.
        SAVE_IMM_IMAGE_PATH = AppConfig.getAppName(this) + "/"
                + getString(R.string.multimeterpath) + "/image";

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

        multimeterView.setOnBlueClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!getLastConnectState()) {
                    searchDevice();
                }
            }
        });

        chartView = (ChartView) findViewById(R.id.menulist);
        // Filled by randmap with x index to value; an empty map means an empty chart.
        Chartmap = new HashMap<Double, Double>();

        int color = Color.rgb(50, 210, 201);
        chartView.setLineColor(color);
        chartView.setLineWith(5);
        chartView.setMap(Chartmap);
        chartView.setReverseOrder(false);
        chartView.setMstyle(ChartView.Mstyle.Line);

        importDialog = new ImportDialog(this, R.style.blue_Dialog_styless);

        // Starts with the general CEMALL type; chikcMeter later sets its 8873 flag for the matched
        // name.
        allMeter = new MeterProtocol1(MultimeterType.CEMALL);
        allMeter.setMultimeterDataCallback(this);
        allMeter.setMultimeterErrCallback(this);

        // initFileData must run before any recording, since getFileId reads fileTypes and
        // projectId.
        initFileData();
        popuListView();

        // 初始化化Mesh动画
        initMeshView();

        // Initial icon and download-button state follow the last known connection, before any
        // state broadcast arrives.
        if (multimeterView != null)
            multimeterView.setBlueShow(getLastConnectState());
        if (downloadbtn != null)
            downloadbtn.setVisibility(getLastConnectState() ? View.VISIBLE
                    : View.INVISIBLE);

        // Already connected: match the device named in the "MeterName" extra; otherwise open the
        // device search.
        if (getLastConnectState()) {
            String devName = getIntent().getStringExtra("MeterName");
            chikcMeter(devName);
        } else {
            searchDevice();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Not exported, so from API 33 only broadcasts from this app reach the receiver.
            registerReceiver(blebroadReceiver, bleIntentFilter(), RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(blebroadReceiver, bleIntentFilter());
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
            public void BleDeviceSelect(BleDevice deviceInfo) {
                // Selections made while the screen is stopped are only logged and do not start
                // matching.
                if (resume) {
                    chikcMeter(deviceInfo.getName_native());
                } else {
                    log.e("=======1319========");
                }
            }
        });
    }

    /********** Mesh动画 ***********/
    private void initMeshView() {
        mymesh = new MyMeshAnimation(this, shotbtn, recbtn);
    }


    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Tapping or long-pressing a cell sends the command at that position. mMeter's list is used
     * when it has that position, otherwise allMeter's, so the index must match the list the
     * adapter was given in the listbtn handler.
     */
    private void popuListView() {

        mGridView = (GridView) findViewById(R.id.immListView);
        mGridView.setVerticalScrollBarEnabled(true);
        mGridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        adapter = new FilePopuApater(this);
        mGridView
                .setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        if (mMeter != null && mMeter.getCmdList() != null && mMeter.getCmdList().size() > position) {
                            MultimeterCMDObj fun = mMeter.getCmdList()
                                    .get(position);
                            sendBlueData(fun.getCmd());
                        } else if (allMeter != null && allMeter.getCmdList() != null && allMeter.getCmdList().size() > position) {
                            MeterCMD cmd = allMeter.getCmdList().get(position);
                            sendBlueData(cmd.getCmd());
                        }
                    }
                });

        mGridView
                .setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   View view, int position, long id) {
                        if (mMeter != null && mMeter.getCmdList() != null && mMeter.getCmdList().size() > position) {
                            MultimeterCMDObj fun = mMeter.getCmdList()
                                    .get(position);
                            sendBlueData(fun.getCmd());
                        } else if (allMeter != null && allMeter.getCmdList() != null && allMeter.getCmdList().size() > position) {
                            MeterCMD cmd = allMeter.getCmdList().get(position);
                            sendBlueData(cmd.getCmd());
                        }

                        // Returns false, leaving the long click unconsumed.
                        return false;
                    }
                });

        mGridView.setAdapter(adapter);

    }

    /**
     * 点击录制按钮的响应方法
     */
    private void startRecord() {
        // Resetting dataIndex makes the next recorded frame create a new file record and clear the
        // chart.
        dataIndex = 0;
        recFalg = true;
        recbtn.setBackgroundResource(R.drawable.imm_home_record_down);
        StartTimer();
    }

    /**
     * Frames handled by m_Handler since the last reset; 0 triggers a new file in the record
     * methods and a cleared chart in the chart methods, and values above MaxrecordLoopCount make
     * the chart scroll.
     */
    private int dataIndex = 0;

    /**
     * 点击暂停按钮的响应方法
     */
    private void stopRecord() {
        // Clears the flag before stopping the timer, so a tick that is still running shows data
        // without saving a row.
        recFalg = false;
        recbtn.setBackgroundResource(R.drawable.imm_home_record);
        new CustomAlertDialog(this)
                .builder()
                .setBackground(
                        getResources().getDrawable(
                                R.drawable.toast_actionsheet_single_pressed))
                .setMsg(R.string.EditBitmap_Savesuccessfully)
                .setPositiveButton(R.string.Camera_ok, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();

        StopTimer();
    }

    private void initFileData() {
        // Without an intent type the defaults stay: plain file type 1 and project 0.
        if (getIntent() == null || getIntent().getType() == null)
            return;
        if (getIntent().getType().equals("newImm")) {
            fileTypes = 1;
        } else if (getIntent().getType().equals("ProjectNewFile")) {
            fileTypes = 2;
            // A missing extra gives projectId -1, which is then written to file and row records as
            // "-1".
            projectId = getIntent().getLongExtra("projectId", -1);
        }
    }

    /**
     * Single-thread executor for recording ticks; it is replaced after shutdown because a
     * shut-down executor cannot run again.
     */
    private ScheduledExecutorService newScheduledThreadPool;

    private void StartTimer() {

        // A new executor is made only when none is running, so repeated calls do not schedule a
        // second task.
        if (newScheduledThreadPool == null
                || newScheduledThreadPool.isShutdown()) {
            newScheduledThreadPool = Executors.newScheduledThreadPool(1);
            TimerTask task = new TimerTask() {
                public void run() {
                    // Stop check with integer division: durationNuber 10000 and sampleNuber 1000
                    // stop after 10 samples; durationNuber 0 means no limit, and a duration below
                    // the period gives 0 and stops on the first tick.
                    if (durationNuber > 0
                            && dataIndex >= durationNuber / sampleNuber) {
                        m_Handler.sendEmptyMessage(StopRecData);
                        return;
                    }

                    // Re-posts the latest frame of whichever protocol was seen last, so a sample
                    // is stored each period even if the meter sent nothing new.
                    if (newData) {
                        showNewMeterData(lastMeterBaseObj);
                    } else {
                        showMeterData(lastMulDataObj);
                    }

                }
            };
            // Initial delay 0, so the first sample is taken at once, then one every sampleNuber
            // milliseconds at a fixed rate.
            newScheduledThreadPool.scheduleAtFixedRate(task, 0, sampleNuber,
                    TimeUnit.MILLISECONDS);
        }
    }

    private void StopTimer() {
        log.e("采样率线程停止");
        // shutdown lets a tick already running finish but starts no new ones.
        if (newScheduledThreadPool != null)
            newScheduledThreadPool.shutdown();
    }

    /**
     * Builds a 20-point map with keys 1.0 to 20.0, all valued 0.
     */
    protected HashMap<Double, Double> initMapData() {
        HashMap<Double, Double> hashMap = new HashMap<Double, Double>();
        for (int i = 0; i < 20; i++) {
            hashMap.put(i + (double) 1, (double) 0);
        }
        return hashMap;
    }

    /**
     * Creates and saves a FileDataBean of the given fileType (1 for recorded or imported data, 2
     * for screenshots) and returns its id. It also overwrites the fileId and copyFileDataBean
     * fields, which is why SaveScreenAsyncTask restores them.
     */
    private long getFileId(int fileType) {
        fileDataBean = new FileDataBean();
        // Colons become underscores, so a time of HH:mm:ss is stored as HH_mm_ss and the default
        // name is "File+" followed by that text.
        String time = sdfTime.format(new Date()).replace(":", "_");
        if (fileTypes == 2) {
            fileDataBean.setProjectId("" + projectId);
        } else {
            fileDataBean.setProjectId("0");
        }

        if (!beName) {
            fileDataBean.setFileName("File+" + time);
        } else {
            fileDataBean.setFileName(newFileName);
        }

        fileDataBean.setCreateTime(time);
        fileDataBean.setDataType(DataBeanType.MultipointLaser);
        fileDataBean.setFileType(fileType);
        fileDataBean.setNote("");
        fileDataBean.save();


        // 如果类型是加入项目。必须额外添加一条数据到 新建文件当中
        if (fileTypes == 2) {
            copyFileDataBean = new FileDataBean();
            copyFileDataBean.setProjectId("0");

            if (!beName) {
                copyFileDataBean.setFileName("File+" + time);
            } else {
                copyFileDataBean.setFileName(newFileName);
            }

            copyFileDataBean.setCreateTime(time);
            copyFileDataBean.setDataType(DataBeanType.MultipointLaser);
            copyFileDataBean.setFileType(fileType);
            copyFileDataBean.setNote("");
            copyFileDataBean.save();

            copyFileId = copyFileDataBean.getId();
        }

        // Posted after both saves so listeners that reload the file list see the new records.
        EventBus.getDefault().post(new AddFileEvent("updateFiles"));
        fileId = fileDataBean.getId();
        return fileId;
    }

    private void importModeChange(int type) {
        importDialog.setmode(type);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clears the log mode on both parsers and sends the unlock code that pairs with the
            // lock code sent when the dialog was opened from the download button.
            case R.id.import_close_btn:
                if (mMeter != null)
                    mMeter.setMeterLogType(MultimeterLogType.None);
                allMeter.setMeterLogType(MeterLogType.None);
                sendBlueData(ALL_MEASURE_UNLOCK_CODE);
                if (importDialog != null && importDialog.isShowing()) {
                    importDialog.dismiss();
                }

                break;
            case R.id.import_record_btn:
                if (getLastConnectState()) {
                    // every import starts again at group 1
                    groupIndex = 1;
                    // Bytes 7 and 8 of the info request carry the group index high and low byte,
                    // here 0 and 1 for group 1; the group-count request that follows starts the
                    // chain continued in onChangeMeterGroupNum.
                    ALL_8873_Group_Info_CODE[7] = 0;
                    ALL_8873_Group_Info_CODE[8] = 1;
                    sendBlueData(ALL_8873_Group_CODE);
                }
                // Mode 1 is the dialog state used while a transfer runs; mode 2 is set when it
                // ends.
                importModeChange(1);
                break;
            case R.id.top_backbtn:
                onBackPressed();
                break;
            case R.id.top_shotbtn:
                if (getLastConnectState()) {
                    // Retries the capture once; the image is shown by the mesh animation and then
                    // saved off the main thread.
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
            case R.id.top_downloadbtn:
                // Registers this activity as the dialog's listener and sends the lock code; the
                // close button later sends the matching unlock code.
                if (importDialog != null) {
                    importDialog.show();
                    importDialog.hideMeasureImport();
                    importDialog.setOnImportCloseListener(this);
                    importDialog.setOnImportMeasureListener(this);
                    importDialog.setOnImportRecordListener(this);
                    sendBlueData(ALL_MEASURE_LOCK_CODE);
                }

                break;

            case R.id.listbtn:
                // AppConfig.Multitype is set by chikcMeter; for DT9979 the list button is hidden
                // and the grid is not toggled.
                if (AppConfig.Multitype == MultimeterType.DT9979) {
                    listbtn.setVisibility(View.INVISIBLE);
                    break;
                }

                listbtn.setVisibility(View.VISIBLE);

                if (getLastConnectState()) {
                    // Toggles the grid. mMeter's commands take precedence; allMeter's are shown
                    // only after a new-protocol frame, and with neither list the grid shows
                    // whatever the adapter already holds.
                    if (mGridView.getVisibility() != View.VISIBLE) {
                        mGridView.setVisibility(View.VISIBLE);
                        if (mMeter != null && mMeter.getCmdList() != null && mMeter.getCmdList().size() > 0) {
                            adapter.setDataList(mMeter.getCmdList());
                            adapter.notifyDataSetChanged();
                        } else if (allMeter != null && allMeter.getCmdList() != null && allMeter.getCmdList().size() > 0 && newData) {
                            adapter.setDataList2(allMeter.getCmdList());
                            adapter.notifyDataSetChanged();
                        }
                        listbtn.setBackgroundResource(R.drawable.imm_home_list_down);
                    } else {
                        mGridView.setVisibility(View.GONE);
                        listbtn.setBackgroundResource(R.drawable.imm_home_list);
                    }
                }
                break;
            case R.id.recbtn:
                if (getLastConnectState()) {
                    if (!recFalg) {
                        final EditText editView = new EditText(this);
                        // The suggested name uses dashes, unlike the default name in getFileId,
                        // which uses underscores.
                        String showText = sdfTime.format(new Date()).replace(
                                ":", "-");
                        editView.setText(showText);
                        editView.setSelection(showText.length());
                        new AlertDialog.Builder(this)
                                .setTitle(R.string.fileSaveName)
                                .setView(editView)
                                .setNegativeButton(R.string.save2,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int i) {
                                                // A blank entry falls back to the default name; the
                                                // "save2" button starts recording either way, while
                                                // the other button only clears beName.
                                                if (editView.getText()
                                                        .toString().trim()
                                                        .equals("")) {
                                                    beName = false;
                                                } else {
                                                    beName = true;
                                                    newFileName = editView
                                                            .getText()
                                                            .toString()
                                                            .trim();
                                                }
                                                startRecord();
                                            }
                                        })
                                .setPositiveButton(R.string.cancel,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int whichButton) {
                                                beName = false;
                                            }
                                        }).show();
                    } else {
                        // A second press while recording stops it.
                        stopRecord();
                    }
                } else {
                    // 未连接蓝牙
                    recbtn.setBackgroundResource(R.drawable.imm_home_record);
                    showToast(getResources().getString(R.string.connect_device));

                }
                break;
            default:
                break;
        }
    }

    /**
     * Names the image by the current milliseconds, for example 1700000000000_screen.png, and
     * returns null if writing fails so no image row is saved.
     */
    private String saveScreenImage() {
        long time = Calendar.getInstance().getTimeInMillis();
        String filePath = null;
        try {
            filePath = getRealFilePath(this, SAVE_IMM_IMAGE_PATH, time
                    + "_screen.png");
            tools.saveScreenImage(screenBitmap, filePath);
        } catch (IOException e) {
            e.printStackTrace();
            filePath = null;
        }
        return filePath;
    }

    /**
     * Above API 28 the file goes directly into the first app-specific external files directory and
     * dir is not appended; below that it uses /sdcard/ plus dir when external storage is mounted
     * and not removable, otherwise the app cache directory plus dir.
     */
    public String getRealFilePath(Context context, String dir, String fileName) {
        String filePath = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            filePath = ContextCompat.getExternalFilesDirs(context, null)[0]
                    .getAbsolutePath();
        } else {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)
                    && !Environment.isExternalStorageRemovable()) {
                filePath = SAVE_SDCARD + dir;
            } else {
                filePath = context.getApplicationContext().getCacheDir()
                        .getPath()
                        + File.separator + dir;
            }
        }
        // Creates missing folders before appending the file name; the mkdirs result is not
        // checked.
        if (filePath != null) {
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            filePath = filePath + File.separator + fileName;
        }
        return filePath;
    }

    private class SaveScreenAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            if (screenBitmap != null) {
                String imagePath = saveScreenImage();
                if (imagePath != null) {
                    // The screenshot file record is created once. fileId and copyFileDataBean are
                    // saved and put back around getFileId, so a running recording keeps writing
                    // rows to its own file.
                    if (fileImageId == 0) {
                        long recordFileId = fileId;
                        FileDataBean recordCopyBean = copyFileDataBean;
                        fileImageId = getFileId(2);
                        fileId = recordFileId;
                        copyFileDataBean = recordCopyBean;
                    }
                    // One image row per screenshot, linked to the shared screenshot file and the
                    // current project.
                    ImmImageBear imageBear = new ImmImageBear();
                    imageBear.setFileId(fileImageId + "");
                    imageBear.setImagePath(imagePath);
                    imageBear.setProjectId(projectId + "");
                    imageBear.save();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

    }


    private boolean activityExit;
    protected boolean initFalg = false;

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes away, and a running recording is stopped
        // before the receiver is removed and all connections are closed.
        if (importDialog != null) {
            importDialog.dismiss();
            importDialog = null;
        }
        activityExit = true;
        if (recFalg) {
            stopRecord();
        }
        unregisterReceiver(blebroadReceiver);
        disconnectAll();
        super.onDestroy();
    }

    /**
     * Reloads sampling period, duration and alarm switch on every resume, so settings changed on
     * another screen apply when returning.
     */
    protected void onResume() {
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
     * Checks only the first value, and only for °F or °C units; other units never sound. A
     * threshold of 0 counts as off. Example: high 100, low 0, value 105 plays once; an overload
     * mark plays whenever either threshold is set.
     */
    protected void newplayAlarm(MeterBaseObj meterBaseObj) {
        if (!alarmOn)
            return;

        if (meterBaseObj.getMeterDatalist().size() > 0) {

            MeterAllDataShow irtRow = meterBaseObj.getMeterDatalist().get(0);
            alarmOpen = getAlarmOpen(irtRow.getUnitMark().ValueStr());
            if (alarmOpen) {

                alarmDataHigh = getAlarmHigh(irtRow.getUnitMark().ValueStr());
                alarmDataLow = getAlarmLow(irtRow.getUnitMark().ValueStr());

                // Both checks can match in one call, but playLocalAudio ignores calls while a
                // sound is playing.
                if (irtRow.getOLMark() == Enum_OLType.None) {
                    if ((alarmDataHigh != 0)
                            && (irtRow.getValue() > alarmDataHigh)) {
                        playLocalAudio();
                    }
                    if ((alarmDataLow != 0)
                            && (irtRow.getValue() < alarmDataLow)) {
                        playLocalAudio();
                    }
                } else {
                    if ((alarmDataHigh != 0) || (alarmDataLow != 0)) {
                        playLocalAudio();
                    }
                }

            }

        }
    }

    /**
     * Does nothing for a frame without values. The plotted value is 0 for a High_loW overload mark
     * and the reading otherwise, including when the mark is null.
     */
    private void showNewChartView(MeterBaseObj meterBaseObj) {
        List<MeterAllDataShow> list = meterBaseObj
                .getMeterDatalist();
        if (list.size() <= 0)
            return;
        List<MeterAllDataShow> irtRows = list;
        MeterAllDataShow irtRow = irtRows.get(0);

        double data = 0;
        if (irtRow.getOLMark() != null) {
            if (irtRow.getOLMark() != Enum_OLType.High_loW) {
                data = irtRow.getValue();
            }
        } else {
            data = irtRow.getValue();
        }
        // Index 0 clears the chart. Indexes up to 20 are written at their own key. Above 20 the
        // points shift left one step and the new value lands at key 20; for example, at dataIndex
        // 25 key 0 takes key 1's value and key 20 gets the new reading.
        if (dataIndex == 0) {
            Chartmap.clear();
            randmap(data, 0);
        } else {
            if (dataIndex > MaxrecordLoopCount) {
                PossChart();
                randmap(data, MaxrecordLoopCount);
            } else {
                randmap(data, dataIndex);
            }
        }
    }

    /**
     * set meter data.
     */
    private void showNewMeterData(MeterBaseObj meterBaseObj) {
        // The handler runs the chart and alarm work on the main thread; the row is saved right
        // here on the calling thread.
        if (meterBaseObj != null) {

            Message msg = new Message();
            msg.what = UpdataNewDataView;
            msg.obj = meterBaseObj;
            m_Handler.sendMessage(msg);

            if (recFalg) {
                recordNewData(meterBaseObj);
            }
        }
    }

    /**
     * 记录日志
     */
    private void recordNewData(MeterBaseObj meterBaseObj) {

        String time = algorith.getDateTime(3);

        // The first sample of a recording creates its file record.
        if (dataIndex == 0) {
            fileId = getFileId(1);
        }

        MulipointLaserDataBean valueBear = new MulipointLaserDataBean();
        valueBear.setFileId(fileId + "");
        valueBear.setProjectId(projectId + "");
        valueBear.setCodeVersion(meterBaseObj.getCodeVersion());
        if (meterBaseObj.getDataCount() > 0) {

            MeterAllDataShow irtRow = meterBaseObj.getMeterDatalist().get(0);

            // stored in °C, as the viewers convert °F rows themselves
            float value = irtRow.getUnitMark() == Enmu_Unit.Temp_F ? (irtRow.getValue() - 32) / 1.8f : irtRow.getValue();

            valueBear.setDataValue1(value);
            valueBear.setDataUnit1(irtRow.getUnitMark().ValueStr());
            valueBear.setDataFun1(irtRow.getFunMark().ValueStr());
            // Any mark other than None, including High_loW, counts as overload.
            valueBear.setOL1(irtRow.getOLMark() != Enum_OLType.None);
            valueBear.setDataValue1_show(irtRow.getShowValue());

            // A second value is stored only when the frame has more than one.
            if (meterBaseObj.getDataCount() > 1) {
                MeterAllDataShow irtRow2 = meterBaseObj.getMeterDatalist().get(1);

                float value2 = irtRow2.getUnitMark() == Enmu_Unit.Temp_F ? (irtRow2.getValue() - 32) / 1.8f : irtRow2.getValue();
                valueBear.setDataValue2(value2);
                valueBear.setDataUnit2(irtRow2.getUnitMark().ValueStr());
                valueBear.setDataFun2(irtRow2.getFunMark().ValueStr());
                valueBear.setOL2(irtRow2.getOLMark() != Enum_OLType.None);
                valueBear.setDataValue2_show(irtRow2.getShowValue());
            }
        }
        valueBear.setDateTime(time);
        valueBear.save();

        //如果类型是加入项目。必须额外添加一条数据到 新建文件当中
        if (fileTypes == 2) {

            MulipointLaserDataBean valueBear2 = new MulipointLaserDataBean();
            valueBear2.setFileId(copyFileDataBean.getId() + "");
            valueBear2.setProjectId("0");
            valueBear2.setCodeVersion(meterBaseObj.getCodeVersion());
            if (meterBaseObj.getDataCount() > 0) {

                MeterAllDataShow irtRow = meterBaseObj.getMeterDatalist().get(0);

                // stored in °C, as the viewers convert °F rows themselves
                float value = irtRow.getUnitMark() == Enmu_Unit.Temp_F ? (irtRow.getValue() - 32) / 1.8f : irtRow.getValue();

                valueBear2.setDataValue1(value);
                valueBear2.setDataUnit1(irtRow.getUnitMark().ValueStr());
                valueBear2.setDataFun1(irtRow.getFunMark().ValueStr());
                valueBear2.setOL1(irtRow.getOLMark() != Enum_OLType.None);
                valueBear2.setDataValue1_show(irtRow.getShowValue());

                if (meterBaseObj.getDataCount() > 1) {
                    MeterAllDataShow irtRow2 = meterBaseObj.getMeterDatalist().get(1);

                    float value2 = irtRow2.getUnitMark() == Enmu_Unit.Temp_F ? (irtRow2.getValue() - 32) / 1.8f : irtRow2.getValue();
                    valueBear2.setDataValue2(value2);
                    valueBear2.setDataUnit2(irtRow2.getUnitMark().ValueStr());
                    valueBear2.setDataFun2(irtRow2.getFunMark().ValueStr());
                    valueBear2.setOL2(irtRow2.getOLMark() != Enum_OLType.None);
                    valueBear2.setDataValue2_show(irtRow2.getShowValue());
                }
            }
            valueBear2.setDateTime(time);
            valueBear2.save();
        }


    }

    /**
     * set meter data.
     */
    private void showMeterData(MultimeterBaseObj multimeterBaseObj) {
        // Same split as showNewMeterData: chart and alarm via the handler, row saved on the
        // calling thread.
        if (multimeterBaseObj != null) {

            Message msg = new Message();
            msg.what = UpdataDataView;
            msg.obj = multimeterBaseObj;
            m_Handler.sendMessage(msg);

            if (recFalg) {
                recordData(multimeterBaseObj);
            }
        }
    }

    /**
     * Same plotting rules as showNewChartView, using the first value of an older-protocol frame.
     */
    private void showChartView(MultimeterBaseObj multimeterBaseObj) {
        double data = 0;
        // chartView
        if (multimeterBaseObj.getMeterData1_OL() != null) {
            if (multimeterBaseObj.getMeterData1_OL() != Enum_OLType.High_loW) {
                data = multimeterBaseObj.getMeterData1();
            }
        } else {
            data = multimeterBaseObj.getMeterData1();
        }
        if (dataIndex == 0) {
            Chartmap.clear();
            randmap(data, 0);
        } else {
            if (dataIndex > MaxrecordLoopCount) {
                PossChart();
                randmap(data, MaxrecordLoopCount);
            } else {
                randmap(data, dataIndex);
            }
        }
    }

    /**
     * Moves keys 1..20 down to 0..19; with 21 points the loop runs for i from 0 to 19, and key 20
     * keeps its old value until randmap overwrites it.
     */
    private void PossChart() {
        for (int i = 0; i < Chartmap.size() - 1; i++) {
            double key = (double) i;

            if (Chartmap.containsKey(key)) {
                double value1 = Chartmap.get(key + 1);
                Chartmap.put(key, value1);
            }

        }
    }

    /**
     * Highest chart x key; above it the chart scrolls instead of growing.
     */
    private int MaxrecordLoopCount = 20;

    private void randmap(double data, double size) {
        // The x key is the sample index, so the same index overwrites its point.
        Chartmap.put(size, data);
        chartView.postInvalidate();// 更新界面
    }

    /**
     * 记录日志
     */
    private void recordData(MultimeterBaseObj multimeterBaseObj) {
        String time = algorith.getDateTime(3);
        if (dataIndex == 0) {
            fileId = getFileId(1);
        }

        MulipointLaserDataBean valueBear = new MulipointLaserDataBean();
        valueBear.setFileId(fileId + "");
        valueBear.setProjectId(projectId + "");
        valueBear.setDataValue1(multimeterBaseObj.getMeterData1());
        valueBear.setDataValue2(multimeterBaseObj.getMeterData2());
        valueBear.setDataValue1_show(multimeterBaseObj.getMeterData1_show());
        valueBear.setDataValue2_show(multimeterBaseObj.getMeterData2_show());
        valueBear.setDataUnit1(multimeterBaseObj.getMeterData1_unit());
        valueBear.setDataFun1(multimeterBaseObj.getMeterData1_fun());
        valueBear.setDataUnit2(multimeterBaseObj.getMeterData2_unit());
        valueBear.setDataFun2(multimeterBaseObj.getMeterData2_fun());
        valueBear.setOL1(multimeterBaseObj.getMeterData1_OL() != Enum_OLType.None);
        valueBear.setOL2(multimeterBaseObj.getMeterData2_OL() != Enum_OLType.None);
        valueBear.setDateTime(time);
        valueBear.save();

        //如果类型是加入项目。必须额外添加一条数据到 新建文件当中
        if (fileTypes == 2) {
            MulipointLaserDataBean valueBear2 = new MulipointLaserDataBean();
            valueBear2.setFileId(copyFileDataBean.getId() + "");
            valueBear2.setProjectId("0");
            valueBear2.setDataValue1(multimeterBaseObj.getMeterData1());
            valueBear2.setDataValue2(multimeterBaseObj.getMeterData2());
            valueBear2.setDataValue1_show(multimeterBaseObj.getMeterData1_show());
            valueBear2.setDataValue2_show(multimeterBaseObj.getMeterData2_show());
            valueBear2.setDataUnit1(multimeterBaseObj.getMeterData1_unit());
            valueBear2.setDataFun1(multimeterBaseObj.getMeterData1_fun());
            valueBear2.setDataUnit2(multimeterBaseObj.getMeterData2_unit());
            valueBear2.setDataFun2(multimeterBaseObj.getMeterData2_fun());
            valueBear2.setOL1(multimeterBaseObj.getMeterData1_OL() != Enum_OLType.None);
            valueBear2.setOL2(multimeterBaseObj.getMeterData2_OL() != Enum_OLType.None);
            valueBear2.setDateTime(time);
            valueBear2.save();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /*按返回键*/
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // While connected, back works at once; while disconnected and recording, the first
            // press only shows a hint and a second press within 2000 ms leaves. Example: presses
            // at 0 s and 1.5 s leave, presses at 0 s and 3 s show the hint twice.
            if (getLastConnectState()) {
                return super.onKeyDown(keyCode, event);
            } else {
                if (recFalg) {
                    long now = System.currentTimeMillis();
                    if (exitclicktime == 0 || now - exitclicktime > 2000) {
                        Toast.makeText(getApplicationContext(),
                                R.string.app_back, Toast.LENGTH_SHORT).show();
                        exitclicktime = System.currentTimeMillis();
                        return true;
                    } else {
                        exitclicktime = System.currentTimeMillis();
                        return super.onKeyDown(keyCode, event);
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * show toast
     */
    public void onClickToast(String str) {
        // Centers the toast and pushes it down by a fifth of the display height.
        int h = getWindowManager().getDefaultDisplay().getHeight();
        Toast toast = Toast.makeText(this, str, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 5, h / 5);
        toast.show();
    }

    /**
     * Screenshot
     */
    protected Bitmap screenShot() {

        mainRelative.setDrawingCacheEnabled(true);
        mainRelative.buildDrawingCache();

        // The cache is copied into a new bitmap before the cache is turned off, because turning it
        // off discards the cached bitmap.
        Bitmap mScreenBitmap = Bitmap.createBitmap(mainRelative
                .getDrawingCache());
        mainRelative.setDrawingCacheEnabled(false);

        return mScreenBitmap;
    }


    /**
     * get default parameter
     */
    protected void getDefaultParameter() {
        // 采样率
        sampleNuber = config.getMultimeterSamplingRate();

        // A zero period would break the integer division in the timer's stop check and is not a
        // valid scheduling period.
        if (sampleNuber == 0) {
            // set 1000 as default.
            sampleNuber = 1000;
        }
        // 录制时长
        durationNuber = config.getMultimeterDurationTime();
        // 声音
        alarmOn = config.isIRT_Alarm_ON();
    }

    protected void showToast(String msg) {
        Toast t = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        // Shown near the bottom, lifted 600 px.
        t.setGravity(Gravity.BOTTOM, 0, 600);
        t.show();
    }

    /**
     * Same threshold rules as newplayAlarm, using the first value and unit text of an
     * older-protocol frame.
     */
    protected void playAlarm(MultimeterBaseObj multimeterBaseObj) {
        if (!alarmOn)
            return;

        alarmOpen = getAlarmOpen(multimeterBaseObj.getMeterData1_unit());
        if (alarmOpen) {
            alarmDataHigh = getAlarmHigh(multimeterBaseObj.getMeterData1_unit());
            alarmDataLow = getAlarmLow(multimeterBaseObj.getMeterData1_unit());

            if (multimeterBaseObj.getMeterData1_OL() == Enum_OLType.None) {
                if ((alarmDataHigh != 0)
                        && (multimeterBaseObj.getMeterData1() > alarmDataHigh)) {
                    playLocalAudio();
                }
                if ((alarmDataLow != 0)
                        && (multimeterBaseObj.getMeterData1() < alarmDataLow)) {
                    playLocalAudio();
                }
            } else {
                if ((alarmDataHigh != 0) || (alarmDataLow != 0)) {
                    playLocalAudio();
                }
            }

        }
    }

    private boolean getAlarmOpen(String unit) {
        // Exact match on the unit text; any other unit gives false, so no alarm.
        if (unit.equals("°F")) {
            return config.isIRT_Temperature_F_ON();
        } else if (unit.equals("°C")) {
            return config.isIRT_Temperature_C_ON();
        }
        return false;
    }

    /**
     * 0 for units other than °F and °C, which the alarm checks treat as no threshold.
     */
    private float getAlarmHigh(String unit) {
        if (unit.equals("°F")) {
            return config.getIRT_Temperature_F_High();
        } else if (unit.equals("°C")) {
            return config.getIRT_Temperature_C_High();
        }
        return 0;
    }

    private float getAlarmLow(String unit) {
        if (unit.equals("°F")) {
            return config.getIRT_Temperature_F_Low();
        } else if (unit.equals("°C")) {
            return config.getIRT_Temperature_C_Low();
        }
        return 0;
    }

    /**
     * True while no alarm sound is playing; cleared by playLocalAudio and set again when the sound
     * ends or fails.
     */
    protected boolean playerFalg = true;

    /**
     * Plays one sound at a time; calls during playback return at once. Both listeners release the
     * player and reopen the gate.
     */
    protected void playLocalAudio() {
        if (!playerFalg)
            return;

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
     * Lock code sent when the import dialog opens and unlock code sent when it closes; the two
     * differ only in byte 2.
     */
    protected byte[] ALL_MEASURE_LOCK_CODE = {(byte) 0xb0, (byte) 0x9a, 0x00, (byte) 0xb1};
    protected byte[] ALL_MEASURE_UNLOCK_CODE = {(byte) 0xb0, (byte) 0x9a, 0x01, (byte) 0xb1};

    /**
     * Upper-cased name of the connected device, compared against upper-cased meter names.
     */
    private String ConnectBLEName;

    /**
     * 选择设备，选择后返回数据到此界面..
     */
    private void chikcMeter(String bleName) {
        // A null or empty name is ignored with no change to the display.
        String upperName = bleName == null ? null : bleName.toUpperCase();
        if (upperName == null || upperName.equals(""))
            return;
        ConnectBLEName = upperName;
        multimeterView.showBlueName(ConnectBLEName);

        MultimeterType meterType = MultimeterType.None;
        ArrayList<String> list = new ArrayList<String>();
        boolean matched = false;
        // Every MultimeterType except None is tried in enum order, and each of its comma-separated
        // names is checked as a substring; the labelled break stops at the first hit, so with
        // overlapping names the earlier type wins.
        testlength:
        for (MultimeterType item : MultimeterType.values()) {
            if (item != MultimeterType.None) {
                String names[] = item.getMeterName().split(",");
                getNumbers(ConnectBLEName);
                for (String name : names) {

                    if (ConnectBLEName.contains(name.toUpperCase())) {
                        log.e("匹配协议====" + "：" + item + "====" + name);
                        matched = true;
                        meterType = item;
                        // The 8873 mode is switched on when the matched name contains "8873" and
                        // off otherwise.
                        allMeter.setPVersionCode8873(name.toUpperCase().contains("8873"));
                        break testlength;
                    }
                }
            }
        }

        if (meterType != MultimeterType.None) {
            // Stored globally; the list button later reads it to hide itself for DT9979.
            AppConfig.Multitype = meterType;
            initBLeData(meterType);
            log.e("匹配协议" + "：" + meterType);
        }
        // No match: warn and close the search dialog; mMeter stays as it was.
        if (!matched) {
            showToast(getString(R.string.unknown_device));
            if (meterBleClass != null)
                meterBleClass.disSearchDialog();

            return;
        }

    }

    /**
     * Creates a new mMeter for the type, replacing any earlier one, and hides the list button
     * until it is pressed again.
     */
    private void initBLeData(MultimeterType multitype) {
        // 根据仪表协议 新建不同的解析类。
        mMeter = new MultimeterUserClass(multitype);
        // 数据回调（无回调可以不设置）
        mMeter.setMultimeterDataCallback(new MultimeterDataCallback() {
            @Override
            public void onOldChangeMeterData(MultimeterBaseObj multimeterBaseObj) {
                // A null or held frame only shows the hold mark; it is not drawn, recorded or kept
                // as lastMulDataObj.
                if (multimeterBaseObj == null || multimeterBaseObj.isHold()) {
                    multimeterView.showHold(true);
                    return;
                } else {
                    multimeterView.showHold(false);
                }

                multimeterView.loadData(multimeterBaseObj);

                // A change of function or unit against the previous frame restarts the chart and
                // ends a running recording, so one file never mixes measurement kinds.
                if (lastMulDataObj != null) {
                    if (!lastMulDataObj.getMeterData1_fun().equals(
                            multimeterBaseObj.getMeterData1_fun())
                            || !lastMulDataObj.getMeterData1_unit().equals(
                            multimeterBaseObj.getMeterData1_unit())) {
                        dataIndex = 0;
                        Chartmap.clear();
                        if (recFalg) {
                            stopRecord();
                        }
                    }
                }

                // While recording, the timer re-posts lastMulDataObj instead.
                if (!recFalg) {
                    showMeterData(multimeterBaseObj);
                }
                lastMulDataObj = multimeterBaseObj;
            }
        });

        if (listbtn != null)
            listbtn.setVisibility(View.INVISIBLE);
    }

    private void sendOrder(byte[] bs) {
        sendBlueData(bs);
    }

    private int measureLogSize = 0;
    private List<MultimeterBaseObj> measList = new ArrayList<MultimeterBaseObj>();
    private int logDataIndex = 0;
    private int logInfoSize = 0;
    private int logInfoIndex = 0;
    /**
     * Request frames for the import chain: group count, one group's info and one group's data;
     * bytes 7 and 8 of the last two are overwritten with the group index high and low byte before
     * sending.
     */
    protected byte[] ALL_8873_Group_CODE = {(byte) 0xd5, 0x06, 0x03, 0x00, 0x00, 0x00, 0x15, 0x00, 0x00, 0x0d};
    protected byte[] ALL_8873_Group_Info_CODE = {(byte) 0xd5, 0x06, 0x03,
            0x00, 0x00, 0x00, 0x16, 0x00, 0x01, 0x0d};
    protected byte[] ALL_8873_Group_Data_CODE = {(byte) 0xd5, 0x06, 0x03, 0x00,
            0x00, 0x00, 0x17, 0x00, 0x01, 0x0d};
    /**
     * groupNum is the count reported by the meter; groupIndex is 1-based and points at the group
     * being fetched.
     */
    private int groupNum = 0;
    private int groupIndex = 1;
    private long dataTotalSize = 0;

    /**
     * Creates the target file (type 1), which also sets the fileId field read by
     * record8873LogData, then writes the rows in the background; the id is kept for the dialog's
     * view action.
     */
    public void setSaveMeterAllLog(List<MeterSingleLogObj> meterSingleLogObjList) {
        long fileId = getFileId(1);
        Save8873LogAsyncTask task = new Save8873LogAsyncTask(fileId, meterSingleLogObjList);
        task.execute();
    }

    /**
     * Stores only the first value with its unit and time; overload is always false, and project 0
     * is written as "0".
     */
    public void record8873LogData(MeterSingleLogObj obj) {
        if (obj == null) {
            return;
        }
        MulipointLaserDataBean bear = new MulipointLaserDataBean();
        if (fileId != 0)
            bear.setFileId("" + fileId);
        if (projectId != 0)
            bear.setProjectId("" + projectId);
        else
            bear.setProjectId("0");
        bear.setOL1(false);
        bear.setDataValue1(obj.getValue());
        bear.setDataValue1_show(obj.getValueShow());
        bear.setDataUnit1(obj.getUnit());
        bear.setDateTime(obj.getRecordTime());
        bear.save();
    }

    protected void sendMessage(int i) {
        // Message.obtain takes a message from the pool instead of allocating one.
        Message msg = Message.obtain();
        msg.what = i;
        m_Handler.sendMessage(msg);
    }

    protected void sendMessage(int i, long delayMillis) {
        Message msg = Message.obtain();
        msg.what = i;
        m_Handler.sendMessageDelayed(msg, delayMillis);
    }

    @SuppressLint("HandlerLeak")
    private final Handler m_Handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case DOWNLOAD_PREPARE:
                    break;
                case DOWNLOAD_WORK:
                    break;

                case UpdataDataView:
                    MultimeterBaseObj multimeterBaseObj = (MultimeterBaseObj) msg.obj;
                    showChartView(multimeterBaseObj);
                    if (recFalg) {
                        playAlarm(multimeterBaseObj);
                    }
                    // dataIndex advances only here, once per drawn frame, on the main thread.
                    dataIndex++;
                    break;

                case UpdataNewDataView:
                    MeterBaseObj meterBaseObj = (MeterBaseObj) msg.obj;
                    // 曲线显示
                    showNewChartView(meterBaseObj);
                    if (recFalg) {
                        newplayAlarm(meterBaseObj);
                    }
                    dataIndex++;
                    break;
                case DOWNLOAD8873:
                    // Progress arrives as arg1 from onChangeMeterGroupData.
                    importDialog.setProgress(msg.arg1);
                    break;
                case DOWNLOAD_ERROR:

                    break;
                case DOWNLOAD_OK:
                    // The dialog is closed and set back to mode 2 before the rows are saved.
                    if (importDialog != null && importDialog.isShowing()) {
                        importDialog.dismiss();
                        importModeChange(2);
                    }
                    try {
                        // Waits 500 ms on the main thread, then saves only when rows were
                        // collected; any exception is swallowed.
                        Thread.sleep(500);
                        if (meterSingleLogObjList != null && meterSingleLogObjList.size() > 0) {
                            setSaveMeterAllLog(meterSingleLogObjList);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case DOWNLOAD_OTHER:
                    if (importDialog != null && importDialog.isShowing()) {
                        importDialog.dismiss();
                        importModeChange(2);
                    }
                    break;
                case StopRecData:
                    // 停止保持记录
                    stopRecord();
                    break;
            }
        }
    };

    @Override
    public void onChangeMeterData(MeterBaseObj meterBaseObj) {

        if (dataOpen)
            log.e("========" + meterBaseObj.getCodeVersion());

        // Marks the new protocol as active before the frame is shown, so the timer and the list
        // button use the new-protocol paths.
        newData = true;
        protocalVersion = meterBaseObj.getCodeVersion();
        multimeterView.loadData(meterBaseObj, protocalVersion);
        // Nothing is compared before the first frame; after that a change of function resets the
        // chart and ends a running recording.
        if (lastFunctionType != -1) {
            if (lastFunctionType != functionOf(meterBaseObj)) {
                // 改变功能，则重新记录数据
                dataIndex = 0;
                Chartmap.clear();
                if (recFalg) {
                    stopRecord();
                }
            }
        }
        if (!recFalg) {
            showNewMeterData(meterBaseObj);
        }
        lastMeterBaseObj = meterBaseObj;
        lastFunctionType = functionOf(meterBaseObj);
    }

    @Override
    public void onChangeOtherVersionData(int dataType, int codeVersion, byte[] data) {
        if (dataOpen)
            log.e("======旧协议数据处理======" + BleUtil.dec_hex(data));
        // Without a matched mMeter the older frame is dropped, but newData is already false.
        newData = false;
        if (mMeter == null || mMeter.getMeterType() == MultimeterType.None)
            return;
        mMeter.oldAddMeterBuffer(data);
    }

    @Override
    public void onChangeMeterGroupNum(MeterGroupNum groupNum) {
        // With 0 groups nothing further is sent and the chain ends here.
        this.groupNum = groupNum.getGroupSize();
        if (this.groupNum > 0)
            sendBlueData(ALL_8873_Group_Info_CODE);
    }

    @Override
    public void onChangeMeterGroupInfo(MeterGroupInfo groupInfo) {
        this.dataTotalSize = groupInfo.getDataTotalSize();
        this.sampleRate = groupInfo.getSampleRate();
        this.time = groupInfo.getStartTime();
        this.unit = groupInfo.getUnit().ValueStr();
        // Asks for the data of groupIndex, split into high and low byte; for example, group 300
        // sends 1 and 44, because 300 = 256 + 44.
        ALL_8873_Group_Data_CODE[7] = (byte) (groupIndex >> 8);
        ALL_8873_Group_Data_CODE[8] = (byte) groupIndex;
        sendBlueData(ALL_8873_Group_Data_CODE);
    }

    /**
     * Rows from all groups of one import; cleared only after they have been saved.
     */
    private List<MeterSingleLogObj> meterSingleLogObjList = new ArrayList<MeterSingleLogObj>();

    @Override
    public void onChangeMeterGroupData(MeterGroupData groupData) {
        for (int i = 0; i < groupData.getMeterAllLogShowList().size(); i++) {
            MeterSingleLogObj meterSingleLogObj = new MeterSingleLogObj();
            // The cast applies to sampleRate before the multiply: a rate of 2.0 stamps rows at
            // time, time + 2, time + 4, while 1.5 is cut to 1.
            int timestamp = (int) sampleRate * i;
            meterSingleLogObj.setTime(time + timestamp);
            meterSingleLogObj.setUnit(unit);
            meterSingleLogObj.setValue(groupData.getMeterAllLogShowList().get(i).getValue());
            meterSingleLogObj.setValueShow(groupData.getMeterAllLogShowList().get(i).getShowValue());
            meterSingleLogObjList.add(meterSingleLogObj);
        }
        // Cleared so stale values cannot stamp the next group's rows before its info arrives.
        dataTotalSize = 0;
        sampleRate = 0;
        time = 0;
        unit = "";


        Message msg = Message.obtain();
        // Requests the next group's info while groups remain. Progress is computed after the
        // increment: with 4 groups, finishing group 1 reports 25 % and group 3 reports 75 %; the
        // last group sends DOWNLOAD_OK.
        if (groupIndex < groupNum) {
            groupIndex++;
            ALL_8873_Group_Info_CODE[7] = (byte) (groupIndex >> 8);
            ALL_8873_Group_Info_CODE[8] = (byte) groupIndex;
            sendBlueData(ALL_8873_Group_Info_CODE);
            msg.what = DOWNLOAD8873;
            msg.arg1 = ((groupIndex - 1) * 100) / groupNum;
        } else {
            msg.what = DOWNLOAD_OK;
        }
        m_Handler.sendMessage(msg);
    }

    /**
     * Errors reported by the parser are ignored.
     */
    @Override
    public void onMeterErrInfo(MeterErrEnum err, String errInfo) {

    }

    /**
     * Writes the imported rows, shows progress in the import dialog and offers to open the result.
     */
    private class Save8873LogAsyncTask extends AsyncTask<Void, Integer, Void> {
        private long id;
        private List<MeterSingleLogObj> valueList;

        public Save8873LogAsyncTask(long id, List<MeterSingleLogObj> valueList) {
            this.id = id;
            this.valueList = valueList;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // valueList is the list object the handler passed in, meterSingleLogObjList, so both
            // clears empty the same list; logIndex returns to 0 for the next import.
            logIndex = 0;
            valueList.clear();
            meterSingleLogObjList.clear();
            downloadbtn.setVisibility(View.INVISIBLE);
            // Without a dialog the result prompt is skipped.
            if (importDialog == null)
                return;
            importDialog.setProgress(0);
            importDialog.dismiss();
            importModeChange(2);

            new CustomAlertDialog(MeterIRTActivity.this)
                    .builder()
                    .setBackground(
                            getResources().getDrawable(
                                    R.drawable.toast_actionsheet_single_pressed))
                    .setMsg(R.string.import_successfully)
                    .setNegativeButton(R.string.close,
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                    .setPositiveButton(R.string.view,
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setType("FileHistory");
                                    // The view button opens the history list for the file the rows
                                    // were written to.
                                    intent.putExtra("fileId", id);
                                    intent.setClass(MeterIRTActivity.this,
                                            IrtHistoryFileList.class);
                                    startActivity(intent);
                                }
                            }).show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            if (valueList != null) {
                for (int i = 0; i < valueList.size(); i++) {
                    record8873LogData(valueList.get(i));
                    // Percent of rows written: with 200 rows, 50 written gives 25.
                    logIndex = logIndex + 1;
                    if (valueList != null && valueList.size() > 0)
                        publishProgress(logIndex * 100 / valueList.size());
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the dialog in transfer mode before the background writes begin.
            downloadbtn.setVisibility(View.VISIBLE);
            importDialog.show();
            importDialog.setOnImportCloseListener(MeterIRTActivity.this);
            importModeChange(1);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (importDialog != null)
                importDialog.setProgress(values[0]);
        }
    }

    /**
     * logIndex counts rows written by Save8873LogAsyncTask and drives its progress.
     */
    private int logtotle = 0, logIndex = 0, sendB0 = 0, logLength = 0, totleLength = 0, currentLength = 0;
    private int sendF3 = 0;

    /**
     * The function of a new-protocol frame: the unit of its first value (V DC, V AC, mV DC...),
     * -1 without values. MeterProtocol1.getFunctionType() only returns what the app set.
     */
    private int functionOf(MeterBaseObj frame) {
        // An empty frame gives -1 and so resets lastFunctionType, so the frame after it is not
        // compared.
        return frame.getMeterDatalist().isEmpty() ? -1 : frame.getMeterDatalist().get(0).getUnitMark().Value();
    }
}
