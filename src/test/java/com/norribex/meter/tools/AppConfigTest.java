/*
 * Checks that AppConfig reads the app name through the resource id shared by the
 * com.norribex.cemble and com.norribex.supermeterbox R classes, and reads the version string
 * "2.4.25".
 */
package com.norribex.meter.tools;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The About screen's name and version come from the manifest and the pinned app_name id. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void nameAndVersionComeFromTheManifest() {
        Context context = RuntimeEnvironment.getApplication();
        // Pins the literal id value. The next line requires both R classes to agree on it, so the
        // name resolves the same through either class.
        assertEquals(2131820643, com.norribex.cemble.R.string.app_name);
        assertEquals(com.norribex.cemble.R.string.app_name, com.norribex.supermeterbox.R.string.app_name);
        assertEquals(context.getString(com.norribex.supermeterbox.R.string.app_name), AppConfig.getAppName(context));
        assertEquals("2.4.25", AppConfig.getAppVersion(context));
    }
}
