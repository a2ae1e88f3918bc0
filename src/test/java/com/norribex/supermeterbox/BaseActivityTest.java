/*
 * Checks that a HistoryActivity with an event method reloads its file list when an AddFileEvent is
 * posted on the default EventBus, and leaves the bus on destroy. CheckDeviceTypeActivity is never
 * registered at all. AsyncTask work runs inline, so list loads finish before the looper idle
 * returns.
 */
package com.norribex.supermeterbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.supermeterbox.obj.AddFileEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import de.greenrobot.event.EventBus;

/** BaseActivity puts screens with onEventMainThread methods on the EventBus while they live. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void fileListReloadsOnPostedEventUntilItEnds() {
        // Runs the list's AsyncTask loads synchronously, so the adapter counts below are final
        // after each idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class)
                .setType("DeviceHistory").putExtra("historyType", DataBeanType.IMultimeter);
        ActivityController<HistoryActivity> controller = Robolectric.buildActivity(HistoryActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = controller.get().findViewById(R.id.projectcellListView);
        assertEquals(0, list.getAdapter().getCount());

        FileDataBean file = new FileDataBean();
        file.setDataType(DataBeanType.IMultimeter);
        file.setProjectId("0");
        file.setFileName("File+1");
        assertTrue(file.save());
        EventBus.getDefault().post(new AddFileEvent("updateFiles"));
        // The event is handled on the main thread, so the looper must idle before the reload shows
        // in the adapter count.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());

        controller.pause().stop().destroy();
        // After destroy the screen is off the bus, so later posts cannot reach the destroyed
        // activity.
        assertFalse(EventBus.getDefault().isRegistered(controller.get()));
    }

    @Test
    public void screenWithoutEventMethodsStartsAndEnds() {
        ActivityController<CheckDeviceTypeActivity> controller = Robolectric.buildActivity(CheckDeviceTypeActivity.class).setup();
        // Not registered even while alive, showing that registration depends on the screen having
        // event methods.
        assertFalse(EventBus.getDefault().isRegistered(controller.get()));
        controller.pause().stop().destroy();
        assertTrue(controller.get().isDestroyed());
    }
}
