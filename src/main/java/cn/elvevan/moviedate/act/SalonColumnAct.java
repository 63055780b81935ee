/*
 * Shows one topic category. A header holds its cover, title, description, award label and member
 * avatars, and a paged list of its salons sits below it. initData asks category-detail for page
 * one with a null tag, and onApiSuccess treats that reply as the first load: category info and
 * users come from the url field and salons from the summary. Refresh, load-more and like requests
 * carry their own tags and share the salons list, the page counter and the noMore flag. Scrolling
 * past the back button's bottom edge reveals a back title and a sawtooth strip, using a threshold
 * measured once the window gets focus.
 */
package cn.elvevan.moviedate.act;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter2.TopicAdapter;
import app.util.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import refresh.OnLoadMoreListener;
import refresh.OnRefreshListener;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.NoticeInfo;
import cn.elvevan.moviedate.model.Salon;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.utils.ActivityAnimator;
import cn.elvevan.moviedate.utils.Constants;
import image.ImageManager;

import com.loopj.android.http.RequestParams;
import com.simpleview.image.CircleImageView;
import com.simpleview.listview.XListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalonColumnAct extends BaseNetSwipeBackAct implements
		View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, OnRefreshListener, OnLoadMoreListener {

	private static final int STATE_DEFAULT = 1;
	private static final int STATE_NONE = 0;
	private static final int STATE_PUBLISH = 1;

	private XListView listView;
	private TopicAdapter adapter;

	private RelativeLayout headContainer;
	private ImageView flagView, backView, addView;
	private TextView themeView, descriptionView, awardView;
	private CircleImageView avatarView;
	private LinearLayout imageContainer;
	private LinearLayout sawtoothView;
	private TextView backTitleView;

	/**
	 * The one list the adapter holds; the refresh reply clears it and other replies append to it.
	 */
	private ArrayList salons;
	/**
	 * Together with selectedSalon, records the like button tapped so the TAG_PRAISE reply can
	 * update that row.
	 */
	private TextView praiseView;
	private Salon selectedSalon;
	private long categoryId;
	private String categoryTitle;
	private String categoryHref;
	private int categoryType = 0; // 1:私有沙龙，0：公有沙龙
	/**
	 * Value 1 shows the award label and lets the head container open categoryHref.
	 */
	private int isAward = 0;
	/**
	 * Pixels; stays 0 until onWindowFocusChanged measures the back button.
	 */
	private int scrollThreshold = 0;

	private final String TAG_REFRESH = "refresh";
	private final String TAG_MORE = "more";
	private final String TAG_PRAISE = "praise";

	private int pageSize = 10;
	private int page = 1;
	private boolean noMore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_salon_column);
		initViews();
		initListeners();
		initData();
	}

	@Override
	protected void initViews() {
		super.initViews();
		listView = (XListView) loadedView;
		listView.setFootHitNormalText("");
		View headView = LayoutInflater.from(this).inflate(
				R.layout.inflate_salon_head, null);

		headContainer = (RelativeLayout) headView
				.findViewById(R.id.loContainer);
		flagView = (ImageView) headView.findViewById(R.id.ivFlag);
		// backView, addView, the sawtooth strip and the back title are looked up in the activity
		// layout, not in the head view.
		backView = (ImageView) findViewById(R.id.ivBack);
		addView = (ImageView) findViewById(R.id.ivAdd);
		themeView = (TextView) headView.findViewById(R.id.tvTheme);
		descriptionView = (TextView) headView.findViewById(R.id.tvComment);
		awardView = (TextView) headView.findViewById(R.id.tvLbl);
		avatarView = (CircleImageView) headView.findViewById(R.id.ivAvatar);
		imageContainer = (LinearLayout) headView.findViewById(R.id.loImage);

		sawtoothView = (LinearLayout) findViewById(R.id.sawtooth);
		backTitleView = (TextView) findViewById(R.id.tvBack);

		// Adding the head as a list header shifts item positions; see onItemClick.
		listView.addHeaderView(headView);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		backView.setOnClickListener(this);
		addView.setOnClickListener(this);
		headContainer.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setPullRefreshEnable(this);
		listView.setPullLoadEnable(this);
		listView.setOnScrollListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		salons = new ArrayList();
		categoryId = getIntent().getLongExtra("ID", -1);
		descriptionView.setText("" + categoryId);
		// The null tag marks the first load, which onApiSuccess handles in its final else branch.
		request("http://api.service.example:8028/v1/topic/category-detail",
				User.getInstance().getUserId(), User.getInstance().getToken(),
				buildParams(), "GET", null, typeDefault);
	}

	private RequestParams buildParams() {
		RequestParams params = new RequestParams();
		params.put("category_id", categoryId);
		params.put("page", page);
		params.put("page_size", pageSize);
		return params;
	}

	@Override
	public void onApiSuccess(String tag, NoticeInfo info) {
		if (TAG_MORE.equals(tag)) {
			parseSalons(info.getSummary());
			refreshAdapter();
			listView.stopLoadMore();
		} else if (TAG_PRAISE.equals(tag)) {
			// The count moves before the flag flips: a liked salon with 5 likes becomes 4 and
			// unliked, and an unliked one with 5 becomes 6 and liked.
			if (selectedSalon.isLike()) {
				selectedSalon.setLikeCount(selectedSalon.getLikeCount() - 1);
			} else {
				selectedSalon
						.setLikeCount(selectedSalon.getLikeCount() + 1);
			}
			selectedSalon.setLike(!selectedSalon.isLike());
			adapter.bindTopicButtons(praiseView, selectedSalon);
		} else if (TAG_REFRESH.equals(tag)) {
			salons.clear();
			parseSalons(info.getSummary());
			refreshAdapter();
			listView.stopRefresh(null);
		} else {
			try {
				// getString throws when a key is missing, which skips parseUsers (or both
				// parsers), but the salons are still parsed below.
				JSONObject json = new JSONObject(info.getUrl());
				parseCategoryInfo(json.getString("category_info"));
				parseUsers(json.getString("user_list"));
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			parseSalons(info.getSummary());
			refreshAdapter();
		}
	}

	private void parseSalons(String json) {
		try {
			JSONArray array = new JSONArray(json);
			int length = array.length();

			// A full page of 10 sets noMore false; any other count sets it true.
			if (length != pageSize) {
				noMore = true;
			} else {
				noMore = false;
			}

			for (int i = 0; i < length; i++) {
				Salon salon = new Salon();
				salon.fromJson(array.getString(i));
				salons.add(salon);
			}

		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}

	private void refreshAdapter() {
		if (adapter == null) {
			// Screen width less 11dp on each side; if dip2px turns 11dp into 33px, a 1080px screen
			// gives 1014.
			int maxWidth = DensityUtil.getScreenWidth(this)
					- DensityUtil.dip2px(this, 11.0f) * 2;
			// The first call creates the adapter and setAdapter draws it; later calls only notify.
			adapter = new TopicAdapter(salons, maxWidth);
			adapter.setClickListener(this);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private void parseCategoryInfo(String json) {
		try {
			JSONObject data = new JSONObject(json);
			ImageLoader.getInstance().displayImage(
					data.optString("cover"),
					flagView,
					ImageManager.getInstance(Constants.FOLDER_IMAGE)
							.getLoadingOptions());
			categoryTitle = data.optString("title");
			themeView.setText(categoryTitle);
			backTitleView.setText(categoryTitle);
			descriptionView.setText(data.optString("description"));
			// 如果是私有的 就不可以往里面发布帖子
			categoryType = data.optInt("type");
			categoryHref = data.optString("href");
			// optInt gives 0 when the key is absent, which hides the label.
			isAward = data.optInt("is_award");
			if (isAward == 1) {
				awardView.setVisibility(View.VISIBLE);
			} else {
				awardView.setVisibility(View.GONE);
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}

	private void parseUsers(String json) {
		try {
			JSONArray array = new JSONArray(json);
			int length = array.length();
			// Width in pixels of each extra avatar beyond the first.
			int size = DensityUtil.dip2px(this, 31);
			if (length > 0) {
				// 获取图片显示配置
				DisplayImageOptions options = ImageManager
						.getInstance(Constants.FOLDER_IMAGE).getLoadingOptions();
				// 显示第一张头像
				JSONObject data = array.getJSONObject(0);
				// The first user fills the fixed avatarView. Users from index 1 on each get a new
				// CircleImageView appended to imageContainer, tagged with the user id so a click
				// reaches the default branch of onClick.
				ImageLoader.getInstance().displayImage(data.optString("pic"),
						avatarView, options);
				avatarView.setTag(data.optString("id"));

				// One LayoutParams object is shared by every added avatar.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						size, LinearLayout.LayoutParams.MATCH_PARENT);
				params.leftMargin = DensityUtil.dip2px(this, 8);

				for (int i = 1; i < length; i++) {
					data = array.getJSONObject(i);
					CircleImageView imageView = new CircleImageView(this);
					imageView.setLayoutParams(params);
					imageView
							.setBackgroundResource(R.drawable.list_white_selector);
					imageView.setTag(data.optString("id"));
					imageView.setOnClickListener(this);
					imageContainer.addView(imageView);
					ImageLoader.getInstance().displayImage(
							data.optString("pic"), imageView, options);
				}
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.loContainer:
			// The head container opens the category link only for award categories.
			if (isAward == 1) {
				Intent j = new Intent(this, WebViewAct.class);
				j.putExtra("KEY_DATAS", categoryHref);
				startActivity(j);
				ActivityAnimator.startRight(this);
			}
			break;

		case R.id.ivBack:
			finish();
			break;

		case R.id.ivAdd:
			// Type 0 may publish and type 1 gets a toast; any other type does nothing.
			if (categoryType == 0) {
				Intent i = new Intent(this, SalonPublishAct.class);
				i.putExtra("ID", categoryId);
				i.putExtra("KEY_PATH", categoryTitle);
				i.putExtra("KEY_STATE", Constants.SALON_TYPE_PUBLISH);
				// A RESULT_OK return for REQUEST_ADD reloads the list in onActivityResult.
				startActivityForResult(i, Constants.REQUEST_ADD);
				ActivityAnimator.startBottom(this);
			} else if (categoryType == 1) {
				showShortToast(view, "抱歉，私有沙龙暂时不接受发帖", 0);
			}
			break;

		case R.id.tvPraise:
			praiseView = (TextView) view;
			selectedSalon = (Salon) view.getTag();
			request("http://api.service.example:8028/like/topic",
					User.getInstance().getUserId(), User.getInstance().getToken(),
					new RequestParams("tid", selectedSalon.getId()), "POST",
					TAG_PRAISE, typeReport);
			break;

		// Among the views this file wires up, the ones reaching here are avatarView and the
		// avatars from parseUsers, each tagged with a user id string.
		default:
			// 单击某个头像
			String userId = (String) view.getTag();
			Intent i = new Intent(this, UserImagesAct.class);
			i.putExtra("ID", userId);
			startActivity(i);
			ActivityAnimator.startRight(this);
			break;
		}
	}

	@Override
	public void onRequestFailed(String tag, String err) {
		if (TAG_MORE.equals(tag)) {
			// Undoes the page++ from onLoadMore so the next attempt asks for the same page.
			page--;
			listView.stopLoadMore();
		} else if (TAG_REFRESH.equals(tag)) {
			listView.stopRefresh(null);
		}
	}

	@Override
	public void onRefresh() {
		noMore = false;
		page = 1;
		request("http://api.service.example:8028/v1/topic/category-detail",
				User.getInstance().getUserId(), User.getInstance().getToken(),
				buildParams(), "GET", TAG_REFRESH, typeList);
	}

	@Override
	public void onLoadMore() {
		if (!noMore) {
			page++;
			request("http://api.service.example:8028/v1/topic/category-detail",
					User.getInstance().getUserId(), User.getInstance().getToken(),
					buildParams(), "GET", TAG_MORE, typeList);
		} else {
			// Nothing more to fetch, so the footer is stopped without sending a request.
			listView.stopLoadMore();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(this, SalonDetailAct.class);
		// Two rows come before the first salon, one of them the head view added in initViews, so
		// position 2 is index 0.
		i.putExtra("ID", ((Salon) salons.get(position - 2)).getId());
		startActivityForResult(i, Constants.REQUEST_DEL);
		ActivityAnimator.startRight(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case Constants.REQUEST_DEL:
			case Constants.REQUEST_ADD:
				// After a salon is added or deleted, the list reloads through its auto refresh.
				listView.autoRefresh();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		int offset = getScrollOffset();

		// The visibility checks mean the views change only when the offset crosses the threshold,
		// not on every scroll callback.
		if (offset > scrollThreshold
				&& backTitleView.getVisibility() == View.GONE) {
			backTitleView.setVisibility(View.VISIBLE);
			sawtoothView.setVisibility(View.VISIBLE);
		} else if (offset <= scrollThreshold
				&& backTitleView.getVisibility() == View.VISIBLE) {
			backTitleView.setVisibility(View.GONE);
			sawtoothView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			Log.d("Back",
					"height:" + backView.getHeight() + " top:"
							+ backView.getTop());
			// Bottom edge of the back button within its parent; a top of 20 and a height of 48
			// give 68px.
			scrollThreshold = backView.getHeight() + backView.getTop();
		}
	}

	/**
	 * Estimates how far the list has scrolled in pixels. At positions 0 and 1 it is just the first
	 * visible row's hidden part, -top. Further down it adds firstVisiblePosition times the current
	 * first row's height, taking every row above to be that tall: position 3 with top -40 and
	 * height 200 gives 640.
	 */
	public int getScrollOffset() {
		View firstRow = listView.getChildAt(0); // this is the first visible row
		// Before layout there is no child row, so the offset counts as 0.
		if (firstRow == null) {
			return 0;
		}
		int firstVisiblePosition = listView.getFirstVisiblePosition();
		int top = firstRow.getTop();
		int dis = -top;
		if (firstVisiblePosition == 0 || firstVisiblePosition == 1) {
			return dis;
		} else {
			return dis + firstVisiblePosition * firstRow.getHeight();
		}

	}

}
