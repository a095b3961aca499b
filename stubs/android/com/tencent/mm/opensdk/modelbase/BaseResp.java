// STAND-IN for the WeChat Pay SDK (com.tencent.mm.opensdk; the payment service is not rebuilt): the
// answer to a request; errCode 0 is paid, -1 failed, -2 cancelled by the user.
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {

	public int errCode;

	public BaseResp(int errCode) {
		this.errCode = errCode;
	}
}
