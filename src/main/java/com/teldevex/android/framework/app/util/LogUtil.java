/*
 * Wraps android.util.Log behind the public showLog switch, which every method checks, so setting
 * it false silences all output. Overloads without a tag use the application's package name.
 */
package com.teldevex.android.framework.app.util;

import android.util.Log;

import com.teldevex.android.framework.MainApplication;

public class LogUtil {
	/**
	 * Read once at class load, so MainApplication.getInstance() must already return the
	 * application when LogUtil is first used.
	 */
	private static String commonTarget = MainApplication.getInstance().getPackageName();
	public static boolean showLog = true;

	public static void debug(String tag, String msg) {
		if (showLog)
			Log.d(tag, msg);
	}

	public static void debug(String msg) {
		if (showLog)
			Log.d(commonTarget, msg);
	}

	public static void warn(String tag, String msg) {
		if (showLog)
			Log.w(tag, msg);
	}

	public static void warn(String msg) {
		if (showLog)
			Log.w(commonTarget, msg);
	}

	public static void error(String tag, String msg, Throwable tr) {
		if (showLog)
			Log.e(tag, msg, tr);
	}

	public static void error(String tag, Throwable tr) {
		if (showLog)
			Log.e(tag, "", tr);
	}

	public static void error(Throwable tr) {
		if (showLog)
			Log.e(commonTarget, "", tr);
	}

}
