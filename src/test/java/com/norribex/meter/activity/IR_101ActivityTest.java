/*
 * Opens the IR-101 screen with the sampling rate, duration and both temperature alarms configured.
 * It checks the live reading and unit, the rows of a recording, whether the alarm's MediaPlayer is
 * created, and the saved file in the curve viewer and the list viewer. record() is shared by both
 * tests: it clicks record, confirms the name dialog, and waits in real time for the private
 * recFalg to clear.
 */
package com.norribex.meter.activity;

import static com.norribex.meter.activity.CemFrame.frame;
import static com.norribex.meter.activity.CemFrame.rec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.norribex.IR_101.IR_101HistoryFile;
import com.norribex.IR_101.IR_101HistoryFileList;
import com.norribex.database.DataBaseManger;
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.database.IR_101DataBean;
import com.norribex.meter.tools.MeterBoxPorConfig;
import com.norribex.supermeterbox.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The infrared thermometer screen with an IR-101 connected, and its saved file's list. */
@RunWith(RobolectricTestRunner.class)
public class IR_101ActivityTest {
    private MainRoute<IR_101Activity> link;
    private IR_101Activity screen;
    /**
     * Every setting below is written before MainRoute.open, so the screen starts with them.
     */
    private final MeterBoxPorConfig config = MeterBoxPorConfig.getInstance();

    @Before
    public void setUp() {
        config.setMultimeterSamplingRate(100);
        config.setMultimeterDurationTime(300);
        // The alarm is on, with a 30 °C high and a 90 °F high. The second test shows that the unit
        // of the incoming reading decides which limit is checked.
        config.setIR100_Alarm_ON(true);
        config.setIR100_Temperature_C_ON(true);
        config.setIR100_Temperature_C_High(30);
        config.setIR100_Temperature_F_ON(true);
        config.setIR100_Temperature_F_High(90);
        // Every media source reports a 100 ms duration and no preparation delay, so an alarm
        // MediaPlayer created under Robolectric can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        link = MainRoute.open("IR-101 FIT", IR_101Activity.class);
        screen = link.screen;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void record() throws Exception {
        screen.findViewById(R.id.recbtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        MainRoute.idle(0);
        MainRoute.runUntil(() -> !(Boolean) ReflectionHelpers.getField(screen, "recFalg"));
    }

    @Test
    public void recordingSamplesAtTheSetRateAndTheListShowsTheFile() throws Exception {
        // Unit code 34 is shown as °C. Only the first record, 25, reaches the main value view.
        link.send(frame(1, 2, rec(25, 1, 0, 34), rec(24, 1, 0, 34)));
        assertEquals("25.0", text(screen, R.id.ir_101_value_textview));
        assertEquals("\u00b0C", text(screen, R.id.ir_101_unit_textview));

        // one reading, 300 ms at one sample per 100 ms: three rows
        record();
        // 300 ms at 100 ms per sample gives the 3 rows asserted below.
        List<FileDataBean> files = DataBaseManger.getInstance().getAllFileDataBeans(DataBeanType.IR_101);
        assertEquals(1, files.size());
        List<IR_101DataBean> rows = DataBaseManger.getInstance().getIR_101DataBean(files.get(0).getId() + "");
        assertEquals(3, rows.size());
        assertEquals(25f, rows.get(0).getDataValue1(), 0.001f);
        assertEquals("\u00b0C", rows.get(0).getDataUnit1());
        // 25 °C is under the 30 °C limit
        assertNull(ReflectionHelpers.getField(screen, "player"));

        Activity curve = Robolectric.buildActivity(IR_101HistoryFile.class, new Intent().setType("FileHistory")
                .putExtra("fileId", files.get(0).getId())).setup().get();
        // The curve viewer reports the file's 3 rows in its sample label.
        assertEquals("Sample Size:1/3", text(curve, R.id.id_chart_sample));
        curve.findViewById(R.id.listbtns).performClick();
        // The list button starts the list viewer; the test builds it from that same intent, so it
        // receives the extras the curve viewer set.
        Intent toList = shadowOf(curve).getNextStartedActivity();
        assertEquals(IR_101HistoryFileList.class.getName(), toList.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(IR_101HistoryFileList.class, toList).setup().get();
        // All three rows hold 25, so the maximum and the average both read 25.0, with two spaces
        // before the unit.
        assertTrue(text(list, R.id.maxtv).contains("25.0  \u00b0C"));
        assertTrue(text(list, R.id.avgtv).contains("25.0  \u00b0C"));
        assertTrue(text(list, R.id.numtv).contains("3"));
    }

    @Test
    public void fahrenheitReadingIsConvertedAndChecksTheFahrenheitLimit() throws Exception {
        // 35 °C sent as °F: 95 °F, over the 90 °F limit (the 30 °C limit is not used)
        link.send(frame(1, 2, rec(35, 1, 0, 35), rec(35, 1, 0, 35)));
        // Unit code 35 converts the record before it is shown: 35 × 9 / 5 + 32 = 95.0.
        assertEquals("95.0", text(screen, R.id.ir_101_value_textview));
        assertEquals("\u00b0F", text(screen, R.id.ir_101_unit_textview));
        record();
        // 95 °F is over the 90 °F high, so after recording the alarm player field is no longer
        // null.
        assertNotNull(ReflectionHelpers.getField(screen, "player"));
    }
}
