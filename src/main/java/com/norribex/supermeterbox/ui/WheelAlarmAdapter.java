package com.norribex.supermeterbox.ui;

import android.content.Context;

/**
 * The wheel items of the settings and recording screens; they show like the alarm wheels.
 */
public class WheelAlarmAdapter extends WheelAdapter {

    public WheelAlarmAdapter(Context context) {
        super(context);
    }
}
