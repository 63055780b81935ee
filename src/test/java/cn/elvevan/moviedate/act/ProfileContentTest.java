/*
 * Drives the profile screens under Robolectric against the test backend, checking what each screen
 * returns and what the backend's Store holds afterwards. Before every test the Store's photos and
 * marks are emptied and a user is logged in, so counts start from zero. Screens that hand off to
 * one another are chained by hand: the test takes the intent one activity started for a result,
 * builds the next activity from it, and passes its result back with receiveResult, as the system
 * would.
 */
package cn.elvevan.moviedate.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Screens.picture;
import static testutil.Screens.press;
import static testutil.Screens.swipeMenu;
import static testutil.Wait.until;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import backend.Store;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.utils.Constants;
import testutil.Backend;

@RunWith(RobolectricTestRunner.class)
public class ProfileContentTest {
	/**
	 * Photo file names are built from this, so album tags and Store rows can be compared as whole
	 * URLs.
	 */
	private static final String HOST = "http://api.service.example:8028";

	@BeforeClass
	public static void startBackend() {
		Backend.start();
	}

	@Before
	public void signIn() throws Exception {
		// Tests below assert exact photo counts and an empty marks set, which holds only because
		// both start empty.
		Store.photos.clear();
		Store.marks.clear();
		Backend.logIn();
	}

	/**
	 * setup runs the activity's lifecycle up to resumed and returns the instance.
	 */
	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void selectImagePicksCropsAndUploadsAPhoto() throws Exception {
		SelectImageAct select = start(SelectImageAct.class, new Intent());
		ShadowActivity shadow = shadowOf(select);
		press(select.findViewById(R.id.loPickPhoto));
		// This call consumes the recorded start, so the next call returns the start that follows
		// it.
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Delivers the pick to SelectImageAct's result handling with a file URI of a test picture,
		// which makes it start the crop screen.
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));

		Intent clipIntent = shadow.getNextStartedActivityForResult().intent;
		assertTrue(clipIntent.getBooleanExtra("KEY_DATAS", false));
		ClipRotateImageAct clip = Robolectric.buildActivity(ClipRotateImageAct.class, clipIntent).setup().visible().get();
		press(clip.findViewById(R.id.rotate));
		press(clip.findViewById(R.id.sure));
		Intent clipped = shadowOf(clip).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
		String local = clipped.getStringExtra("KEY_DATAS");
		assertTrue(local.startsWith(Constants.FOLDER_IMAGE));

		// Passing the crop result back starts the upload; the screen finishes only when the upload
		// has answered.
		shadow.receiveResult(clipIntent, Activity.RESULT_OK, clipped);
		until(select::isFinishing);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals(local, shadow.getResultIntent().getStringExtra("KEY_PHOTO_LOCATION_PATH"));
		String server = shadow.getResultIntent().getStringExtra("KEY_PHOTO_SERVER_PATH");
		// Only the last path segment is a Store.files key; for example, a server path ending in
		// "/files/abc.jpg" gives "abc.jpg".
		assertTrue(Store.files.containsKey(server.substring(server.lastIndexOf('/') + 1)));
	}

	/** The crop keeps only png/jpg picks; an upload the server refuses returns -1000 with its message. */
	@Test
	public void cropAndUploadRules() throws Exception {
		// Built straight from a KEY_PATH extra, with no pick step; the test picture passes the
		// crop's png/jpg rule.
		Intent clipIntent = new Intent().putExtra("KEY_PATH", picture().getPath());
		ClipRotateImageAct clip = Robolectric.buildActivity(ClipRotateImageAct.class, clipIntent).setup().visible().get();
		press(clip.findViewById(R.id.sure));
		String clipped = shadowOf(clip).getResultIntent().getStringExtra("KEY_DATAS");
		assertTrue(new File(clipped).isFile());

		SelectImageAct select = start(SelectImageAct.class, new Intent());
		press(select.findViewById(R.id.loPickPhoto));
		Intent pick = shadowOf(select).getNextStartedActivityForResult().intent;
		shadowOf(select).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
		Intent crop = shadowOf(select).getNextStartedActivityForResult().intent;
		// An empty file stands in for a crop, and the backend refuses it with the message "no
		// file".
		File empty = File.createTempFile("empty", ".jpg"); // a crop the server refuses
		shadowOf(select).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("KEY_DATAS", empty.getPath()));
		until(select::isFinishing);
		assertEquals(-1000, shadowOf(select).getResultCode());
		assertEquals("no file", shadowOf(select).getResultIntent().getStringExtra("KEY_PHOTO_SERVER_PATH"));
	}

	/** Deleting the first of two photos shows the one left; deleting that one closes the album. */
	@Test
	public void albumDeletesMyPhotos() throws Exception {
		// Photos go into both the User model, as JSON strings, and the Store, so a delete can be
		// checked on both sides.
		User.getInstance().getPhotos().clear();
		for (long id : new long[] { 77, 78 }) {
			Map<String, Object> photo = new java.util.LinkedHashMap<String, Object>();
			photo.put("id", id);
			photo.put("user_id", User.getInstance().getUserId());
			photo.put("file_name", HOST + "/files/p" + id + ".jpg");
			Store.photos.add(photo);
			User.getInstance().getPhotos().add("{\"id\":" + id + ",\"file_name\":\"" + HOST + "/files/p" + id + ".jpg\"}");
		}
		// The extra needs an ArrayList, so the model's list is copied into one.
		Intent intent = new Intent().putStringArrayListExtra("KEY_USER_IMAGES", new ArrayList<String>(User.getInstance().getPhotos()));
		UserAlbumAct album = start(UserAlbumAct.class, intent);
		ViewPager pager = (ViewPager) album.findViewById(R.id.viewpage);
		// Deletes the photo on the current page, the first one (id 77), leaving 78.
		press(album.findViewById(R.id.ivDeleted));
		until(() -> pager.getAdapter().getCount() == 1);
		assertFalse(album.isFinishing());
		// Each page's ImageView is tagged with its photo URL, which identifies the page that is
		// left.
		assertEquals(HOST + "/files/p78.jpg", ((ImageView) pager.getChildAt(0)).getTag());
		assertEquals(78L, Store.photos.get(0).get("id"));

		press(album.findViewById(R.id.ivDeleted));
		until(album::isFinishing);
		assertTrue(Store.photos.isEmpty() && User.getInstance().getPhotos().isEmpty());
		// -1 is the value of Activity.RESULT_OK.
		assertEquals(-1, shadowOf(album).getResultCode());
	}

	@Test
	public void hobbiesAreShownEditedAndSaved() throws Exception {
		PersonalHobbiesAct hobbies = start(PersonalHobbiesAct.class, new Intent());
		ShadowActivity shadow = shadowOf(hobbies);
		// the editor opens once both answers (my hobbies, the catalogue) are in
		View director = hobbies.findViewById(R.id.ivEditDirector);
		// The edit button starts the editor only after both answers are in, so each poll presses
		// it again until a start for a result is recorded; peek leaves that start in place for the
		// get below.
		until(() -> {
			if (director.isShown()) press(director);
			return shadow.peekNextStartedActivityForResult() != null;
		});
		Intent edit = shadow.getNextStartedActivityForResult().intent;

		PersonalHobbiesEditAct editor = start(PersonalHobbiesEditAct.class, edit);
		press(editor.findViewById(R.id.ivAdd));
		AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(choose).clickOnItem(1);
		press(editor.findViewById(R.id.ivAdd));
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		ListView list = (ListView) editor.findViewById(R.id.listView);
		assertEquals(2, list.getAdapter().getCount());
		// swipe-delete the first added one
		press(swipeMenu(list, 0));
		press(editor.findViewById(R.id.ivBack));
		// The editor's result is handed back by hand, after which the hobbies screen saves the
		// choice to the backend.
		shadow.receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

		until(() -> Backend.sent("/film/collect-film-info") != null);
		assertEquals("1", Backend.sent("/film/collect-film-info").get("fdids"));
		hobbies.finish();

		// a user's hobbies as another user sees them
		Intent other = new Intent().putExtra("ID", Long.parseLong(User.getInstance().getUserId()));
		UserHobbiesAct seen = start(UserHobbiesAct.class, other);
		ViewGroup directors = (ViewGroup) seen.findViewById(R.id.loDirector);
		until(() -> directors.getChildCount() > 0);
		assertEquals("张艺谋", ((android.widget.TextView) directors.getChildAt(0)).getText().toString());
	}

	@Test
	public void loveLettersListAndSwipeDelete() throws Exception {
		Map<String, Object> friend = new java.util.LinkedHashMap<String, Object>();
		friend.put("id", 501L);
		friend.put("username", "小影");
		Store.users.add(friend);
		// A like mark with the friend's id before mine is what gives the love list its one row.
		Store.marks.add("like-user:501:" + User.getInstance().getUserId());
		PersonalLoveAct love = start(PersonalLoveAct.class, new Intent());
		ListView list = (ListView) love.findViewById(R.id.loNetLoaded);
		until(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		press(swipeMenu(list, 0));
		until(() -> list.getAdapter().getCount() == 0);
		// The swipe delete must remove the mark from the Store, not only the row.
		assertTrue(Store.marks.isEmpty());
		// Users are not cleared before each test, so the added friend is removed here.
		Store.users.remove(friend);
	}
}
