// Stand-in for the Alipay mobile payment SDK's PayTask, used by the coin top-up. Nothing is paid:
// every payment answers "6001" (not paid) unless a test's own call setPaid(true) made it answer
// "9000" (paid). The answer is given at once, with the order string it was given as "result".
// A paid order is first notified to its notify_url, as Alipay's server does after a payment.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
	public static final String PAID = "9000";
	public static final String NOT_PAID = "6001";

	private static boolean paid;

	/** For tests only: whether the next payments succeed. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	public PayTask(Activity activity) {
	}

	/** Answers resultStatus (PAID or NOT_PAID), memo and result. */
	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		if (paid) {
			// Unlike Alipay, the post is made on the calling thread and finishes before payV2
			// answers. A failed post is only printed, and the answer is still PAID.
			notifyServer(orderInfo);
		}
		Map<String, String> answer = new HashMap<String, String>();
		answer.put("resultStatus", paid ? PAID : NOT_PAID);
		answer.put("memo", paid ? "" : "用户取消");
		answer.put("result", paid ? orderInfo : "");
		return answer;
	}

	/** Posts the order's out_trade_no, subject and total_fee with trade_status TRADE_SUCCESS to its notify_url. */
	private static void notifyServer(String orderInfo) {
		Map<String, String> order = new HashMap<String, String>();
		for (String pair : orderInfo.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				order.put(pair.substring(0, eq), pair.substring(eq + 1).replace("\"", ""));
			}
		}
		try {
			StringBuilder form = new StringBuilder("trade_status=TRADE_SUCCESS");
			for (String key : new String[] {"out_trade_no", "subject", "total_fee"}) {
				form.append('&').append(key).append('=').append(URLEncoder.encode(String.valueOf(order.get(key)), "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			connection.getResponseCode();
			connection.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
