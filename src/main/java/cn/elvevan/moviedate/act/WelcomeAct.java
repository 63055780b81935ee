/*
 * Splash screen that tries to restore a session before moving on. A saved third-party id pair,
 * with no token held, logs in through the third-party endpoint. Failing that, a saved phone and
 * password use the password endpoint. With neither, a handler navigates after 2.5 seconds.
 * onLoginSuccess loads the user and binds the push alias and tag. It then goes home, or to the
 * screen matching pushType.
 */
package cn.elvevan.moviedate.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import api.ApiClient;
import cn.jpush.android.api.JPushInterface;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.NoticeInfo;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.receiver.PushTagManager;
import cn.elvevan.moviedate.utils.ActivityAnimator;
import cn.elvevan.moviedate.utils.SharedPreferenceUtil;

import com.loopj.android.http.RequestParams;

/**
 * App imprint UI
 * 
 */
public class WelcomeAct extends BaseAct {
	private Handler delayHandler;
	/**
	 * -1 means no push type was passed; any other value sends onLoginSuccess through
	 * openPushTarget.
	 */
	private int pushType = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_welcome);
		initData();
		
	}	
	
	@Override
	protected void initViews() {		
	}
	
	@Override
	protected void initData() {
		pushType = getIntent().getIntExtra("KEY_DATAS", -1);
		autoLogin();
	}

	@Override
	protected void initListeners() {
		
	}	
	
	private void autoLogin(){
		String openId = SharedPreferenceUtil.getInstance().getOauthId();
		String unionId = SharedPreferenceUtil.getInstance().getUnionId();
		// Third-party login is tried first; a user who already holds a token skips both logins and
		// only waits for the delayed navigation.
		if(!"".equals(unionId) && !"".equals(openId) && !User.getInstance().hasToken()){
			RequestParams params = new RequestParams();
			params.put("oauth_uid", openId);
			params.put("unionid", unionId);
			params.put("platform", 1);
			ApiClient.getInstance().request("http://api.service.example:8028/v1/user/third-login", params, "POST", new WelcomeWechatLoginHandler(this, this, "tag", -2));
		} else {
			String phoneNumber = SharedPreferenceUtil.getInstance().getUsername();
			String password = SharedPreferenceUtil.getInstance().getUserPassword();
			if(!"".equals(phoneNumber) && !"".equals(password) && !User.getInstance().hasToken()){
				RequestParams params = new RequestParams();
				params.put("mobile", phoneNumber);
				params.put("password", password);
				params.put("city", User.getInstance().getCityCode());
				ApiClient.getInstance().request("http://api.service.example:8028/user/login", params, "POST", new WelcomePasswordLoginHandler(this, "tag"));
			} else {
				delayHandler = new WelcomeNavigationHandler(this);
				// Navigation is left to WelcomeNavigationHandler after 2500 ms, so the splash
				// stays visible for that time.
				delayHandler.sendEmptyMessageDelayed(0, 2500);	
			}
					
		}
	}
	
	protected void onLoginSuccess(NoticeInfo noticeInfo) {
		User.getInstance().fromJson(noticeInfo.getSummary());
		User.getInstance().loadLoginAward(noticeInfo.getUrl());
		
		// bind the push alias and tags to this user
		String uid = "MDU_" + User.getInstance().getUserId();
		// The alias is the user id with an MDU_ prefix, so user 42 becomes MDU_42; the tag
		// prefixes the sex value with SYS_SEX_ the same way.
		String sex = "SYS_SEX_" + User.getInstance().getSex();		
		PushTagManager.getInstance(getApplicationContext()).setAliasAsync(uid);
		PushTagManager.getInstance(getApplicationContext()).addTags(sex);
		
		// With a push type, the push target opens and this screen finishes without consulting the
		// stored version code.
		if(pushType == -1){
			gotoHome();
		} else {
			openPushTarget();
			finish();
			ActivityAnimator.startRight(this);
		}        
    }
    
    /**
     * 跳转接口
     */
    protected void gotoHome() {        
        int versionCode = SharedPreferenceUtil.getInstance().getVersionCode();
        // A stored version code below 1 opens GuideAct first; 1 or more goes straight to MainAct.
        if (versionCode < 1) {        	
        	launchActivity(GuideAct.class);
        } else {
        	launchActivity(MainAct.class);
        }
        // Finishing removes the splash from the back stack, so back from the next screen does not
        // land here.
        finish();
        ActivityAnimator.startRight(this);
    }
    
    @Override
	protected void onResume() {
		JPushInterface.onResume(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		JPushInterface.onPause(this);
		super.onPause();
	}
	
	private void openPushTarget(){
		try {
			Intent intent = new Intent();
			// Codes 1002 to 1004 all open the invite screen, and 1005 to 1007 plus 1010 open the
			// response screen. 1009 and any unlisted code fall to MainAct.
			switch (pushType) {
			case 1000:
				intent.setClass(this, MessageSysAct.class);
				break;
			case 1001:
				intent.setClass(this, MessagePraiseAct.class);
				break;
			case 1002:
				intent.setClass(this, MessageIviteAct.class);
				break;
			case 1003:
				intent.setClass(this, MessageIviteAct.class);
				break;
			case 1004:
				intent.setClass(this, MessageIviteAct.class);
				break;
			case 1005:
				intent.setClass(this, MessageResponseAct.class);
				break;
			case 1006:
				intent.setClass(this, MessageResponseAct.class);
				break;
			case 1007:
				intent.setClass(this, MessageResponseAct.class);
				break;
			case 1008:
				intent.setClass(this, MessageDriftAct.class);
				break;
			case 1010:
				intent.setClass(this, MessageResponseAct.class);
				break;
			default:
				intent.setClass(this, MainAct.class);
			}
			// Every target receives KEY_DATAS set to true, whichever class was chosen.
			intent.putExtra("KEY_DATAS", true);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void playFinishAnimation() {
		ActivityAnimator.finishBottom(this);		
	}
}
