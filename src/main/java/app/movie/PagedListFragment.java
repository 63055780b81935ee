/*
 * Base for paged list screens. Subclasses supply the layout, URL, parameters and data handling.
 * This class inflates the layout, runs the base setup steps in order, and drives page-numbered
 * refresh and load-more through sendRequest with the shared refresh and more tags. It also holds
 * an enabled flag and an optional TopicTabFragment link for callers.
 */
package app.movie;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.elvevan.moviedate.model.User;

import com.loopj.android.http.RequestParams;
import com.simpleview.listview.XListView;

import refresh.OnLoadMoreListener;
import refresh.OnRefreshListener;

public abstract class PagedListFragment	extends BaseNetFragment implements
																					AdapterView.OnItemClickListener,
																					OnRefreshListener,
																					OnLoadMoreListener {

	public abstract int getLayoutId();

	public abstract RequestParams buildParams();

	public abstract String getUrl();

	public abstract void fetchData();

	protected XListView						listView;
	protected final String					MODE_REFRESH	= "refresh";
	protected final String					MODE_MORE			= "more";
	protected int										pageSize			= 10;
	protected int										page					= 1;
	/**
	 * Starts true, so load-more only stops its footer until onRefresh clears it. Nothing in this
	 * class sets it back to true.
	 */
	protected boolean								noMoreData		= true;
	protected boolean								enabled				= true;
	private TopicTabFragment	topicTab			= null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		rootView = inflater.inflate(getLayoutId(), container, false);
		initViews();
		initData();
		setListeners();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public void startRefresh()
	{
		// listView must have been assigned by the subclass's initViews before this is called.
		listView.autoRefresh();
	}

	@Override
	public void onRefresh()
	{
		noMoreData = false;
		page = 1;
		sendRequest(getUrl(), User.getInstance().getUserId(), User.getInstance().getToken(), buildParams(),
				"GET", MODE_REFRESH, typeList);
	}

	@Override
	public void onLoadMore()
	{
		if (!noMoreData) {
			page++;
			sendRequest(getUrl(), User.getInstance().getUserId(), User.getInstance().getToken(),
					buildParams(), "GET", MODE_MORE, typeList);
		}
		else {
			listView.stopLoadMore();
		}
	}

	// A failed refresh or load-more stops its indicator; the page that failed is asked again next time.
	@Override
	public void onRequestFailed(String tag, String message)
	{
		if (TextUtils.equals(tag, MODE_REFRESH)) {
			listView.stopRefresh(null);
		}
		else if (TextUtils.equals(tag, MODE_MORE)) {
			page--;
			listView.stopLoadMore();
		}
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public void setTopicTab(TopicTabFragment topicTab)
	{
		this.topicTab = topicTab;
	}

	public TopicTabFragment getTopicTab()
	{
		return this.topicTab;
	}

}
