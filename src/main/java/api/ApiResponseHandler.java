package api;

import org.apache.http.Header;
import org.json.JSONObject;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cn.elvevan.moviedate.model.NoticeInfo;

/**
 * Reads the backend's {code, title, summary, url} reply into a NoticeInfo and hands it, whatever
 * its code, to onSuccess(tag, notice). A transport failure or an unreadable reply reaches
 * onFailure.
 */
public abstract class ApiResponseHandler extends AsyncHttpResponseHandler {
	private final String tag;

	// The context and callback id the screens pass are not needed to deliver the reply.
	public ApiResponseHandler(Context context, String tag, int callbackId) {
		this.tag = tag;
	}

	public ApiResponseHandler(String tag) {
		this.tag = tag;
	}

	public abstract void onSuccess(String tag, NoticeInfo notice);

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] body) {
		NoticeInfo notice = new NoticeInfo();
		try {
			// getCharset() decides how the body is read; a null body throws here and so reaches
			// onFailure.
			JSONObject json = new JSONObject(new String(body, getCharset()));
			// code is required, so a reply without it goes to onFailure; missing title, summary or
			// url become empty strings.
			notice.setCode(json.getInt("code"));
			notice.setTitle(json.optString("title"));
			notice.setSummary(json.optString("summary"));
			notice.setUrl(json.optString("url"));
		} catch (Exception e) {
			onFailure(statusCode, headers, body, e);
			return;
		}
		onSuccess(tag, notice);
	}

	/**
	 * Empty by default; a subclass that needs to hear of failures overrides it.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] body,
			Throwable error) {
	}
}
