/*
 * Settings screen whose rows open city choice, update check, feedback, about, message settings, a
 * share panel and logout. City change and logout report back to the caller through setResult:
 * logout returns a plain OK, and a city change returns KEY_CHAGE_CITY true after saving the new
 * code locally and sending it to the server. The share panel is built once on first use and
 * reused, with a mask shown beneath it.
 */
package cn.elvevan.moviedate.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import api.ApiClient;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.City;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.utils.ActivityAnimator;
import cn.elvevan.moviedate.utils.SharedPreferenceUtil;
import cn.elvevan.moviedate.utils.VersionUpdateManager;
import cn.elvevan.moviedate.widget.HeaderBar;

import com.easemob.chat.EMChatManager;
import com.loopj.android.http.RequestParams;

import popup.ShareDialog;

import java.util.ArrayList;

/**
 * 系统设置：切换城市、检查更新、意见反馈、关于、消息设置、分享、退出登录
 */
public class SystemSettingAct extends BaseSwipeBackAct implements View.OnClickListener, HeaderBar.HeaderBarListener {

	private HeaderBar headerBar;
	/** 分享面板下的半透明蒙板 */
	View maskView;
	private ShareDialog sharePopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_system_setting);
		initViews();
		initListeners();
		initData();
	}

	@Override
	protected void initViews() {
		headerBar = (HeaderBar) findViewById(R.id.headerbar);
		maskView = findViewById(R.id.loMask);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initListeners() {
		headerBar.setHeaderBarListener(this);
		// Each id here also needs a case in onClick's switch, or its tap does nothing.
		int[] rows = { R.id.tvChangeCity, R.id.tvCheckUpdate, R.id.tvFeedback, R.id.tvAboutApp, R.id.tv5,
				R.id.tvShareApp, R.id.tvLogout };
		for (int id : rows) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvChangeCity:
			// 1014 is the request code onActivityResult checks for the chosen city.
			startActivityForResult(new Intent(this, CityChooseAct.class), 1014);
			ActivityAnimator.startRight(this);
			break;
		case R.id.tvCheckUpdate:
			// Only the constructor is called; the instance is not stored.
			new VersionUpdateManager(this, VersionUpdateManager.CHECK_UPDATE);
			break;
		case R.id.tvFeedback:
			startActivityForResult(new Intent(this, FeedbackAct.class), 1013);
			ActivityAnimator.startBottom(this);
			break;
		case R.id.tvAboutApp:
			launchActivity(AboutAct.class);
			ActivityAnimator.startRight(this);
			break;
		case R.id.tv5:
			launchActivity(MsgSettingAct.class);
			ActivityAnimator.startRight(this);
			break;
		case R.id.tvShareApp:
			showSharePopup();
			break;
		case R.id.tvLogout:
			logout();
			break;
		}
	}

	private void showSharePopup() {
		// Created on first use and kept, so later taps reuse the same panel.
		if (sharePopup == null) {
			sharePopup = new ShareDialog(this);
			sharePopup.setTitle(getString(R.string.app_name));
			sharePopup.setContent(getString(R.string.share_app));
			sharePopup.setOnDismissListener(new SystemSettingDismissListener(this));
		}
		// The mask is shown before the panel, which is placed at the bottom of headerBar's window.
		maskView.setVisibility(View.VISIBLE);
		sharePopup.showAtLocation(headerBar, Gravity.BOTTOM, 0, 0);
	}

	/** 退出登录：登出环信，清除保存的账号，结果（无数据）返回给调用方 */
	private void logout() {
		// The chat logout reports through its callback; the steps below run right away without
		// waiting for it.
		EMChatManager.getInstance().logout(new SystemSettingLogoutCallback(this));
		SharedPreferenceUtil.getInstance().removeUserName();
		SharedPreferenceUtil.getInstance().removePwd();
		SharedPreferenceUtil.getInstance().removeOauthId();
		User.getInstance().clearInstance();
		// An OK with no data, while a city change carries KEY_CHAGE_CITY, so the caller can tell
		// them apart.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1014 && resultCode == RESULT_OK) {
			// -1 when the extra is missing; then no city matches, and -1 is still stored and sent.
			int cityCode = data.getIntExtra("KEY_DATAS", -1);
			ArrayList cities = City.loadCities(getApplicationContext(), "citylist");
			// Scans the whole list loaded under citylist; each match sets the topic to that city's
			// name, so with repeated codes the last one wins.
			for (Object c : cities) {
				if (((City) c).getCityCode() == cityCode)
					User.getInstance().setTopic(((City) c).getName());
			}
			// The code is saved in User and in preferences before the request, so the local change
			// holds whatever the server answers.
			User.getInstance().setCityCode(cityCode);
			SharedPreferenceUtil.getInstance().setCityLocation(cityCode);
			String url = "http://api.appserver.example:8028/user/update-city";
			ApiClient.getInstance().requestWithAuth(url, User.getInstance().getUserId(), User.getInstance().getToken(),
					new RequestParams("city", String.valueOf(cityCode)), "GET", new SystemSettingResponseHandler(this, url));
			Intent result = new Intent();
			// The result is set but the screen stays open; the caller receives it when this screen
			// finishes.
			result.putExtra("KEY_CHAGE_CITY", true);
			setResult(RESULT_OK, result);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onRightClick() {
	}
}
