package com.teldevex.android.framework.app.util;

/**
 * 页面内处理返回键，返回 true 表示已处理
 */
public interface HandleBackInterface {

	boolean onBackPressed();
}
