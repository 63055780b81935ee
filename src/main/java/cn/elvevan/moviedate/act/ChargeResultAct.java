/*
 * Shows the result of a top-up using values from the KEY_DATAS bundle of the launching intent.
 * Status 1 shows the success icon, the coin count with a label and an HTML-formatted tip. Any
 * other status shows the failure icon, the bare coin count and a plain failure tip. The order
 * number is shown in both cases, and the back text and the header back button both simply finish
 * the screen.
 */
package cn.elvevan.moviedate.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.widget.HeaderBar;

/**
 * Desc : 支付
 */
public class ChargeResultAct extends BaseSwipeBackAct implements View.OnClickListener, HeaderBar.HeaderBarListener {

    private HeaderBar headerBar;
    private TextView resultText; // 结果
    private TextView numberText; // 单号
    private TextView coinText; // 银币池
    private TextView labelText; // 额外标签
    private TextView backText; // 返回

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_charge_result);

        initViews();
        initListeners();
        initData();
    }

    @Override
    protected void initViews() {
        headerBar = (HeaderBar) findViewById(R.id.headerbar);
        resultText = (TextView) findViewById(R.id.tvResult);
        numberText = (TextView) findViewById(R.id.tvNumber);
        coinText = (TextView) findViewById(R.id.tvCoin);
        labelText = (TextView) findViewById(R.id.tvLbl);
        backText = (TextView) findViewById(R.id.tvBack);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The launching intent must carry this bundle, because the reads below call methods on it
        // directly.
        Bundle data = intent.getBundleExtra("KEY_DATAS");
        int status = data.getInt("KEY_STATE", 0);
        // A missing coin count or order number falls back to an empty string.
        String coinCount = data.getString("KEY_SILVER_COIN_COUNT", "");
        String orderCode = data.getString("KEY_ALIPAY_NO", "");

        numberText.setText("订单号： " + orderCode);

        if(status == 1) { // 状态码： 1表示 成功，0 表示失败

            resultText.setText("充值成功");
            resultText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_charge_success, 0, 0);
            coinText.setText("诚意： " + coinCount);
            // The tip resource is parsed as HTML, so its markup renders as styled text.
            labelText.setText(Html.fromHtml(getString(R.string.charge_success_tip)));
        } else {

            resultText.setText("充值失败");
            resultText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_charge_failure, 0, 0);
            // On failure the coin count appears without the label prefix used on success.
            coinText.setText(coinCount);
            labelText.setText(getString(R.string.charge_failure_tip));
        }
    }

    @Override
    protected void initListeners() {
        backText.setOnClickListener(this);
        headerBar.setHeaderBarListener(this);
    }

    @Override
    public void onClick(View v) {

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
