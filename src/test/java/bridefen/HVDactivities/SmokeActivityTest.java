/*
 * Drives SmokeActivity with a two-colour photo, which the activity shows as a StickerView sticker
 * beneath a frame chosen from assets. The done button saves a JPEG of the layout and opens
 * SaveShareImageActivity, with an interstitial shown first when a unit id is set. The touch tests
 * send multi-pointer events to the frame and check the sticker's view matrix. setUp writes the
 * photo and clears the static ad. open() writes the preferences and builds a visible activity,
 * keeping the controller for the leave-while-saving check.
 */
package bridefen.HVDactivities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import bridefen.HVDutils.StickerView;
import pellemex.ridpho.togrid.R;
import pellemex.ridpho.togrid.data.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class SmokeActivityTest {
    private AppPrefs prefs;
    private File photo;
    private ActivityController<SmokeActivity> controller;

    @Before
    public void setUp() throws Exception {
        prefs = new AppPrefs(RuntimeEnvironment.getApplication());
        SmokeActivity.interstitialAd = null;
        BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        // The left half is red and the right half blue, 40x20, so colour checks can tell the sides
        // apart and the 2:1 ratio survives scaling.
        for (int y = 0; y < 20; y++)
            for (int x = 0; x < 40; x++)
                image.setRGB(x, y, x < 20 ? 0xFF0000 : 0x0000FF);
        photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.bin"); // the JDK reads a file: URL of an image name or content as an image
        // JPEG is lossy, which is why the colour checks below allow some error.
        ImageIO.write(image, "jpg", photo);
    }

    private SmokeActivity open(String adId) throws Exception {
        prefs.setGfs2("0");
        prefs.setFbInterstitial(adId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmokeActivity.class)
                .putExtra("image", photo.toURI().toURL().toString());
        // visible() attaches the activity to a window, so views are laid out and report real
        // sizes.
        controller = Robolectric.buildActivity(SmokeActivity.class, intent).setup().visible();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static StickerView sticker(SmokeActivity activity) {
        ViewGroup end = activity.findViewById(R.id.rlend);
        // rlend must hold exactly one child, the sticker tagged "isimage".
        assertEquals(1, end.getChildCount());
        assertEquals("isimage", end.getChildAt(0).getTag());
        return (StickerView) end.getChildAt(0);
    }

    private static Bitmap frame(SmokeActivity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ivframe)).getDrawable()).getBitmap();
    }

    @Test
    public void savesPhotoUnderChosenFrameWithAndWithoutAd() throws Exception {
        for (String adId : new String[]{"", "ca-app-pub-1/2"}) {
            SmokeActivity activity = open(adId);
            // the photo (40x20) becomes a sticker 3/5 of the screen wide, its colours kept
            int width = 3 * activity.getResources().getDisplayMetrics().widthPixels / 5;
            Bitmap photoShown = ((BitmapDrawable) sticker(activity).getDrawable()).getBitmap();
            // For example, a display 320 pixels wide gives a sticker 192 wide and 96 high.
            assertEquals(width, photoShown.getWidth());
            assertEquals(width / 2, photoShown.getHeight());
            // ORing with 0x3F accepts any channel value of 0xC0 or more, which tolerates JPEG
            // error.
            assertEquals(0xFF, Color.red(photoShown.getPixel(2, 2)) | 0x3F);
            assertEquals(0xFF, Color.blue(photoShown.getPixel(width - 2, 2)) | 0x3F);

            Bitmap asset1 = BitmapFactory.decodeStream(activity.getAssets().open("smokeframe/frame_00001.png"));
            assertEquals(asset1.getPixel(0, 0), frame(activity).getPixel(0, 0));
            RecyclerView list = activity.findViewById(R.id.rvselect);
            // The frame starts as frame_00001. Clicking position 2, which is zero-based, selects
            // frame_00003.
            assertEquals(4, list.getAdapter().getItemCount());
            list.getLayoutManager().findViewByPosition(2).performClick();
            Bitmap asset3 = BitmapFactory.decodeStream(activity.getAssets().open("smokeframe/frame_00003.png"));
            Bitmap chosen = frame(activity);
            assertEquals(asset3.getPixel(0, 0), chosen.getPixel(0, 0));
            assertNotEquals(asset1.getPixel(0, 0), chosen.getPixel(0, 0));
            // A zero alpha at the frame's centre means the photo beneath shows through.
            assertEquals(0, chosen.getPixel(chosen.getWidth() / 2, chosen.getHeight() / 2) >>> 24); // photo stays visible

            View layout = activity.findViewById(R.id.rlback);
            // An empty unit id loads no ad, and any other id loads one.
            assertEquals(adId.isEmpty(), SmokeActivity.interstitialAd == null);
            long clicked = SystemClock.uptimeMillis();
            activity.findViewById(R.id.simg_done).performClick();
            // EditorsTest.awaitStarted returns the started intent. The ad path passes 50 where the
            // ad-free path passes 0.
            Intent started = EditorsTest.awaitStarted(activity, adId.isEmpty() ? 0 : 50);
            assertEquals(SaveShareImageActivity.class.getName(), started.getComponent().getClassName());
            File saved = new File(started.getStringExtra("imagePath"));
            // The file is saved as IMG-<8 digits>-<6 digits>.jpg in Pictures/<app name>.
            assertTrue(saved.getName().matches("IMG-\\d{8}-\\d{6}\\.jpg"));
            assertEquals(activity.getString(R.string.app_name), saved.getParentFile().getName());
            assertEquals("Pictures", saved.getParentFile().getParentFile().getName());
            Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
            // The JPEG has the size of rlback, so that layout is what gets drawn.
            assertEquals(layout.getWidth(), jpeg.getWidth());
            assertEquals(layout.getHeight(), jpeg.getHeight());
            if (!adId.isEmpty()) {
                // With an ad, at least 3000 ms pass between the click and the start.
                assertTrue(SystemClock.uptimeMillis() - clicked >= 3000);
                assertNotNull(SmokeActivity.interstitialAd); // shown, dismissed, then reloaded
            }
            assertNull(shadowOf(activity).getNextStartedActivity());
            // A second save from the same screen must work too.
            EditorsTest.assertSavesAgain(activity, R.id.simg_done, adId.isEmpty() ? 0 : 50);
        }
        open("ca-app-pub-1/2");
        // The last run has an ad and saves while the activity is being left.
        EditorsTest.saveWhileLeaving(controller, R.id.simg_done, R.id.rlback);
    }

    /** Sends the frame (which takes the sticker's touches) an event of pointers given as id, x, y. */
    private static void touch(View frame, int action, float... idXY) {
        // Each pointer takes three floats, id then x then y, so 9 values make 3 pointers. The
        // caller encodes any pointer index into the action.
        int n = idXY.length / 3;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = (int) idXY[3 * i];
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = idXY[3 * i + 1];
            coords[i].y = idXY[3 * i + 2];
            coords[i].pressure = 1;
        }
        long t = SystemClock.uptimeMillis();
        // This builds the event with zero meta state, zero buttons, precision 1, and zero device,
        // edge flags, source and flags.
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static void assertMaps(StickerView sticker, float x, float y, float toX, float toY) {
        float[] point = {x, y};
        // getMatrix maps view-local points to parent coordinates, including translation, scale and
        // rotation.
        sticker.getMatrix().mapPoints(point);
        assertEquals(toX, point[0], 0.01f);
        assertEquals(toY, point[1], 0.01f);
    }

    @Test
    public void stickerMovesWithOneFingerAndScalesAndTurnsWithTwo() throws Exception {
        SmokeActivity activity = open("");
        StickerView sticker = sticker(activity);
        View frame = activity.findViewById(R.id.ivframe);
        float w = sticker.getWidth(), h = sticker.getHeight(), x0 = sticker.getTranslationX(), y0 = sticker.getTranslationY();
        // The sticker starts horizontally centred to within 1 pixel.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels / 2f, x0 + w / 2, 1);
        assertMaps(sticker, 0, 0, x0, y0);

        touch(frame, MotionEvent.ACTION_DOWN, 0, 100, 100);
        // The finger moves by +30 and -10, and the sticker moves by the same amount.
        touch(frame, MotionEvent.ACTION_MOVE, 0, 130, 90);
        assertMaps(sticker, 0, 0, x0 + 30, y0 - 10);

        // second finger: spreading to twice the span doubles the size about the centre,
        // then turning the span from level to upright turns the sticker by 90 degrees
        touch(frame, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 130, 90, 1, 230, 90);
        touch(frame, MotionEvent.ACTION_MOVE, 0, 80, 90, 1, 280, 90);
        assertMaps(sticker, w / 2 + 10, h / 2, x0 + 30 + w / 2 + 20, y0 - 10 + h / 2);
        // The fingers now sit at (180,-10) and (180,190): the same midpoint and span, turned
        // upright. The sticker turns 90 degrees, and the point 20 right of centre moves to 20
        // below.
        touch(frame, MotionEvent.ACTION_MOVE, 0, 180, -10, 1, 180, 190);
        assertEquals(90, sticker.getRotation(), 0.01f);
        assertMaps(sticker, w / 2 + 10, h / 2, x0 + 30 + w / 2, y0 - 10 + h / 2 + 20);

        // the first finger leaves: the other goes on moving the sticker from where it is
        touch(frame, MotionEvent.ACTION_POINTER_UP, 0, 180, -10, 1, 180, 190);
        // Finger 1 moves from (180,190) to (185,200), so the sticker shifts by +5 and +10 from
        // where the rotation left it.
        touch(frame, MotionEvent.ACTION_MOVE, 1, 185, 200);
        touch(frame, MotionEvent.ACTION_UP, 1, 185, 200);
        assertMaps(sticker, w / 2 + 10, h / 2, x0 + 35 + w / 2, y0 + h / 2 + 20);

        // three fingers, one leaves: the two left go on scaling
        touch(frame, MotionEvent.ACTION_DOWN, 0, 100, 100);
        touch(frame, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 100, 100, 1, 200, 100);
        touch(frame, MotionEvent.ACTION_POINTER_DOWN | (2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 100, 100, 1, 200, 100, 2, 300, 100);
        touch(frame, MotionEvent.ACTION_POINTER_UP, 0, 100, 100, 1, 200, 100, 2, 300, 100);
        touch(frame, MotionEvent.ACTION_MOVE, 1, 200, 100, 2, 400, 100);
        assertEquals(4, sticker.getScaleX(), 0.01f);
    }
}
