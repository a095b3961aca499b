// Replacement for old NoHttp (com.yolanda.nohttp, not served): creates download requests and the queue
// that runs them.
package com.yolanda.nohttp;

import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;

public final class NoHttp {

	private NoHttp() {
	}

	/**
	 * @param isRange     resume a part downloaded before (HTTP Range) when the server allows it
	 * @param isDeleteOld download again when the file exists already (else it is reported finished)
	 */
	public static DownloadRequest createDownloadRequest(String url, String fileFolder, String fileName,
			boolean isRange, boolean isDeleteOld) {
		return new DownloadRequest(url, fileFolder, fileName, isRange, isDeleteOld);
	}

	public static DownloadQueue newDownloadQueue() {
		return new DownloadQueue();
	}
}
