package cn.elvevan.moviedate.act;

import api.ApiResponseHandler;
import cn.elvevan.moviedate.model.NoticeInfo;

/**
 * A request callback whose success reply is ignored.
 */
class MainActRequestCallback extends ApiResponseHandler {
    final MainAct activity;

    MainActRequestCallback(MainAct mainact, String s)
    {
        super(s);
        activity = mainact;
    }

    @Override
    public void onSuccess(String s, NoticeInfo noticeinfo)
    {
    }
}
