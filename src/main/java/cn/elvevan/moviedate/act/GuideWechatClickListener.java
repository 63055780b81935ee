/*
 * Records the welcome-screen WeChat event and hands a new Wechat platform instance, built on the
 * guide activity, to the activity's authorization handling.
 */
package cn.elvevan.moviedate.act;

import android.view.View;

import analytics.Analytics;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;

class GuideWechatClickListener implements View.OnClickListener {
    final GuideAct activity;

    GuideWechatClickListener(GuideAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Analytics.trackEvent(activity, "register_welcome_weixin");
        Platform platform = new Wechat(activity);
        activity.handleAuthResult(platform);
    }
}
