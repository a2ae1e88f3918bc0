/*
 * Tests the multimeter screen with three meters. start writes sampling, duration and a 25 V
 * voltage alarm into the MeterBoxPorConfig singleton and then opens the screen for the named
 * meter. reading builds a frame from a HOLD mark, a float value and a unit; rows reads the first
 * multimeter file's value rows and is empty before any file exists. viewWithText finds a view by
 * its text and is shared with the installation tester test. The tests cover a live recording with
 * HOLD and a function change, a screenshot taken during a recording, and two logger imports.
 */
package com.norribex.meter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norribex.bluetooth.BleUtil;
import com.norribex.database.DataBaseManger;
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.database.ImmValueBear;
import com.norribex.imm.ImmHistoryFileList;
import com.norribex.meter.tools.MeterBoxPorConfig;
import com.norribex.supermeterbox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The multimeter screen with a DT-9519BT (all-in-one protocol) meter connected. */
@RunWith(RobolectricTestRunner.class)
public class meterIMMActivityTest {
    /** A version-5 reading: one value with one decimal, in the given unit; global mark 00 or 01 (HOLD). */
    static String reading(String mark, String floatHex, String unit) {
        // mark, floatHex and unit are spliced into otherwise fixed bytes, so only those three
        // differ between the frames below.
        return "D505" + "00000014" + "C3" + "01010108" + mark + "0000" + floatHex + "01" + "00" + unit + "00"
                + "5FEE6600" + "0D";
    }

    static final String V_DC_30_5 = reading("00", "41F40000", "02");
    static final String HOLD_99 = reading("01", "42C60000", "02");
    static final String V_AC_1 = reading("00", "3F800000", "08");

    private MainRoute<meterIMMActivity> link;
    private meterIMMActivity screen;

    private void start(String meterName) {
        MeterBoxPorConfig config = MeterBoxPorConfig.getInstance();
        config.setMultimeterSamplingRate(100);
        // Duration 0 is used here; the first test ends its recording with a function change rather
        // than by time.
        config.setMultimeterDurationTime(0);
        config.setMultimeter_Alarm_ON(true);
        config.setMulti_Voltage_V_ON(true);
        config.setMulti_Voltage_V_High(25);
        // Every media source reports 100 ms and no preparation delay, so the alarm player can be
        // set up under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        link = MainRoute.open(meterName, meterIMMActivity.class);
        screen = link.screen;
    }

    private List<ImmValueBear> rows() {
        // Reads the rows of the first IMultimeter file only. The empty list lets runUntil poll
        // before the recording's file exists.
        List<FileDataBean> files = DataBaseManger.getInstance().getAllFileDataBeans(DataBeanType.IMultimeter);
        return files.isEmpty() ? java.util.Collections.<ImmValueBear>emptyList()
                : DataBaseManger.getInstance().getldImmValueBeans(files.get(0).getId() + "");
    }

    /**
     * Searches depth-first from view and returns the first TextView whose text equals text. It
     * returns null when none matches, so a caller's performClick would then throw
     * NullPointerException.
     */
    static View viewWithText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void recordingKeepsLiveRowsSkipsHoldAndStopsOnAnotherFunction() throws Exception {
        start("DT-9519BT MM");
        link.send(V_DC_30_5);
        assertEquals("30.5", ((TextView) screen.findViewById(R.id.mainValueTV)).getText().toString());
        assertEquals("V\u2393", ((TextView) screen.findViewById(R.id.mainUnitVT)).getText().toString());
        // the value is drawn in another colour than its panel
        assertNotEquals(((ColorDrawable) screen.findViewById(R.id.mainRelative).getBackground()).getColor(),
                ((TextView) screen.findViewById(R.id.mainValueTV)).getCurrentTextColor());

        // Recording starts with the record button and then the save2 button, found in the window
        // by its label. runUntil waits for at least two sampled rows.
        screen.findViewById(R.id.recbtn).performClick();
        MainRoute.idle(0);
        viewWithText(screen.getWindow().getDecorView(), screen.getString(R.string.save2)).performClick();
        MainRoute.idle(0);
        MainRoute.runUntil(() -> rows().size() >= 2);
        // The HOLD frame carries 99 but must not become rows. Sampling goes on, and the loop below
        // checks that every row still holds 30.5.
        link.send(HOLD_99);
        int beforeHold = rows().size();
        MainRoute.runUntil(() -> rows().size() >= beforeHold + 2);
        // AC volts is another function, so this frame ends the recording, as recFalg being false
        // confirms.
        link.send(V_AC_1);
        MainRoute.idle(0);

        assertFalse((Boolean) ReflectionHelpers.getField(screen, "recFalg"));
        List<ImmValueBear> rows = rows();
        // At least four rows: two before the HOLD frame and two after it.
        assertTrue(rows.size() >= 4);
        for (ImmValueBear row : rows) {
            assertEquals(30.5f, row.getDataValue1(), 0.001f);
            assertEquals("V\u2393", row.getDataUnit1());
        }
        // 30.5 V DC is over the 25 V limit
        assertNotNull(ReflectionHelpers.getField(screen, "player"));
        // 37.0 °C sent with the °F unit: 98.6 °F, cut toward floor without float error
        link.send(reading("00", "42140000", "23"));
        assertEquals("98.6", ((TextView) screen.findViewById(R.id.mainValueTV)).getText().toString());
    }

    @Test
    public void screenshotDuringRecordingLeavesLaterRowsInTheRecordingFile() throws Exception {
        start("DT-9519BT MM");
        link.send(V_DC_30_5);
        screen.findViewById(R.id.recbtn).performClick();
        MainRoute.idle(0);
        viewWithText(screen.getWindow().getDecorView(), screen.getString(R.string.save2)).performClick();
        MainRoute.idle(0);
        DataBaseManger db = DataBaseManger.getInstance();
        MainRoute.runUntil(() -> db.getAllImmValueBeans().size() >= 2);
        // The shot is taken while rows are still being written. runUntil waits for its image
        // before more rows are counted.
        screen.findViewById(R.id.top_shotbtn).performClick();
        MainRoute.runUntil(() -> db.getAllImmImageBeans().size() == 1);
        int beforeMore = db.getAllImmValueBeans().size();
        MainRoute.runUntil(() -> db.getAllImmValueBeans().size() >= beforeMore + 2);
        screen.findViewById(R.id.recbtn).performClick();
        MainRoute.idle(0);

        FileDataBean recording = null;
        FileDataBean image = null;
        for (FileDataBean file : db.getAllFileDataBeans(DataBeanType.IMultimeter)) {
            // File type 1 is the recording and type 2 is the screenshot; both are under
            // IMultimeter.
            if (file.getFileType() == 1) {
                recording = file;
            } else if (file.getFileType() == 2) {
                image = file;
            }
        }
        // Every value row in the database belongs to the recording file. The screenshot file owns
        // none and holds only its one image row.
        assertEquals(db.getAllImmValueBeans().size(), db.getldImmValueBeans(recording.getId() + "").size());
        assertTrue(db.getldImmValueBeans(image.getId() + "").isEmpty());
        assertEquals(1, db.getldImmImageBeans(image.getId() + "").size());
    }

    @Test
    public void loggerImportBecomesAFileThatOpensInTheList() throws Exception {
        start("MT745 AM");
        screen.findViewById(R.id.top_downloadbtn).performClick();
        Dialog dialog = ReflectionHelpers.getField(screen, "importDialog");
        dialog.findViewById(R.id.import_measure_btn).performClick();
        // The import request must be the last write to the meter before any reply arrives.
        assertEquals("D5FC94000D", BleUtil.dec_hex(link.meter.lastWrite()));
        // six logged values: the count, a frame of four and a last frame of two (45.0 A AC each)
        link.send("D5F10002" + "0600" + "0D");
        link.send("D5F20010" + "50040200" + "50040200" + "50040200" + "50040200" + "0D");
        link.send("D5F30008" + "50040200" + "50040200" + "0D");
        // The wait ends only when the file, its six rows and the closed import dialog are all in
        // place.
        MainRoute.runUntil(() -> DataBaseManger.getInstance().getAllFileDataBeans(DataBeanType.IMultimeter).size() == 1
                && rows().size() == 6 && !dialog.isShowing());

        FileDataBean file = DataBaseManger.getInstance().getAllFileDataBeans(DataBeanType.IMultimeter).get(0);
        // File type 388 marks this import, unlike the 1 and 2 above. Index 5 is the sixth and last
        // row.
        assertEquals(388, file.getFileType());
        assertEquals(45.0f, rows().get(5).getDataValue1(), 0f);
        assertEquals("AC A", rows().get(5).getDataUnit1());
        // The dialog shown after the import offers a view button. The Intent it starts is read
        // from the shadow, not run.
        viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.view)).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImmHistoryFileList.class.getName(), opened.getComponent().getClassName());
        assertEquals(file.getId(), opened.getLongExtra("fileId", 0));
        assertTrue(opened.getBooleanExtra("dt388log", false));
    }

    @Test
    public void dt389LoggerUploadKeepsEachValueWithItsText() throws Exception {
        start("DT-389 AM");
        // the meter announces one frame, the screen asks for it, the frame holds 1.0 and 0.0005 A AC
        link.send("D5F10002" + "0001" + "0D");
        // The screen answers the count frame with its own request, so lastWrite is checked right
        // after the first send.
        assertEquals("D5F200020001F4", BleUtil.dec_hex(link.meter.lastWrite()));
        link.send("D5F30010" + "0001" + "180102030405" + "0000803F" + "6F12033A" + "0D");
        MainRoute.runUntil(() -> rows().size() == 2);

        // File type 389 marks this upload. getDataValue1_show is the stored display text, which
        // keeps 0.0005 with four decimals and 1.0 with one.
        assertEquals(389, DataBaseManger.getInstance().getAllFileDataBeans(DataBeanType.IMultimeter).get(0).getFileType());
        assertEquals("1.0", rows().get(0).getDataValue1_show());
        assertEquals("0.0005", rows().get(1).getDataValue1_show());
        assertEquals("AC A", rows().get(1).getDataUnit1());
    }
}
