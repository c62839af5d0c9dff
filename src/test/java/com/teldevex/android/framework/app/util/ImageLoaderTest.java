/*
 * Runs ImageLoader's URL, resource, round and cover loads against a local MockWebServer and checks
 * what each ImageView shows first and last. The dispatcher holds every response on the answers
 * semaphore, so shown() can check the placeholder, release one permit, then poll the main looper
 * until the drawable changes. Paths containing "missing" get a 404 and all others a 300x100 red
 * PNG, which isRedPicture and the pixel checks recognise after a transition or rounding. The cover
 * test points AppEnvConstants.host at the server, and stop() puts it back after every test.
 */
package com.teldevex.android.framework.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.teldevex.android.framework.R;
import com.teldevex.android.framework.app.core.constant.AppEnvConstants;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Semaphore;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    /**
     * Used as placeholder or error image, so that image() can match what a view shows back to one
     * of these two resources.
     */
    private static final int PLACEHOLDER = R.drawable.ic_back;
    private static final int ERROR = R.drawable.ic_search;

    private final MockWebServer server = new MockWebServer();
    /** The server answers a request only when the test has seen what the view shows before. */
    private final Semaphore answers = new Semaphore(0);
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh activity with no views
     * or fragments from earlier tests.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    /**
     * Saved so stop() can restore the host that the cover test changes.
     */
    private final String host = AppEnvConstants.host;

    @Before
    public void serveARedPicture() throws Exception {
        Bitmap red = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // Blocks the server thread until the test releases a permit, so the response waits
                // until the placeholder has been checked.
                answers.acquire();
                // A 404 makes the load fail, so the view ends on its error image.
                return request.getPath().contains("missing") ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setBody(new Buffer().write(png.toByteArray()));
            }
        });
        server.start();
    }

    @After
    public void stop() throws Exception {
        AppEnvConstants.host = host;
        server.shutdown();
    }

    private String url(String path) {
        return server.url(path).toString();
    }

    private ImageView view() {
        ImageView view = new ImageView(activity);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(view, new ViewGroup.LayoutParams(100, 100));
        return view;
    }

    private Fragment fragment() {
        Fragment fragment = new Fragment();
        // commitNow adds the fragment at once, before any load is bound to it.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "images").commitNow();
        return fragment;
    }

    /** Which of the two images of the app's resources a drawable shows (0: neither). */
    private int image(Drawable drawable) {
        for (int id : new int[]{PLACEHOLDER, ERROR}) {
            // Compares against a fresh decode of the resource pixel by pixel; any other drawable
            // type, or null, counts as neither image.
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap()
                    .sameAs(BitmapFactory.decodeResource(activity.getResources(), id))) {
                return id;
            }
        }
        return 0;
    }

    /** Runs a load, checks the placeholder it shows first (0: none), and gives what it shows in the end. */
    private Drawable shown(ImageView view, int placeholder, Runnable load) throws InterruptedException {
        load.run();
        // Idling lets the loader post its placeholder before the check.
        ShadowLooper.idleMainLooper();
        Drawable first = view.getDrawable();
        assertEquals(placeholder, image(first));
        // One permit lets the server answer just this request.
        answers.release();
        // Up to 500 polls 20 ms apart, about ten seconds, waiting for the first drawable to be
        // replaced.
        for (int i = 0; i < 500 && view.getDrawable() == first; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("the load ended", view.getDrawable() != first);
        return view.getDrawable();
    }

    private static boolean isRedPicture(Drawable shown) {
        // A crossfade holds the final picture as layer 1 of a TransitionDrawable.
        if (shown instanceof TransitionDrawable) {
            shown = ((TransitionDrawable) shown).getDrawable(1);
        }
        Bitmap bitmap = shown instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) shown).getBitmap()
                : ((RoundedBitmapDrawable) shown).getBitmap();
        // The centre pixel stays red even when rounding has cut away the corners.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) == Color.RED;
    }

    @Test
    public void aUrlLoadsIntoTheViewWithItsPlaceholderAndErrorImage() throws Exception {
        Fragment fragment = fragment();
        ImageView a = view(), b = view(), c = view(), d = view(), e = view(), f = view();
        assertTrue(isRedPicture(shown(a, PLACEHOLDER, () -> ImageLoader.setImageView(a, url("/a.png"), PLACEHOLDER))));
        assertTrue(isRedPicture(shown(b, PLACEHOLDER, () -> ImageLoader.setImageView(b, url("/b.png"), PLACEHOLDER, activity))));
        assertTrue(isRedPicture(shown(c, PLACEHOLDER, () -> ImageLoader.setImageView(c, url("/c.png"), PLACEHOLDER, fragment))));
        // For a missing path the error id is also the placeholder, so the final drawable is a new
        // one showing the same image.
        assertEquals(ERROR, image(shown(d, ERROR, () -> ImageLoader.setImageView(d, url("/missing-d.png"), ERROR))));
        assertEquals(ERROR, image(shown(e, ERROR, () -> ImageLoader.setImageView(e, url("/missing-e.png"), ERROR, activity))));
        assertEquals(ERROR, image(shown(f, ERROR, () -> ImageLoader.setImageView(f, url("/missing-f.png"), ERROR, fragment))));
    }

    @Test
    public void aResourceLoadsIntoTheView() throws Exception {
        ImageView bitmap = view(), gif = view();
        answers.release(2);
        ImageLoader.setImageViewAsBitmap(bitmap, R.drawable.ic_env_selected, PLACEHOLDER);
        ImageLoader.setImageView(gif, R.drawable.ic_env_selected, ERROR);
        // Waits until the bitmap load replaces the placeholder, for at most 200 polls.
        for (int i = 0; i < 200 && (bitmap.getDrawable() == null || image(bitmap.getDrawable()) == PLACEHOLDER); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        Bitmap shown = ((BitmapDrawable) bitmap.getDrawable()).getBitmap();
        assertEquals(Color.rgb(0x2E, 0x9E, 0x44), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        // its default image, before and after: a picture that is no GIF
        assertEquals(ERROR, image(gif.getDrawable()));
    }

    @Test
    public void theRoundVariantsShowThePictureCircular() throws Exception {
        Fragment fragment = fragment();
        ImageView[] v = {view(), view(), view(), view(), view(), view()};
        // The overloads without an error id show nothing first, hence the expected 0.
        Drawable[] round = {
                shown(v[0], ERROR, () -> ImageLoader.setRoundImageView(v[0], url("/r0.png"), ERROR)),
                shown(v[1], 0, () -> ImageLoader.setRoundImageView(v[1], url("/r1.png"), activity)),
                shown(v[2], ERROR, () -> ImageLoader.setRoundImageView(v[2], url("/r2.png"), ERROR, fragment)),
                shown(v[3], 0, () -> ImageLoader.setRoundImageView(v[3], url("/r3.png"), fragment))};
        for (Drawable drawable : round) {
            assertTrue(((RoundedBitmapDrawable) drawable).isCircular());
            assertTrue(isRedPicture(drawable));
        }
        assertEquals(ERROR, image(shown(v[4], ERROR, () -> ImageLoader.setRoundImageView(v[4], url("/missing-4.png"), ERROR))));
        assertEquals(ERROR, image(shown(v[5], ERROR,
                () -> ImageLoader.setRoundImageView(v[5], url("/missing-5.png"), ERROR, fragment))));
    }

    @Test
    public void aCoverComesFromTheHostsElsPathCroppedWithRoundCorners() throws Exception {
        // Pointing the host at the server makes a relative cover path fetch from it.
        AppEnvConstants.host = "127.0.0.1:" + server.getPort();
        ImageView relative = view(), absolute = view();
        Bitmap cover = ((BitmapDrawable) shown(relative, PLACEHOLDER,
                () -> ImageLoader.setRoundCornerCoverImage(relative, "cover/1.png", PLACEHOLDER))).getBitmap();
        // A relative path is put under /els/ on the host.
        assertEquals("/els/cover/1.png", server.takeRequest().getPath());
        // The 300x100 picture comes out 135x75, with transparent corners from the rounding and red
        // pixels at the top middle and the centre.
        assertEquals(135, cover.getWidth());
        assertEquals(75, cover.getHeight());
        assertEquals(Color.TRANSPARENT, cover.getPixel(0, 0));
        assertEquals(Color.TRANSPARENT, cover.getPixel(134, 74));
        assertEquals(Color.RED, cover.getPixel(67, 0));
        assertEquals(Color.RED, cover.getPixel(67, 37));

        // A full URL is fetched exactly as given, and the result matches neither resource image.
        assertEquals(0, image(shown(absolute, PLACEHOLDER,
                () -> ImageLoader.setRoundCornerCoverImage(absolute, url("/cover/2.png"), PLACEHOLDER))));
        assertEquals("/cover/2.png", server.takeRequest().getPath());
    }
}
