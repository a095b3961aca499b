/*
 * Robolectric tests of framework helpers against the ShopTestBase server. They cover Volley GET,
 * POST and cancel through VolleyUtils; image display, the disk-cache size text and eviction
 * through ImageLoaderUtils; TestActivity's share dialog and its social login after a cancelled
 * step; and the version name and WaitDialog defaults.
 */
package com.wt.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.volley.Request;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.wt.framework.social.bean.ShareOptionsBean;
import com.wt.framework.update.nohttp.WaitDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import telvalio.main.weituo.com.tianchenglegou.ShopTestBase;
import telvalio.main.weituo.com.tianchenglegou.activity.TestActivity;

@RunWith(RobolectricTestRunner.class)
public class FrameworkUtilsTest extends ShopTestBase {

	/**
	 * Every request in volleyGetPostAndCancel is built from this prefix.
	 */
	private static final String API = "http://app-server.example/?/mobile/ajax/";

	@Test
	public void volleyGetPostAndCancel() {
		String[] got = new String[3];
		Map<String, Integer> methods = new HashMap<>();
		// Records each finished request's URL and HTTP method, so the test can check which verb
		// VolleyUtils used for each call.
		VolleyUtils.getRequestQueue().addRequestFinishedListener(r -> methods.put(r.getUrl(), r.getMethod()));
		VolleyUtils.get(API + "slides", s -> got[0] = s, e -> got[0] = "error");
		Map<String, String> form = new HashMap<>();
		form.put("articleid", "31");
		VolleyUtils.post(API + "mobile_article_detail", form, s -> got[1] = s, e -> got[1] = "error");
		VolleyUtils.get(API + "getcategory", s -> got[2] = s, e -> got[2] = "error");
		// Cancelled right after queueing, using the same URL it was sent with.
		VolleyUtils.cancel(API + "getcategory");
		// Only the two requests that were not cancelled are awaited here.
		waitFor(() -> got[0] != null && got[1] != null);

		// The slide count must match the server's own list.
		assertEquals(server.state().slides.size(),
				JsonParser.parseString(got[0]).getAsJsonObject().getAsJsonArray("listItems").size());
		assertEquals("关于我们", JsonParser.parseString(got[1]).getAsJsonObject().get("title").getAsString());
		assertEquals(Request.Method.GET, (int) methods.get(API + "slides"));
		assertEquals(Request.Method.POST, (int) methods.get(API + "mobile_article_detail"));
		// a cancelled request never answers, not even after a later one has
		boolean[] later = {false};
		VolleyUtils.get(API + "slides", s -> later[0] = true, e -> later[0] = true);
		waitFor(() -> later[0]);
		assertNull(got[2]);
	}

	@Test
	public void imageLoaderDisplaysCountsCacheAndClears() throws Exception {
		TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
		// The permission and a mounted state are set before init, so the loader's setup sees
		// usable external storage.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ImageLoader.getInstance().destroy(); // the loader is a singleton: set up again for this test's storage
		ImageLoaderUtils.init(activity);
		String url = "http://shop.example/statics/uploads/shopimg/26740.jpg";
		ImageView iv = new ImageView(activity);
		ImageLoaderUtils.loaderDefaultPic(url, iv);
		// Waits for a real bitmap of the expected width, not just the placeholder.
		waitFor(() -> iv.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() == 96);
		File cached = ImageLoader.getInstance().getDiskCache().get(url);
		// Below 1 KB, which keeps the size text in plain bytes.
		assertTrue(cached.length() > 0 && cached.length() < 1024);
		File dir = cached.getParentFile(), journal = new File(dir, "journal"); // the disk cache's own record
		// The size text counts every file in the cache folder, journal included. Below 1 KB it is
		// shown in bytes with a B suffix.
		assertEquals(cached.length() + journal.length() + "B", ImageLoaderUtils.getPicCacheSize());

		ImageLoaderUtils.clearPicCache();
		assertFalse(cached.exists());
		// After clearing, only the journal remains.
		assertEquals(journal.length() + "B", ImageLoaderUtils.getPicCacheSize());
		// Pads the folder to exactly 1536 bytes together with the journal: 1536 / 1024 = 1.5,
		// shown as "1.50KB".
		write(new File(dir, "a"), 1536 - (int) journal.length());
		assertEquals("1.50KB", ImageLoaderUtils.getPicCacheSize());
		// Brings the total to 2 * 1024 * 1024 bytes, so the text switches to MB with two decimals:
		// "2.00MB".
		write(new File(dir, "b"), 2 * 1024 * 1024 - 1536);
		assertEquals("2.00MB", ImageLoaderUtils.getPicCacheSize());
		// the disk cache keeps to its 50 MB: of three 20 MB pictures the oldest goes
		byte[] pic = new byte[20 * 1024 * 1024];
		// Three 20 MB saves exceed the 50 MB limit. Once the oldest is evicted, the folder holds
		// 40 MB of pictures plus about 2 MB of padding, shown as "42.00MB".
		for (int i = 0; i < 3; i++) {
			ImageLoader.getInstance().getDiskCache().save(url + i, new ByteArrayInputStream(pic), null);
		}
		waitFor(() -> ImageLoaderUtils.getPicCacheSize().equals("42.00MB"));
		// The first picture saved is the one evicted.
		assertNull(ImageLoader.getInstance().getDiskCache().get(url + 0));
	}

	private static void write(File f, int size) throws Exception {
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(new byte[size]);
		}
	}

	/** Taps the share dialog's target at this position and idles until its toast. */
	private static void tapTarget(int position) {
		// Clears earlier toasts so the wait below matches only the toast this tap causes.
		ShadowToast.reset();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((GridView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, position, position);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void activityShareDialogSharesLatestOptionsAndSocialLoginStartsOverAfterCancel() throws Exception {
		TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
		ShareOptionsBean options = new ShareOptionsBean("标题", "内容", "http://shop.example/invite/1001", null);
		activity.showShared(options);
		tapTarget(1);                               // 微信朋友圈
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// Sharing leaves the options object unchanged.
		assertEquals("标题", options.title);
		activity.showShared(new ShareOptionsBean("标题", "内容", "http://shop.example/invite/1002", null));
		tapTarget(5);                               // 复制链接
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied link comes from the second showShared call, so the dialog acts on the newest
		// options rather than the first.
		assertEquals("http://shop.example/invite/1002", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		// the user cancels the Weibo info step; the next Weibo login fetches the info again
		Field api = ActivityBaseUtils.class.getDeclaredField("mShareAPI");
		api.setAccessible(true);
		Object sdk = api.get(activity);
		api.set(activity, new UMShareAPI() {
			@Override
			public void getPlatformInfo(Activity a, SHARE_MEDIA platform, UMAuthListener listener) {
				listener.onCancel(platform, 2);
			}
		});
		List<Map<String, String>> answers = new ArrayList<>();
		// Even on cancel the callback is called, here with null data.
		activity.onSocialLogin(SHARE_MEDIA.SINA, (platform, data) -> answers.add(data));
		waitFor(() -> answers.size() == 1);
		// With the real API back, the second login must fetch the info again instead of reusing
		// the cancelled attempt.
		api.set(activity, sdk);
		activity.onSocialLogin(SHARE_MEDIA.SINA, (platform, data) -> answers.add(data));
		waitFor(() -> answers.size() == 2);
		assertNull(answers.get(0));
		assertEquals("sina用户", answers.get(1).get("screen_name"));
	}

	@Test
	public void versionNameAndWaitDialog() {
		// The same version UpdateTest treats as the app's own.
		assertEquals("1.0.0", ApplicationUtils.getInstance().getVersionName());
		TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
		WaitDialog dialog = new WaitDialog(activity);
		dialog.show();
		assertTrue(dialog.isShowing());
		// A WaitDialog shows its default text and cannot be closed by a touch outside it.
		assertEquals("请稍等…", shadowOf(dialog).getMessage().toString());
		assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
	}
}
