// Part of the Baidu Map SDK stand-in (reverse geocoding): finds the city of the app's own
// assets/citylist (one JSON object a line: name, letter, cityCode, lng, lat) nearest to a position.
package com.baidu.mapapi.search.geocode;

import android.content.Context;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class NearestCity {
	public static JSONObject find(Context context, double lat, double lng) {
		JSONObject nearest = null;
		double best = Double.MAX_VALUE;
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("citylist"), "UTF-8"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().isEmpty()) continue;
				JSONObject city = new JSONObject(line);
				double dLat = city.optDouble("lat") - lat;
				double dLng = (city.optDouble("lng") - lng) * Math.cos(Math.toRadians(lat));
				double distance = dLat * dLat + dLng * dLng;
				if (distance < best) {
					best = distance;
					nearest = city;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nearest;
	}
}
