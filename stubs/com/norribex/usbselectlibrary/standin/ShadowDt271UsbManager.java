/*
 * Part of the stand-in for the DT-271 USB meter: Robolectric's UsbManager
 * shadow, plus the permission request (answered as the meter's caller set, through the app's
 * PendingIntent, as the system does) and a connection joined to the meter.
 */
package com.norribex.usbselectlibrary.standin;

import android.app.PendingIntent;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsbManager;

@Implements(UsbManager.class)
public class ShadowDt271UsbManager extends ShadowUsbManager {

    @Implementation
    protected void requestPermission(UsbDevice device, PendingIntent pi) {
        Dt271UsbMeter meter = Dt271UsbMeter.of(device);
        if (meter == null) return;
        boolean granted = meter.grantsPermission();
        if (granted) grantPermission(device);
        Intent answer = new Intent()
                .putExtra(UsbManager.EXTRA_DEVICE, device)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted);
        try {
            pi.send(RuntimeEnvironment.getApplication(), 0, answer);
        } catch (PendingIntent.CanceledException e) {
            // the app cancelled its request
        }
    }

    @Override
    @Implementation
    protected UsbDeviceConnection openDevice(UsbDevice device) {
        UsbDeviceConnection connection = super.openDevice(device);
        Dt271UsbMeter meter = Dt271UsbMeter.of(device);
        if (meter != null) {
            ((ShadowDt271Connection) Shadow.extract(connection)).meter = meter;
        }
        return connection;
    }
}
