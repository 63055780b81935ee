/*
 * Runs JPush alias and tag updates on the looper of the thread that built the manager.
 * MSG_SET_ALIAS sends msg.obj as the alias with no tags, and MSG_SET_TAGS sends msg.obj as the tag
 * set with no alias. Each passes the manager's matching callback, so a timeout can post the same
 * message again.
 */
package cn.elvevan.moviedate.receiver;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import java.util.Set;

class MessageHandler extends Handler {

	final PushTagManager manager;

	MessageHandler(PushTagManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case PushTagManager.MSG_SET_ALIAS:
			Log.d("JPush", "Set alias in handler.");
			JPushInterface.setAliasAndTags(manager.context, (String) msg.obj, null, manager.aliasCallback);
			break;
		case PushTagManager.MSG_SET_TAGS:
			Log.d("JPush", "Set tags in handler.");
			JPushInterface.setAliasAndTags(manager.context, null, (Set) msg.obj, manager.tagsCallback);
			break;
		default:
			Log.i("JPush", "Unhandled msg - " + msg.what);
		}
	}
}
