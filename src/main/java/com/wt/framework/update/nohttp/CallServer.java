/*
 * Lazily created, process-wide NoHttp download queue; the synchronized getter makes concurrent
 * first calls share one queue.
 */
package com.wt.framework.update.nohttp;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadQueue;

/**
 * NoHttp 下载队列（单例）
 */
public class CallServer {

	private CallServer() {
	}

	private static DownloadQueue mDownloadQueue;

	public static synchronized DownloadQueue getDownloadInstance() {
		if (mDownloadQueue == null) {
			mDownloadQueue = NoHttp.newDownloadQueue();
		}
		return mDownloadQueue;
	}

}
