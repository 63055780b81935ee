/*
 * Skips the guide: it opens the main screen, finishes the guide so Back does not return to it, and
 * plays the right-slide transition.
 */
package cn.elvevan.moviedate.act;

import android.view.View;

import cn.elvevan.moviedate.utils.ActivityAnimator;

class GuideMainClickListener implements View.OnClickListener {
    final GuideAct activity;

    GuideMainClickListener(GuideAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.launchActivity(MainAct.class);
        activity.finish();
        ActivityAnimator.startRight(activity);
    }
}
