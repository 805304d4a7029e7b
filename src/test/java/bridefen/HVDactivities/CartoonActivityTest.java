/*
 * Robolectric tests of CartoonActivity against a local stub effect server. setUp starts the stub,
 * points AppPrefs at it and writes a test photo, and each test opens the activity on that photo
 * and taps effects or done. Loading and effects finish on other threads, so the helpers alternate
 * idling the main looper with short real sleeps until the expected image, dialog state or toast
 * appears.
 */
package bridefen.HVDactivities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pellemex.ridpho.togrid.R;
import pellemex.ridpho.togrid.data.AppPrefs;
import pellemex.ridpho.togrid.stub.EffectServer;

@RunWith(RobolectricTestRunner.class)
public class CartoonActivityTest {
    /**
     * A new stub per test, as JUnit makes a new instance for each test method.
     */
    private final EffectServer server = new EffectServer();
    private AppPrefs prefs;
    private File photo;
    private ActivityController<CartoonActivity> controller;

    @Before
    public void setUp() throws Exception {
        server.start();
        prefs = new AppPrefs(RuntimeEnvironment.getApplication());
        prefs.setEffectBaseUrl(server.url());
        BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 60; x++) {
                // A gradient with red 4x, green 6y and blue 128, so the sample points differ; for
                // example, (30, 20) is 120, 120, 128.
                image.setRGB(x, y, (x * 4) << 16 | (y * 6) << 8 | 128);
            }
        }
        photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        // A JPEG in the app cache, which the activity is given through the imageUri extra.
        ImageIO.write(image, "jpg", photo);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private CartoonActivity open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CartoonActivity.class).putExtra("imageUri", path);
        // setup() takes the activity through create, start and resume before it is returned.
        controller = Robolectric.buildActivity(CartoonActivity.class, intent).setup();
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Polls the main looper until the view shows a bitmap other than {@code old}. */
    private static Bitmap waitForNewBitmap(ImageView view, Bitmap old) throws InterruptedException {
        // Gives up after 400 rounds of 25 ms sleep, about 10 s of real time. old is compared by
        // identity, and null accepts any bitmap.
        for (int i = 0; i < 400; i++) {
            idle();
            Drawable d = view.getDrawable();
            if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != old) {
                return ((BitmapDrawable) d).getBitmap();
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no new image");
    }

    private void assertShows(Bitmap shown, String pid) throws Exception {
        // The stub serves each job's rendering at result/<pid>.jpg, so the expected image is
        // fetched straight from it.
        BufferedImage served = ImageIO.read(new URL(server.url() + "result/" + pid + ".jpg"));
        assertEquals(served.getWidth(), shown.getWidth());
        assertEquals(served.getHeight(), shown.getHeight());
        // The size and three sample pixels, near two corners and the centre, must match exactly.
        for (int[] p : new int[][]{{5, 5}, {30, 20}, {55, 35}}) {
            assertEquals(served.getRGB(p[0], p[1]), shown.getPixel(p[0], p[1]));
        }
    }

    @Test
    public void twoEffectsShowTheServersRenderings() throws Exception {
        CartoonActivity activity = open(photo.getPath());
        ImageView effectImage = activity.findViewById(R.id.effectid);
        Bitmap original = waitForNewBitmap(effectImage, null);
        // A width of 60 shows the photo was loaded at its full size.
        assertEquals(60, original.getWidth());
        RecyclerView list = activity.findViewById(R.id.photo_recyclerview);
        // One row per effect; the tests use the first three.
        assertEquals(21, list.getAdapter().getItemCount());

        list.getChildAt(0).performClick();
        // A dialog shows as soon as an effect is tapped.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Bitmap first = waitForNewBitmap(effectImage, original);
        // The test expects the stub's first job in a test to be p1 and the second to be p2.
        assertShows(first, "p1");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        list.getChildAt(1).performClick();
        Bitmap second = waitForNewBitmap(effectImage, first);
        assertShows(second, "p2");
        assertNotEquals(first.getPixel(30, 20), second.getPixel(30, 20));
        assertNotEquals(original.getPixel(30, 20), first.getPixel(30, 20));
    }

    /** Taps an effect that fails, waits for the dialog to close and checks the photo is kept. */
    private static void assertEffectFails(View effect, ImageView effectImage, Bitmap photo) throws InterruptedException {
        effect.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Waits up to 800 rounds of 25 ms, about 20 s, for the dialog to close.
        for (int i = 0; i < 800 && dialog.isShowing(); i++) {
            idle();
            Thread.sleep(25);
        }
        assertFalse(dialog.isShowing());
        // The same bitmap object, so a failure leaves the shown photo untouched.
        assertSame(photo, ((BitmapDrawable) effectImage.getDrawable()).getBitmap());
    }

    @Test
    public void failedEffectClosesTheDialogAndAGoodOneStillWorks() throws Exception {
        CartoonActivity activity = open(photo.getPath());
        ImageView effectImage = activity.findViewById(R.id.effectid);
        Bitmap original = waitForNewBitmap(effectImage, null);
        RecyclerView list = activity.findViewById(R.id.photo_recyclerview);
        // create answers as the case says; progress answers the case's status with no body
        final String[] create = new String[3];
        // Port 0 lets the system pick a free port, which is read back below for the base URL.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.getRequestBody().readAllBytes();
                // The act=create query marks the create call; any other call is answered as
                // progress.
                boolean isCreate = exchange.getRequestURI().getQuery().contains("act=create");
                byte[] body = (isCreate ? create[1] : "").getBytes(StandardCharsets.UTF_8);
                // Length -1 tells HttpServer that no body follows, as for an empty progress answer
                // or an empty create body.
                exchange.sendResponseHeaders(Integer.parseInt(create[isCreate ? 0 : 2]), body.length == 0 ? -1 : body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        failing.start();
        prefs.setEffectBaseUrl("http://127.0.0.1:" + failing.getAddress().getPort() + "/");
        // The cases in order: create fails; create gives an empty pid; create gives no pid;
        // progress fails; progress succeeds with no body.
        for (String[] answer : new String[][]{{"500", "", "500"}, {"200", "{\"pid\":\"\"}", "500"}, {"200", "{}", "500"},
                {"200", "{\"pid\":\"q1\"}", "500"}, {"200", "{\"pid\":\"q1\"}", "200"}}) {
            // Copying into the final array lets the handler's anonymous class see the current
            // case.
            System.arraycopy(answer, 0, create, 0, 3);
            assertEffectFails(list.getChildAt(0), effectImage, original);
        }
        failing.stop(0); // unreachable
        // With the server stopped, the connection itself fails.
        assertEffectFails(list.getChildAt(1), effectImage, original);

        prefs.setEffectBaseUrl(server.url());
        list.getChildAt(2).performClick();
        // p1 is expected, as the stub has served no job in this test yet.
        assertShows(waitForNewBitmap(effectImage, original), "p1");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedLoadToasts() throws Exception {
        open(new File(photo.getParentFile(), "missing.jpg").getPath());
        // Polls up to 400 rounds, about 10 s, until any toast appears.
        for (int i = 0; i < 400 && ShadowToast.getTextOfLatestToast() == null; i++) {
            idle();
            Thread.sleep(25);
        }
        assertEquals("Sorry Image Load Fail", ShadowToast.getTextOfLatestToast());
    }

    /** Saves with done and returns the main looper time until SaveShareImageActivity opened. */
    private long saveThrough(String adId) throws Exception {
        // These prefs are set before open so the activity starts with them.
        prefs.setGfs2("0");
        prefs.setFbInterstitial(adId);
        CartoonActivity activity = open(photo.getPath());
        waitForNewBitmap((ImageView) activity.findViewById(R.id.effectid), null);
        long clicked = SystemClock.uptimeMillis();
        activity.findViewById(R.id.img_done).performClick();
        Intent started = EditorsTest.awaitStarted(activity, 50);
        long took = SystemClock.uptimeMillis() - clicked;
        assertEquals(SaveShareImageActivity.class.getName(), started.getComponent().getClassName());
        File saved = new File(started.getStringExtra("imagePath"));
        // The pattern is the IMG-yyyyMMdd-HHmmss.jpg name, under an app-name folder, that
        // ImageUtils.saveToPictures writes.
        assertTrue(saved.getName().matches("IMG-\\d{8}-\\d{6}\\.jpg"));
        assertEquals(activity.getString(R.string.app_name), saved.getParentFile().getName());
        assertTrue(saved.length() > 0);
        EditorsTest.assertSavesAgain(activity, R.id.img_done, 50);
        return took;
    }

    @Test
    public void doneSavesAndOpensSaveShare() throws Exception {
        // With an empty ad id, the save screen is expected within 3000 ms.
        assertTrue(saveThrough("") < 3000);
    }

    @Test
    public void doneShowsTheAdThenOpensSaveShare() throws Exception {
        // the ad waits 3 s behind the progress dialog, and its dismissal opens the save screen
        assertTrue(saveThrough("ca-app-pub-1/2") >= 3000);
        // A fresh activity for EditorsTest.saveWhileLeaving, given the done button and the FLmain
        // layout.
        open(photo.getPath());
        EditorsTest.saveWhileLeaving(controller, R.id.img_done, R.id.FLmain);
    }
}
