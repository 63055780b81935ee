/*
 * Shows the signed-in user's balance on a wallet screen. onCreate builds the views, wires the
 * listeners, then sends a GET request for the balance with the user's id and token. onApiSuccess
 * reads the "balance" field from the response summary into the label and reveals the submit view.
 * That view is hidden until then, and tapping it opens the coin-charge screen.
 */
package cn.elvevan.moviedate.act;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.NoticeInfo;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.utils.ActivityAnimator;
import cn.elvevan.moviedate.widget.HeaderBar;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalWalletAct extends BaseNetSwipeBackAct implements View.OnClickListener,
HeaderBar.HeaderBarListener {

	private HeaderBar headerBar;
	private TextView submitView, tvBalance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_personal_wallet);

		initViews();
		initListeners();
		initData();
	}

	@Override
	protected void initViews() {
		super.initViews();
		headerBar = (HeaderBar) findViewById(R.id.headerbar);
		submitView = (TextView) findViewById(R.id.tvSubmit);
		tvBalance = (TextView) findViewById(R.id.tvLbl);
		
		// Hidden until onApiSuccess runs, so the charge entry appears only after a balance
		// response has arrived.
		this.submitView.setVisibility(View.GONE);
	}
	
	@Override
	protected void initData() {
		super.initData();
		// The response comes back through onApiSuccess; no other handler is shown here.
		request("http://api.service.example:8028/user/balance",
				User.getInstance().getUserId(), User.getInstance().getToken(), null, 
				"GET",
				null, typeDefault);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		this.headerBar.setHeaderBarListener(this);
		this.submitView.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tvSubmit:
            launchActivity(SilverCoinChargeAct.class);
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
	public void onApiSuccess(String tag, NoticeInfo notice) {
		try {
			// Made visible before parsing, so the charge entry still shows when the summary is not
			// valid JSON.
			this.submitView.setVisibility(View.VISIBLE);

	        final JSONObject jsonObject = new JSONObject(notice.getSummary());
	        // optString falls back to "0" when the key is absent, so a summary of {} shows a
	        // balance of 0.
	        this.tvBalance.setText(jsonObject.optString("balance", "0")+"点诚意");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
