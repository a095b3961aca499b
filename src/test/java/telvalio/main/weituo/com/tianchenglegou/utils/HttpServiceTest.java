/*
 * Calls HttpService's request methods directly and checks each JSON answer against the shop
 * server's state. It covers goods and draws, articles and shares, accounts and social logins,
 * addresses and delivery, payment, points, red packets, recruiting and commission. ask() adapts
 * the callback style: a success listener and an error listener both write into one slot, and ask()
 * waits until the slot is filled. It then fails on an error and parses the body. at(), s(), size()
 * and ids() walk the parsed answer by dotted paths.
 */
package telvalio.main.weituo.com.tianchenglegou.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.wt.framework.utils.ImageOptionsUtils;
import com.wt.framework.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import shopserver.ShopState;
import telvalio.main.weituo.com.tianchenglegou.ShopTestBase;
import telvalio.main.weituo.com.tianchenglegou.bean.LoginData;
import telvalio.main.weituo.com.tianchenglegou.bean.WinningRecordBean;

/** Each HttpService call reaches the shop server and is answered from its state; writes show in the next read. */
@RunWith(RobolectricTestRunner.class)
public class HttpServiceTest extends ShopTestBase {

	/**
	 * Matches the trailing Listener and ErrorListener pair of the HttpService methods, so each
	 * test lambda just passes both through.
	 */
	interface Call {
		void run(Response.Listener<String> ok, Response.ErrorListener error);
	}

	private JsonElement ask(Call call) {
		// A one-element array lets both lambdas write the result.
		String[] got = {null};
		// Errors are stored with a "!" prefix. The wait then ends on either outcome, and the check
		// below can tell the two apart.
		call.run(s -> got[0] = s, e -> got[0] = "!" + e);
		waitFor(() -> got[0] != null);
		// On failure, the assertion message is the error text.
		assertFalse(got[0], got[0].startsWith("!"));
		return JsonParser.parseString(got[0]);
	}

	/** The element at a dotted path ("list.0.title"); numbers index arrays. */
	private static JsonElement at(JsonElement e, String path) {
		// An empty path returns the element itself. "list.0.title" reads key list, then index 0,
		// then key title; any all-digit segment is taken as an array index.
		for (String p : path.isEmpty() ? new String[0] : path.split("\\.")) {
			e = p.matches("\\d+") ? e.getAsJsonArray().get(Integer.parseInt(p)) : e.getAsJsonObject().get(p);
		}
		return e;
	}

	private static String s(JsonElement e, String path) {
		return at(e, path).getAsString();
	}

	private static int size(JsonElement e, String path) {
		return at(e, path).getAsJsonArray().size();
	}

	private static List<String> ids(JsonElement e, String path, String key) {
		List<String> l = new ArrayList<>();
		at(e, path).getAsJsonArray().forEach(x -> l.add(s(x, key)));
		return l;
	}

	private ShopState st() {
		return server.state();
	}

	private static String picture() {
		// A blank 4×4 bitmap, encoded by ImageOptionsUtils, serves as a small image for the upload
		// calls.
		return ImageOptionsUtils.bitmapToString(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
	}

	@Test
	public void goodsDrawsArticlesAndSharesAnswerFromTheState() {
		JsonElement r = ask((ok, err) -> HttpService.getSlidesList(ok, err));
		// Slides and categories come back in the state's order.
		assertEquals(st().slides.size(), size(r, "listItems"));
		assertEquals(st().slides.get(0).title, s(r, "listItems.0.title"));
		r = ask((ok, err) -> HttpService.getCategory(ok, err));
		assertEquals(st().categories.size(), size(r, ""));
		assertEquals(st().categories.get(0).name, s(r, "0.name"));

		// Rebuilds the expected popular list from the state. It keeps goods with no end time and
		// some left, sorts by renqi from high to low with higher id first on ties, and takes the
		// first 10 ids.
		List<String> popular = st().goods.stream().filter(g -> g.q_end_time == 0 && g.left() > 0)
				.sorted(Comparator.comparingInt((ShopState.Goods g) -> -g.renqi).thenComparingInt(g -> -g.id))
				.limit(10).map(g -> String.valueOf(g.id)).collect(Collectors.toList());
		assertEquals(popular, ids(ask((ok, err) -> HttpService.getTypeList(0, 10, 1, ok, err)), "", "id"));
		// The type list with these arguments and the like list give the same order.
		assertEquals(popular, ids(ask((ok, err) -> HttpService.getLikeList(ok, err)), "", "id"));
		r = ask((ok, err) -> HttpService.searchList("手环", 1, ok, err));
		// Only 26741's title matches the search.
		assertEquals(List.of("26741"), ids(r, "", "id"));

		long now = System.currentTimeMillis();
		r = ask((ok, err) -> HttpService.getNotOpenList(ok, err));
		// Not-open draws are the goods whose end time is still ahead; the first one is 26733.
		assertEquals(st().goods.stream().filter(g -> g.q_end_time > now).count(), size(r, ""));
		assertEquals("26733", s(r, "0.id"));
		r = ask((ok, err) -> HttpService.getNewestOpenList(0, ok, err));
		// The newest opened draws come back in the order 26735, 26732, 26730.
		assertEquals(List.of("26735", "26732", "26730"), ids(r, "listItems", "id"));
		assertEquals(st().goods(26735).q_user, s(r, "listItems.0.q_user"));
		r = ask((ok, err) -> HttpService.getWanQiJieXiao("26741", 1, ok, err)); // past periods of its series
		assertEquals(List.of("26730"), ids(r, "listItems", "id"));
		r = ask((ok, err) -> HttpService.getBuyRecordsList("26740", 0, ok, err));
		// The buy records of 26740 are listed 4 then 3, and the first belongs to user 1005.
		assertEquals(List.of("4", "3"), ids(r, "list", "id"));
		assertEquals(st().user(1005).username, s(r, "list.0.username"));

		r = ask((ok, err) -> HttpService.mobileArticleLast(31, ok, err));
		assertEquals("关于我们", s(r, "title"));
		r = ask((ok, err) -> HttpService.getWhy("36", ok, err));
		assertEquals("为何收徒", s(r, "title"));
		r = ask((ok, err) -> HttpService.getrecruitUpgrade(ok, err));
		// The upgrade packs come back in the state's order.
		assertEquals(st().packs.size(), size(r, ""));
		assertEquals(st().packs.get(1).name, s(r, "1.name"));

		r = ask((ok, err) -> HttpService.getShaiDanList(1, ok, err));
		assertEquals(List.of("3", "1", "2"), ids(r, "", "sd_id"));
		// Shares come back 3, 1, 2. The second entry, share 1, has an sd_ping of 2, matching the
		// two replies checked below.
		assertEquals("2", s(r, "1.sd_ping"));
		r = ask((ok, err) -> HttpService.getShopShaiDanList("26741", 1, ok, err));
		assertEquals(List.of("2"), ids(r, "", "sd_id"));
		r = ask((ok, err) -> HttpService.getShaiDandetail("1", ok, err));
		assertEquals(st().shares.get(0).sd_title, s(r, "shaidan.sd_title"));
		// Share 1's detail reports benqicangyu as 50.
		assertEquals("50", s(r, "benqicangyu"));
		assertEquals(2, size(r, "huifu"));
	}

	@Test
	public void accountsRegisterSignInAndChangeTheirData() {
		assertEquals("1001", s(ask((ok, err) -> HttpService.login("13800000001", "123456", ok, err)), "userInfo.uid"));
		// A wrong password gives num −1 instead of user info.
		assertEquals("-1", s(ask((ok, err) -> HttpService.login("13800000001", "bad", ok, err)), "num"));
		String mobile = "13900000009";
		assertFalse(at(ask((ok, err) -> HttpService.checkName(mobile, ok, err)), "exists").getAsBoolean());

		// State 0 marks success in these answers; state 1 marks a refusal.
		assertEquals("0", s(ask((ok, err) -> HttpService.sendMobileSMSS(mobile, ok, err)), "state"));
		String code = st().smsCodes.get(mobile);
		// registerMobile takes the mobile, password, code and the inviter's mobile; the inviter is
		// stored as id 1001.
		JsonElement r = ask((ok, err) -> HttpService.registerMobile(mobile, "pw1111", code, "13800000001", ok, err));
		String uid = s(r, "userInfo.uid");
		assertEquals(1001, st().user(uid).inviter);
		assertTrue(at(ask((ok, err) -> HttpService.checkName(mobile, ok, err)), "exists").getAsBoolean());

		ask((ok, err) -> HttpService.sendMobileSMSS(mobile, ok, err));
		// A wrong code gives state 1.
		assertEquals("1", s(ask((ok, err) -> HttpService.forgetMember(mobile, "pw2222", "000000x", ok, err)), "state"));
		String code2 = st().smsCodes.get(mobile);
		assertEquals("0", s(ask((ok, err) -> HttpService.forgetMember(mobile, "pw2222", code2, ok, err)), "state"));
		assertEquals("0", s(ask((ok, err) -> HttpService.updateUserPassword(uid, "pw2222", "pw3333", "pw3333", ok, err)), "state"));
		// The reset to pw2222 and the change to pw3333 both hold, so the login with pw3333
		// succeeds.
		assertEquals("0", s(ask((ok, err) -> HttpService.login(mobile, "pw3333", ok, err)), "state"));

		assertEquals("0", s(ask((ok, err) -> HttpService.updateUserName(uid, "新名字", ok, err)), "state"));
		// The upload answers with the stored image reference, which getInformation then reports.
		String img = s(ask((ok, err) -> HttpService.uploadIcon(uid, picture(), ok, err)), "img");
		r = ask((ok, err) -> HttpService.getInformation(uid, ok, err));
		assertEquals("新名字", s(r, "userInfo.username"));
		assertEquals(img, s(r, "userInfo.img"));

		r = ask((ok, err) -> HttpService.SignToday(uid, ok, err));
		assertEquals("1", s(r, "total"));
		// The first sign-in gives a total of 1; a second one on the same day gives state 1.
		assertEquals("1", s(ask((ok, err) -> HttpService.SignToday(uid, ok, err)), "state"));
		r = ask((ok, err) -> HttpService.getSignTotal(uid, ok, err));
		assertTrue(at(r, "today").getAsBoolean());
		// After one sign-in, the score equals the configured signPoints.
		assertEquals(String.valueOf(st().config.signPoints), s(r, "score"));

		// This WeChat id logs in as user 1004.
		assertEquals("1004", s(ask((ok, err) -> HttpService.wxLogin("wx-union-1004", "x", "", ok, err)), "userInfo.uid"));
		String qq = s(ask((ok, err) -> HttpService.qqLogin("qq-new", "QQ友", "", ok, err)), "userInfo.uid");
		// An unknown QQ id creates a user, and the same id logs into that user again.
		assertEquals(qq, s(ask((ok, err) -> HttpService.qqLogin("qq-new", "QQ友", "", ok, err)), "userInfo.uid"));
		String wb = s(ask((ok, err) -> HttpService.wbLogin("wb-new", "微博友", "", ok, err)), "userInfo.uid");
		assertEquals("微博友", st().user(wb).username);
		// The QQ and Weibo logins create separate accounts.
		assertNotEquals(qq, wb);

		String mobile2 = "13900000010";
		ask((ok, err) -> HttpService.sendMobileSMSS(mobile2, ok, err));
		String code3 = st().smsCodes.get(mobile2);
		// MobileCheck binds the mobile to the Weibo account and sets its inviter to 1001.
		r = ask((ok, err) -> HttpService.MobileCheck(wb, mobile2, code3, "pw4444", "13800000001", ok, err));
		assertEquals(mobile2, s(r, "userInfo.mobile"));
		assertEquals(1001, st().user(wb).inviter);
	}

	@Test
	public void addressesAndTheWonGoodsDelivery() {
		String uid = "1002"; // won period 3 of goods 26730 with buy 6
		// addUserAddress answers with the new address id.
		String id1 = s(ask((ok, err) -> HttpService.addUserAddress(uid, "广东省", "深圳市", "南山区", "科技路1号", "518000",
				"李四", "lisi@example.com", "李四", "12345", "13800000002", ok, err)), "id");
		String id2 = s(ask((ok, err) -> HttpService.addUserAddress(uid, "广东省", "广州市", "天河区", "体育路2号", "510000",
				"李四", "lisi@example.com", "李四", "12345", "13800000002", ok, err)), "id");
		JsonElement r = ask((ok, err) -> HttpService.getAddressList(uid, ok, err));
		assertEquals(List.of(id1, id2), ids(r, "", "id"));
		// The first address becomes the default (moren "1").
		assertEquals("1", s(r, "0.moren"));
		assertEquals("13800000002", s(r, "0.mobile"));

		// The argument order differs from addUserAddress: the mobile comes before the email here.
		ask((ok, err) -> HttpService.UpdateAddress(uid, id2, "广东省", "广州市", "天河区", "体育路3号", "510000",
				"李四", "13800000002", "lisi@example.com", "李四", "12345", ok, err));
		ask((ok, err) -> HttpService.setDefaultAddress(uid, id2, ok, err));
		ask((ok, err) -> HttpService.DeleteAddress(uid, id1, ok, err));
		r = ask((ok, err) -> HttpService.getAddressList(uid, ok, err));
		assertEquals(List.of(id2), ids(r, "", "id"));
		assertEquals("1", s(r, "0.moren"));
		// After setting id2 as default and deleting id1, only id2 is left, marked default, with
		// the updated street.
		assertEquals("体育路3号", s(r, "0.jiedao"));

		// The address JSON is turned into the WinningRecordBean type that ConfirmAddress takes.
		WinningRecordBean address = new Gson().fromJson(at(r, "0"), WinningRecordBean.class);
		assertEquals("1", s(ask((ok, err) -> HttpService.ConfirmAddress("1", address, ok, err)), "state")); // not won
		// Buy 6 accepts the address.
		assertEquals("0", s(ask((ok, err) -> HttpService.ConfirmAddress("6", address, ok, err)), "state"));
		r = ask((ok, err) -> HttpService.getUserbuyListYes(uid, 1, ok, err));
		assertEquals(List.of("6"), ids(r, "list", "id"));
		// The buy's status becomes the confirmed-address state and carries the chosen address.
		assertEquals("已确认地址", s(r, "list.0.status"));
		assertEquals("体育路3号", s(r, "list.0.address.jiedao"));
		ask((ok, err) -> HttpService.sureGoods(uid, "6", ok, err));
		// sureGoods moves the status on to received.
		assertEquals("已收货", s(ask((ok, err) -> HttpService.getUserbuyListYes(uid, 1, ok, err)), "list.0.status"));
	}

	@Test
	public void buyingRechargeUpgradePointsAndRedPackets() {
		String uid = "1001";
		LoginData me = new Gson().fromJson(ask((ok, err) -> HttpService.login("13800000001", "123456", ok, err)), LoginData.class);
		// The login answer is stored as the current user before the payment calls.
		SharedPreferencesUtils.setCurrentUserInfo(me);
		assertEquals(4, size(ask((ok, err) -> HttpService.getUserbuylist(uid, 1, ok, err)), "list"));
		assertEquals(List.of("10", "3"), ids(ask((ok, err) -> HttpService.getUserbuylistgoing(uid, 1, ok, err)), "list", "id"));
		// User 1001 has 4 buys: 10 and 3 still running, and 5 not won.
		assertEquals(List.of("5"), ids(ask((ok, err) -> HttpService.getUserbuyListNo(uid, 1, ok, err)), "list", "id"));
		assertEquals(List.of("1", "2", "3"), ids(ask((ok, err) -> HttpService.getUsable(uid, ok, err)), "", "id"));
		// Coupons 1 to 3 are usable; for a total of 60, only 1 and 3 apply. Coupon 5 has expired.
		assertEquals(List.of("1", "3"), ids(ask((ok, err) -> HttpService.getScreenUsable(uid, "60", ok, err)), "", "id"));
		assertEquals(List.of("5"), ids(ask((ok, err) -> HttpService.getOverdue(uid, ok, err)), "", "id"));

		// balance; then red packet 3 (2 off) and 100 points (1 coin) with the balance
		String goods = "{\"26743\":{\"num\":2,\"shenyu\":379,\"money\":1}}";
		// The goods JSON is keyed by goods id with num, shenyu and money: 2 of 26743 at 1 coin,
		// paid from the balance.
		assertEquals("0", s(ask((ok, err) -> HttpService.sendPaySubmit(uid, goods, true, "", false, "", "0", ok, err)), "state"));
		String goods2 = "{\"26746\":{\"num\":5,\"shenyu\":199,\"money\":1}}";
		// 5 of 26746 with 100 points and red packet 3.
		assertEquals("0", s(ask((ok, err) -> HttpService.sendPaySubmit(uid, goods2, true, "", true, "100", "3", ok, err)), "state"));
		// 500 − 2 − (5 − 2 − 1) = 496.
		assertEquals("496.00", s(ask((ok, err) -> HttpService.getInformation(uid, ok, err)), "userInfo.money"));
		assertEquals("2", s(ask((ok, err) -> HttpService.getProductDetails(26743, ok, err)), "mycount"));
		List<String> going = ids(ask((ok, err) -> HttpService.getUserbuylistgoing(uid, 1, ok, err)), "list", "shopid");
		// Four running buys: the earlier two plus the two just paid.
		assertEquals(4, going.size());
		assertTrue(going.containsAll(List.of("26746", "26743")));
		// Red packet 3 is now listed as used, together with 4.
		assertEquals(List.of("3", "4"), ids(ask((ok, err) -> HttpService.getAlreadyUsable(uid, ok, err)), "", "id"));
		assertEquals("兑换商品:蓝牙耳机 降噪版", s(ask((ok, err) -> HttpService.creditsExchange(uid, 1, ok, err)), "0.content"));
		// Two point entries are listed for page 1.
		assertEquals(2, size(ask((ok, err) -> HttpService.getMyIntegral(uid, 1, ok, err)), ""));

		// third-party orders: goods by Alipay, recharges, an upgrade; a lower tier is refused
		String goodsOrder = s(ask((ok, err) -> HttpService.sendPaySubmit(uid, goods, false, "11", false, "", "0", ok, err)), "out_trade_no");
		JsonElement wx = ask((ok, err) -> HttpService.rechargeWeiXin(uid, "50", ok, err));
		// The WeChat recharge answer carries the configured appid.
		assertEquals(st().config.wx_appid, s(wx, "appid"));
		JsonElement ali = ask((ok, err) -> HttpService.rechargeAlin(uid, "20", ok, err));
		// The amount comes back with two decimals.
		assertEquals("20.00", s(ali, "money"));
		String upgrade = s(ask((ok, err) -> HttpService.getUpgrade(uid, "298", "11", "3", ok, err)), "out_trade_no");
		// The tier-3 request only creates an order, so a tier-2 request is refused with a message
		// naming the current level.
		assertEquals("您当前等级已是vip1", s(ask((ok, err) -> HttpService.getUpgrade(uid, "98", "11", "2", ok, err)), "msg"));
		List<String> recharges = ids(ask((ok, err) -> HttpService.getUserBalanceList(uid, 0, ok, err)), "list", "code");
		// Five recharges in all, including the two just made.
		assertEquals(5, recharges.size());
		assertTrue(recharges.containsAll(List.of(s(wx, "out_trade_no"), s(ali, "out_trade_no"))));
		List<String> orders = ids(ask((ok, err) -> HttpService.getOrderList(uid, 1, ok, err)), "list", "code");
		assertTrue(orders.containsAll(List.of(goodsOrder, upgrade)));
		// Seven orders in all, including the goods order and the upgrade.
		assertEquals(7, orders.size());
	}

	@Test
	public void sharesRepliesRecruitingAndCommission() {
		String uid = "1001";
		String img = "[{\"image\":\"" + picture() + "\"}]";
		assertEquals("0", s(ask((ok, err) -> HttpService.publishShared(uid, "26740", "标题", "晒单内容晒单内容晒单内容", img, ok, err)), "state"));
		// A second share of the same goods by the same user is refused.
		assertEquals("你已嗮过此单", s(ask((ok, err) -> HttpService.publishShared(uid, "26740", "标题", "再晒一次", img, ok, err)), "msg"));
		JsonElement r = ask((ok, err) -> HttpService.getMyShaiDanList(uid, 1, ok, err));
		assertEquals(2, size(r, ""));
		assertEquals("标题", s(r, "0.sd_title"));
		// sd_photolist is separated by semicolons and holds the one uploaded image.
		assertEquals(1, s(r, "0.sd_photolist").split(";").length);
		ask((ok, err) -> HttpService.sendPinglun("2", uid, "好评", ok, err));
		// The new reply comes first in share 2's replies.
		assertEquals("好评", s(ask((ok, err) -> HttpService.getShaiDandetail("2", ok, err)), "huifu.0.sdhf_content"));

		r = ask((ok, err) -> HttpService.getRecruitRule(uid, ok, err));
		assertEquals("2", s(r, "one_invite_num")); // 1002, 1005
		assertEquals("1", s(r, "two_invite_num")); // 1003 through 1002
		assertEquals(List.of("1002", "1005"), ids(ask((ok, err) -> HttpService.getYaoQingList(uid, 1, ok, err)), "list", "uid"));
		// The disciple list gives award 3.
		assertEquals(List.of("3"), ids(ask((ok, err) -> HttpService.getRecruitMyDisciple(uid, 0, ok, err)), "", "id"));
		assertEquals("0", s(ask((ok, err) -> HttpService.getRecruitAward("2", ok, err)), "state"));
		// Award 2 can be claimed once; a second claim answers that it is already taken.
		assertEquals("已领取", s(ask((ok, err) -> HttpService.getRecruitAward("2", ok, err)), "msg"));
		assertEquals("1", s(ask((ok, err) -> HttpService.getRecruitMyApprentice(uid, 1, ok, err)), "1.consume"));

		r = ask((ok, err) -> HttpService.getCommissionDetail(uid, 1, ok, err));
		assertEquals(98.5, at(r, "hongdongyongjin").getAsDouble(), 1e-9); // 88.5 and the award's 10
		assertEquals(5, size(r, "list"));
		// Converting more than is available is refused.
		assertEquals("可转佣金不足", s(ask((ok, err) -> HttpService.getYongJinChangeMoney(uid, "100", ok, err)), "msg"));
		ask((ok, err) -> HttpService.getYongJinChangeMoney(uid, "8.5", ok, err));
		r = ask((ok, err) -> HttpService.getCommissionDetail(uid, 1, ok, err));
		// Converting 8.5 leaves 98.5 − 8.5 = 90.
		assertEquals(90, at(r, "hongdongyongjin").getAsDouble(), 1e-9);
		// The frozen commission reads 28.50.
		assertEquals("28.50", s(r, "dongjieyongjin"));
		r = ask((ok, err) -> HttpService.getRebateDetail(uid, 1, ok, err));
		assertEquals("4.50", s(r, "xiaofei_yongjin"));
		assertEquals("60.00", s(r, "yaoqing_yongjin"));
		// The rebate detail reports consumption and invitation commissions and three entries.
		assertEquals(3, size(r, "list"));
	}
}
