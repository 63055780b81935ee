/*
 * Response handler built with only a tag; its onSuccess is empty, so a successful response does
 * nothing to the main screen.
 */
package cn.elvevan.moviedate.act;

import api.ApiResponseHandler;
import cn.elvevan.moviedate.model.NoticeInfo;

class MainActRequestCallback extends ApiResponseHandler {
    final MainAct activity;

    MainActRequestCallback(MainAct activity, String tag)
    {
        super(tag);
        this.activity = activity;
    }

    @Override
    public void onSuccess(String tag, NoticeInfo noticeInfo)
    {
    }
}
