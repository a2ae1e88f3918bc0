/*
 * Exercises the installation tester screen with a MIT-6650 meter. Frames from frame(mode) light
 * the earth or insulation tile and fill both readings, and the record button adds named samples to
 * a list. A sample that is swiped open and deleted must not be saved. Destroying the activity
 * writes the file, which ImitDetailActivity then opens by id to list it, share a CSV and a PDF,
 * react to an option update posted on EventBus, and open a record in ImitItemDataActivity. The
 * helpers read texts and tile backgrounds, pick share items through
 * meterIMMActivityTest.viewWithText, and replay finger drags.
 */
package com.norribex.meter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norribex.database.DataBaseManger;
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.database.ImitDataBean;
import com.norribex.imit.ImitDetailActivity;
import com.norribex.imit.ImitItemDataActivity;
import com.norribex.supermeterbox.R;
import com.norribex.supermeterbox.obj.AddFileEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import de.greenrobot.event.EventBus;

/** The installation tester screen with a MIT-6650 connected, its saved samples and their viewers. */
@RunWith(RobolectricTestRunner.class)
public class MeterIMitActivityTest {
    /** A frame of the given mode (0x31 earth, 0x32 insulation): first reading 12345 (2 decimals), second 100 (1 decimal). */
    static String frame(int mode) {
        // %02X writes the mode as two upper-case hex digits, so 0x31 gives "31". The rest of the
        // frame is fixed, so only the mode differs between calls.
        return "D5001E" + "0000000000" + "55AA" + String.format("%02X", mode) + "00" + "3930" + "02" + "6400" + "01"
                + "000000000000" + "00" + "00" + "00" + "000000000000" + "00000D";
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int tile(Activity a, int id) {
        // Returns the drawable resource the view's background was inflated from, so the lit tile
        // is found by comparing it with R.drawable.function_selected.
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static void share(Activity screen, int item) {
        // imitdetail_topright opens the share menu. The item is found by its label among the
        // latest dialog's views, and idle(0) runs the work the click posts.
        screen.findViewById(R.id.imitdetail_topright).performClick();
        meterIMMActivityTest.viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(item)).performClick();
        MainRoute.idle(0);
    }

    /** A finger on the list at y, from fromX to toX (a tap when they are equal). */
    private static void drag(View list, float fromX, float toX, float y) {
        // All events share the down time t. The five moves split the distance evenly, 10 ms apart;
        // for example, from 100 to 20 they land at 84, 68, 52, 36 and 20. The up event comes at t
        // + 60.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, y, 0));
        // idle(0) lets the list handle the finished gesture before the caller checks it.
        MainRoute.idle(0);
    }

    @Test
    public void readingsLightTheirTileAndNamedSamplesAreSavedAndViewed() throws Exception {
        MainRoute<MeterIMitActivity> link = MainRoute.open("MIT-6650", MeterIMitActivity.class);
        MeterIMitActivity screen = link.screen;
        link.send(frame(0x31));
        // Earth mode lights the second tile, function2; insulation, further on, lights the first.
        assertEquals(R.drawable.function_selected, tile(screen, R.id.function2));
        assertEquals("123.4", text(screen, R.id.main_recive_firstdata_tv));
        assertEquals("\u03a9", text(screen, R.id.main_firstunit_tv));
        assertEquals("10.0", text(screen, R.id.main_recive_seconddata_tv));

        // The first record click opens the sample-info dialog. The site typed there becomes the
        // file's name, which is checked after the save.
        screen.findViewById(R.id.main_recordBtn).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        ((EditText) info.findViewById(R.id.sub_site)).setText("Kitchen");
        info.findViewById(R.id.btn_pos).performClick();
        // insulation: the first tile, in MΩ
        link.send(frame(0x32));
        assertEquals(R.drawable.function_selected, tile(screen, R.id.function1));
        assertEquals("M\u03a9", text(screen, R.id.main_firstunit_tv));
        // This record click adds a sample without any dialog being answered, so the list grows to
        // two.
        screen.findViewById(R.id.main_recordBtn).performClick();
        ListView samples = screen.findViewById(R.id.imitListView);
        assertEquals(2, samples.getAdapter().getCount());
        // a third sample, swiped open and deleted with its button: it is not kept
        screen.findViewById(R.id.main_recordBtn).performClick();
        // The third row is scrolled into view and given 100 ms to lay out. Its index among the
        // visible children is its position minus the first visible position.
        samples.setSelection(2);
        MainRoute.idle(100);
        View third = samples.getChildAt(2 - samples.getFirstVisiblePosition());
        // y is the middle of the row's visible part, clamped to the list's bounds. right is 5 px
        // inside the right edge, where the swipe starts and where the tap that follows hits the
        // opened delete button.
        float y = (Math.max(third.getTop(), 0) + Math.min(third.getBottom(), samples.getHeight())) / 2f, right = samples.getWidth() - 5;
        // The swipe ends at a fifth of the list's width, which opens the row. The second call,
        // with equal start and end x, is a tap.
        drag(samples, right, samples.getWidth() / 5f, y);
        drag(samples, right, right, y);
        assertEquals(2, samples.getAdapter().getCount());
        // leaving the screen saves its file
        link.controller.pause().stop().destroy();

        List<FileDataBean> files = DataBaseManger.getInstance().getAllFileDataBeans(DataBeanType.IMIT);
        assertEquals(1, files.size());
        assertEquals("Kitchen", files.get(0).getFileName());
        List<ImitDataBean> rows = DataBaseManger.getInstance().getAllImitDataBeans(files.get(0).getId() + "");
        assertEquals(2, rows.size());
        assertEquals("S_1", rows.get(0).getData_Name());
        assertEquals("EARTH", rows.get(0).getFunction());
        assertEquals("INSULATION", rows.get(1).getFunction());

        // FileHistory with fileId opens the saved file in the detail screen, whose title is the
        // file's name.
        ImitDetailActivity detail = Robolectric.buildActivity(ImitDetailActivity.class, new Intent().setType("FileHistory")
                .putExtra("fileId", files.get(0).getId())).setup().get();
        assertEquals("Kitchen", text(detail, R.id.imitdetail_title));
        ListView list = detail.findViewById(R.id.imitdetailListView);
        assertEquals(2, list.getAdapter().getCount());
        // its CSV leaves the fields nobody filled in (circuit, board, note, option) empty, and the
        // record header names all seven cells (Option last); its PDF goes to mail apps
        share(detail, R.string.share_csv);
        // The toast's text holds the saved CSV's path after its first line break. runUntil waits
        // for that toast because the export ends after the click.
        MainRoute.runUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith(".csv"));
        String saved = ShadowToast.getTextOfLatestToast();
        // The path is cut from after the first newline and the file is read as UTF-16. The third
        // CRLF-separated line is the record header.
        String csv = new String(Files.readAllBytes(new File(saved.substring(saved.indexOf('\n') + 1)).toPath()), "UTF-16");
        // contains("null") catches empty fields that were written as the word null. The whole CSV
        // is the failure message.
        assertFalse(csv, csv.contains("null"));
        assertEquals("3\tNO.\tName\tFunction\tParameters\tResult\tTime\tOption\t\t", csv.split("\r\n")[2]);
        share(detail, R.string.share_pdf);
        MainRoute.runUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        // The started Intent is a chooser; the share Intent whose type is checked sits inside its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals("message/rfc822", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // an option edited in the record's screen shows in the list
        rows.get(0).setOptions("checked");
        rows.get(0).update(rows.get(0).getId());
        EventBus.getDefault().post(new AddFileEvent("updateImitOption"));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("checked", ((TextView) row.findViewById(R.id.imit_item_option)).getText().toString());

        // Clicking the row starts ImitItemDataActivity. The Intent is taken from the shadow and
        // used to build that activity, which is checked for record S_1.
        list.performItemClick(row, 0, 0);
        Intent open = shadowOf(detail).getNextStartedActivity();
        ImitItemDataActivity item = Robolectric.buildActivity(ImitItemDataActivity.class, open).setup().get();
        assertEquals("S_1", text(item, R.id.show_name));
        assertEquals("EARTH", text(item, R.id.show_function));
    }
}
