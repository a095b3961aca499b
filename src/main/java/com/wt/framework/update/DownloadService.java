/*
 * Downloads an APK from the URL in the start intent into a cache folder, shows a custom progress
 * notification while it runs, then opens the package installer. A worker thread reads the HTTP
 * stream and posts messages to mHandler, which runs on the main thread. Message 0 means finished,
 * 1 carries a progress percent and 3 means failed. A shared-preference flag records whether the
 * last download completed, so a later start for the same file installs it at once instead of
 * fetching it again. download() and downloadListener use a NoHttp download request that drives the
 * same notification and install steps.
 */
package com.wt.framework.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.android.volley.TimeoutError;
import com.wt.framework.R;
import com.wt.framework.update.nohttp.CallServer;
import com.wt.framework.utils.FileUtils;
import com.wt.framework.utils.SharedPreferencesUtils;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadRequest;
import com.yolanda.nohttp.error.ArgumentError;
import com.yolanda.nohttp.error.NetworkError;
import com.yolanda.nohttp.error.ServerError;
import com.yolanda.nohttp.error.StorageReadWriteError;
import com.yolanda.nohttp.error.StorageSpaceNotEnoughError;
import com.yolanda.nohttp.error.URLError;
import com.yolanda.nohttp.error.UnKnownHostError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * APP下载服务
 */

public class DownloadService extends Service {

    /**
     * One id is shared by the progress notification and the failure notification, so each notify
     * call replaces the other and one cancel removes whichever is showing.
     */
    private static final int NOTIFY_ID = 0;
    /**
     * Intent extra keys: UpdateDialog writes them and onStartCommand reads them.
     */
    public static final String DOWNLOAD_APK_URL = "DOWNLOAD_APK_URL";
    public static final String DOWNLOAD_APK_NAME = "DOWNLOAD_APK_NAME";
    /**
     * Preference key for the finished flag. It is set false when a download starts, true when it
     * completes, and checked in onStartCommand.
     */
    private static final String DOWNLOAD_APK_FINISH = "DOWNLOAD_APK_FINISH";

    private String downloadApkUrl;//下载地址，apk路径

    private String saveFileName;//文件名
    /**
     * Static, so the directory is resolved once when the class loads and is shared by every
     * instance.
     */
    private static final File savePath = FileUtils.getOwnCacheDirectory(FileUtils.PATH_UPDATE_CACHE);
    private int progress;// 下载进度
    private Thread downLoadThread;//下载线程

    private Notification mNotification;
    private NotificationManager mNotificationManager;

    /**
     * Set true in downloadApk before the worker starts and cleared in the worker's finally block.
     * onStartCommand reads it to avoid starting a second download.
     */
    private boolean isDonwloadIng; //是否正在下载
    /**
     * The worker sets this to true at end of stream to leave its read loop; downloadApk resets it
     * to false.
     */
    private boolean canceled;//协调状态
    private DownloadRequest mDownloadRequest;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The handler, the listener and the notification builder all use this manager, so it must
        // exist before the first onStartCommand.
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    /**
     * Created when the service is constructed on the main thread, so handleMessage runs there even
     * though messages come from the worker thread.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The flag is set before installApk so that a restart after this point
                    // installs the existing file instead of downloading again.
                    SharedPreferencesUtils.setBoolean(DOWNLOAD_APK_FINISH, true);
                    mNotificationManager.cancel(NOTIFY_ID);
                    installApk();
                    stopSelf();
                    break;
                case 1:
                    int rate = msg.arg1;
                    // A rate of 100 is not drawn, because completion arrives as message 0, which
                    // cancels the notification.
                    if (rate < 100) {
                        // Relies on mNotification still being the custom-layout notification built
                        // by donwloadNotification.
                        RemoteViews contentView = mNotification.contentView;
                        contentView.setTextViewText(R.id.rate, rate + "%");
                        contentView.setProgressBar(R.id.progress, 100, rate, false);
                        mNotificationManager.notify(NOTIFY_ID, mNotification);
                    }
                    break;
                case 2:
                    mNotificationManager.cancel(NOTIFY_ID);
                    break;
                case 3:
                    // The failure case builds a plain notification that replaces the progress one
                    // under the same id.
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(DownloadService.this);
                    // 设置图标
                    builder.setSmallIcon(R.drawable.down);
                    builder.setTicker("更新失败,点击查看详情~");
                    // 设置通知标题
                    builder.setContentTitle("下载失败");
                    // 设置通知内容
                    builder.setContentText("更新文件下载失败");

                    mNotification = builder.build();//下载状态栏
                    // Removes the ongoing progress notification before posting the failure notice
                    // in its place.
                    mNotificationManager.cancel(NOTIFY_ID);
                    mNotificationManager.notify(NOTIFY_ID, mNotification);
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start intent that is null or has no URL extra does nothing beyond the default return.
        if (intent != null && intent.hasExtra(DOWNLOAD_APK_URL)) {
            downloadApkUrl = intent.getStringExtra(DOWNLOAD_APK_URL);
            saveFileName = intent.getStringExtra(DOWNLOAD_APK_NAME);
            // Example: the flag is true and the file exists, so install and stop without a
            // download. If the file exists but the flag is false, as after an interrupted
            // download, the file is downloaded again and overwritten.
            boolean isFinish = SharedPreferencesUtils.getBoolean(DOWNLOAD_APK_FINISH);
            File file = new File(savePath, saveFileName);
            if (file.exists() && isFinish) {
                installApk();
                stopSelf();
                return super.onStartCommand(intent, flags, startId);
            }
            // A repeat start while the worker is running does nothing.
            if (!isDonwloadIng) {
                Log.e("TAG", "onStartCommand 下载中...");
                downloadApk();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Builds an ongoing notification from a custom layout that shows the file name. The rate text
     * and progress bar are filled in later by handler case 1.
     */
    private void donwloadNotification(){
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setTicker("正在更新,点击查看详情~");
        builder.setSmallIcon(R.drawable.down);
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.download_notification_layout);
        contentView.setTextViewText(R.id.fileName, saveFileName);
        builder.setContent(contentView);
        mNotification = builder.build();//下载状态栏
        // Assigning the field replaces every flag the builder set, leaving only
        // FLAG_ONGOING_EVENT, so the user cannot swipe it away.
        mNotification.flags = Notification.FLAG_ONGOING_EVENT;// 常驻通知，不可清除
        mNotificationManager.notify(NOTIFY_ID, mNotification);

    }

    /**
     * 下载完成后自动安装apk
     */
    private void installApk(){
        // Returns silently when the file is missing, so callers do not need to check.
        File apkfile = new File(savePath, saveFileName);
        if (!apkfile.exists()) {
            return;
        }
        // 通过Intent安装APK文件
        Intent i = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required because the activity is started from a Service context, not an
        // Activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        startActivity(i);
    }


    /**
     * 下载执行下载文件
     */
    private void downloadApk(){
        // The notification is shown and the flag cleared before the thread starts, so a download
        // that dies midway leaves the flag false and the next start downloads again.
        donwloadNotification();// 显示下载状态栏
        SharedPreferencesUtils.setBoolean(DOWNLOAD_APK_FINISH, false);
        progress = 0;//初始化进度
        lastRate = 0;
        canceled = false;
        isDonwloadIng = true;

        downLoadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(downloadApkUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Asking for the identity encoding keeps the content length equal to the bytes
                    // written, so the percent is computed against the real file size.
                    conn.setRequestProperty("Accept-Encoding", "identity");
                    // A 5-second connect or read timeout throws, which lands in the catch block
                    // and posts failure message 3.
                    conn.setConnectTimeout(5 * 1000);
                    conn.setReadTimeout(5 * 1000);
                    conn.connect();
                    int length = conn.getContentLength();
                    is = conn.getInputStream();
                    File file = savePath;
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    File ApkFile = new File(file, saveFileName);
                    fos = new FileOutputStream(ApkFile);
                    int count = 0;
                    byte[] buf = new byte[2048];
                    // Posts 0 first so the bar starts empty before any data arrives.
                    sendProgress(0); // 更新进度
                    while (true) {
                        int numread = is.read(buf);
                        count += numread;
                        // Example: length 1,000,000 and count 512,000 give (512000/1000000)*100 =
                        // 51.
                        progress = (int) (((float) count / length) * 100);
                        // 更新进度
                        if (progress >= lastRate+1) {
                            sendProgress(progress);//刷新进度
                            lastRate = progress;
                        }
                        // read returns -1 at end of stream. The worker then posts message 0 and
                        // sets canceled, which falls through to close the streams and break.
                        if (numread <= 0) {
                            // 下载完成通知安装
                            mHandler.sendEmptyMessage(0);
                            canceled = true;
                            // 下载完了，cancelled也要设置
                        } else {
                            // Writes only the bytes actually read, then loops again unless
                            // canceled has been set.
                            fos.write(buf, 0, numread);
                            if (!canceled) {
                                continue;
                            }
                        }
                        fos.close();
                        is.close();
                        break;
                    }
                } catch (Exception e) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 3;
                    mHandler.sendMessage(msg);
                    e.printStackTrace();
                }finally {
                    // Cleared on success and failure alike, so a later start can download again.
                    isDonwloadIng = false;
                    try {
                        if (fos != null){
                            fos.close();
                        }
                        is.close();
                        if (is != null){
                            is.close();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
        downLoadThread.start();
    }

    /**
     * Posts message 1 with the percent in arg1; the handler updates the notification on the main
     * thread.
     */
    private void sendProgress(int progress){
        Message msg = mHandler.obtainMessage();
        msg.what = 1;
        msg.arg1 = progress;
        mHandler.sendMessage(msg);
    }

    /**
     * 判断SDCard设备是否存在
     */
    public static boolean sdCardIsAvailable() {
        // Reports true only when external storage is mounted and its root directory is writable.
        String status = Environment.getExternalStorageState();
        if (!status.equals(Environment.MEDIA_MOUNTED)){
            return false;
        }else {
            File sdDir = null;
            sdDir = new File(Environment.getExternalStorageDirectory().getPath());
            return sdDir.canWrite();
        }
    }

    /**
     * Uses the external storage root when sdCardIsAvailable passes, otherwise the system data
     * directory.
     */
    public static File getRootPath(){
        File rootPath = null;
        if (sdCardIsAvailable()){
            rootPath = Environment.getExternalStorageDirectory();
        }else {
            rootPath = Environment.getDataDirectory();
        }
        return rootPath;
    }

    /**
     * The last percent sent to the handler; downloadApk resets it to 0 for each download.
     */
    private int lastRate = 0;
    /**
     * The streams are fields so that the worker's finally block can reach them.
     */
    private InputStream is = null;
    private FileOutputStream fos = null;
    private void download(){
        // Acts as a toggle: a request that has started and not finished is cancelled; when there
        // is no request, or it has finished, a new one is created and queued. A request that
        // exists but has not started is left alone.
        if (mDownloadRequest != null && mDownloadRequest.isStarted() && !mDownloadRequest.isFinished()){
            mDownloadRequest.cancel();
        }else if (mDownloadRequest == null || mDownloadRequest.isFinished()){
            mDownloadRequest = NoHttp.createDownloadRequest(downloadApkUrl, getRootPath().getAbsolutePath() + File.separator + FileUtils.PATH_UPDATE_CACHE,
                    saveFileName, true, true);
            mDownloadRequest.addHeader("Accept-Encoding", "identity");
            // The what value 0 given here is passed back to each listener callback.
            CallServer.getDownloadInstance().add(0, mDownloadRequest, downloadListener);
        }
    }

    /**
     * 下载监听。
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onStart(int what, boolean isResume, long beforeLength, Headers headers, long allCount) {
            progress = 0;
            donwloadNotification();
            SharedPreferencesUtils.setBoolean(DOWNLOAD_APK_FINISH, false);
            // Resume percent comes from bytes already on disk, for example beforeLength 300 of
            // allCount 1200 gives 25. The zero check avoids dividing by zero when the total is
            // unknown.
            if (allCount != 0) {
                progress = (int)(100L * beforeLength / allCount);
            }
            updateProgress(progress);
        }

        @Override
        public void onDownloadError(int what, Exception e) {
            Message msg = mHandler.obtainMessage();
            msg.what = 3;
            mHandler.sendMessage(msg);

            String message = getString(R.string.download_error);
            if (e instanceof ServerError) {
                message = String.format(Locale.getDefault(), message, getString(R.string.download_error_server));
            } else if (e instanceof NetworkError) {
                message = String.format(Locale.getDefault(), message, getString(R.string.download_error_network));
            } else if (e instanceof StorageReadWriteError) {
                message = String.format(Locale.getDefault(), message, getString(R.string.download_error_storage));
            } else if (e instanceof StorageSpaceNotEnoughError) {
                message = String.format(Locale.getDefault(), message, getString(R.string.download_error_space));
            } else if (e instanceof TimeoutError) {
                message = String.format(Locale.getDefault(), message, getString(R.string.download_error_timeout));
            } else if (e instanceof UnKnownHostError) {
                message = String.format(Locale.getDefault(), message, getString(R.string.download_error_un_know_host));
            } else if (e instanceof URLError) {
                message = String.format(Locale.getDefault(), message, getString(R.string.download_error_url));
            } else if (e instanceof ArgumentError) {
                message = String.format(Locale.getDefault(), message, getString(R.string.download_error_argument));
            } else {
                message = String.format(Locale.getDefault(), message, getString(R.string.download_error_un));
            }
        }

        @Override
        public void onProgress(int what, int progress, long fileCount) {
            Log.e("", "=====111" + progress);
            updateProgress(progress);
            Message msg = mHandler.obtainMessage();
            msg.what = 1;
            msg.arg1 = progress;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onFinish(int what, String filePath) {
            // 下载完成通知安装
            SharedPreferencesUtils.setBoolean(DOWNLOAD_APK_FINISH, true);
            mNotificationManager.cancel(NOTIFY_ID);
            installApk();
            stopSelf();
        }

        @Override
        public void onCancel(int what) {

        }

        /**
         * 更新下载的进度。
         */
        private void updateProgress(int progress) {
            String preText = getString(R.string.download_progress);
            String message = String.format(Locale.getDefault(), preText, progress);
        }
    };

}
