/*
 * Robolectric tests of the app's update check and download against the server that ShopTestBase
 * provides. Each test either starts MainActivity, whose launch runs a background check, or calls
 * WtUpdateAgent.update directly. The offered update is changed through server.state().update
 * before the check runs. The tests then look at the update dialog's text, buttons and
 * cancelability, the intent that starts DownloadService, the file handed to the installer, and the
 * toasts and notification. waitFor is used wherever the result arrives later than the call that
 * caused it.
 */
package com.wt.framework.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.wt.framework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

import telvalio.main.weituo.com.tianchenglegou.ShopTestBase;
import telvalio.main.weituo.com.tianchenglegou.activity.MainActivity;
import telvalio.main.weituo.com.tianchenglegou.utils.IConstantPool;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends ShopTestBase {

	/** MainActivity runs the background check on start; waits for the update dialog it shows. */
	private UpdateDialog startWithUpdate(MainActivity[] out) {
		// setup() takes the activity through create, start and resume.
		out[0] = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The dialog appears only after the server has answered, so the test waits for it instead
		// of reading it at once.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
		return (UpdateDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Throws ClassCastException if the view is not a TextView, and NullPointerException if the
	 * dialog lacks that id.
	 */
	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void newerVersionOffersUpdateAndDownloadAsksToInstall() throws Exception {
		// A one-element array lets the helper hand back the activity as well as the dialog it
		// returns.
		MainActivity[] a = new MainActivity[1];
		UpdateDialog dialog = startWithUpdate(a);
		// without the storage permission it is asked for, and the dialog shown all the same
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(a[0]).getNextStartedActivity().getAction());
		// With the server's default state the text lists the version, the size in MB with one
		// decimal, and the numbered notes. The space before the first line break is part of the
		// expected text.
		assertEquals("最新版本: 1.0.1 \n文件大小: 1.2MB\n\n更新内容:\n1.修复已知问题\n2.优化购物车结算", text(dialog, R.id.wt_update_content));
		// A normal update can be declined: the cancel button shows and the dialog can be
		// cancelled.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.wt_update_id_cancel).getVisibility());
		assertTrue(shadowOf(dialog).isCancelable());

		// Tapping OK closes the dialog and starts DownloadService with a full URL and a file name
		// as extras.
		dialog.findViewById(R.id.wt_update_id_ok).performClick();
		assertFalse(dialog.isShowing());
		Intent service = shadowOf(a[0]).getNextStartedService();
		assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
		// The URL is the fixed download prefix followed by the path the server offered.
		assertEquals(IConstantPool.Api_AutoUpdateDonwloadUrl + server.state().update.path, service.getStringExtra(DownloadService.DOWNLOAD_APK_URL));
		// named by the offered version
		assertEquals("tianchenglegou_v1.0.1.apk", service.getStringExtra(DownloadService.DOWNLOAD_APK_NAME));

		// Robolectric only records startService calls, so the recorded intent is run here by hand.
		Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
		Application app = RuntimeEnvironment.getApplication();
		// The installer is started from the application context once the file is saved, so the
		// wait is on the application rather than the activity.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Reads the saved file back. Its length must equal the size the server reports, and it
		// must begin with the ZIP local-file header that every APK starts with.
		byte[] apk = Files.readAllBytes(new File(install.getData().getPath()).toPath());
		assertEquals(server.state().update.size, apk.length);
		assertArrayEquals("PK\3\4".getBytes(), Arrays.copyOf(apk, 4));
		assertTrue(install.getData().getPath().endsWith("/tianchenglegou_v1.0.1.apk"));

		// a server that stops sending: the download gives up within seconds and says so
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			service.putExtra(DownloadService.DOWNLOAD_APK_URL, "http://127.0.0.1:" + silent.getLocalPort() + "/a.apk");
			service.putExtra(DownloadService.DOWNLOAD_APK_NAME, "stalled.apk");
			// A second command on a fresh service, with a new start id.
			Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 2);
			NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			// Exactly one notification must appear, and its title must be the failure text.
			waitFor(() -> shadowOf(nm).size() == 1 && "下载失败".equals(shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE)));
		}
	}

	@Test
	public void forcedUpdateCannotBeDeclinedAndNamesTheFileByItsVersion() {
		// force marks the offered update as one that cannot be declined.
		server.state().update.force = true;
		server.state().update.versionName = "1.0.11";
		server.state().update.size = 2359296; // 2.25 MB
		Application app = RuntimeEnvironment.getApplication();
		// The installed version must sit below the offered one, or no dialog would appear.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.10";
		// With the permission already granted, no permission request activity should start.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		MainActivity[] a = new MainActivity[1];
		UpdateDialog dialog = startWithUpdate(a);
		assertNull(shadowOf(a[0]).getNextStartedActivity());
		assertEquals("重要更新", text(dialog, R.id.wt_update_title));
		// 2359296 bytes are 2.25 MB, shown as 2.3, so the half is rounded up to one decimal.
		assertTrue(text(dialog, R.id.wt_update_content).contains("文件大小: 2.3MB"));
		assertEquals(View.GONE, dialog.findViewById(R.id.wt_update_id_cancel).getVisibility());
		// A forced update has no cancel button, cannot be cancelled, and stays open after Back.
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());

		dialog.findViewById(R.id.wt_update_id_ok).performClick();
		// The file name follows the offered version 1.0.11, not the installed 1.0.10.
		assertEquals("tianchenglegou_v1.0.11.apk", shadowOf(a[0]).getNextStartedService().getStringExtra(DownloadService.DOWNLOAD_APK_NAME));
	}

	@Test
	public void foregroundCheckAnswersSameVersionAndError() {
		server.state().update.versionName = "1.0.0"; // the app's own version
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Shows the standard UpdateDialog for whatever update the agent reports.
		WtUpdateAgent.UpdateDialogShowListener listener = (u, b) -> UpdateDialog.show(u, b);

		// Lets the work started by the activity's launch finish before the explicit checks below.
		settle();
		WtUpdateAgent.update(activity, listener, true); // in the background the same version says nothing
		settle();
		assertEquals(0, ShadowToast.shownToastCount());
		// A foreground check (false) shows a wait dialog at once and, when the versions match, a
		// toast instead of an update dialog.
		WtUpdateAgent.update(activity, listener, false);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertEquals("正在检测更新请稍等...", text(progress, R.id.tv_message));
		// The wait dialog closes once the answer arrives.
		waitFor(() -> !progress.isShowing());
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof UpdateDialog));
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

		server.stop(); // no server: the connection fails
		WtUpdateAgent.update(activity, listener, false);
		// More than one toast, because the earlier "latest version" toast is still counted.
		waitFor(() -> ShadowToast.shownToastCount() > 1);
		assertEquals("网络连接异常。。。", ShadowToast.getTextOfLatestToast());
		assertFalse(progress.isShowing());
	}
}
