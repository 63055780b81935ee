/*
 * Receives the result of a JPush tag update. Success and unknown codes are only logged. On a
 * timeout (code 6002) MSG_SET_TAGS is posted again after 60000 ms, only while a network is
 * connected.
 */
package cn.elvevan.moviedate.receiver;

import android.util.Log;

import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

class TagResultCallback implements TagAliasCallback {

	final PushTagManager manager;

	TagResultCallback(PushTagManager manager) {
		this.manager = manager;
	}

	@Override
	public void gotResult(int code, String alias, Set tags) {
		String logs;
		switch (code) {
		case 0:
			logs = "Set tag and alias success";
			Log.i("JPush", logs);
			break;

		case 6002:
			logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
			Log.i("JPush", logs);
			// 如果是网络原因，延迟60秒再试一次
			if (manager.isNetworkAvailable(manager.context)) {
				// The set retried is the one JPush passed back to this callback, not the manager's
				// current tagSet.
				manager.handler.sendMessageDelayed(manager.handler.obtainMessage(PushTagManager.MSG_SET_TAGS, tags), 1000 * 60);
			} else {
				Log.i("JPush", "No network");
			}
			break;

		default:
			logs = "Failed with errorCode = " + code;
			Log.e("JPush", logs);
		}
	}
}
