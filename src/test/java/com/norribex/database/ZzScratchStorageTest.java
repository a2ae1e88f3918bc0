package com.norribex.database;

import static org.junit.Assert.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.junit.FixMethodOrder;
import org.litepal.LitePalApplication;
import org.litepal.tablemanager.Connector;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = LitePalApplication.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ZzScratchStorageTest {
	@Test public void a() {
		DataBaseManger.getInstance();
		System.out.println("A path " + Connector.getDatabase().getPath());
		ProjectDataBean p = new ProjectDataBean(); p.save();
	}
	@Test public void b() {
		System.out.println("B path " + Connector.getDatabase().getPath() + " projects " + DataBaseManger.getInstance().getProjectSize());
		ImitDataBean x = new ImitDataBean(); x.setFileId("1"); x.setDateTime("2");
		DataBaseManger.getInstance().saveImitDataBeans(new ArrayList<>(Arrays.asList(x)));
		assertEquals(1, DataBaseManger.getInstance().getAllImitDataBeans("1").size());
	}
}
