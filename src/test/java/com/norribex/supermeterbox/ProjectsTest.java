/*
 * Drives the Projects tab of the main screen under Robolectric, which records each startActivity
 * intent instead of launching it, so every screen is started by hand from the intent its caller
 * recorded. Each test opens the tab first, then makes a project through the edit screen. It checks
 * what the database holds alongside what the lists show. File records carry their project id as a
 * string: "" + id for a project, or "0" for the files that the add-files screen offers in these
 * tests. The add-files screen has a list by time and a list by type, and the last tests check that
 * ticks stay on their files across deletes, swipes and list switches.
 */
package com.norribex.supermeterbox;

import static com.norribex.supermeterbox.MainActivityTest.clickText;
import static com.norribex.supermeterbox.MainActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norribex.co2.Co2HistoryFile;
import com.norribex.database.Co2DataBean;
import com.norribex.database.DataBaseManger;
import com.norribex.database.FileDataBean;
import com.norribex.database.ProjectDataBean;
import com.norribex.dt265.Arw265HistoryFile;
import com.norribex.meter.activity.MeterILDMActivity;
import com.norribex.meter.activity.meterIMMActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Projects: create, edit, delete, open with its files, new measurements and existing files into it. */
@RunWith(RobolectricTestRunner.class)
public class ProjectsTest extends MainActivityCase {
    /**
     * Saves one file record straight to the database and returns it. Test data times such as
     * "10:0" + i stay valid for i up to 9, so the minute field reads 09 at most.
     */
    static FileDataBean file(String projectId, int dataType, int fileType, String name, String createTime) {
        FileDataBean f = new FileDataBean();
        f.setProjectId(projectId);
        f.setDataType(dataType);
        f.setFileType(fileType);
        f.setFileName(name);
        f.setCreateTime(createTime);
        f.save();
        return f;
    }

    /**
     * setup() takes the screen through create, start and resume with the given intent. The shared
     * idle() helper then runs so that work the screen queued while starting has its turn before
     * the caller asserts.
     */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Taps the delete item behind a row of a swipe-menu list. */
    static void swipeDelete(ListView list, int position) {
        // getView with a null convertView builds a fresh row for the position. The row's first
        // child is taken as the swipe menu and that child's first child as its delete item, so a
        // change to the row layout breaks every swipe test.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
        ((ViewGroup) row.getChildAt(0)).getChildAt(0).performClick();
        idle();
    }

    @Before
    public void openTab() {
        main.findViewById(R.id.project_Radio).performClick();
        idle();
    }

    /**
     * Returns the root view of the ProjectActivity fragment, so ids shared between tabs, such as
     * top_rightbtn, are looked up only within this tab. It returns null while that fragment is not
     * attached, and callers then fail with a NullPointerException.
     */
    private View projectTab() {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof ProjectActivity) {
                return tab.getView();
            }
        }
        return null;
    }

    private ListView projectList() {
        return main.findViewById(R.id.projcetListView);
    }

    /**
     * Clicks the row with a freshly built view and starts the screen from the intent that main
     * recorded.
     */
    private ProjectCellActivity openProject(int position) {
        ListView list = projectList();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        return start(ProjectCellActivity.class, shadowOf(main).getNextStartedActivity());
    }

    /**
     * Sets the note to "roof" so that callers can check the note was saved with the name.
     */
    private ProjectDataBean newProject(String name) {
        projectTab().findViewById(R.id.top_rightbtn).performClick();
        EditInfoActivity edit = start(EditInfoActivity.class, shadowOf(main).getNextStartedActivity());
        ((EditText) edit.findViewById(R.id.projectnametv)).setText(name);
        ((EditText) edit.findViewById(R.id.noteets)).setText("roof");
        edit.findViewById(R.id.top_righttv).performClick();
        idle();
        // The edit screen finishes only once it accepts the save; an empty name keeps it open.
        assertTrue(edit.isFinishing());
        // Each test makes a single project here, so the first entry of the "desc" list is the one
        // just saved.
        List<ProjectDataBean> all = DataBaseManger.getInstance().getAllProjectDataBeans("desc");
        return all.get(0);
    }

    /**
     * Opens the add-files screen directly with the same type and projectId extra that the project
     * screen's dialog sends, which skips the dialog.
     */
    private AddFileActivity addFiles(ProjectDataBean project) {
        return start(AddFileActivity.class, new Intent(main, AddFileActivity.class).setType("ProjectAddFile").putExtra("projectId", project.getId()));
    }

    /** The row of child c of group g in the list by type. */
    private static View child(ExpandableListView byType, int g, int c) {
        // Maps a group and child pair to the view laid out for it. For example, with group 0 open,
        // child 1 is flat position 2 (header 0, child 0 at 1). When the first visible position is
        // 0, that gives getChildAt(2). The result is null if the row is not laid out.
        return byType.getChildAt(byType.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)) - byType.getFirstVisiblePosition());
    }

    private static boolean ticked(View row) {
        return ((CheckBox) row.findViewById(R.id.select_state)).isChecked();
    }

    /**
     * The screens show names with "(R)" appended, as the tests assert, so compare against that
     * form.
     */
    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.file_name_tv)).getText().toString();
    }

    @Test
    public void projectIsCreatedEditedAndDeleted() {
        projectTab().findViewById(R.id.top_rightbtn).performClick();
        EditInfoActivity empty = start(EditInfoActivity.class, shadowOf(main).getNextStartedActivity());
        // the default name keeps its whole yyyyMMddHHmmss stamp within the 20 characters
        assertTrue(((EditText) empty.findViewById(R.id.projectnametv)).getText().toString().matches(".*\\d{14}"));
        ((EditText) empty.findViewById(R.id.projectnametv)).setText("");
        // Saving with the name cleared must raise the empty-name toast and leave the screen open.
        empty.findViewById(R.id.top_righttv).performClick();
        idle();
        assertEquals(main.getString(R.string.filenamenotemptyt), ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());

        ProjectDataBean project = newProject("Site A");
        assertEquals("roof", project.getNote());
        // Only "Site A" was saved; the rejected empty-name attempt adds no project.
        assertEquals(1, projectList().getAdapter().getCount());

        ProjectCellActivity cell = openProject(0);
        assertEquals("Site A", ((TextView) cell.findViewById(R.id.top_title)).getText().toString());
        // top_tworightbtn on the project screen opens the edit screen for the existing project.
        cell.findViewById(R.id.top_tworightbtn).performClick();
        EditInfoActivity edit = start(EditInfoActivity.class, shadowOf(cell).getNextStartedActivity());
        // The date label ends with the project's create time, so it may carry a leading caption.
        assertTrue(((TextView) edit.findViewById(R.id.datetv)).getText().toString().endsWith(project.getCreateTime()));
        ((EditText) edit.findViewById(R.id.projectnametv)).setText("Site B");
        edit.findViewById(R.id.top_righttv).performClick();
        idle();
        // The rename is checked both in the database and in the open project screen's title.
        assertEquals("Site B", DataBaseManger.getInstance().findProject(project.getId()).getProjectName());
        assertEquals("Site B", ((TextView) cell.findViewById(R.id.top_title)).getText().toString());

        // Deleting the project's row empties both the list and the project table.
        swipeDelete(projectList(), 0);
        assertEquals(0, projectList().getAdapter().getCount());
        assertTrue(DataBaseManger.getInstance().getAllProjectDataBeans("desc").isEmpty());
    }

    @Test
    public void projectFilesOpenInTheirViewerAndAreDeleted() {
        ProjectDataBean project = newProject("Site A");
        String id = "" + project.getId();
        // Data types 8 and 7 have viewers; 100 is a type with none, which tests that clicking it
        // starts nothing.
        file(id, 8, 1, "co2 log", "01/02/2026 10:00:00");
        file(id, 7, 1, "colour", "01/02/2026 10:01:00");
        file(id, 100, 1, "thermo", "01/02/2026 10:02:00");
        ProjectCellActivity cell = openProject(0);
        ListView files = cell.findViewById(R.id.projectcellListView);
        assertEquals(3, files.getAdapter().getCount());

        for (int i = 0; i < 3; i++) {
            // The bean is read before the click because the adapter's order is not assumed; the
            // expected viewer is derived per row.
            FileDataBean bean = (FileDataBean) files.getAdapter().getItem(i);
            files.performItemClick(files.getAdapter().getView(i, null, files), i, 0);
            Intent viewer = shadowOf(cell).getNextStartedActivity();
            // Type 8 opens Co2HistoryFile and type 7 opens Arw265HistoryFile. Any other type, here
            // 100, must start no activity, so getNextStartedActivity returns null.
            Class<?> expected = bean.getDataType() == 8 ? Co2HistoryFile.class : bean.getDataType() == 7 ? Arw265HistoryFile.class : null;
            if (expected == null) {
                assertNull(viewer);
            } else {
                assertEquals(expected.getName(), viewer.getComponent().getClassName());
                // The viewer receives the record's id as "fileId"; the default of 0 would show
                // that the extra was missing.
                assertEquals(bean.getId(), viewer.getLongExtra("fileId", 0));
            }
        }
        swipeDelete(files, 0);
        // One swipe delete leaves two of the three records under this project.
        assertEquals(2, DataBaseManger.getInstance().getAllFileDataBeans(id).size());
    }

    @Test
    public void newMeasurementIsMadeForTheProject() {
        ProjectDataBean project = newProject("Site A");
        ProjectCellActivity cell = openProject(0);
        // top_twoleftbtn opens a dialog whose options are found by their text.
        cell.findViewById(R.id.top_twoleftbtn).performClick();
        idle();
        // clickText must find and click the option; a false result means the option text was not
        // shown.
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), cell.getString(R.string.new_measure)));
        Intent pick = shadowOf(cell).getNextStartedActivity();
        // The "ProjectNewFile" type is what carries the project context along to the meter
        // screens.
        assertEquals("ProjectNewFile", pick.getType());

        // a family tile keeps the project
        ActivityController<ProjectConnectActiity2> tiles = Robolectric.buildActivity(ProjectConnectActiity2.class, pick).setup();
        idle();
        // A tile chosen by its label leads to the meter type page, whose connect button starts the
        // meter screen.
        assertTrue(clickText(tiles.get().getWindow().getDecorView(), tiles.get().getString(R.string.laserdistancemeters2)));
        MeterTypeActivity page = start(MeterTypeActivity.class, shadowOf(tiles.get()).getNextStartedActivity());
        page.findViewById(R.id.connect_btn).performClick();
        Intent ldm = shadowOf(page).getNextStartedActivity();
        assertEquals(MeterILDMActivity.class.getName(), ldm.getComponent().getClassName());
        assertEquals("ProjectNewFile", ldm.getType());
        // projectId is passed on unchanged; -1 as the default shows that the extra was dropped.
        assertEquals(project.getId(), ldm.getLongExtra("projectId", -1));
        // The first instance is taken down before a second one is built from the same pick intent.
        tiles.pause().stop().destroy();

        // so does a meter connected from there
        ProjectConnectActiity2 connect = start(ProjectConnectActiity2.class, pick);
        // Connecting a meter by its name from this screen must start the matching meter screen.
        MainActivityTest.connectMeter(connect, "DT-9989 MM");
        Intent meter = shadowOf(connect).getNextStartedActivity();
        assertEquals(meterIMMActivity.class.getName(), meter.getComponent().getClassName());
        assertEquals("ProjectNewFile", meter.getType());
        assertEquals(project.getId(), meter.getLongExtra("projectId", -1));
        // The connect screen finishes itself once it has handed off to the meter screen.
        assertTrue(connect.isFinishing());
    }

    @Test
    public void existingFilesAreCopiedIntoTheProjectWithTheirData() {
        ProjectDataBean project = newProject("Site A");
        // One CO2 file with a single data row, linked by its file id as a string, checks that data
        // rows are copied with the file.
        FileDataBean co2 = file("0", 8, 1, "co2 log", "01/02/2026 10:00:00");
        Co2DataBean row = new Co2DataBean();
        row.setFileId("" + co2.getId());
        row.setDataValue1(812f);
        row.save();
        // Nine type 2 files make ten choices in all (1 CO2 file + 9 volts files), enough for the
        // list to need scrolling.
        for (int i = 1; i <= 9; i++) {
            file("0", 2, 1, "volts " + i, "01/02/2026 10:0" + i + ":00");
        }

        ProjectCellActivity cell = openProject(0);
        cell.findViewById(R.id.top_twoleftbtn).performClick();
        idle();
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), cell.getString(R.string.add_existing_files)));
        AddFileActivity add = start(AddFileActivity.class, shadowOf(cell).getNextStartedActivity());
        ListView choices = add.findViewById(R.id.flieListView);
        assertEquals(10, choices.getAdapter().getCount());
        // the co2 file, last in the list, is ticked; scrolling up and down again lays its row out anew
        for (int i = 0; i < 3; i++) {
            // Three scrolls of 300 px bring the end of the list into view.
            choices.scrollListBy(300);
        }
        View co2Row = choices.getChildAt(choices.getChildCount() - 1);
        assertEquals("co2 log(R)", ((TextView) co2Row.findViewById(R.id.file_name_tv)).getText().toString());
        co2Row.findViewById(R.id.select_state).performClick();
        // i runs from -3 to 2: three scrolls up, then three down, which returns the list to where
        // it was with its rows bound again.
        for (int i = -3; i < 3; i++) {
            choices.scrollListBy(i < 0 ? -300 : 300);
        }
        // After the rows are bound again, the tick must come from the list's own selection state,
        // not from the old checkbox.
        assertTrue(((CheckBox) choices.getChildAt(choices.getChildCount() - 1).findViewById(R.id.select_state)).isChecked());
        // in the list by type, a volts file ticked keeps its tick when its group is closed and opened again
        add.findViewById(R.id.top_tworightbtn).performClick();
        ExpandableListView byType = add.findViewById(R.id.expandable_listview);
        // Group order is not assumed: the volts group is 0 if group 0's first child has type 2,
        // else 1.
        int group = ((FileDataBean) byType.getExpandableListAdapter().getChild(0, 0)).getDataType() == 2 ? 0 : 1;
        byType.expandGroup(group);
        idle();
        CheckBox volts = byType.getChildAt(byType.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0))
                - byType.getFirstVisiblePosition()).findViewById(R.id.select_state);
        volts.performClick();
        // Closing and opening the group again binds its rows anew; the tick must survive that.
        byType.collapseGroup(group);
        idle();
        byType.expandGroup(group);
        idle();
        assertTrue(((CheckBox) byType.getChildAt(byType.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0))
                - byType.getFirstVisiblePosition()).findViewById(R.id.select_state)).isChecked());
        // Adding copies the ticked files into the project and finishes the screen.
        add.findViewById(R.id.add_to_project).performClick();
        idle();
        assertTrue(add.isFinishing());

        List<FileDataBean> copied = DataBaseManger.getInstance().getAllFileDataBeans("" + project.getId());
        assertEquals(2, copied.size());
        // The project screen's list already shows both copies when the add screen closes.
        assertEquals(2, ((ListView) cell.findViewById(R.id.projectcellListView)).getAdapter().getCount());
        for (FileDataBean f : copied) {
            // Only the CO2 copy has data rows: it must hold one row with the value 812 under its
            // new file id.
            if (f.getDataType() == 8) {
                List<Co2DataBean> rows = DataBaseManger.getInstance().getCo2DataBean("" + f.getId());
                assertEquals(1, rows.size());
                assertEquals(812f, rows.get(0).getDataValue1(), 0f);
            }
        }
    }

    @Test
    public void deletingAFileKeepsTheOtherTicksOnTheirFiles() {
        ProjectDataBean project = newProject("Site A");
        for (int i = 1; i <= 3; i++) {
            file("0", 2, 1, "volts " + i, "01/02/2026 10:0" + i + ":00");
        }
        AddFileActivity add = addFiles(project);
        add.findViewById(R.id.top_tworightbtn).performClick();
        ExpandableListView byType = add.findViewById(R.id.expandable_listview);
        byType.expandGroup(0);
        idle();
        // Ticks the second volts file, then deletes the first through its row's delete button.
        child(byType, 0, 1).findViewById(R.id.select_state).performClick();
        child(byType, 0, 0).findViewById(R.id.delete).performClick();
        idle();
        // The rows move up one place: volts 2 is now first and keeps its tick, and the new second
        // row, volts 3, is unticked.
        assertEquals("volts 2(R)", name(child(byType, 0, 0)));
        assertTrue(ticked(child(byType, 0, 0)));
        assertFalse(ticked(child(byType, 0, 1)));
        // the list by time, which shares the files, keeps the tick on the same file
        add.findViewById(R.id.top_twoleftbtn).performClick();
        idle();
        ListView byTime = add.findViewById(R.id.flieListView);
        assertEquals("volts 2(R)", name(byTime.getChildAt(0)));
        assertTrue(ticked(byTime.getChildAt(0)));
        assertFalse(ticked(byTime.getChildAt(1)));
        add.findViewById(R.id.add_to_project).performClick();
        idle();
        List<FileDataBean> copied = DataBaseManger.getInstance().getAllFileDataBeans("" + project.getId());
        assertEquals(1, copied.size());
        // The stored copy has the plain file name, without the "(R)" that the rows show.
        assertEquals("volts 2", copied.get(0).getFileName());
    }

    @Test
    public void swipingAFileAwayKeepsTheOtherTicksOnTheirFiles() {
        ProjectDataBean project = newProject("Site A");
        for (int i = 1; i <= 3; i++) {
            file("0", 2, 1, "volts " + i, "01/02/2026 10:0" + i + ":00");
        }
        AddFileActivity add = addFiles(project);
        ListView byTime = add.findViewById(R.id.flieListView);
        // Ticks the second row, then swipes away the first, so the ticked file moves up to
        // position 0.
        byTime.getChildAt(1).findViewById(R.id.select_state).performClick();
        swipeDelete(byTime, 0);
        assertEquals("volts 2(R)", name(byTime.getChildAt(0)));
        assertTrue(ticked(byTime.getChildAt(0)));
        assertFalse(ticked(byTime.getChildAt(1)));
    }

    @Test
    public void aFileUntickedByTimeIsUntickedByType() {
        ProjectDataBean project = newProject("Site A");
        // Types 21 and 31 fall into two groups, so each group's first child is one of these files.
        file("0", 21, 1, "ir", "01/02/2026 10:01:00");
        file("0", 31, 1, "cv", "01/02/2026 10:02:00");
        AddFileActivity add = addFiles(project);
        ListView byTime = add.findViewById(R.id.flieListView);
        for (int i = 0; i < 2; i++) {
            // Each checkbox is clicked twice, ticking and then unticking its file.
            byTime.getChildAt(i).findViewById(R.id.select_state).performClick();
            byTime.getChildAt(i).findViewById(R.id.select_state).performClick();
        }
        add.findViewById(R.id.top_tworightbtn).performClick();
        ExpandableListView byType = add.findViewById(R.id.expandable_listview);
        for (int g = 0; g < 2; g++) {
            byType.expandGroup(g);
            idle();
            // Both files must show unticked by type after being unticked by time.
            assertFalse(ticked(child(byType, g, 0)));
        }
    }

    @Test
    public void layingOutTheListByTypeAddsNoFileToTheSelection() {
        ProjectDataBean project = newProject("Site A");
        file("0", 2, 1, "volts", "01/02/2026 10:01:00");
        file("0", 2, 1, "amps", "01/02/2026 10:02:00");
        AddFileActivity add = addFiles(project);
        ListView byTime = add.findViewById(R.id.flieListView);
        // a ticked file swiped away by time, whose row by type is then laid out
        byTime.getChildAt(0).findViewById(R.id.select_state).performClick();
        swipeDelete(byTime, 0);
        add.findViewById(R.id.top_tworightbtn).performClick();
        ExpandableListView byType = add.findViewById(R.id.expandable_listview);
        // Opening the group binds the remaining rows; that must not put the removed file back into
        // the selection.
        byType.expandGroup(0);
        idle();
        add.findViewById(R.id.add_to_project).performClick();
        idle();
        // Nothing is copied: the only ticked file was removed before adding.
        assertTrue(DataBaseManger.getInstance().getAllFileDataBeans("" + project.getId()).isEmpty());
    }
}
