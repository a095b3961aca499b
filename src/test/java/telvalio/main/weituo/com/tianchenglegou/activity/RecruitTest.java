/*
 * Robolectric tests drive the recruit boss screen, the upgrade tier list and the tier introduction
 * page against the test shop server. They check the text drawn into rows, the activities started,
 * the toasts shown and the server state left after taps. boss() logs in user 1001, builds the boss
 * screen, settles its loads and turns the pager to tab 1. tab() and row() then reach list rows
 * through their adapters. The upgrade tests pair each tap on a list row with the same tap on the
 * introduction page, and assertUpgrade judges the resulting Intent or toast from the rank and the
 * tier.
 */
package telvalio.main.weituo.com.tianchenglegou.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telvalio.main.weituo.com.tianchenglegou.activity.RecordsTest.list;
import static telvalio.main.weituo.com.tianchenglegou.activity.RecordsTest.text;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopState;
import telvalio.main.weituo.com.tianchenglegou.R;
import telvalio.main.weituo.com.tianchenglegou.ShopTestBase;

@RunWith(RobolectricTestRunner.class)
public class RecruitTest extends ShopTestBase {

	/** The boss screen of user 1001 (vip1) with all three tabs loaded; the pager shows tab 1. */
	private RecruitBossActivity boss() {
		// Later assertions depend on this account: its rank, its commission of 88.50 and its award
		// rows.
		login("13800000001", "123456");
		RecruitBossActivity activity = Robolectric.buildActivity(RecruitBossActivity.class).setup().get();
		// Settles before the pager moves, so the loads the screen queued on creation are answered
		// before any test reads the tabs.
		settle();
		((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
		return activity;
	}

	private static ListView tab(Activity activity, int i) {
		// Takes the pager's i-th child as tab i's page, which assumes the pages were attached in
		// tab order; RecordsTest.list then finds par_list inside that page.
		return list(((ViewPager) activity.findViewById(R.id.viewpager)).getChildAt(i), R.id.par_list);
	}

	/** Row pos of the list as its adapter draws it (header rows count). */
	private static View row(AbsListView list, int pos) {
		// A null convertView makes the adapter build a fresh row on each call. Clicks on the
		// returned view therefore reach that row's listeners, but the view is not the one on
		// screen.
		return list.getAdapter().getView(pos, null, list);
	}

	@Test
	public void bossScreenShowsRulesAwardsAndRebates() {
		RecruitBossActivity activity = boss();
		assertEquals("一级会员", activity.getViewTv(R.id.tv_recruit_boss_grade).getText().toString());
		assertEquals("88.50", activity.getViewTv(R.id.tv_recruit_boss_income).getText().toString());
		assertEquals("3位", activity.getViewTv(R.id.tv_recruit_boss_num).getText().toString());

		ListView rules = tab(activity, 0);
		assertEquals("获取充值消费金额10%", text(rules, 0, R.id.tv_recruit_rule_fencheng1));
		assertEquals("2位", text(rules, 0, R.id.tv_recruit_rule_num1));
		assertEquals("1位", text(rules, 0, R.id.tv_recruit_rule_num2));
		assertTrue(text(rules, 1, R.id.tv_recruit_content).contains("获得10.00元"));

		ListView awards = tab(activity, 1);
		// Three rows are the header plus two 徒弟 awards: row 1 is already claimed and row 2 can
		// still be claimed.
		assertEquals(3, awards.getAdapter().getCount());
		assertEquals("成功招募到1个徒弟", text(awards, 1, R.id.tv__recruit_award_num));
		assertEquals("已领取", text(awards, 1, R.id.btn_recruit_award_weidaibiao));
		assertEquals("领取", text(awards, 2, R.id.btn_recruit_award_weidaibiao));

		ListView rebates = tab(activity, 2);
		assertEquals("会员充值返佣60.00", text(rebates, 0, R.id.tv_rabate_detail_fanli));
		assertEquals("消费返佣4.50", text(rebates, 0, R.id.tv_rabate_detail_fanyong));
		assertEquals(4, rebates.getAdapter().getCount());

		activity.findViewById(R.id.btn_recruit_boss_upgrade).performClick();
		assertEquals(RecruitUpgradeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void awardToggleSwitchesListsAndClaimsOnce() {
		RecruitBossActivity activity = boss();
		ListView awards = tab(activity, 1);
		// Row 0 is the header, which holds the 徒弟/徒孙 toggle; switching to 徒孙 leaves two rows, the
		// header and one award.
		row(awards, 0).findViewById(R.id.tv_recruit_award_tusun).performClick();
		settle();
		assertEquals(2, awards.getAdapter().getCount());
		assertEquals("成功招募到1个徒孙", text(awards, 1, R.id.tv__recruit_award_num));
		assertEquals("成功收取一个徒孙成为会员即可获取一个5.00元的分润，最多可获得5个",
				activity.getViewTv(R.id.tv_recruit_award_header).getText().toString());

		row(awards, 1).findViewById(R.id.btn_recruit_award_weidaibiao).performClick();
		settle();
		assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已领取", text(awards, 1, R.id.btn_recruit_award_weidaibiao));
		// The claim marks award index 2 consumed and adds 5.00 to the commission: 88.50 + 5.00 =
		// 93.5.
		assertTrue(server.state().awards.get(2).consumed);
		assertEquals(93.5, server.state().user(1001).yongjin, 1e-9);

		row(awards, 0).findViewById(R.id.tv_recruit_award_tudi).performClick();
		settle();
		assertEquals(3, awards.getAdapter().getCount());
		// No settle follows this tap, yet the "已领取" toast is already there and the commission is
		// unchanged, so a row that is already claimed is refused on the screen without a server
		// round trip.
		row(awards, 1).findViewById(R.id.btn_recruit_award_weidaibiao).performClick();
		assertEquals("已领取", ShadowToast.getTextOfLatestToast());
		assertEquals(93.5, server.state().user(1001).yongjin, 1e-9);
	}

	@Test
	public void awardListsPageOnPullUpAndStartAgainOnToggle() {
		// Holds the shared state's monitor while appending, before any screen has been built to
		// read it.
		synchronized (server.state()) {
			// i % 2 gives level 1 for the ten even i and level 2 for the ten odd i; with the
			// seeded awards of each level, the counts reach those in the note.
			for (int i = 0; i < 20; i++) {             // 12 apprentice awards (pages from 1), 11 disciple ones (from 0)
				ShopState.Award a = new ShopState.Award();
				a.id = 10 + i;
				a.uid = 1001;
				a.from = 1002;
				a.level = 1 + i % 2;
				server.state().awards.add(a);
			}
		}
		RecruitBossActivity activity = boss();
		ListView awards = tab(activity, 1);            // a header row, then the awards
		PullToRefreshListView view = (PullToRefreshListView) awards.getParent();
		// Eleven rows are the header plus a first page of ten awards; the next pull up brings the
		// remaining two, giving 13.
		assertEquals(11, awards.getAdapter().getCount());
		RecordsTest.pull(view, true);
		assertEquals(13, awards.getAdapter().getCount());
		row(awards, 0).findViewById(R.id.tv_recruit_award_tusun).performClick();
		settle();
		// Toggling starts the other list again from its first page: the header and ten rows. One
		// pull up then adds its last award, giving 12.
		assertEquals(11, awards.getAdapter().getCount());
		RecordsTest.pull(view, true);
		assertEquals(12, awards.getAdapter().getCount());
		assertEquals("成功招募到11个徒孙", text(awards, 11, R.id.tv__recruit_award_num));
		row(awards, 0).findViewById(R.id.tv_recruit_award_tudi).performClick();
		settle();
		assertEquals(11, awards.getAdapter().getCount());
		assertEquals("成功招募到10个徒弟", text(awards, 10, R.id.tv__recruit_award_num));

		row(awards, 0).findViewById(R.id.tv_recruit_award_tusun).performClick();
		settle();
		activity.onPullDownToRefresh(view);            // the 徒弟 list alone, once
		// pending() is read before settle, so it counts the requests the pull-down queued: exactly
		// one.
		assertEquals(1, pending());
		settle();
		assertEquals(11, awards.getAdapter().getCount());
		assertEquals("成功招募到1个徒弟", text(awards, 1, R.id.tv__recruit_award_num));
	}

	@Test
	public void bossSharesInviteLinkThroughUmeng() {
		RecruitBossActivity activity = boss();
		ListView rules = tab(activity, 0);
		// The share button sits in the rules list's last row, reached here by the adapter count
		// minus one.
		View footer = row(rules, rules.getAdapter().getCount() - 1);
		// Each pass opens the share dialog again and picks one target. The toasts show that item 0
		// ends with "分享成功" and item 5, tapped last, copies the link.
		for (int item : new int[]{0, 5}) {
			footer.findViewById(R.id.btn_recruit_rule_share).performClick();
			// The target grid is taken as the first child of the dialog's content frame.
			GridView targets = (GridView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
			targets.performItemClick(row(targets, item), item, item);
			settle();
		}
		assertEquals("复制链接成功.", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowToast.showedToast("分享成功"));
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied invite link carries the logged-in user's id, 1001.
		assertEquals("http://shop.example/letgo/personal/invite2.html?uid=1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	private RecruitUpgradeActivity upgradeList() {
		RecruitUpgradeActivity activity = Robolectric.buildActivity(RecruitUpgradeActivity.class).setup().get();
		settle();
		return activity;
	}

	private static View tier(RecruitUpgradeActivity activity, int pos) {
		return row(((PullToRefreshListView) activity.findViewById(R.id.lv_recruit_upgrade)).getRefreshableView(), pos);
	}

	/** Taps the tier's row and opens the introduction page with the Intent the row built. */
	private static RecruitIntroduceActivity introduction(RecruitUpgradeActivity list, int pos) {
		tier(list, pos).findViewById(R.id.ll_recruit_upgrade).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(RecruitIntroduceActivity.class.getName(), intent.getComponent().getClassName());
		// The introduction is built from the exact Intent the row started, so it receives that
		// row's extras.
		return Robolectric.buildActivity(RecruitIntroduceActivity.class, intent).setup().get();
	}

	@Test
	public void upgradeListShowsTiersAndIntroductionLeadsToRecharge() {
		login("13800000001", "123456");
		RecruitUpgradeActivity list = upgradeList();
		// There are four tier rows, 0 to 3; row 0's upgrade button is hidden.
		assertEquals(4, ((PullToRefreshListView) list.findViewById(R.id.lv_recruit_upgrade)).getRefreshableView().getAdapter().getCount());
		assertEquals(View.INVISIBLE, tier(list, 0).findViewById(R.id.btn_recruit_upgrade).getVisibility());
		ListView tiers = ((PullToRefreshListView) list.findViewById(R.id.lv_recruit_upgrade)).getRefreshableView();
		// Row 0's view, whose button is hidden, is passed as convertView for row 2. The following
		// checks prove that the adapter makes the button and the discount line visible again when
		// it reuses a row.
		View second = tiers.getAdapter().getView(2, tier(list, 0), tiers);   // drawn into row 0's recycled view
		assertEquals(View.VISIBLE, second.findViewById(R.id.btn_recruit_upgrade).getVisibility());
		assertEquals(View.VISIBLE, second.findViewById(R.id.tv_recruit_upgrade_er).getVisibility());
		assertEquals("二级会员", ((TextView) second.findViewById(R.id.tv_recruit_upgrade_dengji)).getText().toString());
		assertEquals("-二级会员充值享有9.0折优惠", ((TextView) second.findViewById(R.id.tv_recruit_upgrade_er)).getText().toString());
		assertEquals("-享有30个徒弟，15个徒孙会员升级返佣", ((TextView) second.findViewById(R.id.tv_recruit_upgrade_san)).getText().toString());
		assertEquals("-赠送升级大礼包298元", ((TextView) second.findViewById(R.id.tv_recruit_upgrade_si)).getText().toString());

		// Tier 0's introduction hides the recharge bar at the bottom.
		assertEquals(View.GONE, introduction(list, 0).getView(R.id.ll_recruit_introduce).getVisibility());
		RecruitIntroduceActivity intro = introduction(list, 2);
		settle();
		assertEquals("二级会员", intro.getViewTv(R.id.actionbar_tv_name).getText().toString());
		WebView web = intro.findViewById(R.id.register_web_view);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("充值享受九折"));
		intro.getView(R.id.ll_recruit_introduce).performClick();
		Intent recharge = shadowOf(intro).getNextStartedActivity();
		assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
		// For tier 2 the recharge carries home tab 9, price 298 and groupid 3, which is the same
		// rule assertUpgrade applies (groupid t + 1, price from its table).
		assertEquals(9, recharge.getIntExtra("BUNDLE_KEY_HOME_TAB_ID", -1));
		assertEquals(298, recharge.getIntExtra("UPGRADE_MONEY", 0));
		assertEquals(3, recharge.getIntExtra("groupid", -1));
	}

	/** A tap that must recharge tier t (its price and groupid) or tell rank r it is reached. */
	private static void assertUpgrade(Activity activity, int r, int t) {
		// getNextStartedActivity removes the Intent it returns, so each tap must be checked
		// exactly once. When t > r the tap must start a recharge with groupid t + 1 and the price
		// from {98, 298, 598} at t - 1; for example t = 3 gives groupid 4 and 598. Otherwise no
		// activity may start, and a toast names the current rank.
		Intent next = shadowOf(activity).getNextStartedActivity();
		String where = activity.getClass().getSimpleName() + " vip" + r + " tier " + t;
		if (t > r) {
			assertEquals(where, RechargeActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(where, t + 1, next.getIntExtra("groupid", -1));
			assertEquals(where, new int[]{98, 298, 598}[t - 1], next.getIntExtra("UPGRADE_MONEY", 0));
		} else {
			assertNull(where, next);
			assertEquals(where, "您当前等级已是vip" + r, ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void upgradeScreensApplyRankRulesPerTier() {
		// No login precedes this, so the upgrade button and the introduction's recharge bar both
		// send the user to LoginActivity.
		RecruitUpgradeActivity list = upgradeList();
		tier(list, 1).findViewById(R.id.btn_recruit_upgrade).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		RecruitIntroduceActivity intro = introduction(list, 1);
		intro.getView(R.id.ll_recruit_introduce).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());

		// Accounts are ordered by rank, so index r logs in a vip-r user; index 1 is user 1001.
		String[][] users = {{"13800000002", "654321"}, {"13800000001", "123456"}, {"13800000003", "111111"}, {"13800000005", "222222"}};
		for (int r = 0; r < 4; r++) {
			login(users[r][0], users[r][1]);
			list = upgradeList();
			// t starts at 1 because tier 0 hides its button. For r = 2, for example, tiers 1 and 2
			// answer "您当前等级已是vip2" and tier 3 opens a recharge for 598.
			for (int t = 1; t < 4; t++) {
				tier(list, t).findViewById(R.id.btn_recruit_upgrade).performClick();
				assertUpgrade(list, r, t);
				intro = introduction(list, t);
				intro.getView(R.id.ll_recruit_introduce).performClick();
				assertUpgrade(intro, r, t);
			}
		}
	}
}
