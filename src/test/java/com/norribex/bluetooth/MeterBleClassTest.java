/*
 * Drives MeterBleClass end to end against Robolectric's Bluetooth shadows and BleMeter devices
 * that advertise, accept or refuse connections and send notify frames. Each test starts from
 * cleared singletons, granted permissions and an enabled adapter. It then follows the order the
 * class needs: initSearchDialog, initBle, SearchDevice, a device advertising while the scan runs,
 * and a tap on the search dialog's list. Connection states and notify frames come back through
 * OnMeterBleCallBack and are kept in states and frames for the assertions; commands go the other
 * way through sendBlueData.
 */
package com.norribex.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanFilter;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.bluetooth.ble.jni.BleSDK;
import com.bluetooth.ble.jni.BlueToothState;
import com.bluetooth.ble.standin.BleMeter;
import com.bluetooth.blueble.BleDevice;
import com.bluetooth.blueble.BleDeviceState;
import com.bluetooth.blueble.BlePermissionCleck;
import com.bluetooth.blueble.MyBleManager;
import com.bluetooth.blueble.Tools.TimeInterval;
import com.norribex.supermeterbox.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Scan, pick, connect, live frames and commands through MeterBleClass and the BLE stack, with a stand-in meter. */
@RunWith(RobolectricTestRunner.class)
public class MeterBleClassTest {
    private Activity activity;
    private MeterBleClass meterBle;
    private final List<BleDeviceState> states = new ArrayList<>();
    private final List<byte[]> frames = new ArrayList<>();

    @Before
    public void setUp() {
        // a new app process: no singletons left from another test
        ReflectionHelpers.setStaticField(MeterBleClass.class, "instance", null);
        ReflectionHelpers.setStaticField(BleSDK.class, "blesdk", null);
        ReflectionHelpers.setStaticField(BleSDK.class, "myBleManager", null);
        ReflectionHelpers.setStaticField(BlePermissionCleck.class, "m_instance", null);
        // With scan, connect and location granted and the adapter on, initBle can reach scanning
        // without a permission or enable prompt; two later tests turn one of these off to get
        // those prompts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        meterBle = MeterBleClass.getInstance();
        // Only frames and connection states are recorded; adapter state events are ignored.
        meterBle.setOnMeterBleCallBack(new MeterBleClass.OnMeterBleCallBack() {
            public void onEvent(BleDevice bleDevice, byte[] value) { frames.add(value); }
            public void onEvent(BleDevice bleDevice, BleDeviceState bleState) { states.add(bleState); }
            public void onEvent(BlueToothState state) { }
        });
        // The search dialog has to exist before scanning, since found devices are listed in it and
        // picking one is a click on its list.
        meterBle.initSearchDialog(activity);
    }

    private ListView searchList() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(R.id.ble_searchListview);
    }

    /**
     * Asks the adapter for the row view at position and reads its name field, so the name is
     * checked as the row would draw it.
     */
    private String listedName(int position) {
        ListView list = searchList();
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.ble_device_name)).getText().toString();
    }

    private void pick(int position) {
        ListView list = searchList();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        // The click queues the connection work on the main looper; running tasks due within two
        // seconds lets it reach the connected or refused state before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * The meter advertises only after SearchDevice has started the scan, so it is found and listed
     * at position 0 for pick.
     */
    private BleMeter connectedMeter() {
        meterBle.initBle(activity);
        meterBle.SearchDevice();
        BleMeter meter = new BleMeter("DT-9989", "00:11:22:33:44:55");
        meter.advertise();
        pick(0);
        return meter;
    }

    @Test
    public void scanListsMetersByNameAndHidesNamelessOnes() {
        meterBle.initBle(activity);
        meterBle.SearchDevice();
        // Both devices advertise, but the count of 1 shows the nameless one is left out of the
        // list.
        new BleMeter(null, "00:11:22:33:44:66").advertise();
        new BleMeter("DT-9989", "00:11:22:33:44:55").advertise();

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, searchList().getAdapter().getCount());
        assertEquals("DT-9989", listedName(0));
    }

    @Test
    public void pickedMeterConnectsAndItsFramesReachTheCallback() {
        BleMeter meter = connectedMeter();

        assertTrue(meter.isConnected());
        assertTrue(states.contains(BleDeviceState.INITIALIZED));
        assertTrue(meterBle.getLastConnectState());
        assertEquals("DT-9989", meterBle.getSelectBleName());
        // Connecting dismisses the search dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        byte[] frame = {(byte) 0xD5, 0x01, 0x02, 0x0D};
        assertTrue(meter.send(frame));
        // The notify frame is delivered through the main looper, so it reaches the callback only
        // after idling, and arrives byte for byte.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, frames.size());
        assertArrayEquals(frame, frames.get(0));
    }

    @Test
    public void framesArriveFromANotifyCharacteristicThatCanAlsoBeRead() {
        meterBle.initBle(activity);
        meterBle.SearchDevice();
        BleMeter meter = new BleMeter("DT-9989", "00:11:22:33:44:55");
        // 0x12 is the notify flag (0x10) plus the read flag (0x02) of a GATT characteristic, so
        // the frame path must work when the characteristic is readable as well.
        ReflectionHelpers.setField(ReflectionHelpers.getField(meter, "notifyCharacteristic"), "mProperties", 0x12);
        meter.advertise();
        pick(0);

        assertTrue(meter.send(new byte[]{(byte) 0xD5, 0x01, 0x02, 0x0D}));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, frames.size());
    }

    @Test
    public void commandsReachTheMeterAndDisconnectAllEndsTheLink() {
        BleMeter meter = connectedMeter();
        byte[] hold = {(byte) 0xD5, 0x03, 0x00, 0x00, 0x00, 0x03, 0x02, 0x00, 0x00, 0x0D};

        meterBle.sendBlueData(hold);
        // The command bytes reach the meter's characteristic unchanged.
        assertArrayEquals(hold, meter.lastWrite());

        meterBle.disconnectAll();
        // The disconnect is reported through the main looper, so the looper is idled before
        // checking the link and the DISCONNECTED state.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(meter.isConnected());
        assertFalse(meterBle.getLastConnectState());
        assertTrue(states.contains(BleDeviceState.DISCONNECTED));
    }

    @Test
    public void pickingAnotherMeterDisconnectsTheFirst() {
        BleMeter first = connectedMeter();
        BleMeter second = new BleMeter("DT-9969", "00:11:22:33:44:77");
        second.advertise();

        // A new scan lists the second meter, expected at index 1, and picking it must drop the
        // link to the first before connecting.
        meterBle.SearchDevice();
        assertEquals("DT-9969", listedName(1));
        pick(1);

        assertFalse(first.isConnected());
        assertTrue(second.isConnected());
        assertEquals("DT-9969", meterBle.getSelectBleName());
    }

    @Test
    public void bluetoothOffAsksToTurnItOnAndScanningWorksOnceItIs() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        meterBle.initBle(activity);
        // With the adapter off, SearchDevice shows the pleaseOpenBluetooth toast and no search
        // dialog is showing.
        meterBle.SearchDevice();
        assertEquals(activity.getString(R.string.pleaseOpenBluetooth), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Once the adapter is on, the same instance scans again without another initBle call.
        meterBle.SearchDevice();
        new BleMeter("DT-9989", "00:11:22:33:44:55").advertise();
        assertEquals("DT-9989", listedName(0));
    }

    @Test
    public void withoutLocationPermissionItAsksAndDoesNotScan() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Without fine location, initBle shows the explaining alert and discovery is not running.
        meterBle.initBle(activity);

        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.ble_requires_location_permission), shadowOf(ask).getMessage().toString());
        assertFalse(BleSDK.getInstance().isDiscovery());
    }

    @Test
    public void refusedConnectionReportsDisconnectedAndScansAgain() {
        meterBle.initBle(activity);
        meterBle.SearchDevice();
        BleMeter meter = new BleMeter("DT-9989", "00:11:22:33:44:55");
        // The meter turns the connection away, so the flow must report DISCONNECTED, no
        // INITIALIZED, and resume discovery for another pick.
        meter.setAcceptConnection(false);
        meter.advertise();
        pick(0);

        assertFalse(meter.isConnected());
        assertFalse(states.contains(BleDeviceState.INITIALIZED));
        assertTrue(states.contains(BleDeviceState.DISCONNECTED));
        assertFalse(meterBle.getLastConnectState());
        assertTrue(BleSDK.getInstance().isDiscovery());
    }

    @Test
    public void timedScanUsesItsFilterAndListenerAndEnds() {
        meterBle.initBle(activity);
        // The manager is read from BleSDK's static field to start a scan directly, with its own
        // filter, ten-second limit and listener instead of MeterBleClass's.
        MyBleManager manager = ReflectionHelpers.getStaticField(BleSDK.class, "myBleManager");
        ScanFilter filter = new ScanFilter.Builder().setDeviceName("DT-9989").build();
        List<String> found = new ArrayList<>();
        manager.startScan(TimeInterval.TEN_SECS, filter, e -> found.add(e.device().getName_native()));

        ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        List<ShadowBluetoothLeScanner.ScanParams> scans = scanner.getActiveScans();
        // The newest active scan is the one just started, and it must carry exactly the given
        // filter.
        assertEquals(List.of(filter), scans.get(scans.size() - 1).scanFilters());
        new BleMeter("DT-9989", "00:11:22:33:44:55").advertise();
        assertEquals(List.of("DT-9989"), found);
        // Advancing the main looper by the ten seconds ends the timed scan, which removes its
        // scanner callback and clears isStartScan.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(scanner.getScanCallbacks().isEmpty());
        assertFalse(manager.isStartScan());
    }
}
