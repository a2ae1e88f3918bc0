/*
 * Drives MainActivity's connect button on a device whose coarse-location permission is withheld.
 * It checks that a request with code 1 goes out for that one permission, then answers the request
 * and checks that the scan dialog with its device list appears.
 */
package com.norribex.supermeterbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Connect without location permission asks for it, and the scan starts once it is granted. */
@RunWith(RobolectricTestRunner.class)
public class BaseBleActivityTest {

    @Test
    public void connectAsksForLocationThenScans() {
        // freshDevice grants every permission in LaunchApp.PERMISSIONS, so the denial below must
        // follow it to take effect.
        MainActivityTest.freshDevice();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        MainActivityTest.idle();

        main.findViewById(R.id.connect_deviec_btn).performClick();
        MainActivityTest.idle();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The same code 1 is handed back to onRequestPermissionsResult below.
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, request.requestedPermissions);

        // Granting in the shadow before the callback keeps any recheck of the permission in line
        // with the granted result.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        main.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        MainActivityTest.idle();
        Dialog scan = ShadowDialog.getLatestDialog();
        assertTrue(scan.isShowing() && scan.findViewById(R.id.ble_searchListview) != null);
        // Ending the activity drops its EventBus subscriptions before the next test.
        controller.pause().stop().destroy();
    }
}
