/*
 * Opens the home screen against the local shop server. It checks that the screen starts on the
 * first pager tab and that the goods grid fills from the server's answer with one to ten items.
 */
package telvalio.main.weituo.com.tianchenglegou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import telvalio.main.weituo.com.tianchenglegou.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends ShopTestBase {

	@Test
	public void startShowsHomeWithGoodsFromServer() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(0, activity.mViewPager.getCurrentItem());
		GridView goods = activity.findViewById(R.id.home_goods_list);
		// The grid has no adapter until the answer arrives, so the wait checks for null before
		// reading the count.
		waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() > 0);
		assertTrue(goods.getAdapter().getCount() <= 10);
	}
}
