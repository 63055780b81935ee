/*
 * Drives the date detail, applicant, my-dates, blacklist and profile screens in Robolectric
 * against the test backend. Tests seed the backend's Store lists directly. The helpers user, date,
 * apply and comment add rows and take ids from one counter, so the rows made here get distinct
 * ids. Each test signs in from its own block of user ids, so rows from other tests do not reach
 * its lists. Answers arrive asynchronously, so screens are polled with until. pull and
 * pullUntilAsked stand in for finger gestures, and Outage makes one path fail for the length of a
 * try block.
 */
package cn.elvevan.moviedate.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Backend.signIn;
import static testutil.Screens.firstRow;
import static testutil.Screens.pick;
import static testutil.Screens.press;
import static testutil.Screens.pull;
import static testutil.Screens.rows;
import static testutil.Screens.swipeMenu;
import static testutil.Screens.text;
import static testutil.Wait.until;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Store;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.utils.HandlerHelper;
import testutil.Backend;
import testutil.Outage;

/** One film date's detail, its applicants, my dates, the blacklist and the WeChat profile completion. */
@RunWith(RobolectricTestRunner.class)
public class DateDetailTest {
	/**
	 * Seconds since the epoch, fixed when the class loads. dating_time and create_at are set
	 * relative to it, for example NOW plus 86400 for a date one day ahead.
	 */
	private static final long NOW = System.currentTimeMillis() / 1000;
	/**
	 * Incremented once for each seeded row, including the blacklist rows built in the tests.
	 */
	private static long nextId = 1400000;

	@BeforeClass
	public static void startBackend() {
		Backend.start();
	}

	/** A user of the backend with a token of its own. */
	static long user(long id) {
		// Called for every id the helpers touch, so each user exists with the same fixed sex,
		// height 175 and birthday before any row points to it.
		Backend.user(id, "sex", 1, "stature", 175, "birthday", 631152000);
		return id;
	}

	/** A date of the owner, starting the given seconds from now; chosen is the picked applicant or 0. */
	static long date(long owner, long in, long chosen) {
		// The lock covers taking the id and adding the row together. The apply call below
		// re-enters the same lock, which Java allows on the same thread.
		synchronized (Store.class) {
			long id = ++nextId;
			// Map.of takes at most ten pairs and gives an immutable map. Here it holds exactly
			// ten, so the map is copied into a HashMap, and that is how manifesto can be added
			// with put.
			Map<String, Object> d = new HashMap<>(Map.of("id", id, "user_id", user(owner), "film_id", 1L, "cinema_id", 1L, "sex", 0L,
					"cost", 1L, "dating_time", NOW + in, "append", new ArrayList<>(), "views", 0L, "cancelled", false));
			d.put("manifesto", "");
			Store.dates.add(d);
			// A non-zero chosen adds an application of status 1. That is the status the pick in
			// applicantsArePickedOrChattedWith sets.
			if (chosen != 0) apply(id, chosen, 1L);
			return id;
		}
	}

	static long apply(long date, long who, long status) {
		synchronized (Store.class) {
			long id = ++nextId;
			// The map is copied into a mutable HashMap. The withdraw test later reads cancelled as
			// true from this same map.
			Store.applies.add(new HashMap<>(Map.of("id", id, "dating_id", date, "user_id", user(who), "msg", "hi", "status", status,
					"cancelled", false, "create_at", NOW)));
			return id;
		}
	}

	static long comment(long date, long who, String content) {
		synchronized (Store.class) {
			long id = ++nextId;
			// bid is the date's id, and pid is 0. A reply posted from the screen carries its
			// parent's id as pid instead.
			Store.comments.add(new HashMap<>(Map.of("id", id, "bid", date, "attr", 2L, "user_id", user(who), "pid", 0L, "content", content,
					"comment_image", "", "create_at", NOW)));
			return id;
		}
	}

	static AppointmentDetailAct openDetail(long date) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppointmentDetailAct.class).putExtra("ID", date);
		// setup runs the activity through create, start and resume, so the screen's first requests
		// are already sent when it returns.
		AppointmentDetailAct act = Robolectric.buildActivity(AppointmentDetailAct.class, intent).setup().get();
		ViewGroup panel = (ViewGroup) act.findViewById(R.id.loFirst);
		ListView list = (ListView) act.findViewById(R.id.listView);
		// the comment list's answer sets the comment adapter (an empty one before it only wraps the headers)
		until(() -> panel.getChildCount() > 0 && list.getAdapter() instanceof HeaderViewListAdapter
				&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != null);
		return act;
	}

	/** The panel follows the status the backend gives: my own, open, applied, over, to rate, rated. */
	@Test
	public void statusPicksThePanel() throws Exception {
		signIn(user(1401));
		// On the owner's own open date the looker view is present.
		assertNotNull(openDetail(date(1401, 86400, 0)).findViewById(R.id.tvLooker));
		signIn(user(1402));
		// Another user sees the apply label on an open date, and the applied label once an
		// application of theirs exists.
		assertEquals("报名", text(openDetail(date(1401, 86400, 0)), R.id.tvCode));
		long applied = date(1401, 86400, 0);
		apply(applied, 1402, 0);
		assertEquals("已报名", text(openDetail(applied), R.id.tvCode));
		// A date an hour past with no pick shows no comment button but keeps the report button.
		AppointmentDetailAct over = openDetail(date(1401, -3600, 0));
		assertNull(over.findViewById(R.id.tvComment));
		assertNotNull(over.findViewById(R.id.tvReport));
		long met = date(1401, -3600, 1402);
		// With 1402 chosen and no impression yet, the status is 5. Adding 1402's impression of
		// 1401 turns it to 4 and shows the impression panel.
		assertEquals(5, openDetail(met).status);
		Store.impressions.add(new HashMap<>(Map.of("dating_id", met, "from", 1402L, "uid", 1401L, "tag", "准时")));
		AppointmentDetailAct rated = openDetail(met);
		assertEquals(4, rated.status);
		assertEquals("我对Ta的印象", text(rated, R.id.tvName));
	}

	@Test
	public void applyWithAMessageThenWithdrawAndReturnWhetherApplied() throws Exception {
		long date = date(1411, 86400, 0);
		signIn(user(1412));
		AppointmentDetailAct act = openDetail(date);
		// Pressing register opens a dialog with a message box, and submit sends what was typed.
		press(act.findViewById(R.id.tvRegistration));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.etContent)).setText("我也想看这部");
		press(dialog.findViewById(R.id.tvSubmit));
		until(() -> "已报名".equals(text(act, R.id.tvCode)));
		Map<String, Object> application = Store.find(Store.applies, "dating_id", date);
		assertEquals("我也想看这部", application.get("msg"));
		assertEquals(1412L, application.get("user_id"));
		// A successful application also adds one entry to commentList.
		assertEquals(1, act.commentList.size());
		assertTrue(act.registered);

		// Pressing register again on an applied date asks for confirmation, and btnSubmit
		// withdraws.
		press(act.findViewById(R.id.tvRegistration));
		press(ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit));
		until(() -> "报名".equals(text(act, R.id.tvCode)));
		assertEquals(true, application.get("cancelled"));
		// finish gives back RESULT_OK with KEY_DATAS false, meaning no longer applied. The default
		// true in getBooleanExtra makes a missing extra fail the check.
		act.finish();
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		assertFalse(shadowOf(act).getResultIntent().getBooleanExtra("KEY_DATAS", true));
	}

	@Test
	public void commentAndReplyArePostedAndListed() throws Exception {
		long date = date(1421, 86400, 0);
		long first = comment(date, 1421, "有人一起吗");
		signIn(user(1422));
		AppointmentDetailAct act = openDetail(date);
		press(act.findViewById(R.id.tvComment));
		((TextView) act.findViewById(R.id.etContent)).setText("我来我来");
		press(act.findViewById(R.id.tvSent));
		until(() -> act.commentList.size() == 2);
		// The first post carries no pid.
		assertEquals("我来我来", Backend.sent("/comment/push").get("content"));
		assertNull(Backend.sent("/comment/push").get("pid"));

		ListView list = (ListView) act.findViewById(R.id.listView);
		// Clicking the row at position 2 picks the seeded comment. Its author 1421 shows in the
		// reply hint, and the next post carries that comment's id as pid.
		list.performItemClick(null, 2, 0);
		assertEquals("回复u1421：", ((TextView) act.findViewById(R.id.etContent)).getHint().toString());
		((TextView) act.findViewById(R.id.etContent)).setText("几点见");
		press(act.findViewById(R.id.tvSent));
		until(() -> act.commentList.size() == 3);
		assertEquals(String.valueOf(first), Backend.sent("/comment/push").get("pid"));
		// Three rows now exist for the date: the seeded comment, the new comment and the reply.
		assertEquals(3, Store.all(Store.comments, "bid", date).size());
	}

	/** A comment must be 4 to 200 bytes (a Chinese letter counts two); else it is refused before any request. */
	@Test
	public void commentLengthIsChecked() throws Exception {
		signIn(user(1432));
		AppointmentDetailAct act = openDetail(date(1431, 86400, 0));
		int pushes = Backend.requests("/comment/push");
		// abc is 3 bytes and 好 is 2. The 101 copies of 长 come to 202 bytes, so all three fall
		// outside 4 to 200. new char[101] is all zero chars, which replace turns into that letter.
		for (String refused : new String[] { "abc", "好", new String(new char[101]).replace('\0', '长') }) {
			press(act.findViewById(R.id.tvComment)); // sending closes the input
			((TextView) act.findViewById(R.id.etContent)).setText(refused);
			press(act.findViewById(R.id.tvSent));
			assertEquals("留言需为2-100个字", act.toast.getMessage());
		}
		// The request count is unchanged from before the loop, so all three refusals happened
		// without a request.
		assertEquals(pushes, Backend.requests("/comment/push"));
		press(act.findViewById(R.id.tvComment));
		((TextView) act.findViewById(R.id.etContent)).setText("好的");
		press(act.findViewById(R.id.tvSent));
		until(() -> act.commentList.size() == 1);
	}

	/** Comments come 20 a page; the pages are counted from the total the backend gives, and no page past the last is asked. */
	@Test
	public void commentsArePagedByCount() throws Exception {
		long date = date(1441, 86400, 0);
		for (int i = 0; i < 25; i++) comment(date, 1441, "第" + i + "条留言");
		signIn(user(1442));
		AppointmentDetailAct act = openDetail(date);
		// The first page holds 20 of the 25 comments.
		assertEquals(20, act.commentList.size());
		assertEquals("25", text(act, R.id.tvLiuyan).replaceAll("\\D", ""));
		ListView list = act.findViewById(R.id.listView);
		// Pulling up loads the remaining 5. With 25 rows and 20 per page there are 2 pages, so a
		// further pull sends no request.
		pull(list, false);
		until(() -> act.commentList.size() == 25);
		int lists = Backend.requests("/comment/list");
		pull(list, false);
		assertEquals(lists, Backend.requests("/comment/list"));
	}

	/** Pulls the list until it asks the backend's path once more (30 s at most: a pull is taken only once the last answer is in). */
	static void pullUntilAsked(ListView list, boolean down, String path) throws Exception {
		int asked = Backend.requests(path);
		// 3000 tries 10 ms apart bound the wait at about 30 s. The loop stops as soon as the
		// request count moves.
		for (int i = 0; i < 3000 && Backend.requests(path) == asked; i++) {
			pull(list, down);
			Thread.sleep(10);
		}
		// Exactly one request is allowed, so pulls made while the answer is pending must not each
		// send another.
		assertEquals(asked + 1, Backend.requests(path));
	}

	/** A pull-down refresh of the list that fails ends: the next pull asks again. */
	static void failedRefreshIsAskedAgain(ListView list, String path) throws Exception {
		// While the path is down the pull's request fails. The try ends the outage, and the second
		// pull must still send a request, which shows the failed refresh ended.
		try (Outage down = new Outage(path)) {
			pullUntilAsked(list, true, path);
		}
		pullUntilAsked(list, true, path);
	}

	/** A refresh or page of comments that fails ends, and the page next asked is the one the list lacks. */
	@Test
	public void failedCommentLoadsEndAndThePageIsAskedAgain() throws Exception {
		long date = date(1581, 86400, 0);
		for (int i = 0; i < 25; i++) comment(date, 1581, "第" + i + "条留言");
		signIn(user(1582));
		AppointmentDetailAct act = openDetail(date);
		ListView list = act.findViewById(R.id.listView);
		try (Outage down = new Outage("/comment/list")) {
			pullUntilAsked(list, true, "/comment/list");
			pullUntilAsked(list, false, "/comment/list");
			// Both the refresh and the next-page pull fail. The page asked is 2 because the list
			// still holds the first 20 rows.
			assertEquals("2", Backend.sent("/comment/list").get("page"));
		}
		pullUntilAsked(list, false, "/comment/list");
		// After the outage the page asked is still 2, because the failed load added nothing to the
		// list.
		assertEquals("2", Backend.sent("/comment/list").get("page"));
		until(() -> act.commentList.size() == 25);
	}

	@Test
	public void reportSendsTheReason() throws Exception {
		long date = date(1451, 86400, 0);
		signIn(user(1452));
		AppointmentDetailAct act = openDetail(date);
		press(act.findViewById(R.id.tvReport));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		press(popup.getContentView().findViewById(R.id.tvAds));
		until(() -> Store.find(Store.reports, "rid", String.valueOf(date)) != null);
		Map<String, Object> report = Store.find(Store.reports, "rid", String.valueOf(date));
		// The ads choice sends reason 2, with the date as rid and its owner as ruser_id.
		assertEquals("2", report.get("content"));
		assertEquals("1451", report.get("ruser_id"));
	}

	@Test
	public void applicantsArePickedOrChattedWith() throws Exception {
		long date = date(1461, 86400, 0);
		long first = apply(date, 1462, 0);
		apply(date, 1463, 0);
		signIn(user(1461));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistrationManageAct.class).putExtra("ID", date);
		RegistrationManageAct act = Robolectric.buildActivity(RegistrationManageAct.class, intent).setup().get();
		ListView list = (ListView) act.findViewById(R.id.loNetLoaded);
		until(() -> list.getAdapter() != null);
		// Both applicants of the date are listed, and 1462 comes first.
		assertEquals(2, rows(list));
		View row = firstRow(list);
		assertEquals("u1462", ((TextView) row.findViewById(R.id.tvNickName)).getText().toString());
		press(row.findViewById(R.id.tvChat));
		// Chat opens MessageChatAct with the applicant's id in the KEY_DATAS bundle. The backend
		// records a chat mark from owner 1461 to 1462.
		Intent chat = shadowOf(act).getNextStartedActivity();
		assertEquals(MessageChatAct.class.getName(), chat.getComponent().getClassName());
		assertEquals("1462", chat.getBundleExtra("KEY_DATAS").getString("ID"));
		until(() -> Store.marks.contains("chat:1461:1462"));

		// tvSelect picks the first applicant, whose status goes from 0 to 1.
		press(row.findViewById(R.id.tvSelect));
		until(() -> Long.valueOf(1).equals(Store.find(Store.applies, "id", first).get("status")));
	}

	/** The applicants' next page goes below the rows shown, which stay where the finger left them; a refresh that fails ends. */
	@Test
	public void applicantsNextPageKeepsThePlace() throws Exception {
		long date = date(1591, 86400, 0);
		// There are 25 applicants, users 1592 to 1616, and 20 of them show first.
		for (int i = 0; i < 25; i++) apply(date, 1592 + i, 0);
		signIn(user(1591));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistrationManageAct.class).putExtra("ID", date);
		RegistrationManageAct act = Robolectric.buildActivity(RegistrationManageAct.class, intent).setup().get();
		ListView list = (ListView) act.findViewById(R.id.loNetLoaded);
		until(() -> rows(list) == 20);
		// The list is measured and laid out at 480 by 600 so it has rows to scroll. Without a
		// layout, no rows are visible.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 600);
		while (list.canScrollList(1)) list.scrollListBy(600);
		int place = list.getFirstVisiblePosition();
		long t = SystemClock.uptimeMillis(); // a finger pulls the last row up
		// A drag from y 500 up to y 100 over 100 ms stands for the pull-up at the list's end.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
		until(() -> rows(list) == 25);
		// The list is laid out again so getFirstVisiblePosition reflects the rows after the five
		// new ones are added.
		list.layout(0, 0, 480, 600);
		// place above 0 shows the list really was scrolled, so an unchanged first position is a
		// real check.
		assertTrue(place > 0);
		assertEquals(place, list.getFirstVisiblePosition());

		// The applicants list also passes the failed-refresh check.
		failedRefreshIsAskedAgain(list, "/dating/list-apply");
	}

	@Test
	public void myDatesListPublishedAndAppliedPaged() throws Exception {
		// Twelve dates are published, each one second later than the last.
		for (int i = 0; i < 12; i++) date(1471, 86400 + i, 0);
		long other = date(1472, 86400, 0);
		signIn(user(1471));
		apply(other, 1471, 0);
		PersonalAppointmentAct act = Robolectric.buildActivity(PersonalAppointmentAct.class).setup().get();
		ListView published = (ListView) act.findViewById(R.id.loNetLoaded);
		until(() -> published.getAdapter() != null && published.getAdapter().getCount() > 10);
		int rows = published.getAdapter().getCount();
		pull(published, false);
		// The pull must add exactly two more rows.
		until(() -> published.getAdapter().getCount() == rows + 2);

		press(act.findViewById(R.id.tvMovieFans));
		// Running the main looper lets the fragment switch complete before the second fragment's
		// view is read.
		shadowOf(Looper.getMainLooper()).idle();
		View page = act.getSupportFragmentManager().getFragments().get(1).getView();
		ListView applied = (ListView) page.findViewById(R.id.loNetLoaded);
		until(() -> applied.getAdapter() != null);
		// The applied page shows the one date that 1471 applied to.
		assertEquals(1, rows(applied));
	}

	@Test
	public void blacklistRemovesTheSwipedUser() throws Exception {
		signIn(user(1491));
		for (long who : new long[] { 1492, 1493 })
			Store.blacklist.add(new HashMap<>(Map.of("id", ++nextId, "owner", 1491L, "user_id", user(who), "create_at", NOW)));
		BlackListAct act = Robolectric.buildActivity(BlackListAct.class).setup().get();
		ListView list = (ListView) act.findViewById(R.id.loNetLoaded);
		until(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		// The first row's swipe menu removes 1493, since 1492 is the one left afterwards.
		press(swipeMenu(list, 0));
		until(() -> list.getAdapter().getCount() == 1);
		assertEquals(1, Store.all(Store.blacklist, "owner", 1491L).size());
		assertEquals(1492L, Store.find(Store.blacklist, "owner", 1491L).get("user_id"));
	}

	/** The blacklist pages at 20: pulled up at its end it loads the rest. */
	@Test
	public void blacklistLoadsItsNextPageAtTheEnd() throws Exception {
		signIn(user(1501));
		for (long who = 1502; who <= 1522; who++)
			Store.blacklist.add(new HashMap<>(Map.of("id", ++nextId, "owner", 1501L, "user_id", user(who), "create_at", NOW)));
		BlackListAct act = Robolectric.buildActivity(BlackListAct.class).setup().get();
		ListView list = (ListView) act.findViewById(R.id.loNetLoaded);
		// There are 21 blacklisted users: 20 on the first page and the 21st after the pull.
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
		pull(list, false);
		until(() -> list.getAdapter().getCount() == 21);
	}

	@Test
	public void perfectDataCompletesTheWechatProfileAndFetchesHotFilms() throws Exception {
		// The shared data is cleared first, so the final not-null check shows that this screen set
		// it.
		HandlerHelper.getInstance().setData(null);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PerfectDataAct.class).putExtra("KEY_DATAS", "wx-open-1")
				.putExtra("ID", "wx-union-1").putExtra("KEY_NICK", "微信 用户").putExtra("KEY_PATH", "http://img.example/a.png");
		PerfectDataAct act = Robolectric.buildActivity(PerfectDataAct.class, intent).setup().get();
		press(act.findViewById(R.id.tvAge));
		// The birthday is picked as 1995-06-01. Height picker index 30 ends as stature 180 in the
		// backend.
		pick(1995, 6, 1);
		press(act.findViewById(R.id.tvHeight));
		pick(30);
		press(act.findViewById(R.id.tvNext));
		until(act::isFinishing);
		Map<String, Object> made = Store.find(Store.users, "unionid", "wx-union-1");
		// The nickname is stored with its space removed.
		assertEquals("微信用户", made.get("username"));
		assertEquals("180", String.valueOf(made.get("stature")));
		// The new user becomes the signed-in one.
		assertEquals(String.valueOf(made.get("id")), User.getInstance().getUserId());
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		assertNotNull(HandlerHelper.getInstance().getData());
	}
}
