/*
 * Holds an advertisement's image address and link target, filled from a JSON object by fromJson.
 */
package cn.elvevan.moviedate.model;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

public class Ad extends BaseEntry{

	private String url;
	private String image;
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
	
	@Override
	public void fromJson(String json) {

		try {
			JSONObject obj = new JSONObject(json);
			// Missing keys become empty strings; malformed JSON is logged and leaves both fields
			// as they were.
			setImage(obj.optString("image", ""));
			setUrl(obj.optString("url", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
