/*
 * A short toast that uses the application context, so it needs no activity.
 */
package com.teldevex.android.framework.app.util;

import android.widget.Toast;

import com.teldevex.android.framework.MainApplication;

public class ToastUtil {

	public static void show(String msg) {
		Toast.makeText(MainApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
	}
}
