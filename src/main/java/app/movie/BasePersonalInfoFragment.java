/*
 * Shows a user's profile (nickname, avatar, level, tag labels and a row of photos) from a
 * user-detail request. It also lets the user change the avatar, upload or open photos, delete
 * labels and open settings. Subclasses choose which user to fetch, which model the reply fills and
 * an extra content view. Clicks start activities for result, onActivityResult then sends update
 * requests or rebuilds views, and onApiSuccess applies each server reply by its tag. Avatar and
 * photo edits go through the User singleton, while the detail reply fills getCurrentUser().
 */
package app.movie;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.act.GuideAct;
import cn.elvevan.moviedate.act.MainAct;
import cn.elvevan.moviedate.act.PersonalDelLabelAct;
import cn.elvevan.moviedate.act.SelectImageAct;
import cn.elvevan.moviedate.act.SystemSettingAct;
import cn.elvevan.moviedate.act.UserAlbumAct;
import cn.elvevan.moviedate.model.BaseUser;
import cn.elvevan.moviedate.model.NoticeInfo;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.utils.ActivityAnimator;
import cn.elvevan.moviedate.utils.Constants;
import cn.elvevan.moviedate.widget.HeaderBar;

import app.util.BitmapUtil;
import app.util.DensityUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.loopj.android.http.RequestParams;
import com.simpleview.image.CircleImageView;
import image.ImageManager;

import java.util.ArrayList;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every clickable view here, including the photo thumbnails built
 * at run time.
 */
public abstract class BasePersonalInfoFragment extends BaseNetFragment
		implements android.view.View.OnClickListener {

	protected TextView nickNameView;

	protected TextView praiseView;

	protected TextView labelView;

	protected FlowLayout contentLayout;

	protected LinearLayout imageLayout;

	protected LinearLayout nextLayout;
	/**
	 * Package-private so that LabelScroller can read it.
	 */
	HorizontalScrollView scrollView;
	protected LinearLayout secondLayout;

	protected HeaderBar headerBar;

	private ImageView deletedView;
	private ImageView addView;

	private CircleImageView avatarView;
	private ImageView settingView;

	/**
	 * Server path of the last picked image, written by both the avatar-reset case and the
	 * photo-push case in onActivityResult.
	 */
	private String photoServerPath;
	private final String avatarUpdateTag = "AVATAR_UPDATE";
	private final String imageUploadTag = "IMAGE_UPLOAD";
	/**
	 * Checked in onClick against the User singleton's photo count; at 10 or more photos the picker
	 * is not opened.
	 */
	private final int maxImageCount = 10;

	private RelativeLayout headerLayout;
	private ViewGroup containerView;
	/**
	 * The detail reply is parsed into this model and then shown from it; onApiSuccess calls it
	 * twice, so it must return the same object each time.
	 */
	protected abstract BaseUser getCurrentUser();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// rootView must be inflated before the three setup calls, which all look views up through
		// it; the base onCreateView then supplies the returned view.
		rootView = inflater.inflate(R.layout.frag_personalinfo, container,
				false);
		initViews();
		initData();
		setListeners();

		return super.onCreateView(inflater, container, savedInstanceState);

	}

	/**
	 * Called once from initViews; the returned view is added into the loContainer group.
	 */
	protected abstract View createContentView();

	@Override
	protected void initViews() {
		super.initViews();

		nickNameView = (TextView) rootView.findViewById(R.id.tvNickName);
		settingView = (ImageView) rootView.findViewById(R.id.ivSetting);
		avatarView = (CircleImageView) rootView.findViewById(R.id.ivAvatar);
		praiseView = (TextView) rootView.findViewById(R.id.tvPraise);
		contentLayout = (FlowLayout) rootView.findViewById(R.id.loContent);
		imageLayout = (LinearLayout) rootView.findViewById(R.id.loImage);
		deletedView = (ImageView) rootView.findViewById(R.id.ivDeleted);
		addView = (ImageView) rootView.findViewById(R.id.ivAdd);
		nextLayout = (LinearLayout) rootView.findViewById(R.id.ivNext);
		scrollView=(HorizontalScrollView) rootView.findViewById(R.id.hscrollview);
		containerView = (ViewGroup) findView(R.id.loContainer);
		containerView.addView(createContentView());
		secondLayout = (LinearLayout) findView(R.id.loSecond);
		labelView = (TextView) findView(R.id.tvLbl);
		headerLayout = (RelativeLayout) findView(R.id.loHeader);

		headerBar = (HeaderBar) findView(R.id.headerbar);

	}

	@Override
	protected void setListeners() {
		super.setListeners();

		// Asks for the detail of getUserId()'s user while authenticating as the logged-in User;
		// the reply reaches the fallback branch of onApiSuccess.
		RequestParams params = new RequestParams();
		params.put("uid", getUserId());
		String userId = User.getInstance().getUserId();
		String token = User.getInstance().getToken();
		request("http://api.server.example:8028/user/detail", userId, token, params,
				"GET");
		// Both layouts are emptied here because showUser appends labels and photos without
		// clearing them.
		contentLayout.removeAllViews();
		imageLayout.removeAllViews();
	}

	protected abstract String getUserId();

	@Override
	protected void initData() {
		super.initData();

		// Routes every fixed clickable view to onClick; photo thumbnails register themselves in
		// createImageView.
		settingView.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		deletedView.setOnClickListener(this);
		addView.setOnClickListener(this);
		nextLayout.setOnClickListener(this);
	}

	@Override
	public void onApiSuccess(String tag, NoticeInfo noticeContent) {

		// Avatar reset succeeded: shows the local file recorded in onActivityResult instead of
		// downloading the new URL. If decoding gives null, the old image stays.
		if (TextUtils.equals(tag, avatarUpdateTag)) {

			Bitmap bitmap = BitmapUtil.decodeFileStream(User.getInstance()
					.getAvatarFile());
			if (bitmap != null) {
				avatarView.setImageBitmap(bitmap);
			}

		} else if (TextUtils.equals(tag, imageUploadTag)) {

			// The reply summary is stored as a new photo entry, and a thumbnail is appended for
			// the last index of userImages.
			User.getInstance().addPhoto(noticeContent.getSummary());
			
			// 更新形象照
			imageLayout.addView(createImageView(userImages.size()-1));
		} else {
			// Any other tag is taken as the user-detail reply requested in setListeners.
			getCurrentUser().fromJson(noticeContent.getSummary());
			showUser(getCurrentUser());
		}

	}

	/**
	 * Fills the header views and appends labels and photos without clearing, so callers must start
	 * from empty layouts.
	 */
	protected void showUser(BaseUser mUser) {
		nickNameView.setText(mUser.getNickname());
		ImageLoader.getInstance().displayImage(mUser.getAvatarUrl(), avatarView,
				ImageManager.getInstance(Constants.FOLDER_IMAGE).getLoadingOptions());
		praiseView.setText(String.valueOf(mUser.getLevel()));
		showLabels(mUser, false);
		showImages(mUser, false);
	}

	/**
	 * A null tag list changes nothing. A non-empty list shows the delete icon, hides the
	 * placeholder labelView and adds one view per tag, each cast to String. An empty list only
	 * hides the delete icon.
	 */
	private void showLabels(final BaseUser mUser, boolean shouldRefresh) {
		if (shouldRefresh) {
			contentLayout.removeAllViews();
		}
		ArrayList mLabels = mUser.getTags();
		if (mLabels != null) {
			int size = mLabels.size();
			if (size > 0) {
				deletedView.setVisibility(View.VISIBLE);
				labelView.setVisibility(View.GONE);
				for (int i = 0; i < size; i++) {
					View view = createLabelView((String) mLabels.get(i));
					contentLayout.addView(view);
				}
			} else {
				deletedView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Replaces userImages with the user's photo list, which onClick later hands to the album
	 * screen. A null list leaves the layout as it is.
	 */
	private void showImages(BaseUser mUser, boolean shouldRefresh) {

		if (shouldRefresh) {
			imageLayout.removeAllViews();
		}

		userImages = mUser.getPhotos();
		if (userImages != null) {
			int size = userImages.size();
			for (int i = 0; i < size; i++) {
				View view = createImageView(i);
				imageLayout.addView(view);
			}
		}
	}

	// 个人标签
	private View createLabelView(String label) {
		TextView view = (TextView) LayoutInflater.from(getActivity()).inflate(
				R.layout.label_personal, null);
		// A 10dp right and bottom margin keeps neighbouring labels apart as the flow layout wraps
		// them.
		FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, DensityUtil.dip2px(getActivity(), 10), DensityUtil.dip2px(
				getActivity(), 10));
		view.setLayoutParams(params);
		view.setText(label);
		return view;
	}

	/**
	 * Photo entries as JSON strings; each index matches a thumbnail's tag.
	 */
	private ArrayList userImages;

	// 形象照
	private View createImageView(int position) {
		ImageView imageView = new ImageView(getActivity());
		// onClick's default branch reads this index back to open the album at that photo.
		imageView.setTag(position);
		imageView.setScaleType(ScaleType.CENTER_CROP);
		// A 50dp square with a 12.5dp left gap, both converted to pixels for the screen density.
		int size = DensityUtil.dip2px(getActivity(), 50);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size,
				size);
		params.setMargins(DensityUtil.dip2px(getActivity(), 12.5f), 0, 0, 0);
		params.gravity = Gravity.CENTER;
		imageView.setLayoutParams(params);

		try {
			// Each entry is a JSON string whose file_name is the image URL; an entry that fails to
			// parse still yields a blank thumbnail that can be clicked.
			JSONObject obj = new JSONObject((String) userImages.get(position));
			ImageLoader.getInstance().displayImage(obj.optString("file_name", ""),
					imageView,
					ImageManager.getInstance(Constants.FOLDER_IMAGE).getLoadingOptions());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A new ImageView has no id, so its clicks fall through to the default branch of onClick.
		imageView.setOnClickListener(this);
		return imageView;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ivAvatar:
			Intent photoIntent = new Intent(getActivity(), SelectImageAct.class);
			startActivityForResult(photoIntent, Constants.REQUEST_CODE_SELECT_IMAGE);
			break;
		case R.id.ivSetting:
			startActivityForResult(new Intent(getActivity(),
					SystemSettingAct.class), Constants.REQUEST_LOGOUT);
			ActivityAnimator.startRight(getActivity());
			break;
		case R.id.ivDeleted:
			Intent labelIntent = new Intent(getActivity(),
					PersonalDelLabelAct.class);
			// onActivityResult matches 1013 to rebuild the labels.
			startActivityForResult(labelIntent, 1013);
			ActivityAnimator.startBottom(getActivity());
			break;
		case R.id.ivAdd:
			// For example, with 10 stored photos the toast shows and SelectImageAct is not
			// started; with 9 it opens.
			if (User.getInstance().getPhotos().size() >= maxImageCount) {
				showToast(headerLayout, "最多只能上传10张形象照", TYPE_INFO);
			} else {
				Intent imageIntent = new Intent(getActivity(),
						SelectImageAct.class);
				startActivityForResult(imageIntent, Constants.REQUEST_IMAGE_UPLOAD);
				
			}
			break;
		case R.id.ivNext:
			// Posting defers the scroll until after this click returns, running it on the
			// handler's looper.
			handler.post(labelScroller);
			break;
		default:
			// Only thumbnails carry an Integer tag. This opens the album at the tapped index, with
			// the full photo list and management turned on.
			Intent intent = new Intent(getActivity(), UserAlbumAct.class);
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("KEY_USER_IMAGES", userImages);
			bundle.putBoolean("KEY_USER_IMAGES_MANAGER", true);
			int index = (Integer) v.getTag();
			bundle.putInt("KEY_USER_ALBUM_INDEX", index);
			intent.putExtras(bundle);

			startActivityForResult(intent, Constants.REQUEST_DEL);
			ActivityAnimator.startRight(getActivity());
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results other than OK are ignored, but super still receives every result.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case Constants.REQUEST_CODE_SELECT_IMAGE:
				// Both paths are stored in User before the request, so that on success
				// onApiSuccess can decode the local file.
				String photoLocation = data
						.getStringExtra("KEY_PHOTO_LOCATION_PATH");
				photoServerPath = data
						.getStringExtra("KEY_PHOTO_SERVER_PATH");
				User.getInstance().setAvatarUrl(photoServerPath);
				User.getInstance().setAvatarFile(photoLocation);

				RequestParams params = new RequestParams();
				params.put("pic", photoServerPath);
				sendRequest("http://api.server.example:8028/user/reset-pic",
						User.getInstance().getUserId(),
						User.getInstance().getToken(), params,
						"POST", avatarUpdateTag, typeList);
				break;
			case Constants.REQUEST_IMAGE_UPLOAD:
				
				// Only the server path is sent; the thumbnail is added later from the reply in
				// onApiSuccess.
				RequestParams params1 = new RequestParams();
				photoServerPath = data
						.getStringExtra("KEY_PHOTO_SERVER_PATH");
				params1.put("images", photoServerPath);
				sendRequest("http://api.server.example:8028/user/push-image",
						User.getInstance().getUserId(),
						User.getInstance().getToken(), params1,
						"POST", imageUploadTag, typeList);
				break;
			case Constants.REQUEST_DEL:
				// The album screen may have removed photos, so the strip is rebuilt from the User
				// singleton with clearing on.
				showImages(User.getInstance(), true);
				break;
			case Constants.REQUEST_LOGOUT:

				// An OK result from settings with no data is treated as logout and opens the guide
				// screen. Otherwise a city-change flag reloads MainAct's first fragment, so the
				// host must be MainAct.
				if (data == null) {
					openActivity(GuideAct.class);
					ActivityAnimator.startRight(getActivity());
				} else {
					boolean isChangedCity = data.getBooleanExtra(
							"KEY_CHAGE_CITY", false);
					if (isChangedCity) {
						((MainAct) getActivity()).refreshFirstFragment();
					}
				}

				break;
			case 1013:
				// Rebuilds the labels from the User singleton, clearing the old ones first.
				showLabels(User.getInstance(), true);
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Bound to the thread that constructs the fragment; labelScroller holds a reference back to
	 * this fragment.
	 */
	private Handler handler=new Handler();
	private Runnable labelScroller=new LabelScroller(this);

}
