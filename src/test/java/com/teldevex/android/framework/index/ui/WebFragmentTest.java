/*
 * Tests WebFragment inside a bare FragmentActivity, added hidden as IndexActivity adds tabs not
 * yet chosen. setUp points the statics at a local address and keeps both the X5WebView and its
 * platform WebView, and tearDown destroys the activity. The tests check that the bridge is present
 * from the start and that the URL loads only on first show, after the cookie store is cleared.
 * In-page links load in place and outside links go to a browser intent. A DETAIL_ID event opens a
 * detail screen with the saved token. Loading, full-screen video, back and removal are checked
 * too.
 */
package com.teldevex.android.framework.index.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galmetra.android.mc.comp.util.TbcSharedPreferences;
import com.teldevex.android.framework.R;
import com.teldevex.android.framework.app.base.BaseJsInterface;
import com.teldevex.android.framework.app.core.constant.AppEnvConstants;
import com.teldevex.android.framework.app.util.MessageEvent;
import com.teldevex.android.framework.app.x5.X5WebView;
import com.tencent.smtt.sdk.CookieManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The notice, memo and me tabs. */
@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {

    /**
     * The token T is part of the fixed URL and is not read from storage.
     */
    private static final String URL = "http://127.0.0.1:9/antb-mobile/#/notice/all?auth_token=T";

    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;
    private WebFragment fragment;
    private X5WebView x5;
    private WebView web;

    @Before
    public void setUp() {
        AppEnvConstants.host = "127.0.0.1:9";
        AppEnvConstants.baseUrl = "http://127.0.0.1:9/";
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
        fragment = WebFragment.newInstance(URL);
        // Added hidden, as IndexActivity keeps the tabs not yet chosen
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).hide(fragment).commitNow();
        // commitNow creates the view synchronously, so it can be looked up straight away even
        // though the fragment is hidden.
        x5 = fragment.getView().findViewById(R.id.base_tbc_webview);
        web = (WebView) x5.getView();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    private void show() {
        activity.getSupportFragmentManager().beginTransaction().show(fragment).commitNow();
    }

    @Test
    public void loadsItsUrlWhenFirstShownAfterCookieSync() {
        assertTrue(shadowOf(web).getJavascriptInterface("mobile_android") instanceof BaseJsInterface);
        // Nothing is loaded while the fragment stays hidden.
        assertNull(shadowOf(web).getLastLoadedUrl());
        // A stale cookie is set so the check below can show that the sync cleared it.
        CookieManager.getInstance().setCookie(URL, "stale=1");
        show();
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        // syncCookie ran first and dropped what the cookie store held
        assertNull(CookieManager.getInstance().getCookie(URL));

        // Links in the page open in the tab itself
        String link = "http://127.0.0.1:9/antb-mobile/#/notice/detail_3";
        // Returning true means the fragment loaded the link itself instead of leaving it to the
        // default handling.
        assertTrue(x5.getWebViewClient().shouldOverrideUrlLoading(x5, link));
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // An outside site goes to the browser, away from the bridge
        assertTrue(x5.getWebViewClient().shouldOverrideUrlLoading(x5, "https://example.org/x"));
        // The outside URL is not loaded into the web view; the last loaded URL is still the
        // in-page link.
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        assertEquals("https://example.org/x", shadowOf(activity).getNextStartedActivity().getDataString());

        // Shown again later: not loaded again
        activity.getSupportFragmentManager().beginTransaction().hide(fragment).commitNow();
        show();
        // Still the in-page link, so a later show does not reload the starting URL.
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void detailIdEventOpensDetailPage() {
        // The token is read when the event is handled, so the detail URL carries T5 and not the T
        // in the fragment's URL.
        TbcSharedPreferences.save("auth_token", "T5");
        // Id 77 becomes the path "notice/detail_77".
        EventBus.getDefault().post(new MessageEvent("DETAIL_ID", 77));
        assertEquals("http://127.0.0.1:9/antb-mobile/#/notice/detail_77?auth_token=T5",
                shadowOf(activity).getNextStartedActivity().getStringExtra(SecondWebViewActivity.WEB_URL));
        EventBus.getDefault().post(new MessageEvent("REFRESH_MY_PAGE", ""));
        // Other event types start nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void loadingOnFirstPageOnlyVideoSwapAndBack() {
        show();
        View loading = fragment.getView().findViewById(R.id.middle_loading_layout);
        // Progress below 100 on the first page shows the loading layout.
        x5.getWebChromeClient().onProgressChanged(x5, 40);
        assertEquals(View.VISIBLE, loading.getVisibility());
        x5.getWebChromeClient().onProgressChanged(x5, 100);
        assertEquals(View.GONE, loading.getVisibility());
        x5.getWebChromeClient().onProgressChanged(x5, 40);
        // Once the first page has finished, later progress no longer brings the loading layout
        // back.
        assertEquals(View.GONE, loading.getVisibility());

        // Full-screen video takes the web view's place until hidden, a repeated hide included
        View video = new View(activity);
        ViewGroup parent = (ViewGroup) x5.getParent();
        // An empty custom-view callback is enough here, because the test only checks where the
        // views are attached.
        x5.getWebChromeClient().onShowCustomView(video, () -> { });
        // The video view now sits in the parent the web view came from.
        assertSame(parent, video.getParent());
        x5.getWebChromeClient().onHideCustomView();
        // A second hide with no custom view showing is tolerated and leaves the web view in place.
        x5.getWebChromeClient().onHideCustomView();
        assertSame(parent, x5.getParent());

        // With no history the fragment returns false, so the host handles back.
        assertFalse(fragment.onBackPressed());
        shadowOf(web).pushEntryToHistory(URL);
        shadowOf(web).pushEntryToHistory(URL + "/next");
        // Two history entries let the fragment step back and report back as handled.
        assertTrue(fragment.onBackPressed());
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        // Closed while its host goes on: the host keeps its own views
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        // Removing the fragment leaves the activity's own content container in place.
        assertNotNull(activity.findViewById(android.R.id.content));
    }
}
