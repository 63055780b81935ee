/*
 * Named tag with a count, parsed from JSON whose name field varies by source. fromJson reads the
 * name key, while callers with other field names call parseJsonWithKey directly. The parcel holds
 * id, name and count in that order, which any reader must follow.
 */
package cn.elvevan.moviedate.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标签：印象标签、附加项、影院、风格、导演、演员
 */
public class Label extends BaseEntry {

	public static final Parcelable.Creator CREATOR = new LabelCreator();

	private String name;
	private int count;
	/**
	 * UI selection flag; parsing never sets it.
	 */
	private boolean selected;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public void fromJson(String json) {
		parseJsonWithKey(json, "name");
	}

	/**
	 * 名称取自给定字段（tag、content、cinema_name、style ...）
	 */
	public void parseJsonWithKey(String json, String key) {
		try {
			JSONObject obj = new JSONObject(json);
			setId(obj.optLong("id", -1));
			setName(obj.optString(key, ""));
			// A missing count gives 0, a missing id gives -1, and a missing name field gives an
			// empty string.
			setCount(obj.optInt("count", 0));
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
		dest.writeLong(getId());
		dest.writeString(name);
		dest.writeInt(count);
	}

}
