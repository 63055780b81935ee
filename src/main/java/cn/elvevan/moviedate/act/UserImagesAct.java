/*
 * Shows another user's profile, looked up by the "ID" string extra, and the actions a viewer can
 * take on it. initData loads the city list and requests the profile. Every response arrives in
 * onApiSuccess, which picks a branch by request tag: the untagged profile response fills the
 * screen through fillProfile, and the report, like, chat and pay tags drive those actions.
 * userDetail, coin and one shared TipDialog carry state between calls. The dialog's type decides
 * whether "sure" starts a paid chat or opens the coin charge screen. The header bar fades in once
 * the scroll passes the bottom of the back icon.
 */
package cn.elvevan.moviedate.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter2.ImagePagerAdapter;
import analytics.Analytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import popup.ReportPopup;
import app.util.DateUtil;
import app.util.DensityUtil;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.City;
import cn.elvevan.moviedate.model.NoticeInfo;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.model.UserDetail;
import cn.elvevan.moviedate.utils.ActivityAnimator;
import cn.elvevan.moviedate.utils.Constants;
import cn.elvevan.moviedate.utils.SmileUtils;
import cn.elvevan.moviedate.widget.HeaderBar;
import cn.elvevan.moviedate.widget.MDScrollView;
import cn.elvevan.moviedate.widget.TipDialog;

import com.chat.ChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.loopj.android.http.RequestParams;

import image.ImageManager;

import java.util.ArrayList;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserImagesAct extends BaseNetSwipeBackAct implements View.OnClickListener,
        PopupWindow.OnDismissListener, HeaderBar.HeaderBarListener, MDScrollView.ScrollViewListener,
        TipDialog.TipDialogListener, ReportPopup.ReportListener {

    /**
     * onApiError compares errorCode with 4012. The other two codes are stored on the shared
     * tipDialog with setType and read back in onTipDialogSure to pick the action.
     */
    private final int coinInsufficientCode = 4012;
    private final int chatTipCode = 1001;
    private final int chargeCode = 1002;

    private UserDetail userDetail;
    private String userId;

    /**
     * A one-based page number, read by pageCounter. Page 1 is the avatar, which fillProfile
     * inserts in front of the photos.
     */
    int pageIndex = 1;

    private MDScrollView scrollView;

    private ImageView backIcon;

    private TextView nickNameText, codeText, lookerText;

    private TextView placeText;

    private FlowLayout labelLayout;
    private FlowLayout contentLayout;

    private ViewPager viewPager;

    private ImageView avatarImage;

    private ImageView movieImage;

    private TextView themeText, timeText;

    private TextView movieNameText;

    private TextView ageText, heightText;

    TextView labelText;

    private TextView birthdayText, educationText, occupationText, salaryText, houseText,
            hometownText, lifeText, carText;

    private TextView praiseText, emptyText;

    private RelativeLayout firstLayout;

    private RelativeLayout imageLayout, registrationLayout, styleLayout, containerLayout, chatLayout;

    private View maskView;

    private View emptyView;

    private ReportPopup popupWindow;

    /**
     * A raw list of City objects filled in initData. cityNameById casts each element back to City.
     */
    private ArrayList cityList;

    private HeaderBar headerBar;

    /**
     * Stays 0 until onWindowFocusChanged measures the back icon. onScrollChanged compares the
     * vertical scroll offset against it.
     */
    private int scrollThreshold = 0;
    private ImagePagerAdapter adapter;

    /**
     * Each tag is passed to request and comes back in onApiSuccess to route the response. The
     * profile request passes null, so its response falls to the final else branch.
     */
    private final String TAG_REPORT = "report";
    private final String TAG_LOVE = "love";
    private final String TAG_CHAT = "chat";
    private final String TAG_PAY = "pay";

    /**
     * The chat cost from the affirm response, or 0 when the chat is already allowed.
     * startMessageChat passes it on as a double.
     */
    private int coin = 0;

    /**
     * Created lazily and shared by the chat-cost prompt and the recharge prompt. Its type tells
     * the two apart when the user confirms.
     */
    private TipDialog tipDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_userimages);

        initViews();
        initListeners();
        initData();
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The scroll view is the base class's loadedView, cast here rather than looked up by id.
        scrollView = (MDScrollView) loadedView;

        backIcon = (ImageView) findViewById(R.id.ivBack);
        labelText = (TextView) findViewById(R.id.tvLbl);
        nickNameText = (TextView) findViewById(R.id.tvNickName);
        codeText = (TextView) findViewById(R.id.tvCode);
        viewPager = (ViewPager) findViewById(R.id.viewpage);
        labelLayout = (FlowLayout) findViewById(R.id.loLbl);
        lookerText = (TextView) findViewById(R.id.tvLooker);
        placeText = (TextView) findViewById(R.id.tvPlace);
        avatarImage = (ImageView) findViewById(R.id.ivAvatar);
        movieImage = (ImageView) findViewById(R.id.ivMovie);
        contentLayout = (FlowLayout) findViewById(R.id.loContent);
        themeText = (TextView) findViewById(R.id.tvTheme);
        timeText = (TextView) findViewById(R.id.tvTime);
        movieNameText = (TextView) findViewById(R.id.tvMovieName);

        ageText = (TextView) findViewById(R.id.tvAge);
        heightText = (TextView) findViewById(R.id.tvHeight);
        birthdayText = (TextView) findViewById(R.id.tvBirthday);
        educationText = (TextView) findViewById(R.id.tvEducation);
        occupationText = (TextView) findViewById(R.id.tvOccupation);
        salaryText = (TextView) findViewById(R.id.tvSalary);
        houseText = (TextView) findViewById(R.id.tvHouse);
        hometownText = (TextView) findViewById(R.id.tvHometown);
        lifeText = (TextView) findViewById(R.id.tvLife);

        firstLayout = (RelativeLayout) findViewById(R.id.loFirst);

        carText = (TextView) findViewById(R.id.tvCar);

        registrationLayout = (RelativeLayout) findViewById(R.id.tvRegistration);
        imageLayout = (RelativeLayout) findViewById(R.id.loImage);
        praiseText = (TextView) findViewById(R.id.tvPraise);
        maskView = findViewById(R.id.loMask);
        containerLayout = (RelativeLayout) findViewById(R.id.loContainer);
        styleLayout = (RelativeLayout) findViewById(R.id.loStyle);
        emptyText = (TextView) findViewById(R.id.tvEmpty);
        emptyView = findViewById(R.id.loEmpty);

        chatLayout = (RelativeLayout) findViewById(R.id.loActor);

        headerBar = (HeaderBar) findViewById(R.id.headerbar);

        // Each photo page is made as tall as the screen.
        viewPager.getLayoutParams().height = DensityUtil.getScreenHeight(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        backIcon.setOnClickListener(this);
        viewPager.setOnPageChangeListener(pageChangeListener);

        firstLayout.setOnClickListener(this);
        imageLayout.setOnClickListener(this);
        chatLayout.setOnClickListener(this);
        registrationLayout.setOnClickListener(this);
        styleLayout.setOnClickListener(this);
        containerLayout.setOnClickListener(this);

        headerBar.setHeaderBarListener(this);

        scrollView.setScrollViewListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // The city list is loaded before the profile request, so cityNameById has data when the
        // response fills the hometown.
        cityList = City.loadCities(getApplicationContext(), "citylist");

        userDetail = new UserDetail();

        // This string id is sent as tuser_id in the chat requests. Like, report and the navigation
        // intents use userDetail.getId() from the loaded profile instead.
        userId = getIntent().getStringExtra("ID");


        RequestParams param = new RequestParams("uid", userId);
        request(
                "http://api.service.example:8028/v1/user/profile",
                User.getInstance().getUserId(),
                User.getInstance().getToken(),
                param,
                "GET",
                null,
                typeDefault
        );
    }


    @Override public void onApiSuccess(String tag, NoticeInfo result) {
        try {
            if (TextUtils.equals(tag, TAG_REPORT)) {
                showShortToast(emptyView, "谢谢你的举报\n我们将在第一时间处理", TYPE_SUCCESS);

            } else if (TextUtils.equals(tag, TAG_LOVE)) {
                // isLiked is read before it is flipped below. For example, at level 5 and not
                // liked, the icon switches to liked, the level becomes 6 and liked becomes true.
                // Unliking reverses this.
                if (!userDetail.isLiked()) {
                    praiseText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_user_center_liked, 0, 0, 0);
                    userDetail.setLevel(userDetail.getLevel() + 1);
                } else {
                    praiseText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_user_center_like, 0, 0, 0);
                    userDetail.setLevel(userDetail.getLevel() - 1);
                }

                lookerText.setText(String.valueOf(userDetail.getLevel()));
                userDetail.setLiked(!userDetail.isLiked());

                // The local "like" chat message is recorded on both like and unlike.
                sendLikeMessage();

            } else if (TextUtils.equals(tag, TAG_CHAT)) {

                JSONObject summaryObj = new JSONObject(result.getSummary());
                boolean hasReplied = summaryObj.optBoolean("status");
                // A false or missing "status" means the chat is not open yet. The returned coin
                // cost is formatted into the prompt, and confirming sends the initiate request.
                if (!hasReplied) {
                    coin = summaryObj.optInt("coin");
                    String tip = String.format(getString(R.string.private_chat_tip), coin);

                    // The dialog may last have shown the recharge prompt, so its text and type are
                    // reset on both paths.
                    if (tipDialog == null) {
                        tipDialog = new TipDialog(this, this);
                        tipDialog.setSureText("继续");
                        tipDialog.setMessage(tip);

                    } else {
                        tipDialog.setSureText("继续");
                        tipDialog.setMessage(tip);
                    }

                    tipDialog.setType(chatTipCode);
                    tipDialog.show();

                } else {
                    // Coin is reset so that an earlier unpaid prompt's cost is not passed to the
                    // chat screen.
                    coin = 0;
                    startMessageChat();
                }
            } else if (TextUtils.equals(tag, TAG_PAY)) {
                startMessageChat();

            } else {

                // For the profile response, the summary holds the profile JSON and the url field
                // holds the photo array as a JSON string.
                userDetail.fromJson(result.getSummary());

                JSONArray labelArray = new JSONArray(result.getUrl());
                userDetail.setPhotos(labelArray);
                fillProfile();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The chat screen reads its user data from a Bundle stored under "KEY_DATAS", not from
     * top-level extras. Only "KEY_STATE" is set as a top-level extra.
     */
    private void startMessageChat() {
        Intent intent = new Intent(this, MessageChatAct.class);
        Bundle bundle = new Bundle();
        bundle.putString("ID", userDetail.getUserId());
        bundle.putString("KEY_NICK", userDetail.getNickname());
        bundle.putString("KEY_USER_IMAGES", userDetail.getAvatarUrl());
        bundle.putDouble("KEY_EXTRAS", coin);
        intent.putExtra("KEY_STATE", "-8");
        intent.putExtra("KEY_DATAS", bundle);
        startActivity(intent);
        ActivityAnimator.startRight(this);
    }

    private void sendLikeMessage() {
        // A text message is built in the send direction, from the current user to the profile's
        // user, with type attribute 1001. It is handed to ChatManager.importMessage instead of
        // being sent from here.
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody("对TA有好感"));
        message.setFrom(User.getInstance().getUserId());
        message.setTo(userDetail.getUserId());
        message.direct = EMMessage.Direct.SEND;
        message.setMsgTime(System.currentTimeMillis());
        message.setAttribute("HX_KEY_TYPE", 1001);
        message.setAttribute("HX_KEY_DATING", "");
        ChatManager.getInstance().importMessage(message);
    }

    private void fillProfile() {
        // the avatar is shown as the first page of the photo pager
        userDetail.getPhotos().add(0, "{" +
                "\"id\"" + ":" + "\"-1\"" + "," +
                "\"file_name\"" + ":" + "\"" + userDetail.getAvatarUrl() + "\"" +
                "}");

        adapter = new ImagePagerAdapter(userDetail.getPhotos(), this);
        viewPager.setAdapter(adapter);

        nickNameText.setText(userDetail.getNickname());
        headerBar.setTitle(userDetail.getNickname());
        if (userDetail.getSex() == 2) {
            nickNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_female, 0);
        } else {
            nickNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_male, 0);
        }

        // For example, age 25, stature 170 and a birthday produce "25岁 / 170cm / " followed by the
        // formatted birthday.
        StringBuilder codeBuilder = new StringBuilder();
        long birthday = userDetail.getBirthday();
        codeBuilder
                .append(DateUtil.getAge(birthday))
                .append("岁")
                .append(" / ")
                .append(userDetail.getStature())
                .append("cm")
                .append(" / ")
                .append(DateUtil.formatDate(birthday));

        codeText.setText(codeBuilder.toString());
        lookerText.setText(String.valueOf(userDetail.getLevel()));

        // This must come after setAdapter, because pageCounter reads adapter.getCount(). With
        // three photos it shows "1/4".
        labelText.setText(pageCounter());

        placeText.setText(userDetail.getCityName());

        ArrayList labels = userDetail.getTags();
        int labSize = labels.size();
        // Tags are appended without clearing labelLayout first.
        for (int i = 0; i < labSize; i++) {
            labelLayout.addView(createLabel((String) labels.get(i)));
        }

        ImageLoader loader = ImageLoader.getInstance();
        loader.displayImage(userDetail.getTopicImage(), avatarImage,
                ImageManager.getInstance(Constants.FOLDER_IMAGE).getLoadingOptions());

        Spannable span = SmileUtils.getSmiledText(this, userDetail.getContent());
        themeText.setText(span, TextView.BufferType.SPANNABLE);

        ArrayList films = userDetail.getFilms();
        int filmSize = films.size();
        // When there are no films, the tag list is hidden and the empty text is shown in its
        // place.
        if (filmSize > 0) {
            contentLayout.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            for (int i = 0; i < filmSize; i++) {
                contentLayout.addView(createTagView((String) films.get(i)));
            }
        } else {
            contentLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }

        // Without a film name, the whole current-dating block is hidden, which also removes the
        // click target that opens PersonalCurrentDatingAct.
        if (userDetail.getFilmName() != null) {
            loader.displayImage(userDetail.getPoster(), movieImage,
                    ImageManager.getInstance(Constants.FOLDER_IMAGE).getLoadingOptions());
            movieNameText.setText(userDetail.getFilmName());
            timeText.setText(DateUtil.format(userDetail.getTime(), "MM.dd HH:mm"));
        } else {
            firstLayout.setVisibility(View.GONE);
        }
        ageText.setText(DateUtil.getAge(userDetail.getBirthday()) + "岁");
        heightText.setText(userDetail.getStature() + "cm");
        birthdayText.setText(DateUtil.formatDate(userDetail.getBirthday()));
        educationText.setText(secretIfEmpty(userDetail.getEducation()));
        occupationText.setText(secretIfEmpty(userDetail.getProfessionContent()));
        salaryText.setText(secretIfEmpty(userDetail.getSalary()));
        houseText.setText(secretIfEmpty(userDetail.getHousing()));
        carText.setText(secretIfEmpty(userDetail.getIscarText()));
        hometownText.setText(cityNameById(userDetail.getHometown()));
        lifeText.setText(userDetail.getCityName());

        if (userDetail.isLiked()) {
            praiseText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_user_center_liked, 0, 0, 0);
        } else {
            praiseText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_user_center_like, 0, 0, 0);
        }
    }

    /**
     * Returns the "保密" placeholder when the value is null, empty, or the literal text "null".
     * Otherwise it returns the value unchanged.
     */
    private String secretIfEmpty(String origin) {
        return TextUtils.isEmpty(origin) || "null".equals(origin) ? "保密" : origin;
    }

    /**
     * A linear search in which the first city whose code matches wins. If no code matches, or the
     * id is 0 with no city coded 0, the placeholder is returned.
     */
    private String cityNameById(int cityId) {
        String result = "保密";
        int size = cityList.size();
        for (int i = 0; i < size; i++) {
            City item = (City) cityList.get(i);
            if (cityId == item.getCityCode()) {
                result = item.getName();
                break;
            }
        }
        return result;
    }

    /**
     * The film tag style: 13sp text centered with the label icon, and smaller padding and margins
     * than the hobby screen's labels.
     */
    private View createTagView(String content) {
        TextView textView = new TextView(this);

        textView.setText(content);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.f);
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_label,
                0, 0, 0);
        textView.setCompoundDrawablePadding(DensityUtil.dip2px(this, 5.f));
        textView.setTextColor(Color.parseColor("#858585"));
        textView.setGravity(Gravity.CENTER);
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, DensityUtil.dip2px(this, 15.f),
                DensityUtil.dip2px(this, 10.f));
        textView.setLayoutParams(params);

        return textView;
    }

    /**
     * Only valid after fillProfile has created the adapter. The result has the form
     * "current/total", for example "2/5".
     */
    final String pageCounter() {
        return pageIndex + "/" + adapter.getCount();
    }

    private View createLabel(String label) {
        // Inflating with a null parent ignores the XML root's layout params, so FlowLayout params
        // with margins are set explicitly below.
        TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.label_personal, null);
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, DensityUtil.dip2px(this, 10.f),
                DensityUtil.dip2px(this, 10.f));
        textView.setLayoutParams(params);
        textView.setText(label);
        return textView;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ivBack: {
                finish();
            }
            break;
            case R.id.loFirst:
                intent = new Intent(this, PersonalCurrentDatingAct.class);
                intent.putExtra("ID", userDetail.getId());
                startActivity(intent);
                ActivityAnimator.startRight(this);
                break;
            case R.id.loImage:
                Analytics.trackEvent(this, "person_info_like");
                // Liking needs a login. Without a token, the login screen opens instead of sending
                // the request.
                if (User.getInstance().hasToken()) {
                    RequestParams params = new RequestParams();
                    params.put("uid", userDetail.getId());
                    request(
                            "http://api.service.example:8028/favorite/push",
                            User.getInstance().getUserId(),
                            User.getInstance().getToken(),
                            params,
                            "POST",
                            TAG_LOVE,
                            typeReport);

                } else {
                    launchActivity(LoginAct.class);
                }
                break;
            case R.id.loActor:
                // Unlike liking and inviting, the chat check does not test for a token first. It
                // uses the intent's userId as the target.
                request(
                        "http://api.service.example:8028/v1/chat/affirm",
                        User.getInstance().getUserId(),
                        User.getInstance().getToken(),
                        new RequestParams("tuser_id", userId),
                        "GET",
                        TAG_CHAT,
                        typeReport);
                break;
            case R.id.tvRegistration:
                if (User.getInstance().hasToken()) {
                    intent = new Intent(this, IviteDatingAct.class);
                    intent.putExtra("ID", userDetail.getId());
                    // Request code 1011 is matched in onActivityResult to show the invitation
                    // success toast.
                    startActivityForResult(intent, 1011);
                    ActivityAnimator.startBottom(this);
                } else {
                    launchActivity(LoginAct.class);
                }
                break;
            case R.id.loStyle:
                intent = new Intent(this, UserHobbiesAct.class);
                intent.putExtra("ID", userDetail.getId());
                intent.putExtra("KEY_DATAS", "电影爱好");
                startActivity(intent);
                ActivityAnimator.startRight(this);
                break;
            case R.id.loContainer:
                intent = new Intent(this, UserDynamicAct.class);
                intent.putExtra("ID", userDetail.getId());
                startActivity(intent);
                ActivityAnimator.startRight(this);
                break;
        }
    }

    protected void showPopup(View parent) {
        // The popup is created once with this activity as both its dismiss and report listener.
        // Later calls reuse it and show it only if it is hidden.
        if (popupWindow == null) {
            popupWindow = new ReportPopup(this);
            popupWindow.setOnDismissListener(this);
            popupWindow.setListener(this);
        }
        if (!popupWindow.isShowing())
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        // The mask fades in on every call. onDismiss hides it again.
        maskView.setVisibility(View.VISIBLE);
        maskView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
    }

    @Override
    public void onDismiss() {
        maskView.setVisibility(View.GONE);
    }

    @Override
    public void onReport(int type) {
        // The reported user's id is sent both as ruser_id and as rid. The chosen report type goes
        // in "content", and attr is fixed at 5.
        RequestParams params = new RequestParams();
        params.put("ruser_id", userDetail.getId());
        params.put("rid", userDetail.getId());
        params.put("content", type);
        params.put("attr", 5);
        request(
                "http://api.service.example:8028/report/push",
                User.getInstance().getUserId(),
                User.getInstance().getToken(),
                params,
                "POST",
                TAG_REPORT,
                typeReport);
    }

    @Override
    public void onCancel() {

    }

    /**
     * Field initializers run at construction, before onCreate, so this listener already exists
     * when initListeners attaches it.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new UserImagesPageChangeListener(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the invite screen, started with request code 1011, shows the
        // success toast.
        if (resultCode == Activity.RESULT_OK && requestCode == 1011) {
            showShortToast(emptyView, "邀约成功，请耐心等待", TYPE_SUCCESS);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override public void onApiError(int errorCode, String tag, String error) {
        // When the chat initiate request fails for lack of coins, the shared dialog is turned into
        // a recharge prompt. Any other error code shows the server's error text as a toast.
        if (errorCode == coinInsufficientCode) {
            if (tipDialog == null) {
                tipDialog = new TipDialog(this, this);
                tipDialog.setMessage("诚意不足，前往充值？");
                tipDialog.setSureText("是");
            } else {
                tipDialog.setSureText("是");
                tipDialog.setMessage("诚意不足，前往充值？");
            }
            tipDialog.setType(chargeCode);
            tipDialog.show();
        } else {
            showShortToast(emptyView, error, TYPE_ERROR);
        }
    }

    @Override public void onRequestFailed(String tag, String error) {
        super.onRequestFailed(tag, error);
    }

    @Override
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onRightClick() {
        showPopup(headerBar);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Views have their layout once the window has focus, so the back icon's top plus
            // height gives its bottom edge. The value is recomputed on every focus gain.
            Log.d("Back", "height:" + backIcon.getHeight() + " top:" + backIcon.getTop());
            scrollThreshold = backIcon.getHeight() + backIcon.getTop();
        }
    }

    @Override public void onScrollChanged(MDScrollView scrollView, int x, int y, int oldx, int oldy) {
        // The visibility checks keep the fade-in from restarting on every scroll event. Hiding has
        // no animation.
        if (y > scrollThreshold && headerBar.getVisibility() == View.GONE) {
            headerBar.setVisibility(View.VISIBLE);
            headerBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));

        } else if (y <= scrollThreshold && headerBar.getVisibility() == View.VISIBLE) {
            headerBar.setVisibility(View.GONE);
        }
    }

    @Override public void onTipDialogSure() {
        // chatTipCode sends the paid chat request tagged pay, whose success opens the chat.
        // chargeCode opens the coin charge screen.
        switch (tipDialog.getType()) {
            case chatTipCode:
                request(
                        "http://api.service.example:8028/v1/chat/initiate",
                        User.getInstance().getUserId(),
                        User.getInstance().getToken(),
                        new RequestParams("tuser_id", userId),
                        "POST",
                        TAG_PAY,
                        typeReport);
                break;

            case chargeCode:
                launchActivity(SilverCoinChargeAct.class);
                ActivityAnimator.startRight(this);
                break;
        }
    }

    @Override public void onTipDialogCancel() {

    }

    @Override public void finish() {
        // Every exit through finish reports RESULT_OK to the caller, including the back icon and
        // the header bar's back button.
        setResult(RESULT_OK);
        super.finish();
    }
}
