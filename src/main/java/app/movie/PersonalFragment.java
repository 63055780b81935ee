/*
 * Shows the signed-in user's profile page, with a fixed menu of seven entries below the profile
 * shown by its base class, or a login/register prompt when signed out. setListeners chooses
 * between the two states. In the signed-in state it builds the menu by pairing the personal string
 * array with the icon array by index, and binds it through a SimpleAdapter to the list made in
 * createContentView. needRefresh starts true and is cleared once the signed-in state is built, so
 * onHiddenChanged rebuilds only until then or after setNeedRefresh(true). Login and nickname-edit
 * results rebuild the page or update the shown name.
 */
package app.movie;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.act.BlackListAct;
import cn.elvevan.moviedate.act.LoginAct;
import cn.elvevan.moviedate.act.MainAct;
import cn.elvevan.moviedate.act.PersonalAppointmentAct;
import cn.elvevan.moviedate.act.PersonalEditAct;
import cn.elvevan.moviedate.act.PersonalHobbiesAct;
import cn.elvevan.moviedate.act.PersonalLoveAct;
import cn.elvevan.moviedate.act.PersonalWalletAct;
import cn.elvevan.moviedate.act.RegisterAct;
import cn.elvevan.moviedate.act.UserDynamicAct;
import cn.elvevan.moviedate.model.BaseUser;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.utils.ActivityAnimator;
import cn.elvevan.moviedate.utils.Constants;

import com.simpleview.listview.NotScollerListView;

import java.util.ArrayList;
import java.util.HashMap;

public class PersonalFragment extends BasePersonalInfoFragment implements
		AdapterView.OnItemClickListener {
	/**
	 * Ordered to match the string array and the positions handled in onItemClick.
	 */
	private int[] icons = { R.drawable.ic_my_info, R.drawable.ic_my_wallet,
			R.drawable.ic_my_dynamic, R.drawable.ic_my_appoitment, R.drawable.ic_my_like,
			R.drawable.ic_my_love, R.drawable.ic_my_black_list };
	private String[] labels;
	private SimpleAdapter adapter;
	private ArrayList<HashMap<String, Object>> items;
	private ListView listView;

	private RelativeLayout emptyLayout;
	private TextView registerView, loginView;
	private ScrollView contentScrollView;

	/**
	 * While true, showing the fragment re-runs setListeners.
	 */
	private boolean needRefresh = true;

	public PersonalFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initViews() {
		super.initViews();
		contentScrollView = (ScrollView) rootView.findViewById(R.id.scroll);
		emptyLayout = (RelativeLayout) rootView.findViewById(R.id.loEmpty);
		registerView = (TextView) rootView.findViewById(R.id.tvRegister);
		loginView = (TextView) rootView.findViewById(R.id.tvLogin);
	}

	@Override
	protected void setListeners() {
		if (User.getInstance().hasToken()) {
			// Cleared before building so that later shows skip this work.
			this.needRefresh = false;
			headerBar.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
			contentScrollView.setVisibility(View.VISIBLE);

			super.setListeners();

			// labels must have no more entries than icons, or buildItems indexes past the end of
			// the icon array.
			labels = getResources().getStringArray(R.array.personal);
			buildItems();
			// Each row map binds "img" to ivFlag and "label" to tvLbl.
			adapter = new SimpleAdapter(getActivity(), items, R.layout.holder_personalinfo,
					new String[] { "img", "label" }, new int[] { R.id.ivFlag, R.id.tvLbl });
			listView.setAdapter(adapter);
		} else {
			// Signed out: the header bar stays visible and needRefresh stays true, so the next
			// show checks the login state again.
			headerBar.setVisibility(View.VISIBLE);
			contentScrollView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			loginView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden && needRefresh) {
			setListeners();
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	protected void initData() {
		super.initData();
		listView.setOnItemClickListener(this);
		registerView.setOnClickListener(this);
		loginView.setOnClickListener(this);
	}

	private void buildItems() {
		items = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> item;
		for (int i = 0; i < labels.length; i++) {
			item = new HashMap<String, Object>();
			// Row i pairs icons[i] with labels[i].
			item.put("img", icons[i]);
			item.put("label", labels[i]);
			items.add(item);
		}
	}

	@Override
	protected String getUserId() {
		return User.getInstance().getUserId();
	}

	@Override
	public void onClick(View v) {
		// Login and register share REQUEST_LOGIN, so success on either rebuilds the page in
		// onActivityResult.
		if (v.getId() == R.id.tvLogin) {
			startActivityForResult(new Intent(getActivity(), LoginAct.class), Constants.REQUEST_LOGIN);
			ActivityAnimator.startRight(getActivity());
		} else if (v.getId() == R.id.tvRegister) {
			startActivityForResult(new Intent(getActivity(), RegisterAct.class), Constants.REQUEST_LOGIN);
			ActivityAnimator.startRight(getActivity());
		} else {
			// Clicks on any other view are passed to the base class.
			super.onClick(v);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		case 0:
			// Only the edit screen is started for a result, so its return can refresh the
			// nickname.
			startActivityForResult(new Intent(getActivity(), PersonalEditAct.class),
					Constants.REQUEST_NICK_NAME_EDIT);
			break;
		case 1:// 我的钱包
			openActivity(PersonalWalletAct.class);
			break;
		case 2:// 动态
			openActivity(UserDynamicAct.class);
			break;
		case 3:// 我的约会
			openActivity(PersonalAppointmentAct.class);
			break;
		case 4:// 兴趣爱好
			openActivity(PersonalHobbiesAct.class);
			break;
		case 5:// 好友情书
			openActivity(PersonalLoveAct.class);
			break;
		case 6:// 黑名单
			openActivity(BlackListAct.class);
			break;
		}
		// The transition runs after any tap, including positions that start no screen.
		ActivityAnimator.startRight(getActivity());
	}

	@Override
	protected View createContentView() {
		// listView is assigned only here, so this must run before initData and setListeners use
		// it.
		listView = new NotScollerListView(getActivity());
		listView.setDivider(null);
		listView.setVerticalScrollBarEnabled(false);
		listView.setStackFromBottom(false);
		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
		return listView;
	}

	@Override
	protected BaseUser getCurrentUser() {
		return User.getInstance();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == Constants.REQUEST_LOGIN) {
				((MainAct) getActivity()).loginChat();
				// Both layouts are emptied before setListeners rebuilds the signed-in state.
				if (contentLayout != null) {
					contentLayout.removeAllViews();
				}
				if (imageLayout != null) {
					imageLayout.removeAllViews();
				}
				setListeners();
			} else if (requestCode == Constants.REQUEST_NICK_NAME_EDIT) {
				// Shows the nickname as stored on the user after editing.
				nickNameView.setText(User.getInstance().getNickname());
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public boolean isNeedRefresh() {
		return needRefresh;
	}

	public void setNeedRefresh(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}
}
