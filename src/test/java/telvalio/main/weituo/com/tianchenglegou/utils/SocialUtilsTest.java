/*
 * Tests SocialUtils through SocialPage, a minimal subclass added to a LoginActivity that
 * Robolectric builds. The login test sets accounts in the server state of ShopTestBase, calls
 * onSocialLogin and follows the intents it starts. It then swaps the private mShareAPI field by
 * reflection so that the info step cancels. The share test taps the share dialog's targets by
 * title and reads the results from toasts and the clipboard.
 */
package telvalio.main.weituo.com.tianchenglegou.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.wt.framework.social.bean.ShareOptionsBean;
import com.wt.framework.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import telvalio.main.weituo.com.tianchenglegou.R;
import telvalio.main.weituo.com.tianchenglegou.ShopTestBase;
import telvalio.main.weituo.com.tianchenglegou.activity.LoginActivity;
import telvalio.main.weituo.com.tianchenglegou.activity.MainActivity;
import telvalio.main.weituo.com.tianchenglegou.activity.UserRegisterAuthenticationActivity;
import telvalio.main.weituo.com.tianchenglegou.bean.LoginData;

/** SocialUtils is the base of social fragments; a page of it sits in the login screen, its result listener. */
@RunWith(RobolectricTestRunner.class)
public class SocialUtilsTest extends ShopTestBase {

	/**
	 * Public and static with the implicit no-argument constructor, as the fragment manager needs;
	 * it only fills in getContentView.
	 */
	public static class SocialPage extends SocialUtils {
		@Override
		public int getContentView() {
			return R.layout.layout;
		}
	}

	private LoginActivity login;
	private SocialPage page;

	private void start() {
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		page = new SocialPage();
		// commitNow attaches the page at once, so it already has its activity when onSocialLogin
		// or showShared is called next; R.id.main must be a container in the login screen's
		// layout.
		login.getSupportFragmentManager().beginTransaction().add(R.id.main, page).commitNow();
	}

	private Intent nextStarted() {
		// Peeking waits without consuming; the get below then removes the intent, so the next call
		// sees the following start and not this one again.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return shadowOf(login).getNextStartedActivity();
	}

	/** Taps the share dialog's target with this title and idles until its toast. */
	private void tapTarget(String title) {
		// Cleared first so the wait at the end sees this tap's toast and not one left by an
		// earlier tap.
		ShadowToast.reset();
		Dialog dialog = ShadowDialog.getLatestDialog();
		GridView grid = (GridView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		ListAdapter items = grid.getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			// Each item is a map with a Title key; a title that matches no item taps nothing, and
			// the wait below then finds no toast.
			if (title.equals(((Map<?, ?>) items.getItem(i)).get("Title"))) {
				grid.performItemClick(null, i, i);
			}
		}
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void socialLoginAnswersTheListenerWhichReachesTheServer() throws Exception {
		synchronized (server.state()) {
			server.state().user(1003).wb = "sina_user"; // the stand-in's Weibo user, bound to a mobile
		}
		start();
		page.onSocialLogin(SHARE_MEDIA.SINA, login);
		// A Weibo account bound to user 1003 logs straight in: MainActivity starts and the data of
		// 1003 is stored as the current user.
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("1003", ((LoginData) SharedPreferencesUtils.getCurrentUserInfo()).getUserInfo().getUid());

		// The QQ account has no user yet, so the bind screen starts instead, carrying login data
		// whose server record now holds that QQ account.
		page.onSocialLogin(SHARE_MEDIA.QQ, login);
		Intent bind = nextStarted();
		assertEquals(UserRegisterAuthenticationActivity.class.getName(), bind.getComponent().getClassName());
		String uid = ((LoginData) bind.getSerializableExtra("BUNDLE_KEY_LOGIN_DATA")).getUserInfo().getUid();
		assertEquals("qq_user", server.state().user(uid).qq);

		// the user cancels the Weibo info step; the next Weibo login fetches the info again
		Field api = SocialUtils.class.getDeclaredField("mShareAPI");
		api.setAccessible(true);
		Object sdk = api.get(page);
		api.set(page, new UMShareAPI() {
			@Override
			public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
				// Answers cancel at once without asking the platform, so the listener gets null
				// data, as checked at the end.
				listener.onCancel(platform, 2);
			}
		});
		List<Map<String, String>> answers = new ArrayList<>();
		page.onSocialLogin(SHARE_MEDIA.SINA, (platform, data) -> answers.add(data));
		waitFor(() -> answers.size() == 1);
		// The second call goes through the restored SDK, showing that the cancel left nothing
		// behind that blocks a fresh fetch of the Weibo info.
		api.set(page, sdk);
		page.onSocialLogin(SHARE_MEDIA.SINA, (platform, data) -> answers.add(data));
		waitFor(() -> answers.size() == 2);
		assertEquals(null, answers.get(0));
		assertEquals("sina用户", answers.get(1).get("screen_name"));
	}

	@Test
	public void shareDialogSharesToTargetsAndCopiesLink() {
		start();
		ShareOptionsBean options = new ShareOptionsBean("标题", "内容", "http://shop.example/invite/1001", null);
		page.showShared(options);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		tapTarget("微信好友");
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertEquals("标题", options.title);

		page.showShared(options);
		// A second showShared reshows the same dialog rather than making a new one.
		assertSame(dialog, ShadowDialog.getLatestDialog());
		assertTrue(dialog.isShowing());
		tapTarget("微信朋友圈");
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertEquals("标题", options.title);
		assertEquals("内容", options.content);

		// New options with another link: the copy must take the link of the latest options, 1002,
		// not the 1001 the dialog was first built with.
		page.showShared(new ShareOptionsBean("标题", "内容", "http://shop.example/invite/1002", null));
		tapTarget("复制链接");
		assertEquals("复制链接成功.", ShadowToast.getTextOfLatestToast());
		ClipboardManager clipboard = (ClipboardManager) login.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://shop.example/invite/1002", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}
}
