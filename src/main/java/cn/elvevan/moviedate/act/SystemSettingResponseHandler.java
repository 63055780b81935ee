package cn.elvevan.moviedate.act;

import api.ApiResponseHandler;
import cn.elvevan.moviedate.model.NoticeInfo;

class SystemSettingResponseHandler extends ApiResponseHandler {
    final SystemSettingAct activity;

    SystemSettingResponseHandler(SystemSettingAct a, String url) {
        super(url);
        activity = a;
    }

    @Override
    public void onSuccess(String arg0, NoticeInfo noticeInfo) {
    }
}
