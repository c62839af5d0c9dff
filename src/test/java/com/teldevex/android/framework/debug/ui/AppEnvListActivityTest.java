/*
 * Tests the environment switch from start to finish. The login screen's switch button opens the
 * environment list for a result. The list shows two entries with the current one marked. Tapping
 * the second entry rewrites the static host and base URL, shows a toast and finishes with
 * RESULT_OK. Feeding that result back makes the login web view reload, and re-running the
 * application's onCreate brings the saved choice back.
 */
package com.teldevex.android.framework.debug.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.teldevex.android.framework.LaunchTest;
import com.teldevex.android.framework.LoginActivity;
import com.teldevex.android.framework.MainApplication;
import com.teldevex.android.framework.R;
import com.teldevex.android.framework.app.core.constant.AppEnvConstants;
import com.teldevex.android.framework.debug.constant.DebugConstant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppEnvListActivityTest {

    /**
     * The host and base URL are process-wide statics that this test rewrites, so they are reset to
     * the portal values after each run and later tests start from the same environment.
     */
    @After
    public void restoreDefaultEnvironment() {
        AppEnvConstants.host = "portal.example";
        AppEnvConstants.baseUrl = "http://portal.example/";
    }

    @Test
    public void switchingTheEnvironmentIsSavedAndReloadsTheLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_switch_env).performClick();
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(DebugConstant.switchEnv_requestcode, request.requestCode);

        AppEnvListActivity envList = Robolectric.buildActivity(AppEnvListActivity.class, request.intent).setup().get();
        ListView list = envList.findViewById(R.id.app_env_listview);
        // Two rows are laid out, one for each environment the list offers.
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        assertEquals("portal.example", ((TextView) first.findViewById(R.id.app_env_list_item_host)).getText().toString());
        assertEquals("（公网测试）", ((TextView) second.findViewById(R.id.app_env_list_item_name)).getText().toString());
        // Only the row whose host matches the current host shows the select icon, so here the
        // first row has it and the second does not.
        assertEquals(View.VISIBLE, first.findViewById(R.id.app_env_list_item_select_icon).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.app_env_list_item_select_icon).getVisibility());

        second.findViewById(R.id.app_env_list_item_layout).performClick();
        assertEquals("192.168.1.101", AppEnvConstants.host);
        assertEquals("http://192.168.1.101/", AppEnvConstants.baseUrl);
        assertEquals("已切换到公网测试环境", ShadowToast.getTextOfLatestToast());
        assertTrue(envList.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(envList).getResultCode());

        // Hands the list's result intent back to the login screen under the request that started
        // the list, as the system would on return.
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(envList).getResultIntent());
        assertEquals(1, LaunchTest.web(login, R.id.base_tbc_webview).getReloadInvocations());

        // after a restart the saved environment is restored
        AppEnvConstants.host = "portal.example";
        AppEnvConstants.baseUrl = "http://portal.example/";
        ((MainApplication) RuntimeEnvironment.getApplication()).onCreate();
        // The statics were just reset to the portal, so the private-network URL can only come from
        // the choice saved at the switch.
        assertEquals("http://192.168.1.101/", AppEnvConstants.baseUrl);
    }
}
