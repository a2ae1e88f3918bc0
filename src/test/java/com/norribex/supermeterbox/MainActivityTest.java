/*
 * Checks MainActivity's tabs, its two-step Back exit, and how switchName routes a connected
 * meter's name to a meter screen, using BleMeter objects that advertise, connect and report their
 * link state. freshDevice and idle are also the shared setup of the other test classes:
 * freshDevice clears the Bluetooth singletons and grants permissions before an activity is built,
 * and idle drains the main looper after each user action. Each test builds a new MainActivity in
 * setUp and destroys it in tearDown.
 */
package com.norribex.supermeterbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bluetooth.ble.jni.BleSDK;
import com.bluetooth.ble.standin.BleMeter;
import com.bluetooth.blueble.BleDeviceState;
import com.norribex.bluetooth.BleUtil;
import com.bluetooth.blueble.BlePermissionCleck;
import com.norribex.bluetooth.MeterBleClass;
import com.norribex.meter.activity.BT130MeterActivity;
import com.norribex.meter.activity.DT_195CVSActivity;
import com.norribex.meter.activity.IR_101Activity;
import com.norribex.meter.activity.MeterArwActivity;
import com.norribex.meter.activity.MeterEnviActivity;
import com.norribex.meter.activity.MeterILDMActivity;
import com.norribex.meter.activity.MeterIMitActivity;
import com.norribex.meter.activity.meterIMMActivity;
import com.norribex.setting.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The launcher: its tabs, Back to leave, and a connected meter routed to its screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Rebuilt for each test by setUp; tearDown drives it through pause, stop and destroy.
     */
    private ActivityController<MainActivity> mainController;
    private MainActivity main;

    /** The app's screens leave the EventBus when they end. */
    @After
    public void tearDown() {
        mainController.pause().stop().destroy();
    }

    /** A fresh app process with Bluetooth, location and the permissions a person grants. */
    static void freshDevice() {
        // Runs every AsyncTask inline on the calling thread, so its results are in place when the
        // call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Clearing these static fields keeps Bluetooth state set by a previous test in the same
        // process from reaching this one.
        ReflectionHelpers.setStaticField(MeterBleClass.class, "instance", null);
        ReflectionHelpers.setStaticField(BleSDK.class, "blesdk", null);
        ReflectionHelpers.setStaticField(BlePermissionCleck.class, "m_instance", null);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(LaunchApp.PERMISSIONS);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Only the GPS provider is switched on here, unlike LaunchApp, which also turns on
        // location and the network provider.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    static void idle() {
        // Advances the paused main looper by two seconds of simulated time, running every task
        // posted or due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Taps the view that reads text (or its nearest parent that takes taps) under root. */
    public static boolean clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            View target = root;
            // Climbs to the nearest ancestor with a click listener; if none has one, the topmost
            // View in the chain is clicked.
            while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            target.performClick();
            idle();
            return true;
        }
        // Depth-first search in child order, so the first matching view wins.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Shows the meter in the scan list that connect opened and picks it. */
    static BleMeter connectMeter(Activity screen, String name) {
        // Expects connect to open a showing dialog that holds the scan list; the permissions from
        // freshDevice let it skip the location request.
        screen.findViewById(R.id.connect_deviec_btn).performClick();
        idle();
        BleMeter meter = new BleMeter(name, "00:11:22:33:44:55");
        meter.advertise();
        ListView list = null;
        // If several showing dialogs hold the list, the last one in getShownDialogs is used.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.ble_searchListview) != null) {
                list = dialog.findViewById(R.id.ble_searchListview);
            }
        }
        // Picks row 0, so the advertised meter must be the first row of the list.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
        return meter;
    }

    @Before
    public void setUp() {
        freshDevice();
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        idle();
    }

    private Fragment shownTab() {
        // The tabs are fragments of one manager; the first visible one is the tab on screen.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void startsOnHomeWithEveryDeviceTypeAndTabsSwitch() {
        assertTrue(shownTab() instanceof HomeActivity2);
        assertEquals(main.getString(R.string.home), ((TextView) main.findViewById(R.id.top_title)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.gridviewpager).getVisibility());

        main.findViewById(R.id.project_Radio).performClick();
        idle();
        assertTrue(shownTab() instanceof ProjectActivity);
        main.findViewById(R.id.files_Radio).performClick();
        idle();
        assertTrue(shownTab() instanceof FilesActivity);
        main.findViewById(R.id.setting_Radio).performClick();
        idle();
        assertTrue(shownTab() instanceof SettingsActivity);
        ListView settings = shownTab().getView().findViewById(R.id.listView);
        // The settings tab lists four rows.
        assertEquals(4, settings.getAdapter().getCount());
    }

    private void pressBack() {
        // A full down and up pair, as a hardware key sends it.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void backTwiceLeaves() {
        pressBack();
        // The first Back only shows the exit toast and leaves the activity running.
        assertEquals(main.getString(R.string.app_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        pressBack();
        // A second Back after it finishes the activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void connectedMeterOpensItsScreenByName() {
        BleMeter meter = connectMeter(main, "DT-9989 MM");
        assertTrue(meter.isConnected());
        Intent started = shadowOf(main).getNextStartedActivity();
        // The BleMeter's advertised name alone picks the screen; the name reaches it as the
        // MeterName extra.
        assertEquals(meterIMMActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("newImm", started.getType());
        assertEquals("DT-9989 MM", started.getStringExtra("MeterName"));
    }

    @Test
    public void eachFamilyIsRoutedByName() {
        Object[][] routes = {
                {"ILDM-50", MeterILDMActivity.class, "newIldm"},
                {"MIT-6650", MeterIMitActivity.class, "newImit"},
                {"DT-90-EM", MeterEnviActivity.class, "newIem"},
                {"DT-9382 AM", meterIMMActivity.class, "newImm"},
                {"MT565 MIT", meterIMMActivity.class, "newInsulation"},
                {"IR-101 FIT", IR_101Activity.class, "newFIT"},
                {"DT-195 CV", DT_195CVSActivity.class, "newCV"},
                {"ARW-265 LAB", MeterArwActivity.class, "newLAB"},
                {"BT-130 SR", BT130MeterActivity.class, "newbt130"},
        };
        for (Object[] route : routes) {
            // switchName is called directly, without a connection; each call's intent is taken at
            // once, so every assertion checks the intent from that name, and the name labels a
            // failure.
            main.switchName((String) route[0]);
            Intent started = shadowOf(main).getNextStartedActivity();
            assertNotNull((String) route[0], started);
            assertEquals((String) route[0], ((Class<?>) route[1]).getName(), started.getComponent().getClassName());
            // Two names share meterIMMActivity and differ only in the intent type, newImm versus
            // newInsulation.
            assertEquals((String) route[0], route[2], started.getType());
        }
    }

    @Test
    public void knownMakerButUnknownMeterIsRefusedAndDisconnected() {
        BleMeter meter = connectMeter(main, "ACME METER");
        // BALL 77 is refused: the connected meter is dropped, no screen starts and the unknowMeter
        // toast shows.
        main.switchName("BALL 77");
        assertFalse(meter.isConnected());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.unknowMeter), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unroutableNameIsChosenByHandAndDismissingDropsTheNextOne() {
        BleMeter meter = connectMeter(main, "ACME METER");
        // ACME METER matches no route, so connecting shows a chooser sheet instead of starting a
        // screen.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertTrue(clickText(sheet.getWindow().getDecorView(), "Laser distance meter"));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(MeterILDMActivity.class.getName(), started.getComponent().getClassName());
        // A hand-picked family still carries the meter's own name.
        assertEquals("ACME METER", started.getStringExtra("MeterName"));

        // the chooser for the next unroutable meter: leaving it without a pick drops the link
        final List<Object> states = new ArrayList<>();
        // Records the state extra of every device-state broadcast sent from here on.
        main.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent.getSerializableExtra("state"));
            }
        }, new IntentFilter(BleUtil.ACTION_DEVICE_STATE));
        main.showFailDialog();
        // showFailDialog shows the same sheet object again.
        assertTrue(sheet.isShowing());
        sheet.dismiss();
        idle();
        // Dismissing without a pick broadcasts DISCONNECTED for the link.
        assertTrue(states.contains(BleDeviceState.DISCONNECTED));
    }
}
