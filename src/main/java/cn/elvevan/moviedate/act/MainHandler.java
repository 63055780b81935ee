/*
 * Clears the main activity's guide popup reference and shows the city-change dialog for the text
 * of msg.obj, which must be non-null.
 */
package cn.elvevan.moviedate.act;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {
    final MainAct activity;

    MainHandler(MainAct activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.guidePopup = null;
        activity.showCityChangeDialog(msg.obj.toString());
    }
}
