/*
 * Drives the environment screen through MainRoute with a DT-91-EM meter. setUp writes sampling,
 * duration and the humidity alarm into the shared MeterBoxPorConfig singleton before the screen is
 * opened, so the screen starts with those settings. One test sends a frame, records with the name
 * dialog dismissed, waits on the screen's private recFalg flag and reads the rows back through
 * DataBaseManger. The other takes a screenshot and checks it is kept as an image row under a file
 * of type 2, where a recording's file is type 1.
 */
package com.norribex.meter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.norribex.database.DataBaseManger;
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.database.IemValueBear;
import com.norribex.database.ImmImageBear;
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

import java.io.File;
import java.util.List;

/** The environment screen with a DT-91 (humidity and temperature) meter connected. */
@RunWith(RobolectricTestRunner.class)
public class MeterEnviActivityTest {
    /** DT-91 reading: 45.5 %RH and 23.4 °C (data: flags, values, shown values in tenths). */
    static final String DT91 = "D5F0000A" + "0001" + "01C7" + "00EA" + "01C7" + "00EA" + "0D";

    /**
     * The link carries the meter and the activity controller for the open screen; screen is its
     * activity, kept for findViewById calls.
     */
    private MainRoute<MeterEnviActivity> link;
    private MeterEnviActivity screen;

    @Before
    public void setUp() {
        // These settings are written before MainRoute.open so the screen is created with them in
        // place.
        MeterBoxPorConfig config = MeterBoxPorConfig.getInstance();
        config.setMultimeterSamplingRate(250);
        config.setMultimeterDurationTime(750);
        // Alarm on, the RH check on and a 40 %RH high limit set up the alarm that the first test
        // expects from its 45.5 %RH reading.
        config.setEnvironment_Alarm_ON(true);
        config.setEnvironment_RH_ON(true);
        config.setEnvironment_RH_High(40);
        // ShadowMediaPlayer needs media info for any source it is given. This provider answers
        // every source with a 100 ms duration and no preparation delay, so the alarm sound can be
        // set up.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        link = MainRoute.open("DT-91-EM", MeterEnviActivity.class);
        screen = link.screen;
    }

    /**
     * Reads a TextView's current text by id. It throws ClassCastException if the view is not a
     * TextView and NullPointerException if the id is not in the layout.
     */
    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void readingIsShownAndARecordingKeepsItsRowsAndSoundsTheAlarm() throws Exception {
        // One DT-91 frame fills both labels: humidity in envi_value and temperature in
        // envi_value2, each followed by its unit in brackets.
        link.send(DT91);
        assertEquals("45.5(%RH)", text(R.id.envi_value));
        assertEquals("23.4(\u00b0C)", text(R.id.envi_value2));

        // The record button opens a naming dialog. Its negative button is pressed and the
        // recording still goes ahead, as the rows below show; idle(0) runs what the click posted.
        screen.findViewById(R.id.recbtn).performClick();
        AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
        nameDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        MainRoute.idle(0);
        // 750 ms at one sample per 250 ms: three rows, then the recording stops by itself
        MainRoute.runUntil(() -> !(Boolean) ReflectionHelpers.getField(screen, "recFalg"));

        List<FileDataBean> files = DataBaseManger.getInstance().getAllFileDataBeans(DataBeanType.IEnvironment);
        assertEquals(1, files.size());
        assertEquals(1, files.get(0).getFileType());
        // Rows are looked up by the file id as text, so the long id is turned into a String with +
        // "".
        List<IemValueBear> rows = DataBaseManger.getInstance().getIemValueBeans(files.get(0).getId() + "");
        assertEquals(3, rows.size());
        // The 0.001 delta allows for 45.5 and 23.4 being stored as floats.
        assertEquals(45.5f, rows.get(0).getDataValue1(), 0.001f);
        assertEquals("%RH", rows.get(0).getDataUnit1());
        assertEquals(23.4f, rows.get(0).getDataValue2(), 0.001f);
        // 45.5 %RH is over the 40 %RH limit
        assertNotNull(ReflectionHelpers.getField(screen, "player"));
    }

    @Test
    public void screenshotIsSavedAsAnImageRow() throws Exception {
        link.send(DT91);
        screen.findViewById(R.id.top_shotbtn).performClick();
        // runUntil keeps polling until an image row exists, so the save may finish after the click
        // returns.
        MainRoute.runUntil(() -> DataBaseManger.getInstance().getAllImmImageBeans().size() > 0);

        List<FileDataBean> files = DataBaseManger.getInstance().getAllFileDataBeans(DataBeanType.IEnvironment);
        assertEquals(1, files.size());
        assertEquals(2, files.get(0).getFileType());
        List<ImmImageBear> images = DataBaseManger.getInstance().getldImmImageBeans(files.get(0).getId() + "");
        assertEquals(1, images.size());
        // Both the row and the picture on disk are checked: the path ends in _screen.png and the
        // file written there is not empty.
        assertTrue(images.get(0).getImagePath().endsWith("_screen.png"));
        assertTrue(new File(images.get(0).getImagePath()).length() > 0);
    }
}
