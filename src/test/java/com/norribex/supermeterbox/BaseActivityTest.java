package com.norribex.supermeterbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norribex.supermeterbox.obj.AddFileEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import de.greenrobot.event.EventBus;

/** BaseActivity puts screens with onEventMainThread methods on the EventBus while they live. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class ListScreen extends BaseActivity {
        String received;

        public void onEventMainThread(AddFileEvent event) {
            received = event.getType();
        }
    }

    public static class PlainScreen extends BaseActivity {
    }

    @Test
    public void postedEventReachesTheScreenUntilItEnds() {
        ActivityController<ListScreen> controller = Robolectric.buildActivity(ListScreen.class).create();
        ListScreen screen = controller.get();
        EventBus.getDefault().post(new AddFileEvent("updateFiles"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("updateFiles", screen.received);

        controller.destroy();
        assertFalse(EventBus.getDefault().isRegistered(screen));
    }

    @Test
    public void screenWithoutEventMethodsStartsAndEnds() {
        ActivityController<PlainScreen> controller = Robolectric.buildActivity(PlainScreen.class).create();
        assertFalse(EventBus.getDefault().isRegistered(controller.get()));
        controller.destroy();
        assertTrue(controller.get().isDestroyed());
    }
}
