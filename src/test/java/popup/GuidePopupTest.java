package popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testutil.Wait.until;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import api.ApiClient;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.utils.HandlerHelper;
import testutil.Backend;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GuidePopupTest {
	private static final String HOST = "http://api.backend.example:8028";

	@BeforeClass
	public static void startBackend() {
		Backend.start();
	}

	private static void pick(View page, int... positions) {
		GridView grid = (GridView) page.findViewById(R.id.gridview);
		for (int position : positions) {
			grid.performItemClick(null, position, position);
		}
	}

	@Test
	public void guidePagesListHotFilmDataAndSubmitPickedIds() throws Exception {
		Backend.logIn();

		// the hot-film data as registration fetches it and MainAct finds it waiting
		Backend.Answer hot = new Backend.Answer();
		ApiClient.getInstance().request(HOST + "/film/list-hot-film-info", null, "GET", hot);
		HandlerHelper.getInstance().setData(hot.await().getSummary());
		JSONObject data = new JSONObject(HandlerHelper.getInstance().getData());
		JSONArray films = data.getJSONArray("films");

		Activity main = Robolectric.buildActivity(Activity.class).setup().get();
		// as MovieApplication sets the loader up at start
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(main.getApplicationContext()));
		GuidePopup popup = new GuidePopup(main.getApplicationContext(), HandlerHelper.getInstance().getData());
		popup.showAtLocation(main.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		assertEquals(5, popup.viewPager.getAdapter().getCount());

		View intro = (View) popup.viewPager.getAdapter().instantiateItem(popup.viewPager, 0);
		View moviePage = (View) popup.viewPager.getAdapter().instantiateItem(popup.viewPager, 1);
		View stylePage = (View) popup.viewPager.getAdapter().instantiateItem(popup.viewPager, 2);
		View performerPage = (View) popup.viewPager.getAdapter().instantiateItem(popup.viewPager, 3);
		View directorPage = (View) popup.viewPager.getAdapter().instantiateItem(popup.viewPager, 4);

		// the movie page lists the hot films by name; the style page names the styles
		GridView movieGrid = (GridView) moviePage.findViewById(R.id.gridview);
		assertEquals(films.length(), movieGrid.getAdapter().getCount());
		View firstFilm = movieGrid.getAdapter().getView(0, null, movieGrid);
		assertEquals(films.getJSONObject(0).getString("film_name"),
				((TextView) firstFilm.findViewById(R.id.tvMovieName)).getText().toString());
		GridView styleGrid = (GridView) stylePage.findViewById(R.id.gridview);
		assertEquals(data.getJSONArray("film_styles").getJSONObject(1).getString("style"),
				((TextView) styleGrid.getAdapter().getView(1, null, styleGrid)).getText().toString());

		intro.findViewById(R.id.tvNext).performClick();
		assertEquals(1, popup.viewPager.getCurrentItem());
		// a second click on a film takes the pick back
		pick(moviePage, 0, 2, 1, 2);
		assertTrue(movieGrid.getAdapter().getView(1, null, movieGrid).findViewById(R.id.ivSelected).getVisibility() == View.VISIBLE);
		assertFalse(movieGrid.getAdapter().getView(2, null, movieGrid).findViewById(R.id.ivSelected).getVisibility() == View.VISIBLE);
		moviePage.findViewById(R.id.tvNext).performClick();
		pick(stylePage, 1);
		stylePage.findViewById(R.id.tvNext).performClick();
		pick(performerPage, 2, 0);
		performerPage.findViewById(R.id.tvNext).performClick();
		assertTrue(popup.isShowing());
		Map<String, String> before = Backend.sent("/film/collect-film-info");
		directorPage.findViewById(R.id.tvNext).performClick();

		// the last page submits the picks, in picking order, as the backend receives them
		assertFalse(popup.isShowing());
		until(() -> Backend.sent("/film/collect-film-info") != before); // other tests may have sent one before
		Map<String, String> sent = Backend.sent("/film/collect-film-info");
		assertEquals(films.getJSONObject(0).getLong("id") + "," + films.getJSONObject(1).getLong("id"), sent.get("fids"));
		assertEquals(data.getJSONArray("film_styles").getJSONObject(1).getString("id"), sent.get("fsids"));
		JSONArray performers = data.getJSONArray("film_performers");
		assertEquals(performers.getJSONObject(2).getLong("id") + "," + performers.getJSONObject(0).getLong("id"), sent.get("fpids"));
		assertEquals("", sent.get("fdids"));
	}
}
