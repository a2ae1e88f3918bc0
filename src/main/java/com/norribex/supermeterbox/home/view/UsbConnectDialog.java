/*
 * Builds a new action sheet each time showUnder runs, from the devices attached at that moment. A
 * tap on an entry becomes a system permission request for that device. The title tells whether any
 * device was found. The answer comes back as a broadcast with this class's own action, addressed
 * to the app's package.
 */
package com.norribex.supermeterbox.home.view;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.norribex.ildm.ui.ActionSheetDialog;
import com.norribex.supermeterbox.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The USB device picker: a sheet under the screen that lists the attached USB devices. Choosing one
 * asks the user for permission to use it; the meter screens open a device once it has permission.
 */
public class UsbConnectDialog {
    private static final String ACTION_USB_PERMISSION = "com.norribex.supermeterbox.USB_PERMISSION";
    private Context context;
    private UsbManager usbManager;

    public UsbConnectDialog(Context context) {
        this.context = context;
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    public void showUnder() {
        // Copied into a list so each entry can look its device up by position. Devices attached or
        // detached later do not change what this sheet offers.
        final List<UsbDevice> devices = new ArrayList<UsbDevice>(usbManager.getDeviceList().values());
        ActionSheetDialog sheet = new ActionSheetDialog(context).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setTitle(devices.isEmpty() ? R.string.usb_no_device : R.string.usb_device_type);
        for (UsbDevice device : devices) {
            String name = device.getProductName() != null ? device.getProductName() : device.getDeviceName();
            // Each row shows the name, then vendor and product id as four hex digits. For example,
            // a product named Meter with vendor 4660 and product 22136 reads Meter (1234:5678).
            // With no product name, the system device name is shown instead.
            sheet.addSheetItem(String.format("%s (%04X:%04X)", name, device.getVendorId(), device.getProductId()),
                    R.color.sheetdialog_text_color, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            requestPermission(devices.get(which));
                        }
                    });
        }
        sheet.show();
    }

    private void requestPermission(UsbDevice device) {
        // No request is made when permission is already held, so no broadcast follows in that
        // case.
        if (usbManager.hasPermission(device)) return;
        Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName());
        // From API 31 a mutability flag must be given. Mutable lets the system add the device and
        // the granted flag to the broadcast.
        usbManager.requestPermission(device, PendingIntent.getBroadcast(context, 0, intent,
                Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0));
    }
}
