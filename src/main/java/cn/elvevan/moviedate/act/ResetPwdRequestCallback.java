/*
 * Handles the reply to the new-password step of password recovery. Code 2000 finishes the screen
 * with RESULT_OK for its caller, and any other code shows the reply title as an info toast.
 */
package cn.elvevan.moviedate.act;

import android.app.Activity;

import api.ApiResponseHandler;
import cn.elvevan.moviedate.model.NoticeInfo;

class ResetPwdRequestCallback extends ApiResponseHandler {
    final FoundPwdAct activity;

    ResetPwdRequestCallback(FoundPwdAct activity, String method) {
        // Unlike the first-step callback, it is built from the method name alone, with no context
        // or callback id.
        super(method);
        this.activity = activity;
    }

    @Override
    public void onSuccess(String method, NoticeInfo info) {
        if (info.getCode() == 2000) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            activity.showShortToast(activity.headerView, info.getTitle(), CodeBaseAct.TYPE_INFO);
        }
    }
}
