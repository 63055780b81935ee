/*
 * Chains the guide slideshow. When an image's scale animation ends, it starts the shared fade
 * animation on that image and posts the next slide number to the guide's handler 100 ms later.
 */
package cn.elvevan.moviedate.act;

import android.view.animation.Animation;
import android.widget.ImageView;

class GuideSlideAnimationListener implements Animation.AnimationListener {
    final GuideSlideHandler handler;
    private final ImageView imageView;
    private final int nextIndex;

    GuideSlideAnimationListener(GuideSlideHandler handler, ImageView imageView, int nextIndex) {
        this.handler = handler;
        this.imageView = imageView;
        this.nextIndex = nextIndex;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The fade animation object is shared by all slides, so its listener is replaced each time
        // to point at the current image.
        imageView.setAnimation(handler.activity.alphaAnim);
        handler.activity.alphaAnim.setAnimationListener(new GuideFadeAnimationListener(this, imageView));
        handler.activity.alphaAnim.startNow();
        handler.activity.handler.sendEmptyMessageDelayed(nextIndex, 100);
    }
}
