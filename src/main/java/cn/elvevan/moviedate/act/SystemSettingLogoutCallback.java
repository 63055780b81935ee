/*
 * Callback for the chat logout call on the settings screen. It only logs a debug line on success;
 * progress and error reports are ignored.
 */
package cn.elvevan.moviedate.act;

import android.util.Log;

import com.easemob.EMCallBack;

class SystemSettingLogoutCallback implements EMCallBack {
    final SystemSettingAct activity;

    SystemSettingLogoutCallback(SystemSettingAct activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        // The only reaction to logout; nothing in the UI changes here.
        Log.d("Login2HX_error", "登出环信成功");
    }

    @Override
    public void onProgress(int progress, String status) {

    }

    @Override
    public void onError(int code, String message) {

    }
}
