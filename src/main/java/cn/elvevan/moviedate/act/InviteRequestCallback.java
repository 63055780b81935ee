/*
 * API response handler for the invite message screen. It forwards the context, tag and callback id
 * to ApiResponseHandler and leaves onSuccess empty.
 */
package cn.elvevan.moviedate.act;

import android.content.Context;

import api.ApiResponseHandler;
import cn.elvevan.moviedate.model.NoticeInfo;

class InviteRequestCallback extends ApiResponseHandler {
    final MessageIviteAct activity;

    InviteRequestCallback(MessageIviteAct activity, Context context, String tag, int callbackId)
    {
        super(context, tag, callbackId);
        this.activity = activity;
    }

    @Override
    public void onSuccess(String tag, NoticeInfo notice)
    {
    }
}
