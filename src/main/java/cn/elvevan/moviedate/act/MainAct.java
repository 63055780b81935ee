/*
 * Hosts four tab fragments and wires app-wide services. onCreate only starts a location request.
 * initData runs after the first location result: it builds the fragments, logs in to chat,
 * registers the chat listener and a push broadcast receiver, and marks the application active. The
 * location result also decides the user's city: a first fix is saved and sent to the server, and a
 * fix in a city other than the saved one asks the user through a dialog whether to switch. Back
 * must be pressed twice within two seconds to exit.
 */
package cn.elvevan.moviedate.act;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import analytics.Analytics;
import api.ApiClient;
import cn.jpush.android.api.JPushInterface;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.application.MovieApplication;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.receiver.PushTagManager;
import cn.elvevan.moviedate.utils.ActivityAnimator;
import cn.elvevan.moviedate.utils.HandlerHelper;
import cn.elvevan.moviedate.utils.SharedPreferenceUtil;
import cn.elvevan.moviedate.utils.VersionUpdateManager;
import cn.elvevan.moviedate.widget.TipDialog;
import com.baidumanager.BaiduLocationManager;
import com.chat.ChatManager;
import com.chat.ReceiverBinder;
import com.chat.IntentListener;
import app.dao.PushMessageDao;
import receiver.ReceiverBinderBuilder;
import app.movie.AppointmentsFragment;
import app.movie.MessageFragment;
import app.movie.PersonalFragment;
import app.movie.TopicTabFragment;
import app.geo.LocationWrapper;
import popup.GuidePopup;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.NotificationCompat;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.EasyUtils;
import com.loopj.android.http.RequestParams;

public class MainAct extends BaseAct implements TipDialog.TipDialogListener,
		BaiduLocationManager.LocationListener {

	/**
	 * Indexed 0 to 3 in the same order as fragments; switchTab uses currentTab and lastTab as
	 * indices into both arrays.
	 */
	private Button[] tabButtons;
	/**
	 * Null until initData runs after the location callback; switchTab returns early while it is
	 * null.
	 */
	Fragment[] fragments;
	/**
	 * lastTab is the tab currently shown; switchTab sets it to currentTab after each switch.
	 */
	private int currentTab = 0, lastTab = 0;
	ImageView redPointView;
	private View loadingView;
	private long lastBackPressTime;
	/**
	 * Milliseconds within which a second back press exits.
	 */
	private static final long BACK_EXIT_INTERVAL = 2000;

	GuidePopup guidePopup;
	private TipDialog cityChangeDialog;
	private boolean refreshPending = false;

	private ReceiverBinder chatService;
	private NotificationManager notificationManager;
	/**
	 * Set by restartLocation so that the next location result notifies the first fragment instead
	 * of running initData again.
	 */
	private boolean relocateAfterLogin = false;
	// shows the popup for data handed over through HandlerHelper
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showDataPopup((String) msg.obj);
		}
	};

	private IntentListener chatListener = new MainMessageListener(this);

	private BroadcastReceiver messageReceiver = new MainJPushReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);
		Analytics.init(this);
		initViews();
		initListeners();
		requestLocation();
	}

	/**
	 * Data queued in HandlerHelper before this activity existed is shown at startup.
	 */
	private void checkPendingData() {
		String data = HandlerHelper.getInstance().getData();
		if (null != data) {
			showDataPopup(data);
		}
	}

	/**
	 * Each call creates a new popup, then clears HandlerHelper through its onDestroy.
	 */
	private void showDataPopup(String data) {
		guidePopup = new GuidePopup(getApplicationContext(),
				data);
		guidePopup
				.setOnDismissListener(new MainPopupDismissListener(this));
		guidePopup.showAtLocation(getWindow().getDecorView(),
				Gravity.CENTER, 0, 0);
		HandlerHelper.getInstance().onDestroy();
	}

	private void requestLocation() {
		BaiduLocationManager.getInstance(getApplicationContext())
				.setLocationListener(this).start();
	}

	public void restartLocation() {
		relocateAfterLogin = true;
		requestLocation();
	}

	public void refreshFirstFragment() {
		((AppointmentsFragment) fragments[0]).requestRefresh();
	}

	public void openLogin() {
		Intent intent = new Intent(this, LoginAct.class);
		startActivityForResult(intent, 1002);
		ActivityAnimator.startRight(this);
	}

	@Override
	protected void initViews() {
		tabButtons = new Button[4];
		tabButtons[0] = (Button) findViewById(R.id.btnAppointments);
		tabButtons[1] = (Button) findViewById(R.id.btnSalon);
		tabButtons[2] = (Button) findViewById(R.id.btnMessage);
		tabButtons[3] = (Button) findViewById(R.id.btnMySelf);
		redPointView = (ImageView) findViewById(R.id.ivRedPoint);

		loadingView = findViewById(R.id.loNetLoading);
		ImageView loadingImage = (ImageView) findViewById(R.id.loading);
		// The loading animation starts only when the layout contains the image.
		if (null != loadingImage) {
			AnimationDrawable loadingAnim = (AnimationDrawable) loadingImage
					.getBackground();
			loadingAnim.start();
		}
	}

	@Override
	protected void initData() {
		// Hides the loading overlay once a location result has arrived.
		loadingView.setVisibility(View.GONE);
		checkPendingData();
		loginChat();
		// Only the first fragment is added here; the others are added the first time switchTab
		// selects them.
		fragments = new Fragment[4];
		fragments[0] = new AppointmentsFragment();
		fragments[1] = new TopicTabFragment();
		fragments[2] = new MessageFragment();
		fragments[3] = new PersonalFragment();

		// place the first tab's fragment in the container and commit
		getSupportFragmentManager().beginTransaction().add(R.id.loContainer, fragments[0])
				.show(fragments[0]).commit();

		tabButtons[0].setSelected(true);

		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The listener registered here is unregistered in onDestroy.
		chatService = new ReceiverBinderBuilder()
				.build();
		chatService.register(this, 3, chatListener);

		// The push receiver is registered together with setting the application active flag, and
		// onDestroy checks that flag before unregistering.
		IntentFilter filter = new IntentFilter();
		filter.addAction("JPUSH_MESSAGE_RECEIVER_ACTION");
		filter.setPriority(3);
		registerReceiver(messageReceiver, filter);
		MovieApplication.getInstance().setActive(true);
		MovieApplication.getInstance().setCurrentActivity(this);
		new VersionUpdateManager(this, 1);
	}

	@Override
	protected void initListeners() {

	}

	/**
	 * Adds the chat unread count to the unread push messages of the current user; any positive
	 * total shows the red dot. For example, 0 chat and 2 push messages make it visible.
	 */
	public void updateRedPoint() {
		int unreadMsgCount = ChatManager.getInstance()
				.getUnreadMessageCount();
		unreadMsgCount = unreadMsgCount
				+ PushMessageDao.getInstance(this).countUnread(
						User.getInstance().getUserId());
		if (unreadMsgCount > 0) {
			redPointView.setVisibility(View.VISIBLE);
		} else {
			redPointView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * A tab item may be a FrameLayout wrapping its button, in which case the first child's id
	 * names the tab; an unknown id leaves currentTab unchanged.
	 */
	public void onTabClicked(View view) {
		int tab = 0;
		if (view instanceof FrameLayout) {
			tab = ((FrameLayout) view).getChildAt(0).getId();
		} else {
			tab = view.getId();
		}
		switch (tab) {
		case R.id.btnAppointments:
			currentTab = 0;
			break;

		case R.id.btnSalon:
			currentTab = 1;
			break;

		case R.id.btnMessage:
			currentTab = 2;
			break;

		case R.id.btnMySelf:
			currentTab = 3;
			break;
		default:
			break;
		}
		switchTab();
	}

	public void switchToTab(int index) {
		// Before switching, refreshes push tags, makes messageHandler the target for HandlerHelper
		// data, and flags the topic, message and personal fragments to refresh; the red dot is
		// hidden whatever the unread counts are.
		PushTagManager.getInstance(getApplicationContext()).refresh();
		HandlerHelper.getInstance().setHandler(messageHandler);
		if (fragments[1] != null) {
			((TopicTabFragment) fragments[1]).propagateVisibility(true);
		}

		if (fragments[2] != null) {
			((MessageFragment) fragments[2]).setNeedRefresh(true);
		}
		if (fragments[3] != null) {
			PersonalFragment personalFragment = (PersonalFragment) fragments[3];
			personalFragment.setNeedRefresh(true);
		}
		redPointView.setVisibility(View.INVISIBLE);
		currentTab = index;
		switchTab();
	}

	/**
	 * A transaction is committed only when the tab actually changes, and the previous fragment is
	 * hidden, not removed, so it keeps its state; the button selection is updated either way.
	 */
	private void switchTab() {
		if (fragments == null)
			return;
		if (currentTab != lastTab) {
			FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
			trans.hide(fragments[lastTab]);
			if (!fragments[currentTab].isAdded()) {
				trans.add(R.id.loContainer, fragments[currentTab]);
			}
			trans.show(fragments[currentTab]).commit();
		}
		tabButtons[lastTab].setSelected(false);
		tabButtons[currentTab].setSelected(true);
		lastTab = currentTab;
	}

	@Override
	protected void onResume() {
		JPushInterface.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (null != chatService) {
			chatService.unregister(this);
		}
		// Unregisters only when the application-wide active flag is set.
		if (MovieApplication.getInstance().getActive()) {
			unregisterReceiver(messageReceiver);
		}
		messageReceiver = null;
		System.exit(0);
		super.onDestroy();
	}

	@Override
	protected void playFinishAnimation() {

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1002:
				loginChat();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Posts nothing unless the app is in the foreground. Text messages use their body as content.
	 * Tapping the notification opens MessageChatAct with the sender's id, nick and avatar bundled
	 * under "KEY_DATAS". Every notification uses id 11, so each new one replaces the last.
	 */
	protected void showNotification(EMMessage msg) {

		if (!EasyUtils.isAppRunningForeground(this))
			return;

		// 创建Notification
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this);

		mBuilder.setSmallIcon(this.getApplicationInfo().icon)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true);

		String content = "图片";
		if (msg.getType() == EMMessage.Type.TXT) {
			String regexStr = "\\[.{2,3}\\]";
			content = content.replaceAll(regexStr, "[表情]");

			content = ((TextMessageBody) msg.getBody()).getMessage();
		}

		String target = msg.getFrom();
		String name = "";
		if ("53".equals(target)) {
			name = "片友官方小助手";
		} else {
			name = msg.getStringAttribute("HX_KEY_NICK", "");
		}

		mBuilder.setTicker(name + ": " + content);

		mBuilder.setContentTitle(name);
		mBuilder.setContentText(content);

		Intent notificationIntent = new Intent(this, MessageChatAct.class);

		Bundle bundle = new Bundle();
		bundle.putString("ID", target);
		bundle.putString("KEY_NICK",
				msg.getStringAttribute("HX_KEY_NICK", ""));
		bundle.putString("KEY_USER_IMAGES",
				msg.getStringAttribute("HX_KEY_AVATAR", ""));

		notificationIntent.putExtra("KEY_STATE", "-8");
		notificationIntent.putExtra("KEY_DATAS", bundle);
		// With request code 0 and FLAG_UPDATE_CURRENT, a single PendingIntent is reused and its
		// extras are replaced by those of the latest message.
		PendingIntent pi = PendingIntent.getActivity(this, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pi);

		// 获取Notification
		Notification notice = mBuilder.build();

		notice.defaults = Notification.DEFAULT_SOUND;
		notificationManager.notify(11, notice);
	}

	public void loginChat() {
		// Returns without logging in when no user id is stored; otherwise the chat login uses
		// credentials derived from the id and reports to LoginHxCallback.
		String id = User.getInstance().getUserId();
		if (null == id)
			return;

		String pwd = "pwd" + id;
		EMChatManager.getInstance().login(id, pwd, new LoginHxCallback(this));
	}

	public boolean isRefreshPending() {
		return refreshPending;
	}

	public void setRefreshPending(boolean refreshPending) {
		this.refreshPending = refreshPending;
	}

	@Override
	public void onLocationResult(int errorCode) {
		// Only errorCode 1 reads the fix. With a city code present, the user is marked logged in
		// and the city is handled; every other outcome marks the user not logged in and sets city
		// code -1.
		if (errorCode == 1) {
			LocationWrapper wrapper = BaiduLocationManager.getInstance(getApplicationContext())
					.getLocation();
			String cityCode = wrapper.getCityCode();
			if (cityCode != null) {
				User.getInstance().setLoggedIn(true);
				handleCityLocation(cityCode, wrapper.getCity());
			} else {
				User.getInstance().setLoggedIn(false);
				User.getInstance().setCityCode(-1);
			}
		} else {
			User.getInstance().setLoggedIn(false);
			User.getInstance().setCityCode(-1);
		}
		// The first result runs initData; a result after restartLocation only tells the first
		// fragment that the location was refreshed.
		if (!relocateAfterLogin) {
			initData();
		} else {
			relocateAfterLogin = false;
			((AppointmentsFragment) fragments[0]).notifyRelocated();
		}
	}

	private void handleCityLocation(String cityCode, String cityName) {
		// A stored value of -1 means no city has been saved yet, so the new city is sent to the
		// server and saved. A different stored id asks the user first, while the same id re-saves
		// to refresh the coordinates and push tag. For example, stored 131 and located "289" show
		// the dialog. parseInt throws on a non-numeric code.
		int cityLocated = SharedPreferenceUtil.getInstance().getCityLocation();
		int cityId = Integer.parseInt(cityCode);
		if (cityLocated == -1) {
			updateCityOnServer(cityCode);
			saveCityLocation();
		} else {
			if (cityId != cityLocated) {
				showCityChangeDialog(cityName);
			} else {
				saveCityLocation();
			}
		}
	}

	private void updateCityOnServer(String cityCode) {
		ApiClient.getInstance().requestWithAuth("http://api.appserver.example:8028/user/update-city",
				User.getInstance().getUserId(),
				User.getInstance().getToken(), new RequestParams("city", cityCode), "GET",
				new MainActRequestCallback(this, null));
	}

	/**
	 * Copies the city name (as topic), the numeric code and the coordinates of the latest fix into
	 * User, persists the code, and adds the push tag "SYS_CITY_<id>", for example SYS_CITY_289.
	 */
	private void saveCityLocation() {
		LocationWrapper wrapper = BaiduLocationManager
				.getInstance(getApplicationContext()).getLocation();
		String cityCode = wrapper.getCityCode();
		int cityId = Integer.parseInt(cityCode);
		User.getInstance().setTopic(wrapper.getCity());
		User.getInstance().setCityCode(cityId);
		User.getInstance().setLatitude(wrapper.getLatitude());
		User.getInstance().setLongitude(
				wrapper.getLongitude());
		SharedPreferenceUtil.getInstance()
				.setCityLocation(cityId);

		// 设置极光标签
		String tag = "SYS_CITY_" + cityId;
		PushTagManager.getInstance(getApplicationContext())
				.addTags(tag);
	}

	void showCityChangeDialog(String currentCity) {
		// Created once, so its message keeps the city name from the first call.
		if (cityChangeDialog == null) {
			cityChangeDialog = new TipDialog(this, this);
			cityChangeDialog.setMessage("检测到你所在地为" + currentCity + "，是否切换？");
			cityChangeDialog.setCancelText("继续浏览");
			cityChangeDialog.setSureText("马上切换");
		}
		cityChangeDialog.show();
	}

	@Override
	public void onBackPressed() {
		// Back presses are swallowed while the guide popup is showing.
		if (guidePopup != null && guidePopup.isShowing()) {
			return;
		}

		long now = System.currentTimeMillis();
		long timeInterval = now - lastBackPressTime;
		// A first press, or one more than 2000 ms after the last, shows a hint, records the time
		// and flushes the push tags; a second press within 2000 ms finishes through super.
		if (timeInterval > BACK_EXIT_INTERVAL) {
			Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
			lastBackPressTime = now;
			PushTagManager.getInstance(getApplicationContext()).flush();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onTipDialogSure() {
		// Saving first means getCityCode returns the new id, which is then sent to the server
		// before the first tab reloads.
		saveCityLocation();
		updateCityOnServer(String.valueOf(User.getInstance()
				.getCityCode()));
		refreshFirstFragment();
	}

	@Override
	public void onTipDialogCancel() {
		// Keeping the old city restores the stored id into User and re-adds its push tag; the
		// coordinates from the new fix are not applied.
		int cityIdSaved = SharedPreferenceUtil.getInstance()
				.getCityLocation();
		User.getInstance().setCityCode(cityIdSaved);
		String origin_tag = "SYS_CITY_" + cityIdSaved;
		PushTagManager.getInstance(getApplicationContext())
				.addTags(origin_tag);
	}

}
