// Replacement for old NoHttp (com.yolanda.nohttp, not served): the answers of a download, delivered on
// the main thread.
package com.yolanda.nohttp.download;

import com.yolanda.nohttp.Headers;

public interface DownloadListener {

	void onDownloadError(int what, Exception exception);

	void onStart(int what, boolean isResume, long beforeLength, Headers headers, long allCount);

	void onProgress(int what, int progress, long fileCount);

	void onFinish(int what, String filePath);

	void onCancel(int what);
}
