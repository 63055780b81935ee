/*
 * Reads a film column entry into the inherited Movie fields from its own JSON keys.
 */
package cn.elvevan.moviedate.model;

import org.json.JSONException;
import org.json.JSONObject;

public class FilmColumn extends Movie{

	@Override
	public void fromJson(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			setId(obj.optLong("film_id"));
			setFilmName(obj.optString("film_name", ""));
			setPoster(obj.optString("poster", ""));
			// open is multiplied by 1000, e.g. 1500 becomes 1500000.
			setDatingTime(obj.optLong("open",0)*1000);
			setChecked(obj.optBoolean("is_favorite_film", false));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
