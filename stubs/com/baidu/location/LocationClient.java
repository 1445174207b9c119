// Stand-in for the location SDK's LocationClient: asks the platform LocationManager for updates and passes
// every fix to the registered listeners on the main looper, and a failed fix when the provider is off or
// cannot be used.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static final String TAG = "LocationClient";

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private final LocationListener platformListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(new BDLocation(location));
		}

		@Override
		public void onProviderDisabled(String provider) {
			deliver(new BDLocation());
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option != null ? option : new LocationClientOption();
	}

	public void start() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			Log.w(TAG, "no LocationManager");
			return;
		}
		LocationClientOption.LocationMode mode = option.locationMode;
		String provider;
		if (option.openGps || mode == LocationClientOption.LocationMode.Hight_Accuracy
				|| mode == LocationClientOption.LocationMode.Device_Sensors) {
			provider = LocationManager.GPS_PROVIDER;
		} else {
			provider = LocationManager.NETWORK_PROVIDER;
		}
		// A span of zero or less still repeats every second here, while the Baidu SDK gives a
		// single fix for spans under 1000 ms.
		long minTime = option.scanSpan > 0 ? option.scanSpan : 1000;
		try {
			manager.requestLocationUpdates(provider, minTime, 0f, platformListener, Looper.getMainLooper());
		} catch (SecurityException e) {
			Log.w(TAG, "no location permission for " + provider, e);
			deliver(new BDLocation());
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "location provider unavailable: " + provider, e);
			deliver(new BDLocation());
		}
	}

	public void stop() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager != null) {
			manager.removeUpdates(platformListener);
		}
	}

	private void deliver(BDLocation fix) {
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(fix);
		}
	}
}
