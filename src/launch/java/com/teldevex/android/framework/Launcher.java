package com.teldevex.android.framework;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.teldevex.android.framework.app.base.BaseJsInterface;
import com.teldevex.android.framework.app.core.domain.AppEnv;
import com.teldevex.android.framework.app.x5.X5WebView;
import com.teldevex.android.framework.index.IndexActivity;
import com.galmetra.android.mc.comp.util.TbcSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/**
 * The start command's host (README): runs the app under Robolectric from the manifest's launcher
 * activity, starts each activity the app asks for, lets the looper and the server calls finish,
 * and prints what each screen shows. It is no test: `./start.sh` runs it with -Plaunch.
 * No script runs in Robolectric's web view, so where the login page's script would call the
 * bridge, this makes those calls on the object the app added as mobile_android.
 * As a device's host would, it grants the location permission and gives the device a location.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Launcher.DeviceApplication.class, shadows = DeviceGeocoder.class)
public class Launcher {

    /**
     * The app as installed on a device whose saved environment (CURRENT_ENV) is the server on
     * this machine, given by -Dlaunch.host.
     */
    public static class DeviceApplication extends MainApplication {
        @Override
        public void onCreate() {
            TbcSharedPreferences.init(this);
            TbcSharedPreferences.save("CURRENT_ENV",
                    new Gson().toJson(new AppEnv("本机", System.getProperty("launch.host"))));
            super.onCreate();
        }
    }

    private String lastToast;

    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(30.27);
        here.setLongitude(120.15);
        ShadowLocationManager device = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        device.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        device.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        DeviceGeocoder.address = new Address(Locale.CHINA);
        DeviceGeocoder.address.setLocality("杭州市");
        DeviceGeocoder.address.setAdminArea("浙江省");
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        boolean loggedIn = false;
        while (next != null) {
            Activity screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            settle();
            show(screen);
            if (screen instanceof LoginActivity && !loggedIn) {
                loggedIn = true;
                BaseJsInterface bridge = (BaseJsInterface) shadowOf(systemWebView(screen.getWindow().getDecorView()))
                        .getJavascriptInterface("mobile_android");
                System.out.println("page -> mobile_android.getCityName(), getProvinceName(): "
                        + bridge.getCityName() + ", " + bridge.getProvinceName());
                System.out.println("page -> mobile_android.loginSuccess(token), goToHomePage()");
                bridge.loginSuccess(System.getProperty("launch.token"));
                bridge.goToHomePage();
            } else if (screen instanceof IndexActivity) {
                ViewGroup tabs = screen.findViewById(R.id.index_tab_layout);
                for (int i = 1; i <= tabs.getChildCount(); i++) {
                    tabs.getChildAt(i % tabs.getChildCount()).performClick();
                    settle();
                    show(screen);
                }
            }
            next = shadowOf(app).getNextStartedActivity();
        }
    }

    /**
     * Lets the main looper and the server calls on Rx's threads finish.
     */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    private void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (finished)" : ""));
        print(screen.getWindow().getDecorView());
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("   toast: " + toast);
            lastToast = toast;
        }
    }

    private void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof X5WebView) {
            System.out.println("   web: " + shadowOf(systemWebView(view)).getLastLoadedUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + (view.isSelected() ? "[selected] " : "") + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static android.webkit.WebView systemWebView(View view) {
        if (view instanceof X5WebView) {
            return (android.webkit.WebView) ((X5WebView) view).getView();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = systemWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
