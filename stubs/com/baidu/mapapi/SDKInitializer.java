// Stand-in for the map SDK's SDKInitializer: only remembers the application context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context appContext;

	public static void initialize(Context context) {
		Context app = context.getApplicationContext();
		// Skips Baidu's key check and engine setup.
		appContext = app != null ? app : context;
	}
}
