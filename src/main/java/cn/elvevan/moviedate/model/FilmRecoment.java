/*
 * Film item parsed from JSON, with the name of the image field passed in by the caller.
 */
package cn.elvevan.moviedate.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 影片栏目 / 推荐影片：id, title 和图片（图片字段名由调用方给出）
 */
public class FilmRecoment {

	private long id;
	private String title;
	private String imageUrl;

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * A missing id gives -1, and a missing title or image gives an empty string. Invalid JSON
	 * leaves all fields unchanged: 0 and null on a new object.
	 */
	public void parseJsonWithKey(String json, String key) {
		try {
			JSONObject obj = new JSONObject(json);
			id = obj.optLong("id", -1);
			title = obj.optString("title", "");
			imageUrl = obj.optString(key, "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
