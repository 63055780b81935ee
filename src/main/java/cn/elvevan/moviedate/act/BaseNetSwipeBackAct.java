/*
 * Base activity for swipe-back network screens, mirroring BaseNetAct: it finds optional loading,
 * error and loaded views, starts the loading animation and gives the views to a ViewStateRequest
 * that performs every fetch. Every request overload ends in the seven-argument one, which records
 * its arguments before fetching. initViews, then initData, must run before any request. Retry on
 * the error view uses NetRetryClickListener, and the ApiCallback failure and error handlers are
 * empty here.
 */
package cn.elvevan.moviedate.act;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import api.ApiCallback;
import api.ViewStateRequest;
import cn.elvevan.moviedate.R;

public abstract class BaseNetSwipeBackAct extends BaseSwipeBackAct implements
        ApiCallback {
    private ViewStateRequest viewStateRequest;

    protected View loadingView;
    protected View errorView;
    protected View loadedView;

    /**
     * Type codes handed to ViewStateRequest.fetch; typeDefault fills in when a caller gives none.
     */
    protected int typeList = -3;
    protected int typeDefault = -1;
    protected int typeReport = -2;

    /**
     * Replaced on each request, so they hold the latest call's arguments.
     */
    String requestUrl;
    com.loopj.android.http.RequestParams requestParams;
    String userId, token, requestTag, requestMethod;
    int requestType;

    @Override
    protected void initViews() {
        loadingView = findViewById(R.id.loNetLoading);
        errorView = findViewById(R.id.loNetError);
        loadedView = findViewById(R.id.loNetLoaded);
        ImageView anim = (ImageView) findViewById(R.id.loading);
        // Optional loading image; its background must be an AnimationDrawable for the cast to
        // succeed.
        if (anim != null) {
            AnimationDrawable animationDrawable = (AnimationDrawable) anim.getBackground();
            animationDrawable.start();
        }
    }

    @Override
    protected void initListeners() {
        // Retry is wired only when the layout contains an error view.
        if (errorView != null)
            errorView.setOnClickListener(new NetRetryClickListener(this));
    }

    @Override
    protected void initData() {
        // Must follow initViews so the helper receives the looked-up views.
        viewStateRequest = new ViewStateRequest(this, this);
        viewStateRequest.setLoadingView(loadingView);
        viewStateRequest.setContentView(loadedView);
        viewStateRequest.setErrorView(errorView);
    }

    protected void request(String url, com.loopj.android.http.RequestParams params, String method,
                           String tag) {
        request(url, null, null, params, method, tag);
    }

    protected void request(String url, String userId, String token,
                           com.loopj.android.http.RequestParams params, String method, String tag) {
        request(url, userId, token, params, method, tag, typeDefault);
    }

    /**
     * Records the arguments, then fetches; before initData the helper is still null and this call
     * fails.
     */
    protected void request(String url, String userId, String token,
                           com.loopj.android.http.RequestParams params, String method, String tag, int type) {
        requestUrl = url;
        requestParams = params;
        this.userId = userId;
        this.token = token;
        requestTag = tag;
        requestMethod = method;
        requestType = type;
        viewStateRequest.fetch(url, userId, token, params, method, tag, type);
    }

    protected void request(String url, com.loopj.android.http.RequestParams params, String method) {
        request(url, null, null, params, method);
    }

    protected void request(String url, String userId, String token,
                           com.loopj.android.http.RequestParams params, String method) {
        request(url, userId, token, params, method, null);
    }

    /**
     * No-op defaults for the callbacks.
     */
    @Override
    public void onRequestFailed(String tag, String err) {
    }

    @Override
    public void onApiError(int code, String tag, String title) {

    }

}
