/*
 * Stores a multimeter file as an import does and opens it in ImmHistoryFileList, ImmHistoryFile,
 * ImmFileEdit and ImmMeasureFile. setUp saves the file and three DC volt rows, 1.5, 3.0 and 2.25,
 * one second apart. Each screen gets the file id through the intent that open builds. The list may
 * fill its adapter after setup returns, so list tests wait with idleUntilLoaded before reading
 * rows or the summary.
 */
package com.norribex.imm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norribex.database.DataBaseManger;
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.database.ImmValueBear;
import com.norribex.supermeterbox.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A multimeter file as an import saves it (meter times), opened in the list, the chart and the editor. */
@RunWith(RobolectricTestRunner.class)
public class ImmHistoryViewersTest {
    private FileDataBean file;

    @Before
    public void setUp() {
        file = new FileDataBean();
        file.setProjectId("0");
        // The create time uses underscores in place of colons, as in the file name.
        file.setFileName("import File2024-05-01 10_00_00");
        file.setCreateTime("2024-05-01 10_00_00");
        file.setDataType(DataBeanType.IMultimeter);
        file.setFileType(1);
        file.setNote("");
        file.save();
        float[] values = {1.5f, 3.0f, 2.25f};
        for (int i = 0; i < values.length; i++) {
            ImmValueBear row = new ImmValueBear();
            row.setFileId(file.getId() + "");
            row.setProjectId("0");
            row.setDataValue1(values[i]);
            row.setDataValue1_show(values[i] + "");
            row.setDataUnit1("V");
            row.setDataFun1("DC");
            // The seconds digit is the row index, so each max, min and time range below points
            // back to one row.
            row.setDateTime("2024-05-01 10:00:0" + i);
            row.save();
        }
    }

    /**
     * The FileHistory type and the fileId extra are what the viewers read to open this file.
     */
    private Intent open() {
        return new Intent().setType("FileHistory").putExtra("fileId", file.getId());
    }

    private static void idleUntilLoaded(ListView list) throws InterruptedException {
        // Up to 500 rounds of idling the main looper and sleeping 5 ms, about 2.5 s in all, until
        // the adapter has rows; if nothing loads, the asserts that follow fail on their own.
        for (int i = 0; i < 500 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void listShowsEveryRowWithMaxMinAvgAndTheirTimes() throws Exception {
        ImmHistoryFileList screen = Robolectric.buildActivity(ImmHistoryFileList.class, open()).setup().get();
        ListView list = screen.findViewById(R.id.flieListView);
        idleUntilLoaded(list);

        assertEquals(3, list.getAdapter().getCount());
        // rows are drawn in another colour than the screen's panel
        assertNotEquals(((ColorDrawable) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0).getBackground()).getColor(),
                ((TextView) list.getChildAt(0).findViewById(R.id.valuetv)).getCurrentTextColor());
        // The max 3.0 is row 1 and the min 1.5 row 0, with unit and function joined as VDC and the
        // stored time shown as month/day/year.
        assertEquals("Max 3.0  VDC  05/01/2024 10:00:01", ((TextView) screen.findViewById(R.id.maxtv)).getText().toString());
        assertEquals("Min 1.5  VDC  05/01/2024 10:00:00", ((TextView) screen.findViewById(R.id.mintv)).getText().toString());
        // (1.5 + 3.0 + 2.25) / 3 = 2.25.
        assertTrue(((TextView) screen.findViewById(R.id.avgtv)).getText().toString().startsWith("Avg 2.25"));
        // The time range runs from the first row's time to the last.
        assertTrue(((TextView) screen.findViewById(R.id.timetv)).getText().toString().endsWith("10:00:00~10:00:02"));
    }

    @Test
    public void averageLeavesOutAnOverloadedReading() throws Exception {
        // The setUp rows are removed first so the average only sees the three rows below.
        for (ImmValueBear old : DataBaseManger.getInstance().getldImmValueBeans(file.getId() + "")) {
            DataBaseManger.getInstance().deleteImmValueBear(old);
        }
        // a meter saves an over-range reading as value 0 shown "OL", flagged OL1
        String[] shown = {"1.0", "OL", "3.0"};
        for (int i = 0; i < shown.length; i++) {
            ImmValueBear row = new ImmValueBear();
            row.setFileId(file.getId() + "");
            row.setProjectId("0");
            row.setDataValue1(i == 1 ? 0f : Float.parseFloat(shown[i]));
            row.setDataValue1_show(shown[i]);
            row.setOL1(i == 1);
            row.setDataUnit1("V");
            row.setDataFun1("DC");
            row.setDateTime("2024-05-01 10:00:0" + i);
            row.save();
        }
        ImmHistoryFileList screen = Robolectric.buildActivity(ImmHistoryFileList.class, open()).setup().get();
        idleUntilLoaded((ListView) screen.findViewById(R.id.flieListView));

        // The OL row is left out: (1.0 + 3.0) / 2 = 2.0, where counting its 0 would give 4.0 / 3.
        assertEquals("Avg 2.0  VDC", ((TextView) screen.findViewById(R.id.avgtv)).getText().toString());
    }

    @Test
    public void chartOpensOnTheFirstRow() {
        ImmHistoryFile screen = Robolectric.buildActivity(ImmHistoryFile.class, open()).setup().get();
        // The chart starts on the first of three samples.
        assertEquals(screen.getString(R.string.light_sample) + "1/3",
                ((TextView) screen.findViewById(R.id.id_chart_sample)).getText().toString());
    }

    @Test
    public void editSavesTheNewNameAndNote() {
        ImmFileEdit screen = Robolectric.buildActivity(ImmFileEdit.class, new Intent().putExtra("fileId", file.getId())).setup().get();
        ((EditText) screen.findViewById(R.id.projectnametv)).setText("Boiler room");
        ((EditText) screen.findViewById(R.id.noteets)).setText("after repair");
        // measurebtn saves the edited fields to the file row.
        screen.findViewById(R.id.measurebtn).performClick();

        FileDataBean saved = DataBaseManger.getInstance().getFileDataBean(file.getId());
        assertEquals("Boiler room", saved.getFileName());
        assertEquals("after repair", saved.getNote());
    }

    @Test
    public void measureListDeletesTheRowWhoseDeleteButtonIsTapped() {
        ImmMeasureFile screen = Robolectric.buildActivity(ImmMeasureFile.class, open()).setup().get();
        ListView list = screen.findViewById(R.id.flieListView);
        // The first row's first child holds its menu buttons, and the first button deletes.
        ViewGroup firstRow = (ViewGroup) list.getChildAt(0);
        // a swiped row shows its menu, whose first button deletes
        ((ViewGroup) firstRow.getChildAt(0)).getChildAt(0).performClick();

        assertEquals(2, list.getAdapter().getCount());
        // The 1.5 row is gone from the list and the database, so the stored rows now start with
        // 3.0.
        assertEquals(2, DataBaseManger.getInstance().getldImmValueBeans(file.getId() + "").size());
        assertEquals(3.0f, DataBaseManger.getInstance().getldImmValueBeans(file.getId() + "").get(0).getDataValue1(), 0f);
    }
}
