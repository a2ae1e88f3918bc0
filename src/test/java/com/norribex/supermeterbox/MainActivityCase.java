package com.norribex.supermeterbox;

import static com.norribex.supermeterbox.MainActivityTest.idle;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Tests that start from MainActivity on a fresh device, as a person opening the app. */
public abstract class MainActivityCase {
    protected ActivityController<MainActivity> mainController;
    protected MainActivity main;

    @Before
    public void startMain() {
        MainActivityTest.freshDevice();
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        idle();
    }

    /** The app's screens leave the EventBus when they end. */
    @After
    public void endMain() {
        mainController.pause().stop().destroy();
    }
}
