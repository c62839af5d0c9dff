/*
 * Short-duration toast helpers: one at the default position, and one centered on screen through
 * gravity with zero offsets.
 */
package com.teldevex.android.framework.app.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ActivityUtils {

	public static void showShortToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showMiddleShortToast(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
