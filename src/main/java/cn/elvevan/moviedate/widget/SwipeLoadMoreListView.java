package cn.elvevan.moviedate.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baoyz.swipemenulistview.SwipeMenuListView;

import refresh.OnLoadMoreListener;

/**
 * List with swipe menus on its rows (the list screens with delete buttons). A pull up at its last
 * row calls onLoadMore once, until the list has grown.
 */
public class SwipeLoadMoreListView extends SwipeMenuListView {

	private static final int PULL_DISTANCE = 60;

	private OnLoadMoreListener loadMoreListener;
	/**
	 * Item count when load-more last fired; -1 matches no count, so the first pull can fire.
	 */
	private int loadCount = -1;
	private float downY;

	public SwipeLoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		loadMoreListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && loadMoreListener != null
				&& downY - ev.getY() > PULL_DISTANCE * getResources().getDisplayMetrics().density
				&& getCount() > 0 && getLastVisiblePosition() == getCount() - 1 && loadCount != getCount()) {
			// A pull of 60 dp (120 px at density 2) on the last row fires once, and not again
			// until the count changes.
			loadCount = getCount();
			loadMoreListener.onLoadMore();
		}
		// Always passed on, so scrolling and the swipe menus still get the gesture.
		return super.onTouchEvent(ev);
	}
}
