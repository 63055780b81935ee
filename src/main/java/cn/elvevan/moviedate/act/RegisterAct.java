/*
 * Runs a two-step sign-up screen. Step one takes the avatar, nickname, birthday and height, and
 * step two takes the phone number, password and SMS code. Each step's values are checked in
 * validateStep and copied into the shared User instance, and submitRegister later reads them back
 * to build the registration request. The step field drives the back icon and the system back key:
 * from step two they return to step one, and from step one they leave the screen. Sending a code
 * starts the countdown hooks inherited from CodeBaseAct, which disable the code button until the
 * countdown ends.
 */
package cn.elvevan.moviedate.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import api.ApiClient;
import api.ApiResponseHandler;
import app.util.BitmapUtil;
import app.util.CharUtil;
import app.util.DateUtil;
import app.util.DeviceInfo;
import app.util.InputValidator;
import analytics.Analytics;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.utils.ActivityAnimator;
import cn.elvevan.moviedate.utils.SharedPreferenceUtil;

import com.loopj.android.http.RequestParams;
import com.simpleview.image.CircleImageView;
import com.simpleview.text.EditTextWithDel;

import java.util.ArrayList;
import java.util.Date;

public class RegisterAct extends CodeBaseAct implements View.OnClickListener, View.OnFocusChangeListener{

	/** 注册信息 */
	User user;
	
	View loHeader;
	private EditTextWithDel etPhone;
	private TextView tvNext;
	private CircleImageView ivAvatar;
	private EditTextWithDel etNickName;
	private EditTextWithDel etCode;
	private EditTextWithDel etPassword;
	private RadioGroup radioGroup;
	TextView tvAge;
	TextView tvHeight;
	private TextView tvCode;
	private ImageView ivBack;
	private LinearLayout loFirst;
	private LinearLayout loSecond;
	private TextView tvSubmit;
	TextView tvLetterTip;
	TextView tvPwdLetterTip;
	TextView tvNickLetterTip;
	private TextView tvBaoming;

	/** 注册步骤 */
	private int step;
	/**
	 * Values of step; STEP_BASIC is the form with avatar, nickname, age and height, and
	 * STEP_CONTACT is the phone, password and code form.
	 */
	private static final int STEP_BASIC = 1;
	private static final int STEP_CONTACT = 2;
	/** 选择生日 */
	private com.pickerview.TimePickerView birthdayPicker;
	/** 选择身高 */
	private com.pickerview.OptionsPickerView heightPicker;
	/**
	 * Index into heightList preselected in the height picker; index 20 is "170cm" because the list
	 * starts at 150cm.
	 */
	int defaultHeight = 20;

	/** 密码 */
	String password;
	/** 身高数据 */
	ArrayList<String> heightList;
	/**
	 * Server path of the uploaded avatar from SelectImageAct; step one does not pass while it is
	 * empty, and it is sent as "pic".
	 */
	private String avatarServerPath;
	private static final int REQUEST_PICK_AVATAR = 4014;

	/**
	 * Shared handler for the registration response, built once with the activity as its context.
	 */
	private ApiResponseHandler registerCallback = new RegisterResponseHandler(this, RegisterAct.this, "tag", -2);

	/********************************************* TextWatchers Start *********************************************/
	/** 验证用户输入的正确性 */
	private TextWatcher passwordWatcher = new RegisterPasswordCountWatcher(this);
	/** 验证用户输入的正确性 */
	private TextWatcher nickWatcher = new RegisterNickCountWatcher(this);
	/** 验证用户输入的正确性 */
	private TextWatcher phoneWatcher = new RegisterPhoneCountWatcher(this);
	/***************************************** TextWatchers End *******************************************/

	/********************************************* Selector Start **************************************/
	/** 生日选择监听 */
	private com.pickerview.TimePickerView.OnTimeSelectListener birthdayListener = new RegisterBirthdayPickListener(this);
	/** 身高选择监听 */
	private com.pickerview.OptionsPickerView.OnOptionsSelectListener heightListener = new RegisterHeightPickListener(this);

	/********************************************* Selector End **************************************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_register);
		initViews();
		initListeners();
		initData();
	}

	@Override
	protected void initViews() {
		loHeader = findViewById(R.id.loHeader);
		etPhone = (EditTextWithDel) findViewById(R.id.etPhone);
		tvNext = (TextView) findViewById(R.id.tvNext);
		ivAvatar = (CircleImageView) findViewById(R.id.ivAvatar);
		etNickName = (EditTextWithDel) findViewById(R.id.etNickName);
		etCode = (EditTextWithDel) findViewById(R.id.etCode);
		etPassword = (EditTextWithDel) findViewById(R.id.etPassword);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		tvAge = (TextView) findViewById(R.id.tvAge);
		tvHeight = (TextView) findViewById(R.id.tvHeight);
		tvCode = (TextView) findViewById(R.id.tvCode);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		loFirst = (LinearLayout) findViewById(R.id.loFirst);
		loSecond = (LinearLayout) findViewById(R.id.loSecond);
		tvSubmit = (TextView) findViewById(R.id.tvSubmit);
		tvLetterTip = (TextView)findViewById(R.id.tvLetterTip);
		tvPwdLetterTip = (TextView)findViewById(R.id.tvPwdLetterTip);
		tvNickLetterTip = (TextView)findViewById(R.id.tvNickLetterTip);
		tvBaoming = (TextView) this.findViewById(R.id.tvBaoming);
	}

	@Override
	protected void initData() {
		// The agreement string is rendered as HTML, so markup in the resource shows as styled
		// text.
		tvBaoming.setText(Html.fromHtml(this.getString(R.string.user_agreement)));

		step = STEP_BASIC;
		// Nickname, mobile, password, code and sex written during validation are stored on this
		// shared instance and read back at submit time.
		user = User.getInstance();
		heightList = new ArrayList<String>();

		birthdayPicker = new com.pickerview.TimePickerView(this, com.pickerview.TimePickerView.Type.YEAR_MONTH_DAY);
		// Birthdays can be picked from 1950 up to the current year.
		birthdayPicker.setRange(1950, DateUtil.getYear(System.currentTimeMillis()));
		birthdayPicker.setOnTimeSelectListener(birthdayListener);

		heightPicker = new com.pickerview.OptionsPickerView(this);
		heightPicker.setOnoptionsSelectListener(heightListener);
		// The picker shows the 50 entries "150cm" through "199cm" and wraps around when scrolled.
		heightPicker.setPicker(buildHeightList());
		heightPicker.setCyclic(true);
	}

	@Override
	protected void initListeners() {
		tvNext.setOnClickListener(this);
		ivAvatar.setOnClickListener(this);
		etPhone.setOnFocusChangeListener(this);
		etNickName.setOnFocusChangeListener(this);
		etPassword.setOnFocusChangeListener(this);
		tvAge.setOnClickListener(this);
		tvHeight.setOnClickListener(this);
		tvCode.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);

		etPhone.addTextChangedListener(phoneWatcher);
		etNickName.addTextChangedListener(nickWatcher);
		etPassword.addTextChangedListener(passwordWatcher);
		tvBaoming.setOnClickListener(this);
	}

	/**
	 * Appends to heightList on each call, so it is meant to run once; initData calls it a single
	 * time.
	 */
	private ArrayList buildHeightList() {
		for (int i = 150; i < 200; i++) {
			heightList.add(i + "cm");
		}
		return heightList;
	}

	/**
	 * Closes any open birthday or height picker before going back, since those pickers belong to
	 * the first form.
	 */
	final void showFirstStep() {
		if (birthdayPicker.isShowing()) {
			birthdayPicker.dismiss();
		}
		if (heightPicker.isShowing()) {
			heightPicker.dismiss();
		}

		loSecond.setVisibility(View.GONE);
		loFirst.setVisibility(View.VISIBLE);

		step = STEP_BASIC;
	}

	/**
	 * Hides the soft keyboard so it does not stay over the second form.
	 */
	private void showSecondStep() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputManager.isActive() ) {
        	inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
		loFirst.setVisibility(View.GONE);
		loSecond.setVisibility(View.VISIBLE);

		step = STEP_CONTACT;
	}

	/**
	 * Checks fields in order and stops at the first failure, showing a toast and returning false.
	 * Values are copied into user only after all checks of that step pass, so a failed check
	 * leaves user unchanged for that step. An unknown step passes.
	 */
	private boolean validateStep(int step) {
		boolean pass = false;
		switch (step) {
		case STEP_BASIC:
			if (TextUtils.isEmpty(this.avatarServerPath)) {
				this.showShortToast(loHeader, "请上传头像", TYPE_INFO);
				break;
			}
			
			String nick = etNickName.getText().toString();
			if (TextUtils.isEmpty(nick)) {
				this.showShortToast(loHeader, "请输入昵称", TYPE_INFO);
				break;
			} else {
				// The nickname limit of 2 to 20 is measured with CharUtil.getByteLength, not with
				// String.length.
				int nickLen = CharUtil.getByteLength(nick);
	    	    if (nickLen < 2 || nickLen > 20) {
	    	    	this.showShortToast(loHeader, "昵称需为2-20个字符", TYPE_INFO);
	    	    	break;
	            }
			}
			
			if (TextUtils.isEmpty(tvAge.getText().toString())) {
				this.showShortToast(loHeader, "请选择年龄", TYPE_INFO);
				break;
			}

			if (TextUtils.isEmpty(tvHeight.getText().toString())) {
				this.showShortToast(loHeader, "请选择身高", TYPE_INFO);
				break;
			}

			user.setNickname(nick);
			pass = true;
			break;

		// validatePhone shows its own toast on failure and stores the mobile on success, before
		// the password and code are checked.
		case STEP_CONTACT:
			String phone = etPhone.getText().toString();
			if (validatePhone(phone)) {
				password = etPassword.getText().toString();
				if (TextUtils.isEmpty(password)) {
					showShortToast(loHeader, "请输入密码", TYPE_INFO);
					break;
				}

				if (!InputValidator.isValidPassword(password)) {
					showShortToast(loHeader, "密码需为6-20位字母、数字", TYPE_INFO);
					break;
				}

				String code = this.etCode.getText().toString();
				if (TextUtils.isEmpty(code)) {
					this.showShortToast(loHeader, "请输入验证码", TYPE_INFO);
					break;
				}

				user.setPassword(password);
				// The SMS code is stored in the user's username field, and submitRegister reads it
				// back from there as the "code" parameter.
				user.setUsername(code);
				pass = true;
			}
			break;

		default:
			pass = true;
			break;
		}
		return pass;
	}
	
	/**
	 * Empty and malformed numbers get different toasts; only a number accepted by InputValidator
	 * is stored on user.
	 */
	private boolean validatePhone(String phone) {
		boolean pass = false;
		if (TextUtils.isEmpty(phone)) {
			showShortToast(loHeader, "请输入手机号码", TYPE_INFO);
			
		} else if (!InputValidator.isValidPhone(phone)) {
			showShortToast(loHeader, "请输入正确的手机号码", TYPE_INFO);
			
		} else {
			user.setMobile(phone);
			pass = true;
		}
		return pass;
	}
	
	/**
	 * Reads the number from user, so validatePhone must have succeeded just before; onClick makes
	 * sure of that.
	 */
	private void sendVerifyCode() {
		RequestParams params = new RequestParams();
		params.put("mobile", user.getMobile());
		params.put("type", "1");
		
		ApiClient.getInstance().request("http://api.backend.example:8028/user/verify-mobile", params, "GET", new RegisterVerifyCodeHandler(this, this, "tag", -2));
	}
	
	/**
	 * Only step two is checked again here; step one values were already stored when the Next
	 * button passed.
	 */
	private void submitRegister() {
		if (!validateStep(STEP_CONTACT)) {
			return;
		}
		
		// Sets the stored city location to -1 before registering.
		SharedPreferenceUtil.getInstance().setCityLocation(-1);
		
		Analytics.onEvent(this, "register_register_button");
		InputMethodManager inputManager = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
		if (inputManager.isActive() ) {
			inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		
		// Sex is 1 when the male button is checked and 2 for any other state, including no choice.
		user.setSex(radioGroup.getCheckedRadioButtonId() == R.id.rbMale ? 1 : 2);

		RequestParams params = new RequestParams();
		params.put("pic", this.avatarServerPath);
		params.put("username", this.user.getNickname());
				
		params.put("mobile", user.getMobile());
		params.put("sex", String.valueOf(user.getSex()));
		// The birthday is sent divided by 1000; a stored 631152000000 is sent as "631152000".
		params.put("birthday", String.valueOf(user.getBirthday() / 1000));
		params.put("stature", String.valueOf(user.getStature()));
		
		params.put("password", user.getPassword());
		
		params.put("code", user.getUsername());
		// 注册时传入的城市id
		params.put("city", User.getInstance().getCityCode());
		
		params.put("channel", DeviceInfo.getMetaData(getApplicationContext(), "UMENG_CHANNEL"));
		params.put("platform", "android");
		params.put("device_id", DeviceInfo.getImei(getApplicationContext()));
		
		ApiClient.getInstance().request("http://api.backend.example:8028/user/register", params, "POST", registerCallback);
	}
	
	/**
	 * Requests the hot film list with no parameters; RegisterHotFilmsHandler handles the reply
	 * under the "guide" tag.
	 */
	final void prefetchHotFilms() {
		ApiClient.getInstance().request("http://api.backend.example:8028/film/list-hot-film-info", null, "GET", new RegisterHotFilmsHandler(this, "guide"));
	}

	/**
	 * Disables the code button and changes its colour before the base class starts counting, so no
	 * second request can be made during the countdown.
	 */
	@Override
	protected void startCountDown() {
		tvCode.setEnabled(false);
		tvCode.setClickable(false);

		tvCode.setTextColor(Color.parseColor("#858585"));
		super.startCountDown();
	}
	
	@Override
	protected void onCountDownTick(int count) {
		// Puts the remaining count into the formatted re-get-code text on each tick.
		tvCode.setText(String.format(this.getString(R.string.re_get_code_str), count));
	}
	
	@Override
	protected void stopCountDown() {
		super.stopCountDown();
	}
	
	/**
	 * Restores the button's enabled state, colour and text when the countdown ends.
	 */
	@Override
	protected void onCountDownFinished() {
		tvCode.setEnabled(true);
		tvCode.setClickable(true);

		tvCode.setTextColor(Color.parseColor("#3BADAD"));
		tvCode.setText(getString(R.string.get_code));
	}

	/** OnClickListeners start for views in UI */
	@Override
	public void onClick(View v) {
		Intent intent;
		
		switch (v.getId()) {
		// Request code 1001 is the one onActivityResult checks for the avatar result.
		case R.id.ivAvatar:
			intent = new Intent(this, SelectImageAct.class);
			startActivityForResult(intent, 1001);
			break;
			
		// On step one the countdown is stopped before the screen is closed with RESULT_CANCELED;
		// on step two the user goes back to the first form.
		case R.id.ivBack:
			if(step == STEP_BASIC) {
				stopCountDown();
				setResult(Activity.RESULT_CANCELED);
				this.finish();
				
			} else {
				showFirstStep();
			}
			break;
		case R.id.tvNext:
			if (validateStep(STEP_BASIC)) {
				Analytics.onEvent(this, "register_register_next");
				showSecondStep();
			}
			break;
		// The phone is validated before any code is sent, which also stores it on user for
		// sendVerifyCode.
		case R.id.tvCode:
			String phone = etPhone.getText().toString();
			if (validatePhone(phone)) {
				Analytics.onEvent(this, "register_register_sms");
				sendVerifyCode();
			}
			break;

		case R.id.tvSubmit:
			submitRegister();
			break;
		
		// If an age was already chosen, its "yyyy-MM-dd" text is parsed and passed to the picker;
		// otherwise the picker opens with no date. After either branch, setTime is given Date(90,
		// 0, 1), which counts years from 1900 and months from 0, so the picker is set to
		// 1990-01-01.
		case R.id.tvAge:
			String strAge = tvAge.getText().toString();
			if ("".equals(strAge) || TextUtils.equals(strAge, getString(R.string.select))) {
				birthdayPicker.showAtLocation(v, Gravity.BOTTOM, 0, 0, null);
				
			} else {// 加载已选择的日期
				Date date = DateUtil.parseDate(strAge, "yyyy-MM-dd");
				birthdayPicker.showAtLocation(v, Gravity.BOTTOM, 0, 0, date);
			}
			// default date: 1990-01-01
			birthdayPicker.setTime(new Date(90, 0, 1));
			break;

		case R.id.tvHeight:
			// The height picker always opens on defaultHeight rather than on the last chosen
			// value.
			heightPicker.setSelectOptions(defaultHeight);
			heightPicker.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
			
		case R.id.tvBaoming:
			intent = new Intent(this, WebViewAct.class);
			intent.putExtra("KEY_DATAS", "http://m.backend.example/help/useragreement/index.html");
			startActivity(intent);
			ActivityAnimator.startRight(this);
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Shows the hint under the phone, password or nickname field only while that field has
		// focus.
		TextView hintTextView = null;
		switch(v.getId()) {
		
		case R.id.etPhone:
			hintTextView = tvLetterTip;
			break;
		
		case R.id.etPassword:
			hintTextView = tvPwdLetterTip;
			break;
			
		case R.id.etNickName:
			hintTextView = tvNickLetterTip;
			break;
		
		}
		
		if(hasFocus) {
			hintTextView.setVisibility(View.VISIBLE);
			
		} else {
			hintTextView.setVisibility(View.GONE);
		}
	}

	/** OnClickListeners end */

	/** Back Android */
	@Override
	public void onBackPressed() {
		// The system back key on step two returns to step one instead of closing the screen.
		if (step == STEP_CONTACT) {
			showFirstStep();
			
		} else {
			super.onBackPressed();
			ActivityAnimator.finishRight(this);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// SelectImageAct returns two paths: the local file is decoded for the preview and kept on
		// user, and the server path is kept for submission. A file that cannot be decoded keeps
		// the old preview.
		if (requestCode == 1001) {
			if (resultCode == Activity.RESULT_OK) {
				String filePath = data.getStringExtra("KEY_PHOTO_LOCATION_PATH");
				avatarServerPath = data.getStringExtra("KEY_PHOTO_SERVER_PATH");
				user.setAvatarFile(filePath);
				
				final Bitmap bitmap = BitmapUtil.decodeFileStream(filePath);
				if (bitmap != null) {
					ivAvatar.setImageBitmap(bitmap);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
