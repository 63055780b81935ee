/*
 * Handles the reply to the automatic password login on the welcome screen. Code 2000 passes the
 * reply to the activity's login-success path. Any other code, or a network failure, opens the
 * guide screen instead and closes the welcome screen.
 */
package cn.elvevan.moviedate.act;

import cn.elvevan.moviedate.model.NoticeInfo;
import cn.elvevan.moviedate.utils.ActivityAnimator;

import api.ApiResponseHandler;

import org.apache.http.Header;

class WelcomePasswordLoginHandler extends ApiResponseHandler {
    final WelcomeAct activity;

    WelcomePasswordLoginHandler(WelcomeAct activity, String tag) {
        super(tag);
        this.activity = activity;
    }

    @Override
    public void onSuccess(String content, NoticeInfo notice) {
        int code = notice.getCode();
        if (code == 2000) {
            // The activity handles everything after a good login.
            activity.onLoginSuccess(notice);
        } else {
            // Any other code is treated like no login and falls back to the guide screen.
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
