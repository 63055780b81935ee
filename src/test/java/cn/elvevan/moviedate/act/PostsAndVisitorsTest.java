package cn.elvevan.moviedate.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Backend.requests;
import static testutil.Screens.firstRow;
import static testutil.Screens.press;
import static testutil.Screens.pull;
import static testutil.Screens.rows;
import static testutil.Screens.text;
import static testutil.Wait.until;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.Store;
import cn.elvevan.moviedate.R;
import testutil.Backend;
import testutil.Outage;

/** A user's (or my) topic posts with a like, who visited my profile, and how both lists page. */
@RunWith(RobolectricTestRunner.class)
public class PostsAndVisitorsTest {
	/**
	 * Users, posts and visits all draw their ids from this one counter, so no id repeats within a
	 * run.
	 */
	private static long nextId = 3300000;
	/** The users, posts and visits this class adds; dropped after each test so no other screen (the topic feed) lists them. */
	private static final List<Map<String, Object>> made = new ArrayList<>();

	@BeforeClass
	public static void startBackend() {
		Backend.start();
	}

	@After
	public void dropFixtures() {
		// Every helper here edits the store under the Store.class lock, and this cleanup takes the
		// same lock.
		synchronized (Store.class) {
			Store.users.removeAll(made);
			Store.topics.removeAll(made);
			Store.visits.removeAll(made);
			made.clear();
		}
	}

	/** A new backend user with a token of its own. */
	static long user() {
		synchronized (Store.class) {
			made.add(Backend.user(++nextId));
			return nextId;
		}
	}

	static long signIn() {
		long id = user();
		Backend.signIn(id);
		return id;
	}

	static long post(long owner, String content) {
		synchronized (Store.class) {
			long id = ++nextId;
			// All posts share one creation time, so their listed order does not depend on it.
			Map<String, Object> t = new LinkedHashMap<>(Map.of("id", id, "user_id", owner, "content", content, "create_at", 1700000000L));
			Store.topics.add(t);
			made.add(t);
			return id;
		}
	}

	/** A visit to me by a new user; returns the visitor's name. */
	static String visit(long me) {
		long visitor = user();
		synchronized (Store.class) {
			Map<String, Object> v = new LinkedHashMap<>(Map.of("id", ++nextId, "uid", me, "visitor", visitor, "is_read", 0L, "create_at", 1700000000L));
			Store.visits.add(v);
			made.add(v);
		}
		// Users made here are named "u" plus their id; the visitors test strips the "u" to get the
		// id back.
		return "u" + visitor;
	}

	@Test
	public void userPostsAreListedAndOneIsLiked() throws Exception {
		long me = signIn(), other = user();
		long tid = post(other, "他的动态");
		post(me, "我的动态");
		UserDynamicAct posts = Robolectric.buildActivity(UserDynamicAct.class, new Intent().putExtra("ID", other)).setup().get();
		ListView list = (ListView) posts.findViewById(R.id.loNetLoaded);
		// Only the other user's post is listed, not mine.
		until(() -> rows(list) == 1);
		View row = firstRow(list);
		assertEquals("他的动态", text(row, R.id.tvContent));
		press(row.findViewById(R.id.tvPraise));
		// Waits for both the shown count and the backend's like mark, since the like is sent
		// asynchronously.
		until(() -> "1".equals(text(row, R.id.tvPraise)) && Store.marks.contains("like-topic:" + me + ":" + tid));

		// without a user id the list is my own
		UserDynamicAct mine = Robolectric.buildActivity(UserDynamicAct.class, new Intent()).setup().get();
		ListView myList = (ListView) mine.findViewById(R.id.loNetLoaded);
		until(() -> rows(myList) == 1);
		assertEquals("我的动态", text(firstRow(myList), R.id.tvContent));
	}

	@Test
	public void visitorsAreListedAndRefreshed() throws Exception {
		long me = signIn();
		String first = visit(me);
		synchronized (Store.class) {
			Store.find(Store.users, "username", first).put("stature", 181);
			Store.find(Store.users, "username", first).put("birthday", 803217600L); // 1995-06-15 12:00 UTC
		}
		VisitorAct visitors = Robolectric.buildActivity(VisitorAct.class, new Intent()).setup().get();
		ListView list = (ListView) visitors.findViewById(R.id.listView);
		// Opening the list marks the visit as read on the backend.
		until(() -> rows(list) == 1 && Long.valueOf(1).equals(Store.visits.get(Store.visits.size() - 1).get("is_read")));
		View row = firstRow(list);
		assertEquals(first, text(row, R.id.tvNickName));
		// The age depends on today's date, so only its digits are matched.
		assertTrue(text(row, R.id.tvComment), text(row, R.id.tvComment).matches("\\d+岁 / 181cm / 1995-06-15"));

		String second = visit(me);
		pull(list, true);
		until(() -> rows(list) == 2);
		// After the refresh the newer visitor is listed first.
		assertEquals(second, text(firstRow(list), R.id.tvNickName));

		// a tap on the gap above the rows opens nothing; one on a row opens that visitor
		tap(list, 5);
		assertNull(shadowOf(visitors).getNextStartedActivity());
		tap(list, firstRow(list).getTop() + 5);
		Intent opened = shadowOf(visitors).getNextStartedActivity();
		assertEquals(".act.UserImagesAct", opened.getComponent().getShortClassName());
		// The ID passed on is the visitor's id, the name without its leading "u".
		assertEquals(second.substring(1), opened.getStringExtra("ID"));
	}

	/** Taps a list at a height, as a finger does. */
	static void tap(ListView list, float y) {
		// Down and up 50 ms apart at x = 100. Idling a second lets the list's posted click run
		// before anything is checked.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The error view of a first load that failed asks again as that load asked: a POST of its fields. */
	@Test
	public void visitorsThatFailedAreAskedAgainFromTheErrorView() throws Exception {
		visit(signIn());
		VisitorAct visitors;
		// The endpoint fails only while the outage is open, so the error view must appear before
		// the block closes.
		try (Outage down = new Outage("/v1/user-visit-log/list")) {
			visitors = Robolectric.buildActivity(VisitorAct.class, new Intent()).setup().get();
			until(() -> visitors.errorView.isShown());
		}
		press(visitors.errorView);
		until(() -> rows((ListView) visitors.findViewById(R.id.listView)) == 1);
		// The retry repeats the first load's method, a POST.
		assertEquals("POST", Store.last("/v1/user-visit-log/list").method);
	}

	/** A full page (10) lets load-more ask for the next page; a short one ends it; a refresh starts again at page 1; nothing shows the empty note. */
	@Test
	public void pagingRules() throws Exception {
		long me = signIn();
		// Twelve of each give a full first page of 10 and a short second page of 2.
		for (int i = 0; i < 12; i++) {
			post(me, "动态" + i);
			visit(me);
		}
		UserDynamicAct posts = Robolectric.buildActivity(UserDynamicAct.class, new Intent()).setup().get();
		VisitorAct visitors = Robolectric.buildActivity(VisitorAct.class, new Intent()).setup().get();
		ListView postList = (ListView) posts.findViewById(R.id.loNetLoaded), visitorList = (ListView) visitors.findViewById(R.id.listView);
		until(() -> rows(postList) == 10 && rows(visitorList) == 10);
		pull(postList, false);
		pull(visitorList, false);
		until(() -> rows(postList) == 12 && rows(visitorList) == 12);
		assertEquals("2", Backend.sent("/user/list-topic").get("page"));
		assertEquals("2", Backend.sent("/v1/user-visit-log/list").get("page"));

		int topicAsks = requests("/user/list-topic"), visitAsks = requests("/v1/user-visit-log/list");
		pull(postList, false);
		pull(visitorList, false);
		// A request that is never sent gives nothing to wait for, so a fixed pause comes before
		// the request counts are compared.
		Thread.sleep(200);
		assertEquals(topicAsks, requests("/user/list-topic"));
		assertEquals(visitAsks, requests("/v1/user-visit-log/list"));

		pull(postList, true);
		pull(visitorList, true);
		until(() -> rows(postList) == 10 && rows(visitorList) == 10);
		// A refresh asks for page 1 again.
		assertEquals("1", Backend.sent("/v1/user-visit-log/list").get("page"));

		// another user with no posts and no visitors
		signIn();
		// This new user has no posts, and the user signed in just above has no visitors.
		UserDynamicAct none = Robolectric.buildActivity(UserDynamicAct.class, new Intent().putExtra("ID", user())).setup().get();
		VisitorAct nobody = Robolectric.buildActivity(VisitorAct.class, new Intent()).setup().get();
		// The empty note exists only once the empty answer has been handled.
		until(() -> nobody.findViewById(R.id.tvEmpty) != null && none.findViewById(R.id.tvEmpty) != null);
		assertEquals("还木有动态~", ((TextView) none.findViewById(R.id.tvEmpty)).getText().toString());
		assertEquals("还没有访客~", ((TextView) nobody.findViewById(R.id.tvEmpty)).getText().toString());
	}
}
