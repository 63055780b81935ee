/*
 * Holds one process-wide JPush alias and tag set and sends them asynchronously. Public calls post
 * MSG_SET_ALIAS or MSG_SET_TAGS to MessageHandler, which calls JPushInterface.setAliasAndTags.
 * AliasResultCallback or TagResultCallback posts the message again after 60 seconds on a timeout.
 * The tag set is static and created by getInstance on first use, so getInstance must run before
 * the tag methods. The class also wraps JPush stop, resume and push-time calls and a network
 * check.
 */
package cn.elvevan.moviedate.receiver;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;

import app.util.InputValidator;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.LinkedHashSet;
import java.util.Set;

public class PushTagManager {

	static final int MSG_SET_ALIAS = 1001;
	static final int MSG_SET_TAGS = 1002;

	private static final String TAG = "JPush";
	/**
	 * Insertion-ordered, so tags are sent in the order they were first added, and a duplicate add
	 * changes nothing.
	 */
	private static LinkedHashSet tagSet;
	private String alias;

	private static PushTagManager instance = null;

	final TagAliasCallback aliasCallback;

	final TagAliasCallback tagsCallback;

	final Handler handler;

	Context context;

	public PushTagManager(Context context) {
		super();
		this.aliasCallback = new AliasResultCallback(this);
		this.tagsCallback = new TagResultCallback(this);
		this.handler = new MessageHandler(this);
		this.context = context;
	}

	private synchronized static void createInstance(Context context) {
		instance = new PushTagManager(context);
		// The set is recreated only when the instance is created.
		tagSet = new LinkedHashSet();
	}

	public static PushTagManager getInstance(Context context) {
		if (instance == null)
			createInstance(context);

		return instance;
	}

	/**
	 * Splits on commas and adds each part that passes InputValidator. For example, "a,b" adds "a"
	 * and "b" if each is valid, and then the whole accumulated set is sent, not just the new tags.
	 * Null or empty input returns before anything is sent.
	 */
	public void addTags(String tags) {
		if (TextUtils.isEmpty(tags))
			return;
		String[] newTags = tags.split(",");
		for (String string : newTags) {
			if (InputValidator.isValidTagAndAlias(string))
				tagSet.add(string);
		}

		setTagsAsync(tagSet);
	}

	/**
	 * Changes only the local set; nothing is sent until addTags or refresh runs.
	 */
	public void removeTag(String tag) {
		for (Object item : tagSet) {
			if (tag.equals(item)) {
				tagSet.remove(item);
				break;
			}
		}
	}

	private void setTagsAsync(Set tags) {
		handler.sendMessage(handler.obtainMessage(MSG_SET_TAGS, tags));
	}

	public void setAliasAsync(String val) {
		alias = val;
		handler.sendMessage(handler.obtainMessage(MSG_SET_ALIAS, val));
	}

	/** Sends the held tags again. */
	public void refresh() {
		setTagsAsync(tagSet);
	}

	/** Sends a call that waits in the handler (a timeout retry) now, not after its delay. */
	public void flush() {
		if (handler.hasMessages(MSG_SET_ALIAS)) {
			handler.removeMessages(MSG_SET_ALIAS);
			setAliasAsync(alias);
		}
		if (handler.hasMessages(MSG_SET_TAGS)) {
			handler.removeMessages(MSG_SET_TAGS);
			setTagsAsync(tagSet);
		}
	}

	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		return (network != null && network.isConnected());
	}

	public void stopPush() {
		JPushInterface.stopPush(context);
	}

	public void resumePush() {
		if (JPushInterface.isPushStopped(context)) {
			JPushInterface.resumePush(context);
		}
	}

	public void setPushTime(Set days, int startHour, int endHour) {
		JPushInterface.setPushTime(context, days, startHour, endHour);
	}

	/**
	 * Empties the tags locally without sending them, then sends an empty alias.
	 */
	public void clearAlias() {
		this.clearTags();
		setAliasAsync("");
	}

	public void clearTags() {
		this.tagSet.clear();
	}

}
