/*
 * Handles the reply to the verification-code request. Code 2000 starts the resend countdown; any
 * other code shows the reply's title as an info toast.
 */
package cn.elvevan.moviedate.act;

import android.content.Context;

import api.ApiResponseHandler;
import cn.elvevan.moviedate.model.NoticeInfo;

class RegisterVerifyCodeHandler extends ApiResponseHandler {

    final RegisterAct activity;

    RegisterVerifyCodeHandler(RegisterAct registerAct, Context context,
                              String tag, int callbackId) {
        super(context, tag, callbackId);
        activity = registerAct;
    }

    @Override
    public void onSuccess(String content, NoticeInfo notice) {
        if (notice.getCode() == 2000) {
            // The countdown starts only after the server accepts the request, not when the button
            // is tapped.
            activity.startCountDown();
        } else {
            // Failure text comes from the server's title field.
            activity.showShortToast(activity.loHeader, notice.getTitle(),
                    CodeBaseAct.TYPE_INFO);
        }
    }
}
