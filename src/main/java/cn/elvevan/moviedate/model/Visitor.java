/*
 * Models one visit record: the visitor's id, name, picture, height and birthday plus a read flag
 * and the visit time, parsed from server JSON. getDisplayText turns the height and birthday into
 * one summary line.
 */
package cn.elvevan.moviedate.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.util.DateUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 访问记录model
 *
 */
public class Visitor extends PushMessage {

    private int stature;
    private long birthday;

    public int getStature() {
        return stature;
    }

    public void setStature(int stature) {
        this.stature = stature;
    }

    /**
     * birthday is stored in seconds and returned as milliseconds. getDisplayText derives the age
     * from it and also shows it as the date.
     */
    public long getBirthday() {
        return birthday * 1000;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    @Override
    public String getDisplayText() {
        // Example: stature 170 gives "<age>岁 / 170cm / <date>", where the age and the date both
        // come from DateUtil applied to the birthday in milliseconds.
        StringBuffer sb = new StringBuffer();
        sb.append(DateUtil.getAge(getBirthday())).append("岁")
                .append(" / ").append(getStature()).append("cm")
                .append(" / ").append(DateUtil.formatDate(getBirthday()));
        return sb.toString();
    }

    @Override
    public ContentValues toContentValues() {
        return null;
    }

    @Override
    public Object readFromCursor(Cursor cursor) {
        return null;
    }

    @Override
    public int countMessages(Context context) {
        return -1;
    }

    @Override
    public void fromJson(String jsonObj) {
        try {
            JSONObject json = new JSONObject(jsonObj);
            setId(json.optLong("id", -1));
            setRead(json.optInt("is_read", 0));
            // create_at is given in seconds and stored as milliseconds; a missing value becomes -1
            // * 1000 = -1000.
            setTime(json.optLong("create_at", -1) * 1000);

            // Throws if "user_info" is absent or not an object. The catch then leaves id, read
            // flag and time set but the visitor fields untouched.
            JSONObject userInfo = json.getJSONObject("user_info");

            setUid(userInfo.optLong("id", -1));
            setUsername(userInfo.optString("username", ""));
            setStature(userInfo.optInt("stature", 170));
            setBirthday(userInfo.optLong("birthday", -1));
            setPic(userInfo.optString("pic", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
