/*
 * Shows a paged list of recent visitors fetched from the visit-log endpoint. onCreate finds the
 * views, wires the listeners and then requests page 1. Each response summary is parsed as a JSON
 * array of Visitor entries and appended to the shared visitors list behind the adapter. Refresh
 * restarts at page 1 and replaces the list, and load-more requests the next page only while the
 * last page came back full.
 */
package cn.elvevan.moviedate.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapter2.PushMessageAdapter;
import refresh.OnLoadMoreListener;
import refresh.OnRefreshListener;
import app.util.DensityUtil;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.NoticeInfo;
import cn.elvevan.moviedate.model.PushMessage;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.model.Visitor;
import cn.elvevan.moviedate.utils.ActivityAnimator;

import com.loopj.android.http.RequestParams;
import com.simpleview.listview.RefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Recent visitors list ui
 * 
 */
public class VisitorAct extends BaseNetSwipeBackAct implements View.OnClickListener,
		AdapterView.OnItemClickListener, OnLoadMoreListener, OnRefreshListener {

	private RefreshListView listView;
	private TextView headText, stateText;
	private ImageView backButton;

	private PushMessageAdapter adapter;
	/**
	 * Shared list backing the adapter: refresh responses clear it and every response appends to
	 * it, so it must stay this same instance.
	 */
	private ArrayList visitors;

	private final String loadMoreMode = "more";
	private final String refreshMode = "refresh";
	private final int pageSize = 10;
	private int page = 1;
	/**
	 * Starts true, so load-more does nothing until a response holding exactly pageSize items sets
	 * it false.
	 */
	private boolean noMoreData = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pushmessage);
		initViews();
		initListeners();
		initData();
	}

	@Override
	protected void initData() {
		super.initData();

		headText.setText("最近访客");
		stateText.setVisibility(View.GONE);
		visitors = new ArrayList();
		// The first load is tagged with an empty string, which onApiSuccess treats as an append
		// rather than a refresh.
		request("http://api.service.example:8028/v1/user-visit-log/list", User
				.getInstance().getUserId(), User.getInstance().getToken(),
				buildRequestParams(), "POST", "", typeDefault);
	}

	@Override
	protected void initViews() {
		super.initViews();

		listView = (RefreshListView) findViewById(R.id.listView);
		stateText = (TextView) findViewById(R.id.tvState);
		headText = (TextView) findViewById(R.id.tvHead);
		backButton = (ImageView) findViewById(R.id.ivBack);

		addHeaderSpacer();
	}

	@Override
	protected void initListeners() {
		super.initListeners();

		listView.setOnItemClickListener(this);
		listView.setOnLoadMoreListener(this);
		listView.setOnRefreshListener(this);
		stateText.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}
	
	private RequestParams buildRequestParams() {
		RequestParams params = new RequestParams();
		params.put("is_read", 1);
		params.put("page", page);
		params.put("page_size", pageSize);

		return params;
	}

	@Override
	public void onApiSuccess(String tag,
			NoticeInfo noticeInfo) {
		// Only the refresh tag clears the list and ends the pull animation; the load-more and
		// initial tags both append.
		if (refreshMode.equals(tag)){
			visitors.clear();
			String data = noticeInfo.getSummary();
			
			parseVisitors(data);
			listView.onRefreshComplete();
			refreshAdapter();			
		} else {
			String data = noticeInfo.getSummary();
			
			parseVisitors(data);
			refreshAdapter();
		}
	}

	private void parseVisitors(String data) {
		try {
			JSONArray jsonArray = new JSONArray(data);
			int length = jsonArray.length();
			
			// Any count other than pageSize marks the last page: 10 items allow another load-more,
			// while 7 items stop it.
			if(length != pageSize){
				noMoreData = true;
			} else {
				noMoreData = false;
			}
			
			for (int i = 0; i < length; i++) {
				Visitor visitor = new Visitor();
				visitor.fromJson(jsonArray.getString(i));
				visitors.add(visitor);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void refreshAdapter(){
		if (visitors.size() > 0) {
			// The adapter is created once, from the visitors list, on the first non-empty result;
			// later results only notify it.
			if (adapter == null) {
				adapter = new PushMessageAdapter(visitors, "new");
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		} else {
			showEmptyView();
		}
	}

	private void showEmptyView() {
		View emptyLayout = LayoutInflater.from(this).inflate(
				R.layout.include_empty, null);
		TextView tvEmpty = (TextView) emptyLayout.findViewById(R.id.tvEmpty);
		tvEmpty.setText("还没有访客~");

		// Added hidden; setEmptyView lets the list show it while the adapter is absent or empty,
		// and each call here inflates and attaches another one.
		emptyLayout.setVisibility(View.GONE);
		((ViewGroup) listView.getParent()).addView(emptyLayout);
		listView.setEmptyView(emptyLayout);
	}
	
	/**
	 * The 10dp spacer is a header row that takes no taps, which shifts adapter positions in onItemClick.
	 */
	private void addHeaderSpacer() {
		LinearLayout spacer = new LinearLayout(this);
		spacer.setBackgroundResource(R.color.app_bg);
		spacer.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 10f)));
		listView.addHeaderView(spacer, null, false);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ivBack:
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	@Override
	public void onLoadMore() {
		// page advances only when another page is expected, and the loadMoreMode tag makes the
		// result append.
		if(!noMoreData){
			page = page + 1;
			request("http://api.service.example:8028/v1/user-visit-log/list", User
					.getInstance().getUserId(), User.getInstance().getToken(),
					buildRequestParams(), "POST", loadMoreMode, typeList);
		}
	}

	@Override
	public void onRefresh() {
		// Paging restarts at page 1; noMoreData is cleared here and then recomputed from the
		// response size.
		page = 1;
		noMoreData = false;
		request("http://api.service.example:8028/v1/user-visit-log/list", User
				.getInstance().getUserId(), User.getInstance().getToken(),
				buildRequestParams(), "GET", refreshMode, typeList);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// The list position counts the header rows ahead of the first item, one of them the
		// spacer; subtracting 2 maps position 2 to adapter item 0.
		PushMessage message = (PushMessage) adapter.getItem(position - 2);
		Intent intent = new Intent(this, UserImagesAct.class);
		intent.putExtra(
				"ID",
				String.valueOf(message.getUid()));
		startActivity(intent);
		ActivityAnimator.startRight(this);
	}

}
