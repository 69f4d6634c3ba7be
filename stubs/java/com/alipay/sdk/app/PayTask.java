/*
 * Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask), not the SDK itself.
 * No billing service is rebuilt here: pay() always answers "not paid" (6001, the user
 * cancelled) in Alipay's result format; 9000 would mean paid. A test may replace pay()
 * with a Robolectric shadow.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean showLoading) {
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
