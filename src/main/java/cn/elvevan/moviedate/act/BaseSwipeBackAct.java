/*
 * Base activity for swipe-back screens. It reports each resume and pause to Analytics and runs
 * ActivityAnimator.finishRight after every finish. It also offers short and long toast helpers
 * that show a ToastManager toast anchored to a given view. Only the latest toast is kept, and
 * onDestroy dismisses it.
 */
package cn.elvevan.moviedate.act;

import android.os.Bundle;
import android.view.View;

import analytics.Analytics;
import cn.elvevan.moviedate.utils.ActivityAnimator;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import popup.ToastManager;

/**
 * Desc : 基类
 */
public abstract class BaseSwipeBackAct extends SwipeBackActivity {

    /**
     * Each show call replaces this with the newest toast, so only that last one is dismissed in
     * onDestroy.
     */
    protected ToastManager toast;

    /**
     * Type codes passed through to ToastManager.show; subclasses pass TYPE_ERROR when a request
     * fails.
     */
    public static final int TYPE_ERROR = -1;
    public static final int TYPE_WARNING = 0;
    public static final int TYPE_SUCCESS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    protected void showShortToast(View container, String msg, int type) {
        showToast(container, msg, ToastManager.DURATION_SHORT, type);
    }

    /**
     * Both the short and long helpers end here, and they build the toast from the application
     * context rather than the activity.
     */
    private void showToast(View container, String msg, long duration, int type) {
        toast = ToastManager
                .show(getApplicationContext(), msg, duration, type);
        toast.display(container);
    }

    protected void showShortToast(View container, int msgId, int type) {
        showShortToast(container, getString(msgId), type);
    }

    protected void showLongToast(View container, String msg, int type) {
        showToast(container, msg, ToastManager.DURATION_LONG, type);
    }

    protected void showLongToast(View container, int msgId, int type) {
        showLongToast(container, getString(msgId), type);
    }

    @Override
    protected void onDestroy() {
        if(toast != null) {
            toast.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so every finish, including those called from subclasses, ends
        // with the rightward exit animation.
        finishRight();
    }

    /**
     * 向右退出
     */
    protected void finishRight(){
        ActivityAnimator.finishRight(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

}
