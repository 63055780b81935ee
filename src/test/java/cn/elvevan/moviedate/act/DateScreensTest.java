/*
 * Drives the publish, invite, evaluation and cinema map screens in Robolectric against the test
 * backend, logged in as user 1 before each test. call sends a signed request with the current
 * user's id and token and waits for the answer. Tests use it to seed dates through the API and to
 * read back what the backend now lists. Helpers open each screen and wait until its first data is
 * in, and publish fills every field of the publish form in order before sending. Outage fails one
 * path for the length of a try block.
 */
package cn.elvevan.moviedate.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Screens.pick;
import static testutil.Screens.press;
import static testutil.Wait.until;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;

import api.ApiClient;
import app.util.DateUtil;
import backend.Store;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.NoticeInfo;
import cn.elvevan.moviedate.model.User;
import testutil.Backend;
import testutil.Outage;
import testutil.Screens;

/** The film-date screens that stand alone, driven against the stand-in backend as user 1 of the seed. */
@RunWith(RobolectricTestRunner.class)
public class DateScreensTest {
	private static final String HOST = "http://api.backend.example:8028";

	@BeforeClass
	public static void startBackend() {
		Backend.start();
	}

	static NoticeInfo call(String path, RequestParams params, String method) throws Exception {
		Backend.Answer answer = new Backend.Answer();
		ApiClient.getInstance().requestWithAuth(HOST + path, User.getInstance().getUserId(), User.getInstance().getToken(),
				params, method, answer);
		// Backend.Answer is the handler, and await blocks until its NoticeInfo arrives.
		return answer.await();
	}

	@Before
	public void logIn() throws Exception {
		Backend.logIn();
	}

	static PublishAppointmentAct openPublish() throws Exception {
		final PublishAppointmentAct act = Robolectric.buildActivity(PublishAppointmentAct.class).setup().get();
		// Waits until the screen has counted three requests, so its grid and pickers have data
		// before anything is picked.
		until(() -> act.requestCount >= 3);
		return act;
	}

	static void pickFilm(Activity act, int position) {
		GridView grid = (GridView) act.findViewById(R.id.gridview);
		// Clicks through the grid's own item listener, passing a fresh view from the adapter for
		// that position.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	/** Picks the first film, tomorrow 20:30, the first hot cinema, a man, the first cost and label, a manifesto, and sends. */
	static void publish(PublishAppointmentAct act) throws Exception {
		pickFilm(act, 0);
		press(act.findViewById(R.id.tvTime));
		pick(1, 20, 6); // tomorrow 20:30
		press(act.findViewById(R.id.tvPlace));
		pick(0, 0); // the first hot cinema
		press(act.findViewById(R.id.tvTarget));
		pick(1);
		press(act.findViewById(R.id.tvCost));
		pick(0);
		// The first child of loContent is the first label.
		press(((ViewGroup) act.findViewById(R.id.loContent)).getChildAt(0));
		((TextView) act.findViewById(R.id.etContent)).setText("周末一起看电影吧");
		press(act.findViewById(R.id.ivRight));
		// The screen finishing is taken as the publish being done.
		until(() -> act.isFinishing());
	}

	@Test
	public void publishSendsTheDateAndTheBackendListsIt() throws Exception {
		Screens.locate("39.915,116.404"); // 北京, 131 in assets/citylist
		final PublishAppointmentAct act = openPublish();
		publish(act);

		Map<String, String> sent = Backend.sent("/dating/push");
		// Each pick was the first of its list and is sent as id 1. sex 1 is the man chosen with
		// pick(1).
		assertEquals("1", sent.get("film_id"));
		assertEquals("1", sent.get("cinema_id"));
		assertEquals("1", sent.get("sex"));
		assertEquals("1", sent.get("cost"));
		assertEquals("1", sent.get("append_item"));
		assertTrue(((TextView) act.findViewById(R.id.tvTime)).getText().toString().endsWith(" 20:30"));
		// The newest Store date is the one just published.
		long id = ((Number) Store.dates.get(Store.dates.size() - 1).get("id")).longValue();
		// Listing by city 131 shows that the backend files the date under the located city.
		JSONArray listed = new JSONArray(call("/v2/dating/list-all", new RequestParams("city", 131), "GET").getSummary());
		List<Long> ids = new ArrayList<>();
		for (int i = 0; i < listed.length(); i++) ids.add(listed.getJSONObject(i).getLong("id"));
		assertTrue(ids.contains(id));
	}

	/** After a first load that failed, the error view loads the page again, and what is then picked is sent. */
	@Test
	public void publishReloadedAfterAFailureSendsThePicks() throws Exception {
		Screens.locate("39.915,116.404");
		PublishAppointmentAct act;
		// Cinemas fail while the screen first loads, so it shows its error view. Leaving the try
		// restores them.
		try (Outage down = new Outage("/region/cinema")) {
			act = Robolectric.buildActivity(PublishAppointmentAct.class).setup().get();
			until(() -> act.errorView.isShown());
		}
		// Pressing the error view starts the load again.
		press(act.errorView);
		until(() -> act.requestCount >= 3);
		publish(act);
		assertEquals("1", Backend.sent("/dating/push").get("film_id"));
		assertEquals("1", Backend.sent("/dating/push").get("append_item"));
	}

	static long openDate() throws Exception {
		RequestParams date = new RequestParams();
		date.put("film_id", 2);
		date.put("cinema_id", 2);
		// One day ahead, so the date is still to come and can be offered in an invite.
		date.put("date_time", System.currentTimeMillis() / 1000 + 86400);
		return new JSONObject(call("/dating/push", date, "POST").getSummary()).getLong("id");
	}

	static IviteDatingAct openInvite(long invitee) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IviteDatingAct.class).putExtra("ID", invitee);
		final IviteDatingAct act = Robolectric.buildActivity(IviteDatingAct.class, intent).setup().get();
		final ListView list = (ListView) act.findViewById(R.id.loNetLoaded);
		until(() -> list.getAdapter() != null);
		// Picks the first of my open dates listed for the invite.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		((TextView) act.findViewById(R.id.etContent)).setText("一起看吧");
		return act;
	}

	static long invitee() {
		Backend.user(2, "username", "路人", "sex", 1);
		return 2L;
	}

	@Test
	public void inviteSendsMyOpenDateToTheUser() throws Exception {
		long date = openDate();
		// The balance starts at 100. The 90 checked after shows that the invite costs 10.
		Store.user(1).put("coin_balance", 100L);
		final IviteDatingAct act = openInvite(invitee());
		ListView list = (ListView) act.findViewById(R.id.loNetLoaded);
		long time = ((Number) Store.find(Store.dates, "id", date).get("dating_time")).longValue();
		// The row shows the date's time, stored in seconds and multiplied by 1000, in MM.dd HH:mm.
		assertEquals(DateUtil.format(time * 1000L, "MM.dd HH:mm"), ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvTime)).getText().toString());
		press(act.findViewById(R.id.ivRight));
		until(() -> act.isFinishing());
		// The backend marks an invite from this date to user 2.
		assertTrue(Store.marks.contains("invite:" + date + ":2"));
		assertEquals(90L, ((Number) Store.user(1).get("coin_balance")).longValue());
	}

	static AppointmentEvaluationAct openEvaluation(long date, int state) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppointmentEvaluationAct.class)
				.putExtra("ID", date).putExtra("KEY_UID", "2").putExtra("KEY_STATE", state);
		final AppointmentEvaluationAct act = Robolectric.buildActivity(AppointmentEvaluationAct.class, intent).setup().get();
		// State 4 shows the given tags in loContainer. State 5 offers the common tags in
		// loContent.
		final ViewGroup filled = (ViewGroup) act.findViewById(state == 4 ? R.id.loContainer : R.id.loContent);
		until(() -> filled.getChildCount() > 0);
		return act;
	}

	/** A past date of user 1 whose chosen partner was user 2: it waits for impressions. */
	static long pastDate() {
		synchronized (Store.class) {
			// The id is 900000 plus the current list size, read under the lock so two calls cannot
			// read the same size. The application below reuses the date's id.
			long id = 900000 + Store.dates.size();
			Store.dates.add(new java.util.HashMap<String, Object>(Map.of("id", id, "user_id", 1L, "film_id", 1L, "cinema_id", 1L,
					"dating_time", System.currentTimeMillis() / 1000 - 3600, "cancelled", false)));
			// An application of status 1 by user 2 makes user 2 the chosen partner.
			Store.applies.add(new java.util.HashMap<String, Object>(Map.of("id", id, "dating_id", id, "user_id", invitee(), "status", 1L)));
			return id;
		}
	}

	@Test
	public void evaluationGivesTagsToThePartnerAndShowsThemAfter() throws Exception {
		long date = pastDate();
		AppointmentEvaluationAct act = openEvaluation(date, 5);
		ViewGroup common = (ViewGroup) act.findViewById(R.id.loContent);
		assertEquals(5, common.getChildCount());
		press(common.getChildAt(0));
		// Tags 0 and 3 are picked, and they are stored in that order as 准时 and 有趣.
		press(common.getChildAt(3));
		press(act.findViewById(R.id.ivRight));
		// The send button is hidden once the tags are saved.
		until(() -> act.findViewById(R.id.ivRight).getVisibility() == View.GONE);
		List<Object> given = new ArrayList<>();
		for (Map<String, Object> t : Store.all(Store.impressions, "dating_id", date)) given.add(t.get("tag"));
		assertEquals(List.of("准时", "有趣"), given);
		// uid is the partner who was rated.
		assertEquals(2L, Store.find(Store.impressions, "dating_id", date).get("uid"));

		AppointmentEvaluationAct shown = openEvaluation(date, 4);
		ViewGroup tags = (ViewGroup) shown.findViewById(R.id.loContainer);
		assertEquals(2, tags.getChildCount());
		assertEquals("有趣", ((TextView) tags.getChildAt(1).findViewById(R.id.tvName)).getText().toString());
	}

	@Test
	public void cinemaLocationShowsTheAddressOnTheMap() throws Exception {
		Bundle data = new Bundle();
		data.putDouble("KEY_LATITUDE", 31.195);
		data.putDouble("KEY_LONGITUDE", 121.437);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CinemaLocationAct.class).putExtra("KEY_DATAS", data);
		CinemaLocationAct act = Robolectric.buildActivity(CinemaLocationAct.class, intent).setup().get();
		// Running the main looper lets the map add its marker before the children are counted.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup map = (ViewGroup) act.findViewById(R.id.bdMapView);
		assertEquals(1, map.getChildCount());
		// The single child is a button with text, the address label.
		assertTrue(((Button) map.getChildAt(0)).length() > 0);
	}

	/** Publishing refuses a missing film, time or cinema; a tag must be 2-6 letters or digits, at most five. */
	@Test
	public void inputChecksRefuseBeforeAnyRequest() throws Exception {
		int pushes = Backend.requests("/dating/push");
		PublishAppointmentAct act = openPublish();
		press(act.findViewById(R.id.ivRight));
		assertEquals("请选择想看的电影", act.toast.getMessage());
		pickFilm(act, 1);
		press(act.findViewById(R.id.ivRight));
		assertEquals("请选择约会时间", act.toast.getMessage());
		press(act.findViewById(R.id.tvTime));
		// This sets a time tomorrow, leaving only the cinema missing.
		pick(1, 10, 0);
		press(act.findViewById(R.id.ivRight));
		assertEquals("请选择影院", act.toast.getMessage());
		assertEquals(pushes, Backend.requests("/dating/push"));

		AppointmentEvaluationAct eval = openEvaluation(pastDate(), 5);
		TextView input = (TextView) eval.findViewById(R.id.etSearch);
		input.setText("ab");
		press(eval.findViewById(R.id.tvSubmit));
		assertEquals("标签需为2-6个字", eval.toast.getMessage());
		// The exclamation mark is refused by the character check.
		input.setText("好人!");
		press(eval.findViewById(R.id.tvSubmit));
		assertEquals("只允许输入中文、字母或数字", eval.toast.getMessage());
		ViewGroup common = (ViewGroup) eval.findViewById(R.id.loContent);
		// All five common tags are picked and fill the five slots, so a typed sixth tag is refused
		// and loContainer stays at five.
		for (int i = 0; i < 5; i++) press(common.getChildAt(i));
		input.setText("很浪漫");
		press(eval.findViewById(R.id.tvSubmit));
		assertEquals("最多贴5个标签", eval.toast.getMessage());
		assertEquals(5, ((ViewGroup) eval.findViewById(R.id.loContainer)).getChildCount());
	}

	/** An invite on a short balance (4012) offers the top-up, which opens the coin top-up screen. */
	@Test
	public void shortBalanceOffersTheTopUp() throws Exception {
		long date = openDate();
		Store.user(1).put("coin_balance", 0L);
		IviteDatingAct act = openInvite(invitee());
		press(act.findViewById(R.id.ivRight));
		// The backend refuses the invite, and the screen shows a dialog instead of finishing. No
		// invite mark is made.
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertFalse(act.isFinishing());
		assertFalse(Store.marks.contains("invite:" + date + ":2"));
		// Confirming the dialog opens SilverCoinChargeAct.
		press(ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit));
		Intent next = shadowOf(act).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(SilverCoinChargeAct.class.getName(), next.getComponent().getClassName());
	}
}
