// Stand-in for the Umeng social SDK (com.umeng.socialize; the service is not rebuilt): no platform app or
// network is used. Authorising answers onComplete(platform, 0, auth map), getPlatformInfo answers
// onComplete(platform, 2, user map), with a user derived from the platform; answers come on the main looper.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UMShareAPI {

	private static final int ACTION_AUTHORIZE = 0;
	private static final int ACTION_GET_PROFILE = 2;
	private static UMShareAPI sInstance;

	public static synchronized UMShareAPI get(Context context) {
		if (sInstance == null) {
			sInstance = new UMShareAPI();
		}
		return sInstance;
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		Map<String, String> data = new HashMap<>();
		String id = userId(platform);
		data.put(platform == SHARE_MEDIA.SINA ? "uid" : "openid", id);
		data.put("access_token", "token-" + id);
		answer(listener, platform, ACTION_AUTHORIZE, data);
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		Map<String, String> data = new HashMap<>();
		String id = userId(platform);
		String name = platform.name().toLowerCase(Locale.ROOT) + "用户";
		if (platform == SHARE_MEDIA.WEIXIN) {
			data.put("unionid", id);
			data.put("openid", id);
			data.put("nickname", name);
			data.put("headimgurl", "");
		} else {
			data.put(platform == SHARE_MEDIA.SINA ? "uid" : "openid", id);
			data.put("screen_name", name);
			data.put("profile_image_url", "");
		}
		answer(listener, platform, ACTION_GET_PROFILE, data);
	}

	/** Results of screens the SDK started: the stand-in starts none. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private static String userId(SHARE_MEDIA platform) {
		return platform.name().toLowerCase(Locale.ROOT) + "_user";
	}

	private static void answer(final UMAuthListener listener, final SHARE_MEDIA platform, final int action,
			final Map<String, String> data) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(platform, action, data));
	}
}
