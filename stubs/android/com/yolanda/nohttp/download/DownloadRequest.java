// Replacement for old NoHttp (com.yolanda.nohttp, not served): one file to download into a folder.
package com.yolanda.nohttp.download;

import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadRequest {

	final String mUrl;
	final String mFileFolder;
	final String mFileName;
	final boolean mRange;
	final boolean mDeleteOld;
	final Map<String, String> mHeaders = new LinkedHashMap<>();
	volatile boolean mStarted;
	volatile boolean mFinished;
	volatile boolean mCanceled;

	public DownloadRequest(String url, String fileFolder, String fileName, boolean isRange, boolean isDeleteOld) {
		mUrl = url;
		mFileFolder = fileFolder;
		mFileName = fileName;
		mRange = isRange;
		mDeleteOld = isDeleteOld;
	}

	public void addHeader(String name, String value) {
		mHeaders.put(name, value);
	}

	public boolean isStarted() {
		return mStarted;
	}

	/** True once the download ended: finished, failed or cancelled. */
	public boolean isFinished() {
		return mFinished;
	}

	/** Stops the download; the listener gets onCancel. */
	public void cancel() {
		mCanceled = true;
	}
}
