/*
 * Resolves a cache directory. It prefers a subfolder of external storage when storage is mounted
 * and the folder exists or can be created. Otherwise it falls back to the app cache dir obtained
 * from ApplicationUtils.
 */
package com.wt.framework.utils;

import android.os.Environment;

import java.io.File;

/**
 * 文件目录工具类
 */
public class FileUtils {

	private FileUtils() {
	}

	public static final String PATH_UPDATE_CACHE = "update/Cache";// 更新包下载目录

	/**
	 * 取得可写的缓存目录：有SD卡时在SD卡根目录下，否则在应用的缓存目录下
	 * @param cacheDir 相对目录
	 * @return File
	 */
	public static File getOwnCacheDirectory(String cacheDir) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = new File(Environment.getExternalStorageDirectory(), cacheDir);
		}
		// Falls back when storage is not mounted, or when the folder is missing and mkdirs fails.
		if (dir == null || (!dir.exists() && !dir.mkdirs())) {
			dir = new File(ApplicationUtils.getInstance().getCacheDir(), cacheDir);
			dir.mkdirs();
		}
		return dir;
	}

}
