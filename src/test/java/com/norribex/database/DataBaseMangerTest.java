/*
 * Saves projects, files and their rows the way the screens do and reads them back through the
 * DataBaseManger singleton, checking order, filtering and deletes that reach a project's files.
 * The helpers save each bean at once, so later queries can use its id. Files and rows link to
 * their owner by the decimal string of its id, and project id "0" marks a file outside any
 * project. Counts assume each test starts with an empty database.
 */
package com.norribex.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Projects, files and their rows as the screens save them and DataBaseManger reads them back. */
@RunWith(RobolectricTestRunner.class)
public class DataBaseMangerTest {

	/**
	 * Saved through saveOrUpdateProject so the returned bean has its id set for the files that
	 * point at it.
	 */
	private static ProjectDataBean project(String name, String createTime) {
		ProjectDataBean p = new ProjectDataBean();
		p.setProjectName(name);
		p.setCreateTime(createTime);
		DataBaseManger.getInstance().saveOrUpdateProject(p);
		return p;
	}

	/**
	 * The file name is built from createTime so each file differs; the assert stops the test here
	 * if the save fails.
	 */
	private static FileDataBean file(String projectId, int dataType, String createTime) {
		FileDataBean f = new FileDataBean();
		f.setProjectId(projectId);
		f.setDataType(dataType);
		f.setCreateTime(createTime);
		f.setFileName("File+" + createTime);
		assertTrue(f.save());
		return f;
	}

	private static ImmValueBear value(FileDataBean f, float v, boolean ol) {
		ImmValueBear bear = new ImmValueBear();
		// Row to file links are strings, so the numeric id is turned into its decimal text.
		bear.setFileId(f.getId() + "");
		bear.setProjectId(f.getProjectId());
		bear.setDataValue1(v);
		bear.setOL1(ol);
		bear.setDataUnit1("V");
		bear.save();
		return bear;
	}

	private static List<String> names(List<ProjectDataBean> projects) {
		List<String> names = new ArrayList<String>();
		for (ProjectDataBean p : projects) {
			names.add(p.getProjectName());
		}
		return names;
	}

	private static List<Long> ids(List<FileDataBean> files) {
		List<Long> ids = new ArrayList<Long>();
		for (FileDataBean f : files) {
			ids.add(f.getId());
		}
		return ids;
	}

	@Test
	public void projectWithFilesAndValuesIsSavedListedFoundAndDeleted() {
		DataBaseManger dbm = DataBaseManger.getInstance();
		ProjectDataBean older = project("A", "2024-01-01 08:00:00");
		ProjectDataBean newer = project("B", "2024-02-01 08:00:00");
		String pid = older.getId() + "";
		FileDataBean f1 = file(pid, DataBeanType.IMultimeter, "2024-01-01 09:00:00");
		FileDataBean f2 = file(pid, DataBeanType.IMultimeter, "2024-01-01 10:00:00");
		FileDataBean kept = file(newer.getId() + "", DataBeanType.IMultimeter, "2024-02-01 09:00:00");
		value(f1, 1.5f, true);
		value(f2, -2.25f, false);

		// asc lists A, the older create time, before B; desc gives the reverse.
		assertEquals(Arrays.asList("A", "B"), names(dbm.getAllProjectDataBeans("asc")));
		List<ProjectDataBean> listed = dbm.getAllProjectDataBeans("desc");
		assertEquals(Arrays.asList("B", "A"), names(listed));
		assertEquals("A", dbm.findProject(older.getId()).getProjectName());
		// Files of one project come newest create time first: f2, created an hour after f1, is
		// listed before it.
		assertEquals(Arrays.asList(f2.getId(), f1.getId()), ids(dbm.getAllFileDataBeans(pid)));
		List<ImmValueBear> rows = dbm.getldImmValueBeans(f1.getId() + "");
		assertEquals(1, rows.size());
		assertEquals(1.5f, rows.get(0).getDataValue1(), 0f);
		assertTrue(rows.get(0).isOL1());
		assertEquals("V", rows.get(0).getDataUnit1());

		// listed is in desc order, so index 1 is project A; deleting it must also remove its
		// files, while B and its file stay.
		dbm.deleteProject(listed.get(1));
		assertNull(dbm.findProject(older.getId()));
		assertEquals(1, dbm.getProjectSize());
		assertTrue(dbm.getAllFileDataBeans(pid).isEmpty());
		assertEquals(Arrays.asList(kept.getId()), ids(dbm.getAllFileDataBeans(newer.getId() + "")));
	}

	@Test
	public void filesOutsideProjectsAreListedApartFromProjectFiles() {
		DataBaseManger dbm = DataBaseManger.getInstance();
		FileDataBean early = file("0", DataBeanType.ILDM, "2024-03-01 08:00:00");
		FileDataBean late = file("0", DataBeanType.IMIT, "2024-03-02 08:00:00");
		file(project("P", "2024-03-01 07:00:00").getId() + "", DataBeanType.ILDM, "2024-03-03 08:00:00");

		// Only files with project id "0" are listed, latest create time first, and getFileSize
		// counts those two, not the project's file.
		assertEquals(Arrays.asList(late.getId(), early.getId()), ids(dbm.getAllNoProjectFileDataBeans()));
		assertEquals(2, dbm.getFileSize());
	}

	@Test
	public void environmentTypeAlsoFindsThe1880And99BFilesButOtherTypesOnlyThemselves() {
		DataBaseManger dbm = DataBaseManger.getInstance();
		FileDataBean env = file("0", DataBeanType.IEnvironment, "t1");
		FileDataBean env1880 = file("0", DataBeanType.IEnvironment1880, "t2");
		FileDataBean env99b = file("0", DataBeanType.IEnvironment99B, "t3");
		file("0", DataBeanType.DT_195, "t4");

		// Asking for IEnvironment also returns the IEnvironment1880 and IEnvironment99B files, in
		// the order they were saved, and leaves out DT_195; asking for IEnvironment1880 returns
		// only its own file.
		assertEquals(Arrays.asList(env.getId(), env1880.getId(), env99b.getId()),
				ids(dbm.getAllFileDataBeans(DataBeanType.IEnvironment)));
		assertEquals(Arrays.asList(env1880.getId()), ids(dbm.getAllFileDataBeans(DataBeanType.IEnvironment1880)));
	}

	@Test
	public void imageRowsAreFoundByTheirFile() {
		DataBaseManger dbm = DataBaseManger.getInstance();
		FileDataBean f = file("0", DataBeanType.IMultimeter, "t1");
		FileDataBean other = file("0", DataBeanType.IMultimeter, "t2");
		for (FileDataBean owner : Arrays.asList(f, other)) {
			ImmImageBear image = new ImmImageBear();
			image.setFileId(owner.getId() + "");
			image.setProjectId("0");
			image.setImagePath("/pictures/" + owner.getId() + ".png");
			image.save();
		}

		// Image rows are filtered by their file id string; getAllImmImageBeans ignores the file
		// and returns both.
		List<ImmImageBear> images = dbm.getldImmImageBeans(f.getId() + "");
		assertEquals(1, images.size());
		assertEquals("/pictures/" + f.getId() + ".png", images.get(0).getImagePath());
		assertEquals(2, dbm.getAllImmImageBeans().size());
	}

	@Test
	public void savingASavedProjectAgainUpdatesItsRow() {
		DataBaseManger dbm = DataBaseManger.getInstance();
		ProjectDataBean p = project("Old", "t1");
		ProjectDataBean edited = dbm.findProject(p.getId());
		edited.setProjectName("New");
		edited.setNote("note");
		// The bean read back already has an id, so saving it again updates that row: the count
		// stays 1 and the untouched create time survives.
		dbm.saveOrUpdateProject(edited);

		assertEquals(1, dbm.getProjectSize());
		ProjectDataBean read = dbm.findProject(p.getId());
		assertEquals("New", read.getProjectName());
		assertEquals("note", read.getNote());
		assertEquals("t1", read.getCreateTime());
	}

	@Test
	public void recordsSavedAsABatchAreListedByTimeAndSavedAgainInPlace() {
		DataBaseManger dbm = DataBaseManger.getInstance();
		FileDataBean f = file("0", DataBeanType.IMIT, "t1");
		List<ImitDataBean> records = new ArrayList<ImitDataBean>();
		for (String time : new String[] { "10:02", "10:01" }) {
			ImitDataBean r = new ImitDataBean();
			r.setFileId(f.getId() + "");
			r.setProjectId(f.getProjectId());
			r.setDateTime(time);
			r.setResult("PASS");
			records.add(r);
		}
		dbm.saveImitDataBeans(records);
		records.get(0).setResult("FAIL");
		// The second batch save updates the two rows already saved, so there are still two, and
		// the changed result reaches the database.
		dbm.saveImitDataBeans(records);

		List<ImitDataBean> read = dbm.getAllImitDataBeans(f.getId() + "");
		assertEquals(2, read.size());
		// Rows are ordered by time, so 10:01, saved second, is read first and the FAIL row second.
		assertEquals("10:01", read.get(0).getDateTime());
		assertEquals("FAIL", read.get(1).getResult());
		// Deleting the last record removes the 10:02 row, the latest by time, leaving 10:01 alone.
		dbm.deleteLastImitData(f.getId() + "");
		assertEquals("10:01", dbm.getAllImitDataBeans(f.getId() + "").get(0).getDateTime());
		assertEquals(1, dbm.getAllImitDataBeans(f.getId() + "").size());
	}
}
