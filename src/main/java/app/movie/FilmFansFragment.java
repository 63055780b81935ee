/*
 * Lists the fans of the host FilmAct's film ten per page, in a list that supports pull-to-refresh
 * and load-more. The first load, refresh and load-more send the same request and are told apart by
 * tag. onApiSuccess routes each reply to parseList, which appends entries to items and either
 * creates the adapter or notifies it. page and noMoreData carry the paging state between calls,
 * and tapping a row opens that fan's images.
 */
package app.movie;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.act.FilmAct;
import cn.elvevan.moviedate.act.UserImagesAct;
import cn.elvevan.moviedate.model.FilmAppointment;
import cn.elvevan.moviedate.model.NoticeInfo;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.utils.ActivityAnimator;

import app.adapter2.CityFansAdapter;
import refresh.OnLoadMoreListener;
import refresh.OnRefreshListener;
import com.loopj.android.http.RequestParams;
import com.simpleview.listview.RefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 影迷列表界面
 */
public class FilmFansFragment extends BaseNetFragment implements
		android.widget.AdapterView.OnItemClickListener,
		OnLoadMoreListener, OnRefreshListener {

	private RefreshListView listView;
	private ArrayList items;
	private CityFansAdapter adapter;
	private long filmId;
	private final String refreshTag = "refresh";
	private final String moreTag = "more";
	private final int pageSize = 10;
	/**
	 * Page number sent by buildParams, starting at 1; onRefresh resets it and onLoadMore advances
	 * it.
	 */
	private int page = 1;
	/**
	 * Set when a reply holds fewer or more entries than pageSize; onLoadMore then sends nothing.
	 */
	private boolean noMoreData = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.frag_personalpublishdate,
				container, false);
		initViews();
		initData();
		setListeners();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initViews() {
		super.initViews();
		// The list is the base fragment's loadedView.
		listView = (RefreshListView) loadedView;
		listView.setBackgroundColor(getResources().getColor(R.color.white));
	}

	@Override
	protected void initData() {
		super.initData();
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(this);
	}

	@Override
	protected void setListeners() {
		super.setListeners();

		filmId = ((FilmAct) getActivity()).getFilmId();
		items = new ArrayList();
		// The first load uses the tag "tag", which onApiSuccess treats as the only first load, the
		// one case that may show the empty view.
		sendRequest("http://api.server.example:8028/filmgoer/list-film-fans",
				User.getInstance().getUserId(), User.getInstance().getToken(),
				buildParams(), "GET", "tag", typeDefault);
	}

	private RequestParams buildParams() {
		RequestParams params = new RequestParams();
		params.put("fid", filmId);
		int city = User.getInstance().getCityCode();
		if (city != -1) {
			params.put("city", city);
		}
		params.put("page", page);
		params.put("page_size", pageSize);
		return params;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		boolean isSwipeEnabled = ((FilmAct) getActivity()).isSwipeEnabled();
		// The swipe flag is what FilmDetailFragment turns on after a favorite. If it is on when
		// this fragment is shown, the list returns to the top and refreshes.
		if (!hidden && isSwipeEnabled) {
			listView.setSelection(0);
			listView.autoRefresh();
		}
		super.onHiddenChanged(hidden);
	}

	private void parseList(String summary, boolean isFirst) {

		try {
			JSONArray array = new JSONArray(summary);
			int size = array.length();
			// Only a full page keeps paging on, so 10 entries allow another load and 7 stop it. An
			// exactly full last page costs one extra request that comes back empty.
			noMoreData = (size != pageSize);

			if (size == 0) {
				// Only the first load shows the empty view; an empty refresh just notifies the
				// adapter of the cleared list.
				if (isFirst) {
					showEmptyView();
				} else if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				return;
			}

			for (int i = 0; i < size; i++) {
				FilmAppointment info = new FilmAppointment();
				JSONObject item = array.getJSONObject(i);
				info.fromJson(item.toString());
				items.add(info);
			}

			// The adapter is created once around items, so later additions need only a notify.
			if (adapter == null) {
				adapter = new CityFansAdapter(items);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showEmptyView() {
		View empty = LayoutInflater.from(getActivity()).inflate(
				R.layout.include_empty, null);
		TextView emptyView = (TextView) empty.findViewById(R.id.tvEmpty);
		emptyView.setText("还木有影迷~");
		empty.setVisibility(View.GONE);
		((ViewGroup) listView.getParent()).addView(empty);
		listView.setEmptyView(empty);
	}

	@Override
	public void onApiSuccess(String tag, NoticeInfo noticeContent) {

		if (refreshTag.equals(tag)) {
			// The list is cleared only when the reply arrives, so the old rows stay visible while
			// refreshing.
			items.clear();
			parseList(noticeContent.getSummary(), false);
			listView.onRefreshComplete();
		} else if (moreTag.equals(tag)) {
			parseList(noticeContent.getSummary(), false);
		} else {
			parseList(noticeContent.getSummary(), true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), UserImagesAct.class);
		// Row positions are offset by one from items, so position 1 maps to items[0].
		intent.putExtra("ID",
				String.valueOf(((FilmAppointment) items.get(position - 1))
						.getUserId()));
		startActivity(intent);
		ActivityAnimator.startRight(getActivity());
	}

	@Override
	public void onLoadMore() {
		if (!noMoreData) {
			// page advances before buildParams reads it, so after page 1 this asks for page 2.
			page++;
			sendRequest("http://api.server.example:8028/filmgoer/list-film-fans",
					User.getInstance().getUserId(),
					User.getInstance().getToken(), buildParams(),
					"GET", moreTag, typeList);
		}
	}

	@Override
	public void onRefresh() {
		noMoreData = false;
		page = 1;
		sendRequest("http://api.server.example:8028/filmgoer/list-film-fans",
				User.getInstance().getUserId(), User.getInstance().getToken(),
				buildParams(), "GET", refreshTag, typeList);
	}
}
