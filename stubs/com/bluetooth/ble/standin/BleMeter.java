/*
 * Stand-in for a Bluetooth LE meter (a device), on Robolectric's Bluetooth shadows. It shows up in
 * the app's LE scan under the name it is given (in its advertisement), accepts or refuses the
 * GATT connection, offers one service with a notify characteristic (properties 0x10) and a write
 * characteristic (0x08), sends the frames its caller hands it as notifications once the app has
 * switched them on, and keeps the bytes the app wrote last. It computes nothing about meters:
 * every frame comes from its caller. It replaces no app class.
 */
package com.bluetooth.ble.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public class BleMeter implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
    public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    private static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** GATT_ERROR, the status a refused connection reports. */
    private static final int GATT_ERROR = 133;

    private final String name;
    private final BluetoothDevice device;
    private final BluetoothGattService service;
    private final BluetoothGattCharacteristic notifyCharacteristic;
    private boolean accept = true;
    private BluetoothGatt gatt;

    /**
     * name null: a meter that advertises no name (a scan record with flags only).
     */
    public BleMeter(String name, String address) {
        this.name = name;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ShadowBluetoothDevice shadowDevice = shadowOf(device);
        shadowDevice.setGattConnectionInterceptor(this);
        service = new BluetoothGattService(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notifyCharacteristic = new BluetoothGattCharacteristic(NOTIFY_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(CCCD_UUID, BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notifyCharacteristic);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
    }

    public String getAddress() {
        return device.getAddress();
    }

    /** false: the meter refuses the next connections (status 133, disconnected). */
    public void setAcceptConnection(boolean accept) {
        this.accept = accept;
    }

    /**
     * Advertises: every running LE scan gets this meter now, and every later scan gets it too.
     */
    public void advertise() {
        byte[] nameBytes = name == null ? new byte[0] : name.getBytes(StandardCharsets.UTF_8);
        byte[] bytes = new byte[name == null ? 3 : 3 + 2 + nameBytes.length];
        bytes[0] = 2; bytes[1] = 0x01; bytes[2] = 0x06;                          // flags: LE only
        if (name != null) {
            bytes[3] = (byte) (nameBytes.length + 1); bytes[4] = 0x09;           // complete local name
            System.arraycopy(nameBytes, 0, bytes, 5, nameBytes.length);
        }
        ScanRecord record = ScanRecord.parseFromBytes(bytes);
        ScanResult result = new ScanResult(device, record, -60, SystemClock.elapsedRealtimeNanos());
        ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        scanner.addScanResult(result);
        for (ScanCallback callback : scanner.getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /** The app called connectGatt on this meter. */
    @Override
    public void onNewGattConnection(final BluetoothGatt newGatt) {
        gatt = newGatt;
        final ShadowBluetoothGatt shadowGatt = shadowOf(newGatt);
        shadowGatt.setGattCallback(new SilentAfterClose(shadowGatt.getGattCallback()));
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(notifyCharacteristic);
        final boolean accepted = accept;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (accepted) {
                    shadowGatt.notifyConnection(device.getAddress());
                } else {
                    shadowGatt.getGattCallback().onConnectionStateChange(newGatt, GATT_ERROR, BluetoothProfile.STATE_DISCONNECTED);
                }
            }
        });
    }

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    /**
     * Sends one frame as a notification. Returns false (nothing sent) while not connected or
     * while the app has not switched notifications on.
     */
    public boolean send(byte[] frame) {
        if (!isConnected()) return false;
        byte[] cccd = notifyCharacteristic.getDescriptor(CCCD_UUID).getValue();
        if (!Arrays.equals(cccd, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) return false;
        notifyCharacteristic.setValue(frame);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notifyCharacteristic, frame.clone());
        return true;
    }

    /** The bytes the app wrote last, or null. */
    public byte[] lastWrite() {
        return gatt == null ? null : shadowOf(gatt).getLatestWrittenBytes();
    }

    /**
     * As on a phone, a connection state change reaches the app later, on its main thread, and
     * not at all once the app has closed that gatt (Robolectric's gatt calls back at once, even
     * for the disconnect that the app follows with close()).
     */
    private static final class SilentAfterClose extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        SilentAfterClose(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!shadowOf(g).isClosed()) app.onConnectionStateChange(g, status, newState);
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            app.onCharacteristicChanged(g, c, value);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicWrite(g, c, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
        }
    }
}
