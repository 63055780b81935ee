package cn.elvevan.moviedate.act;

import static cn.elvevan.moviedate.act.SettingsScreensTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Wait.until;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.utils.SharedPreferenceUtil;
import org.robolectric.RuntimeEnvironment;
import testutil.Backend;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WalletScreensTest {

	@Before
	public void setUp() {
		Backend.start();
		SharedPreferenceUtil.init(RuntimeEnvironment.getApplication());
	}

	@Test
	public void walletShowsTheBalanceAfterItsFirstLoad() throws Exception {
		Map<String, Object> u = signIn(9201, "13900009201");
		u.put("coin_balance", 35L);
		PersonalWalletAct a = Robolectric.buildActivity(PersonalWalletAct.class).create().get();
		assertEquals(View.VISIBLE, a.loadingView.getVisibility());
		until(() -> ((TextView) a.findViewById(R.id.tvLbl)).getText().toString().equals("35点诚意"));
		assertEquals(View.GONE, a.loadingView.getVisibility());
		assertEquals(View.VISIBLE, a.loadedView.getVisibility());

		a.findViewById(R.id.tvSubmit).performClick();
		assertEquals(SilverCoinChargeAct.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unpaidTopUpEndsOnTheFailureResult() throws Exception {
		signIn(9202, "13900009202");
		SilverCoinChargeAct a = Robolectric.buildActivity(SilverCoinChargeAct.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listView);
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.tvCost).performClick();
		until(a::isFinishing);
		Intent result = shadowOf(a).getNextStartedActivity();
		assertEquals(0, result.getBundleExtra("KEY_DATAS").getInt("KEY_STATE"));

		ChargeResultAct r = Robolectric.buildActivity(ChargeResultAct.class, result).setup().get();
		assertEquals("充值失败", ((TextView) r.findViewById(R.id.tvResult)).getText().toString());
		assertEquals("60银币", ((TextView) r.findViewById(R.id.tvCoin)).getText().toString());
	}

	@Test
	public void personalEditSendsTheHometownAndShowsIt() throws Exception {
		Map<String, Object> u = signIn(9203, "13900009203");
		PersonalEditAct a = Robolectric.buildActivity(PersonalEditAct.class).setup().get();
		a.findViewById(R.id.tvHometown).performClick();
		Intent choose = shadowOf(a).getNextStartedActivity();
		assertEquals(CityChooseAct.class.getName(), choose.getComponent().getClassName());

		shadowOf(a).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("KEY_DATAS", 289));
		until(() -> "上海".equals(((TextView) a.findViewById(R.id.tvHometown)).getText().toString()));
		assertEquals("289", String.valueOf(u.get("hometown")));
	}
}
