/*
 * Handles the reply to the guide's third-party login request. On code 2000 it loads the user from
 * the reply, stores the OAuth, union and user ids in preferences, registers the push alias and sex
 * tag, and replaces the guide with the main screen. Any other code sends the third-party profile
 * to the profile completion screen instead.
 */
package cn.elvevan.moviedate.act;

import android.content.Context;
import android.content.Intent;

import api.ApiResponseHandler;
import cn.elvevan.moviedate.model.NoticeInfo;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.receiver.PushTagManager;
import cn.elvevan.moviedate.utils.ActivityAnimator;
import cn.elvevan.moviedate.utils.HandlerHelper;
import cn.elvevan.moviedate.utils.SharedPreferenceUtil;

class GuideLoginRequestCallback extends ApiResponseHandler {
    final GuideAct activity;
    private final String unionId;

    GuideLoginRequestCallback(GuideAct activity, Context context, String method, int callBackId, String unionId) {
        super(context, method, callBackId);
        this.activity = activity;
        this.unionId = unionId;
    }

    @Override
    public void onSuccess(String method, NoticeInfo info) {
        if (info.getCode() == 2000) {
            User.getInstance().fromJson(info.getSummary());
            User.getInstance().loadLoginAward(info.getUrl());
            HandlerHelper.getInstance().onDestroy();

            SharedPreferenceUtil.getInstance().setOauthId(activity.userId);
            SharedPreferenceUtil.getInstance().setUnionId(unionId);
            SharedPreferenceUtil.getInstance().setUserId(User.getInstance().getUserId());
            // Clearing the saved username and password leaves the third-party ids as the only
            // stored login, the mirror of the password login callback, which removes the OAuth id.
            SharedPreferenceUtil.getInstance().removeUserName();
            SharedPreferenceUtil.getInstance().removePwd();

            // The alias and tag come from the server-assigned user id and sex; for example, user
            // id 42 gives the alias MDU_42.
            String alias = "MDU_" + User.getInstance().getUserId();
            String sex = "SYS_SEX_" + User.getInstance().getSex();
            PushTagManager.getInstance(activity.getApplicationContext()).setAliasAsync(alias);
            PushTagManager.getInstance(activity.getApplicationContext()).addTags(sex);

            activity.launchActivity(MainAct.class);
            // Finishing the guide takes it off the back stack, so Back from the main screen does
            // not return to it.
            activity.finish();
            ActivityAnimator.startRight(activity);
        } else {
            // Passes the activity's userIcon, userName and userId plus the union id; request code
            // 1011 routes the outcome back to the guide's onActivityResult.
            Intent intent = new Intent(activity, PerfectDataAct.class);
            intent.putExtra("KEY_PATH", activity.userIcon);
            intent.putExtra("KEY_NICK", activity.userName);
            intent.putExtra("KEY_DATAS", activity.userId);
            intent.putExtra("ID", unionId);
            activity.startActivityForResult(intent, 1011);
        }
    }
}
