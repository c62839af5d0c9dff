/*
 * Robolectric tests that build the base web-view screens and drive them through their chrome
 * clients, checking what each one does to its layout: titles, loading indicators, full-screen
 * video swaps, and close and back handling. Small nested subclasses give the abstract bases the
 * hooks they need, and Hidden counts how often a custom-view callback fires. The two X5-based
 * tests share assertVideoSwap, so both check the same show-then-hide-twice behaviour. Each test
 * builds its own activity or fragment, so no screen state carries from one test to the next.
 */
package com.teldevex.android.framework.app.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teldevex.android.framework.LoginActivity;
import com.teldevex.android.framework.R;
import com.teldevex.android.framework.app.x5.X5WebView;
import com.teldevex.android.framework.index.ui.MainWebViewActivity;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

@RunWith(RobolectricTestRunner.class)
public class WebViewBasesTest {

    /** The custom title and bottom bar no app screen uses. */
    public static class BarsScreen extends BaseWebViewActivity {
        /**
         * Set when the base calls the matching factory method during setup, so the test can later
         * find the container each view was put into.
         */
        View title, bottom;

        @Override
        public View initCustomTitleLayout() {
            return title = new View(this);
        }

        @Override
        protected View initBottomLayout() {
            return bottom = new View(this);
        }

        /**
         * Left empty because the bars test needs only the layout, not any page load.
         */
        @Override
        protected void initWebView(@NonNull X5WebView webview) {
        }
    }

    public static class NativeScreen extends BaseNativeWebViewActivity {
        /**
         * Holds the view the base passes in, since the test has no other handle on the native web
         * view.
         */
        Html5WebView web;

        @Override
        protected void initWebView(@NonNull Html5WebView webView) {
            web = webView;
            // Loads a loopback address only so the view has a URL; the test reads no page content.
            webView.loadUrl("http://127.0.0.1:9/video");
        }
    }

    public static class Dialog extends BaseDialogFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            // initFinishBtn wires this button to dismiss the dialog, and returning it as the root
            // lets the test click it through getView().
            Button finish = new Button(getContext());
            initFinishBtn(finish);
            return finish;
        }
    }

    /**
     * Implements both the X5 and the platform callback interfaces, so one counter serves the X5
     * chrome client and the native WebChromeClient alike.
     */
    static class Hidden implements IX5WebChromeClient.CustomViewCallback, WebChromeClient.CustomViewCallback {
        int calls;

        @Override
        public void onCustomViewHidden() {
            calls++;
        }
    }

    /** The video takes the web view's place and gives it back; a repeated hide changes nothing. */
    private static void assertVideoSwap(View web, BiConsumer<View, Hidden> show, Runnable hide) {
        // Recorded before the swap, so the video and later the web view are both required to land
        // in this same parent.
        ViewGroup parent = (ViewGroup) web.getParent();
        Hidden callback = new Hidden();
        View video = new View(web.getContext());
        show.accept(video, callback);
        assertNull(web.getParent());
        assertSame(parent, video.getParent());
        // The second pass requires the count to stay at 1, so the callback fires once per show and
        // not once per hide.
        for (int i = 0; i < 2; i++) {
            hide.run();
            assertEquals(1, callback.calls);
            assertSame(parent, web.getParent());
            assertNull(video.getParent());
        }
    }

    @Test
    public void webViewActivityTitleLoadingVideoAndBars() {
        Intent intent = new Intent().putExtra(MainWebViewActivity.WEB_URL, "http://127.0.0.1:9/a");
        // setup() runs create, start and resume, so the base has inflated its layout and attached
        // its chrome client before the views are looked up.
        MainWebViewActivity screen = Robolectric.buildActivity(MainWebViewActivity.class, intent).setup().get();
        X5WebView x5 = screen.findViewById(R.id.base_tbc_webview);
        com.tencent.smtt.sdk.WebChromeClient chrome = x5.getWebChromeClient();

        // Page titles reach the standard title, except one that is only the page's address
        List<String> heard = new ArrayList<>();
        // The listener receives every title, including the address-only one that the TextView
        // keeps out.
        x5.mPageTitleReceivedListener = heard::add;
        TextView title = screen.findViewById(R.id.app_webview_title_tv);
        chrome.onReceivedTitle(x5, "公告");
        // This title is the loaded URL without its scheme, so the TextView keeps the earlier "公告".
        chrome.onReceivedTitle(x5, "127.0.0.1:9/a");
        assertEquals("公告", title.getText().toString());
        assertEquals(List.of("公告", "127.0.0.1:9/a"), heard);

        // The loading animation runs while each page loads
        View loading = screen.findViewById(R.id.middle_loading_layout);
        AnimationDrawable anim = (AnimationDrawable)
                ((ImageView) screen.findViewById(R.id.base_tbc_webview_middle_loading_view)).getDrawable();
        // Two rounds show that the animation starts again for a second page after it stopped at
        // 100.
        for (int page = 0; page < 2; page++) {
            chrome.onProgressChanged(x5, 30);
            assertEquals(View.VISIBLE, loading.getVisibility());
            assertTrue(anim.isRunning());
            chrome.onProgressChanged(x5, 100);
            assertEquals(View.GONE, loading.getVisibility());
            assertFalse(anim.isRunning());
        }

        // Method references adapt the X5 client's show and hide to the shared check; Hidden
        // satisfies the X5 callback type.
        assertVideoSwap(x5, chrome::onShowCustomView, chrome::onHideCustomView);

        screen.findViewById(R.id.close_btn).performClick();
        assertTrue(screen.isFinishing());

        // A subclass that supplies its own title and bottom views instead of the standard ones.
        BarsScreen bars = Robolectric.buildActivity(BarsScreen.class).setup().get();
        // The custom title goes into the title container and replaces the standard close button,
        // and the bottom view goes into the bottom container.
        assertSame(bars.findViewById(R.id.base_tbc_webview_title_ll), bars.title.getParent());
        assertNull(bars.findViewById(R.id.close_btn));
        assertSame(bars.findViewById(R.id.base_tbc_webview_bottom_ll), bars.bottom.getParent());
    }

    @Test
    public void mvpWebViewThroughLogin() {
        Intent intent = new Intent().putExtra(LoginActivity.WEB_TITLE, "登录");
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        LoginActivity login = controller.get();
        ViewGroup top = login.findViewById(R.id.base_tbc_webview_ll);
        // The parent of the login title is the first child of the top container, so the login's
        // own title bar sits above the web view.
        assertSame(login.findViewById(R.id.login_title_tv).getParent(), top.getChildAt(0));
        assertEquals("登录", ((TextView) login.findViewById(R.id.login_title_tv)).getText().toString());

        X5WebView x5 = login.findViewById(R.id.base_tbc_webview);
        com.tencent.smtt.sdk.WebChromeClient chrome = x5.getWebChromeClient();
        // This screen shows progress on a bar, whereas the plain web view screen uses the middle
        // loading animation.
        ProgressBar bar = login.findViewById(R.id.base_tbc_webview_progressbar);
        chrome.onProgressChanged(x5, 30);
        assertEquals(30, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        chrome.onProgressChanged(x5, 100);
        assertEquals(View.GONE, bar.getVisibility());

        assertVideoSwap(x5, chrome::onShowCustomView, chrome::onHideCustomView);

        // Leaving detaches the presenter and closes the progress dialog
        BaseMVPPresenter<?, ?> presenter = login.mPresenter;
        assertSame(login, presenter.mView);
        // Opens the progress dialog, so destroy has one to close.
        login.showProgress();
        controller.destroy();
        assertNull(presenter.mView);
        assertFalse(login.progressBar.isShowing());
    }

    @Test
    public void nativeWebViewTitleProgressVideoAndBack() {
        NativeScreen screen = Robolectric.buildActivity(NativeScreen.class).setup().get();
        Html5WebView web = screen.web;
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // The native view's chrome client is read through its Robolectric shadow.
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();

        ProgressBar bar = screen.findViewById(R.id.base_tbc_webview_progressbar);
        chrome.onProgressChanged(web, 60);
        assertEquals(60, bar.getProgress());
        chrome.onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());
        chrome.onReceivedTitle(web, "视频");
        assertEquals("视频", ((TextView) screen.findViewById(R.id.app_webview_title_tv)).getText().toString());

        // Full-screen video goes landscape; back first leaves it
        Hidden callback = new Hidden();
        View video = new View(screen);
        Window window = screen.getWindow();
        chrome.onShowCustomView(video, callback);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // true means the key was consumed: the callback fires once, and the video leaves the
        // layout while the web view returns.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, callback.calls);
        assertNull(video.getParent());
        assertNotNull(web.getParent());
        // Leaving the video restores portrait and clears the full-screen flag, and the activity
        // keeps running.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        assertEquals(0, window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertFalse(screen.isFinishing());

        // Two history entries let the page go back, so the next back press calls goBack instead of
        // finishing.
        shadowOf(web).pushEntryToHistory("http://127.0.0.1:9/a");
        shadowOf(web).pushEntryToHistory("http://127.0.0.1:9/b");
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(screen.isFinishing());
        // The close button finishes the screen even though there is history to go back to.
        screen.findViewById(R.id.close_btn).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void dialogShowsUntitledFullWidthTransparentAndFinishButtonDismisses() {
        // A theme whose dialogs have a title
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        // Set before setup() so onCreate uses it; the later no-title check then shows that the
        // fragment removed the title itself.
        controller.get().setTheme(android.R.style.Theme_Holo_Light);
        FragmentActivity activity = controller.setup().get();
        Dialog dialog = new Dialog();
        dialog.show(activity.getSupportFragmentManager(), "d");
        // Runs the show transaction now, so the dialog and its window exist for the checks below.
        activity.getSupportFragmentManager().executePendingTransactions();
        Window window = dialog.getDialog().getWindow();
        assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, window.getAttributes().width);
        ColorDrawable background = (ColorDrawable) shadowOf(window).getBackgroundDrawable();
        assertEquals(Color.TRANSPARENT, background.getColor());
        assertTrue(dialog.isCancelable());

        // The button is the fragment's root view, so clicking getView() fires the handler that
        // initFinishBtn set.
        dialog.getView().performClick();
        // Dismissing commits a fragment transaction on the main looper; idling runs it, so the tag
        // no longer finds the fragment.
        ShadowLooper.idleMainLooper();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("d"));
    }
}
