// Stand-in for xUtils 2's BitmapDisplayConfig: an empty display config handed to load callbacks.
package com.lidroid.xutils.bitmap;

/**
 * Holds no settings, unlike xUtils'.
 */
public class BitmapDisplayConfig {

	public BitmapDisplayConfig() {
	}
}
