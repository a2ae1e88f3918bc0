/*
 * Part of the stand-in for the DT-271 USB meter: Robolectric's
 * UsbDeviceConnection shadow, where a connection to the meter moves bytes by endpoint direction:
 * a transfer on IN takes the meter's next packet, a transfer on OUT is kept by the meter.
 * requestWait() completes the requests queued on it (ShadowDt271Request) the same way.
 */
package com.norribex.usbselectlibrary.standin;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.util.concurrent.LinkedBlockingQueue;

@Implements(UsbDeviceConnection.class)
public class ShadowDt271Connection extends ShadowUsbDeviceConnection {
    volatile Dt271UsbMeter meter;
    final LinkedBlockingQueue<ShadowDt271Request> queued = new LinkedBlockingQueue<ShadowDt271Request>();

    @Override
    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        if (meter == null) return super.bulkTransfer(endpoint, buffer, offset, length, timeout);
        return transfer(endpoint, buffer, offset, length, timeout);
    }

    @Override
    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        if (meter == null) return super.bulkTransfer(endpoint, buffer, length, timeout);
        return transfer(endpoint, buffer, 0, length, timeout);
    }

    private int transfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, long timeout) {
        if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
            return meter.writeOut(buffer, offset, length);
        }
        try {
            return meter.readIn(buffer, offset, length, timeout);
        } catch (InterruptedException e) {
            return -1;
        }
    }

    @Override
    @Implementation
    protected UsbRequest requestWait() {
        if (meter == null) return super.requestWait();
        ShadowDt271Request request = queued.poll();
        return request == null ? null : request.complete(transfer(request.endpoint, request.bytes, 0, request.bytes.length, 0));
    }
}
