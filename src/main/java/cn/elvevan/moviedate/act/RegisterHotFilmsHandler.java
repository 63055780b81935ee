/*
 * Receives the hot-films reply after registration. It passes the summary to the shared
 * HandlerHelper, then closes the register screen with RESULT_OK.
 */
package cn.elvevan.moviedate.act;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import api.ApiResponseHandler;
import cn.elvevan.moviedate.model.NoticeInfo;
import cn.elvevan.moviedate.utils.HandlerHelper;

class RegisterHotFilmsHandler extends ApiResponseHandler {
    final RegisterAct activity;

    RegisterHotFilmsHandler(RegisterAct activity, String tag) {
        super(tag);
        this.activity = activity;
    }

    @Override
    public void onSuccess(String content, NoticeInfo notice) {
        if (notice.getCode() == 2000) {
            // The summary is stored on the helper even when no handler is registered, so it can be
            // read later.
            HandlerHelper.getInstance().setData(notice.getSummary());
            Handler h = HandlerHelper.getInstance().getHandler();
            // A message carrying the summary is sent only if some other screen has registered a
            // handler.
            if (h != null) {
                Message msg = new Message();
                msg.obj = notice.getSummary();
                h.sendMessage(msg);
            }
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            // Any other code also ends registration with RESULT_OK. The summary is simply not
            // passed on.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

}
