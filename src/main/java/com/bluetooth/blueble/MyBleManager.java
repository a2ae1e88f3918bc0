/*
 * Manages the Bluetooth adapter, LE scanning and a registry of connected devices. BlueToothStart
 * registers a broadcast receiver and asks the adapter to turn on. Once the adapter is on, either
 * at once or through the STATE_ON broadcast, openBleSuccess runs the permission check and fires
 * the pending enabler filter a single time. Every startScan overload funnels into
 * startScan_private, which scans with BluetoothLeScanner on API 21+ or the legacy LE scan below
 * that, and turns results into DiscoveryDeviceEvents. A timeout posted on postManager ends finite
 * scans. The wrapped device state listener keeps m_map and m_list in step with connects and
 * disconnects, and shutdown undoes the registrations.
 */
package com.bluetooth.blueble;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.bluetooth.blueble.Tools.BleUtil;
import com.bluetooth.blueble.Tools.MyTools;
import com.bluetooth.blueble.Tools.TimeInterval;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class MyBleManager {
    /**
     * One-shot callback stored by openBlueTooth; openBleSuccess or possBleOermission calls it with
     * true and then clears it, so it fires at most once per BlueToothStart.
     */
    private BluetoothEnablerFilter bluetoothEnablerFilter;
    /**
     * Within this class it is only read through getDefaulTimeout; the no-argument startScan uses
     * INFINITE instead.
     */
    private TimeInterval defaulTimeout = TimeInterval.TEN_SECS;//扫描默认时长
    private boolean shutdownBle;//是否关闭ble
    /**
     * Set true by startScan_private when an adapter exists, and set false by stopScan_private and
     * by onScanFailed.
     */
    private boolean startScan;//是否开始扫描了
    private DeviceStateListener m_defaultDeviceStateListener;//设备接听事件
    private DiscoveryListener m_discoveryListener;
    private NotificationListener m_defaultNotificationListener;
    private ConnectionFailListener m_defaultConnectionFailListener;

    private WakeLockSys wakeLockSys;
    private ManagerStateListener sysBleStateLinstener;//系统自带后台变化通知
    private BleDevicePostManager postManager;
    /**
     * Kept in step with m_list: both hold the same connected devices, with the map keyed by MAC
     * address for duplicate checks and the list used for counting and iteration.
     */
    private final HashMap<String, BleDevice> m_map = new HashMap<String, BleDevice>();
    private final ArrayList<BleDevice> m_list = new ArrayList<BleDevice>();
    /**
     * Written only by onResume and onPause, which the lifecycle callbacks call for any activity of
     * the app.
     */
    private boolean m_foregrounded;
    /**
     * Non-null only while registered with the Application; shutdown unregisters it and sets it
     * back to null.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;


    private BluetoothAdapter bluetoothAdapter;
    private Context mContext;

    public MyBleManager(Context context) {
        // mContext must be assigned first, because addLifecycleCallbacks reaches the Application
        // through getApplicationContext, which reads mContext.
        mContext = context;
        addLifecycleCallbacks();
        wakeLockSys = new WakeLockSys(context, true);
        shutdownBle = false;
        initInfo();

    }

    private void initInfo() {
        postManager = new BleDevicePostManager();
    }

    public BleDevicePostManager getPostManager() {
        return postManager;
    }

    public void setListener_State(final ManagerStateListener listener_nullable) {
        if (listener_nullable == null) {
            this.sysBleStateLinstener = null;
        } else {
            this.sysBleStateLinstener = new ManagerStateListener() {
                @Override
                public void onEvent(MyManagerState state) {
                    if (listener_nullable != null)
                        listener_nullable.onEvent(state);
                }
            };
        }
    }

    /**
     * 超时时间
     */
    public TimeInterval getDefaulTimeout() {
        return defaulTimeout;
    }

    /**
     * 超时时间
     */
    public void setDefaulTimeout(TimeInterval defaulTimeout) {
        this.defaulTimeout = defaulTimeout;
    }

    /**
     * The wrapper first forwards each event to the caller's listener and then updates the
     * connected-device registry. As a result, devices are tracked only while a listener is set,
     * and passing null also stops tracking.
     */
    public final void setListener_DeviceState(final DeviceStateListener listener_nullable) {

        if (listener_nullable == null) {
            this.m_defaultDeviceStateListener = null;
        } else {
            this.m_defaultDeviceStateListener = new DeviceStateListener() {
                @Override
                public void onEvent(DevStateEvent event) {
                    if (listener_nullable != null) {
                        listener_nullable.onEvent(event);

                        // For example, a device entering CONNECTED is added under its MAC address,
                        // and the same device later entering DISCONNECTED is removed and
                        // disconnected.
                        if (event.didEnter(BleDeviceState.CONNECTED)) {
                            addConnectDevice(event.device());

                        } else if (event.didEnter(BleDeviceState.DISCONNECTED)) {
                            removeConnectDevice(event.device());
                        }
                    }

                }
            };
        }
    }

    /**
     * Returns the internal wrapper, not the listener that was passed to setListener_DeviceState.
     */
    public DeviceStateListener getDefaultDeviceStateListener() {
        return m_defaultDeviceStateListener;
    }

    public final void setListener_Discovery(DiscoveryListener listener_nullable) {
        this.m_discoveryListener = listener_nullable;
    }

    public void setListener_Read_Write(ReadWriteListener listener) {

    }

    public NotificationListener getDefaultNotificationListener() {
        return this.m_defaultNotificationListener;
    }

    public final void setListener_ConnectionFail(ConnectionFailListener listener) {
        this.m_defaultConnectionFailListener = listener;
    }

    public ConnectionFailListener getDefaultConnectionFailListener() {
        return this.m_defaultConnectionFailListener;
    }

    public final void setListener_Notification(NotificationListener listener_nullable) {

        this.m_defaultNotificationListener = listener_nullable;
    }

    public int getStateMask() {
        return 0;
    }

    public boolean is(BleDeviceState state) {
        return state.overlaps(getStateMask());
    }

    //系统广播
    private BroadcastReceiver mStatusReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("====>", "蓝牙广播：" + intent.getAction());
            switch (intent.getAction()) {
                case BluetoothDevice.ACTION_FOUND://系统扫描到设备~
                    BluetoothDevice devicerrr = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);// 获取到设备

                    break;
                case BluetoothDevice.ACTION_ACL_CONNECTED:
                    Log.e("=========>", "设备已连接");


                    break;
                case BluetoothDevice.ACTION_UUID:
                    intent.getParcelableArrayExtra(BluetoothDevice.EXTRA_UUID);

                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                    if (sysBleStateLinstener != null)
                        sysBleStateLinstener.onEvent(MyManagerState.BleManagerStateSCANNING);

                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    if (sysBleStateLinstener != null)
                        sysBleStateLinstener.onEvent(MyManagerState.BlueToothStateDISSCANNING);

                    break;
                // A missing EXTRA_STATE reads as 0, which matches no case and is ignored.
                case BluetoothAdapter.ACTION_STATE_CHANGED://蓝牙开关状态
                    int blueToothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (blueToothState) {
                        case BluetoothAdapter.STATE_TURNING_ON:
                            break;
                        // OFF is reported already at TURNING_OFF, before the adapter has fully
                        // stopped.
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            if (sysBleStateLinstener != null)
                                sysBleStateLinstener.onEvent(MyManagerState.BleManagerStateOFF);

                            break;
                        case BluetoothAdapter.STATE_ON:
                            // openBleSuccess runs before listeners hear ON, so a pending enabler
                            // filter is resolved first.
                            openBleSuccess();
                            if (sysBleStateLinstener != null)
                                sysBleStateLinstener.onEvent(MyManagerState.BleManagerStateON);

                            break;
                        case BluetoothAdapter.STATE_OFF:

                            break;
                    }
                    break;
            }
        }
    };

    /**
     * android 4.4蓝牙api扫描回调
     */
    private BluetoothAdapter.LeScanCallback BleScanCallback19 = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

            if (m_discoveryListener != null) {
                // On this path the name comes from parsing the raw advertisement bytes. A new
                // BleDevice is built for every advertisement, so the same device can be reported
                // many times.
                String name = BleUtil.parseAdertisedData(scanRecord).getName();
                DiscoveryDeviceEvent deviceEvent = new DiscoveryDeviceEvent(new BleDevice(MyBleManager.this, device, rssi, name), DiscoveryState.DISCOVERED);

                m_discoveryListener.onEvent(deviceEvent);
            }

        }
    };
    /**
     * android 5.0后新增扫描回调
     */
    private ScanCallback BleScanCallback21 = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {

            if (m_discoveryListener != null) {
                // The name is taken from the parsed scan record; as with the legacy callback, a
                // new BleDevice is created for each result.
                DiscoveryDeviceEvent deviceEvent = new DiscoveryDeviceEvent(new BleDevice(MyBleManager.this, result.getDevice(), result.getRssi(), result.getScanRecord().getDeviceName()), DiscoveryState.DISCOVERED);

                m_discoveryListener.onEvent(deviceEvent);
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            if (m_discoveryListener != null) {
                for (ScanResult result : results) {
                    DiscoveryDeviceEvent deviceEvent = new DiscoveryDeviceEvent(new BleDevice(MyBleManager.this, result.getDevice(), result.getRssi(), result.getScanRecord().getDeviceName()), DiscoveryState.DISCOVERED);

                    m_discoveryListener.onEvent(deviceEvent);
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            // Clears the scanning flag so that isStartScan reflects the failure, then reports the
            // stop to the state listener.
            startScan = false;
            if (sysBleStateLinstener != null)
                sysBleStateLinstener.onEvent(MyManagerState.BlueToothStateDISSCANNING);
        }

    };


    /**
     * Only an Activity context registers the receiver and opens Bluetooth; any other context
     * returns false and nothing is registered. On API 33 and above the receiver is registered with
     * RECEIVER_EXPORTED.
     */
    public boolean BlueToothStart(Context context, BluetoothEnablerFilter filter) {
        if (context instanceof Activity) {
            if (android.os.Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(mStatusReceive, MyTools.newBleIntentFilter(), Context.RECEIVER_EXPORTED);

            } else {
                context.registerReceiver(mStatusReceive, MyTools.newBleIntentFilter());
            }

            return openBlueTooth((Activity) context, filter);
        }
        return false;
    }

    /**
     * 打开蓝牙
     */
    private boolean openBlueTooth(Activity context, BluetoothEnablerFilter filter) {
        this.bluetoothEnablerFilter = filter;//静默打开
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            // enable() works asynchronously. Completion arrives as a STATE_ON broadcast, and the
            // receiver then calls openBleSuccess. True is therefore returned once the request is
            // made, not once the adapter is on.
            if (!bluetoothAdapter.isEnabled()) {

                bluetoothAdapter.enable();
            } else {

                openBleSuccess();
            }

        } else {//不支持蓝牙

            // No adapter is present, so bluetoothAdapter stays null. Scanning, turnOn, turnOff and
            // newDevice then do nothing or return null.
            return false;
        }
        return true;
    }

    /**
     * 系统蓝牙已打开
     */
    private void openBleSuccess() {
        // The permission check has to pass before the filter is told true; if it fails, the filter
        // stays pending for possBleOermission to resolve on a later resume.
        boolean start = BlePermissionCleck.start((Activity) mContext).initCheck();
        if (start) {
            if (bluetoothEnablerFilter != null) {
                bluetoothEnablerFilter.onEvent(true);
                bluetoothEnablerFilter = null;

            }
        }
    }

    /**
     * 获取app上下文
     */
    public final Context getApplicationContext() {
        return mContext.getApplicationContext();
    }

    /**
     * 断开全部连接，清除内存
     */
    public void disconnectAll() {
        // A copy: each disconnect reports DISCONNECTED, and the listener removes that device from m_list.
        for (BleDevice bleDevice : new ArrayList<BleDevice>(m_list)) {
            bleDevice.disconnect();
        }

        m_list.clear();
        m_map.clear();
    }

    private void addConnectDevice(BleDevice device) {
        // A duplicate MAC address is ignored, so the first BleDevice object registered for an
        // address is the one kept.
        if (!m_map.containsKey(device.getMacAddress())) {
            m_map.put(device.getMacAddress(), device);
            m_list.add(device);
        }
    }

    private void removeConnectDevice(BleDevice device) {
        // This runs only for tracked devices. It is reached from a DISCONNECTED event, and it
        // calls disconnect on that device after removing it.
        if (m_map.containsKey(device.getMacAddress())) {
            m_map.remove(device.getMacAddress());
            m_list.remove(device);
            device.disconnect();

        }
    }

    /**
     * 关闭系统蓝牙
     */
    public void turnOff() {
        // Does nothing until openBlueTooth has fetched the adapter.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.disable();
        }
    }

    /**
     * 打开系统蓝牙
     */
    public void turnOn() {
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();
        }
    }


    /**
     * Counts only devices the wrapped state listener has seen connect, not devices found by
     * scanning.
     */
    public int getDeviceCount() {
        return m_list.size();
    }

    public void LEDClose() {
        wakeLockSys.LEDClose();
    }

    public void LEDOpen() {
        wakeLockSys.LEDOpen();
    }

    public boolean isOpenLED() {
        return false;
    }

    /**
     * Returns null until BlueToothStart has set the adapter. Otherwise it wraps the remote device
     * for the given address and announces it to the discovery listener as DISCOVERED, as though a
     * scan had found it.
     */
    public BleDevice newDevice(String address, String name) {
        BleDevice result = null;
        if (bluetoothAdapter != null) {
            BluetoothDevice nativeDevice = bluetoothAdapter.getRemoteDevice(address);
            result = new BleDevice(this, nativeDevice, name);

            if (m_discoveryListener != null) {
                DiscoveryDeviceEvent deviceEvent = new DiscoveryDeviceEvent(result, DiscoveryState.DISCOVERED);

                m_discoveryListener.onEvent(deviceEvent);
            }
        }
        return result;
    }

    /**
     * 根据mac创建蓝牙设备
     */
    public BleDevice newDevice(String address) {
        return newDevice(address, null);
    }

    /**
     * 关闭服务，释放内存
     */
    public void shutdown() {
        // The order matters: the flag is set first, then the receiver is removed, the scan is
        // stopped, all devices are disconnected, the wake lock is cleared, and finally the
        // lifecycle callbacks are unregistered.
        shutdownBle = true;
        //移除注册的系统蓝牙广播
        mContext.unregisterReceiver(mStatusReceive);
        stopScan_private();
        disconnectAll();
        wakeLockSys.clear();
        if (lifecycleCallbacks != null && this.getApplicationContext() instanceof Application) {
            ((Application) this.getApplicationContext()).unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
        }
    }

    public boolean isShutdownBle() {
        return shutdownBle;
    }

    /**
     * 系统蓝牙是否打开
     */
    public boolean isOpenSysBle() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public boolean isForegrounded() {
        return m_foregrounded;
    }

    /**
     * 开始扫描
     *
     * @return 成功开启扫描
     */

    public final boolean startScan() {
        return startScan(TimeInterval.INFINITE);
    }


    /**
     * 开始扫描
     *
     * @return 成功开启扫描
     */

    public final boolean startScan(ScanFilter filter) {
        return startScan(TimeInterval.INFINITE, filter, (DiscoveryListener) null);
    }

    public final boolean startScan(DiscoveryListener listener) {
        return startScan(TimeInterval.INFINITE, (ScanFilter) null, listener);
    }

    /**
     * 开始扫描
     *
     * @return 成功开启扫描
     */
    public final boolean startScan(TimeInterval scanTime, ScanFilter filter) {
        return startScan(scanTime, filter, (DiscoveryListener) null);
    }

    public final boolean startScan(TimeInterval scanTime, DiscoveryListener listener) {
        return startScan(scanTime, (ScanFilter) null, listener);
    }

    public final boolean startScan(ScanFilter filter, DiscoveryListener listener) {
        return startScan(TimeInterval.INFINITE, filter, listener);
    }

    /**
     * 开始扫描
     *
     * @return 成功开启扫描
     */
    public final boolean startScan(TimeInterval scanTime) {
        return startScan(scanTime, (ScanFilter) null, (DiscoveryListener) null);
    }

    public final boolean startScan(TimeInterval scanTime, ScanFilter filter, DiscoveryListener listener) {
        // Every convenience overload ends up here with asPoll(false). A null listener keeps the
        // current discovery listener, because startScan_private replaces it only when a non-null
        // listener is given.
        return startScan_private(new ScanOptions().scanFor(scanTime).withScanFilter(filter).withDiscoveryListener(listener).asPoll(false));
    }

    /**
     * 扫描参数控制
     */
    public final boolean startScan(ScanOptions scanOptions) {
        return startScan_private(scanOptions);
    }


    public boolean isStartScan() {
        return startScan;
    }

    /**
     * 停止扫描
     */
    public boolean stopScan() {
        return stopScan_private();
    }


    /**
     * Returns true even when no adapter is set, in which case startScan stays false. Results
     * arrive through BleScanCallback21 on API 21+ and BleScanCallback19 below that. A given
     * listener becomes the discovery listener, and a scan time other than INFINITE stops the scan
     * when it runs out.
     */
    final boolean startScan_private(ScanOptions scanOptions) {
        if (bluetoothAdapter != null) {
            if (scanOptions.getDiscoveryListener() != null)
                setListener_Discovery(scanOptions.getDiscoveryListener());
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                /**
                 * 扫描配置
                 */
                ScanSettings.Builder builderSettings = MyTools.buildSettings(bluetoothAdapter, scanOptions.getScanMode().getScanMode(), TimeInterval.TEN_SECS);

                BluetoothLeScanner scannerCompat = bluetoothAdapter.getBluetoothLeScanner();
                // A null filter list scans for all advertisers; a single filter is wrapped in a
                // one-element list.
                scannerCompat.startScan(scanOptions.getScanFilter() == null ? null : Collections.singletonList(scanOptions.getScanFilter()), builderSettings.build(), BleScanCallback21);

            } else {
                bluetoothAdapter.startLeScan(BleScanCallback19);
            }
            startScan = true;
            // Cancels any earlier timeout before posting a new one. For example, with
            // startScan(TEN_SECS) followed 3 s later by startScan(INFINITE), the old timeout is
            // dropped, so the second scan is not cut off at the 10 s mark.
            postManager.removeCallbacks(scanTimeout);
            if (scanOptions.getScanTime() != TimeInterval.INFINITE)
                postManager.postDelayed(scanTimeout, scanOptions.getScanTime().millis());
        }
        return true;
    }

    /**
     * A single shared instance, so removeCallbacks in startScan_private can cancel the exact
     * runnable that was posted.
     */
    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            stopScan_private();
        }
    };

    private boolean stopScan_private() {
        boolean result = false;
        // Returns true only when an adapter exists, but the scanning flag is cleared in either
        // case.
        if (bluetoothAdapter != null) {
            result = true;

            if (android.os.Build.VERSION.SDK_INT >= 21) {
                BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
                // getBluetoothLeScanner returns null while Bluetooth is off, so in that case there
                // is no scan to stop.
                if (scanner != null)
                    scanner.stopScan(BleScanCallback21);
            } else {
                bluetoothAdapter.stopLeScan(BleScanCallback19);
            }
        }
        startScan = false;
        return result;
    }

    //----------------------------------------------------------------------在onResume中获取权限---------------------------
    private void addLifecycleCallbacks() {

        // Callbacks are registered only when the application context is an Application; otherwise
        // onResume and onPause have to be called by hand.
        if (this.getApplicationContext() instanceof Application) {
            lifecycleCallbacks = newLifecycleCallbacks();
            (((Application) this.getApplicationContext())).registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    private Application.ActivityLifecycleCallbacks newLifecycleCallbacks() {
        return this.new AppContextListener();
    }

    /**
     * Resume and pause of any activity drive the manager. When moving from activity A to B, A's
     * pause clears m_foregrounded and B's resume sets it again.
     */
    private class AppContextListener implements Application.ActivityLifecycleCallbacks {

        public AppContextListener() {
        }

        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {

            MyBleManager.this.onResume();
        }

        public void onActivityPaused(Activity activity) {

            MyBleManager.this.onPause();
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        public void onActivityDestroyed(Activity activity) {
        }

    }

    /**
     * 在Activity的onResume中调用
     * 检测位置权限开关广播 检测蓝牙授权
     */
    public final void onResume() {

        possBleOermission();//蓝牙权限再次检查

        m_foregrounded = true;
    }

    public final void onPause() {
        m_foregrounded = false;
    }

    /**
     * 继续未完成的蓝牙授权
     */
    private void possBleOermission() {
        //系统原生弹窗授权
        if (BlePermissionCleck.getSystemCallState()) {
            BlePermissionCleck.onSystemCallEnd();
            if (MyTools.isLocationEnabledForScanning_byRuntimePermissions(mContext)) {

                if (bluetoothEnablerFilter != null) {
                    bluetoothEnablerFilter.onEvent(true);
                    bluetoothEnablerFilter = null;
                }
            } else {
                if (sysBleStateLinstener != null)
                    sysBleStateLinstener.onEvent(MyManagerState.NoPermission);

            }
        }
    }
}
