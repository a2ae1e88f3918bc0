/*
 * Checks the laser distance notebook screen, opened through MainRoute with an ILDM-50 meter. The
 * first test sends readings, feeds a photo in through onActivityResult as the camera would, draws
 * and labels a line, and adds a second page. It then destroys the activity so the pages are saved,
 * reopens the file by id with the FileHistory type, and checks that labels, the reading strip and
 * a note survive a second save. The second test denies the camera permission and checks that the
 * refused request is not repeated and that the new empty page is dropped. Private fields and
 * methods are reached through ReflectionHelpers.
 */
package com.norribex.meter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norribex.client.Meterbox.iLDM.EditImage.DrawImageView;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawLineObject;
import com.norribex.database.DataBaseManger;
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.database.IldmDataBean;
import com.norribex.ildm.ui.ActionSheetDialog;
import com.norribex.ildm.ui.DrawobjDialog;
import com.norribex.supermeterbox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;

import java.util.List;

/** The laser distance notebook with an ILDM connected: a reading labels a drawn line, kept and reopened. */
@RunWith(RobolectricTestRunner.class)
public class MeterILDMActivityTest {
    /** Tracking mode (2), unit m, first line 1.234 m, fourth (trigger) line 3.000 m. */
    static final String READING = "D5000000" + "00" + "02" + "00" + "01" + "000004D2" + "EFFFFFFF" + "EFFFFFFE" + "00000BB8" + "0D";

    /**
     * Returns the single drawn object of the current page as a line. It fails the test if the page
     * holds any other number of objects, and a non-line object throws ClassCastException.
     */
    private static DrawLineObject onlyLine(MeterILDMActivity screen) {
        DrawImageView page = ReflectionHelpers.getField(screen, "mDrawView");
        assertEquals(1, page.getDrawObjectLength());
        return (DrawLineObject) page.getAllData().iterator().next();
    }

    /**
     * The reading strip must hold exactly one button. Its text is the reading shown for the
     * current page, for example 3.000m after the first frame.
     */
    private static String strip(MeterILDMActivity screen) {
        LinearLayout strip = screen.findViewById(R.id.ildm_edit_showdata_content);
        assertEquals(1, strip.getChildCount());
        return ((Button) strip.getChildAt(0)).getText().toString();
    }

    @Test
    public void aReadingLabelsALineAndThePageIsKeptAndReopened() throws Exception {
        MainRoute<MeterILDMActivity> link = MainRoute.open("ILDM-50", MeterILDMActivity.class);
        MeterILDMActivity screen = link.screen;
        // The strip shows the frame's fourth (trigger) line with three decimals and the unit, not
        // the first line.
        link.send(READING);
        assertEquals("3.000m", strip(screen));

        // a photo for the page, as the camera returns it
        File photo = new File(screen.getFilesDir(), "page.png");
        // A 40 x 30 ARGB bitmap compressed to PNG at quality 100 gives the page a real image file
        // that can be decoded.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The photo path goes into saveimagepath before the result is delivered, because the
        // result carries a null Intent and so names no photo itself.
        ReflectionHelpers.setField(screen, "saveimagepath", photo.getPath());
        // onActivityResult is protected in Activity, so it is called by reflection with request
        // code 100 and RESULT_OK.
        ReflectionHelpers.callInstanceMethod(screen, "onActivityResult", ClassParameter.from(int.class, 100),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, null));
        MainRoute.idle(0);

        // the line tool of the drawing strip, then the line's own dialog takes the reading as its label
        screen.findViewById(R.id.ildm_marked_marked).performClick();
        GridView tools = screen.findViewById(R.id.ildm_edit_gridViews);
        // Item 1 of the tool grid adds a line, which onlyLine then finds; no item view is passed.
        tools.performItemClick(null, 1, 1);
        DrawLineObject line = onlyLine(screen);
        DrawobjDialog edit = ReflectionHelpers.getField(screen, "drawObjDialog");
        // The line's dialog is shown with the line and the drawing view. The text in
        // annotate_edit2 becomes the line's label when annotate_close is clicked.
        edit.show(line, (DrawImageView) ReflectionHelpers.getField(screen, "mDrawView"));
        ((EditText) edit.findViewById(R.id.annotate_edit2)).setText("3.000m");
        edit.findViewById(R.id.annotate_close).performClick();
        assertEquals("3.000m", line.getMarklable());

        // a second page, with the same photo and its own reading
        screen.findViewById(R.id.left_add).performClick();
        ReflectionHelpers.callInstanceMethod(screen, "onActivityResult", ClassParameter.from(int.class, 100),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, null));
        // Only the trigger line's value changes, so the second page's strip shows its own reading,
        // 6.100m.
        link.send(READING.replace("00000BB8", "000017D4"));
        assertEquals("6.100m", strip(screen));

        // leaving the screen saves its file, each page with its own readings
        link.controller.pause().stop().destroy();
        List<FileDataBean> files = DataBaseManger.getInstance().getAllFileDataBeans(DataBeanType.ILDM);
        assertEquals(1, files.size());
        List<IldmDataBean> pages = DataBaseManger.getInstance().getAllIldmDataBeans(files.get(0).getId() + "");
        assertEquals(2, pages.size());
        assertEquals("3.000m", pages.get(0).getMeterdata());
        assertEquals("6.100m", pages.get(1).getMeterdata());
        assertEquals(photo.getPath(), pages.get(0).getImagePath());

        // Reopening uses the FileHistory type with the fileId extra. setup runs create through
        // resume, so the first page is loaded before the asserts.
        ActivityController<MeterILDMActivity> reopening = Robolectric.buildActivity(MeterILDMActivity.class, new Intent().setType("FileHistory")
                .putExtra("fileId", files.get(0).getId())).setup();
        MeterILDMActivity reopened = reopening.get();
        assertEquals("3.000m", onlyLine(reopened).getMarklable());
        assertEquals("3.000m", strip(reopened));

        // a note on page 2, then leaving again, keeps both pages' readings
        ListView pageList = reopened.findViewById(R.id.left_listview);
        // Clicking position 1 switches to page 2, and the strip then shows that page's reading.
        pageList.performItemClick(pageList.getAdapter().getView(1, null, pageList), 1, 1);
        assertEquals("6.100m", strip(reopened));
        // ildm_marked_bookmarks opens the note dialog kept in notedialog. The text typed there
        // becomes page 2's remark after the dialog is closed and the screen is left.
        reopened.findViewById(R.id.ildm_marked_bookmarks).performClick();
        Dialog note = ReflectionHelpers.getField(reopened, "notedialog");
        ((EditText) note.findViewById(R.id.editbitmap_dialog_textview)).setText("north wall");
        note.findViewById(R.id.editbitmap_dialog_close).performClick();
        // The second save must keep both readings as well as the new remark, so all three are read
        // again after it.
        reopening.pause().stop().destroy();
        pages = DataBaseManger.getInstance().getAllIldmDataBeans(files.get(0).getId() + "");
        assertEquals("3.000m", pages.get(0).getMeterdata());
        assertEquals("6.100m", pages.get(1).getMeterdata());
        assertEquals("north wall", pages.get(1).getRemark());
    }

    @Test
    public void aCameraRefusedForGoodIsNotAskedForAgainAndItsEmptyPageGoes() {
        MeterILDMActivity screen = MainRoute.open("ILDM-50", MeterILDMActivity.class).screen;
        // denyPermissions on the application's shadow makes later CAMERA permission checks fail.
        shadowOf(screen.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // listItems is the screen's own page list, so its size reflects each later step without
        // being fetched again.
        List<?> pages = ReflectionHelpers.getField(screen, "listItems");
        // a new page, then the chooser's camera item
        screen.findViewById(R.id.left_add).performClick();
        // One page exists when the screen opens, so adding one makes two.
        assertEquals(2, pages.size());
        ActionSheetDialog chooser = ReflectionHelpers.getField(screen, "actionSheetDialog");
        LinearLayout items = ReflectionHelpers.getField(chooser, "lLayout_content");
        // The first child of the chooser's content layout is the camera item. Clicking it asks for
        // the camera permission with request code 2.
        items.getChildAt(0).performClick();
        MainRoute.idle(0);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(2, asked.requestCode);

        // Answering request 2 with DENIED must not start a new request, checked by assertSame on
        // the same PermissionsRequest object. It must also not keep the empty page, so the list
        // drops back to one.
        screen.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertSame(asked, shadowOf(screen).getLastRequestedPermission());
        assertEquals(1, pages.size());
    }
}
