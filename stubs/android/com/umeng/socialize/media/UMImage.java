// Stand-in for the Umeng social SDK (com.umeng.socialize; the service is not rebuilt): a picture to
// share; the stand-in sends it nowhere.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

	public UMImage(Context context, Bitmap bitmap) {
	}
}
