/*
 * Tests the page-share call goShare on BaseJsInterface. On a SecondWebViewActivity, goShare first
 * asks for storage permission and shows no toast. Once a granted result comes back, it opens a
 * chooser whose send intent carries the joined text, the WeChat platform and the icon thumb, and
 * then it shows a success toast. The second test stops one screen under another and checks that
 * only the screen in front shares. The last test checks that the WeChat callback screen finishes
 * as soon as it is created.
 */
package com.teldevex.android.framework.index.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.teldevex.android.framework.app.base.BaseJsInterface;
import com.teldevex.android.framework.wxapi.WXEntryActivity;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoShareTest {

    @Test
    public void aPageSharesThroughTheScreenAfterTheStoragePermission() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SecondWebViewActivity.class)
                .putExtra(SecondWebViewActivity.WEB_URL, "http://127.0.0.1:9/notice.pdf");
        ActivityController<SecondWebViewActivity> controller =
                Robolectric.buildActivity(SecondWebViewActivity.class, start).setup();
        SecondWebViewActivity screen = controller.get();

        new BaseJsInterface(screen).goShare("{\"shareUrl\":\"http://127.0.0.1:9/antb-mobile/#/notice/7\","
                + "\"title\":\"招标公告\",\"describe\":\"某项目招标\",\"shareType\":\"1\"}");

        // Robolectric models the permission request as a started activity, with the asked names in
        // the REQUEST_PERMISSIONS_NAMES extra.
        Intent dialog = shadowOf(screen).getNextStartedActivity();
        String[] asked = dialog.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked);
        // Nothing is toasted while the permission answer is still pending.
        assertNull(ShadowToast.getTextOfLatestToast());
        // The grant is recorded before the result arrives, so the screen sees the permission as
        // held when it handles the answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Builds the reply the way the permission dialog returns it: the asked names and a granted
        // code for each.
        shadowOf(screen).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED}));

        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is title, describe and shareUrl, each on its own line in that order.
        assertEquals("招标公告\n某项目招标\nhttp://127.0.0.1:9/antb-mobile/#/notice/7",
                send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("WEIXIN", send.getStringExtra(ShareAction.EXTRA_PLATFORM));
        // The thumb URL is fixed and does not follow the shared link's host.
        assertEquals("http://app.example/antb-cs/cs/client/system/icon", send.getStringExtra(ShareAction.EXTRA_THUMB));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        controller.destroy();
    }

    @Test
    public void onlyTheScreenInFrontSharesItsPage() {
        ActivityController<SecondWebViewActivity> under = Robolectric.buildActivity(SecondWebViewActivity.class, new Intent()
                .putExtra(SecondWebViewActivity.WEB_URL, "http://127.0.0.1:9/antb-mobile/#/notice/7")).setup();
        // getFileUrl starts the file screen from the bottom screen, and that intent is reused to
        // build the front TitleWebViewActivity.
        new BaseJsInterface(under.get()).getFileUrl("{\"url\":\"http://127.0.0.1:9/file.pdf\",\"title\":\"附件\"}");
        Intent file = shadowOf(under.get()).getNextStartedActivity();
        // Takes the bottom screen through pause and stop, so the title screen is the only one in
        // front.
        under.pause().saveInstanceState(new Bundle()).stop();
        TitleWebViewActivity front = Robolectric.buildActivity(TitleWebViewActivity.class, file).setup().get();
        // With the permission already held, goShare goes straight to the chooser without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        new BaseJsInterface(front).goShare("{\"shareUrl\":\"http://127.0.0.1:9/file.pdf\",\"title\":\"附件\",\"shareType\":\"1\"}");

        assertEquals(Intent.ACTION_CHOOSER, shadowOf(front).getNextStartedActivity().getAction());
        // Exactly one start comes from the front screen.
        assertNull(shadowOf(front).getNextStartedActivity());
        // The stopped screen starts nothing, although it too has a bridge.
        assertNull(shadowOf(under.get()).getNextStartedActivity());
    }

    @Test
    public void theWeChatCallbackScreenRunsAndCloses() {
        // The callback screen has finished by the end of setup.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }
}
