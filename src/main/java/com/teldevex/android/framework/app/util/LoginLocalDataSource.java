/*
 * Keeps the auto-login flag and the logged-in user in TbcSharedPreferences. The user is stored as
 * Gson JSON encrypted by DesEncrypt with a fixed key string, and reads reverse those steps.
 */
package com.teldevex.android.framework.app.util;

import com.google.gson.Gson;
import com.teldevex.android.framework.login.domain.User;
import com.galmetra.android.mc.character.DesEncrypt;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.comp.util.TbcSharedPreferences;

public class LoginLocalDataSource {

	public static void updateAutoLoginSp(boolean isAutoLogin) {
		TbcSharedPreferences.save("AUTO_LOGIN", isAutoLogin);
	}

	public static boolean getAutoLoginSp() {
		return TbcSharedPreferences.get("AUTO_LOGIN", false);
	}

	public static void updateUserInfoSp(User loginedUser) {
		TbcSharedPreferences.save("CURRENT_USER", DesEncrypt.encrypt(new Gson().toJson(loginedUser), "DES_KEY_PLACEHOLDER"));
	}

	/**
	 * Returns null when nothing is stored, or when decryption or JSON parsing throws, since every
	 * exception is caught. The key string must match the one in updateUserInfoSp.
	 */
	public static User getUserInfoSp() {
		User user = null;
		try {
			String userStr = TbcSharedPreferences.get("CURRENT_USER", "");
			if (StringUtils.isEmpty(userStr)) {
				user = null;
			} else {
				userStr = DesEncrypt.decrypt(userStr, "DES_KEY_PLACEHOLDER");
				user = new Gson().fromJson(userStr, User.class);
			}
		} catch (Exception e) {
		}
		return user;
	}

	/**
	 * Gives "" rather than null when no user can be read.
	 */
	public static String getUserIdSp() {
		User user = getUserInfoSp();
		return user != null ? user.getId() : "";
	}

}
