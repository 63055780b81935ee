package cn.elvevan.moviedate.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;

import api.ApiClient;
import api.ApiResponseHandler;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.NoticeInfo;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.utils.SharedPreferenceUtil;
import testutil.Backend;

/** Start, sign-in, the main screen's four tabs and the inbox, through the real MovieApplication against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

	@BeforeClass
	public static void startBackend() {
		Backend.start();
	}

	@Before
	public void signedOut() {
		User.getInstance().clearInstance();
	}

	static void until(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 3000 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("timed out", done.call());
	}

	static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String started(Activity act) {
		Intent next = shadowOf(act).getNextStartedActivity();
		return next == null ? null : next.getComponent().getShortClassName();
	}

	static View shown(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) return null;
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = shown(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		return null;
	}

	static void signIn() throws Exception {
		final NoticeInfo[] answer = new NoticeInfo[1];
		RequestParams login = new RequestParams();
		login.put("mobile", "13800000001");
		login.put("password", "123456");
		ApiClient.getInstance().request("http://api.appserver.example:8028/user/login", login, "POST", new ApiResponseHandler("t") {
			@Override
			public void onSuccess(String tag, NoticeInfo notice) {
				answer[0] = notice;
			}
		});
		until(() -> answer[0] != null);
		User.getInstance().fromJson(answer[0].getSummary());
		User.getInstance().loadLoginAward(answer[0].getUrl());
	}

	static MainAct openMain() throws Exception {
		signIn();
		final MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
		until(() -> main.fragments != null);
		return main;
	}

	@Test
	public void savedPhoneAndPasswordLogInAutomaticallyAndOpenTheMainScreen() throws Exception {
		SharedPreferenceUtil.getInstance().setVersionCode(1);
		SharedPreferenceUtil.getInstance().setUsername("13800000001");
		SharedPreferenceUtil.getInstance().setUserPassword("123456");
		final WelcomeAct act = Robolectric.buildActivity(WelcomeAct.class).setup().get();
		until(() -> act.isFinishing());
		assertEquals(".act.MainAct", started(act));
		assertEquals("1", User.getInstance().getUserId());
	}

	@Test
	public void mainScreenShowsTheFeedAndSwitchesTabs() throws Exception {
		MainAct main = openMain();
		click(main.findViewById(R.id.btnSalon));
		assertTrue(main.fragments[1].isVisible());
	}
}
