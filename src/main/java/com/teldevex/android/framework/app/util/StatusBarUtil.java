/*
 * Makes the status bar translucent so content draws beneath it, then moves an optional view down
 * by the status bar height so the view clears the bar.
 */
package com.teldevex.android.framework.app.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.teldevex.android.framework.index.util.ScreenUtils;

public class StatusBarUtil {

	/**
	 * 透明状态栏，内容延伸到状态栏下；needOffsetView 下移一个状态栏高度
	 */
	public static void setTranslucentForImageView(Activity activity, int statusBarAlpha, View needOffsetView) {
		// From Lollipop on, the bar is colored directly as black with the given alpha (0 is fully
		// transparent, 255 is opaque black), and the layout flags extend content under it. Older
		// versions fall back to the translucent-status flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			activity.getWindow().setStatusBarColor(Color.argb(statusBarAlpha, 0, 0, 0));
			activity.getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		} else {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		if (needOffsetView != null) {
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) needOffsetView.getLayoutParams();
			// Adds to the existing top margin, so calling this twice on one view offsets it twice;
			// the view's layout params must be margin params for the cast.
			params.topMargin += ScreenUtils.getStatusBarHeight();
			needOffsetView.setLayoutParams(params);
		}
	}
}
