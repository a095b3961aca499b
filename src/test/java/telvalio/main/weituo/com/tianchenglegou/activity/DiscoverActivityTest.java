/*
 * Drives the discover screen and its three classroom pages under Robolectric. Each check reads the
 * short class name of the Intent a tap started. The first test follows every entry and the footer
 * links between the classroom pages. The second shows that rows of the first classroom page route
 * differently with and without a stored user. The third checks which product ids the second page's
 * rows open and that the third page's rows hide their action. Started Intents are taken off the
 * shadow's queue, so each tap is followed by exactly one read.
 */
package telvalio.main.weituo.com.tianchenglegou.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import telvalio.main.weituo.com.tianchenglegou.R;
import telvalio.main.weituo.com.tianchenglegou.ShopTestBase;

@RunWith(RobolectricTestRunner.class)
public class DiscoverActivityTest extends ShopTestBase {

	private static String next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Drops everything up to the last dot, so a started ClassroomActivity reads as
		// "ClassroomActivity"; null means the tap started nothing.
		return intent == null ? null : intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
	}

	/** Row i of a classroom list (the header is list position 0). */
	private static View row(Activity page, int i) {
		ListView list = page.findViewById(R.id.lv_classroom);
		return list.getAdapter().getView(i + 1, null, list);
	}

	/** Taps the view of row i and returns the screen it opened (null: none). */
	private static String tapRow(Activity page, int i, int viewId) {
		// Clearing toasts first lets a toast from this tap be told apart from an earlier one.
		ShadowToast.reset();
		row(page, i).findViewById(viewId).performClick();
		return next(page);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void entriesOpenTheirScreensAndClassroomPagesLinkEachOther() throws Exception {
		DiscoverActivity discover = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
		discover.getView(R.id.ll_discover).performClick();
		assertEquals("ShareActivity", next(discover));
		discover.getView(R.id.ll_recharge).performClick();
		assertEquals("RechargeActivity", next(discover));

		int[] entries = {R.id.rl_discover_one, R.id.rl_discover_two, R.id.rl_discover_three};
		String[] titles = {"乐购小课堂一", "乐购小课堂二", "乐购小课堂三"};
		// These are data rows per page. The adapter count adds the header and the footer, so 7
		// rows give 9 positions.
		int[] rows = {7, 6, 2};
		String[][] footer = {{"ClassroomSecondActivity", "ClassroomThreeActivity"},
				{"ClassroomActivity", "ClassroomThreeActivity"}, {"ClassroomActivity", "ClassroomSecondActivity"}};
		for (int p = 0; p < 3; p++) {
			discover.getView(entries[p]).performClick();
			Intent intent = shadowOf(discover).getNextStartedActivity();
			// The page is built from the very Intent the entry started, so any extras it carries
			// reach the page.
			Activity page = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent)
					.setup().get();
			assertEquals(titles[p], ((TextView) page.findViewById(R.id.actionbar_tv_name)).getText().toString());
			ListView list = page.findViewById(R.id.lv_classroom);
			ListAdapter adapter = list.getAdapter();
			assertEquals(rows[p] + 2, adapter.getCount());
			// The footer is the last position. Its two links open the other two classroom pages,
			// in page order.
			View foot = adapter.getView(adapter.getCount() - 1, null, list);
			foot.findViewById(R.id.tv_first_phase).performClick();
			assertEquals(footer[p][0], next(page));
			foot.findViewById(R.id.tv_second_phase).performClick();
			assertEquals(footer[p][1], next(page));
		}
	}

	@Test
	public void classroomOneRowsRouteByPositionAndLogin() throws Exception {
		ClassroomActivity page = Robolectric.buildActivity(ClassroomActivity.class).setup().get();
		// This is the expected screen per row with no user stored; null means nothing opens. The
		// last null row leaves the toast that is checked after the loop.
		String[] loggedOut = {"UserRegisterActivity", "RecruitUpgradeActivity", "LoginActivity",
				"RecruitUpgradeActivity", "LoginActivity", null, null};
		for (int i = 0; i < loggedOut.length; i++) {
			assertEquals("row " + i, loggedOut[i], tapRow(page, i, R.id.iv_classroom_one));
		}
		assertEquals("功能待开放", ShadowToast.getTextOfLatestToast());

		// Once a user is stored, rows 2 and 4 open their own screens instead of the login screen.
		login("13800000001", "123456");
		assertEquals("RecruitBossActivity", tapRow(page, 2, R.id.iv_classroom_one));
		assertEquals("UserSignInActivity", tapRow(page, 4, R.id.iv_classroom_one));
	}

	@Test
	public void classroomTwoRowsOpenFixedProductsAndThreeHasNoActions() {
		ClassroomSecondActivity two = Robolectric.buildActivity(ClassroomSecondActivity.class).setup().get();
		// A 0 marks a row with no product: tapping it starts nothing and shows a toast. Every
		// other entry is the id the product detail Intent must carry.
		long[] ids = {0, 0, 26751, 26749, 26758, 26744};
		for (int i = 0; i < ids.length; i++) {
			ShadowToast.reset();
			row(two, i).findViewById(R.id.tv_classroom_two).performClick();
			Intent intent = shadowOf(two).getNextStartedActivity();
			if (ids[i] == 0) {
				assertNull(intent);
				assertEquals("暂时没有该商品", ShadowToast.getTextOfLatestToast());
			} else {
				assertEquals(ProductDetailActivity.class.getName(), intent.getComponent().getClassName());
				assertEquals(ids[i], intent.getLongExtra("BUNDLE_KEY_SHOPPING_ID", 0));
			}
		}
		ClassroomThreeActivity three = Robolectric.buildActivity(ClassroomThreeActivity.class).setup().get();
		// The third page reuses the row layout, and its first two rows have the action text
		// hidden.
		for (int i = 0; i < 2; i++) {
			assertEquals(View.GONE, row(three, i).findViewById(R.id.tv_classroom_two).getVisibility());
		}
	}
}
