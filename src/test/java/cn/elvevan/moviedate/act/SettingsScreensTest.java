/*
 * Exercises password recovery, feedback, message and system settings, the web view and the about
 * screen, checking toasts, started intents, result codes, preferences and what reaches the
 * backend's Store. The backend is started before every test, and tests that need an account sign
 * in a user whose Store map they inspect afterwards.
 */
package cn.elvevan.moviedate.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Backend.signIn;
import static testutil.Screens.press;
import static testutil.Screens.type;
import static testutil.Wait.until;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Store;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.utils.SharedPreferenceUtil;
import testutil.Backend;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	@Test
	public void foundPasswordResetsItWithTheCodeSentToThePhoneAndResendsItOnceTheCountdownEnds() throws Exception {
		// The returned map is the user's Store row; the reset password is read from it at the end.
		Map<String, Object> u = signIn(9101, "mobile", "13900009101");
		FoundPwdAct a = Robolectric.buildActivity(FoundPwdAct.class).setup().visible().get();
		type(a, R.id.etPhone, "13900009101");
		press(a.findViewById(R.id.tvNext));
		until(() -> a.findViewById(R.id.loSecond).getVisibility() == View.VISIBLE);
		// Idling the main looper for 60 seconds runs out the resend countdown, so the code button
		// works again and a second verify request can be counted.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(60));
		press(a.findViewById(R.id.tvCode));
		until(() -> Backend.requests("/user/verify-mobile") == 2);

		// The code the backend recorded for this phone number.
		type(a, R.id.etCode, Store.codes.get("13900009101"));
		type(a, R.id.etPassword, "abc1234");
		// Enter is sent as a down and up pair; the count of exactly one reset request after the
		// pause shows that the pair submits only once.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)); // Enter submits, once a press
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		until(a::isFinishing);
		Thread.sleep(200);
		assertEquals(1, Backend.requests("/user/reset-pwd"));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("abc1234", u.get("password"));
	}

	@Test
	public void foundPasswordRefusesEmptyOrWrongInputAndCountsDown() throws Exception {
		FoundPwdAct a = Robolectric.buildActivity(FoundPwdAct.class).setup().get();
		press(a.findViewById(R.id.tvNext));
		assertEquals("请输入手机号码", a.toast.getMessage());
		// The request count is noted so the test can show that the malformed number "12345" sends
		// nothing.
		int requests = Store.seen.size();
		type(a, R.id.etPhone, "12345");
		press(a.findViewById(R.id.tvNext));
		assertEquals("请输入正确的手机号码", a.toast.getMessage());
		assertEquals(requests, Store.seen.size());

		// Called directly to reach the password step without a phone request; the code button is
		// disabled there while its countdown runs.
		a.showPasswordStep();
		press(a.findViewById(R.id.tvSubmit));
		assertEquals("请输入验证码", a.toast.getMessage());

		TextView code = (TextView) a.findViewById(R.id.tvCode);
		assertFalse(code.isEnabled());
		// The label counts down in whole seconds: 1.5 s of idling gives 58, and another 60 s
		// resets it and enables the button again.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
		assertEquals("58秒后重新获取", code.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(60));
		assertTrue(code.isEnabled());
		assertEquals("获取验证码", code.getText().toString());
	}

	@Test
	public void feedbackIsSentAndShortFeedbackIsRefused() throws Exception {
		signIn(9102);
		FeedbackAct a = Robolectric.buildActivity(FeedbackAct.class).setup().get();
		// Two characters is below the 4-character minimum, so nothing is sent.
		type(a, R.id.etContent, "ab");
		press(a.findViewById(R.id.ivRight));
		assertEquals("反馈内容需为4-500字符", a.toast.getMessage());

		type(a, R.id.etContent, "希望能按影院筛选约会");
		press(a.findViewById(R.id.ivRight));
		until(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("希望能按影院筛选约会", Backend.sent("/setting/feedback").get("content"));
	}

	@Test
	public void messageSettingTogglesItsPreference() {
		MsgSettingAct a = Robolectric.buildActivity(MsgSettingAct.class).setup().get();
		// The current value is read rather than assumed, so the test holds whichever way the
		// preference starts.
		boolean before = SharedPreferenceUtil.getInstance().getPraiseNotification();
		press(a.findViewById(R.id.tvLiked));
		assertEquals(!before, SharedPreferenceUtil.getInstance().getPraiseNotification());
		press(a.findViewById(R.id.tvLiked));
		assertEquals(before, SharedPreferenceUtil.getInstance().getPraiseNotification());
	}

	@Test
	public void webViewLoadsItsUrlAndBackStepsThroughHistory() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WebViewAct.class);
		i.putExtra("KEY_DATAS", "http://m.sample-app.example/help/index.html");
		WebViewAct a = Robolectric.buildActivity(WebViewAct.class, i).setup().get();
		assertEquals("http://m.sample-app.example/help/index.html", shadowOf(a.webView).getLastLoadedUrl());
		// Two history entries let the first back press go back in the page instead of closing the
		// screen; the second press finishes the activity.
		shadowOf(a.webView).pushEntryToHistory("http://m.sample-app.example/help/index.html");
		shadowOf(a.webView).pushEntryToHistory("http://m.sample-app.example/help/2.html");

		press(a.findViewById(R.id.ivBack));
		assertEquals(1, shadowOf(a.webView).getGoBackInvocations());
		assertFalse(a.isFinishing());
		press(a.findViewById(R.id.ivBack));
		assertTrue(a.isFinishing());
	}

	@Test
	public void aboutOpensTheWeiboPage() {
		AboutAct a = Robolectric.buildActivity(AboutAct.class).setup().get();
		press(a.findViewById(R.id.tvSina));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("http://weibo.example/demoapp", next.getDataString());
	}

	@Test
	public void systemSettingChangesTheCityOnTheServerAndTellsTheCaller() throws Exception {
		Map<String, Object> u = signIn(9103);
		SystemSettingAct a = Robolectric.buildActivity(SystemSettingAct.class).setup().get();
		press(a.findViewById(R.id.tvChangeCity));
		Intent choose = shadowOf(a).getNextStartedActivity();
		assertEquals(CityChooseAct.class.getName(), choose.getComponent().getClassName());

		// KEY_DATAS carries the chosen city code as an int.
		shadowOf(a).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("KEY_DATAS", 310100));
		// String.valueOf lets the comparison work whatever number type the Store keeps for the
		// city.
		until(() -> "310100".equals(String.valueOf(u.get("city"))));
		assertEquals(310100, User.getInstance().getCityCode());
		assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("KEY_CHAGE_CITY", false));
	}

	@Test
	public void systemSettingRowsOpenTheirScreensAndLogoutClearsTheAccount() {
		signIn(9104);
		SharedPreferenceUtil.getInstance().setUsername("13900009104");
		SystemSettingAct a = Robolectric.buildActivity(SystemSettingAct.class).setup().get();
		// Parallel arrays: the row at index i must start the screen at the same index.
		int[] rows = { R.id.tvFeedback, R.id.tvAboutApp, R.id.tv5 };
		Class<?>[] screens = { FeedbackAct.class, AboutAct.class, MsgSettingAct.class };
		for (int i = 0; i < rows.length; i++) {
			press(a.findViewById(rows[i]));
			assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		press(a.findViewById(R.id.tvShareApp));
		assertEquals(View.VISIBLE, a.maskView.getVisibility());

		press(a.findViewById(R.id.tvLogout));
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// Logout finishes with RESULT_OK and no intent, empties the saved username and drops the
		// token.
		assertNull(shadowOf(a).getResultIntent());
		assertEquals("", SharedPreferenceUtil.getInstance().getUsername());
		assertFalse(User.getInstance().hasToken());
	}
}
