package telvalio.main.weituo.com.tianchenglegou;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.wt.framework.utils.SharedPreferencesUtils;
import com.wt.framework.utils.VolleyUtils;

import org.junit.After;
import org.junit.Before;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;
import telvalio.main.weituo.com.tianchenglegou.bean.LoginData;
import telvalio.main.weituo.com.tianchenglegou.utils.HttpService;

/**
 * Starts the shop server replacement for each test and points every HttpURLConnection of the app
 * at it through the proxy setting, as the start does.
 */
public abstract class ShopTestBase {

	protected ShopServer server;

	@Before
	public void startServer() throws Exception {
		server = ShopServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Runs the main looper, moving the clock on 20 ms a turn (image loaders deliver after a delay), until
	 * the condition holds (answers arrive there), at most 10 s.
	 */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Stores the server's login answer as the current user, as LoginActivity does on success. */
	public static void login(String mobile, String password) {
		String[] answer = new String[1];
		HttpService.login(mobile, password, s -> answer[0] = s, e -> answer[0] = "");
		waitFor(() -> answer[0] != null);
		SharedPreferencesUtils.setCurrentUserInfo(new Gson().fromJson(answer[0], LoginData.class));
	}

	/** Waits until every request sent so far (and those its answers send) has been answered. */
	public static void settle() {
		waitFor(() -> pending() == 0);
	}

	/** The number of requests in the queue not yet answered. */
	public static int pending() {
		int[] pending = {0};
		// counts the queue's requests, cancels none
		VolleyUtils.getRequestQueue().cancelAll(r -> ++pending[0] < 0);
		return pending[0];
	}
}
