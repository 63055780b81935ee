package cn.elvevan.moviedate.act;

import android.content.Context;

import api.ApiResponseHandler;
import cn.elvevan.moviedate.model.NoticeInfo;

class RegisterSuccessHandler extends ApiResponseHandler {

    final RegisterAct activity;

    RegisterSuccessHandler(RegisterAct registerAct, Context context,
                           String url, int dataType) {
        super(context, url, dataType);
        activity = registerAct;
    }

    @Override
    public void onSuccess(String content, NoticeInfo notice) {
        if (notice.getCode() == 2000) {
            activity.startCountDown();
        } else {
            activity.showShortToast(activity.loHeader, notice.getTitle(),
                    CodeBaseAct.TYPE_INFO);
        }
    }
}
