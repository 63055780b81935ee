/*
 * Retry button for a failed network load: it swaps the error view for the loading view and sends
 * the activity's stored request again.
 */
package cn.elvevan.moviedate.act;

import android.view.View;

class NetRetryClickListener implements View.OnClickListener {
    final BaseNetSwipeBackAct activity;

    NetRetryClickListener(BaseNetSwipeBackAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The loading view is shown before the call, so progress rather than the error is on
        // screen while the retry runs.
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.errorView.setVisibility(View.GONE);
        // repeat the last request with its stored arguments
        activity.request(activity.requestUrl, activity.userId, activity.token, activity.requestParams, activity.requestMethod,
                activity.requestTag, activity.requestType);
    }
}
