package com.simpleview.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import refresh.OnLoadMoreListener;
import refresh.OnRefreshListener;

/**
 * Pull-to-refresh list with a footer line (hidden when there is no more data). Load-more stops when the caller says there is no
 * more data, until the next refresh resets it.
 */
public class XListView extends RefreshListView {

	private final TextView footer;
	private boolean noMoreData;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		// Padding is in raw pixels.
		footer.setPadding(0, 20, 0, 20);
		// Added after the header, so getCount counts both.
		addFooterView(footer, null, false);
	}

	public void setPullRefreshEnable(OnRefreshListener listener) {
		setOnRefreshListener(listener);
	}

	public void setPullLoadEnable(OnLoadMoreListener listener) {
		setOnLoadMoreListener(listener);
	}

	public void setFootHitNormalText(String text) {
		footer.setText(text);
	}

	public void stopRefresh(String time) {
		// time is not used.
		stopRefresh();
	}

	public void stopLoadMore() {
		stopLoading();
	}

	public void showNoMoreData() {
		// Only resetLoadMore clears this; a refresh by itself does not.
		noMoreData = true;
		footer.setVisibility(GONE);
	}

	public void resetLoadMore() {
		noMoreData = false;
		footer.setVisibility(VISIBLE);
	}

	@Override
	boolean canLoadMore() {
		return !noMoreData;
	}
}
