/*
 * Records the welcome-screen submit event, then opens the login screen from the guide and plays
 * the right-slide transition.
 */
package cn.elvevan.moviedate.act;

import android.content.Intent;
import android.view.View;

import analytics.Analytics;
import cn.elvevan.moviedate.utils.ActivityAnimator;

class GuideLoginClickListener implements View.OnClickListener {
    final GuideAct activity;

    GuideLoginClickListener(GuideAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Analytics.trackEvent(activity, "register_welcome_submit");
        Intent intent = new Intent(activity, LoginAct.class);
        // Request code 1002 lets the guide tell the login result apart in onActivityResult.
        activity.startActivityForResult(intent, 1002);
        ActivityAnimator.startRight(activity);
    }
}
