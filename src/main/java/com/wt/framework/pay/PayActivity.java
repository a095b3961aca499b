/*
 * Activity base that starts an Alipay or WeChat payment and routes both outcomes through
 * onPayResult, which maps a status string to one of three listener calls. Alipay runs
 * PayTask.payV2 on a new thread and posts its resultStatus back to the UI thread. WeChat sends a
 * PayReq and later receives onResp, where errCode 0 is turned into the Alipay success code so both
 * paths share one mapping.
 */
package com.wt.framework.pay;

import android.net.Uri;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wt.framework.pay.alipay.AliPayListener;
import com.wt.framework.utils.ActivityBaseUtils;

import java.util.Map;

/**
 * 支付基类:把订单交给支付宝/微信支付,再把结果告诉监听:
 * 成功 → setAliPaySuccess,确认中 → setAliPayIng,其余 → setAliPayError。
 */
public abstract class PayActivity extends ActivityBaseUtils implements IWXAPIEventHandler {

	private static final String PAY_SUCCESS = "9000";	// 支付宝:支付成功
	private static final String PAY_ING = "8000";		// 支付宝:结果确认中

	private AliPayListener mPayListener;

	public void setPayListener(AliPayListener listener) {
		mPayListener = listener;
	}

	/**
	 * 支付宝支付:支付在后台线程进行,结果回到主线程
	 */
	public void aliPay(String money, String outTradeNo) {
		// Both values are URL-encoded, so an ampersand or equals sign inside them cannot split the
		// key=value pairs.
		final String orderInfo = "out_trade_no=" + Uri.encode(outTradeNo) + "&total_amount=" + Uri.encode(money);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// payV2 blocks until the payment flow returns, which is why it runs off the UI
				// thread.
				Map<String, String> result = new PayTask(PayActivity.this).payV2(orderInfo, true);
				final String status = result.get("resultStatus");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onPayResult(status);
					}
				});
			}
		}).start();
	}

	/**
	 * 微信支付:结果由 onResp 收到
	 */
	public void wxPay(String appid, String partnerid, String prepayid, String noncestr, String timestamp, String sign) {
		PayReq req = new PayReq();
		req.appId = appid;
		req.partnerId = partnerid;
		req.prepayId = prepayid;
		req.nonceStr = noncestr;
		req.timeStamp = timestamp;
		req.sign = sign;
		WXAPIFactory.createWXAPI(this, appid).sendReq(req);
	}

	@Override
	public void onResp(BaseResp resp) {
		// A non-zero code is passed as its decimal text; for example, -2 becomes "-2" and falls to
		// the error branch.
		onPayResult(resp.errCode == 0 ? PAY_SUCCESS : String.valueOf(resp.errCode));
	}

	private void onPayResult(String status) {
		// Without a listener the result is dropped.
		if (mPayListener == null) {
			return;
		}
		if (PAY_SUCCESS.equals(status)) {
			mPayListener.setAliPaySuccess();
		} else if (PAY_ING.equals(status)) {
			mPayListener.setAliPayIng();
		} else {
			mPayListener.setAliPayError();
		}
	}
}
