/*
 * Holds one blocked user's entry (name, user id, picture, sex and creation time) and fills it from
 * a JSON object.
 */
package cn.elvevan.moviedate.model;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

public class BlackList extends BaseEntry{

	private String username;
	private long userId;
	private String pic;
	private int sex;
	private long createAt;
	
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public long getCreateTimeMillis() {
		// The stored value is multiplied by 1000 to give milliseconds, e.g. 1500 becomes 1500000;
		// a missing create_at gives 0.
		return createAt * 1000L;
	}
	public void setCreateAt(long createAt) {
		this.createAt = createAt;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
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
            // Missing ids become -1, a missing sex becomes 1 and missing strings become empty;
            // malformed JSON is logged and leaves the fields unchanged.
            setId(obj.optLong("id", -1));
            setUserId(obj.optLong("user_id", -1));
            setUsername(obj.optString("username", ""));
            setCreateAt(obj.optLong("create_at", 0));
            setPic(obj.optString("pic", ""));
            setSex(obj.optInt("sex", 1));
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}
}
