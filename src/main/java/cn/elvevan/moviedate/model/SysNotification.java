/*
 * Notification read by fromJson from a JSON object, with each absent key replaced by a default;
 * getUid is the one derived value, turning the sender id string into a number.
 */
package cn.elvevan.moviedate.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送通知（JPush 附加字段，以及报名、邀请等接口返回的通知）
 */
public class SysNotification {

	private int type;
	private String content;
	private String message;
	private long time;
	private String extras;
	private String senderId;
	private String senderName;
	private String senderPic;

	/** 1000-1010 */
	public int getType() {
		return type;
	}
	public String getContent() {
		return content;
	}
	/** 附带的第二条文字消息，可为空 */
	public String getMessage() {
		return message;
	}
	/** 毫秒 */
	public long getTime() {
		return time;
	}
	/** JSON 文本，id 为目标约会/话题 id */
	public String getExtras() {
		return extras;
	}
	public String getSenderId() {
		return senderId;
	}
	public long getUid() {
		try {
			// senderId is an empty string when uid is absent, and null before fromJson; parseLong
			// throws NumberFormatException for both and for any non-digit text, so each of these
			// gives -1.
			return Long.parseLong(senderId);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
	public String getSenderName() {
		return senderName;
	}
	public String getSenderPic() {
		return senderPic;
	}

	public void fromJson(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			type = obj.optInt("type", 0);
			content = obj.optString("content", "");
			message = obj.optString("message", "");
			// An absent time falls back to the moment of parsing, not 0.
			time = obj.optLong("time", System.currentTimeMillis());
			// optString hands back the value as text, so callers must parse extras again to read
			// the id.
			extras = obj.optString("extras", "");
			senderId = obj.optString("uid", "");
			senderName = obj.optString("username", "");
			senderPic = obj.optString("pic", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
