/*
 * Checks that the crash handler, once initialised, writes a crash to a log file and then passes
 * the same throwable on to the handler that was installed before it.
 */
package com.norribex.supermeterbox;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.norribex.crash.CrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The application's crash handler: a crash is written to a log file, then handed on. */
@RunWith(RobolectricTestRunner.class)
public class SuperMeterApplicationTest {

    @Test
    public void crashIsRecordedThenHandedOn() {
        final Throwable[] handedOn = new Throwable[1];
        // A recording handler is installed before init so that init finds it as the handler to
        // pass crashes to; a one-element array is used because the lambda can only capture an
        // effectively final local.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
        CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
        RuntimeException crash = new RuntimeException("meter crash");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, handedOn[0]);
        File[] logs = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "crash").listFiles();
        assertNotNull(logs);
        // Exactly one log file is expected in the "crash" folder under the app's external files
        // directory.
        assertTrue(logs.length == 1);
    }
}
