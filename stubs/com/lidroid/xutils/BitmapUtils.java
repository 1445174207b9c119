// Stand-in for xUtils 2's BitmapUtils: loads an image from a URL off the main thread, decodes it
// and hands the bitmap to the caller's callback on the main looper. No caching.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {

	private static final int TIMEOUT_MS = 15000;

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
		Thread thread = new Thread(r, "BitmapUtils");
		thread.setDaemon(true);
		return thread;
	});

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * The context is ignored here, while xUtils uses it for its disk cache.
	 */
	public BitmapUtils(Context context) {
	}

	public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
		if (uri == null || uri.length() == 0) {
			postFailed(container, uri, callBack);
			return;
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap;
				try {
					bitmap = load(uri);
				} catch (Exception e) {
					bitmap = null;
				}
				if (bitmap == null) {
					postFailed(container, uri, callBack);
					return;
				}
				final Bitmap loaded = bitmap;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onLoadCompleted(container, uri, loaded, new BitmapDisplayConfig(), BitmapLoadFrom.URI);
					}
				});
			}
		});
	}

	private <T extends View> void postFailed(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Passes no failure drawable, while xUtils hands over the one in its display
				// config.
				callBack.onLoadFailed(container, uri, null);
			}
		});
	}

	// http(s) through the JVM's proxy settings, file: URLs from disk
	private static Bitmap load(String uri) throws IOException {
		URLConnection conn = new URL(uri).openConnection();
		conn.setConnectTimeout(TIMEOUT_MS);
		conn.setReadTimeout(TIMEOUT_MS);
		InputStream in = conn.getInputStream();
		try {
			// Decodes at full size, while xUtils first scales to the container's size.
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}
}
