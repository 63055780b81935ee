/*
 * Topic post parsed from JSON, with author data, text, image, counts and a like flag. fromJson
 * converts create_at from seconds to milliseconds. likeCount and like are the only fields with
 * setters, so a like toggle can update them in place. Counts are also given as strings for
 * display.
 */
package cn.elvevan.moviedate.model;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题（沙龙）
 */
public class Salon extends BaseEntry {

	private String userId;
	private String username;
	private String pic;
	private int sex;
	private String content;
	private String topicImg;
	private long createAt;
	private int likeCount;
	private int commentCount;
	/**
	 * Read from is_like; setLike changes it locally.
	 */
	private boolean like;
	private int recommend;

	public String getUserId() {
		return userId;
	}
	public String getUsername() {
		return username;
	}
	public String getPic() {
		return pic;
	}
	public int getSex() {
		return sex;
	}
	public String getContent() {
		return content;
	}
	public String getTopicImg() {
		return topicImg;
	}
	/** 毫秒 */
	public long getCreateAt() {
		return createAt;
	}
	public int getRecommend() {
		return recommend;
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
	/**
	 * Reflects the latest setLikeCount, e.g. 12 gives "12".
	 */
	public String getLikeCountText() {
		return String.valueOf(likeCount);
	}
	public String getCommentCountText() {
		return String.valueOf(commentCount);
	}

	@Override
	public void fromJson(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			setId(obj.optLong("id", -1));
			userId = obj.optString("user_id", "");
			username = obj.optString("username", "");
			pic = obj.optString("pic", "");
			sex = obj.optInt("sex", 0);
			content = obj.optString("content", "");
			topicImg = obj.optString("topic_image", "");
			// create_at is in seconds
			createAt = obj.optLong("create_at", 0) * 1000;
			likeCount = obj.optInt("like_count", 0);
			commentCount = obj.optInt("comment_count", 0);
			// Accepts a JSON boolean or the strings true or false; anything else gives false.
			like = obj.optBoolean("is_like", false);
			recommend = obj.optInt("recommend", 0);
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
