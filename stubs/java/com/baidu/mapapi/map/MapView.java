// Stand-in for the Baidu Map SDK's MapView: draws no map; a plain view that holds its BaiduMap and
// shows the info window given to it as its child.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** The SDK releases the map here; the stand-in holds nothing to release. */
	public void onDestroy() {
	}
}
