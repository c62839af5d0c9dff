/*
 * Logs out by removing the stored auth token and starting the login screen.
 */
package com.teldevex.android.framework.app.util;

import android.content.Context;
import android.content.Intent;

import com.teldevex.android.framework.LoginActivity;
import com.galmetra.android.mc.comp.util.TbcSharedPreferences;

public class ApplicationUtil {

	/**
	 * 退出登录：清除会话，回到登录页
	 */
	public static void logoutApp(Context context) {
		TbcSharedPreferences.remove("auth_token");
		Intent intent = new Intent(context, LoginActivity.class);
		// NEW_TASK lets a non-activity context start it, and CLEAR_TASK drops the existing back
		// stack so back cannot return to earlier screens.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}
}
