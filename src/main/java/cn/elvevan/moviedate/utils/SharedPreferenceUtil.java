/*
 * Keeps notification switches, login credentials, ids and a few app settings in one private
 * SharedPreferences file. init must run with a Context before getInstance, which otherwise throws.
 * Each setter writes through a single Editor made in the constructor and calls commit(), which
 * saves to disk synchronously before returning. Getters read straight from the preferences and
 * return fixed defaults for absent keys.
 */
package cn.elvevan.moviedate.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * DESC：极光推送设置信息对象封装到SharedPreferences
 * 
 */
public class SharedPreferenceUtil {

    private SharedPreferences mSharedPreferences;

    /**
     * One Editor shared by all setters. Each setter commits right after its put, so no edit is
     * left pending for the next call.
     */
    private SharedPreferences.Editor editor;

    /**
     * The key strings below are what is saved on disk. Changing one makes its getter fall back to
     * the default and leaves the old entry in the file. key_city_location is stored as
     * key_location.
     */
    private final String key_registration_my_dating_notify = "key_registration_my_dating";

    private final String key_ivited_notify = "key_ivited";

    private final String key_praised_notify = "key_praised";

    private final String key_salon_replyed_notify = "key_salon_replyed";

    private final String key_drift_bottle_notify = "key_drift_bottle";

    private final String key_city_location = "key_location";

    private final String key_user_name = "moviedate_user_name";

    private final String key_user_pwd = "moviedate_user_pwd";

    private final String key_user_id = "moviedate_user_id";

    private final String key_splash_screen = "key_splash_screen";
    
    private final String key_version_code = "key_version_code" ;
    
    private final String key_oauth_id = "key_oauth_id" ;
    
    private final String key_union_id = "key_union_id" ;
    
    private static SharedPreferenceUtil mPreferenceUtils;

    /**
     * Name of the preferences file; a different value opens a separate, empty file.
     */
    public static final String PREFERENCE_NAME = "jpush_msg_info";

    private SharedPreferenceUtil(Context context) {
        // The Context is used only here and is not kept, and MODE_PRIVATE limits the file to this
        // app.
        mSharedPreferences = context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        editor = mSharedPreferences.edit();
    }

    public static synchronized void init(Context context) {
        // Only the first call creates the instance; later calls, even with another Context, change
        // nothing.
        if (mPreferenceUtils == null) {
            mPreferenceUtils = new SharedPreferenceUtil(context);
        }

    }

    public static SharedPreferenceUtil getInstance() {
        if (mPreferenceUtils == null) {
            // Any call made before init ends here with a RuntimeException.
            throw new RuntimeException("please init first!");
        }
        return mPreferenceUtils;
    }

    public void setRegistrationNotification(boolean isReceiveNotification) {
        editor.putBoolean(key_registration_my_dating_notify, isReceiveNotification);
        // commit() writes synchronously and returns whether it succeeded; that result is not used
        // here or in any other setter.
        editor.commit();
    }

    public boolean getRegistrationNotification() {
        // All five notification switches default to true, so a switch that was never set reads as
        // on.
        return mSharedPreferences.getBoolean(key_registration_my_dating_notify, true);
    }

    public void setIvitedNotification(boolean isReceiveNotification) {
        editor.putBoolean(key_ivited_notify, isReceiveNotification);
        editor.commit();
    }

    public boolean getIvitedNotification() {
        return mSharedPreferences.getBoolean(key_ivited_notify, true);
    }

    public void setPraiseNotification(boolean isReceiveNotification) {
        editor.putBoolean(key_praised_notify, isReceiveNotification);
        editor.commit();
    }

    public boolean getPraiseNotification() {
        return mSharedPreferences.getBoolean(key_praised_notify, true);
    }

    public void setSalonReplyedNotification(boolean isReceiveNotification) {
        editor.putBoolean(key_salon_replyed_notify, isReceiveNotification);
        editor.commit();
    }

    public boolean getSalonReplyedNotification() {
        return mSharedPreferences.getBoolean(key_salon_replyed_notify, true);
    }

    public void setDriftBottleNotification(boolean isReceiveNotification) {
        editor.putBoolean(key_drift_bottle_notify, isReceiveNotification);
        editor.commit();
    }

    public boolean getDriftBottleNotification() {
        return mSharedPreferences.getBoolean(key_drift_bottle_notify, true);
    }

    public void setCityLocation(int cityId) {
        editor.putInt(key_city_location, cityId);
        editor.commit();
    }

    public int getCityLocation() {
        // -1 is returned when no city has been stored, as with getVersionCode.
        return mSharedPreferences.getInt(key_city_location, -1);
    }
    
    public void setUsername(String username) {
        editor.putString(key_user_name, username);
        editor.commit();
    }

    public String getUsername() {
        // The String getters return an empty string, not null, when the key is absent.
        return mSharedPreferences.getString(key_user_name, "");
    }
    
    public void setUserPassword(String pwd) {
        editor.putString(key_user_pwd, pwd);
        editor.commit();
    }

    public String getUserPassword() {
        return mSharedPreferences.getString(key_user_pwd, "");
    }

    public void setUserId(String userId) {
        editor.putString(key_user_id, userId);
        editor.commit();
    }

    public String getUserId() {
        return mSharedPreferences.getString(key_user_id, "");
    }
    
    public void setSplashScreen(boolean showSplash) {
        editor.putBoolean(key_splash_screen, showSplash);
        editor.commit();
    }

    public boolean getSplashScreen() {
        return mSharedPreferences.getBoolean(key_splash_screen, true);
    }
    
    public void setVersionCode(int versionCode) {
        editor.putInt(key_version_code, versionCode);
        editor.commit();
    }

    public int getVersionCode() {
        return mSharedPreferences.getInt(key_version_code, -1);
    }
    
    public void setOauthId(String oauthId) {
        editor.putString(key_oauth_id, oauthId);
        editor.commit();
    }

    public String getOauthId() {
        return mSharedPreferences.getString(key_oauth_id, "");
    }
    
    public void setUnionId(String unionId) {
        editor.putString(key_union_id, unionId);
        editor.commit();
    }

    public String getUnionId() {
        return mSharedPreferences.getString(key_union_id, "");
    }
    
    public void removeUserName(){
        // Removing the key makes getUsername return its default again, as if the name had never
        // been set.
        editor.remove(key_user_name) ;
        editor.commit() ;
    }
    
    public void removePwd(){
        editor.remove(key_user_pwd) ;
        editor.commit() ;
    }
    
    public void removeOauthId(){
        editor.remove(key_oauth_id) ;
        // Clears both the oauth and union ids in one commit, so they disappear together.
        editor.remove(key_union_id) ;
        editor.commit() ;
    }
}
