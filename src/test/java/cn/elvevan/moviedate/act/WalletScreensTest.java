/*
 * Drives the wallet, top-up and profile-edit screens against the in-JVM backend, which is started
 * before each test. Each test signs in its own user id, so its row in the shared store stays apart
 * from other tests' rows. The tests press views and then wait on the main looper until the
 * backend's answer reaches the screen. topUpTheFirstPackage buys the first listed package and
 * returns the result screen built from the intent the charge screen started.
 */
package cn.elvevan.moviedate.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Backend.signIn;
import static testutil.Screens.laidOut;
import static testutil.Screens.press;
import static testutil.Wait.until;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.alipay.sdk.app.PayTask;

import cn.elvevan.moviedate.R;
import testutil.Backend;

@RunWith(RobolectricTestRunner.class)
public class WalletScreensTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	@Test
	public void walletShowsTheBalanceAfterItsFirstLoad() throws Exception {
		Map<String, Object> u = signIn(9201);
		// The map signIn returns is the store's own row, so setting the balance here changes what
		// the backend answers.
		u.put("coin_balance", 35L);
		// The activity is only created, not resumed, so the loading view must still show until the
		// answer arrives.
		ActivityController<PersonalWalletAct> shown = Robolectric.buildActivity(PersonalWalletAct.class).create();
		PersonalWalletAct a = shown.get();
		assertEquals(View.VISIBLE, a.loadingView.getVisibility());
		until(() -> ((TextView) a.findViewById(R.id.tvLbl)).getText().toString().equals("35点诚意"));
		assertEquals(View.GONE, a.loadingView.getVisibility());
		assertEquals(View.VISIBLE, a.loadedView.getVisibility());

		// press requires the view to be shown, which needs the activity visible first.
		shown.start().resume().visible();
		press(a.findViewById(R.id.tvSubmit));
		assertEquals(SilverCoinChargeAct.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	static ChargeResultAct topUpTheFirstPackage() throws Exception {
		SilverCoinChargeAct a = Robolectric.buildActivity(SilverCoinChargeAct.class).setup().get();
		// The list is laid out so that its rows exist as views; row 0 is the first package.
		press(laidOut(a.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.tvCost));
		// The charge screen finishes after the payment attempt, and only then is its next started
		// intent there to read.
		until(a::isFinishing);
		return Robolectric.buildActivity(ChargeResultAct.class, shadowOf(a).getNextStartedActivity()).setup().get();
	}

	/** Unpaid, the top-up ends on the failure result and credits nothing; paid, Alipay's notice credits the package, which the wallet shows. */
	@Test
	public void topUpCreditsThePackageOnlyWhenPaid() throws Exception {
		Map<String, Object> u = signIn(9202, "coin_balance", 0L);
		ChargeResultAct r = topUpTheFirstPackage();
		assertEquals("充值失败", ((TextView) r.findViewById(R.id.tvResult)).getText().toString());
		assertEquals("60银币", ((TextView) r.findViewById(R.id.tvCoin)).getText().toString());
		// The unpaid attempt leaves the stored balance at zero.
		assertEquals(0L, u.get("coin_balance"));

		PayTask.setPaid(true);
		try {
			r = topUpTheFirstPackage();
		} finally {
			PayTask.setPaid(false);
		}
		assertEquals("充值成功", ((TextView) r.findViewById(R.id.tvResult)).getText().toString());
		// A new wallet reads the balance again from the backend, and it now holds the package's
		// 60.
		PersonalWalletAct a = Robolectric.buildActivity(PersonalWalletAct.class).create().get();
		until(() -> ((TextView) a.findViewById(R.id.tvLbl)).getText().toString().equals("60点诚意"));
	}

	@Test
	public void personalEditSendsTheHometownAndShowsIt() throws Exception {
		Map<String, Object> u = signIn(9203);
		PersonalEditAct a = Robolectric.buildActivity(PersonalEditAct.class).setup().get();
		press(a.findViewById(R.id.tvHometown));
		Intent choose = shadowOf(a).getNextStartedActivity();
		assertEquals(CityChooseAct.class.getName(), choose.getComponent().getClassName());

		// Delivers the chooser's OK result with city id 289 without running the chooser, which
		// makes the edit screen send it.
		shadowOf(a).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("KEY_DATAS", 289));
		until(() -> "上海".equals(((TextView) a.findViewById(R.id.tvHometown)).getText().toString()));
		// Compared as text, whatever type the store kept the value as.
		assertEquals("289", String.valueOf(u.get("hometown")));
	}
}
