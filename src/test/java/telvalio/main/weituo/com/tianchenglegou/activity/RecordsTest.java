/*
 * Tests the list screens backed by the local shop server: commission, recharge records, buy
 * records, points and red packets. Each test seeds or alters server state and opens the activity.
 * It then waits with settle() until every queued request is answered and reads rows straight from
 * the list adapter. pull() drives a pull-to-refresh view with touch events: up loads the next page
 * and down restarts at page one. Several tests point the proxy at port 1 or stop the server, to
 * check that a failed pull still ends its refresh.
 */
package telvalio.main.weituo.com.tianchenglegou.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import shopserver.ShopState;
import telvalio.main.weituo.com.tianchenglegou.R;
import telvalio.main.weituo.com.tianchenglegou.ShopTestBase;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest extends ShopTestBase {

	/** Ends the last refresh (posted 100 ms on), scrolls to the list's end and drags past that edge. */
	static void pull(PullToRefreshListView view, boolean up) {
		ListView list = view.getRefreshableView();
		// Selecting the last or first item puts the list at the edge the drag needs: the bottom
		// for pulling up, the top for pulling down.
		list.setSelection(up ? list.getCount() - 1 : 0);
		// The 200 ms cover the 100 ms delay before the previous refresh ends, so the new drag can
		// start a refresh.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		long t = SystemClock.uptimeMillis();
		// Up drags from y 200 to 0 and down from 200 to 400, both over 200 pixels.
		float to = up ? 0 : 400;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, to, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, to, 0));
		// The drag must have started a refresh; otherwise settle() would pass without any load.
		assertTrue(view.isRefreshing());
		// The wait covers the page request and any request its answer sends.
		settle();
	}

	/** The text of view id in row pos of the list (header rows count). */
	static String text(ListView list, int pos, int id) {
		// A fresh row view is built from the adapter, so the check does not depend on which rows
		// are laid out on screen.
		return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(id)).getText().toString();
	}

	/** The list inside the pull-to-refresh view id of the page. */
	static ListView list(View page, int id) {
		return ((PullToRefreshListView) page.findViewById(id)).getRefreshableView();
	}

	@Test
	public void commissionListAndWithdrawToBalance() {
		login("13800000001", "123456");
		CommissionActivity activity = Robolectric.buildActivity(CommissionActivity.class).setup().get();
		settle();
		ListView list = list(activity.getWindow().getDecorView(), R.id.pull_refresh_list);
		// The test user's starting data gives 4 rows, 88.50 remaining and 20.00 already withdrawn.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("剩余佣金:88.50", activity.getViewTv(R.id.user_syyj).getText().toString());
		assertEquals("提现佣金:20.00", activity.getViewTv(R.id.user_txyj).getText().toString());

		((ViewPager) activity.getView(R.id.viewpager)).setCurrentItem(1);
		activity.getView(R.id.btn_withdrawals).performClick();
		// This is checked with no wait, so the refusal of an empty amount comes from the screen
		// itself.
		assertEquals("请输入转账金额,谢谢!", ShadowToast.getTextOfLatestToast());
		activity.getViewEt(R.id.et_money).setText("50");
		activity.getView(R.id.btn_withdrawals).performClick();
		settle();
		assertEquals("成功转入余额50.00甜橙币", ShadowToast.getTextOfLatestToast());
		ShopState.User user = server.state().user(1001);
		// The 50 moves from commission to balance: 88.5 - 50 = 38.5 remains, 20 + 50 = 70 is
		// withdrawn, and the balance rises by 50 to 550.
		assertEquals(38.5, user.yongjin, 1e-9);
		assertEquals(550, user.money, 1e-9);
		// After the transfer the pager goes back to the list page and the totals are shown anew.
		assertEquals(0, ((ViewPager) activity.getView(R.id.viewpager)).getCurrentItem());
		assertEquals("剩余佣金:38.50", activity.getViewTv(R.id.user_syyj).getText().toString());
		assertEquals("提现佣金:70.00", activity.getViewTv(R.id.user_txyj).getText().toString());
	}

	@Test
	public void commissionPullUpLoadsNextPageUntilAllLoaded() {
		synchronized (server.state()) {
			// Eight rows added to the starting four make 12, so page one holds 10 and page two
			// holds 2.
			for (int i = 0; i < 8; i++) {
				ShopState.Commission c = new ShopState.Commission();
				c.uid = 1001;
				c.from = 1002;
				c.kind = "xiaofei";
				c.money = 1;
				c.time = 1600000000 + i;
				server.state().commissions.add(c);
			}
		}
		login("13800000001", "123456");
		CommissionActivity activity = Robolectric.buildActivity(CommissionActivity.class).setup().get();
		settle();
		PullToRefreshListView view = activity.findViewById(R.id.pull_refresh_list);
		assertEquals(10, view.getRefreshableView().getAdapter().getCount());
		pull(view, true);
		assertEquals(12, view.getRefreshableView().getAdapter().getCount());
		pull(view, true);
		// The third page is empty: the count stays 12 and a toast says everything is loaded.
		assertEquals("数据全部加载完毕,没有更多数据.", ShadowToast.getTextOfLatestToast());
		assertEquals(12, view.getRefreshableView().getAdapter().getCount());
		// Pulling down restarts at page one, so the list is back to 10 rows.
		pull(view, false);
		assertEquals(10, view.getRefreshableView().getAdapter().getCount());

		// a further page that fails is asked for again on the next pull; a failed refresh ends too
		String port = System.getProperty("http.proxyPort");
		// Nothing listens on port 1, so the page-two request fails; the next pull asks for page
		// two again and reaches 12 without skipping a page.
		System.setProperty("http.proxyPort", "1");
		pull(view, true);
		System.setProperty("http.proxyPort", port);
		pull(view, true);
		assertEquals(12, view.getRefreshableView().getAdapter().getCount());
		server.stop();
		pull(view, false);
		// These extra 200 ms let the delayed end of the failed refresh run before isRefreshing is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertFalse(view.isRefreshing());
	}

	@Test
	public void rechargeRecordsShowEachOrderWithItsState() {
		login("13800000001", "123456");
		RechargeRecordActivity activity = Robolectric.buildActivity(RechargeRecordActivity.class).setup().get();
		settle();
		ListView list = list(activity.getWindow().getDecorView(), R.id.ext_list);
		// The starting data holds three orders, so the empty-list placeholder stays hidden.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(View.GONE, activity.getView(R.id.ll_empty_cart).getVisibility());
		// Row 0 is an Alipay order that failed with 30.00 and row 1 succeeded with 50.00. The
		// state column joins the amount and the result with a slash.
		assertEquals("C17000900000003", text(list, 0, R.id.tv_no));
		assertTrue(text(list, 0, R.id.tv_ly).startsWith("支付宝\n"));
		assertEquals("30.00/失败", text(list, 0, R.id.tv_state));
		assertEquals("50.00/成功", text(list, 1, R.id.tv_state));

		// The title button starts a new recharge.
		activity.getView(R.id.ext_title_btn).performClick();
		assertEquals(RechargeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rechargeRecordsPullDownRestartsAtTheFirstPage() {
		synchronized (server.state()) {
			// Ten added orders plus the three starting ones give 13, loaded as a page of 10 and
			// then a page of 3.
			for (int i = 0; i < 10; i++) {
				ShopState.Order o = new ShopState.Order();
				o.code = "C" + i;
				o.uid = 1001;
				o.kind = "recharge";
				o.time = 1600000000 + i;
				server.state().orders.add(o);
			}
		}
		login("13800000001", "123456");
		RechargeRecordActivity activity = Robolectric.buildActivity(RechargeRecordActivity.class).setup().get();
		settle();
		PullToRefreshListView view = activity.findViewById(R.id.ext_list);
		ListView list = view.getRefreshableView();
		pull(view, true);
		assertEquals(13, list.getAdapter().getCount());
		pull(view, false);
		assertEquals(10, list.getAdapter().getCount());
		// After the restart, row 0 is the same order as at first, so page one was loaded again
		// rather than the old rows kept.
		assertEquals("C17000900000003", text(list, 0, R.id.tv_no));

		// With no list in the answer, the refresh leaves no rows laid out once its delayed end has
		// run.
		server.broken.put("userbalance", "{}"); // a refresh answer without its list
		pull(view, false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(0, list.getChildCount());
	}

	@Test
	public void buyRecordsPageOnPullUpUntilNoneLeft() {
		synchronized (server.state()) {
			for (int i = 0; i < 10; i++) {
				// Ten added records for product 26740 plus two starting ones give 12: a page of
				// 10, then 2, then none.
				ShopState.Buy b = new ShopState.Buy();
				b.uid = 1002;
				b.shopid = 26740;
				b.gonumber = 1;
				b.time = 1600000000000L + i;
				server.state().records.add(b);
			}
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyRecordsActivity.class).putExtra("BUNDLE_KEY_SD_SHOP_ID", "26740");
		BuyRecordsActivity activity = Robolectric.buildActivity(BuyRecordsActivity.class, intent).setup().get();
		settle();
		PullToRefreshListView view = activity.findViewById(R.id.buy_records_list);
		ListView list = view.getRefreshableView();
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("乐购达人", text(list, 0, R.id.record_tv_name));
		assertEquals("未知地区", text(list, 0, R.id.record_tv_area));
		assertEquals("乐购了100人次", text(list, 0, R.id.record_tv_buy));
		assertEquals("北京市", text(list, 1, R.id.record_tv_area));

		System.setProperty("http.proxyPort", "1"); // nothing listens there: this pull-up fails
		pull(view, true);
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		// Page two is asked for again after the failed pull, giving 12.
		pull(view, true);
		assertEquals(12, list.getAdapter().getCount());
		pull(view, true);
		// An empty third page shows a toast and keeps the 12 rows.
		assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
		assertEquals(12, list.getAdapter().getCount());
		pull(view, false);
		assertEquals(10, list.getAdapter().getCount());

		// Tapping a row's icon opens that buyer's participation page with the buyer's id, 1005 for
		// row 0.
		list.getAdapter().getView(0, null, list).findViewById(R.id.record_img_icon).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserParticipateActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1005L, next.getLongExtra("BUNDLE_KEY_PERSON_ID", 0));

		server.broken.put("buyrecords", "{}"); // a refresh answer without its list
		pull(view, false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(0, list.getChildCount());
	}

	@Test
	public void integralTabsShowPointsWonAndSpent() {
		login("13800000001", "123456");
		IntegralActivity activity = Robolectric.buildActivity(IntegralActivity.class).setup().get();
		settle();
		ViewPager pager = activity.findViewById(R.id.viewpager);
		ListView won = list(pager.getChildAt(0), R.id.par_list);
		ListView spent = list(pager.getChildAt(1), R.id.par_list);
		// Row 0 of each list is a header line, with the available points or the exchange title, so
		// data rows start at position 1.
		assertEquals("可用积分:1200", text(won, 0, R.id.tv_usable_integral));
		assertEquals("兑换记录", text(spent, 0, R.id.tv_usable_integral));

		// each tab shows its own rows, also after its refresh
		assertEquals(3, won.getAdapter().getCount());
		assertEquals(2, spent.getAdapter().getCount());
		pull((PullToRefreshListView) won.getParent(), false);
		assertEquals(3, won.getAdapter().getCount());
		// Row 1 of the won tab is a sign-in gain of 300 points; row 1 of the spent tab is an
		// exchange of 100.
		assertEquals("每日签到", text(won, 1, R.id.tv_recruit_rule_fencheng1));
		assertEquals("300", text(won, 1, R.id.tv_recruit_rule_num1));
		pager.setCurrentItem(1);
		pull((PullToRefreshListView) spent.getParent(), false);
		assertEquals(2, spent.getAdapter().getCount());
		assertEquals("兑换商品:充电宝 20000mAh", text(spent, 1, R.id.tv_recruit_rule_fencheng1));
		assertEquals("100", text(spent, 1, R.id.tv_recruit_rule_num1));

		System.setProperty("http.proxyPort", "1"); // a failed pull ends as well
		pull((PullToRefreshListView) spent.getParent(), true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertFalse(((PullToRefreshListView) spent.getParent()).isRefreshing());
	}

	/** The Intent the cart builds for the red packet choice (cart total 60). */
	private RedPacketActivity redPacketFromCart() {
		login("13800000001", "123456");
		// These are the extras the cart sets; 60 is the total the coupons are checked against.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RedPacketActivity.class)
				.putExtra("RED_PACKET", 1).putExtra("BUNDLE_KEY_SELECT_RED_PACKET", 60);
		RedPacketActivity activity = Robolectric.buildActivity(RedPacketActivity.class, intent).setup().get();
		settle();
		return activity;
	}

	@Test
	public void redPacketFromCartShowsBothTabsAndReturnsTheChoice() {
		RedPacketActivity activity = redPacketFromCart();
		ViewPager pager = activity.findViewById(R.id.viewpager);
		ListView usable = list(pager.getChildAt(0), R.id.par_list);
		ListView gone = list(pager.getChildAt(1), R.id.par_list);
		// usable for 60: the coupons of full_cut 50 and 0, not the one of 100
		assertEquals(2, usable.getAdapter().getCount());
		assertEquals("￥5", text(usable, 0, R.id.tv_red_packet_money));
		assertEquals("满50减5", text(usable, 0, R.id.tv_red_packet_condition));
		// used, then expired
		assertEquals(2, gone.getAdapter().getCount());
		// Row 1 of the used-and-expired tab is expired, and its button is disabled.
		View row = gone.getAdapter().getView(1, null, gone);
		assertEquals("已过期", ((TextView) row.findViewById(R.id.tv_red_packet_used)).getText().toString());
		assertFalse(row.findViewById(R.id.tv_red_packet_used).isEnabled());
		// par_list here is the pull-to-refresh view itself, which is what pull() takes.
		pull(pager.getChildAt(0).findViewById(R.id.par_list), false);
		assertEquals(2, usable.getAdapter().getCount());
		assertEquals(2, gone.getAdapter().getCount());
		pager.setCurrentItem(1);                    // the tab draws both, after tab 0 refreshed
		shadowOf(Looper.getMainLooper()).idle();
		// getChildCount counts views actually laid out, so this checks what the tab draws, not
		// only what its adapter holds.
		assertEquals(2, gone.getChildCount());
		assertEquals("已过期", ((TextView) gone.getChildAt(1).findViewById(R.id.tv_red_packet_used)).getText().toString());

		// Choosing the 5 coupon closes the screen with result code 1 and hands back its amount,
		// coupon id 1 and tab 3.
		usable.getAdapter().getView(0, null, usable).findViewById(R.id.tv_red_packet_used).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(1, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals("5", result.getStringExtra("money"));
		assertEquals("1", result.getStringExtra("couponId"));
		assertEquals(3, result.getIntExtra("BROAD_KEY_HOME_TAB_ID", 0));
	}

	@Test
	public void leavingWithoutChoiceReturnsNoRedPacket() {
		RedPacketActivity activity = redPacketFromCart();
		// Going back with no choice still sets result code 1, with money "0" and an empty coupon
		// id.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertEquals(1, shadowOf(activity).getResultCode());
		assertEquals("0", shadowOf(activity).getResultIntent().getStringExtra("money"));
		assertEquals("", shadowOf(activity).getResultIntent().getStringExtra("couponId"));

		SelectRedPacketActivity select = Robolectric.buildActivity(SelectRedPacketActivity.class).setup().get();
		settle();                                   // all three unused coupons, to choose from
		PullToRefreshListView packets = select.findViewById(R.id.buy_records_list);
		assertEquals(3, packets.getRefreshableView().getAdapter().getCount());
		// The empty-list background stays hidden while there are coupons.
		assertEquals(View.GONE, select.getView(R.id.ll_null_bg).getVisibility());
		pull(packets, false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertFalse(packets.isRefreshing());
		assertEquals(3, packets.getRefreshableView().getAdapter().getCount());
		assertTrue(packets.getRefreshableView().getAdapter().getView(0, null, packets).findViewById(R.id.tv_red_packet_used).isEnabled());
		// Choosing to use no packet closes the screen with an empty money string and tab 3.
		select.getView(R.id.ll_no_used).performClick();
		assertTrue(select.isFinishing());
		assertEquals(1, shadowOf(select).getResultCode());
		assertEquals("", shadowOf(select).getResultIntent().getStringExtra("money"));
		assertEquals(3, shadowOf(select).getResultIntent().getIntExtra("BROAD_KEY_HOME_TAB_ID", 0));
	}
}
