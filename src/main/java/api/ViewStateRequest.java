package api;

import org.apache.http.Header;

import android.content.Context;
import android.view.View;

import com.loopj.android.http.RequestParams;

import cn.elvevan.moviedate.model.NoticeInfo;

/**
 * Runs a screen's request and reports it to the screen's ApiCallback. A first load (the base
 * classes' default type, -1) shows the loading view, then the content view or, after a failed
 * request, the error view; list (-3) and report (-2) loads leave the views as they are. A refusal
 * (any code but 2000) reaches onApiError and then, with its title, onRequestFailed.
 */
public class ViewStateRequest {
	/**
	 * Only this type switches the views; every other type leaves them untouched.
	 */
	private static final int TYPE_DEFAULT = -1;

	private final Context context;
	private final ApiCallback callback;
	private View loadingView;
	private View contentView;
	private View errorView;

	public ViewStateRequest(Context context, ApiCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	public void setLoadingView(View loadingView) {
		this.loadingView = loadingView;
	}

	public void setContentView(View contentView) {
		this.contentView = contentView;
	}

	public void setErrorView(View errorView) {
		this.errorView = errorView;
	}

	public void fetch(String url, String userId, String token,
			RequestParams params, String method, String tag, int type) {
		// Read once, so both callbacks act on the type given to this call.
		final boolean switchViews = type == TYPE_DEFAULT;
		if (switchViews)
			show(loadingView);
		ApiClient.getInstance().requestWithAuth(url, userId, token, params,
				method, new ApiResponseHandler(context, tag, type) {
					@Override
					public void onSuccess(String tag, NoticeInfo notice) {
						// The content view shows for any reply that parses, refusals included.
						if (switchViews)
							show(contentView);
						if (notice.getCode() == NoticeInfo.CODE_2000)
							callback.onApiSuccess(tag, notice);
						else {
							callback.onApiError(notice.getCode(), tag,
									notice.getTitle());
							callback.onRequestFailed(tag, notice.getTitle());
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] body, Throwable error) {
						if (switchViews)
							show(errorView);
						// Falls back to the status when there is no message, e.g. "HTTP 500".
						callback.onRequestFailed(tag, error != null
								&& error.getMessage() != null ? error
								.getMessage() : "HTTP " + statusCode);
					}
				});
	}

	/**
	 * Views never set stay null and are skipped; of the rest, only shown is visible, and a null
	 * shown hides them all.
	 */
	private void show(View shown) {
		for (View view : new View[] { loadingView, contentView, errorView })
			if (view != null)
				view.setVisibility(view == shown ? View.VISIBLE : View.GONE);
	}
}
