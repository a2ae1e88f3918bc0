package com.bluetooth.blueble;

import android.content.Context;

/**
 * Texts of the permission dialog. A key is the name of a string resource of the app.
 */
public class StringHandler {
    public static final String REQUIRES_LOCATION_PERMISSION = "ble_requires_location_permission";
    public static final String DENY = "ble_deny";
    public static final String ACCEPT = "ble_accept";

    public static String getString(Context context, String key) {
        return context.getString(context.getResources().getIdentifier(key, "string", context.getPackageName()));
    }
}
