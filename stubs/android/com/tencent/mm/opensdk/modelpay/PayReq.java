// STAND-IN for the WeChat Pay SDK (com.tencent.mm.opensdk; the payment service is not rebuilt): the
// order handed to IWXAPI.sendReq.
package com.tencent.mm.opensdk.modelpay;

public class PayReq {

	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String sign;
}
