// Stand-in for the push SDK's JPushInterface: a push service can't be had here, so init only records
// the application context, and the "notification opened" broadcast that a tapped notification would
// send carries the action and extra named below.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	/** Broadcast when the user taps a push notification. */
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.api.action.NOTIFICATION_OPENED";
	/** The notification's custom data (a JSON text) in that broadcast. */
	public static final String EXTRA_EXTRA = "cn.jpush.android.api.extra.EXTRA";

	private static boolean debugMode;
	private static Context appContext;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		// Only keeps the context here, unlike JPush, whose init also starts the push service.
		appContext = context.getApplicationContext();
	}
}
