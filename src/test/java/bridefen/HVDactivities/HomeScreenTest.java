/*
 * Drives HomeScreenActivity under Robolectric through its tiles, photo pickers, camera, back
 * button and configured links, checking which activity each tap starts and with which extras.
 * Preferences written through AppPrefs before start() decide whether ads load and which links
 * show, so each test writes them before building the activity. A click is followed by running the
 * main looper so that posted and delayed work has run before the assertions. The helpers start(),
 * tap() and pick() carry that pattern, and pick() is also used by OptionActivityTest to feed
 * picker results.
 */
package bridefen.HVDactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import bridefen.HVDutils.FragmentHelper;
import pellemex.ridpho.togrid.R;
import pellemex.ridpho.togrid.data.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private AppPrefs prefs;

    @Before
    public void setUp() {
        // The ad lives in a static field, so a value loaded in one test would survive into the
        // next. Clearing it here means an assertNotNull later proves that this test's start()
        // loaded an ad.
        HomeScreenActivity.interstitialAd = null;
        // The tests rely on the activity reading these same stored values when start() builds it.
        prefs = new AppPrefs(RuntimeEnvironment.getApplication());
    }

    static void idle() {
        // This runs every message already due on the main looper without moving the clock, so
        // delayed posts such as the ad wait stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A real PNG (or, with png false, a text file the device cannot decode) as a picker's file Uri. */
    static Intent pick(String name, boolean png) throws Exception {
        // With invalid data disallowed, decoding the text file fails instead of yielding a
        // placeholder bitmap, so the bad-pick case reaches the activity's not-found path.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // This writes a 6x4 black RGB image through the JDK's ImageIO, which is enough for a real
        // decode.
        if (png) ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), "png", f);
        else try (FileWriter w = new FileWriter(f)) { w.write("not an image"); }
        return new Intent().setData(Uri.fromFile(f));
    }

    private HomeScreenActivity start() {
        // setup() takes the activity through create, start, post-create, resume and visible.
        HomeScreenActivity a = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        idle();
        return a;
    }

    private Intent tap(HomeScreenActivity a, int id) {
        a.findViewById(id).performClick();
        idle();
        // This returns and removes the next started intent, or returns null when the tap started
        // nothing.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void tilesWithoutAdPlanOpenAtOnce() {
        prefs.setFbInterstitial("ca-app-pub-1/2"); // no plan: no ad even with a unit id
        HomeScreenActivity a = start();
        // The four effect tiles each start OptionActivity, and each index pairs a tile with the
        // "type" extra it must send.
        int[] ids = {R.id.lineargliter, R.id.linearcartoon, R.id.linearpixel, R.id.linearsmoke};
        String[] types = {"glitter", "cartoon", "pixel", "smoke"};
        for (int i = 0; i < ids.length; i++) {
            Intent next = tap(a, ids[i]);
            assertEquals(OptionActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(types[i], next.getStringExtra("type"));
        }
        // These three tiles open a gallery fragment on the same screen rather than starting an
        // activity, so back only removes the fragment.
        for (int id : new int[]{R.id.linearCollage, R.id.linearSingleEditor, R.id.linearScrapbook}) {
            tap(a, id);
            assertTrue(FragmentHelper.findGalleryFragment(a).isVisible());
            a.onBackPressed(); // closes the gallery, keeps the screen
            idle();
            assertNull(FragmentHelper.findGalleryFragment(a));
        }
        // With no fragment open and no quit link configured, back finishes the screen directly.
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void adPlanShowsTheInterstitialAfterTheWaitThenOpens() {
        // Plan status "1" together with a unit id is the pairing under which start() loads an
        // interstitial, as the next assertion shows.
        prefs.setPlanStatus("1");
        prefs.setFbInterstitial("ca-app-pub-1/2");
        HomeScreenActivity a = start();
        assertNotNull(HomeScreenActivity.interstitialAd);
        a.findViewById(R.id.linearsmoke).performClick();
        // At 2900 ms the ad dialog is up but nothing has started yet. Another 200 ms (3100 ms in
        // all) passes the wait, and exactly one OptionActivity intent appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("smoke", shadowOf(a).getNextStartedActivity().getStringExtra("type"));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNotNull(HomeScreenActivity.interstitialAd); // reloaded for the next tap
    }

    @Test
    public void adThatFailsToLoadOpensOnceAfterTheWait() {
        prefs.setPlanStatus("0");
        // The unit id fails to load, yet the tile still opens after the wait, and only once.
        prefs.setFbInterstitial("not-a-unit");
        HomeScreenActivity a = start();
        a.findViewById(R.id.linearpixel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("pixel", shadowOf(a).getNextStartedActivity().getStringExtra("type"));
        // Running the looper again checks that no second start follows the first.
        idle();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void mirrorPickOpensMirrorEditorAndBadPickToasts() throws Exception {
        HomeScreenActivity a = start();
        Intent chooser = tap(a, R.id.linearMirror);
        // The mirror tile starts a chooser that wraps an ACTION_GET_CONTENT request.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The undecodable file yields the not-found toast and starts no editor.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, pick("bad.png", false));
        assertEquals(a.getString(R.string.error_img_not_found), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        chooser = tap(a, R.id.linearMirror);
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, pick("photo.png", true));
        Intent mirror = shadowOf(a).getNextStartedActivity();
        assertEquals(MirrorImageActivity.class.getName(), mirror.getComponent().getClassName());
        File copy = new File(mirror.getStringExtra("selectedImagePath"));
        assertTrue(copy.length() > 0);
        // This walks /proc/self/fd on Linux and compares each open descriptor's target with the
        // copy, so a stream still open on the copy fails the test.
        for (File fd : new File("/proc/self/fd").listFiles()) // the copy is not left open
            assertFalse(copy.getCanonicalPath().equals(fd.getCanonicalPath()));
        // The default passed here is true, so reading false proves the extra was actually put.
        assertFalse(mirror.getBooleanExtra("isSession", true));
        assertTrue(mirror.getIntExtra("MAX_SIZE", 0) > 0);
    }

    /** The device's media scanner: below target 30 it turns the camera's file Uri into a content Uri. */
    public static class MediaScanner extends ContentProvider {
        /**
         * call returns the same content Uri under EXTRA_STREAM whatever method is asked. The other
         * overrides return empty results.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void cameraPhotoOpensCollageAndCancelToasts() throws Exception {
        // This registers MediaScanner under MediaStore's authority, so every MediaStore provider
        // call the activity makes lands in it.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        HomeScreenActivity a = start();
        Intent capture = tap(a, R.id.linearCamera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // A cancelled capture shows the toast and starts nothing.
        shadowOf(a).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertEquals("User cancelled image capture", ShadowToast.getTextOfLatestToast());

        capture = tap(a, R.id.linearCamera);
        assertNotNull(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // Before the capture returns, cameraImageUri already points at an existing file for the
        // camera to write into.
        File photo = new File(a.cameraImageUri.getPath());
        assertTrue(photo.exists()); // created for the camera to write into
        // The data is null, so the collage extra must come from the activity's own cameraImageUri:
        // the file path, not the scanner's content Uri.
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
        Intent collage = shadowOf(a).getNextStartedActivity();
        assertEquals(CreateCollageActivity.class.getName(), collage.getComponent().getClassName());
        assertEquals(photo.getPath(), collage.getStringExtra("selected_image_path"));
    }

    @Test
    public void backWithQlinkGoesThroughTheQuitDialog() {
        // With a quit link set, back shows a dialog instead of finishing.
        prefs.setQurl("https://example.org/q");
        HomeScreenActivity a = start();
        a.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(a.isFinishing());
        // Tapping relmain opens the link with ACTION_VIEW while the dialog stays up. close_btn
        // then dismisses it and finishes the screen.
        dialog.findViewById(R.id.relmain).performClick();
        Intent tab = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://example.org/q", tab.getDataString());
        dialog.findViewById(R.id.close_btn).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(a.isFinishing());
    }

    @Test
    public void configuredLinksAndNativeAdAppear() {
        // With no images and no native unit configured, both link views and the native template
        // are hidden.
        HomeScreenActivity bare = start();
        for (int id : new int[]{R.id.playlin, R.id.img_qq, R.id.my_template})
            assertEquals(View.GONE, bare.findViewById(id).getVisibility());

        prefs.setQLargeImg("https://example.org/large");
        prefs.setQSmallImg("https://example.org/small");
        prefs.setFbNative("ca-app-pub-1/3");
        // Each start() reads the preferences again, so this second instance shows the template,
        // and tapping each image opens its own link.
        HomeScreenActivity a = start();
        assertEquals(View.VISIBLE, a.findViewById(R.id.my_template).getVisibility());
        assertEquals("https://example.org/large", tap(a, R.id.playlin).getDataString());
        assertEquals("https://example.org/small", tap(a, R.id.img_qq).getDataString());
    }
}
