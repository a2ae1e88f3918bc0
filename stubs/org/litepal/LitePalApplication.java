/*
 * Stand-in for the LitePal library's org.litepal.LitePalApplication (not served by any registry here).
 * It keeps the application context so that tablemanager.Connector can open the database before any
 * screen runs.
 */
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {
	private static Context sContext;

	@Override
	public void onCreate() {
		super.onCreate();
		sContext = this;
	}

	/**
	 * The running application, or null before its onCreate.
	 */
	public static Context getContext() {
		return sContext;
	}
}
