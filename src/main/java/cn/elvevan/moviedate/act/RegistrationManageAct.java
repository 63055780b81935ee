/*
 * Lists the people who applied to one dating, fetched page by page from the list-apply endpoint,
 * and lets the owner chat with one of them or pick one. initData loads page one with tag LIST,
 * while onRefresh and onLoadMore send the same request with tags REFRESH and MORE. onApiSuccess
 * sends each tagged reply through parseRegistraters, which appends to the shared registraters list
 * and updates noMore and hasSelected, and then showList redraws. Picking someone posts reply-apply
 * with tag SELECTED; that reply becomes a local chat message to the chosen person and hides the
 * select buttons. onCreate runs initViews before initListeners and initData because both use the
 * views.
 */
package cn.elvevan.moviedate.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import app.adapter2.RegistrationAdapter;
import refresh.OnLoadMoreListener;
import refresh.OnRefreshListener;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.NoticeInfo;
import cn.elvevan.moviedate.model.Registrater;
import cn.elvevan.moviedate.model.SysNotification;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.utils.ActivityAnimator;
import cn.elvevan.moviedate.widget.HeaderBar;

import com.chat.ChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.loopj.android.http.RequestParams;
import com.simpleview.listview.RefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationManageAct extends BaseNetSwipeBackAct implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		OnLoadMoreListener, OnRefreshListener,
		HeaderBar.HeaderBarListener {

	/**
	 * Request tags that onApiSuccess and onRequestFailed compare to tell which call a reply
	 * belongs to.
	 */
	private static final String TAG_LIST = "LIST";
	private static final String TAG_SELECTED = "SELECTED";
	private static final String TAG_REFRESH = "REFRESH";
	private static final String TAG_MORE = "MORE";

	private HeaderBar headerBar;
	private TextView cancelCountView;
	private RefreshListView listView;

	private RegistrationAdapter adapter;
	private long datingId;
	/**
	 * Becomes true once any parsed applicant has status 1, and is passed to the adapter to hide
	 * the select buttons.
	 */
	private boolean hasSelected = false;
	/**
	 * True when the last page held a count other than pageSize; onLoadMore sends nothing while it
	 * is true.
	 */
	private boolean noMore = true;
	private int pageSize = 20;
	private int page = 1;

	private ArrayList registraters;
	/**
	 * Set from the tapped select button before the reply-apply request; the SELECTED reply reads
	 * it back.
	 */
	private Registrater selectedRegistrater;

	/*----------------------------------------------------------------
	 * 
	 * Override Methods
	 * 
	 ----------------------------------------------------------------*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_registrationmanage);
		initViews();
		initListeners();
		initData();
	}

	@Override
	protected void initViews() {
		super.initViews();

		headerBar = (HeaderBar) findViewById(R.id.headerbar);
		cancelCountView = (TextView) findViewById(R.id.tvLbl);
		// The list is the view the base class holds as loadedView, not a lookup by id.
		listView = (RefreshListView) loadedView;
	}

	@Override
	protected void initListeners() {
		super.initListeners();

		// 添加监听
		headerBar.setHeaderBarListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(this);
	}

	@Override
	protected void initData() {
		super.initData();

		registraters = new ArrayList();
		// 获取数据
		datingId = getIntent().getLongExtra("ID", -1);
		request("http://api.service.example:8028/dating/list-apply",
				User.getInstance().getUserId(), User.getInstance().getToken(),
				buildParams(), "GET", TAG_LIST, typeDefault);
	}

	/**
	 * Reads the current page when called, so page must be changed first; the second load more
	 * sends page=3, page_size=20.
	 */
	private RequestParams buildParams() {
		RequestParams params = new RequestParams();
		params.put("dating_id", datingId);
		params.put("page_size", pageSize);
		params.put("page", page);
		return params;
	}

	@Override
	public void onApiSuccess(String tag, NoticeInfo info) {

		if (TextUtils.equals(tag, TAG_LIST)) {
			// The summary carries the applicant array and the url field carries a JSON object of
			// extras.
			parseRegistraters(info.getSummary());
			String extras = info.getUrl();
			// 解析取消报名的人数
			try {
				JSONObject json = new JSONObject(extras);
				// optInt yields 0 when the key is absent, so the label then keeps its layout
				// visibility.
				int cancelCount = json.optInt("cancel_count", 0);
				if (cancelCount > 0) {
					cancelCountView.setVisibility(View.VISIBLE);
					cancelCountView.setText("另外有" + cancelCount + "个人退出了报名");
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			}

			showList();

		} else if (TextUtils.equals(tag, TAG_SELECTED)) {
			// 伪造一条消息
			SysNotification notification = new SysNotification();
			notification.fromJson(info.getSummary());
			sendNotificationMessage(notification);
			// 选择了一个人后隐藏选择按钮
			cancelCountView.setVisibility(View.GONE);
			adapter.setHideSelect(true);
			// Status 1 marks the chosen applicant, the same value parseRegistraters checks.
			selectedRegistrater.setStatus(1);
			adapter.notifyDataSetChanged();
		} else if (TextUtils.equals(tag, TAG_REFRESH)) {
			// 清空当前报名人的缓存
			registraters.clear();
			parseRegistraters(info.getSummary());
			listView.onRefreshComplete();
			showList();
		} else if (TextUtils.equals(tag, TAG_MORE)) {
			parseRegistraters(info.getSummary());
			showList();
		}
	}

	/**
	 * Builds a text message holding the notification content, from this user to the chosen
	 * applicant, and hands it to ChatManager.importMessage. The message is created as a received
	 * message and its direction is then set to SEND. The notification type and dating extras
	 * travel as attributes.
	 */
	private void sendNotificationMessage(SysNotification info) {
		EMMessage message = EMMessage
				.createReceiveMessage(EMMessage.Type.TXT);
		TextMessageBody body = new TextMessageBody(info.getContent());
		message.addBody(body);
		message.setFrom(User.getInstance().getUserId());
		message.setUnread(false);
		message.setTo(selectedRegistrater.getUserId());
		message.setMsgTime(info.getTime());
		message.direct = EMMessage.Direct.SEND;
		message.setAttribute("HX_KEY_TYPE", info.getType());
		message.setAttribute("HX_KEY_DATING", info.getExtras());
		ChatManager.getInstance().importMessage(message);
	}

	private void parseRegistraters(String json) {
		try {
			JSONArray array = new JSONArray(json);
			int length = array.length();
			// A full page means another may exist: 20 of 20 sets noMore false, 7 of 20 sets it
			// true. A last page of exactly 20 allows one more request, which comes back shorter.
			if (length != pageSize) {
				noMore = true;
			} else {
				noMore = false;
			}

			for (int i = 0; i < length; i++) {
				Registrater registrater = new Registrater();
				registrater.fromJson(array.getString(i));
				registraters.add(registrater);
				if (registrater.getStatus() == 1) {
					hasSelected = true;
				}
			}

		} catch (JSONException ex) {
			// Items parsed before a failing element stay in the list.
			ex.printStackTrace();
		}
	}

	private void showList() {
		if (registraters.size() > 0) {
			// a next page goes into the list shown, which keeps its place
			if (adapter == null) {
				// Built once over the same registraters list, so later clears and appends show up
				// through notifyDataSetChanged.
				adapter = new RegistrationAdapter(registraters, this);
				listView.setAdapter(adapter);
			}
			adapter.setHideSelect(hasSelected);
			adapter.notifyDataSetChanged();
		} else {
			// 显示空数据view
			showEmptyView();
		}
	}

	private void showEmptyView() {
		View emptyView = LayoutInflater.from(this).inflate(
				R.layout.include_empty, null);
		TextView tvEmpty = (TextView) emptyView.findViewById(R.id.tvEmpty);
		tvEmpty.setText("还木有人报名~");
		// Starts hidden; setEmptyView on the list decides when it is shown.
		emptyView.setVisibility(View.GONE);
		// 把emptyView加到Listview的父view里去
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvChat:
			Registrater person = (Registrater) v.getTag();
			// 先记录聊天，再跳转
			postChatRecord(person.getUserId());

			Intent i = new Intent(this, MessageChatAct.class);
			Bundle bundle = new Bundle();
			bundle.putString("ID", person.getUserId());
			bundle.putString("KEY_NICK", person.getUsername());
			bundle.putString("KEY_USER_IMAGES", person.getPic());
			bundle.putDouble("KEY_EXTRAS", 0);
			i.putExtra("KEY_STATE", "-8");
			i.putExtra("KEY_DATAS", bundle);
			startActivity(i);
			ActivityAnimator.startRight(this);
			break;

		case R.id.tvSelect:
			// The button's tag holds the Registrater of its row.
			selectedRegistrater = (Registrater) v.getTag();
			// 提交对方的id，选择了这个人
			request("http://api.service.example:8028/dating/reply-apply",
					User.getInstance().getUserId(), User.getInstance().getToken(),
					new RequestParams("id", selectedRegistrater.getId()), "POST",
					TAG_SELECTED, typeReport);
			break;
		}
	}

	/*
	 * 单击列表项，查看报名人资料
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent i = new Intent(this, UserImagesAct.class);
		// Positions run one ahead of registraters, so position 1 is index 0.
		Registrater person = (Registrater) registraters.get(position - 1);
		i.putExtra("ID", String.valueOf(person.getUserId()));
		startActivity(i);
		ActivityAnimator.startRight(this);
	}

	@Override
	public void onRequestFailed(String tag, String err) {
		if (TextUtils.equals(tag, TAG_MORE)) {
			// Undoes the page++ from onLoadMore so the next attempt asks for the same page.
			page--;
			listView.stopRefresh();
		} else if (TextUtils.equals(tag, TAG_REFRESH)) {
			listView.onRefreshComplete();
		}
	}

	@Override
	public void onRefresh() {
		// Restarts at page 1; the REFRESH reply clears the list before parsing.
		noMore = false;
		page = 1;
		request("http://api.service.example:8028/dating/list-apply",
				User.getInstance().getUserId(), User.getInstance().getToken(),
				buildParams(), "GET", TAG_REFRESH, typeList);
	}

	@Override
	public void onLoadMore() {
		if (!noMore) {
			page++;
			request("http://api.service.example:8028/dating/list-apply",
					User.getInstance().getUserId(), User.getInstance().getToken(),
					buildParams(), "GET", TAG_MORE, typeList);
		}
	}

	private void postChatRecord(String tuserId) {
		// The tag is null, so no branch of onApiSuccess or onRequestFailed matches and the reply
		// changes nothing here.
		request("http://api.service.example:8028/v1/chat/record",
				User.getInstance().getUserId(), User.getInstance().getToken(),
				new RequestParams("tuser_id", tuserId), "POST", null,
				typeList);
	}

}
