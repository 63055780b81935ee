// Stand-in for ShareSDK's Platform (a sign-in and sharing platform). No platform app is called:
// showUser authorises at once with the account of the settings (system properties)
// sharesdk.<name>.userId, .unionId, .userName, .userIcon, and share reports completion; both answer
// the PlatformActionListener on the main looper. An authorised account is kept in PlatformDb.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final PlatformDb db;
	private PlatformActionListener listener;

	protected Platform(Context context) {
		db = new PlatformDb(context, getName());
	}

	public abstract String getName();

	public PlatformDb getDb() {
		return db;
	}

	public boolean isValid() {
		return db.getUserId() != null;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Whether to sign in through the platform's own app; the stand-in has none. */
	public void SSOSetting(boolean disabled) {
	}

	public void showUser(String account) {
		String prefix = "sharesdk." + getName() + ".";
		String userId = System.getProperty(prefix + "userId", "wx-user-1");
		final HashMap<String, Object> info = new HashMap<String, Object>();
		info.put("openid", userId);
		info.put("unionid", System.getProperty(prefix + "unionId", "wx-union-1"));
		info.put("nickname", System.getProperty(prefix + "userName", "微信用户"));
		info.put("headimgurl", System.getProperty(prefix + "userIcon", ""));
		db.save(userId, (String) info.get("nickname"), (String) info.get("headimgurl"));
		answer(ACTION_USER_INFOR, info);
	}

	public void share(ShareParams params) {
		// The params are ignored and sharing always completes. ShareSDK calls onError or onCancel
		// when a share fails or is cancelled.
		answer(ACTION_SHARE, new HashMap<String, Object>());
	}

	private void answer(final int action, final HashMap<String, Object> result) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) listener.onComplete(Platform.this, action, result);
			}
		});
	}

	/** What is shared: title, text, link and image. */
	public static class ShareParams {
		private String title, text, url, imageUrl;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
	}
}
