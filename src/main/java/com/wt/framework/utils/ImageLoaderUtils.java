/*
 * Configures the global Universal Image Loader instance with a size-limited disk cache under the
 * app's own cache directory and builds one set of default display options. It also offers helpers
 * to load a picture into an ImageView, measure the cache folder and clear caches. init must run
 * first: it sets the cache directory read by getPicCacheSize and the options used by
 * loaderDefaultPic, and it initializes the loader both rely on.
 */
package com.wt.framework.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.wt.framework.R;

import java.io.File;
import java.io.IOException;

/**
 * 图片加载配置类
 */
public class ImageLoaderUtils {

	private ImageLoaderUtils() {
	}

	/**
	 * Subdirectory passed to StorageUtils.getOwnCacheDirectory; it is read only when init runs, so
	 * changing it afterwards has no effect on the configured cache.
	 */
	public static String  PATH_PIC_CACHE = "/imageloader/Cache";// 磁盘缓存目录
	private static File mCacheDir;                              // 磁盘缓存目录
	public static final ImageLoader imageLoader = ImageLoader.getInstance();
	private static DisplayImageOptions mDefaultoptions;

	private static void initImageLoader(Context context) {

		mCacheDir = StorageUtils.getOwnCacheDirectory(context, PATH_PIC_CACHE);

		DiskCache diskCache;
		try {
			// Tries a 50 MB LRU disk cache with MD5-hashed file names; if opening it throws
			// IOException, an unbounded cache in the same directory is used instead.
			diskCache = new LruDiscCache(mCacheDir, new Md5FileNameGenerator(), 50 * 1024 * 1024);
		} catch (IOException e) {
			diskCache = new UnlimitedDiscCache(mCacheDir);
		}
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(735, 300) // 缓存图片最大的长宽
				.threadPoolSize(3) // 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCache(diskCache) // 自定义缓存路径
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()) // 根据url生成缓存文件名Md5
				.memoryCacheSize(10 * 1024 * 1024) // 内存缓存10mb
				.diskCacheSize(50 * 1024 * 1024)   // 磁盘缓存50mb
				.tasksProcessingOrder(QueueProcessingType.LIFO) // 后进先出
				.writeDebugLogs().build();

		imageLoader.init(config);
	}

	/**
	 * 获取图片缓存目录大小
	 */
	public static String getPicCacheSize() {
		String totleSize;
		if (!mCacheDir.exists()) {
			totleSize = "0B";
		} else {
			// Counts only the files directly inside the cache directory, not the contents of
			// subfolders.
			File[] mPicCacheFiles = mCacheDir.listFiles();

			int total = 0;
			for (int i = 0; i < mPicCacheFiles.length; i++) {
				total += mPicCacheFiles[i].length();
			}

			// Picks the unit by size: 800 gives "800B", 1536 gives 1536/1024.0 = 1.5 and so
			// "1.50KB", and 3145728 gives "3.00MB".
			if (total < 1024) {
				totleSize = total + "B";
			} else if (total < 1048576) {
				totleSize = String.format("%.2f", total / 1024.0) + "KB";
			} else {
				totleSize = String.format("%.2f", total / 1024.0 / 1024.0) + "MB";
			}
		}
		return totleSize;
	}

	/**
	 * 清除图片缓存
	 */
	public static void clearPicCache() {
		// Empties both the memory and the disk cache of the shared loader, whereas clearCacheDir
		// empties only the disk cache.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
	}

	/**
	 * 清除图片磁盘缓存
	 */
	public static void clearCacheDir() {
		ImageLoader.getInstance().clearDiskCache();
	}

	public static void init(Context context) {
		initImageLoader(context);

		// Default options cache on disk but not in memory, subsample large images by whole-number
		// factors while decoding, and use separate drawables for loading, empty URI and failure.
		mDefaultoptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_loading)      // 正在加载图片设置
				.showImageForEmptyUri(R.drawable.ic_empty)      // url为空设置
				.showImageOnFail(R.drawable.ic_fail)            // 加载失败设置
				.cacheOnDisk(true)                              // 设置允许磁盘缓存
				.considerExifParams(true)
				.cacheInMemory(false)                           // 设置不允许内存缓存
				.bitmapConfig(Bitmap.Config.ARGB_8888)          // 设置下载的图片编码算法
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)   // 设置图片下载样式
				.build();
	}

	public static void loaderDefaultPic(String url, ImageView iv) {

		imageLoader.displayImage(url, iv, mDefaultoptions, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String s, View view) {

			}

			@Override
			public void onLoadingFailed(String s, View view, FailReason failReason) {

				// An I/O failure on any image clears every cached image, memory and disk, before
				// the next request.
				switch (failReason.getType()) {
					case IO_ERROR:
						clearPicCache();
						break;
					default:
						break;
				}
			}

			@Override
			public void onLoadingComplete(String s, View view, Bitmap bitmap) {

				// Each successfully loaded bitmap is handed to ImageOptionsUtils.compressImage.
				ImageOptionsUtils.compressImage(bitmap);

			}

			@Override
			public void onLoadingCancelled(String s, View view) {

			}
		});

	}

}
