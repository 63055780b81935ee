// Stand-in for the Baidu Map SDK's GeoCoder. Reverse geocoding answers asynchronously (on the main
// looper) with the nearest city of the app's assets/citylist; its name is the address.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

import org.json.JSONObject;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/** Releases the geocoder: no answer is given after it. */
	public void destroy() {
		listener = null;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final LatLng location = option.location;
		if (listener == null || location == null) return false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) return; // destroyed before the answer
				JSONObject city = NearestCity.find(SDKInitializer.getContext(), location.latitude, location.longitude);
				listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(city == null ? null : city.optString("name")));
			}
		});
		return true;
	}
}
