/*
 * Clears every cookie from the Tencent X5 cookie store, then reports whether a cookie can still be
 * read for the given URL. On releases before Lollipop it wraps this work in the legacy
 * CookieSyncManager, which is created first and synced last.
 */
package com.teldevex.android.framework.index.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.teldevex.android.framework.MainApplication;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

public class CookieUtil {

    /**
     * 同步一下cookie
     */
    public static boolean syncCookie(Context context, String url, boolean tempCookie) {

        // Before Lollipop the sync manager has to exist before CookieManager is used, so it is
        // created here ahead of getInstance().
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();

        if (MainApplication.getUserInfo() != null) {

        }

        //获取cookie
        String newCookie = cookieManager.getCookie(url);

        // On these older releases, sync() pushes the cookie changes made above out of memory.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
            cookieSyncManager.sync();
        }

        // Returns true only when getCookie gave a non-null, non-empty string.
        return !TextUtils.isEmpty(newCookie);
    }
}
