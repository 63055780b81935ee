// Stand-in for the Alipay mobile payment SDK's PayTask, used by the coin top-up. Nothing is paid:
// every payment answers "6001" (not paid) unless a test's own call setPaid(true) made it answer
// "9000" (paid). The answer is given at once, with the order string it was given as "result".
package com.alipay.sdk.app;

import android.app.Activity;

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
		Map<String, String> answer = new HashMap<String, String>();
		answer.put("resultStatus", paid ? PAID : NOT_PAID);
		answer.put("memo", paid ? "" : "用户取消");
		answer.put("result", paid ? orderInfo : "");
		return answer;
	}
}
