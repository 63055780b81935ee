/*
 * Local moviegoer entry filled by fromJson from the keys pic, username, sex, birthday, like_count
 * and is_like; afterwards the like count and like flag can be changed in place through their
 * setters, while the other fields stay as parsed.
 */
package cn.elvevan.moviedate.model;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.DateUtil;

/**
 * 同城影迷
 */
public class Stares extends BaseEntry {

	private String avatar;
	private String nickName;
	private int sex;
	private long birthday;
	private int likeCount;
	private boolean like;

	public String getAvatar() {
		return avatar;
	}
	public String getNickName() {
		return nickName;
	}
	public int getSex() {
		return sex;
	}
	public String getAge() {
		// birthday is stored in seconds and DateUtil.getAge takes milliseconds, so it is scaled by
		// 1000, e.g. 5 becomes 5000; the long literal keeps the product in long arithmetic.
		return DateUtil.getAge(birthday * 1000L) + "岁";
	}
	public int getLikeCount() {
		return likeCount;
	}
	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}
	public boolean isLike() {
		return like;
	}
	public void setLike(boolean like) {
		this.like = like;
	}

	@Override
	public void fromJson(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			setId(obj.optLong("id", -1));
			avatar = obj.optString("pic", "");
			nickName = obj.optString("username", "");
			sex = obj.optInt("sex", 0);
			birthday = obj.optLong("birthday", 0);
			likeCount = obj.optInt("like_count", 0);
			like = obj.optBoolean("is_like", false);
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
