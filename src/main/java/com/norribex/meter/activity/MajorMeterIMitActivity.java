/*
 * Shows live readings from a Bluetooth meter and records them into a file that is saved to the
 * local database when the screen closes. Raw bytes arrive as broadcasts, go to ImitDataHandle,
 * whose onCompleteBytes callback feeds ImitMeterData.loadData, whose onMeterData callback hands an
 * ImitProtocol6650 frame to setMeterData for display. The intent type chosen in onCreate decides
 * which FileDataBean the records belong to; in project mode a second "copy" file and list are kept
 * beside the first. The record button either starts a device search, opens a naming dialog for the
 * first record, or appends a record from the latest frame. onDestroy unhooks the shared callbacks,
 * saves the file and its records, then posts an AddFileEvent.
 */
package com.norribex.meter.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bluetooth.blueble.BleDevice;
import com.bluetooth.blueble.BleDeviceState;
import com.norribex.bluetooth.BleUtil;
import com.norribex.bluetooth.MeterBleClass;
import com.norribex.database.DataBaseManger;
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.database.ImitDataBean;
import com.norribex.ildm.ui.menulistview.SwipeMenu;
import com.norribex.ildm.ui.menulistview.SwipeMenuCreator;
import com.norribex.ildm.ui.menulistview.SwipeMenuItem;
import com.norribex.ildm.ui.menulistview.SwipeMenuListView;
import com.norribex.imit.IMitType;
import com.norribex.imit.ImitDataAnalyze_SDCard;
import com.norribex.imit.ImitDataApater;
import com.norribex.imit.ImitDataHandle;
import com.norribex.imit.ImitInfoDialog;
import com.norribex.imit.ImitMeterData;
import com.norribex.imit.ImitProtocol6650;
import com.norribex.meter.tools.log;
import com.norribex.supermeterbox.BaseBleActivity;
import com.norribex.supermeterbox.R;
import com.norribex.supermeterbox.obj.AddFileEvent;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds the current frame, the record lists and the naming fields as shared state. Bluetooth
 * callbacks, click handlers and lifecycle methods all read and write these fields on the main
 * thread.
 */
public class MajorMeterIMitActivity extends BaseBleActivity implements View.OnClickListener {
    private LinearLayout backbtn;
    private TextView titleView;
    private TextView firstData, secondData, firstUnit, secondUnit, rcdValue1, rcdValue2, rcdValue3, rcdValue4, rcdValue5, rcdValue6,
            blueName, layout1_tv5, layout1_tv6, layout2_tv5, layout2_tv6, layout4_tv5, layout4_tv6;
    private ImageView flashView, main_bluetooth_img;
    private Button main_recordBtn;
    private LinearLayout layout1, layout2, layout3, layout4;
    private RelativeLayout function1, function2, function3, function4, function5, function6;
    private SwipeMenuListView mListView;
    private ImitDataApater adapter;
    /**
     * Record names are built as this prefix plus a running count. The other strings are filled by
     * the naming dialog's text watchers and copied into the file beans on Save.
     */
    private String DATA_NAME_BEGIN = "S_", dataNo, siteNo, boardNo, circuitNo, subTestName;
    /**
     * Formats the creation time of a new file, for example "2000-01-31 14:05:09".
     */
    private SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private LinearLayout function_view;
    private TextView functiontext1, functiontext2, functiontext3, functiontext4, functiontext5,
            functiontext6, blueStatus;
    private ImitDataHandle imitDataHandle;
    private ImitMeterData imitMeterData;
    /**
     * Latest parsed frame; it stays null until the first frame arrives. bluetoothConnected and
     * addSimpleData both check for null before using it.
     */
    private ImitProtocol6650 imitObj;
    /**
     * -1 means no stored file was requested; it is set only for the "FileHistory" intent type.
     */
    private long fileId = -1;
    private DataBaseManger dbManager;
    /**
     * The file the records are saved under. Only the intent branches in onCreate assign it, and
     * the Save button and onDestroy (when rows exist) call methods on it.
     */
    private FileDataBean fileDataBean;
    private boolean bluetoothflag = false;

    /**
     * True from onResume until onStop; a device picked in the search dialog is matched only while
     * this is true.
     */
    private boolean resume;
    private String deviceName = "";

    /**
     * Maps device states from broadcasts onto the screen: INITIALIZED shows the connected view and
     * DISCONNECTED the disconnected view. Any other state leaves the screen unchanged.
     */
    public void switchState(BleDeviceState newState) {
        switch (newState) {
            case INITIALIZED:
                bluetoothConnected();
                break;
            case DISCONNECTED:
                bluetoothDisconnected();
                break;
        }
    }

    /**
     * Order matters here. The layout must be set before initView looks up views, and initView must
     * run before initBle, which may call bluetoothConnected or bluetoothDisconnected and change
     * view visibility. initDataBase must run before the "FileHistory" branch reads from dbManager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.major_imit_layout);
        meterBleClass = MeterBleClass.getInstance();
        meterBleClass.initSearchDialog(MajorMeterIMitActivity.this);
        initDataBase();
        initView();
        initListener();
        initBle();
        // The intent type picks the file mode. With no type, or a type not listed here,
        // fileDataBean stays null.
        if (getIntent() != null && getIntent().getType() != null) {
            if (getIntent().getType().equals("FileHistory")) {
                // A missing extra yields -1, and then no file is loaded.
                fileId = getIntent().getLongExtra("fileId", -1);
                if (fileId != -1)
                    fileDataBean = dbManager.getFileDataBean(fileId);
            } else if (getIntent().getType().equals("newImit")) {
                // A new standalone file gets project id "0" and the current time as its creation
                // time.
                deviceName = getIntent().getStringExtra("MeterName");
                fileDataBean = new FileDataBean();
                fileDataBean.setProjectId("0");
                String openTime = sdfTime.format(new Date());
                fileDataBean.setCreateTime(openTime);
                fileDataBean.setDataType(DataBeanType.IMIT);
            } else if (getIntent().getType().equals("ProjectNewFile")) {
                // Project mode: the main file takes the project's id and name, and a copy file
                // with project id "0" is built alongside it. A missing "projectId" extra gives the
                // string "-1".
                fileTypes = 2;
                fileDataBean = new FileDataBean();
                fileDataBean.setProjectId(getIntent().getLongExtra("projectId", -1) + "");
                fileDataBean.setTestSiteName(getIntent().getStringExtra("projectName"));
                String openTime = sdfTime.format(new Date());
                fileDataBean.setCreateTime(openTime);
                fileDataBean.setDataType(DataBeanType.IMIT);
                // fileTypes was set to 2 just above, so the copy file is always built in this
                // branch.
                if (fileTypes == 2) {
                    copyFileDataBean = new FileDataBean();
                    copyFileDataBean.setProjectId("0");
                    copyFileDataBean.setCreateTime(openTime);
                    copyFileDataBean.setDataType(DataBeanType.IMIT);
                }
            }
        }
    }

    private void initBle() {
        // If the last known state is connected, the view switches at once and the meter name from
        // the intent is checked against the known types. Otherwise a device search starts.
        boolean lastState = getLastConnectState();
        if (lastState) {
            bluetoothConnected();
            chikcMeter(getIntent().getStringExtra("MeterName"));
        } else {
            bluetoothDisconnected();
            searchDevice();
        }
        // On API 33 and up, registerReceiver takes an export flag; RECEIVER_NOT_EXPORTED limits
        // the receiver to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(blebroadReceiver, bleIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(blebroadReceiver, bleIntentFilter());
        }
        // Closing the search dialog ends this screen only when the inherited digiMeasure flag is
        // set.
        meterBleClass.setOnSearchDeviceCallBack(new MeterBleClass.OnSearchDeviceCallBack() {
            @Override
            public void DialogClose() {
                if (digiMeasure) {
                    MajorMeterIMitActivity.this.finish();
                }
            }

            @Override
            public void BleDeviceSelect(BleDevice bleDevice) {
                // Selections that arrive while the screen is stopped are only logged, not matched.
                if (resume) {
                    chikcMeter(bleDevice.getName_native());
                } else {
                    log.e("=======1319========");
                }
            }
        });

        // Both objects come from getInstance, so callbacks set here replace any earlier ones.
        // onDestroy sets them back to null.
        imitDataHandle = ImitDataHandle.getInstance();
        imitMeterData = ImitMeterData.getInstance();
        imitDataHandle.setOnBluetoothDataCallback(new ImitDataHandle.ImitDataCallback() {
            @Override
            public void onCompleteBytes(byte[] bytes) {
                // Null or empty chunks are dropped before parsing.
                if (bytes != null && bytes.length > 0) {
                    imitMeterData.loadData(MajorMeterIMitActivity.this, bytes);
                }
            }
        });
        imitMeterData.setOnDataCallback(new ImitMeterData.ImitDataObjCallback() {
            @Override
            public void onMeterData(ImitProtocol6650 imitProtocol6650) {
                // The frame is stored before display so that a later reconnect or record button
                // press uses the newest reading.
                imitObj = imitProtocol6650;
                setMeterData(imitObj);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets BleDeviceSelect act on a chosen device again.
        resume = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Selections made after this point are ignored until onResume.
        resume = false;
    }

    /**
     * Checks a device name against every IMitType except None. Each type's meter name is split on
     * commas, and a match is any piece contained in the name. For example, a piece "B" matches the
     * name "XB-1". A null or empty name returns at once with no message.
     */
    private void chikcMeter(String name) {
        if (name == null || name.equals("")) {
            return;
        }
        // 1.读取IMIT 所有协议，然后匹配
        IMitType[] types = IMitType.values();
        // Becomes true at the first match; both loops then stop.
        boolean none = false;
        for (IMitType mType : types) {
            if (mType != IMitType.None) {
                String[] mArr = (mType.getMeterName()).split(",");
                for (String m : mArr) {
                    if (name.contains(m)) {
                        log.e("匹配协议：" + mType);
                        none = true;
                        break;
                    }
                }
                if (none) {
                    break;
                }
            }
        }

        // With no match, the user sees an unknown-device toast and the search dialog is dismissed.
        if (!none) {
            showToast(getString(R.string.unknown_device));
            if (meterBleClass != null) {
                meterBleClass.disSearchDialog();
            }
        }
    }

    /**
     * The toast is raised 600 px above the bottom edge so it stays clear of the lower controls.
     */
    protected void showToast(String a) {
        Toast tempToast = Toast.makeText(this, a, Toast.LENGTH_LONG);
        tempToast.setGravity(Gravity.BOTTOM, 0, 600);
        tempToast.show();
    }

    /**
     * Bluetooth receiver
     */
    private final BroadcastReceiver blebroadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            // ACTION_BLUE_STATE is accepted but ignored. Device selection, device state and data
            // broadcasts are handled below.
            if (BleUtil.ACTION_BLUE_STATE.equals(action)) {

            } else if (BleUtil.ACTION_SELECT_DEVICE.equals(action)) {
                String name = intent.getStringExtra("devicename");
                chikcMeter(name);
            } else if (BleUtil.ACTION_DEVICE_STATE.equals(action)) {
                BleDeviceState state;
                // API 33 added the typed getSerializableExtra; older versions use the untyped call
                // with a cast.
                if (Build.VERSION.SDK_INT >= 33) {
                    state = intent.getSerializableExtra("state", BleDeviceState.class);
                } else {
                    state = (BleDeviceState) intent.getSerializableExtra("state");
                }
                switchState(state);
            } else if (BleUtil.ACTION_BLE_DATA.equals(action)) {
                // Each data chunk is appended to ImitDataHandle, which calls back with bytes
                // through onCompleteBytes.
                byte[] data = intent.getByteArrayExtra("data");
                if (imitDataHandle != null) {
                    imitDataHandle.AddBytes(data);
                }
            }
        }
    };

    /**
     * Applies one frame to the screen. Function code 54 shows the RCD panel and any other code
     * shows the two plain readings. The code then picks which of the six function tiles is
     * highlighted, and the values, units and alarm icon are updated. Some changes in the frame
     * call ImitDataAnalyze_SDCard.initData().
     */
    protected void setMeterData(ImitProtocol6650 eitProtocol) {
        if (eitProtocol.getiFunction() == 54) {
            rcdViewShow(eitProtocol);
        } else {
            rcdViewHide();
        }
        // Codes 49 to 54 each highlight one tile and clear the other five. Code 49 selects
        // function2, 50 selects function1, and 51 to 54 select function3 to function6. Any other
        // code leaves the tiles as they were.
        switch (eitProtocol.getiFunction()) {
            case 49:
                function2.setBackgroundResource(R.drawable.function_selected);
                function1.setBackgroundResource(R.color.taoming);
                function3.setBackgroundResource(R.color.taoming);
                function4.setBackgroundResource(R.color.taoming);
                function5.setBackgroundResource(R.color.taoming);
                function6.setBackgroundResource(R.color.taoming);
                functiontext2.setTextColor(getResources().getColor(R.color.white));
                functiontext1.setTextColor(getResources().getColor(R.color.bottom_text_select_color));
                functiontext3.setTextColor(getResources().getColor(R.color.bottom_text_select_color));
                functiontext4.setTextColor(getResources().getColor(R.color.bottom_text_select_color));
                functiontext5.setTextColor(getResources().getColor(R.color.bottom_text_select_color));
                functiontext6.setTextColor(getResources().getColor(R.color.bottom_text_select_color));
                break;
            case 50:
                function1.setBackgroundResource(R.drawable.function_selected);
                function2.setBackgroundResource(R.color.taoming);
                function3.setBackgroundResource(R.color.taoming);
                function4.setBackgroundResource(R.color.taoming);
                function5.setBackgroundResource(R.color.taoming);
                function6.setBackgroundResource(R.color.taoming);
                functiontext1.setTextColor(getResources().getColor(R.color.white));
                functiontext2.setTextColor(getResources().getColor(R.color.bottom_text_select_color));
                functiontext3.setTextColor(getResources().getColor(R.color.bottom_text_select_color));
                functiontext4.setTextColor(getResources().getColor(R.color.bottom_text_select_color));
                functiontext5.setTextColor(getResources().getColor(R.color.bottom_text_select_color));
                functiontext6.setTextColor(getResources().getColor(R.color.bottom_text_select_color));
                break;
            case 51:
                function3.setBackgroundResource(R.drawable.function_selected);
                function1.setBackgroundResource(R.color.taoming);
                function2.setBackgroundResource(R.color.taoming);
                function4.setBackgroundResource(R.color.taoming);
                function5.setBackgroundResource(R.color.taoming);
                function6.setBackgroundResource(R.color.taoming);
                functiontext3.setTextColor(getResources().getColor(R.color.white));
                functiontext1.setTextColor(getResources().getColor(R.color.bottom_text_select_color));
                functiontext2.setTextColor(getResources().getColor(R.color.bottom_text_select_color));
                functiontext4.setTextColor(getResources().getColor(R.color.bottom_text_select_color));
                functiontext5.setTextColor(getResources().getColor(R.color.bottom_text_select_color));
                functiontext6.setTextColor(getResources().getColor(R.color.bottom_text_select_color));
                break;
            case 52:
                function4.setBackgroundResource(R.drawable.function_selected);
                function1.setBackgroundResource(R.color.taoming);
                function2.setBackgroundResource(R.color.taoming);
                function3.setBackgroundResource(R.color.taoming);
                function5.setBackgroundResource(R.color.taoming);
                function6.setBackgroundResource(R.color.taoming);
                functiontext4.setTextColor(getResources().getColor(R.color.white));
                functiontext1.setTextColor(getResources().getColor(R.color.bottom_text_select_color));
                functiontext2.setTextColor(getResources().getColor(R.color.bottom_text_select_color));
                functiontext3.setTextColor(getResources().getColor(R.color.bottom_text_select_color));
                functiontext5.setTextColor(getResources().getColor(R.color.bottom_text_select_color));
                functiontext6.setTextColor(getResources().getColor(R.color.bottom_text_select_color));
                break;
            case 53:
                function5.setBackgroundResource(R.drawable.function_selected);
                function1.setBackgroundResource(R.color.taoming);
                function2.setBackgroundResource(R.color.taoming);
                function3.setBackgroundResource(R.color.taoming);
                function4.setBackgroundResource(R.color.taoming);
                function6.setBackgroundResource(R.color.taoming);
                functiontext5.setTextColor(getResources().getColor(R.color.white));
                functiontext1.setTextColor(getResources().getColor(R.color.bottom_text_select_color));
                functiontext2.setTextColor(getResources().getColor(R.color.bottom_text_select_color));
                functiontext3.setTextColor(getResources().getColor(R.color.bottom_text_select_color));
                functiontext4.setTextColor(getResources().getColor(R.color.bottom_text_select_color));
                functiontext6.setTextColor(getResources().getColor(R.color.bottom_text_select_color));
                break;
            case 54:
                function6.setBackgroundResource(R.drawable.function_selected);
                function1.setBackgroundResource(R.color.taoming);
                function2.setBackgroundResource(R.color.taoming);
                function3.setBackgroundResource(R.color.taoming);
                function4.setBackgroundResource(R.color.taoming);
                function5.setBackgroundResource(R.color.taoming);
                functiontext6.setTextColor(getResources().getColor(R.color.white));
                functiontext1.setTextColor(getResources().getColor(R.color.bottom_text_select_color));
                functiontext2.setTextColor(getResources().getColor(R.color.bottom_text_select_color));
                functiontext3.setTextColor(getResources().getColor(R.color.bottom_text_select_color));
                functiontext4.setTextColor(getResources().getColor(R.color.bottom_text_select_color));
                functiontext5.setTextColor(getResources().getColor(R.color.bottom_text_select_color));

                // Each of the six RCD cells shows the value held in ImitDataAnalyze_SDCard when it
                // is non-empty; otherwise it shows the matching RCD string from the frame.
                if (ImitDataAnalyze_SDCard.data1.equals("")) {
                    rcdValue1.setText(eitProtocol.getStrRCD1());
                } else {
                    rcdValue1.setText(ImitDataAnalyze_SDCard.data1);
                }
                if (ImitDataAnalyze_SDCard.data2.equals("")) {
                    rcdValue2.setText(eitProtocol.getStrRCD2());
                } else {
                    rcdValue2.setText(ImitDataAnalyze_SDCard.data2);
                }
                if (ImitDataAnalyze_SDCard.data3.equals("")) {
                    rcdValue3.setText(eitProtocol.getStrRCD3());
                } else {
                    rcdValue3.setText(ImitDataAnalyze_SDCard.data3);
                }
                if (ImitDataAnalyze_SDCard.data4.equals("")) {
                    rcdValue4.setText(eitProtocol.getStrRCD4());
                } else {
                    rcdValue4.setText(ImitDataAnalyze_SDCard.data4);
                }
                if (ImitDataAnalyze_SDCard.data5.equals("")) {
                    rcdValue5.setText(eitProtocol.getStrRCD5());
                } else {
                    rcdValue5.setText(ImitDataAnalyze_SDCard.data5);
                }
                if (ImitDataAnalyze_SDCard.data6.equals("")) {
                    rcdValue6.setText(eitProtocol.getStrRCD6());
                } else {
                    rcdValue6.setText(ImitDataAnalyze_SDCard.data6);
                }

                break;
        }
        // Values and units are set for every frame, whatever the function code; only their
        // visibility changes between modes.
        firstData.setText(eitProtocol.getStrValue1());
        firstUnit.setText(eitProtocol.getStrUnit1());
        secondData.setText(eitProtocol.getStrValue2());
        secondUnit.setText(eitProtocol.getStrUnit2());
        // A test frame calls initData.
        if (eitProtocol.isTest()) {
            ImitDataAnalyze_SDCard.initData();
        }
        // oldFunction starts as "", so the first frame with a non-empty function string counts as
        // a change and calls initData.
        if (!oldFunction.equals(eitProtocol.getStrfunction())) {
            oldFunction = eitProtocol.getStrfunction();
            ImitDataAnalyze_SDCard.initData();
        }
        // The alarm icon uses INVISIBLE rather than GONE, so it keeps its space in the layout.
        if (eitProtocol.isbAlarmFlag()) {
            flashView.setVisibility(View.VISIBLE);
        } else {
            flashView.setVisibility(View.INVISIBLE);
        }
        int function = eitProtocol.getiFunction();
        // 0x36 is 54, the RCD function code. A sub-function of -1 is skipped. oldInFunc and
        // oldInFuncF2 start at 0, so a first frame with sub-function 0 counts as no change, while
        // any other value sets the change flag and calls initData.
        if (function == 0x36) {
            if (eitProtocol.getiSubFunc() != -1) {
                if (oldInFunc != eitProtocol.getiSubFunc()) {
                    subFunChangeF1 = true;
                    oldInFunc = eitProtocol.getiSubFunc();
                    ImitDataAnalyze_SDCard.initData();
                } else {
                    subFunChangeF1 = false;
                }
            }
            if (eitProtocol.getiSubFuncF2() != -1) {
                if (oldInFuncF2 != eitProtocol.getiSubFuncF2()) {
                    subFunChangeF2 = true;
                    oldInFuncF2 = eitProtocol.getiSubFuncF2();
                    ImitDataAnalyze_SDCard.initData();
                } else {
                    subFunChangeF2 = false;
                }
            }
        }
    }

    /**
     * Sub-function 0 hides the first reading and shows the four RCD rows. The extra columns tv5
     * and tv6 appear only when the F2 value is exactly "30mA", "100mA" or "10mA". Any other
     * sub-function shows the first reading with the rows hidden. The second reading is hidden in
     * both cases.
     */
    private void rcdViewShow(ImitProtocol6650 eitProtocol) {
        if (eitProtocol.getiSubFunc() == 0) {
            firstData.setVisibility(View.INVISIBLE);
            firstUnit.setVisibility(View.INVISIBLE);
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.VISIBLE);
            layout3.setVisibility(View.VISIBLE);
            layout4.setVisibility(View.VISIBLE);
            if (eitProtocol.getStrF2Value().equals("30mA") || eitProtocol.getStrF2Value().equals("100mA") || eitProtocol.getStrF2Value().equals("10mA")) {
                layout1_tv5.setVisibility(View.VISIBLE);
                layout1_tv6.setVisibility(View.VISIBLE);
                layout2_tv5.setVisibility(View.VISIBLE);
                layout2_tv6.setVisibility(View.VISIBLE);
                layout4_tv5.setVisibility(View.VISIBLE);
                layout4_tv6.setVisibility(View.VISIBLE);
            } else {
                layout1_tv5.setVisibility(View.INVISIBLE);
                layout1_tv6.setVisibility(View.INVISIBLE);
                layout2_tv5.setVisibility(View.INVISIBLE);
                layout2_tv6.setVisibility(View.INVISIBLE);
                layout4_tv5.setVisibility(View.INVISIBLE);
                layout4_tv6.setVisibility(View.INVISIBLE);
            }
        } else {
            firstData.setVisibility(View.VISIBLE);
            firstUnit.setVisibility(View.VISIBLE);
            layout1.setVisibility(View.INVISIBLE);
            layout2.setVisibility(View.INVISIBLE);
            layout3.setVisibility(View.INVISIBLE);
            layout4.setVisibility(View.INVISIBLE);
        }
        secondData.setVisibility(View.INVISIBLE);
        secondUnit.setVisibility(View.INVISIBLE);
    }

    /**
     * The reverse of the RCD panel: both readings are shown and all four RCD rows are hidden.
     */
    private void rcdViewHide() {
        firstData.setVisibility(View.VISIBLE);
        firstUnit.setVisibility(View.VISIBLE);
        secondData.setVisibility(View.VISIBLE);
        secondUnit.setVisibility(View.VISIBLE);
        layout1.setVisibility(View.INVISIBLE);
        layout2.setVisibility(View.INVISIBLE);
        layout3.setVisibility(View.INVISIBLE);
        layout4.setVisibility(View.INVISIBLE);
    }

    /**
     * Must run after initView, since both views are looked up there.
     */
    private void initListener() {
        main_recordBtn.setOnClickListener(this);
        backbtn.setOnClickListener(this);
    }

    private int screenWidth;

    /**
     * Looks up every view once; later methods use these fields without null checks, apart from
     * bluetoothConnected.
     */
    private void initView() {
        titleView = (TextView) findViewById(R.id.top_title);
        titleView.setText(R.string.multimeter);
        backbtn = (LinearLayout) findViewById(R.id.top_backbtn);
        // The screen width in pixels is kept so the swipe delete button can be sized from it.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        firstData = (TextView) findViewById(R.id.main_recive_firstdata_tv);
        secondData = (TextView) findViewById(R.id.main_recive_seconddata_tv);
        firstUnit = (TextView) findViewById(R.id.main_firstunit_tv);
        secondUnit = (TextView) findViewById(R.id.main_secondunit_tv);
        flashView = (ImageView) findViewById(R.id.main_alarm_img);
        blueName = (TextView) findViewById(R.id.main_bluetooth_name);
        main_recordBtn = (Button) findViewById(R.id.main_recordBtn);
        blueStatus = (TextView) findViewById(R.id.imit_blue_status);
        main_bluetooth_img = (ImageView) findViewById(R.id.main_bluetooth_img);
        function_view = (LinearLayout) findViewById(R.id.imit_center_function_view);
        function1 = (RelativeLayout) findViewById(R.id.function1);
        function2 = (RelativeLayout) findViewById(R.id.function2);
        function3 = (RelativeLayout) findViewById(R.id.function3);
        function4 = (RelativeLayout) findViewById(R.id.function4);
        function5 = (RelativeLayout) findViewById(R.id.function5);
        function6 = (RelativeLayout) findViewById(R.id.function6);
        functiontext1 = (TextView) findViewById(R.id.functiontext1);
        functiontext2 = (TextView) findViewById(R.id.functiontext2);
        functiontext3 = (TextView) findViewById(R.id.functiontext3);
        functiontext4 = (TextView) findViewById(R.id.functiontext4);
        functiontext5 = (TextView) findViewById(R.id.functiontext5);
        functiontext6 = (TextView) findViewById(R.id.functiontext6);
        layout1_tv5 = (TextView) findViewById(R.id.rcd_lay1_tx5);
        layout1_tv6 = (TextView) findViewById(R.id.rcd_lay1_tx6);
        layout2_tv5 = (TextView) findViewById(R.id.rcd_lay2_tx5);
        layout2_tv6 = (TextView) findViewById(R.id.rcd_lay2_tx6);
        layout4_tv5 = (TextView) findViewById(R.id.rcd_lay4_tx5);
        layout4_tv6 = (TextView) findViewById(R.id.rcd_lay4_tx6);

        rcdValue1 = (TextView) findViewById(R.id.rcdvalue_tv1);
        rcdValue2 = (TextView) findViewById(R.id.rcdvalue_tv2);
        rcdValue3 = (TextView) findViewById(R.id.rcdvalue_tv3);
        rcdValue4 = (TextView) findViewById(R.id.rcdvalue_tv4);
        rcdValue5 = (TextView) findViewById(R.id.rcdvalue_tv5);
        rcdValue6 = (TextView) findViewById(R.id.rcdvalue_tv6);
        layout1 = (LinearLayout) findViewById(R.id.rcdvalue_linearlayout1);
        layout2 = (LinearLayout) findViewById(R.id.rcdvalue_linearlayout2);
        layout3 = (LinearLayout) findViewById(R.id.rcdvalue_linearlayout3);
        layout4 = (LinearLayout) findViewById(R.id.rcdvalue_linearlayout4);
        mListView = (SwipeMenuListView) findViewById(R.id.imitListView);
        // The adapter reads imitDataBeans directly, so every add or remove on that list needs
        // notifyDataSetChanged afterwards.
        adapter = new ImitDataApater(this, imitDataBeans);
        mListView.setAdapter(adapter);
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem openItem = new SwipeMenuItem(MajorMeterIMitActivity.this);
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // set item width
                if (screenWidth != 0) {
                    // One fifth of the width, for example 1080 px gives 216 px. A width of 0 falls
                    // back to 72 dp.
                    openItem.setWidth(screenWidth / 5);
                } else {
                    openItem.setWidth(dp2px(72));
                }
                // set item title
                openItem.setTitle(R.string.delete);
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);
            }
        };
        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The menu has a single item, so index 0 is the delete. Removing the same position
                // from the copy list keeps the two lists aligned, because addSimpleData appends to
                // both together.
                switch (index) {
                    case 0:
                        // delete
                        imitDataBeans.remove(position);
                        if (fileTypes == 2) {
                            copyimitDataBeans.remove(position);
                        }
                        adapter.notifyDataSetChanged();
                        mListView.closeMenu();
                        break;
                }

                // Returning false lets the list handle the tap in its default way after this
                // handler.
                return false;
            }
        });

        // set SwipeListener
        mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {

            }

            @Override
            public void onSwipeEnd(int position) {

            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    /**
     * Shows the status text and hides the readings and RCD rows. Tile text colours are reset, but
     * tile backgrounds keep their last highlight.
     */
    protected void bluetoothDisconnected() {
        blueStatus.setVisibility(View.VISIBLE);
        firstData.setVisibility(View.INVISIBLE);
        firstUnit.setVisibility(View.INVISIBLE);
        secondData.setVisibility(View.INVISIBLE);
        secondUnit.setVisibility(View.INVISIBLE);
        layout1.setVisibility(View.INVISIBLE);
        layout2.setVisibility(View.INVISIBLE);
        layout3.setVisibility(View.INVISIBLE);
        layout4.setVisibility(View.INVISIBLE);
        functiontext1.setTextColor(getResources().getColor(R.color.bottom_text_select_color));
        functiontext2.setTextColor(getResources().getColor(R.color.bottom_text_select_color));
        functiontext3.setTextColor(getResources().getColor(R.color.bottom_text_select_color));
        functiontext4.setTextColor(getResources().getColor(R.color.bottom_text_select_color));
        functiontext5.setTextColor(getResources().getColor(R.color.bottom_text_select_color));
        functiontext6.setTextColor(getResources().getColor(R.color.bottom_text_select_color));
    }

    /**
     * Hides the status text and shows the Bluetooth icon. It then restores the panel for the last
     * frame, or the default RCD view if no frame has arrived yet.
     */
    public void bluetoothConnected() {
        if (blueStatus != null)
            blueStatus.setVisibility(View.INVISIBLE);
        if (main_bluetooth_img != null)
            main_bluetooth_img.setVisibility(View.VISIBLE);
        if (imitObj != null) {
            if (imitObj.getiFunction() == 54) {
                rcdViewShow(imitObj);
            } else {
                rcdViewHide();
            }
        } else {
            defaultRcdView();
        }
    }

    /**
     * Without a frame the screen looks like code 54 with sub-function 0: RCD rows shown, readings
     * hidden and function6 highlighted. The tv5 and tv6 columns are not changed here.
     */
    private void defaultRcdView() {
        firstData.setVisibility(View.INVISIBLE);
        firstUnit.setVisibility(View.INVISIBLE);
        layout1.setVisibility(View.VISIBLE);
        layout2.setVisibility(View.VISIBLE);
        layout3.setVisibility(View.VISIBLE);
        layout4.setVisibility(View.VISIBLE);
        secondData.setVisibility(View.INVISIBLE);
        secondUnit.setVisibility(View.INVISIBLE);

        function2.setBackgroundResource(R.color.taoming);
        function1.setBackgroundResource(R.color.taoming);
        function3.setBackgroundResource(R.color.taoming);
        function4.setBackgroundResource(R.color.taoming);
        function5.setBackgroundResource(R.color.taoming);
        function6.setBackgroundResource(R.drawable.function_selected);
        functiontext1.setTextColor(getResources().getColor(R.color.bottom_text_select_color));
        functiontext2.setTextColor(getResources().getColor(R.color.bottom_text_select_color));
        functiontext3.setTextColor(getResources().getColor(R.color.bottom_text_select_color));
        functiontext4.setTextColor(getResources().getColor(R.color.bottom_text_select_color));
        functiontext5.setTextColor(getResources().getColor(R.color.bottom_text_select_color));
        functiontext6.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * 数据库操作
     */
    private void initDataBase() {
        // Shared database manager used to load a history file and to save records.
        dbManager = DataBaseManger.getInstance();
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // The record button starts a search when not connected. Connected and with no records yet,
        // it opens the naming dialog, whose Save adds the first record. After that, each press
        // adds a record straight away.
        switch (v.getId()) {
            case R.id.main_recordBtn:
                if (!getLastConnectState()) {
                    searchDevice();
                } else {
                    if (data_size == 0) {
                        showRecordName();
                    } else {
                        addSimpleData();
                    }
                }
                break;
            case R.id.top_backbtn:
                onBackPressed();
                break;
        }
    }

    /**
     * IMIT 数据记录
     */
    private void addSimpleData() {
        // In project mode the copy list gets its own record with the same values. If imitObj is
        // still null, nothing is recorded and data_size stays 0, so the next tap opens the name
        // dialog again.
        if (imitObj != null) {
            // data_size is increased before naming, so the first record is "S_1" and the third is
            // "S_3". Deleting a row does not lower the count.
            ImitDataBean data = new ImitDataBean();
            data_size++;
            if (imitObj.getStrfunction() != null)
                data.setFunction(imitObj.getStrfunction());
            data.setData_Name(DATA_NAME_BEGIN + data_size);
            data.setDateTime(now());
            if (imitObj.getStrparameters() != null)
                data.setParameters(imitObj.getStrparameters());
            if (imitObj.getStrresults() != null)
                data.setResult(imitObj.getStrresults());
            imitDataBeans.add(data);
            if (fileTypes == 2) {
                // The copy list gets its own ImitDataBean object, so setting file and project ids
                // on one list in saveImitData does not change the other.
                copyimitDataBeans.add(copyOf(data));
            }
            adapter.notifyDataSetChanged();
            // Selecting the position equal to the item count scrolls the list to its last row.
            mListView.setSelection(adapter.getCount());
        }
    }

    /**
     * The copy file's own record with the same values, so that saving the two lists writes two
     * rows.
     */
    private ImitDataBean copyOf(ImitDataBean data) {
        // Copies the five fields set in addSimpleData; file and project ids are not copied and are
        // set later by saveImitData.
        ImitDataBean copy = new ImitDataBean();
        copy.setFunction(data.getFunction());
        copy.setData_Name(data.getData_Name());
        copy.setDateTime(data.getDateTime());
        copy.setParameters(data.getParameters());
        copy.setResult(data.getResult());
        return copy;
    }

    /**
     * 输入记录名称
     */
    private void showRecordName() {
        // The dialog cannot be cancelled by touching outside. Each text field's afterTextChanged
        // stores the latest text in a field, so a field never edited stays null. Cancel does
        // nothing, so data_size stays 0 and the next press opens the dialog again.
        ImitInfoDialog dialog = new ImitInfoDialog(this)
                .builder()
                .setCancelable(false)
                .setTitle(getResources().getString(R.string.imit_alert_title))
                .setBackground(getResources().getDrawable(R.drawable.toast_alert_bg))
                .setCancelable(false).setPositiveButton(getResources().getString(R.string.imit_alert_save), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 保存
                        fileDataBean.setFileName(subTestName);
                        fileDataBean.setSubTestName(subTestName);
                        fileDataBean.setDataNo(dataNo);
                        fileDataBean.setCircuitNo(circuitNo);
                        fileDataBean.setSiteNo(siteNo);
                        fileDataBean.setBoardNo(boardNo);
                        // In project mode the copy file gets the same naming fields as the main
                        // file.
                        if (fileTypes == 2) {
                            copyFileDataBean.setFileName(subTestName);
                            copyFileDataBean.setSubTestName(subTestName);
                            copyFileDataBean.setDataNo(dataNo);
                            copyFileDataBean.setCircuitNo(circuitNo);
                            copyFileDataBean.setSiteNo(siteNo);
                            copyFileDataBean.setBoardNo(boardNo);
                        }
                        // Runs after the fields are copied so the first record is added once the
                        // file has its names.
                        addSimpleData();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.imit_alert_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .getDataNo(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Keeps the latest text; the value is read only when Save is pressed.
                        dataNo = s.toString();
                    }
                })
                .getSiteNo(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Keeps the latest text; the value is read only when Save is pressed.
                        siteNo = s.toString();
                    }
                })
                .getBoardNo(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Keeps the latest text; the value is read only when Save is pressed.
                        boardNo = s.toString();
                    }
                })
                .getCircuitNo(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Keeps the latest text; the value is read only when Save is pressed.
                        circuitNo = s.toString();
                    }
                })
                .getSubTestName(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Keeps the latest text; it becomes both the file name and the sub-test
                        // name on Save.
                        subTestName = s.toString();
                    }
                });
        dialog.show();
    }

    /**
     * 获取当前时间
     */
    public String now() {
        // Builds a new formatter on each call with the same pattern as sdfTime, for example
        // "2000-01-31 14:05:09".
        return String.valueOf((new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(Calendar.getInstance().getTime()));
    }

    /**
     * Converts dp to pixels with the screen density; at density 2.0, 72 dp becomes 144 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver and drops the Bluetooth connections, then clears the callbacks
        // on the shared singletons so they no longer point at this activity. Data is saved only
        // when the list has at least one row.
        super.onDestroy();
        this.unregisterReceiver(blebroadReceiver);
        disconnectAll();
        if (meterBleClass != null) {
            meterBleClass.setOnSearchDeviceCallBack(null);
        }
        if (imitDataHandle != null) {
            imitDataHandle.setOnBluetoothDataCallback(null);
        }
        if (imitMeterData != null) {
            imitMeterData.setOnDataCallback(null);
        }
        if (adapter != null && adapter.getCount() > 0) {
            // The file is saved first so it has an id before saveImitData copies that id into each
            // record.
            fileDataBean.save();
            if (fileTypes == 2) {
                copyFileDataBean.save();
                // The copy file's id is read after its save, when it has been assigned.
                copyFileId = copyFileDataBean.getId();
            }
            saveImitData();
        }
    }

    /**
     * imitDataBeans 数据保存到本地数据库
     */
    private void saveImitData() {
        // Records take the file's project id ("0" for a file of no project).
        if (imitDataBeans != null && imitDataBeans.size() > 0) {
            // Each record gets the main file's id as a string, for example "12", along with its
            // project id.
            for (ImitDataBean dataBean : imitDataBeans) {
                dataBean.setFileId(fileDataBean.getId() + "");
                dataBean.setProjectId(fileDataBean.getProjectId());
            }
            dbManager.saveImitDataBeans(imitDataBeans);
        }
        if (fileTypes == 2) {
            if (copyimitDataBeans != null && copyimitDataBeans.size() > 0) {
                for (ImitDataBean dataBean : copyimitDataBeans) {
                    dataBean.setFileId(copyFileDataBean.getId() + "");
                    // Copy records always get project id "0", matching the copy file built in
                    // onCreate.
                    dataBean.setProjectId("0");
                }
                dbManager.saveImitDataBeans(copyimitDataBeans);
            }
        }
        // Posted after both saves so that listeners reloading the file list see the new rows.
        EventBus.getDefault().post(new AddFileEvent("updateFiles"));
    }

    /**
     * Last function string and sub-function values seen by setMeterData, used to detect a change
     * between frames.
     */
    private String oldFunction = "";
    private int oldInFunc = 0;
    private int oldInFuncF2 = 0;
    private int oldInFuncF3 = 0;
    private int oldInFuncF4 = 0;
    private boolean subFunChangeF4 = false;
    private boolean subFunChangeF3 = false;
    private boolean subFunChangeF2 = false;
    private boolean subFunChangeF1 = false;

    /**
     * Records shown in the list and saved in onDestroy; the adapter reads this list directly.
     */
    private ArrayList<ImitDataBean> imitDataBeans = new ArrayList<ImitDataBean>();
    /**
     * Counts records added since the screen opened; it picks between the naming dialog and a
     * direct add, and numbers record names.
     */
    private int data_size = 0;

    private FileDataBean copyFileDataBean;
    /**
     * 1 for a standalone or history file, 2 for project mode, which also fills the copy file and
     * list.
     */
    private int fileTypes = 1;

    /**
     * Parallel to imitDataBeans in project mode; every add and delete is applied at the same
     * position in both lists.
     */
    private ArrayList<ImitDataBean> copyimitDataBeans = new ArrayList<ImitDataBean>();
    private long copyFileId;
}
