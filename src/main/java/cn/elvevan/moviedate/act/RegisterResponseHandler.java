/*
 * Handles the reply to the final registration request. On code 2000 it ends the countdown and
 * loads the returned user. It then saves login data, registers push alias and tags, marks the app
 * active, and starts the hot-films prefetch. Any other code shows the reply's title as a toast,
 * and code 4014 first sends the user back to step one.
 */
package cn.elvevan.moviedate.act;

import android.content.Context;

import api.ApiResponseHandler;
import cn.elvevan.moviedate.application.MovieApplication;
import cn.elvevan.moviedate.model.NoticeInfo;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.receiver.PushTagManager;
import cn.elvevan.moviedate.utils.SharedPreferenceUtil;

// 注册最后一步接口回调
class RegisterResponseHandler extends ApiResponseHandler {

    final RegisterAct activity;

    RegisterResponseHandler(RegisterAct registerAct, Context context,
                            String tag, int callbackId) {
        super(context, tag, callbackId);
        activity = registerAct;
    }

    @Override
    public void onSuccess(String content, NoticeInfo notice) {
        if (notice.getCode() == 2000) {
            // The verification countdown is no longer needed once registration has gone through.
            activity.stopCountDown();
            activity.user.loadLoginAward(notice.getUrl());
            // The user is filled from the summary before any id or mobile is read, so the saved
            // values come from the server reply.
            activity.user.fromJson(notice.getSummary());
            SharedPreferenceUtil.getInstance().setUsername(activity.user.getMobile());
            // Stores the password typed on the activity, not a value from the reply, so later
            // logins can reuse it.
            SharedPreferenceUtil.getInstance().setUserPassword(activity.password);
            SharedPreferenceUtil.getInstance().setUserId(activity.user.getUserId());
            // Clears any stored OAuth id so the next login uses the saved mobile and password.
            SharedPreferenceUtil.getInstance().removeOauthId();
            // The alias and tag are read from User.getInstance(), not from activity.user; a user
            // id 42 with sex 1 gives "MDU_42" and "SYS_SEX_1".
            String userTag = "MDU_" + User.getInstance().getUserId();
            String sexTag = "SYS_SEX_" + User.getInstance().getSex();
            PushTagManager.getInstance(activity.getApplicationContext()).setAliasAsync(userTag);
            PushTagManager.getInstance(activity.getApplicationContext()).addTags(sexTag);
            MovieApplication.getInstance().setActive(true);
            // Last step: the hot-films reply handler is the one that finishes the activity.
            activity.prefetchHotFilms();
        } else {
            if (notice.getCode() == 4014) {
                activity.showFirstStep();
            }
            // Shown for every non-2000 code, including 4014 after switching back to the first
            // step.
            activity.showShortToast(activity.loHeader, notice.getTitle(),
                    CodeBaseAct.TYPE_INFO);
        }
    }
}
