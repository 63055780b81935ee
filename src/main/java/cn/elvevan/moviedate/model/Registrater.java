/*
 * Applicant to a date, parsed from JSON; id is the application record's id. Only status can be
 * changed after parsing.
 */
package cn.elvevan.moviedate.model;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 约会报名者（id 为报名记录 id）
 */
public class Registrater extends BaseEntry {

	private String userId;
	private String username;
	private String pic;
	private int gender;
	private long birthday;
	private int height;
	private int status;

	public String getUserId() {
		return userId;
	}
	public String getUsername() {
		return username;
	}
	public String getPic() {
		return pic;
	}
	public int getGender() {
		return gender;
	}
	/** 秒 */
	public long getBirthday() {
		return birthday;
	}
	public int getHeight() {
		return height;
	}
	/** 1 表示已选中 */
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public void fromJson(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			setId(obj.optLong("id", -1));
			userId = obj.optString("user_id", "");
			username = obj.optString("username", "");
			pic = obj.optString("pic", "");
			// Gender comes from the sex key and defaults to 0.
			gender = obj.optInt("sex", 0);
			birthday = obj.optLong("birthday", 0);
			// A missing stature defaults to 170, not 0.
			height = obj.optInt("stature", 170);
			// A missing status gives 0; setStatus lets callers mark the applicant as chosen with
			// 1.
			status = obj.optInt("status", 0);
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
