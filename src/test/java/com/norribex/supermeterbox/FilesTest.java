/*
 * Seeds file records through ProjectsTest.file and checks how MainActivity's Files tab and
 * HistoryActivity list, open and delete them. The tab has a flat list, ordered newest first and
 * limited to records outside projects, and a by-type expandable list reached through the top right
 * button. Opening a record is checked through the intent it records, and deleting through the
 * database or a reload of the list. Records are created before the tab is opened, so the first
 * load already contains them.
 */
package com.norribex.supermeterbox;

import static com.norribex.supermeterbox.MainActivityTest.idle;
import static com.norribex.supermeterbox.ProjectsTest.file;
import static com.norribex.supermeterbox.ProjectsTest.start;
import static com.norribex.supermeterbox.ProjectsTest.swipeDelete;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.norribex.co2.Co2HistoryFile;
import com.norribex.co2.Co2HistoryImage;
import com.norribex.database.DataBaseManger;
import com.norribex.database.FileDataBean;
import com.norribex.environment.IemHistoryFile;
import com.norribex.supermeterbox.obj.AddFileEvent;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The Files tab and a family's history: browse by time or by type, open, delete. */
@RunWith(RobolectricTestRunner.class)
public class FilesTest extends MainActivityCase {
    /**
     * Switches MainActivity to the Files tab and lets its list load.
     */
    private void openFilesTab() {
        main.findViewById(R.id.files_Radio).performClick();
        idle();
    }

    @Test
    public void filesOutsideProjectsAreListedNewestFirstOpenedAndDeleted() {
        file("0", 2, 1, "volts", "01/02/2026 10:00:00");
        file("0", 8, 2, "co2 picture", "01/02/2026 11:00:00");
        // This record belongs to project 7, so the tab's flat list leaves it out.
        file("7", 2, 1, "in a project", "01/02/2026 12:00:00");
        openFilesTab();
        ListView list = main.findViewById(R.id.flieListView);
        assertEquals(2, list.getAdapter().getCount());
        // The later record comes first.
        assertEquals("co2 picture", ((FileDataBean) list.getAdapter().getItem(0)).getFileName());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The type 8 record made with 2 as its third value opens Co2HistoryImage, while the type 8
        // log made with 1 in the family history test opens Co2HistoryFile.
        assertEquals(Co2HistoryImage.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        swipeDelete(list, 0);
        // The swipe removes the record from the database too, leaving only the volts file among
        // records outside projects.
        assertEquals(1, DataBaseManger.getInstance().getAllNoProjectFileDataBeans().size());
    }

    @Test
    public void byTypeEachFamilyGroupHoldsItsFiles() {
        int[] types = {2, 5, 21, 31, 8, 7, 10, 42};
        for (int i = 0; i < types.length; i++) {
            // The index fills the minute digit, giving each record its own time; eight types keep
            // it to one digit.
            file("0", types[i], 1, "file " + types[i], "01/02/2026 10:0" + i + ":00");
        }
        openFilesTab();
        // This button switches the tab to the by-type expandable list.
        main.findViewById(R.id.top_tworightbtn).performClick();
        idle();
        ExpandableListView groups = main.findViewById(R.id.expandable_listview);
        assertEquals(View.VISIBLE, groups.getVisibility());
        int children = 0;
        for (int g = 0; g < groups.getExpandableListAdapter().getGroupCount(); g++) {
            int count = groups.getExpandableListAdapter().getChildrenCount(g);
            assertTrue(groups.getExpandableListAdapter().getGroup(g) + " is empty", count > 0);
            children += count;
        }
        // The group sizes add up to the number of seeded records, and no group is empty.
        assertEquals(types.length, children);
    }

    @Test
    public void familyHistoryListsItsFilesOpensAndDeletesThem() {
        file("0", 8, 1, "co2 log", "01/02/2026 10:00:00");
        file("0", 2, 1, "volts", "01/02/2026 10:01:00");
        openFilesTab();
        ListView files = main.findViewById(R.id.flieListView);
        assertEquals(2, files.getAdapter().getCount());
        Intent intent = new Intent(main, HistoryActivity.class).setType("DeviceHistory").putExtra("historyType", 8);
        // HistoryActivity with historyType 8 lists only the one type 8 record.
        HistoryActivity history = start(HistoryActivity.class, intent);
        ListView list = history.findViewById(R.id.projectcellListView);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(Co2HistoryFile.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());

        swipeDelete(list, 0);
        // Pausing and resuming MainActivity makes its Files list reload from the database, picking
        // up the deletion.
        mainController.pause().resume();
        idle();
        assertEquals(1, files.getAdapter().getCount());
    }

    @Test
    public void leavingWhileTheListReloadsDoesNotCrash() {
        file("0", 2, 1, "volts", "01/02/2026 10:00:00");
        openFilesTab();
        // Posting updateFiles leaves a reload pending while the activity is paused, resumed and
        // destroyed; idle then runs whatever is still queued.
        EventBus.getDefault().post(new AddFileEvent("updateFiles"));
        mainController.pause().resume();
        mainController.pause().stop().destroy();
        idle();
        // a fresh start for endMain to close
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void anEnvironmentRecordOpensWithItsDataTypeFromEitherList() {
        file("0", 41, 1, "air flow", "01/02/2026 10:00:00");
        openFilesTab();
        ListView list = main.findViewById(R.id.flieListView);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(41, shadowOf(main).getNextStartedActivity().getIntExtra("datatype", 0));
        ExpandableListView groups = main.findViewById(R.id.expandable_listview);
        // The first child of the first group is the lone record; its main view takes the tap.
        groups.getExpandableListAdapter().getChildView(0, 0, true, null, groups).findViewById(R.id.main).performClick();
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(IemHistoryFile.class.getName(), viewer.getComponent().getClassName());
        assertEquals(41, viewer.getIntExtra("datatype", 0));
    }

    @Test
    public void aRecordsThumbnailByTypeOpensNoOtherFilesPicture() {
        FileDataBean picture = file("0", 8, 2, "co2 picture", "01/02/2026 11:00:00");
        // Only the picture gets an image path, saved so the tab reads it on load.
        picture.setImagePath("/sdcard/co2.jpg");
        picture.save();
        file("0", 8, 1, "co2 log", "01/02/2026 10:00:00");
        openFilesTab();
        ExpandableListView groups = main.findViewById(R.id.expandable_listview);
        // the log's row reuses the picture's row
        View row = groups.getExpandableListAdapter().getChildView(0, 0, false, null, groups);
        // Passing the picture's row as the convert view makes the adapter rebind that same row for
        // the log.
        row = groups.getExpandableListAdapter().getChildView(0, 1, false, row, groups);
        Dialog shown = ShadowDialog.getLatestDialog();
        row.findViewById(R.id.file_icon_iv).performClick();
        // The latest dialog is unchanged, so tapping the log's thumbnail showed no picture.
        assertSame(shown, ShadowDialog.getLatestDialog());
    }
}
