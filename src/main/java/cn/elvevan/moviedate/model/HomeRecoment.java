/*
 * Home entry pairing a film name with the fans who recommend it. fromJson reads id and film_name,
 * parses each element of the optional user array into a Fans, and sets the entry type last.
 */
package cn.elvevan.moviedate.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import cn.elvevan.moviedate.utils.Constants;

/**
 * 首页热门影片的影迷推荐（hot_film_fans 的一项）
 */
public class HomeRecoment extends Home {

	private String movieName;
	private ArrayList<Fans> fans = new ArrayList<Fans>();

	public String getMovieName() {
		return movieName;
	}

	public ArrayList<Fans> getFans() {
		return fans;
	}

	@Override
	public void fromJson(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			setId(obj.optLong("id", -1));
			movieName = obj.optString("film_name", "");
			// optJSONArray gives null when user is missing, and the loop condition then skips the
			// loop, leaving fans empty.
			JSONArray users = obj.optJSONArray("user");
			for (int i = 0; users != null && i < users.length(); i++) {
				Fans item = new Fans();
				item.fromJson(users.getString(i));
				fans.add(item);
			}
			// Reached only if every element parsed; a JSONException skips setting the type.
			setType(Constants.HOME_TYPE_FANS_RECOMMEND);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
