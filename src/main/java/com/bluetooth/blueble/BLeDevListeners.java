/*
 * Receives Android GATT callbacks for one BleDevice and reposts each one that matters onto the
 * manager's post manager. There it turns them into DevStateEvent or NotificationEvent calls, first
 * to the manager's default listener and then to the device's own listener. Connection changes
 * drive a retry loop: a disconnect asks the connection-fail listeners whether to retry, a retry
 * calls gatt.connect and arms a timeout runnable, and a later connected state cancels that timeout
 * and starts service discovery. The discovered service list is kept here and read by BleDevice for
 * lookups and writes.
 */
package com.bluetooth.blueble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import java.util.List;

public class BLeDevListeners extends BluetoothGattCallback {

    private String TAG = "BLeDevListeners";
    private BleDevice bleDevice;
    /**
     * Holds the latest timeout armed by connectTimeout, so a later connected state can cancel it;
     * null until the first retry.
     */
    private Runnable reconncetRunnable;
    /**
     * Null until the first service-discovery callback has run on the post manager.
     */
    private List<BluetoothGattService> serviceList;

    public BLeDevListeners(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }


    @Override
    public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
        super.onPhyUpdate(gatt, txPhy, rxPhy, status);
    }

    @Override
    public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
        super.onPhyRead(gatt, txPhy, rxPhy, status);
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, final int status, final int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        /**
         * 将回调转到主线程中执行
         */
        bleDevice.getManager().getPostManager().post(new Runnable() {
            @Override
            public void run() {
                // Calls the overload taking status and newState.
                onCharacteristicChangedPost(gatt, status, newState);
            }
        });
    }

    /**
     * Maps the new state to an event. CONNECTED cancels any pending reconnect timeout, and only
     * with GATT_SUCCESS does it start service discovery, emit CONNECTED and reset the fail count.
     * CONNECTING emits only on success, and DISCONNECTED goes through reConnectCheck. Any other
     * state, or a non-success status on connect, leaves the event null, so no listener is called.
     */
    private void onCharacteristicChangedPost(BluetoothGatt gatt, final int status, final int newState) {
        Log.e("======>", "连接状态变化：" + status + "," + newState);
        DevStateEvent devStateEvent = null;
        switch (newState) {
            case BluetoothProfile.STATE_CONNECTED:
                //连上
                bleDevice.bleconnected = true;
                if (reconncetRunnable != null)
                    bleDevice.getManager().getPostManager().removeCallbacks(reconncetRunnable);
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    gatt.discoverServices();  //查找设备中的所有服务
                    devStateEvent = new DevStateEvent(bleDevice, BleDeviceState.CONNECTED);

                    bleDevice.connctFailCount = 0;
                }
                break;
            case BluetoothProfile.STATE_CONNECTING:
                //连接中
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    devStateEvent = new DevStateEvent(bleDevice, BleDeviceState.CONNECTING);
                }
                break;
            case BluetoothProfile.STATE_DISCONNECTED:
                //断开连接
                bleDevice.bleconnected = false;
                devStateEvent = reConnectCheck(gatt, status);
                break;
        }
        sendDevStateCallback(devStateEvent);

    }

    /**
     * The manager default listener is called before the device listener; a null event is ignored,
     * so callers can pass the result of a switch unchanged.
     */
    private void sendDevStateCallback(DevStateEvent devStateEvent) {
        if (devStateEvent != null) {
            if (bleDevice.getManager().getDefaultDeviceStateListener() != null)
                bleDevice.getManager().getDefaultDeviceStateListener().onEvent(devStateEvent);

            if (bleDevice.getDeviceStateListener() != null)
                bleDevice.getDeviceStateListener().onEvent(devStateEvent);
        }
    }

    /**
     * 连接失败后检查是否重连
     *
     * @param gatt   BluetoothGatt
     * @param status int
     */
    private DevStateEvent reConnectCheck(BluetoothGatt gatt, int status) {
        DevStateEvent devStateEvent = null;
        ConFailPlease Retry = ConFailPlease.None;
        // The event carries the count from before this failure: the first failure after a
        // successful connect reports 0, and the increment at the end makes the next one report 1.
        ConnectionFailEvent connectionFailEvent = new ConnectionFailEvent(
                bleDevice
                , ConFailStatus.NATIVE_CONNECTION_FAILED
                , ConFailTimeStatus.IMMEDIATELY
                , bleDevice.connctFailCount
                , status            //实际的错误码
                , true);

        //用户是否可以配置重连
        if (bleDevice.getManager().getDefaultConnectionFailListener() != null) {
            Retry = bleDevice.getManager().getDefaultConnectionFailListener().onEvent(connectionFailEvent);
        }
        // When both listeners exist each is called, but the device listener's answer replaces the
        // default one's; with neither, Retry stays None and the device is closed.
        if (bleDevice.getConnectionFailListener() != null)
            //具体failer中的配置
            Retry = bleDevice.getConnectionFailListener().onEvent(connectionFailEvent);
        //重连
        if (Retry == ConFailPlease.Retry) {
            devStateEvent = new DevStateEvent(bleDevice, BleDeviceState.RECONNECTING_SHORT_TERM);
            // connect() reuses this BluetoothGatt; the timeout armed next ends the attempt if no
            // connected state arrives within the manager's default timeout.
            gatt.connect();
            connectTimeout(gatt);
        } else {
            devStateEvent = new DevStateEvent(bleDevice, BleDeviceState.DISCONNECTED);
            // close() releases the client, so no further callbacks arrive for this gatt.
            gatt.close();
        }
        bleDevice.connctFailCount++;
        return devStateEvent;
    }

    /**
     * 超时要重连
     */
    private void connectTimeout(final BluetoothGatt gatt) {
        // Stored in the field before posting, so the connected branch can remove it; the delay is
        // the manager default timeout in milliseconds.
        reconncetRunnable = new Runnable() {
            @Override
            public void run() {
                //发送消息，超时了
                //关闭到上一个状态
                DevStateEvent devStateEvent = new DevStateEvent(bleDevice, BleDeviceState.DISCONNECTED);
                sendDevStateCallback(devStateEvent);
                gatt.disconnect();
                //判断是否可以继续重连
                devStateEvent = reConnectCheck(gatt, BluetoothGatt.GATT_SERVER);
                sendDevStateCallback(devStateEvent);
            }
        };
        bleDevice.getManager().getPostManager().postDelayed(reconncetRunnable, bleDevice.getManager().getDefaulTimeout().millis());
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, final int status) {
        super.onServicesDiscovered(gatt, status);
        bleDevice.getManager().getPostManager().post(new Runnable() {
            @Override
            public void run() {
                onServicesDiscoveredPost(gatt, status);
            }
        });

    }

    /**
     * The list is stored before the status check, so a failed discovery still replaces it; only
     * GATT_SUCCESS emits INITIALIZED to the two listeners.
     */
    private void onServicesDiscoveredPost(BluetoothGatt gatt, int status) {
        serviceList = gatt.getServices();
        if (status == BluetoothGatt.GATT_SUCCESS) {
            //发现了
            DevStateEvent devStateEvent = new DevStateEvent(bleDevice, BleDeviceState.INITIALIZED);
            if (bleDevice.getManager().getDefaultDeviceStateListener() != null) {
                bleDevice.getManager().getDefaultDeviceStateListener().onEvent(devStateEvent);
            }

            if (bleDevice.getDeviceStateListener() != null) {
                bleDevice.getDeviceStateListener().onEvent(devStateEvent);
            }
        }
    }

    public List<BluetoothGattService> getServiceList() {
        return serviceList;
    }


    /**
     * Read, write, RSSI, MTU and PHY results go only to the superclass, so no event reaches any
     * listener for them.
     */
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);

    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        // Copies the bytes on the callback thread, so the posted task delivers this notification's
        // value even if the characteristic is updated again before the task runs; a null value
        // stays null.
        final byte[] val = characteristic.getValue() == null ? null : characteristic.getValue().clone();
        bleDevice.getManager().getPostManager().post(new Runnable() {
            @Override
            public void run() {
                onCharacteristicChangedPost(gatt, characteristic, val);
            }
        });
    }


    /**
     * Every value change becomes a NOTIFICATION event, sent to the manager default listener first
     * and then to the device listener.
     */
    private void onCharacteristicChangedPost(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] val) {
        NotificationEvent notificationEvent = new NotificationEvent(bleDevice, val, NotificationType.NOTIFICATION);
        if (bleDevice.getManager().getDefaultNotificationListener() != null)
            bleDevice.getManager().getDefaultNotificationListener().onEvent(notificationEvent);

        if (bleDevice.getDevNotificationListeners() != null) {
            bleDevice.getDevNotificationListeners().onEvent(notificationEvent);
        }
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorRead(gatt, descriptor, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
        super.onDescriptorWrite(gatt, descriptor, status);

        //转主线程；这个只是使能回调
        bleDevice.getManager().getPostManager().post(new Runnable() {
            @Override
            public void run() {
                onDescriptorWritePost(gatt, descriptor, status);
            }
        });

    }

    private void onDescriptorWritePost(BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, int status) {

        // The properties must include PROPERTY_NOTIFY. A characteristic that also has other
        // flags, such as read, still sends an ENABLING_NOTIFICATION event.
        if ((descriptor.getCharacteristic().getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
            //使能回调
            byte[] val = descriptor.getValue();
            // The event carries the descriptor's own value, as set by enableNotify, not
            // characteristic data.
            NotificationEvent notificationEvent = new NotificationEvent(bleDevice, val, NotificationType.ENABLING_NOTIFICATION);
            if (bleDevice.getManager().getDefaultNotificationListener() != null)
                bleDevice.getManager().getDefaultNotificationListener().onEvent(notificationEvent);

            if (bleDevice.getDevNotificationListeners() != null)
                bleDevice.getDevNotificationListeners().onEvent(notificationEvent);
        }

    }

    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        super.onReliableWriteCompleted(gatt, status);
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        super.onReadRemoteRssi(gatt, rssi, status);
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        super.onMtuChanged(gatt, mtu, status);
    }

}
