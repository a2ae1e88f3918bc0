package com.norribex.usbselectlibrary;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Watches the USB devices that match the filters over Android's UsbManager. register() listens for
 * attach, detach and the answer to requestPermission(); a device with permission is opened and
 * handed to the listener in a UsbControlBlock. Callbacks run on the main thread (the caller's
 * thread when permission was already given).
 */
public class USBMonitor {
    private static final String ACTION_USB_PERMISSION = "com.norribex.usbselectlibrary.USB_PERMISSION";

    private final Context mContext;
    private final UsbManager mUsbManager;
    private final OnDeviceConnectListener mListener;
    private final List<DeviceFilter> mDeviceFilters = new ArrayList<DeviceFilter>();
    private final Map<UsbDevice, UsbControlBlock> mCtrlBlocks = new HashMap<UsbDevice, UsbControlBlock>();
    private PendingIntent mPermissionIntent;

    public interface OnDeviceConnectListener {
        void onAttach(UsbDevice device);

        void onDettach(UsbDevice device);

        /**
         * @param createNew false when the device was already open and the same block comes again
         */
        void onConnect(UsbDevice device, UsbControlBlock ctrlBlock, boolean createNew);

        void onDisconnect(UsbDevice device, UsbControlBlock ctrlBlock);

        /** Permission was refused, or the device could not be opened. */
        void onCancel();
    }

    public USBMonitor(Context context, OnDeviceConnectListener listener) {
        mContext = context;
        mListener = listener;
        mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    public void addDeviceFilter(DeviceFilter filter) {
        mDeviceFilters.add(filter);
    }

    /**
     * The attached devices that match one of the filters (all of them when there is no filter).
     */
    public List<UsbDevice> getDeviceList() {
        List<UsbDevice> result = new ArrayList<UsbDevice>();
        for (UsbDevice device : mUsbManager.getDeviceList().values()) {
            if (matches(device)) result.add(device);
        }
        return result;
    }

    private boolean matches(UsbDevice device) {
        if (mDeviceFilters.isEmpty()) return true;
        for (DeviceFilter filter : mDeviceFilters) {
            if (filter.matches(device)) return true;
        }
        return false;
    }

    public void register() {
        if (mPermissionIntent != null) return;
        Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(mContext.getPackageName());
        // The system fills the device and the answer into this intent, so it must stay mutable.
        mPermissionIntent = PendingIntent.getBroadcast(mContext, 0, intent,
                Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        if (Build.VERSION.SDK_INT >= 33) {
            mContext.registerReceiver(mUsbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mUsbReceiver, filter);
        }
    }

    public void unregister() {
        if (mPermissionIntent == null) return;
        mContext.unregisterReceiver(mUsbReceiver);
        mPermissionIntent = null;
    }

    /**
     * Stops listening and closes every device still open.
     */
    public void destroy() {
        unregister();
        for (UsbControlBlock ctrlBlock : new ArrayList<UsbControlBlock>(mCtrlBlocks.values())) {
            ctrlBlock.close();
        }
    }

    /**
     * Connects the device at once when permission is already given; otherwise asks the user, and
     * the answer connects it or calls onCancel. register() must have run for the answer to arrive.
     */
    public void requestPermission(UsbDevice device) {
        if (device == null) {
            mListener.onCancel();
        } else if (mUsbManager.hasPermission(device)) {
            processConnect(device);
        } else if (mPermissionIntent != null) {
            mUsbManager.requestPermission(device, mPermissionIntent);
        }
    }

    private void processConnect(UsbDevice device) {
        UsbControlBlock ctrlBlock = mCtrlBlocks.get(device);
        boolean createNew = ctrlBlock == null;
        if (createNew) {
            UsbDeviceConnection connection = mUsbManager.openDevice(device);
            if (connection == null) {
                mListener.onCancel();
                return;
            }
            ctrlBlock = new UsbControlBlock(device, connection);
            mCtrlBlocks.put(device, ctrlBlock);
        }
        mListener.onConnect(device, ctrlBlock, createNew);
    }

    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                if (device != null && intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    processConnect(device);
                } else {
                    mListener.onCancel();
                }
            } else if (device == null || !matches(device)) {
                return;
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                mListener.onAttach(device);
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                UsbControlBlock ctrlBlock = mCtrlBlocks.get(device);
                if (ctrlBlock != null) {
                    ctrlBlock.close();
                    mListener.onDisconnect(device, ctrlBlock);
                }
                mListener.onDettach(device);
            }
        }
    };

    /**
     * One open device: its connection and the interfaces opened on it.
     */
    public final class UsbControlBlock {
        private final UsbDevice mDevice;
        private UsbDeviceConnection mConnection;
        private final SparseArray<UsbInterface> mInterfaces = new SparseArray<UsbInterface>();

        private UsbControlBlock(UsbDevice device, UsbDeviceConnection connection) {
            mDevice = device;
            mConnection = connection;
        }

        public UsbDevice getDevice() {
            return mDevice;
        }

        /**
         * Claims the interface at this index (once) and returns it; null once the block is closed.
         */
        public UsbInterface open(int interfaceIndex) {
            if (mConnection == null) return null;
            UsbInterface intf = mInterfaces.get(interfaceIndex);
            if (intf == null) {
                intf = mDevice.getInterface(interfaceIndex);
                mConnection.claimInterface(intf, true);
                mInterfaces.put(interfaceIndex, intf);
            }
            return intf;
        }

        public UsbDeviceConnection getUsbDeviceConnection() {
            return mConnection;
        }

        /**
         * Releases the interfaces and closes the connection; a second call does nothing.
         */
        public void close() {
            if (mConnection == null) return;
            for (int i = 0; i < mInterfaces.size(); i++) {
                mConnection.releaseInterface(mInterfaces.valueAt(i));
            }
            mInterfaces.clear();
            mConnection.close();
            mConnection = null;
            mCtrlBlocks.remove(mDevice);
        }
    }
}
