package com.norribex.crash;

import android.content.Context;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The app's handler for uncaught exceptions: writes the stack trace to crash/ under the app's
 * external files folder (where the screens keep their files), then hands the exception on to the
 * handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context mContext;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashInfo(thread, ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /** Returns the written file, or null when nothing could be written. */
    File saveCrashInfo(Thread thread, Throwable ex) {
        try {
            File dir = new File(ContextCompat.getExternalFilesDirs(mContext, null)[0], "crash");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, "crash-" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".log");
            PrintWriter writer = new PrintWriter(new FileWriter(file));
            writer.println("thread: " + thread.getName());
            ex.printStackTrace(writer);
            writer.close();
            return file;
        } catch (Exception e) {
            return null;
        }
    }
}
