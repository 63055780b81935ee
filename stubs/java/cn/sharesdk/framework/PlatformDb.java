// Stand-in for ShareSDK's PlatformDb: the authorised account of one platform, kept in the app's
// shared preferences.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

public class PlatformDb {
	private final SharedPreferences store;

	PlatformDb(Context context, String platformName) {
		store = context.getSharedPreferences("sharesdk_" + platformName, Context.MODE_PRIVATE);
	}

	void save(String userId, String userName, String userIcon) {
		store.edit().putString("userId", userId).putString("userName", userName).putString("userIcon", userIcon).commit();
	}

	public String getUserId() {
		return store.getString("userId", null);
	}

	public String getUserName() {
		return store.getString("userName", null);
	}

	public String getUserIcon() {
		return store.getString("userIcon", null);
	}
}
