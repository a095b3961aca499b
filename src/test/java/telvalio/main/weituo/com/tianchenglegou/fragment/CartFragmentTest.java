/*
 * Exercises the cart tab of the main screen. Goods are added through their home tiles; then
 * counts, deletions, red packets and pay choices are driven through the views. Results are checked
 * in the local cart table, the visible totals and the shop server's orders and balances. openCart
 * must run first in each test, because it sets the main and list fields that the row helpers read.
 * row() idles the main looper before each lookup, since a row view kept from an earlier call may
 * no longer be the one shown.
 */
package telvalio.main.weituo.com.tianchenglegou.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wt.framework.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import shopserver.ShopState;
import telvalio.main.weituo.com.tianchenglegou.R;
import telvalio.main.weituo.com.tianchenglegou.ShopTestBase;
import telvalio.main.weituo.com.tianchenglegou.activity.MainActivity;
import telvalio.main.weituo.com.tianchenglegou.activity.RedPacketActivity;
import telvalio.main.weituo.com.tianchenglegou.bean.TabIndexChildBean;

@RunWith(RobolectricTestRunner.class)
public class CartFragmentTest extends ShopTestBase {

	private MainActivity main;
	private ListView list;

	/**
	 * Sets the WeChat pay result back to -2, which leaves payments unpaid, so a test that set 0
	 * (paid) does not affect the next one.
	 */
	@After
	public void unpaid() {
		WXAPIFactory.setStandInErrCode(-2);
	}

	@Test
	public void settlingWithBalanceClearsCartAndChargesServer() {
		login("13800000001", "123456");
		openCart("26741");
		// User 1001 starts with 500 coins.
		assertEquals("(帐号余额：500.00甜橙币)", text(R.id.cart_pay_account_cnt));
		// Checking the balance box makes the title button settle from the account balance.
		main.findViewById(R.id.cart_pay_account_check).performClick();
		main.findViewById(R.id.cart_title_btn).performClick();
		waitFor(() -> cart().isEmpty());
		assertEquals("结算成功", ShadowToast.getTextOfLatestToast());
		// 26741 goes in with a count of 10 at 1 coin each: 500 − 10 = 490. Its canyurenshu then
		// reaches 160.
		assertEquals(490.0, server.state().user(1001).money, 0.001);
		assertEquals(160, server.state().goods(26741).canyurenshu);
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_empty_cart).getVisibility());
		// The balance label is reloaded from the server after settling, so the test waits for the
		// new value.
		waitFor(() -> text(R.id.cart_pay_account_cnt).equals("(帐号余额：490.00甜橙币)"));
	}

	@Test
	public void countButtonsTypedCountsAndDeleteKeepTheTotal() {
		openCart("26741", "26744"); // 10 × 1 coin (49 left), 1 × 10 coins (6 left)
		// 10 × 1 + 1 × 10 = 20.
		assertEquals("共2件 总计:20甜橙币", text(R.id.cart_title_tip));
		click(0, R.id.cart_cnt_add);
		// Row 0 goes up by one: 11 × 1 + 10 = 21.
		assertCart(11, 1, "共2件 总计:21甜橙币");
		click(0, R.id.cart_cnt_sub);
		click(1, R.id.cart_end_remain);
		// cart_end_remain sets row 1 to all that is left, 6: 10 + 6 × 10 = 70.
		assertCart(10, 6, "共2件 总计:70甜橙币");
		type(0, "99");
		// A typed count above the 49 left is cut to 49: 49 + 60 = 109.
		assertEquals("49", count(0).getText().toString());
		assertCart(49, 6, "共2件 总计:109甜橙币");
		type(0, "007");
		// Leading zeros are dropped.
		assertEquals("7", count(0).getText().toString());
		type(0, "");
		// An emptied field shows 0.
		assertEquals("0", count(0).getText().toString());
		click(0, R.id.cart_cnt_sub); // stays at 1
		// 1 × 1 + 6 × 10 = 61.
		assertCart(1, 6, "共2件 总计:61甜橙币");

		click(1, R.id.cart_delete);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("是否删除当前记录？", ((TextView) dialog.findViewById(R.id.dialog_tv_hint)).getText().toString());
		dialog.findViewById(R.id.dialog_btn_cancel).performClick();
		// Cancelling the confirm dialog leaves both rows.
		assertEquals(2, cart().size());
		click(1, R.id.cart_delete);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ensure).performClick();
		// Deleting row 1 leaves the single 1-coin item.
		waitFor(() -> cart().size() == 1 && text(R.id.cart_title_tip).equals("共1件 总计:1甜橙币"));
		click(0, R.id.cart_delete);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ensure).performClick();
		waitFor(() -> main.findViewById(R.id.ll_empty_cart).getVisibility() == View.VISIBLE);
		// With no rows left, the list is hidden and the empty-cart view is shown.
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void payChoicesReachServerOrPayActivity() {
		login("13800000002", "654321"); // 30 coins, 300 points
		openCart("26741");
		// 40 coins at 1 each is more than the 30 coins user 1002 has.
		type(0, "40");
		// The orders are counted now, so settle can wait for each new order by list size.
		int orders = server.state().orders.size();
		main.findViewById(R.id.cart_title_btn).performClick();
		// With no pay choice checked, the title button settles from the balance, which is too low.
		assertEquals("余额不足，请使用第三方支付！", ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.cart_pay_weixin).performClick();
		settle(orders + 1);
		assertOrder("微信支付", 40);
		// The goods payment by WeChat leaves the WeiXinRecharge preference false.
		assertFalse(SharedPreferencesUtils.getBoolean("WeiXinRecharge"));
		main.findViewById(R.id.cart_pay_alipay).performClick();
		// The pay choices are exclusive: checking Alipay unchecks WeChat.
		assertFalse(((CheckBox) main.findViewById(R.id.cart_pay_weixin)).isChecked());
		settle(orders + 2);
		assertOrder("支付宝", 40);
		long end = System.currentTimeMillis() + 300; // lets the stand-in's answer arrive
		waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(1, cart().size()); // unpaid: the cart stays
		main.findViewById(R.id.cart_pay_jingdong).performClick(); // unchecks Alipay: balance again
		main.findViewById(R.id.cart_title_btn).performClick();
		assertEquals("余额不足，请使用第三方支付！", ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.cart_pay_gift_check).performClick();
		((EditText) main.findViewById(R.id.et_pay_gift_cnt)).setText("999");
		assertEquals("300", text(R.id.et_pay_gift_cnt));
		// Points are capped at the user's 300. The typed 999 is replaced by 300, and a toast
		// states the maximum.
		assertEquals("可使用积分最大值为：300", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.cart_pay_weixin).performClick();
		// With result 0 the next WeChat payment counts as paid, so the cart empties once the order
		// is made.
		WXAPIFactory.setStandInErrCode(0);
		settle(orders + 3);
		assertOrder("微信支付", 37); // 300 points = 3 coins
		waitFor(() -> cart().isEmpty());
		assertEquals("结算成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void redPacketChosenInRedPacketActivityComesBackToTheCart() {
		login("13800000001", "123456");
		openCart("26740");
		// 60 coins of 26740, the total that pickRedPacket expects to pass on.
		type(0, "60");
		RedPacketActivity red = pickRedPacket();
		// Leaving with the back key sets no result, so the cart shows no deduction.
		red.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		returnTo(red);
		assertEquals("", text(R.id.tv_cart_red_packet_money));

		red = pickRedPacket();
		ListView coupons = ((PullToRefreshListView) red.findViewById(R.id.par_list)).getRefreshableView();
		waitFor(() -> coupons.getChildCount() == 2); // coupons 1 (5 off from 50) and 3 (2 off)
		coupons.getChildAt(0).findViewById(R.id.tv_red_packet_used).performClick();
		returnTo(red);
		assertEquals("红包抵扣-5", text(R.id.tv_cart_red_packet_money));
		// Coupon 1 takes 5 off: 60 − 5 = 55.
		assertEquals("共1件 总计:55甜橙币", text(R.id.cart_title_tip));
		main.findViewById(R.id.ll_red_packet).performClick(); // closed with no result: the red packet stays
		// The started request is handed back as cancelled, as when the picker is closed without a
		// choice.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals("共1件 总计:55甜橙币", text(R.id.cart_title_tip));
		main.findViewById(R.id.cart_title_btn).performClick();
		waitFor(() -> cart().isEmpty());
		// 500 − 55 = 445, and the first coupon in the state is marked used.
		assertEquals(445.0, server.state().user(1001).money, 0.001);
		assertTrue(server.state().coupons.get(0).used);
	}

	/**
	 * Opens the red-packet picker from the cart and builds it from the intent the cart started for
	 * a result. Peek leaves that intent for returnTo to consume. It asserts a total of 60, so it
	 * only fits carts with that total.
	 */
	private RedPacketActivity pickRedPacket() {
		main.findViewById(R.id.ll_red_packet).performClick();
		ShadowActivity.IntentForResult next = shadowOf(main).peekNextStartedActivityForResult();
		assertEquals(60, next.intent.getIntExtra("BUNDLE_KEY_SELECT_RED_PACKET", 0));
		return Robolectric.buildActivity(RedPacketActivity.class, next.intent).setup().get();
	}

	/**
	 * Checks that the picker finished itself, then delivers its result code and intent back to the
	 * main screen.
	 */
	private void returnTo(RedPacketActivity red) {
		assertTrue(red.isFinishing());
		ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		shadowOf(main).receiveResult(asked.intent, shadowOf(red).getResultCode(), shadowOf(red).getResultIntent());
	}

	/**
	 * The caller passes the order count expected after this settlement; the wait ends when the
	 * server list reaches that size.
	 */
	private void settle(int orders) {
		main.findViewById(R.id.cart_title_btn).performClick();
		waitFor(() -> server.state().orders.size() == orders);
	}

	/**
	 * Reads the newest order under the state lock. Kind, pay type, status and money are compared
	 * as one string, so a mismatch shows all four.
	 */
	private void assertOrder(String payType, double money) {
		synchronized (server.state()) {
			List<ShopState.Order> orders = server.state().orders;
			ShopState.Order o = orders.get(orders.size() - 1);
			assertEquals("goods " + payType + " 未付款 " + money, o.kind + " " + o.pay_type + " " + o.status + " " + o.money);
		}
	}

	/** Adds the goods through their home tiles, then opens the cart tab. */
	private void openCart(String... ids) {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView goods = main.findViewById(R.id.home_goods_list);
		// Waits until every tile is laid out, so that child i of the grid matches adapter item i.
		waitFor(() -> goods.getAdapter().getCount() > 0 && goods.getChildCount() == goods.getAdapter().getCount());
		for (String id : ids) {
			for (int i = 0; i < goods.getChildCount(); i++) {
				if (((TabIndexChildBean) goods.getAdapter().getItem(i)).getIds().equals(id)) {
					// Each tile whose goods id matches gets its add-to-cart button clicked once.
					goods.getChildAt(i).findViewById(R.id.home_class_goods_addCart).performClick();
				}
			}
		}
		// iv_main_btn4 is the cart tab button.
		main.findViewById(R.id.iv_main_btn4).performClick();
		list = main.findViewById(R.id.cart_list);
		// The list holds one child per cart row plus one extra child.
		waitFor(() -> list.getChildCount() == ids.length + 1);
	}

	private View row(int i) {
		shadowOf(Looper.getMainLooper()).idle(); // the list lays out its rows anew
		return list.getChildAt(i);
	}

	private EditText count(int i) {
		return row(i).findViewById(R.id.cart_cnt_value);
	}

	private void click(int row, int id) {
		row(row).findViewById(id).performClick();
	}

	private void type(int row, String text) {
		count(row).setText(text);
	}

	private void assertCart(int sum0, int sum1, String tip) {
		List<TabIndexChildBean> rows = cart();
		assertEquals(sum0 + "," + sum1, rows.get(0).getSum() + "," + rows.get(1).getSum());
		assertEquals(tip, text(R.id.cart_title_tip));
	}

	/**
	 * Reads the cart rows directly from the ActiveAndroid table.
	 */
	private static List<TabIndexChildBean> cart() {
		return new Select().from(TabIndexChildBean.class).execute();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}
}
