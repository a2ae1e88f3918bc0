/*
 * Drives the battery tester screen through MainRoute with frames built by CemFrame, then checks
 * which panel is visible, how values are formatted, what is stored in the database and what the
 * history viewer reads back. The gear byte of each frame picks the panel: 1 is the battery test, 2
 * cranking, 4 waveform and 5 ripple. setUp opens a fresh route before every test, so each test
 * starts with a connected "BT-130 SR" screen and empty readings.
 */
package com.norribex.meter.activity;

import static com.norribex.meter.activity.CemFrame.frame;
import static com.norribex.meter.activity.CemFrame.rec;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norribex.bt130.DT130HistoryFile;
import com.norribex.database.DataBaseManger;
import com.norribex.database.DataBeanType;
import com.norribex.database.DT130PowerDataBean;
import com.norribex.database.FileDataBean;
import com.norribex.supermeterbox.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The battery tester screen with a BT-130 connected. */
@RunWith(RobolectricTestRunner.class)
public class BT130MeterActivityTest {
    /** Battery test (gear 1), values in base units: SOH 95 %, SOC 80 %, CCA 500, rating 600, 5.2 Ω, 12.6 V. */
    static final String BATTERY = frame(1, 6, rec(0.95f, 0, 0, 30), rec(0.8f, 0, 0, 30), rec(500, 0, 174, 0),
            rec(600, 0, 0, 0), rec(5.2f, 1, 0, 24), rec(12.6f, 1, 0, 2));

    private MainRoute<BT130MeterActivity> link;
    private BT130MeterActivity screen;

    @Before
    public void setUp() {
        // MainActivity routes on the advertised name, and open fails at once if this name starts
        // some screen other than BT130MeterActivity.
        link = MainRoute.open("BT-130 SR", BT130MeterActivity.class);
        screen = link.screen;
    }

    private String text(int id) {
        // The view is cast to TextView, so only ids of text views may be passed here.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void batteryTestIsShownAndSavedOnce() {
        // The same frame is sent twice; the single file with a single row asserted below shows
        // that an identical repeated battery reading is stored once.
        link.send(BATTERY);
        link.send(BATTERY);

        assertEquals(true, shown(R.id.batterytest));
        // The frame carries SOH as the fraction 0.95, and the live screen shows it as 95 with a
        // space before the percent sign.
        assertEquals("95 %", text(R.id.soh_value));
        assertEquals("CCA", text(R.id.cca));
        assertEquals("12.6 V\u2393", text(R.id.vol_value));
        // Saved files are looked up by their data bean type, and each file's rows by the file id
        // turned into a string.
        List<FileDataBean> files = DataBaseManger.getInstance().getAllFileDataBeans(DataBeanType.BT130SR);
        assertEquals(1, files.size());
        List<DT130PowerDataBean> rows = DataBaseManger.getInstance().getDT130PowerDataBean(files.get(0).getId() + "");
        assertEquals(1, rows.size());
        assertEquals("95", rows.get(0).getDataSoh_show());
        assertEquals("12.6", rows.get(0).getDataVol_show());

        // The history viewer is started directly with the saved file's id. It formats without a
        // space before the unit ("95%", "12.6V⎓"), unlike the live screen's "95 %" and "12.6 V⎓".
        DT130HistoryFile viewer = Robolectric.buildActivity(DT130HistoryFile.class, new Intent().setType("FileHistory")
                .putExtra("fileId", files.get(0).getId())).setup().get();
        assertEquals("95%", ((TextView) viewer.findViewById(R.id.soh_value)).getText().toString());
        assertEquals("12.6V\u2393", ((TextView) viewer.findViewById(R.id.vol_value)).getText().toString());
    }

    @Test
    public void eachGearShowsItsPanel() {
        // cranking: times, max, min
        link.send(frame(2, 3, rec(3, 0, 0, 0), rec(12.1f, 1, 0, 2), rec(9.8f, 1, 0, 2)));
        assertEquals(true, shown(R.id.crankingtest));
        assertEquals(false, shown(R.id.batterytest));
        // The maximum 12.1 keeps the one decimal given in its record and has no space before the
        // unit.
        assertEquals("12.1V\u2393", text(R.id.max_value));
        // ripple with two values, then one: the chart follows the value count
        link.send(frame(5, 2, rec(0.12f, 0, 0, 3), rec(13.2f, 1, 0, 2)));
        link.send(frame(5, 1, rec(0.11f, 0, 0, 3)));
        assertEquals(true, shown(R.id.rappletest));
        assertEquals(false, shown(R.id.crankingtest));
        // The 0.11 reading with unit code 3 is shown as 110, and it comes from the second,
        // one-value frame rather than the first.
        assertEquals("110", text(R.id.rappidtest_mv_value1));
        // waveform keeps the running maximum and minimum
        link.send(frame(4, 1, rec(2.5f, 1, 0, 2)));
        // After 2.5 and then 1.5, the maximum stays 2.5 and the minimum becomes 1.5, so the first
        // frame sets both extremes.
        link.send(frame(4, 1, rec(1.5f, 1, 0, 2)));
        assertEquals(true, shown(R.id.waveformteset));
        assertEquals("2.5V\u2393", text(R.id.waveform_max_value));
        assertEquals("1.5V\u2393", text(R.id.waveform_min_value));
    }

    @Test
    public void waveformMinimumKeepsAZeroReading() {
        link.send(frame(4, 1, rec(2.5f, 1, 0, 2)));
        // A reading of exactly 0 must become the minimum. The later 1.5 must not replace it, so
        // the minimum still reads 0.0 after three frames.
        link.send(frame(4, 1, rec(0f, 1, 0, 2)));
        link.send(frame(4, 1, rec(1.5f, 1, 0, 2)));
        assertEquals("0.0V\u2393", text(R.id.waveform_min_value));
        assertEquals("2.5V\u2393", text(R.id.waveform_max_value));
    }
}
