/*
 * Film, or a date the user published, parsed from JSON; for a date, id is the date id and time is
 * the date's time in seconds. writeToParcel writes id, film name, poster and the checked flag, in
 * that order.
 */
package cn.elvevan.moviedate.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 影片（或我发布的约会：id 为约会 id，time 为约会时间，秒）
 */
public class Movie extends BaseEntry {

	public static final Parcelable.Creator CREATOR = new MovieCreator();

	private String filmName;
	private String poster;
	private long datingTime;
	/**
	 * UI selection state; not read from JSON, but written to the parcel as one byte, 1 or 0.
	 */
	private boolean checked;

	public String getFilmName() {
		return filmName;
	}
	public void setFilmName(String filmName) {
		this.filmName = filmName;
	}
	public String getPoster() {
		return poster;
	}
	public void setPoster(String poster) {
		this.poster = poster;
	}
	public long getDatingTime() {
		return datingTime;
	}
	public void setDatingTime(long datingTime) {
		this.datingTime = datingTime;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	@Override
	public void fromJson(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			setId(obj.optLong("id", -1));
			setFilmName(obj.optString("film_name", ""));
			setPoster(obj.optString("poster", ""));
			// Stored in seconds as sent, with no conversion; a missing time gives 0.
			setDatingTime(obj.optLong("time", 0));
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
		dest.writeString(filmName);
		dest.writeString(poster);
		dest.writeByte((byte) (checked ? 1 : 0));
	}

}
