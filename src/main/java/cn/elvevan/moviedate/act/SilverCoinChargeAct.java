/*
 * Lists three fixed silver-coin packages and pays for the tapped one through the Alipay SDK.
 * onClick builds an order string from the tapped view's SilverCoin tag and a generated order
 * number. It runs PayTask.payV2 on a new thread, then returns to the UI thread to open
 * ChargeResultAct with the outcome. The screen closes once the result screen is started.
 */
package cn.elvevan.moviedate.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import app.adapter2.CoinAdapter;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.SilverCoin;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.utils.Constants;
import cn.elvevan.moviedate.widget.HeaderBar;

import com.alipay.sdk.app.PayTask;

import java.util.ArrayList;
import java.util.Map;

/**
 * Desc : 银币充值，选择套餐后经支付宝支付，结果交给ChargeResultAct显示
 */
public class SilverCoinChargeAct extends BaseSwipeBackAct implements View.OnClickListener, HeaderBar.HeaderBarListener {

	private HeaderBar headerBar;
	private ListView listView;
	/**
	 * Filled once in initData and passed to CoinAdapter with this activity; onClick expects each
	 * clicked view's tag to be a SilverCoin.
	 */
	private final ArrayList coins = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_charge_coin);
		initViews();
		initListeners();
		initData();
	}

	@Override
	protected void initViews() {
		headerBar = (HeaderBar) findViewById(R.id.headerbar);
		listView = (ListView) findViewById(R.id.listView);
	}

	@Override
	protected void initData() {
		// Three fixed packages defined in code; nothing is fetched from the server.
		coins.add(new SilverCoin(6, 60));
		coins.add(new SilverCoin(30, 300));
		coins.add(new SilverCoin(98, 1000));
		listView.setAdapter(new CoinAdapter(coins, this));
	}

	@Override
	protected void initListeners() {
		headerBar.setHeaderBarListener(this);
	}

	/** 点击价格：生成订单并支付（支付接口是阻塞调用，在子线程中进行） */
	@Override
	public void onClick(View v) {
		final SilverCoin coin = (SilverCoin) v.getTag();
		// User id, underscore, then current epoch milliseconds, e.g. 42_1234567890123.
		final String orderNo = User.getInstance().getUserId() + "_" + System.currentTimeMillis();
		// key="value" pairs joined by &: the order number, the coin text as subject, the price as
		// total_fee and the notify URL from Constants.
		final String orderInfo = "out_trade_no=\"" + orderNo + "\"&subject=\"" + coin.getCoinText()
				+ "\"&total_fee=\"" + coin.getPrice() + "\"&notify_url=\"" + Constants.ALIPAY_NOTIFY_URL + "\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				// payV2 blocks until the payment flow ends, so it runs off the main thread; the UI
				// update is posted back with runOnUiThread.
				final Map<String, String> result = new PayTask(SilverCoinChargeAct.this).payV2(orderInfo, true);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only a resultStatus equal to PayTask.PAID counts as paid; any other
						// value, including a missing key, shows the failure state.
						showResult(PayTask.PAID.equals(result.get("resultStatus")), coin, orderNo);
					}
				});
			}
		}).start();
	}

	private void showResult(boolean paid, SilverCoin coin, String orderNo) {
		// The result screen reads the state, coin text and order number from this bundle under
		// KEY_DATAS.
		Bundle data = new Bundle();
		data.putInt("KEY_STATE", paid ? Constants.ALIPAY_CHARGE_SUCCESS : Constants.ALIPAY_CHARGE_FAILURE);
		data.putString("KEY_SILVER_COIN_COUNT", coin.getCoinText());
		data.putString("KEY_ALIPAY_NO", orderNo);
		Intent intent = new Intent(this, ChargeResultAct.class);
		intent.putExtra("KEY_DATAS", data);
		startActivity(intent);
		// Finishing leaves the result screen in its place.
		finish();
	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onRightClick() {
	}
}
