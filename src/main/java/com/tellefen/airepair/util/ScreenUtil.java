/*
 * Returns the display height in pixels from the context's current display metrics.
 */
package com.tellefen.airepair.util;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class ScreenUtil {

	/**
	 * 屏幕高度(像素)
	 */
	public static int getHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
