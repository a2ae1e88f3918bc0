/*
 * Stand-in for XXPermissions (com.hjq.permissions), a library no registry here serves. Written
 * from its callers: with(activity).permission(...)...request(callback) checks each permission with
 * the platform, asks the platform for the missing ones and hands the answer to the callback.
 * The answer comes back through the activity's result registry, so the activity must be an
 * androidx ComponentActivity (FragmentActivity, AppCompatActivity) whose
 * onRequestPermissionsResult overrides call super.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Collects the permissions in insertion order without duplicates and skips any the running
 * platform is too old for (the Bluetooth ones before API 31, the media ones before API 33). If
 * every remaining one is already held, it answers onGranted at once. Otherwise it registers a
 * one-shot launcher under a counter-numbered key, asks for the missing ones, unregisters when the
 * answer comes, and merges that answer with the earlier grants, reporting any partial grant before
 * onDenied.
 */
public final class XXPermissions {

    private static int sRequestCount;

    private final Activity mActivity;
    private final Set<String> mPermissions = new LinkedHashSet<>();

    private XXPermissions(Activity activity) {
        mActivity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        mPermissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public void request(final OnPermissionCallback callback) {
        final List<String> requested = new ArrayList<>();
        final List<String> granted = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        for (String permission : mPermissions) {
            // A permission that this platform release does not have yet is nothing to ask for.
            if (Build.VERSION.SDK_INT < sinceApi(permission)) {
                continue;
            }
            requested.add(permission);
            if (ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onGranted(granted, true);
            }
            return;
        }
        if (!(mActivity instanceof ComponentActivity)) {
            throw new IllegalArgumentException("XXPermissions needs a ComponentActivity, got " + mActivity.getClass().getName());
        }
        final ActivityResultLauncher<?>[] holder = new ActivityResultLauncher<?>[1];
        ActivityResultLauncher<String[]> launcher = ((ComponentActivity) mActivity).getActivityResultRegistry().register(
                "XXPermissions#" + (++sRequestCount), new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        holder[0].unregister();
                        answer(requested, granted, result, callback);
                    }
                });
        holder[0] = launcher;
        launcher.launch(missing.toArray(new String[0]));
    }

    private void answer(List<String> requested, List<String> grantedBefore, Map<String, Boolean> result,
                        OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>(grantedBefore);
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (String permission : requested) {
            if (granted.contains(permission)) {
                continue;
            }
            Boolean answer = result.get(permission);
            if (answer != null && answer) {
                granted.add(permission);
            } else {
                denied.add(permission);
                // Refused and the platform no longer shows its reason: the dialog will not come again.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission)) {
                    never = true;
                }
            }
        }
        if (callback == null) {
            return;
        }
        if (denied.isEmpty()) {
            callback.onGranted(granted, true);
            return;
        }
        if (!granted.isEmpty()) {
            callback.onGranted(Collections.unmodifiableList(granted), false);
        }
        callback.onDenied(Collections.unmodifiableList(denied), never);
    }

    private static int sinceApi(String permission) {
        switch (permission) {
            case Permission.BLUETOOTH_SCAN:
            case Permission.BLUETOOTH_CONNECT:
            case Permission.BLUETOOTH_ADVERTISE:
                return Build.VERSION_CODES.S;
            case Permission.READ_MEDIA_IMAGES:
            case Permission.READ_MEDIA_VIDEO:
            case Permission.READ_MEDIA_AUDIO:
                return Build.VERSION_CODES.TIRAMISU;
            default:
                return 1;
        }
    }
}
