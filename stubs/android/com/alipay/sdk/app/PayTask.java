// STAND-IN for the Alipay SDK (com.alipay.sdk.app.PayTask; the payment service is not rebuilt).
// No payment happens: payV2 answers resultStatus "6001" (cancelled by the user), i.e. UNPAID.
// Only tests may change the answer, through setStandInResultStatus ("9000" paid, "8000" pending).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

	private static final String UNPAID = "6001";
	private static volatile String sResultStatus = UNPAID;

	/** Test hook: the resultStatus the next payments answer; null restores the unpaid answer. */
	public static void setStandInResultStatus(String resultStatus) {
		sResultStatus = resultStatus == null ? UNPAID : resultStatus;
	}

	public PayTask(Activity activity) {
	}

	/** Blocking call (run it off the main thread); the answer has the key "resultStatus". */
	public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
		Map<String, String> result = new HashMap<>();
		result.put("resultStatus", sResultStatus);
		return result;
	}
}
