/*
 * Handles the reply to the automatic WeChat login on the welcome screen. A 2000 code goes to the
 * activity's login-success path. Any other code, or a failed request, leads to the guide screen
 * with the welcome screen closed.
 */
package cn.elvevan.moviedate.act;

import android.content.Context;

import api.ApiResponseHandler;
import cn.elvevan.moviedate.model.NoticeInfo;
import cn.elvevan.moviedate.utils.ActivityAnimator;

import org.apache.http.Header;

class WelcomeWechatLoginHandler extends ApiResponseHandler {
    final WelcomeAct activity;

    WelcomeWechatLoginHandler(WelcomeAct activity, Context context, String tag, int callbackId) {
        // Unlike the password handler, this passes a context and callback id to the base handler.
        super(context, tag, callbackId);
        this.activity = activity;
    }

    @Override
    public void onSuccess(String content, NoticeInfo notice) {
        if (notice.getCode() == 2000) {
            activity.onLoginSuccess(notice);
        } else {
            // Same fallback as the password login, so both login kinds end on the guide screen
            // when rejected.
            activity.launchActivity(GuideAct.class);
            activity.finish();
            ActivityAnimator.startRight(activity);
        }
    }

    @Override
    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
        activity.launchActivity(GuideAct.class);
        activity.finish();
        ActivityAnimator.startRight(activity);
    }
}
