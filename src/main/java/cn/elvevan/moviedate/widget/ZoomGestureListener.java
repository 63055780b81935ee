package cn.elvevan.moviedate.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Double tap on a ClipZoomImageView: zooms in to midScale at the tap, or back to minScale when
 * already zoomed.
 */
class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener {

	final ClipZoomImageView view;

	ZoomGestureListener(ClipZoomImageView view) {
		this.view = view;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// A double tap during a running zoom is consumed and ignored.
		if (view.isAutoScaling) {
			return true;
		}
		float target = view.getScale() < ClipZoomImageView.midScale ? ClipZoomImageView.midScale : view.minScale;
		// The first step runs after 16 ms, about one frame at 60 fps.
		view.postDelayed(view.new AutoScaleRunnable(target, e.getX(), e.getY()), 16);
		view.isAutoScaling = true;
		return true;
	}
}
