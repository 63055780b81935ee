/*
 * Holds another user's profile for display, filled from server JSON by fromJson. fromJson reads
 * the flat fields, then hands the nested topic, dating and film_info texts to parseTopic,
 * parseDating and parseFilmInfo, and reads the city name last. Several getters turn raw values
 * into display values: seconds become milliseconds, and empty content or the car flag become fixed
 * texts.
 */
package cn.elvevan.moviedate.model;

import android.os.Parcel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDetail extends BaseUser {

    private String mobile;
    private long birthday;
    private int stature;
    private String password;
    private String education;
    private String profession;
    private String salary;
    private int iscar;
    private int hometown;
    private int location;
    private String housing;
    private String topic;
    private String topicImage;
    private String dating;
    private String content;
    private long time;
    private String filmName;
    private String poster;
    private String cityName;
    private boolean liked;
    private String filmInfo;
    /**
     * Flat list of strings gathered by parseFilmInfo; it stays null until that method first runs.
     */
    private ArrayList films;

    public ArrayList getFilms() {
        return films;
    }

    public String getFilmName() {
        return filmName;
    }

    public void setFilmName(String filmName) {
        this.filmName = filmName;
    }

    public long getTime() {
        // time is stored in seconds; for example, 1500000000 is returned as 1500000000000 ms.
        return time * 1000;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getContent() {
        // Null or empty content falls back to a fixed placeholder text, so callers always get
        // something to show.
        if(content != null && !"".equals(content)) {
            return content;
        } else {
            return "还没有发表过动态~";
        }
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTopicImage() {
        return topicImage;
    }

    public void setTopicImage(String topicImage) {
        this.topicImage = topicImage;
    }

    public UserDetail(){

    }

    public String getMobile() {
        return mobile;
    }
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public long getBirthday() {
        // Same seconds-to-milliseconds scaling as getTime.
        return birthday * 1000;
    }
    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public int getStature() {
        return stature;
    }

    public void setStature(int stature) {
        this.stature = stature;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    /**
     * Same rule as in User: returns the "content" entry of the profession JSON text, or "" for
     * null, unparsable text or a missing entry.
     */
    public String getProfessionContent() {
        try {
            if(profession != null) {
                JSONObject json = new JSONObject(profession);
                return json.optString("content", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getIscarText() {
        // 1 and 0 pick the two yes and no texts, and any other value, such as -1, gives the
        // undisclosed text. Because fromJson defaults a missing "iscar" to 0, a missing key shows
        // the no text.
        if(iscar == 1) {
            return "已购车";
        } else if(iscar == 0) {
            return "未购车";
        } else {
            return "保密";
        }
    }

    public void setIscar(int iscar) {
        this.iscar = iscar;
    }

    public int getHometown() {
        return hometown;
    }

    public void setHometown(int hometown) {
        this.hometown = hometown;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public String getHousing() {
        return housing;
    }

    public void setHousing(String housing) {
        this.housing = housing;
    }

    @Override
    public void fromJson(String jsonObj) {
        try {
            JSONObject json = new JSONObject(jsonObj);
            // "id" is read twice, as a long for the id and as text for the user id, with -1 and ""
            // as the defaults.
            setId(json.optLong("id", -1));
            setUserId(json.optString("id", ""));
            setNickname(json.optString("username", ""));
            setSex(json.optInt("sex"));
            setBirthday(json.optLong("birthday", 0));
            setStature(json.optInt("stature", 170));
            setPassword(json.optString("password", ""));
            setAvatarUrl(json.optString("pic", ""));
            setLevel(json.optInt("like", 0));
            setTags(json.optJSONArray("user_tags"));
            setPhotos(json.optJSONArray("photos"));
            setEducation(json.optString("education", ""));
            setProfession(json.optString("profession", ""));
            setSalary(json.optString("salary", ""));
            setHousing(json.optString("housing", ""));
            setIscar(json.optInt("iscar", 0));
            setHometown(json.optInt("hometown", -1));
            setLocation(json.optInt("location", -1));
            // The nested objects arrive as text through optString. A missing key yields "", which
            // the parsers fail to parse and skip, leaving their fields unchanged.
            parseTopic(json.optString("topic", ""));
            parseDating(json.optString("dating", ""));
            parseFilmInfo(json.optString("film_info", ""));
            setLiked(json.optBoolean("is_like", false));

            // Unlike the opt reads above, these calls throw when "location" or "city" is not an
            // object, so they come last. A failure here only leaves cityName unset, after every
            // other field is already filled. "location" is also read as an int above, which gives
            // -1 when it is an object.
            JSONObject locationJSON = json.getJSONObject("location");
            JSONObject cityJSON = locationJSON.getJSONObject("city");
            setCityName(cityJSON.optString("name", "未选择"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getTopic() {
        return topic;
    }

    public void parseTopic(String jsonObj) {
        try {
            // Only content and topicImage are taken from the topic object, and missing keys become
            // "".
            JSONObject json = new JSONObject(jsonObj);
            setContent(json.optString("content", ""));
            setTopicImage(json.optString("topic_image", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getDating() {
        return dating;
    }

    public void parseDating(String jsonObj) {
        try {
            // The literal text "null", which optString returns for a JSON null value, is skipped
            // without parsing. The time stays in seconds until getTime scales it.
            if(!"null".equals(jsonObj)) {
                JSONObject json = new JSONObject(jsonObj);
                setFilmName(json.optString("film_name", ""));
                setTime(json.optLong("time", 0));
                setPoster(json.optString("poster", ""));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getFilmInfo() {
        return filmInfo;
    }

    public void parseFilmInfo(String jsonObj) {
        // films is created once and never cleared, so calling this again appends to the earlier
        // entries.
        if(films == null) {
            films = new ArrayList();
        }

        try {
            JSONObject json = new JSONObject(jsonObj);
            // Entries are appended in the order directors, performers, styles, films into one flat
            // list; for example, {"directors":["A"],"styles":["B"]} gives [A, B].
            addItems(json.optJSONArray("directors"));
            addItems(json.optJSONArray("performers"));
            addItems(json.optJSONArray("styles"));
            addItems(json.optJSONArray("films"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void addItems(JSONArray jsonArray) {
        // Missing arrays are skipped. If an element cannot be read, the loop stops there, but the
        // items already added stay in films.
        if(jsonArray == null) {
            return;
        }
        try {
            for(int i = 0; i < jsonArray.length(); i++) {
                films.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
    }
}
