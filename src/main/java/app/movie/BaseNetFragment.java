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

	protected int							loadingState	= -3;
	protected int							defaultState	= -1;
	protected int							errorState		= -2;
	String										url;
	String										mode;
	String										token;
	String										userId;
	RequestParams							requestParams;
	int												cachePolicy;

	private ViewStateRequest	netHelper;

	@Override
	protected void initViews() {
		loadingView = findView(R.id.loNetLoading);
		errorView = findView(R.id.loNetError);
		loadedView = findView(R.id.loNetLoaded);
		final ImageView treasureLoading = (ImageView) findView(R.id.loading);
		if (treasureLoading != null) {
			final AnimationDrawable anim = (AnimationDrawable) treasureLoading
					.getBackground();
			anim.start();
		}
	}

	@Override
	protected void initData() {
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
			String type, String mode) {
		request(url, null, null, params, type, mode);
	}

	protected void request(final String url,
			final String token, final String userId, RequestParams params,
			String method, String mode) {
		sendRequest(url, token, userId, params, method, mode, defaultState);
	}
	
	// Remembers the request so the error view can retry it.
	protected void sendRequest(final String url,
			final String token, final String userId, RequestParams params,
			String method, String mode,int cachePolicy) {
		this.url=url;
		this.requestParams=params;
		this.token=token;
		this.userId=userId;
		this.mode=mode;
		this.cachePolicy=cachePolicy;
		netHelper.fetch(url, token, userId, params, method, mode, cachePolicy);
	}

	protected void request(final String url, RequestParams params,
			String method) {
		request(url, null, null, params, method);
	}

	protected void request(final String url,
			final String token, final String userId,
			RequestParams params, String method) {
		request(url, token, userId, params, method, null);
	}

	@Override
	public void onApiError(int code, String message, String data) {
	}

	@Override
	public void onRequestFailed(String url, String data) {
	}

}
