/*
 * Opens the DT-195 screen through MainRoute after setting a 100 ms sampling rate and a 300 ms
 * duration. It checks that the meter is polled, that picking a grid cell switches the shown
 * channel and its label, and that a recording ends by itself with rows holding several channels.
 * reading() builds one twelve-record frame that is reused for every send.
 */
package com.norribex.meter.activity;

import static com.norribex.meter.activity.CemFrame.frame;
import static com.norribex.meter.activity.CemFrame.rec;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.norribex.DT90ALL.MeterDataClass;
import com.norribex.database.DataBaseManger;
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.database.IemValueBear;
import com.norribex.meter.tools.MeterBoxPorConfig;
import com.norribex.supermeterbox.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The DT-195 screen: one channel of the meter's list shown and charted, recorded at the set rate. */
@RunWith(RobolectricTestRunner.class)
public class DT_195CVSActivityTest {
    private MainRoute<DT_195CVSActivity> link;
    private DT_195CVSActivity screen;

    /** Twelve channels, channel i reads i + 1 (volts), channel 8 reads 50 Hz. */
    static String reading() {
        String[] r = new String[12];
        for (int i = 0; i < r.length; i++) {
            // Index 8 is the only frequency record (unit code 21); the others use unit code 2 and
            // read i + 1, so channel 0 reads 1.0 and channel 1 reads 2.0.
            r[i] = i == 8 ? rec(50, 1, 0, 21) : rec(i + 1, 1, 0, 2);
        }
        return frame(1, 12, r);
    }

    @Before
    public void setUp() {
        // Both settings are written before MainRoute.open, so they are in place when the screen
        // starts. At 100 ms per sample over 300 ms, the recording below yields three rows.
        MeterBoxPorConfig.getInstance().setMultimeterSamplingRate(100);
        MeterBoxPorConfig.getInstance().setMultimeterDurationTime(300);
        link = MainRoute.open("DT-195 CV", DT_195CVSActivity.class);
        screen = link.screen;
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void pickedChannelIsShownAndARecordingStopsAtItsDuration() throws Exception {
        // the connected meter is polled for its readings
        assertArrayEquals(MeterDataClass.getInstance().getMeterCMDBytes((byte) 17), link.meter.lastWrite());
        // Before any channel is picked, the screen shows channel 0, which reads 1.0 and is
        // labelled "Peak voltage".
        link.send(reading());
        assertEquals("Peak voltage", text(R.id.ms_tv_sign));
        assertEquals("1.0 ", text(R.id.ms_tv));

        screen.findViewById(R.id.listbtn).performClick();
        GridView channels = screen.findViewById(R.id.immListView);
        // Position 8 picks the frequency record of reading(), so the next frame shows 50.0 with
        // unit Hz.
        channels.performItemClick(null, 8, 8);
        link.send(reading());
        assertEquals("Frequency", text(R.id.ms_tv_sign));
        assertEquals("50.0 ", text(R.id.ms_tv));
        assertEquals("Hz", text(R.id.ms_tv_unit));

        screen.findViewById(R.id.DT195_recbtn).performClick();
        // The test starts the recording by pressing the name dialog's negative button. runUntil
        // then waits in real time until the private recFalg turns false, which marks the end of
        // the recording.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // idle(0) runs work already posted to the main looper, so the recording is under way
        // before the real-time wait begins.
        MainRoute.idle(0);
        MainRoute.runUntil(() -> !(Boolean) ReflectionHelpers.getField(screen, "recFalg"));

        List<FileDataBean> files = DataBaseManger.getInstance().getAllFileDataBeans(DataBeanType.DT_195);
        assertEquals(1, files.size());
        List<IemValueBear> rows = DataBaseManger.getInstance().getIemValueBeans(files.get(0).getId() + "");
        // 300 ms divided by 100 ms per sample gives 3 rows.
        assertEquals(3, rows.size());
        // Value1 holds 2, the reading of channel 1, and value3 holds the 50 Hz channel with its
        // unit, so each row stores channels beyond the one on screen.
        assertEquals(2f, rows.get(0).getDataValue1(), 0.001f);
        assertEquals(50f, rows.get(0).getDataValue3(), 0.001f);
        assertEquals("Hz", rows.get(0).getDataUnit3());
    }
}
