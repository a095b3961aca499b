/*
 * Robolectric tests of the search screen. An empty keyword is refused with a toast. Any other
 * keyword opens the main screen on tab 1 with that keyword and is stored in the SEARCH_RECORD_LIST
 * history. The history grid lists keywords newest first with no repeats, and the delete icon
 * clears both the grid and the stored list. The controller is kept so a test can pause and resume
 * the screen, which makes the grid show what was saved.
 */
package telvalio.main.weituo.com.tianchenglegou.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.wt.framework.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import telvalio.main.weituo.com.tianchenglegou.R;
import telvalio.main.weituo.com.tianchenglegou.ShopTestBase;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends ShopTestBase {

	/**
	 * Kept beyond setup so tests can call pause() and resume() on the same screen.
	 */
	private ActivityController<SearchActivity> controller;
	private SearchActivity search;

	private void start() {
		controller = Robolectric.buildActivity(SearchActivity.class).setup();
		search = controller.get();
	}

	private void searchFor(String keyword) {
		search.getViewEt(R.id.search_top_keywords).setText(keyword);
		search.getView(R.id.search_top_go).performClick();
	}

	/** The keywords the history grid shows. */
	private List<String> grid() {
		ListAdapter adapter = ((GridView) search.getView(R.id.gv_search)).getAdapter();
		List<String> shown = new ArrayList<>();
		// The grid's adapter items are the keyword strings themselves, read back in display order.
		for (int i = 0; i < adapter.getCount(); i++) {
			shown.add((String) adapter.getItem(i));
		}
		return shown;
	}

	@Test
	public void keywordIsSavedAndOpensGoodsWindowEmptyIsRefused() {
		start();
		searchFor("");
		assertEquals("输入搜索内容不能为空,请重新输入!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());

		searchFor("手机");
		Intent next = shadowOf(search).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("BUNDLE_KEY_HOME_TAB_ID", 0));
		assertEquals("手机", next.getStringExtra("BROAD_KEY_ALL_Channel_Name"));
		// The grid is checked only after pause and resume, because that cycle is what redraws it
		// from the stored history.
		controller.pause().resume();
		assertEquals(Arrays.asList("手机"), grid());
	}

	@Test
	public void historyNewestFirstWithoutRepeatsThenCleared() {
		// The history is seeded before the screen is built, so the screen shows it from creation.
		SharedPreferencesUtils.insertStringArray("SEARCH_RECORD_LIST", "耳机");
		start();
		assertEquals(Arrays.asList("耳机"), grid());
		searchFor("手环");
		// Searching 耳机 again moves it to the front instead of adding a second copy, so 手环, 耳机, 牙刷
		// end up as 牙刷, 耳机, 手环.
		searchFor("耳机");
		searchFor("牙刷");
		controller.pause().resume();
		assertEquals(Arrays.asList("牙刷", "耳机", "手环"), grid());

		search.getView(R.id.seek_delete_icon).performClick();
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, grid().size());
		assertEquals(0, SharedPreferencesUtils.getStringArray("SEARCH_RECORD_LIST").size());
	}
}
