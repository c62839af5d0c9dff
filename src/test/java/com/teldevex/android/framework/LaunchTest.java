/*
 * Runs the app's launch path under Robolectric and reads the results through its shadows. The
 * launcher intent opens WelcomeActivity, which starts LoginActivity and finishes. LoginActivity
 * loads its offline page into an X5WebView that carries the mobile_android bridge. Calling that
 * bridge stores the session in MainApplication and opens IndexActivity. With DeviceGeocoder in
 * place of the geocoder, the bridge also reports the device's city and province once coarse
 * location has been granted.
 */
package com.teldevex.android.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;

import com.teldevex.android.framework.app.base.BaseJsInterface;
import com.teldevex.android.framework.app.x5.X5WebView;
import com.teldevex.android.framework.index.IndexActivity;
import com.teldevex.android.framework.login.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Unwraps the X5WebView with that id to the platform WebView it shows and returns that view's
     * shadow, which records loaded URLs and registered JavaScript interfaces.
     */
    public static ShadowWebView web(Activity activity, int id) {
        return shadowOf((WebView) ((X5WebView) activity.findViewById(id)).getView());
    }

    @Test
    public void welcomeHandsOnToLoginWhichLoadsItsPageWithTheBridge() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // Takes the next started intent off the activity's queue; setup alone was enough to make
        // WelcomeActivity hand on to login.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ShadowWebView page = web(login, R.id.base_tbc_webview);
        assertEquals(LoginActivity.OFFLINE_URL, page.getLastLoadedUrl());
        assertNotNull(page.getJavascriptInterface("mobile_android"));
    }

    @Test
    public void loginSavesTheSessionAndGoesHome() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Here the bridge is called on the test's own thread, and the effect of each call is read
        // right after it.
        BaseJsInterface bridge = (BaseJsInterface) web(login, R.id.base_tbc_webview).getJavascriptInterface("mobile_android");

        bridge.loginSuccess("token-1");
        assertEquals("token-1", MainApplication.getSessionId());

        bridge.goToHomePage();
        assertEquals(IndexActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void aPageOnLoginGetsTheCityAndProvinceOfTheDeviceOnceLocationIsGranted() throws InterruptedException {
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(30.27);
        here.setLongitude(120.15);
        ShadowLocationManager device = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        device.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        device.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        // From now on, any coordinates reverse-geocode to this one address.
        DeviceGeocoder.address = new Address(Locale.CHINA);
        DeviceGeocoder.address.setLocality("杭州市");
        DeviceGeocoder.address.setAdminArea("浙江省");
        // The chained assignment empties both static fields, so values left from an earlier lookup
        // cannot satisfy the checks below.
        LoginActivity.locationCity = LoginActivity.locationProvince = "";

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        BaseJsInterface bridge = (BaseJsInterface) web(login, R.id.base_tbc_webview).getJavascriptInterface("mobile_android");
        // The permission request runs as a started activity; its intent is kept so that the result
        // can be delivered back to it.
        Intent dialog = shadowOf(login).getNextStartedActivity();
        String[] asked = shadowOf(login).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, asked);
        assertEquals("", bridge.getCityName());
        assertEquals("", bridge.getProvinceName());

        // Grants the permission in the shadow, then answers the pending request with the
        // framework's extras for the requested names and their grant results, which the activity
        // receives as its permission result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(login).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED}));
        // Polls for up to ten seconds until the city is filled in, sleeping 20 ms and then running
        // the main looper's queued tasks on each turn. This gives work that finishes on another
        // thread and is posted back to the main thread a chance to run.
        for (long end = System.currentTimeMillis() + 10_000; bridge.getCityName().isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("杭州市", bridge.getCityName());
        assertEquals("浙江省", bridge.getProvinceName());
    }
}
