/*
 * Wraps Activity.overridePendingTransition with fixed pairs of animation resources. The first
 * argument animates the incoming activity, the second animates the outgoing one, and 0 leaves that
 * side unanimated. Call a helper right after startActivity or finish on the same activity, because
 * the platform applies the override to the transition just requested.
 */
package cn.elvevan.moviedate.utils;

import android.app.Activity;

import cn.elvevan.moviedate.R;

/**
 * 页面切换动画
 * <p>
 * 页面动画<br>
 * startBottomFinishTop<br>
 * startTopFinishBottom<br>
 * startRightFinishLeft<br>
 * 
 */

public class ActivityAnimator {

    public static void startRight(final Activity act) {
        act.overridePendingTransition(R.anim.start_right, 0);
    }

    public static void finishRight(final Activity act) {
        act.overridePendingTransition(0, R.anim.finish_right);
    }

    public static void startRightFinishLeft(final Activity act) {
        act.overridePendingTransition(R.anim.start_right, R.anim.finish_left);
    }

    public static void finishRightStartLeft(final Activity act) {
        // Swaps the resources used by startRightFinishLeft: start_left animates the entering page
        // while finish_right animates the leaving one.
        act.overridePendingTransition(R.anim.start_left, R.anim.finish_right);
    }

    public static void startBottom(final Activity act) {
        act.overridePendingTransition(R.anim.start_bottom, 0);
    }

    public static void finishBottom(final Activity act) {
        act.overridePendingTransition(0, R.anim.finish_bottom);
    }

    public static void startBottomFinishTop(final Activity act) {
        act.overridePendingTransition(R.anim.start_bottom, R.anim.finish_top);
    }

    public static void startTopFinishBottom(final Activity act) {
        act.overridePendingTransition(R.anim.start_top, R.anim.finish_bottom);
    }

    public static void startRightFinishRight(final Activity act) {
        act.overridePendingTransition(R.anim.start_right, R.anim.finish_right);
    }
}
