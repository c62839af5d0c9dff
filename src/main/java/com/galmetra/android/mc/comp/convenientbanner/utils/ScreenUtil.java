/*
 * Divides pixels by display density and adds 0.5 before truncating, so 50px at 3.0 gives 17.
 */
package com.galmetra.android.mc.comp.convenientbanner.utils;

import android.content.Context;

/**
 * 屏幕尺寸换算
 */
public class ScreenUtil {

    /**
     * px 转 dp（四舍五入）
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
