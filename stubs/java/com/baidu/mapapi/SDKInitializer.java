// Stand-in for the Baidu Map SDK's SDKInitializer. Nothing to initialise; it only keeps the
// application context, which GeoCoder (stand-in) needs to read the app's assets/citylist.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context context;

	public static void initialize(Context appContext) {
		context = appContext.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
