package com.norribex.supermeterbox.ui;

import android.app.Activity;

/**
 * The status-bar tint of the served SystemBarTint library, under the name the screens import.
 */
public class SystemBarTintManager extends com.readystatesoftware.systembartint.SystemBarTintManager {

    public SystemBarTintManager(Activity activity) {
        super(activity);
    }
}
