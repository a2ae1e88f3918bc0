/*
 * Part of the stand-in for the DT-271 USB meter (Dt271UsbMeter): Robolectric's UsbRequest shadow,
 * named in src/test/resources/robolectric.properties. A request on a connection to the meter is
 * queued there and completed by that connection's requestWait() (ShadowDt271Connection); any
 * other request keeps Robolectric's behaviour.
 */
package com.norribex.usbselectlibrary.standin;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsbRequest;

import java.nio.ByteBuffer;

@Implements(UsbRequest.class)
public class ShadowDt271Request extends ShadowUsbRequest {
    @RealObject
    private UsbRequest request;
    private ShadowDt271Connection connection;
    UsbEndpoint endpoint;
    byte[] bytes;
    private ByteBuffer buffer;

    @Override
    @Implementation
    protected boolean initialize(UsbDeviceConnection connection, UsbEndpoint endpoint) {
        ShadowDt271Connection shadow = (ShadowDt271Connection) Shadow.extract(connection);
        if (shadow.meter == null) return super.initialize(connection, endpoint);
        this.connection = shadow;
        this.endpoint = endpoint;
        return true;
    }

    @Override
    @Implementation
    protected boolean queue(ByteBuffer buffer, int length) {
        if (connection == null) return super.queue(buffer, length);
        this.buffer = buffer;
        bytes = new byte[length];
        if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
            buffer.duplicate().get(bytes);
        }
        connection.queued.add(this);
        return true;
    }

    @Override
    @Implementation
    protected void close() {
        if (connection == null) {
            super.close();
        } else {
            connection.queued.remove(this);
            connection = null;
        }
    }

    /** The transfer is done: the app's buffer position moves past the bytes (IN: put there). */
    UsbRequest complete(int count) {
        if (count > 0 && endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
            buffer.position(buffer.position() + count);
        } else if (count > 0) {
            buffer.put(bytes, 0, count);
        }
        return request;
    }
}
