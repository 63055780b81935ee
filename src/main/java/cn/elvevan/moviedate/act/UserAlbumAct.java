/*
 * Shows a user's album as swipeable pages in a ViewPager, with a row of indicator dots, and lets
 * the user delete the shown image through a POST request. initData reads the image list and
 * starting index from the launching intent, then builds the dots and the ImagePagerAdapter over
 * the same imageUrls list, so removals from that list appear after notifyDataSetChanged. onClick
 * sends the delete for the entry at currentIndex; onApiSuccess then removes that entry from both
 * imageUrls and the User's photo list, moves the index and redraws, or finishes when nothing is
 * left.
 */
package cn.elvevan.moviedate.act;

import app.adapter2.ImagePagerAdapter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.NoticeInfo;
import cn.elvevan.moviedate.model.User;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户图片墙
 * 
 * @category 用户图片墙
 */
public class UserAlbumAct extends BaseNetSwipeBackAct implements
		View.OnClickListener {

	private ViewPager viewPager;
	private ImageView backView, deleteView;
	private LinearLayout pointContainer;
	/**
	 * Each entry is a JSON object string; onClick parses it and reads its "id" field for the
	 * delete request.
	 */
	private ArrayList<String> imageUrls;
	private ImagePagerAdapter adapter;
	ImageView focusedIndicator;

	ArrayList<ImageView> indicatorViews;
	/**
	 * Position targeted by delete; it must line up with both imageUrls and the User's photo list,
	 * since onApiSuccess removes this same position from each.
	 */
	int currentIndex = 0;

	/**
	 * Set once any delete succeeds, so both back paths can tell the caller whether anything
	 * changed.
	 */
	private boolean hasDeleted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_useralbum);
		initViews();
		initListeners();
		initData();
	}

	@Override
	protected void initViews() {
		super.initViews();

		backView = (ImageView) findViewById(R.id.ivBack);
		viewPager = (ViewPager) findViewById(R.id.viewpage);
		deleteView = (ImageView) findViewById(R.id.ivDeleted);
		pointContainer = (LinearLayout) findViewById(R.id.loPoint);
	}

	@Override
	protected void initData() {
		super.initData();

		Bundle extra = getIntent().getExtras();
		imageUrls = extra.getStringArrayList("KEY_USER_IMAGES");
		int position = extra.getInt("KEY_USER_ALBUM_INDEX", 0);

		indicatorViews = new ArrayList<ImageView>();
		updateIndicators(position);

		adapter = new ImagePagerAdapter(imageUrls, this);
		viewPager.setAdapter(adapter);
		// Opens on the image the caller chose, or on the first one when the extra is absent.
		viewPager.setCurrentItem(position);

	}

	/**
	 * Rebuilds the indicator row from scratch with one unfocused dot per image, so after a delete
	 * the row shrinks to match imageUrls.
	 */
	private void updateIndicators(int position) {
		pointContainer.removeAllViews();
		indicatorViews.clear();
		for (int i = 0; i < imageUrls.size(); i++) {
			ImageView pageImage = new ImageView(this);
			pageImage.setPadding(15, 0, 15, 0);
			pageImage.setImageResource(R.drawable.ic_page_indicator_unfocus);
			indicatorViews.add(pageImage);
			pointContainer.addView(pageImage);
		}
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		deleteView.setOnClickListener(this);
		backView.setOnClickListener(this);
		viewPager.setOnPageChangeListener(pageChangeListener);
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new UserAlbumPageChangeListener(
			this);

	@Override
	public void onBackPressed() {
		// RESULT_OK only when a delete went through, so the caller reloads only after a change.
		setResult(hasDeleted ? RESULT_OK : RESULT_CANCELED);
		finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivDeleted) {
			try {
				RequestParams params = new RequestParams();
				// An entry that is not valid JSON throws JSONException, which is logged below, and
				// no request is sent; a missing id is sent as an empty string.
				JSONObject json = new JSONObject(imageUrls.get(currentIndex));
				params.put("id", json.optString("id", ""));
				// onApiSuccess does not check the tag, so any success reply here is treated as a
				// finished delete of the item at currentIndex.
				request(
						"http://api.cinemeet.example:8028/user/del-image",
						User.getInstance().getUserId(),
						User.getInstance().getToken(), params, "POST",
						"del", typeReport);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (v.getId() == R.id.ivBack) {
			setResult(hasDeleted ? RESULT_OK : RESULT_CANCELED);
			finish();
		}
	}

	@Override
	public void onApiSuccess(String tag, NoticeInfo info) {
		hasDeleted = true;
		imageUrls.remove(currentIndex);
		User.getInstance().getPhotos().remove(currentIndex);
		// With 3 images and index 2, two remain and the index steps to 1; with index 0 and images
		// left it stays 0, showing the next image; deleting the only image empties the list and
		// gives -1.
		if (currentIndex > 0 || imageUrls.isEmpty())
			currentIndex --;
		if (currentIndex != -1) {
			updateIndicators(currentIndex);
			adapter.notifyDataSetChanged();
			viewPager.setCurrentItem(currentIndex);
		} else {
			// No images remain, so the screen closes and still reports the change.
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}

}
