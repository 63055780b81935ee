/*
 * Scrolls the publish screen's scroll view to the bottom on any message it receives.
 */
package cn.elvevan.moviedate.act;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class SalonPublishScrollHandler extends Handler {
    final SalonPublishAct activity;

    SalonPublishScrollHandler(SalonPublishAct activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // The message content is ignored; each message means "scroll down".
        activity.scrollView.fullScroll(View.FOCUS_DOWN);
    }
}
