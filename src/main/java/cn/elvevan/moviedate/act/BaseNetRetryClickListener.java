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
        activity.netLoadingView.setVisibility(View.VISIBLE);
        activity.netErrorView.setVisibility(View.GONE);
        activity.sendRequest(activity.lastUrl, activity.lastUserId, activity.lastToken, activity.lastParams,
                "GET", activity.lastTag, activity.lastCallback);
    }
}
