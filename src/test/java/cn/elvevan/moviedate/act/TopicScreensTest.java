/*
 * Exercises topic detail, publishing topics and comments, topic categories and the film page.
 * Before each test the Store is reseeded with one topic of user 2 and one of user 1, plus a
 * comment by each on user 2's topic; likes and other marks are cleared, and user 1 signs in with
 * no city, so lists are not filtered. Helpers open a topic detail and find its rows, the header
 * bar's add button and the latest popup; tests press views, poll with Wait.until, and check both
 * the screen and what the backend stored or was sent.
 */
package cn.elvevan.moviedate.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Screens.laidOut;
import static testutil.Screens.picture;
import static testutil.Screens.press;
import static testutil.Wait.until;

import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;


import backend.Store;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.Comment;
import cn.elvevan.moviedate.model.User;
import testutil.Backend;

/** Topics and films (issue 15): topic detail, publishing, categories, the film page. */
@RunWith(RobolectricTestRunner.class)
public class TopicScreensTest {
	/**
	 * Ids well above the seed's; setup removes every topic with an id at or above OTHER_TOPIC and
	 * every comment on such a topic, so rows left by an earlier test never pile up.
	 */
	private static final long OTHER_TOPIC = 800001, OTHER_COMMENT = 800002, MY_COMMENT = 800003, MY_TOPIC = 800004;

	@BeforeClass
	public static void startBackend() {
		Backend.start();
	}

	@Before
	public void signInAndSeed() throws Exception {
		// The backend reads these lists, so seeding happens while holding the Store lock.
		synchronized (Store.class) {
			Backend.user(2, "username", "路人", "sex", 1);
			Store.topics.removeIf(t -> ((Number) t.get("id")).longValue() >= OTHER_TOPIC);
			Store.comments.removeIf(c -> ((Number) c.get("bid")).longValue() >= OTHER_TOPIC);
			// An empty topic_image makes a text-only topic.
			Store.topics.add(Backend.row("id", OTHER_TOPIC, "category_id", 2L, "user_id", 2L, "content", "别人的话题", "topic_image", "", "create_at", 1700000000L));
			Store.topics.add(Backend.row("id", MY_TOPIC, "category_id", 2L, "user_id", 1L, "content", "我的话题", "topic_image", "", "create_at", 1700000001L));
			Store.comments.add(Backend.row("id", OTHER_COMMENT, "bid", OTHER_TOPIC, "attr", 1L, "user_id", 2L, "pid", 0L, "content", "路人的评论", "create_at", 1700000100L));
			// Created after the other comment, so it is listed first in the detail: row 0 is
			// MY_COMMENT, row 1 OTHER_COMMENT.
			Store.comments.add(Backend.row("id", MY_COMMENT, "bid", OTHER_TOPIC, "attr", 1L, "user_id", 1L, "pid", 0L, "content", "我的评论", "create_at", 1700000200L));
			// Clearing marks resets every like and want-to-see, so counts start at 0.
			Store.marks.clear();
		}
		// Signs in user 1, the author of MY_TOPIC and MY_COMMENT.
		Backend.logIn();
		User.getInstance().setCityCode(-1); // no city located: lists are not filtered by city
	}

	/**
	 * Returns once the comments are loaded (or the no-comments text shows) and the topic text has
	 * arrived.
	 */
	private static SalonDetailAct detail(long id) throws Exception {
		SalonDetailAct act = Robolectric.buildActivity(SalonDetailAct.class, new Intent().putExtra("ID", id)).setup().get();
		ListView list = act.findViewById(R.id.loNetLoaded);
		TextView content = act.findViewById(R.id.tvContent);
		View header = content; // the list's header; a list header stays detached until the list lays it out
		while (header.getParent() instanceof View && header.getParent() != list) header = (View) header.getParent();
		View none = header.findViewById(R.id.tvEmpty); // shown when the topic has no comments
		until(() -> (list.getAdapter() != null || none.getVisibility() == View.VISIBLE) && content.length() > 0);
		laidOut(list); // so that the header comes before the rows (each has a tvContent and an ivFlag)
		return act;
	}

	private static View row(SalonDetailAct act, int position, int id) {
		ListView list = act.findViewById(R.id.loNetLoaded);
		// Skips the list's header views, so position 0 is the first comment.
		return laidOut(list).getChildAt(position + list.getHeaderViewsCount()).findViewById(id);
	}

	/** The header bar's add button (each row has a hidden ivAdd of its own). */
	private static View addButton(Activity act) {
		// The parent of ivBack is the header bar, which keeps the search away from the rows'
		// hidden ivAdd.
		return ((View) act.findViewById(R.id.ivBack).getParent()).findViewById(R.id.ivAdd);
	}

	private static PopupWindow popup() {
		// The latest popup the application showed, whichever screen opened it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void topicDetailShowsTheTopicAndItsComments() throws Exception {
		SalonDetailAct act = detail(OTHER_TOPIC);
		assertEquals("别人的话题", ((TextView) act.findViewById(R.id.tvContent)).getText().toString());
		assertEquals("路人", ((TextView) act.findViewById(R.id.tvNickName)).getText().toString());
		assertEquals(View.GONE, act.findViewById(R.id.loImage).getVisibility()); // a text-only topic has no image box
		assertEquals("我的评论", ((TextView) row(act, 0, R.id.tvContent)).getText().toString());
		assertEquals("路人的评论", ((TextView) row(act, 1, R.id.tvContent)).getText().toString());
	}

	@Test
	public void likesToggleOnTopicAndComment() throws Exception {
		SalonDetailAct act = detail(OTHER_TOPIC);
		TextView praise = act.findViewById(R.id.tvPraise);
		press(praise);
		// Each press toggles the like and the count follows the backend's answer: 1, then back to
		// 0.
		until(() -> "1".equals(praise.getText().toString()));
		assertTrue(Store.marks.contains("like-topic:1:" + OTHER_TOPIC));
		press(praise);
		until(() -> "0".equals(praise.getText().toString()));
		assertFalse(Store.marks.contains("like-topic:1:" + OTHER_TOPIC));

		press(row(act, 1, R.id.tvPraise));
		until(() -> "1".equals(((TextView) row(act, 1, R.id.tvPraise)).getText().toString()));
		assertTrue(Store.marks.contains("like-comment:1:" + OTHER_COMMENT));
	}

	@Test
	public void onlyOwnTopicsAndCommentsCanBeDeleted() throws Exception {
		SalonDetailAct act = detail(OTHER_TOPIC);
		press(act.findViewById(R.id.ivFlag)); // someone else's topic: reply / report
		// On someone else's topic the tvAds entry reads as report.
		assertEquals("举报", ((TextView) popup().getContentView().findViewById(R.id.tvAds)).getText().toString());
		popup().dismiss();

		press(row(act, 1, R.id.ivFlag)); // someone else's comment
		assertEquals(View.VISIBLE, popup().getContentView().findViewById(R.id.tvAds).getVisibility());
		popup().dismiss();

		press(row(act, 0, R.id.ivFlag)); // my comment: delete only
		View delete = popup().getContentView().findViewById(R.id.tvLiar);
		assertEquals("删除", ((TextView) delete).getText().toString());
		assertEquals(View.GONE, popup().getContentView().findViewById(R.id.tvAds).getVisibility());
		ListView list = act.findViewById(R.id.loNetLoaded);
		int before = list.getAdapter().getCount();
		press(delete);
		// Deleting drops one row from the adapter and the comment from the Store.
		until(() -> list.getAdapter().getCount() == before - 1);
		assertNull(Store.find(Store.comments, "id", MY_COMMENT));

		SalonDetailAct mine = detail(MY_TOPIC);
		press(mine.findViewById(R.id.ivFlag));
		press(popup().getContentView().findViewById(R.id.tvLiar));
		// Deleting one's own topic finishes the detail with RESULT_OK.
		until(mine::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(mine).getResultCode());
		assertNull(Store.find(Store.topics, "id", MY_TOPIC));
	}

	@Test
	public void reportAndShareATopic() throws Exception {
		SalonDetailAct act = detail(OTHER_TOPIC);
		press(act.findViewById(R.id.ivFlag));
		press(popup().getContentView().findViewById(R.id.tvAds)); // 举报
		press(popup().getContentView().findViewById(R.id.tvLiar)); // reason 1
		// The report names the topic as rid, attr "1" and its author, user 2, as ruser_id.
		until(() -> Backend.sent("/report/push") != null && String.valueOf(OTHER_TOPIC).equals(Backend.sent("/report/push").get("rid")));
		assertEquals("1", Backend.sent("/report/push").get("attr"));
		assertEquals("2", Backend.sent("/report/push").get("ruser_id"));

		press(act.findViewById(R.id.tvComment));
		// The copy entry puts the topic's share address, with type=1 and the topic id, on the
		// clipboard.
		press(popup().getContentView().findViewById(R.id.tvCopy));
		ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://m.topicapp.example/topic.html?type=1&id=" + OTHER_TOPIC, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void aTopicThatIsGoneSaysSo() throws Exception {
		// No topic has id 799999, so the detail shows its empty view.
		SalonDetailAct act = Robolectric.buildActivity(SalonDetailAct.class, new Intent().putExtra("ID", 799999L)).setup().get();
		View empty = act.findViewById(R.id.loEmpty);
		until(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals("话题已不存在，看看其他内容吧", ((TextView) empty.findViewById(R.id.tvEmpty)).getText().toString());
	}

	private static SalonPublishAct publisher(Intent intent, String text) {
		// Types the text but leaves pressing send to the caller.
		SalonPublishAct act = Robolectric.buildActivity(SalonPublishAct.class, intent).setup().get();
		((EditText) act.findViewById(R.id.etContent)).setText(text);
		return act;
	}

	@Test
	public void aCommentAndAReplyReturnToTheTopic() throws Exception {
		SalonDetailAct act = detail(OTHER_TOPIC);
		ShadowActivity shadow = shadowOf(act);
		ListView list = act.findViewById(R.id.loNetLoaded);
		int before = list.getAdapter().getCount();
		press(act.findViewById(R.id.loComment));
		// The comment screen is started for a result, and that intent is needed to hand the result
		// back.
		Intent open = shadow.getNextStartedActivityForResult().intent;
		SalonPublishAct publish = publisher(open, "这部片子真好看");
		press(publish.findViewById(R.id.ivRight));
		until(publish::isFinishing);
		// The publisher's result is handed back by hand; the new comment is appended, so it lands
		// at row 2, after the two seeded ones.
		shadow.receiveResult(open, Activity.RESULT_OK, shadowOf(publish).getResultIntent());
		assertEquals(before + 1, list.getAdapter().getCount());
		assertEquals("这部片子真好看", ((TextView) row(act, 2, R.id.tvContent)).getText().toString());

		press(row(act, 1, R.id.ivFlag)); // someone else's comment: 回复
		press(popup().getContentView().findViewById(R.id.tvLiar));
		Intent reply = shadow.getNextStartedActivityForResult().intent;
		SalonPublishAct replying = publisher(reply, "同意你的看法");
		press(replying.findViewById(R.id.ivRight));
		until(replying::isFinishing);
		// The reply comes back as a Comment under KEY_DATAS, its display text prefixed with the
		// replied-to user's name.
		Comment added = shadowOf(replying).getResultIntent().getParcelableExtra("KEY_DATAS");
		assertEquals("回复 路人：同意你的看法", added.getDisplayText());
		// The reply is sent with the replied-to comment as pid.
		assertEquals(String.valueOf(OTHER_COMMENT), Backend.sent("/comment/push").get("pid"));
	}

	@Test
	public void aTopicIsPublishedWithAnUploadedImage() throws Exception {
		// KEY_STATE 3 publishes a topic; 2, used further down with a topic id, publishes a
		// comment.
		SalonPublishAct act = publisher(new Intent().putExtra("KEY_STATE", 3), "今晚一起看电影吗");
		GridView themes = act.findViewById(R.id.gridview);
		until(() -> themes.getAdapter() != null && themes.getAdapter().getCount() == 2);
		// Choosing position 1 of the two themes must file the topic under category 2.
		themes.performItemClick(themes.getAdapter().getView(1, null, themes), 1, 1);

		press(act.findViewById(R.id.ivTake));
		Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
		// The picked file comes back as the result's data URI, after which the image box shows.
		shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
		until(() -> act.findViewById(R.id.loImage).getVisibility() == View.VISIBLE);

		press(act.findViewById(R.id.ivRight));
		until(act::isFinishing);
		// A new topic is appended to the end of the list.
		Map<String, Object> topic = Store.topics.get(Store.topics.size() - 1);
		assertEquals("今晚一起看电影吗", topic.get("content"));
		assertEquals(2L, topic.get("category_id"));
		// The stored image is the address the backend gave the upload under its files path.
		assertTrue(((String) topic.get("topic_image")).startsWith("http://api.service.example:8028/files/"));
	}

	@Test
	public void emptyTextIsNotPublished() throws Exception {
		// Request counts taken before, so any request made after would show as a change.
		int topics = Backend.requests("/topic/push"), comments = Backend.requests("/comment/push");
		// Whitespace only counts as empty for a topic.
		press(publisher(new Intent().putExtra("KEY_STATE", 3).putExtra("ID", 1L), "   ").findViewById(R.id.ivRight));
		SalonPublishAct comment = publisher(new Intent().putExtra("KEY_STATE", 2).putExtra("ID", OTHER_TOPIC), "");
		press(comment.findViewById(R.id.ivRight));
		// Runs posted work, so a late request or finish would show up in the checks below.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(comment.isFinishing());
		assertEquals(topics, Backend.requests("/topic/push"));
		assertEquals(comments, Backend.requests("/comment/push"));
	}

	@Test
	public void aCategoryShowsItsPostsAndMembersAndTakesLikesAndPosts() throws Exception {
		SalonColumnAct act = Robolectric.buildActivity(SalonColumnAct.class, new Intent().putExtra("ID", 2L)).setup().get();
		ListView list = act.findViewById(R.id.loNetLoaded);
		// More than three items means the posts have loaded, not only the header views.
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
		assertEquals("约影故事", ((TextView) act.findViewById(R.id.tvTheme)).getText().toString());
		// A tag on the avatar means a member was bound to it.
		assertNotNull(act.findViewById(R.id.ivAvatar).getTag()); // the first member
		View first = laidOut(list).getChildAt(list.getHeaderViewsCount());
		assertEquals("我的话题", ((TextView) first.findViewById(R.id.tvContent)).getText().toString());

		TextView praise = first.findViewById(R.id.tvPraise);
		press(praise);
		until(() -> "1".equals(praise.getText().toString()));
		assertTrue(Store.marks.contains("like-topic:1:" + MY_TOPIC));

		press(addButton(act));
		Intent publish = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(SalonPublishAct.class.getName(), publish.getComponent().getClassName());
		assertEquals(2L, publish.getLongExtra("ID", 0));
		// The add button opens topic publishing (KEY_STATE 3) for this category.
		assertEquals(3, publish.getIntExtra("KEY_STATE", 0));
	}

	/** A refresh of a category that fails ends, so the next pull refreshes. */
	@Test
	public void aFailedRefreshOfACategoryEnds() throws Exception {
		SalonColumnAct act = Robolectric.buildActivity(SalonColumnAct.class, new Intent().putExtra("ID", 2L)).setup().get();
		ListView list = act.findViewById(R.id.loNetLoaded);
		until(() -> list.getAdapter() != null);
		DateDetailTest.failedRefreshIsAskedAgain(list, "/v1/topic/category-detail");
	}

	@Test
	public void privateCategoriesTakeNoPosts() throws Exception {
		@SuppressWarnings("unchecked")
		Map<String, Object> category = (Map<String, Object>) Store.list("topic_categories").get(0);
		category.put("type", 1L);
		try {
			SalonColumnAct act = Robolectric.buildActivity(SalonColumnAct.class, new Intent().putExtra("ID", 1L)).setup().get();
			until(() -> "影评".equals(((TextView) act.findViewById(R.id.tvTheme)).getText().toString()));
			press(addButton(act));
			// In a private category the add button starts nothing.
			assertNull(shadowOf(act).getNextStartedActivityForResult());
		} finally {
			category.put("type", 0L);
		}
	}

	private static boolean overlap(View a, View b) {
		// Strict rectangle intersection: edges that only touch do not count, e.g. a.right 10 and
		// b.left 10 give 10 < 10, false.
		return a.getLeft() < b.getRight() && b.getLeft() < a.getRight() && a.getTop() < b.getBottom() && b.getTop() < a.getBottom();
	}

	@Test
	public void theFilmPageShowsTheFilmTakesWantToSeeAndListsItsFans() throws Exception {
		FilmAct act = Robolectric.buildActivity(FilmAct.class, new Intent().putExtra("ID", 1L)).setup().get();
		TextView name = act.findViewById(R.id.tvMovieName);
		until(() -> "星际穿越".equals(name.getText().toString()));
		// the poster, the lines beside it and the score below it lie apart
		shadowOf(Looper.getMainLooper()).idle();
		View head = (View) act.findViewById(R.id.ivMovie).getParent();
		int[] parts = { R.id.ivMovie, R.id.rattingBar, R.id.tvLbl, R.id.tvTime, R.id.tvCount, R.id.tvCode };
		// Checks each pair once, taking ids in increasing order.
		for (int a : parts)
			for (int b : parts)
				if (a < b) assertFalse(overlap(head.findViewById(a), head.findViewById(b)));
		// The first page's loContent holds the want-to-see button.
		press(((android.view.ViewGroup) act.findViewById(R.id.loContent)).getChildAt(0).findViewById(R.id.loContent));
		TextView count = act.findViewById(R.id.tvCount);
		// The button sends the want-to-see, and the count shows one person.
		until(() -> "1人想看".equals(count.getText().toString()));
		assertTrue(Store.marks.contains("film:1:1"));

		press(act.findViewById(R.id.tvMovieFans));
		shadowOf(Looper.getMainLooper()).idle();
		ListView fans = ((android.view.ViewGroup) act.findViewById(R.id.loContent)).getChildAt(1).findViewById(R.id.loNetLoaded);
		// More items than headers and footers means at least one fan row.
		until(() -> fans.getAdapter() != null && fans.getAdapter().getCount() > fans.getHeaderViewsCount() + fans.getFooterViewsCount());
		assertEquals("1", Backend.sent("/filmgoer/list-film-fans").get("page"));
		assertEquals("影约小编", ((TextView) fans.getAdapter().getView(fans.getHeaderViewsCount(), null, fans).findViewById(R.id.tvNickName)).getText().toString());

		// once the only fan no longer wants to see it, a refresh lists none
		synchronized (Store.class) {
			Store.marks.remove("film:1:1");
		}
		// The count is taken first, so the wait needs a new request and not the earlier answer.
		int asked = Backend.requests("/filmgoer/list-film-fans");
		testutil.Screens.pull(fans, true);
		until(() -> Backend.requests("/filmgoer/list-film-fans") > asked && testutil.Screens.shown(laidOut(fans), "影约小编") == null);
	}
}
