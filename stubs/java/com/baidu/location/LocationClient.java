// Stand-in for the Baidu Location SDK's LocationClient, the device's position source. The position is
// the setting -Dbaidu.location=<lat>,<lng> (system property); without it every fix fails
// (TypeCriteriaException). A fix is answered on the main looper, with the city, city code and
// address of the nearest city in the app's assets/citylist.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.geocode.NearestCity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	public static final String POSITION_SETTING = "baidu.location";

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		// There is one fix per start. The SDK keeps sending fixes while its LocationClientOption
		// sets a scan span.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!started) return;
				BDLocation location = locate();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	private BDLocation locate() {
		BDLocation location = new BDLocation();
		String setting = System.getProperty(POSITION_SETTING);
		if (setting == null || !setting.contains(",")) return location;
		String[] parts = setting.split(",");
		location.latitude = Double.parseDouble(parts[0].trim());
		location.longitude = Double.parseDouble(parts[1].trim());
		location.locType = BDLocation.TypeNetWorkLocation;
		JSONObject city = NearestCity.find(context, location.latitude, location.longitude);
		if (city != null) {
			location.city = city.optString("name");
			location.cityCode = String.valueOf(city.optInt("cityCode"));
			location.addrStr = location.city;
		}
		return location;
	}
}
