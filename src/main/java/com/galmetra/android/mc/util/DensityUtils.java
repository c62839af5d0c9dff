/*
 * Multiplies dp by density and adds 0.5 before truncating, so 10dp at 2.75 gives 28.
 */
package com.galmetra.android.mc.util;

import android.content.Context;

/**
 * 屏幕密度换算
 */
public class DensityUtils {

    /**
     * dp 转 px（四舍五入）
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
