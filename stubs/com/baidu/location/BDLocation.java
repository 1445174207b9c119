// Stand-in for the location SDK's BDLocation: a latitude/longitude fix (plain device coordinates) and
// its type, which tells a GPS or network fix from a failed one.
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

public class BDLocation {

	public static final int TypeGpsLocation = 61;
	public static final int TypeCriteriaException = 62;
	public static final int TypeOffLineLocation = 66;
	public static final int TypeNetWorkLocation = 161;

	private final int locType;
	private final double latitude;
	private final double longitude;

	public BDLocation(Location location) {
		// Any other provider counts as a network fix here; the Baidu SDK can also report offline
		// fixes.
		this(LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation,
				location.getLatitude(), location.getLongitude());
	}

	/** A failed fix: no position could be had, and the coordinates are placeholders. */
	public BDLocation() {
		this(TypeCriteriaException, Double.MIN_VALUE, Double.MIN_VALUE);
	}

	private BDLocation(int locType, double latitude, double longitude) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
