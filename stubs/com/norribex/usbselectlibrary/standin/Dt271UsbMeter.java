/*
 * Stand-in for the DT-271 USB meter, on Robolectric's USB shadows.
 * attach() puts it on the UsbManager (vendor 0x0483, product 0x5750) with or without permission;
 * a permission request is answered as its caller set (answerPermission). It has one interface with
 * a bulk IN endpoint (index 0) and a bulk OUT endpoint (index 1): the bytes handed to send() come
 * out of IN in packets of at most 64 bytes, and the bytes the app sends to OUT are kept. It
 * computes nothing about meters: every frame comes from its caller. It replaces no app class.
 * The shadows ShadowDt271UsbManager, ShadowDt271Connection and ShadowDt271Request (named in
 * src/test/resources/robolectric.properties) join it to UsbManager, UsbDeviceConnection and
 * UsbRequest; for any other device they keep Robolectric's own behaviour.
 */
package com.norribex.usbselectlibrary.standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class Dt271UsbMeter {
    public static final int VENDOR_ID = 0x0483;
    public static final int PRODUCT_ID = 0x5750;
    public static final int MAX_PACKET_SIZE = 64;
    private static final String DEVICE_NAME = "/dev/bus/usb/001/002";
    private static final Map<String, Dt271UsbMeter> attached = new HashMap<String, Dt271UsbMeter>();

    private final UsbDevice device;
    private final LinkedBlockingDeque<byte[]> toApp = new LinkedBlockingDeque<byte[]>();
    private final ByteArrayOutputStream fromApp = new ByteArrayOutputStream();
    private volatile boolean grantsPermission = true;

    public Dt271UsbMeter() {
        UsbInterface intf = new UsbInterface(0, 0, "DT-271", UsbConstants.USB_CLASS_HID, 0, 0);
        intf.setEndpoints(new UsbEndpoint[]{
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, MAX_PACKET_SIZE, 0),
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, MAX_PACKET_SIZE, 0)});
        UsbConfiguration config = new UsbConfiguration(1, "DT-271", 0x80, 50);
        config.setInterfaces(new UsbInterface[]{intf});
        device = new UsbDevice.Builder(DEVICE_NAME, VENDOR_ID, PRODUCT_ID, 0, 0, 0, null, "DT-271", "1.00",
                new UsbConfiguration[]{config}, null, false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "0001";
                    }
                });
    }

    public UsbDevice getDevice() {
        return device;
    }

    /** Plugs the meter in; hasPermission says whether the app may already use it. */
    public void attach(boolean hasPermission) {
        UsbManager manager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        shadowOf(manager).addOrUpdateUsbDevice(device, hasPermission);
        synchronized (attached) {
            attached.put(DEVICE_NAME, this);
        }
    }

    /** The user's answer to the app's next permission requests (grant by default). */
    public void answerPermission(boolean grant) {
        grantsPermission = grant;
    }

    /** Bytes that come out of the IN endpoint next. */
    public void send(byte[] bytes) {
        toApp.add(bytes.clone());
    }

    /** All bytes the app sent to the OUT endpoint so far. */
    public byte[] received() {
        synchronized (fromApp) {
            return fromApp.toByteArray();
        }
    }

    static Dt271UsbMeter of(UsbDevice device) {
        synchronized (attached) {
            return device == null ? null : attached.get(device.getDeviceName());
        }
    }

    boolean grantsPermission() {
        return grantsPermission;
    }

    /**
     * One IN packet into buffer: waits up to timeoutMs (0 or less: until bytes come), returns how
     * many bytes came, or -1 on timeout.
     */
    int readIn(byte[] buffer, int offset, int length, long timeoutMs) throws InterruptedException {
        byte[] chunk = timeoutMs > 0 ? toApp.poll(timeoutMs, TimeUnit.MILLISECONDS) : toApp.take();
        if (chunk == null) return -1;
        int n = Math.min(Math.min(length, MAX_PACKET_SIZE), chunk.length);
        System.arraycopy(chunk, 0, buffer, offset, n);
        if (n < chunk.length) toApp.addFirst(Arrays.copyOfRange(chunk, n, chunk.length));
        return n;
    }

    int writeOut(byte[] buffer, int offset, int length) {
        synchronized (fromApp) {
            fromApp.write(buffer, offset, length);
        }
        return length;
    }
}
