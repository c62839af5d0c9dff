package com.teldevex.android.framework.app.base;

import com.teldevex.android.framework.app.core.domain.AppErrorInfo;

/**
 * @Description: 本类定义MVP模式中的View组件基类
 */

public interface BaseMVPView {

	/**
	 * 显示ProgressBar
	 */
	void showProgress();

	/**
	 * 隐藏ProgressBar
	 */
	void hideProgress();

	/**
	 * 展示错误信息
	 *
	 * @param appErrorInfo
	 */
	void showErrorMessage(AppErrorInfo appErrorInfo);
}
