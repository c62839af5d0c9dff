/*
 * Returns the images folder inside the app cache directory, creating it and any missing parents
 * when it does not exist yet.
 */
package com.teldevex.android.framework.app.util;

import android.content.Context;

import java.io.File;

public class AppPathUtil {

	/**
	 * 图片缓存目录，FileProvider 以 images 共享
	 */
	public static File getImageDiskCacheDir(Context context) {
		File dir = new File(context.getCacheDir(), "images");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
