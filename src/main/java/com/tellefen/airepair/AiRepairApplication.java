/*
 * Sets up process-wide state when the app starts. onCreate stores the singleton, opens the default
 * shared preferences that Setting reads and writes, and initialises the Baidu map SDK and JPush.
 * It also prepares an image folder and a bitmap cache configuration for xUtils. The static fields
 * are filled only in onCreate, so code reading preferences, bitmapUtils or disk_path must run
 * after the Application has been created. The lifecycle overrides at the end only log and then
 * pass on to the superclass.
 */
package com.tellefen.airepair;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Environment;
import android.preference.PreferenceManager;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.tellefen.airepair.util.LogUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapGlobalConfig;

import java.io.File;

public class AiRepairApplication extends Application {

	private static final String TAG = "AiRepairApplication";
	private static AiRepairApplication aiRepairApplication;
	public static SharedPreferences preferences;
	public static BitmapUtils bitmapUtils;
	public static String root_path = "";
	public static String floderName = "img";
	public static String disk_path = "";

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored first so getInstance returns this object from here on.
		aiRepairApplication = this;
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		SDKInitializer.initialize(this);
		bitmapUtils = new BitmapUtils(this);
		// initDiskPath must run before initBitmapGlobalConfig, because the cache configuration is
		// built from disk_path.
		initDiskPath();
		initBitmapGlobalConfig();
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
	}
	private void initDiskPath() {
		// 以下判断是否有外部存储,如果没有将改变地址
		if (Environment.getExternalStorageState().equals("mounted")) {
			root_path = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			root_path = Environment.getDataDirectory().getAbsolutePath();
		}
		// The result is the storage root, then the package name, then the img folder, each joined
		// by the platform separator.
		disk_path = root_path + File.separator + getPackageName() + File.separator + floderName;
		if (!new File(disk_path).exists()) {
			new File(disk_path).mkdirs();
		}
	}
	
	private void initBitmapGlobalConfig() {
		// set cache path & size
		BitmapGlobalConfig globalConfig = new BitmapGlobalConfig(this, disk_path);
		globalConfig.setDiskCacheEnabled(false);
		// 1024 * 1024 * 80 = 83,886,080 bytes, and the expiry below is 1000 * 60 * 60 * 24 =
		// 86,400,000 ms, one day.
		globalConfig.setDiskCacheSize(1024 * 1024 * 80);
		// 默认过期时间
		globalConfig.setDefaultCacheExpiry(1000 * 60 * 60 * 24);
		// 链接超时,读取超时
		globalConfig.setDefaultReadTimeout(100000);
		// Both timeouts are in milliseconds: 100 s for reading and 75 s for connecting.
		globalConfig.setDefaultConnectTimeout(75000);
		// 线程池线程数量
		globalConfig.setThreadPoolSize(16);

	}

	/**
	 * Returns null if called before onCreate has run.
	 */
	public static AiRepairApplication getInstance() {
		return aiRepairApplication;
	}
	
	@Override
	public void onTerminate() {
		LogUtil.d(TAG, "应用终止");
		super.onTerminate();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		LogUtil.d(TAG, "应用配置更改");
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onLowMemory() {
		LogUtil.d(TAG, "应用内存过低");
		super.onLowMemory();
	}

}
