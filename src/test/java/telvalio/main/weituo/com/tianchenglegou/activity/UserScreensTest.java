/*
 * Drives the account screens through Robolectric: register, forgotten password, phone binding
 * after WeChat login, daily sign-in, the share list and the test screen. Each test checks the
 * toasts the screens show and the shop server's state afterwards. The helpers tap a view and
 * return the next toast, type into fields, and turn the intent a screen started into a newly built
 * activity. sendCodeAndFill chains these to request an SMS code and copy it from the server state
 * into the form. Later steps in a test depend on server writes made by earlier steps.
 */
package telvalio.main.weituo.com.tianchenglegou.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wt.framework.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Comparator;

import shopserver.ShopState;
import telvalio.main.weituo.com.tianchenglegou.R;
import telvalio.main.weituo.com.tianchenglegou.ShopTestBase;
import telvalio.main.weituo.com.tianchenglegou.bean.LoginData;
import telvalio.main.weituo.com.tianchenglegou.utils.IConstantPool;

@RunWith(RobolectricTestRunner.class)
public class UserScreensTest extends ShopTestBase {

	/** Taps the view and waits for the toast that shows the server's answer. */
	private static String tap(Activity screen, int id) {
		// Clearing the toasts first means the wait below can only end on a toast raised by this
		// click, not on one left from an earlier step.
		ShadowToast.reset();
		screen.findViewById(id).performClick();
		// The server answers asynchronously, so the toast appears some time after performClick
		// returns.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Starts the screen with the intent that the given screen started last. */
	private static <T extends Activity> T follow(Activity from, Class<T> expected) {
		// getNextStartedActivity consumes the intent, so each started screen can be followed only
		// once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// setup() takes the screen through create, start and resume, so its views exist before it
		// is returned.
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** The form of register / forgotten password / binding: mobile, SMS code from the server, password. */
	private void sendCodeAndFill(Activity screen, String mobile, String password) {
		type(screen, R.id.et_mobile, mobile);
		// Asking for a code makes the server record it in smsCodes under this mobile, which the
		// next line reads back.
		assertEquals("操作成功", tap(screen, R.id.btn_send_code));
		type(screen, R.id.et_code, server.state().smsCodes.get(mobile));
		type(screen, R.id.et_password, password);
	}

	@Test
	public void registerFromLoginLinkWithSmsCode() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.getView(R.id.login_toregiest).performClick();
		UserRegisterActivity register = follow(login, UserRegisterActivity.class);
		type(register, R.id.et_mobile, "1390000");
		// The seven-digit number gets the format-error toast rather than a code.
		assertEquals("手机号码格式错误", tap(register, R.id.btn_send_code));

		sendCodeAndFill(register, "13900000009", "abc123");
		type(register, R.id.et_inviter, "13800000001");
		// A wrong code after a valid request shows that submit is checked against the code the
		// server sent.
		type(register, R.id.et_code, "1");
		assertEquals("验证码错误", tap(register, R.id.btn_submit));
		type(register, R.id.et_code, server.state().smsCodes.get("13900000009"));
		assertEquals("操作成功", tap(register, R.id.btn_submit));
		ShopState.User created = server.state().user("13900000009");
		assertEquals("abc123", created.password);
		// The inviter is entered as a mobile but stored as a user id: 13800000001 belongs to user
		// 1001.
		assertEquals(1001, created.inviter);
		// Submitting the same mobile again gets the already-registered answer, so registration
		// cannot be repeated.
		assertEquals("手机号已注册", tap(register, R.id.btn_submit));
	}

	@Test
	public void forgottenPasswordFromLoginLinkResetsWithSmsCode() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.getView(R.id.login_forgetpwd).performClick();
		UserForgetPasswordActivity forget = follow(login, UserForgetPasswordActivity.class);
		type(forget, R.id.et_mobile, "13899999999");
		type(forget, R.id.et_code, "1");
		// An unknown mobile with any code is answered as a missing account.
		assertEquals("帐号不存在", tap(forget, R.id.btn_submit));

		sendCodeAndFill(forget, "13800000002", "newpass1");
		assertEquals("操作成功", tap(forget, R.id.btn_submit));
		// The new password lands on user 1002, the owner of 13800000002.
		assertEquals("newpass1", server.state().user(1002).password);
	}

	@Test
	public void mobileBindingAfterWeChatLoginStoresUserAndOpensMain() {
		// Writes to the shared server state are made while holding its lock.
		synchronized (server.state()) {
			server.state().user(1004).wx = "weixin_user"; // the stand-in's WeChat user, no mobile yet
		}
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.getView(R.id.login_way_wechat).performClick();
		// The WeChat login finishes asynchronously, so the test waits with peek, which leaves the
		// intent in place for follow to take.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		UserRegisterAuthenticationActivity bind = follow(login, UserRegisterAuthenticationActivity.class);

		type(bind, R.id.et_mobile, "13800000001");
		// A mobile that user 1001 already owns is refused, and no screen is started.
		assertEquals("手机号已被绑定", tap(bind, R.id.btn_submit));
		assertNull(shadowOf(bind).getNextStartedActivity());

		sendCodeAndFill(bind, "13900000004", "pass04");
		assertEquals("操作成功", tap(bind, R.id.btn_submit));
		assertEquals("13900000004", server.state().user(1004).mobile);
		// After binding, the account is saved as the current user in shared preferences.
		LoginData stored = (LoginData) SharedPreferencesUtils.getCurrentUserInfo();
		assertEquals("1004", stored.getUserInfo().getUid());
		assertEquals("13900000004", stored.getUserInfo().getMobile());
		// The main screen must open with tab extra 4; a missing extra would read as the default 0.
		assertEquals(4, follow(bind, MainActivity.class).getIntent().getIntExtra("BUNDLE_KEY_HOME_TAB_ID", 0));
	}

	@Test
	public void memberSignInShowsTotalAndSignsOncePerDay() throws Exception {
		login("13800000001", "123456");
		UserSignInActivity sign = Robolectric.buildActivity(UserSignInActivity.class).setup().get();
		// The total is loaded from the server after the screen opens, so the test has to wait for
		// it.
		waitFor(() -> text(sign, R.id.tv_sign_total).equals("累计签到：2天"));
		assertEquals("操作成功", tap(sign, R.id.btn_sign_today));
		waitFor(() -> text(sign, R.id.tv_sign_total).equals("累计签到：3天"));
		assertEquals("今天已签到", tap(sign, R.id.btn_sign_today));
		// Two earlier days plus today's make 3; the refused second tap adds no entry.
		assertEquals(3, server.state().user(1001).signDays.size());
	}

	@Test
	public void shareRowOpensUserPageAndProductPage() {
		ShareActivity shares = Robolectric.buildActivity(ShareActivity.class).setup().get();
		// PullToRefreshListView wraps the real ListView, and the rows are read through its
		// adapter.
		ListView list = ((PullToRefreshListView) shares.findViewById(R.id.lv_content)).getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() > 0);
		ShopState.Share newest = server.state().shares.stream().max(Comparator.comparingLong(s -> s.sd_time)).get();
		// Row 0 is built straight from the adapter and is expected to show the share with the
		// latest sd_time.
		View row = list.getAdapter().getView(0, null, list);

		row.findViewById(R.id.share_icon).performClick();
		UserParticipateActivity user = follow(shares, UserParticipateActivity.class);
		assertEquals(server.state().user(newest.uid).username, text(user, R.id.actionbar_tv_name));
		assertEquals("用户ID：" + newest.uid, text(user, R.id.tv_participate_id));

		row.findViewById(R.id.share_title).performClick();
		ProductDetailActivity product = follow(shares, ProductDetailActivity.class);
		assertEquals("商品详情", text(product, R.id.actionbar_tv_name));
		WebView web = product.findViewById(R.id.wv_web);
		// The product page loads the product-detail URL prefix followed by the share's goods id.
		assertEquals(IConstantPool.Tag_ProductDetails1 + newest.shopid, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void testActivityShowsLayoutAndStartWebOpensWebPage() {
		TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
		View shown = ((ViewGroup) test.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(shown instanceof FrameLayout);
		// TestActivity shows a single FrameLayout with no children.
		assertEquals(0, ((ViewGroup) shown).getChildCount());

		// startWeb passes a title and a URL, which WebActivity shows in its action bar and loads
		// in its WebView.
		test.startWeb("关于我们", "http://shop.example/about.html");
		WebActivity web = follow(test, WebActivity.class);
		assertEquals("关于我们", text(web, R.id.actionbar_tv_name));
		assertEquals("http://shop.example/about.html", shadowOf((WebView) web.findViewById(R.id.wv_web)).getLastLoadedUrl());
	}
}
