/*
 * Represents one remote BLE device found by a scan, identified by its MAC address. connect waits a
 * fixed delay on the manager's post manager and then opens a GATT client. Its callbacks go to a
 * BLeDevListeners that is created on first connect and kept for the object's life; that listener
 * fills the service list read by getCharacteristic, write, enableNotify and the service queries.
 * Connection state lives in bleconnected and connctFailCount, which BLeDevListeners updates
 * directly, and state events go to both the device listener and the manager default listener.
 */
package com.bluetooth.blueble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.util.Log;

import com.bluetooth.ble.jni.BleNotificationCallback;
import com.bluetooth.blueble.Tools.BleDefaluConfig;
import com.bluetooth.blueble.Tools.MyTools;
import com.bluetooth.blueble.Tools.NotificationTools;
import com.bluetooth.blueble.Tools.Uuids;

import java.util.List;
import java.util.UUID;

public class BleDevice {
    public final static byte[] EMPTY_BYTE_ARRAY = new byte[0];

    private BluetoothDevice bluetoothDevice; //最底层的一个设备对象
    private MyBleManager manager;
    private BLeDevListeners bLeDevListeners;
    /**
     * Assigned only when the delayed connect task runs, so it stays null for about concetSheepTime
     * after the first connect call.
     */
    private BluetoothGatt devbluetoothGatt;

    //选择连接那个Gatt的uUID进行数据读写
    private UUID writeUUID;


    private String scanDevName;
    //监听对象
    private NotificationListener devNotificationListeners;
    private DeviceStateListener deviceStateListener;
    private ConnectionFailListener connectionFailListener;
    /**
     * Written by BLeDevListeners: reset to 0 on a successful connect and raised after each
     * disconnect that goes through the retry check.
     */
    protected int connctFailCount = 0;      //默认失败次数为0
    //蓝牙连接状态
    protected boolean bleconnected;

    private int m_mtu = 23;
    /**
     * Delay, in milliseconds, before connect opens the GATT client.
     */
    private long concetSheepTime = 1000;    //ms


    /**
     * Stays 0 when the three-argument constructor is used.
     */
    private int m_rssi;

    public BleDevice(MyBleManager manager, BluetoothDevice device, int rssi, String scanDevName) {
        this.bluetoothDevice = device;
        this.m_rssi = rssi;
        this.manager = manager;
        this.scanDevName = scanDevName;
    }

    public BleDevice(MyBleManager manager, BluetoothDevice device, String scanDevName) {
        this.bluetoothDevice = device;
        this.manager = manager;
        this.scanDevName = scanDevName;
    }

    public String getMacAddress() {
        return bluetoothDevice.getAddress();
    }

    public final String getName_override() {
        return bluetoothDevice.getName();
    }

    public NotificationListener getDevNotificationListeners() {
        return devNotificationListeners;
    }

    public void setListener_Notification(NotificationListener notificationListener) {
        this.devNotificationListeners = notificationListener;
    }

    public void setListener_Notification(BleNotificationCallback callback) {
    }

    public final void setListener_ConnectionFail(ConnectionFailListener connectionFailListener) {
        this.connectionFailListener = connectionFailListener;
    }

    public ConnectionFailListener getConnectionFailListener() {
        return connectionFailListener;
    }

    /**
     * Falls back from the system name to the name seen at scan time, then to "<NO_NAME>". For
     * example, a device the system has no name for but that was scanned as "Sensor" returns
     * "Sensor".
     */
    public final String getName_native() {
        String name = bluetoothDevice.getName();
        if (name == null) name = scanDevName;
        return name != null ? name : "<NO_NAME>";
    }

    public int getRssi() {
        return m_rssi;
    }

    public int getMtu() {
        // BleDefaluConfig.DEFAULT_MTU_SIZE is used only when m_mtu is zero or negative.
        return m_mtu <= 0 ? BleDefaluConfig.DEFAULT_MTU_SIZE : m_mtu;
    }

    public void setMtu(int mtu) {
    }

    public void setMtu(final int mtu, ReadWriteListener listener) {
    }


    public MyBleManager getManager() {
        return manager;
    }

    //    判断蓝牙是否连接
    public boolean is(BleDeviceState state) {
        // Only DISCONNECTED is tested against the negated flag; every other state, CONNECTING or
        // INITIALIZED included, returns true exactly while bleconnected is true.
        return state == BleDeviceState.DISCONNECTED ? !bleconnected : bleconnected;
    }

    public void setListener_State(DeviceStateListener listener) {
        this.deviceStateListener = listener;
    }

    public DeviceStateListener getDeviceStateListener() {
        return deviceStateListener;
    }

    public UUID[] getAdvertisedServices() {
        // Lists the UUIDs of the GATT services found by discovery, in list order, and returns null
        // when connect has never been called.
        UUID[] serviceUUIDS_array = null;
        if (bLeDevListeners != null) {
            bLeDevListeners.getServiceList();
            serviceUUIDS_array = new UUID[bLeDevListeners.getServiceList().size()];
            { //获取serviceUUIDS_array的值
                int index = 0;
                for (BluetoothGattService bluetoothGattService :
                        bLeDevListeners.getServiceList()
                ) {
                    serviceUUIDS_array[index] = bluetoothGattService.getUuid();
                    index++;
                }
            }
        }
        return serviceUUIDS_array;
    }

    public BluetoothGattService getNativeService(UUID serviceUuid) {
        return null;
    }

    public List<BluetoothGattCharacteristic> getNativeCharacteristics_List(UUID serviceUuid) {
        //根据服务的uuid获取该service下所有的Characteristic
        BLeDevListeners devListeners = bLeDevListeners;
        // The loop does not stop at a match, so if two services share the UUID the last one's
        // characteristics are returned; no match leaves null.
        List<BluetoothGattCharacteristic> characteristicList = null;
        if (devListeners != null) {
            if (devListeners.getServiceList().size() > 0) {
                for (BluetoothGattService bluetoothGattService :
                        devListeners.getServiceList()
                ) {
                    if (bluetoothGattService.getUuid().equals(serviceUuid)) {
                        characteristicList = bluetoothGattService.getCharacteristics();
                    }
                }
            }
        }
        return characteristicList;
    }

    public BluetoothGattCharacteristic getNativeCharacteristic(UUID serviceUuid, UUID characteristicUuid) {
        return null;
    }

    public boolean isBond() {
        return false;
    }

    /**
     * 使能某个特征的Notify
     */
    public void enableNotify(UUID Notify_UUID) {
        // Looks across every discovered service for the first characteristic with this UUID. A
        // missing characteristic, a refused local enable or a missing configuration descriptor
        // ends the call with nothing written.
        BluetoothGattCharacteristic characteristic = getCharacteristic(Notify_UUID);
        if (characteristic != null) {
            if (devbluetoothGatt.setCharacteristicNotification(characteristic, true)) {
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(Uuids.CLIENT_CHARACTERISTIC_CONFIGURATION_DESCRIPTOR_UUID);
                if (descriptor != null) {
                    if (!descriptor.setValue(NotificationTools.getWriteValue(NotificationTools.getWriteValue(characteristic, true)))) {
                        Log.e("===>", "失败:" + RWStatus.FAILED_TO_SET_VALUE_ON_TARGET);
                    } else {
                        // On success the result arrives later in
                        // BLeDevListeners.onDescriptorWrite, which emits ENABLING_NOTIFICATION for
                        // notify-capable characteristics; failures here are only logged.
                        if (!devbluetoothGatt.writeDescriptor(descriptor)) {
                            Log.e("===>", "失败:" + RWStatus.FAILED_TO_SEND_OUT);
                        }
                    }
                }
            }
        }
    }


    public void setWireUUIID(UUID writeUUID) {
        this.writeUUID = writeUUID;
    }

    public List<BluetoothGattService> getNativeServices_List() {
        return (bLeDevListeners != null ? bLeDevListeners.getServiceList() : null);
    }

    public void connect() {
        if (bLeDevListeners == null)
            bLeDevListeners = new BLeDevListeners(this);

        // 延迟发起连接
        manager.getPostManager().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the post manager after concetSheepTime; autoConnect false asks for a
                // direct connection to this device.
                devbluetoothGatt = connect_private(manager.getApplicationContext(), false, bLeDevListeners);
            }
        }, concetSheepTime);

    }

    //    断开连接
    public boolean disconnect() {
        return disconnect_private();
    }

    public void write(byte[] value) {

        // writeUUID comes from setWireUUIID. If it was never set, matches no discovered
        // characteristic, or the client is not yet open, the bytes are dropped without notice.
        BluetoothGattCharacteristic characteristic = getCharacteristic(writeUUID);
        if (characteristic == null || devbluetoothGatt == null) return;
        characteristic.setValue(value);
        devbluetoothGatt.writeCharacteristic(characteristic);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && (obj instanceof BleDevice)) {

            // Equality and hashCode both use only the MAC address, so two objects for the same
            // device are equal and collapse to one entry in a hash set.
            BleDevice device_this =   getMacAddress().equals(((BleDevice) obj).getMacAddress()) ? this : null;

            return device_this != null;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return getMacAddress().hashCode();
    }

    /**
     * 此处是获取对应特征的Characteristic
     *
     * @param characteristicUuid 特征Uuid
     * @return BluetoothGattCharacteristic
     */
    private BluetoothGattCharacteristic getCharacteristic(UUID characteristicUuid) {
        // Services are searched in list order and the first characteristic with a matching UUID
        // wins, even if a later service holds another with the same UUID.
        if (bLeDevListeners != null && bLeDevListeners.getServiceList().size() > 0) {
            for (BluetoothGattService bluetoothGattService : bLeDevListeners.getServiceList()) {
                for (BluetoothGattCharacteristic bluetoothGattCharacteristic : bluetoothGattService.getCharacteristics()) {
                    if (bluetoothGattCharacteristic.getUuid().equals(characteristicUuid)) {
                        return bluetoothGattCharacteristic;
                    }
                }
            }
        }
        return null;

    }

    /**
     * 断开连接
     *
     * @return boolean
     */
    private boolean disconnect_private() {
        if (devbluetoothGatt != null) {
            devbluetoothGatt.disconnect();
        }
        // close() below ends the callbacks, so no disconnected state arrives to clear this.
        bleconnected = false;
        // Unlike in BLeDevListeners, the device listener hears DISCONNECTED before the manager
        // default listener.
        if (deviceStateListener != null)
            deviceStateListener.onEvent(new DevStateEvent(this, BleDeviceState.DISCONNECTED));

        if (getManager().getDefaultDeviceStateListener() != null) {
            getManager().getDefaultDeviceStateListener().onEvent(new DevStateEvent(this, BleDeviceState.DISCONNECTED));
        }
        if (devbluetoothGatt != null) {
            devbluetoothGatt.close();
        }
        // Returns true whether or not a client was open.
        return true;
    }

    private BluetoothGatt connect_private(Context context, boolean autoConnect, BluetoothGattCallback bleRuntime) {
        // CONNECTING is sent to both listeners before connectGatt is called, ahead of any stack
        // callback.
        DevStateEvent devState = new DevStateEvent(this, BleDeviceState.CONNECTING);
        if (getManager().getDefaultDeviceStateListener() != null) {
            getManager().getDefaultDeviceStateListener().onEvent(devState);
        }
        if (deviceStateListener != null)
            deviceStateListener.onEvent(devState);

        //只用6.0以上
        if (MyTools.isMarshmallow()) {
            return bluetoothDevice.connectGatt(context, autoConnect, bleRuntime, BluetoothDevice.TRANSPORT_LE);
        }
        return bluetoothDevice.connectGatt(context, autoConnect, bleRuntime);
    }

}
