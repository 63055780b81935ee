/*
 * One-to-one chat screen on the EaseMob SDK: it resolves the peer from the launch intent through
 * MessageSourceFactory, shows that peer's conversation in a paged list, and sends text and images
 * into it. initData must run after initViews, because it fills views and creates the adapter. On
 * its first pass only, it also registers chatListener through a ReceiverBinder, which onDestroy
 * unregisters. The header's right button opens a pull-back popup that leads to blacklist or report
 * requests, whose replies come back through onApiSuccess keyed by tag. finish() hands finishResult
 * to the caller and can route back to WelcomeAct.
 */
package cn.elvevan.moviedate.act;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter2.ChatMessageAdapter;
import app.dao.MessageTypeDao;
import app.message.MessageSource;
import app.message.MessageSourceFactory;
import refresh.OnRefreshListener;
import receiver.ReceiverBinderBuilder;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.NoticeInfo;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.utils.ActivityAnimator;
import cn.elvevan.moviedate.utils.Constants;
import cn.elvevan.moviedate.utils.Expression;
import cn.elvevan.moviedate.widget.HeaderBar;
import com.chat.ChatManager;
import com.chat.IntentListener;
import com.chat.ReceiverBinder;
import popup.ReportPopup;
import popup.PullbackPopup;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.NotificationCompat;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EasyUtils;
import com.easemob.util.PathUtil;
import com.loopj.android.http.RequestParams;
import com.simpleview.listview.RefreshListView;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageChatAct extends BaseNetSwipeBackAct implements View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener, HeaderBar.HeaderBarListener, PullbackPopup.PullbackListener, ReportPopup.ReportListener {
	private InputMethodManager inputMethodManager;
	// layout
	private HeaderBar headerBar;
	private EditText inputEdit;
	private TextView sendButton;
	private ImageView moreButton;
	private ImageView smileButton;
	private TextView pictureButton;
	private TextView photoButton;
	RefreshListView listView;
	View maskView;
	View moreLayout;
	View smileLayout;
	private ViewPager expressionPager;
	TextView costView;
	// chat state
	private String chatState;
	private boolean chatInitialized = false;
	private boolean hasMoreMessages = true;
	boolean dialogShown = false;
	/**
	 * Makes the broadcast in sendText fire at most once per activity instance.
	 */
	private boolean broadcastSent = false;
	/**
	 * Taken from the message source in initData; when true, finish() opens WelcomeAct first.
	 */
	private boolean returnToWelcome = false;
	// the result finish() leaves: RESULT_OK, or -1001 once the user is blacklisted
	private int finishResult = Activity.RESULT_OK;
	/**
	 * Built in initData from either the ID extra or the KEY_DATAS bundle; it supplies the peer's
	 * id, name, avatar and cost, and is told of every text sent.
	 */
	private MessageSource chatArgs = null;
	/**
	 * Older messages requested per pull-to-refresh; a shorter page marks the history as exhausted.
	 */
	private final int PAGE_SIZE = 20;
	private EMConversation conversation;
	ChatMessageAdapter adapter;
	private static final int REQUEST_CAPTURE = 18;
	private static final int REQUEST_PICK_IMAGE = 19;
	/**
	 * Target file handed to the camera; the capture result is read back from this path, not from
	 * the returned intent.
	 */
	private File cameraFile;
	private ReportPopup reportPopup;
	private PullbackPopup pullbackPopup;
	String userId;
	private String userName;
	private String userAvatar;
	private ReceiverBinder chatConnection;
	/**
	 * Created at field initialisation so connectChat can register it on the first initData.
	 */
	private IntentListener chatListener = new ChatMessageListener(this);
	private NotificationManager notificationManager;
	private final String pullBackAction = "pull_back";
	private final String reportAction = "HTTP_REPORT";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_chat);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		initViews();
		initListeners();
		initData();
	}

	@Override
	protected void initViews() {
		super.initViews();
		headerBar = (HeaderBar) findViewById(R.id.headerbar);
		listView = (RefreshListView) findViewById(R.id.listView);
		inputEdit = (EditText) findViewById(R.id.etContent);
		sendButton = (TextView) findViewById(R.id.tvSent);
		maskView = findViewById(R.id.loMask);
		moreLayout = findViewById(R.id.loMore);
		smileLayout = findViewById(R.id.loSmile);
		moreButton = (ImageView) findViewById(R.id.ivMore);
		smileButton = (ImageView) findViewById(R.id.ivSmil);
		expressionPager = (ViewPager) findViewById(R.id.viewpage);
		pictureButton = (TextView) findViewById(R.id.tvPicture);
		photoButton = (TextView) findViewById(R.id.tvPhoto);
		costView = (TextView) findViewById(R.id.tvCost);
	}

	@Override
	protected void initData() {
		super.initData();
		new Expression(this, expressionPager, inputEdit);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		chatState = getIntent().getStringExtra("KEY_STATE");
		// parse params
		String id = getIntent().getStringExtra("ID");
		Bundle data = getIntent().getBundleExtra("KEY_DATAS");
		// A non-empty ID extra wins over the bundle. The bundle is used, for example, when this
		// screen is opened from its own notification, which puts the id only inside KEY_DATAS.
		if (TextUtils.isEmpty(id) == false) {
			// id is not empty
			chatArgs = MessageSourceFactory.create(this, id, chatState);
		} else {
			// id is empty and data is not empty
			if (data != null) {
				chatArgs = MessageSourceFactory.createFromBundle(this, data, chatState);
			}
		}
		double cost = chatArgs.getExtraValue();
		// A positive cost shows a formatted notice, and HideCostHandler is scheduled to receive an
		// empty message 3000 ms later.
		if (cost > 0) {
			costView.setText(Html.fromHtml(String.format(getString(R.string.chat_pay), cost)));
			costView.setVisibility(View.VISIBLE);
			HideCostHandler hideHandler = new HideCostHandler(this);
			hideHandler.sendEmptyMessageDelayed(0, 3000);
		}
		userId = chatArgs.getUserId();
		userAvatar = chatArgs.getAvatarUrl();
		userName = chatArgs.getNickname();
		this.returnToWelcome = chatArgs.isNotifying();
		headerBar.setTitle(userName);
		conversation = ChatManager.getInstance().getConversation(userId);
		// Opening the screen counts as reading the conversation, so its unread count is cleared
		// here.
		conversation.resetUnreadMsgCount();
		adapter = new ChatMessageAdapter(this, userId, userAvatar);
		adapter.setItemClickListener(this);
		listView.setAdapter(adapter);
		// Scrolls to the newest message; skipped for an empty conversation, where getCount() - 1
		// would be -1.
		if (adapter.getCount() > 0) {
			listView.setSelection(adapter.getCount() - 1);
		}
		// onNewIntent can run initData again; the flag keeps the receiver from being registered a
		// second time.
		if (chatInitialized == false) {
			connectChat();
		}
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		pictureButton.setOnClickListener(this);
		photoButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		smileButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		headerBar.setHeaderBarListener(this);
		sendButton.setOnClickListener(this);
		inputEdit.setOnClickListener(this);
		listView.setOnTouchListener(new ChatTouchListener(this));
		inputEdit.setOnFocusChangeListener(new ChatFocusListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivAvatar:
				// 头像点击
				String id = (String) v.getTag();
				Intent showImages = new Intent(this, UserImagesAct.class);
				if (id != null) {
					showImages.putExtra("ID", id);
				} else {
					showImages.putExtra("ID", User.getInstance().getUserId());
				}
				startActivity(showImages);
				ActivityAnimator.startRight(this);
				break;
			case R.id.tvState:
				// 发送失败, 重新发送
				resendMessage((Integer) v.getTag());
				break;
			case R.id.tvSent:
				// 发送文本
				sendText(inputEdit.getText().toString());
				break;
			case R.id.etContent:
				// 聚焦到编辑框
				smileLayout.setVisibility(View.GONE);
				moreLayout.setVisibility(View.GONE);
				break;
			case R.id.ivSmil:
				// 表情
				hideKeyboard();
				smileLayout.setVisibility(View.VISIBLE);
				moreLayout.setVisibility(View.GONE);
				break;
			case R.id.ivMore:
				// 更多
				hideKeyboard();
				moreLayout.setVisibility(View.VISIBLE);
				smileLayout.setVisibility(View.GONE);
				break;
			case R.id.tvPicture:
				// 选择图片
				pickImage();
				break;
			case R.id.tvPhoto:
				// 拍摄
				takePhoto();
				break;
			default:
				break;
		}
	}

	@Override
	public void onRefresh() {
		// The refresh indicator is stopped first, so it never stays spinning, even when nothing
		// more loads or loading fails.
		listView.stopRefresh();
		List<EMMessage> messages = null;
		try {
			if (hasMoreMessages) {
				// 获取加载更多最顶部的消息
				messages = conversation.loadMoreMsgFromDB(((EMMessage) adapter.getItem(0)).getMsgId(), PAGE_SIZE);
			}
		} catch (Exception e1) {
			return;
		}
		if (messages == null || messages.size() == 0) {
			hasMoreMessages = false;
			return;
		}
		adapter.notifyDataSetChanged();
		// Selecting the last loaded message keeps the view just above the row that was previously
		// the oldest.
		listView.setSelection(messages.size() - 1);
		// For example, 12 messages against a page size of 20 means the start of the history was
		// reached.
		if (messages.size() != PAGE_SIZE) {
			hasMoreMessages = false;
		}
	}

	/**
	 * send text message
	 */
	private void sendText(String content) {
		// Empty input sends nothing. The avatar and nickname attributes use the same keys that
		// showNotification reads from incoming messages.
		if (content.length() > 0) {
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			TextMessageBody txtBody = new TextMessageBody(content);
			message.addBody(txtBody);
			message.setAttribute("HX_KEY_AVATAR", User.getInstance().getAvatarUrl());
			message.setAttribute("HX_KEY_NICK", User.getInstance().getNickname());
			message.setReceipt(userId);
			conversation.addMessage(message);
			adapter.notifyDataSetChanged();
			listView.setSelection(adapter.getCount() - 1);
			inputEdit.setText("");
			// Marks the caller's data as changed; finish() later overwrites this with
			// finishResult.
			setResult(Activity.RESULT_OK);
			// callback
			chatArgs.sendMessage(content);
			// In state -6 only, the first text sent from this screen also sends the broadcast;
			// later texts skip it.
			if (TextUtils.equals(chatState, "-6")) {
				if (broadcastSent == false) {
					sendBroadcast(new Intent("JPUSH_MESSAGE_RECEIVER_ACTION"));
					broadcastSent = true;
				}
			}
		}
	}

	private void sendImage(String filePath) {
		// Image messages carry the same sender attributes as text messages; the body wraps the
		// local file at filePath.
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
		message.setAttribute("HX_KEY_AVATAR", User.getInstance().getAvatarUrl());
		message.setAttribute("HX_KEY_NICK", User.getInstance().getNickname());
		message.setReceipt(userId);
		ImageMessageBody body = new ImageMessageBody(new File(filePath));
		message.addBody(body);
		conversation.addMessage(message);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.setSelection(listView.getCount() - 1);
		setResult(Activity.RESULT_OK);
	}

	/**
	 * if has returned image, do as send image action
	 * 
	 * @param selectedImage
	 *        image's Uri data
	 */
	private void sendImageFromUri(Uri selectedImage) {
		// A gallery content URI resolves through MediaStore's DATA column; a null cursor is
		// treated as a plain file URI, whose path is used directly.
		Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
		if (cursor != null) {
			// handle selected from gallery
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			String picturePath = cursor.getString(columnIndex);
			cursor.close();
			// Both a missing column value and the literal text "null" count as not found and show
			// a warning toast.
			if (picturePath == null || picturePath.equals("null")) {
				showShortToast(headerBar.getHeaderView(), "找不到图片", TYPE_WARNING);
				return;
			}
			sendImage(picturePath);
		} else {
			// handle selected from file explorer
			File file = new File(selectedImage.getPath());
			if (!file.exists()) {
				showShortToast(headerBar.getHeaderView(), "找不到图片", TYPE_WARNING);
				return;
			}
			sendImage(file.getAbsolutePath());
		}
	}

	/**
	 * choose image
	 */
	private void pickImage() {
		Intent intent = null;
		// Below API 19 a generic content picker for images is used; from API 19 the picker targets
		// the external image store.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			// for api 19 or later
			intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, REQUEST_PICK_IMAGE);
	}

	/**
	 * take photo
	 */
	private void takePhoto() {
		// Without mounted external storage there is nowhere to write the photo, so a warning toast
		// is shown instead.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// The file is named from the current time in milliseconds, e.g. 1234567890123.jpg, and
			// its directory is created if missing.
			cameraFile = new File(PathUtil.getInstance().getImagePath(), System.currentTimeMillis() + ".jpg");
			cameraFile.getParentFile().mkdirs();
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)), REQUEST_CAPTURE);
		} else {
			showShortToast(headerBar.getHeaderView(), "SD卡不存在，不能拍照", TYPE_WARNING);
		}
	}

	private void resendMessage(int position) {
		EMMessage msg = conversation.getMessage(position);
		msg.status = EMMessage.Status.CREATE;
		adapter.notifyDataSetChanged();
		listView.setSelection(position);
	}

	private void connectChat() {
		chatConnection = new ReceiverBinderBuilder().build();
		chatConnection.register(this, 5, chatListener);
		chatInitialized = true;
	}

	protected void showNotification(EMMessage message) {
		// Posts only while the app is in the foreground. Image messages keep the default text, and
		// text messages have bracketed tokens of 2 or 3 characters replaced, e.g. "hi[ab]" becomes
		// "hi[表情]".
		if (EasyUtils.isAppRunningForeground(this)) {
			NotificationCompat.Builder mBuilder =
					new NotificationCompat.Builder(this).setSmallIcon(getApplicationInfo().icon).setWhen(System.currentTimeMillis()).setAutoCancel(true);
			String contentText = "图片";
			String contentTitle = null;
			if (message.getType() == EMMessage.Type.TXT) {
				String text = ((TextMessageBody) message.getBody()).getMessage();
				contentText = text.replaceAll("\\[.{2,3}\\]", "[表情]");
			}
			String username = message.getFrom();
			// Messages from the customer-service account get a fixed title; all others use the
			// sender's nickname attribute, or an empty string.
			if (Constants.CUSTOMER_ID.equals(username) == true) {
				contentTitle = "悦见官方小助手";
			} else {
				contentTitle = message.getStringAttribute("HX_KEY_NICK", "");
			}
			mBuilder.setTicker(contentTitle + ": " + contentText);
			mBuilder.setContentTitle(contentTitle);
			mBuilder.setContentText(contentText);
			// Tapping reopens this activity in state -8 with the peer id only inside the KEY_DATAS
			// bundle. initData, or onNewIntent whose ID extra is then null, therefore rebuilds the
			// chat from the bundle.
			Intent intent = new Intent(this, MessageChatAct.class);
			Bundle data = new Bundle();
			data.putString("ID", username);
			data.putString("KEY_NICK", message.getStringAttribute("HX_KEY_NICK", ""));
			data.putString("KEY_USER_IMAGES", message.getStringAttribute("HX_KEY_AVATAR", ""));
			intent.putExtra("KEY_STATE", "-8");
			intent.putExtra("KEY_DATAS", data);
			// Request code 0 with FLAG_UPDATE_CURRENT and a single notification id means each new
			// message replaces the previous notification and its extras.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentIntent(pendingIntent);
			Notification notification = mBuilder.build();
			notificationManager.notify(Constants.MESSAGE_NOTIFIID, notification);
		}
	}

	final void hideKeyboard() {
		// 隐藏软键盘
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null) {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration made in connectChat.
		chatConnection.unregister(this);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		String newId = intent.getStringExtra("ID");
		// A new intent for the same peer changes nothing. Any other peer replaces the intent and
		// reruns initData, which keeps the existing receiver registration.
		if (userId.equals(newId)) {
			super.onNewIntent(intent);
		} else {
			setIntent(intent);
			initData();
		}
	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void finish() {
		// Opened before this activity finishes when the chat came from a notifying source.
		if (returnToWelcome) {
			launchActivity(WelcomeAct.class);
		}
		// Applied on every exit, so it replaces the RESULT_OK set when sending. It stays RESULT_OK
		// unless the pull-back request succeeded.
		setResult(finishResult);
		super.finish();
	}

	@Override
	public void onRightClick() {
		// The popup is created once and reused, and the mask fades in behind it.
		if (pullbackPopup == null) {
			pullbackPopup = new PullbackPopup(this);
			pullbackPopup.setListener(this);
			pullbackPopup.setOnDismissListener(new PopupDismissListener(this));
		}
		pullbackPopup.showAtLocation(headerBar, Gravity.BOTTOM, 0, 0);
		maskView.setVisibility(View.VISIBLE);
		maskView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
	}

	@Override
	public void onSecondClicked() {
		dialogShown = true;
		// The report popup is created once and reused on later clicks.
		if (reportPopup == null) {
			reportPopup = new ReportPopup(this);
			reportPopup.setListener(this);
			reportPopup.setOnDismissListener(new PopupHideListener(this));
		}
		reportPopup.showAtLocation(headerBar, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onFirstClicked() {
		RequestParams params = new RequestParams();
		params.put("uid", userId);
		// The reply returns to onApiSuccess or onRequestFailed under the pullBackAction tag.
		request("http://api.cinemeet.example:8028/user/in-blacklist", User.getInstance().getUserId(), User.getInstance().getToken(), params, "POST", pullBackAction, typeReport);
	}

	@Override
	public void onReport(int reportFlag) {
		RequestParams params = new RequestParams();
		params.put("uid", userId);
		// The reported user's id is sent as both uid and rid, and the chosen report reason as
		// content.
		params.put("rid", userId);
		params.put("content", reportFlag);
		params.put("attr", 5);
		// HTTP_REPORT
		request("http://api.cinemeet.example:8028/user/report-and-blacklist", User.getInstance().getUserId(), User.getInstance().getToken(), params, "POST", reportAction, typeReport);
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onApiSuccess(String tag, NoticeInfo data) {
		// Both outcomes add the peer to the SDK blacklist and delete its stored message-type rows.
		// Only pull-back also ends the chat with the blacklist result code.
		if (TextUtils.equals(tag, pullBackAction) == true) {
			// 拉黑
			ChatManager.getInstance().addToBlackList(userId);
			MessageTypeDao.getInstance(this).deleteByType(userId);
			finishResult = Constants.RESULT_BLACK;
			finish();
		} else {
			// 举报
			ChatManager.getInstance().addToBlackList(userId);
			MessageTypeDao.getInstance(this).deleteByType(userId);
			showShortToast(headerBar.getHeaderView(), "谢谢你的举报\n我们将在第一时间处理", TYPE_SUCCESS);
		}
	}

	@Override
	public void onRequestFailed(String tag, String msg) {
		// The same failure toast is used for both request tags.
		showShortToast(headerBar.getHeaderView(), "提交失败", TYPE_ERROR);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as a cancelled camera or picker, send nothing.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CAPTURE) {
				// capture new image
				if (cameraFile != null && cameraFile.exists()) {
					sendImage(cameraFile.getAbsolutePath());
				}
			} else if (requestCode == REQUEST_PICK_IMAGE) {
				if (data != null) {
					Uri selectedImage = data.getData();
					if (selectedImage != null) {
						sendImageFromUri(selectedImage);
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// 约单邀请跳转
		EMMessage message = (EMMessage) adapter.getItem(position - 1);
		if (message != null) {
			// Only the three dating push types navigate; a missing type attribute defaults to 0.
			switch (message.getIntAttribute("HX_KEY_TYPE", 0)) {
				case Constants.PUSH_TYPE_DATING_REGISTRATION:
				case Constants.PUSH_TYPE_DATING_IVITE:
				case Constants.PUSH_TYPE_DATING_SELECTED:
					try {
						Intent appointment = new Intent(this, AppointmentDetailAct.class);
						appointment.putExtra("ID", parseAppointmentId(message.getStringAttribute("HX_KEY_DATING")));
						startActivity(appointment);
						ActivityAnimator.startRight(this);
					} catch (EaseMobException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
		}
	}

	private long parseAppointmentId(String json) {
		// Returns -1 for invalid JSON or for JSON without an id field.
		long id = -1;
		try {
			JSONObject object = new JSONObject(json);
			id = object.optLong("id", -1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return id;
	}
}
