package app.movie;

import android.view.View;

import com.simpleview.listview.XListView;

import callback.CommentCallback;

public abstract class BaseListFragment extends BaseNetFragment implements
		CommentCallback {
	protected XListView listView;
	protected View header;

	public void setHeader(View header) {
		this.header = header;
	}

	private void finishLoading() {
		listView.l();
	}

	protected void onRefreshDone() {
		finishLoading();
	}

	protected void onLoadMoreDone() {
		finishLoading();
	}

	protected abstract void onPrepare();

}
