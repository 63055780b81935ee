/*
 * Shows another user's profile, loaded by a GET request for the uid passed in the "ID" extra, and
 * offers like, report, invite and navigation actions. Every request goes through the inherited
 * request method and returns to onApiSuccess, which branches on the tag: "report" shows a
 * thank-you toast, "love" flips the liked state and imports a chat message, and the untagged
 * profile load parses the summary into userDetail and fills the views. Report, like and invite
 * check the User's token first and open LoginAct without one. Screens opened from here receive
 * userDetail.getId() as their "ID" extra.
 */
package cn.elvevan.moviedate.act;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.DateUtil;
import app.util.DensityUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import analytics.Analytics;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.City;
import cn.elvevan.moviedate.model.NoticeInfo;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.model.UserDetail;
import cn.elvevan.moviedate.utils.ActivityAnimator;
import cn.elvevan.moviedate.utils.Constants;
import cn.elvevan.moviedate.utils.SmileUtils;
import cn.elvevan.moviedate.widget.HeaderBar;
import com.chat.ChatManager;
import com.loopj.android.http.RequestParams;
import image.ImageManager;
import popup.ReportPopup;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.ArrayList;

import org.apmem.tools.layouts.FlowLayout;

public class UserDetailAct extends BaseNetSwipeBackAct implements
		View.OnClickListener, PopupWindow.OnDismissListener,
		HeaderBar.HeaderBarListener, ReportPopup.ReportListener {

	private HeaderBar headerBar;
	private ImageView avatarView, movieView, nextView;
	/**
	 * City list loaded in initData and scanned by getCityName to turn hometown and location codes
	 * into names.
	 */
	private ArrayList cities;

	/**
	 * Dimming overlay shown while the report popup is open and hidden again in onDismiss.
	 */
	private View maskView;

	private TextView themeView, timeView, movieNameView, ageView, heightView,
			birthdayView, educationView, occupationView, salaryView,
			houseView, carView, praiseView, reportView, hometownView,
			lifeView, emptyView;
	private RelativeLayout containerLayout, registrationLayout, firstLayout,
			imageLayout, styleLayout;

	private FlowLayout contentLayout;

	private UserDetail userDetail;
	private ReportPopup popupWindow;

	/**
	 * Tags passed to request and matched in onApiSuccess to tell report and like replies apart
	 * from the profile load, which uses a null tag.
	 */
	private final String actionReport = "report", actionLove = "love";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_userdetail);
		initViews();
		initListeners();
		initData();
	}

	@Override
	protected void initViews() {
		super.initViews();
		headerBar = (HeaderBar) findViewById(R.id.headerbar);
		avatarView = (ImageView) findViewById(R.id.ivAvatar);
		movieView = (ImageView) findViewById(R.id.ivMovie);
		contentLayout = (FlowLayout) findViewById(R.id.loContent);
		themeView = (TextView) findViewById(R.id.tvTheme);
		timeView = (TextView) findViewById(R.id.tvTime);
		movieNameView = (TextView) findViewById(R.id.tvMovieName);
		ageView = (TextView) findViewById(R.id.tvAge);
		heightView = (TextView) findViewById(R.id.tvHeight);
		birthdayView = (TextView) findViewById(R.id.tvBirthday);
		educationView = (TextView) findViewById(R.id.tvEducation);
		occupationView = (TextView) findViewById(R.id.tvOccupation);
		salaryView = (TextView) findViewById(R.id.tvSalary);
		houseView = (TextView) findViewById(R.id.tvHouse);
		hometownView = (TextView) findViewById(R.id.tvHometown);
		lifeView = (TextView) findViewById(R.id.tvLife);
		firstLayout = (RelativeLayout) findViewById(R.id.loFirst);
		carView = (TextView) findViewById(R.id.tvCar);
		registrationLayout = (RelativeLayout) findViewById(R.id.tvRegistration);
		imageLayout = (RelativeLayout) findViewById(R.id.loImage);
		praiseView = (TextView) findViewById(R.id.tvPraise);
		reportView = (TextView) findViewById(R.id.tvReport);
		nextView = (ImageView) findViewById(R.id.ivNext);
		maskView = findViewById(R.id.loMask);
		containerLayout = (RelativeLayout) findViewById(R.id.loContainer);
		styleLayout = (RelativeLayout) findViewById(R.id.loStyle);
		emptyView = (TextView) findViewById(R.id.tvEmpty);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		firstLayout.setOnClickListener(this);
		headerBar.setHeaderBarListener(this);
		reportView.setOnClickListener(this);
		imageLayout.setOnClickListener(this);
		registrationLayout.setOnClickListener(this);
		styleLayout.setOnClickListener(this);
		containerLayout.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();

		// Loaded before the profile request so getCityName has data when the reply arrives.
		cities = City.loadCities(getApplicationContext(), "citylist");

		// Starts empty so click handlers have an object before the profile arrives; fromJson fills
		// it on the reply.
		userDetail = new UserDetail();
		String uid = getIntent().getStringExtra("ID");
		RequestParams params = new RequestParams("uid", uid);

		// The null tag sends the reply to the final else branch of onApiSuccess.
		request("http://api.cinemeet.example:8028/user/info", User
				.getInstance().getUserId(), User.getInstance().getToken(),
				params, "GET", null, typeDefault);
	}

	@Override
	public void onApiSuccess(String tag, NoticeInfo info) {
		if (TextUtils.equals(tag, actionReport)) {
			showShortToast(headerBar.getHeaderView(),
					"谢谢你的举报\n我们将在第一时间处理", TYPE_SUCCESS);
		} else if (TextUtils.equals(tag, actionLove)) {
			// The label follows the state before the flip: if it was not liked, this reply means
			// it now is, so the liked text and icon show; the flag itself is flipped afterwards.
			if (!userDetail.isLiked()) {
				praiseView.setText(R.string.had_love);
				praiseView.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ic_had_loved, 0, 0, 0);
			} else {
				praiseView.setText(R.string.love);
				praiseView
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.ic_love, 0, 0, 0);
			}
			userDetail.setLiked(!userDetail.isLiked());
			// A message is imported on every success of this tag, including the one that turns the
			// like off.
			sendLoveMessage();
		} else {
			userDetail.fromJson(info.getSummary());
			fillUserInfo();
		}
	}

	private void sendLoveMessage() {
		// Built as a receive message but marked with SEND direction, with sender and receiver set
		// by hand to the current and viewed user, then handed to ChatManager.importMessage.
		EMMessage message = EMMessage
				.createReceiveMessage(EMMessage.Type.TXT);

		TextMessageBody txtBody = new TextMessageBody("对TA有好感");

		message.addBody(txtBody);
		message.setFrom(User.getInstance().getUserId());
		message.setTo(userDetail.getUserId());
		message.direct = EMMessage.Direct.SEND;
		message.setMsgTime(System.currentTimeMillis());
		message.setAttribute("HX_KEY_TYPE", 1001);
		message.setAttribute("HX_KEY_DATING", "");
		ChatManager.getInstance().importMessage(message);
	}

	@Override
	public void onRequestFailed(String tag, String error) {
		// Every failed request, whatever its tag, ends in an error toast carrying the returned
		// message.
		showShortToast(headerBar.getHeaderView(),
				error, TYPE_ERROR);
	}

	/**
	 * Copies the parsed userDetail into the views once the profile reply arrives.
	 */
	private void fillUserInfo() {
		ImageLoader.getInstance().displayImage(userDetail.getAvatarUrl(), avatarView,
				ImageManager.getInstance(Constants.FOLDER_IMAGE).getLoadingOptions());

		Spannable spannable = SmileUtils.getSmiledText(this,
				userDetail.getContent());
		themeView.setText(spannable, TextView.BufferType.SPANNABLE);

		ArrayList tags = userDetail.getTags();
		int count = tags.size();
		// With no tags, the tag area and its arrow hide and the empty text shows instead.
		if (count > 0) {
			contentLayout.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			for (int i = 0; i < count; i++) {
				String tag = (String) tags.get(i);
				View child = createTagView(tag);
				contentLayout.addView(child);
			}
		} else {
			contentLayout.setVisibility(View.GONE);
			nextView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}

		// A null film name hides the whole row that opens PersonalCurrentDatingAct.
		if (userDetail.getFilmName() != null) {
			ImageLoader.getInstance().displayImage(userDetail.getPoster(), movieView,
					ImageManager.getInstance(Constants.FOLDER_IMAGE).getLoadingOptions());
			movieNameView.setText(userDetail.getFilmName());
			// Shown as month.day hour:minute.
			timeView.setText(DateUtil.format(userDetail.getTime(),
					"MM.dd HH:mm"));
		} else {
			firstLayout.setVisibility(View.GONE);
		}

		// Age comes from the birthday via DateUtil, with the age unit appended.
		ageView.setText(DateUtil.getAge(userDetail.getBirthday()) + "岁");
		heightView.setText(userDetail.getStature() + "cm");
		birthdayView.setText(DateUtil.formatDate(userDetail.getBirthday()));
		// Empty, null or the literal text "null" all show the undisclosed placeholder through
		// textOrSecret.
		educationView.setText(textOrSecret(userDetail.getEducation()));
		occupationView.setText(textOrSecret(userDetail.getProfessionContent()));
		salaryView.setText(textOrSecret(userDetail.getSalary()));
		houseView.setText(textOrSecret(userDetail.getHousing()));
		carView.setText(textOrSecret(userDetail.getIscarText()));
		hometownView.setText(getCityName(userDetail.getHometown()));
		lifeView.setText(getCityName(userDetail.getLocation()));
		if (userDetail.isLiked()) {
			praiseView.setText(R.string.had_love);
			praiseView.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ic_had_loved, 0, 0, 0);
		} else {
			praiseView.setText(R.string.love);
			praiseView.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ic_love, 0, 0, 0);
		}
	}

	/**
	 * For example textOrSecret(null), textOrSecret("") and textOrSecret("null") give the
	 * placeholder, while any other text is returned unchanged.
	 */
	private String textOrSecret(String text) {
		return TextUtils.isEmpty(text) || "null".equals(text) ? "保密" : text;
	}

	/**
	 * Linear scan for a matching code where the first match wins; an unknown code falls back to
	 * the same placeholder textOrSecret uses.
	 */
	private String getCityName(int code) {
		int count = cities.size();
		for (int i = 0; i < count; i++) {
			City city = (City) cities.get(i);
			if (code == city.getCityCode()) {
				return city.getName();
			}
		}
		return "保密";
	}

	/**
	 * Builds one tag chip: 13sp grey centred text with a label icon 5dp before it, and 15dp right
	 * and 10dp bottom margins so chips keep apart as FlowLayout wraps them.
	 */
	private View createTagView(String tag) {
		TextView tagView = new TextView(this);
		tagView.setText(tag);
		tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		tagView.setCompoundDrawablesRelativeWithIntrinsicBounds(
				R.drawable.ic_label, 0, 0, 0);
		tagView.setCompoundDrawablePadding(DensityUtil.dip2px(tagView
				.getContext(), 5));
		tagView.setTextColor(Color.parseColor("#858585"));
		tagView.setGravity(Gravity.CENTER);
		FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, DensityUtil.dip2px(tagView
				.getContext(), 15), DensityUtil.dip2px(tagView.getContext(),
				10));
		tagView.setLayoutParams(params);
		return tagView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the user's current dating screen without a login check.
		case R.id.loFirst:
			Intent intent = new Intent(this,
					PersonalCurrentDatingAct.class);
			intent.putExtra("ID", userDetail.getId());
			startActivity(intent);
			ActivityAnimator.startRight(this);
			break;
		case R.id.tvReport:
			// Reporting needs a login; without a token the user goes to LoginAct instead of seeing
			// the popup.
			if (User.getInstance().hasToken()) {
				showPopup(v);
			} else {
				launchActivity(LoginAct.class);
			}
			break;

		case R.id.loImage:
			// The analytics event is logged on every tap, before the login check.
			Analytics.onEvent(this, "person_info_like");
			if (User.getInstance().hasToken()) {
				RequestParams params = new RequestParams();
				// Posts the viewed user's id; the reply comes back tagged actionLove.
				params.put("uid", userDetail.getId());
				request(
						"http://api.cinemeet.example:8028/favorite/push",
						User.getInstance().getUserId(),
						User.getInstance().getToken(), params, "POST",
						actionLove, typeReport);
			} else {
				launchActivity(LoginAct.class);
			}
			break;
		case R.id.tvRegistration:
			if (User.getInstance().hasToken()) {
				Intent iviteIntent = new Intent(this,
						IviteDatingAct.class);
				iviteIntent.putExtra("ID", userDetail.getId());
				// Request code 1011 is matched in onActivityResult to show the invite-sent toast.
				startActivityForResult(iviteIntent, 1011);
				ActivityAnimator.startBottom(this);
			} else {
				launchActivity(LoginAct.class);
			}
			break;
		case R.id.loStyle:
			Intent hobbiesIntent = new Intent(this,
					UserHobbiesAct.class);
			hobbiesIntent.putExtra("ID", userDetail.getId());
			startActivity(hobbiesIntent);
			ActivityAnimator.startRight(this);
			break;
		case R.id.loContainer:
			Intent dynamicIntent = new Intent(this,UserDynamicAct.class);
			dynamicIntent.putExtra("ID", userDetail.getId());
			startActivity(dynamicIntent);
			ActivityAnimator.startRight(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onRightClick() {

	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	/**
	 * The popup is created once and reused; this activity listens both for its dismissal, to hide
	 * the mask, and for the chosen report type.
	 */
	protected void showPopup(View anchor) {
		if (popupWindow == null) {
			popupWindow = new ReportPopup(this);
			popupWindow.setOnDismissListener(this);
			popupWindow.setListener(this);
		}
		// Skips a second show of an already visible popup, but the mask still fades in on every
		// call.
		if (!popupWindow.isShowing()) {
			popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
		}

		maskView.setVisibility(View.VISIBLE);
		maskView.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.fade_in));
	}

	@Override
	public void onDismiss() {
		maskView.setVisibility(View.GONE);
	}

	@Override
	public void onReport(int type) {
		RequestParams params = new RequestParams();

		params.put("ruser_id", userDetail.getId());
		params.put("rid", userDetail.getId());
		params.put("content", type);
		params.put("attr", 5);
		request("http://api.cinemeet.example:8028/report/push", User
				.getInstance().getUserId(), User.getInstance().getToken(),
				params, "POST", actionReport, typeReport);
	}

	@Override
	public void onCancel() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only a RESULT_OK return from the invite screen opened with 1011 shows the toast.
		if (resultCode == RESULT_OK
				&& requestCode == 1011) {
			showShortToast(headerBar.getHeaderView(), "邀约成功，请耐心等待",
					TYPE_SUCCESS);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
