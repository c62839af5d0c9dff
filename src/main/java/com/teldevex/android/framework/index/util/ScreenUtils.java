/*
 * Looks up the platform status_bar_height dimension by name through the application's resources
 * and returns its pixel size, or 0 when the identifier is not found.
 */
package com.teldevex.android.framework.index.util;

import android.content.res.Resources;

import com.teldevex.android.framework.MainApplication;

public class ScreenUtils {

    /**
     * 状态栏高度（px）
     */
    public static int getStatusBarHeight() {
        Resources resources = MainApplication.getInstance().getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}
