/*
 * Wraps the UMShareAPI for fragments. showShared offers a share dialog whose items either share to
 * a platform or copy a link. onSocialLogin runs authorization followed by a profile fetch, and
 * onActivityResult forwards results to the SDK. initView must run before onSocialLogin or
 * onActivityResult, because it creates mShareAPI. The options and the result listener are held in
 * fields that each call replaces, so the latest call wins for any dialog tap or login callback
 * still pending.
 */
package telvalio.main.weituo.com.tianchenglegou.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.wt.framework.social.ShareDialog;
import com.wt.framework.social.SocialResultListener;
import com.wt.framework.social.bean.ShareOptionsBean;

import java.util.HashMap;
import java.util.Map;

public abstract class SocialUtils extends FragmentUtils
{
	/**
	 * Created in initView from the application context; null until then.
	 */
	private UMShareAPI mShareAPI;
	private ShareDialog mShareDialog;
	private ShareOptionsBean mShareOptions;
	/**
	 * Set by onSocialLogin and read by every umAuthListener outcome, so a login callback without a
	 * prior onSocialLogin has no listener to report to.
	 */
	private SocialResultListener mResultListener;

	@Override
	public int getContentView()
	{
		return 0;
	}

	@Override
	public void initView()
	{
		mShareAPI = UMShareAPI.get(getActivity().getApplicationContext());
	}

	/**
	 * The dialog is built only on the first call. Later calls show that same instance, which
	 * shares the options of the latest call.
	 */
	public void showShared(final ShareOptionsBean options)
	{
		mShareOptions = options;
		if (mShareDialog == null)
		{
			mShareDialog = new ShareDialog(getContext(), new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Each item is a map, and its "Title" value picks the branch; a title that
					// matches no case does nothing.
					HashMap<String, String> itemAtPosition = (HashMap<String, String>) parent.getItemAtPosition(position);
					String title = itemAtPosition.get("Title");
					switch (title)
					{
						case "微信好友":
							// Reads the field rather than the options parameter, so a dialog
							// reused across calls always acts on the newest options.
							SocialUtils.this.shared(SHARE_MEDIA.WEIXIN, mShareOptions);
							break;
						case "微信朋友圈":
							SocialUtils.this.shared(SHARE_MEDIA.WEIXIN_CIRCLE, mShareOptions);
							break;
						case "QQ":
							SocialUtils.this.shared(SHARE_MEDIA.QQ, mShareOptions);
							break;
						case "QQ空间":
							SocialUtils.this.shared(SHARE_MEDIA.QZONE, mShareOptions);
							break;
						case "新浪微博":
							SocialUtils.this.shared(SHARE_MEDIA.SINA, mShareOptions);
							break;
                        case "复制链接":
							// The link option writes only the url to the clipboard as plain text
							// and shows a toast; no share action runs.
							String url = mShareOptions.url;
							ClipboardManager myClipboard = (ClipboardManager) getContext().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
							ClipData myClip = ClipData.newPlainText("text", url);
							myClipboard.setPrimaryClip(myClip);
							SocialUtils.this.toast("复制链接成功.");
							break;
					}
				}
			});
		}else {
			mShareDialog.show();
		}
	}

	private void shared(SHARE_MEDIA platform, ShareOptionsBean options)
	{
		// For WeChat Moments, title and content are swapped for this share only; the options
		// object is left as it is.
		String title = options.title;
		String content = options.content;
		if (platform == SHARE_MEDIA.WEIXIN_CIRCLE)
		{
			title = options.content;
			content = options.title;
		}
		// Results arrive at umShareListener: success and error each show a toast, while cancel
		// only logs.
		new ShareAction(getActivity()).setPlatform(platform).setCallback(umShareListener)
				.withTitle(title).withText(content).withMedia(options.image).withTargetUrl(options.url).share();
	}

	public void onSocialLogin(SHARE_MEDIA platform, SocialResultListener resultListener)
	{
		mResultListener = resultListener;
		// Starts a two-step flow. The authorization result comes back to umAuthListener, which
		// asks for platform info through onSocialLoginInfo and passes that second result to
		// mResultListener.
		mShareAPI.doOauthVerify(getActivity(), platform, umAuthListener);
	}

	private void onSocialLoginInfo(SHARE_MEDIA platform)
	{
		mShareAPI.getPlatformInfo(getActivity(), platform, umAuthListener);
	}

	private UMShareListener umShareListener = new UMShareListener()
	{
		@Override
		public void onResult(SHARE_MEDIA platform)
		{
			Log.e(TAG, "onResult 分享成功啦");
			toast("分享成功");
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t)
		{
			Log.e(TAG, "onResult 分享失败啦");
			toast("分享失败");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform)
		{
			Log.e(TAG, "onResult 分享取消了");
		}
	};

	private UMAuthListener umAuthListener = new UMAuthListener()
	{
		// Used only for platforms other than WEIXIN and QQ, whose completions carry no action
		// check. It flips on each completion, so the first completion (true) fetches info and the
		// second (false) reports the data.
		private boolean isLoginInfo;

		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data)
		{
			if ((SHARE_MEDIA.WEIXIN == platform) || (SHARE_MEDIA.QQ == platform))
			{
				// For WEIXIN and QQ the action code decides: 0 fetches info, 2 reports the data,
				// and any other value is ignored.
				if (action == 0)
				{
					onSocialLoginInfo(platform);	// 授权成功
				}else if (action == 2)
				{
					mResultListener.onComplete(platform, data);                    // 获取信息成功
				}

			}else
			{
				isLoginInfo = !isLoginInfo;
				if (isLoginInfo)
				{
					onSocialLoginInfo(platform);
				}else
				{
					mResultListener.onComplete(platform, data);
				}
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t)
		{
			// Errors and cancels both report null data through onComplete and end the login, so
			// the next one starts again at authorization.
			isLoginInfo = false;
			mResultListener.onComplete(platform, null);
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action)
		{
			isLoginInfo = false;
			mResultListener.onComplete(platform, null);
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Runs after the fragment's own handling so the SDK sees the result of any activity it
		// launched for login or sharing.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}
}
