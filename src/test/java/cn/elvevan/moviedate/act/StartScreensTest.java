/*
 * Drives the start, sign-in and guide screens, the main screen's tabs and the inboxes with
 * Robolectric, against the backend that Backend.start launches and whose rows live in Store. Each
 * test builds real activities, works them through the Screens helpers (press, pull, pick, laidOut,
 * shown), then polls with Wait.until until the asynchronous screen or the request the backend last
 * received (Backend.sent) reaches the expected state. The backend starts once per class, while the
 * user singleton and preferences are reset before every test, so a test that needs a session first
 * calls Backend.logIn or Backend.signIn. Store rows are edited while holding the Store class lock,
 * and changes that would leak into later tests are undone in finally blocks.
 */
package cn.elvevan.moviedate.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Screens.laidOut;
import static testutil.Screens.press;
import static testutil.Screens.pull;
import static testutil.Screens.rows;
import static testutil.Screens.shown;
import static testutil.Screens.started;
import static testutil.Wait.until;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pickerview.OptionsPickerView;

import app.dao.PushMessageDao;
import backend.Store;
import cn.elvevan.moviedate.receiver.JpushReceiver;
import cn.jpush.android.api.JPushInterface;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.MessageType;
import cn.elvevan.moviedate.model.PushMessage;
import cn.elvevan.moviedate.model.User;
import app.dao.MessageTypeDao;
import cn.elvevan.moviedate.utils.SharedPreferenceUtil;
import testutil.Backend;
import testutil.Fresh;
import testutil.Outage;
import testutil.Screens;

/** Start, sign-in, the main screen's four tabs and the inbox, through the real MovieApplication against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

	/**
	 * Runs once for the class, so every test talks to the same backend and the same Store rows.
	 */
	@BeforeClass
	public static void startBackend() {
		Backend.start();
	}

	@Before
	public void signedOut() throws Exception {
		// Drops the signed-in user left by an earlier test, so each test begins signed out.
		User.getInstance().clearInstance();
		Fresh.preferences(); // no saved phone, password or WeChat id of another test

		// the device's player knows the guide video (raw/guide)
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** The apply button of the feed's row that shows text. */
	static View registration(View feed, String text) {
		// laidOut forces a layout so the list has child rows to search; the matched view is
		// usually nested inside its row, so the loop climbs parents until an ancestor holds the
		// apply button.
		View row = shown(laidOut(feed.findViewById(R.id.loNetLoaded)), text);
		while (row.findViewById(R.id.tvRegistration) == null) row = (View) row.getParent();
		return row.findViewById(R.id.tvRegistration);
	}

	/**
	 * The session is opened on the backend before MainAct is built, so the screen starts signed
	 * in; fragments is polled because callers index into it straight away.
	 */
	static MainAct openMain() throws Exception {
		Backend.logIn();
		final MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
		until(() -> main.fragments != null);
		return main;
	}

	@Test
	public void savedPhoneAndPasswordLogInAutomaticallyAndOpenTheMainScreen() throws Exception {
		// Saved credentials plus a version code; the welcome test further down, with no version
		// code, is sent to GuideAct instead.
		SharedPreferenceUtil.getInstance().setVersionCode(1);
		SharedPreferenceUtil.getInstance().setUsername("13800000001");
		SharedPreferenceUtil.getInstance().setUserPassword("123456");
		final WelcomeAct act = Robolectric.buildActivity(WelcomeAct.class).setup().get();
		// Finishing is the sign that the automatic sign-in answered; the user id "1" checked below
		// comes from that reply.
		until(() -> act.isFinishing());
		assertEquals(".act.MainAct", started(act));
		assertEquals("1", User.getInstance().getUserId());
	}

	@Test
	public void mainScreenShowsTheFeedAndSwitchesTabs() throws Exception {
		MainAct main = openMain();
		// btnSalon selects tab index 1 of fragments.
		press(main.findViewById(R.id.btnSalon));
		assertTrue(main.fragments[1].isVisible());
		// the selected tab is drawn in another colour than the others
		assertNotEquals(tabColour(main, R.id.btnAppointments), tabColour(main, R.id.btnSalon));
		// The two unselected tabs share one colour, which must differ from the selected tab's
		// colour.
		assertEquals(tabColour(main, R.id.btnAppointments), tabColour(main, R.id.btnMySelf));
	}

	/**
	 * getCurrent returns the drawable matching the view's present state; the cast throws
	 * ClassCastException if that is not a plain ColorDrawable.
	 */
	static int tabColour(MainAct main, int id) {
		return ((ColorDrawable) main.findViewById(id).getBackground().getCurrent()).getColor();
	}

	static Fragment page(MainAct main, int tab, int page) throws Exception {
		// Reads a private list by reflection from the tab's runtime class: tab 0 keeps its pages
		// in a field named "pages", the other tabs in one named "fragments". For example
		// page(main, 0, 1) is the fans page.
		java.lang.reflect.Field f = main.fragments[tab].getClass().getDeclaredField(tab == 0 ? "pages" : "fragments");
		f.setAccessible(true);
		return (Fragment) ((java.util.List) f.get(main.fragments[tab])).get(page);
	}

	@Test
	public void guideOpensLogInAndGoesOnToTheMainScreenOnceLoggedIn() throws Exception {
		// The controller is kept so the lifecycle can later be driven through pause, stop and
		// destroy.
		ActivityController<GuideAct> guide = Robolectric.buildActivity(GuideAct.class).setup();
		GuideAct act = guide.get();
		press(act.findViewById(R.id.tvLogin));
		Intent login = shadowOf(act).getNextStartedActivity();
		assertEquals(".act.LoginAct", login.getComponent().getShortClassName());
		// Hands RESULT_OK back as if LoginAct had succeeded; the guide must then start MainAct and
		// finish.
		shadowOf(act).receiveResult(login, Activity.RESULT_OK, null);
		assertEquals(".act.MainAct", started(act));
		assertTrue(act.isFinishing());
		guide.pause().stop().destroy(); // the video, paused with the screen, is let go
		// END is the MediaPlayer state after release, so the player was let go once the screen was
		// destroyed.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(act.player).getState());
	}

	@Test
	public void weChatSignInOfANewAccountGoesToProfileCompletion() throws Exception {
		// The ids the third-party sign-in is to report travel as system properties; they are
		// cleared in finally so no later test inherits them, even when the wait fails.
		System.setProperty("sharesdk.Wechat.userId", "wx-new-16");
		System.setProperty("sharesdk.Wechat.unionId", "union-new-16");
		final GuideAct act = Robolectric.buildActivity(GuideAct.class).setup().get();
		try {
			press(act.findViewById(R.id.loSelect));
			until(() -> shadowOf(act).peekNextStartedActivity() != null);
		} finally {
			System.clearProperty("sharesdk.Wechat.userId");
			System.clearProperty("sharesdk.Wechat.unionId");
		}
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(".act.PerfectDataAct", next.getComponent().getShortClassName());
		// The union id travels as ID and the user id as KEY_DATAS.
		assertEquals("union-new-16", next.getStringExtra("ID"));
		assertEquals("wx-new-16", next.getStringExtra("KEY_DATAS"));
	}

	@Test
	public void feedFiltersBySexAndSendsAnApplicationWithItsMessage() throws Exception {
		// Gives user 16 the name the feed row is later found by, and sex 1, which the filter below
		// asks for.
		Backend.user(16, "username", "约影人", "sex", 1);
		// DateDetailTest.date creates a date owned by user 16 and returns its id.
		long id = DateDetailTest.date(16, 86400, 0);
		// The backend reads the same maps, so the edit is made while holding the Store lock.
		synchronized (Store.class) {
			Map<String, Object> d = Store.find(Store.dates, "id", id);
			d.put("manifesto", "一起看");
			d.put("city", 131L);
		}
		Backend.logIn();
		MainAct main = Screens.locate("39.915,116.404"); // 北京, 131 in assets/citylist: the filter bar shows once located
		final View feed = page(main, 0, 0).getView();
		press(feed.findViewById(R.id.loFilter));
		press(feed.findViewById(R.id.tvSelectSex));
		// Picks option 1 of the sex picker; the list request that follows must carry sex "1".
		Screens.pick(1);
		press(feed.findViewById(R.id.loFilter));
		// Both halves are needed: the request proves the filter was sent, the row proves its
		// answer was shown.
		until(() -> Backend.sent("/v2/dating/list-all") != null && "1".equals(Backend.sent("/v2/dating/list-all").get("sex"))
				&& shown(laidOut(feed.findViewById(R.id.loNetLoaded)), "约影人") != null);

		press(registration(feed, "约影人"));
		// The latest dialog is the application form opened by the apply button.
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.etContent)).setText("我也想看");
		press(dialog.findViewById(R.id.tvSubmit));
		// The apply request carries the date id as a string, so the id is compared through
		// String.valueOf.
		until(() -> Backend.sent("/dating/apply") != null && String.valueOf(id).equals(Backend.sent("/dating/apply").get("id")));
		assertEquals("我也想看", Backend.sent("/dating/apply").get("msg"));
	}

	/** The backend's refusal reaches the screen: the owner applying to her own date, from the feed and from its detail (opened before she signed in). */
	@Test
	public void applyingToMyOwnDateShowsTheRefusal() throws Exception {
		// A date owned by user 1, who is the account Backend.logIn signs in, so applying to it is
		// applying to one's own date.
		long id = DateDetailTest.date(1, 86400, 0);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), AppointmentDetailAct.class).putExtra("ID", id);
		// The detail is opened while still signed out; it is used again after the sign-in below.
		final AppointmentDetailAct detail = Robolectric.buildActivity(AppointmentDetailAct.class, open).setup().get();
		until(() -> detail.findViewById(R.id.tvRegistration) != null);

		MainAct main = openMain();
		synchronized (Store.class) {
			// The cast to long keeps the stored city a Long, the type the other Store rows hold.
			Store.find(Store.dates, "id", id).put("city", (long) User.getInstance().getCityCode()); // the city the feed asks for
		}
		final Fragment feed = page(main, 0, 0);
		// pull with true is a refresh; pull with false is a load-more.
		pull(feed.getView().findViewById(R.id.loNetLoaded), true);
		until(() -> shown(laidOut(feed.getView().findViewById(R.id.loNetLoaded)), "影约小编") != null);
		press(registration(feed.getView(), "影约小编"));
		press(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tvSubmit));
		// toast is a private field of BaseToastFragment, read by reflection on the feed fragment,
		// which the read requires to be of that class.
		java.lang.reflect.Field toast = app.movie.BaseToastFragment.class.getDeclaredField("toast");
		toast.setAccessible(true);
		until(() -> toast.get(feed) != null && "不能报名自己的约会".equals(((popup.ToastManager) toast.get(feed)).getMessage()));

		press(detail.findViewById(R.id.tvRegistration));
		press(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tvSubmit));
		// The detail opened before sign-in shows the same refusal, so it uses the current session
		// when applying.
		until(() -> detail.toast != null && "不能报名自己的约会".equals(detail.toast.getMessage()));
	}

	/** The film filter has nothing to pick until the hot films come; then it picks one of them. */
	@Test
	public void theFilmFilterWaitsForTheHotFilms() throws Exception {
		Backend.logIn();
		final View feed;
		// Everything in this block runs while the lock is held, so the check below happens before
		// any hot films have arrived.
		synchronized (Store.class) { // the backend answers nothing yet
			feed = page(Screens.locate("39.915,116.404"), 0, 0).getView();
			press(feed.findViewById(R.id.loFilter));
			press(feed.findViewById(R.id.tvSelectName));
			// Without hot films the film button opens no picker.
			assertTrue(!(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof OptionsPickerView));
		}
		// The button is pressed again on every poll, because a press made before the films arrive
		// opens nothing.
		until(() -> {
			press(feed.findViewById(R.id.tvSelectName));
			return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof OptionsPickerView;
		});
		Screens.pick(1);
		// Choosing option 1 writes the chosen film's name into the filter label.
		assertEquals("星际穿越", Screens.text(feed, R.id.tvSelectName));
	}

	/** A refresh or load-more of the feed that fails ends: the next pull asks again, load-more for the same page. */
	@Test
	public void aFailedRefreshOrLoadMoreOfTheFeedIsAskedAgain() throws Exception {
		final String path = "/v2/dating/list-all";
		for (int i = 1; i <= 10; i++) // a full first page in 武汉 (218)
			synchronized (Store.class) {
				// Ten dates of user 16, 86400 * i apart, all moved to city 218.
				Store.find(Store.dates, "id", DateDetailTest.date(16, 86400 * i, 0)).put("city", 218L);
			}
		try {
			Backend.logIn();
			final ListView list = page(Screens.locate("30.598,114.311"), 0, 0).getView().findViewById(R.id.loNetLoaded);
			until(() -> rows(list) > 10);
			// Checks that a refresh that fails ends and the next pull refreshes again.
			DateDetailTest.failedRefreshIsAskedAgain(list, path);
			until(() -> rows(list) > 10);
			// The load-more made while the Outage is open is the one that fails; closing it at the
			// end of the block lets the next one through.
			try (Outage down = new Outage(path)) {
				DateDetailTest.pullUntilAsked(list, false, path);
			}
			DateDetailTest.pullUntilAsked(list, false, path);
			// The failed load-more did not move the page on, so the retry asks for page 2 again.
			assertEquals("2", Backend.sent(path).get("page"));
		} finally {
			synchronized (Store.class) {
				// Removes every date of city 218, including the ten made here, so later tests see
				// none of them.
				Store.dates.removeIf(d -> Long.valueOf(218).equals(d.get("city")));
			}
		}
	}

	/** Located in 上海 (289 in assets/citylist) by the location stand-in: the feed, the fans tab and publishing show the seed's date, fans and cinema there;
	 *  a fan group of more than three fans shows three. */
	@Test
	public void locatedInACityTheFeedFansAndPublishShowThatCity() throws Exception {
		// Three more users in city 289, each following fan group 2.
		for (long id = 1601; id <= 1603; id++) Backend.user(id, "city", 289L, "fsids", java.util.List.of(2L)); // with 阿森, four 科幻迷
		Backend.logIn();
		MainAct main = Screens.locate("31.236,121.480");
		final View feed = page(main, 0, 0).getView();
		until(() -> shown(laidOut(feed.findViewById(R.id.loNetLoaded)), "阿森") != null);
		// The feed request carries the located city's code.
		assertEquals("289", Backend.sent("/v2/dating/list-all").get("city"));
		press(main.fragments[0].getView().findViewById(R.id.tvMovieFans));
		final View fans = page(main, 0, 1).getView();
		try {
			until(() -> fans != null && shown(laidOut(fans.findViewById(R.id.loNetLoaded)), "科幻迷") != null);
		} finally {
			synchronized (Store.class) {
				// Removes users 1601, 1602 and 1603 even when the wait fails.
				Store.users.removeIf(u -> String.valueOf(u.get("id")).matches("160[123]"));
			}
		}
		View group = shown(laidOut(fans.findViewById(R.id.loNetLoaded)), "科幻迷");
		while (group.findViewById(R.id.lo3) == null) group = (View) group.getParent();
		assertEquals(View.VISIBLE, group.findViewById(R.id.lo3).getVisibility());

		PublishAppointmentAct publish = DateScreensTest.openPublish();
		press(publish.findViewById(R.id.tvPlace));
		// Picks the first entry of both picker columns; that must be the seed's cinema in the
		// located city.
		Screens.pick(0, 0);
		assertEquals("徐家汇影城", ((TextView) publish.findViewById(R.id.tvPlace)).getText().toString());
	}

	/** The recommended films card shows three posters; each opens its film. Refreshed with two hot films, it shows no film of before. */
	@Test
	public void recommendedFilmsCardOpensTheFilmOfAPoster() throws Exception {
		MainAct main = openMain();
		final View feed = page(main, 0, 0).getView();
		// Waits for the third poster, so all three posters are laid out before one is pressed.
		until(() -> laidOut(feed.findViewById(R.id.loNetLoaded)).findViewById(R.id.loFilm3) != null);
		View poster = laidOut(feed.findViewById(R.id.loNetLoaded)).findViewById(R.id.loFilm2);
		press(poster);
		Intent film = shadowOf(main).getNextStartedActivity();
		assertEquals(".act.FilmAct", film.getComponent().getShortClassName());
		// The second poster opens film 2, the id passed as the long extra ID.
		assertEquals(2L, film.getLongExtra("ID", -1));

		// The film row is shared with other tests; its hot flag is put back in finally.
		Map<String, Object> third = Store.find(Store.list("films"), "id", 3L);
		try {
			synchronized (Store.class) {
				third.put("hot", false);
			}
			pull(feed.findViewById(R.id.loNetLoaded), true);
			// With only two hot films the third poster slot is hidden rather than still showing
			// the earlier film.
			until(() -> laidOut(feed.findViewById(R.id.loNetLoaded)).findViewById(R.id.loFilm3).getVisibility() == View.GONE);
		} finally {
			synchronized (Store.class) {
				third.put("hot", true);
			}
		}
	}

	@Test
	public void fanGroupsOfMyCityListTheGroupsOfMyFilms() throws Exception {
		// Marks film 1 as wanted by user 1, the same mark the film page's want-to-see button adds.
		Store.marks.add("film:1:1"); // 星际穿越: drama and science fiction
		MainAct main = openMain();
		press(main.fragments[0].getView().findViewById(R.id.tvMovieFans));
		final View fans = page(main, 0, 1).getView();
		until(() -> fans != null && shown(laidOut(fans.findViewById(R.id.loNetLoaded)), "科幻迷") != null);
		assertTrue(shown(laidOut(fans.findViewById(R.id.loNetLoaded)), "文艺青年") != null);

		final ListView list = fans.findViewById(R.id.loNetLoaded);
		DateDetailTest.failedRefreshIsAskedAgain(list, "/v1/filmgoer/list-filmgoer");
		// in 武汉 (218), where no fans live, a refresh (once the one asked again has ended) lists no groups
		User.getInstance().setCityCode(218);
		// Pulls on each poll, because a pull made while the earlier refresh is still running does
		// not start a new one.
		until(() -> {
			pull(list, true);
			return "218".equals(Backend.sent("/v1/filmgoer/list-filmgoer").get("city")) && shown(laidOut(list), "科幻迷") == null;
		});
	}

	@Test
	public void topicFeedLikesATopic() throws Exception {
		// Removing the like first means the press below turns it on.
		Store.marks.remove("like-topic:1:1");
		MainAct main = openMain();
		press(main.findViewById(R.id.btnSalon));
		final Fragment topics = page(main, 1, 0);
		until(() -> topics.getView() != null && shown(laidOut(topics.getView().findViewById(R.id.loNetLoaded)), "星际穿越") != null);
		View row = shown(laidOut(topics.getView().findViewById(R.id.loNetLoaded)), "星际穿越");
		while (row.findViewById(R.id.tvPraise) == null) row = (View) row.getParent();
		press(row.findViewById(R.id.tvPraise));
		until(() -> Store.marks.contains("like-topic:1:1"));
		ListView list = topics.getView().findViewById(R.id.loNetLoaded);
		// Position 1 is the topic header; the click must start no screen.
		list.performItemClick(laidOut(list).getChildAt(1), 1, 0); // the topic header, beside its pictures
		assertEquals(null, started(main));
		DateDetailTest.failedRefreshIsAskedAgain(list, "/v1/topic/list");
	}

	@Test
	public void pushLandsInTheInboxLightsTheRedDotAndOpensItsScreen() throws Exception {
		MainAct main = openMain();
		// A praise push of type 1001 from user 16, with its content and sender in the JSON extras.
		Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_EXTRA,
				"{\"type\":1001,\"content\":\"赞了你\",\"uid\":\"16\",\"username\":\"约影人\",\"pic\":\"\",\"time\":1700000000}");
		// The receiver is called directly with the broadcast's intent.
		new JpushReceiver().onReceive(main, push);
		// Runs the work posted to the main thread, which includes showing the red dot.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, main.redPointView.getVisibility());

		// Opening the same notification carries the same extras and must start the praise inbox.
		new JpushReceiver().onReceive(main, new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtras(push));
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(".act.MessagePraiseAct", opened.getComponent().getShortClassName());
		// Builds the started inbox from its intent, so it loads the stored push.
		final MessagePraiseAct inbox = Robolectric.buildActivity(MessagePraiseAct.class, opened).setup().get();
		until(() -> shown(inbox.getWindow().getDecorView(), "赞了你") != null);
	}

	@Test
	public void myProfileChangesTheAvatar() throws Exception {
		MainAct main = openMain();
		press(main.findViewById(R.id.btnMySelf));
		press(main.fragments[3].getView().findViewById(R.id.ivAvatar));
		Intent select = shadowOf(main).getNextStartedActivity();
		assertEquals(".act.SelectImageAct", select.getComponent().getShortClassName());
		// The result carries the uploaded picture's server path, which the profile must send to
		// the backend.
		shadowOf(main).receiveResult(select, Activity.RESULT_OK,
				new Intent().putExtra("KEY_PHOTO_SERVER_PATH", "/upload/me.png").putExtra("KEY_PHOTO_LOCATION_PATH", "/nowhere.png"));
		until(() -> Backend.sent("/user/reset-pic") != null && "/upload/me.png".equals(Backend.sent("/user/reset-pic").get("pic")));
		// The backend stores the new picture for user 1.
		until(() -> "/upload/me.png".equals(Store.user(1).get("pic")));
	}

	/** Signed out, the inbox offers log-in; once logged in from there it shows the messages. */
	@Test
	public void logInFromTheInboxShowsItsMessages() throws Exception {
		// Built with no session, so the messages tab shows its log-in button.
		MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
		press(main.findViewById(R.id.btnMessage));
		press(main.fragments[2].getView().findViewById(R.id.tvLogin));
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(".act.LoginAct", login.getComponent().getShortClassName());
		// The session is opened before the login result arrives, so the inbox can load at once.
		Backend.logIn();
		shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
		final View list = main.fragments[2].getView().findViewById(R.id.listView);
		until(() -> list.isShown() && ((ListView) list).getAdapter() != null);
	}

	/** Back from a message, after a second page was loaded, the inbox starts again at its newest messages. */
	@Test
	public void backFromAMessageTheInboxStartsAtTheNewest() throws Exception {
		// Twelve messages of types 900 to 911 whose times are later than any other test's, so they
		// lead the inbox.
		MessageTypeDao inbox = MessageTypeDao.getInstance(RuntimeEnvironment.getApplication());
		for (int i = 0; i < 12; i++) { // newer than the chats of other tests
			MessageType m = new MessageType();
			m.setLoginUid("1");
			m.setType(String.valueOf(900 + i));
			m.setContent("第" + i + "条");
			m.setTime(4000000000000L + i);
			inbox.replace(m);
		}
		try {
			MainAct main = openMain();
			press(main.findViewById(R.id.btnMessage));
			final ListView list = main.fragments[2].getView().findViewById(R.id.listView);
			// A page holds ten messages.
			until(() -> rows(list) == 10);
			pull(list, false);
			assertTrue(rows(list) > 10);
			list.performItemClick(laidOut(list).getChildAt(1), 1, 0); // the strip above the visitors row
			assertEquals(null, started(main));
			// The first message row comes right after the list's header views.
			list.performItemClick(Screens.firstRow(list), list.getHeaderViewsCount(), 0);
			Intent chat = shadowOf(main).getNextStartedActivity();
			assertEquals(".act.MessageChatAct", chat.getComponent().getShortClassName());
			shadowOf(main).receiveResult(chat, Activity.RESULT_OK, null);
			// After the answer the inbox reloads from the start: ten rows, led by the newest
			// message, i = 11.
			assertEquals(10, rows(list));
			assertEquals("第11条", Screens.text(Screens.firstRow(list), R.id.tvComment));
		} finally {
			// Deletes the twelve messages so later inbox tests do not see them.
			for (int i = 0; i < 12; i++) inbox.deleteByType(String.valueOf(900 + i));
		}
	}

	@Test
	public void welcomeWaitsForTheGuideOrSignsInWithTheSavedWeChatIdsAndAPushStartOpensItsScreen() throws Exception {
		WelcomeAct act = Robolectric.buildActivity(WelcomeAct.class).setup().get();
		// Advances the main thread's clock by 2.5 seconds so the welcome screen's delayed step
		// runs.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2500));
		assertEquals(".act.GuideAct", started(act));

		// WeChat ids the backend does not know (3000) lead to the guide, not on into the app as nobody
		SharedPreferenceUtil.getInstance().setVersionCode(1);
		SharedPreferenceUtil.getInstance().setOauthId("wx-gone");
		SharedPreferenceUtil.getInstance().setUnionId("union-gone");
		final WelcomeAct unknown = Robolectric.buildActivity(WelcomeAct.class).setup().get();
		until(() -> unknown.isFinishing());
		assertEquals(".act.GuideAct", started(unknown));

		// Gives user 1 the saved union id, so the third-party login finds that account.
		Store.user(1).put("unionid", "union-1");
		SharedPreferenceUtil.getInstance().setOauthId("wx-1");
		SharedPreferenceUtil.getInstance().setUnionId("union-1");
		try {
			// A start from a push carries the push type in KEY_DATAS; type 1010 must open
			// MessageResponseAct once signed in.
			Intent fromPush = new Intent(RuntimeEnvironment.getApplication(), WelcomeAct.class).putExtra("KEY_DATAS", 1010);
			final WelcomeAct pushed = Robolectric.buildActivity(WelcomeAct.class, fromPush).setup().get();
			until(() -> pushed.isFinishing());
			assertEquals("union-1", Backend.sent("/v1/user/third-login").get("unionid"));
			assertEquals(".act.MessageResponseAct", started(pushed));
		} finally {
			// Clears the saved ids so later tests begin without them.
			SharedPreferenceUtil.getInstance().removeOauthId();
			SharedPreferenceUtil.getInstance().setUnionId("");
		}
	}

	/** Stores a push to the signed-in user in the inbox of that type, as JpushReceiver stores one (the store outlives a test). */
	static void push(String type, int msgType, long time) {
		// The message goes to the current user id, so a test must sign in before calling this.
		PushMessage m = new PushMessage();
		m.setLoginUid(User.getInstance().getUserId());
		m.setType(type);
		m.setMsgType(msgType);
		m.setUid(16);
		m.setUsername("约影人");
		m.setContent("消息" + time);
		// The extras give the id the opened message refers to.
		m.setExtras("{\"id\":1}");
		m.setTime(time);
		PushMessageDao.getInstance(RuntimeEnvironment.getApplication()).insert(m);
	}

	@Test
	public void anEmptyInboxShowsWhatANewIntentBringsAndPagesOn() throws Exception {
		// An account of its own keeps pushes stored by earlier tests out of these inboxes.
		Backend.signIn(41);
		// Both inboxes are built before the pushes are stored, so they start empty.
		List<ActivityController<? extends Activity>> inboxes = List.of(Robolectric.buildActivity(MessageDriftAct.class).setup(),
				Robolectric.buildActivity(MessageSysAct.class).setup());
		// Eleven messages of each type, one more than a page of ten.
		for (int i = 0; i < 11; i++) {
			push("-5", 0, 1700000000 + i);
			push("-1", 0, 1700000000 + i);
		}
		for (ActivityController<? extends Activity> inbox : inboxes) {
			// A new intent makes each inbox reload what is stored: ten rows, then one more after a
			// load-more.
			inbox.newIntent(new Intent());
			ListView list = (ListView) inbox.get().findViewById(R.id.listView);
			assertEquals(10, Screens.rows(list));
			pull(list, false);
			assertEquals(11, Screens.rows(list));
		}
	}

	@Test
	public void anInboxMadeAgainWhileItsMessageIsOpenTakesTheAnswer() throws Exception {
		Backend.signIn(42);
		push("-5", 0, 1700000000);
		push("-3", 0, 1700000000);
		// The third push carries msgType 1005.
		push("-2", 1005, 1700000000);
		for (Class<? extends PushMsgAct> type : List.of(MessageDriftAct.class, MessageIviteAct.class, MessageResponseAct.class)) {
			ActivityController<? extends PushMsgAct> inbox = Robolectric.buildActivity(type).setup();
			ListView list = (ListView) inbox.get().findViewById(R.id.listView);
			// Position 2 is the first message row here; the click starts the message's screen.
			list.performItemClick(Screens.firstRow(list), 2, 0);
			Intent open = shadowOf(inbox.get()).getNextStartedActivity();
			// The inbox is made again while the message is open, and the answer goes to the new
			// instance.
			inbox.recreate();
			shadowOf(inbox.get()).receiveResult(open, Activity.RESULT_OK, null);
			list = (ListView) inbox.get().findViewById(R.id.listView);
			// Once the answer reaches the new instance, the first row's unread count is hidden.
			assertEquals(View.INVISIBLE, Screens.firstRow(list).findViewById(R.id.tvCount).getVisibility());
		}
	}
}
