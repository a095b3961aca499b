// STAND-IN for the WeChat Pay SDK (com.tencent.mm.opensdk; the payment service is not rebuilt): receives
// the answer of a request.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

	void onResp(BaseResp resp);
}
