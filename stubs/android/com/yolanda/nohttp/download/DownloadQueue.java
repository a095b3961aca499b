// Replacement for old NoHttp (com.yolanda.nohttp, not served): runs the downloads one after another on a
// background thread over HttpURLConnection and reports start, progress, finish, cancel or error on the
// main looper.
package com.yolanda.nohttp.download;

import android.os.Handler;
import android.os.Looper;

import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.error.ArgumentError;
import com.yolanda.nohttp.error.NetworkError;
import com.yolanda.nohttp.error.ServerError;
import com.yolanda.nohttp.error.StorageReadWriteError;
import com.yolanda.nohttp.error.StorageSpaceNotEnoughError;
import com.yolanda.nohttp.error.URLError;
import com.yolanda.nohttp.error.UnKnownHostError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadQueue {

	/**
	 * This stub runs downloads one at a time on a single daemon thread, whereas the library's
	 * default queue from NoHttp.newDownloadQueue runs several downloads at once.
	 */
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "NoHttp-download");
		thread.setDaemon(true);
		return thread;
	});

	public void add(final int what, final DownloadRequest request, final DownloadListener listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		mExecutor.execute(() -> {
			request.mStarted = true;
			try {
				String path = download(what, request, listener, main);
				request.mFinished = true;
				main.post(path == null ? () -> listener.onCancel(what) : () -> listener.onFinish(what, path));
			} catch (Exception e) {
				request.mFinished = true;
				main.post(() -> listener.onDownloadError(what, e));
			}
		});
	}

	/** Downloads the file; its path, or null when the request was cancelled. */
	private String download(int what, DownloadRequest request, DownloadListener listener, Handler main) throws Exception {
		if (request.mCanceled) {
			return null;
		}
		if (request.mUrl == null || request.mFileFolder == null || request.mFileName == null || request.mFileName.isEmpty()) {
			throw new ArgumentError("url, folder and file name are needed");
		}
		URL url;
		try {
			url = new URL(request.mUrl);
		} catch (MalformedURLException e) {
			throw new URLError(request.mUrl);
		}
		File folder = new File(request.mFileFolder);
		if (!folder.isDirectory() && !folder.mkdirs()) {
			throw new StorageReadWriteError("cannot create " + folder);
		}
		File target = new File(folder, request.mFileName);
		if (target.exists()) {
			if (!request.mDeleteOld) {
				return target.getAbsolutePath();
			}
			target.delete();
		}
		File part = new File(folder, request.mFileName + ".part");
		long before = request.mRange && part.exists() ? part.length() : 0;
		HttpURLConnection conn;
		int code;
		try {
			conn = (HttpURLConnection) url.openConnection();
			for (Map.Entry<String, String> header : request.mHeaders.entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
			if (before > 0) {
				conn.setRequestProperty("Range", "bytes=" + before + "-");
			}
			code = conn.getResponseCode();
		} catch (UnknownHostException e) {
			throw new UnKnownHostError(url.getHost());
		} catch (IOException e) {
			throw new NetworkError(String.valueOf(e));
		}
		try {
			if (code >= 400) {
				throw new ServerError("HTTP " + code);
			}
			final boolean resume = before > 0 && code == HttpURLConnection.HTTP_PARTIAL;
			final long beforeLength = resume ? before : 0;
			long length = conn.getContentLengthLong();
			final long allCount = length < 0 ? 0 : beforeLength + length;
			if (length > 0 && folder.getUsableSpace() < length) {
				throw new StorageSpaceNotEnoughError(length + " bytes needed in " + folder);
			}
			final Headers headers = new Headers(conn.getHeaderFields());
			main.post(() -> listener.onStart(what, resume, beforeLength, headers, allCount));
			if (!copy(conn, part, resume, beforeLength, allCount, request, what, listener, main)) {
				return null;
			}
		} finally {
			conn.disconnect();
		}
		if (!part.renameTo(target)) {
			throw new StorageReadWriteError("cannot rename " + part + " to " + target);
		}
		return target.getAbsolutePath();
	}

	/** Copies the body into the part file; false when cancelled. */
	private boolean copy(HttpURLConnection conn, File part, boolean append, long count, long allCount,
			DownloadRequest request, int what, DownloadListener listener, Handler main) throws Exception {
		int lastProgress = allCount > 0 ? (int) (count * 100 / allCount) : 0;
		byte[] buffer = new byte[8192];
		InputStream in;
		try {
			in = conn.getInputStream();
		} catch (IOException e) {
			throw new NetworkError(String.valueOf(e));
		}
		try (InputStream input = in; OutputStream out = open(part, append)) {
			while (true) {
				if (request.mCanceled) {
					return false;
				}
				int read;
				try {
					read = input.read(buffer);
				} catch (IOException e) {
					throw new NetworkError(String.valueOf(e));
				}
				if (read < 0) {
					return true;
				}
				try {
					out.write(buffer, 0, read);
				} catch (IOException e) {
					throw new StorageReadWriteError(String.valueOf(e));
				}
				count += read;
				final int progress = allCount > 0 ? (int) (count * 100 / allCount) : 0;
				if (progress > lastProgress) {
					lastProgress = progress;
					main.post(() -> listener.onProgress(what, progress, allCount));
				}
			}
		}
	}

	private static OutputStream open(File file, boolean append) throws StorageReadWriteError {
		try {
			return new FileOutputStream(file, append);
		} catch (IOException e) {
			throw new StorageReadWriteError(String.valueOf(e));
		}
	}
}
