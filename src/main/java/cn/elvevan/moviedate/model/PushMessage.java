/*
 * Push message row that extends the message-type row with message type, sender uid, extras and a
 * read flag. readFromCursor and toContentValues first handle the parent's columns, then add these
 * four, so one cursor or value set covers both. fromJson fills only id, uid, content, extras and
 * time from a push payload.
 */
package cn.elvevan.moviedate.model;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

import cn.elvevan.moviedate.utils.DBConstants;

/**
 * 推送消息行（PUSH_MESSAGE 表）
 */
public class PushMessage extends MessageType {

	private int msgType;
	private long uid;
	private String extras;
	/**
	 * Kept as an int in IS_READ rather than a boolean.
	 */
	private int read;

	public int getMsgType() {
		return msgType;
	}
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
	public long getUid() {
		return uid;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}
	public String getExtras() {
		return extras;
	}
	public void setExtras(String extras) {
		this.extras = extras;
	}
	public int getReadState() {
		return read;
	}
	public void setRead(int read) {
		this.read = read;
	}

	public String getDisplayText() {
		return getContent();
	}

	/**
	 * msgType, read and the parent's type, pic, name and loginUid keep their earlier values.
	 */
	public void fromJson(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			setId(obj.optLong("id", -1));
			setUid(obj.optLong("uid", -1));
			setContent(obj.optString("content", ""));
			setExtras(obj.optString("extras", ""));
			setTime(obj.optLong("time", 0));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Object readFromCursor(Cursor cursor) {
		// The parent reads the shared columns first; the cursor must also hold MSG_TYPE, UID,
		// EXTRAS and IS_READ.
		super.readFromCursor(cursor);
		setMsgType(cursor.getInt(cursor.getColumnIndex(DBConstants.MSG_TYPE)));
		setUid(cursor.getLong(cursor.getColumnIndex(DBConstants.UID)));
		setExtras(cursor.getString(cursor.getColumnIndex(DBConstants.EXTRAS)));
		setRead(cursor.getInt(cursor.getColumnIndex(DBConstants.IS_READ)));
		return this;
	}

	@Override
	public ContentValues toContentValues() {
		// Starts from the parent's values, so the row also gets login uid, pic, name, content,
		// type and time.
		ContentValues values = super.toContentValues();
		values.put(DBConstants.MSG_TYPE, msgType);
		values.put(DBConstants.UID, uid);
		values.put(DBConstants.EXTRAS, extras);
		values.put(DBConstants.IS_READ, read);
		return values;
	}

}
