// Stand-in for xUtils 2's BitmapGlobalConfig: keeps the image cache settings it is given; nothing reads them.
package com.lidroid.xutils.bitmap;

import android.content.Context;

public class BitmapGlobalConfig {

	private final Context context;
	private final String diskCachePath;
	private boolean diskCacheEnabled;
	private int diskCacheSize;
	private long defaultCacheExpiry;
	private int defaultReadTimeout;
	private int defaultConnectTimeout;
	private int threadPoolSize;

	public BitmapGlobalConfig(Context context, String diskCachePath) {
		this.context = context;
		this.diskCachePath = diskCachePath;
	}

	public void setDiskCacheEnabled(boolean diskCacheEnabled) {
		this.diskCacheEnabled = diskCacheEnabled;
	}

	public void setDiskCacheSize(int diskCacheSize) {
		this.diskCacheSize = diskCacheSize;
	}

	public void setDefaultCacheExpiry(long defaultCacheExpiry) {
		this.defaultCacheExpiry = defaultCacheExpiry;
	}

	public void setDefaultReadTimeout(int defaultReadTimeout) {
		this.defaultReadTimeout = defaultReadTimeout;
	}

	public void setDefaultConnectTimeout(int defaultConnectTimeout) {
		this.defaultConnectTimeout = defaultConnectTimeout;
	}

	/**
	 * BitmapUtils here always uses three threads and 15-second timeouts, whatever is set.
	 */
	public void setThreadPoolSize(int threadPoolSize) {
		this.threadPoolSize = threadPoolSize;
	}
}
