package cn.elvevan.moviedate.act;

import android.content.Context;

import api.ApiResponseHandler;
import cn.elvevan.moviedate.model.NoticeInfo;

/**
 * A request callback for the invite screen whose success reply is ignored.
 */
class InviteRequestCallback extends ApiResponseHandler {
    final MessageIviteAct activity;

    InviteRequestCallback(MessageIviteAct messageiviteact, Context context, String s, int i)
    {
        super(context, s, i);
        activity = messageiviteact;
    }

    @Override
    public void onSuccess(String s, NoticeInfo noticeinfo)
    {
    }
}
