/*
 * Holds one user comment, which may be a reply, with its author, text, image, like state and like
 * count. fromJson fills it from a JSON object, and writeToParcel flattens it into a Parcel field
 * by field. getDisplayText builds the line shown for the comment and prefixes a reply with the
 * name of the user it answers.
 */
package cn.elvevan.moviedate.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Comment extends BaseEntry{

	private String userPic;
	private String username;
	private int sex;
	private String pusername;
	private String content;
	private long createAt;
	private int likeCount;
	private long userId;
	private String commentImage;
	private boolean like;
	
	public String getUserPic() {
		return userPic;
	}
	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getPusername() {
		return pusername;
	}
	public void setPusername(String pusername) {
		this.pusername = pusername;
	}
	public String getContent() {
		return content;
	}
	public String getDisplayText(){
		String text = null;
		// An empty reply target, or the literal string "null", means a top-level comment that
		// shows its content alone; otherwise pusername "Lee" with content "hi" gives "回复 Lee：hi".
		if(TextUtils.isEmpty(pusername) || TextUtils.equals("null", pusername)){
			text = content;
		}else{
			StringBuilder buffer = new StringBuilder();
			buffer.append("回复 ").append(getPusername()).append("：").append(content);
			text = buffer.toString();
		}
		return text;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public long getCreateAt() {
		return createAt;
	}
	public void setCreateAt(long createAt) {
		this.createAt = createAt;
	}
	/**
	 * Gives the like count as a decimal string, e.g. 12 gives "12".
	 */
	public String getLikeCountText() {
		return String.valueOf(this.likeCount);
	}
	public int getLikeCount(){
		return likeCount;
	}
	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	
	public String getCommentImage() {
		return commentImage;
	}
	public void setCommentImage(String commentImage) {
		this.commentImage = commentImage;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written in a fixed order, with like stored as one byte (1 or 0); whatever
		// reads the Parcel must read them back in exactly this order and with the same types.
		dest.writeString(getUsername());
		dest.writeLong(this.getUserId());
		dest.writeString(getUserPic());
		dest.writeString(getCommentImage());
		dest.writeString(getContent());
		dest.writeLong(getId());
		dest.writeInt(getLikeCount());
		dest.writeString(getPusername());
		dest.writeInt(getSex());
		dest.writeLong(getCreateAt());
		dest.writeByte((byte)(like ? 1 : 0));
	}
	@SuppressWarnings("rawtypes")
	public static final Parcelable.Creator CREATOR = new CommentCreator();
	
	@Override
	public void fromJson(String json) {

		try {
			JSONObject obj = new JSONObject(json);
			setUserPic(obj.optString("user_pic", ""));
			// Missing numbers fall back to -1 (time, user id and id), 1 (sex) or 0 (likes);
			// missing strings become empty and a missing is_like becomes false. Malformed JSON is
			// logged and leaves the fields unchanged.
			setCreateAt(obj.optLong("create_at", -1));
			setContent(obj.optString("content", ""));
			setUsername(obj.optString("username", ""));
			setUserId(obj.optLong("user_id", -1));
			setPusername(obj.optString("pusername", ""));
			setSex(obj.optInt("sex", 1));		
			setId(obj.optLong("id", -1));
			setLikeCount(obj.optInt("like_count", 0));
			setCommentImage(obj.optString("comment_image", ""));
			setLike(obj.optBoolean("is_like", false));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}
	public boolean isLike() {
		return like;
	}
	public void setLike(boolean like) {
		this.like = like;
	}
	
}
