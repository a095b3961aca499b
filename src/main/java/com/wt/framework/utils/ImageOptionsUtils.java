/*
 * Bitmap helpers. compressImage caps the width at the screen width recorded by init, then lowers
 * JPEG quality in steps of ten until the output fits 100 KB or quality reaches 10. bitmapToString
 * encodes a JPEG as single-line Base64.
 */
package com.wt.framework.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 图片处理工具类
 */
public class ImageOptionsUtils {

	private ImageOptionsUtils() {
	}

	private static final int MAX_SIZE_KB = 100;   // 压缩后最大 100KB
	private static int mMaxWidth;                 // 屏幕宽度，超出的图片先缩小

	public static void init(Context context) {
		mMaxWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 宽度超过屏幕时按比例缩小，再降低JPEG质量直到不超过100KB
	 */
	public static Bitmap compressImage(Bitmap image) {
		// If init never ran, the width stays 0 and scaling is skipped. Example: a 2000x1500 image
		// on a 1080-wide screen gives height 1500*1080/2000 = 810.
		if (mMaxWidth > 0 && image.getWidth() > mMaxWidth) {
			int height = Math.max(1, image.getHeight() * mMaxWidth / image.getWidth());
			image = Bitmap.createScaledBitmap(image, mMaxWidth, height, true);
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// The KB value uses integer division, so up to 100 KB plus 1023 bytes still passes.
		// Quality runs 100, 90, ..., 10, and the loop stops at 10 even if the output is still too
		// large.
		while (baos.size() / 1024 > MAX_SIZE_KB && quality > 10) {
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		// Decodes the final JPEG bytes into a new Bitmap, so the result carries the quality loss.
		return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
	}

	/**
	 * 图片转为JPEG字节的Base64文本（上传用）
	 */
	public static String bitmapToString(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
	}

}
