/*
 * Handles responses for the publish screen, where several requests share this handler. It counts
 * every success callback on the activity and swaps the loading view for the loaded layout once the
 * count reaches three. A non-2000 code or a network failure shows the error view instead.
 */
package cn.elvevan.moviedate.act;

import android.content.Context;
import android.view.View;

import api.ApiResponseHandler;
import cn.elvevan.moviedate.model.NoticeInfo;

import org.apache.http.Header;

class PublishAppointmentResponseHandler extends ApiResponseHandler {
    final PublishAppointmentAct activity;

    PublishAppointmentResponseHandler(PublishAppointmentAct activity, Context context, String tag, int responseType) {
        super(context, tag, responseType);
        this.activity = activity;
    }

    @Override
    public void onSuccess(String tag, NoticeInfo notice) {
        // The counter goes up before the code is checked, so replies with any code count toward
        // the threshold.
        activity.requestCount++;
        if (notice.getCode() == NoticeInfo.CODE_2000) {
            // With three requests, the first two 2000 replies keep the loading view and the third
            // reveals the content. A later reply, count 4 and up, repeats the swap harmlessly.
            if (activity.requestCount >= 3) {
                activity.loadingView.setVisibility(View.GONE);
                activity.loNetLoadedView.setVisibility(View.VISIBLE);
            }
            // Each 2000 reply is still forwarded to the activity, whether or not the threshold was
            // reached.
            activity.onResponse(tag, notice);
            return;
        }
        activity.loadingView.setVisibility(View.GONE);
        activity.errorView.setVisibility(View.VISIBLE);
    }

    /**
     * A transport-level failure takes the same error path as a non-2000 code.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
        activity.loadingView.setVisibility(View.GONE);
        activity.errorView.setVisibility(View.VISIBLE);
    }
}
