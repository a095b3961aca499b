/*
 * Robolectric tests of sharing. They cover the share list with its paging and row taps, the share
 * detail with its replies and posting a reply, and the editor that publishes a share with pictures
 * taken by the camera or picked from the album. Shares are seeded into the shared server state
 * under its lock before a screen is built, and settle() follows each action that waits on the
 * server. Picture requests are answered through the activity shadow as if the camera or album app
 * had returned a result, and the final checks read the uploads and share records on the server.
 */
package telvalio.main.weituo.com.tianchenglegou.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telvalio.main.weituo.com.tianchenglegou.activity.RecordsTest.pull;
import static telvalio.main.weituo.com.tianchenglegou.activity.RecordsTest.text;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import shopserver.ShopState;
import telvalio.main.weituo.com.tianchenglegou.R;
import telvalio.main.weituo.com.tianchenglegou.ShopTestBase;

@RunWith(RobolectricTestRunner.class)
public class ShareTest extends ShopTestBase {

	private static String startedClass(Activity activity) {
		// Removes the next started Intent from the shadow, so repeated calls see each start once.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void shareListShowsSharesAndOpensTheirPages() {
		ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
		settle();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv_content)).getRefreshableView();
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("乐购达人", text(list, 0, R.id.share_user));
		assertEquals("1", text(list, 0, R.id.share_discuss_cnt));
		// Row 2 carries one photo, so its first image is shown and its second is hidden.
		View one = list.getAdapter().getView(2, null, list);
		assertEquals(View.VISIBLE, one.findViewById(R.id.share_image1).getVisibility());
		assertEquals(View.GONE, one.findViewById(R.id.share_image2).getVisibility());

		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.share_area_info).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShareDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Row 0 is the share whose id is "3", passed to the detail screen as a string extra.
		assertEquals("3", detail.getStringExtra("BUNDLE_KEY_ShareDetail_ID"));
		row.findViewById(R.id.share_title).performClick();
		assertEquals(ProductDetailActivity.class.getName(), startedClass(activity));
		row.findViewById(R.id.share_icon).performClick();
		assertEquals(UserParticipateActivity.class.getName(), startedClass(activity));
	}

	@Test
	public void shareListPagesOnPullUpUntilNoneLeft() {
		synchronized (server.state()) {
			// Ten shares, ids 10 to 19, are added to the three seeded ones, making 13 on the
			// server.
			for (int i = 0; i < 10; i++) {
				ShopState.Share sh = new ShopState.Share();
				sh.sd_id = 10 + i;
				sh.uid = 1002;
				sh.shopid = 26740;
				sh.sd_title = sh.sd_content = "分享" + i;
				sh.sd_time = 1600000000 + i;
				server.state().shares.add(sh);
			}
		}
		ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
		settle();
		PullToRefreshListView view = activity.findViewById(R.id.lv_content);
		ListView list = view.getRefreshableView();
		// The first page holds ten rows; one pull up brings the last three (13), and a further
		// pull up finds none, shows "暂无数据" and keeps 13.
		assertEquals(10, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list); // three photos; row 3 has none
		// Row 0's view, which shows three photos, is reused for row 3, which has none; the first
		// image must come back hidden.
		assertEquals(View.GONE, list.getAdapter().getView(3, row, list).findViewById(R.id.share_image1).getVisibility());
		pull(view, true);
		assertEquals(13, view.getRefreshableView().getAdapter().getCount());
		pull(view, true);
		assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
		assertEquals(13, view.getRefreshableView().getAdapter().getCount());
		// A pull down starts again from the first page of ten.
		pull(view, false);
		assertEquals(10, view.getRefreshableView().getAdapter().getCount());

		// From here the server answers the share request with an error object instead of a list.
		server.broken.put("shaidan", "{\"error\":\"busy\"}"); // a refresh answer that is no list
		pull(view, false);
		// Lets main-looper work posted within 200 ms run before the child views are counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// This counts the ListView's child views, not the adapter's items.
		assertEquals(0, list.getChildCount());
	}

	@Test
	public void shareDetailShowsRepliesAndAPostedReply() {
		synchronized (server.state()) {
			// Six photo names make the detail show its fifth image slot.
			server.state().shares.get(0).sd_photolist = "a.jpg;b.jpg;c.jpg;d.jpg;e.jpg;f.jpg";
		}
		login("13800000001", "123456");
		// Id "1" is the share at index 0, the one whose photos were set above and whose replies
		// grow to three at the end.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareDetailActivity.class).putExtra("BUNDLE_KEY_ShareDetail_ID", "1");
		ShareDetailActivity activity = Robolectric.buildActivity(ShareDetailActivity.class, intent).setup().get();
		settle();
		ListView replies = activity.findViewById(R.id.lv_huifu);
		assertEquals("用户名：甜橙小王", activity.getViewTv(R.id.share_detail_user).getText().toString());
		assertEquals("共2条评论", activity.getViewTv(R.id.share_discuss_cnt).getText().toString());
		assertEquals("羡慕,沾沾喜气", text(replies, 0, R.id.discuss_content));
		assertEquals(View.VISIBLE, activity.getView(R.id.share_image5).getVisibility());

		// a blank reply is refused by the server and stays in the field
		activity.getViewEt(R.id.discuss_input).setText("  ");
		activity.getView(R.id.discuss_send).performClick();
		settle();
		assertEquals("评论失败", ShadowToast.getTextOfLatestToast());
		assertEquals("  ", activity.getViewEt(R.id.discuss_input).getText().toString());

		activity.getViewEt(R.id.discuss_input).setText("好运连连");
		activity.getView(R.id.discuss_send).performClick();
		settle();
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// Only a successful reply empties the input, raises the count from 2 to 3 and appends the
		// new reply as row 2.
		assertEquals("", activity.getViewEt(R.id.discuss_input).getText().toString());
		assertEquals("共3条评论", activity.getViewTv(R.id.share_discuss_cnt).getText().toString());
		assertEquals("好运连连", text(replies, 2, R.id.discuss_content));
		assertEquals("甜橙小王", text(replies, 2, R.id.discuss_user));
		assertEquals(3, server.state().shares.get(0).replies.size());
	}

	/** The share editor for the goods id, as the won-goods list would open it. */
	private RecordShareEditActivity editor(String goodsId) {
		login("13800000001", "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordShareEditActivity.class).putExtra("BUNDLE_KEY_SD_SHOP_ID", goodsId);
		return Robolectric.buildActivity(RecordShareEditActivity.class, intent).setup().get();
	}

	/** Taps the add tile (the grid's last cell) and then the popup's button. */
	private static void addPicture(RecordShareEditActivity activity, int button) {
		GridView grid = activity.findViewById(R.id.imageGroup);
		// The grid's last cell is the add tile, and its image opens the picture popup.
		grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.iv_content).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(button).performClick();
		// The popup closes once either button is tapped.
		assertFalse(popup.isShowing());
	}

	/** Answers the picture request of the base activity as the camera or album app would. */
	private static void answer(RecordShareEditActivity activity, Intent data) {
		// Takes the pending picture request and feeds RESULT_OK with the given data back to the
		// activity's result handler.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
	}

	private static Intent cameraPicture() {
		// A camera answer carries its 40 by 30 bitmap in the "data" extra.
		return new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
	}

	@Test
	public void publishShareWithPicturesFromCameraAndAlbum() {
		RecordShareEditActivity activity = editor("26740");
		activity.getViewEt(R.id.order_name).setText("手机到了");
		activity.getViewEt(R.id.order_dec).setText("一块钱中了手机,物流很快,包装完好。");

		addPicture(activity, R.id.mypersonalhome_userbgselect_camera);
		// peek leaves the request in place, so answer() can still take it.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).peekNextStartedActivityForResult().intent.getAction());
		answer(activity, cameraPicture());

		addPicture(activity, R.id.mypersonalhome_userbgselect_gallery);
		assertEquals(Intent.ACTION_PICK, shadowOf(activity).peekNextStartedActivityForResult().intent.getAction());
		Uri uri = Uri.parse("content://media/external/images/media/7");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// Registers PNG bytes for the content Uri, so the album answer can be read back through
		// the content resolver.
		shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		answer(activity, new Intent().setData(uri));
		// Three cells are the two pictures plus the add tile.
		assertEquals(3, ((GridView) activity.findViewById(R.id.imageGroup)).getAdapter().getCount());

		activity.getView(R.id.order_publish).performClick();
		settle();
		assertEquals("嗮单成功", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		// The new share lands at index 3, after the three seeded ones, and both pictures were
		// uploaded.
		ShopState.Share share = server.state().shares.get(3);
		assertEquals(1001, share.uid);
		assertEquals(26740, share.shopid);
		assertEquals("手机到了", share.sd_title);
		assertEquals(2, share.sd_photolist.split(";").length);
		assertEquals(2, server.state().uploads.size());
	}

	@Test
	public void publishRefusals() {
		RecordShareEditActivity activity = editor("26732");
		// Each typed pair meets the next check in turn. The third content has 14 characters and
		// fails the 15-character minimum; the fourth adds "!" to reach 15, passes, and is then
		// refused for having no picture.
		String[] refusals = {"标题不能为空", "嗮单内容不能为空", "嗮单内容字符数不能少于15位！", "请上传至少一张嗮单图片！"};
		String[][] typed = {{"", ""}, {"中奖了", ""}, {"中奖了", "手表收到了,很好看,推荐大家"}, {"中奖了", "手表收到了,很好看,推荐大家!"}};
		for (int i = 0; i < refusals.length; i++) {
			activity.getViewEt(R.id.order_name).setText(typed[i][0]);
			activity.getViewEt(R.id.order_dec).setText(typed[i][1]);
			activity.getView(R.id.order_publish).performClick();
			assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
		}

		// After five pictures the grid has six cells, and the add tile at position 5 answers with
		// the limit toast instead of a popup.
		for (int i = 0; i < 5; i++) {
			addPicture(activity, R.id.mypersonalhome_userbgselect_camera);
			answer(activity, cameraPicture());
		}
		GridView grid = activity.findViewById(R.id.imageGroup);
		grid.getAdapter().getView(5, null, grid).findViewById(R.id.iv_content).performClick();
		assertEquals("最多上传5张", ShadowToast.getTextOfLatestToast());

		// this user has shared these goods already: the server refuses
		activity.getView(R.id.order_publish).performClick();
		settle();
		assertEquals("嗮单失败,请重试！", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// The refused publish keeps the editor open and adds no share, so the count stays at 3.
		assertEquals(3, server.state().shares.size());
	}
}
