/*
 * Builds a connected meter for a test. connect clears three singletons by reflection, grants the
 * Bluetooth and location permissions, enables the adapter and turns MeterBleClass's callbacks into
 * application broadcasts. It then starts a search, advertises a BleMeter with the given name and
 * taps the first search result. send pushes a hex frame from that meter and runs the main looper,
 * so the receivers have run before the caller asserts.
 */
package com.norribex.meter.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.bluetooth.ble.jni.BleSDK;
import com.bluetooth.ble.jni.BlueToothState;
import com.bluetooth.ble.standin.BleMeter;
import com.bluetooth.blueble.BleDevice;
import com.bluetooth.blueble.BleDeviceState;
import com.bluetooth.blueble.BlePermissionCleck;
import com.norribex.bluetooth.BleUtil;
import com.norribex.bluetooth.MeterBleClass;
import com.norribex.meter.tools.AppConfig;
import com.norribex.multimeter.MultimeterType;
import com.norribex.supermeterbox.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * For the Major* screens, which MainActivity routes to only in the other build (majormeasure): the
 * stand-in meter connected through MeterBleClass, its frames and states re-broadcast the way
 * MainActivity does (ACTION_BLE_DATA with "data", ACTION_DEVICE_STATE with "state").
 */
final class MeterLink {
    /**
     * The meter that callers send frames from and read requests back through.
     */
    final BleMeter meter;

    private MeterLink(BleMeter meter) {
        this.meter = meter;
    }

    static MeterLink connect(String name) {
        // Clearing these static instances makes each connect build MeterBleClass, BleSDK and the
        // permission checker anew, so no earlier test's connection carries over.
        ReflectionHelpers.setStaticField(MeterBleClass.class, "instance", null);
        ReflectionHelpers.setStaticField(BleSDK.class, "blesdk", null);
        ReflectionHelpers.setStaticField(BlePermissionCleck.class, "m_instance", null);
        // Multitype is reset to None so the type is not left over from an earlier test.
        AppConfig.Multitype = MultimeterType.None;
        final Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // A plain Activity hosts the search dialog and the BLE setup, so no app screen has to be
        // open yet.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MeterBleClass ble = MeterBleClass.getInstance();
        ble.setOnMeterBleCallBack(new MeterBleClass.OnMeterBleCallBack() {
            // Data and state callbacks become broadcasts on the application; the BlueToothState
            // callback does nothing.
            public void onEvent(BleDevice device, byte[] value) {
                app.sendBroadcast(new Intent(BleUtil.ACTION_BLE_DATA).putExtra("data", value));
            }

            public void onEvent(BleDevice device, BleDeviceState state) {
                app.sendBroadcast(new Intent(BleUtil.ACTION_DEVICE_STATE).putExtra("state", state));
            }

            public void onEvent(BlueToothState state) {
            }
        });
        // The order matters: the dialog is set up first, then BLE, then the search, and only then
        // does the meter advertise so that it appears in the dialog's list.
        ble.initSearchDialog(host);
        ble.initBle(host);
        ble.SearchDevice();
        BleMeter meter = new BleMeter(name, "00:11:22:33:44:55");
        meter.advertise();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.ble_searchListview);
        // The first result is clicked with a view built from the adapter. idle(2000) then lets 2 s
        // of main-looper time pass for the connection.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle(2000);
        return new MeterLink(meter);
    }

    /** The meter sends a frame; the screens get it as MainActivity re-broadcasts it. */
    void send(String hex) {
        // hex_dec turns the hex text into bytes, and idle(0) runs the tasks that are already due,
        // which delivers the broadcast.
        meter.send(BleUtil.hex_dec(hex));
        idle(0);
    }

    static void idle(long ms) {
        // idleFor moves the main looper's clock forward by ms and runs each task due by then; with
        // 0 it runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

}
