/*
 * Checks the recharge screen's amount choice, pay type switch and upgrade mode by reading the
 * orders the local shop server records. The orders field holds the server's order count: login()
 * first sets it, then each pay() expects exactly one new order and advances it. Payment SDK
 * results are set through static hooks, and unpaid() resets them after every test so a paid result
 * does not carry into the next one.
 */
package telvalio.main.weituo.com.tianchenglegou.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wt.framework.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import shopserver.ShopState;
import telvalio.main.weituo.com.tianchenglegou.R;
import telvalio.main.weituo.com.tianchenglegou.ShopTestBase;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest extends ShopTestBase {

	private RechargeActivity recharge;
	private int orders;

	@After
	public void unpaid() {
		// A null status and error code -2 give the unpaid answer that the pay() checks expect.
		PayTask.setStandInResultStatus(null);
		WXAPIFactory.setStandInErrCode(-2);
	}

	@Test
	public void rechargeHandsOrdersToPayActivityAndClosesWhenPaid() {
		login();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.home_recharge).performClick();
		// start() asserts that the home button started RechargeActivity, then builds it from that
		// same Intent.
		start(shadowOf(main).getNextStartedActivity());
		pay("recharge 微信支付 未付款 50.0"); // WeChat is chosen at first; the stand-in answers unpaid
		// WeChat pay is the initial pay type, and the choice is kept in preferences under this
		// key.
		assertTrue(SharedPreferencesUtils.getBoolean("WeiXinRecharge"));
		recharge.findViewById(R.id.recharge_alipay_check).performClick();
		pay("recharge 支付宝 未付款 50.0");

		// Status 9000 makes the Alipay call report success, so the screen finishes with the
		// success toast.
		PayTask.setStandInResultStatus("9000");
		recharge.findViewById(R.id.recharge_btn).performClick();
		waitFor(() -> recharge.isFinishing());
		assertEquals("充值成功.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void amountButtonsCustomAmountAndPayType() {
		login();
		start(new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class));
		int[] slots = {R.id.chongzhi_1, R.id.chongzhi_2, R.id.chongzhi_3, R.id.chongzhi_4, R.id.chongzhi_5, R.id.chongzhi_6};
		// There are five fixed amounts; the sixth slot is the custom amount field, which is
		// selected only when tapped.
		int[] amounts = {50, 100, 300, 600, 1000};
		for (int i = 0; i < amounts.length; i++) {
			recharge.findViewById(slots[i]).performClick();
			assertEquals("充值金额：" + amounts[i] + "甜橙币", text(R.id.recharge_money_amount));
			for (int j = 0; j < slots.length; j++) {
				// Only the tapped slot shows the selected drawable; every other slot, including
				// the custom field, shows the unselected one.
				assertEquals(i == j ? R.drawable.czme : R.drawable.czmewxz, background(slots[j]));
			}
		}
		EditText custom = recharge.findViewById(R.id.chongzhi_6);
		// Leading zeros are dropped, so 050 becomes 50, and the amount line follows the field.
		custom.setText("050");
		assertEquals("50", custom.getText().toString());
		assertEquals("充值金额：50甜橙币", text(R.id.recharge_money_amount));
		custom.setText("12345678901"); // more digits than an int holds: the field takes nine
		assertEquals("充值金额：123456789甜橙币", text(R.id.recharge_money_amount));
		custom.setText("");
		// Emptying the field puts 0 back, and paying 0 is refused with a toast instead of making
		// an order.
		assertEquals("0", custom.getText().toString());
		custom.performClick();
		assertEquals(R.drawable.czme, background(R.id.chongzhi_6));
		recharge.findViewById(R.id.recharge_btn).performClick();
		assertEquals("请输入正确的充值金额,谢谢!", ShadowToast.getTextOfLatestToast());

		custom.setText("77");
		for (String label : new String[]{"微信支付", "支付宝"}) {
			ArrayList<View> found = new ArrayList<>();
			// Each pay type label must appear exactly once in the window and be shown.
			recharge.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
			assertTrue(label, found.size() == 1 && found.get(0).isShown());
		}
		recharge.findViewById(R.id.recharge_alipay_check).performClick();
		assertEquals(R.drawable.cart_pay_balance_checked, background(R.id.recharge_alipay_check));
		assertEquals(R.drawable.cart_pay_balance_unchecked, background(R.id.recharge_weixin_check));
		pay("recharge 支付宝 未付款 77.0");
		recharge.findViewById(R.id.recharge_weixin_check).performClick();
		assertEquals(R.drawable.cart_pay_balance_checked, background(R.id.recharge_weixin_check));
		assertEquals(R.drawable.cart_pay_balance_unchecked, background(R.id.recharge_alipay_check));
		pay("recharge 微信支付 未付款 77.0");
	}

	@Test
	public void upgradeSendsTierToShengji() {
		login(); // groupid 2
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class);
		// Tab id 9 with an upgrade amount puts the screen in upgrade mode: the amount choice is
		// hidden and each order is of kind upgrade for 298.
		intent.putExtra("BUNDLE_KEY_HOME_TAB_ID", 9);
		intent.putExtra("UPGRADE_MONEY", 298);
		intent.putExtra("groupid", 3);
		start(intent);
		assertEquals(View.GONE, recharge.findViewById(R.id.ll_recharge).getVisibility());
		pay("upgrade 微信支付 未付款 298.0");
		// The target group from the groupid extra reaches the order as its taocan, for both pay
		// types.
		assertEquals(3, lastOrder().taocan);
		recharge.findViewById(R.id.recharge_alipay_check).performClick();
		pay("upgrade 支付宝 未付款 298.0");
		assertEquals(3, lastOrder().taocan);
	}

	private void login() {
		login("13800000001", "123456");
		// The order count is taken before any tap, so pay() can wait for exactly one more.
		orders = server.state().orders.size();
	}

	private void start(Intent intent) {
		assertEquals(RechargeActivity.class.getName(), intent.getComponent().getClassName());
		recharge = Robolectric.buildActivity(RechargeActivity.class, intent).setup().get();
	}

	/** Taps the pay button and waits for the order the server made. */
	private void pay(String order) {
		recharge.findViewById(R.id.recharge_btn).performClick();
		// The wait ends when the server has recorded the new order; the count is then advanced for
		// the next pay().
		waitFor(() -> server.state().orders.size() == orders + 1);
		orders++;
		ShopState.Order o = lastOrder();
		// Kind, pay type, status and money are compared as one string, for example the recharge
		// kind, the pay label, the unpaid status and 50.0.
		assertEquals(order, o.kind + " " + o.pay_type + " " + o.status + " " + o.money);
		long end = System.currentTimeMillis() + 300; // lets the stand-in's answer arrive
		waitFor(() -> System.currentTimeMillis() > end);
		// An unpaid answer must leave the screen open.
		assertFalse(recharge.isFinishing());
	}

	private ShopState.Order lastOrder() {
		// Reading under the lock keeps the list from changing between size() and get().
		synchronized (server.state()) {
			List<ShopState.Order> list = server.state().orders;
			return list.get(list.size() - 1);
		}
	}

	private int background(int id) {
		// This gives the resource id the background drawable was created from, so it can be
		// compared with R.drawable ids.
		return shadowOf(recharge.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private String text(int id) {
		return ((TextView) recharge.findViewById(id)).getText().toString();
	}
}
