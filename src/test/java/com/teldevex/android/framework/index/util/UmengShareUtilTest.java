/*
 * Checks, under Robolectric, that UmengShareUtil.share turns a ShareBean's shareType into the
 * platform ShareAction writes into its share intent. It also checks that a share whose chooser
 * cannot start leaves no started activity and only a failure toast. Each ShareBean is built from
 * JSON with Gson.
 */
package com.teldevex.android.framework.index.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.teldevex.android.framework.index.domain.ShareBean;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UmengShareUtilTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private String shareTo(String type) {
        UmengShareUtil.share(activity, new Gson().fromJson(
                "{\"shareUrl\":\"http://127.0.0.1:9/a\",\"title\":\"t\",\"shareType\":\"" + type + "\"}", ShareBean.class));
        // ShareAction starts a chooser that wraps the ACTION_SEND intent, so the platform extra
        // sits on the inner intent under EXTRA_INTENT, not on the chooser. Each call takes one
        // started activity off the queue.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(ShareAction.EXTRA_PLATFORM);
    }

    @Test
    public void theShareTypeNamesThePlatform() {
        assertEquals("WEIXIN", shareTo("1"));
        assertEquals("WEIXIN_CIRCLE", shareTo("2"));
        assertEquals("QQ", shareTo("3"));
        assertEquals("QZONE", shareTo("4"));
        assertEquals("DINGTALK", shareTo("5"));
        // Type 9 has no platform of its own, and the test expects it to fall back to QQ.
        assertEquals("QQ", shareTo("9"));
    }

    @Test
    public void aShareThatCannotStartShowsTheFailure() {
        // With activity checking on, startActivity throws for an intent nothing resolves.
        // ShareAction catches that and calls onError instead of onResult, so no activity is
        // recorded as started.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        UmengShareUtil.share(activity, new Gson().fromJson("{\"shareUrl\":\"http://127.0.0.1:9/a\",\"shareType\":\"3\"}", ShareBean.class));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }
}
