package com.norribex.supermeterbox;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.kongzue.dialogx.DialogX;
import com.kongzue.dialogx.style.IOSStyle;
import com.norribex.crash.CrashHandler;
import com.norribex.meter.tools.MeterBoxPorConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The manifest's application starts with image loader, settings, crash handler and DialogX set up. */
@RunWith(RobolectricTestRunner.class)
public class SuperMeterApplicationTest {

    @Test
    public void startsWithEveryPartItSetsUp() {
        SuperMeterApplication app = (SuperMeterApplication) RuntimeEnvironment.getApplication();
        assertSame(app, SuperMeterApplication.getContext());
        assertTrue(SuperMeterApplication.mImageLoader.isInited());
        assertTrue(DialogX.globalStyle instanceof IOSStyle);
        // settings were loaded: a setter stores without a missing-Init failure
        MeterBoxPorConfig.getInstance().setMultimeterSamplingRate(1000);
        assertTrue(MeterBoxPorConfig.getInstance().getMultimeterSamplingRate() == 1000);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
    }

    @Test
    public void crashIsRecordedThenHandedOn() {
        final Throwable[] handedOn = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
        CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
        RuntimeException crash = new RuntimeException("meter crash");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, handedOn[0]);
        File[] logs = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "crash").listFiles();
        assertNotNull(logs);
        assertTrue(logs.length == 1);
    }
}
