/*
 * Tests the Settings tab by clicking rows of its list, starting the screen that each click
 * records, and checking both the screen and the values stored in the MeterBoxPorConfig singleton.
 * Row 0 opens the logging screen, row 1 the alarm screen, row 2 About and row 3 the manual. Wheel
 * choices are made with turn, which sends a touch down before the selection changes. A subclass of
 * the alarm screen swaps in resources whose teknekameasure string reads "true", so that the fourth
 * environment function's light limits can be tested.
 */
package com.norribex.supermeterbox;

import static com.norribex.supermeterbox.MainActivityTest.idle;
import static com.norribex.supermeterbox.ProjectsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norribex.meter.tools.MeterBoxPorConfig;
import com.norribex.setting.AboutActivity;
import com.norribex.setting.AlarmActivity;
import com.norribex.setting.RecordingActivity;
import com.norribex.supermeterbox.ui.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The Settings tab: alarm limits, logging parameters, About and the manual. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends MainActivityCase {
    @Before
    public void openTab() {
        main.findViewById(R.id.setting_Radio).performClick();
        idle();
    }

    /**
     * Passes the row as both position and id to performItemClick and returns the intent that main
     * recorded.
     */
    private Intent openRow(int row) {
        ListView list = main.findViewById(R.id.listView);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return shadowOf(main).getNextStartedActivity();
    }

    /** Turns a wheel to an item as a person's fling would. */
    static void turn(WheelView wheel, int position) {
        // An ACTION_DOWN at (10, 10) goes to the wheel's onTouchEvent first, so the following
        // setSelection comes after a touch, as it would when used.
        long now = SystemClock.uptimeMillis();
        wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        wheel.setSelection(position);
        idle();
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void alarmLimitsAreCheckedAndKeptForTheMeterScreens() {
        // The alarm screen opens on Voltage with unit V; the two toggles switch on the alarm as a
        // whole and the voltage limit.
        AlarmActivity alarm = start(AlarmActivity.class, openRow(1));
        View screen = alarm.getWindow().getDecorView();
        assertEquals("Voltage", text(screen, R.id.sel_name));
        assertEquals("V", text(screen, R.id.sel_unit));
        alarm.findViewById(R.id.togglebutton).performClick();
        alarm.findViewById(R.id.togglebutton2).performClick();
        ((EditText) alarm.findViewById(R.id.hied)).setText("30");
        ((EditText) alarm.findViewById(R.id.lowed)).setText("40");
        // A high limit of 30 with a low of 40 is rejected, and the back button leaves the screen
        // open.
        alarm.findViewById(R.id.top_leftbtn).performClick();
        assertFalse(alarm.isFinishing());

        ((EditText) alarm.findViewById(R.id.lowed)).setText("10");
        // With a low of 10 the limits are accepted; back saves them to the config and finishes.
        alarm.findViewById(R.id.top_leftbtn).performClick();
        assertTrue(alarm.isFinishing());
        MeterBoxPorConfig config = MeterBoxPorConfig.getInstance();
        assertTrue(config.isMultimeter_Alarm_ON());
        assertTrue(config.isMulti_Voltage_V_ON());
        assertEquals(30f, config.getMulti_Voltage_V_High(), 0f);
        assertEquals(10f, config.getMulti_Voltage_V_Low(), 0f);
    }

    @Test
    public void wheelsPickTheAlarmFunctionAndItsUnit() {
        AlarmActivity alarm = start(AlarmActivity.class, openRow(1));
        alarm.findViewById(R.id.wheelbtn).performClick();
        idle();
        // wheelbtn shows the wheel layout holding both wheels.
        assertEquals(View.VISIBLE, alarm.findViewById(R.id.wheellayout).getVisibility());
        turn(alarm.findViewById(R.id.wheel_left), 1);
        WheelView units = alarm.findViewById(R.id.wheel_right);
        // Left item 1 (Current) gives a unit wheel of 3 items; item 2 is "A".
        assertEquals(3, units.getAdapter().getCount());
        turn(units, 2);
        alarm.findViewById(R.id.okbtn).performClick();
        View screen = alarm.getWindow().getDecorView();
        assertEquals("Current", text(screen, R.id.sel_name));
        assertEquals("A", text(screen, R.id.sel_unit));
        // OK stores the left wheel's index as the last alarm function.
        assertEquals(1, MeterBoxPorConfig.getInstance().getMultiAlarmLastLeft());
    }

    @Test
    public void cancellingAShorterUnitListLeavesAScreenThatReopens() {
        AlarmActivity alarm = start(AlarmActivity.class, openRow(1));
        alarm.findViewById(R.id.wheelbtn).performClick();
        turn(alarm.findViewById(R.id.wheel_left), 1);
        turn(alarm.findViewById(R.id.wheel_right), 2);
        alarm.findViewById(R.id.okbtn).performClick();
        alarm.findViewById(R.id.wheelbtn).performClick();
        turn(alarm.findViewById(R.id.wheel_left), 0);
        // Cancel leaves the shown function and unit as they were, Current in A.
        alarm.findViewById(R.id.cancelbtn).performClick();
        View screen = alarm.getWindow().getDecorView();
        assertEquals("Current", text(screen, R.id.sel_name));
        assertEquals("A", text(screen, R.id.sel_unit));
        alarm.findViewById(R.id.top_leftbtn).performClick();
        assertTrue(alarm.isFinishing());

        // The left wheel's move was kept as the last selection, with the unit clamped to fit it.
        View again = start(AlarmActivity.class, openRow(1)).getWindow().getDecorView();
        assertEquals("Voltage", text(again, R.id.sel_name));
        assertEquals("mV", text(again, R.id.sel_unit));
    }

    /** The screen as built for the brand whose environment function 4 measures light. */
    public static class TeknekaAlarm extends AlarmActivity {
        /**
         * Built on first call, not in a field initializer, because the activity's base resources
         * exist only once its context is attached. It is then cached so every call returns the
         * same object.
         */
        private Resources brand;

        @Override
        public Resources getResources() {
            if (brand == null) {
                Resources res = super.getResources();
                brand = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        // Only the teknekameasure id is answered with "true"; every other string
                        // comes from the real resources.
                        return id == R.string.teknekameasure ? "true" : super.getString(id);
                    }
                };
            }
            return brand;
        }
    }

    @Test
    public void lightLimitsOfTheFourthEnvironmentFunctionAreKeptForLight() {
        AlarmActivity alarm = start(TeknekaAlarm.class, new Intent(main, TeknekaAlarm.class));
        alarm.findViewById(R.id.wheelbtn).performClick();
        // Function 4 with unit item 1 shows "Fc" on this screen.
        turn(alarm.findViewById(R.id.wheel_left), 4);
        turn(alarm.findViewById(R.id.wheel_right), 1);
        alarm.findViewById(R.id.okbtn).performClick();
        assertEquals("Fc", text(alarm.getWindow().getDecorView(), R.id.sel_unit));
        alarm.findViewById(R.id.togglebutton2).performClick();
        ((EditText) alarm.findViewById(R.id.hied)).setText("300");
        ((EditText) alarm.findViewById(R.id.lowed)).setText("20");
        alarm.findViewById(R.id.top_leftbtn).performClick();

        MeterBoxPorConfig config = MeterBoxPorConfig.getInstance();
        assertTrue(config.isEnvironment_Light_Fc_ON());
        assertEquals(300f, config.getEnvironment_Light_Fc_High(), 0f);
        assertEquals(20f, config.getEnvironment_Light_Fc_Low(), 0f);
        // PM2.5 stays off, so the fourth function's limits were stored only as light limits.
        assertFalse(config.isEnvironment_PM25_ON());
    }

    @Test
    public void loggingIntervalMustFitTheDuration() {
        RecordingActivity recording = start(RecordingActivity.class, openRow(0));
        recording.findViewById(R.id.wheelbtn).performClick();
        idle();
        // The logging wheels open with a unit of seconds on the right and some unit shown on the
        // left.
        assertEquals(recording.getString(R.string.sec), text(recording.getWindow().getDecorView(), R.id.rightunit));
        assertFalse(text(recording.getWindow().getDecorView(), R.id.left_unit).isEmpty());
        // Left item 2 with the default right value is refused: the error toast shows and the rate
        // keeps 1000.
        turn(recording.findViewById(R.id.wheel_left), 2);
        recording.findViewById(R.id.okbtn).performClick();
        assertEquals(recording.getString(R.string.samplingsettingerror), ShadowToast.getTextOfLatestToast());
        assertEquals(1000, MeterBoxPorConfig.getInstance().getMultimeterSamplingRate());

        turn(recording.findViewById(R.id.wheel_left), 0);
        // Left item 0 with right item 5 is accepted, and the sampling rate becomes 6000.
        turn(recording.findViewById(R.id.wheel_right), 5);
        recording.findViewById(R.id.okbtn).performClick();
        assertEquals(6000, MeterBoxPorConfig.getInstance().getMultimeterSamplingRate());
    }

    @Test
    public void aboutNamesTheAppAndHelpOpensTheManual() {
        AboutActivity about = start(AboutActivity.class, openRow(2));
        // About shows the app name and its version on two lines.
        assertEquals("Meter Box\nV 2.4.25", text(about.getWindow().getDecorView(), R.id.about_info));
        PdfViewActivity pdf = start(PdfViewActivity.class, openRow(3));
        // Row 3 opens the bundled manual, whose title shows the file name and the page counter "1
        // / 1".
        assertEquals("meterapp_help.pdf 1 / 1", text(pdf.getWindow().getDecorView(), R.id.pdftitle));
        // the guide's back button closes it
        GuideActivity guide = start(GuideActivity.class, new Intent(main, GuideActivity.class).putExtra("guidetype", 1));
        guide.findViewById(R.id.top_leftbtn).performClick();
        assertTrue(guide.isFinishing());
    }
}
