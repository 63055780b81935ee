/*
 * Reply handler for a settings request that takes no action on any reply.
 */
package cn.elvevan.moviedate.act;

import api.ApiResponseHandler;
import cn.elvevan.moviedate.model.NoticeInfo;

class SystemSettingResponseHandler extends ApiResponseHandler {
    final SystemSettingAct activity;

    SystemSettingResponseHandler(SystemSettingAct activity, String tag) {
        super(tag);
        this.activity = activity;
    }

    @Override
    public void onSuccess(String tag, NoticeInfo noticeInfo) {
    }
}
