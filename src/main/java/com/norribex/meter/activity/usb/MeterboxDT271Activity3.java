/*
 * Shows a multimeter screen with a line chart, a back button and a screenshot button. Device
 * discovery, permission handling and reading are left to MyUsbMonitor, which LoadHID sets up with
 * the configured vendor and product IDs. The activity serves the monitor as both its state
 * callback and its data callback. DevConnected and DevDisConnect switch the connected indicator,
 * and DevCancel shows the permission prompt. OnHidDeviceData moves each received report to the
 * main thread and feeds it to the MeterProtocol1 parser, and onDestroy closes any direct
 * connection and then destroys the monitor.
 */
package com.norribex.meter.activity.usb;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.animation.mesh.MyMeshAnimation;
import com.norribex.bluetooth.BleUtil;
import com.norribex.environment.EnvironmentView;
import com.norribex.imit.CustomAlertDialog;
import com.norribex.meter.tools.log;
import com.norribex.multimeter.MultimeterType;
import com.norribex.protocol.MeterBaseObj;
import com.norribex.protocol.MeterDataCallback;
import com.norribex.protocol.MeterErrEnum;
import com.norribex.protocol.MeterErrInfo;
import com.norribex.protocol.MeterGroupData;
import com.norribex.protocol.MeterGroupInfo;
import com.norribex.protocol.MeterGroupNum;
import com.norribex.protocol.MeterProtocol1;
import com.norribex.supermeterbox.BaseBleActivity;
import com.norribex.supermeterbox.R;
import com.norribex.supermeterbox.home.view.UsbConnectDialog;
import com.norribex.usbselectlibrary.DeviceStateCallback;
import com.norribex.usbselectlibrary.MyUsbDevice;
import com.norribex.usbselectlibrary.MyUsbDeviceDataCallback;
import com.norribex.usbselectlibrary.MyUsbMonitor;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implementing both monitor callback interfaces lets LoadHID register this one activity for state
 * changes and for received data.
 */
public class MeterboxDT271Activity3 extends BaseBleActivity implements View.OnClickListener,
        MyUsbDeviceDataCallback, DeviceStateCallback {
    //标题
    protected TextView titleView;
    //返回界面
    protected LinearLayout backbtn;
    //截屏
    protected LinearLayout shotbtn;
    /**
     * initListener registers only the back and screenshot buttons; this button is only handed to
     * MyMeshAnimation.
     */
    protected Button recbtn;
    //环境传感器View
    protected EnvironmentView enviroView;
    //截屏的bitmap数据
    protected Bitmap screenBitmap = null;
    protected RelativeLayout mainRelative;

    private Button read_btn;
    private Button write_btn;
    private UsbConnectDialog usbConnectDialog;
    private TextView leftUnit;
    private TextView rightUnit;


    private ArrayList<Float> dataValues;
    private List<Map<LineDataSet, Float>> datasetList;
    private LineChart mChart;
    private LineData lineData;
    private int[] mColors = ColorTemplate.VORDIPLOM_COLORS;
    /**
     * Every report from OnHidDeviceData is appended here through AddMeterBuffer; of its callbacks
     * only onChangeMeterData does anything, which is to log the code version.
     */
    private MeterProtocol1 allMeter;
    private MyMeshAnimation mymesh;
    private int maxMum = 0;
    private UsbManager manager;
    private HashMap<String, UsbDevice> deviceList;
    private UsbDevice mUsbDevice;
    //需要连接的USB设备的vendorID
    private int mVendorID = 0x0483;
    //需要连接的USB设备的productID
    private int mProductID = 0x5750;
    private UsbInterface mInterface;
    /**
     * Only initUSB assigns it; onDestroy releases and closes it when it is non-null.
     */
    private UsbDeviceConnection mDeviceConnection;
    private UsbEndpoint usbEpIn, usbEpOut;
    private byte[] sendbytes, receiveytes;
    /**
     * Created and registered in LoadHID; onDestroy destroys it.
     */
    private MyUsbMonitor myUsbMonitor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initView and initListener, which find views by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usb271_layout);
        initView();
        initListener();
        allMeter = new MeterProtocol1(MultimeterType.CEMALL);
        allMeter.setMultimeterDataCallback(new MeterDataCallback() {
            @Override
            public void onChangeMeterData(MeterBaseObj meterBaseObj) {
                log.e("========" + meterBaseObj.getCodeVersion());
            }

            @Override
            public void onChangeMeterGroupData(MeterGroupData meterGroupData) {

            }

            @Override
            public void onChangeMeterGroupInfo(MeterGroupInfo meterGroupInfo) {

            }

            @Override
            public void onChangeMeterGroupNum(MeterGroupNum meterGroupNum) {

            }

            @Override
            public void onChangeOtherVersionData(int i, int i1, byte[] bytes) {

            }
        });

        // Errors reported by the parser are ignored.
        allMeter.setMultimeterErrCallback(new MeterErrInfo() {
            @Override
            public void onMeterErrInfo(MeterErrEnum meterErrEnum, String s) {

            }
        });
        // LoadHID runs after initView because DevConnected and DevDisConnect use enviroView, and
        // after allMeter exists so reports have a parser to go to.
        LoadHID();

        loadLineChar();
    }

    /**
     * Looks up the last attached device matching both IDs and takes its interface 0, with endpoint
     * 1 as output and endpoint 0 as input. It opens and claims the device when permission is
     * already granted, and reports each outcome with a toast.
     */
    private void initUSB() {
        manager = (UsbManager) getSystemService(USB_SERVICE);
        deviceList = manager.getDeviceList(); //获取当前连接上的USB集合
        Iterator<UsbDevice> it = deviceList.values().iterator();//获取多个USB设备连接
        while (it.hasNext()) {
            UsbDevice usbDevice = it.next();//得到对应的USB设备
            Log.e("ldm", "vid=" + usbDevice.getVendorId() + "---pid=" + usbDevice.getProductId());
            // When several devices match, the last one in the map's iteration order wins.
            if (mVendorID == usbDevice.getVendorId() && mProductID == usbDevice.getProductId()) {
                mUsbDevice = usbDevice;
            }
        }

        //使用USB之前进行的判空判定
        if (mUsbDevice == null) return;
        //获取USB设备接口，一个设备可能有多个接口
        if (mUsbDevice.getInterfaceCount() > 0) mInterface = mUsbDevice.getInterface(0);
        //获取对应接口上的输出端点
        if (mInterface.getEndpoint(1) != null) usbEpOut = mInterface.getEndpoint(1);
        //获取对应接口上的输入端点
        if (mInterface.getEndpoint(0) != null) usbEpIn = mInterface.getEndpoint(0);
        if (mInterface != null) {
            // Only a permission already granted is used; without it, only a toast is shown.
            if (manager.hasPermission(mUsbDevice)) {
            /* 获取设备接口的通信通道,通过UsbDeviceConnection这个读取数据和发送数据 */
                mDeviceConnection = manager.openDevice(mUsbDevice);
                // openDevice returns null when the device cannot be opened.
                if (mDeviceConnection == null) {
                    return;
                }
                // Passing true forces the claim, detaching any kernel driver bound to the
                // interface.
                if (mDeviceConnection.claimInterface(mInterface, true)) {//请求接口
                    showTmsg("找到设备接口");
                } else {
                    mDeviceConnection.close();//关闭
                }
            } else {
                showTmsg("没有权限");
            }
        } else {
            showTmsg("没有找到设备接口！");
        }
    }

    /**
     * Calls Toast directly, not through runOnUiThread, so it expects the main thread.
     */
    private void showTmsg(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private void initView() {
        titleView = (TextView) findViewById(R.id.top_title);
        backbtn = (LinearLayout) findViewById(R.id.top_backbtn);
        shotbtn = (LinearLayout) findViewById(R.id.top_shotbtn);
        recbtn = (Button) findViewById(R.id.recbtn);
        mainRelative = (RelativeLayout) findViewById(R.id.mainRelative);
        enviroView = (EnvironmentView) findViewById(R.id.environmentView);

        enviroView.setBlueNameShow(false);
        titleView.setText(R.string.multimeter);
        usbConnectDialog = new UsbConnectDialog(this);
        mymesh = new MyMeshAnimation(this, shotbtn, recbtn);
    }

    /**
     * Only the back and screenshot buttons get a listener here.
     */
    private void initListener() {
        backbtn.setOnClickListener(this);
        shotbtn.setOnClickListener(this);
    }

    public void showUnder() {
        usbConnectDialog.showUnder();
    }

    /**
     * Looks up the chart and unit labels, installs an empty LineData and styles the axes. lineData
     * is read back after setData, so it is the object the chart draws.
     */
    private void loadLineChar() {
        datasetList = new ArrayList<>();
        dataValues = new ArrayList<>();
        mChart = (LineChart) findViewById(R.id.charline);
        leftUnit = (TextView) findViewById(R.id.left_unit);
        rightUnit = (TextView) findViewById(R.id.right_unit);
        mChart.setDrawGridBackground(false);
        mChart.getDescription().setEnabled(false);
        mChart.setEnabled(true);
        LineData data = new LineData();
        mChart.setData(data);
        mChart.invalidate();
        setMaxMum(20);
        lineData = mChart.getData();
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setEnabled(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(true);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setAxisLineColor(Color.WHITE);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Dashed grid lines of 10 px dash and 10 px gap, with phase 0.
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        YAxis axisLeft = mChart.getAxisLeft();
        YAxis axisRight = mChart.getAxisRight();
        // Keeps 10 percent of the axis range free above the highest value on both y axes.
        axisLeft.setSpaceTop(10F);
        axisRight.setSpaceTop(10F);
        axisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        axisRight.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        axisLeft.setTextColor(Color.WHITE);
        axisRight.setTextColor(Color.WHITE);
    }


    public int getMaxMum() {
        return maxMum;
    }

    public void setMaxMum(int maxMum) {
        this.maxMum = maxMum;
    }

    /**
     * Gives the monitor this activity as both callbacks and the same vendor and product IDs that
     * initUSB matches on. Then it registers the monitor and asks it to show the devices.
     */
    private void LoadHID() {
        myUsbMonitor = new MyUsbMonitor(this);
        myUsbMonitor.setOnDeviceStateCallback(this);
        myUsbMonitor.setOnUsbDeviceDataCallback(this);
        myUsbMonitor.AddDeviceFilter(mVendorID, mProductID);
        myUsbMonitor.register();

        myUsbMonitor.ShowDevices();
    }

    @Override
    protected void onDestroy() {
        // A connection opened directly by initUSB is released and closed first; the monitor is
        // handled after super.onDestroy.
        if (mDeviceConnection != null) {
            mDeviceConnection.releaseInterface(mInterface);
            mDeviceConnection.close();
        }
        super.onDestroy();
        // This ends what LoadHID started: the device is closed, the wake lock released and the
        // receivers unregistered. The null check covers a destroy that happens before LoadHID ran.
        if (myUsbMonitor != null)
            myUsbMonitor.destroy();//注销设备监听广播
    }

    /**
     * 截屏
     */
    protected Bitmap screenShot() {
        // 获取屏幕
        mainRelative.setDrawingCacheEnabled(true);
        mainRelative.buildDrawingCache();
        Bitmap cache = mainRelative.getDrawingCache();
        // When the cache is null, null is returned instead of passing null to createBitmap.
        Bitmap screenBitmap = cache == null ? null : Bitmap.createBitmap(cache);
        mainRelative.setDrawingCacheEnabled(false);
        return screenBitmap;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backbtn:
                onBackPressed();
                break;
            case R.id.top_shotbtn:
                //截屏
                screenBitmap = screenShot();
                // A failed capture gets exactly one retry; if that also returns null, no
                // screenshot is added.
                if (screenBitmap == null) {
                    screenBitmap = screenShot();
                }
                if (screenBitmap != null)
                    mymesh.addScreenshot(screenBitmap);
                break;
        }
    }


    /**
     * Shows a toast and a permission prompt. Both button listeners are empty, so neither button
     * does more than the dialog does by itself.
     */
    @Override
    public void DevCancel() {
        Toast.makeText(this, "==========DevCancel====提示没有同意授权无法使用=====", Toast.LENGTH_SHORT).show();
        CustomAlertDialog alertDialog = new CustomAlertDialog(this);
        Resources resources = this.getResources();
        Drawable drawable = resources.getDrawable(R.drawable.toast_actionsheet_single_pressed);
        alertDialog.builder()
                .setBackground(drawable)
                .setMsg(R.string.usb_device_permission)
                .setNegativeButton(R.string.Camera_retake, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setPositiveButton(R.string.Camera_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }

    /**
     * Shows the device in the toast and switches the environment view's connected indicator on.
     * The return value 0 goes back to MyUsbMonitor, which opens that interface.
     */
    @Override
    public int DevConnected(MyUsbDevice MyUsb) {
        Toast.makeText(this, "==========DevConnected=========" + MyUsb.getDevice().getDeviceName(), Toast.LENGTH_SHORT).show();
        enviroView.setBlueShow(true);
        return 0;
    }

    @Override
    public void DevDisConnect(MyUsbDevice MyUsb) {
        // Closes the device through MyUsbDevice before the UI update, which switches off the
        // indicator that DevConnected switched on.
        MyUsb.CloseDevice();
        Toast.makeText(this, "=========DevDisConnect==========" + MyUsb.getDevice().getDeviceName(), Toast.LENGTH_SHORT).show();
        enviroView.setBlueShow(false);
    }

    /**
     * Each report is logged and shown as hex, then appended to the parser in arrival order, on the
     * main thread (this is called on MyUsbDevice's reader thread).
     */
    @Override
    public void OnHidDeviceData(UsbDevice mUsbDevice, final byte[] data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
        log.e("===================" + BleUtil.dec_hex(data));
        Toast.makeText(MeterboxDT271Activity3.this, "===================" + BleUtil.dec_hex(data), Toast.LENGTH_SHORT).show();
        // allMeter is assigned in onCreate before LoadHID registers the monitor; the check guards
        // the call anyway.
        if (allMeter!=null){
            allMeter.AddMeterBuffer(data);
        }
            }
        });
    }

    @Override
    public void InitIntFace(int i, boolean digmode) {
        Toast.makeText(this, "==========InitIntFace=========" + i, Toast.LENGTH_SHORT).show();

    }

    /**
     * Pointer capture changes are ignored.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
