/*
 * Tests the dialogs and popups of the widget package and the framework ShareDialog. Each is opened
 * from an activity that Robolectric builds and is driven with clicks and synthetic touch releases.
 * Results are read from dialog texts, showing state, toasts and the application clipboard, and
 * assertNothingCut checks that nothing is too narrow. The data shown comes from the server state
 * of ShopTestBase.
 */
package telvalio.main.weituo.com.tianchenglegou.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.wt.framework.social.ShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import telvalio.main.weituo.com.tianchenglegou.R;
import telvalio.main.weituo.com.tianchenglegou.ShopTestBase;
import telvalio.main.weituo.com.tianchenglegou.activity.LoginActivity;
import telvalio.main.weituo.com.tianchenglegou.activity.RecordShareEditActivity;
import telvalio.main.weituo.com.tianchenglegou.activity.RecruitBossActivity;
import telvalio.main.weituo.com.tianchenglegou.activity.TestActivity;
import telvalio.main.weituo.com.tianchenglegou.bean.WinningRecordBean;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest extends ShopTestBase {

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** A release of a touch at height y on the view. */
	private static void release(View v, float y) {
		// A lone ACTION_UP with no DOWN before it; the popups tested here close on such a release
		// outside their content, so no full gesture is needed.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
	}

	private static String clipboard() {
		ClipboardManager c = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		return c.getPrimaryClip().getItemAt(0).getText().toString();
	}

	/** The dialog's content is at least 280 dp wide, and each of its texts has the width it needs for one line. */
	private static void assertNothingCut(Dialog d, int... texts) {
		shadowOf(Looper.getMainLooper()).idle();
		View content = ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
		// 280 dp turned into pixels by the density; at density 2 the content needs at least 560
		// px.
		assertTrue(content.getWidth() >= 280 * content.getResources().getDisplayMetrics().density);
		for (int id : texts) {
			TextView tv = d.findViewById(id);
			// getDesiredWidth is the width the whole text needs on one line with the view's paint;
			// the text itself is the failure message.
			assertTrue(text(d, id), tv.getWidth() >= Layout.getDesiredWidth(tv.getText(), tv.getPaint()));
		}
	}

	@Test
	public void confirmAddressDropsCityEqualToProvinceAndHandsTheBeanOn() {
		TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
		Gson gson = new Gson();
		// Kept as a JsonObject so the province and city can be edited below and parsed again into
		// a new bean.
		JsonObject address = gson.toJsonTree(server.state().addresses.get(0)).getAsJsonObject(); // 北京市 北京市
		WinningRecordBean beijing = gson.fromJson(address, WinningRecordBean.class);
		View[] ensured = new View[1];
		// The listener keeps the clicked view; the dialog hands the bean on as that view's tag,
		// checked after the ensure click.
		ConfirmAddressDialog dialog = ConfirmAddressDialog.show(activity, beijing, v -> ensured[0] = v);
		assertEquals("收货人：王先生", text(dialog, R.id.dialog_confirm_name));
		assertEquals("手机号：13800000001", text(dialog, R.id.dialog_confirm_telephone));
		assertEquals("支付宝账号：wang@example.com", text(dialog, R.id.dialog_confirm_alipay));
		assertEquals("支付宝真实姓名：王小明", text(dialog, R.id.dialog_confirm_alipay_name));
		// A city equal to its province is shown once: 北京市 then district and street, not 北京市北京市.
		assertEquals("收货地址：北京市朝阳区建国路88号", text(dialog, R.id.dialog_confirm_address));
		assertNothingCut(dialog, R.id.dialog_confirm_name, R.id.dialog_confirm_telephone, R.id.dialog_confirm_alipay,
				R.id.dialog_confirm_alipay_name, R.id.dialog_confirm_address);
		dialog.findViewById(R.id.dialog_confirm_ensure).performClick();
		assertFalse(dialog.isShowing());
		assertSame(beijing, ensured[0].getTag());

		address.addProperty("sheng", "广东省");
		address.addProperty("shi", "广州市");
		WinningRecordBean guangzhou = gson.fromJson(address, WinningRecordBean.class);
		// Cleared so that a listener call from cancel or exit would show up in the check after the
		// loop.
		ensured[0] = null;
		for (int close : new int[]{R.id.dialog_confirm_cancel, R.id.dialog_confirm_exit}) {
			dialog = ConfirmAddressDialog.show(activity, guangzhou, v -> ensured[0] = v);
			assertEquals("收货地址：广东省广州市朝阳区建国路88号", text(dialog, R.id.dialog_confirm_address));
			dialog.findViewById(close).performClick();
			assertFalse(dialog.isShowing());
		}
		assertNull(ensured[0]);
	}

	@Test
	public void qrcodeDialogCopiesTheNumberSavesAndCloses() {
		TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
		int[] saved = {0};
		QrcodeDialog dialog = QrcodeDialog.show(activity, v -> saved[0]++);
		String number = text(dialog, R.id.dialog_qrcode_number);
		// The number is read from the dialog, not fixed by the test, so only its copy to the
		// clipboard is compared.
		assertFalse(number.isEmpty());
		assertNothingCut(dialog, R.id.dialog_qrcode_number);
		dialog.findViewById(R.id.dialog_copy_wxnumber).performClick();
		assertEquals(number, clipboard());
		assertEquals("微信号复制成功", ShadowToast.getTextOfLatestToast());
		dialog.findViewById(R.id.dialog_save_image).performClick();
		assertEquals(1, saved[0]);
		// Saving calls the listener once but leaves the dialog open; only the exit button closes
		// it.
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.idcard_image_exit).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void ygCodeDialogShowsTheCodesAndCloses() {
		TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
		YGCodeDialog dialog = YGCodeDialog.show(activity, "10000001 10000002");
		assertEquals("10000001 10000002", text(dialog, R.id.dialog_tv_ygcode));
		dialog.findViewById(R.id.dialog_ygcode_ensure).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void cameraPopupOfShareEditOpensOnceAndCloses() {
		RecordShareEditActivity activity = Robolectric.buildActivity(RecordShareEditActivity.class).setup().get();
		GridView grid = activity.findViewById(R.id.imageGroup);
		// getView with no view to reuse builds the first cell afresh; a click on its iv_content
		// opens the camera popup.
		View add = grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_content);
		add.performClick();
		PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		assertTrue(popup instanceof PopupSelectCameraWindow && popup.isShowing());
		popup.getContentView().findViewById(R.id.mypersonalhome_userbgselect_cancel).performClick();
		assertFalse(popup.isShowing());

		add.performClick();
		// The second click reshows the popup made by the first rather than a new one.
		assertSame(popup, shadowOf(activity.getApplication()).getLatestPopupWindow());
		// Waits for layout to place the buttons' block, since a top of 0 would leave no room for
		// the release above it.
		waitFor(() -> popup.getContentView().findViewById(R.id.userphotoselect_bottom_ll).getTop() > 0);
		int top = popup.getContentView().findViewById(R.id.userphotoselect_bottom_ll).getTop();
		release(popup.getContentView(), top + 1);   // on the buttons' block
		assertTrue(popup.isShowing());
		// The split is at the block's top: with a top of 400, a release at 401 keeps the popup and
		// one at 399 closes it.
		release(popup.getContentView(), top - 1);   // above it
		assertFalse(popup.isShowing());
	}

	@Test
	public void protocolPopupOfLoginIsReusedForEachArticleAndCloses() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_about).performClick();
		// The field is set only after the click's work completes, so the test waits for it before
		// reading.
		waitFor(() -> login.mPopupRegisterProtocal != null);
		PopupRegisterProtocal popup = login.mPopupRegisterProtocal;
		assertTrue(popup.isShowing());
		ShadowWebView web = shadowOf((android.webkit.WebView) popup.getContentView().findViewById(R.id.register_web_view));
		// The about link loads article 31 into the web view, and the protocol link below loads
		// article 33 into the same view.
		assertEquals(server.state().articles.stream().filter(a -> a.id == 31).findFirst().get().content,
				web.getLastLoadDataWithBaseURL().data);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertEquals("加载中...", text(progress, R.id.tv_message));
		// The loading dialog stays at 50 and closes at 51, so it is dismissed once progress passes
		// 50.
		web.getWebChromeClient().onProgressChanged(null, 50);
		assertTrue(progress.isShowing());
		web.getWebChromeClient().onProgressChanged(null, 51);
		assertFalse(progress.isShowing());
		popup.getContentView().findViewById(R.id.register_iv_exit).performClick();
		assertFalse(popup.isShowing());

		login.findViewById(R.id.login_protocal).performClick();
		waitFor(popup::isShowing);
		assertSame(popup, login.mPopupRegisterProtocal);
		assertEquals(server.state().articles.stream().filter(a -> a.id == 33).findFirst().get().content,
				web.getLastLoadDataWithBaseURL().data);
		waitFor(() -> popup.getContentView().findViewById(R.id.ll_protocal_content).getTop() > 0);
		// The wait above makes sure the article block starts below y 1, so this release lands
		// outside it.
		release(popup.getContentView(), 1);         // above the article
		assertFalse(popup.isShowing());
	}

	@Test
	public void shareDialogOfRecruitingSharesToEachTargetAndCopiesTheLink() {
		// Logged in first with the base class's helper, so the recruiting page can build an invite
		// link; it carries uid 1001, as the last check shows.
		login("13800000001", "123456");
		RecruitBossActivity boss = Robolectric.buildActivity(RecruitBossActivity.class).setup().get();
		waitFor(() -> boss.findViewById(R.id.btn_recruit_rule_share) != null);
		ShareDialog dialog = null;
		// Six targets: positions 0 to 4 share and report 分享成功, while position 5 copies the link.
		for (int i = 0; i < 6; i++) {
			boss.findViewById(R.id.btn_recruit_rule_share).performClick();
			if (dialog == null) {
				// Captured on the first pass only; every later click must reshow this same dialog,
				// as checked after the loop.
				dialog = (ShareDialog) ShadowDialog.getLatestDialog();
			}
			assertTrue(dialog.isShowing());
			GridView targets = (GridView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
			TypedValue background = new TypedValue();
			dialog.getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
			TextView target = targets.getAdapter().getView(i, null, targets).findViewById(android.R.id.text1);
			// The text must stand out from the theme background. Luminance runs from 0 to 1, so
			// black text on white differs by 1 and passes, while grey on white may not.
			assertTrue(Math.abs(Color.luminance(target.getCurrentTextColor()) - Color.luminance(background.data)) > 0.5f);
			targets.performItemClick(targets.getAdapter().getView(i, null, targets), i, i);
			waitFor(() -> ShadowToast.getLatestToast() != null);
			assertFalse(dialog.isShowing());
			assertEquals(i < 5 ? "分享成功" : "复制链接成功.", ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
		}
		assertSame(dialog, ShadowDialog.getLatestDialog());
		assertEquals("http://shop.example/letgo/personal/invite2.html?uid=1001", clipboard());
	}
}
