/*
 * Exercises the login screen against the local shop server. It covers password login, the input
 * length checks and server refusals, social login that ends either in the main screen or in mobile
 * binding, and the three article popups. Success is judged by the user stored in shared
 * preferences, read back through uid(), and by the next started Intent.
 */
package telvalio.main.weituo.com.tianchenglegou.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.wt.framework.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopState;
import telvalio.main.weituo.com.tianchenglegou.R;
import telvalio.main.weituo.com.tianchenglegou.ShopTestBase;
import telvalio.main.weituo.com.tianchenglegou.bean.LoginData;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends ShopTestBase {

	private LoginActivity login;

	private void start() {
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/** Types the account and password, taps login and waits for the toast. */
	private String tryLogin(String user, String pwd) {
		// The wait below ends on any toast, so without this reset it would return the previous
		// attempt's text at once.
		ShadowToast.reset();
		login.getViewEt(R.id.login_et_usename).setText(user);
		login.getViewEt(R.id.login_et_pwd).setText(pwd);
		login.getView(R.id.login_btn).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private static String uid() {
		LoginData user = (LoginData) SharedPreferencesUtils.getCurrentUserInfo();
		// Null when no user is stored, which the refusal and binding tests assert.
		return user == null ? null : user.getUserInfo().getUid();
	}

	@Test
	public void passwordLoginStoresUserAndOpensMain() {
		start();
		assertEquals("登录成功", tryLogin("13800000001", "123456"));
		assertEquals("1001", uid());
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// A successful login opens the main screen on tab 4, passed as an Intent extra.
		assertEquals(4, next.getIntExtra("BUNDLE_KEY_HOME_TAB_ID", 0));
	}

	@Test
	public void lengthChecksAndServerRefusals() {
		start();
		// The first two inputs are too short (5 characters each). The last two are a wrong
		// password and an unknown mobile, both refused by the server.
		assertEquals("帐号错误,请重新输入!", tryLogin("13800", "123456"));
		assertEquals("密码错误,请重新输入!", tryLogin("13800000001", "12345"));
		assertEquals("帐号密码错误,请重新输入!", tryLogin("13800000001", "654321"));
		assertEquals("帐号不存在,请先注册!", tryLogin("13899999999", "123456"));
		assertNull(uid());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void socialLoginEndsInMainOrMobileBinding() {
		// The state is changed under its lock because the server works on the same object.
		synchronized (server.state()) {
			server.state().user(1002).qq = "qq_user"; // the stand-in's QQ user, bound to a mobile
		}
		start();
		login.getView(R.id.login_way_QQ).performClick();
		waitFor(() -> uid() != null);
		assertEquals("1002", uid());
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

		// Clearing the stored user lets the second social login show, through uid() staying null,
		// that it stored nobody.
		SharedPreferencesUtils.setCurrentUserInfo(null);
		login.getView(R.id.login_way_weibo).performClick();
		// Binding stores no user, so the wait is on the started Intent instead of on uid().
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent bind = shadowOf(login).getNextStartedActivity();
		assertEquals(UserRegisterAuthenticationActivity.class.getName(), bind.getComponent().getClassName());
		LoginData data = (LoginData) bind.getSerializableExtra("BUNDLE_KEY_LOGIN_DATA");
		// The server made a new user for the weibo account with an empty mobile, which is why the
		// app asks to bind one.
		ShopState.User created = server.state().user(data.getUserInfo().getUid());
		assertEquals("sina_user", created.wb);
		assertEquals("", created.mobile);
		assertNull(uid());
	}

	@Test
	public void articlesShowInProtocolPopup() {
		start();
		int[] buttons = {R.id.login_about, R.id.login_explain, R.id.login_protocal};
		String[] titles = {"关于我们", "消费者保障", "隐私协议"};
		for (int i = 0; i < 3; i++) {
			login.getView(buttons[i]).performClick();
			// The popup field is set only on the first tap, so the wait checks for null before
			// isShowing.
			waitFor(() -> login.mPopupRegisterProtocal != null && login.mPopupRegisterProtocal.isShowing());
			WebView web = login.mPopupRegisterProtocal.getContentView().findViewById(R.id.register_web_view);
			// The title is copied into a local variable so the lambda below can capture it.
			String title = titles[i];
			// The article arrives from the server after the popup shows, so the wait lasts until
			// the loaded HTML contains its title.
			waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null
					&& shadowOf(web).getLastLoadDataWithBaseURL().data.contains(title));
			login.mPopupRegisterProtocal.dismiss();
		}
	}
}
