package api;

import cn.elvevan.moviedate.model.NoticeInfo;

/** What a screen hears back from a ViewStateRequest. */
public interface ApiCallback {
	void onApiSuccess(String tag, NoticeInfo notice);

	/**
	 * code is the backend's reply code, any value other than NoticeInfo.CODE_2000.
	 */
	void onApiError(int code, String tag, String title);

	/**
	 * message is the reply's title, the error's message, or "HTTP " plus the status code.
	 */
	void onRequestFailed(String tag, String message);
}
