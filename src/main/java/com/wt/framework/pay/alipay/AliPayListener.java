package com.wt.framework.pay.alipay;

/**
 * 支付结果监听(支付宝与微信支付共用)
 */
public interface AliPayListener {

	/** 支付成功 */
	void setAliPaySuccess();

	/** 支付结果确认中 */
	void setAliPayIng();

	/** 支付失败或取消 */
	void setAliPayError();
}
