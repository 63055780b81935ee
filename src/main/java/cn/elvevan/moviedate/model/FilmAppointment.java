/*
 * Holds one film-date posting: the film and cinema, the poster's profile, the date's time and
 * place, the like and apply state, and who the poster wants to meet and how the cost is split.
 * fromJson fills every field from one JSON object. The two text getters turn the stored target and
 * cost codes into display strings. AppointmentDetail reuses this parsing by calling it before it
 * reads its own keys.
 */
package cn.elvevan.moviedate.model;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import cn.elvevan.moviedate.utils.Constants;

public class FilmAppointment extends Home{

	private String filmName;
	private String poster;
	private long datingTime;
	private long birthday;
	private String cinemaName;
	private String username;
	private boolean like;
	private int likeCount;
	private String pic;
	private String userId;
	private int target;
	/**
	 * Filled from the JSON key "cost".
	 */
	private int costType;
	private int sex;
	private int stature;
	private boolean applied;
	private double lng;
	private double lat;

	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public double getLng() {
		return lng;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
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
	public long getBirthday() {
		return birthday;
	}
	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}
	public String getCinemaName() {
		return cinemaName;
	}
	public void setCinemaName(String cinemaName) {
		this.cinemaName = cinemaName;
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
	public void setUsername(String userName) {
		this.username = userName;
	}
	public boolean isLike() {
		return like;
	}
	public void setLike(boolean like) {
		this.like = like;
	}
	public int getLikeCount() {
		return likeCount;
	}
	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}
	public boolean isApplied() {
		return applied;
	}
	public void setApplied(boolean applied) {
		this.applied = applied;
	}
	public String getTargetText(){
		String text = "";
		// 1 reads as wanting to meet a man and 2 as wanting to meet a woman; every other value,
		// including the 0 used when target is missing, reads as either sex.
		switch(this.target){
		case 1:
			text = "想约一位男士";
			break;
		case 2:
			text = "想约一位女生";
			break;
		default:
			text = "不限男女";
			break;
		}
		return text;
	}
	public void setTarget(int target) {
		this.target = target;
	}
	public String getCostTypeText(){
		String text = "";
		// 1 is splitting the bill, 2 is the poster paying and 3 is the other person paying; 0 from
		// a missing cost key, or any other value, gives an empty string.
		switch(this.costType){
		case 1:
			text = "AA制";
			break;
		case 2:
			text = "我请客";
			break;
		case 3:
			text = "你买单";
			break;
		default:
			break;
		
		}
		return text;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public int getStature() {
		return stature;
	}
	public void setStature(int stature) {
		this.stature = stature;
	}
	public void setCostType(int costType) {
		this.costType = costType;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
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
            setId(obj.optLong("id", -1));
            setPoster(obj.optString("poster", ""));
            setUsername(obj.optString("username", ""));
            setPic(obj.optString("pic", ""));           
            setSex(obj.optInt("sex", 0));
            setFilmName(obj.optString("film_name", ""));
            // Missing values fall back to -1 for id, date time and birthday, 170 for stature, and
            // 0 for sex, target, cost, likes and coordinates; missing text becomes an empty string
            // and missing flags become false.
            setStature(obj.optInt("stature", 170));
            setDatingTime(obj.optLong("dating_time", -1));
            setTarget(obj.optInt("target", 0));
            setCostType(obj.optInt("cost", 0));
            setLikeCount(obj.optInt("like_count", 0));
            setCinemaName(obj.optString("cinema_name", ""));
            setBirthday(obj.optLong("birthday", -1));
            setUserId(obj.optString("user_id", ""));
            setLike(obj.optBoolean("is_like", false));
            setApplied(obj.optBoolean("is_apply", false));
            setLat(obj.optDouble("lat", 0d));
            setLng(obj.optDouble("lng", 0d));
            // Every appointment is tagged as a dating item, whatever the JSON contains.
            setType(Constants.HOME_TYPE_DATING);
        } catch (JSONException e) {
            // Only the JSONObject constructor can throw here, so on malformed input no field
            // changes, including type.
            e.printStackTrace();
        }
	}

}
