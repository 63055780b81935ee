/*
 * Handles the server reply to the first step of password recovery. A code of 2000 moves the
 * activity on to its password step, and any other code shows the reply's title as an info toast,
 * leaving the user on the current step.
 */
package cn.elvevan.moviedate.act;

import android.content.Context;

import api.ApiResponseHandler;
import cn.elvevan.moviedate.model.NoticeInfo;

class FoundPwdRequestCallback extends ApiResponseHandler {
    final FoundPwdAct activity;

    FoundPwdRequestCallback(FoundPwdAct activity, Context context, String method, int callBackId) {
        super(context, method, callBackId);
        this.activity = activity;
    }

    @Override
    public void onSuccess(String method, NoticeInfo info) {
        if (info.getCode() == 2000) {
            activity.showPasswordStep();
        } else {
            activity.showShortToast(activity.headerView, info.getTitle(), CodeBaseAct.TYPE_INFO);
        }
    }
}
