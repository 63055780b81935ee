/*
 * Holds one entry of a list of liked users: picture, name, height, score and birthday, on top of
 * the inherited id. fromJson fills everything except score, which only arrives through setScore or
 * a parcel. writeToParcel writes id, pic, username, stature, birthday and score in the order
 * UserLoverCreator reads them.
 */
package cn.elvevan.moviedate.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的心动
 *
 */
public class UserLover extends BaseEntry {

    private String pic;
    private String username;
    private int stature;
    private int score;
    /**
     * Kept exactly as received; unlike UserDetail and Visitor, this class does no
     * seconds-to-milliseconds scaling.
     */
    private long birthday;

    public UserLover() {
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

    public int getStature() {
        return stature;
    }

    public void setStature(int stature) {
        this.stature = stature;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Changing this order requires the same change in UserLoverCreator.readUserLover.
        parcel.writeLong(getId());
        parcel.writeString(getPic());
        parcel.writeString(getUsername());
        parcel.writeInt(getStature());
        parcel.writeLong(getBirthday());
        parcel.writeInt(getScore());
    }

    @Override
    public void fromJson(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            // A missing "id" gives 0 here, and a missing stature or birthday also gives 0.
            setId(json.optLong("id"));
            setPic(json.optString("pic", ""));
            setUsername(json.optString("username", ""));
            setStature(json.optInt("stature", 0));
            setBirthday(json.optLong("birthday", 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static final Parcelable.Creator CREATOR = new UserLoverCreator();
}
