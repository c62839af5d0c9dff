/*
 * Tests the picture path of LoginActivity. A page asks through the bridge's selectPicture for the
 * camera (type 1) or the album (type 2), and the test plays the picker by delivering a result. The
 * activity then uploads the picture as a multipart POST to a MockWebServer and reloads the
 * WebView. setUp points the app's static host and base URL at that server and sets session T9
 * before opening a fresh LoginActivity. The helpers must run in the order selectPicture, result,
 * upload, because upload only answers and waits for the request that the delivered result starts.
 */
package com.teldevex.android.framework;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.teldevex.android.framework.app.base.BaseJsInterface;
import com.teldevex.android.framework.app.core.constant.AppEnvConstants;
import com.teldevex.android.framework.app.util.AppPathUtil;
import com.teldevex.android.framework.app.x5.X5WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** selectPicture from the page, the camera or album result, and the upload from LoginActivity. */
@RunWith(RobolectricTestRunner.class)
public class LoginPictureTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own server; its port differs
     * from run to run.
     */
    private final MockWebServer server = new MockWebServer();
    private LoginActivity login;
    private WebView web;

    @Before
    public void setUp() throws Exception {
        server.start();
        AppEnvConstants.host = "127.0.0.1:" + server.getPort();
        AppEnvConstants.baseUrl = "http://" + AppEnvConstants.host + "/";
        MainApplication.setSessionId("T9");
        // Granted up front so that LoginActivity's own coarse-location request does not sit in the
        // started-for-result queue ahead of the camera, album or permission intents these tests
        // read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        openLogin();
    }

    /**
     * Replaces login and web with a fresh activity whose started-activity queue is empty.
     */
    private void openLogin() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        web = (WebView) ((X5WebView) login.findViewById(R.id.base_tbc_webview)).getView();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private BaseJsInterface selectPicture(String type) throws InterruptedException {
        BaseJsInterface bridge = (BaseJsInterface) shadowOf(web).getJavascriptInterface("mobile_android");
        // The bridge is called on a thread of its own named JavaBridge, as a page would call it.
        // join waits for that thread, and the idle then runs what it posted to the main thread,
        // such as starting the camera, the album or a permission request.
        Thread thread = new Thread(() -> bridge.selectPicture(
                "{\"token\":\"T9\",\"userId\":\"U1\",\"type\":\"" + type + "\"}"), "JavaBridge");
        thread.start();
        thread.join();
        ShadowLooper.idleMainLooper();
        return bridge;
    }

    /** Answers the upload and waits for the page to be reloaded; gives the request. */
    private RecordedRequest upload() throws InterruptedException {
        // The answer is queued before the main looper runs the posted work, so the request the
        // activity starts is served.
        server.enqueue(new MockResponse().setBody("{\"success\":true,\"msg\":null,\"data\":\"U1-a.jpg\"}"));
        ShadowLooper.idleMainLooper();
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        long end = System.currentTimeMillis() + 10_000;
        // The reload follows the response on its own schedule, so this polls for up to ten
        // seconds, running main-looper tasks every 20 ms.
        while (shadowOf(web).getReloadInvocations() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertEquals("POST", request.getMethod());
        // The query carries the session token T9 as auth_token and userId U1 from the
        // selectPicture JSON.
        assertEquals("/" + LoginActivity.UPLOAD_IMAGE_PATH + "?auth_token=T9&userId=U1", request.getPath());
        return request;
    }

    @Test
    public void cameraPictureIsUploadedAndPageReloaded() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        BaseJsInterface bridge = selectPicture("1");
        ShadowActivity.IntentForResult camera = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(BaseJsInterface.OPEN_CAMERA, camera.requestCode);
        // The camera's target is a file the bridge named inside the app's image disk cache
        // directory.
        File photo = new File(bridge.getmPhotoFilePath());
        assertEquals(AppPathUtil.getImageDiskCacheDir(login), photo.getParentFile());

        // The camera writes where the manifest's FileProvider shares that file
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.teldevex.android.framework.fileProvider", output.getAuthority());
        assertEquals("/images/" + photo.getName(), output.getPath());
        // Plays the camera by writing bytes that the body check below can look for.
        Files.write(photo.toPath(), "camera-bytes".getBytes(StandardCharsets.UTF_8));

        // The camera's result comes with no data, so the uploaded bytes can only come from the
        // file named earlier.
        shadowOf(login).receiveResult(camera.intent, Activity.RESULT_OK, null);
        String body = upload().getBody().readUtf8();
        assertTrue(body.contains("filename=\"" + photo.getName() + "\""));
        assertTrue(body.contains("camera-bytes"));
        assertFalse(body.contains("multipart/mixed")); // the file is a part of the form itself
    }

    @Test
    public void albumPictureIsCopiedAndUploaded() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        selectPicture("2");
        ShadowActivity.IntentForResult album = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        assertEquals(BaseJsInterface.OPEN_SYSTEM_ALBUM, album.requestCode);

        File picked = File.createTempFile("picked", ".jpg");
        picked.deleteOnExit();
        Files.write(picked.toPath(), "album-bytes".getBytes(StandardCharsets.UTF_8));
        shadowOf(login).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        String body = upload().getBody().readUtf8();
        assertTrue(body.contains("album-bytes"));

        // A cancelled pick uploads nothing
        selectPicture("2");
        album = shadowOf(login).getNextStartedActivityForResult();
        shadowOf(login).receiveResult(album.intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        // Only the first pick's request has reached the server.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void withoutPermissionItIsRequestedFirst() throws Exception {
        // Each pair is a picture type and the permission it needs; neither permission is granted
        // in this test.
        for (String[] need : new String[][]{{"1", Manifest.permission.CAMERA}, {"2", Manifest.permission.READ_EXTERNAL_STORAGE}}) {
            openLogin();
            selectPicture(need[0]);
            // Only the permission request starts, neither camera nor album
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                    shadowOf(login).getNextStartedActivityForResult().intent.getAction());
            assertNull(shadowOf(login).getNextStartedActivityForResult());
            assertArrayEquals(new String[]{need[1]}, shadowOf(login).getLastRequestedPermission().requestedPermissions);
        }
    }
}
