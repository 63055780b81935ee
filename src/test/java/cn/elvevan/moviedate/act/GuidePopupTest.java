/*
 * Checks the guide that MainAct shows in a popup from the hot-film data waiting in HandlerHelper.
 * Each test fetches that data from the backend through ApiClient and stores it as registration
 * would, then builds MainAct and inspects the guide's five pager pages. The first test picks
 * films, a style and performers across the pages, then compares the ids the last page submits with
 * the fetched data, including their order. The second test drops the directors from the data and
 * checks that the guide still opens with five pages.
 */
package cn.elvevan.moviedate.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testutil.Screens.press;
import static testutil.Screens.text;
import static testutil.Wait.until;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import api.ApiClient;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.utils.HandlerHelper;
import popup.GuidePopup;
import testutil.Backend;

@RunWith(RobolectricTestRunner.class)
public class GuidePopupTest {
	/**
	 * Host the tests put in front of the hot-film path for their own ApiClient request.
	 */
	private static final String HOST = "http://api.backend.example:8028";

	@BeforeClass
	public static void startBackend() {
		Backend.start();
	}

	/**
	 * Clicks grid items by position with a null view. Giving a position twice toggles that item
	 * back off.
	 */
	private static void pick(View page, int... positions) {
		GridView grid = (GridView) page.findViewById(R.id.gridview);
		for (int position : positions) {
			grid.performItemClick(null, position, position);
		}
	}

	/** The page the pager has laid out at a position: page p stands p pager widths from the left. */
	private static View page(ViewPager pager, int position) {
		// Children are matched by their left edge, not by index. In a pager 480 wide, page 2 is
		// the child whose left edge is 960; the method returns null if that page is not laid out.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == position * pager.getWidth()) return pager.getChildAt(i);
		return null;
	}

	@Test
	public void guidePagesListHotFilmDataAndSubmitPickedIds() throws Exception {
		Backend.logIn();

		// the hot-film data as registration fetches it and MainAct finds it waiting
		Backend.Answer hot = new Backend.Answer();
		// Awaited, so the data is already in HandlerHelper before MainAct is built.
		ApiClient.getInstance().request(HOST + "/film/list-hot-film-info", null, "GET", hot);
		HandlerHelper.getInstance().setData(hot.await().getSummary());
		JSONObject data = new JSONObject(HandlerHelper.getInstance().getData());
		JSONArray films = data.getJSONArray("films");

		MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
		// The popup exists only some time after setup, so the test waits for the field to be set.
		until(() -> main.guidePopup != null);
		GuidePopup popup = main.guidePopup;
		assertTrue(popup.isShowing());
		ViewPager pager = popup.getContentView().findViewById(R.id.viewpage);
		assertEquals(5, pager.getAdapter().getCount());

		// the movie page lists the hot films by name; the style page names the styles
		press(page(pager, 0).findViewById(R.id.tvNext));
		assertEquals(1, pager.getCurrentItem());
		GridView movieGrid = (GridView) page(pager, 1).findViewById(R.id.gridview);
		assertEquals(films.length(), movieGrid.getAdapter().getCount());
		assertEquals(films.getJSONObject(0).getString("film_name"), text(movieGrid.getChildAt(0), R.id.tvMovieName));
		// a second click on a film takes the pick back
		pick(page(pager, 1), 0, 2, 1, 2);
		assertTrue(movieGrid.getAdapter().getView(1, null, movieGrid).findViewById(R.id.ivSelected).getVisibility() == View.VISIBLE);
		assertFalse(movieGrid.getAdapter().getView(2, null, movieGrid).findViewById(R.id.ivSelected).getVisibility() == View.VISIBLE);
		press(page(pager, 1).findViewById(R.id.tvNext));
		GridView styleGrid = (GridView) page(pager, 2).findViewById(R.id.gridview);
		// The style grid's cells are TextViews showing the style names in the data's order.
		assertEquals(data.getJSONArray("film_styles").getJSONObject(1).getString("style"), ((TextView) styleGrid.getChildAt(1)).getText().toString());
		pick(page(pager, 2), 1);
		press(page(pager, 2).findViewById(R.id.tvNext));
		// Performers are picked as 2 and then 0, and the submission must keep that order.
		pick(page(pager, 3), 2, 0);
		press(page(pager, 3).findViewById(R.id.tvNext));
		assertTrue(popup.isShowing());
		// The last submission seen before this press. The wait below compares by reference, so
		// only a newly recorded map counts.
		Map<String, String> before = Backend.sent("/film/collect-film-info");
		// The fifth page's next button closes the popup and sends the picks.
		press(page(pager, 4).findViewById(R.id.tvNext));

		// the last page submits the picks, in picking order, as the backend receives them
		assertFalse(popup.isShowing());
		until(() -> Backend.sent("/film/collect-film-info") != before); // other tests may have sent one before
		Map<String, String> sent = Backend.sent("/film/collect-film-info");
		// fids joins the picked film ids with commas in picking order: film 0, then film 1.
		assertEquals(films.getJSONObject(0).getLong("id") + "," + films.getJSONObject(1).getLong("id"), sent.get("fids"));
		assertEquals(data.getJSONArray("film_styles").getJSONObject(1).getString("id"), sent.get("fsids"));
		JSONArray performers = data.getJSONArray("film_performers");
		assertEquals(performers.getJSONObject(2).getLong("id") + "," + performers.getJSONObject(0).getLong("id"), sent.get("fpids"));
		assertEquals("", sent.get("fdids"));
	}

	@Test
	public void guideDataWithoutDirectorsShowsTheGuide() throws Exception {
		Backend.logIn();
		Backend.Answer hot = new Backend.Answer();
		ApiClient.getInstance().request(HOST + "/film/list-hot-film-info", null, "GET", hot);
		JSONObject data = new JSONObject(hot.await().getSummary());
		// Without film_directors the data still leads to a guide of five pages.
		data.remove("film_directors");
		HandlerHelper.getInstance().setData(data.toString());

		MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
		until(() -> main.guidePopup != null);
		assertTrue(main.guidePopup.isShowing());
		assertEquals(5, ((ViewPager) main.guidePopup.getContentView().findViewById(R.id.viewpage)).getAdapter().getCount());
	}
}
