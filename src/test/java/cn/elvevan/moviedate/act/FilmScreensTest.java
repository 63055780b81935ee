/*
 * Drives three screens through Robolectric against the Store that the Backend helper serves: a
 * user's open dates with applying and withdrawing, the film column list with one column's grid of
 * films, and the city film-fan list with its sex filter, likes and paging. Each test starts from
 * fixtures that fixturesAndSignIn writes under the Store class lock, and then signs in as ME.
 * dropOwn removes those rows afterwards. Every fixture id falls in the block of 100 ids from ME,
 * which is how dropFixtures finds them. Results come back from the screens' requests, so the
 * assertions wait on them with until.
 */
package cn.elvevan.moviedate.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Backend.requests;
import static testutil.Backend.row;
import static testutil.Screens.firstRow;
import static testutil.Screens.press;
import static testutil.Screens.pull;
import static testutil.Screens.rows;
import static testutil.Screens.text;
import static testutil.Wait.until;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Store;
import cn.elvevan.moviedate.R;
import testutil.Backend;
import testutil.Outage;
import testutil.Screens;

/** A user's open dates, the film columns and the city film fans (issue 11), through the real MovieApplication; own users 3200xx. */
@RunWith(RobolectricTestRunner.class)
public class FilmScreensTest {
	/**
	 * Ids of the signed-in user, the date's owner, the open date and the base for fan ids. All of
	 * them lie in the block that mine accepts; for example FANS + 12 = 320022, which is below ME +
	 * 100.
	 */
	private static final long ME = 320001, OWNER = 320002, DATE = 320003, FANS = 320010;
	private static final int CITY = 257; // 广州 in assets/citylist
	/**
	 * Number of fans added so far in this test. JUnit makes a new instance for each test method,
	 * so fan ids restart at FANS + 1 in every test.
	 */
	private int fans;

	@BeforeClass
	public static void startBackend() {
		// Started once for the class, so every test here shares the same backend and the static
		// Store lists.
		Backend.start();
	}

	/**
	 * True for ids from ME up to ME + 99: 320003 passes and 320101 fails. Reading the id through
	 * String.valueOf lets the check work whether the row holds a Long, an Integer or a String.
	 */
	static boolean mine(Object id) {
		long n = Long.parseLong(String.valueOf(id));
		return n >= ME && n < ME + 100;
	}

	/**
	 * Removes every row this class owns: users and dates by their id, applications by the date
	 * they target, and marks whose key has ME between colons, such as film:320001:3 or
	 * like-user:320001:320012. It holds the same Store class lock that the rest of this class
	 * takes around Store access.
	 */
	static void dropFixtures() {
		synchronized (Store.class) {
			Store.users.removeIf(u -> mine(u.get("id")));
			Store.dates.removeIf(d -> mine(d.get("id")));
			Store.applies.removeIf(a -> mine(a.get("dating_id")));
			Store.marks.removeIf(m -> m.contains(":" + ME + ":"));
		}
	}

	@Before
	public void fixturesAndSignIn() throws Exception {
		// Cleans before the test as well as after it, so rows left by a run that stopped before
		// dropOwn cannot double up with the new fixtures.
		dropFixtures();
		synchronized (Store.class) {
			// ME signs in with this mobile and password. City 110100 is not CITY, the city the
			// fans are placed in.
			Store.users.add(row("id", ME, "username", "影迷32", "sex", 1, "mobile", "13832000001", "password", "123456", "city", 110100));
			Store.users.add(row("id", OWNER, "username", "约主32", "sex", 2));
			// The only open date, owned by OWNER and set 86400 seconds (one day) after now in
			// epoch seconds, so it lies in the future.
			Store.dates.add(row("id", DATE, "user_id", OWNER, "film_id", 1L, "cinema_id", 1L, "city", 110100L, "sex", 0, "cost", 1,
					"dating_time", System.currentTimeMillis() / 1000 + 86400, "cancelled", false));
		}
		// Logs in with ME's mobile before each test.
		Backend.logIn("13832000001");
	}

	@After
	public void dropOwn() {
		dropFixtures();
	}

	/** Users of my city who like the style (fans list type 1 = style 2, type 2 = style 1), one per sex given. */
	void fans(int style, int... sexes) {
		synchronized (Store.class) {
			for (int sex : sexes) {
				// Each sex gets a fresh id FANS + n, so fans(2, 1, 2) adds 320011 as sex 1 and
				// 320012 as sex 2. fsids holds the one style as a Long inside a list that can be
				// changed.
				fans++;
				Store.users.add(row("id", FANS + fans, "username", "影迷" + fans, "sex", sex, "city", CITY, "fsids", new ArrayList<Object>(List.of((long) style))));
			}
		}
	}

	/**
	 * Looks for a mark key such as film:320001:3 in the backend's marks, under the Store lock.
	 */
	static boolean marked(String mark) {
		synchronized (Store.class) {
			return Store.marks.contains(mark);
		}
	}

	/**
	 * The application row for DATE. The first test treats null as "not yet sent" and polls until a
	 * row appears.
	 */
	static Map<String, Object> application() {
		synchronized (Store.class) {
			return Store.find(Store.applies, "dating_id", DATE);
		}
	}

	@Test
	public void openDatesTakeAnApplicationWithAMessageAndItsWithdrawal() throws Exception {
		// Opens the owner's current dates, with OWNER as the ID extra. The list fills after a
		// request, so the test waits for the adapter.
		PersonalCurrentDatingAct act = Robolectric.buildActivity(PersonalCurrentDatingAct.class, new Intent().putExtra("ID", OWNER)).setup().get();
		ListView list = act.findViewById(R.id.loNetLoaded);
		until(() -> list.getAdapter() != null);
		assertEquals("星际穿越", text(firstRow(list), R.id.tvMovieName));
		// Pressing the apply label opens a dialog with a message field; the text typed there is
		// expected as the application's msg.
		press(firstRow(list).findViewById(R.id.tvRegistration));
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.etContent)).setText("我也想看");
		press(ShadowDialog.getLatestDialog().findViewById(R.id.tvSubmit));
		// Waits for both the stored application and the activity's toast, so the label is read
		// only after the screen has handled the answer.
		until(() -> application() != null && act.toast != null);
		assertEquals("我也想看", application().get("msg"));
		assertEquals(act.getString(R.string.had_registration), text(firstRow(list), R.id.tvRegistration));

		// Pressing the label again on a date already applied to asks to withdraw. Confirming sets
		// cancelled on the same row, and the label goes back to the apply text.
		press(firstRow(list).findViewById(R.id.tvRegistration));
		press(ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit));
		until(() -> Boolean.TRUE.equals(application().get("cancelled")));
		until(() -> act.getString(R.string.registration).equals(text(firstRow(list), R.id.tvRegistration)));
	}

	@Test
	public void aColumnOpensFromTheListAndItsFilmsAreWantedOneOrAll() throws Exception {
		FilmsAct films = Robolectric.buildActivity(FilmsAct.class).setup().get();
		ListView list = films.findViewById(R.id.loNetLoaded);
		until(() -> list.getAdapter() != null);
		// The adapter counts header views first, so the second column sits at headers + 1; with
		// one header that is position 2.
		int second = list.getHeaderViewsCount() + 1;
		View row = list.getAdapter().getView(second, null, list);
		assertEquals("华语经典", text(row, R.id.tvTheme));
		// The click is expected to start FilmColumnAct with this column's id, 2, as the ID extra.
		list.performItemClick(row, second, second);
		Intent next = shadowOf(films).getNextStartedActivity();
		assertEquals(2L, next.getLongExtra("ID", -1));

		// Built from the very intent that was started, so the column screen loads column 2.
		FilmColumnAct column = Robolectric.buildActivity(FilmColumnAct.class, next).setup().get();
		GridView grid = column.findViewById(R.id.gridview);
		until(() -> grid.getAdapter() != null);
		assertEquals("值得一看再看", ((TextView) column.findViewById(R.id.tvComment)).getText().toString());
		// Wanting the first film marks film 3 for ME. The later check that film 4 is still
		// unmarked rules out a want-all.
		press(grid.getChildAt(0).findViewById(R.id.tvLooker));
		until(() -> marked("film:" + ME + ":3"));
		// getView builds a fresh cell from the adapter's current data, so the check does not
		// depend on the grid laying itself out again.
		until(() -> grid.getAdapter().getView(0, null, grid).findViewById(R.id.tvSelect).getVisibility() == View.VISIBLE);
		assertFalse(marked("film:" + ME + ":4"));
		// The want-all control marks the remaining film 4 and leaves film 3 marked.
		press(column.findViewById(R.id.loSelect));
		until(() -> marked("film:" + ME + ":4"));
		until(() -> grid.getAdapter().getView(1, null, grid).findViewById(R.id.tvSelect).getVisibility() == View.VISIBLE);
		assertTrue(marked("film:" + ME + ":3"));
	}

	/**
	 * Sets the location first so the screen resolves to CITY, then passes the list type, a
	 * nickname and a true state as extras.
	 */
	static CityFilmFansAct openFans(int type) throws Exception {
		Screens.locate("23.135,113.271"); // the city of CITY
		Intent intent = new Intent().putExtra("KEY_DATAS", type).putExtra("KEY_NICK", "科幻迷").putExtra("KEY_STATE", true);
		return Robolectric.buildActivity(CityFilmFansAct.class, intent).setup().get();
	}

	@Test
	public void cityFansAreFilteredBySexAndLiked() throws Exception {
		fans(2, 1, 2); // a man and a woman of my city who like science fiction
		// List type 1 shows fans of style 2, the style just given to both users.
		CityFilmFansAct act = openFans(1);
		ListView list = act.findViewById(R.id.loNetLoaded);
		until(() -> list.getAdapter() != null);
		assertEquals(View.VISIBLE, firstRow(list).findViewById(R.id.loContent).getVisibility()); // both, side by side

		press(act.findViewById(R.id.tvSelect));
		// The sex filter is a popup. Its tvAttacts item leaves only the sex-2 fan, so the row's
		// second half turns invisible and the filter label reads the girl string.
		press(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvAttacts));
		until(() -> firstRow(list).findViewById(R.id.loContent).getVisibility() == View.INVISIBLE);
		assertEquals(act.getString(R.string.girl), ((TextView) act.findViewById(R.id.tvSelect)).getText().toString());
		assertEquals("影迷2", text(firstRow(list), R.id.tvNickName));

		ViewGroup like = firstRow(list).findViewById(R.id.lo1);
		// Liking through the row's lo1 group stores like-user:ME:320012, and the group's first
		// child shows a count of 1.
		press(like);
		until(() -> marked("like-user:" + ME + ":" + (FANS + 2)));
		until(() -> "1".equals(((TextView) like.getChildAt(0)).getText().toString()));
	}

	/** A short page is the last: the film columns (one page) and twelve fans (ten, then two) ask no further page. */
	@Test
	public void pagingStopsAtTheLastPage() throws Exception {
		// The whole column list fits on one page, so a further pull must send no request: the
		// request count is the same before and after.
		FilmsAct films = Robolectric.buildActivity(FilmsAct.class).setup().get();
		until(() -> ((ListView) films.findViewById(R.id.loNetLoaded)).getAdapter() != null);
		int asked = requests("/v1/film/channel-list-all");
		pull(films.findViewById(R.id.loNetLoaded), false);
		assertEquals(asked, requests("/v1/film/channel-list-all"));

		// Twelve fans of style 1, six of each sex. List type 2 shows style 1.
		fans(1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2);
		CityFilmFansAct act = openFans(2);
		ListView list = act.findViewById(R.id.loNetLoaded);
		until(() -> list.getAdapter() != null);
		// Ten fans on the first page show as five rows of two, side by side. The second page
		// brings the last two fans as a sixth row.
		assertEquals(5, rows(list));
		pull(list, false);
		until(() -> rows(list) == 6);
		assertEquals("2", Backend.sent("/v1/filmgoer/list-all").get("page"));
		// Two fans are fewer than a full page, so the list is at its end and one more pull must
		// not call the backend.
		asked = requests("/v1/filmgoer/list-all");
		pull(list, false);
		assertEquals(asked, requests("/v1/filmgoer/list-all"));
	}

	/** A refresh or page of fans or film columns that fails ends, and the page next asked is the one the list lacks. */
	@Test
	public void failedListLoadsEndAndThePageIsAskedAgain() throws Exception {
		FilmsAct films = Robolectric.buildActivity(FilmsAct.class).setup().get();
		ListView columns = films.findViewById(R.id.loNetLoaded);
		until(() -> columns.getAdapter() != null);
		// Reuses DateDetailTest's refresh check on the column list's endpoint.
		DateDetailTest.failedRefreshIsAskedAgain(columns, "/v1/film/channel-list-all");

		fans(1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2);
		CityFilmFansAct act = openFans(2);
		ListView list = act.findViewById(R.id.loNetLoaded);
		until(() -> list.getAdapter() != null);
		// While the Outage is open the fans endpoint fails. Both a refresh (true) and a next-page
		// pull (false) are made to reach it, and closing the Outage at the end of the try brings
		// the endpoint back.
		try (Outage down = new Outage("/v1/filmgoer/list-all")) {
			DateDetailTest.pullUntilAsked(list, true, "/v1/filmgoer/list-all");
			DateDetailTest.pullUntilAsked(list, false, "/v1/filmgoer/list-all");
		}
		// With the endpoint back, the next page asked must still be 2, because the failed pull
		// added nothing. That page then brings the sixth row.
		DateDetailTest.pullUntilAsked(list, false, "/v1/filmgoer/list-all");
		assertEquals("2", Backend.sent("/v1/filmgoer/list-all").get("page"));
		until(() -> rows(list) == 6);
	}
}
