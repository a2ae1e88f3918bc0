/*
 * Shows live readings from a Bluetooth meter and stores them. BLE data broadcasts append bytes to
 * a MeterProtocol1 parser, whose callback updates BT130View and posts messages to m_Handler, which
 * plots up to six values per frame on a LineChart. In the CH_DCV gear each distinct battery test
 * result is saved as a DT130PowerDataBean under a newly created FileDataBean, and in project mode
 * (fileTypes 2) a second copy is saved under a copy file. Screenshots from the top button are
 * written to disk by a background task and recorded as ImmImageBear rows under one shared image
 * file record. The fields fileId, copyFileId and fileDataBean are shared by the reading callback,
 * recording and that task, so file creation happens while holding the activity's monitor.
 */
package com.norribex.meter.activity;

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
import com.github.mikephil.charting.components.Legend;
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

public class BT130MeterActivity extends BaseBleActivity implements View.OnClickListener {
    /**
     * Base path of external storage, read once when the class loads; getRealFilePath uses it only
     * on API 28 and lower when storage is mounted and not removable.
     */
    private static String SAVE_SDCARD = Environment.getExternalStorageDirectory().getPath();
    /**
     * Relative image folder built in onCreate from the app name and a string resource;
     * getRealFilePath places it under a storage root.
     */
    protected static String SAVE_ENVI_IMAGE_PATH = "";
    protected RelativeLayout mainRelative;
    protected TextView titleView;
    protected LinearLayout backbtn;
    protected Bitmap screenBitmap = null;
    protected MediaPlayer player;
    protected MeterBoxPorConfig config;
    private String ConnectBLEName;
    private MeterProtocol1 allMeter;
    private MyMeshAnimation mymesh;
    private BT130View bt130View;
    private LineChart mChart;
    private TextView leftUnit, rightUnit;
    private LineData lineData;
    private List<Map<LineDataSet, Float>> datasetList;
    private int fileTypes = 1;
    private MainAlgorith algorith;
    private FileTool tools;
    /**
     * fileId is the current data file, copyFileId its project-mode copy. fileImageId stays 0 until
     * the first screenshot creates the image file record, and 0 is the test for that.
     */
    private long fileId, copyFileId, fileImageId = 0;
    /**
     * Stays 0 unless initFileData sees project mode, where it takes the "projectId" extra, or -1
     * if that extra is absent.
     */
    private long projectId = 0;
    private String newFileName;
    /**
     * When true, both file records are named newFileName instead of a name built from the current
     * time.
     */
    private boolean beName;
    /**
     * The formatted time is also used as a file name, so callers replace its colons with
     * underscores, e.g. the time part HH:mm:ss becomes HH_mm_ss.
     */
    private SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Counts chart messages handled by m_Handler; recordCEMAllData opens a new file only while
     * this is still 0.
     */
    private int dataIndex = 0;

    private final int UpdataDataView = 1;//更新数据
    /**
     * m_Handler handles only this code and UpdataCEMAllDataView.
     */
    private final int UpdataPowerAllDataView = 3;//更新数据
    private final int UpdataCEMAllDataView = 4;//更新数据
    private final int StopRecData = 2;

    private BaseData lastMulDataObj;
    private MeterBaseObj lastMeterBaseObj;
    private FileDataBean fileDataBean;
    private FileDataBean copyFileDataBean;
    /**
     * When true, each reading outside the CH_DCV gear is also passed to recordCEMAllData.
     */
    private boolean recFalg;
    /**
     * All five entries are the same color; addChart picks one by dataset index modulo the length,
     * so any index works.
     */
    private int[] mColors = new int[]{
            Color.rgb(21, 143, 206), Color.rgb(21, 143, 206), Color.rgb(21, 143, 206),
            Color.rgb(21, 143, 206), Color.rgb(21, 143, 206)};
    private boolean isOpenLED;
    /**
     * False forces addChart to rebuild its datasets on the next sample; set false on every gear
     * change and true after a rebuild.
     */
    private boolean deviceRefresh;
    /**
     * Number of x positions visible at once; initView sets it to 20 and addEntry applies it on
     * each new point.
     */
    private int maxMum = 0;
    /**
     * Command bytes the confirm dialog sends to the meter when its positive button is pressed.
     */
    private byte[] viewControlCmd = new byte[]{-43, 5, 0, 0, 0, 3, 64, 0, 6, 13};
    private CustomAlertDialog customAlertDialog;
    /**
     * Latched while the meter keeps reporting view-and-set frames, so the dialog is shown once per
     * run of such frames rather than on every frame.
     */
    private boolean getviewControlCmd;
    private boolean activityExit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: views are found first because the parser callback, chart code
        // and mesh animation use them, and initFileData runs before any reading can be saved so
        // fileTypes and projectId are already set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bt130_layout);
        meterBleClass = MeterBleClass.getInstance();
        meterBleClass.initSearchDialog(BT130MeterActivity.this);
        // Only the relative folder is built here; getRealFilePath later decides which storage root
        // it goes under.
        SAVE_ENVI_IMAGE_PATH = AppConfig.getAppName(this)
                + "/" + getString(R.string.iempath) + "/image";
        tools = new FileTool(this);
        config = MeterBoxPorConfig.getInstance();
        algorith = new MainAlgorith();
        // The dialog is built once and reused; its only button sends viewControlCmd through
        // sendBlueData.
        customAlertDialog = new CustomAlertDialog(this).builder()
                .setBackground(getResources().getDrawable(R.drawable.toast_actionsheet_single_pressed))
                .setMsg(R.string.charginttest_info)
                .setPositiveButton(R.string.charginttest_enter, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendBlueData(viewControlCmd);
                    }
                });
        initView();
        initListener();
        initFileData();
        // The parser turns raw BLE bytes into MeterBaseObj frames and hands each to
        // onChangeMeterData below.
        allMeter = new MeterProtocol1(MultimeterType.CEMALL);
        allMeter.setMultimeterDataCallback(new MeterDataCallback() {
            @Override
            public void onChangeMeterData(MeterBaseObj meterBaseAllObj) {
                //查看是否进入查看视图并弹出提示框
                if (meterBaseAllObj.getEnumCmdMark() == Enum_CmdMark.GetDeviceViewAndSet && meterBaseAllObj.getCmdData() == 5) {
                    if (!getviewControlCmd) {
                        getviewControlCmd = true;
                        customAlertDialog.show();
                    }
                } else {
                    // Any other frame clears the latch, so a later view-and-set frame shows the
                    // dialog again; a CH_HZ frame also closes a dialog still on screen.
                    getviewControlCmd = false;
                    if (meterBaseAllObj.getGearMark() == Enum_Gear.CH_HZ) {
                        if (customAlertDialog.isShowing()) {
                            customAlertDialog.dismiss();
                        }
                    }
                    if (meterBaseAllObj != null) {
                        bt130View.loadData(meterBaseAllObj);
                    }
                    // Remembered so the gear check below can compare with the previous frame's
                    // gear.
                    lastMeterBaseObj = meterBaseAllObj;
                    // lastEnum_Gear starts as None, so the first frame always counts as a gear
                    // change. Clearing lastPowerTest means the first result after returning to
                    // CH_DCV is saved even when it equals the last result saved before leaving.
                    if (lastEnum_Gear != lastMeterBaseObj.getGearMark()) {
                        deviceRefresh = false;
                        lastEnum_Gear = lastMeterBaseObj.getGearMark();
                        lastPowerTest = "";
                    }
                    // In the CH_DCV gear each new battery test result is saved once. A new file
                    // record is created first, so fileId, and copyFileDataBean in project mode,
                    // are current before the data beans reference them.
                    if (lastMeterBaseObj.getGearMark() == Enum_Gear.CH_DCV) {//显示PowerTest数据
                        log.e("----");
                        // The key joins every shown value with its unit; only a key different from
                        // the last saved one leads to new records.
                        String powerTest = powerTestKey(lastMeterBaseObj);
                        if (!powerTest.equals(lastPowerTest)) {
                        lastPowerTest = powerTest;
                        String dateTime = algorith.getDateTime(3);
                        // getDT130PowerFileId gives each battery test its own FileDataBean and
                        // posts an AddFileEvent.
                        long powerFileId;
                        long powerCopyId;
                        // This is the same monitor getFileId and the screenshot task lock, so a
                        // screenshot cannot create its file record and replace copyFileId between
                        // these two reads.
                        synchronized (BT130MeterActivity.this) {
                            powerFileId = getDT130PowerFileId(1);
                            powerCopyId = copyFileId;
                        }

                        // Values are taken by position, 0 through 5, and each nested size check
                        // stops at the list's end; e.g. a list of 3 fills the Soh, Soc and Cca
                        // groups plus Fun2 and leaves the rest unset.
                        DT130PowerDataBean dataBean = new DT130PowerDataBean();
                        dataBean.setFileId(powerFileId + "");
                        dataBean.setProjectId(projectId + "");
                        if (lastMeterBaseObj.getMeterDatalist().size() > 0) {//数据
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
                        // Both records of one test share this time stamp, taken once before any
                        // record was created.
                        dataBean.setDateTime(dateTime);
                        dataBean.save();
                        // In project mode (fileTypes 2) the same readings are saved a second time.
                        // That copy goes under the copy file with project id "0". The copy id was
                        // taken together with the file id, so it belongs to this test.
                        if (fileTypes == 2) {//项目过来
                            dataBean = new DT130PowerDataBean();
                            dataBean.setFileId(powerCopyId + "");
                            dataBean.setProjectId("0");
                            if (lastMeterBaseObj.getMeterDatalist().size() > 0) {//数据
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
                            dataBean.setDateTime(dateTime);
                            dataBean.save();
                        }
                        }
                        // The chart is updated for every CH_DCV frame, including repeats that were
                        // not saved.
                        showPowerTestMeterData(meterBaseAllObj, ConnectBLEName);
                    } else {
                        // Frames in other gears go to the chart and, if recording is on, to
                        // recordCEMAllData.
                        showAllMeterData(meterBaseAllObj, ConnectBLEName);
                    }
                }
            }

            @Override
            public void onChangeOtherVersionData(int description, int ch, byte[] value) {

            }

            @Override
            public void onChangeMeterGroupData(MeterGroupData meterGroupBaseObj) {

            }

            @Override
            public void onChangeMeterGroupInfo(MeterGroupInfo groupinfo) {

            }

            @Override
            public void onChangeMeterGroupNum(MeterGroupNum groupnum) {

            }
        });
        initMeshView();
        // If a meter is already connected, its name from the "MeterName" extra is checked against
        // the known meter types; otherwise a device search is started.
        if (getLastConnectState()) {
            chikcMeter(getIntent().getStringExtra("MeterName"));
            if (bt130View != null) {
                bt130View.setBlueShow(true);
            }
        } else {
            if (bt130View != null) {
                bt130View.setBlueShow(false);
            }
            searchDevice();
        }
        // From API 33 the receiver is registered as not exported, so it takes broadcasts from this
        // app and the system only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(blebroadReceiver, bleIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(blebroadReceiver, bleIntentFilter());
        }
        meterBleClass.setOnSearchDeviceCallBack(new MeterBleClass.OnSearchDeviceCallBack() {
            @Override
            public void BleDeviceSelect(BleDevice meterName) {
            }

            @Override
            public void DialogClose() {
            }
        });
    }

    /**
     * Turns BLE state broadcasts into the indicator on BT130View: DISCONNECTED hides it,
     * INITIALIZED shows it, other states leave it as it is.
     */
    public void switchState(BleDeviceState bleDeviceState) {
        switch (bleDeviceState) {
            case DISCONNECTED:
                if (bt130View != null) {
                    bt130View.setBlueShow(false);
                }
                break;
            case INITIALIZED:
                if (bt130View != null) {
                    bt130View.setBlueShow(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * create the dt130 power file
     */
    private long getDT130PowerFileId( int fileType) {
        fileDataBean = new FileDataBean();
        // Creation time and default name both use this underscored time, so the two records of one
        // test share a name.
        String time = sdfTime.format(new Date()).replace(":", "_");
        // In project mode the main record belongs to the project; otherwise, and always for the
        // copy, project id "0" is used.
        if (fileTypes == 2) {
            fileDataBean.setProjectId(projectId + "");
        } else {
            fileDataBean.setProjectId("0");
        }
        if (!beName) {
            fileDataBean.setFileName("File+" + time);
        } else {
            fileDataBean.setFileName(newFileName);
        }
        fileDataBean.setCreateTime(time);
        // Battery test files always get data type 10; the file type comes from the caller, which
        // passes 1.
        fileDataBean.setDataType(10);
        fileDataBean.setFileType(fileType);
        fileDataBean.setNote("");
        // save() must run before getId() is read below, since the id is assigned when the record
        // is stored.
        fileDataBean.save();
        // The copy exists only in project mode, so copyFileId keeps its old value in other modes.
        if (fileTypes == 2) {
            copyFileDataBean = new FileDataBean();
            copyFileDataBean.setProjectId("0");
            if (!beName) {
                copyFileDataBean.setFileName("File+" + time);
            } else {
                copyFileDataBean.setFileName(newFileName);
            }
            copyFileDataBean.setCreateTime(time);
            copyFileDataBean.setDataType(10);
            copyFileDataBean.setFileType(fileType);
            copyFileDataBean.setNote("");
            copyFileDataBean.save();

            copyFileId = copyFileDataBean.getId();
        }
        // Posted after both records are saved, so listeners that refresh the file list see them.
        EventBus.getDefault().post(new AddFileEvent("updateFiles"));
        // Also stores the id in fileId. This method takes no lock itself; its caller holds the
        // activity's monitor.
        return fileId = fileDataBean.getId();
    }

    private void chikcMeter(String meterName) {
        // A null or empty name returns at once and leaves ConnectBLEName unchanged.
        if (meterName == null || meterName.equals("")) {
            return;
        }
        // The upper-cased name is kept for the display calls made from the parser callback.
        ConnectBLEName = meterName.toUpperCase(Locale.ROOT);
        boolean isMatched = false;
        for (SRMeterType meterMatch : SRMeterType.values()) {
            if (meterMatch != SRMeterType.None) {
                // Each meter type lists its device names comma separated; a type matches when any
                // of them contains the value getNumbers returns for the name. If that value is
                // empty, contains is always true, so the first type other than None matches.
                String[] pType = meterMatch.getMeterName().split(",");
                String nameNum = getNumbers(meterName);
                for (String btName : pType) {
                    if (btName.contains(nameNum)) {
                        log.e("匹配协议：" + meterMatch);
                        isMatched = true;
                    }
                }
                // Stops at the first matching type, so isMatched is never reset by a later one.
                if (isMatched) {//匹配到协议直接跳出
                    break;
                }
            }
        }
        // An unknown device gets a toast and the search dialog is closed; a matched one only leads
        // to a log line.
        if (!isMatched) {//不属于仪器协议，提示并关闭搜索框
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
    private String powerTestKey(MeterBaseObj meterBaseObj) {
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < meterBaseObj.getMeterDatalist().size(); i++) {
            key.append(meterBaseObj.getMeterDatalist().get(i).getShowValue())
                    .append(meterBaseObj.getMeterDatalist().get(i).getUnitMark().ValueStr()).append(';');
        }
        return key.toString();
    }

    /**
     * 显示PowerTest数据
     *
     * @param meterBaseObj
     */
    private void showPowerTestMeterData(MeterBaseObj meterBaseObj, String pTypeName) {
        if (meterBaseObj != null) {
            // The frame is sent to m_Handler, which draws the chart on the thread that handler
            // belongs to; Message.obtain takes a message from the pool rather than allocating one.
            Message powerTestMessage = Message.obtain();
            powerTestMessage.obj = meterBaseObj;
            powerTestMessage.what = UpdataPowerAllDataView;
            m_Handler.sendMessage(powerTestMessage);
        }
    }

    /**
     * Created with no Looper argument while the activity is built, so it handles messages on that
     * thread's Looper. dataIndex goes up after each chart update, which ends recordCEMAllData's
     * file creation.
     */
    private final Handler m_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UpdataPowerAllDataView://显示PowerTest数据
                    MeterBaseObj obj = (MeterBaseObj) msg.obj;
                    showPowerTestAllChartView(obj);
                    dataIndex++;
                    break;
                case UpdataCEMAllDataView://显示CEM All数据
                    MeterBaseObj baseObj = (MeterBaseObj) msg.obj;
                    showCEMAllChartView(baseObj);
                    dataIndex++;
                    break;
                default:
                    break;
            }
        }
    };

    private void showAllMeterData(MeterBaseObj meterDataBean, String pTypeName) {
        // The chart message is sent before recording, so on the first frame dataIndex can still be
        // 0 when recordCEMAllData checks it.
        if (meterDataBean != null) {//显示数据
            Message powerTestMessage = Message.obtain();
            powerTestMessage.obj = meterDataBean;
            powerTestMessage.what = UpdataCEMAllDataView;
            m_Handler.sendMessage(powerTestMessage);
            if (recFalg) {//记录数据
                recordCEMAllData(meterDataBean);
            }
        }
    }

    private void recordCEMAllData(MeterBaseObj meterDataBean) {
        // Saves a record stamped with the current time under fileId; a new file (type 1, data type
        // 10) is created only while dataIndex is 0. No project-mode copy is saved here.
        String dateTime = algorith.getDateTime(3);
        DT130PowerDataBean dataBean = new DT130PowerDataBean();
        if (dataIndex == 0) {//第一次记录
            // getFileId also sets fileId itself; the assignment here has the same result.
            fileId = getFileId(1, 10);
        }
        dataBean.setFileId(fileId + "");
        dataBean.setProjectId(projectId + "");
        dataBean.setDateTime(dateTime);
        dataBean.save();
    }

    /**
     * Create a new file record
     *
     * @param fileType
     * @param dataType
     */
    private synchronized long getFileId(int fileType, int dataType) {
        // Same steps as getDT130PowerFileId, but data type comes from the argument and the method
        // is synchronized on the activity. It replaces fileDataBean, fileId and, in project mode,
        // copyFileDataBean and copyFileId, so a caller that needs the old fileId must save and
        // restore it, as the screenshot task does.
        fileDataBean = new FileDataBean();
        String time = sdfTime.format(new Date()).replace(":", "_");
        if (fileTypes == 2) {
            fileDataBean.setProjectId(projectId + "");
        } else {
            fileDataBean.setProjectId("0");
        }
        if (!beName) {
            fileDataBean.setFileName("File+" + time);
        } else {
            fileDataBean.setFileName(newFileName);
        }
        fileDataBean.setCreateTime(time);
        fileDataBean.setDataType(dataType);
        fileDataBean.setFileType(fileType);
        fileDataBean.setNote("");
        fileDataBean.save();
        if (fileTypes == 2) {
            copyFileDataBean = new FileDataBean();
            copyFileDataBean.setProjectId("0");
            if (!beName) {
                copyFileDataBean.setFileName("File+" + time);
            } else {
                copyFileDataBean.setFileName(newFileName);
            }
            copyFileDataBean.setCreateTime(time);
            copyFileDataBean.setDataType(dataType);
            copyFileDataBean.setFileType(fileType);
            copyFileDataBean.setNote("");
            copyFileDataBean.save();
            // Read after save(), when the copy record already has its id.
            copyFileId = copyFileDataBean.getId();
        }
        EventBus.getDefault().post(new AddFileEvent("updateFiles"));
        return fileId = fileDataBean.getId();
    }

    /**
     * Reused by both chart methods and cleared on each frame; initView creates it, so chart
     * messages must not arrive before initView has run.
     */
    private ArrayList<Float> dataValues;
    private ArrayList<String> unitValues = new ArrayList<>();
    /**
     * None as the start value makes the first frame from the meter count as a gear change.
     */
    private Enum_Gear lastEnum_Gear = Enum_Gear.None;
    /**
     * Key of the last saved battery test; empty means the next CH_DCV result is saved whatever it
     * is.
     */
    private String lastPowerTest = "";

    protected void showPowerTestAllChartView(MeterBaseObj meterBaseObj) {
        // Plots up to six values. The first is taken whenever the list is non-empty; each later
        // one needs getShowCount above its position, e.g. a show count of 3 adds values 0 to 2. A
        // shown value containing "OL" is plotted as 0 while its unit is still kept.
        if (meterBaseObj.getMeterDatalist().size() > 0) {
            dataValues.clear();
            unitValues.clear();
            float y1value = 0;
            if (meterBaseObj.getMeterDatalist().get(0).getShowValue().contains("OL")) {
                y1value = 0;
            } else {
                y1value = meterBaseObj.getMeterDatalist().get(0).getValue();
            }
            dataValues.add(y1value);
            unitValues.add(meterBaseObj.getMeterDatalist().get(0).getUnitMark().ValueStr());
            if (meterBaseObj.getShowCount() > 1) {
                float y2value = 0;
                if (meterBaseObj.getMeterDatalist().get(1).getShowValue().contains("OL")) {
                    y2value = 0;
                } else {
                    y2value = meterBaseObj.getMeterDatalist().get(1).getValue();
                }
                dataValues.add(y2value);
                unitValues.add(meterBaseObj.getMeterDatalist().get(1).getUnitMark().ValueStr());
                if (meterBaseObj.getShowCount() > 2) {
                    float y3value = 0;
                    if (meterBaseObj.getMeterDatalist().get(2).getShowValue().contains("OL")) {
                        y3value = 0;
                    } else {
                        y3value = meterBaseObj.getMeterDatalist().get(2).getValue();
                    }
                    dataValues.add(y3value);
                    unitValues.add(meterBaseObj.getMeterDatalist().get(2).getUnitMark().ValueStr());
                    if (meterBaseObj.getShowCount() > 3) {
                        float y4value = 0;
                        if (meterBaseObj.getMeterDatalist().get(3).getShowValue().contains("OL")) {
                            y4value = 0;
                        } else {
                            y4value = meterBaseObj.getMeterDatalist().get(3).getValue();
                        }
                        dataValues.add(y4value);
                        unitValues.add(meterBaseObj.getMeterDatalist().get(3).getUnitMark().ValueStr());

                        if (meterBaseObj.getShowCount() > 4) {
                            float y5value = 0;
                            if (meterBaseObj.getMeterDatalist().get(4).getShowValue().contains("OL")) {
                                y5value = 0;
                            } else {
                                y5value = meterBaseObj.getMeterDatalist().get(4).getValue();
                            }
                            dataValues.add(y5value);
                            unitValues.add(meterBaseObj.getMeterDatalist().get(4).getUnitMark().ValueStr());

                            if (meterBaseObj.getShowCount() > 5) {
                                float y6value = 0;
                                if (meterBaseObj.getMeterDatalist().get(5).getShowValue().contains("OL")) {
                                    y6value = 0;
                                } else {
                                    y6value = meterBaseObj.getMeterDatalist().get(5).getValue();
                                }
                                dataValues.add(y6value);
                                unitValues.add(meterBaseObj.getMeterDatalist().get(5).getUnitMark().ValueStr());
                            }
                        }
                    }
                }
            }
            // The number of values passed here decides how many datasets addChart keeps; a change
            // in that number rebuilds the chart.
            addChart(dataValues, unitValues);
        }
    }

    protected void showCEMAllChartView(MeterBaseObj meterBaseObj) {
        // Same rules as the battery test view, but at most three values are plotted.
        if (meterBaseObj.getMeterDatalist().size() > 0) {
            dataValues.clear();
            unitValues.clear();
            float y1value = 0;
            if (meterBaseObj.getMeterDatalist().get(0).getShowValue().contains("OL")) {
                y1value = 0;
            } else {
                y1value = meterBaseObj.getMeterDatalist().get(0).getValue();
            }
            dataValues.add(y1value);
            unitValues.add(meterBaseObj.getMeterDatalist().get(0).getUnitMark().ValueStr());
            if (meterBaseObj.getShowCount() > 1) {
                float y2value = 0;
                if (meterBaseObj.getMeterDatalist().get(1).getShowValue().contains("OL")) {
                    y2value = 0;
                } else {
                    y2value = meterBaseObj.getMeterDatalist().get(1).getValue();
                }
                dataValues.add(y2value);
                unitValues.add(meterBaseObj.getMeterDatalist().get(1).getUnitMark().ValueStr());
                if (meterBaseObj.getShowCount() > 2) {
                    float y3value = 0;
                    if (meterBaseObj.getMeterDatalist().get(2).getShowValue().contains("OL")) {
                        y3value = 0;
                    } else {
                        y3value = meterBaseObj.getMeterDatalist().get(2).getValue();
                    }
                    dataValues.add(y3value);
                    unitValues.add(meterBaseObj.getMeterDatalist().get(2).getUnitMark().ValueStr());
                }
            }
            addChart(dataValues, unitValues);
        }
    }

    /**
     * Datasets are rebuilt when deviceRefresh is false, which means the first sample or the
     * first sample after a gear change, and when the number of values changes. Every call still
     * appends one point through addEntry.
     */
    private void addChart(ArrayList<Float> dataList, ArrayList<String> unitList) {
        if (!deviceRefresh || lineData.getDataSetCount() != dataList.size()) {
            deviceRefresh = true;
            lineData.clearValues();
            datasetList.clear();
            for (int i = 0; i < dataList.size(); i++) {
                Map<LineDataSet, Float> datas = new HashMap<LineDataSet, Float>();
                // The dataset count grows as sets are added, so the first set gets index 1 and a
                // second set index 2; e.g. index 6 would wrap to mColors[1].
                int index = lineData.getDataSetCount() + 1;
                int color = mColors[index % mColors.length];
                LineDataSet lineDataSet = new LineDataSet(null, "DataSet" + index);
                lineDataSet.setLabel("");
                lineDataSet.setLineWidth(1.5f);
                lineDataSet.setCircleRadius(2.5f);
                lineDataSet.setColor(color);
                lineDataSet.setCircleColor(Color.rgb(240, 99, 99));
                lineDataSet.setHighLightColor(Color.rgb(190, 190, 190));
                lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
                lineDataSet.setValueTextSize(6f);
                lineDataSet.setDrawValues(false);
                lineData.addDataSet(lineDataSet);
                // With exactly two values the second set goes on the right axis in red and the
                // right unit label shows its unit; with any other count every set uses the left
                // axis and only the left unit label is filled.
                if (dataList.size() == 2) {
                    if (i == 0) {
                        leftUnit.setText(unitList.get(0));
                        rightUnit.setText("");
                    } else if (i == 1) {
                        lineDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
                        lineDataSet.setColor(getResources().getColor(R.color.actionsheet_red));
                        leftUnit.setText(unitList.get(0));
                        rightUnit.setText(unitList.get(1));
                    }
                } else {
                    leftUnit.setText(unitList.get(0));
                    rightUnit.setText("");
                }
                // Pairs each new dataset with the value it was built from; datasetList is emptied
                // on every rebuild.
                datas.put(lineDataSet, dataList.get(i));
                datasetList.add(datas);
            }
        }
        addEntry(dataList);
    }

    private void addEntry(ArrayList<Float> dataList) {
        // Adds one point to each dataset. The new x is that dataset's entry count, so points run
        // 0, 1, 2 and start at 0 again after a rebuild; dataList must have a value for every
        // dataset, which addChart ensures.
        for (int i = 0; i < lineData.getDataSetCount(); i++) {
            ILineDataSet iLineDataSet = lineData.getDataSetByIndex(i);
            Entry entry = new Entry(iLineDataSet.getEntryCount(), dataList.get(i));
            lineData.addEntry(entry, i);
            lineData.notifyDataChanged();
            mChart.notifyDataSetChanged();
            // maxMum limits how many points are visible, and the move goes to the total entry
            // count minus maxMum minus 1. E.g. one dataset with 30 points gives 30 - 20 - 1 = 9,
            // so the view starts near x 9 and the newest points stay on screen.
            mChart.setVisibleXRangeMaximum(maxMum);
            mChart.moveViewTo(lineData.getEntryCount() - maxMum - 1, 50f, YAxis.AxisDependency.LEFT);
        }
    }

    protected void showToast(String info) {
        // Long toast placed 600 pixels up from the bottom edge.
        Toast toast = Toast.makeText(this, info, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM, 0, 600);
        toast.show();
    }

    private void initFileData() {
        // The intent type picks the mode: "newbt130" gives 1, "ProjectNewFile" gives 2 and reads
        // the project id. Any other type or none keeps fileTypes 1 and projectId 0.
        if (getIntent() != null && getIntent().getType() != null) {
            if (getIntent().getType().equals("newbt130")) {
                fileTypes = 1;
            } else if (getIntent().getType().equals("ProjectNewFile")) {
                fileTypes = 2;
                projectId = getIntent().getLongExtra("projectId", -1);
            }
        }
    }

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
        // The chart gets an empty LineData first, and lineData below refers to that same object,
        // which addChart and addEntry keep filling.
        mChart.setData(new LineData());
        Legend l = mChart.getLegend();
        //图例信息
        l.setEnabled(false);
        mChart.invalidate();

        //设置数据可见范围，超出这个范围可以滑动
        setMaxMum(20);

        lineData = mChart.getData();
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setEnabled(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(true);
        xAxis.setTextColor(getResources().getColor(R.color.bottom_text_select_color, null));
        xAxis.setAxisLineColor(getResources().getColor(R.color.bottom_text_select_color, null));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.enableGridDashedLine(10f, 10f, 0);
        xAxis.setValueFormatter(new FormatTimeValueFormatter(mChart));

        YAxis leftAxis = mChart.getAxisLeft();
        YAxis rightAxis = mChart.getAxisRight();
        leftAxis.setSpaceTop(10f);
        rightAxis.setSpaceTop(10f);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setTextColor(getResources().getColor(R.color.bottom_text_select_color, null));
        rightAxis.setTextColor(getResources().getColor(R.color.bottom_text_select_color, null));
    }

    public int getMaxMum() {
        return maxMum;
    }

    public void setMaxMum(int maxMum) {
        // Changes only the field; the new range takes effect when the next point is added.
        this.maxMum = maxMum;
    }

    private void initListener() {
        // Both the back button and the screenshot button are handled by onClick.
        backbtn.setOnClickListener(this);
        findViewById(R.id.top_shotbtn).setOnClickListener(this);
    }

    protected Bitmap screenShot() {
        // The drawing cache is turned on, built and read into a bitmap, then turned off again.
        mainRelative.setDrawingCacheEnabled(true);
        mainRelative.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(mainRelative.getDrawingCache());
        mainRelative.setDrawingCacheEnabled(false);
        return bitmap;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backbtn:
                onBackPressed();
                break;
            case R.id.top_shotbtn:
                // Screenshots are taken only while a meter is connected; otherwise a toast asks
                // for a connection.
                if (getLastConnectState()) {//判断是否连接
                    screenBitmap = screenShot();
                    // One more capture is tried if the first gave null; the save runs only when a
                    // bitmap exists.
                    if (screenBitmap == null) {
                        screenBitmap = screenShot();
                    }
                    if (screenBitmap != null) {
                        // The mesh animation gets the bitmap first, then the background task
                        // writes it to storage.
                        mymesh.addScreenshot(screenBitmap);
                        new SaveScreenAsyncTask().execute();
                    }
                } else {
                    showToast(getResources().getString(R.string.connect_device));
                    return;
                }

                break;
        }

    }

    private class SaveScreenAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Reads the screenBitmap field when the task runs, not when it was started.
            if (screenBitmap != null) {// 不空保存图片
                String path = saveScreenImage();
                if (path != null) {
                    // All screenshots from this activity share one image file record, which is
                    // created on the first saved screenshot.
                    // getFileId also overwrites fileId, so the recording's id is restored after it.
                    if (fileImageId == 0) {
                        synchronized (BT130MeterActivity.this) {
                            long recFileId = fileId;
                            fileImageId = getFileId(2, 10);
                            fileId = recFileId;
                        }
                    }
                    // Each saved image gets its own row pointing at the shared image file record
                    // and at projectId as it stands.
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

    private String saveScreenImage() {
        String realFileNmae = null;
        try {
            // Names the file from the current time in milliseconds plus "_screen.png", so two
            // shots in the same millisecond would get the same name.
            long ms = Calendar.getInstance().getTimeInMillis();
            realFileNmae = getRealFilePath(this, SAVE_ENVI_IMAGE_PATH, ms + "_screen.png");
            tools.saveScreenImage(screenBitmap, realFileNmae);
        } catch (IOException e) {
            e.printStackTrace();
            // Returning null on a write failure makes the task skip the database row.
            realFileNmae = null;
        }
        return realFileNmae;
    }

    public String getRealFilePath(final Context context, final String path, final String fileName) {
        String realPath = null;
        getExternalFilesDir("image");
        // Above API 28 the path argument is not used and the file goes into the first app-specific
        // external files folder. On API 28 and lower, mounted non-removable storage gets
        // SAVE_SDCARD plus the path; otherwise the app cache folder plus the path.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            realPath = ContextCompat.getExternalFilesDirs(context, null)[0].getAbsolutePath();
        } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                && !Environment.isExternalStorageRemovable()) {
            realPath = SAVE_SDCARD + path;
        } else {
            realPath = context.getApplicationContext().getCacheDir().getPath() + File.separator + path;
        }
        if (realPath != null) {
            File folder = new File(realPath);
            // The folder is created if missing before the file name is appended, so the caller can
            // write straight to the returned path.
            if (!folder.exists()) {
                folder.mkdirs();
            }
            realPath += File.separator + fileName;
        }
        return realPath;
    }

    private void initMeshView() {
        // Needs the screenshot button and titleView, so it must run after initView.
        mymesh = new MyMeshAnimation(this, findViewById(R.id.top_shotbtn), titleView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityExit = true;
        // Matches the registration in onCreate; the receiver must not outlive the activity.
        unregisterReceiver(blebroadReceiver);
        disconnectAll();
    }

    private final BroadcastReceiver blebroadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Four actions are handled: the Bluetooth state action is ignored, a device selection
            // is checked against the meter types, a device state change updates the indicator, and
            // data bytes go to the parser.
            String getAction = intent.getAction();
            if (BleUtil.ACTION_BLUE_STATE.equals(getAction)) {
            } else if (BleUtil.ACTION_SELECT_DEVICE.equals(getAction)) {
                String btBleDeviceName = intent.getStringExtra("devicename");
                chikcMeter(btBleDeviceName);
            } else if (BleUtil.ACTION_DEVICE_STATE.equals(getAction)) {
                BleDeviceState bleDeviceState = null;
                // From API 33 the typed getSerializableExtra is used; older versions use the
                // untyped call and a cast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    bleDeviceState = intent.getSerializableExtra("state", BleDeviceState.class);
                } else {
                    bleDeviceState = (BleDeviceState) intent.getSerializableExtra("state");
                }
                switchState(bleDeviceState);
            } else if (BleUtil.ACTION_BLE_DATA.equals(getAction)) {
                byte[] recdata = intent.getByteArrayExtra("data");
                // Null or empty data is dropped; each accepted chunk is appended to the parser
                // buffer, which calls onChangeMeterData for each frame it recognizes.
                if (allMeter != null && recdata != null && recdata.length > 0) {
                    allMeter.AddMeterBuffer(recdata);
                }
            }
        }
    };

}
