/*
 * Shows a multimeter screen with a line chart, a back button, a screenshot button and a record
 * button. It talks to one USB device, chosen by vendor and product ID, through the Android USB
 * host API. onCreate builds the views and listeners and sets up a MeterProtocol1 parser. It then
 * calls initUSB to find, open and claim the device, and configures the chart last. A record press
 * reopens the device if needed and runs readFromUsb on a worker thread; that call waits for one
 * packet from the input endpoint and shows it as text in a toast. initUSB, readFromUsb and
 * onDestroy share the connection, interface and endpoint fields, and onDestroy releases and closes
 * the connection.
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
import android.hardware.usb.UsbRequest;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.animation.mesh.MyMeshAnimation;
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
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One onClick handles the back, screenshot and record buttons by view id; initListener registers
 * this activity on all three.
 */
public class MeterboxDT271Activity extends BaseBleActivity implements View.OnClickListener {
    //标题
    protected TextView titleView;
    //返回界面
    protected LinearLayout backbtn;
    //截屏
    protected LinearLayout shotbtn;
    /**
     * A press starts a USB read in onClick; the button is also handed to MyMeshAnimation together
     * with shotbtn.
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
     * Parser created in onCreate for MultimeterType.CEMALL; of its callbacks only
     * onChangeMeterData does anything, which is to log the code version.
     */
    private MeterProtocol1 allMeter;
    private MyMeshAnimation mymesh;
    /**
     * loadLineChar sets this to 20 through setMaxMum, and getMaxMum reads it back.
     */
    private int maxMum = 0;
    private UsbManager manager;
    private HashMap<String, UsbDevice> deviceList;
    /**
     * The last device in the manager's list whose vendor and product IDs both match. initUSB never
     * resets it, so a later call that finds no match keeps the earlier device.
     */
    private UsbDevice mUsbDevice;
    //需要连接的USB设备的vendorID
    private int mVendorID = 0x0483;
    //需要连接的USB设备的productID
    private int mProductID = 0x5750;
    /**
     * Interface 0 of the device. Endpoint 1 is taken as output and endpoint 0 as input; initUSB
     * fills all three.
     */
    private UsbInterface mInterface;
    /**
     * Non-null only while the device is open and interface 0 is claimed, because initUSB sets it
     * back to null when the claim fails. onClick tests it for null to decide whether to call
     * initUSB again.
     */
    private UsbDeviceConnection mDeviceConnection;
    private UsbEndpoint usbEpIn, usbEpOut;
    private byte[] sendbytes, receiveytes;
    /**
     * Set on the main thread before the worker starts and cleared in the worker's finally block.
     * It is volatile so the main thread sees the cleared value on the next record press.
     */
    private volatile boolean reading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initView and initListener, because they look views up by
        // id and would get null from an empty window.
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

        // initUSB runs here, before the chart is set up, and again on the record button while no
        // device is open. If the device is missing, has no permission or cannot be opened, the
        // connection stays null.
        initUSB();
        // loadLineChar uses nothing that initUSB sets, so the chart is built whatever the USB
        // outcome.
        loadLineChar();
    }

    /**
     * This method only uses a permission that was already granted. When permission is missing, it
     * shows a toast and a prompt whose OK button opens the USB device picker, which asks for it.
     */
    private void initUSB() {
        manager = (UsbManager) getSystemService(USB_SERVICE);
        deviceList = manager.getDeviceList(); //获取当前连接上的USB集合
        Iterator<UsbDevice> it = deviceList.values().iterator();//获取多个USB设备连接
        // Every device is checked, so when several match, the last one in the map's iteration
        // order wins.
        while (it.hasNext()) {
            UsbDevice usbDevice = it.next();//得到对应的USB设备
            Log.e("ldm", "vid=" + usbDevice.getVendorId() + "---pid=" + usbDevice.getProductId());
            if (mVendorID == usbDevice.getVendorId() && mProductID == usbDevice.getProductId()) {
                mUsbDevice = usbDevice;
            }
        }

        //使用USB之前进行的判空判定
        if (mUsbDevice == null) return;
        //获取USB设备接口，一个设备可能有多个接口
        if (mUsbDevice.getInterfaceCount() > 0) mInterface = mUsbDevice.getInterface(0);
        // If the device reports no interfaces, mInterface keeps its value from an earlier call or
        // stays null, and the null case ends in the "no interface" toast.
        if (mInterface != null) {
            //获取对应接口上的输出端点
            if (mInterface.getEndpoint(1) != null) usbEpOut = mInterface.getEndpoint(1);
            //获取对应接口上的输入端点
            if (mInterface.getEndpoint(0) != null) usbEpIn = mInterface.getEndpoint(0);
            // The endpoints are stored before the permission check, so they are set even when the
            // device cannot be opened.
            if (manager.hasPermission(mUsbDevice)) {
            /* 获取设备接口的通信通道,通过UsbDeviceConnection这个读取数据和发送数据 */
                mDeviceConnection = manager.openDevice(mUsbDevice);
                // openDevice returns null when the device cannot be opened. Returning here leaves
                // the connection null, so the next record press tries initUSB again.
                if (mDeviceConnection == null) {
                    return;
                }
                // Passing true forces the claim, detaching any kernel driver bound to the
                // interface.
                if (mDeviceConnection.claimInterface(mInterface, true)) {//请求接口
                    showTmsg("找到设备接口");
                } else {
                    // Closing the connection and setting it to null keeps the rule that a non-null
                    // connection holds a claimed interface, which readFromUsb and onDestroy rely
                    // on.
                    mDeviceConnection.close();//关闭
                    mDeviceConnection = null;
                }
            } else {
                // showTmsg posts to the UI thread, but the dialog is built directly here, so this
                // branch expects the main thread; onCreate and onClick both provide it.
                showTmsg("没有权限");
                showAlertDialog();
            }
        } else {
            showTmsg("没有找到设备接口！");
        }
    }

    /**
     * Runs on the worker thread started in onClick and blocks until a request completes. The
     * buffer holds one max packet of the input endpoint; for a 64-byte endpoint it is 64 bytes.
     * The whole backing array is decoded, not only the bytes received.
     */
    private void readFromUsb() {
        usbEpOut.getMaxPacketSize();
        int bufferMaxLength = usbEpIn.getMaxPacketSize();
        ByteBuffer b = ByteBuffer.allocate(bufferMaxLength);
        UsbRequest usbRequest = new UsbRequest();
        // initialize binds the request to this connection and endpoint, and queue then starts an
        // asynchronous read of up to bufferMaxLength bytes into b.
        usbRequest.initialize(mDeviceConnection, usbEpIn);
        usbRequest.queue(b, bufferMaxLength);
        // requestWait returns whichever queued request on the connection completes first.
        // Comparing it with usbRequest makes sure the completed one is this read; any other result
        // skips decoding.
        if (mDeviceConnection.requestWait() == usbRequest) {
            byte[] mBuff = b.array();
            String s = null;
            try {
                // Every Java platform must support UTF-8, so the catch only satisfies the checked
                // exception.
                s = new String(mBuff, "UTF-8");
                showTmsg("收到数据：" + s);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // The request is closed whether or not it completed, before the finally in onClick clears
        // reading.
        usbRequest.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Goes through runOnUiThread so readFromUsb can call it from the worker thread; called on the
     * main thread, runOnUiThread runs it at once.
     */
    private void showTmsg(final String message){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MeterboxDT271Activity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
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

    private void initListener() {
        recbtn.setOnClickListener(this);
        backbtn.setOnClickListener(this);
        shotbtn.setOnClickListener(this);
    }

    public void showUnder() {
        usbConnectDialog.showUnder();
    }

    /**
     * Looks up the chart and both unit labels, installs an empty LineData and styles the axes.
     * Because the data is set before lineData is read back, lineData is the same object the chart
     * draws.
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
        // Keeps 10 percent of the axis range free above the highest value on each y axis.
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


    @Override
    protected void onDestroy() {
        // Non-null only when initUSB opened the device and claimed interface 0, so the release
        // below matches a real claim.
        if (mDeviceConnection != null) {
            // The interface is released while the connection is still open, because a closed
            // connection can no longer be used.
            mDeviceConnection.releaseInterface(mInterface);
            mDeviceConnection.close();
        }
        super.onDestroy();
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
                if (screenBitmap!=null)
                mymesh.addScreenshot(screenBitmap);
                break;
            case R.id.recbtn:
                // The device is looked for again if it was not open yet. The read runs on its own
                // thread, so the UI does not wait until the device answers. A press while a read
                // still waits starts no second one.
                if (mDeviceConnection == null) initUSB();
                if (mDeviceConnection != null && !reading) {
                    reading = true;
                    new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            readFromUsb();
                        } finally {
                            // The finally block clears the flag even when readFromUsb throws, so
                            // one failed read does not block later presses.
                            reading = false;
                        }
                    }
                }).start();
                }
                break;
        }
    }


    /**
     * Builds a prompt about USB permission. Its OK button opens the USB device picker; the other
     * only closes it.
     */
    private void showAlertDialog() {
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
                        showUnder();
                    }
                })
                .show();
    }

    /**
     * Pointer capture changes are ignored.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
