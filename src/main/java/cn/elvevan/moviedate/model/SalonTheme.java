/*
 * Theme a user can pick when posting a topic, read from the JSON keys id, title and icon; selected
 * is screen state that only setSelected changes and fromJson never touches.
 */
package cn.elvevan.moviedate.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布话题时可选的主题
 */
public class SalonTheme {

	private long id;
	private String title;
	private String icon;
	private boolean selected;

	public long getId() {
		return id;
	}
	/** 话题标签形式：#标题# */
	public String getHexTitle() {
		// A title of x gives #x#; before fromJson has run the title is null, so the result is
		// #null#.
		return "#" + title + "#";
	}
	public String getIcon() {
		return icon;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void fromJson(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			id = obj.optLong("id", -1);
			title = obj.optString("title", "");
			icon = obj.optString("icon", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
