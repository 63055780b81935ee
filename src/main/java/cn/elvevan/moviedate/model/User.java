/*
 * Holds a user profile that is normally used as one shared object through getInstance, and handles
 * parsing server JSON and writing to a Parcel. fromJson fills the profile fields, and
 * loadLoginAward takes a token and a coin reward from a reply. clearCache and clearInstance reset
 * that shared state. writeToParcel writes a fixed subset of fields in the order
 * UserCreator.readUser reads them back, so the two must change together.
 */
package cn.elvevan.moviedate.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UserInfo bean
 *
 */
public class User extends BaseUser implements Parcelable{
	
	private String mobile;
	private long birthday;
	private int stature;
	private String password;
	private String username;
    private String token;
    private String avatarFile;
    private String education;
    private String profession;
    private String salary;
    private int iscar;
    private int hometown;
    private int location;
    private String housing;
	private boolean liked;

    /** 是否已经登录;默认为未登录 */
	private boolean loggedIn = false;
    /**
     * -1 marks that no city code has been set yet.
     */
    private int cityCode = -1;
    private String topic;
    private double latitude;
    private double longitude;
    /**
     * Shared object, created lazily by getInstance and dropped by clearInstance.
     */
    private static User instance = null;
    private double coinBalance = 0;

    private int likeCount;

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getTopic() {
        return topic;
    }

    public String getTopicValue() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public int getCityCode() {
        return cityCode;
    }

    public void setCityCode(int cityCode) {
        this.cityCode = cityCode;
    }

    public static User getInstance() {
		// Builds the shared object on the first call and returns that same object until
		// clearInstance runs.
		if(instance == null) {
			instance = new User();
		}
		return instance;
	}
	
	/**
	 * Package-private so that code in this package, such as UserCreator, can build separate User
	 * objects besides the shared one.
	 */
	User(){

	}

	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	public long getBirthday() {
		return birthday;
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

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getToken() {
		return token;
	}

    public void loadLoginAward(String result) {
        try {
            // Example: {"token":"t1","login_award":{"status":true,"coin":5}} sets token to "t1"
            // and likeCount to 5. A missing token becomes "", which hasToken treats as no token.
            JSONObject json = new JSONObject(result);
            token = json.optString("token", "");
            JSONObject loginAward = json.optJSONObject("login_award");
            // The coin count is used only when the award object exists and its status is true; any
            // other reply resets likeCount to 0. If the text is not valid JSON, nothing changes.
            if(loginAward != null && loginAward.optBoolean("status", false)) {
                setLikeCount(loginAward.optInt("coin", 0));
            } else {
                setLikeCount(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

	public String getAvatarFile() {
		return avatarFile;
	}

	public void setAvatarFile(String avatarFile) {
		this.avatarFile = avatarFile;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getProfessionContent() {
        try {
            // profession holds a JSON text, and its "content" entry is returned. Null, unparsable
            // text (including the "" that fromJson stores for a missing key) and a missing entry
            // all give "".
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

	public int getIscar() {
		return iscar;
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
	
	public boolean hasToken() {
		// Reads the token of the shared instance, not of this object, so even on a separately
		// built User the answer reflects the shared one.
		return !TextUtils.isEmpty(User.getInstance().getToken());
	}

	public boolean isLiked() {
		return liked;
	}

	public void setLiked(boolean liked) {
		this.liked = liked;
	}

	public void clearInstance() {
		// Only drops the shared reference, so the next getInstance builds a fresh empty User. Code
		// still holding the old object keeps its data.
		instance = null;
	}
	
	public void clearCache() {
		// Clearing the token makes hasToken return false. The inherited tags and photos lists are
		// emptied in place rather than replaced.
		token = null;
		tags.clear();
		photos.clear();
	}
	
	@Override
	public void fromJson(String jsonObj) {
		try {
            // Every key is read with an opt call, so only unparsable text throws, and in that case
            // no field is changed. "id" is read as a string.
            JSONObject json = new JSONObject(jsonObj);
            setUserId(json.optString("id", ""));
            setNickname(json.optString("username", ""));
            setMobile(json.optString("mobile", ""));
            setSex(json.optInt("sex"));
            setBirthday(json.optLong("birthday", 0));
            // Missing keys fall back to defaults: stature 170; iscar, hometown and location -1;
            // text fields "".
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
            setIscar(json.optInt("iscar", -1));
            setHometown(json.optInt("hometown", -1));
            setLocation(json.optInt("location", -1));
            setCoinBalance(json.optDouble("coin_balance", 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getCoinBalanceText() {
        // Plain double-to-text conversion, so a balance of 12 shows as "12.0" before the unit
        // suffix.
        return coinBalance + "银币";
    }

    public double getCoinBalance() {
        return coinBalance;
    }

    public void setCoinBalance(double coinBalance) {
        this.coinBalance = coinBalance;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    @Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		// This field order is the wire format read by UserCreator.readUser. Token, login state,
		// city code, topic, coordinates, coin balance, like count and liked are not written, so a
		// copy rebuilt from the parcel has their defaults.
		dest.writeString(getUserId());
		dest.writeString(getNickname());
		dest.writeString(getMobile());
		dest.writeInt(getSex());
		dest.writeLong(getBirthday());
		dest.writeInt(getStature());
		dest.writeString(getPassword());
		dest.writeString(getAvatarUrl());
		dest.writeInt(getLevel());
		dest.writeStringList(getTags());
		dest.writeStringList(getPhotos());
		dest.writeString(getEducation());
		// Writes the extracted content text, not the raw profession JSON, and the reader passes it
		// to setProfession as is.
		dest.writeString(getProfessionContent());
		dest.writeString(getSalary());
		dest.writeString(getHousing());
		dest.writeInt(getIscar());
		dest.writeInt(getHometown());
		dest.writeInt(getLocation());
	}
	
	/**
	 * The Parcelable convention looks up this static field by name to rebuild Users.
	 */
	public static final Parcelable.Creator CREATOR = new UserCreator();
}
