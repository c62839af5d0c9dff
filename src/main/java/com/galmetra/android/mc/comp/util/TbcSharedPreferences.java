/*
 * A static holder for one private preferences file. init must run first, and every read or write
 * goes through preferences(), which checks that it did. save picks the typed putter from the
 * value's runtime class, and get picks the typed getter from the default's runtime class.
 */
package com.galmetra.android.mc.comp.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地键值存储：应用启动时 init，之后 save / get / remove；每次写入都 commit，写后立即可读
 */
public class TbcSharedPreferences {

	private static final String FILE_NAME = "tbc_shared_preferences";

	/**
	 * Null until init; every call made before init fails in preferences().
	 */
	private static SharedPreferences preferences;

	/**
	 * 初始化，应用启动时调用一次
	 * @param context 上下文（保存其 Application Context）
	 */
	public static void init(Context context) {
		preferences = context.getApplicationContext()
				.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 保存
	 * @param key 键
	 * @param value String、Boolean、Integer 或 Long；null 时删除该键
	 */
	public static void save(String key, Object value) {
		SharedPreferences.Editor editor = preferences().edit();
		// A null value removes the key rather than storing a null.
		if (value == null) {
			editor.remove(key);
		} else if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else {
			// Any other type, such as Float or Double, is rejected before anything is written.
			throw new IllegalArgumentException("Unsupported type: " + value.getClass().getName());
		}
		editor.commit();
	}

	/**
	 * 读取
	 * @param key 键
	 * @param defaultValue 默认值，其类型（String、Boolean、Integer、Long）决定返回类型；null 按 String 读
	 * @return 保存的值，没有时为默认值
	 */
	@SuppressWarnings("unchecked")
	public static <T> T get(String key, T defaultValue) {
		SharedPreferences sp = preferences();
		Object value;
		// A null default is read as a String. If the stored value has another type than the
		// default, the platform getter throws ClassCastException.
		if (defaultValue == null || defaultValue instanceof String) {
			value = sp.getString(key, (String) defaultValue);
		} else if (defaultValue instanceof Boolean) {
			value = sp.getBoolean(key, (Boolean) defaultValue);
		} else if (defaultValue instanceof Integer) {
			value = sp.getInt(key, (Integer) defaultValue);
		} else if (defaultValue instanceof Long) {
			value = sp.getLong(key, (Long) defaultValue);
		} else {
			throw new IllegalArgumentException("Unsupported type: " + defaultValue.getClass().getName());
		}
		return (T) value;
	}

	/**
	 * 删除
	 * @param key 键
	 */
	public static void remove(String key) {
		preferences().edit().remove(key).commit();
	}

	private static SharedPreferences preferences() {
		// Throws instead of returning null, so a missing init call shows up at its first use.
		if (preferences == null) {
			throw new IllegalStateException("TbcSharedPreferences.init(Context) has not been called");
		}
		return preferences;
	}
}
