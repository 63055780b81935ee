// Stand-in for the JPush push SDK's JPushInterface. No push service: alias and tags are kept and
// reported set (code 0) through the TagAliasCallback on the main looper; the actions and extras are
// those of the broadcasts the app's JpushReceiver handles, so a test delivers a notification by
// sending such a broadcast itself.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

	private static String alias;
	private static Set<String> tags = new LinkedHashSet<String>();
	private static boolean stopped;

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
		stopped = false;
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void stopPush(Context context) {
		stopped = true;
	}

	public static void resumePush(Context context) {
		stopped = false;
	}

	public static boolean isPushStopped(Context context) {
		return stopped;
	}

	/**
	 * The days and hours are ignored here. JPush shows notifications only within the push time
	 * that is set.
	 */
	public static void setPushTime(Context context, Set<Integer> days, int startHour, int endHour) {
	}

	/** A null alias or null tags leave that part as it was. */
	public static void setAliasAndTags(Context context, final String newAlias, final Set<String> newTags, final TagAliasCallback callback) {
		if (newAlias != null) alias = newAlias;
		if (newTags != null) tags = new LinkedHashSet<String>(newTags);
		final String setAlias = alias;
		final Set<String> setTags = Collections.unmodifiableSet(new LinkedHashSet<String>(tags));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) callback.gotResult(0, setAlias, setTags);
			}
		});
	}

	public static String getAlias() {
		return alias;
	}

	public static Set<String> getTags() {
		return Collections.unmodifiableSet(tags);
	}
}
