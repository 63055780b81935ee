/*
 * Lists a user's topics in a pull-to-refresh XListView with paged loading. initData sends the
 * first page untagged; onRefresh and onLoadMore send tagged requests, and onApiSuccess parses the
 * returned JSON array into Salon objects in the shared salons list and updates the adapter. page,
 * pageSize and noMoreData carry the paging state between calls. Taps on a topic's praise control
 * reach onClick, which keeps the salon and view so the reply can toggle the like count in place.
 */
package cn.elvevan.moviedate.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import app.adapter2.TopicAdapter;
import app.util.DensityUtil;
import refresh.OnLoadMoreListener;
import refresh.OnRefreshListener;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.NoticeInfo;
import cn.elvevan.moviedate.model.Salon;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.utils.ActivityAnimator;
import cn.elvevan.moviedate.widget.HeaderBar;

import com.loopj.android.http.RequestParams;
import com.simpleview.listview.XListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 用户个人动态
 * 
 * @category 用户个人动态
 */
public class UserDynamicAct extends BaseNetSwipeBackAct implements
		View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener,
		OnLoadMoreListener, HeaderBar.HeaderBarListener {

	private XListView listView;
	private ArrayList salons;
	private Salon currentSalon;
	private TopicAdapter adapter;
	private HeaderBar headerBar;

	/**
	 * List item width: screen width minus 11dp on each side, handed to TopicAdapter.
	 */
	private int itemWidth;
	private View emptyView;

	private final String actionRefresh = "refresh", actionMore = "more",
			actionPraise = "praise";

	/**
	 * page starts at 1; buildParams sends the current page and size with every request.
	 */
	private int pageSize = 10, page = 1;
	/**
	 * True once a page comes back with a count other than pageSize; onLoadMore then stops instead
	 * of requesting.
	 */
	private boolean noMoreData = true;
	private TextView clickedPraiseView;
	/**
	 * -1 when the intent has no "ID" extra; buildParams then omits uid and the empty text invites
	 * the user to post.
	 */
	private long userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_salon);
		initViews();
		initListeners();
		initData();
	}

	@Override
	protected void initViews() {
		super.initViews();
		headerBar = (HeaderBar) findViewById(R.id.headerbar);
		// The list is the view the base class holds as loadedView.
		listView = (XListView) loadedView;
	}

	@Override
	protected void initData() {
		itemWidth = DensityUtil.getScreenWidth(getApplicationContext())
				- DensityUtil.dip2px(getApplicationContext(), 11) * 2;

		userId = getIntent().getLongExtra("ID", -1);
		headerBar.setTitle("动态");
		headerBar.setLeftSrc(R.drawable.back_btn_selecotr);
		headerBar.setRightSrc(-1);

		salons = new ArrayList();
		super.initData();
		// Untagged, so the reply reaches the final else branch of onApiSuccess, which appends
		// without clearing.
		request("http://api.cinemeet.example:8028/user/list-topic",
				User.getInstance().getUserId(), User.getInstance().getToken(),
				buildParams(), "GET", null, typeDefault);
	}
	
	private RequestParams buildParams() {
		RequestParams params = new RequestParams();
		params.put("page_size", pageSize);
		params.put("page", page);
		if (userId != -1) {
			params.put("uid", userId);
		}
		return params;
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		headerBar.setHeaderBarListener(this);
		listView.setOnItemClickListener(this);
		listView.setPullRefreshEnable(this);
		listView.setPullLoadEnable(this);
	}

	private void parseSalons(String content) {
		try {
			JSONArray salonArray = new JSONArray(content);
			int count = salonArray.length();

			// With pageSize 10, a page of 10 items leaves more to load, while 7 or 0 marks the
			// end; a full last page is only found out when the next request returns fewer.
			if (count != pageSize) {
				noMoreData = true;
			} else {
				noMoreData = false;
			}

			for (int i = 0; i < count; i++) {
				Salon salon = new Salon();
				salon.fromJson(salonArray.getString(i));
				salons.add(salon);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void refreshList() {
		// The adapter is created on the first non-empty result and reused after that; an empty
		// result sets up the empty view only once.
		if (salons.size() > 0) {
			if (adapter == null) {
				adapter = new TopicAdapter(salons, itemWidth);
				listView.setAdapter(adapter);
				adapter.setClickListener(this);
			} else {
				adapter.notifyDataSetChanged();
			}
		} else {
			if (emptyView == null) {
				showEmptyView();
			}
		}
	}

	@SuppressLint("InflateParams")
	private void showEmptyView() {
		emptyView = LayoutInflater.from(this).inflate(
				R.layout.include_empty, null);
		TextView emptyTextView = (TextView) emptyView
				.findViewById(R.id.tvEmpty);
		if (userId == -1) {
			emptyTextView.setText("发表动态让人更好的认识你吧~");
		} else {
			emptyTextView.setText("还木有动态~");
		}
		emptyView.setVisibility(View.GONE);
		((ViewGroup) listView.getParent()).addView(emptyView);
		listView.setEmptyView(emptyView);
	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onRightClick() {

	}

	@Override
	public void onApiSuccess(String method, NoticeInfo info) {
		if (TextUtils.equals(method, actionRefresh)) {
			salons.clear();
			parseSalons(info.getSummary());
			refreshList();
			listView.stopRefresh(null);
		} else if (TextUtils.equals(method, actionMore)) {
			parseSalons(info.getSummary());
			refreshList();
			listView.stopLoadMore();
		} else {
			// Praise reply: the count moves by one toward the new state, then the flag flips and
			// only the tapped view is rebound.
			if (actionPraise.equals(method)) {
				if (currentSalon.isLike()) {
					currentSalon.setLikeCount(currentSalon
							.getLikeCount() - 1);
				} else {
					currentSalon.setLikeCount(currentSalon
							.getLikeCount() + 1);
				}
				currentSalon.setLike(!currentSalon.isLike());
				adapter.bindTopicButtons(clickedPraiseView,
						currentSalon);
			} else {
				parseSalons(info.getSummary());
				refreshList();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Intent intent = new Intent(this, SalonDetailAct.class);
		// position is shifted by one for the row XListView places above the first topic, so
		// position 1 maps to salons index 0.
		intent.putExtra("ID", ((Salon) salons.get(position - 1))
				.getId());
		// Code 1009 triggers a scroll to top and an auto-refresh on a RESULT_OK return.
		startActivityForResult(intent, 1009);
		ActivityAnimator.startRight(this);
	}

	@Override
	public void onLoadMore() {
		if (!noMoreData) {
			// page is raised before buildParams so the request asks for the next page.
			page++;
			request("http://api.cinemeet.example:8028/user/list-topic",
					User.getInstance().getUserId(), User.getInstance()
							.getToken(), buildParams(), "GET",
					actionMore, typeList);
		} else {
			listView.stopLoadMore();
			listView.showNoMoreData();
		}
	}

	@Override
	public void onRefresh() {
		// Refresh restarts paging at page 1 and re-enables load-more; its reply clears salons
		// before parsing.
		noMoreData = false;
		page = 1;
		listView.resetLoadMore();
		request("http://api.cinemeet.example:8028/user/list-topic",
				User.getInstance().getUserId(), User.getInstance().getToken(),
				buildParams(), "GET", actionRefresh, typeList);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (resultCode == RESULT_OK
				&& requestCode == 1009) {
			listView.setSelection(0);
			listView.autoRefresh();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// The clicked view is cast to a TextView carrying its Salon as the tag; both are kept for
		// the praise reply in onApiSuccess.
		clickedPraiseView = (TextView) v;
		currentSalon = (Salon) v.getTag();
		RequestParams params = new RequestParams("tid",
				currentSalon.getId());
		request("http://api.cinemeet.example:8028/like/topic", User
				.getInstance().getUserId(), User.getInstance().getToken(),
				params, "POST", actionPraise, typeReport);
	}

}
