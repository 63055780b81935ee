/*
 * Handles the reply to a username and password login. Code 2000 loads the user from the reply,
 * saves the credentials and the user id, registers the push alias and sex tag, and returns
 * RESULT_OK to the screen that opened login. Any other code shows the reply title as a warning
 * toast and keeps the login screen open.
 */
package cn.elvevan.moviedate.act;

import android.app.Activity;
import android.content.Context;

import api.ApiResponseHandler;
import cn.elvevan.moviedate.model.NoticeInfo;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.receiver.PushTagManager;
import cn.elvevan.moviedate.utils.HandlerHelper;
import cn.elvevan.moviedate.utils.SharedPreferenceUtil;

class LoginRequestCallback extends ApiResponseHandler {
    final LoginAct activity;
    private final String username;
    private final String password;

    LoginRequestCallback(LoginAct activity, Context context, String method, int callBackId, String username, String password) {
        super(context, method, callBackId);
        this.activity = activity;
        this.username = username;
        this.password = password;
    }

    @Override
    public void onSuccess(String method, NoticeInfo info) {
        if (info.getCode() == 2000) {
            User.getInstance().fromJson(info.getSummary());
            User.getInstance().loadLoginAward(info.getUrl());
            HandlerHelper.getInstance().onDestroy();

            SharedPreferenceUtil.getInstance().setUsername(username);
            SharedPreferenceUtil.getInstance().setUserPassword(password);
            SharedPreferenceUtil.getInstance().setUserId(User.getInstance().getUserId());
            // Removing the OAuth id keeps a stored third-party login from sitting alongside the
            // newly saved password login.
            SharedPreferenceUtil.getInstance().removeOauthId();

            // Uses the same alias and tag scheme as the third-party login, so pushes target the
            // user the same way whichever login they used.
            String alias = "MDU_" + User.getInstance().getUserId();
            String sex = "SYS_SEX_" + User.getInstance().getSex();
            PushTagManager.getInstance(activity.getApplicationContext()).setAliasAsync(alias);
            PushTagManager.getInstance(activity.getApplicationContext()).addTags(sex);

            // The launching screen reads RESULT_OK in onActivityResult; the guide, for example,
            // opens this screen with request code 1002.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            activity.showShortToast(activity.headerView, info.getTitle(), BaseSwipeBackAct.TYPE_WARNING);
        }
    }
}
