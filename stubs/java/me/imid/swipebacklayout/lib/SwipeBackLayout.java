// Stand-in for ikew0ng SwipeBackLayout: a frame around an activity's content; dragging from the enabled
// edge moves the content along and, past a third of the width, finishes the activity.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {

	public static final int EDGE_LEFT = 1;

	private final Activity activity;
	private int edgeFlags = EDGE_LEFT;
	private float downX;
	private boolean dragging;

	public SwipeBackLayout(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	public void setEdgeTrackingEnabled(int edgeFlags) {
		this.edgeFlags = edgeFlags;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			dragging = (edgeFlags & EDGE_LEFT) != 0 && downX < 20 * getResources().getDisplayMetrics().density;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			return super.onTouchEvent(ev);
		}
		float dx = Math.max(0, ev.getX() - downX);
		View content = getChildAt(0);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (content != null) {
				content.setTranslationX(dx);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && dx > getWidth() / 3f) {
				activity.finish();
			} else if (content != null) {
				content.setTranslationX(0);
			}
			break;
		}
		return true;
	}
}
