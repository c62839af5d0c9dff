/*
 * Tests the tabbed main screen against HomeServer. The first test checks four labelled tabs with
 * state-list icons and the home fragment shown first. It then checks that a tab click hides home
 * and shows the notice web fragment, which loads the notice page with the saved token. Back steps
 * through that page's history before it shows an exit AlertDialog. The second test makes every
 * call answer 403 and waits for the screen to open LoginActivity and clear the session id.
 */
package com.teldevex.android.framework.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldevex.android.framework.LoginActivity;
import com.teldevex.android.framework.MainApplication;
import com.teldevex.android.framework.R;
import com.teldevex.android.framework.app.core.constant.AppEnvConstants;
import com.teldevex.android.framework.app.x5.X5WebView;
import com.teldevex.android.framework.index.ui.HomeFragment;
import com.teldevex.android.framework.index.ui.WebFragment;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;



@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {

    /**
     * A fresh server and a freshly saved token for each test, so the status set in one test never
     * reaches another.
     */
    @Rule
    public final HomeServer server = new HomeServer();

    @Test
    public void tabsShowOneFragmentAtATimeAndBackGoesToWebHistoryThenExitDialog() {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        ViewGroup tabs = index.findViewById(R.id.index_tab_layout);
        String[] labels = {"首页", "公告", "备忘", "我的"};
        assertEquals(4, tabs.getChildCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(labels[i], ((TextView) tabs.getChildAt(i).findViewById(R.id.index_tab_custom_view_text)).getText());
            assertTrue(((ImageView) tabs.getChildAt(i).findViewById(R.id.index_tab_custom_view_icon)).getDrawable() instanceof StateListDrawable);
            // Only the first tab starts selected.
            assertEquals(i == 0, tabs.getChildAt(i).isSelected());
        }
        // Home is at index 0 before any click; the notice fragment is created by the click and
        // read from a fresh list at index 1.
        List fragments = index.getSupportFragmentManager().getFragments();
        assertTrue(fragments.get(0) instanceof HomeFragment);

        tabs.getChildAt(1).performClick();
        Fragment home = (Fragment) fragments.get(0);
        WebFragment notice = (WebFragment) index.getSupportFragmentManager().getFragments().get(1);
        assertTrue(home.isHidden());
        assertTrue(notice.isVisible());
        assertTrue(tabs.getChildAt(1).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());
        // X5WebView wraps a platform WebView returned by getView(); its shadow records the loaded
        // URLs and the back calls.
        ShadowWebView web = shadowOf((WebView) ((X5WebView) notice.getView().findViewById(R.id.base_tbc_webview)).getView());
        // The tab page path plus the token "tok" that HomeServer saved, added as the auth_token
        // query parameter.
        assertEquals(AppEnvConstants.baseUrl + "antb-mobile/#/notice/all?auth_token=tok", web.getLastLoadedUrl());

        web.setCanGoBack(true);
        index.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        // While the page has history, back only steps the web view and no exit dialog appears.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        web.setCanGoBack(false);
        index.onBackPressed();
        // With no web history left, back shows the exit dialog instead of leaving.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aForbiddenCallLogsTheUserOut() throws Exception {
        server.status = 403;
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // A one-element array lets the lambda keep the intent it found, because captured locals
        // must be effectively final.
        Intent[] next = new Intent[1];
        // The 403 answers arrive on background threads, so await keeps idling the main looper
        // until the login start appears.
        HomeServer.await(() -> (next[0] = shadowOf(index).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        // Logging out leaves an empty session id, not null.
        assertEquals("", MainApplication.getSessionId());
    }
}
