/*
 * Exercises the screen that lists the impression tags others gave me and deletes them for coins,
 * and the settings screen's update check, against the backend's Store. In the first test each
 * deletion costs 20 coins per giver, as its dialogs show. A balance too short for the price turns
 * into an offer to top up, and going back reports RESULT_OK. The tag list loads 40 rows per page.
 * The update test changes the seeded version and restores it in a finally block.
 */
package cn.elvevan.moviedate.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Backend.row;
import static testutil.Screens.press;
import static testutil.Screens.pull;
import static testutil.Screens.swipeMenu;
import static testutil.Wait.until;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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

	/**
	 * Message of the latest dialog, or null when there is no dialog or it is closed. Dialogs
	 * appear after the backend answers, so the tests poll on this.
	 */
	static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(R.id.tvContent)).getText().toString();
	}

	static void dialogSure() {
		press(ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit));
	}

	@Test
	public void deletingATagCostsCoinsAndAShortBalanceOffersTheTopUp() throws Exception {
		// User 9301 starts with 40 coins: enough for two deletions at 20 coins and no more.
		Map<String, Object> u = Backend.signIn(9301, "coin_balance", 40L);
		synchronized (Store.class) {
			// Four impressions under three tags: the first tag from one giver, the second from two
			// givers, the third from one giver. The list groups them by tag, so it shows three
			// rows.
			Store.impressions.add(row("id", 930101L, "uid", 9301L, "from", 1L, "tag", "健谈"));
			Store.impressions.add(row("id", 930102L, "uid", 9301L, "from", 1L, "tag", "准时"));
			Store.impressions.add(row("id", 930103L, "uid", 9301L, "from", 2L, "tag", "准时"));
			Store.impressions.add(row("id", 930104L, "uid", 9301L, "from", 2L, "tag", "幽默")); // given after my login
		}
		// My tags as the login gave them name only the first two tags.
		User.getInstance().fromJson("{\"id\":9301,\"user_tags\":[\"健谈\",\"准时\"]}");

		PersonalDelLabelAct a = Robolectric.buildActivity(PersonalDelLabelAct.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.loNetLoaded);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

		press(swipeMenu(list, 0)); // 健谈, given once: 20 coins
		assertEquals("删除此标签将花费20银币", dialogText());
		dialogSure();
		until(() -> list.getAdapter().getCount() == 2);
		press(swipeMenu(list, 1)); // 幽默, not among my tags as the login gave them: the profile still redraws for 健谈
		dialogSure();
		until(() -> list.getAdapter().getCount() == 1);
		synchronized (Store.class) {
			// The two deletions at 20 coins each spent all 40 coins, and the second tag's two
			// impressions remain.
			assertEquals(0L, ((Number) u.get("coin_balance")).longValue());
			assertEquals(2, Store.all(Store.impressions, "uid", 9301L).size());
		}
		// Only the first deletion changed the profile's tags, because the third tag was never
		// among them.
		assertEquals("[准时]", User.getInstance().getTags().toString());

		press(swipeMenu(list, 0)); // 准时, given twice: 40 coins
		assertEquals("删除此标签将花费40银币", dialogText());
		dialogSure();
		// A deletion costing 40 coins against a balance of 0 is refused, and the screen offers the
		// top-up instead.
		until(() -> "银币不足，前往充值？".equals(dialogText()));
		dialogSure();
		assertEquals(SilverCoinChargeAct.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The refused deletion leaves its row in the list.
		assertEquals(1, list.getAdapter().getCount());

		press(a.findViewById(R.id.ivBack));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	/** The tags page at 40: pulled up at its end the list loads the rest. */
	@Test
	public void moreTagsLoadAtTheEndOfTheList() throws Exception {
		Backend.signIn(9302);
		synchronized (Store.class) {
			// 41 tags, each from one giver: 40 fill the first page, and the pull fetches the last
			// one.
			for (long i = 0; i < 41; i++) Store.impressions.add(row("id", 930200L + i, "uid", 9302L, "from", 1L, "tag", "标签" + i));
		}
		PersonalDelLabelAct a = Robolectric.buildActivity(PersonalDelLabelAct.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.loNetLoaded);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 40);
		pull(list, false);
		until(() -> list.getAdapter().getCount() == 41);
	}

	@Test
	public void checkUpdateSaysLatestOrOffersTheNewVersionForDownload() throws Exception {
		SystemSettingAct a = Robolectric.buildActivity(SystemSettingAct.class).setup().get();
		press(a.findViewById(R.id.tvCheckUpdate));
		until(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		@SuppressWarnings("unchecked")
		Map<String, Object> version = (Map<String, Object>) Store.seed.get("version");
		Object code = version.get("version_code");
		try {
			synchronized (Store.class) {
				// With version code 2 the screen shows the update dialog, whose text contains the
				// new name 1.1.
				version.put("version_code", 2L);
				version.put("version_name", "1.1");
			}
			press(a.findViewById(R.id.tvCheckUpdate));
			until(() -> dialogText() != null && dialogText().startsWith("有新版本啦!\n\n1.1\n"));
		} finally {
			synchronized (Store.class) {
				version.put("version_code", code);
				version.put("version_name", "1.0");
			}
		}
	}
}
