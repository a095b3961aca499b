package telvalio.main.weituo.com.tianchenglegou;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import telvalio.main.weituo.com.tianchenglegou.activity.MainActivity;

/**
 * The start (README): the shop server replacement, the app's hosts pointed at it through the proxy
 * setting, MainActivity opened under Robolectric; prints what the home screen shows and saves a
 * picture of the window to target/start.png. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends ShopTestBase {

	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView goods = activity.findViewById(R.id.home_goods_list);
		waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() > 0);
		long end = System.currentTimeMillis() + 3000; // pictures arrive from the server too
		waitFor(() -> System.currentTimeMillis() > end);
		View window = activity.getWindow().getDecorView();
		System.out.println("== Home screen, shop server on port " + server.port());
		print(window);
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== Picture of the window: target/start.png");
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView text && text.getText().length() > 0) {
			System.out.println(text.getText());
		}
		if (view instanceof ViewGroup group) {
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
