/*
 * Stand-in for the LitePal library's org.litepal.tablemanager.Connector (not served by any registry
 * here). getDatabase() returns the one writable SQLiteDatabase that crud.DataSupport works on, so a
 * transaction begun on it covers the saves done through DataSupport. DataSupport makes each table on
 * first use of its bean class, so no litepal.xml is read.
 */
package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.LitePalApplication;

public class Connector {
	private static final String DB_NAME = "litepal.db";
	private static SQLiteOpenHelper sHelper;
	private static Context sContext;

	/**
	 * The database of the running LitePalApplication, opened (again) when it is not open.
	 */
	public static synchronized SQLiteDatabase getDatabase() {
		Context context = LitePalApplication.getContext();
		if (context == null) {
			throw new IllegalStateException("LitePalApplication has not been created");
		}
		if (sHelper == null || sContext != context) {
			if (sHelper != null) {
				sHelper.close();
			}
			sContext = context;
			sHelper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
		}
		return sHelper.getWritableDatabase();
	}
}
