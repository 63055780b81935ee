package cn.elvevan.moviedate.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Screens.press;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.User;
import testutil.Backend;

/** Deleting my impression tags for coins, and the settings screen's update check, through the real MovieApplication. */
@RunWith(RobolectricTestRunner.class)
public class LabelAndUpdateTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	static void until(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 300 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("timed out", done.call());
	}

	static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(R.id.tvContent)).getText().toString();
	}

	static void dialogSure() {
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
	}

	@Test
	public void deletingATagCostsCoinsAndAShortBalanceOffersTheTopUp() throws Exception {
		Map<String, Object> u = row("id", 9301L, "username", "u9301", "mobile", "13900009301", "coin_balance", 20L);
		synchronized (Store.class) {
			Store.users.add(u);
			Store.tokens.put("t9301", "9301");
			Store.impressions.add(row("id", 930101L, "uid", 9301L, "from", 1L, "tag", "健谈"));
			Store.impressions.add(row("id", 930102L, "uid", 9301L, "from", 1L, "tag", "准时"));
			Store.impressions.add(row("id", 930103L, "uid", 9301L, "from", 2L, "tag", "准时"));
		}
		User.getInstance().fromJson("{\"id\":9301,\"user_tags\":[\"健谈\",\"准时\"]}");
		User.getInstance().loadLoginAward("{\"token\":\"t9301\"}");

		PersonalDelLabelAct a = Robolectric.buildActivity(PersonalDelLabelAct.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.loNetLoaded);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

		menuOf(list, 0).performClick(); // 健谈, given once: 20 coins
		assertEquals("删除此标签将花费20银币", dialogText());
		dialogSure();
		until(() -> list.getAdapter().getCount() == 1);
		synchronized (Store.class) {
			assertEquals(0L, ((Number) u.get("coin_balance")).longValue());
			assertEquals(2, Store.all(Store.impressions, "uid", 9301L).size());
		}

		menuOf(list, 0).performClick(); // 准时, given twice: 40 coins
		assertEquals("删除此标签将花费40银币", dialogText());
		dialogSure();
		until(() -> "银币不足，前往充值？".equals(dialogText()));
		dialogSure();
		assertEquals(SilverCoinChargeAct.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, list.getAdapter().getCount());

		press(a.findViewById(R.id.ivBack));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	/** The swipe menu's delete button of a row. */
	static View menuOf(ListView list, int position) {
		ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
		return ((ViewGroup) row.getChildAt(1)).getChildAt(0);
	}

	@Test
	public void checkUpdateSaysLatestOrOffersTheNewVersionForDownload() throws Exception {
		SystemSettingAct a = Robolectric.buildActivity(SystemSettingAct.class).setup().get();
		a.findViewById(R.id.tvCheckUpdate).performClick();
		until(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		@SuppressWarnings("unchecked")
		Map<String, Object> version = (Map<String, Object>) Store.seed.get("version");
		Object code = version.get("version_code");
		try {
			synchronized (Store.class) {
				version.put("version_code", 2L);
				version.put("version_name", "1.1");
			}
			a.findViewById(R.id.tvCheckUpdate).performClick();
			until(() -> dialogText() != null && dialogText().startsWith("有新版本啦!\n\n1.1\n"));
			try {
				dialogSure();
			} catch (UnsupportedOperationException robolectricCursorHasNoGetDouble) {
				// the download is enqueued; only the progress query after it needs what Robolectric's cursor lacks
			}
		} finally {
			synchronized (Store.class) {
				version.put("version_code", code);
				version.put("version_name", "1.0");
			}
		}
		DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(dm).getRequestCount());
		assertEquals(version.get("url"), shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
	}
}
