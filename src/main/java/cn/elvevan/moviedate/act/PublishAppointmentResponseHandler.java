package cn.elvevan.moviedate.act;

import android.content.Context;
import android.view.View;

import api.ApiResponseHandler;
import cn.elvevan.moviedate.model.NoticeInfo;

import org.apache.http.Header;

class PublishAppointmentResponseHandler extends ApiResponseHandler {
    final PublishAppointmentAct activity;

    PublishAppointmentResponseHandler(PublishAppointmentAct a, Context context, String url, int responseType) {
        super(context, url, responseType);
        activity = a;
    }

    @Override
    public void onSuccess(String content, NoticeInfo notice) {
        activity.requestCount++;
        if (notice.getCode() == 2000) {
            if (activity.requestCount >= 3) {
                activity.loadingView.setVisibility(View.GONE);
                activity.loNetLoadedView.setVisibility(View.VISIBLE);
            }
            activity.onResponse(content, notice);
            return;
        }
        activity.loadingView.setVisibility(View.GONE);
        activity.errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
        activity.loadingView.setVisibility(View.GONE);
        activity.errorView.setVisibility(View.VISIBLE);
    }
}
