/*
 * Drives the collage flow end to end under Robolectric. Fake albums of blank JPEGs are written to
 * external storage, and the home screen's gallery is tapped through to pick photos. The resulting
 * intent opens CreateCollageActivity, whose canvas view, layout list and save button are then
 * exercised. Saving runs on a background thread, so tests poll the main looper until the share
 * screen is started. The static ad fields on the activities are cleared before each test because
 * they outlive any one activity, and the controller field lets a test pause and stop the last
 * collage screen it opened.
 */
package bridefen.HVDactivities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import bridefen.HVDutils.GalleryItem;
import bridefen.HVDutils.StickerItem;
import bridefen.adapter.GridImageAdapter;
import pellemex.ridpho.togrid.R;
import pellemex.ridpho.togrid.data.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class CollageTest {
    /**
     * Holds the plan status and interstitial id that the activities read when they open, so tests
     * set these before calling open().
     */
    private AppPrefs prefs;
    /**
     * Paths of the two albums in pick order; the gallery must pass them on unchanged as the
     * selected_image_paths extra.
     */
    private String[] two, three;
    /**
     * Set by open(Intent), so a test can later pause and stop the collage screen it opened last.
     */
    private ActivityController<CreateCollageActivity> controller;

    @Before
    public void setUp() throws Exception {
        // These ad fields are static, so an ad loaded in one test would otherwise still be there
        // in the next; clearing them keeps the assertNotNull and assertNull checks on them
        // meaningful.
        CreateCollageActivity.continueAd = null;
        CreateCollageActivity.shareAd = null;
        HomeScreenActivity.interstitialAd = null;
        prefs = new AppPrefs(RuntimeEnvironment.getApplication());
        // Both albums are written before every test; throughGallery finds them by folder name and
        // checks their counts as 2 and 3.
        two = album("Two", 2);
        three = album("Three", 3);
    }

    /** n JPEGs of different shapes in DCIM/name on external storage. */
    static String[] album(String name, int n) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        // The result of mkdirs is ignored, since the folder may already exist.
        dir.mkdirs();
        String[] paths = new String[n];
        // Widths grow by 20 px per photo at a fixed height of 40, so photo 0 is 60x40, photo 1 is
        // 80x40 and photo 2 is 100x40, giving each pick a different aspect ratio.
        for (int i = 0; i < n; i++) paths[i] = image(new File(dir, "p" + i + ".jpg"), 60 + 20 * i, 40);
        return paths;
    }

    static String image(File f, int w, int h) throws Exception {
        // ImageIO writes a real, all-black JPEG file, so the app's decoders read genuine image
        // data.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f.getPath();
    }

    static void idle() {
        // Runs the main-looper tasks that are due now without moving its clock; delayed work needs
        // idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a home tile, opens the album and taps its first picks photos, then done if still there. */
    private Intent throughGallery(int tile, String album, int picks) {
        // A new home screen on every call, so gallery state from an earlier call does not carry
        // over.
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        idle();
        home.findViewById(tile).performClick();
        idle();
        // One GridView serves both levels of the gallery: its adapter first lists the albums, then
        // the photos of the tapped album.
        GridView grid = (GridView) home.findViewById(R.id.gallery_grid);
        List<GalleryItem> albums = ((GridImageAdapter) grid.getAdapter()).items;
        // If the album is absent, the search runs off the end of the list and get throws, which
        // fails the test.
        int position = 0;
        while (!albums.get(position).getPath().equals(album)) position++;
        // The count is compared as a string: "2" for Two and "3" for Three.
        assertEquals("" + (album.equals("Two") ? 2 : 3), albums.get(position).count);
        // Tapping an album swaps in its photos, so the following clicks at positions 0 to picks-1
        // pick photos, not albums.
        grid.performItemClick(null, position, position);
        for (int i = 0; i < picks; i++) grid.performItemClick(null, i, i);
        // Some flows start the next screen by themselves once enough photos are picked (the single
        // editor after one tap), so done is tapped only when nothing has started yet.
        if (shadowOf(home).peekNextStartedActivity() == null) home.findViewById(R.id.gallery_done).performClick();
        // getNextStartedActivity consumes the intent it returns, so a later peek on home no longer
        // sees it.
        return shadowOf(home).getNextStartedActivity();
    }

    private CreateCollageActivity open(Intent intent) {
        // setup() creates, starts, resumes and shows the activity; the controller is kept for
        // tests that later pause and stop it.
        controller = Robolectric.buildActivity(CreateCollageActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    /**
     * Opens the collage screen directly with the given paths, skipping the gallery.
     */
    private CreateCollageActivity open(String... paths) {
        return open(new Intent(RuntimeEnvironment.getApplication(), CreateCollageActivity.class)
                .putExtra("selected_image_paths", paths));
    }

    /** Polls until the activity starts the next screen (the save runs on a background thread). */
    static Intent next(Activity a) throws Exception {
        ShadowActivity shadow = shadowOf(a);
        // Up to 300 rounds of idling the looper and sleeping 10 ms, about three seconds of real
        // time, so the background save can finish and post the start of the share screen; returns
        // null if nothing has started by then.
        for (int i = 0; i < 300 && shadow.peekNextStartedActivity() == null; i++) {
            idle();
            Thread.sleep(10);
        }
        return shadow.getNextStartedActivity();
    }

    /** Taps save and checks that a JPEG lands in Pictures/<app_name> and is handed to the share screen. */
    private String save(CreateCollageActivity a) throws Exception {
        a.findViewById(R.id.collage_done).performClick();
        Intent shown = next(a);
        assertEquals(SaveShareImageActivity.class.getName(), shown.getComponent().getClassName());
        File saved = new File(shown.getStringExtra("imagePath"));
        // The saved file must sit in a folder named after the app's display name, inside the
        // public Pictures directory.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), a.getString(R.string.app_name));
        assertEquals(folder, saved.getParentFile());
        // The name must be IMG, a dash, eight digits, a dash, six digits, and .jpg.
        assertTrue(saved.getName().matches("IMG-\\d{8}-\\d{6}\\.jpg"));
        byte[] bytes = Files.readAllBytes(saved.toPath());
        // FF D8 is the JPEG start-of-image marker, so the content is checked to be a JPEG, not
        // only the extension.
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
        return saved.getPath();
    }

    @Test
    public void collagesOfTwoAndThreePhotosInTwoLayoutsEachAreSaved() throws Exception {
        // One round for two photos and one for three, each going through the gallery afresh.
        for (int n = 2; n <= 3; n++) {
            Intent intent = throughGallery(R.id.linearCollage, n == 2 ? "Two" : "Three", n);
            assertArrayEquals(n == 2 ? two : three, intent.getStringArrayExtra("selected_image_paths"));
            // The default is true, so this only passes if the extra is present and explicitly
            // false.
            assertFalse(intent.getBooleanExtra("is_scrap_book", true));
            CreateCollageActivity a = open(intent);
            CreateCollageActivity.CollageCanvasView v = a.layoutController;
            assertTrue(v.getWidth() > 0);
            // The canvas is laid out as a square.
            assertEquals(v.getWidth(), v.getHeight());
            assertEquals(n, v.pages.size());
            RecyclerView list = (RecyclerView) a.findViewById(R.id.collage_layout_list);
            // Page 1 is visited before page 0, with a save after each, so both layouts are saved
            // from the same open activity.
            for (int page = 1; page >= 0; page--) {
                list.getChildAt(page).performClick();
                assertEquals(page, v.pageIndex);
                StickerItem[] items = v.pages.get(page).items;
                assertEquals(n, items.length);
                // columns: full height, 1/n wide; rows: full width, 1/n high (less the 4 px gaps)
                float side = v.getWidth() / (float) n - 8, full = v.getWidth() - 8;
                assertEquals(page == 0 ? side : full, items[n - 1].boundsF.width(), 1);
                assertEquals(page == 0 ? full : side, items[n - 1].boundsF.height(), 1);
                // next() consumes each started intent, so every save waits for its own share
                // screen.
                save(a);
            }
        }
    }

    @Test
    public void galleryCountsPicksAndGoesBackStepByStep() {
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        idle();
        home.findViewById(R.id.linearCollage).performClick();
        idle();
        // Done with nothing picked shows a toast and starts nothing.
        home.findViewById(R.id.gallery_done).performClick();
        assertEquals(home.getString(R.string.gallery_pick_one), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).peekNextStartedActivity());
        GridView grid = (GridView) home.findViewById(R.id.gallery_grid);
        List<GalleryItem> albums = ((GridImageAdapter) grid.getAdapter()).items;
        // Assumes Two and Three are the only albums, so Two is at position 0 or else at 1.
        int position = albums.get(0).getPath().equals("Two") ? 0 : 1;
        grid.performItemClick(null, position, position);
        // Read after the tap because the album click swaps in a new list of items.
        List<GalleryItem> images = ((GridImageAdapter) grid.getAdapter()).items;
        assertEquals(2, images.size());
        // Lets the grid bind and lay out its children before a child view is read.
        idle();
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.grid_item_text_container).getVisibility()); // no album name on a photo
        // Two taps on the same photo count two picks on it; the long press below removes one,
        // which leaves selectedCount at 1.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 0, 0);
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1); // not picked: nothing to drop
        assertEquals(1, images.get(0).selectedCount);
        assertEquals(0, images.get(1).selectedCount);
        home.findViewById(R.id.gallery_back).performClick(); // to the albums
        // Back from the photos restores a list equal to the albums shown before.
        assertEquals(albums, ((GridImageAdapter) grid.getAdapter()).items);
        home.findViewById(R.id.gallery_back).performClick(); // closes the gallery
        idle();
        // Closing the gallery removes its grid from the home layout, while the home activity stays
        // open.
        assertNull(home.findViewById(R.id.gallery_grid));
        assertFalse(home.isFinishing());
    }

    @Test
    public void scrapbookPlacesPhotosFreelyAndSaves() throws Exception {
        Intent intent = throughGallery(R.id.linearScrapbook, "Three", 3);
        assertTrue(intent.getBooleanExtra("is_scrap_book", false));
        CreateCollageActivity a = open(intent);
        StickerItem[] items = a.layoutController.pages.get(0).items;
        // Scrapbook items are flagged free and tilted in turn: +8 degrees for the first photo and
        // -8 for the second.
        assertTrue(items[0].free);
        assertEquals(8, items[0].angle, 0.01);
        assertEquals(-8, items[1].angle, 0.01);
        save(a);
    }

    @Test
    public void singleEditorOpensOnTheFirstTapAndSaves() throws Exception {
        // One pick is enough on the single-editor tile: the gallery starts the editor by itself
        // and passes one selected_image_path instead of the array.
        Intent intent = throughGallery(R.id.linearSingleEditor, "Three", 1);
        assertEquals(three[0], intent.getStringExtra("selected_image_path"));
        CreateCollageActivity a = open(intent);
        assertEquals(1, a.layoutController.pages.size());
        // With a single page, the layout chooser is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.collage_layout_list).getVisibility());
        save(a);
    }

    @Test
    public void cameraPhotoOpensTheSingleEditor() throws Exception {
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        idle();
        File photo = new File(Environment.getExternalStorageDirectory(), "camera.jpg");
        image(photo, 30, 50);
        home.cameraImageUri = Uri.fromFile(photo); // where the camera tile told the camera to write
        // The camera's return is simulated by calling onActivityResult directly with the
        // activity's own request code and no data, so the image has to come from cameraImageUri.
        home.onActivityResult(home.cameraRequestCode, Activity.RESULT_OK, null);
        CreateCollageActivity a = open(shadowOf(home).getNextStartedActivity());
        StickerItem[] items = a.layoutController.pages.get(0).items;
        assertEquals(1, items.length);
        // The 30x50 photo is loaded at its full width of 30.
        assertEquals(30, items[0].bitmap.getWidth());
    }

    static float[] values(Matrix m) {
        // Reads the nine values of a Matrix in row-major order, so matrices can be compared within
        // a tolerance.
        float[] v = new float[9];
        m.getValues(v);
        return v;
    }

    static MotionEvent turn(int action, float cx, float cy, double degrees) {
        // The two fingers sit 50 px either side of (cx, cy) along a line at the given angle. y is
        // negated because screen y grows downward, so a positive angle turns anticlockwise on
        // screen. At 0 degrees, pointer 0 is at (cx-50, cy) and pointer 1 at (cx+50, cy); at 90
        // degrees, pointer 0 is at (cx, cy+50) and pointer 1 at (cx, cy-50).
        float dx = (float) (50 * Math.cos(Math.toRadians(degrees))), dy = (float) (50 * Math.sin(Math.toRadians(degrees)));
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // The first pointer keeps its default id of 0, so the two pointers have ids 0 and 1.
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = cx - dx;
        coords[0].y = cy + dy;
        coords[1].x = cx + dx;
        coords[1].y = cy - dy;
        // Times are 0; the x and y precisions are 1, and meta state, buttons, device, edge flags,
        // source and flags are all 0.
        return MotionEvent.obtain(0, 0, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void tapPinchAndTurnChangeTheSelectedPhoto() {
        CreateCollageActivity a = open(two);
        CreateCollageActivity.CollageCanvasView v = a.layoutController;
        // Ten seconds of looper time let any opening animation finish, so the matrices read below
        // are final.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(v.animating);
        StickerItem second = v.pages.get(0).items[1];
        float cx = second.boundsF.centerX(), cy = second.boundsF.centerY();

        // pinch without a selection does nothing
        ScaleGestureDetector pinch = v.scaleDetector;
        float[] before = values(second.matrix);
        // The shadow sets the factor that the listener reads back from getScaleFactor.
        shadowOf(pinch).setScaleFactor(3);
        shadowOf(pinch).getListener().onScale(pinch);
        assertArrayEquals(before, values(second.matrix), 0.001f);

        GestureDetector taps = v.tapDetector;
        // A single tap at the second cell's centre selects index 1 and shows the replace button.
        shadowOf(taps).getListener().onSingleTapUp(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, cx, cy, 0));
        assertEquals(1, v.selectedIndex);
        assertEquals(View.VISIBLE, a.findViewById(R.id.collage_replace).getVisibility());

        // factors are held to 0.1..5, about the cell's centre
        for (float factor : new float[]{6.2f, 0.05f, 1.5f}) {
            Matrix expected = new Matrix(second.matrix);
            // held = max(0.1, min(factor, 5)), so 6.2 becomes 5, 0.05 becomes 0.1 and 1.5 passes
            // unchanged. Each scale is applied on top of the one before.
            float held = Math.max(0.1f, Math.min(factor, 5f));
            expected.postScale(held, held, cx, cy);
            shadowOf(pinch).setScaleFactor(factor);
            shadowOf(pinch).getListener().onScale(pinch);
            assertArrayEquals(values(expected), values(second.matrix), 0.001f);
        }

        // a turn of 30 degrees anticlockwise turns the photo with it, about the cell's centre
        v.dispatchTouchEvent(turn(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, 0));
        Matrix expected = new Matrix(second.matrix);
        // Matrix rotation is clockwise-positive in screen coordinates, so a finger turn of 30
        // degrees anticlockwise is postRotate(-30), while angle records +30.
        expected.postRotate(-30, cx, cy);
        v.dispatchTouchEvent(turn(MotionEvent.ACTION_MOVE, cx, cy, 30));
        assertEquals(30, second.angle, 0.01);
        assertArrayEquals(values(expected), values(second.matrix), 0.01f);
        // within 4 degrees of a right angle it snaps to it, and holds there
        v.dispatchTouchEvent(turn(MotionEvent.ACTION_MOVE, cx, cy, 87.5));
        assertEquals(90, second.angle, 0.01);
        v.dispatchTouchEvent(turn(MotionEvent.ACTION_MOVE, cx, cy, 91));
        assertEquals(90, second.angle, 0.01);
        v.dispatchTouchEvent(turn(MotionEvent.ACTION_MOVE, cx, cy, 120));
        assertEquals(120, second.angle, 0.01);
        // the other photo, turned clockwise to within 4 degrees of -90, snaps to -90
        StickerItem first = v.pages.get(0).items[0];
        // The turn below is still centred on the second cell, yet the first photo, now selected,
        // is the one that turns.
        v.onTap(first.boundsF.centerX(), first.boundsF.centerY(), true);
        v.dispatchTouchEvent(turn(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, 0));
        v.dispatchTouchEvent(turn(MotionEvent.ACTION_MOVE, cx, cy, -87.5));
        assertEquals(-90, first.angle, 0.01);

        // a tap outside every photo clears the selection
        shadowOf(taps).getListener().onSingleTapUp(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, -5, -5, 0));
        assertEquals(-1, v.selectedIndex);
    }

    @Test
    public void theFirstPhotoAnimatesIntoPlaceAndStops() {
        CreateCollageActivity a = open(three);
        CreateCollageActivity.CollageCanvasView v = a.layoutController;
        ((RecyclerView) a.findViewById(R.id.collage_layout_list)).getChildAt(2).performClick();
        StickerItem first = v.pages.get(2).items[0];
        assertTrue(v.animating);
        float[] end = values(v.finalMatrix);
        // Compares the x-scale entry to show that the photo starts away from its end position.
        assertFalse(end[0] == values(first.matrix)[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(v.animating);
        // After the animation, the photo's matrix equals the final one that was captured before it
        // ran.
        assertArrayEquals(end, values(first.matrix), 0.001f);
    }

    @Test
    public void replacedPhotoIsSavedThroughTheShareAd() throws Exception {
        // With plan status "1" and an interstitial id set, both ads are loaded after opening, as
        // the two asserts below check.
        prefs.setPlanStatus("1");
        prefs.setFbInterstitial("ca-app-pub-1/2");
        CreateCollageActivity a = open(two);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNotNull(CreateCollageActivity.continueAd);
        assertNotNull(CreateCollageActivity.shareAd);
        CreateCollageActivity.CollageCanvasView v = a.layoutController;
        // (width - 10, 10) is near the top-right corner, which lies in the second photo's cell.
        v.onTap(v.getWidth() - 10, 10, true);
        // No photo has been picked yet, so the selected path is empty.
        assertEquals("", a.photoSource.getSelectedPath());
        a.findViewById(R.id.collage_replace).performClick();
        // Replace starts a picker; its intent is kept so the result can be delivered back to it.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        File pick = new File(RuntimeEnvironment.getApplication().getCacheDir(), "new.png");
        ImageIO.write(new BufferedImage(25, 35, BufferedImage.TYPE_INT_RGB), "png", pick);
        // The result carries the file Uri of a 25x35 PNG.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pick)));
        assertFalse(a.photoSource.getSelectedPath().equals(""));
        // The replacement is applied to item 1 on every page, not only the page shown.
        for (CreateCollageActivity.CollagePage page : v.pages) {
            assertEquals(25, page.items[1].bitmap.getWidth());
            assertEquals(35, page.items[1].bitmap.getHeight());
        }
        // continue ad, save, then the share ad; the user leaves the app meanwhile, so the share ad
        // fails to show, and the share screen opens all the same
        a.findViewById(R.id.collage_done).performClick();
        // Pausing and stopping right after done puts the app in the background when the share ad's
        // turn comes.
        controller.pause().stop();
        assertEquals(SaveShareImageActivity.class.getName(), next(a).getComponent().getClassName());
        assertNull(CreateCollageActivity.continueAd);
        assertNull(CreateCollageActivity.shareAd);
        // planChoice ends as "no" on this path.
        assertEquals("no", a.planChoice);
    }

    @Test
    public void planButtonOpensPlansAfterTheShareAdAndHidesOnPurchase() throws Exception {
        CreateCollageActivity a = open(two);
        // Before any plan status or ad id is set in this test, the plan button opens
        // MyPlanActivity at once, with request code 1001.
        a.findViewById(R.id.collage_plan).performClick();
        ShadowActivity.IntentForResult plans = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MyPlanActivity.class.getName(), plans.intent.getComponent().getClassName());
        assertEquals(1001, plans.requestCode);
        // Drains the next intent started by the first screen.
        shadowOf(a).getNextStartedActivity();

        prefs.setPlanStatus("0");
        prefs.setFbInterstitial("ca-app-pub-1/2");
        a = open(two);
        assertNotNull(CreateCollageActivity.shareAd);
        a.findViewById(R.id.collage_plan).performClick();
        // With a share ad loaded, the click shows the ad first and starts nothing straight away.
        assertNull(shadowOf(a).peekNextStartedActivity());
        Intent afterAd = next(a);
        assertEquals(MyPlanActivity.class.getName(), afterAd.getComponent().getClassName());
        assertNull(CreateCollageActivity.shareAd);
        // A result carrying MESSAGE "done" hides the plan button and leaves continueAd null.
        shadowOf(a).receiveResult(afterAd, Activity.RESULT_OK, new Intent().putExtra("MESSAGE", "done"));
        assertEquals(View.GONE, a.findViewById(R.id.collage_plan).getVisibility());
        assertNull(CreateCollageActivity.continueAd);
    }
}
