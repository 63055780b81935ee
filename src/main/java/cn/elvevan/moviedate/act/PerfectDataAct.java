/*
 * Collects the profile a new user must fill in after a third-party login, then registers them in
 * two network steps. initData reads the login's ids, nickname and avatar from the launching intent
 * and sets up the birthday and height pickers. The avatar comes back from SelectImageAct, and the
 * submit button runs validateInput and then submitInfo. onApiSuccess first handles the "register"
 * response, which saves the login state and starts a second request tagged "". That second
 * request's response goes through the else branch, which hands its summary to HandlerHelper and
 * closes the screen with RESULT_OK.
 */
package cn.elvevan.moviedate.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import analytics.Analytics;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.application.MovieApplication;
import cn.elvevan.moviedate.model.NoticeInfo;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.receiver.PushTagManager;
import cn.elvevan.moviedate.utils.ActivityAnimator;
import cn.elvevan.moviedate.utils.Constants;
import cn.elvevan.moviedate.utils.HandlerHelper;
import cn.elvevan.moviedate.utils.SharedPreferenceUtil;
import cn.elvevan.moviedate.widget.HeaderBar;
import com.loopj.android.http.RequestParams;
import image.ImageManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import app.util.BitmapUtil;
import app.util.CharUtil;
import app.util.DateUtil;
import app.util.DeviceInfo;

import com.simpleview.image.CircleImageView;
import com.simpleview.text.EditTextWithDel;

import java.util.ArrayList;
import java.util.Date;

public class PerfectDataAct extends BaseNetSwipeBackAct implements View.OnClickListener,
        View.OnFocusChangeListener, HeaderBar.HeaderBarListener {
    /**
     * Shows either the avatar URL passed in by the intent or a bitmap decoded from the local file
     * chosen in SelectImageAct.
     */
    private CircleImageView avatarView;
    TextView heightText;
    TextView ageText;
    TextView nickTipText;
    private EditTextWithDel nickNameEdit;
    /**
     * Raw list of height labels shown by heightPicker, filled once by buildHeightList.
     */
    ArrayList heightList;
    private HeaderBar headerBar;
    private com.pickerview.OptionsPickerView heightPicker;
    private com.pickerview.TimePickerView birthdayPicker;
    User user;
    private TextView nextText;
    private TextView agreementText;
    /**
     * The value sent as "pic" on submit: first the intent's avatar URL, then the server path
     * returned from SelectImageAct; if it is empty, validation stops.
     */
    private String avatarPath;
    private RadioGroup genderGroup;
    private String oauthId;
    private String unionId;
    /**
     * Starting index in heightList for the height picker; index 20 is "170cm", because the list
     * starts at 150cm.
     */
    int selectedHeight = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_perfect_data);
        initViews();
        initListeners();
        initData();
    }

    // load data and set up pickers
    @Override
    protected void initData() {
        // Records the analytics event before the base class sets up its data.
        Analytics.onEvent(this, "register_register_weixin");
        super.initData();
        nextText.setText(getString(R.string.submit));
        agreementText.setText(Html.fromHtml(getString(R.string.user_agreement)));
        user = User.getInstance();
        heightList = new ArrayList();
        birthdayPicker = new com.pickerview.TimePickerView(this, com.pickerview.TimePickerView.Type.YEAR_MONTH_DAY);
        birthdayPicker.setRange(1950, DateUtil.getYear(System.currentTimeMillis()));
        birthdayPicker.setOnTimeSelectListener(birthdayListener);
        heightPicker = new com.pickerview.OptionsPickerView(this);
        heightPicker.setOnoptionsSelectListener(heightListener);
        // buildHeightList appends to heightList, so the list is created just above; this keeps the
        // picker at exactly 50 entries.
        heightPicker.setPicker(buildHeightList());
        heightPicker.setCyclic(true);
        Intent intent = getIntent();
        oauthId = intent.getStringExtra("KEY_DATAS");
        unionId = intent.getStringExtra("ID");
        String nickName = intent.getStringExtra("KEY_NICK");
        // Spaces are stripped from the prefilled nickname, so a name with spaces is shown joined
        // up, with its spaces removed.
        nickName = nickName.replace(" ", "");
        nickNameEdit.setText(nickName);
        avatarPath = intent.getStringExtra("KEY_PATH");
        if (avatarPath != null)
            ImageLoader.getInstance().displayImage(avatarPath, avatarView,
                    ImageManager.getInstance(Constants.FOLDER_IMAGE).getLoadingOptions());
    }

    /**
     * Adds labels from "150cm" to "199cm", 50 items, so a picker index i means a height of 150 + i
     * cm.
     */
    private ArrayList buildHeightList() {
        for (int i = 150; i < 200; i++) {
            heightList.add(i + "cm");
        }
        return heightList;
    }

    // find views
    @Override
    protected void initViews() {
        super.initViews();
        headerBar = (HeaderBar) findViewById(R.id.headerbar);
        avatarView = (CircleImageView) findViewById(R.id.ivAvatar);
        nickNameEdit = (EditTextWithDel) findViewById(R.id.etNickName);
        genderGroup = (RadioGroup) findViewById(R.id.radioGroup);
        ageText = (TextView) findViewById(R.id.tvAge);
        heightText = (TextView) findViewById(R.id.tvHeight);
        nextText = (TextView) findViewById(R.id.tvNext);
        nickTipText = (TextView) findViewById(R.id.tvNickLetterTip);
        agreementText = (TextView) findViewById(R.id.tvBaoming);
    }

    // register listeners
    @Override
    protected void initListeners() {
        super.initListeners();
        avatarView.setOnClickListener(this);
        nickNameEdit.setOnFocusChangeListener(this);
        ageText.setOnClickListener(this);
        heightText.setOnClickListener(this);
        nextText.setOnClickListener(this);
        nickNameEdit.addTextChangedListener(nickWatcher);
        agreementText.setOnClickListener(this);
        headerBar.setHeaderBarListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivAvatar:
                Intent intent = new Intent(this, SelectImageAct.class);
                startActivityForResult(intent, 1001);
                break;
            case R.id.tvNext:
                submitInfo();
                break;
            case R.id.tvAge:
                String date = ageText.getText().toString();
                // An empty label or the "select" placeholder means no birthday has been picked, so
                // the picker opens with no date; otherwise the shown yyyy-MM-dd text is parsed and
                // passed in.
                if ("".equals(date) || TextUtils.equals(date, getString(R.string.select))) {
                    birthdayPicker.showAtLocation(v, Gravity.BOTTOM, 0, 0, null);
                } else {
                    birthdayPicker.showAtLocation(v, Gravity.BOTTOM, 0, 0, DateUtil.parseDate(date, "yyyy-MM-dd"));
                }
                // The deprecated Date constructor counts years from 1900 and months from 0, so
                // this is January 1, 1990; it is set after the picker is shown.
                birthdayPicker.setTime(new Date(90, 0, 1));
                break;
            case R.id.tvHeight:
                // Restores the last chosen index before showing, so the wheel opens at
                // selectedHeight, which is 170cm by default.
                heightPicker.setSelectOptions(selectedHeight);
                heightPicker.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tvBaoming:
                Intent webIntent = new Intent(this, WebViewAct.class);
                webIntent.putExtra("KEY_DATAS", "http://m.cinema.example/help/useragreement/index.html");
                startActivity(webIntent);
                ActivityAnimator.startRight(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1001 matches the request code used to start SelectImageAct; cancelled or other results
        // leave the avatar unchanged.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            String location = data.getStringExtra("KEY_PHOTO_LOCATION_PATH");
            // The local path is used only for the preview and the User's avatar file; the server
            // path is what submitInfo sends as "pic".
            avatarPath = data.getStringExtra("KEY_PHOTO_SERVER_PATH");
            user.setAvatarFile(location);
            Bitmap bitmap = BitmapUtil.decodeFileStream(location);
            if (bitmap != null) {
                avatarView.setImageBitmap(bitmap);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private com.pickerview.TimePickerView.OnTimeSelectListener birthdayListener = new DateSelectedListener(this);

    private com.pickerview.OptionsPickerView.OnOptionsSelectListener heightListener = new OptionSelectedListener(this);

    @Override
    public void onApiSuccess(String tag, NoticeInfo noticeInfo) {
        // After registration, the returned user JSON is loaded, the third-party ids and user id
        // are stored, and any saved username and password are removed.
        if ("register".equals(tag)) {
            user.loadLoginAward(noticeInfo.getUrl());
            user.fromJson(noticeInfo.getSummary());
            SharedPreferenceUtil.getInstance().setOauthId(oauthId);
            SharedPreferenceUtil.getInstance().setUnionId(unionId);
            SharedPreferenceUtil.getInstance().setUserId(user.getUserId());
            SharedPreferenceUtil.getInstance().removeUserName();
            SharedPreferenceUtil.getInstance().removePwd();
            // The push alias is "MDU_" plus the user id, and the tag is "SYS_SEX_" plus the sex
            // code, e.g. user 42 who is female gets "MDU_42" and "SYS_SEX_2".
            String userTag = "MDU_" + User.getInstance().getUserId();
            String sexTag = "SYS_SEX_" + User.getInstance().getSex();
            PushTagManager.getInstance(getApplicationContext()).setAliasAsync(userTag);
            PushTagManager.getInstance(getApplicationContext()).addTags(sexTag);
            MovieApplication.getInstance().setActive(true);
            // This request carries the tag "", so its response does not match "register" and is
            // handled by the else branch below, which finishes the activity.
            request("http://api.cinema.example:8028/film/list-hot-film-info", null, null, null, "GET", "",
                    typeList);
        } else {
            // The summary is both stored in HandlerHelper and, if a handler is registered, sent to
            // it as msg.obj.
            HandlerHelper.getInstance().setData(noticeInfo.getSummary());
            Handler handler = HandlerHelper.getInstance().getHandler();
            if (handler != null) {
                Message msg = new Message();
                msg.obj = noticeInfo.getSummary();
                handler.sendMessage(msg);
            }
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onRequestFailed(String tag, String msg) {
        showShortToast(headerBar, msg, TYPE_WARNING);
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onRightClick() {

    }

    private TextWatcher nickWatcher = new CharCountWatcher(this);

    /**
     * The nickname length hint is visible only while the nickname field has focus.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.etNickName) {
            if (hasFocus) {
                nickTipText.setVisibility(View.VISIBLE);
            } else {
                nickTipText.setVisibility(View.GONE);
            }
        }
    }

    private void submitInfo() {
        if (validateInput()) {
            // The stored city location is reset to -1 before the registration request is built.
            SharedPreferenceUtil.getInstance().setCityLocation(-1);
            Analytics.onEvent(PerfectDataAct.this, "register_weixin_button");
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                // Hides the soft keyboard from the focused view before the request starts.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            // Sex is 1 when the male button is checked; otherwise it is 2, including when no
            // button is checked.
            user.setSex(genderGroup.getCheckedRadioButtonId() == R.id.rbMale ? 1 : 2);
            RequestParams params = new RequestParams();
            params.put("unionid", unionId);
            params.put("oauth_uid", oauthId);
            params.put("pic", avatarPath);
            params.put("username", user.getUsername());
            params.put("sex", String.valueOf(user.getSex()));
            // Birthday and stature come from the shared User object, not from the text views; the
            // birthday is divided by 1000 before sending, e.g. 631152000000 becomes "631152000".
            params.put("birthday", String.valueOf(user.getBirthday() / 1000));
            params.put("stature", String.valueOf(user.getStature()));
            params.put("city", User.getInstance().getCityCode());
            params.put("platform", "android");
            params.put("device_id",
                    DeviceInfo.getImei(getApplicationContext()));
            params.put("channel", DeviceInfo.getMetaData(getApplicationContext(), "UMENG_CHANNEL"));
            params.put("third_platform", "1");
            // The response comes back to onApiSuccess with the tag "register".
            request("http://api.cinema.example:8028/v1/user/complete-user-info", null, null, params, "POST",
                    "register", typeReport);
        }
    }

    /**
     * Checks fields in a fixed order (avatar, nickname present, nickname byte length, age, height)
     * and shows a toast only for the first one that fails. The nickname is copied into User only
     * when every check passes.
     */
    private boolean validateInput() {
        boolean isValid = false;
        if (TextUtils.isEmpty(avatarPath)) {
            showShortToast(headerBar, "请上传头像", TYPE_WARNING);
        } else {
            String nickName = nickNameEdit.getText().toString();

            if (TextUtils.isEmpty(nickName)) {
                showShortToast(headerBar, "请输入昵称", TYPE_WARNING);
            } else {
                int length = CharUtil.getByteLength(nickName);
                // The length is counted with CharUtil.getByteLength, not String.length, and must
                // be from 2 to 20 inclusive.
                if (length < 2 || length > 20) {
                    showShortToast(headerBar, "昵称需为2-20个字符", TYPE_WARNING);
                } else {
                    String age = ageText.getText().toString();
                    if (TextUtils.isEmpty(age)) {
                        showShortToast(headerBar, "请选择年龄", TYPE_WARNING);
                    } else {
                        String height = heightText.getText().toString();
                        if (TextUtils.isEmpty(height)) {
                            showShortToast(headerBar, "请选择身高", TYPE_WARNING);
                        } else {
                            user.setUsername(nickName);
                            isValid = true;
                        }
                    }
                }
            }
        }
        return isValid;
    }
}
