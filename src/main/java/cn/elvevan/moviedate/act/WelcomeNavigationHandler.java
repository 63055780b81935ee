/*
 * Moves from the welcome screen to the guide screen when any message arrives, closing the welcome
 * screen.
 */
package cn.elvevan.moviedate.act;

import android.os.Handler;
import android.os.Message;

import cn.elvevan.moviedate.utils.ActivityAnimator;

// 负责进行页面跳转的Handler
class WelcomeNavigationHandler extends Handler {
    final WelcomeAct activity;

    WelcomeNavigationHandler(WelcomeAct activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        // The message is ignored, so a delayed message works as a timer.
        activity.launchActivity(GuideAct.class);
        activity.finish();
        // Applies the right-side transition after finish().
        ActivityAnimator.startRight(activity);
    }
}
