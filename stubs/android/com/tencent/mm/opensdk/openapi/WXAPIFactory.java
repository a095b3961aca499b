// STAND-IN for the WeChat Pay SDK (com.tencent.mm.opensdk; the payment service is not rebuilt).
// No payment happens: every request answers errCode -2 (cancelled by the user), i.e. UNPAID, on the
// main looper, to the context when it is an IWXAPIEventHandler (the role of WeChat's WXPayEntryActivity).
// Only tests may change the answer, through setStandInErrCode (0 paid).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class WXAPIFactory {

	private static final int UNPAID = -2;
	private static volatile int sErrCode = UNPAID;

	private WXAPIFactory() {
	}

	/** Test hook: the errCode the next payments answer (0 paid, -1 failed, -2 cancelled). */
	public static void setStandInErrCode(int errCode) {
		sErrCode = errCode;
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return req -> {
			final BaseResp resp = new BaseResp(sErrCode);
			if (context instanceof IWXAPIEventHandler) {
				new Handler(Looper.getMainLooper()).post(() -> ((IWXAPIEventHandler) context).onResp(resp));
			}
			return true;
		};
	}
}
