// Stand-in for the Umeng social SDK (com.umeng.socialize; the service is not rebuilt): no platform app is
// opened; share() answers onResult(platform) on the main looper.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

	private SHARE_MEDIA mPlatform;
	private UMShareListener mListener;

	public ShareAction(Activity activity) {
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		mPlatform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		mListener = listener;
		return this;
	}

	public ShareAction withTitle(String title) {
		return this;
	}

	public ShareAction withText(String text) {
		return this;
	}

	public ShareAction withMedia(UMImage image) {
		return this;
	}

	public ShareAction withTargetUrl(String url) {
		return this;
	}

	public void share() {
		final SHARE_MEDIA platform = mPlatform;
		final UMShareListener listener = mListener;
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(() -> listener.onResult(platform));
		}
	}
}
