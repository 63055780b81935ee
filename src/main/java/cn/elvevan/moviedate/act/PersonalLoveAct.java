/*
 * Lists the users who favorited the signed-in user, requesting page 1 with up to 40 rows, and
 * deletes one with a swipe. onMenuItemClick stores the row's position and posts the delete.
 * onApiSuccess with any tag other than the query then removes the row at that stored position from
 * the list the adapter shares. A refusal from the server is shown as an error toast carrying its
 * title.
 */
package cn.elvevan.moviedate.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import adapter.BaseEntryAdapter;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.NoticeInfo;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.model.UserLover;
import cn.elvevan.moviedate.utils.Constants;
import cn.elvevan.moviedate.widget.HeaderBar;
import cn.elvevan.moviedate.widget.SwipeLoadMoreListView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import image.ImageManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 好友情书：喜欢我的好友，左滑删除
 */
public class PersonalLoveAct extends BaseNetSwipeBackAct implements HeaderBar.HeaderBarListener,
		SwipeMenuListView.OnMenuItemClickListener {

	/**
	 * The query tag loads the list; every other tag reaching onApiSuccess is handled as a delete
	 * reply.
	 */
	private static final String TAG_QUERY = "QUERY", TAG_DEL = "DEL";

	private HeaderBar headerBar;
	private SwipeLoadMoreListView listView;
	private ArrayList lovers = new ArrayList();
	private BaseEntryAdapter adapter;
	/**
	 * Set by each swipe and read when a delete reply arrives, so it always holds the most recently
	 * swiped position.
	 */
	private int selectedPosition;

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
		headerBar = (HeaderBar) findViewById(R.id.headerbar);
		listView = (SwipeLoadMoreListView) findViewById(R.id.loNetLoaded);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		headerBar.setHeaderBarListener(this);
		listView.setMenuCreator(new PersonalLoveMenuCreator(this));
		listView.setOnMenuItemClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		headerBar.setTitle("好友情书");
		RequestParams params = new RequestParams();
		params.put("page", "1");
		params.put("page_size", "40");
		// Only the first page is requested; the default type shows the loading view until the
		// reply comes.
		request("http://api.service.example:8028/favorite/list", User.getInstance().getUserId(),
				User.getInstance().getToken(), params, "GET", TAG_QUERY, typeDefault);
	}

	@Override
	public void onApiSuccess(String tag, NoticeInfo notice) {
		if (TextUtils.equals(tag, TAG_QUERY)) {
			try {
				// The summary is a JSON array whose entries are read as strings and parsed by
				// UserLover.fromJson. A parse error keeps the rows added before it and still
				// builds the adapter.
				JSONArray rows = new JSONArray(notice.getSummary());
				for (int i = 0; i < rows.length(); i++) {
					UserLover lover = new UserLover();
					lover.fromJson(rows.getString(i));
					lovers.add(lover);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// When nothing came back, the empty view is added to the list's parent in a hidden
			// state, and setEmptyView then shows it while the adapter has no rows.
			if (lovers.isEmpty()) {
				View emptyView = LayoutInflater.from(this).inflate(R.layout.include_empty, null);
				((TextView) emptyView.findViewById(R.id.tvEmpty)).setText(R.string.love_empty_tip);
				emptyView.setVisibility(View.GONE);
				((ViewGroup) listView.getParent()).addView(emptyView);
				listView.setEmptyView(emptyView);
			}
			// The adapter holds the same lovers list, so a later removal shows after
			// notifyDataSetChanged without building a new adapter.
			adapter = new LoverAdapter(lovers);
			listView.setAdapter(adapter);
		} else {
			// The row is removed locally at the remembered position without reloading the list
			// from the server.
			lovers.remove(selectedPosition);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onApiError(int code, String tag, String title) {
		showShortToast(headerBar, title, TYPE_ERROR);
	}

	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		selectedPosition = position;
		RequestParams params = new RequestParams();
		// The uid parameter carries the id of the user in the swiped row, not the signed-in user;
		// the signed-in user travels in the auth headers.
		params.put("uid", String.valueOf(((UserLover) lovers.get(position)).getId()));
		request("http://api.service.example:8028/favorite/del", User.getInstance().getUserId(),
				User.getInstance().getToken(), params, "POST", TAG_DEL, typeReport);
		return false;
	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onRightClick() {
	}

	/**
	 * Builds each row from a UserLover: the avatar loaded through the shared image loader with the
	 * app's loading options, the nickname, and the height in cm.
	 */
	static class LoverAdapter extends BaseEntryAdapter {
		LoverAdapter(ArrayList items) {
			super(items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call without reusing convertView, and every field
			// is set from the row's UserLover each time.
			View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_love, null);
			UserLover lover = (UserLover) items.get(position);
			ImageLoader.getInstance().displayImage(lover.getPic(), (ImageView) row.findViewById(R.id.ivAvatar),
					ImageManager.getInstance(Constants.FOLDER_IMAGE).getLoadingOptions());
			((TextView) row.findViewById(R.id.tvNickName)).setText(lover.getUsername());
			((TextView) row.findViewById(R.id.tvLbl)).setText("身高：" + lover.getStature() + "cm");
			return row;
		}
	}
}
