/*
 * Shows the user's impression tags page by page in a swipeable list and deletes a tag after the
 * user confirms its silver-coin cost. initData requests the first page. onApiSuccess appends each
 * page to labels and binds or refreshes the adapter. Scrolling to the end fetches the next page. A
 * swipe-menu click records selectedPosition and opens the shared TipDialog. Confirming sends the
 * delete request, which then removes that row. An insufficient-coins error instead switches the
 * same dialog to a recharge prompt. Leaving with the back button reports RESULT_OK only if a
 * deletion changed the user's stored tags.
 */
package cn.elvevan.moviedate.act;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import refresh.OnLoadMoreListener;

import adapter.LabelAdapter;

import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.Label;
import cn.elvevan.moviedate.model.NoticeInfo;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.utils.ActivityAnimator;
import cn.elvevan.moviedate.widget.HeaderBar;
import cn.elvevan.moviedate.widget.SwipeLoadMoreListView;
import cn.elvevan.moviedate.widget.TipDialog;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class PersonalDelLabelAct extends BaseNetSwipeBackAct implements
		OnLoadMoreListener, HeaderBar.HeaderBarListener, TipDialog.TipDialogListener,SwipeMenuListView.OnMenuItemClickListener{
	private SwipeLoadMoreListView listView;
	private HeaderBar headerBar;

	private static final String TAG_QUERY = "QUERY";
	private static final String TAG_DEL = "DEL";
	/**
	 * Also the full-page test: a response with fewer or more than 40 items marks the last page.
	 */
	private static int PAGE_SIZE = 40;
	private final int insufficientCoinsCode = 4012;
	private final int coinsPerLabel = 20;

	private int page ;
	private boolean isLastPage;
	private boolean needCharge;
	private boolean dataChanged;
	
	private ArrayList labels;
	private LabelAdapter labelAdapter;

	/**
	 * Index into labels shared by the dialog confirmation and the delete success handler, so it
	 * must still point at the same row when the response arrives.
	 */
	private int selectedPosition = 0;
	
	private TipDialog tipDialog;
	
	public PersonalDelLabelAct() {
		this.page = 1;
		this.isLastPage = false;
		this.needCharge = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_personallove);
		initViews();
		initListeners();
		initData();
	}
	@Override
	protected void initViews() {
		super.initViews();
		listView = (SwipeLoadMoreListView)findViewById(R.id.loNetLoaded);
		headerBar = (HeaderBar)findViewById(R.id.headerbar);
	}
	@Override
	protected void initListeners() {
		super.initListeners();
		headerBar.setHeaderBarListener(this);
		listView.setOnMenuItemClickListener(this);
		listView.setOnLoadMoreListener(this);
	}
	@Override
	protected void initData() {
		super.initData();
		labels = new ArrayList();
		headerBar.setTitle("我的印象标签");
		PersonalDelLabelMenuCreator creator = new PersonalDelLabelMenuCreator(this);
		listView.setMenuCreator(creator);
		loadTags(TAG_QUERY, false);
	}
	private void loadTags(String actionTag,boolean isLoadMore) {
		RequestParams params = new RequestParams();
		params.put("page", String.valueOf(page));
		params.put("page_size", String.valueOf(PAGE_SIZE));
		request("http://api.app.example:8028/conduct/list-tag", User.getInstance().getUserId(), 
				User.getInstance().getToken(), params, 
				"GET", actionTag);
	}
	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		// Reset here so that confirming this dialog deletes the tag; only a later
		// insufficient-coins error turns the dialog into a recharge prompt.
		needCharge = false;
		selectedPosition = position;
		Label label = (Label)labels.get(position);
		StringBuilder builder = new StringBuilder();
		// Cost is the tag's count times 20, e.g. a count of 3 gives 60 coins.
		builder.append("删除此标签将花费")
				.append(label.getCount()*coinsPerLabel)
				.append("银币");
		if (null == tipDialog) {
			tipDialog = new TipDialog(this, this);
			tipDialog.setMessage(builder.toString());
		}else {
			tipDialog.setMessage(builder.toString());
		}
		tipDialog.show();
		return false;
	}
	@Override
	public void onBackClick() {
		// Set by any successful removal and never cleared, so one deletion is enough to report a
		// change.
		if (dataChanged) {
			setResult(Activity.RESULT_OK);
		} 
		finish();
	}
	@Override
	public void onRightClick() {
		
	}
	@Override
	protected void finishRight() {
		ActivityAnimator.finishBottom(this);
	}
	@Override
	public void onApiSuccess(String actionTag, NoticeInfo notice) {  
		// Any other tag is treated as a successful delete.
		if (TextUtils.equals(actionTag, TAG_QUERY)) { 
			try {
				JSONArray summaryLabels = new JSONArray(notice.getSummary());
				// An empty page, including a later one, installs the empty view and leaves the
				// list as it is.
				if (summaryLabels.length() == 0) {
					showEmptyView();
				}else {
					parseLabels(summaryLabels,"tag");
					if (null == labelAdapter) {
						labelAdapter = new LabelAdapter(labels);
						listView.setAdapter(labelAdapter);
					}else {
						labelAdapter.notifyDataSetChanged();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			Label label = (Label)labels.remove(selectedPosition);
			// OR-assign keeps an earlier true even if this removal reports no change.
			dataChanged |= User.getInstance().removeTag(label.getName());
			labelAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onApiError(int code, String actionTag, String summary) {
		if (TextUtils.equals(actionTag, TAG_DEL)) { 
			// Only delete failures are handled; query errors show nothing.
			if (code == insufficientCoinsCode) {
				needCharge = true;
				if (null == tipDialog) {
					tipDialog = new TipDialog(this, this);
					tipDialog.setMessage("银币不足，前往充值？");
				} else {
					tipDialog.setMessage("银币不足，前往充值？");
				}
				tipDialog.show();
			}else {
				showShortToast(headerBar.getHeaderView(), summary, TYPE_ERROR);
			}
		}
	}
	private void parseLabels(JSONArray labelArray,String key) {
		int length = labelArray.length();
		// E.g. a page of 25 items stops further paging, while 40 items allows page 2 to be
		// requested.
		if (length != PAGE_SIZE) {
			isLastPage = true;
		}
		for (int i = 0; i < length; i++) {
			Label label = new Label();
			try {
				label.parseJsonWithKey(labelArray.getJSONObject(i).toString(), key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			labels.add(label);
		}
	}
	@Override
	public void onLoadMore() {
		// Once a short page arrives, further scroll-end events do nothing.
		if (!isLastPage) {
			page++;
			loadTags(TAG_QUERY,true);
		}
	}
	private void showEmptyView() {
		View emptyView = LayoutInflater.from(this).inflate(R.layout.include_empty, null);
		TextView tvEmpty = (TextView)emptyView.findViewById(R.id.tvEmpty);
		tvEmpty.setText("没有可删除的标签~");
		// Starts hidden; setEmptyView lets the list show it while there is no adapter or the
		// adapter is empty.
		emptyView.setVisibility(View.GONE);
		((ViewGroup)listView.getParent()).addView(emptyView);
		listView.setEmptyView(emptyView);
	}
	@Override
	public void onTipDialogSure() {
		// The same dialog serves two purposes, and needCharge decides which action confirming
		// takes.
		if (needCharge) {
			launchActivity(SilverCoinChargeAct.class);
			ActivityAnimator.startRight(this);
		}else {
			RequestParams params = new RequestParams();
			// Reads the label at selectedPosition, which was set by the menu click that opened the
			// dialog.
			params.put("tag", ((Label)labels.get(selectedPosition)).getName());
			request("http://api.app.example:8028/conduct/del-tag", User.getInstance().getUserId(), 
					User.getInstance().getToken(), params, 
					"POST", TAG_DEL,typeReport); 
		}
		
	}
	@Override
	public void onTipDialogCancel() {
		
	}
}
