package com.bluetooth.blueble.Tools;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.UnsupportedEncodingException;

public class MyTools {

    /**
     * Android 6.0 or later: runtime permissions, and connectGatt with a transport.
     */
    public static boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * The runtime permissions a BLE scan needs are granted: location, and from Android 12 on
     * also Bluetooth scan and connect.
     */
    public static boolean isLocationEnabledForScanning_byRuntimePermissions(Context context) {
        if (!isMarshmallow()) return true;
        boolean location = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return location && context.checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
                    && context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
        }
        return location;
    }

    public static void requestPermissions(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}, requestCode);
        } else if (isMarshmallow()) {
            activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, requestCode);
        }
    }

    /**
     * The system broadcasts MyBleManager handles.
     */
    public static IntentFilter newBleIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_UUID);
        return filter;
    }

    /**
     * Settings of a scan in the given mode (BleScanMode value). Report delay 0: each result at
     * once; scanTime sets no limit here.
     */
    public static ScanSettings.Builder buildSettings(BluetoothAdapter adapter, int scanMode, TimeInterval scanTime) {
        ScanSettings.Builder builder = new ScanSettings.Builder();
        builder.setScanMode(scanMode);
        builder.setReportDelay(0);
        return builder;
    }

    /**
     * The bytes as text in the given charset; "" for null bytes or an unknown charset.
     */
    public static String getStringValue(byte[] data, String charset) {
        if (data == null) return "";
        try {
            return new String(data, charset);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
