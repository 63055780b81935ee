package com.simpleview.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import refresh.OnLoadMoreListener;
import refresh.OnRefreshListener;

/**
 * ListView with pull-down refresh and pull-up load-more. A pull down at the top calls onRefresh
 * once, until the refresh is stopped; a pull up at the last row calls onLoadMore once, until the
 * load is stopped or the list has grown. Row 0 is the pull header, which the callers' item
 * positions count.
 */
public class RefreshListView extends ListView {

	private static final int PULL_DISTANCE = 60;

	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;
	private boolean refreshing;
	private boolean loadingMore;
	private int loadCount = -1;
	private float downY;

	public RefreshListView(Context context) {
		this(context, null);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Unselectable empty header: position 0 is visible exactly when the list is at its top.
		addHeaderView(new View(context), null, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		loadMoreListener = listener;
	}

	/** Refreshes from code, as a pull down would. */
	public void autoRefresh() {
		if (refreshListener != null && !refreshing) {
			refreshing = true;
			refreshListener.onRefresh();
		}
	}

	public void stopRefresh() {
		refreshing = false;
		// Also ends a pending load-more.
		loadingMore = false;
	}

	public void onRefreshComplete() {
		stopRefresh();
	}

	void stopLoading() {
		loadingMore = false;
	}

	/**
	 * Hook for subclasses in this package; here loading is never refused.
	 */
	boolean canLoadMore() {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// Positive when the finger moved down. Both thresholds are 60 dp, e.g. 180 px at
			// density 3.
			float dy = ev.getY() - downY;
			float distance = PULL_DISTANCE * getResources().getDisplayMetrics().density;
			if (dy > distance && getFirstVisiblePosition() == 0) {
				autoRefresh();
			} else if (-dy > distance && getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
				// getCount includes the header and any footers.
				loadMore();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void loadMore() {
		// Blocks only a repeat at the same count. Once the list has grown, a new load may start
		// while loadingMore is still set.
		if (loadingMore && loadCount == getCount()) {
			return;
		}
		// No load-more starts during a refresh.
		if (loadMoreListener != null && !refreshing && canLoadMore()) {
			loadingMore = true;
			loadCount = getCount();
			loadMoreListener.onLoadMore();
		}
	}
}
