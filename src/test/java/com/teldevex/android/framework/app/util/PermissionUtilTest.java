/*
 * Checks PermissionUtil.requestCameraAndStorage working through RxPermissions. Success is reported
 * with request code 4099 only when both camera and storage are granted; otherwise the toast
 * depends on whether a rationale should be shown. askAndAnswer acts as the system permission
 * dialog: it catches the intent the request starts and returns a result whose extras carry the
 * names and grants. recorder collects each success code, so tests can see how often success fired.
 */
package com.teldevex.android.framework.app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {

    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private final Application app = RuntimeEnvironment.getApplication();
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final List<Integer> successes = new ArrayList<>();
    /**
     * Records only the success callback; failures are seen through the toasts.
     */
    private final PermissionUtil.RequestPermission recorder = new PermissionUtil.AbstractRequestPermission() {
        @Override
        public void onRequestPermissionSuccess(int requestCode) {
            successes.add(requestCode);
        }
    };

    /** Asks for camera and storage, and answers the system's dialog the way the user does. */
    private void askAndAnswer(boolean grant, boolean rationale) {
        PermissionUtil.requestCameraAndStorage(recorder, new RxPermissions(activity));
        // Robolectric records the permission request as a started activity whose intent carries
        // the asked names.
        Intent dialog = shadowOf(activity).getNextStartedActivity();
        String[] asked = dialog.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertArrayEquals(new String[]{CAMERA, STORAGE}, asked);
        if (grant) {
            shadowOf(app).grantPermissions(STORAGE);
        }
        // The rationale flag decides the denial message: true gives the cancel toast, false the
        // go-to-settings toast.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, rationale);
        int storage = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        // Camera is always answered as granted, and only storage varies.
        shadowOf(activity).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[]{PackageManager.PERMISSION_GRANTED, storage}));
        // Idling runs anything the result posted to the main thread before the checks.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void grantedPermissionsGoStraightToSuccess() {
        // With both permissions already granted, no dialog is started and success fires at once.
        shadowOf(app).grantPermissions(CAMERA, STORAGE);
        PermissionUtil.requestCameraAndStorage(recorder, new RxPermissions(activity));
        assertEquals(List.of(4099), successes);
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void theRequestsOutcomeGivesSuccessFailureOrNeverAskAgain() {
        shadowOf(app).grantPermissions(CAMERA); // one of two granted still asks for both
        askAndAnswer(false, true);
        assertEquals("取消操作", ShadowToast.getTextOfLatestToast());
        askAndAnswer(false, false);
        assertEquals("无权限操作，请到设置中打开权限", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), successes);
        // Storage is granted on this third answer and camera already was, so success fires once
        // after the two failures left the list empty.
        askAndAnswer(true, false);
        assertEquals(List.of(4099), successes);
    }
}
