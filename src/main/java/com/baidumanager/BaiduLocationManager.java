/*
 * Keeps one manager per application context: getInstance creates it and its LocationClient,
 * start() begins locating, and the first callback stops the client, stores the fix and reports a
 * code to the listener, so each start() gives one result.
 */
package com.baidumanager;

import android.content.Context;

import app.geo.LocationWrapper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * Asks the location client for one fix and tells the listener: 1 when a position was had, 0 when not.
 * The last fix is kept for getLocation().
 */
public class BaiduLocationManager implements BDLocationListener {

	public interface LocationListener {
		void onLocationResult(int errorCode);
	}

	private static BaiduLocationManager instance;

	private final Context context;
	private final LocationClient client;
	private LocationListener listener;
	private BDLocation location;

	private BaiduLocationManager(Context context) {
		this.context = context;
		client = new LocationClient(context);
		client.registerLocationListener(this);
	}

	public static BaiduLocationManager getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		// If the application context has changed, a new manager with a new client and no listener
		// replaces the old one.
		if (instance == null || instance.context != appContext) {
			instance = new BaiduLocationManager(appContext);
		}
		return instance;
	}

	public BaiduLocationManager setLocationListener(LocationListener listener) {
		this.listener = listener;
		return this;
	}

	public void start() {
		client.start();
	}

	public LocationWrapper getLocation() {
		// Before the first callback the location is still null, and null is what gets wrapped.
		return new LocationWrapper(location);
	}

	@Override
	public void onReceiveLocation(BDLocation bdLocation) {
		// Stopping on the first result makes every start() produce exactly one callback.
		client.stop();
		location = bdLocation;
		if (listener != null) {
			// Only TypeNetWorkLocation gives 1; any other location type gives 0, though the fix is
			// still stored above.
			listener.onLocationResult(bdLocation.getLocType() == BDLocation.TypeNetWorkLocation ? 1 : 0);
		}
	}
}
