/*
 * Collects a phone number and password, checks them locally and posts them to the login endpoint,
 * handing the phone and password to a LoginRequestCallback. Either the login button or the Enter
 * key triggers submission. Register and forgot-password screens are started for a result. A
 * successful registration finishes this screen with RESULT_OK, while a successful password change
 * only shows a toast. The back icon finishes with RESULT_CANCELED.
 */
package cn.elvevan.moviedate.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import analytics.Analytics;
import api.ApiClient;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.utils.ActivityAnimator;
import com.loopj.android.http.RequestParams;
import app.util.InputValidator;

public class LoginAct extends BaseSwipeBackAct implements View.OnClickListener {

	private EditText phoneInput, passwordInput;
	private TextView loginButton, registerButton, forgetPwdButton;
	private ImageView backButton;
	/**
	 * Anchor view for every toast on this screen.
	 */
	View headerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login);
		initViews();
		initListeners();
	}

	@Override
	protected void initViews() {
		backButton = (ImageView) findViewById(R.id.ivBack);
		phoneInput = (EditText) findViewById(R.id.etPhone);
		passwordInput = (EditText) findViewById(R.id.etPassword);
		loginButton = (TextView) findViewById(R.id.tvLogin);
		registerButton = (TextView) findViewById(R.id.tvRegister);
		forgetPwdButton = (TextView) findViewById(R.id.tvForgetPwd);

		headerView = findViewById(R.id.loHeader);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListeners() {
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		forgetPwdButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	/**
	 * Checks run in order and stop at the first failure with a warning toast: empty phone, phone
	 * rejected by isValidPhone, empty password, then a password that is not alphanumeric. For
	 * example, a valid phone with "abc!23" fails only the last check.
	 */
	private boolean validateInput() {
		String phone = phoneInput.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			showShortToast(headerView, "请输入手机号码", TYPE_WARNING);
			return false;
		} else if (!InputValidator.isValidPhone(phone)) {
			showShortToast(headerView, "请输入正确的手机号码", TYPE_WARNING);
			return false;
		}
		String password = passwordInput.getText().toString();
		if (TextUtils.isEmpty(password)) {
			showShortToast(headerView, "请输入密码", TYPE_WARNING);
			return false;
		} else if (!InputValidator.isAlphanumeric(password)) {
			showShortToast(headerView, "请输入只包含数字和字母的密码", TYPE_WARNING);
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.tvLogin:
			submitLogin();
			break;
		case R.id.tvRegister:
			Analytics.onEvent(this, "register_submit_register");
			Intent intent = new Intent(getApplicationContext(),
					RegisterAct.class);
			// Request code 1002 is matched in onActivityResult.
			startActivityForResult(intent, 1002);
			ActivityAnimator.startRight(this);
			break;
		case R.id.tvForgetPwd:
			Intent foundPwdIntent = new Intent(getApplicationContext(),
					FoundPwdAct.class);
			// Request code 1013 is matched in onActivityResult.
			startActivityForResult(foundPwdIntent, 1013);
			ActivityAnimator.startRight(this);
			break;

		}
	}

	/**
	 * submit login request
	 */
	private void submitLogin() {
		if (validateInput()) {
			Analytics.onEvent(this, "register_submit_submit");

			// Hides the soft keyboard from the focused window before sending.
			InputMethodManager manager = ((InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE));
			if (manager.isActive()) {
				manager.hideSoftInputFromWindow(
						this.getCurrentFocus().getWindowToken(), 0);
			}

			String phone = phoneInput.getText().toString();
			String password = passwordInput.getText().toString();
			RequestParams params = new RequestParams();
			params.put("mobile", phone);
			params.put("password", password);
			// The outcome is handled in LoginRequestCallback, which receives the entered phone and
			// password.
			ApiClient.getInstance().request("http://api.appserver.example:8028/user/login", params,
					"POST", new LoginRequestCallback(this,
							this, "tag", -2, phone, password));
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the slide-out animation after the default back handling finishes the activity.
		ActivityAnimator.finishRight(this);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Enter is consumed on both key-down and key-up, so it never reaches the focused field;
		// submission runs only on ACTION_UP, once per press.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			// submit once per key press, on release
			if (event.getAction() == KeyEvent.ACTION_UP) {
				submitLogin();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// A completed registration also closes the login screen, passing RESULT_OK up to its
			// caller.
			if (requestCode == 1002) {
				setResult(RESULT_OK);
				finish();
			} else if (requestCode == 1013) {
				showShortToast(headerView, "修改密码成功", TYPE_WARNING);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
