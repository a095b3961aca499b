/*
 * Checks the home tab of the main screen against the shop server. It covers the banner, the four
 * newest-draw slots, the goods grid with its sort tabs and pull-to-refresh paging, adding to the
 * cart, and purchase limits. start() builds the screen through a controller kept in a field, so a
 * test can later destroy it, and fills main and goods for the other helpers. shown() lists goods
 * ids in adapter order, tile() maps an id to its laid-out grid child, and pull() drives a refresh
 * or next-page load with touch events.
 */
package telvalio.main.weituo.com.tianchenglegou.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.wt.framework.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import shopserver.ShopState;
import telvalio.main.weituo.com.tianchenglegou.R;
import telvalio.main.weituo.com.tianchenglegou.ShopTestBase;
import telvalio.main.weituo.com.tianchenglegou.activity.MainActivity;
import telvalio.main.weituo.com.tianchenglegou.activity.ProductDetailActivity;
import telvalio.main.weituo.com.tianchenglegou.bean.TabIndexChildBean;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends ShopTestBase {

	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private GridView goods;

	@Test
	public void homeShowsServerDataAndAddToCartFillsTheCartTab() {
		start();
		// The banner's first child is the ViewPager that holds the slides.
		ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.convenientBanner)).getChildAt(0);
		// The fourth newest title is the last of the loads waited on before anything is read.
		waitFor(() -> banner.getAdapter() != null && text(R.id.tv_newest_open_title4).length() > 0);
		assertEquals(3, banner.getAdapter().getCount()); // three slides
		banner.getChildAt(0).performClick();
		// The first slide opens goods 26740 through the shopping-id extra.
		assertEquals(26740L, shadowOf(main).getNextStartedActivity().getLongExtra("BUNDLE_KEY_SHOPPING_ID", 0));
		// not-open draws (latest end first), then the newest opened ones
		assertEquals("(第5期)充电宝 20000mAh", text(R.id.tv_newest_open_title1));
		assertEquals("(第2期)电竞鼠标", text(R.id.tv_newest_open_title2));
		assertEquals("(第7期)补水面膜 10片", text(R.id.tv_newest_open_title3));
		assertEquals("(第1期)Apple Watch 智能手表", text(R.id.tv_newest_open_title4));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // one countdown tick
		assertTrue(text(R.id.tv_newest_open_timer1).startsWith("揭晓倒计时:\n")); // ends within 30 min
		// An opened draw shows its winner instead of a countdown.
		assertEquals("幸运玩家:\n乐购达人", text(R.id.tv_newest_open_timer3));
		// The first page holds ten goods in the server's default order.
		assertEquals(Arrays.asList("26740", "26751", "26749", "26744", "26741", "26742", "26752", "26745", "26743", "26746"), shown());

		tile("26741").findViewById(R.id.home_class_goods_image).performClick();
		Intent product = shadowOf(main).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		// The tile image opens the product detail page for the same goods id.
		assertEquals(26741L, product.getLongExtra("BUNDLE_KEY_SHOPPING_ID", 0));
		tile("26741").findViewById(R.id.home_class_goods_addCart).performClick();
		assertEquals("已添加到购物车", ShadowToast.getTextOfLatestToast());
		// The tile adds 26741 with a count of 10, not 1.
		assertEquals(10, cart().get(0).getSum());

		main.findViewById(R.id.iv_main_btn4).performClick();
		// The cart is page 1 of the main ViewPager.
		waitFor(() -> main.mViewPager.getCurrentItem() == 1);
		ListView list = main.findViewById(R.id.cart_list);
		// More than one child means the cart row is shown alongside the list's extra child.
		waitFor(() -> list.getChildCount() > 1);
		assertEquals("小米手环 运动版", ((TextView) list.getChildAt(0).findViewById(R.id.cart_title)).getText().toString());
		// 10 × 1 coin = 10.
		assertEquals("共1件 总计:10甜橙币", text(R.id.cart_title_tip));
	}

	@Test
	public void sortTabsAskTheServerAndShowItsOrder() {
		start();
		// The price icon shows which way the price sort runs.
		ImageView icon = main.findViewById(R.id.iv_show_price);
		sort(R.id.home_goods_order_announce_time, "26758", 0);   // 30: newest on the shelf
		// While price is not the active sort, the icon shows up_down.
		assertEquals(R.drawable.up_down, shadowOf(icon.getDrawable()).getCreatedFromResId());
		sort(R.id.home_goods_order_favorate, "26742", 1);        // 20: most left
		sort(R.id.home_goods_order_sale_time, "26749", 2);       // 40: highest period
		sort(R.id.home_goods_order_value_low2high, "26745", 3);  // 50: cheapest first
		// The first price tap sorts ascending and shows home_up.
		assertEquals(R.drawable.home_up, shadowOf(icon.getDrawable()).getCreatedFromResId());
		sort(R.id.home_goods_order_value_low2high, "26740", 3);  // second tap: 60, the price tab stays marked
		// A second tap on the same tab reverses the order and shows home_down.
		assertEquals(R.drawable.home_down, shadowOf(icon.getDrawable()).getCreatedFromResId());
		sort(R.id.home_goods_order_announce_time, "26758", 0);
		sort(R.id.home_goods_order_value_high2low, "26740", 4);  // 60: dearest first
		// the sticky copy of the sort bar asks the same
		main.findViewById(R.id.home_goods_class_layout_top2).findViewById(R.id.home_goods_order_favorate).performClick();
		// The copy of the sort bar gives the same first goods as the main bar.
		waitFor(() -> shown().get(0).equals("26742"));
	}

	@Test
	public void limitedGoodsAreBoughtOnceEvenFromAnEarlierCartOfTwo() {
		login("13800000001", "123456");
		start();
		tile("26745").findViewById(R.id.home_class_goods_addCart).performClick();
		tile("26745").findViewById(R.id.home_class_goods_addCart).performClick();
		// 26745 is a limited item, so the second add is refused with the limit toast.
		assertEquals("已达限购数量,无法继续购买,谢谢您的支持！", ShadowToast.getTextOfLatestToast());
		tile("26752").findViewById(R.id.home_class_goods_addCart).performClick();
		// Both limited rows hold a count of 1.
		assertEquals(Arrays.asList(1, 1), Arrays.asList(cart().get(0).getSum(), cart().get(1).getSum()));

		main.findViewById(R.id.iv_main_btn4).performClick();
		ListView list = main.findViewById(R.id.cart_list);
		waitFor(() -> list.getChildCount() > 2);
		// The add button of a limited row is disabled in the cart.
		assertFalse(list.getChildAt(0).findViewById(R.id.cart_cnt_add).isEnabled());
		main.findViewById(R.id.cart_title_btn).performClick();
		waitFor(() -> cart().isEmpty());
		// After paying, each bought limited goods id is saved with ",10" in the
		// Purchase_SHARED_DATA preference.
		assertEquals(Arrays.asList("26745,10", "26752,10"), SharedPreferencesUtils.getStringArray("Purchase_SHARED_DATA"));
		// The two limited items cost 2 coins in total: 500 − 2 = 498.
		assertEquals(498.0, server.state().user(1001).money, 0.001);

		main.findViewById(R.id.iv_main_btn1).performClick();
		for (String id : new String[]{"26745", "26752"}) {
			tile(id).findViewById(R.id.home_class_goods_addCart).performClick();
			// Back on home, each bought limited item is refused with the per-item limit message.
			assertEquals("限购专区每个商品限购1件,无法继续购买,谢谢您的支持！", ShadowToast.getTextOfLatestToast());
		}
		assertTrue(cart().isEmpty());
	}

	@Test
	public void newestSlotsAndGoodsPagesHoldAcrossRefreshPullUpSortAndDestroy() {
		ShopState.Goods a = server.state().goods(26733), b = server.state().goods(26734);
		long endA = a.q_end_time, endB = b.q_end_time;
		synchronized (server.state()) {
			a.q_end_time = b.q_end_time = 0; // no draw waits to open: three newest entries only
		}
		// Threads alive before start, so the timer thread created by the screen can be told apart
		// from them.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		start();
		settle();
		// With no pending draws only three slots show, and the fourth adds no title.
		assertEquals("(第7期)补水面膜 10片|(第1期)Apple Watch 智能手表|(第3期)小米手环 运动版|", newest());
		// Restoring the end times before pulling down makes the refresh bring the two pending
		// draws back.
		synchronized (server.state()) {
			a.q_end_time = endA;
			b.q_end_time = endB;
		}
		pull(false);
		String four = "(第5期)充电宝 20000mAh|(第2期)电竞鼠标|(第7期)补水面膜 10片|(第1期)Apple Watch 智能手表";
		assertEquals(four, newest());

		pull(true); // page 2 of the goods; the newest slots stay as they are
		// Page 2 adds 4 goods to the first 10.
		assertEquals(14, goods.getAdapter().getCount());
		assertEquals(four, newest());
		main.findViewById(R.id.home_goods_order_favorate).performClick(); // a new sort starts at page 1
		settle();
		assertEquals(10, goods.getAdapter().getCount());
		assertEquals("26742", shown().get(0));

		synchronized (server.state()) {
			for (ShopState.Goods g : server.state().goods) {
				g.canyurenshu = g.zongrenshu; // nothing left on sale: the next sort brings an empty page
			}
		}
		main.findViewById(R.id.home_goods_order_sale_time).performClick();
		settle();
		// The empty page leaves the grid with no tiles.
		assertEquals(0, goods.getChildCount());

		Thread timer = null;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// java.util.Timer names its threads "Timer-N". If several new ones exist, the last one
			// found is used.
			if (t.getName().startsWith("Timer-") && !before.contains(t)) {
				timer = t;
			}
		}
		// Destroying the screen must stop that thread within 5 s.
		controller.pause().stop().destroy();
		try {
			timer.join(5000);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		assertFalse(timer.isAlive());
	}

	/** Ends the last refresh (posted 100 ms on), scrolls to the top or the end and drags past that edge. */
	private void pull(boolean up) {
		PullToRefreshScrollView view = main.findViewById(R.id.home_scrollView);
		// Advances the main looper 200 ms, so the refresh end posted earlier has run before a new
		// drag starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// 100000 scrolls to the bottom and 0 to the top; a drag only starts a load from the edge
		// the view is at.
		view.getRefreshableView().scrollTo(0, up ? 100000 : 0);
		long t = SystemClock.uptimeMillis();
		// Upward means dragging from y 200 to 0 (next page); downward means dragging to 400
		// (refresh).
		float to = up ? 0 : 400;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, to, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, to, 0));
		// The drag past the edge must leave the view refreshing before the server answer is
		// awaited.
		assertTrue(view.isRefreshing());
		settle();
		// Lets the refresh's end run, so the next pull starts from a settled view.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** The titles of the shown newest slots, each followed by | but the fourth. */
	private String newest() {
		int[] slots = {R.id.ll_newest_open1, R.id.ll_newest_open2, R.id.ll_newest_open3, R.id.ll_newest_open4};
		int[] titles = {R.id.tv_newest_open_title1, R.id.tv_newest_open_title2, R.id.tv_newest_open_title3, R.id.tv_newest_open_title4};
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			if (main.findViewById(slots[i]).getVisibility() == View.VISIBLE) {
				// Hidden slots add nothing. With only slots 1 to 3 shown, the result is "a|b|c|",
				// with a trailing bar.
				sb.append(text(titles[i])).append(i < 3 ? "|" : "");
			}
		}
		return sb.toString();
	}

	private void start() {
		// setup() brings the screen to resumed, and the controller is kept so a test can destroy
		// the screen later.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		goods = main.findViewById(R.id.home_goods_list);
		// Waits until the first page is loaded and at least one tile is laid out.
		waitFor(() -> goods.getAdapter().getCount() > 0 && goods.getChildCount() > 0);
	}

	/**
	 * Taps a sort tab and waits until the expected goods id comes first. It then checks that, of
	 * the five tabs in the order listed, only the one at index marked is selected.
	 */
	private void sort(int tab, String first, int marked) {
		main.findViewById(tab).performClick();
		waitFor(() -> shown().get(0).equals(first));
		int[] tabs = {R.id.home_goods_order_announce_time, R.id.home_goods_order_favorate, R.id.home_goods_order_sale_time,
				R.id.home_goods_order_value_low2high, R.id.home_goods_order_value_high2low};
		for (int i = 0; i < tabs.length; i++) {
			assertEquals(i == marked, main.findViewById(tabs[i]).isSelected());
		}
	}

	private List<String> shown() {
		String[] ids = new String[goods.getAdapter().getCount()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = ((TabIndexChildBean) goods.getAdapter().getItem(i)).getIds();
		}
		return Arrays.asList(ids);
	}

	private View tile(String ids) {
		// Once every tile is laid out, adapter index equals child index. An id not shown gives
		// indexOf −1, and getChildAt returns null.
		waitFor(() -> goods.getChildCount() == goods.getAdapter().getCount());
		return goods.getChildAt(shown().indexOf(ids));
	}

	private static List<TabIndexChildBean> cart() {
		return new Select().from(TabIndexChildBean.class).execute();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}
}
