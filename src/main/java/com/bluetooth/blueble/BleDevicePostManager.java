/*
 * Schedules runnables on a Handler bound to the main looper. BLeDevListeners and BleDevice use it
 * to move GATT callbacks, delayed connects and reconnect timeouts onto the main thread, and
 * removeCallbacks cancels one that has not yet run.
 */
package com.bluetooth.blueble;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;

public class BleDevicePostManager {
    private Handler m_handler;
    private LinkedBlockingQueue m_runnables;

    public BleDevicePostManager() {
        // Bound to the main looper, so posted tasks run on the UI thread in the order they become
        // due.
        m_handler = new Handler(Looper.getMainLooper());

        m_runnables = new LinkedBlockingQueue();
    }


    public void post(Runnable runnable) {
        if (m_handler != null)
            m_handler.post(runnable);
        else
            m_runnables.add(runnable);
    }

    public void postDelayed(Runnable runnable, long delay) {
        if (m_handler != null) {
            m_handler.postDelayed(runnable, delay);
        } else {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            m_runnables.add(runnable);
        }
    }

    public void removeCallbacks(Runnable runnable) {

        if (m_handler != null)
            m_handler.removeCallbacks(runnable);
        else {
            m_runnables.remove(runnable);
        }
    }

}
