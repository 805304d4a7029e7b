/*
 * Exercises the mirror, glitter and pixel editors under Robolectric. Each editor opens on a
 * two-colour JPEG written to the cache before every test; the test picks a frame or colour, taps
 * done, and checks the saved JPEG and the share screen that opens for it. A shadow of ImageDecoder
 * lets file Uris decode. Saves run on a background thread and may wait for an interstitial, so
 * awaitStarted moves the looper clock forward while sleeping in real time. The static interstitial
 * fields are cleared before each test because they persist across activities, and the controller
 * field keeps the last editor opened so saveWhileLeaving can pause and stop it.
 */
package bridefen.HVDactivities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.ImageDecoder;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowDialog;

import pellemex.ridpho.togrid.R;
import pellemex.ridpho.togrid.data.AppPrefs;

/**
 * Robolectric's legacy graphics draw no pixels on a Canvas: glitter and pixel save a capture of
 * their layout, so for them the JPEG is checked for its place, decodability and size, and the
 * captured layout for holding the photo and the chosen frame. Mirror works on pixels, so its JPEG
 * is read back pixel by pixel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EditorsTest.FileImageDecoder.class)
public class EditorsTest {
    /**
     * ImageView.setImageURI(file Uri) decodes through ImageDecoder from a file descriptor, which
     * legacy graphics leave unimplemented (the decoder comes back null): decode it as a stream.
     */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false)
    public static class FileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) throws IOException {
            // Reopens the descriptor as a stream and hands it to the stream-based decoder with a
            // 16 KB scratch buffer.
            return nCreate(new FileInputStream(fd), new byte[16384], preferAnimation, src);
        }
    }

    /**
     * Plain RGB values with no alpha; near() compares only their red and blue channels.
     */
    private static final int RED = 0xFF0000, BLUE = 0x0000FF;
    private AppPrefs prefs;
    private File photo;
    /**
     * Holds whichever editor open() built last.
     */
    private ActivityController<? extends Activity> controller;

    @Before
    public void setUp() throws Exception {
        prefs = new AppPrefs(RuntimeEnvironment.getApplication());
        GlitterActivity.interstitialAd = null;
        PixelActivity.interstitialAd = null;
        // left half red, right half blue
        BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        // 40x20, so x from 0 to 19 is red and x from 20 to 39 is blue. JPEG compression blurs the
        // edge, so checks use near() and sample away from x = 20.
        for (int y = 0; y < 20; y++)
            for (int x = 0; x < 40; x++)
                image.setRGB(x, y, x < 20 ? RED : BLUE);
        photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick");
        ImageIO.write(image, "jpg", photo);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Activity> T open(Class<T> type, String adId) {
        // Gfs2 "0" lies within the 0..2 range in which the editors preload an ad; an empty ad id
        // leaves no ad loaded, as glitterSave checks.
        prefs.setGfs2("0");
        prefs.setFbInterstitial(adId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("image", Uri.fromFile(photo).toString());
        // visible() attaches the window, so layouts get real sizes, which the saved JPEG's
        // dimensions are then compared with.
        ActivityController<T> opened = Robolectric.buildActivity(type, intent).setup().visible();
        controller = opened;
        idle();
        return opened.get();
    }

    /**
     * Runs the main looper, its clock moving by {@code step} a round, and the save's background
     * thread until an activity is started.
     */
    static Intent awaitStarted(Activity activity, long step) throws InterruptedException {
        // Up to 400 rounds, each moving the looper clock by step ms and sleeping 10 ms of real
        // time. With step 50 that covers 20 s of looper time, more than the 3 s ad wait checked in
        // glitterSave; with step 0 only tasks already due are run.
        for (int i = 0; i < 400 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            Thread.sleep(10);
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Checks the share screen's intent and file, opens it and returns it. */
    private SaveShareImageActivity assertSavedAndShown(Intent started, int width, int height) {
        assertEquals(SaveShareImageActivity.class.getName(), started.getComponent().getClassName());
        File saved = new File(started.getStringExtra("imagePath"));
        assertTrue(saved.getName().matches("IMG-\\d{8}-\\d{6}\\.jpg"));
        // The file must sit in a folder named after the app, which in turn sits in a folder named
        // Pictures.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name), saved.getParentFile().getName());
        assertEquals("Pictures", saved.getParentFile().getParentFile().getName());
        // Decoding the file back shows it is a readable image of the expected size.
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(width, jpeg.getWidth());
        assertEquals(height, jpeg.getHeight());
        SaveShareImageActivity share = Robolectric.buildActivity(SaveShareImageActivity.class, started).setup().get();
        // The share screen shows the saved bitmap at the same size.
        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.saved_image)).getDrawable()).getBitmap();
        assertEquals(width, shown.getWidth());
        assertEquals(height, shown.getHeight());
        return share;
    }

    /**
     * Taps done and leaves the app while the save waits: the ad then fails to show, as the app is
     * not in the foreground, and the share screen opens all the same. The layout is captured on
     * the main thread, as a view added to it finds.
     */
    static void saveWhileLeaving(ActivityController<? extends Activity> editor, int doneId, int layoutId) throws InterruptedException {
        // An array, so the anonymous view can record a value into it.
        final Thread[] drawnOn = new Thread[1];
        // A probe view whose draw records the thread it runs on; it gets drawn when the layout is
        // captured.
        View probe = new View(editor.get()) {
            @Override
            public void draw(Canvas canvas) {
                drawnOn[0] = Thread.currentThread();
            }
        };
        ((ViewGroup) editor.get().findViewById(layoutId)).addView(probe);
        // Given a non-zero size, so it is included when the layout is drawn.
        probe.layout(0, 0, 4, 4);
        editor.get().findViewById(doneId).performClick();
        // Leaving right after done puts the app in the background while the save waits for the ad.
        editor.pause().stop();
        assertEquals(SaveShareImageActivity.class.getName(), awaitStarted(editor.get(), 50).getComponent().getClassName());
        // The capture drew on the main thread, even though the save finishes in the background.
        assertSame(Looper.getMainLooper().getThread(), drawnOn[0]);
    }

    /** The share screen left the editor with no dialog over it, and done there saves again. */
    static void assertSavesAgain(Activity editor, int doneId, long step) throws InterruptedException {
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        editor.findViewById(doneId).performClick();
        assertEquals(SaveShareImageActivity.class.getName(), awaitStarted(editor, step).getComponent().getClassName());
    }

    private static void tapItem(RecyclerView list, int position) {
        View child = list.getLayoutManager().findViewByPosition(position);
        // The centre of the item, in the list's own coordinates.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A real down and up pair at one point goes through the list's own touch handling, 50 ms
        // apart.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static boolean near(int color, int rgb) {
        // Red and blue must each be within 39 of the target; green is ignored, since RED and BLUE
        // have none. For example, 0xF00A05 is near RED, with differences of 15 and 5.
        return Math.abs(((color >> 16) & 255) - ((rgb >> 16) & 255)) < 40
                && Math.abs((color & 255) - (rgb & 255)) < 40;
    }

    @Test
    public void mirrorSavesLeftHalfMirroredAndShareSendsIt() throws Exception {
        // MAX_SIZE 1500 exceeds the 40x20 photo, so the photo is not scaled down, as the 40x20
        // save below confirms.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MirrorImageActivity.class)
                .putExtra("selectedImagePath", photo.getPath()).putExtra("isSession", false).putExtra("MAX_SIZE", 1500);
        MirrorImageActivity activity = Robolectric.buildActivity(MirrorImageActivity.class, intent).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.mirror_image)).getDrawable()).getBitmap();
        // Pixel (35, 10) is blue in the source, yet it shows red, because the left half is
        // mirrored onto the right.
        assertTrue(near(shown.getPixel(35, 10), RED));

        activity.findViewById(R.id.mirror_done).performClick();
        Intent started = awaitStarted(activity, 0);
        SaveShareImageActivity share = assertSavedAndShown(started, 40, 20);
        Bitmap jpeg = BitmapFactory.decodeFile(started.getStringExtra("imagePath"));
        // x = 2 and x = 17 are in the kept left half, while x = 22 and x = 37 are in the mirrored
        // right half; all four must be red.
        for (int x : new int[]{2, 17, 22, 37})
            assertTrue("x=" + x, near(jpeg.getPixel(x, 10), RED));
        // saves go under the public Pictures folder, so the manifest asks for storage
        String[] asked = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertTrue(Arrays.asList(asked).containsAll(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)));

        share.findViewById(R.id.share_btn).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(started.getStringExtra("imagePath"))), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** Picks frame 3, saves; without an ad the share screen opens with no time passing. */
    private void glitterSave(String adId) throws Exception {
        GlitterActivity activity = open(GlitterActivity.class, adId);
        RecyclerView list = activity.findViewById(R.id.re_framelist);
        // The list holds 89 frames; position 2 is checked against the asset frame_00003.png.
        assertEquals(89, list.getAdapter().getItemCount());
        tapItem(list, 2);
        Bitmap frame = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.rootframe)).getDrawable()).getBitmap();
        Bitmap asset = BitmapFactory.decodeStream(activity.getAssets().open("frames/frame_00003.png"));
        assertEquals(asset.getWidth(), frame.getWidth());
        assertEquals(asset.getPixel(0, 0), frame.getPixel(0, 0));
        // Alpha is zero at the frame's centre, so the frame is transparent there.
        assertEquals(0, frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2) >>> 24); // photo stays visible
        Bitmap photoShown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imag_main)).getDrawable()).getBitmap();
        assertEquals(40, photoShown.getWidth());

        View layout = activity.findViewById(R.id.rel_save);
        // Read before done, because showing the ad replaces the field with a newly loaded one.
        Object ad = GlitterActivity.interstitialAd;
        assertEquals(adId.isEmpty(), ad == null);
        long clicked = SystemClock.uptimeMillis();
        activity.findViewById(R.id.img_done).performClick();
        // Without an ad the step is 0, so the share screen must start with no looper time passing;
        // with an ad, the clock moves in 50 ms steps.
        assertSavedAndShown(awaitStarted(activity, ad == null ? 0 : 50), layout.getWidth(), layout.getHeight());
        // Exactly one share screen is started for each tap.
        assertNull(shadowOf(activity).getNextStartedActivity());
        if (ad != null) {
            // The looper clock must have moved at least 3 s, the wait before the ad.
            assertTrue(SystemClock.uptimeMillis() - clicked >= 3000);
            assertNotSame(ad, GlitterActivity.interstitialAd); // shown, then reloaded
        }
        assertSavesAgain(activity, R.id.img_done, ad == null ? 0 : 50);
    }

    @Test
    public void glitterSavesPhotoWithChosenFrameWithAndWithoutAd() throws Exception {
        glitterSave("");
        glitterSave("ca-app-pub-1/2");
        open(GlitterActivity.class, "ca-app-pub-1/2");
        saveWhileLeaving(controller, R.id.img_done, R.id.rel_save);
    }

    @Test
    public void pixelSavesPhotoWithChosenFrameWithAndWithoutAd() throws Exception {
        for (String adId : new String[]{"", "ca-app-pub-1/2"}) {
            PixelActivity activity = open(PixelActivity.class, adId);
            RecyclerView list = activity.findViewById(R.id.hl_Frm);
            // The list holds 33 items; the item at position 1 previews the 40-wide photo, and
            // tapping it shows pixel_3 in the frame.
            assertEquals(33, list.getAdapter().getItemCount());
            ImageView preview = list.getLayoutManager().findViewByPosition(1).findViewById(R.id.iv_main);
            assertEquals(40, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
            tapItem(list, 1);
            ImageView frame = activity.findViewById(R.id.Img_Frm);
            assertEquals(R.drawable.pixel_3, shadowOf(frame.getDrawable()).getCreatedFromResId());

            Object ad = PixelActivity.interstitialAd;
            View layout = activity.findViewById(R.id.frm_Main);
            activity.findViewById(R.id.pimg_done).performClick();
            assertSavedAndShown(awaitStarted(activity, adId.isEmpty() ? 0 : 50), layout.getWidth(), layout.getHeight());
            // with an ad, the share screen opens once, after the ad, which is then reloaded
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertNull(shadowOf(activity).getNextStartedActivity());
            if (!adId.isEmpty()) assertNotSame(ad, PixelActivity.interstitialAd);
            assertSavesAgain(activity, R.id.pimg_done, adId.isEmpty() ? 0 : 50);
        }
        open(PixelActivity.class, "ca-app-pub-1/2");
        saveWhileLeaving(controller, R.id.pimg_done, R.id.frm_Main);
    }

    @Test
    public void adGateWaitsOnlyForGfs2ZeroToTwoAndAFailedAdStillSaves() throws Exception {
        // Gfs2 "3" lies outside 0..2, so no ad is preloaded and done saves straight away.
        prefs.setGfs2("3");
        prefs.setFbInterstitial("ca-app-pub-1/2");
        // Opened without the image extra.
        GlitterActivity activity = Robolectric.buildActivity(GlitterActivity.class).setup().visible().get();
        idle();
        assertNull(GlitterActivity.interstitialAd); // no preload outside 0..2
        activity.findViewById(R.id.img_done).performClick();
        assertNotNull(awaitStarted(activity, 0));
        assertSavesAgain(activity, R.id.img_done, 0);

        // an id that fails to load: the save waits out the delay, then goes on without an ad
        PixelActivity pixel = open(PixelActivity.class, "bad-id");
        pixel.findViewById(R.id.pimg_done).performClick();
        // A failed load leaves no ad, yet the share screen is still started.
        assertNotNull(awaitStarted(pixel, 50));
        assertNull(PixelActivity.interstitialAd);
    }

    @Test
    public void backShowsOfferDialogOnlyWithALink() {
        // A non-empty Qurl makes back show the offer dialog instead of finishing.
        prefs.setQurl("https://offer.example/");
        GlitterActivity glitter = open(GlitterActivity.class, "");
        glitter.findViewById(R.id.img_back).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(glitter.isFinishing());
        // Tapping the dialog's body opens the Qurl link; close then dismisses the dialog and
        // finishes the editor.
        dialog.findViewById(R.id.relmain).performClick();
        Intent tab = shadowOf(glitter).getNextStartedActivity();
        assertEquals(Uri.parse("https://offer.example/"), tab.getData());
        dialog.findViewById(R.id.close_btn).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(glitter.isFinishing());

        // With an empty Qurl, back finishes at once.
        prefs.setQurl("");
        glitter = open(GlitterActivity.class, "");
        glitter.onBackPressed();
        assertTrue(glitter.isFinishing());

        // PixelActivity bases the same choice on QLargeImg.
        prefs.setQLargeImg("https://large.example/");
        PixelActivity pixel = open(PixelActivity.class, "");
        pixel.findViewById(R.id.pimg_back).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(pixel.isFinishing());
        prefs.setQLargeImg("");
        pixel = open(PixelActivity.class, "");
        pixel.onBackPressed();
        assertTrue(pixel.isFinishing());
    }

    @Test
    public void colourPickerTintsFrameAndAFramePickResetsToWhite() {
        PixelActivity activity = open(PixelActivity.class, "");
        ImageView frame = activity.findViewById(R.id.Img_Frm);
        activity.findViewById(R.id.ll_color).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The 12 items are hues 360 / 12 = 30 degrees apart starting at 0, so item i is i x 30
        // degrees.
        assertEquals(12, picker.getListView().getAdapter().getCount());
        shadowOf(picker).clickOnItem(4); // the fifth of 12 hues: 120 degrees, green
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0xFF00FF00, activity.backgroundColor);
        // SRC_ATOP paints the chosen colour only over the frame's opaque pixels.
        assertEquals(new PorterDuffColorFilter(0xFF00FF00, PorterDuff.Mode.SRC_ATOP), frame.getColorFilter());

        // 3D frames replace the list; a tap shows the tapped one, white again
        activity.findViewById(R.id.ll_three_d).performClick();
        RecyclerView list = activity.findViewById(R.id.hl_Frm);
        idle();
        // The list holds 13 3D frames; picking one resets the tint to opaque white.
        assertEquals(13, list.getAdapter().getItemCount());
        tapItem(list, 0);
        assertEquals(R.drawable.bg_3d_1_black, shadowOf(frame.getDrawable()).getCreatedFromResId());
        assertEquals(new PorterDuffColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP), frame.getColorFilter());
        activity.findViewById(R.id.ll_overview).performClick();
        // Overview brings back the 33 ordinary frames.
        assertEquals(33, list.getAdapter().getItemCount());
    }
}
