/*
 * Drives MeterboxDT271Activity3 with a Dt271UsbMeter attached and its permission answer set before
 * the screen is built. Idling the main looper then lets the permission reply and connection run.
 * With permission granted, the test checks the wake lock and sends one frame. It waits until the
 * parser's log entry appears, then checks that teardown releases the lock. With permission
 * refused, it checks for a toast, an open dialog and that no wake lock was ever taken.
 */
package com.norribex.meter.activity.usb;

import static com.norribex.meter.activity.usb.MeterboxDT271ActivityTest.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norribex.bluetooth.BleUtil;
import com.norribex.usbselectlibrary.standin.Dt271UsbMeter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/** The DT-271 screen that reads through MyUsbMonitor and hands what it reads to the meter parser. */
@RunWith(RobolectricTestRunner.class)
public class MeterboxDT271Activity3Test {
    /** A version 5 reading of the all-in-one protocol (0.01234 V DC), as the meter sends it. */
    static final String READING = "D505" + "00000014" + "C3" + "01010108" + "010000"
            + "3C4A2DB6" + "02" + "00" + "03" + "00" + "5FEE6600" + "0D";

    /**
     * Parsing is only visible through the log, so this scans the entries under tag "SuperMeterBox"
     * for the exact message "========5". It serves as the polling condition for await.
     */
    private static boolean parsed() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SuperMeterBox")) {
            if (item.msg.equals("========5")) return true;
        }
        return false;
    }

    @Test
    public void getsPermissionConnectsAndHandsAFrameToItsParser() throws Exception {
        Dt271UsbMeter meter = new Dt271UsbMeter();
        meter.attach(false);
        meter.answerPermission(true);
        ActivityController<MeterboxDT271Activity3> screen = Robolectric.buildActivity(MeterboxDT271Activity3.class).setup();
        // Runs the work that setup queued on the main looper, including the permission reply,
        // before the wake lock is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        // hex_dec turns READING into raw bytes. await then idles the main looper and sleeps in
        // turns until parsed() is true, failing after 20 seconds.
        meter.send(BleUtil.hex_dec(READING));
        await("the parsed reading", MeterboxDT271Activity3Test::parsed);

        // leaving the screen closes the meter and lets the screen dim again
        screen.pause().stop().destroy();
        // getLatestWakeLock still returns the lock taken at connect, so this shows the same lock
        // was released by the teardown.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void refusedPermissionIsToldAndNothingConnects() {
        Dt271UsbMeter meter = new Dt271UsbMeter();
        meter.attach(false);
        meter.answerPermission(false);
        Robolectric.buildActivity(MeterboxDT271Activity3.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // String.valueOf turns a missing toast into "null", so the contains check fails instead of
        // throwing.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).contains("DevCancel"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A null latest wake lock means none was ever created, showing the refused meter never got
        // far enough to connect.
        assertNull(ShadowPowerManager.getLatestWakeLock());
    }
}
