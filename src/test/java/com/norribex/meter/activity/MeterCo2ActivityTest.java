/*
 * Opens the CO2 screen through MainRoute with a 250 ms sampling rate and a 500 ms duration. It
 * checks that the %RH line stays visible above the chart, that a plain ppm frame is shown, and
 * that a recording's rows appear in the list viewer. It also exports that file to CSV through the
 * share dialog and reads the file back from the path the toast shows.
 */
package com.norribex.meter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.widget.ListView;
import android.widget.TextView;

import com.norribex.co2.Co2HistoryFileList;
import com.norribex.database.Co2DataBean;
import com.norribex.database.DataBaseManger;
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.meter.tools.MeterBoxPorConfig;
import com.norribex.supermeterbox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The CO2 screen with an SSR-CO2 meter: a recording, then its file in the list viewer and exported. */
@RunWith(RobolectricTestRunner.class)
public class MeterCo2ActivityTest {
    /** 800 ppm (unit 0x40), no decimals. */
    static final String PPM_800 = "D505" + "00000014" + "C3" + "01010108" + "000000" + "44480000" + "00" + "00" + "40"
            + "00" + "5FEE6600" + "0D";

    @Test
    public void recordedFileIsListedWithItsRowsAndExportsToCsv() throws Exception {
        // 500 ms at 250 ms per sample gives the 2 rows asserted below.
        MeterBoxPorConfig.getInstance().setMultimeterSamplingRate(250);
        MeterBoxPorConfig.getInstance().setMultimeterDurationTime(500);
        MainRoute<MeterCo2Activity> link = MainRoute.open("SSR-CO2", MeterCo2Activity.class);
        MeterCo2Activity screen = link.screen;
        // 22.5 °C, 950 ppm, 41.3 %RH: the %RH line is the lowest and stays above the chart
        link.send(CemFrame.frame(1, 3, CemFrame.rec(22.5f, 1, 0, 34), CemFrame.rec(950f, 0, 0, 64), CemFrame.rec(41.3f, 1, 0, 43)));
        TextView rh = screen.findViewById(R.id.minValueTV);
        Rect shown = new Rect();
        Rect chart = new Rect();
        rh.getGlobalVisibleRect(shown);
        screen.findViewById(R.id.menulist).getGlobalVisibleRect(chart);
        // The visible part must be at least one line tall, so the label isn't clipped, and must
        // end at or above the chart's top edge.
        assertTrue(shown + " above " + chart, shown.height() >= rh.getLineHeight() && shown.bottom <= chart.top);
        link.send(PPM_800);
        // The reading has no decimals, so it is shown as "800".
        assertEquals("800", ((TextView) screen.findViewById(R.id.mainValueTV)).getText().toString());

        screen.findViewById(R.id.recbtn).performClick();
        AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
        // As in the other screens, the name dialog's negative button starts the recording, and
        // runUntil waits for recFalg to clear.
        nameDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        MainRoute.idle(0);
        MainRoute.runUntil(() -> !(Boolean) org.robolectric.util.ReflectionHelpers.getField(screen, "recFalg"));

        List<FileDataBean> files = DataBaseManger.getInstance().getAllFileDataBeans(DataBeanType.CO2);
        assertEquals(1, files.size());
        List<Co2DataBean> rows = DataBaseManger.getInstance().getCo2DataBean(files.get(0).getId() + "");
        assertEquals(2, rows.size());
        assertEquals(800f, rows.get(0).getDataValue1(), 0f);
        assertEquals("ppm", rows.get(0).getDataUnit1());

        Co2HistoryFileList list = Robolectric.buildActivity(Co2HistoryFileList.class,
                new Intent().setType("FileHistory").putExtra("fileId", files.get(0).getId())).setup().get();
        ListView rowsView = list.findViewById(R.id.flieListView);
        // The list viewer fills its adapter off the main looper, so the test waits in real time
        // until both rows are present.
        MainRoute.runUntil(() -> rowsView.getAdapter() != null && rowsView.getAdapter().getCount() == 2);
        assertTrue(((TextView) list.findViewById(R.id.maxtv)).getText().toString().startsWith("Max 800.0  ppm"));

        list.findViewById(R.id.top_rightbtn).performClick();
        // The CSV entry is found by its text among the views of the latest dialog.
        meterIMMActivityTest.viewWithText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                list.getString(R.string.share_csv)).performClick();
        MainRoute.idle(0);
        String saved = ShadowToast.getTextOfLatestToast();
        // The toast's text carries the saved file's path after its first newline.
        String path = saved.substring(saved.indexOf('\n') + 1);
        // The export is written as UTF-16, so it has to be decoded the same way to match the
        // tab-separated line.
        String csv = new String(Files.readAllBytes(new File(path).toPath()), "UTF-16");
        // no second value: its cells are empty
        assertTrue(csv, csv.contains("\t800\tppm\t\t\t\t\r\n"));
    }
}
