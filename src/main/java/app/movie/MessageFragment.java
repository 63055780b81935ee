/*
 * Shows the message tab: a visitor summary row above a paged list of message threads read from a
 * local store. When signed in, setListeners requests push-message/list. onApiSuccess then reads
 * the visitor count and last visit time from the response, loads the first page of messages
 * through MessageTypeDao, and binds or refreshes the adapter. When signed out, the tab shows the
 * login/register prompt instead. needRefresh decides whether becoming visible re-runs the request;
 * otherwise a refresh-pending flag on MainAct triggers a local reload, and results from message,
 * login and visitor screens reload the list or update the header.
 */
package app.movie;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.act.LoginAct;
import cn.elvevan.moviedate.act.MainAct;
import cn.elvevan.moviedate.act.MessageChatAct;
import cn.elvevan.moviedate.act.MessageDriftAct;
import cn.elvevan.moviedate.act.MessageIviteAct;
import cn.elvevan.moviedate.act.MessagePraiseAct;
import cn.elvevan.moviedate.act.MessageResponseAct;
import cn.elvevan.moviedate.act.MessageSysAct;
import cn.elvevan.moviedate.act.RegisterAct;
import cn.elvevan.moviedate.act.VisitorAct;
import cn.elvevan.moviedate.model.MessageType;
import cn.elvevan.moviedate.model.NoticeInfo;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.utils.ActivityAnimator;
import cn.elvevan.moviedate.utils.Constants;

import com.loopj.android.http.RequestParams;
import com.simpleview.listview.RefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.adapter2.MessageAdapter;
import app.dao.MessageTypeDao;
import refresh.OnLoadMoreListener;
import app.util.DateUtil;
import app.util.DensityUtil;

public class MessageFragment extends BaseNetFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, OnLoadMoreListener {
	private RefreshListView listView;
	private MessageAdapter adapter;
	private RelativeLayout emptyLayout;
	private TextView registerView, loginView;
	private View contentView;

	private View visitorHeader;
	private TextView timeView;
	private View lineView;
	private TextView countView;

	private final int pageSize = 10;
	/**
	 * Zero-based page counter; loadMessages reads from offset pageIndex * pageSize.
	 */
	private int pageIndex = 0;
	private ArrayList<MessageType> messages = new ArrayList<MessageType>();
	/**
	 * Stays true until a full page is read, so load-more does nothing before the first load.
	 */
	private boolean noMore = true;
	/**
	 * True until onApiSuccess completes; while true, showing the fragment clears messages and
	 * requests again.
	 */
	private boolean needRefresh = true;

	public MessageFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frag_message, container, false);
		initViews();
		initData();
		setListeners();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initViews() {
		super.initViews();
		listView = (RefreshListView) rootView.findViewById(R.id.listView);
		emptyLayout = (RelativeLayout) rootView.findViewById(R.id.loEmpty);
		registerView = (TextView) rootView.findViewById(R.id.tvRegister);
		loginView = (TextView) rootView.findViewById(R.id.tvLogin);
		contentView = rootView.findViewById(R.id.loContent);

		addVisitorHeader();
	}

	@Override
	protected void setListeners() {
		if (User.getInstance().hasToken()) {
			// Base listener setup runs only for a signed-in user; the signed-out branch only
			// switches visibility and underlines the login link.
			super.setListeners();
			emptyLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.VISIBLE);
			sendRequest("http://api.service.example:8028/push-message/list",
					User.getInstance().getUserId(),
					User.getInstance().getToken(),
					new RequestParams("user_visit", Integer.valueOf(1)), "GET", "",
					typeDefault);
		} else {
			emptyLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			contentView.setVisibility(View.GONE);
			loginView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		}
	}

	private void loadMessages() {
		// For example, pageIndex 2 with pageSize 10 reads rows starting at offset 20.
		int offset = pageIndex * pageSize;
		ArrayList<MessageType> newMsgs = MessageTypeDao.getInstance(getActivity()).listByUser(
				User.getInstance().getUserId(), pageSize, offset);

		// A null result appends nothing and leaves noMore unchanged.
		if (newMsgs != null) {
			messages.addAll(newMsgs);
			// A short page ends paging: 10 rows keeps load-more on, while 6 rows turns it off.
			if (newMsgs.size() != pageSize) {
				noMore = true;
			} else {
				noMore = false;
			}
		}
	}

	private void addVisitorHeader() {
		LinearLayout topLayout = new LinearLayout(getActivity());
		topLayout.setBackgroundResource(R.color.app_bg);
		topLayout.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getActivity(), 10f)));

		listView.addHeaderView(topLayout);

		visitorHeader = LayoutInflater.from(getActivity()).inflate(R.layout.holder_pushmsg, null);
		((ImageView) visitorHeader.findViewById(R.id.ivAvatar))
				.setImageResource(R.drawable.ic_recently_visitor);
		((TextView) visitorHeader.findViewById(R.id.tvComment)).setText("谁来看过我？");
		((TextView) visitorHeader.findViewById(R.id.tvNickName)).setText("最近访客");
		// timeView, countView and lineView are kept so onApiSuccess and onActivityResult can
		// update the header later.
		timeView = (TextView) visitorHeader.findViewById(R.id.tvTime);
		countView = (TextView) visitorHeader.findViewById(R.id.tvCount);
		lineView = visitorHeader.findViewById(R.id.line);
		visitorHeader.setBackgroundResource(R.drawable.top_left_right_selector);

		listView.addHeaderView(visitorHeader);
	}

	@Override
	protected void initData() {
		super.initData();
		listView.setOnItemClickListener(this);
		listView.setOnLoadMoreListener(this);
		registerView.setOnClickListener(this);
		loginView.setOnClickListener(this);
		visitorHeader.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the list has three header views before the first message; a tap on one opens nothing
		if (position < 3)
			return;
		MessageType msgType = (MessageType) adapter.getItem(position - 3);
		Intent i;
		String type = msgType.getType();
		// Types -1 through -5 each open their own screen; any other type is passed to the chat
		// screen as its ID.
		if (TextUtils.equals(type, "-4")) {
			i = new Intent(getActivity(), MessagePraiseAct.class);
		} else if (TextUtils.equals(type, "-3")) {
			i = new Intent(getActivity(), MessageIviteAct.class);
		} else if (TextUtils.equals(type, "-5")) {
			i = new Intent(getActivity(), MessageDriftAct.class);
		} else if (TextUtils.equals(type, "-2")) {
			i = new Intent(getActivity(), MessageResponseAct.class);
		} else if (TextUtils.equals(type, "-1")) {
			i = new Intent(getActivity(), MessageSysAct.class);
		} else {
			i = new Intent(getActivity(), MessageChatAct.class);
			i.putExtra("ID", msgType.getType());
			i.putExtra("KEY_STATE", "-7");
		}
		// Every route uses request code 1010, which onActivityResult answers by rereading the
		// list.
		startActivityForResult(i, 1010);
		ActivityAnimator.startRight(getActivity());
	}

	@Override
	public void onLoadMore() {
		// Pages come from the local store synchronously, so the adapter can be notified right
		// after loadMessages returns.
		if (!noMore) {
			pageIndex += 1;
			loadMessages();
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// needRefresh takes priority; clearing messages first lets onApiSuccess load page 0 into
		// an empty list.
		if (!hidden && needRefresh) {
			if (messages != null) {
				messages.clear();
			}
			setListeners();
		} else if (!hidden && User.getInstance().hasToken()) {
			MainAct mainAct = (MainAct) getActivity();
			if (mainAct.isRefreshPending()) {
				reloadMessages();
				mainAct.setRefreshPending(false);
				mainAct.updateRedPoint();
			}
		}
		super.onHiddenChanged(hidden);
	}

	public void reloadMessages() {
		// Restarts at page 0 with an emptied list; the adapter is created here if no response has
		// bound one yet.
		pageIndex = 0;
		messages.clear();
		loadMessages();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			listView.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.GONE);
			adapter = new MessageAdapter(messages);
			listView.setAdapter(adapter);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// A return from a message screen refreshes the red point and rereads page 0.
			case 1010:
				((MainAct) getActivity()).updateRedPoint();
				pageIndex = 0;
				messages.clear();
				loadMessages();
				adapter.notifyDataSetChanged();
				break;
			// Returning from the visitor screen hides the visitor count badge.
			case Constants.REQUEST_VIEWED:
				countView.setVisibility(View.GONE);
				break;
			// After login or register, the chat login runs and setListeners switches to the
			// signed-in view and sends the request.
			case Constants.REQUEST_LOGIN:
				((MainAct) getActivity()).loginChat();
				setListeners();
				break;
			default:
				break;
			}
		} else if (resultCode == Constants.RESULT_BLACK
				&& requestCode == 1010) {
			// A RESULT_BLACK from a message screen also rereads page 0, without touching the red
			// point.
			pageIndex = 0;
			messages.clear();
			loadMessages();
			adapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tvLogin) {
			startActivityForResult(new Intent(getActivity(), LoginAct.class), Constants.REQUEST_LOGIN);
			ActivityAnimator.startRight(getActivity());
		} else if (v.getId() == R.id.tvRegister) {
			startActivityForResult(new Intent(getActivity(), RegisterAct.class), Constants.REQUEST_LOGIN);
			ActivityAnimator.startRight(getActivity());
		} else if (v == visitorHeader) {
			startActivityForResult(new Intent(getActivity(), VisitorAct.class),
					Constants.REQUEST_VIEWED);
			ActivityAnimator.startRight(getActivity());
		}
	}

	public boolean isNeedRefresh() {
		return needRefresh;
	}

	public void setNeedRefresh(boolean refresh) {
		this.needRefresh = refresh;
	}

	@Override
	public void onApiSuccess(String requestTag, NoticeInfo noticeInfo) {
		try {
			// The visitor summary comes from the response's url field parsed as JSON; a missing
			// visit_user_info object throws, and the rest of this method is skipped.
			JSONObject json = new JSONObject(noticeInfo.getUrl());
			JSONObject userObj = json.getJSONObject("visit_user_info");
			int count = userObj.optInt("count", 0);
			long time = userObj.optLong("last_time", 0);

			// Paging restarts at page 0 and noMore starts true, so a null read from the store
			// leaves load-more off.
			pageIndex = 0;
			noMore = true;
			// Later shows of this fragment skip the network request until setNeedRefresh(true) is
			// called.
			needRefresh = false;

			MainAct mainAct = (MainAct) getActivity();
			mainAct.setRefreshPending(false);

			loadMessages();
			if (adapter == null) {
				adapter = new MessageAdapter(messages);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			// With no messages and no recorded visit, the header keeps its text and only the badge
			// is hidden.
			if (messages.size() <= 0 && time <= 0) {
				countView.setVisibility(View.GONE);
			} else {
				// last_time is multiplied by 1000 before formatting.
				timeView.setText(DateUtil.formatTime(time * 1000));
				// The badge shows the count only when it is nonzero; for example, 3 shows "3" and
				// 0 hides the badge.
				if (count == 0) {
					countView.setVisibility(View.GONE);
				} else {
					countView.setVisibility(View.VISIBLE);
					countView.setText(String.valueOf(count));
				}
				// The divider under the header shows only when message rows follow it.
				if (messages.size() == 0) {
					lineView.setVisibility(View.GONE);
				} else {
					lineView.setVisibility(View.VISIBLE);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
