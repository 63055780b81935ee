/*
 * Records the welcome-screen register event and opens the registration screen with the right-slide
 * transition.
 */
package cn.elvevan.moviedate.act;

import android.content.Intent;
import android.view.View;

import analytics.Analytics;
import cn.elvevan.moviedate.utils.ActivityAnimator;

class GuideRegisterClickListener implements View.OnClickListener {
    final GuideAct activity;

    GuideRegisterClickListener(GuideAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Analytics.trackEvent(activity, "register_welcome_register");
        Intent intent = new Intent(activity, RegisterAct.class);
        // Request code 1017 lets the guide activity tell the registration result apart in
        // onActivityResult.
        activity.startActivityForResult(intent, 1017);
        ActivityAnimator.startRight(activity);
    }
}
