/*
 * Builds one slideshow frame per message. msg.what is the slide number, and the handler puts a
 * full-screen, center-cropped image behind the existing ones, then runs the shared scale animation
 * on it.
 */
package cn.elvevan.moviedate.act;

import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;
import android.widget.ImageView;

class GuideSlideHandler extends Handler {
    final GuideAct activity;

    GuideSlideHandler(GuideAct activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // This number is passed to the animation listener, which posts it when the scale ends, so
        // the show advances by one slide each cycle.
        final int next = msg.what + 1;
        final ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        //循环获取页面的下标
        imageView.setImageResource(activity.guideImages[msg.what % activity.imageCount]);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Index 0 places the new image beneath the views already in the container.
        activity.container.addView(imageView, 0);
        imageView.setAnimation(activity.scaleAnim);
        activity.scaleAnim.setAnimationListener(new GuideSlideAnimationListener(this, imageView, next));
        activity.scaleAnim.startNow();
    }
}
