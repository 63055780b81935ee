/*
 * Holds one fan's id, username and picture, filled from a JSON object by fromJson.
 */
package cn.elvevan.moviedate.model;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

public class Fans extends BaseEntry{

	private String username;
	private String pic;
	
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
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
            // optLong without a default gives 0 when id is missing; missing strings become empty,
            // and malformed JSON is logged.
            setId(obj.optLong("id"));
            setUsername(obj.optString("username", ""));
            setPic(obj.optString("pic", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
