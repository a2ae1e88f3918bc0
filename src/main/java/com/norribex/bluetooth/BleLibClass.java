/*
 * Wraps a bound BleService behind a lazily created singleton, relaying its results to one
 * registered BluetoothLeCallback. initBLE must run first: it registers the broadcast receiver and
 * starts an asynchronous bind, and until onServiceConnected stores the service, the guarded public
 * calls silently do nothing. Service broadcasts drive the receiver, which updates bleState,
 * mConnected and LastAddress before notifying the callback. On discovery, notifications are
 * enabled on characteristics of the service whose UUID string equals typeuuid, and sendBytes
 * writes through a writable characteristic of that same service. Adapter on/off broadcasts trigger
 * a timed scan sequence or a limited number of re-enable attempts.
 */
package com.norribex.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

public class BleLibClass {

    protected final static String BLUENAME_13090T = "";

    protected final static String BLUENAME_14090T = "";

    protected final static String BLUENAME_15190T = "";

    protected final static String BLUENAME_16040S = "";

    protected final static String BLUENAME_16090T = "";


    protected final static String BLUENAME_23090T = "";

    protected final static String BLUENAME_DT951 = "";

    protected final static String BLUENAME_DT3374 = "";


    /**
     * Both GATT helpers below pick the service by comparing its UUID string exactly with this
     * value.
     */
    private String typeuuid = "";

    private String LEYUNAME = "";

    /**
     * Sole instance handed out by getInstance; the receiver and service connection are
     * per-instance fields, so registration state lives here.
     */
    private static BleLibClass myble;

    private boolean isDebug = false;

    /**
     * getClass is resolved at runtime, so the tag is the simple name of the actual class,
     * including any subclass.
     */
    private final String TAG = super.getClass().getSimpleName();

    /**
     * A no-argument Handler uses the Looper of the thread that constructs the instance, so the
     * delayed scan runnables run there.
     */
    protected Handler mHandler = new Handler();

    private BluetoothLeCallback bleCallback;

    private Context mContext;

    private BleService mBleService;

    private boolean isInit;

    /**
     * Set true only when services are discovered; cleared by connecting and disconnect broadcasts
     * or by isConnect when the service lists no devices.
     */
    private boolean mConnected;

    /**
     * Counts STATE_OFF broadcasts since the last STATE_ON and limits automatic re-enable attempts.
     */
    private int openBleCount;

    /**
     * Address of the most recent device whose services were discovered; the sendMeterOrder
     * overloads target it, and it stays null before the first discovery.
     */
    private String LastAddress;

    private BluetoothStateClass bleState = BluetoothStateClass.Disconnect;

    /**
     * Returns null for null or empty input; otherwise two uppercase hex digits per byte, so {0x0A,
     * (byte) 0xFF} gives "0AFF".
     */
    public static String dec_hex(byte[] bytes) {
        String hex = "";

        if (bytes == null || bytes.length <= 0)
            return null;
        int index = 0;
        while (index < bytes.length) {
            // Masking turns a negative byte into 0..255, e.g. (byte) 0xFF becomes 255 instead of
            // -1.
            int value = 0xFF & bytes[index];
            String digits = Integer.toHexString(value);
            // Pads single-digit values so every byte takes exactly two characters, e.g. 10 gives
            // "a", then "0a", then "0A".
            if (digits.length() == 1) {
                digits = "0" + digits;
            }
            hex = hex + digits.toUpperCase();
            index++;
        }
        return hex;
    }



    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Until this runs, mBleService is null and every null-guarded call does nothing.
            mBleService = ((BleService.LocalBinder) binder).getService();
            showLog("服务初始化成功");

        }

        public void onServiceDisconnected(ComponentName name) {
            mBleService = null;
        }
    };

    /**
     * Handles service and adapter broadcasts in two passes: the action chain sets state and
     * notifies the callback, then the EXTRA_STATE check below runs for every intent; intents
     * lacking that extra yield ERROR and match neither branch.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();
            // Null for broadcasts that carry no address, such as the adapter state change, which
            // is then passed on to the callback as null.
            final String address = intent.getStringExtra("com.jar.bluetooth.le.DEVICE_ADDRESS");

            if ("com.jar.bluetooth.le.DEVICE_CONNCETING".equals(action)) {

                mConnected = false;
                bleState = BluetoothStateClass.Connecting;
                showLog("");
                if (bleCallback != null)
                    bleCallback.onConnectState(bleState, address);

            } else if ("com.jar.bluetooth.le.ACTION_GATT_CONNECTING".equals(action) ||
                    "com.jar.bluetooth.le.ACTION_GATT_DISCONNECTING".equals(action)) {


            } else if ("com.jar.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                showLog("");
                bleState = BluetoothStateClass.Connected;
                if (bleCallback != null)
                    bleCallback.onConnectState(bleState, address);

            } else if ("com.jar.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                mConnected = false;

                bleState = BluetoothStateClass.Disconnect;

                if (bleCallback != null)
                    bleCallback.onConnectState(bleState, address);
                showLog("" + address);

            } else if ("com.jar.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                // Only service discovery marks the link usable and records LastAddress, so sends
                // via getLastAddress target the last device whose services were found.
                mConnected = true;
                bleState = BluetoothStateClass.Service;
                showLog("");
                LastAddress = address;
                if (bleCallback != null)
                    bleCallback.onConnectState(bleState, address);
                // Runs after the callback, so notifications are enabled only after the listener
                // has seen the Service state; mBleService is used here without a null check.
                displayGattServices(mBleService.getSupportedGattServices(address), address);

            } else if ("com.jar.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                byte[] data = intent.getByteArrayExtra("com.jar.bluetooth.le.INTENT_EXTRA_DATA");
                dec_hex(data);
                if (bleCallback != null)
                    bleCallback.onBleData(data, address);

            } else if ("com.jar.bluetooth.le.DEVICE_SCANBLE".equals(action)) {

                // RSSI defaults to 0 when the extra is missing.
                int rssi_lev = intent.getIntExtra("com.jar.bluetooth.le.DEVICE_RSSI", 0);
                String name = intent.getStringExtra("com.jar.bluetooth.le.DEVICE_NAME");
                if (bleCallback != null)
                    bleCallback.onBleDevice(name, address, rssi_lev);

            } else if ("com.jar.bluetooth.le.DEVICE_INIT".equals(action)) {
                showLog("蓝牙初始化完成");
                if (bleCallback != null)
                    bleCallback.onInitState(true);

            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                showLog("" + intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR));
            }


            // STATE_ON resets the retry counter, reports Open, then schedules scans: start at 2 s,
            // stop at 5 s, start again at 8 s.
            if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON) {

                openBleCount = 0;

                // Without a listener the scan sequence and Open state are skipped, but the counter
                // is still reset.
                if (bleCallback == null) return;

                // Pauses the receiving thread for 100 ms before scheduling the scan sequence.
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                bleState = BluetoothStateClass.Open;
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        //延时执行的代码
                        if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON) {

                            if (mBleService == null) return;

                            showLog("STATE_ON\u5173\u95ed\u540e\u518d\u5f00\u542f\u641c\u7d2211111111111111111111");
                            startScanBleDevice();

                            // Second step, 3000 ms after the first scan start: stops the scan,
                            // then schedules a restart.
                            mHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    showLog("STATE_ON\u5173\u95ed\u540e\u518d\u5f00\u542f\u641c\u7d22222222222222222222");
                                    stopScanBleDevice();

                                    // Third step, 3000 ms after the stop; the check re-reads the
                                    // same captured intent, not the current adapter state.
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON) {
                                                startScanBleDevice();
                                                showLog("STATE_ON\u5173\u95ed\u540e\u518d\u5f00\u542f\u641c\u7d223333333333");
                                            }

                                        }
                                    }, 3000);

                                }
                            }, 3000);
                        }


                    }
                }, 2000);


                if (bleCallback != null)
                    bleCallback.onConnectState(bleState, address);

            } else if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_OFF) {

                // Each STATE_OFF reports Close, and the counter below decides whether to switch
                // the adapter back on.
                bleState = BluetoothStateClass.Close;
                if (bleCallback != null)
                    bleCallback.onConnectState(bleState, address);

                //=>12 STATE_ON
                //=>10 STATE_OFF
                openBleCount++;
                showLog("" + openBleCount);
                // Re-enables only while the count is below 3: the first and second off events
                // since the last STATE_ON retry, and the third and later ones do not.
                if (openBleCount < 3) {
                    showLog("重新开启蓝牙");
                    if (mBleService != null)
                        mBleService.enableBle();
                }
            }

        }
    };

    /**
     * Requires the service to be bound; mBleService is dereferenced without a check.
     */
    public String[] getDeviceList() {
        return mBleService.getAllDevices();
    }

    /**
     * @param context 初始化
     */

    public void initBLE(Context context) {

        // A second call is ignored until destroy resets isInit, so the receiver is never
        // registered twice.
        if (this.isInit) return;
        this.showLog("");
        this.isInit = true;
        this.mContext = context;
        // RECEIVER_NOT_EXPORTED keeps the receiver from getting broadcasts sent by other apps.
        this.mContext.registerReceiver(this.mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        Intent intent = new Intent(this.mContext, BleService.class);
        // BIND_AUTO_CREATE creates the service if needed; the bind completes later, in
        // onServiceConnected.
        this.mContext.bindService(intent, this.mServiceConnection, Context.BIND_AUTO_CREATE);


    }

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized BleLibClass getInstance() {

        if (myble == null) {
            myble = new BleLibClass();
        }
        return myble;
    }


    /**
     * Every action the receiver tests for is added here; an action missing from this filter never
     * reaches onReceive.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        IntentFilter filter = new IntentFilter();

        // 一个 GATT 服务器已连接
        filter.addAction("com.jar.bluetooth.le.ACTION_GATT_CONNECTED");
        // 一个 GATT 服务器已断开连接。
        filter.addAction("com.jar.bluetooth.le.ACTION_GATT_DISCONNECTED");
        // 连接到 GATT 服务器
        filter.addAction("com.jar.bluetooth.le.ACTION_GATT_CONNECTING");
        // 断开与 GATT 服务器的连接
        filter.addAction("com.jar.bluetooth.le.ACTION_GATT_DISCONNECTING");

        // 发现蓝牙4.0的服务与特征
        filter.addAction("com.jar.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        // 收到数据的蓝牙4.0
        filter.addAction("com.jar.bluetooth.le.ACTION_DATA_AVAILABLE");

        filter.addAction("com.jar.bluetooth.le.DEVICE_CONNCETING");
        filter.addAction("com.jar.bluetooth.le.DEVICE_SCANBLE");
        filter.addAction("com.jar.bluetooth.le.DEVICE_INIT");

        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        return filter;
    }


    public void destroy() {
        showLog("");
        // Returns early when not initialized, so unregister and unbind never run without a
        // matching init.
        if (!this.isInit) return;
        this.isInit = false;

        if (this.mGattUpdateReceiver != null)
            this.mContext.unregisterReceiver(this.mGattUpdateReceiver);

        if (this.mServiceConnection != null)
            this.mContext.unbindService(this.mServiceConnection);

        // Runs after unbinding, still through the stored mBleService reference.
        stopScanBleDevice();

        // Clears the listener so later broadcasts or scheduled runnables report to nobody.
        bleCallback = null;

    }


    public void startScanBleDevice() {
        showLog("");
        if (this.mBleService != null)
            this.mBleService.startScanBleDevice();
    }

    public void stopScanBleDevice() {
        showLog("");
        if (this.mBleService != null)
            this.mBleService.stopScanBleDevice();
    }

    public void connectDevice(String address) {
        showLog("");
        if (this.mBleService != null)
            this.mBleService.connect(address);
    }

    /**
     * Disconnects and then closes the connection for that address, both only when the service is
     * bound.
     */
    public void disconnectDevice(String address) {
        showLog("");
        if (this.mBleService != null) {
            this.mBleService.disconnect(address);
            this.mBleService.close(address);
        }
    }

    public void setBleName(String bleName) {

        LEYUNAME = bleName;
    }


    /**
     * Does nothing if no writable characteristic is found; mBleService must already be bound,
     * since it is used unchecked.
     */
    public void sendBytes(byte[] data, String address) {
        BluetoothGattCharacteristic writeCharacteristic = getWriteService(mBleService.getSupportedGattServices(address), address);
        if (writeCharacteristic != null) {
            writeCharacteristic.setValue(data);
            mBleService.writeCharacteristic(writeCharacteristic, address);
        }
    }

    /**
     * Sends an empty payload to LastAddress.
     */
    public void sendMeterOrder() {

        sendBytes(new byte[]{}, getLastAddress());
    }

    public void sendMeterOrder(byte[] data) {
        sendBytes(data, getLastAddress());
    }


    private void sendSerialIdOrder() {
        sendBytes(new byte[]{}, getLastAddress());
    }


    /**
     * 获取写的服务
     */

    private BluetoothGattCharacteristic getWriteService(List<BluetoothGattService> services, String address) {
        BluetoothGattCharacteristic writeCharacteristic = null;
        // Returns null for a null list, and also when no matching service has a writable
        // characteristic.
        if (services == null)
            return null;

        Iterator<BluetoothGattService> serviceIterator = services.iterator();
        while (true) {
            if (!serviceIterator.hasNext())
                break;
            BluetoothGattService service = serviceIterator.next();
            String uuid = service.getUuid().toString();

            if (uuid.equals(typeuuid)) {

                Iterator<BluetoothGattCharacteristic> characteristicIterator = service.getCharacteristics().iterator();
                while (true) {
                    BluetoothGattCharacteristic characteristic;
                    if (!characteristicIterator.hasNext())
                        break;
                    characteristic = characteristicIterator.next();
                    // Tests the WRITE bit, so characteristics combining WRITE with other
                    // properties also qualify; later matches overwrite earlier ones, so the last
                    // writable one found wins.
                    if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0) {
                        writeCharacteristic = characteristic;
                    }
                }

            }

        }

        return writeCharacteristic;
    }

    /**
     * Called on service discovery for the address just reported; only services whose UUID string
     * equals typeuuid are examined.
     */
    private void displayGattServices(List<BluetoothGattService> services, String address) {

        if (services == null)
            return;

        Iterator<BluetoothGattService> serviceIterator = services.iterator();
        while (true) {
            if (!serviceIterator.hasNext())
                break;

            BluetoothGattService service = serviceIterator.next();
            String uuid = service.getUuid().toString();

            if (uuid.equals(typeuuid)) {

                Iterator<BluetoothGattCharacteristic> characteristicIterator = service.getCharacteristics().iterator();
                while (true) {
                    if (!characteristicIterator.hasNext())
                        break;

                    BluetoothGattCharacteristic characteristic = characteristicIterator.next();
                    int properties = characteristic.getProperties();
                    // Any characteristic with the NOTIFY bit gets notifications enabled, so later
                    // value changes arrive as ACTION_DATA_AVAILABLE broadcasts.
                    if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        showLog("得到 PROPERTY_NOTIFY");
                        mBleService.setCharacteristicNotification(characteristic, true, address);
                        continue;

                    }

                    // Exact equality here, unlike the bit test in getWriteService: only
                    // characteristics whose properties are WRITE alone are logged.
                    if (properties == BluetoothGattCharacteristic.PROPERTY_WRITE) {
                        showLog("");
                        continue;
                    }

                }

            }

        }

    }

    /**
     * Implemented by the app and registered through setBlueCallback; calls come from the receiver,
     * on the thread that delivers broadcasts.
     */
    public interface BluetoothLeCallback {

        /**
         * The address is null for adapter on/off changes, which carry no device address.
         */
        void onConnectState(BluetoothStateClass state, String address);

        void onBleDevice(String name, String address, int rssi);

        void onBleData(byte[] data, String address);

        void onInitState(boolean state);

        void onBleIsOpen(boolean isOpen);

    }


    public BluetoothStateClass getBleState() {
        return bleState;
    }


    /**
     * A true flag is re-checked against the service's device list and cleared if that list is null
     * or empty; a false flag is returned without querying the service.
     */
    public boolean isConnect() {

        if (mConnected) {
            String deviceList[] = getDeviceList();

            if (deviceList == null || deviceList.length == 0) {
                mConnected = false;
            }
        }

        return mConnected;
    }

    public String getLastAddress() {
        return LastAddress;
    }

    /**
     * @param enable 打印日志
     */
    public void setEnableLog(boolean enable) {
        this.isDebug = enable;
    }

    /**
     * Logs at error level, and only after setEnableLog(true).
     */
    private void showLog(String info) {
        if (this.isDebug)
            Log.e(TAG, info);
    }


    /**
     * Holds at most one listener: a new registration replaces the previous one, and null removes
     * it.
     */
    public void setBlueCallback(BluetoothLeCallback bleCallback) {

        if (this.bleCallback != null) {
            this.bleCallback = null;
        }
        this.showLog("注册新的监听：" + bleCallback);
        this.bleCallback = bleCallback;

    }


}
