/*
 * Wraps the BleSDK singleton in one shared object that scans for meters, lets the user pick one in
 * a BLESerchDeviceDialog, connects to it, and passes SDK events on to two optional listeners.
 * initBle must run first, to store the context and register this object for discovery,
 * connection-state, notification and adapter-state events. initSearchDialog must run before
 * SearchDevice or any discovery or state event, since those use the dialog. A scan result goes
 * into the dialog, a pick comes back through BleDeviceSelect and becomes a connect, and the
 * INITIALIZED state then either closes the dialog or drops the device.
 */
package com.norribex.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.widget.Toast;

import com.bluetooth.ble.jni.BLEDiscoveryCallback;
import com.bluetooth.ble.jni.BleNotificationCallback;
import com.bluetooth.ble.jni.BleSDK;
import com.bluetooth.ble.jni.BlueToothState;
import com.bluetooth.ble.jni.BlueToothStateCallback;
import com.bluetooth.ble.jni.DeviceStateCallback;
import com.bluetooth.blueble.BleDevice;
import com.bluetooth.blueble.BleDeviceState;
import com.norribex.meter.tools.log;
import com.norribex.supermeterbox.R;

public class MeterBleClass implements BLESerchDeviceDialog.OnBleSelectDeviceCallback, BLEDiscoveryCallback, DeviceStateCallback, BleNotificationCallback, BlueToothStateCallback {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static MeterBleClass instance;
    /**
     * Native name of the device last picked in the dialog; null until the first pick, and set
     * before the connect attempt, so it holds the name even if connecting fails.
     */
    protected String blueName = null;
    private BLESerchDeviceDialog serachDialog;
    private BleSDK blesdk;
    private Context context;

    public OnMeterBleCallBack onMeterBleCallBack;
    public OnSearchDeviceCallBack onSearchDeviceCallBack;

    public MeterBleClass() {
        blesdk = BleSDK.getInstance();
        // With auto-reconnect to the last device switched off, this class opens links itself,
        // through connect after a pick in the dialog.
        blesdk.setAutoConnectLastDevice(false);
        blesdk.setDeubginfo(false);
    }

    public static MeterBleClass getInstance() {
        if (instance == null)
            instance = new MeterBleClass();
        return instance;
    }

    public void initBle(Context context) {
        try {
            this.context = context;
            // Listeners are registered whether or not the adapter is on, so a later SearchDevice
            // reaches this object. On a device with no adapter, getDefaultAdapter returns null,
            // which lands in the catch and shows the same toast.
            blesdk.setListenerDiscovery(this);
            blesdk.setListenerDeviceState(this);
            blesdk.setListener_Notification(this);
            blesdk.setListener_BlueToothState(this);
            if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                // InitBLE is skipped while the adapter is off; SearchDevice calls it again before
                // each new scan, so a call missed here is made there.
                blesdk.InitBLE(context);
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.pleaseOpenBluetooth), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(context, context.getResources().getString(R.string.pleaseOpenBluetooth), Toast.LENGTH_SHORT).show();
        }
    }

    public void initSearchDialog(Context context) {
        serachDialog = new BLESerchDeviceDialog(context);
        serachDialog.setOnBleSelectDeviceCallback(this);

    }

    /**
     * Needs initSearchDialog first: while serachDialog is still null, the isShowing call throws a
     * NullPointerException, which the catch turns into the same please-open-Bluetooth toast.
     */
    public void SearchDevice() {
        try {
            if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                if (!serachDialog.isShowing()) {
                    serachDialog.show();
                }
                // A device that is still connected is put into the list up front so it can be
                // picked again; BleDeviceSelect then only closes the dialog.
                if (getLastConnectState())
                    serachDialog.addDevice(blesdk.getLastBleDevice());
                // A scan already in progress is left running rather than restarted.
                if (!blesdk.isDiscovery()) {
                    blesdk.InitBLE(context);
                    blesdk.startScan();
                }

            } else {
                Toast.makeText(context, context.getResources().getString(R.string.pleaseOpenBluetooth), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(context, context.getResources().getString(R.string.pleaseOpenBluetooth), Toast.LENGTH_SHORT).show();
        }
    }

    public void disSearchDialog() {
        if (serachDialog.isShowing())
            serachDialog.dismiss();
    }

    // --------------------ble call back function--------------------------------
    @Override
    public void onEvent(BleDevice bleDevice) {
        serachDialog.addDevice(bleDevice);
    }

    @Override
    public void onEvent(BleDevice bleDevice, BleDeviceState bleState) {
        switchState(bleDevice, bleState);
    }

    @Override
    public void onEvent(BleDevice bleDevice, byte[] value) {
        if (onMeterBleCallBack != null)
            onMeterBleCallBack.onEvent(bleDevice, value);
    }

    /**
     * The listener sees every state first, and only INITIALIZED is then acted on here. The check
     * uses object identity: if the dialog has no last device or holds a different BleDevice
     * object, the newly initialized device is disconnected, and only the exact object picked in
     * the dialog keeps its link and closes the dialog.
     */
    public void switchState(BleDevice bleDevice, BleDeviceState bleState) {
        if (onMeterBleCallBack != null)
            onMeterBleCallBack.onEvent(bleDevice, bleState);
        switch (bleState) {
            case INITIALIZED:
                if (serachDialog.getLastDevice() == null) {
                    disconnect(bleDevice);
                } else if (serachDialog.getLastDevice() != bleDevice) {
                    disconnect(bleDevice);
                } else {
                    serachDialog.dismiss();
                }

                break;
            default:
                break;
        }
    }

    public void setOnMeterBleCallBack(OnMeterBleCallBack call) {
        onMeterBleCallBack = call;
    }

    public void setOnSearchDeviceCallBack(OnSearchDeviceCallBack call) {
        onSearchDeviceCallBack = call;
    }
    //-----------------BLESerchDeviceDialog call back --------------------

    @Override
    public void BleDeviceSelect(BleDevice device) {
        // Before connecting, a different previous device is disconnected. Picking the device that
        // is already connected closes the dialog and returns without telling
        // onSearchDeviceCallBack; picking it while it is not connected falls through and connects
        // again.
        if (blesdk.getLastBleDevice() != null) {
            if (blesdk.getLastBleDevice() != device) {
                disconnect(blesdk.getLastBleDevice());
            } else {
                if (getLastConnectState()) {
                    serachDialog.dismiss();
                    return;
                }
            }
        }
        // Stored before the listener call, so getSelectBleName already returns the new name inside
        // BleDeviceSelect callbacks.
        blueName = device.getName_native();
        if (onSearchDeviceCallBack != null)
            onSearchDeviceCallBack.BleDeviceSelect(device);
        connect(device);
    }

    public String getSelectBleName() {
        return blueName;
    }

    @Override
    public void DialogClose() {
        if (onSearchDeviceCallBack != null)
            onSearchDeviceCallBack.DialogClose();
        // Closing the dialog stops the scan after the listener has run.
        stopScan();
    }

    @Override
    public void SearchState(boolean isSearch) {
        // The dialog's search toggle maps straight onto starting or stopping the scan, without the
        // InitBLE call that SearchDevice makes.
        if (isSearch) {
            startScan();
        } else {
            stopScan();
        }
    }

    //-------function-----
    private void connect(final BleDevice device) {
        log.e("连接设备" + device.getName_native());
        if (blesdk != null) {
            blesdk.Connect(device);
        }
    }

    private void disconnect(final BleDevice device) {
        log.e("断开单个设备" + device.getName_native());
        if (blesdk != null)
            blesdk.disconnect(device);
    }

    public void disconnectAll() {
        log.e("断开所有设备");
        if (blesdk != null)
            blesdk.disconnectAll();
    }

    private void startScan() {
        if (blesdk != null) {
            blesdk.startScan();
        }
    }

    private void stopScan() {
        if (blesdk != null) {
            blesdk.stopScan();
        }
    }

    public BleDevice getLastConnectDiv() {
        return blesdk.getLastBleDevice();
    }

    /**
     * False when the SDK has no last device, so callers need no null check; otherwise true only
     * while that device is in the CONNECTED state.
     */
    public boolean getLastConnectState() {
        if (blesdk.getLastBleDevice() != null)
            return blesdk.getLastBleDevice().is(BleDeviceState.CONNECTED);
        return false;
    }

    public void shutdown() {
        if (blesdk != null) {
            blesdk.shutdown();
        }
    }

    public void sendBlueData(byte[] command) {
        if (blesdk != null) {
            // The command is logged as hex before the write; write takes only the bytes, so which
            // device receives them is up to BleSDK.
            log.e("发送数据：" + BleUtil.dec_hex(command));
            blesdk.write(command);
        }
    }

    public interface OnSearchDeviceCallBack {
        public void BleDeviceSelect(BleDevice device);

        public void DialogClose();
    }

    /**
     * Receives notification payloads, connection-state changes and adapter-state changes; each is
     * forwarded only when a listener is set.
     */
    public interface OnMeterBleCallBack {
        void onEvent(BleDevice bleDevice, byte[] value);

        public void onEvent(BleDevice bleDevice, BleDeviceState bleState);

        public void onEvent(BlueToothState state);
    }


    @Override
    public void onEvent(BlueToothState blueToothState) {
        if (onMeterBleCallBack != null)
            onMeterBleCallBack.onEvent(blueToothState);
    }


}
