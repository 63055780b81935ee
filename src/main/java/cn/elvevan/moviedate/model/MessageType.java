/*
 * Row of the message-type table, one per login user and type. readFromCursor fills the object from
 * a cursor row by column name and returns it. toContentValues builds the column values for
 * writing, but leaves out id even though readFromCursor reads it. countMessages asks
 * PushMessageDao for the unread count that matches this row's type and login user.
 */
package cn.elvevan.moviedate.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.dao.Entity;
import app.dao.PushMessageDao;
import cn.elvevan.moviedate.utils.DBConstants;

/**
 * 消息分类行（MESSAGE_TYPE 表）：每个登录用户每种类型一行
 */
public class MessageType implements Entity {

	private long id;
	private String loginUid;
	private String pic;
	private String username;
	private String content;
	private String type;
	private long time;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getLoginUid() {
		return loginUid;
	}
	public void setLoginUid(String loginUid) {
		this.loginUid = loginUid;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * 该类型下当前登录用户的未读推送数
	 */
	public int countMessages(Context context) {
		// Uses this object's type and loginUid, so both should be set, for example by
		// readFromCursor, before calling.
		return PushMessageDao.getInstance(context).countUnreadByType(type, loginUid);
	}

	@Override
	public Object readFromCursor(Cursor cursor) {
		// getColumnIndex returns -1 for a column the cursor lacks, so the query must include every
		// column read here.
		setId(cursor.getLong(cursor.getColumnIndex(DBConstants.ID)));
		setLoginUid(cursor.getString(cursor.getColumnIndex(DBConstants.LOGIN_UID)));
		setPic(cursor.getString(cursor.getColumnIndex(DBConstants.PIC)));
		setUsername(cursor.getString(cursor.getColumnIndex(DBConstants.NAME)));
		setContent(cursor.getString(cursor.getColumnIndex(DBConstants.CONTENT)));
		setType(cursor.getString(cursor.getColumnIndex(DBConstants.TYPE)));
		setTime(cursor.getLong(cursor.getColumnIndex(DBConstants.TIME)));
		// Returns this, so a caller can create and fill an object in one expression.
		return this;
	}

	@Override
	public ContentValues toContentValues() {
		// Only the data columns are written; ID is left out.
		ContentValues values = new ContentValues();
		values.put(DBConstants.LOGIN_UID, loginUid);
		values.put(DBConstants.PIC, pic);
		values.put(DBConstants.NAME, username);
		values.put(DBConstants.CONTENT, content);
		values.put(DBConstants.TYPE, type);
		values.put(DBConstants.TIME, time);
		return values;
	}

}
