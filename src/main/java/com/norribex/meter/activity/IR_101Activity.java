/*
 * Shows live readings from a Bluetooth meter as a gauge and a rolling line chart, and can record
 * them to the database and save screenshots. Incoming BLE bytes arrive through blebroadReceiver
 * and go to the MeterProtocol1 parser that chikcMeter picked for the device name. The parser
 * reports back through onChangeMeterData, which keeps the newest reading in lastMulDataObj. While
 * recording, a single-thread scheduler samples that field every sampleNuber milliseconds and posts
 * it to m_Handler for charting, then saves it as a row. The parser stays null until chikcMeter
 * matches a name, so no data is shown until then.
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
import android.view.Gravity;
import android.view.KeyEvent;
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
import com.norribex.IR_101.IR_101Type;
import com.norribex.IR_101.ir_101meterview;
import com.norribex.adapter.IR_101PopuApater;
import com.norribex.animation.mesh.MyMeshAnimation;
import com.norribex.bluetooth.BleUtil;
import com.norribex.bluetooth.MeterBleClass;
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.database.IR_101DataBean;
import com.norribex.database.ImmImageBear;
import com.norribex.imit.CustomAlertDialog;
import com.norribex.meter.tools.AppConfig;
import com.norribex.meter.tools.BitmapUtil;
import com.norribex.meter.tools.MeterBoxPorConfig;
import com.norribex.meter.tools.log;
import com.norribex.multimeter.MultimeterType;
import com.norribex.multimeter.ui.ImportDialog;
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
import com.norribex.sw.draw.ChartView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the click listener for the top-bar, list and record buttons, and as the
 * MeterDataCallback that mMeter reports parsed readings to.
 */
public class IR_101Activity extends BaseBleActivity implements View.OnClickListener,MeterDataCallback {

    /**
     * What codes for m_Handler: 1 charts a reading on the main thread, 2 stops recording after the
     * sampler reaches the duration limit.
     */
    private final int UpdataDataView=1;
    private final int StopRecData=2;
    /**
     * Used for file names and create times; callers replace ':' with '_' or '-' before using the
     * result.
     */
    private SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    protected RelativeLayout mainRelative;
    private Button listbtn;
    protected LinearLayout backbtn,downloadbtn,shotbtn;
    protected ir_101meterview multimeterView;
    protected Button recbtn;
    protected MediaPlayer player;
    protected ChartView chartView;
    /**
     * Keys are chart slot numbers stored as doubles (0 up to MaxrecordLoopCount) and values are
     * readings; chartView holds the same map, so puts show up after the next invalidate.
     */
    protected HashMap<Double, Double> Chartmap;
    /**
     * Newest reading from onChangeMeterData; the sampler thread reads it on every tick.
     */
    private MeterBaseObj lastMulDataObj;
    private MeterBoxPorConfig config;
    /**
     * alarmOn is the global alarm switch from config; alarmOpen is the per-unit switch chosen in
     * playAlarm.
     */
    private boolean alarmOn,alarmOpen;
    private float alarmDataHigh,alarmDataLow;
    private GridView mGridView;
    private IR_101PopuApater adapter;
    /**
     * True while no alert sound is playing; playLocalAudio clears it and the player listeners set
     * it again.
     */
    protected boolean playerFalg = true;
    private MainAlgorith algorith;
    /**
     * Sampling period in milliseconds (sampleNuber) and a duration that the sampler divides by it
     * to get a point limit; a duration of 0 means no limit.
     */
    private int durationNuber;
    private int sampleNuber;
    protected TextView titleView;
    /**
     * True between onResume and onStop; device picks from the search dialog only take effect while
     * it is set.
     */
    private boolean resume;
    private MyMeshAnimation mymesh;
    /**
     * Set from the file-name dialog; getFileId uses newFileName only when beName is true.
     */
    private boolean beName;
    private String newFileName;
    private ImportDialog importDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ir_101_layout);
        meterBleClass=MeterBleClass.getInstance();
        meterBleClass.initSearchDialog(this);
        // Static so screenShot helpers share it; getRealFilePath uses it only on API 28 and lower.
        SAVE_IMM_IMAGE_PATH=AppConfig.getAppName(this)+"/"+getString(R.string.irpath)+"/image";
        tools=new FileTool(this);
        config=MeterBoxPorConfig.getInstance();
        /***title***/
        titleView=(TextView)findViewById(R.id.top_title);
        backbtn=(LinearLayout)findViewById(R.id.top_backbtn);
        shotbtn=(LinearLayout)findViewById(R.id.top_shotbtn);
        downloadbtn=(LinearLayout)findViewById(R.id.top_downloadbtn);
        listbtn=(Button)findViewById(R.id.listbtn);
        // The button is hidden, but onClick still has a case for it.
        listbtn.setVisibility(View.INVISIBLE);
        recbtn=(Button)findViewById(R.id.recbtn);
        titleView.setText(getString(R.string.Measure));

        algorith=new MainAlgorith();
        mainRelative = (RelativeLayout) findViewById(R.id.mainRelative);
        multimeterView = (ir_101meterview) findViewById(R.id.ir_101_multimetersView);
        // Tapping the gauge's Bluetooth icon starts a device search only when no connection is up.
        multimeterView.setOnBlueClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!getLastConnectState()){
                    searchDevice();
                }
            }
        });
        downloadbtn.setOnClickListener(this);
        shotbtn.setOnClickListener(this);
        recbtn.setOnClickListener(this);
        backbtn.setOnClickListener(this);
        listbtn.setOnClickListener(this);

        chartView = (ChartView) findViewById(R.id.menulist);
        Chartmap = new HashMap<>();
        int lineColor = Color.rgb(50, 210, 201);
        chartView.setLineColor(lineColor);
        chartView.setLineWith(5);
        // The chart draws from Chartmap directly, so showChartView only updates the map and
        // invalidates.
        chartView.setMap(Chartmap);
        chartView.setReverseOrder(false);
        chartView.setMstyle(ChartView.Mstyle.Line);

        importDialog = new ImportDialog(this, R.style.blue_Dialog_styless);
        // initFileData reads the launch intent's type and connect flag; the check below then
        // overrides the icon with the real connection state.
        initFileData();
        popuListView();
        initMeshView();

        if (multimeterView != null) {
            multimeterView.setBleimageShow(getLastConnectState());
        }
        // Already connected: pick the parser from the name passed in the intent; otherwise open
        // the device search.
        if(getLastConnectState()){
            chikcMeter(getIntent().getStringExtra("MeterName"));
        }else {
            searchDevice();
        }


        // From API 33 an export flag can be passed; not exported means broadcasts from other apps
        // are not delivered to this receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(blebroadReceiver, bleIntentFilter(),RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(blebroadReceiver, bleIntentFilter());
        }

        // Closing the search dialog ends the screen when the inherited digiMeasure flag is set; a
        // chosen device is matched only while the screen is resumed.
        meterBleClass.setOnSearchDeviceCallBack(new MeterBleClass.OnSearchDeviceCallBack() {
            @Override
            public void DialogClose() {
                if(digiMeasure){
                    finish();
                }
            }

            @Override
            public void BleDeviceSelect(BleDevice device) {
                if(resume){
                    chikcMeter(device.getName_native());
                }else {
                    log.e("=======1319========");
                }
            }
        });
    }

    /**
     * Fills the command grid; both tap and long tap send the command at that position. The size
     * check matters because the command list may be null or shorter than the grid until mMeter
     * exists.
     */
    private void popuListView() {
        mGridView = (GridView) findViewById(R.id.immListView);
        mGridView.setVerticalScrollBarEnabled(true);
        mGridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        adapter = new IR_101PopuApater(this);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                if(mMeter!=null){
                    if(mMeter.getCmdList()!=null && mMeter.getCmdList().size()>position){
                        sendBlueData(mMeter.getCmdList().get(position).getCmd());
                    }
                }
            }
        });

        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                if(mMeter!=null){
                    if(mMeter.getCmdList()!=null && mMeter.getCmdList().size()>position){
                        sendBlueData(mMeter.getCmdList().get(position).getCmd());
                    }
                }


                // Returning true consumes the long press, so the normal item click does not also
                // send the command.
                return true;
            }
        });

        mGridView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resume=true;
        // Settings are re-read on every resume, but a running sampler keeps the period it was
        // scheduled with.
        getDefaultParameter();

    }

    @Override
    protected void onStop() {
        super.onStop();
        resume=false;
    }

    protected void getDefaultParameter() {
        sampleNuber=config.getMultimeterSamplingRate();
        // A zero sample rate falls back to 1000 ms, which also keeps durationNuber/sampleNuber
        // from dividing by zero and gives scheduleAtFixedRate a positive period.
        if(sampleNuber==0){
            sampleNuber=1000;
        }
        durationNuber=config.getMultimeterDurationTime();
        alarmOn=config.isIR100_Alarm_ON();
    }

    /**
     * Checks only the first reading against the limits for its unit, and only when both switches
     * are on. Example: high 50, low 10, value 55 sounds the alarm; a limit of 0 disables that
     * side. With any OL mark other than None, the alarm sounds if either limit is set.
     */
    protected void playAlarm(MeterBaseObj lastMulDataObj) {
        if(alarmOn){
            List<MeterAllDataShow> meterDatalist = lastMulDataObj.getMeterDatalist();
            if(meterDatalist.size()>0){
                MeterAllDataShow scanDataBean = meterDatalist.get(0);
                alarmOpen=getAlarmOpen(scanDataBean.getUnitMark().ValueStr());
                if(alarmOpen){
                    alarmDataHigh=getAlarmHigh(scanDataBean.getUnitMark().ValueStr());
                    alarmDataLow=getAlarmLow(scanDataBean.getUnitMark().ValueStr());
                    if(scanDataBean.getOLMark()== Enum_OLType.None){
                        if(alarmDataHigh!=0 && scanDataBean.getValue()>alarmDataHigh ){
                            playLocalAudio();
                        }

                        if(alarmDataLow!=0 && scanDataBean.getValue()<alarmDataLow ){
                            playLocalAudio();
                        }
                    }else {
                        if(alarmDataHigh!=0 || alarmDataLow!=0){
                            playLocalAudio();
                        }
                    }
                }
            }
        }
    }

    /**
     * Plays one alert at a time: the flag is cleared before start and restored only after the
     * player is released on completion or error, so alarms during playback are dropped.
     */
    protected void playLocalAudio() {

        if(!playerFalg)return;
        playerFalg=false;
        player = MediaPlayer.create(this, R.raw.ngmusic);
        player.start();
        player
                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        try {
                            player.release();
                            playerFalg=true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int arg1, int arg2) {
                try {
                    player.release();
                    playerFalg=true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false lets MediaPlayer also call the completion listener, which
                // repeats the release and the flag reset.
                return false;
            }
        });
    }

    /**
     * One of two temperature unit strings selects the F or C high limit from config; any other
     * unit gives 0, which playAlarm treats as no limit.
     */
    private float getAlarmHigh(String unit) {
        if(unit.equals("\u00b0F")) {
            return config.getIR100_Temperature_F_High();
        }else if(unit.equals("\u00b0C")) {
            return config.getIR100_Temperature_C_High();
        }else {
            return 0;
        }
    }

    private float getAlarmLow(String unit) {
        if(unit.equals("\u00b0F")) {
            return config.getIR100_Temperature_F_Low();
        }else if(unit.equals("\u00b0C")) {
            return config.getIR100_Temperature_C_Low();
        }else {
            return 0;
        }
    }

    /**
     * Per-unit alarm switch from config; units other than the two temperature strings never alarm.
     */
    private boolean getAlarmOpen(String unit) {
        if(unit.equals("\u00b0F")) {
            return config.isIR100_Temperature_F_ON();
        }else if(unit.equals("\u00b0C")) {
            return config.isIR100_Temperature_C_ON();
        }else {
            return false;
        }
    }

    private int dataIndex=0;
    /**
     * Places the first reading's value on the chart (0 if that entry is null). With
     * MaxrecordLoopCount 20: dataIndex 0 clears the map and writes slot 0, 1 through 20 write slot
     * dataIndex, and from 21 on the points shift left and the new one goes to slot 20, so 21
     * points stay visible.
     */
    private void showChartView(MeterBaseObj lastMulDataObj) {
        List<MeterAllDataShow> meterDatalist = lastMulDataObj.getMeterDatalist();
        double value1=0;
        if(meterDatalist.get(0)!=null){
            value1=lastMulDataObj.getMeterDatalist().get(0).getValue();
        }

        int index=0;
        if(dataIndex==0){
            Chartmap.clear();
        }else{
            if(dataIndex>MaxrecordLoopCount){
                // chart is full: shift points left and write the newest at the last slot
                PossChart();
                index=MaxrecordLoopCount;
            }else {
                index=dataIndex;
            }
        }
        randmap(value1,index);
    }

    /**
     * Copies slot i+1 into slot i for every slot but the last, so the oldest point in slot 0 is
     * dropped and the caller overwrites the last slot. Example with 21 slots: slot 19 gets slot
     * 20's old value.
     */
    private void PossChart() {
        int maplength = Chartmap.size();
        for (int i = 0; i < maplength-1; i++) {
            if (Chartmap.containsKey((double)i)) {
                double hashvalue=Chartmap.get((double)i+1);
                Chartmap.put((double) i, hashvalue);
            }
        }
    }

    /**
     * The index is a double so the boxed key is a Double, matching the (double) keys PossChart
     * looks up; an Integer key would not match.
     */
    private void randmap(double value,double index) {

        Chartmap.put(index, value);
        chartView.postInvalidate();
    }



    private long fileId;
    /**
     * 1 for a standalone file, 2 for a file in a project; 2 also makes every record get a copy
     * with project id "0".
     */
    private int fileTypes = 1;
    private long projectId = 0;
    /**
     * 0 until the first screenshot is saved; after that every screenshot in this session attaches
     * to the same file record.
     */
    private long fileImageId = 0;
    private FileDataBean fileDataBean;
    private FileTool tools;

    /**
     * Intent type "newFIT" gives standalone mode and "ProjectNewFile" gives project mode with the
     * projectId extra (-1 if missing); a null or other type keeps mode 1. The connect flag only
     * matters when a type is set.
     */
    private void initFileData() {
        if (getIntent() != null) {
            if (getIntent().getType()!=null) {
                if (getIntent().getType().equals("newFIT")) {
                    fileTypes = 1;
                } else if (getIntent().getType().equals("ProjectNewFile")) {
                    fileTypes = 2;
                    fileDataBean = new FileDataBean();
                    projectId = getIntent().getLongExtra("projectId", -1);
                }
                if(multimeterView != null && getIntent().getBooleanExtra("connect",false)){
                    multimeterView.setBleimageShow(true);
                }else {
                    multimeterView.setBleimageShow(false);
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Recording is stopped first so the sampler shuts down before the receiver goes away and
        // the BLE links are closed.
        activityExit=true;
        if (recFalg) {
            stopRecord();
        }

        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(blebroadReceiver);
        disconnectAll();
        super.onDestroy();
    }

    /**
     * recFalg is read on both the main and sampler threads. newRecFile is volatile because it is
     * set on the main thread and read and cleared in recordData on the sampler thread.
     */
    private boolean recFalg;
    private volatile boolean newRecFile;

    /**
     * dataIndex is reset to 0 so the next point clears the chart. newRecFile makes the next
     * recorded row open a new file record.
     */
    private void startRecord() {
        dataIndex=0;
        newRecFile = true;
        recFalg = true;

        recbtn.setBackgroundResource(R.drawable.imm_home_record_down);
        StartTimer();
    }

    /**
     * Holds one thread; it is rebuilt by StartTimer after each shutdown.
     */
    private ScheduledExecutorService  newScheduledThreadPool;

    /**
     * The guard prevents a second sampler while one runs. Ticks start at once and repeat every
     * sampleNuber ms. Example: duration 10000 and rate 1000 give a limit of 10, so once m_Handler
     * has counted 10 points each tick posts StopRecData. A duration of 0 records until the button
     * is pressed.
     */
    private void StartTimer() {

        if (newScheduledThreadPool == null || newScheduledThreadPool.isShutdown()) {
            newScheduledThreadPool=Executors.newScheduledThreadPool(1);
            TimerTask timerTask=new TimerTask() {
                @Override
                public void run() {
                    if(durationNuber>0){
                        if(dataIndex>=durationNuber/sampleNuber){
                            m_Handler.sendEmptyMessage(StopRecData);
                        }else {
                            showMeterData(lastMulDataObj);
                        }
                    }else {
                        showMeterData(lastMulDataObj);
                    }
                }
            };
            newScheduledThreadPool.scheduleAtFixedRate(timerTask, 0, sampleNuber, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Chart updates always go through m_Handler to reach the main thread. recordData runs on the
     * calling thread; since onChangeMeterData calls this only when not recording, rows are written
     * from the sampler thread.
     */
    private void showMeterData(MeterBaseObj lastMulDataObj2) {
        if(lastMulDataObj2!=null){
            Message msg = new Message();
            msg.what = UpdataDataView;
            msg.obj=lastMulDataObj2;
            m_Handler.sendMessage(msg);
            if(recFalg){
                recordData(lastMulDataObj2);
            }
        }
    }

    private void stopRecord() {
        // Cleared before the pool is shut down so that any tick already running skips recordData.
        recFalg = false;
        recbtn.setBackgroundResource(R.drawable.imm_home_record);
        new CustomAlertDialog(this).builder()
                .setBackground(getResources().getDrawable(R.drawable.toast_actionsheet_single_pressed))
                .setMsg(R.string.EditBitmap_Savesuccessfully)
                .setPositiveButton(R.string.Camera_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
        StopTimer();

    }

    /**
     * shutdown stops future ticks but lets a running tick finish; StartTimer then sees isShutdown
     * and builds a new pool.
     */
    private void StopTimer(){
        log.e("\u91c7\u6837\u7387\u7ebf\u7a0b\u505c\u6b62");
        if (newScheduledThreadPool != null ) {
            newScheduledThreadPool.shutdown();
        }
    }

    /**
     * The project-free copy of the current recording's file record; copyFileId receives rows
     * duplicated in project mode.
     */
    private FileDataBean copyFileDataBean;
    private long copyFileId;

    /**
     * Creates and saves the file record that rows or images attach to. fileType is 1 for recorded
     * data and 2 for screenshots. A project file also gets a copy with project id "0"; for recorded
     * data its id goes to copyFileId.
     */
    private long getFileId(int fileType) {
        fileDataBean = new FileDataBean();
        // Colons are swapped for underscores in both the stored name and the stored time.
        String time = sdfTime.format(new Date()).replace(":", "_");
        if (fileTypes == 2) {
            fileDataBean.setProjectId(projectId + "");
        } else {
            fileDataBean.setProjectId("0");
        }
        if(!beName){
            fileDataBean.setFileName("File+" + time);
        }else {
            fileDataBean.setFileName(newFileName);
        }
        fileDataBean.setCreateTime(time);
        fileDataBean.setDataType(DataBeanType.IR_101);
        fileDataBean.setFileType(fileType);
        fileDataBean.setNote("");
        fileDataBean.save();

        if (fileTypes == 2) {
            copyFileDataBean = new FileDataBean();
            copyFileDataBean.setProjectId("0");
            if(!beName){
                copyFileDataBean.setFileName("File+" + time);
            }else {
                copyFileDataBean.setFileName(newFileName);
            }
            copyFileDataBean.setCreateTime(time);
            copyFileDataBean.setDataType(DataBeanType.IR_101);
            copyFileDataBean.setFileType(fileType);
            copyFileDataBean.setNote("");
            copyFileDataBean.save();
            if (fileType == 1) {
                copyFileId = copyFileDataBean.getId();
            }
        }
        // Posts an AddFileEvent tagged "updateFiles" after the records are saved.
        EventBus.getDefault().post(new AddFileEvent("updateFiles"));
        return fileDataBean.getId();
    }

    /**
     * The first row after startRecord creates the file record. Each row stores value, shown value
     * and unit for reading entries 0 and 1, so the reading list must hold at least two entries. In
     * standalone mode projectId stays 0.
     */
    private void recordData(MeterBaseObj lastMulDataObj) {
        String time = algorith.getDateTime(3);
        if(newRecFile){
            newRecFile=false;
            fileId=getFileId(1);
        }
        IR_101DataBean dataBean = new IR_101DataBean();
        dataBean.setFileId(fileId + "");
        dataBean.setProjectId(projectId + "");
        dataBean.setDataValue1(lastMulDataObj.getMeterDatalist().get(0).getValue());
        dataBean.setDataValue2(lastMulDataObj.getMeterDatalist().get(1).getValue());
        dataBean.setDataValue1_show(lastMulDataObj.getMeterDatalist().get(0).getShowValue());
        dataBean.setDataValue2_show(lastMulDataObj.getMeterDatalist().get(1).getShowValue());
        dataBean.setDataUnit1(lastMulDataObj.getMeterDatalist().get(0).getUnitMark().ValueStr());
        dataBean.setDataUnit2(lastMulDataObj.getMeterDatalist().get(1).getUnitMark().ValueStr());
        dataBean.setDateTime(time);
        dataBean.save();

        // Project mode writes the same row again under copyFileId with project id "0".
        if (fileTypes == 2) {
            IR_101DataBean dataBean2 = new IR_101DataBean();
            dataBean2.setFileId(copyFileId+ "");
            dataBean2.setProjectId("0");
            dataBean2.setDataValue1(lastMulDataObj.getMeterDatalist().get(0).getValue());
            dataBean2.setDataValue2(lastMulDataObj.getMeterDatalist().get(1).getValue());
            dataBean2.setDataValue1_show(lastMulDataObj.getMeterDatalist().get(0).getShowValue());
            dataBean2.setDataValue2_show(lastMulDataObj.getMeterDatalist().get(1).getShowValue());
            dataBean2.setDataUnit1(lastMulDataObj.getMeterDatalist().get(0).getUnitMark().ValueStr());
            dataBean2.setDataUnit2(lastMulDataObj.getMeterDatalist().get(1).getUnitMark().ValueStr());
            dataBean2.setDateTime(time);
            dataBean2.save();
        }
    }


    /**
     * Saves the screenshot off the main thread. It reads the screenBitmap field when it runs, so a
     * newer shot taken before then is the one saved. No record is written if saving fails.
     */
    private class SaveScreenAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (screenBitmap != null) {
                String path = saveScreenImage();
                if (path != null) {
                    if (fileImageId == 0) {
                        fileImageId = getFileId(2);
                    }
                    ImmImageBear bean = new ImmImageBear();
                    bean.setFileId(fileImageId + "");
                    bean.setImagePath(path);
                    bean.setProjectId(projectId + "");
                    bean.save();
                }
            }
            return null;
        }
    }

    /**
     * Names the image <millis>_screen.png. An IOException returns null, so the task writes no
     * image record.
     */
    private String saveScreenImage() {

        String path = null;
        try {
            Calendar now = Calendar.getInstance();
            long timevalue = now.getTimeInMillis();
            path = getRealFilePath(this, SAVE_IMM_IMAGE_PATH, timevalue + "_screen.png");
            tools.saveScreenImage(screenBitmap, path);
        } catch (IOException e) {
            e.printStackTrace();
            path = null;
        }
        return path;
    }

    /**
     * Above API 28 it uses the first app-specific external files directory and ignores dirName.
     * Otherwise it uses BitmapUtil.SAVE_SDCARD plus dirName when shared storage is mounted and not
     * removable, or else the cache directory plus dirName. The directory is created if it is
     * missing.
     */
    public String getRealFilePath(Context context, String dirName, String fileName) {
        String filePath = null;
        String dirPath;
        if (Build.VERSION.SDK_INT > 28) {
            dirPath = ContextCompat.getExternalFilesDirs(context, null)[0].getAbsolutePath();
        } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && !Environment.isExternalStorageRemovable()) {
            dirPath = BitmapUtil.SAVE_SDCARD + dirName;
        } else {
            dirPath = context.getApplicationContext().getCacheDir().getPath() + File.separator + dirName;
        }
        if (dirPath != null) {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            filePath = dirPath + File.separator + fileName;
        }
        return filePath;
    }

    private void initMeshView() {
        // Takes shotbtn and recbtn; onClick passes each new screenshot to addScreenshot.
        mymesh=new MyMeshAnimation(this, shotbtn,recbtn);
    }

    /**
     * Null until chikcMeter matches a device name; incoming bytes and grid taps are ignored while
     * it is null.
     */
    private MeterProtocol1 mMeter;

    /**
     * A null or empty name does nothing. Otherwise the name must contain, in any case, one entry of
     * some IR_101Type's comma-separated name list. Any match selects CEMALL. A name with no match shows
     * a toast, closes the search dialog and finishes the screen.
     */
    private void chikcMeter(String meterName){
        if (meterName != null && !meterName.equals("")) {
            ConnectBLEName = meterName;
            // Names containing one of three fixed substrings also show the download button.
            if (meterName.contains("15190T")  || meterName.contains("9989") || meterName.contains("3440")) {
                if(downloadbtn.getVisibility()!=View.VISIBLE){
                    downloadbtn.setVisibility(View.VISIBLE);
                }
            }
            boolean isModel = false;
            MultimeterType type=MultimeterType.None;
            // Any match sets CEMALL. The inner loop keeps scanning names, and the outer loop stops
            // after the first type that matched. Example: a device name ending in "ab1" matches a
            // list entry "AB1" because both sides are upper-cased.
            for (IR_101Type multimeterType : IR_101Type.values()) {
                if(multimeterType!= IR_101Type.None){
                    boolean is=false;
                    String [] bleNames =multimeterType.getMeterName().split(",");
                    for (String name:bleNames) {
                        if(meterName.toUpperCase().contains(name.toUpperCase())){
                            type= MultimeterType.CEMALL;
                            is=true;
                        }
                    }
                    if(is){
                        break;
                    }
                }

            }

            if(type!=MultimeterType.None) {
                initBLeData(type);
                log.e("\u5339\u914d\u534f\u8bae\uff1a"+type);
                isModel = true;
            }
            if (!isModel) {
                String str = getString(R.string.unknown_device);
                showToast(str);
                if(meterBleClass!=null)
                    meterBleClass.disSearchDialog();
                finish();
            }
        }
    }

    protected void showToast(String text) {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
        // Shown near the bottom with a 600-pixel upward offset.
        toast.setGravity(Gravity.BOTTOM, 0, 600);
        toast.show();
    }

    private void initBLeData(MultimeterType type) {
            // Each call builds a new parser and registers this activity for its reading callbacks.
            mMeter=new MeterProtocol1(type);
            mMeter.setMultimeterDataCallback(this);
    }
 
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.listbtn:
            // When connected, toggles the command grid and loads commands into the adapter only
            // when there is at least one.
            if(getLastConnectState()) {
                if (mGridView.getVisibility()==View.VISIBLE) {
                    mGridView.setVisibility(View.GONE);
                } else {
                    mGridView.setVisibility(View.VISIBLE);
                    if(mMeter!=null&&mMeter.getCmdList()!=null&& mMeter.getCmdList().size()>0) {

                        adapter.setDataList(mMeter.getCmdList());
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            break;
        case R.id.recbtn:
            // When connected, a second press stops recording. Otherwise a name dialog opens,
            // prefilled with the current time using '-' in place of ':'.
            if(getLastConnectState()) {
                if(recFalg){
                    stopRecord();
                }else {

                    final EditText editView = new EditText(this);
                    String time = sdfTime.format(new Date()).replace(":", "-");
                    editView.setText(time);
                    editView.setSelection(time.length());
                    AlertDialog.Builder inputDialog = new AlertDialog.Builder(this);
                    // The negative button carries the save label and starts recording; the
                    // positive button carries the cancel label and only resets beName.
                    inputDialog.setTitle(R.string.fileSaveName).setView(editView)
                            .setNegativeButton(R.string.save, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // A blank name makes getFileId fall back to "File+" plus the
                                    // time.
                                    if(editView.getText().toString().trim().equals("")){
                                        beName=false;
                                    }else {
                                        beName=true;
                                        newFileName=editView.getText().toString().trim();
                                    }
                                    startRecord();
                                }
                            })
                            .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    beName=false;
                                }
                            }).show();

                }
            }else {
                // Not connected: the record button goes back to its idle image and the user is
                // asked to connect.
                recbtn.setBackgroundResource(R.drawable.imm_home_record);
                showToast(getResources().getString(R.string.connect_device));
            }
            break;
        case R.id.top_backbtn:
            onBackPressed();
            break;
        case R.id.top_shotbtn:
            if(getLastConnectState()) {
                // Tries a second capture if the first returns null; a non-null bitmap is animated
                // and saved in the background.
                screenBitmap = screenShot();
                if (screenBitmap == null) {
                    screenBitmap = screenShot();
                }
                if (screenBitmap != null) {
                    mymesh.addScreenshot(screenBitmap);
                    new SaveScreenAsyncTask().execute();
                }
            }
            break;
        default:
            break;
        }
    }

    protected Bitmap screenBitmap=null;

    /**
     * Copies the drawing cache of the main layout with createBitmap while the cache is enabled,
     * then disables the cache again.
     */
    protected Bitmap screenShot() {
        mainRelative.setDrawingCacheEnabled(true);
        mainRelative.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(mainRelative.getDrawingCache());
        mainRelative.setDrawingCacheEnabled(false);
        return bitmap;

    }


    protected static String SAVE_IMM_IMAGE_PATH= "";
    @Override
    public void onChangeMeterData(MeterBaseObj data) {
        // A null reading is ignored, so the gauge, lastMulDataObj and the chart keep their last
        // values.
        if (data == null)
            return;
        multimeterView.loadData(data);
        // Each parsed reading updates the gauge. Outside recording it also goes to the chart;
        // while recording the sampler charts and saves lastMulDataObj at the sample rate.
        lastMulDataObj = data;
        if (!recFalg) {
            showMeterData(data);
        }
    }


    @Override
    public void onChangeOtherVersionData(int type, int state, byte[] data) {

    }

    @Override
    public void onChangeMeterGroupData(MeterGroupData data) {

    }

    @Override
    public void onChangeMeterGroupInfo(MeterGroupInfo data) {

    }

    @Override
    public void onChangeMeterGroupNum(MeterGroupNum data) {

    }



    private boolean activityExit;
    private int MaxrecordLoopCount=20;/* maximum number of points kept on the chart */

    /**
     * Time of the last back press while recording unconnected, used for the two-press exit.
     */
    private long exitclicktime;
    /**
     * Connected: back works normally. Unconnected while recording, the first press (or one more
     * than 2000 ms after the last) shows a toast and is consumed, and a second press within 2000
     * ms leaves. Example: presses 1500 ms apart exit; 2500 ms apart show the toast again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if(getLastConnectState()){
                return super.onKeyDown(keyCode, event);
            }
            if(recFalg){
                long currentTime=System.currentTimeMillis();
                if (exitclicktime == 0||currentTime-exitclicktime>2000) {
                    Toast.makeText(getApplicationContext(), R.string.app_back, Toast.LENGTH_SHORT).show();
                    exitclicktime = System.currentTimeMillis();
                    return true;
                }
                exitclicktime = System.currentTimeMillis();

            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Created during construction on the main thread, so messages from the sampler are handled on
     * the main looper where the views can be touched. The alarm is checked only while recording.
     */
    private final Handler m_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {

            switch (msg.what)
            {
            case UpdataDataView:
                MeterBaseObj meterBaseObj=(MeterBaseObj)msg.obj;
                showChartView(meterBaseObj);
                if(recFalg){
                    playAlarm(meterBaseObj);
                }
                // dataIndex counts points handled here. It drives chart placement and the duration
                // limit.
                dataIndex++;
                break;
            case StopRecData:
                // Sent by the sampler once the duration limit is reached; stopping here keeps the
                // button, the dialog and the pool shutdown on the main thread.
                stopRecord();
                break;
            }
        }
    };






    private String ConnectBLEName;
    /**
     * A device-select broadcast runs chikcMeter with the given name, a state broadcast updates the
     * Bluetooth icon, and a data broadcast feeds the bytes to the parser, which calls
     * onChangeMeterData when it has a reading. Bytes that arrive before a parser exists are
     * dropped.
     */
    private final BroadcastReceiver blebroadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BleUtil.ACTION_BLUE_STATE.equals(action)) {
            } else if (BleUtil.ACTION_SELECT_DEVICE.equals(action)) {
                String devicename = intent.getStringExtra("devicename");
                chikcMeter(devicename);
            } else if (BleUtil.ACTION_DEVICE_STATE.equals(action)) {
                BleDeviceState state;
                // The typed getSerializableExtra overload exists from API 33; older versions use
                // the untyped call and a cast.
                if (Build.VERSION.SDK_INT >= 33) {
                    state = intent.getSerializableExtra("state", BleDeviceState.class);
                } else {
                    state = (BleDeviceState) intent.getSerializableExtra("state");
                }
                switchState(state);
            } else if (BleUtil.ACTION_BLE_DATA.equals(action)) {
                byte[] bytes=intent.getByteArrayExtra("data");
                if(mMeter!=null){
                    if(mMeter.getMeterType()!=MultimeterType.None) {
                        mMeter.AddMeterBuffer(bytes);
                    }
                }
            }
        }
    };

    /**
     * INITIALIZED shows the gauge's Bluetooth icon and DISCONNECTED hides it; other states leave
     * it unchanged.
     */
    public void switchState(BleDeviceState state) {
        switch (state) {
        case INITIALIZED:
            if(multimeterView != null){
                multimeterView.setBleimageShow(true);
            }

            break;
        case DISCONNECTED:
            if(multimeterView != null){
                multimeterView.setBleimageShow(false);
            }
            break;
        }
    }
}
