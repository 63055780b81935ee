/*
 * Lets the user pick one of their own listed movies and send a dating invitation to the user whose
 * id arrives in the launching intent's "ID" extra. initData fires a list query, and onApiSuccess
 * routes each response by tag. A QUERY_TAG response fills the pay tip and the movie list. An
 * INVITED_TAG response imports the sent invitation, plus an optional tip, into the local chat
 * history and finishes with RESULT_OK. When no movies come back, the empty state offers a button
 * to publish one, and a successful return from that screen repeats the list query.
 */
package cn.elvevan.moviedate.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter2.InvitedDatingAdapter;
import analytics.Analytics;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.Movie;
import cn.elvevan.moviedate.model.NoticeInfo;
import cn.elvevan.moviedate.model.SysNotification;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.utils.ActivityAnimator;
import cn.elvevan.moviedate.widget.HeaderBar;
import cn.elvevan.moviedate.widget.TipDialog;
import com.chat.ChatManager;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.loopj.android.http.RequestParams;
import com.simpleview.text.EditTextWithDel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IviteDatingAct extends BaseNetAct implements View.OnClickListener,
		AdapterView.OnItemClickListener, HeaderBar.HeaderBarListener, TipDialog.TipDialogListener {
	private HeaderBar headerBar;
	private TextView submitView;
	private EditTextWithDel contentInput;
	private View dividerView;
	private ListView movieListView;
	private TextView payTipView, emptyView;

	/**
	 * Tags passed to request and echoed back to onApiSuccess and onApiError; they tell the list
	 * query apart from the invite post.
	 */
	private final String QUERY_TAG = "QUERY";
	private final String INVITED_TAG = "INVITED";
	/**
	 * Created once in initData and appended to by parseMovies; each adapter is built over this
	 * same list.
	 */
	private ArrayList movies;
	private InvitedDatingAdapter movieAdapter;
	/**
	 * Currently checked movie; it stays null until a row is tapped, and onRightClick sends nothing
	 * while it is null.
	 */
	private Movie selectedMovie;
	/**
	 * Id of the invitee, or -1 when the intent has no "ID" extra; it is sent as "uid" and used as
	 * the recipient of the imported chat messages.
	 */
	private long inviteeId;

	private TipDialog coinShortageDialog;
	/**
	 * Server error code on the invite call that opens the recharge prompt instead of a toast.
	 */
	private final int COIN_SHORTAGE_CODE = 4012;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_invitedating);
		initViews();
		initListeners();
		initData();
	}

	@Override
	protected void initViews() {
		super.initViews();
		// loadedView is set by the base class's initViews, so super must run before this cast.
		movieListView = (ListView) loadedView;

		payTipView = (TextView) findViewById(R.id.tvLbl);
		headerBar = (HeaderBar) findViewById(R.id.headerbar);
		contentInput = (EditTextWithDel) findViewById(R.id.etContent);
		dividerView = findViewById(R.id.line);
		submitView = (TextView) findViewById(R.id.tvSubmit);
		emptyView = (TextView) findViewById(R.id.tvEmpty);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		headerBar.setHeaderBarListener(this);
		movieListView.setOnItemClickListener(this);

		submitView.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		Analytics.onEvent(this, "date_invite_ready");

		inviteeId = getIntent().getLongExtra("ID", -1);
		super.initData();
		movies = new ArrayList();
		// Authenticated GET with no params; its response comes back through onApiSuccess under
		// QUERY_TAG.
		request("http://api.appserver.example:8028/dating/list-invite", User.getInstance().getUserId(), User
				.getInstance().getToken(), null, "GET", QUERY_TAG, typeDefault);
	}

	@Override
	public void onApiSuccess(String tag, NoticeInfo info) {
		// For the list query, the url field of info carries a JSON object with the cost, and
		// summary carries the movie array.
		if (TextUtils.equals(tag, QUERY_TAG)) {
			showPayTip(info.getUrl());
			parseMovies(info.getSummary());
			refreshMovieList();
		} else if (TextUtils.equals(tag, INVITED_TAG)) {
			// For the invite, the summary is parsed into a notification whose content, time, type
			// and extras become the outgoing chat message.
			SysNotification notification = new SysNotification();
			notification.fromJson(info.getSummary());
			sendInviteMessage(notification);
			// The second, plain tip message is imported only when the notification carries a
			// non-empty message.
			if (!TextUtils.isEmpty(notification.getMessage())) {
				ChatManager.getInstance().importMessage(buildTipMessage(notification));
			}
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * Builds the message with createReceiveMessage but sets direct to SEND, from to the current
	 * user and to to the invitee, so it appears in the local conversation as one the user sent. It
	 * is marked read, stamped with the server's time, and carries type and extras under
	 * "HX_KEY_TYPE" and "HX_KEY_DATING".
	 */
	private void sendInviteMessage(SysNotification notification) {
		EMMessage inviteMessage = EMMessage
				.createReceiveMessage(EMMessage.Type.TXT);
		TextMessageBody txtBody = new TextMessageBody(notification.getContent());
		inviteMessage.addBody(txtBody);
		inviteMessage.setFrom(User.getInstance().getUserId());
		inviteMessage.setUnread(false);
		inviteMessage.setTo(String.valueOf(inviteeId));
		inviteMessage.setMsgTime(notification.getTime());
		inviteMessage.direct = EMMessage.Direct.SEND;
		inviteMessage.setAttribute("HX_KEY_TYPE", notification.getType());
		inviteMessage.setAttribute("HX_KEY_DATING", notification.getExtras());
		ChatManager.getInstance().importMessage(inviteMessage);
	}

	/**
	 * Built the same way as sendInviteMessage but with notification.getMessage() as its text and
	 * no attributes; the caller imports it.
	 */
	private EMMessage buildTipMessage(SysNotification notification) {
		EMMessage inviteMessage = EMMessage
				.createReceiveMessage(EMMessage.Type.TXT);
		TextMessageBody txtBody = new TextMessageBody(notification.getMessage());
		inviteMessage.addBody(txtBody);
		inviteMessage.setFrom(User.getInstance().getUserId());
		inviteMessage.setUnread(false);
		inviteMessage.setTo(String.valueOf(inviteeId));
		inviteMessage.setMsgTime(notification.getTime());
		inviteMessage.direct = EMMessage.Direct.SEND;
		return inviteMessage;
	}

	@Override
	public void onApiError(int errorCode, String tag, String msg) {
		// Errors on the list query are ignored; only invite failures reach the user.
		if (TextUtils.equals(tag, INVITED_TAG)) {
			if (errorCode == COIN_SHORTAGE_CODE) {// 余额不足
				// The dialog is created once and reused on later shortages.
				if (coinShortageDialog == null) {
					coinShortageDialog = new TipDialog(this, this);
					coinShortageDialog.setMessage("诚意不足，前往充值？");
				}
				coinShortageDialog.show();
			} else {
				showShortToast(headerBar.getHeaderView(), msg, TYPE_ERROR);
			}
		}
	}

	private void showPayTip(String msg) {
		try {
			// msg must be a JSON object; a missing "cost" formats as an empty string. For example,
			// {"cost":"20"} puts 20 into the ivite_pay_tip template, which is rendered as HTML.
			// Malformed JSON leaves the tip text unchanged.
			JSONObject obj = new JSONObject(msg);
			String cost = obj.optString("cost", "");
			payTipView.setText(Html.fromHtml(String.format(
					getString(R.string.ivite_pay_tip), cost)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * parse movies from json format data
	 */
	private void parseMovies(String json) {
		// Each array element is read as a string and parsed by Movie.fromJson; a JSONException
		// stops the loop but keeps the movies already added.
		JSONArray jsons;
		Movie item;
		try {
			jsons = new JSONArray(json);
			int len = jsons.length();
			for (int i = 0; i < len; i++) {
				item = new Movie();
				item.fromJson(jsons.getString(i));
				movies.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a new adapter on each call; an empty list switches to the empty state instead.
	 */
	private void refreshMovieList() {
		if (movies.size() > 0) {
			setInviteState();
			movieAdapter = new InvitedDatingAdapter(movies);
			movieListView.setAdapter(movieAdapter);
		} else {
			setEmptyState();
		}
	}

	/**
	 * Hides the input and the list and shows submitView, which leads to publishing a movie.
	 */
	private void setEmptyState() {
		contentInput.setVisibility(View.GONE);
		payTipView.setVisibility(View.GONE);
		dividerView.setVisibility(View.GONE);
		movieListView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
		submitView.setVisibility(View.VISIBLE);
	}

	/**
	 * Exact inverse of setEmptyState.
	 */
	private void setInviteState() {
		contentInput.setVisibility(View.VISIBLE);
		payTipView.setVisibility(View.VISIBLE);
		dividerView.setVisibility(View.VISIBLE);
		movieListView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		submitView.setVisibility(View.GONE);
	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	protected void playFinishAnimation() {
		ActivityAnimator.finishBottom(this);
	}

	@Override
	public void onRightClick() {
		// The analytics event fires even when no movie is selected.
		Analytics.onEvent(this, "date_invite_submit");
		if (null == selectedMovie)
			return;

		RequestParams params = new RequestParams();
		params.put("id", selectedMovie.getId());
		// The message text is sent as entered and may be empty.
		params.put("msg", contentInput.getText().toString());
		params.put("uid", inviteeId);
		request("http://api.appserver.example:8028/dating/invite", User.getInstance().getUserId(), User
				.getInstance().getToken(), params, "POST", INVITED_TAG, typeReport);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Unchecks the previous movie so that at most one item is checked.
		if (null != selectedMovie) {
			selectedMovie.setChecked(false);
		}
		// movieAdapter is non-null here because rows exist only after refreshMovieList has set it.
		selectedMovie = (Movie) movieAdapter.getItem(position);
		selectedMovie.setChecked(true);
		movieAdapter.notifyDataSetChanged();
	}

	@Override
	public void onTipDialogSure() {
		// Confirming the shortage dialog opens the recharge screen.
		launchActivity(SilverCoinChargeAct.class);
		ActivityAnimator.startRight(this);
	}

	@Override
	public void onTipDialogCancel() {

	}

	@Override
	public void onClick(View v) {
		// submitView is visible only in the empty state; it opens the publish screen with request
		// code 1010.
		if (v.getId() == R.id.tvSubmit) {
			Intent intent = new Intent();
			intent.setClass(this, PublishAppointmentAct.class);
			startActivityForResult(intent, 1010);
			ActivityAnimator.startBottom(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// After a successful publish, repeats the list query so the new movie can be chosen.
			if (requestCode == 1010) {
				request("http://api.appserver.example:8028/dating/list-invite", User.getInstance().getUserId(),
						User.getInstance().getToken(), null, "GET", QUERY_TAG, typeDefault);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
