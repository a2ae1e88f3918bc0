/*
 * Builds the starting point of each meter test by going through the app's own connect flow. It
 * resets Bluetooth singletons, grants permissions, enables Bluetooth and GPS, starts MainActivity,
 * opens the scan dialog, advertises a BleMeter and picks it. It then builds whichever screen
 * MainActivity asked to start. After open, send pushes a frame's bytes out of the meter and drains
 * the main looper, so assertions made right after see the update. idle advances the looper clock,
 * while runUntil waits in real time for background threads.
 */
package com.norribex.meter.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;

import com.bluetooth.ble.jni.BleSDK;
import com.bluetooth.ble.standin.BleMeter;
import com.bluetooth.blueble.BlePermissionCleck;
import com.norribex.bluetooth.BleUtil;
import com.norribex.bluetooth.MeterBleClass;
import com.norribex.supermeterbox.MainActivity;
import com.norribex.supermeterbox.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * A meter screen reached as a person reaches it: the app starts on MainActivity, Home's connect
 * button finds the stand-in meter, MainActivity routes it to its screen, and the meter's frames
 * reach that screen as MainActivity re-broadcasts them.
 */
final class MainRoute<T extends Activity> {
    /**
     * Tests read this meter's lastWrite to check the commands a screen sent.
     */
    final BleMeter meter;
    final ActivityController<T> controller;
    final T screen;

    private MainRoute(BleMeter meter, ActivityController<T> controller) {
        this.meter = meter;
        this.controller = controller;
        this.screen = controller.get();
    }

    static <T extends Activity> MainRoute<T> open(String name, Class<T> screenClass) {
        // The three static singleton fields are nulled, so objects built during an earlier open
        // are not reused by this one.
        ReflectionHelpers.setStaticField(MeterBleClass.class, "instance", null);
        ReflectionHelpers.setStaticField(BleSDK.class, "blesdk", null);
        ReflectionHelpers.setStaticField(BlePermissionCleck.class, "m_instance", null);
        Application app = RuntimeEnvironment.getApplication();
        try {
            // Every permission the manifest requests is granted, so the connect flow meets no
            // permission prompt.
            shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        // With Bluetooth on and the GPS provider enabled, the app sees both as available when it
        // scans.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        // Advancing the looper 2 s runs delayed work that MainActivity posts at start-up.
        idle(2000);
        main.findViewById(R.id.connect_deviec_btn).performClick();
        idle(2000);
        BleMeter meter = new BleMeter(name, "00:11:22:33:44:55");
        // The meter advertises after the connect button has started the scan, so it appears in the
        // dialog's list.
        meter.advertise();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.ble_searchListview);
        // Row 0 is the only advertised device; getView supplies a real row view for the click.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle(2000);
        // The intent MainActivity started for the picked meter decides the screen; the assertion
        // fails if the name routes anywhere else.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(screenClass.getName(), started.getComponent().getClassName());
        // the meter screen covers MainActivity, which keeps re-broadcasting underneath
        home.pause().stop();
        // The screen is built from the started intent, so it gets exactly the extras MainActivity
        // put in it.
        return new MainRoute<>(meter, Robolectric.buildActivity(screenClass, started).setup());
    }

    /** The meter sends a frame. */
    void send(String hex) {
        // hex_dec turns the hex text into bytes, and idle(0) runs everything already queued
        // without moving the clock.
        meter.send(BleUtil.hex_dec(hex));
        idle(0);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper in real time until done says so (at most 20 s): for sampling threads. */
    static void runUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // The limit is 20 s; once it passes, the loop ends without failing, and the caller's own
        // assertions decide the outcome.
        long end = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // One last idle runs work posted by whatever ended the wait.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
