/*
 * Shows live readings from a Bluetooth meter and lets the user record them as rows of a file that
 * is written when the screen is destroyed. Bytes arrive as ACTION_BLE_DATA broadcasts and go to
 * the shared ImitDataHandle. Its completed bytes go to ImitMeterData, whose parsed
 * ImitProtocol6650 frames land in imitObj and setMeterData, which drives the display. Connection
 * broadcasts switch between the disconnected and connected layouts. The record button opens a
 * naming dialog for the first row, then appends one ImitDataBean per press from the latest frame;
 * for a project file each row is also duplicated into a standalone copy list. When rows exist,
 * onDestroy saves the file beans before their rows, since rows are tagged with the saved file ids.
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
 * Implements OnClickListener itself, so initListener routes both the back button and the record
 * button to onClick.
 */
public class MeterIMitActivity extends BaseBleActivity implements View.OnClickListener{
    private TextView titleView,firstData,secondData,firstUnit,secondUnit;//标题栏、仪表 
    private ImageView backbtn,flashView,main_bluetooth_img;//蜂鸣 
    private Button main_recordBtn;
    private TextView blueName,blueStatus;//蓝牙连接、蓝牙名称 
    private int screenWidth;
    private RelativeLayout function1,function2,function3,function4,function5,function6;//功能选择
    /**
     * Formats creation times of new file beans as 24-hour time with seconds; now() builds its own
     * formatter of the same pattern for row times.
     */
    private SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Id of a stored file opened from history; -1 means none, and no lookup is done then.
     */
    private long fileId=-1;
    /**
     * Row names are this prefix plus the running count, so rows read S_1, S_2 and so on; the other
     * strings are filled by the naming dialog's text watchers and copied onto the file beans when
     * it is saved.
     */
    private String DATA_NAME_BEGIN="S_",dataNo,circuitNo,siteNo,boardNo,subTestName;
    private FileDataBean fileDataBean;
    /**
     * Standalone twin of fileDataBean, created only for project files (fileTypes 2) and saved
     * alongside it.
     */
    private FileDataBean copyFileDataBean;
    /**
     * Id the copy received when it was saved in onDestroy.
     */
    private long copyFileId;
    private LinearLayout function_view;
    private TextView rcdValue1,rcdValue2,rcdValue3,rcdValue4,rcdValue5,rcdValue6;
    private LinearLayout layout1,layout2,layout3,layout4;
    private TextView layout1_tv5,layout1_tv6,layout2_tv5,layout2_tv6,layout4_tv5,layout4_tv6;
    
    private boolean bluetoothflag=false;
    private DataBaseManger dbManager;
    private String deviceName="";
    /**
     * Last function string seen; it starts empty, so the first frame with a non-empty function
     * resets ImitDataAnalyze_SDCard.
     */
    private String oldFunction="";
    /**
     * oldInFunc and oldInFuncF2 hold the last sub-function values seen in 0x36 frames; both start
     * at 0, so a first frame reporting 0 counts as no change.
     */
    private int oldInFunc=0,oldInFuncF2=0,oldInFuncF3=0,oldInFuncF4=0;
    private boolean subFunChangeF4=false,subFunChangeF3=false,subFunChangeF2=false,subFunChangeF1=false;
    /**
     * Rows passed to the list adapter; each change here is followed by notifyDataSetChanged.
     */
    private ArrayList<ImitDataBean> imitDataBeans = new ArrayList<ImitDataBean>();
    /**
     * Count of rows recorded so far, used for naming and to tell whether the naming dialog is
     * still needed; deletions do not lower it, so after deleting S_1 from S_1 and S_2 the next row
     * is S_3.
     */
    private int data_size=0;
    /**
     * Most recent parsed frame; null until the first one arrives, and addSimpleData records
     * nothing while it is null.
     */
    private ImitProtocol6650 imitObj;
    private ImitDataHandle imitDataHandle;
    private ImitMeterData imitMeterData;
    
    /**
     * Registered in initBle with bleIntentFilter and unregistered in onDestroy.
     */
    private final BroadcastReceiver blebroadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BleUtil.ACTION_BLUE_STATE.equals(action)) {
                //硬件蓝牙状态改变
            } else if (BleUtil.ACTION_SELECT_DEVICE.equals(action)) {
                String devicename = intent.getStringExtra("devicename");
                // A device picked elsewhere is checked against the supported meter names.
                chikcMeter(devicename);
            } else if (BleUtil.ACTION_DEVICE_STATE.equals(action)) {
                BleDeviceState state;
                // API 33 and up use the typed getSerializableExtra; older versions need the
                // untyped call and a cast.
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                    state = intent.getSerializableExtra("state", BleDeviceState.class);
                } else {
                    state = (BleDeviceState)intent.getSerializableExtra("state");
                }
                switchState(state);
            } else if (BleUtil.ACTION_BLE_DATA.equals(action)) {
                // 蓝牙数据返回
                byte[] ble_data=intent.getByteArrayExtra("data");
                // The receiver is registered before initBle fetches the handler, so bytes arriving
                // in that gap are dropped.
                if(imitDataHandle!=null){
                    // The handler is fed raw chunks and reports its results through the
                    // onCompleteBytes callback set in initBle.
                    imitDataHandle.AddBytes(ble_data);
                }
            }
        }

    };
    // 1: single file, 2: project file that is also copied as a standalone file
    private int fileTypes = 1;
    /**
     * Index-aligned copy of imitDataBeans for project files: addSimpleData appends to both and
     * swipe delete removes the same position from both, so row N here duplicates row N there.
     */
    private ArrayList<ImitDataBean> copyimitDataBeans = new ArrayList<ImitDataBean>();
    
    
    /**
     * Only INITIALIZED and DISCONNECTED change the screen; every other state falls through the
     * switch with no effect.
     */
    public void switchState(BleDeviceState state) {
        switch (state) {
        case INITIALIZED:
            /*仪表连接成功  */
            bluetoothConnected();
            break;
        case DISCONNECTED:
            /*仪表断开连接*/
            bluetoothDisconnected();
            break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imit_layout);
        // The search dialog and database are set up before initBle, and initView runs before it
        // because the connection handlers it calls change view visibility.
        meterBleClass = MeterBleClass.getInstance();
        meterBleClass.initSearchDialog(this);
        initDataBase();
        initView();
        initListener();
        initBle();
        // The intent type picks how the file bean is made: FileHistory loads a stored one by id,
        // newImit starts a standalone file with project "0", and ProjectNewFile starts a project
        // file plus a standalone copy. Any other type leaves fileDataBean null.
        if(getIntent()!=null&&getIntent().getType()!=null){
            if(getIntent().getType().equals("FileHistory")){
                fileId=getIntent().getLongExtra("fileId",-1);
                if(fileId!=-1){
                    fileDataBean=dbManager.getFileDataBean(fileId);
                }
            }else if(getIntent().getType().equals("newImit")){
                deviceName=getIntent().getStringExtra("MeterName");
                fileDataBean=new FileDataBean();
                fileDataBean.setProjectId("0");
                String str = sdfTime.format(new Date());
                fileDataBean.setCreateTime(str);
                fileDataBean.setDataType(DataBeanType.IMIT);
            }else if(getIntent().getType().equals("ProjectNewFile")){
				// Project mode: rows will be written twice, once under the project and once to the
				// copy.
				fileTypes = 2;
                fileDataBean=new FileDataBean();
                // The long id is turned into a string; a missing projectId extra yields "-1", and
                // 12 yields "12".
                fileDataBean.setProjectId(getIntent().getLongExtra("projectId",-1)+"");
                fileDataBean.setTestSiteName(getIntent().getStringExtra("projectName"));
                String str = sdfTime.format(new Date());
                fileDataBean.setCreateTime(str);
                fileDataBean.setDataType(DataBeanType.IMIT);
                if (fileTypes == 2) {
					// The copy shares the creation time but belongs to no project ("0").
					copyFileDataBean = new FileDataBean();
					copyFileDataBean.setProjectId("0");
					copyFileDataBean.setCreateTime(str);
					copyFileDataBean.setDataType(DataBeanType.IMIT);
				}
            }
        }
        
    }
    
    private void initBle() {
        // If a meter is already connected, show the connected layout and check the name passed in
        // MeterName; otherwise show the disconnected layout and open a device search.
        boolean stateLast = getLastConnectState();
        if (stateLast) {//已经连接
            bluetoothConnected();
            chikcMeter(getIntent().getStringExtra("MeterName"));
        } else {//未连接
            bluetoothDisconnected();
            searchDevice();
        }
        // API 33 and up require an explicit export flag for runtime receivers;
        // RECEIVER_NOT_EXPORTED keeps other apps from sending to this one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(blebroadReceiver, bleIntentFilter(), RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(blebroadReceiver, bleIntentFilter());
        }
        meterBleClass.setOnSearchDeviceCallBack(new MeterBleClass.OnSearchDeviceCallBack() {

            @Override
            public void DialogClose() {
                // Closing the search dialog ends this screen when the inherited digiMeasure flag
                // is set.
                if (digiMeasure) {
                    finish();
                }
            }

            @Override
            public void BleDeviceSelect(BleDevice blueBase) {
                // A device picked while this screen is stopped is only logged, not checked.
                if (resume) {
                    chikcMeter(blueBase.getName_native());
                } else {
                    log.e("=======1319========");
                }
            }
        });
        // Both are shared singletons, so onDestroy clears the callbacks set here.
        imitDataHandle = ImitDataHandle.getInstance();
        imitMeterData = ImitMeterData.getInstance();
        imitDataHandle.setOnBluetoothDataCallback(new ImitDataHandle.ImitDataCallback() {
            
            @Override
            public void onCompleteBytes(byte[] bytes) {
                // Null or empty byte arrays are not parsed.
                if(bytes!=null&&bytes.length>0)
                    imitMeterData.loadData(MeterIMitActivity.this, bytes);           
            }
        });
        imitMeterData.setOnDataCallback(new ImitMeterData.ImitDataObjCallback() {           
            @Override
            public void onMeterData(ImitProtocol6650 obj) {
                // Kept so the record button and bluetoothConnected can use the latest frame.
                imitObj=obj;
                setMeterData(obj);
            }
        });
    }
    
    /**
     * True between onResume and onStop; gates device selection from the search dialog.
     */
    private boolean resume;
    @Override
    protected void onResume() {
        super.onResume();
        resume = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        resume = false;
    }
    
    /**
     * Matches the name against each IMitType other than None, whose getMeterName holds
     * comma-separated names; a match is a substring test, so a device named "ABC-01" matches a
     * listed name "ABC".
     */
    private void chikcMeter(String meterName){
        // Null or empty names return at once without any message.
        if (meterName == null || meterName.equals("")) {
            return;
        }
        boolean m_select_supported = false;
        IMitType[] meterTypes = IMitType.values();
        for (IMitType type : meterTypes) {
            if (type != IMitType.None) {
                String meterNames = type.getMeterName();
                String[] meters = meterNames.split(",");
                // The inner break leaves this name loop; the flag check below then leaves the type
                // loop.
                for (String name : meters) {
                    if (meterName.contains(name)) {// 包含即匹配
                        log.e("匹配协议：" + type);
                        m_select_supported = true;
                        break;
                    }
                }
                if (m_select_supported) {
                    break;
                }
            }
        }
        // When no type matched, the user is warned and the search dialog is closed; a match leaves
        // the method with no further action.
        if (!m_select_supported) {
            showToast(getString(R.string.unknown_device));
            if (meterBleClass != null) {
                meterBleClass.disSearchDialog();
            }
            return;
        }
    }
    protected void showToast(String message) {
        Toast toast = Toast.makeText(this,message, Toast.LENGTH_LONG);
        // Shown at the bottom edge, raised 600 pixels from it.
        toast.setGravity(Gravity.BOTTOM, 0, 600);
        toast.show();
    }
    /**
     * Applies one parsed frame: picks the rcd or normal layout, highlights the function tile,
     * fills the values, shows the alarm icon, and resets ImitDataAnalyze_SDCard whenever the frame
     * is a test or the function or sub-function changes.
     */
    protected void setMeterData(ImitProtocol6650 eitProtocol) {
        if(eitProtocol.getiFunction()==0x36)
            rcdViewShow(eitProtocol);
        else
            rcdViewHide();
        // Function codes map to tiles: 0x31 to function2, 0x32 to function1, and 0x33 to 0x36 to
        // function3 to function6; other codes leave the highlight as it was.
        switch(eitProtocol.getiFunction()){
        case 0x31:
            function2.setBackgroundResource(R.drawable.function_selected);
            function1.setBackgroundResource(R.color.listback_color);
            function3.setBackgroundResource(R.color.listback_color);
            function4.setBackgroundResource(R.color.listback_color);
            function5.setBackgroundResource(R.color.listback_color);
            function6.setBackgroundResource(R.color.listback_color);
            break;
        case 0x32:
            function2.setBackgroundResource(R.color.listback_color);
            function1.setBackgroundResource(R.drawable.function_selected);
            function3.setBackgroundResource(R.color.listback_color);
            function4.setBackgroundResource(R.color.listback_color);
            function5.setBackgroundResource(R.color.listback_color);
            function6.setBackgroundResource(R.color.listback_color);
            break;
        case 0x33:
            function2.setBackgroundResource(R.color.listback_color);
            function1.setBackgroundResource(R.color.listback_color);
            function3.setBackgroundResource(R.drawable.function_selected);
            function4.setBackgroundResource(R.color.listback_color);
            function5.setBackgroundResource(R.color.listback_color);
            function6.setBackgroundResource(R.color.listback_color);
            break;
        case 0x34:
            function2.setBackgroundResource(R.color.listback_color);
            function1.setBackgroundResource(R.color.listback_color);
            function3.setBackgroundResource(R.color.listback_color);
            function4.setBackgroundResource(R.drawable.function_selected);
            function5.setBackgroundResource(R.color.listback_color);
            function6.setBackgroundResource(R.color.listback_color);
            break;
        case 0x35:
            function2.setBackgroundResource(R.color.listback_color);
            function1.setBackgroundResource(R.color.listback_color);
            function3.setBackgroundResource(R.color.listback_color);
            function4.setBackgroundResource(R.color.listback_color);
            function5.setBackgroundResource(R.drawable.function_selected);
            function6.setBackgroundResource(R.color.listback_color);
            break;
        case 0x36:
            function2.setBackgroundResource(R.color.listback_color);
            function1.setBackgroundResource(R.color.listback_color);
            function3.setBackgroundResource(R.color.listback_color);
            function4.setBackgroundResource(R.color.listback_color);
            function5.setBackgroundResource(R.color.listback_color);
            function6.setBackgroundResource(R.drawable.function_selected);
            // Each rcd value prefers the matching ImitDataAnalyze_SDCard field when it is
            // non-empty and falls back to the frame's own string, so after a reset the live frame
            // values show again.
            if(ImitDataAnalyze_SDCard.data1.equals(""))
                rcdValue1.setText(eitProtocol.getStrRCD1());
            else
                rcdValue1.setText(ImitDataAnalyze_SDCard.data1);
            if(ImitDataAnalyze_SDCard.data2.equals(""))
                rcdValue2.setText(eitProtocol.getStrRCD2());
            else
                rcdValue2.setText(ImitDataAnalyze_SDCard.data2);
            if(ImitDataAnalyze_SDCard.data3.equals(""))
                rcdValue3.setText(eitProtocol.getStrRCD3());
            else
                rcdValue3.setText(ImitDataAnalyze_SDCard.data3);
            if(ImitDataAnalyze_SDCard.data4.equals(""))
                rcdValue4.setText(eitProtocol.getStrRCD4());
            else
                rcdValue4.setText(ImitDataAnalyze_SDCard.data4);
            if(ImitDataAnalyze_SDCard.data5.equals(""))
                rcdValue5.setText(eitProtocol.getStrRCD5());
            else
                rcdValue5.setText(ImitDataAnalyze_SDCard.data5);
            if(ImitDataAnalyze_SDCard.data6.equals(""))
                rcdValue6.setText(eitProtocol.getStrRCD6());
            else
                rcdValue6.setText(ImitDataAnalyze_SDCard.data6);
            break;
        }
        
        // Main and secondary readings are always written, even when the current layout hides them.
        firstData.setText(eitProtocol.getStrValue1());
        firstUnit.setText(eitProtocol.getStrUnit1());
        secondData.setText(eitProtocol.getStrValue2());
        secondUnit.setText(eitProtocol.getStrUnit2());
        
        // A test frame clears the stored ImitDataAnalyze_SDCard values.
        if(eitProtocol.isTest())
        {
            ImitDataAnalyze_SDCard.initData();
        }
        
        // A new function string clears them too, so values kept under the previous function are
        // not shown on later frames.
        if(!oldFunction.equals(eitProtocol.getStrfunction()))
        {     
          oldFunction=eitProtocol.getStrfunction();
          ImitDataAnalyze_SDCard.initData();
        }
       
        // The alarm icon follows the frame's alarm flag; INVISIBLE keeps its space in the layout.
        if(eitProtocol.isbAlarmFlag()){
            flashView.setVisibility(View.VISIBLE);
        }else{
            flashView.setVisibility(View.INVISIBLE);
        }

        if(eitProtocol.getiFunction()==0x36){
           // -1 means the frame carries no sub-function, and the stored value and flag are left as
           // they were. With oldInFunc 0, a frame with sub-function 2 sets the flag, stores 2 and
           // clears the stored values; a following frame with 2 clears the flag.
           if(eitProtocol.getiSubFunc()!=-1){
               if(oldInFunc!=eitProtocol.getiSubFunc()){
                 subFunChangeF1=true;
                 oldInFunc=eitProtocol.getiSubFunc();
                 ImitDataAnalyze_SDCard.initData();
               }else{
                 subFunChangeF1=false;
               }
            }
            // Same tracking for the second sub-function value.
            if(eitProtocol.getiSubFuncF2()!=-1){
                if(oldInFuncF2!=eitProtocol.getiSubFuncF2()){
                    subFunChangeF2=true;
                    oldInFuncF2=eitProtocol.getiSubFuncF2();
                    ImitDataAnalyze_SDCard.initData();
                }else{
                    subFunChangeF2=false;
                }
            }            
        }
        
    }
    
    /**
     * For sub-function 0 the four value rows replace the main reading, and the fifth and sixth
     * cells of rows 1, 2 and 4 appear only when the F2 value is exactly "10mA", "30mA" or "100mA".
     * Any other sub-function shows the main reading instead. The secondary reading is hidden in
     * both cases.
     */
    private void rcdViewShow(ImitProtocol6650 eitProtocol){
        if(eitProtocol.getiSubFunc()==0){
            firstData.setVisibility(View.INVISIBLE);
            firstUnit.setVisibility(View.INVISIBLE);
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.VISIBLE);
            layout3.setVisibility(View.VISIBLE);
            layout4.setVisibility(View.VISIBLE);
            if(eitProtocol.getStrF2Value().equals("30mA")||eitProtocol.getStrF2Value().equals("100mA")||eitProtocol.getStrF2Value().equals("10mA")){
                layout1_tv5.setVisibility(View.VISIBLE);
                layout1_tv6.setVisibility(View.VISIBLE);
                layout2_tv5.setVisibility(View.VISIBLE);
                layout2_tv6.setVisibility(View.VISIBLE);
                layout4_tv5.setVisibility(View.VISIBLE);
                layout4_tv6.setVisibility(View.VISIBLE);
            }else{
                layout1_tv5.setVisibility(View.INVISIBLE);
                layout1_tv6.setVisibility(View.INVISIBLE);
                layout2_tv5.setVisibility(View.INVISIBLE);
                layout2_tv6.setVisibility(View.INVISIBLE);
                layout4_tv5.setVisibility(View.INVISIBLE);
                layout4_tv6.setVisibility(View.INVISIBLE);
            }
            
        }else{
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
     * Normal layout: both readings shown and the four rcd rows hidden.
     */
    private void rcdViewHide(){
        firstData.setVisibility(View.VISIBLE);
        firstUnit.setVisibility(View.VISIBLE);
        secondData.setVisibility(View.VISIBLE);
        secondUnit.setVisibility(View.VISIBLE);
        layout1.setVisibility(View.INVISIBLE);
        layout2.setVisibility(View.INVISIBLE);
        layout3.setVisibility(View.INVISIBLE);
        layout4.setVisibility(View.INVISIBLE);
    }
    private void initListener(){     
        main_recordBtn.setOnClickListener(this);
        backbtn.setOnClickListener(this);
    }

    
    private SwipeMenuListView mListView;
    private ImitDataApater adapter;
    /**
     * Looks up every view, reads the screen width for the swipe menu and wires the list; the
     * methods that set visibility use the fields assigned here.
     */
    private void initView() {
        titleView = (TextView) findViewById(R.id.top_title);
        titleView.setText(R.string.multimeter);
        
        backbtn = (ImageView) findViewById(R.id.top_leftbtn);
        backbtn.setVisibility(View.VISIBLE);
        backbtn.setBackgroundResource(R.drawable.imm_home_back);
        
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        
        firstData=(TextView) findViewById(R.id.main_recive_firstdata_tv);
        secondData=(TextView) findViewById(R.id.main_recive_seconddata_tv);
        firstUnit=(TextView) findViewById(R.id.main_firstunit_tv);
        secondUnit=(TextView) findViewById(R.id.main_secondunit_tv);
        flashView= (ImageView) findViewById(R.id.main_alarm_img);
        blueName= (TextView) findViewById(R.id.main_bluetooth_name);
        main_recordBtn= (Button) findViewById(R.id.main_recordBtn);
        blueStatus = (TextView) findViewById(R.id.imit_blue_status);
        main_bluetooth_img= (ImageView) findViewById(R.id.main_bluetooth_img);
        function_view= (LinearLayout) findViewById(R.id.imit_center_function_view);
        function1= (RelativeLayout) findViewById(R.id.function1);
        function2= (RelativeLayout) findViewById(R.id.function2);
        function3= (RelativeLayout) findViewById(R.id.function3);
        function4= (RelativeLayout) findViewById(R.id.function4);
        function5= (RelativeLayout) findViewById(R.id.function5);
        function6= (RelativeLayout) findViewById(R.id.function6);
        layout1_tv5=(TextView) findViewById(R.id.rcd_lay1_tx5);
        layout1_tv6=(TextView) findViewById(R.id.rcd_lay1_tx6);
        layout2_tv5=(TextView) findViewById(R.id.rcd_lay2_tx5);
        layout2_tv6=(TextView) findViewById(R.id.rcd_lay2_tx6);
        layout4_tv5=(TextView) findViewById(R.id.rcd_lay4_tx5);
        layout4_tv6=(TextView) findViewById(R.id.rcd_lay4_tx6);
        rcdValue1=(TextView) findViewById(R.id.rcdvalue_tv1);
        rcdValue2=(TextView) findViewById(R.id.rcdvalue_tv2);
        rcdValue3=(TextView) findViewById(R.id.rcdvalue_tv3);
        rcdValue4=(TextView) findViewById(R.id.rcdvalue_tv4);
        rcdValue5=(TextView) findViewById(R.id.rcdvalue_tv5);
        rcdValue6=(TextView) findViewById(R.id.rcdvalue_tv6);
        layout1=(LinearLayout) findViewById(R.id.rcdvalue_linearlayout1);
        layout2=(LinearLayout) findViewById(R.id.rcdvalue_linearlayout2);
        layout3=(LinearLayout) findViewById(R.id.rcdvalue_linearlayout3);
        layout4=(LinearLayout) findViewById(R.id.rcdvalue_linearlayout4);
        
        mListView = (SwipeMenuListView) findViewById(R.id.imitListView);
        adapter = new ImitDataApater(this, imitDataBeans);
        mListView.setAdapter(adapter);

        // set creator
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(MeterIMitActivity.this);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,0x3F, 0x25)));
                // set item width
               if (screenWidth != 0) {
                    // A fifth of the screen, e.g. 216 px on a 1080 px screen; the 72 dp fallback
                    // is used only if the width was read as 0.
                    deleteItem.setWidth(screenWidth / 5);
                } else {
                    deleteItem.setWidth(dp2px(72));
                }
                deleteItem.setTitle(R.string.delete);
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        mListView.setMenuCreator(creator);
        
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only menu item, the delete.
                switch (index) {
                case 0:
                    // Removing the same position from the copy list keeps both lists aligned.
                    imitDataBeans.remove(position);
                    if (fileTypes == 2)
                        copyimitDataBeans.remove(position);
                    adapter.notifyDataSetChanged();
                    mListView.closeMenu();
                    break;
                }
                return false;
            }
        });

        mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
            }

            @Override
            public void onSwipeEnd(int position) {
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    
    
    /**
     * Shows the status text and hides every reading and the four rcd rows until a connection
     * returns.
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
    }

    private void initDataBase() {
        dbManager=DataBaseManger.getInstance();
    }
    
    /**
     * Restores the layout of the last frame if there is one, otherwise the default rcd layout.
     */
    public void bluetoothConnected() {
        if (blueStatus != null) {
            blueStatus.setVisibility(View.INVISIBLE);
        }
        if(main_bluetooth_img!=null)
            main_bluetooth_img.setVisibility(View.VISIBLE);
        if (imitObj != null) {
            if (imitObj.getiFunction() == 0x36) {
                rcdViewShow(imitObj);
            } else {
                rcdViewHide();
            }
        }else{
            defaultRcdView();
        }
    }
    
    
    /**
     * Layout used before any frame arrives: the four rcd rows in place of the readings, with
     * function6 highlighted.
     */
    private void defaultRcdView(){
        firstData.setVisibility(View.INVISIBLE);
        firstUnit.setVisibility(View.INVISIBLE);
        layout1.setVisibility(View.VISIBLE);
        layout2.setVisibility(View.VISIBLE);
        layout3.setVisibility(View.VISIBLE);
        layout4.setVisibility(View.VISIBLE);
        secondData.setVisibility(View.INVISIBLE);
        secondUnit.setVisibility(View.INVISIBLE);
        function2.setBackgroundResource(R.color.listback_color);
        function1.setBackgroundResource(R.color.listback_color);
        function3.setBackgroundResource(R.color.listback_color);
        function4.setBackgroundResource(R.color.listback_color);
        function5.setBackgroundResource(R.color.listback_color);
        function6.setBackgroundResource(R.drawable.function_selected);
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.top_leftbtn) {
            onBackPressed();
        } else if (id == R.id.main_recordBtn) {
            // Without a connection the press opens a device search instead of recording.
            if (!getLastConnectState()) {
                searchDevice();
                return;
            }
            // The first row asks for file details first; later presses record at once. If the
            // dialog is saved before any frame has arrived, nothing is recorded and the next press
            // shows the dialog again.
            if (data_size==0) {
                showRecordName();
            } else {
                addSimpleData();
            }

        }
    }

    /**
     * Builds a row from the latest frame: the number comes from the incremented data_size, the
     * time from now(), and function, parameters and result are set only when non-null. Nothing
     * happens while imitObj is null.
     */
    private void addSimpleData() {
        if(imitObj!=null){
            ImitDataBean data=new ImitDataBean();
            data_size++;
            if(imitObj.getStrfunction()!=null)
                data.setFunction(imitObj.getStrfunction());
            data.setData_Name(DATA_NAME_BEGIN+data_size);
            data.setDateTime(now());
            if(imitObj.getStrparameters()!=null)
                data.setParameters(imitObj.getStrparameters());
            if(imitObj.getStrresults()!=null)
                data.setResult(imitObj.getStrresults());
            imitDataBeans.add(data);
            if (fileTypes == 2)
				copyimitDataBeans.add(copyOf(data));
            adapter.notifyDataSetChanged();
            // Scrolls to the end so the new row is visible.
            mListView.setSelection(adapter.getCount());
        } 
    }
    

    
    /**
     * Each text watcher stores its field's latest text; save copies those fields onto the file
     * bean, and onto the copy for project files, before recording the first row. Cancel records
     * nothing, and fields never typed into stay null.
     */
    private void showRecordName() {
        new ImitInfoDialog(this).builder()
                .setCancelable(false).setTitle(getResources().getString(R.string.imit_alert_title))
                .setBackground(getResources().getDrawable(R.drawable.toast_alert_bg)).setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.imit_alert_save), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        fileDataBean.setFileName(subTestName);
                        fileDataBean.setSubTestName(subTestName);
                        fileDataBean.setDataNo(dataNo);
                        fileDataBean.setCircuitNo(circuitNo);
                        fileDataBean.setSiteNo(siteNo);
                        fileDataBean.setBoardNo(boardNo);
                        if (fileTypes == 2) {
							copyFileDataBean.setFileName(subTestName);
							copyFileDataBean.setSubTestName(subTestName);
							copyFileDataBean.setDataNo(dataNo);
							copyFileDataBean.setCircuitNo(circuitNo);
							copyFileDataBean.setSiteNo(siteNo);
							copyFileDataBean.setBoardNo(boardNo);
						}
						addSimpleData();
					}
				}).setNegativeButton(getResources().getString(R.string.imit_alert_cancel), new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				}).getDataNo(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						dataNo = s.toString();
					}
				}).getSiteNo(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						siteNo = s.toString();
					}
				}).getBoardNo(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						boardNo = s.toString();
					}
				}).getCircuitNo(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						circuitNo = s.toString();
					}
				}).getSubTestName(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						subTestName = s.toString();
					}
				}).show();
	}

	/**
	 * Builds a fresh formatter on each call, with the same pattern as sdfTime.
	 */
	public String now() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return String.valueOf(sdf.format(Calendar.getInstance().getTime()));
	}

	/**
	 * The copy file's own record with the same values, so that saving the two lists writes two
	 * rows.
	 */
	private ImitDataBean copyOf(ImitDataBean data) {
		ImitDataBean copy = new ImitDataBean();
		copy.setFunction(data.getFunction());
		copy.setData_Name(data.getData_Name());
		copy.setDateTime(data.getDateTime());
		copy.setParameters(data.getParameters());
		copy.setResult(data.getResult());
		return copy;
	}

	/**
	 * Converts dp to pixels for the current density, e.g. 72 dp at density 2.0 gives 144.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in initBle.
		unregisterReceiver(blebroadReceiver);
		// The callbacks live on shared singletons, so they are cleared to stop calls into this
		// finished screen.
		meterBleClass.setOnSearchDeviceCallBack(null);
		if (imitDataHandle != null) {
			imitDataHandle.setOnBluetoothDataCallback(null);
		}
		if (imitMeterData != null) {
			imitMeterData.setOnDataCallback(null);
		}
		disconnectAll();
		// No list means nothing to save.
		if (adapter == null) {
			return;
		}
		// A file is written only when at least one row remains; rows deleted down to none leave
		// nothing saved.
		if (adapter.getCount() > 0) {
			// Saved before saveImitData, which tags each row with this bean's id.
			fileDataBean.save();
            if (fileTypes == 2) {
            	copyFileDataBean.save();
            	copyFileId = copyFileDataBean.getId();
            }
			saveImitData();
		}
	}

	/**
	 * Tags each row with the saved file's id and project id ("0" for a file of no project). For a project file, the copy list is then tagged with the copy's id and
	 * project "0". The event that follows lets file lists refresh.
	 */
	private void saveImitData() {
        if (imitDataBeans != null && imitDataBeans.size() > 0) {
			for (ImitDataBean imitDataBean : imitDataBeans) {
				imitDataBean.setFileId("" + fileDataBean.getId());
				imitDataBean.setProjectId(fileDataBean.getProjectId());
			}
			dbManager.saveImitDataBeans(imitDataBeans);
		}
        if (fileTypes == 2) {
            if (copyimitDataBeans != null && copyimitDataBeans.size() > 0) {
            	for (ImitDataBean imitDataBean : copyimitDataBeans) {
    				imitDataBean.setFileId("" + copyFileDataBean.getId());
    				imitDataBean.setProjectId("0");
    			}
            	dbManager.saveImitDataBeans(copyimitDataBeans);
			}
        }
		EventBus.getDefault().post(new AddFileEvent("updateFiles"));
	}

}
