/*
 * Animation listener that removes one guide image from the container once the fade applied to that
 * image ends. It reaches the container through the slide listener's handler and activity; the
 * start and repeat callbacks do nothing.
 */
package cn.elvevan.moviedate.act;

import android.view.animation.Animation;
import android.widget.ImageView;

/** Drops the faded-out slide from the guide's container. */
class GuideFadeAnimationListener implements Animation.AnimationListener {
    final GuideSlideAnimationListener listener;
    private final ImageView imageView;

    GuideFadeAnimationListener(GuideSlideAnimationListener listener, ImageView imageView) {
        this.listener = listener;
        this.imageView = imageView;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        listener.handler.activity.container.removeView(imageView);
    }
}
