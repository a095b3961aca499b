/*
 * Shop backend replacement (for the tests and the start): the in-memory model of the shop server.
 * It is seeded from shopserver/seed.json on the class path; every write of ShopServer changes it,
 * so the next read sees the change. Tests may read it (ShopServer.state()) for their assertions.
 */
package shopserver;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;

public class ShopState {

	public static class User {
		public int uid, groupid = 1, inviter;
		public String username = "", mobile = "", password = "", img = "photo/member.jpg", rank = "vip0";
		public String wx, qq, wb;              // platform ids of social logins
		public double money, yongjin, withdrawn; // balance, commission left, commission moved to balance
		public long score, time;
		public List<String> signDays = new ArrayList<>();
	}

	public static class Goods {
		public int id, sid, cateid, zongrenshu, canyurenshu, qishu = 1, pos, renqi;
		public String title, thumb, content = "";
		public List<String> picarr = new ArrayList<>();
		public double money, yunjiage = 1;
		public long time;                      // on the shelf since (s)
		public long q_end_time;                // draw time (ms), 0 while on sale
		public Long ends_in;                   // seed only: draw time in s after the start
		public int q_uid, q_rid;
		public String q_user = "", q_user_code = "";

		public int left() {
			return zongrenshu - canyurenshu;
		}
	}

	/** One purchase of goods shares; its codes are start .. start + gonumber - 1. */
	public static class Buy {
		public int id, uid, shopid, gonumber;
		public long time, start;               // time in ms
		public String ip = "", status = "";
		public Address address;
	}

	/** A third-party order (recharge, upgrade or goods), or a recharge record. */
	public static class Order {
		public String code, kind, pay_type, status = "未付款", goods, coupon_id, score;
		public int uid, taocan;
		public double money;
		public long time;
	}

	public static class Coupon {
		public int id, uid, type, full_cut;
		public long time, expire_time, used_time;
		public boolean used;
	}

	public static class Share {
		public int sd_id, uid, shopid;
		public String sd_title, sd_content, sd_photolist = "";
		public long sd_time;
		public List<Reply> replies = new ArrayList<>();
	}

	public static class Reply {
		public int uid;
		public String content;
		public long time;
	}

	public static class Address {
		public int id, uid;
		public boolean moren;
		public String sheng, shi, xian, jiedao, youbian, shouhuoren, mobile, zhifubao, zhifubaoname, qq;
	}

	public static class Article {
		public int id;
		public String title, content;
	}

	/** A member tier (recruit upgrade package). */
	public static class Pack {
		public int groupid, onehongbao_max, twohongbao_max;
		public String name, rank;
		public double discount, price, one_distribution, two_distribution, one_hongbao, two_hongbao;
	}

	/** Reward for an apprentice (level 1) or disciple (level 2) who became a member. */
	public static class Award {
		public int id, uid, from, level;
		public double money;
		public boolean consumed;
		public long time;
	}

	/** Commission earned by uid from user "from": kind xiaofei (consumption), yaoqing (recharge) or award. */
	public static class Commission {
		public int uid, from;
		public String kind;
		public double money;
		public long time;
	}

	/** Points won (money > 0) or spent (money < 0). */
	public static class Points {
		public int uid;
		public String content;
		public long money, time;
	}

	public static class Slide {
		public int id, shop_id;
		public String title, img;
	}

	public static class Category {
		public int cateid;
		public String name;
	}

	public static class Update {
		public String versionName, path, update_log;
		public long size;
		public boolean force;
	}

	public static class Config {
		public String wx_appid, wx_partnerid, wx_key;
		public int pointsPerCoin = 100, signPoints = 10, lotteryDelay = 180;
	}

	public Config config = new Config();
	public Update update = new Update();
	public List<User> users = new ArrayList<>();
	public List<Goods> goods = new ArrayList<>();
	public List<Buy> records = new ArrayList<>();
	public List<Order> orders = new ArrayList<>();
	public List<Coupon> coupons = new ArrayList<>();
	public List<Share> shares = new ArrayList<>();
	public List<Address> addresses = new ArrayList<>();
	public List<Article> articles = new ArrayList<>();
	public List<Pack> packs = new ArrayList<>();
	public List<Award> awards = new ArrayList<>();
	public List<Commission> commissions = new ArrayList<>();
	public List<Points> points = new ArrayList<>();
	public List<Slide> slides = new ArrayList<>();
	public List<Category> categories = new ArrayList<>();
	/** mobile -> last SMS code sent to it. */
	public Map<String, String> smsCodes = new HashMap<>();
	/** uploaded files under statics/uploads/ (share pictures, avatars). */
	public transient Map<String, byte[]> uploads = new HashMap<>();

	public static ShopState load() {
		try (Reader r = new InputStreamReader(ShopState.class.getResourceAsStream("/shopserver/seed.json"), StandardCharsets.UTF_8)) {
			ShopState st = new Gson().fromJson(r, ShopState.class);
			st.uploads = new HashMap<>();
			long now = System.currentTimeMillis();
			st.records.sort(Comparator.comparingLong(x -> x.time));
			for (Goods g : st.goods) {
				if (g.ends_in != null) g.q_end_time = now + g.ends_in * 1000L;
				g.ends_in = null;
				long code = 10000001;
				for (Buy x : st.records) {
					if (x.shopid == g.id && x.start == 0) { x.start = code; code += x.gonumber; }
				}
			}
			return st;
		} catch (Exception e) {
			throw new IllegalStateException("shopserver/seed.json not readable", e);
		}
	}

	public User user(String uidOrMobile) {
		if (uidOrMobile == null || uidOrMobile.isEmpty()) return null;
		for (User u : users) {
			if (String.valueOf(u.uid).equals(uidOrMobile) || uidOrMobile.equals(u.mobile)) return u;
		}
		return null;
	}

	public User user(int uid) {
		return user(String.valueOf(uid));
	}

	public Goods goods(int id) {
		for (Goods g : goods) if (g.id == id) return g;
		return null;
	}

	public Pack pack(int groupid) {
		for (Pack p : packs) if (p.groupid == groupid) return p;
		return packs.isEmpty() ? new Pack() : packs.get(0);
	}

	static <T> int next(List<T> list, ToIntFunction<T> id) {
		int max = 0;
		for (T t : list) max = Math.max(max, id.applyAsInt(t));
		return max + 1;
	}
}
