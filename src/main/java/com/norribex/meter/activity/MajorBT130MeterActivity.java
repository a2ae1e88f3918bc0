/*
 * Reads a Bluetooth meter and shows each reading as digits and as a scrolling line chart. It also
 * saves battery test results and screenshots to the local database and shows the connection state.
 * Broadcasts pass raw bytes to a MeterProtocol1 parser. Its onChangeMeterData callback updates
 * bt130View, saves a DT130PowerDataBean row for each new CH_DCV result, and posts a message so
 * that m_Handler builds or extends the chart through addChart and addEntry. File records come from
 * getDT130PowerFileId and getFileId, which both write the shared fields fileDataBean,
 * copyFileDataBean, fileId and copyFileId, and every call to them holds the activity's monitor.
 * onCreate sets up the views, chart and intent settings before it creates the parser and registers
 * the receiver, and onDestroy unregisters the receiver.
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
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bluetooth.blueble.BleDevice;
import com.bluetooth.blueble.BleDeviceState;
import com.norribex.DT90ALL.BaseData;
import com.norribex.animation.mesh.MyMeshAnimation;
import com.norribex.bluetooth.BleUtil;
import com.norribex.bluetooth.MeterBleClass;
import com.norribex.bt130.BT130View;
import com.norribex.bt130.SRMeterType;
import com.norribex.database.DT130PowerDataBean;
import com.norribex.database.FileDataBean;
import com.norribex.database.ImmImageBear;
import com.norribex.environment.FormatTimeValueFormatter;
import com.norribex.imit.CustomAlertDialog;
import com.norribex.meter.tools.AppConfig;
import com.norribex.meter.tools.MeterBoxPorConfig;
import com.norribex.meter.tools.log;
import com.norribex.multimeter.MultimeterType;
import com.norribex.protocol.Enum_CmdMark;
import com.norribex.protocol.Enum_Gear;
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
import java.util.concurrent.ScheduledExecutorService;

/**
 * The activity is its own click listener: initListener registers it for the back and screenshot
 * buttons, and onClick tells them apart by view id.
 */
public class MajorBT130MeterActivity extends BaseBleActivity implements View.OnClickListener {
    private BT130View bt130View;
    /**
     * Shared between onClick, which fills it, and SaveScreenAsyncTask, which saves whatever it
     * holds when doInBackground runs on its background thread.
     */
    protected Bitmap screenBitmap = null;
    protected LinearLayout backbtn;
    protected RelativeLayout mainRelative;
    protected TextView titleView;
    protected MeterBoxPorConfig config;
    private MainAlgorith algorith;
    private FileTool tools;
    /**
     * Set in onCreate from the app name and a string resource, then passed to getRealFilePath as
     * the folder part; above API 28 that method does not use the folder part.
     */
    protected static String SAVE_ENVI_IMAGE_PATH = "";
    /**
     * Prefix that getRealFilePath uses only on API 28 and below, when external storage is mounted
     * and not removable.
     */
    private static String SAVE_SDCARD = "/sdcard/";
    private MyMeshAnimation mymesh;

    private FileDataBean fileDataBean;
    private FileDataBean copyFileDataBean;
    /**
     * 1 for a standalone file, 2 for a file inside project projectId; initFileData sets it from
     * the intent type, and with 2 every new file record also gets a copy under project 0.
     */
    private int fileTypes = 1;
    private long fileId;
    /**
     * 0 until the first screenshot is saved; after that it holds the file record under which every
     * later screenshot of this activity is stored.
     */
    private long fileImageId = 0;
    /**
     * Stays 0 unless the intent type is ProjectNewFile; in that case it is read from the intent
     * extra.
     */
    private long projectId = 0;
    private boolean recFalg;
    /**
     * Formats creation times and default file names; both file creators turn each colon of its
     * output into an underscore.
     */
    private SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private boolean activityExit;
    private boolean beName;
    private String newFileName;
    private ScheduledExecutorService newScheduledThreadPool;
    /**
     * Counts the chart updates m_Handler has handled; recordCEMAllData creates a new file record
     * only while it is still 0.
     */
    private int dataIndex = 0;
    /**
     * Message codes for m_Handler; only UpdataPowerAllDataView and UpdataCEMAllDataView have a
     * case there.
     */
    private final int UpdataDataView = 1;
    private final int UpdataPowerAllDataView = 3;
    private final int UpdataCEMAllDataView = 4;
    private final int StopRecData = 2;

    /**
     * Id of the project-0 copy of the newest file record; both file creators write it when
     * fileTypes is 2, so it is read under the activity's lock right after the file it belongs to
     * is created.
     */
    private long copyFileId;
    protected MediaPlayer player;
    private boolean isOpenLED;
    private BaseData lastMulDataObj;
    private ArrayList<Float> dataValues;
    private LineChart mChart;
    private TextView leftUnit;
    private TextView rightUnit;
    private LineData lineData;
    private List<Map<LineDataSet, Float>> datasetList;
    /**
     * addChart picks a line colour by dataset number modulo five; in two-value mode the second
     * dataset is recoloured from a resource.
     */
    private int[] mColors = new int[]{
            Color.rgb(21, 143, 206), Color.rgb(21, 143, 206), Color.rgb(21, 143, 206), Color.rgb(21, 143, 206),
            Color.rgb(21, 143, 206)
    };
    /**
     * False makes addChart rebuild its datasets on the next reading; it is set true after each
     * rebuild and cleared on every gear change.
     */
    private boolean deviceRefresh;
    /**
     * True while the device keeps asking for view control, so the dialog is shown once for each
     * run of such frames; any other frame clears it.
     */
    private boolean getviewControlCmd;
    /**
     * Sent unchanged to the device when the user confirms customAlertDialog.
     */
    private byte[] viewControlCmd = new byte[]{-43, 0x05, 0x00, 0x00, 0x00, 0x03, 0x40, 0x00, 0x06, 0x0d};
    private CustomAlertDialog customAlertDialog;

    /**
     * Gear of the previous reading; it starts at None, so the first reading always counts as a
     * gear change.
     */
    private Enum_Gear lastEnum_Gear = Enum_Gear.None;
    /**
     * powerTestKey of the last saved battery result; it is emptied on a gear change, so the first
     * CH_DCV result with at least one value after a switch is always saved.
     */
    private String lastPowerTest = "";

    private MeterBaseObj lastMeterBaseObj;
    private MeterProtocol1 allMeter;

    /**
     * Passes true to bt130View.setBlueShow for INITIALIZED and false for DISCONNECTED; any other
     * state leaves the mark as it is.
     */
    public void switchState(BleDeviceState state) {
        switch (state) {
            case INITIALIZED:
                if (bt130View != null) {
                    bt130View.setBlueShow(true);
                }
                break;
            case DISCONNECTED:
                // 蓝牙未连接状态
                if (bt130View != null) {
                    bt130View.setBlueShow(false);
                }
                break;
        }
    }

    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper, and
     * the chart updates posted from the parser callback run on that thread.
     */
    @SuppressLint("HandlerLeak")
    private final Handler m_Handler = new Handler() {
        @SuppressLint("SimpleDateFormat")
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Power test frames draw up to six values and the other readings up to three; both
                // cases add one to dataIndex after drawing.
                case UpdataPowerAllDataView:
                    MeterBaseObj obj = (MeterBaseObj) msg.obj;
                    showPowerTestAllChartView(obj);
                    dataIndex++;
                    break;
                case UpdataCEMAllDataView:
                    MeterBaseObj cemObj = (MeterBaseObj) msg.obj;
                    showCEMAllChartView(cemObj);
                    dataIndex++;
                    break;
            }
        }

        ;
    };

    /**
     * 广播监听
     */
    private final BroadcastReceiver blebroadReceiver = new BroadcastReceiver() {
        // Registered in onCreate with bleIntentFilter and removed in onDestroy; the
        // ACTION_BLUE_STATE branch does nothing.
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BleUtil.ACTION_BLUE_STATE.equals(action)) {

            } else if (BleUtil.ACTION_SELECT_DEVICE.equals(action)) {
                //选择设备
                String name = intent.getStringExtra("devicename");
                // Checks the chosen device name against the known meter types and warns when none
                // matches.
                chikcMeter(name);
            } else if (BleUtil.ACTION_DEVICE_STATE.equals(action)) {
                BleDeviceState state;
                // From API 33 the typed getSerializableExtra is used; older releases use the
                // untyped call and a cast.
                if (Build.VERSION.SDK_INT >= 33) {
                    state = intent.getSerializableExtra("state", BleDeviceState.class);
                } else {
                    state = (BleDeviceState) intent.getSerializableExtra("state");
                }
                switchState(state);
            } else if (BleUtil.ACTION_BLE_DATA.equals(action)) {
                // 接收到的蓝牙数据
                byte[] bytes = intent.getByteArrayExtra("data");
                // Missing or empty payloads are dropped before they reach the parser.
                if (allMeter != null && bytes != null && bytes.length > 0) {
                    allMeter.AddMeterBuffer(bytes);
                }
            }
        }
    };

    /**
     * Order matters: the views, chart and file settings exist before the parser callback is set,
     * and the receiver is registered near the end, so no broadcast reaches allMeter or the chart
     * before they exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bt130_layout);
        // MeterBleClass is a singleton; its search dialog is bound to this activity before any
        // search starts.
        meterBleClass = MeterBleClass.getInstance();
        meterBleClass.initSearchDialog(this);
        // Built on each onCreate; getRealFilePath uses it as the folder below /sdcard or below the
        // cache dir.
        SAVE_ENVI_IMAGE_PATH = AppConfig.getAppName(this) + "/" + getString(R.string.iempath) + "/" + "image";
        tools = new FileTool(this);
        config = MeterBoxPorConfig.getInstance();
        algorith = new MainAlgorith();

        // Built once and reused: onChangeMeterData shows it on a view-control request, and its
        // positive button sends viewControlCmd to the device.
        customAlertDialog = new CustomAlertDialog(this)
                .builder()
                .setBackground(getResources().getDrawable(R.drawable.toast_actionsheet_single_pressed))
                .setMsg(R.string.charginttest_info)
                .setPositiveButton(R.string.charginttest_enter, new View.OnClickListener() {
                    public void onClick(View v) {
                        sendBlueData(viewControlCmd);
                    }
                });
        // initView has to run first because it finds bt130View and creates dataValues,
        // datasetList, the chart and lineData, which the callback and handler use.
        initView();
        initListener();
        initFileData();
        // The parser is set to the CEMALL meter type; bytes reach it through the ACTION_BLE_DATA
        // branch of the receiver.
        allMeter = new MeterProtocol1(MultimeterType.CEMALL);
        allMeter.setMultimeterDataCallback(new MeterDataCallback() {
            @Override
            public void onChangeMeterGroupInfo(MeterGroupInfo meterGroupInfo) {

            }

            @Override
            public void onChangeMeterData(MeterBaseObj meter) {
                // A GetDeviceViewAndSet frame whose command data is 5 is a view-control request;
                // it is neither drawn nor saved, and only the first such frame in a row opens the
                // dialog.
                if (meter.getEnumCmdMark() == Enum_CmdMark.GetDeviceViewAndSet && meter.getCmdData() == 5) {
                    //设备请求视图控制，只弹出一次提示框
                    if (!getviewControlCmd) {
                        getviewControlCmd = true;
                        customAlertDialog.show();
                    }
                } else {
                    getviewControlCmd = false;
                    // Reaching the CH_HZ gear closes the view-control dialog if it is still open.
                    if (meter.getGearMark() == Enum_Gear.CH_HZ) {
                        if (customAlertDialog.isShowing()) {
                            customAlertDialog.dismiss();
                        }
                    }


                    if (meter != null) {
                        bt130View.loadData(meter);
                    }

                    lastMeterBaseObj = meter;
                    // A gear change forces the chart to rebuild and lets the next battery result
                    // be saved even if it matches the one before.
                    if (lastEnum_Gear != lastMeterBaseObj.getGearMark()) {
                        deviceRefresh = false;
                        lastEnum_Gear = lastMeterBaseObj.getGearMark();
                        lastPowerTest = "";

                    }

                    // Each new battery test result of the CH_DCV gear is saved once. It creates a
                    // new file record through getDT130PowerFileId, and a copy when fileTypes is 2,
                    // before its data row is saved.
                    if (lastMeterBaseObj.getGearMark() == Enum_Gear.CH_DCV) {
                        log.e("----");
                        String powerTest = powerTestKey(lastMeterBaseObj);
                        if (!powerTest.equals(lastPowerTest)) {
                        lastPowerTest = powerTest;
                        // One timestamp from algorith.getDateTime(3) is shared by the row and its
                        // copy.
                        String Tag = algorith.getDateTime(3);
                        long powerFileId;
                        long powerCopyId;
                        // Reading the new file id and copyFileId under the same lock as getFileId
                        // keeps a screenshot file created on the background thread from replacing
                        // copyFileId between the two reads.
                        synchronized (MajorBT130MeterActivity.this) {
                            powerFileId = getDT130PowerFileId(1);
                            powerCopyId = copyFileId;
                        }
                        DT130PowerDataBean dataBean = new DT130PowerDataBean();
                        // Ids are stored as text; a standalone file still stores projectId here,
                        // which is 0 unless the intent set it.
                        dataBean.setFileId(powerFileId + "");
                        dataBean.setProjectId(projectId + "");
                        // List positions 0 to 5 fill DataSoh, DataSoc, DataCca, DataStd, DataR and
                        // DataVol in that order, each with its value, show text and unit;
                        // positions 2 and 4 also store their function mark, and a shorter list
                        // leaves the later fields unset.
                        if (lastMeterBaseObj.getMeterDatalist().size() > 0) {
                            dataBean.setDataSoh(lastMeterBaseObj.getMeterDatalist().get(0).getValue());
                            dataBean.setDataSoh_show(lastMeterBaseObj.getMeterDatalist().get(0).getShowValue());
                            dataBean.setDataSohUnit1(lastMeterBaseObj.getMeterDatalist().get(0).getUnitMark().ValueStr());
                            if (lastMeterBaseObj.getMeterDatalist().size() > 1) {
                                dataBean.setDataSoc(lastMeterBaseObj.getMeterDatalist().get(1).getValue());
                                dataBean.setDataSoc_show(lastMeterBaseObj.getMeterDatalist().get(1).getShowValue());
                                dataBean.setDataSocUnit2(lastMeterBaseObj.getMeterDatalist().get(1).getUnitMark().ValueStr());
                                if (lastMeterBaseObj.getMeterDatalist().size() > 2) {
                                    dataBean.setDataCca(lastMeterBaseObj.getMeterDatalist().get(2).getValue());
                                    dataBean.setDataCca_show(lastMeterBaseObj.getMeterDatalist().get(2).getShowValue());
                                    dataBean.setDataCcaUnit1(lastMeterBaseObj.getMeterDatalist().get(2).getUnitMark().ValueStr());
                                    dataBean.setDataFun2(lastMeterBaseObj.getMeterDatalist().get(2).getFunMark().ValueStr());
                                    if (lastMeterBaseObj.getMeterDatalist().size() > 3) {
                                        dataBean.setDataStd(lastMeterBaseObj.getMeterDatalist().get(3).getValue());
                                        dataBean.setDataStd_show(lastMeterBaseObj.getMeterDatalist().get(3).getShowValue());
                                        dataBean.setDataStdUnit2(lastMeterBaseObj.getMeterDatalist().get(3).getUnitMark().ValueStr());
                                        if (lastMeterBaseObj.getMeterDatalist().size() > 4) {
                                            dataBean.setDataR(lastMeterBaseObj.getMeterDatalist().get(4).getValue());
                                            dataBean.setDataR_show(lastMeterBaseObj.getMeterDatalist().get(4).getShowValue());
                                            dataBean.setDataRUnit1(lastMeterBaseObj.getMeterDatalist().get(4).getUnitMark().ValueStr());
                                            dataBean.setDataFun1(lastMeterBaseObj.getMeterDatalist().get(4).getFunMark().ValueStr());
                                            if (lastMeterBaseObj.getMeterDatalist().size() > 5) {
                                                dataBean.setDataVol(lastMeterBaseObj.getMeterDatalist().get(5).getValue());
                                                dataBean.setDataVol_show(lastMeterBaseObj.getMeterDatalist().get(5).getShowValue());
                                                dataBean.setDataVolUnit2(lastMeterBaseObj.getMeterDatalist().get(5).getUnitMark().ValueStr());
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        dataBean.setDateTime(Tag);
                        dataBean.save();
                        // For a project file, the same values are saved a second time under the
                        // copy file with project id "0". The copy id was taken together with the
                        // file id, so it belongs to this frame.
                        if (fileTypes == 2) {
                            DT130PowerDataBean copyDataBean = new DT130PowerDataBean();
                            copyDataBean.setFileId(powerCopyId + "");
                            copyDataBean.setProjectId("0");
                            if (lastMeterBaseObj.getMeterDatalist().size() > 0) {
                                copyDataBean.setDataSoh(lastMeterBaseObj.getMeterDatalist().get(0).getValue());
                                copyDataBean.setDataSoh_show(lastMeterBaseObj.getMeterDatalist().get(0).getShowValue());
                                copyDataBean.setDataSohUnit1(lastMeterBaseObj.getMeterDatalist().get(0).getUnitMark().ValueStr());
                                if (lastMeterBaseObj.getMeterDatalist().size() > 1) {
                                    copyDataBean.setDataSoc(lastMeterBaseObj.getMeterDatalist().get(1).getValue());
                                    copyDataBean.setDataSoc_show(lastMeterBaseObj.getMeterDatalist().get(1).getShowValue());
                                    copyDataBean.setDataSocUnit2(lastMeterBaseObj.getMeterDatalist().get(1).getUnitMark().ValueStr());
                                    if (lastMeterBaseObj.getMeterDatalist().size() > 2) {
                                        copyDataBean.setDataCca(lastMeterBaseObj.getMeterDatalist().get(2).getValue());
                                        copyDataBean.setDataCca_show(lastMeterBaseObj.getMeterDatalist().get(2).getShowValue());
                                        copyDataBean.setDataCcaUnit1(lastMeterBaseObj.getMeterDatalist().get(2).getUnitMark().ValueStr());
                                        copyDataBean.setDataFun2(lastMeterBaseObj.getMeterDatalist().get(2).getFunMark().ValueStr());
                                        if (lastMeterBaseObj.getMeterDatalist().size() > 3) {
                                            copyDataBean.setDataStd(lastMeterBaseObj.getMeterDatalist().get(3).getValue());
                                            copyDataBean.setDataStd_show(lastMeterBaseObj.getMeterDatalist().get(3).getShowValue());
                                            copyDataBean.setDataStdUnit2(lastMeterBaseObj.getMeterDatalist().get(3).getUnitMark().ValueStr());
                                            if (lastMeterBaseObj.getMeterDatalist().size() > 4) {
                                                copyDataBean.setDataR(lastMeterBaseObj.getMeterDatalist().get(4).getValue());
                                                copyDataBean.setDataR_show(lastMeterBaseObj.getMeterDatalist().get(4).getShowValue());
                                                copyDataBean.setDataRUnit1(lastMeterBaseObj.getMeterDatalist().get(4).getUnitMark().ValueStr());
                                                copyDataBean.setDataFun1(lastMeterBaseObj.getMeterDatalist().get(4).getFunMark().ValueStr());
                                                if (lastMeterBaseObj.getMeterDatalist().size() > 5) {
                                                    copyDataBean.setDataVol(lastMeterBaseObj.getMeterDatalist().get(5).getValue());
                                                    copyDataBean.setDataVol_show(lastMeterBaseObj.getMeterDatalist().get(5).getShowValue());
                                                    copyDataBean.setDataVolUnit2(lastMeterBaseObj.getMeterDatalist().get(5).getUnitMark().ValueStr());
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            copyDataBean.setDateTime(Tag);
                            copyDataBean.save();
                        }
                        }
                        // The chart is updated for every CH_DCV frame, including frames whose
                        // result was not saved again.
                        showPowerTestMeterData(meter, ConnectBLEName);
                    } else {
                        // All other gears go to the general chart path, which may also record a
                        // row.
                        showAllMeterData(meter, ConnectBLEName);
                    }
                }
            }

            @Override
            public void onChangeOtherVersionData(int i, int i1, byte[] bytes) {

            }

            @Override
            public void onChangeMeterGroupNum(MeterGroupNum meterGroupNum) {

            }

            @Override
            public void onChangeMeterGroupData(MeterGroupData meterGroupData) {

            }
        });
        initMeshView();
        // With a live connection the name from the MeterName extra is checked and the mark shown;
        // otherwise the mark is hidden and a device search starts.
        if (getLastConnectState()) {
            Intent intent = getIntent();
            chikcMeter(intent.getStringExtra("MeterName"));
            if (bt130View != null) {
                bt130View.setBlueShow(true);
            }
        } else {
            if (bt130View != null) {
                bt130View.setBlueShow(false);
            }
            searchDevice();
        }
        // From API 33 a runtime receiver must state whether it is exported; this one is registered
        // as not exported.
        if (Build.VERSION.SDK_INT >= 33) {
            //33对应的Android版本是Android13，只有版本大于或等于33才执行
            registerReceiver(blebroadReceiver, bleIntentFilter(), RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(blebroadReceiver, bleIntentFilter());
        }
        // Both search callbacks are empty; the device choice is acted on in the
        // ACTION_SELECT_DEVICE branch of the receiver.
        meterBleClass.setOnSearchDeviceCallBack(new MeterBleClass.OnSearchDeviceCallBack() {
            @Override
            public void BleDeviceSelect(BleDevice bleDevice) {

            }

            @Override
            public void DialogClose() {

            }
        });
    }

    /**
     * Upper-cased name of the last checked device; chikcMeter sets it even when no meter type
     * matches.
     */
    private String ConnectBLEName;

    /**
     * Creates a battery test file record with data type 10 and file type type and, for project
     * files, a copy under project 0; it then posts an updateFiles event and returns the new id. It
     * writes fileDataBean, copyFileDataBean, fileId and copyFileId, so its caller holds the
     * activity's lock.
     */
    private long getDT130PowerFileId(int type) {
        fileDataBean = new FileDataBean();
        // The time text has each colon replaced, so a time of H:M:S is stored as H_M_S in both the
        // default name and the creation time.
        String s = sdfTime.format(new Date()).replace(":", "_");
        if (fileTypes == 2) {
            fileDataBean.setProjectId(projectId + "");
        } else {
            fileDataBean.setProjectId("0");
        }

        // beName selects newFileName over the generated File+ name; the record and its copy get
        // the same name and the same time.
        if (!beName) {
            fileDataBean.setFileName("File+" + s);
        } else {
            fileDataBean.setFileName(newFileName);
        }

        fileDataBean.setCreateTime(s);
        fileDataBean.setDataType(10);
        fileDataBean.setFileType(type);
        fileDataBean.setNote("");
        fileDataBean.save();

        if (fileTypes == 2) {
            copyFileDataBean = new FileDataBean();
            copyFileDataBean.setProjectId("0");

            if (!beName) {
                copyFileDataBean.setFileName("File+" + s);
            } else {
                copyFileDataBean.setFileName(newFileName);
            }
            copyFileDataBean.setCreateTime(s);
            copyFileDataBean.setDataType(10);
            copyFileDataBean.setFileType(type);
            copyFileDataBean.setNote("");
            copyFileDataBean.save();
            copyFileId = copyFileDataBean.getId();
        }

        // Posted once per call, after both records are saved, so listeners are told once about the
        // file and its copy.
        AddFileEvent addFileEvent = new AddFileEvent("updateFiles");
        EventBus.getDefault().post(addFileEvent);
        fileId = fileDataBean.getId();
        return fileId;
    }

    /**
     * Checks a device name against every SRMeterType except None and keeps only whether some type
     * matched; with no match it shows a toast and closes the search dialog. A null or empty name
     * returns at once and leaves ConnectBLEName unchanged.
     */
    private void chikcMeter(String name) {
        if (name == null || name.equals("")) {
            return;
        }
        // Stored before the check, so it holds the name even when the device is unknown.
        ConnectBLEName = name.toUpperCase(Locale.ROOT);
        SRMeterType[] SRMeterType = com.norribex.bt130.SRMeterType.values();
        boolean beType = false;
        for (com.norribex.bt130.SRMeterType meterType : SRMeterType) {
            if (meterType != com.norribex.bt130.SRMeterType.None) {
                String[] bleNameList = meterType.getMeterName().split(",");
                // The same text for every type; a type matches when any of its comma-separated
                // names contains it.
                String bleNameNum = getNumbers(name);
                for (String bleName : bleNameList) {
                    if (bleName.contains(bleNameNum)) {
                        beType = true;
                        log.e("匹配协议：" + meterType);
                    }
                }

                // Stops at the first matching type; the match is only logged.
                if (beType) {
                    break;
                }
            }
        }

        if (!beType) {
            showToast(getString(R.string.unknown_device));
            if (meterBleClass != null) {
                meterBleClass.disSearchDialog();
            }
        }
    }

    /**
     * One text for a battery test result: each value with its unit. Frames repeating the last
     * saved result are not saved again.
     */
    private String powerTestKey(MeterBaseObj meter) {
        // Example: show values A and B with unit texts U1 and U2 give the key AU1;BU2;. An empty
        // list gives an empty key, which equals the reset value of lastPowerTest.
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < meter.getMeterDatalist().size(); i++) {
            key.append(meter.getMeterDatalist().get(i).getShowValue())
                    .append(meter.getMeterDatalist().get(i).getUnitMark().ValueStr()).append(';');
        }
        return key.toString();
    }

    /**
     * Hands the reading to m_Handler as UpdataPowerAllDataView, so drawing happens on the
     * handler's thread and not in the parser callback.
     */
    private void showPowerTestMeterData(MeterBaseObj meter, String ConnectName) {
        if (meter != null) {
            Message msg = Message.obtain();
            msg.obj = meter;
            msg.what = UpdataPowerAllDataView;
            m_Handler.sendMessage(msg);
        }
    }

    /**
     * Posts the reading as UpdataCEMAllDataView, then, while recFalg is set, records it on the
     * calling thread.
     */
    private void showAllMeterData(MeterBaseObj meter, String ConnectName) {
        if (meter != null) {
            Message msg = Message.obtain();
            msg.obj = meter;
            msg.what = UpdataCEMAllDataView;
            m_Handler.sendMessage(msg);
            if (recFalg) {
                recordCEMAllData(meter);
            }
        }
    }

    /**
     * Saves a DT130PowerDataBean that holds only file id, project id and time. A new file record
     * is created only while dataIndex is 0; later rows reuse fileId.
     */
    private void recordCEMAllData(MeterBaseObj meter) {
        String Tag = algorith.getDateTime(3);
        DT130PowerDataBean dataBean = new DT130PowerDataBean();
        if (dataIndex == 0) {
            fileId = getFileId(1, 10);
        }
        dataBean.setFileId(fileId + "");
        dataBean.setProjectId(projectId + "");
        dataBean.setDateTime(Tag);
        dataBean.save();
    }

    /**
     * Same steps as getDT130PowerFileId, with the data type passed in. It is synchronized on the
     * activity, the monitor that the CH_DCV branch and SaveScreenAsyncTask also lock, and because
     * Java monitors are re-entrant, calls from inside those blocks do not block.
     */
    private synchronized long getFileId(int type, int dataType) {
        fileDataBean = new FileDataBean();
        String s = sdfTime.format(new Date()).replace(":", "_");
        if (fileTypes == 2) {
            fileDataBean.setProjectId(projectId + "");
        } else {
            fileDataBean.setProjectId("0");
        }

        if (!beName) {
            fileDataBean.setFileName("File+" + s);
        } else {
            fileDataBean.setFileName(newFileName);
        }

        fileDataBean.setCreateTime(s);
        fileDataBean.setDataType(dataType);
        fileDataBean.setFileType(type);
        fileDataBean.setNote("");
        fileDataBean.save();

        if (fileTypes == 2) {
            copyFileDataBean = new FileDataBean();
            copyFileDataBean.setProjectId("0");

            if (!beName) {
                copyFileDataBean.setFileName("File+" + s);
            } else {
                copyFileDataBean.setFileName(newFileName);
            }
            copyFileDataBean.setCreateTime(s);
            copyFileDataBean.setDataType(dataType);
            copyFileDataBean.setFileType(type);
            copyFileDataBean.setNote("");
            copyFileDataBean.save();
            copyFileId = copyFileDataBean.getId();
        }

        AddFileEvent addFileEvent = new AddFileEvent("updateFiles");
        EventBus.getDefault().post(addFileEvent);
        fileId = fileDataBean.getId();
        return fileId;
    }

    /**
     * Reused for each reading together with dataValues; both are cleared and refilled on the
     * handler's thread before addChart.
     */
    private ArrayList<String> unitValues = new ArrayList<>();

    /**
     * 功率仪曲线
     *
     * @param meter
     */
    protected void showPowerTestAllChartView(MeterBaseObj meter) {
        // Takes up to six values, as many as getShowCount allows, so the list must hold at least
        // that many; a show value containing OL is drawn as 0. Example: showCount 3 with position
        // 1 shown as OL gives the values v0, 0, v2 and three units.
        if (meter.getMeterDatalist().size() > 0) {
            dataValues.clear();
            unitValues.clear();
            if (meter.getMeterDatalist().get(0).getShowValue().contains("OL")) {
                dataValues.add(0f);
            } else {
                dataValues.add(meter.getMeterDatalist().get(0).getValue());
            }
            unitValues.add(meter.getMeterDatalist().get(0).getUnitMark().ValueStr());
            if (meter.getShowCount() > 1) {
                if (meter.getMeterDatalist().get(1).getShowValue().contains("OL")) {
                    dataValues.add(0f);
                } else {
                    dataValues.add(meter.getMeterDatalist().get(1).getValue());
                }
                unitValues.add(meter.getMeterDatalist().get(1).getUnitMark().ValueStr());
                if (meter.getShowCount() > 2) {

                    if (meter.getMeterDatalist().get(2).getShowValue().contains("OL")) {
                        dataValues.add(0f);
                    } else {
                        dataValues.add(meter.getMeterDatalist().get(2).getValue());
                    }
                    unitValues.add(meter.getMeterDatalist().get(2).getUnitMark().ValueStr());
                    if (meter.getShowCount() > 3) {

                        if (meter.getMeterDatalist().get(3).getShowValue().contains("OL")) {
                            dataValues.add(0f);
                        } else {
                            dataValues.add(meter.getMeterDatalist().get(3).getValue());
                        }
                        unitValues.add(meter.getMeterDatalist().get(3).getUnitMark().ValueStr());
                        if (meter.getShowCount() > 4) {

                            if (meter.getMeterDatalist().get(4).getShowValue().contains("OL")) {
                                dataValues.add(0f);
                            } else {
                                dataValues.add(meter.getMeterDatalist().get(4).getValue());
                            }
                            unitValues.add(meter.getMeterDatalist().get(4).getUnitMark().ValueStr());
                            if (meter.getShowCount() > 5) {

                                if (meter.getMeterDatalist().get(5).getShowValue().contains("OL")) {
                                    dataValues.add(0f);
                                } else {
                                    dataValues.add(meter.getMeterDatalist().get(5).getValue());
                                }
                                unitValues.add(meter.getMeterDatalist().get(5).getUnitMark().ValueStr());
                            }
                        }
                    }
                }
            }
            addChart(dataValues, unitValues);
        }
    }

    /**
     * 万能表显示数据曲线
     */
    protected void showCEMAllChartView(MeterBaseObj meter) {
        // Same steps as the power chart, but capped at three values; an empty list draws nothing
        // and leaves the chart as it is.
        if (meter.getMeterDatalist().size() > 0) {
            dataValues.clear();
            unitValues.clear();
            if (meter.getMeterDatalist().get(0).getShowValue().contains("OL")) {
                dataValues.add(0f);
            } else {
                dataValues.add(meter.getMeterDatalist().get(0).getValue());
            }
            unitValues.add(meter.getMeterDatalist().get(0).getUnitMark().ValueStr());
            if (meter.getShowCount() > 1) {
                if (meter.getMeterDatalist().get(1).getShowValue().contains("OL")) {
                    dataValues.add(0f);
                } else {
                    dataValues.add(meter.getMeterDatalist().get(1).getValue());
                }
                unitValues.add(meter.getMeterDatalist().get(1).getUnitMark().ValueStr());
                if (meter.getShowCount() > 2) {

                    if (meter.getMeterDatalist().get(2).getShowValue().contains("OL")) {
                        dataValues.add(0f);
                    } else {
                        dataValues.add(meter.getMeterDatalist().get(2).getValue());
                    }
                    unitValues.add(meter.getMeterDatalist().get(2).getUnitMark().ValueStr());
                }
            }
            addChart(dataValues, unitValues);
        }
    }

    /**
     * Number of points kept visible on the x axis, set to 20 in initView; addEntry also uses it to
     * choose where the view scrolls.
     */
    private int maxMum = 0;

    /**
     * Datasets are rebuilt while deviceRefresh is false and when the number of values changes.
     * deviceRefresh starts false and is cleared again on every gear change, so the chart keeps
     * one dataset per value of the current reading, as addEntry reads values by dataset index.
     */
    private void addChart(ArrayList<Float> values, ArrayList<String> units) {
        if (!deviceRefresh || lineData.getDataSetCount() != values.size()) {
            deviceRefresh = true;
            lineData.clearValues();
            datasetList.clear();
            for (int i = 0; i < values.size(); i++) {
                Map<LineDataSet, Float> map = new HashMap<>();
                // clearValues removes all datasets, so the count restarts at 1 and the sets are
                // created as DataSet1, DataSet2 and so on, taking mColors[1], mColors[2] and so
                // on, before their labels are blanked.
                int count = lineData.getDataSetCount() + 1;
                int color = mColors[count % mColors.length];
                LineDataSet set = new LineDataSet(null, "DataSet" + (count));
                set.setLabel("");
                set.setLineWidth(1.5f);
                set.setCircleRadius(2.5f);
                set.setColor(color);
                set.setCircleColor(Color.rgb(240, 99, 99));
                set.setHighLightColor(Color.rgb(190, 190, 190));
                set.setAxisDependency(YAxis.AxisDependency.LEFT);
                set.setValueTextSize(6f);
                set.setDrawValues(false);
                lineData.addDataSet(set);
                // Only with exactly two values does the second set move to the right axis in the
                // red resource colour with its unit shown on the right; with any other count all
                // sets use the left axis and only the first unit is shown.
                if (values.size() == 2) {
                    if (i == 0) {
                        leftUnit.setText(units.get(0));
                        rightUnit.setText("");
                    } else if (i == 1) {
                        set.setAxisDependency(YAxis.AxisDependency.RIGHT);
                        set.setColor(getResources().getColor(R.color.actionsheet_red));
                        leftUnit.setText(units.get(0));
                        rightUnit.setText(units.get(1));
                    }
                } else {
                    leftUnit.setText(units.get(0));
                    rightUnit.setText("");
                }
                // datasetList maps each new set to the value it was built for and is cleared
                // together with the chart.
                map.put(set, values.get(i));
                datasetList.add(map);
            }
        }
        // Runs on every call, so each reading adds one point to every set, whether or not the sets
        // were rebuilt.
        addEntry(values);
    }

    /**
     * 添加数据
     *
     * @param values
     */
    private void addEntry(ArrayList<Float> values) {
        // Adds a point at x equal to the set's current entry count and y equal to values[i] for
        // each set i, so values must have at least as many items as there are sets; addChart
        // rebuilds on a size change, which keeps that true.
        for (int i = 0; i < lineData.getDataSetCount(); i++) {
            ILineDataSet set = lineData.getDataSetByIndex(i);
            Entry entry = new Entry(set.getEntryCount(), values.get(i));
            lineData.addEntry(entry, i);
            // The chart refresh and scroll run once per set inside the loop. Example with one set
            // and maxMum 20: after 30 points moveViewTo goes to x 30 - 20 - 1 = 9;
            // lineData.getEntryCount counts points over all sets.
            lineData.notifyDataChanged();
            // let the chart know it's data has changed
            mChart.notifyDataSetChanged();
            // limit the number of visible entries
            mChart.setVisibleXRangeMaximum(maxMum);
            // move to the latest entry
            mChart.moveViewTo(lineData.getEntryCount() - maxMum - 1, 50f, YAxis.AxisDependency.LEFT);
        }
    }

    /**
     * Long toast placed at the bottom and raised by 600 pixels.
     */
    protected void showToast(String text) {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM, 0, 600);
        toast.show();
    }


    /**
     * A missing intent or any other intent type keeps fileTypes at 1 and projectId at 0.
     */
    private void initFileData() {
        if (getIntent() != null) {
            if (getIntent().getType() != null) {
                if (getIntent().getType().equals("newbt130")) {
                    fileTypes = 1;
                } else if (getIntent().getType().equals("ProjectNewFile")) {
                    fileTypes = 2;
                    // -1 is stored when the extra is absent, and new rows and file records then
                    // get -1 as their project id.
                    projectId = getIntent().getLongExtra("projectId", -1);
                }
            }
        }
    }

    /**
     * Finds the views and sets up an empty LineChart with no legend and no description, a bottom x
     * axis with dashed grid lines, and y axes with 10 percent space at the top.
     */
    @SuppressLint("WrongViewCast")
    private void initView() {
        titleView = (TextView) findViewById(R.id.top_title);
        backbtn = (LinearLayout) findViewById(R.id.top_backbtn);
        mainRelative = (RelativeLayout) findViewById(R.id.mainRelative);
        titleView.setText(R.string.multimeter);
        bt130View = (BT130View) findViewById(R.id.bt130view);

        datasetList = new ArrayList<>();
        dataValues = new ArrayList<>();
        mChart = (LineChart) findViewById(R.id.charline);
        leftUnit = (TextView) findViewById(R.id.left_unit);
        rightUnit = (TextView) findViewById(R.id.right_unit);
        mChart.setDrawGridBackground(false);
        mChart.getDescription().setEnabled(false);
        mChart.setEnabled(true);
        mChart.setData(new LineData());
        mChart.getLegend().setEnabled(false);
        mChart.invalidate();
        // Keeps 20 points visible; addEntry reads this value for each point it adds.
        setMaxMum(20);
        // Read back after setData, so addChart and addEntry change the data object the chart
        // draws.
        lineData = mChart.getData();
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setEnabled(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(true);
        xAxis.setTextColor(getResources().getColor(R.color.bottom_text_select_color, null));
        xAxis.setAxisLineColor(getResources().getColor(R.color.bottom_text_select_color, null));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setValueFormatter(new FormatTimeValueFormatter(mChart));
        YAxis leftAxis = mChart.getAxisLeft();
        YAxis rightAxis = mChart.getAxisRight();
        leftAxis.setSpaceTop(10);
        rightAxis.setSpaceTop(10);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setTextColor(getResources().getColor(R.color.bottom_text_select_color, null));
        rightAxis.setTextColor(getResources().getColor(R.color.bottom_text_select_color, null));
    }

    public int getMaxMum() {
        return maxMum;
    }

    public void setMaxMum(int maxMum) {
        this.maxMum = maxMum;
    }

    /**
     * Both buttons go to onClick, which tells them apart by id.
     */
    private void initListener() {
        backbtn.setOnClickListener(this);
        findViewById(R.id.top_shotbtn).setOnClickListener(this);
    }

    /**
     * Draws mainRelative through its drawing cache, which is on only for this capture, and returns
     * a bitmap made from that cache.
     */
    protected Bitmap screenShot() {
        mainRelative.setDrawingCacheEnabled(true);
        mainRelative.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(mainRelative.getDrawingCache());
        mainRelative.setDrawingCacheEnabled(false);
        return bitmap;
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.top_backbtn) {
            onBackPressed();
        } else if (id == R.id.top_shotbtn) {
            // Screenshots are taken only while a device is connected; otherwise a toast asks for a
            // connection.
            if (getLastConnectState()) {
                screenBitmap = screenShot();
                // One retry when the first capture gives null; if the retry also gives null,
                // nothing is saved.
                if (screenBitmap == null) {
                    screenBitmap = screenShot();
                }
                if (screenBitmap != null) {
                    // The animation runs on the UI thread, while the file and database rows are
                    // written by SaveScreenAsyncTask.
                    mymesh.addScreenshot(screenBitmap);
                    new SaveScreenAsyncTask().execute();
                }
            } else {
                showToast(getResources().getString(R.string.connect_device));
            }
        }

    }

    /**
     * Saves screenBitmap to a file and records it as an ImmImageBear row under one shared image
     * file record.
     */
    private class SaveScreenAsyncTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... voids) {
            if (screenBitmap != null) {
                String path = saveScreenImage();
                if (path != null) {
                    // getFileId also overwrites fileId, so the recording's id is restored after it.
                    if (fileImageId == 0) {
                        synchronized (MajorBT130MeterActivity.this) {
                            long recFileId = fileId;
                            fileImageId = getFileId(2, 10);
                            fileId = recFileId;
                        }
                    }
                    // Each screenshot gets its own row, which holds its path, the shared image
                    // file id and projectId.
                    ImmImageBear imageBear = new ImmImageBear();
                    imageBear.setFileId(fileImageId + "");
                    imageBear.setImagePath(path);
                    imageBear.setProjectId(projectId + "");
                    imageBear.save();

                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
        }
    }

    /**
     * The file name is the current time in milliseconds plus "_screen.png". An IOException is
     * printed, and null is returned.
     */
    private String saveScreenImage() {
        String fileImagePath = null;
        try {
            long time = Calendar.getInstance().getTimeInMillis();
            String fileName = time + "_screen.png";
            // getRealFilePath creates the folder if it is missing before the image is written.
            fileImagePath = getRealFilePath(this, SAVE_ENVI_IMAGE_PATH, fileName);
            tools.saveScreenImage(screenBitmap, fileImagePath);
        } catch (IOException e) {
            e.printStackTrace();
            fileImagePath = null;
        }
        return fileImagePath;
    }

    /**
     * Returns the folder, a separator and path, creating the folder first. Above API 28 the folder
     * is the first app-specific external files dir and sd is ignored; on 28 and below it is
     * /sdcard/ plus sd when external storage is mounted and not removable, else the app cache dir
     * plus sd. Example on API 28 with mounted storage: sd A/B and path 1_screen.png give
     * /sdcard/A/B/1_screen.png.
     */
    public String getRealFilePath(Context context, String sd, String path) {
        String fullPath = null;
        this.getExternalFilesDir("image");
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            fullPath = ContextCompat.getExternalFilesDirs(context, null)[0].getAbsolutePath();
        } else {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && !Environment.isExternalStorageRemovable()) {
                fullPath = SAVE_SDCARD + sd;
            } else {
                fullPath = context.getApplicationContext().getCacheDir().getPath() + File.separator + sd;
            }
        }
        if (fullPath != null) {
            File folder = new File(fullPath);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            fullPath = fullPath + File.separator + path;
            return fullPath;
        } else {
            return null;
        }
    }


    /**
     * The receiver registered in onCreate is removed before all connections are closed, so no
     * broadcast reaches the activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityExit = true;
        unregisterReceiver(blebroadReceiver);
        disconnectAll();
    }

    /**
     * Ties the screenshot animation to the screenshot button and the title, so it must run after
     * initView; onClick uses it for each screenshot.
     */
    private void initMeshView() {
        mymesh = new MyMeshAnimation(this, findViewById(R.id.top_shotbtn), titleView);
    }

}
