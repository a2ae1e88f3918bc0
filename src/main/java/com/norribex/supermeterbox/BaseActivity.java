package com.norribex.supermeterbox;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.norribex.permission.MeterBoxProPrefsClass;

import java.lang.reflect.Method;

import de.greenrobot.event.EventBus;

/**
 * Base of every screen. A screen that declares a public onEventMainThread method is registered on
 * the EventBus while it lives, so the AddFileEvent / AddProjectEvent / AddDeviceTypeEvent posts
 * reach it. EventBus 2.4 throws for a class without onEvent methods, so other screens stay off it.
 */
public class BaseActivity extends FragmentActivity {
    protected String tag = getClass().getSimpleName();
    /** Logs the raw bytes of every BLE frame when true. */
    protected boolean dataOpen = false;
    protected MeterBoxProPrefsClass proPrefsClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasEventMethod() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    private boolean hasEventMethod() {
        for (Method method : getClass().getMethods()) {
            if (method.getName().equals("onEventMainThread") && method.getParameterTypes().length == 1) {
                return true;
            }
        }
        return false;
    }
}
