/*
 * Single callback for a social login: data carries the user info map on success and is null on
 * error or cancel.
 */
package com.wt.framework.social;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 第三方登录结果回调，失败或取消时 data 为 null
 */
public interface SocialResultListener {
	void onComplete(SHARE_MEDIA platform, Map<String, String> data);
}
