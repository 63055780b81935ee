package cn.elvevan.moviedate.act;

import api.ApiResponseHandler;
import cn.elvevan.moviedate.model.NoticeInfo;

class SystemSettingResponseHandler extends ApiResponseHandler {
    final SystemSettingAct activity;

    SystemSettingResponseHandler(SystemSettingAct a, String tag) {
        super(tag);
        activity = a;
    }

    @Override
    public void onSuccess(String tag, NoticeInfo noticeInfo) {
    }
}
