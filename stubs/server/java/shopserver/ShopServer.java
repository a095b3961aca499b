/*
 * Shop backend replacement (for the tests and the start): a small working shop server that answers
 * every URL HttpService and IConstantPool build (app-server.example, shop.example, img-host.example,
 * mall.example; the host is ignored, the route is the path plus the query), computed from its state
 * (ShopState, seeded from shopserver/seed.json). It serves as an HTTP proxy as well: with
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port> every HttpURLConnection of the app reaches it.
 * Test API: ShopServer.start(port) (0 = any free port), port(), state(), notifyPaid(code), stop(),
 * broken (route name -> a body answered as is instead of the route's answer).
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import shopserver.ShopState.*;

/**
 * Every route body runs inside handle's lock on st, so each request reads and changes the model as
 * one step. Routes reply with LinkedHashMaps built by m(), whose key order is the JSON field
 * order. A failed check answers {"state":1,"msg":...} via fail. A route name the switch does not
 * know returns null, which handle turns into a 404.
 */
public class ShopServer {

	/**
	 * SOLD_OUT is pay's reply for any cart entry that is an unknown goods, is not on sale, or asks
	 * for fewer than 1 or more than left() units.
	 */
	static final String SOLD_OUT = "购物车里商品已经卖完或已下架", JSON = "application/json; charset=utf-8";
	/**
	 * PAGE is the default number of rows per page that page() cuts from a sorted list.
	 */
	static final int PAGE = 10;
	/** Routes that answer {"state":1,"msg":"用户不存在"} without a known uid. */
	static final List<String> NEED_USER = Arrays.asList("mobilecheck", "userpassword", "usermodify", "photochange",
			"information", "sign_today", "sign_total", "useraddress", "paysubmitforApp", "addmoneyforApp",
			"addmoney4alipay_app", "shengjiforApp", "rule", "yongjin_detail", "rebate_detail", "yongjinchangemoney");
	/**
	 * NOBODY is handed out by who() for unknown uids, so username and img lookups never meet null.
	 * It is one shared instance, and the shown callers only read it.
	 */
	static final User NOBODY = new User();
	/**
	 * ADDRESS names the public fields of Address that addressJson reads and fill writes by
	 * reflection. A name here with no such public field makes both throw IllegalStateException.
	 */
	static final String[] ADDRESS = {"sheng", "shi", "xian", "jiedao", "youbian", "shouhuoren", "mobile", "zhifubao", "zhifubaoname", "qq"};

	/**
	 * st is changed only inside synchronized (st): in handle around api, and in notifyPaid. Tests
	 * that change state() should lock it the same way.
	 */
	private final ShopState st;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Random random = new Random();
	/**
	 * files caches generated bytes (the update package or a PNG) by name, so each is built once.
	 * It is a concurrent map because file() reads it outside the lock on st.
	 */
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();
	/** Route name -> body answered as is, instead of the route's answer (a broken reply). */
	public final Map<String, String> broken = new ConcurrentHashMap<>();
	private HttpServer http;
	private ExecutorService pool;
	/**
	 * clientIp is set under the lock just before api runs, and buy copies it into each record. A
	 * buy settled through notifyPaid gets the address of the last handled request.
	 */
	private String clientIp = "";
	/**
	 * seq numbers photo names and order codes. It is only incremented inside api's locked call, so
	 * two requests never take the same value.
	 */
	private int seq;

	private ShopServer(ShopState state) {
		st = state;
	}

	// ---------------------------------------------------------------- test API

	/** Starts a server with the seed state on 127.0.0.1:port (0 = any free port). */
	public static ShopServer start(int port) throws IOException {
		// Headless mode lets png() use BufferedImage and ImageIO on a machine without a display.
		System.setProperty("java.awt.headless", "true");
		ShopServer s = new ShopServer(ShopState.load());
		// The server listens on loopback only, so only this machine can reach it. A backlog of 0
		// asks for the system default.
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.http.createContext("/", s::handle);
		// The threads are daemons, so a server left running does not keep a test JVM alive. main
		// keeps the process up on its own by joining forever.
		s.pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "shopserver");
			t.setDaemon(true);
			return t;
		});
		s.http.setExecutor(s.pool);
		s.http.start();
		return s;
	}

	public int port() { return http.getAddress().getPort(); }

	/** The live model; lock it (synchronized (state())) to change it while requests run. */
	public ShopState state() { return st; }

	/** What the payment backend does once an order is paid: settles it (balance, rank, or the cart). */
	public boolean notifyPaid(String outTradeNo) {
		// Only an order with this code that is still unpaid matches, and paid() sets its status to
		// 已付款. A second call for the same code therefore returns false and settles nothing twice.
		synchronized (st) {
			Order o = find(st.orders, x -> x.code.equals(outTradeNo) && "未付款".equals(x.status));
			if (o != null) paid(o);
			return o != null;
		}
	}

	public void stop() {
		// stop(0) closes at once without waiting for open exchanges, then shutdownNow interrupts
		// the worker threads.
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws Exception {
		ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("shop server on 127.0.0.1:" + s.port() + " (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.port() + ")");
		// A thread joining itself blocks forever; this is what keeps the process alive, since the
		// pool's threads are daemons.
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- HTTP

	/** An HTML answer (the product page). */
	record Html(int status, String text) {
	}

	/**
	 * Three cases: upload paths are served as files, paths of "/" with a query starting "/" go to
	 * api, and everything else is a 404 with {"error":"-1"}. An exception anywhere becomes a 500
	 * carrying its text.
	 */
	private void handle(HttpExchange ex) throws IOException {
		try {
			URI u = ex.getRequestURI(); // absolute in proxy mode: only its raw path and query count
			// A missing or empty raw path counts as "/". The raw forms are used so that decoding
			// happens once, per segment and per field.
			String path = u.getRawPath() == null || u.getRawPath().isEmpty() ? "/" : u.getRawPath(), query = u.getRawQuery();
			// The body is read up front, before the upload check, because it may hold the form
			// fields that are parsed below.
			byte[] body = ex.getRequestBody().readAllBytes();
			if (path.startsWith("/statics/uploads/")) {
				file(ex, dec(path.substring("/statics/uploads/".length())));
				return;
			}
			Object out = null;
			// Only "/" with a query that starts with "/" reaches a route, e.g.
			// "/?/mobile/mobile/glistajax/0/10/2". Any other path answers 404.
			if ("/".equals(path) && query != null && query.startsWith("/")) {
				Map<String, String> p = new HashMap<>();
				int amp = query.indexOf('&'); // "?/mobile/ajax/shopshaidan/&sd_shopid=5&p=1"
				if (amp >= 0) form(query.substring(amp + 1), p);
				// Body fields are parsed after the query fields, so a field sent in both places
				// takes the body's value.
				form(new String(body, StandardCharsets.UTF_8), p);
				// The limit of -1 keeps empty trailing parts. For "/mobile/ajax/shopshaidan/" this
				// gives ["", "mobile", "ajax", "shopshaidan", ""]: seg[3] is the route name and
				// the args list is [""].
				String[] seg = (amp >= 0 ? query.substring(0, amp) : query).split("/", -1); // "", module, controller, name, args
				List<String> a = new ArrayList<>();
				for (int i = 4; i < seg.length; i++) a.add(dec(seg[i]));
				// The lock covers both clientIp and the route, so concurrent requests run their
				// routes one at a time on a consistent model.
				synchronized (st) {
					clientIp = ex.getRemoteAddress().getAddress().getHostAddress();
					// A query with fewer than four segments names no route, so out stays null and
					// the reply is 404.
					out = seg.length > 3 ? api(seg[3], a, p) : null;
				}
				// The route has already run, and any state it changed stays changed; only the
				// reply is replaced by the broken body, sent as HTML with status 200.
				if (seg.length > 3 && broken.containsKey(seg[3])) out = new Html(200, broken.get(seg[3]));
			}
			if (out instanceof Html h) send(ex, h.status(), "text/html; charset=utf-8", utf8(h.text()));
			else send(ex, out == null ? 404 : 200, JSON, utf8(gson.toJson(out == null ? m("error", "-1") : out)));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, JSON, utf8(gson.toJson(m("error", String.valueOf(e)))));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		// For HttpServer, a length of -1 means no body, while 0 would mean chunked. An empty body
		// is therefore announced as -1, and writing zero bytes after that is harmless.
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(data);
		}
	}

	private static void form(String s, Map<String, String> into) {
		// Empty pieces such as the one "a&&b" leaves are skipped. A key without "=" maps to "".
		for (String kv : s.split("&")) {
			int eq = kv.indexOf('=');
			if (!kv.isEmpty()) into.put(dec(eq < 0 ? kv : kv.substring(0, eq)), eq < 0 ? "" : dec(kv.substring(eq + 1)));
		}
	}

	/**
	 * URLDecoder turns "+" into a space. A malformed escape such as "%zz" makes it throw, and the
	 * raw string is kept instead.
	 */
	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static byte[] utf8(String s) { return s.getBytes(StandardCharsets.UTF_8); }

	// ---------------------------------------------------------------- files under statics/uploads/

	private void file(HttpExchange ex, String name) throws IOException {
		byte[] up;
		synchronized (st) {
			// Uploaded pictures (avatars and share photos) come first, so they win over generated
			// files of the same name.
			up = st.uploads.get(name);
		}
		if (up != null) {
			send(ex, 200, "image/jpeg", up);
		} else if (name.equals(st.update.path)) {
			send(ex, 200, "application/vnd.android.package-archive", files.computeIfAbsent(name, n -> apk(st.update.size)));
		} else {
			// Any other name gets a generated PNG. Every upload URL therefore answers 200, even
			// for names that were never stored.
			send(ex, 200, "image/png", files.computeIfAbsent(name, ShopServer::png));
		}
	}

	/** A small picture of one colour derived from its name. */
	static byte[] png(String name) {
		BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		// The hue comes from the low 16 bits of the name's hashCode, mapped onto 0..1. The same
		// name always gives the same colour, e.g. a hash of 0x18000 keeps 0x8000, which gives hue
		// 0.5.
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.55f, 0.9f);
		for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/** The update file: size bytes that start like a zip (as an apk does). */
	static byte[] apk(long size) {
		// The size is cast to int, so it must fit in an int and not be negative; otherwise the
		// array cannot be created.
		byte[] b = new byte[(int) size];
		// The first four bytes are the zip local-header signature "PK\3\4". The rest follow i*31+7
		// cut to a byte, so the content is the same for a given size.
		for (int i = 0; i < b.length; i++) b[i] = (byte) (i < 4 ? "PK\3\4".charAt(i) : i * 31 + 7);
		return b;
	}

	// ---------------------------------------------------------------- routes

	private Object api(String name, List<String> a, Map<String, String> p) {
		// u is null when uid is missing or unknown. NEED_USER routes stop here; the other routes
		// that read u check it against null themselves.
		User u = st.user(p.get("uid"));
		if (u == null && NEED_USER.contains(name)) return fail("用户不存在");
		// pg is the "p" field, with 1 as the default. Routes whose pages start at 0 read p again
		// with their own default.
		int pg = num(p.get("p"), 1);
		// now is in milliseconds. Seconds fields such as coupon expire_time are multiplied by 1000
		// before they are compared with it.
		long now = System.currentTimeMillis();
		switch (name) {
			// ----- goods, draws, home
			case "slides":
				return m("listItems", map(st.slides, s -> m("id", s(s.id), "title", s.title, "shop_id", s(s.shop_id),
						"src", "http://img-host.example/statics/uploads/" + s.img)));
			case "getcategory":
				return map(st.categories, c -> m("cateid", s(c.cateid), "name", c.name));
			case "glistajax": { // catid / sort condition / page
				// The args are category, sort condition and page. A category of 0, or a first arg
				// that is not a number, lists every category.
				int cat = num(arg(a, 0), 0);
				return map(page(sel(st.goods, g -> onSale(g) && (cat == 0 || g.cateid == cat), order(num(arg(a, 1), 10))),
						num(arg(a, 2), 1), 1, PAGE), this::goodsJson);
			}
			case "tag":
				// A missing search is "", which every title contains, so the whole catalogue on
				// sale is listed.
				return map(page(sel(st.goods, g -> onSale(g) && g.title.contains(p.getOrDefault("search", "")), order(10)),
						pg, 1, PAGE), this::goodsJson);
			case "youlike":
				return map(page(sel(st.goods, this::onSale, order(10)), 1, 1, PAGE), this::goodsJson);
			case "getDataserver": { // goods id / uid
				Goods g = st.goods(num(arg(a, 0), 0));
				User me = st.user(arg(a, 1));
				if (g == null) return m("error", "-1");
				Map<String, Object> j = goodsJson(g);
				j.put("content", g.content);
				// mycount is the total number of units the uid in the second arg has bought of
				// this goods id; it is 0 for an unknown uid.
				return m("state", 0, "goods", j, "mycount", s(me == null ? 0 : bought(me.uid, g.id)));
			}
			case "item":
				return item(num(arg(a, 0), 0));
			case "lottery_shop_json_4_app": { // draws not yet opened, with the seconds left
				// These are draws already drawn whose reveal time is still ahead, soonest first.
				List<Goods> l = sel(st.goods, g -> g.q_end_time > now, Comparator.comparingLong(g -> g.q_end_time));
				return l.isEmpty() ? m("error", "-1") : map(l, g -> m("id", s(g.id), "qishu", s(g.qishu), "title", g.title,
						"thumb", g.thumb, "money", money(g.money), "times", (g.q_end_time - now + 999) / 1000));
			}
			case "getLotteryList": // 0 / page size / page: opened draws, newest first
				return m("listItems", map(page(sel(st.goods, this::opened, Comparator.comparingLong(g -> -g.q_end_time)),
						num(arg(a, 2), 1), 1, num(arg(a, 1), PAGE)), this::drawJson));
			case "wanqijiexiao": { // the opened periods of a goods
				Goods g0 = st.goods(num(p.get("shopid"), 0));
				// sid is shared by every period of the same goods, so this lists all opened
				// periods of it, highest period first.
				return m("listItems", map(page(sel(st.goods, g -> g0 != null && g.sid == g0.sid && opened(g),
						Comparator.comparingInt(g -> -g.qishu)), pg, 1, PAGE), this::drawJson));
			}
			case "buyrecords": // the buys of one goods, pages from 0
				// This page counts from 0 and defaults to 0, unlike pg.
				return m("list", map(page(sel(st.records, r -> String.valueOf(r.shopid).equals(p.get("shopid")), newest()),
						num(p.get("p"), 0), 0, PAGE), r -> m("id", s(r.id), "uid", s(r.uid), "username", who(r.uid).username,
						"uphoto", who(r.uid).img, "ip", r.ip, "gonumber", s(r.gonumber), "time", endTime(r.time))));
			case "appupdate":
				return m("versionName", st.update.versionName, "path", st.update.path, "size", st.update.size,
						"update_log", st.update.update_log, "force", st.update.force);
			case "mobile_article_detail":
			case "dibugonggaodetail": {
				Article ar = find(st.articles, x -> String.valueOf(x.id).equals(p.get("articleid")));
				return ar == null ? m("error", "-1") : m("id", s(ar.id), "title", ar.title, "content", ar.content);
			}

			// ----- accounts
			case "userlogin": { // mobile (or name) / Base64 password
				User x = st.user(arg(a, 0));
				// When the login text finds no user through st.user, the same text is tried as a
				// username.
				if (x == null) x = find(st.users, y -> y.username.equals(arg(a, 0)));
				// num -2 means no such account and -1 means a wrong password. The stored password
				// is compared with the Base64-decoded one that was sent.
				if (x == null) return m("state", 1, "num", -2);
				return x.password.equals(b64(arg(a, 1))) ? login(x) : m("state", 1, "num", -1);
			}
			case "userlogin4app":
				return social(p, "wx");
			case "qqloginAPP":
				return social(p, "qq");
			case "weibologinAPP":
				return social(p, "wb");
			case "checkname":
				return m("state", 0, "exists", st.user(arg(a, 0)) != null);
			case "userMobileregsn": { // sends the SMS code (to the log: there is no SMS here)
				// The mobile must be 11 digits starting with 1.
				if (!arg(a, 0).matches("1\\d{10}")) return fail("手机号码格式错误");
				// The code is six digits with leading zeros kept. Sending again replaces the code
				// stored for that mobile.
				String code = String.format("%06d", random.nextInt(1000000));
				st.smsCodes.put(arg(a, 0), code);
				System.out.println("[shopserver] SMS to " + arg(a, 0) + ": " + code);
				return m("state", 0);
			}
			case "userMobilesn": { // mobile / Base64 password / code / inviter's mobile
				String mobile = arg(a, 0);
				if (st.user(mobile) != null) return fail("手机号已注册");
				if (!code(mobile, arg(a, 2))) return fail("验证码错误");
				// An 11-digit mobile becomes a masked name, e.g. "12345678901" gives
				// "123****8901". Other lengths are used as is.
				User n = newUser(mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile);
				n.mobile = mobile;
				n.password = b64(arg(a, 1));
				// An unknown inviter mobile leaves inviter at 0, which means none.
				n.inviter = st.user(arg(a, 3)) == null ? 0 : st.user(arg(a, 3)).uid;
				return login(n);
			}
			case "resetpwd": { // mobile / Base64 new password / code
				User x = st.user(arg(a, 0));
				if (x == null) return fail("帐号不存在");
				if (!code(x.mobile, arg(a, 2))) return fail("验证码错误");
				x.password = b64(arg(a, 1));
				return m("state", 0);
			}
			case "mobilecheck": { // binds a mobile to a (social) user; the password comes as typed
				String mobile = p.getOrDefault("mobile", "");
				// A mobile already bound to this same user may be bound again. The password is
				// stored as typed, without Base64 decoding.
				User other = st.user(mobile), inv = st.user(p.get("yaoqingren"));
				if (other != null && other != u) return fail("手机号已被绑定");
				if (!code(mobile, p.get("checkcode"))) return fail("验证码错误");
				u.mobile = mobile;
				if (!p.getOrDefault("password", "").isEmpty()) u.password = p.get("password");
				// An inviter is set only when the user has none yet, and never to the user
				// himself.
				if (u.inviter == 0 && inv != null && inv != u) u.inviter = inv.uid;
				return login(u);
			}
			case "userpassword": {
				if (!u.password.equals(b64(p.get("password")))) return fail("原密码错误");
				// The two new passwords are compared after decoding. The new one is only checked
				// against the first.
				if (!b64(p.get("userpassword")).equals(b64(p.get("userpassword2")))) return fail("两次输入的密码不一致");
				u.password = b64(p.get("userpassword"));
				return m("state", 0);
			}
			case "usermodify": {
				String n = p.getOrDefault("username", "").trim();
				// The name is trimmed, must not be empty, and must not be used by another user;
				// the user's own current name is allowed.
				if (n.isEmpty() || find(st.users, y -> y != u && y.username.equals(n)) != null) return fail("用户名已存在或为空");
				u.username = n;
				return m("state", 0, "username", n);
			}
			case "photochange": {
				byte[] img = image(p.get("img"));
				if (img == null) return fail("头像上传失败");
				// ++seq makes each upload a new file name, so an earlier avatar stays in uploads
				// under its old name.
				u.img = "photo/" + u.uid + "_" + (++seq) + ".jpg";
				st.uploads.put(u.img, img);
				return m("state", 0, "img", u.img);
			}
			case "information":
				return m("state", 0, "userInfo", userInfo(u));
			case "sign_today":
				// Days are kept as ISO date strings in the JVM's default zone, so one sign-in is
				// allowed per calendar day.
				if (u.signDays.contains(LocalDate.now().toString())) return m("state", 1, "msg", "今天已签到", "total", u.signDays.size());
				u.signDays.add(LocalDate.now().toString());
				addPoints(u, st.config.signPoints, "每日签到");
				return m("state", 0, "total", u.signDays.size(), "add", st.config.signPoints, "score", s(u.score));
			case "sign_total":
				return m("state", 0, "total", u.signDays.size(), "today", u.signDays.contains(LocalDate.now().toString()), "score", s(u.score));

			// ----- addresses
			case "useraddress": {
				Address ad = new Address();
				ad.id = ShopState.next(st.addresses, x -> x.id);
				ad.uid = u.uid;
				// A user's first address becomes the default.
				ad.moren = find(st.addresses, x -> x.uid == u.uid) == null;
				fill(ad, p);
				st.addresses.add(ad);
				return m("state", 0, "id", s(ad.id));
			}
			case "updateddress":
			case "deladdress":
			case "morenaddress": {
				// Only an address owned by the calling user matches. An unknown or missing uid
				// finds nothing.
				Address ad = find(st.addresses, x -> u != null && x.uid == u.uid && String.valueOf(x.id).equals(p.get("id")));
				if (ad == null) return fail("地址不存在");
				if (name.equals("updateddress")) fill(ad, p);
				if (name.equals("deladdress")) st.addresses.remove(ad);
				// The chosen address becomes the only default of that user; all his others are
				// cleared.
				if (name.equals("morenaddress")) for (Address x : st.addresses) if (x.uid == ad.uid) x.moren = x == ad;
				return m("state", 0);
			}
			case "addresslist":
				// false sorts before true on !moren, so the default address comes first.
				return map(sel(st.addresses, x -> u != null && x.uid == u.uid, Comparator.comparing(x -> !x.moren)), this::addressJson);
			case "confirmaddress": // id = the won buy record
			case "querenshouhuo": {
				Buy r = find(st.records, x -> String.valueOf(x.id).equals(p.get("id")));
				// Only opened, won buy records match. querenshouhuo also requires the caller to
				// own the record; confirmaddress does not check the caller.
				if (r == null || !won(r) || (name.equals("querenshouhuo") && (u == null || r.uid != u.uid))) return fail("中奖记录不存在");
				if (name.equals("querenshouhuo")) {
					r.status = "已收货";
				} else {
					// The shipping address is a new copy kept on the record, so later changes to
					// the user's address list do not touch it.
					r.address = new Address();
					r.address.uid = r.uid;
					fill(r.address, p);
					r.status = "已确认地址";
				}
				return m("state", 0);
			}

			// ----- buying
			case "paysubmitforApp":
				return pay(u, p);
			case "userbuylist":
				return myBuys(u, pg, r -> true);
			case "userbuylistgoing":
				return myBuys(u, pg, r -> !opened(st.goods(r.shopid)));
			case "userbuylistYes":
				return myBuys(u, pg, this::won);
			case "userbuylistNo":
				return myBuys(u, pg, r -> opened(st.goods(r.shopid)) && !won(r));

			// ----- money, orders, points, coupons
			case "addmoneyforApp":
			case "addmoney4alipay_app": {
				double money = dnum(p.get("money"));
				// This check also rejects NaN, which dnum returns for missing or malformed text,
				// because NaN > 0 is false.
				if (!(money > 0)) return fail("充值金额有误");
				// Account "10" is WeChat and "11" is Alipay, as order() and payBean read them.
				String acc = name.equals("addmoneyforApp") ? "10" : "11";
				return payBean(order(u, "recharge", money, acc), acc);
			}
			case "shengjiforApp": { // upgrade: money, account (11 Alipay, else WeChat), taocan = groupid
				Pack pk = find(st.packs, x -> String.valueOf(x.groupid).equals(p.get("taocan")));
				if (pk == null || pk.price <= 0) return fail("套餐不存在");
				// Only a higher groupid than the current one can be bought.
				if (pk.groupid <= u.groupid) return fail("您当前等级已是" + u.rank);
				String acc = "11".equals(p.get("account")) ? "11" : "10";
				Order o = order(u, "upgrade", pk.price, acc);
				o.taocan = pk.groupid;
				return payBean(o, acc);
			}
			case "userbalance": // recharge records, pages from 0
			case "orderlist": { // all third-party orders
				boolean all = name.equals("orderlist");
				// userbalance lists recharges with pages from 0, and orderlist lists every kind
				// with pages from 1. Both are newest first.
				return m("list", map(page(sel(st.orders, o -> u != null && o.uid == u.uid && (all || "recharge".equals(o.kind)),
						Comparator.comparingLong(o -> -o.time)), num(p.get("p"), all ? 1 : 0), all ? 1 : 0, PAGE),
						o -> m("code", o.code, "kind", o.kind, "money", money(o.money), "pay_type", o.pay_type, "status", o.status, "time", s(o.time))));
			}
			case "jifen_detail": // points won
			case "jifen_convert": { // points spent on goods
				boolean won = name.equals("jifen_detail");
				// A positive amount is points earned and a negative one is points spent. The
				// absolute value is shown.
				return map(page(sel(st.points, x -> u != null && x.uid == u.uid && (x.money > 0) == won, Comparator.comparingLong(x -> -x.time)),
						pg, 1, PAGE), x -> m("time", s(x.time), "content", x.content, "money", s(Math.abs(x.money))));
			}
			case "coupon_list_no_use":
			case "coupon_list_use":
			case "coupon_list_overdue":
			case "coupon_list": { // coupon_list: the usable ones for the amount "money"
				double limit = name.equals("coupon_list") ? dnum(p.get("money")) : Double.MAX_VALUE;
				// The ternary binds looser than &&. So _use lists every used coupon; the other
				// three take only unused ones, then split them into expired, or still valid with
				// full_cut at most the limit.
				return map(sel(st.coupons, c -> u != null && c.uid == u.uid && (name.equals("coupon_list_use") ? c.used : !c.used
						&& (name.equals("coupon_list_overdue") ? c.expire_time * 1000 < now : c.expire_time * 1000 >= now && c.full_cut <= limit)),
						Comparator.comparingInt(c -> c.id)), c -> m("id", s(c.id), "type", s(c.type), "full_cut", s(c.full_cut),
						"time", s(c.time), "expire_time", s(c.expire_time), "used_time", s(c.used_time)));
			}

			// ----- shares
			case "shaidan": // page
			case "myshaidan":
			case "shopshaidan": { // all periods of the goods sd_shopid
				Goods g0 = st.goods(num(p.get("sd_shopid"), 0));
				// shaidan lists everyone's shares, myshaidan the caller's, and shopshaidan the
				// shares of every period with the same sid as sd_shopid.
				return map(page(sel(st.shares, x -> name.equals("shaidan") || (name.equals("myshaidan") ? u != null && x.uid == u.uid
						: g0 != null && st.goods(x.shopid) != null && st.goods(x.shopid).sid == g0.sid), Comparator.comparingLong(x -> -x.sd_time)),
						name.equals("shaidan") ? num(arg(a, 0), 1) : pg, 1, PAGE), this::shareJson);
			}
			case "shaidandetail": {
				Share sh = find(st.shares, x -> String.valueOf(x.sd_id).equals(p.get("id")));
				if (sh == null) return m("error", "-1");
				Goods g = st.goods(sh.shopid);
				Map<String, Object> d = shareJson(sh);
				d.put("q_user_code", opened(g) ? g.q_user_code : "");
				// When the goods has no draw time, the share time (in seconds) is turned into
				// milliseconds for endTime.
				d.put("q_end_time", endTime(g != null && g.q_end_time > 0 ? g.q_end_time : sh.sd_time * 1000));
				return m("shaidan", d, "benqicangyu", s(bought(sh.uid, sh.shopid)), "huifu", map(sh.replies, r -> m("username",
						who(r.uid).username, "sdhf_img", who(r.uid).img, "sdhf_content", r.content, "sdhf_time", s(r.time))));
			}
			case "pinglun": {
				Share sh = find(st.shares, x -> String.valueOf(x.sd_id).equals(p.get("sdhf_id")));
				// The reply's author is taken from sdhf_userid, not from uid.
				User w = st.user(p.get("sdhf_userid"));
				if (sh == null || w == null || p.getOrDefault("sdhf_content", "").trim().isEmpty()) return fail("评论失败");
				Reply r = new Reply();
				r.uid = w.uid;
				r.content = p.get("sdhf_content").trim();
				r.time = now / 1000;
				sh.replies.add(r);
				return m("state", 0);
			}
			case "singleinsert": { // publishes a share; img = [{"image": Base64 JPEG}, ...]
				Goods g = st.goods(num(p.get("shopid"), 0));
				if (u == null || g == null || p.getOrDefault("title", "").isEmpty() || p.getOrDefault("content", "").isEmpty()) return fail("晒单失败");
				// Each user may share a given goods period only once.
				if (find(st.shares, x -> x.uid == u.uid && x.shopid == g.id) != null) return fail("你已嗮过此单");
				Share sh = new Share();
				sh.sd_id = ShopState.next(st.shares, x -> x.sd_id);
				sh.uid = u.uid;
				sh.shopid = g.id;
				sh.sd_title = p.get("title");
				sh.sd_content = p.get("content");
				sh.sd_time = now / 1000;
				try {
					JsonArray arr = JsonParser.parseString(p.getOrDefault("img", "[]")).getAsJsonArray();
					for (int i = 0; i < arr.size(); i++) {
						// The image list uses the "image" field of each object. Any parse or shape
						// error fails the whole share before it is stored. A picture that does not
						// decode is skipped, but its index is still used up.
						byte[] img = image(arr.get(i).getAsJsonObject().get("image").getAsString());
						String n = "shaidan/" + sh.sd_id + "_" + i + ".jpg";
						if (img != null) st.uploads.put(n, img);
						if (img != null) sh.sd_photolist += n + ";";
					}
				} catch (Exception e) {
					return fail("晒单图片有误");
				}
				st.shares.add(sh);
				return m("state", 0);
			}

			// ----- recruiting, commission
			case "package_list":
				// The price is shown as a whole number, with the fraction cut off.
				return map(sel(st.packs, x -> true, Comparator.comparingInt(x -> x.groupid)), x -> m("groupid", s(x.groupid), "name", x.name,
						"rank", x.rank, "discount", String.valueOf(x.discount), "price", s((long) x.price),
						"onehongbao_max", s(x.onehongbao_max), "twohongbao_max", s(x.twohongbao_max)));
			case "rule": {
				Pack pk = st.pack(u.groupid);
				// n1 counts the direct invitees and n2 the invitees of those invitees.
				int n1 = apprentices(u).size(), n2 = 0;
				for (User x : apprentices(u)) n2 += apprentices(x).size();
				return m("rank", u.rank, "yongjin", money(u.yongjin), "invite_total", s(n1 + n2), "one_distribution", String.valueOf(pk.one_distribution),
						"two_distribution", String.valueOf(pk.two_distribution), "one_invite_num", s(n1), "two_invite_num", s(n2),
						"one_hongbao", money(pk.one_hongbao), "two_hongbao", money(pk.two_hongbao),
						"onehongbao_max", s(pk.onehongbao_max), "twohongbao_max", s(pk.twohongbao_max));
			}
			case "myApprentice": // awards for apprentices, pages from 1
			case "myDisciple": { // awards for disciples, pages from 0
				int base = name.equals("myApprentice") ? 1 : 0;
				// level == 2 - base: myApprentice (base 1) shows level 1 awards and myDisciple
				// (base 0) shows level 2 awards, with pages counting from that base.
				return map(page(sel(st.awards, x -> u != null && x.uid == u.uid && x.level == 2 - base, Comparator.comparingInt(x -> x.id)),
						num(p.get("p"), base), base, PAGE), x -> m("id", s(x.id), "consume", x.consumed ? "1" : "0",
						"money", money(x.money), "username", who(x.from).username, "time", s(x.time)));
			}
			case "receive": {
				Award x = find(st.awards, w -> String.valueOf(w.id).equals(p.get("id")));
				// An award is paid out once: consumed is set before the money is added to its
				// owner's commission as kind "award".
				if (x == null || x.consumed) return fail(x == null ? "奖励不存在" : "已领取");
				x.consumed = true;
				commission(st.user(x.uid), x.from, x.money, "award");
				return m("state", 0);
			}
			case "yaoqinglist":
				return m("list", map(page(apprentices(u), pg, 1, PAGE), x -> m("uid", s(x.uid), "username", x.username,
						"mobile", x.mobile, "rank", x.rank, "time", s(x.time))));
			case "yongjin_detail": // remaining and moved commission, its sources
				// hongdongyongjin is a number rounded to cents, while the other amounts are "%.2f"
				// strings.
				return m("hongdongyongjin", Math.round(u.yongjin * 100) / 100.0, "dongjieyongjin", money(u.withdrawn),
						"list", map(page(commissions(u, k -> true), pg, 1, PAGE), c -> m("username", who(c.from).username,
								"mobile", who(c.from).mobile, "money", money(c.money), "time", s(c.time), "kind", c.kind)));
			case "rebate_detail": { // rebates on consumption (xiaofei) and on recharges (yaoqing)
				double xf = 0, yq = 0;
				for (Commission c : commissions(u, k -> true)) {
					if ("xiaofei".equals(c.kind)) xf += c.money;
					if ("yaoqing".equals(c.kind)) yq += c.money;
				}
				// The totals cover every commission, but the list leaves out the "award" ones.
				return m("xiaofei_yongjin", money(xf), "yaoqing_yongjin", money(yq), "list", map(page(commissions(u, k -> !"award".equals(k)),
						pg, 1, PAGE), c -> m("name", who(c.from).username, "mobile", who(c.from).mobile, "money", money(c.money),
						"expire_time", s(c.time), "kind", c.kind)));
			}
			case "yongjinchangemoney": { // commission to balance
				double money = dnum(p.get("money"));
				if (!(money > 0)) return fail("请输入正确的金额");
				// The 1e-9 allows for float sums that leave the commission a hair below the amount
				// typed in.
				if (money > u.yongjin + 1e-9) return fail("可转佣金不足");
				u.yongjin -= money;
				u.withdrawn += money;
				u.money += money;
				return m("state", 0, "msg", "成功转入余额" + money(money) + "甜橙币");
			}
			default:
				return null;
		}
	}

	// ---------------------------------------------------------------- paying

	/** goods = {"id":{"num":n,...},...}; balance (moneycheckbox), points (shop_score_num), coupon, or an order (account 10/11). */
	private Object pay(User u, Map<String, String> p) {
		// LinkedHashMap keeps cart order, so the points text and the buys follow the order of the
		// request.
		Map<Goods, Integer> items = new LinkedHashMap<>();
		int total = 0;
		try {
			for (Map.Entry<String, JsonElement> e : JsonParser.parseString(p.getOrDefault("goods", "")).getAsJsonObject().entrySet()) {
				Goods g = st.goods(num(e.getKey(), 0));
				int n = e.getValue().getAsJsonObject().get("num").getAsInt();
				// Every check on every entry runs before anything is written, so a rejected cart
				// changes nothing.
				if (g == null || !onSale(g) || n < 1 || n > g.left()) return fail(SOLD_OUT);
				// pos 1 means a limit of one unit per person over all periods of the goods (same
				// sid) that he has ever bought.
				if (g.pos == 1 && (n > 1 || find(st.records, r -> r.uid == u.uid && st.goods(r.shopid).sid == g.sid) != null)) return fail("限购商品每人限购1件");
				items.put(g, n);
				// The per-unit price is cut to an int, e.g. 2 units at 1.00 add 2.
				total += n * (int) g.yunjiage;
			}
		} catch (Exception e) {
			return fail("购物车为空");
		}
		if (items.isEmpty()) return fail("购物车为空");
		String cid = p.getOrDefault("coupon_id", "");
		Coupon c = find(st.coupons, x -> String.valueOf(x.id).equals(cid) && x.uid == u.uid);
		// An empty or "0" coupon_id means no coupon. A named coupon must belong to the user, be
		// unused, be unexpired (expire_time in seconds) and have full_cut ≤ total.
		if (!cid.isEmpty() && !"0".equals(cid) && (c == null || c.used || c.expire_time < now() || c.full_cut > total)) return fail("红包不可用");
		// type is the amount the coupon takes off, never below zero: a total of 30 with type 5
		// gives 25 due.
		int due = Math.max(0, total - (c == null ? 0 : c.type));
		long pts = "true".equals(p.get("shop_score")) ? num(p.get("shop_score_num"), 0) : 0;
		if (pts < 0 || pts > u.score) return fail("积分不足");
		// Points are spent in whole coins, at most the amount due. With pointsPerCoin 100, 250
		// points and 25 due this gives 2 coins; pts becomes 200 and due becomes 23.
		long coins = Math.min(pts / st.config.pointsPerCoin, due);
		pts = coins * st.config.pointsPerCoin;
		due -= coins;
		String acc = p.getOrDefault("account", "");
		// An account sends the rest to a third-party order unless the balance box is ticked and
		// the balance covers it. The coupon, points and goods are then only used when paid()
		// replays this cart.
		if (!acc.isEmpty() && due > 0 && !("true".equals(p.get("moneycheckbox")) && u.money >= due)) {
			Order o = order(u, "goods", due, acc);
			o.goods = p.get("goods");
			o.coupon_id = cid;
			o.score = String.valueOf(pts);
			return payBean(o, acc);
		}
		// When the balance pays, the coupon, the points and the stock are used up only after this
		// check passes.
		if (u.money < due) return fail("余额不足");
		u.money -= due;
		if (c != null) {
			c.used = true;
			c.used_time = now();
		}
		if (pts > 0) addPoints(u, -pts, "兑换商品:" + items.keySet().stream().map(g -> g.title).collect(Collectors.joining(",")));
		items.forEach((g, n) -> buy(u, g, n));
		// The rebate uses the amount actually paid after the coupon and points.
		rebate(u, due, "xiaofei");
		return m("state", 0);
	}

	private void buy(User u, Goods g, int n) {
		Buy r = new Buy();
		r.id = ShopState.next(st.records, x -> x.id);
		r.uid = u.uid;
		r.shopid = g.id;
		r.gonumber = n;
		r.time = System.currentTimeMillis();
		// Codes are numbered from 10000001 in buying order. A buy of n units holds codes
		// start..start+n-1, e.g. 20 units after 30 sold hold 10000031..10000050.
		r.start = 10000001L + g.canyurenshu;
		r.ip = clientIp;
		st.records.add(r);
		g.canyurenshu += n;
		g.renqi += n;
		// The buy that sells out the goods triggers the draw. Because the record was added above,
		// it counts in the draw's last 100 buys.
		if (g.left() == 0) draw(g);
	}

	/** Sold out: the lucky code is 10000001 + (sum of the last 100 buy times) mod total; the next period goes on sale. */
	private void draw(Goods g) {
		long sum = 0;
		// Only the last eight digits (mod 1e8) of each of the last 100 buy times across all goods
		// are summed, e.g. a sum of 123456789 with 50 units in total gives 10000001 + 39 =
		// 10000040.
		for (int i = Math.max(0, st.records.size() - 100); i < st.records.size(); i++) sum += st.records.get(i).time % 100000000L;
		long code = 10000001L + sum % g.zongrenshu;
		List<Buy> mine = sel(st.records, r -> r.shopid == g.id, Comparator.comparingLong(r -> r.start));
		Buy win = find(mine, r -> code >= r.start && code < r.start + r.gonumber);
		// When no buy of this goods covers the code, one of them is picked by code mod their
		// count.
		if (win == null) win = mine.get((int) (code % mine.size()));
		g.q_rid = win.id;
		g.q_uid = win.uid;
		g.q_user = who(win.uid).username;
		g.q_user_code = String.valueOf(code);
		// The result stays hidden until the delay passes. Until then q_end_time is in the future,
		// so onSale and opened are both false and the countdown routes list it.
		g.q_end_time = System.currentTimeMillis() + st.config.lotteryDelay * 1000L;
		// The new period is a copy made through a JSON round trip. It keeps sid, title, price and
		// renqi, and the draw fields are reset below.
		Goods n = gson.fromJson(gson.toJson(g), Goods.class);
		n.id = ShopState.next(st.goods, x -> x.id);
		n.qishu = g.qishu + 1;
		n.canyurenshu = n.q_uid = n.q_rid = 0;
		n.time = now();
		n.q_end_time = 0;
		n.q_user = n.q_user_code = "";
		st.goods.add(n);
	}

	private Order order(User u, String kind, double money, String acc) {
		Order o = new Order();
		o.time = now();
		// The code is "C", the time in seconds, then seq mod 10000 as four digits, e.g. time 1000
		// and seq 7 give "C10000007".
		o.code = String.format("C%d%04d", o.time, ++seq % 10000);
		o.uid = u.uid;
		o.kind = kind;
		o.money = money;
		o.pay_type = "11".equals(acc) ? "支付宝" : "微信支付";
		st.orders.add(o);
		return o;
	}

	/** RechargeAliBean for Alipay (11), RechargeWxBean for WeChat. */
	private Map<String, Object> payBean(Order o, String acc) {
		if ("11".equals(acc)) return m("money", money(o.money), "out_trade_no", o.code);
		Config c = st.config;
		String nonce = Integer.toHexString(random.nextInt()), prepay = "wx" + o.code, ts = s(o.time);
		// This is WeChat Pay's app signature: the fields sorted by name, joined as a query, with
		// "&key=" appended, then MD5 in upper-case hex.
		String sign = md5("appid=" + c.wx_appid + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + c.wx_partnerid
				+ "&prepayid=" + prepay + "&timestamp=" + ts + "&key=" + c.wx_key);
		return m("appid", c.wx_appid, "partnerid", c.wx_partnerid, "prepayid", prepay, "noncestr", nonce, "timestamp", ts,
				"sign", sign, "out_trade_no", o.code, "money", money(o.money));
	}

	private void paid(Order o) {
		o.status = "已付款";
		User u = st.user(o.uid), one = st.user(u.inviter);
		if ("recharge".equals(o.kind)) {
			// The recharged money goes to the balance, and the inviters get their "yaoqing" share
			// of it.
			u.money += o.money;
			rebate(u, o.money, "yaoqing");
		} else if ("upgrade".equals(o.kind)) {
			Pack pk = st.pack(o.taocan);
			u.groupid = pk.groupid;
			u.rank = pk.rank;
			// The pack price is given back as balance.
			u.money += pk.price; // the upgrade gift
			award(one, u, 1);
			award(one == null ? null : st.user(one.inviter), u, 2);
		} else { // a goods order: the money paid goes to the balance and buys the cart from it
			u.money += o.money;
			Map<String, String> p = new HashMap<>();
			p.put("goods", o.goods);
			p.put("coupon_id", o.coupon_id);
			p.put("shop_score", String.valueOf(!"0".equals(o.score)));
			p.put("shop_score_num", o.score);
			// The rebuilt map has no "account", so this pay spends from the balance the order just
			// credited and cannot open another order. If the cart no longer passes its checks, its
			// fail reply is dropped and the money stays in the balance.
			pay(u, p);
		}
	}

	/** An upgrade reward for the (grand) inviter, up to the count of his tier. */
	private void award(User to, User from, int level) {
		Pack pk = to == null ? null : st.pack(to.groupid);
		// No award is made without a recipient or his pack, or once he already holds as many
		// awards of this level as his pack allows.
		if (pk == null || sel(st.awards, x -> x.uid == to.uid && x.level == level, null).size() >= (level == 1 ? pk.onehongbao_max : pk.twohongbao_max)) return;
		Award a = new Award();
		a.id = ShopState.next(st.awards, x -> x.id);
		a.uid = to.uid;
		a.from = from.uid;
		a.level = level;
		a.money = level == 1 ? pk.one_hongbao : pk.two_hongbao;
		a.time = now();
		st.awards.add(a);
	}

	/** The inviter and the inviter's inviter earn their tier's share of what u paid. */
	private void rebate(User u, double amount, String kind) {
		User one = st.user(u.inviter), two = one == null ? null : st.user(one.inviter);
		// A distribution is a fraction of the amount: with 0.1 and 50 paid, the inviter is
		// credited 5.00.
		if (one != null) commission(one, u.uid, amount * st.pack(one.groupid).one_distribution, kind);
		if (two != null) commission(two, u.uid, amount * st.pack(two.groupid).two_distribution, kind);
	}

	private void commission(User to, int from, double money, String kind) {
		// An amount of zero or less, or a missing recipient, is skipped. The amount is rounded to
		// cents before it is added to yongjin.
		if (to == null || money <= 0) return;
		Commission c = new Commission();
		c.uid = to.uid;
		c.from = from;
		c.kind = kind;
		c.money = Math.round(money * 100) / 100.0;
		c.time = now();
		to.yongjin += c.money;
		st.commissions.add(c);
	}

	private void addPoints(User u, long n, String content) {
		Points x = new Points();
		x.uid = u.uid;
		// A negative n records and deducts points spent.
		x.money = n;
		x.content = content;
		x.time = now();
		u.score += n;
		st.points.add(x);
	}

	// ---------------------------------------------------------------- shapes

	private Map<String, Object> login(User u) { return m("state", 0, "userInfo", userInfo(u)); }

	/** WeChat / QQ / Weibo: finds or creates the user of that platform id. */
	private Object social(Map<String, String> p, String platform) {
		// All three platforms send their id in the wx_openid field. The platform argument only
		// chooses which user field to match and set.
		String id = p.getOrDefault("wx_openid", "");
		if (id.isEmpty()) return fail("授权失败");
		User x = find(st.users, y -> id.equals(platform.equals("wx") ? y.wx : platform.equals("qq") ? y.qq : y.wb));
		if (x != null) return login(x);
		// Without a nickname the name is the platform plus a number taken from the users' uids,
		// e.g. "qq_" followed by that number.
		x = newUser(p.getOrDefault("nickname", "").isEmpty() ? platform + "_" + ShopState.next(st.users, y -> y.uid) : p.get("nickname"));
		if (platform.equals("wx")) x.wx = id;
		else if (platform.equals("qq")) x.qq = id;
		else x.wb = id;
		return login(x);
	}

	private User newUser(String username) {
		User n = new User();
		n.uid = ShopState.next(st.users, x -> x.uid);
		n.username = username;
		n.time = now();
		st.users.add(n);
		return n;
	}

	private Map<String, Object> userInfo(User u) {
		return m("uid", s(u.uid), "username", u.username, "mobile", u.mobile, "img", u.img, "money", money(u.money),
				"score", s(u.score), "yongjin", money(u.yongjin), "rank", u.rank, "groupid", s(u.groupid), "yaoqing", s(u.inviter));
	}

	/** TabIndexChild (and LikeBean): every value a string; the winner only once the draw is open. */
	private Map<String, Object> goodsJson(Goods g) {
		// Winner fields are empty until the draw is opened, so a countdown does not show who won.
		boolean open = opened(g);
		return m("id", s(g.id), "sid", s(g.sid), "cateid", s(g.cateid), "title", g.title, "thumb", g.thumb,
				"money", money(g.money), "zmoney", money(g.money), "zhigou", "0", "yunjiage", money(g.yunjiage),
				"zongrenshu", s(g.zongrenshu), "canyurenshu", s(g.canyurenshu), "shenyurenshu", s(g.left()),
				"qishu", s(g.qishu), "pos", s(g.pos), "renqi", s(g.renqi), "time", s(g.time),
				"q_user", open ? g.q_user : "", "q_user_code", open ? g.q_user_code : "", "q_uid_a", open ? s(g.q_uid) : "",
				"q_content", "", "q_counttime", "", "q_end_time", g.q_end_time > 0 ? endTime(g.q_end_time) : "",
				"q_showtime", g.q_end_time > System.currentTimeMillis() ? "Y" : "N", "newpos", "0", "posthumb", "", "quyu", "",
				"page", "", "picarr", String.join(";", g.picarr));
	}

	/** NewestOpenBean.ListItemsBean: an opened draw. */
	private Map<String, Object> drawJson(Goods g) {
		return m("id", s(g.id), "sid", s(g.sid), "qishu", s(g.qishu), "title", g.title, "thumb", g.thumb, "money", money(g.money),
				"q_end_time", endTime(g.q_end_time), "q_user", g.q_user, "q_user_code", g.q_user_code, "q_uid", s(g.q_uid));
	}

	/** ShareBean (and ShareDetailBean.ShaidanBean). */
	private Map<String, Object> shareJson(Share x) {
		Goods g = st.goods(x.shopid);
		return m("sd_id", s(x.sd_id), "id", s(x.shopid), "uid", s(x.uid), "username", who(x.uid).username, "img", who(x.uid).img,
				"title", g == null ? "" : g.title, "qishu", g == null ? "" : s(g.qishu), "sd_title", x.sd_title,
				"sd_content", x.sd_content, "sd_time", s(x.sd_time), "sd_ping", s(x.replies.size()), "sd_photolist", x.sd_photolist);
	}

	/** WinningRecordBean (plus id and moren = default). */
	private Map<String, Object> addressJson(Address x) {
		Map<String, Object> j = m("id", s(x.id), "moren", x.moren ? "1" : "0");
		try {
			// Each field is read by reflection and copied as is, so a null field stays null in the
			// JSON.
			for (String f : ADDRESS) j.put(f, Address.class.getField(f).get(x));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return j;
	}

	private static void fill(Address x, Map<String, String> p) {
		try {
			// Only fields present in the request are written; the others keep their values.
			for (String f : ADDRESS) if (p.containsKey(f)) Address.class.getField(f).set(x, p.get(f));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The user's buys (newest first) with their goods: userbuylist, ...going, ...Yes (won), ...No. */
	private Object myBuys(User u, int pg, Predicate<Buy> which) {
		// Each row is the goods JSON with the buy's own values laid over it. id becomes the record
		// id and the goods id moves to shopid.
		return m("list", map(page(sel(st.records, r -> u != null && r.uid == u.uid && which.test(r), newest()), pg, 1, PAGE), r -> {
			Map<String, Object> j = goodsJson(st.goods(r.shopid));
			j.put("id", s(r.id));
			j.put("shopid", s(r.shopid));
			j.put("gonumber", s(r.gonumber));
			j.put("time", endTime(r.time));
			// goucode is the buy's code range, e.g. start 10000031 with 20 units gives
			// "10000031-10000050".
			j.put("goucode", r.start + "-" + (r.start + r.gonumber - 1));
			j.put("status", r.status);
			j.put("address", r.address == null ? null : addressJson(r.address));
			return j;
		}));
	}

	/** The product page (Tag_ProductDetails1 + id). */
	private Html item(int id) {
		Goods g = st.goods(id);
		StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>");
		if (g == null) return new Html(404, h.append("商品不存在</title></head><body><p>商品不存在</p></body></html>").toString());
		h.append(esc(g.title)).append("</title></head><body><img src=\"http://mall.example/statics/uploads/").append(esc(g.thumb))
				.append("\" width=\"200\"><h3>(第").append(g.qishu).append("期)").append(esc(g.title)).append("</h3><p>价值:￥")
				.append(money(g.money)).append(" 每人次 ").append(money(g.yunjiage)).append(" 甜橙币</p><p>总需 ").append(g.zongrenshu)
				.append(" 人次,已参与 ").append(g.canyurenshu).append(" 人次,剩余 ").append(g.left()).append(" 人次</p>");
		long now = System.currentTimeMillis();
		// While the countdown runs, only the seconds left are shown; the winner is shown once the
		// time has passed.
		if (g.q_end_time > now) h.append("<p>揭晓倒计时:").append((g.q_end_time - now) / 1000).append(" 秒</p>");
		else if (g.q_end_time > 0) h.append("<p>幸运玩家:").append(esc(g.q_user)).append(" 幸运号码:").append(g.q_user_code).append("</p>");
		// content goes into the page as HTML as is, while titles and user names pass through esc.
		h.append("<div>").append(g.content).append("</div><h4>所有参与记录</h4><ul>");
		for (Buy r : sel(st.records, r -> r.shopid == g.id, newest())) {
			h.append("<li>").append(esc(who(r.uid).username)).append(" 乐购了").append(r.gonumber).append("人次</li>");
		}
		return new Html(200, h.append("</ul></body></html>").toString());
	}

	// ---------------------------------------------------------------- helpers

	private boolean onSale(Goods g) { return g.q_end_time == 0 && g.left() > 0; }

	private boolean opened(Goods g) {
		return g != null && g.q_end_time > 0 && g.q_end_time <= System.currentTimeMillis();
	}

	/** The buy holds the winning code of an opened draw (seeded draws: the winner's buy). */
	private boolean won(Buy r) {
		Goods g = st.goods(r.shopid);
		// Draws recorded with a winning record id match that record only. Draws with q_rid 0 match
		// any buy of the winning uid.
		return opened(g) && (g.q_rid > 0 ? g.q_rid == r.id : g.q_uid == r.uid);
	}

	/** Home sort conditions: 10 popularity, 20 most remaining first, 30 newest, 40 highest period first, 50/60 price up/down. */
	private static Comparator<Goods> order(int condition) {
		Comparator<Goods> c;
		switch (condition) {
			case 20: c = Comparator.comparingInt(g -> -g.left()); break;
			case 30: c = Comparator.comparingLong(g -> -g.time); break;
			case 40: c = Comparator.comparingInt(g -> -g.qishu); break;
			case 50: c = Comparator.comparingDouble(g -> g.money); break;
			case 60: c = Comparator.comparingDouble(g -> -g.money); break;
			default: c = Comparator.comparingInt(g -> -g.renqi);
		}
		// Ties fall back to higher id first, so equal keys keep a fixed order across pages.
		return c.thenComparingInt(g -> -g.id);
	}

	private static Comparator<Buy> newest() { return Comparator.comparingLong(r -> -r.time); }

	private int bought(int uid, int shopid) {
		// The sum is 0 when the user has no buys of that goods.
		return sel(st.records, r -> r.uid == uid && r.shopid == shopid, null).stream().mapToInt(r -> r.gonumber).sum();
	}

	private List<User> apprentices(User u) { return sel(st.users, x -> u != null && x.inviter == u.uid, null); }

	private List<Commission> commissions(User u, Predicate<String> kind) {
		return sel(st.commissions, c -> c.uid == u.uid && kind.test(c.kind), Comparator.comparingLong(c -> -c.time));
	}

	/** The user, or a blank one for an unknown uid. */
	private User who(int uid) {
		User u = st.user(uid);
		return u != null ? u : NOBODY;
	}

	/** The SMS code last sent to the mobile; used once. */
	private boolean code(String mobile, String code) {
		// A missing or empty code never matches. A right code is removed, so it works only once.
		boolean ok = code != null && !code.isEmpty() && code.equals(st.smsCodes.get(mobile));
		if (ok) st.smsCodes.remove(mobile);
		return ok;
	}

	/** A password as CryptoUtils sends it: UTF-8, Base64 URL-safe. */
	private static String b64(String s) {
		try {
			// A null or blank value decodes to "". The padded and unpadded URL-safe forms are both
			// accepted.
			return new String(Base64.getUrlDecoder().decode(s == null ? "" : s.trim()), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return "\0" + s; // not decodable: matches no password
		}
	}

	private static byte[] image(String b64) {
		try {
			// The URL-safe characters are turned into the standard alphabet for the MIME decoder,
			// which skips line breaks and other characters outside that alphabet. An empty result
			// counts as no image.
			byte[] b = Base64.getMimeDecoder().decode(b64 == null ? "" : b64.replace('-', '+').replace('_', '/'));
			return b.length == 0 ? null : b;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			// The digest is written as upper-case hex, two digits per byte, as the WeChat sign
			// above uses.
			for (byte x : MessageDigest.getInstance("MD5").digest(utf8(s))) b.append(String.format("%02X", x));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Seconds with milliseconds, "1459330560.675": the app drops the dot to get milliseconds. */
	private static String endTime(long ms) { return String.format("%d.%03d", ms / 1000, ms % 1000); }

	/**
	 * now() is in seconds, unlike the millisecond times stored by buy and used for draws.
	 */
	private static long now() { return System.currentTimeMillis() / 1000; }

	/**
	 * Two decimals, e.g. 5 gives "5.00". The rounding of the format follows the default locale's
	 * rules.
	 */
	private static String money(double d) { return String.format("%.2f", d); }

	private static String s(long n) { return String.valueOf(n); }

	private static String arg(List<String> a, int i) { return i < a.size() ? a.get(i) : ""; }

	/**
	 * Null, blank or non-integer text gives def; the NullPointerException from null is caught as
	 * well.
	 */
	private static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	private static double dnum(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return Double.NaN;
		}
	}

	private static Map<String, Object> fail(String msg) { return m("state", 1, "msg", msg); }

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		// Arguments come as key, value pairs. An odd count makes the last key go out of bounds.
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static <T> T find(List<T> l, Predicate<T> p) { return l.stream().filter(p).findFirst().orElse(null); }

	/** The items that match, in the given order (null: as stored). */
	static <T> List<T> sel(List<T> l, Predicate<T> p, Comparator<T> order) {
		// The result is a new list, so sorting it or cutting pages from it leaves the model's
		// lists in their stored order.
		List<T> r = l.stream().filter(p).collect(Collectors.toCollection(ArrayList::new));
		if (order != null) r.sort(order);
		return r;
	}

	static <T, R> List<R> map(List<T> l, Function<T, R> f) { return l.stream().map(f).collect(Collectors.toList()); }

	/** Page p (the first page is number base) of size rows. */
	static <T> List<T> page(List<T> l, int p, int base, int size) {
		// For a page p counted from base, rows start at (p-base)*size: base 1, p 2, size 10 gives
		// rows 10..19. A p below base acts as the first page.
		int from = Math.max(0, p - base) * size;
		// Past the end, the result is an empty list. Otherwise it is a view of l, which sel or map
		// always supplies as a fresh list here.
		return from >= l.size() ? new ArrayList<>() : l.subList(from, Math.min(l.size(), from + size));
	}
}
