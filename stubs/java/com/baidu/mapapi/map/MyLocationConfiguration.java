// Stand-in for the Baidu Map SDK's MyLocationConfiguration: how the own-position layer is shown.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
	/**
	 * Only FOLLOWING here; the SDK also has NORMAL and COMPASS.
	 */
	public enum LocationMode {
		FOLLOWING
	}

	final LocationMode mode;
	final boolean directionEnabled;
	final BitmapDescriptor marker;

	public MyLocationConfiguration(LocationMode mode, boolean directionEnabled, BitmapDescriptor marker) {
		this.mode = mode;
		this.directionEnabled = directionEnabled;
		this.marker = marker;
	}
}
