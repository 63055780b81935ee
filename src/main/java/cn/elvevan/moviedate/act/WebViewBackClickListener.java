package cn.elvevan.moviedate.act;

import android.view.View;

import cn.elvevan.moviedate.utils.ActivityAnimator;

/**
 * Handles the back button of the web screen. It goes back in the page history if it can, otherwise
 * it closes the screen.
 */
class WebViewBackClickListener implements View.OnClickListener {
    final WebViewAct activity;

    WebViewBackClickListener(WebViewAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.webView.canGoBack()) {
            activity.webView.goBack();
        } else {
            activity.finish();
            // Runs after finish() to apply the right-side exit animation.
            ActivityAnimator.finishRight(activity);
        }
    }
}
