/*
 * Connects a ViewStateRequest to three views (loading, error and loaded) looked up in the subclass
 * layout, so the helper can switch between them. Every request overload ends in sendRequest, which
 * stores its arguments for RetryClickListener and then fetches. Results return through the
 * ApiCallback methods, and the two error handlers here do nothing. setListeners must run before
 * any request, since it creates the helper.
 */
package app.movie;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import cn.elvevan.moviedate.R;

import com.loopj.android.http.RequestParams;

import api.ApiCallback;
import api.ViewStateRequest;

public abstract class BaseNetFragment	extends BaseToastFragment implements
																								ApiCallback {

	protected View						loadingView;
	protected View						errorView;
	protected View						loadedView;

	/**
	 * Load types passed as the last argument of fetch: list pulls use typeList, the request
	 * overloads use typeDefault, and the apply request uses typeReport. How each one is displayed
	 * is decided inside ViewStateRequest.
	 */
	protected int							typeList	= -3;
	protected int							typeDefault	= -1;
	protected int							typeReport	= -2;
	String										url;
	String										mode;
	String										userId;
	String										token;
	RequestParams							requestParams;
	int												loadType;

	private ViewStateRequest	netHelper;

	@Override
	protected void initViews() {
		loadingView = findView(R.id.loNetLoading);
		errorView = findView(R.id.loNetError);
		loadedView = findView(R.id.loNetLoaded);
		final ImageView treasureLoading = (ImageView) findView(R.id.loading);
		// The loading image is optional in a layout; when present, its background must be an
		// AnimationDrawable or the cast fails.
		if (treasureLoading != null) {
			final AnimationDrawable anim = (AnimationDrawable) treasureLoading
					.getBackground();
			anim.start();
		}
	}

	@Override
	protected void initData() {
		// A layout without an error view gets no retry handler.
		if (errorView != null)
			errorView.setOnClickListener(new RetryClickListener(
					BaseNetFragment.this));
	}

	@Override
	protected void setListeners() {
		netHelper = new ViewStateRequest(this.getActivity(), this);
		netHelper.setLoadingView(loadingView);
		netHelper.setContentView(loadedView);
		netHelper.setErrorView(errorView);
	}

	protected void request(final String url, RequestParams params,
			String method, String mode) {
		request(url, null, null, params, method, mode);
	}

	protected void request(final String url,
			final String userId, final String token, RequestParams params,
			String method, String mode) {
		sendRequest(url, userId, token, params, method, mode, typeDefault);
	}
	
	// Remembers the request so the error view can retry it.
	protected void sendRequest(final String url,
			final String userId, final String token, RequestParams params,
			String method, String mode,int loadType) {
		this.url=url;
		this.requestParams=params;
		this.userId=userId;
		this.token=token;
		this.mode=mode;
		this.loadType=loadType;
		netHelper.fetch(url, userId, token, params, method, mode, loadType);
	}

	protected void request(final String url, RequestParams params,
			String method) {
		request(url, null, null, params, method);
	}

	protected void request(final String url,
			final String userId, final String token,
			RequestParams params, String method) {
		request(url, userId, token, params, method, null);
	}

	@Override
	public void onApiError(int code, String tag, String title) {
	}

	@Override
	public void onRequestFailed(String tag, String message) {
	}

}
