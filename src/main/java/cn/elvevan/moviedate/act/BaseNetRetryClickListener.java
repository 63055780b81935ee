/*
 * Handles the retry click on a failed load by hiding the error view, showing the loading view
 * again, and re-sending the activity's last request.
 */
package cn.elvevan.moviedate.act;

import android.view.View;

// 加载失败中“一键重连”的点击事件处理
class BaseNetRetryClickListener implements View.OnClickListener {
    final BaseNetAct activity;

    BaseNetRetryClickListener(BaseNetAct thisActivity) {
        activity = thisActivity;
    }

    @Override
    public void onClick(View v) {
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.errorView.setVisibility(View.GONE);
        // Replays the request with the URL, credentials, params, method, tag and type stored on
        // the activity, so those fields must still hold the previous call's arguments.
        activity.request(activity.requestUrl, activity.userId, activity.token, activity.requestParams,
                activity.requestMethod, activity.requestTag, activity.requestType);
    }
}
