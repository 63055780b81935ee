/*
 * Closes the image picker when a finger is lifted above the content area.
 */
package cn.elvevan.moviedate.act;

import android.view.MotionEvent;
import android.view.View;

class SelectImageTouchListener implements View.OnTouchListener {
    final SelectImageAct activity;

    SelectImageTouchListener(SelectImageAct activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int contentTop = activity.contentLayout.getTop();
        int y = (int) event.getY();
        // Only ACTION_UP above the content layout's top closes it, so taps inside the content do
        // not.
        if (event.getAction() == MotionEvent.ACTION_UP && y < contentTop) {
            activity.finish();
        }
        // Returning true consumes every touch event this view receives.
        return true;
    }
}
