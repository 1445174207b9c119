/*
 * Exposes the app's custom JPush message permission name as a constant.
 */
package com.tellefen.airepair;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.tellefen.airepair.permission.JPUSH_MESSAGE";
	}
}
