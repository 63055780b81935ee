/*
 * Topic category built from a server JSON object: fromJson sets the id and three strings, reading
 * description into comment and cover into imageUrl, with -1 or an empty string when a key is
 * absent.
 */
package cn.elvevan.moviedate.model;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题分类
 */
public class SalonColumn extends BaseEntry {

	private String title;
	private String comment;
	private String imageUrl;

	public String getTitle() {
		return title;
	}
	public String getComment() {
		return comment;
	}
	public String getImageUrl() {
		return imageUrl;
	}

	@Override
	public void fromJson(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			setId(obj.optLong("id", -1));
			title = obj.optString("title", "");
			comment = obj.optString("description", "");
			imageUrl = obj.optString("cover", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

}
