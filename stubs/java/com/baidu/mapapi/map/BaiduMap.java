// Stand-in for the Baidu Map SDK's BaiduMap: keeps the location layer it is given and puts the
// info window's view into its MapView.
package com.baidu.mapapi.map;

public class BaiduMap {
	private final MapView view;
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private MyLocationConfiguration myLocationConfiguration;
	private InfoWindow infoWindow;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	public void showInfoWindow(InfoWindow window) {
		if (infoWindow != null) view.removeView(infoWindow.view);
		infoWindow = window;
		view.addView(window.view);
	}
}
