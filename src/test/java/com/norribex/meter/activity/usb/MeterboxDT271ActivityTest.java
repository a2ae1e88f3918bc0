/*
 * Tests MeterboxDT271Activity on top of MainActivityCase, which supplies the home activity `main`.
 * There are three paths: from the home grid through MeterTypeActivity to the screen, a missing
 * permission granted through a prompt and a device picker, and no meter at all. Each successful
 * path ends in readOnce, which presses Record, makes the meter send ASCII bytes and polls for the
 * toast that echoes them. await and clickText are package-visible helpers, and await is also
 * imported by MeterboxDT271Activity3Test.
 */
package com.norribex.meter.activity.usb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norribex.supermeterbox.MainActivityCase;
import com.norribex.supermeterbox.MainActivityTest;
import com.norribex.supermeterbox.MeterTypeActivity;
import com.norribex.supermeterbox.R;
import com.norribex.usbselectlibrary.standin.Dt271UsbMeter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

/** The DT-271 screen that opens the USB meter itself and reads once per Record button press. */
@RunWith(RobolectricTestRunner.class)
public class MeterboxDT271ActivityTest extends MainActivityCase {
    /**
     * setUp builds a new meter before each test, so one test's attach or permission state never
     * carries into the next.
     */
    private Dt271UsbMeter meter;

    @Before
    public void setUp() {
        meter = new Dt271UsbMeter();
    }

    /**
     * Polls done until it returns true. Each round that sees false first checks the 20000 ms
     * deadline, then idles the main looper so posted callbacks such as toasts can run, then sleeps
     * 10 ms so other threads can progress. A timeout fails with the given description.
     */
    static void await(String what, java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * String.valueOf maps a missing toast to "null", so the equals and startsWith checks on it
     * fail cleanly instead of throwing.
     */
    private static String latestToast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Clicks Record before sending, so the screen has a read in progress when the bytes arrive.
     * The startsWith check accepts any text the toast adds after the echoed "DT271 12.34V".
     */
    private static void readOnce(MeterboxDT271Activity screen, Dt271UsbMeter meter) throws Exception {
        screen.findViewById(R.id.recbtn).performClick();
        meter.send("DT271 12.34V".getBytes(StandardCharsets.US_ASCII));
        await("the read", () -> latestToast().startsWith("收到数据：DT271 12.34V"));
    }

    @Test
    public void theUsbMeterTypeOpensTheMeterAndShowsTheBytesOfOneRead() throws Exception {
        // attach(true) presents the meter with permission already granted. The second test uses
        // attach(false) to take the prompt path instead.
        meter.attach(true);
        // Home: the USB family's tile is on the grid's third page
        ((ViewPager) ((ViewGroup) main.findViewById(R.id.gridviewpager)).getChildAt(0)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MainActivityTest.clickText(main.getWindow().getDecorView(), main.getString(R.string.usb_device_type)));
        MeterTypeActivity types = Robolectric.buildActivity(MeterTypeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(main.getString(R.string.usb_device_type), ((TextView) types.findViewById(R.id.top_title)).getText().toString());
        types.findViewById(R.id.connect_btn).performClick();
        Intent started = shadowOf(types).getNextStartedActivity();
        assertEquals(MeterboxDT271Activity.class.getName(), started.getComponent().getClassName());
        MeterboxDT271Activity screen = Robolectric.buildActivity(MeterboxDT271Activity.class, started).setup().get();
        // The exact toast right after setup shows the screen found the device interface before any
        // read is attempted.
        assertEquals("找到设备接口", latestToast());

        readOnce(screen, meter);
    }

    @Test
    public void withoutPermissionThePromptLeadsToThePickerWhichAsksForIt() throws Exception {
        meter.attach(false);
        MeterboxDT271Activity screen = Robolectric.buildActivity(MeterboxDT271Activity.class).setup().get();
        // Without permission, setup shows this toast and a prompt dialog. Confirming the prompt
        // opens a picker, and the meter row in that picker is what asks for permission.
        assertEquals("没有权限", latestToast());
        Dialog prompt = ShadowDialog.getLatestDialog();
        clickText(prompt.getWindow().getDecorView(), screen.getString(R.string.Camera_ok));
        Dialog picker = ShadowDialog.getLatestDialog();
        clickText(picker.getWindow().getDecorView(), "DT-271 (0483:5750)");
        // Delivers the permission outcome that the picker click queued, before hasPermission is
        // checked on the real UsbManager service.
        shadowOf(Looper.getMainLooper()).idle();
        UsbManager manager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        assertTrue(manager.hasPermission(meter.getDevice()));

        readOnce(screen, meter);
    }

    @Test
    public void withNoMeterTheRecordButtonReadsNothing() throws Exception {
        // No meter is attached in this test. After the click and a looper idle, a null latest
        // toast proves that Record produced no read message.
        MeterboxDT271Activity screen = Robolectric.buildActivity(MeterboxDT271Activity.class).setup().get();
        screen.findViewById(R.id.recbtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
    }

    /**
     * Clicks the first view that shows exactly the given text, and fails the test instead of
     * returning quietly when there is none.
     */
    static void clickText(View root, String text) {
        View v = findText(root, text);
        if (v == null) fail("no view shows " + text);
        v.performClick();
    }

    private static View findText(View v, String text) {
        // Depth-first pre-order search, so the first matching TextView in child order wins.
        // contentEquals compares the string with the view's CharSequence, so styled text still
        // matches by its characters.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
