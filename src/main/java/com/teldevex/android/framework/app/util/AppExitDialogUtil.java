/*
 * Shows a confirmation dialog whose positive button finishes the given activity; the negative
 * button has no listener, so it only dismisses the dialog.
 */
package com.teldevex.android.framework.app.util;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

public class AppExitDialogUtil {

	/**
	 * 退出应用确认框
	 */
	public static void showExitDialog(final Activity activity) {
		new AlertDialog.Builder(activity)
				.setMessage("确定要退出应用吗？")
				.setPositiveButton("退出", (dialog, which) -> activity.finish())
				.setNegativeButton("取消", null)
				.show();
	}
}
