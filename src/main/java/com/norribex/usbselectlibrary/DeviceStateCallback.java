/*
 * Lifecycle callbacks; the int that DevConnected returns picks which interface gets opened.
 */
package com.norribex.usbselectlibrary;

public interface DeviceStateCallback {
    int DevConnected(MyUsbDevice ctrl);
    void InitIntFace(int interfaceIndex, boolean openresult);
    void DevDisConnect(MyUsbDevice ctrl);
    void DevCancel();
}
