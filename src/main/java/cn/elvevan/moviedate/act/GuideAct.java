/*
 * Launch screen. It loops background music from a raw resource and, depending on whether a saved
 * token exists, shows either a single entry flag or the login, register and WeChat buttons. Guide
 * slides are driven by a handler message sent 300 ms after initData. WeChat sign-in goes through a
 * ShareSDK Platform: handleAuthResult either reuses stored ids or asks the platform for user info,
 * and onComplete then passes the ids to notifyLogin. Platform callbacks post message codes through
 * UIHandler, with this activity as the callback, and handleMessage shows toasts for them.
 * Successful results from child screens are routed to MainAct in onActivityResult.
 */
package cn.elvevan.moviedate.act;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import api.ApiClient;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.utils.ActivityAnimator;
import cn.elvevan.moviedate.utils.Constants;
import cn.elvevan.moviedate.utils.SharedPreferenceUtil;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.utils.UIHandler;

import com.lordebex.activity.BaseActivity;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import app.util.StorageUtil;

/**
 * 应用启动欢迎界面
 */

public class GuideAct extends BaseActivity implements Handler.Callback, PlatformActionListener {

	private ImageView flagView;

	FrameLayout container;

	private RelativeLayout contentLayout;
	/**
	 * Length in milliseconds of the zoom animation for each guide image.
	 */
	private final int slideDuration = 4500;

	ScaleAnimation scaleAnim;
	AlphaAnimation alphaAnim;

	/**
	 * Created in the constructor, so it exists before onCreate posts its first message.
	 */
	Handler handler;
	
	/**
	 * These message codes are posted through UIHandler and read in handleMessage.
	 */
	private static final int MSG_LOGIN_START = 1;
	private static final int MSG_LOGIN_PROGRESS = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;

	int imageCount = 0;
	/**
	 * Guards player creation, so a second call to initData cannot create another MediaPlayer.
	 */
	private boolean started = false;
	MediaPlayer player;
	/**
	 * Filled from the platform database when WeChat authorisation succeeds.
	 */
	String userName,userIcon,userId;
	
	int[] guideImages = { R.drawable.bg_guide_1, R.drawable.bg_guide_2, 
			R.drawable.bg_guide_3, R.drawable.bg_guide_4, R.drawable.bg_guide_5, 
			R.drawable.bg_guide_6};
	
	public GuideAct(){
		handler = new GuideSlideHandler(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_guide);
		
		SharedPreferenceUtil.getInstance().setVersionCode(1);
		
		initViews();
		initListeners();
		initData();
	}

	@Override
	protected void initViews() {
		container = (FrameLayout) findViewById(R.id.loContainer);
		flagView = (ImageView) findViewById(R.id.ivFlag);
		contentLayout = (RelativeLayout) findViewById(R.id.loContent);
	}
	
	@Override
	protected void initData() {		
		
		// A saved token shows only the entry flag; otherwise the login and register choices are
		// shown.
		if(User.getInstance().hasToken()) {
			flagView.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);
		} else {
			contentLayout.setVisibility(View.VISIBLE);
			flagView.setVisibility(View.GONE);
		}
		// A .nomedia file tells the Android media scanner to skip this folder.
		StorageUtil.createFile(Constants.FOLDER_ROOT + "/.nomedia");
		
		imageCount = guideImages.length;
		// Zooms from 100% to 110% around the view's centre over 4.5 seconds.
		scaleAnim = new ScaleAnimation(1, 1.1f, 1, 1.1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleAnim.setDuration(slideDuration);

		// Fades from opaque to transparent over 3.5 seconds, shorter than the zoom.
		alphaAnim = new AlphaAnimation(1, 0);
		alphaAnim.setDuration(3500);

		// Starts the slide handler with message 0 after 300 ms.
		handler.sendEmptyMessageDelayed(0, 300);
		
		if (!started) {
			started = true;
			// MediaPlayer.create returns an already prepared player, so start can be called
			// directly once looping is set.
			player = MediaPlayer.create(this, R.raw.guide);
			try {
				player.setOnPreparedListener(new GuidePreparedListener(this));
				player.setOnCompletionListener(new GuideCompletionListener(this));
				player.setOnErrorListener(new GuideErrorListener(this));
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			player.setLooping(true);
			player.start();
		}
	}	
	
	@Override
	protected void initListeners() {
		flagView.setOnClickListener(new GuideMainClickListener(this));
		findViewById(R.id.tvLogin).setOnClickListener(new GuideLoginClickListener(this));
		findViewById(R.id.tvRegister).setOnClickListener(new GuideRegisterClickListener(this));
		findViewById(R.id.loSelect).setOnClickListener(new GuideWechatClickListener(this));
	}

	void requestThirdLogin(String oauthId, String unionId) {
		RequestParams params = new RequestParams();
		params.put("oauth_uid", oauthId);
		params.put("unionid", unionId);
		params.put("platform", 1);
		ApiClient.getInstance().request("http://api.filmapp.example:8028/v1/user/third-login", params, "POST",
				new GuideLoginRequestCallback(this, this, "tag",-2, unionId));
	}

	@Override
	protected void onPause() {
		// Music pauses when the screen leaves the foreground and resumes in onResume. The
		// isPlaying check avoids restarting it on the first resume after onCreate.
		if (player.isPlaying()) {
			player.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (!player.isPlaying()) {
			player.start();

		}
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// After release the player cannot be used again, so this must stay the last use of it.
		if (player.isPlaying()) {
			player.stop();
		}
		player.release();
		
		System.gc();		
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only OK results are handled. Codes 1002 and 1011 open MainAct, and 1017 opens it with
		// KEY_DATAS set to true. Any OK result, whatever its code, then closes this screen.
		if(resultCode == Activity.RESULT_OK) {
			switch(requestCode){
				case 1002:
				case 1011:
					launchActivity(MainAct.class);									
					break;
				case 1017:
					Intent intent = new Intent(this, MainAct.class);
					intent.putExtra("KEY_DATAS", true);
					startActivity(intent);									
					break;
			}
			finish();
			ActivityAnimator.startRight(this);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// Errors are reported only for the user-info action, but every stack trace is printed.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}
	
	/**
	 * If the platform is already valid and both its user id and the stored oauth id are present,
	 * login proceeds at once, with the stored id passed as the third argument to notifyLogin.
	 * Otherwise a waiting toast is shown and showUser asks the platform for user info, and the
	 * answer arrives in onComplete.
	 */
	void handleAuthResult(Platform platform) {
		if (platform.isValid()) {
			String userId = platform.getDb().getUserId();
			String oauthId = SharedPreferenceUtil.getInstance().getOauthId();
			if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(oauthId)) {
				UIHandler.sendEmptyMessage(MSG_LOGIN_START, this);
				this.userId = platform.getDb().getUserId();
				userName = platform.getDb().getUserName();
				userIcon = platform.getDb().getUserIcon();
				notifyLogin(platform.getName(), userId, oauthId);
				return;
			}
		}
		Toast.makeText(this, "正在唤起微信授权，请耐心等待...", Toast.LENGTH_LONG).show();
		platform.setPlatformActionListener(this);
		platform.SSOSetting(true);
		platform.showUser(null);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap hashMap) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
			userId = platform.getDb().getUserId();
			userName = platform.getDb().getUserName();
			userIcon = platform.getDb().getUserIcon();			
			// The union id is read from the returned map's "unionid" entry.
			notifyLogin(platform.getName(), platform.getDb().getUserId(), hashMap.get("unionid").toString());
		}
	}
	
	/**
	 * Posts the progress message, then runs the deferred login with both ids. runOnUiThread runs
	 * it at once when already on the UI thread and posts it otherwise.
	 */
	private void notifyLogin(final String plat, final String oauthId, final String unionId) {
		Message notifyMsg = new Message();
		notifyMsg.what = MSG_LOGIN_PROGRESS;
		notifyMsg.obj = plat;
		UIHandler.sendMessage(notifyMsg, this);

		runOnUiThread(new GuideDeferredLoginRunnable(this, oauthId, unionId));
	}
	
	@Override
	public boolean handleMessage(Message msg) {

		// MSG_LOGIN_START has no case and produces nothing. The last case has no break, but it
		// ends the switch. Returning false leaves the message unmarked as handled.
		switch (msg.what) {
		case MSG_LOGIN_PROGRESS: {
			System.out.println("---------------");
		}
			break;
		case MSG_AUTH_CANCEL: { // 取消
			Toast.makeText(this, "授权操作已取消", Toast.LENGTH_SHORT).show();
			System.out.println("-------MSG_AUTH_CANCEL--------");
		}
			break;
		case MSG_AUTH_ERROR: {
			Toast.makeText(this, "授权操作遇到错误", Toast.LENGTH_SHORT).show();
			System.out.println("-------MSG_AUTH_ERROR--------");
		}
			break;
		case MSG_AUTH_COMPLETE: {
			Toast.makeText(this, "登录中…", Toast.LENGTH_SHORT).show();
			System.out.println("--------MSG_AUTH_COMPLETE-------");
		}
		}
		return false;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
