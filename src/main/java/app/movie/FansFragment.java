/*
 * Shows a paged list of fans rows for the user's city. setListeners starts the first load in query
 * mode; pull-to-refresh resets to page 1, and load-more asks for the next page while noMoreData is
 * false. Each response arrives in onApiSuccess tagged with its mode and is parsed into fansList.
 * The mode then decides whether the list is cleared first, the adapter rebuilt or only notified,
 * and which indicator stops. Row clicks need a logged-in user.
 */
package app.movie;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.act.CityFilmFansAct;
import cn.elvevan.moviedate.act.MainAct;
import cn.elvevan.moviedate.act.UserImagesAct;
import cn.elvevan.moviedate.model.Fans;
import cn.elvevan.moviedate.model.FansList;
import cn.elvevan.moviedate.model.NoticeInfo;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.utils.ActivityAnimator;

import com.loopj.android.http.RequestParams;
import com.simpleview.listview.XListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import app.adapter2.FansRowAdapter;
import refresh.OnRefreshListener;

public class FansFragment	extends BaseListFragment implements
															OnClickListener, OnRefreshListener {

	/**
	 * Rows requested per page; parseFansJson compares each response length against it to set
	 * noMoreData.
	 */
	private final int pageSize		= 10;
	private int				page					= 1;

	private final String	MODE_MORE		= "more";
	private final String	MODE_REFRESH	= "refresh";
	private final String	MODE_QUERY		= "query";

	private FansRowAdapter			adapter;
	private ArrayList					fansList;
	/**
	 * Starts true, so load-more does nothing until a full page has arrived or onRefresh clears it.
	 */
	private boolean						noMoreData		= true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		rootView = inflater
				.inflate(R.layout.frag_appontmentfans, container, false);
		initViews();
		initData();
		setListeners();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initViews()
	{
		super.initViews();
		// The loaded view found by the base class is itself the list, so the layout must make it
		// an XListView.
		listView = (XListView) loadedView;
		listView.setFootHitNormalText("");
	}

	@Override
	protected void initData()
	{
		super.initData();
		listView.setPullRefreshEnable(this);
		listView.setPullLoadEnable(this);
	}

	@Override
	protected void setListeners()
	{
		super.setListeners();
		fansList = new ArrayList();
		sendRequest("http://api.service.example:8028/v1/filmgoer/list-filmgoer", User.getInstance().getUserId(), User.getInstance().getToken(), buildParams(),
				"GET", MODE_QUERY, typeDefault);
	}

	private RequestParams buildParams()
	{
		RequestParams params = new RequestParams();
		int cityId = User.getInstance().getCityCode();
		if (cityId != -1)
			params.put("city", cityId);
		// page is read when the params are built, so the number sent is the value after
		// onLoadMore's increment, for example 2 for the second page.
		params.put("page", page);
		params.put("page_size", pageSize);
		return params;
	}

	@Override
	public void onApiSuccess(String tag, NoticeInfo notice)
	{
		// Only refresh clears the list before parsing; query and load-more append to it.
		if (TextUtils.equals(tag, MODE_REFRESH)) {
			fansList.clear();
			handleResult(notice.getSummary(), tag);
			listView.stopRefresh(null);
		}
		else if (TextUtils.equals(tag, MODE_MORE)) {
			handleResult(notice.getSummary(), tag);
			listView.stopLoadMore();
		}
		else {
			handleResult(notice.getSummary(), tag);
		}
	}

	private void handleResult(String result, String mode)
	{
		try {
			parseFansJson(result);
			// Refresh and query build a new adapter when there are rows, and otherwise notify an
			// existing adapter so an emptied list redraws. Load-more only notifies the adapter
			// made by an earlier load.
			if (!mode.equals(MODE_MORE)) {
				if(fansList.size()>0)
				{
					adapter = new FansRowAdapter(getActivity(), fansList,this);
					listView.setAdapter(adapter);
				}
				else if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				
			}
			else {
				adapter.notifyDataSetChanged();
			}
		}
		catch (Exception e) {
			// Failures are printed and not passed on; onApiSuccess still stops the indicators
			// afterwards.
			e.printStackTrace();
		}
	}

	private void parseFansJson(String json)
	{
		try {
			JSONArray array = new JSONArray(json);
			int length = array.length();
			// A page shorter than the page size means nothing more to load.
			if (length != pageSize) {
				noMoreData = true;
			}
			else {
				noMoreData = false;
			}
			// A parse error ends the loop, so rows added before the bad element stay in fansList.
			for (int i = 0; i < length; i++) {
				FansList row = new FansList();
				row.fromJson(array.getString(i));
				fansList.add(row);
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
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

	@Override
	protected void onPrepare()
	{
	}

	@Override
	public void onRefresh()
	{
		noMoreData = false;
		page = 1;
		sendRequest("http://api.service.example:8028/v1/filmgoer/list-filmgoer", User.getInstance().getUserId(), User.getInstance().getToken(), buildParams(),
				"GET", MODE_REFRESH, typeList);
	}

	@Override
	public void onLoadMore()
	{
		// When no more data is expected, the footer is stopped at once so it does not stay in its
		// loading state.
		if (!noMoreData) {
			page++;
			sendRequest("http://api.service.example:8028/v1/filmgoer/list-filmgoer", User.getInstance().getUserId(), User.getInstance().getToken(),
					buildParams(), "GET", MODE_MORE, typeList);
		}
		else {
			listView.stopLoadMore();
		}
	}

	@Override
	public void onClick(View v)
	{
		if (User.getInstance().hasToken()) {
			Intent intent;
			// The tag holds a FansList on the row's select area and a Fans on any other clicked
			// view, so the adapter must tag its views this way.
			if (v.getId() == R.id.loSelect) {
				FansList fansList = (FansList) v.getTag();
				intent = new Intent(getActivity(), CityFilmFansAct.class);
				intent.putExtra("KEY_NICK", fansList.getTitle());
				intent.putExtra("KEY_DATAS", fansList.getType());
				intent.putExtra("KEY_STATE", fansList.getSexFilter());
			}
			else {
				Fans fans = (Fans) v.getTag();
				intent = new Intent(getActivity(), UserImagesAct.class);
				intent.putExtra("ID", String.valueOf(fans.getId()));
			}
			startActivity(intent);
			ActivityAnimator.startRight(getActivity());
		}
		else {
			((MainAct) getActivity()).openLogin();
		}

	}

}
