package com.bluetooth.blueble;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the screen lit while a device is connected: LEDOpen takes the wake lock, LEDClose gives
 * it back, clear gives it back for good. With enabled false it does nothing.
 */
public class WakeLockSys {
    private PowerManager.WakeLock wakeLock;
    private boolean enabled;

    public WakeLockSys(Context context, boolean enabled) {
        this.enabled = enabled;
        PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "blueble:WakeLockSys");
            wakeLock.setReferenceCounted(false);
        }
    }

    public void LEDOpen() {
        if (enabled && wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    public void LEDClose() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    public void clear() {
        LEDClose();
        enabled = false;
    }
}
