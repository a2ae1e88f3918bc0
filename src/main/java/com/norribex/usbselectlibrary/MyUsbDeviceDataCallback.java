package com.norribex.usbselectlibrary;

import android.hardware.usb.UsbDevice;

/**
 * Nofifie la reception de donnees en provenance du port USB
 */
public interface MyUsbDeviceDataCallback {
    /**
     * Called on the reader thread, once per non-empty packet.
     */
    void OnHidDeviceData(UsbDevice device, byte[] data);
}
