/*
 * Activity base class: onCreate sets the layout, gets the share API and runs five overridable
 * hooks in a fixed order. It also adds view lookup, toasts, a reusable progress dialog, slide
 * transitions, image picking, sharing and third-party login. Image picking and login both finish
 * in onActivityResult, which hands every result to the share API before it decodes any picture.
 * Sharing keeps one dialog and the latest options. Login keeps one result listener and a flag that
 * steps through authorization and then the info fetch.
 */
package com.wt.framework.utils;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.wt.framework.R;
import com.wt.framework.social.ShareDialog;
import com.wt.framework.social.SocialResultListener;
import com.wt.framework.social.bean.ShareOptionsBean;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Activity基类：onCreate 设置布局后依次调用 initBegin、initView、initViewData、initListener、initEnd
 */
public abstract class ActivityBaseUtils extends FragmentActivity {

	/**
	 * Request codes that let onActivityResult tell album results from camera results.
	 */
	private static final int REQUEST_ALBUM = 0x1001;   // 相册
	private static final int REQUEST_CAMARA = 0x1002;  // 相机

	/**
	 * getClass gives the concrete subclass, so the tag is, for example, "MainActivity".
	 */
	protected String TAG = getClass().getSimpleName();
	private Dialog mProgressDialog;
	private UMShareAPI mShareAPI;
	private ShareDialog mShareDialog;
	private ShareOptionsBean mShareOptions;
	private SocialResultListener mResultListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before any hook runs, so initView can already find views.
		setContentView(getContentView());
		// onSocialLogin 和 onActivityResult 都要用到 mShareAPI
		mShareAPI = UMShareAPI.get(getApplicationContext());
		initBegin();
		initView();
		initViewData();
		initListener();
		initEnd();
	}

	/**
	 * @return 布局id
	 */
	public abstract int getContentView();

	public void initBegin() {
	}

	public void initView() {
	}

	public void initViewData() {
	}

	public void initListener() {
	}

	public void initEnd() {
	}

	public View getView(int id) {
		return findViewById(id);
	}

	/**
	 * These casting lookups return null for an absent id and throw ClassCastException if the id
	 * names another view type.
	 */
	public TextView getViewTv(int id) {
		return (TextView) findViewById(id);
	}

	public EditText getViewEt(int id) {
		return (EditText) findViewById(id);
	}

	public ImageView getViewIv(int id) {
		return (ImageView) findViewById(id);
	}

	public void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The dialog is built on the first call and reused; later calls only replace the message and
	 * show it again.
	 */
	public void showProgressDialog(String msg) {
		if (mProgressDialog == null) {
			mProgressDialog = new Dialog(this, R.style.wt_loading_dialog_style);
			mProgressDialog.setContentView(R.layout.wt_loading_dialog);
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
		((TextView) mProgressDialog.findViewById(R.id.tv_message)).setText(msg);
		mProgressDialog.show();
	}

	public void dismissProgress() {
		// Does nothing if the dialog was never created or is already hidden.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * 打开新窗口，从右侧滑入
	 */
	public void startWindow(Class<?> cls) {
		startWindow(new Intent(this, cls));
	}

	public void startWindow(Intent intent) {
		// overridePendingTransition must come right after startActivity to apply to this
		// transition.
		startActivity(intent);
		overridePendingTransition(R.anim.window_right_in, R.anim.window_left_out);
	}

	/**
	 * 关闭当前窗口，向右侧滑出
	 */
	public void windowRightOut() {
		// Called after finish so the slide-out animation applies to closing this window.
		finish();
		overridePendingTransition(R.anim.window_left_in, R.anim.window_right_out);
	}

	/**
	 * 输入框有内容时才显示清除按钮
	 */
	public void bindClearEdit(EditText editText, int clearId) {
		// Visibility is set once for any text already present, then updated after each edit;
		// INVISIBLE keeps the button's space in the layout.
		final View clear = findViewById(clearId);
		clear.setVisibility(editText.length() > 0 ? View.VISIBLE : View.INVISIBLE);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				clear.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
			}
		});
	}

	/**
	 * 获取本地版本号，读取失败时返回空字符串
	 */
	public String getVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			Log.e(TAG, "getVersionName 解析出错");
			return "";
		}
	}

	/**
	 * 从相册选图，结果交给 setCamaraResult
	 */
	public void startUpAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_ALBUM);
	}

	/**
	 * 拍照，结果交给 setCamaraResult
	 */
	public void startCamara() {
		// Without an output Uri, the camera returns only a small thumbnail under the extras key
		// "data", which onActivityResult reads.
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMARA);
	}

	/**
	 * 相册或相机取得的图片（已压缩），子类覆盖
	 */
	public void setCamaraResult(Bitmap bitmap) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 交给分享API处理它打开的窗口的结果
		mShareAPI.onActivityResult(requestCode, resultCode, data);
		// Cancelled or empty results stop here, but only after the share API has seen them.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap bitmap = null;
		// Album result: a missing stream is caught and logged, and an undecodable image leaves
		// bitmap null.
		if (requestCode == REQUEST_ALBUM && data.getData() != null) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				Log.e(TAG, "onActivityResult 读取图片出错");
			}
		} else if (requestCode == REQUEST_CAMARA && data.getExtras() != null) {
			bitmap = (Bitmap) data.getExtras().get("data");
		}
		// Both sources end here: the bitmap is scaled and compressed before the subclass hook
		// receives it.
		if (bitmap != null) {
			setCamaraResult(ImageOptionsUtils.compressImage(bitmap));
		}
	}

	/**
	 * 分享选择框只创建一次，以后再显示同一个，分享最近一次传入的内容
	 */
	public void showShared(final ShareOptionsBean options) {
		// Stored before the dialog check, so the listener created on the first call always reads
		// the newest options.
		mShareOptions = options;
		if (mShareDialog == null) {
			// The ShareDialog constructor shows itself, so the first call needs no explicit show.
			mShareDialog = new ShareDialog(this, new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Items are the one-key maps built by ShareDialog; switching on the title
					// string picks the platform.
					HashMap<String, String> item = (HashMap<String, String>) parent.getItemAtPosition(position);
					switch (item.get("Title")) {
						case "微信好友":
							shared(SHARE_MEDIA.WEIXIN, mShareOptions);
							break;
						case "微信朋友圈":
							shared(SHARE_MEDIA.WEIXIN_CIRCLE, mShareOptions);
							break;
						case "QQ":
							shared(SHARE_MEDIA.QQ, mShareOptions);
							break;
						case "QQ空间":
							shared(SHARE_MEDIA.QZONE, mShareOptions);
							break;
						case "新浪微博":
							shared(SHARE_MEDIA.SINA, mShareOptions);
							break;
						// Copying needs no platform: only the url goes to the clipboard, as plain
						// text.
						case "复制链接":
							ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
							clipboard.setPrimaryClip(ClipData.newPlainText("text", mShareOptions.url));
							toast("复制链接成功.");
							break;
					}
				}
			});
		} else {
			mShareDialog.show();
		}
	}

	/**
	 * Sends one share through the share API with umShareListener as the callback; image and url
	 * are passed unchanged.
	 */
	private void shared(SHARE_MEDIA platform, ShareOptionsBean options) {
		// 朋友圈只显示标题，本次分享标题和内容对调，options 不变
		String title = options.title;
		String content = options.content;
		if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
			title = options.content;
			content = options.title;
		}
		new ShareAction(this).setPlatform(platform).setCallback(umShareListener)
				.withTitle(title).withText(content).withMedia(options.image).withTargetUrl(options.url).share();
	}

	/**
	 * 第三方登录，结果交给 resultListener（只保留最后一个）
	 */
	public void onSocialLogin(SHARE_MEDIA platform, SocialResultListener resultListener) {
		// Stored first, because the auth listener reports both the final info and any failure to
		// this listener.
		mResultListener = resultListener;
		mShareAPI.doOauthVerify(this, platform, umAuthListener);
	}

	/**
	 * Second login step: requests user info through the same auth listener, whose onComplete then
	 * delivers the data.
	 */
	private void onSocialLoginInfo(SHARE_MEDIA platform) {
		mShareAPI.getPlatformInfo(this, platform, umAuthListener);
	}

	/**
	 * Share outcomes only produce a toast or a log entry; nothing is passed back to the caller.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			toast("分享成功");
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			toast("分享失败");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Log.e(TAG, "onResult 分享取消了");
		}
	};

	/**
	 * One listener serves both the authorize call and the get-info call, so onComplete has to work
	 * out which step finished.
	 */
	private UMAuthListener umAuthListener = new UMAuthListener() {
		// Used only for platforms outside the action-code branch: false means the next completion
		// is authorization, true means the info fetch is pending.
		private boolean isLoginInfo;

		// 一次登录回调两次：先授权，再取用户信息
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			// For these two platforms the step comes from action: 0 after authorization, 2 after
			// the info fetch; any other action value is ignored.
			if ((SHARE_MEDIA.WEIXIN == platform) || (SHARE_MEDIA.QQ == platform)) {
				if (action == 0) {
					onSocialLoginInfo(platform);                   // 授权成功
				} else if (action == 2) {
					mResultListener.onComplete(platform, data);   // 获取信息成功
				}
			} else {
				// Other platforms alternate: over one login the flag goes false to true (fetch
				// info) and then true to false (report the data).
				isLoginInfo = !isLoginInfo;
				if (isLoginInfo) {
					onSocialLoginInfo(platform);
				} else {
					mResultListener.onComplete(platform, data);
				}
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			isLoginInfo = false;   // 本次登录结束，下次从授权开始
			mResultListener.onComplete(platform, null);
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			// Reset like onError, so a cancelled login starts again from authorization.
			isLoginInfo = false;
			mResultListener.onComplete(platform, null);
		}
	};

}
