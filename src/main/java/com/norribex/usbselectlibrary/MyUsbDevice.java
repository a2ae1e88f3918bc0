/*
 * Wraps one UsbDevice and its control block. OpenDeviceIntface opens an interface through the
 * block and claims it. It takes endpoint 1 as the write endpoint if it points OUT and endpoint 0
 * as the read endpoint if it points IN, then starts a reader thread. The reader polls the read
 * endpoint and passes each non-empty packet, trimmed to its length, to the data callback. sendData
 * writes on the caller's thread. CloseDevice stops the reader and closes the block.
 */
package com.norribex.usbselectlibrary;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.util.Log;

import com.norribex.usbselectlibrary.USBMonitor.UsbControlBlock;

import java.util.Arrays;

public class MyUsbDevice {
    private UsbDeviceConnection connection;
    private UsbControlBlock ctrlBlock;

    private UsbDevice device;
    private UsbInterface intf;
    private UsbEndpoint endPointRead;
    private UsbEndpoint endPointWrite;
    private USBThreadDataReceiver usbThreadDataReceiver;
    private MyUsbDeviceDataCallback usbHidCallback;

    /**
     * Max packet size of the read endpoint, and the size of each read buffer; it stays 0 when no
     * read endpoint was found.
     */
    private int packetSize;

    public int getDeviceIntfaceCount() {
        return device.getInterfaceCount();
    }

    public MyUsbDevice(UsbDevice _device, UsbControlBlock usbCtrlBlock) {
        MyUsbDevice.this.device = _device;
        MyUsbDevice.this.ctrlBlock = usbCtrlBlock;
    }

    public UsbDevice getDevice() {
        return device;
    }

    /**
     * The connection is fetched only after open, so it belongs to the interface just opened.
     * Returns true if at least one endpoint was found.
     */
    public boolean OpenDeviceIntface(int id) {
        intf = ctrlBlock.open(id);
        connection = ctrlBlock.getUsbDeviceConnection();
        return initDev();
    }

    private boolean initDev() {
        // Passing true as the force flag lets Android detach a kernel driver that holds the
        // interface.
        if (connection != null)
            connection.claimInterface(intf, true);
        try {
            // Direction 0 is USB_DIR_OUT. An interface with fewer endpoints makes getEndpoint
            // throw; the exception is logged and that endpoint is left as it was.
            if (intf.getEndpoint(1).getDirection() == 0)
                endPointWrite = intf.getEndpoint(1);

        } catch (Exception ex) {
            Log.e("endPointWrite", "Device have no endPointWrite", ex);
        }

        try {
            // 128 (0x80) is USB_DIR_IN.
            if (128 == intf.getEndpoint(0).getDirection()) {
                endPointRead = intf.getEndpoint(0);
                packetSize = endPointRead.getMaxPacketSize();
            }
        } catch (Exception e) {
            Log.e("endPointWrite", "Device have no endPointRead", e);
        }

        // The reader is started even without a read endpoint; in that case its run method returns
        // at once.
        Start();
        return (endPointRead != null || endPointWrite != null);
    }

    public void CloseDevice() {
        // Clearing connection afterwards also ends the reader's loop and makes sendData return
        // -99.
        Stop();
        if (ctrlBlock != null)
            ctrlBlock.close();
        connection = null;

    }

    public void setOnUsbHidCallback(MyUsbDeviceDataCallback callback) {
        usbHidCallback = callback;
    }

    private void Start() {
        // The old reader is only flagged to stop; the new thread starts without waiting for it to
        // finish.
        if (usbThreadDataReceiver != null && !usbThreadDataReceiver.isStopped)
            usbThreadDataReceiver.stopThis();

        usbThreadDataReceiver = new USBThreadDataReceiver();
        usbThreadDataReceiver.start();
    }

    private void Stop() {
        if (usbThreadDataReceiver != null)
            usbThreadDataReceiver.stopThis();
    }

    /**
     * @param tampon Tampon du message
     * @return length of packet if send ok
     */
    public int sendData(byte[] tampon) {
        // -99 marks a missing write endpoint, a closed connection or a null buffer. Otherwise the
        // result is the bulkTransfer result with a 250 ms timeout.
        UsbDeviceConnection conn = connection;
        if ((endPointWrite != null) && (tampon != null) && (conn != null)) {
            return conn.bulkTransfer(endPointWrite, tampon, tampon.length, 250);
        } else
            return -99;
    }

    @Override
    public boolean equals(Object o) {
        // Two wrappers are equal only when they hold the same UsbDevice object, which matches
        // hashCode's identityHashCode.
        if (!(o instanceof MyUsbDevice))
            return false;
        MyUsbDevice item = (MyUsbDevice) o;
        return this.device == item.device;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(device);
    }

    private class USBThreadDataReceiver extends Thread {

        public USBThreadDataReceiver() {

        }

        /**
         * Volatile so that a stopThis call from another thread is seen by the polling loop.
         */
        volatile private boolean isStopped;

        @Override
        public void run() {
            // Any exception, for example from a failed transfer, ends the thread without notice.
            try {
                if (connection == null || endPointRead == null)
                    return;

                while (!isStopped && connection != null) {
                    byte[] read = new byte[packetSize];
                    int timeout = 100;
                    // A status of 0 or less (a timeout or an error) is skipped and the loop polls
                    // again. With packetSize 64, an 8-byte read passes an 8-byte array.
                    int status = connection.bulkTransfer(endPointRead, read, packetSize, timeout);
                    if (status > 0 && usbHidCallback != null) {
                        read = Arrays.copyOf(read, status);
                        usbHidCallback.OnHidDeviceData(device, read);
                    }
                }
            } catch (Exception e) {

            }
        }

        public void stopThis() {
            isStopped = true;
        }
    }


}
