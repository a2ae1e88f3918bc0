/*
 * Holds one set of criteria for a UsbDevice, checked in matches. The identity checks on ids and
 * strings run first, and any mismatch rejects at once. The class triple is then tried on the
 * device descriptor and, failing that, on each interface in turn, stopping at the first that fits.
 */
package com.norribex.usbselectlibrary;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

/**
 * Which USB devices USBMonitor lists. A field of -1 (numbers) or null (names) matches any device.
 * Class, subclass and protocol match the device's own values or those of one of its interfaces.
 */
public class DeviceFilter {
    public final int mVendorId;
    public final int mProductId;
    public final int mClass;
    public final int mSubclass;
    public final int mProtocol;
    public final String mManufacturerName;
    public final String mProductName;
    public final String mSerialNumber;

    public DeviceFilter(int vendorId, int productId, int clasz, int subclass, int protocol,
                        String manufacturer, String product, String serialNum) {
        mVendorId = vendorId;
        mProductId = productId;
        mClass = clasz;
        mSubclass = subclass;
        mProtocol = protocol;
        mManufacturerName = manufacturer;
        mProductName = product;
        mSerialNumber = serialNum;
    }

    public boolean matches(UsbDevice device) {
        if (mVendorId != -1 && device.getVendorId() != mVendorId) return false;
        if (mProductId != -1 && device.getProductId() != mProductId) return false;
        // The comparison starts from the filter's string, so a device that reports no manufacturer
        // fails a filter that names one rather than throwing.
        if (mManufacturerName != null && !mManufacturerName.equals(device.getManufacturerName())) return false;
        if (mProductName != null && !mProductName.equals(device.getProductName())) return false;
        if (mSerialNumber != null && !mSerialNumber.equals(device.getSerialNumber())) return false;
        // All three numbers must agree on the same descriptor. A device of class 0 whose interface
        // has class 2 passes a filter of class 2, subclass -1, protocol -1 through the loop below.
        if (matches(device.getDeviceClass(), device.getDeviceSubclass(), device.getDeviceProtocol())) return true;
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface intf = device.getInterface(i);
            if (matches(intf.getInterfaceClass(), intf.getInterfaceSubclass(), intf.getInterfaceProtocol()))
                return true;
        }
        // Reached when neither the device nor any interface fits, including a device with no
        // interfaces.
        return false;
    }

    private boolean matches(int clasz, int subclass, int protocol) {
        // A -1 field accepts any value. If all three are -1, the first check always passes, so
        // only the identity fields can reject.
        return (mClass == -1 || clasz == mClass)
                && (mSubclass == -1 || subclass == mSubclass)
                && (mProtocol == -1 || protocol == mProtocol);
    }
}
