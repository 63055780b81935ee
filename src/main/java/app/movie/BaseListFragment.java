/*
 * Base for list pages driven by AppointmentsFragment: both a refresh request and a relocation
 * notice just start the list's own refresh, and subclasses supply onPrepare.
 */
package app.movie;

import android.view.View;

import com.simpleview.listview.XListView;

import refresh.OnLoadMoreListener;

public abstract class BaseListFragment extends BaseNetFragment implements
		OnLoadMoreListener {
	protected XListView listView;
	protected View header;

	public void setHeader(View header) {
		this.header = header;
	}

	private void autoRefresh() {
		listView.autoRefresh();
	}

	protected void onRefreshRequested() {
		autoRefresh();
	}

	protected void onRelocated() {
		autoRefresh();
	}

	protected abstract void onPrepare();

}
