/*
 * Saves environment recordings as a file plus IemValueBear rows and opens them in
 * IemHistoryFileList and IemHistoryFile. The tests check that the max, min, average and main value
 * follow whichever value the user picks. The file id reaches each screen as the fileId extra, and
 * the chart test checks ChartLineUtil on its own.
 */
package com.norribex.environment;

import static com.norribex.supermeterbox.MainActivityTest.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.database.IemValueBear;
import com.norribex.supermeterbox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Environment recordings in their viewers, switching between their values. */
@RunWith(RobolectricTestRunner.class)
public class IemHistoryFileListTest {

    @Test
    public void summaryFollowsTheChosenValue() {
        FileDataBean file = new FileDataBean();
        file.setProjectId("0");
        file.setFileName("File+2026-12-16 10_00_00");
        file.setDataType(DataBeanType.IEnvironment);
        file.setFileType(1);
        file.save();
        // Each row holds humidity first and temperature second, so the summary starts on the
        // humidity column.
        String[][] values = {{"45.0", "20.5"}, {"47.0", "22.5"}, {"46.0", "21.5"}};
        for (int i = 0; i < values.length; i++) {
            IemValueBear row = new IemValueBear();
            row.setFileId(file.getId() + "");
            row.setProjectId("0");
            row.setValueType("IEM");
            row.setDataValue1(Float.parseFloat(values[i][0]));
            row.setDataValue1_show(values[i][0]);
            row.setDataUnit1("%RH");
            row.setDataValue2(Float.parseFloat(values[i][1]));
            row.setDataValue2_show(values[i][1]);
            row.setDataUnit2("\u00b0C");
            // The seconds digit is the row index, which ties each max or min below to its row.
            row.setDateTime("12-16-2026 10:00:0" + i);
            row.save();
        }
        IemHistoryFileList screen = Robolectric.buildActivity(IemHistoryFileList.class,
                new Intent().putExtra("fileId", file.getId())).setup().get();
        TextView max = screen.findViewById(R.id.maxtv);
        TextView min = screen.findViewById(R.id.mintv);
        // The list opens on value 1: the max 47.0 is row 1 and the min 45.0 row 0; the max text
        // doubles as the failure message.
        assertTrue(max.getText().toString(), max.getText().toString().startsWith("Max 47.0  %RH"));
        assertTrue(min.getText().toString().startsWith("Min 45.0  %RH"));

        // The top right button switches the summary to value 2: max 22.5 from row 1, min 20.5 from
        // row 0, average (20.5 + 22.5 + 21.5) / 3 = 21.5, each with its row's time shown with
        // slashes instead of dashes.
        screen.findViewById(R.id.top_rightbtn).performClick();
        assertEquals("Max 22.5  \u00b0C       12/16/2026 10:00:01", max.getText().toString());
        assertEquals("Min 20.5  \u00b0C       12/16/2026 10:00:00", min.getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.avgtv)).getText().toString().startsWith("Avg 21.5"));
    }

    @Test
    public void dataSheetShowsTheChosenValueOfAFourValueFile() {
        FileDataBean file = new FileDataBean();
        file.setProjectId("0");
        file.setFileName("File+2026-12-16 11_00_00");
        // The same data type goes to the viewer as the datatype extra below; the row fills only
        // value 1 and value 4.
        file.setDataType(42);
        file.setFileType(1);
        file.save();
        IemValueBear row = new IemValueBear();
        row.setFileId(file.getId() + "");
        row.setProjectId("0");
        row.setValueType("IEM");
        row.setDataValue1(230.5f);
        row.setDataValue1_show("230.5");
        row.setDataUnit1("V");
        row.setDataValue4(1.2f);
        row.setDataValue4_show("1.2");
        row.setDataUnit4("KW");
        row.setDateTime("12-16-2026 11:00:00");
        row.save();
        IemHistoryFile screen = Robolectric.buildActivity(IemHistoryFile.class, new Intent().setType("FileHistory")
                .putExtra("fileId", file.getId()).putExtra("datatype", 42)).setup().get();

        // The sector button opens a dialog of value names, and choosing Data 1 puts value 1 and
        // its unit in the main fields.
        screen.findViewById(R.id.sectorbtn).performClick();
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Data 1"));
        assertEquals("230.5", ((TextView) screen.findViewById(R.id.mainValueTV)).getText().toString());
        assertEquals("V", ((TextView) screen.findViewById(R.id.mainUnitTV)).getText().toString());
    }

    @Test
    public void chartSwitchesTabsMoreThanOnce() {
        ChartLineUtil chart = new ChartLineUtil(RuntimeEnvironment.getApplication());
        // Switching tabs twice must still leave a single child view.
        chart.updateView(1);
        chart.updateView(2);
        assertEquals(1, chart.getChildCount());
        chart.destroy();
    }
}
