/*
 * Links USBMonitor's connect events to MyUsbDevice wrappers, keeping one per UsbDevice in a
 * concurrent map, and relays their incoming data to the app's data callback. A broadcast receiver
 * registered in the constructor asks permission for the first listed device when a device is
 * attached, and closes every device when one is detached. On connect, DevConnected from the app
 * picks an interface index; that interface is opened and the result is reported through
 * InitIntFace. While autoOpenLed is set, a screen wake lock is held. destroy closes everything and
 * unregisters the receiver.
 */
package com.norribex.usbselectlibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import com.norribex.usbselectlibrary.USBMonitor.OnDeviceConnectListener;
import com.norribex.usbselectlibrary.USBMonitor.UsbControlBlock;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MyUsbMonitor implements OnDeviceConnectListener, MyUsbDeviceDataCallback {
    private Context context;
    private USBMonitor mUSBMonitor;
    private UsbBroadCastReceiver usbReceiver;
    private WakeLock wakeLock;
    /**
     * Filled only in onConnect and emptied by CloseAll.
     */
    private ConcurrentHashMap<UsbDevice, MyUsbDevice> mydevices = new ConcurrentHashMap<UsbDevice, MyUsbDevice>();
    private DeviceStateCallback stateCallback;
    private MyUsbDeviceDataCallback usbdataCallback;

    /**
     * When true, the first onConnect acquires a screen-bright wake lock, which is held until
     * CloseAll.
     */
    private boolean autoOpenLed = true;

    public boolean isAutoOpenLed() {
        return autoOpenLed;
    }

    public void setAutoOpenLed(boolean autoOpenLed) {
        this.autoOpenLed = autoOpenLed;
    }


    /**
     * The receiver is registered right away, so destroy must be called later to unregister it.
     * USBMonitor itself starts listening only after register().
     */
    public MyUsbMonitor(Context ctx) {
        context = ctx;
        mUSBMonitor = new USBMonitor(context, MyUsbMonitor.this);
        usbReceiver = new UsbBroadCastReceiver();
        addUsbEvent();
    }

    private void addUsbEvent() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_ACCESSORY_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        context.registerReceiver(usbReceiver, filter);
    }

    public void setOnUsbDeviceDataCallback(MyUsbDeviceDataCallback callback) {
        usbdataCallback = callback;
    }


    public void setOnDeviceStateCallback(DeviceStateCallback callback) {
        stateCallback = callback;
    }

    public void AddDeviceFilter(int vendorID, int productID) {
        DeviceFilter filtre = new DeviceFilter(vendorID, productID, -1, -1, -1, null, null, null);
        mUSBMonitor.addDeviceFilter(filtre);
    }


    public List<UsbDevice> getAllDeviceFilter() {
        return mUSBMonitor.getDeviceList();
    }

    public void register() {
        mUSBMonitor.register();
    }

    public void unregister() {
        mUSBMonitor.unregister();
    }

    public void destroy() {
        CloseAll();
        mUSBMonitor.destroy();
        context.unregisterReceiver(usbReceiver);
    }

    /**
     * Only the first device USBMonitor lists is asked for permission; an empty list does nothing.
     */
    public void ShowDevices() {
        List<UsbDevice> list_dev = mUSBMonitor.getDeviceList();
        if (list_dev.size() > 0) {
            UsbDevice device = list_dev.get(0);
            mUSBMonitor.requestPermission(device);
        }
    }

    /**
     * Releases the wake lock, then closes and forgets every wrapper, so a later onConnect builds
     * new wrappers and may acquire a new lock.
     */
    public void CloseAll() {
        if (wakeLock != null) {
            wakeLock.release();
        }

        wakeLock = null;

        for (MyUsbDevice device : mydevices.values()) {
            device.CloseDevice();
        }
        mydevices.clear();

    }

    /**
     * This monitor is every wrapper's data callback, so usbdataCallback runs on that wrapper's
     * reader thread, not the main thread.
     */
    public void OnHidDeviceData(UsbDevice device, byte[] data) {
        if (usbdataCallback != null) {
            usbdataCallback.OnHidDeviceData(device, data);
        }
    }

    @Override
    public void onAttach(final UsbDevice device) {
    }

    @Override
    public void onConnect(UsbDevice device, final UsbControlBlock ctrlBlock, final boolean createNew) {
        // Without a state callback the whole connect is skipped and nothing is stored or opened,
        // so setOnDeviceStateCallback must come before devices connect.
        if (stateCallback != null) {
            // A reconnect on the same open block reuses the stored wrapper, whose reader restarts
            // on open. A new block gets a new wrapper, and the old one's reader is stopped.
            MyUsbDevice old = mydevices.get(device);
            final MyUsbDevice mydevice = (old != null && !createNew) ? old : new MyUsbDevice(device, ctrlBlock);
            if (old != null && old != mydevice)
                old.CloseDevice();
            mydevice.setOnUsbHidCallback(MyUsbMonitor.this);
            mydevices.put(device, mydevice);

            // The null check keeps a single lock shared by all connected devices.
            if (autoOpenLed && wakeLock == null) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "usb");
                wakeLock.acquire();
            }

            // The same index goes to OpenDeviceIntface and back to InitIntFace, together with
            // whether any endpoint was found.
            final int index = stateCallback.DevConnected(mydevice);
            boolean open_intface = mydevice.OpenDeviceIntface(index);
            stateCallback.InitIntFace(index, open_intface);
        }
    }

    @Override
    public void onDisconnect(UsbDevice device, UsbControlBlock ctrlBlock) {
        if (stateCallback != null) {
            // The value is null if the device was never stored or if CloseAll already cleared the
            // map. The wrapper is neither closed nor removed here.
            stateCallback.DevDisConnect(mydevices.get(device));
        }
    }

    @Override
    public void onDettach(final UsbDevice device) {
    }

    @Override
    public void onCancel() {
        if (stateCallback != null) {
            stateCallback.DevCancel();
        }

    }

    public class UsbBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A detach closes all devices, not only the one that was detached.
            if (intent.getAction().equals(UsbManager.ACTION_USB_DEVICE_ATTACHED)) {
                ShowDevices();
            } else if (intent.getAction().equals(UsbManager.ACTION_USB_DEVICE_DETACHED)) {
                CloseAll();
            } else if (intent.getAction().equals(Intent.ACTION_MEDIA_EJECT)) {
                CloseAll();
            }


        }

    }


}
