/*
 * Tests the web-view screens through their static start helpers, launched from a plain host
 * Activity. open() runs a helper, takes the intent it issued and builds whichever screen class
 * that intent names. The tests check that each screen loads its URL with the "mobile_android"
 * bridge, and that document screens wrap URLs in the PDF page unless the real host is the Office
 * viewer. Pay screens hand wallet links to the system, and back walks history before closing. The
 * offline page opens from login and, with a redirect path, from a push message.
 */
package com.teldevex.android.framework.index.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.teldevex.android.framework.LoginActivity;
import com.teldevex.android.framework.R;
import com.teldevex.android.framework.app.base.BaseJsInterface;
import com.teldevex.android.framework.app.x5.X5WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    private static final String DOC = "http://127.0.0.1:9/files/a.pdf";
    private static final String PDF = "file:///android_asset/pdf.html?";
    private static final String OFFICE = "https://view.officeapps.live.com/op/view.aspx?src=http://127.0.0.1:9/a.docx";

    private Activity host;

    @Before
    public void setUp() throws Exception {
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs a screen's start(...) from the host and creates the screen it asked for. */
    private Activity open(Consumer<Activity> start) throws ClassNotFoundException {
        start.accept(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Reading the class from the intent's component lets open() build whatever screen the
        // helper targeted; asSubclass fails at once if that class is not an Activity.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static X5WebView x5(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static WebView web(Activity activity, int id) {
        return (WebView) x5(activity, id).getView();
    }

    /**
     * Checks both the last URL the platform WebView loaded and that the bridge is registered under
     * "mobile_android".
     */
    private static void assertLoads(Activity activity, int id, String url) {
        WebView web = web(activity, id);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getJavascriptInterface("mobile_android") instanceof BaseJsInterface);
    }

    @Test
    public void eachScreenOpensItsUrlWithTheBridge() throws Exception {
        String url = "http://127.0.0.1:9/antb-mobile/#/pay";
        assertLoads(open(a -> MainWebViewActivity.start(a, url)), R.id.base_tbc_webview, url);
        assertLoads(open(a -> PayWebViewActivity.start(a, url)), R.id.base_tbc_webview, url);
        // SecondWebViewActivity shows documents through the PDF page, so it loads PDF + DOC.
        assertLoads(open(a -> SecondWebViewActivity.start(a, DOC)), R.id.base_tbc_webview, PDF + DOC);

        Activity title = open(a -> TitleWebViewActivity.start(a, DOC, "招标文件"));
        assertLoads(title, R.id.title_web, PDF + DOC);
        assertEquals("招标文件", ((TextView) title.findViewById(R.id.title_web_text)).getText().toString());

        Activity payNew = open(a -> PayNewActivity.start(a, "会员", url));
        assertLoads(payNew, R.id.pay_new_web, url);
        assertEquals("会员", ((TextView) payNew.findViewById(R.id.pay_new_web_title)).getText().toString());
        // Without a title the title bar goes
        Activity untitled = open(a -> PayNewActivity.start(a, "", url));
        // An empty title hides the whole title layout.
        assertEquals(View.GONE, untitled.findViewById(R.id.title_layout).getVisibility());
    }

    @Test
    public void documentsGoThroughPdfPageUnlessOfficeViewer() throws Exception {
        // Office viewer URLs are loaded as they are, without the PDF page.
        assertLoads(open(a -> SecondWebViewActivity.start(a, OFFICE)), R.id.base_tbc_webview, OFFICE);
        assertLoads(open(a -> TitleWebViewActivity.start(a, OFFICE, "t")), R.id.title_web, OFFICE);
        // Only the viewer's own host counts, not a link that merely names it
        String lookalike = "https://view.officeapps.live.com@127.0.0.1:9/a.docx";
        assertLoads(open(a -> SecondWebViewActivity.start(a, lookalike)), R.id.base_tbc_webview, PDF + lookalike);
        assertLoads(open(a -> TitleWebViewActivity.start(a, lookalike, "t")), R.id.title_web, PDF + lookalike);
    }

    @Test
    public void payScreensHandWalletLinksToTheSystem() throws Exception {
        Activity pay = open(a -> PayWebViewActivity.start(a, "http://127.0.0.1:9/pay"));
        Activity payNew = open(a -> PayNewActivity.start(a, "t", "http://127.0.0.1:9/pay"));
        // Both pay screens get the same checks; getContext() gives the screen that owns each web
        // view.
        for (X5WebView x5 : new X5WebView[]{x5(pay, R.id.base_tbc_webview), x5(payNew, R.id.pay_new_web)}) {
            Activity screen = (Activity) x5.getContext();
            for (String link : new String[]{"weixin://wap/pay?prepayid=1", "alipays://platformapi/startapp?a=1"}) {
                // A wallet link returns true, so the web view does not load it, and the screen
                // sends an ACTION_VIEW intent with the link as its data.
                assertTrue(x5.getWebViewClient().shouldOverrideUrlLoading(x5, link));
                Intent sent = shadowOf(screen).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, sent.getAction());
                assertEquals(link, sent.getDataString());
            }
            // Other links stay in the web view
            assertFalse(x5.getWebViewClient().shouldOverrideUrlLoading(x5, "https://127.0.0.1:9/next"));
            assertNull(shadowOf(screen).getNextStartedActivity());
            // No wallet app on the device: no crash, and the web view does not load the link
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            assertTrue(x5.getWebViewClient().shouldOverrideUrlLoading(x5, "weixin://wap/pay?prepayid=2"));
            // Turned off again so the next loop pass and later tests resolve intents as before.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        }
    }

    @Test
    public void backWalksWebHistoryThenCloses() throws Exception {
        Activity screen = open(a -> MainWebViewActivity.start(a, "http://127.0.0.1:9/a"));
        shadowOf(web(screen, R.id.base_tbc_webview)).pushEntryToHistory("http://127.0.0.1:9/a");
        shadowOf(web(screen, R.id.base_tbc_webview)).pushEntryToHistory("http://127.0.0.1:9/b");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press has an earlier entry to go to, so it steps back and the screen
        // stays open.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(web(screen, R.id.base_tbc_webview)).getGoBackInvocations());
        assertFalse(screen.isFinishing());
        // After one step back there is no earlier entry, so the same key closes the screen.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void offlinePageOpensFromLoginAndPush() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // LoginActivity loads the offline page in its web view with the bridge.
        assertLoads(login, R.id.base_tbc_webview, LoginActivity.OFFLINE_URL);

        Intent push = new Intent(host, MiPushActivity.class)
                .putExtra("body", "{\"body\":{\"custom\":{\"redirectPath\":\"#/notice/detail_7\"}}}");
        Activity mi = Robolectric.buildActivity(MiPushActivity.class, push).setup().get();
        // The push screen finishes at once after forwarding to login.
        assertTrue(mi.isFinishing());
        Intent next = shadowOf(mi).getNextStartedActivity();
        Activity fromPush = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // The redirect path is appended to the offline URL, so login opens that page directly.
        assertLoads(fromPush, R.id.base_tbc_webview, LoginActivity.OFFLINE_URL + "#/notice/detail_7");
    }
}
