/*
 * Null, empty and blank checks; isBlank tests each char with Character.isWhitespace, so " \t"
 * counts as blank but not as empty.
 */
package com.galmetra.android.mc.character;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * 是否为空：null 或长度为 0
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 是否不为空
	 */
	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * 是否为空白：null、长度为 0 或只含空白字符
	 */
	public static boolean isBlank(String str) {
		if (str == null) {
			return true;
		}
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isWhitespace(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 是否不为空白
	 */
	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}
}
