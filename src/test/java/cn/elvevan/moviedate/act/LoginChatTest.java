/*
 * Walks the account and chat screens through Robolectric against the Backend helper's Store and
 * the chat manager. It covers logging in and its input checks, two-step registration with an
 * avatar picked and cropped, liking a user from their profile, a paid first chat, sending and
 * receiving chat messages, and notifications for messages no screen takes. It also covers
 * blacklisting from the chat menu and the intents MessageChatAct accepts. Before each test user 2
 * gets a name and sex, the backend login runs, and the chat manager logs in as user 1, so screens
 * opened for peer 2 find both sides. Screen results depend on backend answers, so the tests wait
 * on them with until.
 */
package cn.elvevan.moviedate.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Screens.pick;
import static testutil.Screens.picture;
import static testutil.Screens.press;
import static testutil.Screens.shown;
import static testutil.Screens.started;
import static testutil.Screens.type;
import static testutil.Wait.until;

import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import app.dao.MessageTypeDao;
import backend.Store;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.application.MovieApplication;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.utils.SharedPreferenceUtil;
import cn.elvevan.moviedate.widget.TipDialog;
import com.chat.ChatManager;
import com.chat.MessageCallback;
import cn.jpush.android.api.JPushInterface;
import testutil.Backend;

/** Log in, register, a user's profile and the chat, driven through the screens against the stand-in backend and chat. */
@RunWith(RobolectricTestRunner.class)
public class LoginChatTest {

	@BeforeClass
	public static void startBackend() {
		Backend.start();
	}

	/**
	 * A callback that ignores every outcome, for chat calls whose effect the tests check in other
	 * ways.
	 */
	static final EMCallBack NO_CALLBACK = new EMCallBack() {
		public void onSuccess() {
		}

		public void onError(int code, String message) {
		}

		public void onProgress(int progress, String status) {
		}
	};

	/** User 2, the one whose profile and chat the tests open. */
	@Before
	public void signInAsUserOne() throws Exception {
		// Gives user 2 the nickname that openProfile and the chat tests look for.
		Backend.user(2, "username", "路人", "sex", 1);
		Backend.logIn();
		// Chat login as user 1, the peer that user 2 talks to in the chat tests.
		EMChatManager.getInstance().login("1", "", NO_CALLBACK);
	}

	@Test
	public void logInSavesTheUserAndSetsThePushAlias() throws Exception {
		final LoginAct act = Robolectric.buildActivity(LoginAct.class).setup().get();
		// This mobile and password sign in as user 1, as the id check below shows.
		type(act, R.id.etPhone, "13800000001");
		type(act, R.id.etPassword, "123456");
		press(act.findViewById(R.id.tvLogin));
		until(() -> act.isFinishing());

		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		assertEquals("1", User.getInstance().getUserId());
		assertEquals("13800000001", SharedPreferenceUtil.getInstance().getUsername());
		// Login sets the push alias to MDU_ plus the user id and adds a sex tag; for user 1 these
		// are MDU_1 and SYS_SEX_2.
		assertEquals("MDU_1", JPushInterface.getAlias());
		assertTrue(JPushInterface.getTags().contains("SYS_SEX_2"));
	}

	@Test
	public void logInRefusesBadInputBeforeAnyRequestAndShowsTheBackendsTitle() throws Exception {
		final LoginAct act = Robolectric.buildActivity(LoginAct.class).setup().get();
		// The size of Store.seen is compared at the end: the three refusals must leave it
		// unchanged, so none of them reached the backend.
		int before = Store.seen.size();
		press(act.findViewById(R.id.tvLogin));
		assertEquals("请输入手机号码", act.toast.getMessage());
		type(act, R.id.etPhone, "1380000");
		press(act.findViewById(R.id.tvLogin));
		assertEquals("请输入正确的手机号码", act.toast.getMessage());
		// Read by reflection because the popup field of ToastManager is not public.
		java.lang.reflect.Field toastPopup = popup.ToastManager.class.getDeclaredField("popupWindow"); // the first toast's, still there
		toastPopup.setAccessible(true);
		assertEquals("请输入正确的手机号码", ((TextView) ((PopupWindow) toastPopup.get(act.toast)).getContentView().findViewById(R.id.tvShowText)).getText().toString());
		type(act, R.id.etPhone, "13800000001");
		// The space breaks the rule that the password holds only letters and digits.
		type(act, R.id.etPassword, "abc 123");
		press(act.findViewById(R.id.tvLogin));
		assertEquals("请输入只包含数字和字母的密码", act.toast.getMessage());
		assertEquals(before, Store.seen.size());

		type(act, R.id.etPhone, "13800000001");
		// A well-formed but wrong password does reach the backend. Its error message becomes the
		// toast, and the screen stays open.
		type(act, R.id.etPassword, "wrong1");
		press(act.findViewById(R.id.tvLogin));
		until(() -> "密码错误".equals(act.toast.getMessage()));
		assertTrue(!act.isFinishing());
	}

	/** The avatar as a person gives it: picked in SelectImageAct, cropped in ClipRotateImageAct, uploaded. */
	static void pickAvatar(RegisterAct act) throws Exception {
		press(act.findViewById(R.id.ivAvatar));
		// The avatar press starts SelectImageAct for a result. The test builds that activity from
		// the same intent and later hands its result back under that intent.
		Intent chooser = shadowOf(act).getNextStartedActivityForResult().intent;
		final SelectImageAct select = Robolectric.buildActivity(SelectImageAct.class, chooser).setup().visible().get();
		press(select.findViewById(R.id.loPickPhoto));
		Intent pick = shadowOf(select).getNextStartedActivityForResult().intent;
		// The gallery's answer is given as a file URI pointing at a test picture.
		shadowOf(select).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
		Intent clipIntent = shadowOf(select).getNextStartedActivityForResult().intent;
		// SelectImageAct then starts the cropper. The cropper's result after pressing sure goes
		// back to SelectImageAct, which finishes with the cropped image as its own result.
		ClipRotateImageAct clip = Robolectric.buildActivity(ClipRotateImageAct.class, clipIntent).setup().visible().get();
		press(clip.findViewById(R.id.sure));
		shadowOf(select).receiveResult(clipIntent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
		until(select::isFinishing);
		// Delivering the result under the chooser intent matches the request RegisterAct made.
		shadowOf(act).receiveResult(chooser, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
	}

	static RegisterAct fillStepOne(String nick) throws Exception {
		RegisterAct act = Robolectric.buildActivity(RegisterAct.class).setup().visible().get();
		pickAvatar(act);
		type(act, R.id.etNickName, nick);
		press(act.findViewById(R.id.tvAge));
		pick(1995, 5, 20);
		// Height is chosen by picker index 20, which the register test expects to be sent as
		// stature 170.
		press(act.findViewById(R.id.tvHeight));
		pick(20);
		// Next moves to step two and hides the first step's layout.
		press(act.findViewById(R.id.tvNext));
		return act;
	}

	static void fillStepTwoAndSubmit(RegisterAct act, String mobile) throws Exception {
		type(act, R.id.etPhone, mobile);
		press(act.findViewById(R.id.tvCode));
		// The verification code is read from Store.codes once the backend has recorded one for
		// this mobile.
		until(() -> Store.codes.containsKey(mobile));
		type(act, R.id.etCode, Store.codes.get(mobile));
		type(act, R.id.etPassword, "abc123");
		press(act.findViewById(R.id.tvSubmit));
	}

	@Test
	public void registerTakesBothStepsAndThenLogsInAsTheNewUser() throws Exception {
		final RegisterAct act = fillStepOne("新朋友");
		assertEquals(View.GONE, act.findViewById(R.id.loFirst).getVisibility());
		fillStepTwoAndSubmit(act, "13900000009");
		until(() -> act.isFinishing());

		// The registration request as the backend received it. Its pic ends in a file name present
		// in Store.files, which shows the cropped avatar was uploaded.
		Map<String, String> sent = Backend.sent("/user/register");
		assertEquals("新朋友", sent.get("username"));
		assertTrue(Store.files.containsKey(sent.get("pic").substring(sent.get("pic").lastIndexOf('/') + 1)));
		assertEquals("170", sent.get("stature"));
		String id = User.getInstance().getUserId();
		assertEquals("MDU_" + id, JPushInterface.getAlias());

		// Clearing the user first means the matching id after logging in proves the new account's
		// credentials work.
		User.getInstance().clearInstance();
		final LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().visible().get();
		type(login, R.id.etPhone, "13900000009");
		type(login, R.id.etPassword, "abc123");
		press(login.findViewById(R.id.tvLogin));
		until(() -> login.isFinishing());
		assertEquals(id, User.getInstance().getUserId());
	}

	@Test
	public void registerRefusesBadInputAndGoesBackToStepOneOn4014() throws Exception {
		// An empty first step stops at the avatar check and does not move on to step two.
		RegisterAct empty = Robolectric.buildActivity(RegisterAct.class).setup().visible().get();
		press(empty.findViewById(R.id.tvNext));
		assertEquals("请上传头像", empty.toast.getMessage());
		assertEquals(View.GONE, empty.findViewById(R.id.loSecond).getVisibility());

		final RegisterAct act = fillStepOne("影约小编"); // the seed user's nickname: taken
		type(act, R.id.etPhone, "13900000008");
		// A five-character password fails the length rule on the screen, before any request is
		// sent.
		type(act, R.id.etPassword, "abc12");
		press(act.findViewById(R.id.tvSubmit));
		assertEquals("密码需为6-20位字母、数字", act.toast.getMessage());
		fillStepTwoAndSubmit(act, "13900000008");
		// The backend refuses the taken nickname (the 4014 in the test's name), and the screen
		// returns to step one so the name can be changed.
		until(() -> act.toast != null && "昵称不可用".equals(act.toast.getMessage()));
		assertEquals(View.VISIBLE, act.findViewById(R.id.loFirst).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.loSecond).getVisibility());
	}

	static UserImagesAct openProfile() throws Exception {
		// Profile of user 2. The screen counts as ready once the nickname set in signInAsUserOne
		// shows.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserImagesAct.class).putExtra("ID", "2");
		final UserImagesAct act = Robolectric.buildActivity(UserImagesAct.class, intent).setup().get();
		until(() -> "路人".equals(((TextView) act.findViewById(R.id.tvNickName)).getText().toString()));
		return act;
	}

	@Test
	public void profileShowsTheUserAndLikesThem() throws Exception {
		// Removing the mark first makes the like count start at 0, even if an earlier test already
		// liked user 2.
		Store.marks.remove("like-user:1:2");
		final UserImagesAct act = openProfile();
		final TextView likes = (TextView) act.findViewById(R.id.tvLooker);
		assertEquals("0", likes.getText().toString());
		// Pressing the image area likes the user: the count becomes 1 and the backend stores
		// like-user:1:2.
		press(act.findViewById(R.id.loImage));
		until(() -> "1".equals(likes.getText().toString()));
		assertTrue(Store.marks.contains("like-user:1:2"));
	}

	@Test
	public void paidFirstChatOffersTheTopUpOn4012AndOpensTheChatOncePaid() throws Exception {
		// Clears the paid-chat mark and empties user 1's coins, so the first payment must fail for
		// lack of balance.
		Store.marks.remove("chat:1:2");
		Store.user(1).put("coin_balance", 0L);
		final UserImagesAct act = openProfile();
		press(act.findViewById(R.id.loActor));
		until(() -> ShadowDialog.getLatestDialog() instanceof TipDialog && ShadowDialog.getLatestDialog().isShowing());
		final TipDialog tip = (TipDialog) ShadowDialog.getLatestDialog();
		// The TipDialog's type tells the two offers apart: 1001 offers to pay for the first chat,
		// and 1002 offers the top-up after the backend reports the balance is short.
		assertEquals(1001, tip.getType());
		press(tip.findViewById(R.id.btnSubmit)); // pay for the first chat: the balance is short
		until(() -> tip.getType() == 1002);
		press(tip.findViewById(R.id.btnSubmit));
		// The confirmed top-up starts SilverCoinChargeAct; started gives its short class name.
		assertEquals(".act.SilverCoinChargeAct", started(act));

		// With 100 coins, the same TipDialog object goes back to type 1001. Confirming now pays,
		// opens MessageChatAct and stores chat:1:2.
		Store.user(1).put("coin_balance", 100L);
		press(act.findViewById(R.id.loActor));
		until(() -> tip.getType() == 1001);
		press(tip.findViewById(R.id.btnSubmit));
		until(() -> ".act.MessageChatAct".equals(started(act)));
		assertTrue(Store.marks.contains("chat:1:2"));
	}

	static MessageChatAct openChat() {
		Bundle peer = new Bundle();
		peer.putString("ID", "2");
		peer.putString("KEY_NICK", "路人");
		// KEY_STATE -8, together with a peer bundle holding the ID and the nickname, opens a chat
		// with that user.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageChatAct.class)
				.putExtra("KEY_STATE", "-8").putExtra("KEY_DATAS", peer);
		return Robolectric.buildActivity(MessageChatAct.class, intent).setup().get();
	}

	/**
	 * Returns the body text and send status of the adapter's last message as text:STATUS. The list
	 * is measured and laid out at 480 by 4000 first.
	 */
	static String lastText(MessageChatAct act) {
		ListView list = act.listView;
		EMMessage last = (EMMessage) act.adapter.getItem(act.adapter.getCount() - 1);
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		return ((TextMessageBody) last.getBody()).getMessage() + ":" + last.status;
	}

	@Test
	public void chatSendsATextAndShowsOneAddressedToMe() throws Exception {
		ChatManager.getInstance().removeFromBlackList("2"); // in case the blacklist test ran first
		final MessageChatAct act = openChat();
		assertNotNull(shown(act.getWindow().getDecorView(), "路人"));
		type(act, R.id.etContent, "一起看电影吗");
		press(act.findViewById(R.id.tvSent));
		act.listView.measure(0, 0);
		act.listView.layout(0, 0, 480, 4000);
		// Sending finishes later, so the test waits until the last message's status is SUCCESS.
		until(() -> lastText(act).endsWith(":SUCCESS"));
		assertEquals("一起看电影吗:SUCCESS", lastText(act));

		// Switches the chat login to user 2 to send two replies to user 1. Idling the main looper
		// runs the work that the login posted.
		EMChatManager.getInstance().login("2", "", NO_CALLBACK);
		shadowOf(Looper.getMainLooper()).idle();
		for (String text : new String[] {"好啊", "几点？"}) { // both wait for user 1's next login
			EMMessage reply = EMMessage.createSendMessage(EMMessage.Type.TXT);
			reply.addBody(new TextMessageBody(text));
			reply.setReceipt("1");
			EMChatManager.getInstance().sendMessage(reply, NO_CALLBACK);
		}
		// Logging back in as user 1 delivers both queued replies to the open chat. MessageTypeDao
		// then holds the newer reply as the latest from user 2 to user 1.
		EMChatManager.getInstance().login("1", "", NO_CALLBACK);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("几点？", MessageTypeDao.getInstance(act).findByTypeAndUser("2", "1").getContent());
		// The older reply is second to last, and the last message has the RECEIVE direction.
		assertEquals("好啊", ((TextMessageBody) ((EMMessage) act.adapter.getItem(act.adapter.getCount() - 2)).getBody()).getMessage());
		assertEquals(EMMessage.Direct.RECEIVE, ((EMMessage) act.adapter.getItem(act.adapter.getCount() - 1)).direct);
	}

	/** A message that no screen takes is notified with the app's texts; the notification's tap opens the chat with the sender. */
	@Test
	public void messageNoScreenTakesIsNotifiedAndOpensTheChat() throws Exception {
		// Chat login as a user that no open screen shows, so the incoming message has to become a
		// notification.
		EMChatManager.getInstance().login("2301", "", NO_CALLBACK);
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody("今晚有空吗"));
		message.setAttribute("HX_KEY_NICK", "路人");
		message.setFrom("2302"); // sent from another device
		message.setReceipt("2301");
		EMChatManager.getInstance().sendMessage(message, NO_CALLBACK);
		NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is posted after the send, and exactly one is expected.
		until(() -> shadowOf(notices).size() == 1);
		Notification shown = shadowOf(notices).getAllNotifications().get(0);
		assertEquals("路人", shadowOf(shown).getContentTitle().toString());
		// The title is the sender's HX_KEY_NICK attribute, the text counts one friend and one
		// message, and the ticker joins the nickname and the body.
		assertEquals("1个好友，发来了1条消息", shadowOf(shown).getContentText().toString());
		assertEquals("路人: 今晚有空吗", shown.tickerText.toString());

		// Sending the content intent starts the chat. MessageChatAct built from that started
		// intent shows the sender's id, name and message.
		shown.contentIntent.send();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		MessageChatAct chat = Robolectric.buildActivity(MessageChatAct.class, opened).setup().get();
		assertEquals("2302", chat.userId);
		assertNotNull(shown(chat.getWindow().getDecorView(), "路人"));
		assertEquals("今晚有空吗:SUCCESS", lastText(chat));
	}

	@Test
	public void blacklistFromTheChatBlocksTheUser() throws Exception {
		final MessageChatAct act = openChat();
		// ivRight opens the chat menu popup. Its tvLiar item blacklists the peer and finishes the
		// chat with result -1001.
		press(act.findViewById(R.id.ivRight));
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		press(menu.getContentView().findViewById(R.id.tvLiar));
		until(() -> act.isFinishing());
		assertEquals(-1001, shadowOf(act).getResultCode()); // the code MessageFragment reads for a blacklisting

		assertEquals("2", Backend.sent("/user/in-blacklist").get("uid"));
		// The newest blacklist row must pair owner 1 with user 2.
		Map<String, Object> row = Store.blacklist.get(Store.blacklist.size() - 1);
		assertEquals("1:2", row.get("owner") + ":" + row.get("user_id"));
		final String[] result = { "" };
		// The result is checked right after sendText returns, so the refusal is expected to have
		// been reported by then.
		ChatManager.getInstance().sendText("还在吗", "2", new MessageCallback() {
			public void onSuccess() {
				result[0] = "sent";
			}

			public void onError(int code, String message) {
				result[0] = "refused";
			}

			public void onProgress(int progress, String status) {
			}
		});
		assertEquals("refused", result[0]);
	}

	@Test
	public void chatPicksItsMessageSourceFromTheExtras() throws Exception {
		// a paid first chat shows its cost; a chat push opened from the notification finds the stored sender
		Bundle paid = new Bundle();
		paid.putString("ID", "2");
		paid.putString("KEY_NICK", "路人");
		// KEY_EXTRAS carries the cost of the paid chat; with 20, costView is visible and shows 20.
		paid.putDouble("KEY_EXTRAS", 20);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageChatAct.class)
				.putExtra("KEY_STATE", "-8").putExtra("KEY_DATAS", paid);
		MessageChatAct act = Robolectric.buildActivity(MessageChatAct.class, intent).setup().get();
		assertEquals(View.VISIBLE, act.costView.getVisibility());
		assertTrue(act.costView.getText().toString().contains("20"));

		// With the app marked active, a push of type 1009 is received, and then its opened
		// notification goes through the same receiver. That starts the chat with uid 2.
		MovieApplication.getInstance().setActive(true);
		Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":1009,\"content\":\"在吗\",\"uid\":\"2\",\"username\":\"路人\",\"pic\":\"\",\"time\":1}");
		new cn.elvevan.moviedate.receiver.JpushReceiver().onReceive(RuntimeEnvironment.getApplication(), push);
		new cn.elvevan.moviedate.receiver.JpushReceiver().onReceive(RuntimeEnvironment.getApplication(),
				new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtras(push));
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		MessageChatAct fromPush = Robolectric.buildActivity(MessageChatAct.class, opened).setup().get();
		assertEquals("2", fromPush.userId);
		assertNotNull(shown(fromPush.getWindow().getDecorView(), "路人"));

		// a chat by id with a partner no message of is stored yet
		Intent byId = new Intent(RuntimeEnvironment.getApplication(), MessageChatAct.class).putExtra("ID", "2304").putExtra("KEY_STATE", "-7");
		assertEquals("2304", Robolectric.buildActivity(MessageChatAct.class, byId).setup().get().userId);
	}
}
