// STAND-IN for the WeChat Pay SDK (com.tencent.mm.opensdk; the payment service is not rebuilt).
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelpay.PayReq;

public interface IWXAPI {

	/** Hands the order over; the answer reaches the IWXAPIEventHandler given to WXAPIFactory. */
	boolean sendReq(PayReq req);
}
