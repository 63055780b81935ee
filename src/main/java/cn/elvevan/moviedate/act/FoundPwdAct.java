/*
 * Drives a two-step password reset. In step one the user enters a phone number, and Next validates
 * it and asks the server to send a verification code. showPasswordStep switches to step two, where
 * the code and a new password are entered, and starts the resend countdown inherited from
 * CodeBaseAct. Submitting validates both fields, stops the countdown and posts them to the reset
 * endpoint. The step field records which step is showing and decides how the back icon, the system
 * back key and the Enter key behave.
 */
package cn.elvevan.moviedate.act;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.CharUtil;
import app.util.InputValidator;
import api.ApiClient;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.utils.ActivityAnimator;

import com.loopj.android.http.RequestParams;
import com.simpleview.text.EditTextWithDel;

public class FoundPwdAct extends CodeBaseAct implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener{

	private LinearLayout firstStep, secondStep;
	private EditTextWithDel phoneInput, codeInput;
	private EditTextWithDel passwordInput;
	private TextView nextButton, codeButton, submitButton;
	private ImageView backIcon;
	private TextView titleView, letterTip;
	/**
	 * Always STEP_FIRST or STEP_SECOND; read by onClick, dispatchKeyEvent and onBackPressed.
	 */
	private int step = 1;
	private static final int STEP_FIRST = 1;
	private static final int STEP_SECOND = 2;
	View headerView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_foundpwd);
		
		initViews();
		initListeners();
		initData();
	}

	@Override
	protected void initViews() {
		headerView = findViewById(R.id.loHeader);
		backIcon = (ImageView) findViewById(R.id.ivBack);
		firstStep = (LinearLayout) findViewById(R.id.loFirst);
		secondStep = (LinearLayout) findViewById(R.id.loSecond);
		phoneInput = (EditTextWithDel) findViewById(R.id.etPhone);
		codeInput = (EditTextWithDel) findViewById(R.id.etCode);
		passwordInput = (EditTextWithDel) findViewById(R.id.etPassword);
		titleView = (TextView) findViewById(R.id.tvHead);
		nextButton = (TextView) findViewById(R.id.tvNext);
		codeButton = (TextView) findViewById(R.id.tvCode);
		submitButton = (TextView) findViewById(R.id.tvSubmit);
		letterTip = (TextView) findViewById(R.id.tvLetterTip);
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initListeners() {
		backIcon.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		codeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		phoneInput.addTextChangedListener(this);
		phoneInput.setOnFocusChangeListener(this);
	}

	/**
	 * Returns to the phone form without stopping the countdown, so the code button keeps its
	 * disabled state until the timer finishes.
	 */
	private void showPhoneStep(){
		titleView.setText(getString(R.string.found_pwd));
		secondStep.setVisibility(View.GONE);
		firstStep.setVisibility(View.VISIBLE);
		step = STEP_FIRST;		
	}
	
	final void showPasswordStep() {
		// The code field is made focusable before requestFocus, which has no effect on a view that
		// cannot take focus.
		codeInput.setFocusable(true);
		codeInput.setFocusableInTouchMode(true);
		codeInput.requestFocus();
		titleView.setText(getString(R.string.set_pwd));
		firstStep.setVisibility(View.GONE);
		secondStep.setVisibility(View.VISIBLE);
		startCountDown();
		step = STEP_SECOND;
	}
	
	/**
	 * Returns true when the given step's fields are valid. Otherwise it shows a single toast for
	 * the first problem found and returns false. Each failing case breaks out to the shared toast.
	 */
	private boolean validateStep(int stepNum){
		String errorMsg = "";
		
		switch(stepNum){
		case STEP_FIRST:
			String phoneString = phoneInput.getText().toString();
			if(TextUtils.isEmpty(phoneString))
				errorMsg = "请输入手机号码";
			else if(!InputValidator.isValidPhone(phoneString))
				errorMsg = "请输入正确的手机号码";
			else
				return true;
			break;
		case STEP_SECOND:
			String code = codeInput.getText().toString();
			if(TextUtils.isEmpty(code)){
				errorMsg = "请输入验证码";
				// Breaking here means the password is not checked while the code is empty, so only
				// one message shows at a time.
				break;
			}
				
			String password = passwordInput.getText().toString();
			if(TextUtils.isEmpty(password))
				errorMsg = "请输入新密码";
			else if(!InputValidator.isAlphanumeric(password))
				errorMsg = "请输入只包含数字和字母的密码";
			else 
				return true;
			break;
		default:
			// Unknown step numbers pass, so the empty default message is never shown.
			return true;
		}
		
		showShortToast(headerView, errorMsg, TYPE_INFO);
		return false;
	}
	
	private void requestVerifyCode(){
		String phone = phoneInput.getText().toString();
		RequestParams params = new RequestParams();
		params.put("mobile", phone);
		// The type is sent as the fixed value "2". The tvCode button calls this without
		// revalidating the phone field.
		params.put("type", "2");
		
		String url = "http://api.filmapp.example:8028/user/verify-mobile";
		ApiClient.getInstance().request(url, params, "GET", 
				new FoundPwdRequestCallback(this, this, "tag", -2));
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.ivBack:
				// On step one the back icon stops the countdown and closes the screen; on step two
				// it only returns to the phone form.
				if(step == STEP_FIRST){
					stopCountDown();
					finish();
				}
				else
					showPhoneStep();
				break;
			case R.id.tvNext:
				if(validateStep(STEP_FIRST))
					requestVerifyCode();
				break;
			case R.id.tvCode:
				requestVerifyCode();
				break;
			case R.id.tvSubmit:
				submitReset();
				break;
		}
	}
	
	private void submitReset() {
		if(validateStep(STEP_SECOND)) {
			// Hides the soft keyboard, when the input method is active, before the request is
			// sent.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
			if (imm.isActive()){  
			    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);  			    
			}
			
			stopCountDown();
			
			String phone = phoneInput.getText().toString();
			String code = codeInput.getText().toString();
			String pwd = passwordInput.getText().toString();
			RequestParams params = new RequestParams();
			params.put("mobile", phone);
			params.put("code", code);
			params.put("password", pwd);
			
			String url = "http://api.filmapp.example:8028/user/reset-pwd";
			ApiClient.getInstance().request(url, params, "POST", 
					new ResetPwdRequestCallback(this, "tag"));
		}
	}
	
	/**
	 * In step two, Enter submits on ACTION_UP only, and both key-down and key-up are consumed so
	 * they never reach the focused field. In step one every key passes through unchanged.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {  
	    int keyCode = event.getKeyCode();  
	      
	    if (keyCode == KeyEvent.KEYCODE_ENTER && step == STEP_SECOND) {
	       if (event.getAction() == KeyEvent.ACTION_UP)
	          submitReset();
	       return true;
	    }
	    else{
	    	return super.dispatchKeyEvent(event);
	    }	    
	}	
	
	@Override
	protected void startCountDown() {
		// The button is disabled and greyed before the inherited timer starts, so it cannot be
		// pressed again during the countdown.
		codeButton.setEnabled(false);
		codeButton.setTextColor(Color.parseColor("#858585"));
		super.startCountDown();		
	}
	
	@Override
	protected void onCountDownTick(int second) {
		// The remaining seconds are inserted into the re_get_code_str format string.
		codeButton.setText(String.format(getString(R.string.re_get_code_str), second));
	}

	@Override
	protected void onCountDownFinished() {
		// When the timer ends, the button is enabled again, its colour is restored and the
		// original label returns.
		codeButton.setEnabled(true);
		codeButton.setTextColor(Color.parseColor("#3BADAD"));
		codeButton.setText(getString(R.string.get_code));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Shows the input's length from CharUtil.getByteLength against 11; eleven digits, for
		// example, display "11/11".
		letterTip.setText(CharUtil.getByteLength(s.toString())+"/11");
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if(hasFocus){
			letterTip.setVisibility(View.VISIBLE);
		} else{
			letterTip.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onBackPressed() {
		// The system back key mirrors the back icon: step two returns to the phone form, and step
		// one closes the screen with a right-slide exit animation.
		if(step == STEP_SECOND)
			showPhoneStep();
		else{
			super.onBackPressed();
			ActivityAnimator.finishRight(this);
		}
	}
}
