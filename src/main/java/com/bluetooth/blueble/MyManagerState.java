package com.bluetooth.blueble;

/**
 * 系统蓝牙管理器状态回调
 */
public enum MyManagerState {
    /**
     * MyBleManager never reports None.
     */
    None,
    BleManagerStateON,//ble打开
    BleManagerStateOFF,//ble关闭

    BleManagerStateSCANNING,//ble正在扫描，没停止
    BlueToothStateDISSCANNING,//ble停止扫描

    /**
     * Sent on resume after a permission dialog when location is not usable for scanning.
     */
    NoPermission,//ble权限被拒绝
}
