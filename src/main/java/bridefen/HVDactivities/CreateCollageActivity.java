/*
 * Builds one collage page for each layout kind from the decoded photos, shows the chosen page in a
 * square view, and saves the rendered page. onCreate decodes every path at one shared size limit,
 * builds the layout icon list and wires the buttons. CollageCanvasView rebuilds all pages whenever
 * its size changes, so the page list stays empty until the first layout pass. Touches select,
 * scale and rotate a photo on the current page, and the replace button swaps the selected photo's
 * bitmap on every page at once. The done button shows the continue interstitial if one is loaded;
 * otherwise it renders and saves straight away.
 */
package bridefen.HVDactivities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;

import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import bridefen.HVDutils.ImageUtils;
import bridefen.HVDutils.RotationEvent;
import bridefen.HVDutils.RotationListener;
import bridefen.HVDutils.StickerItem;
import bridefen.adapter.ImageSelectAdapter;
import bridefen.bitmap.BitmapDecoder;
import bridefen.selector.ImageSelector;




import java.util.ArrayList;

import java.util.List;


import pellemex.ridpho.togrid.BannerAdLoader;
import pellemex.ridpho.togrid.R;
import pellemex.ridpho.togrid.data.AppPrefs;
import pellemex.ridpho.togrid.data.ProgressDialogHelper;

/**
 * Collage, scrapbook and single editor. Extras: selected_image_path (one photo: the single editor)
 * or selected_image_paths with is_scrap_book. Each page is a layout of the photos, picked from the
 * icon list; a tap selects a photo, a pinch scales it and a two-finger turn rotates it.
 */
public class CreateCollageActivity extends AppCompatActivity {

    /**
     * Request code for the system image picker; onActivityResult hands its result to photoSource.
     */
    static final int PICK_REQUEST = 2;
    /**
     * Request code for MyPlanActivity; a result whose MESSAGE is done removes all ads from this
     * screen.
     */
    static final int PLAN_REQUEST = 1001;
    /** Cell layouts: side by side, one above the other, the first photo large on the left. */
    static final int COLUMNS = 0, ROWS = 1, BIG_LEFT = 2;

    /** Shown before the save (continue) and after it (share); static like the other editors' ads. */
    static InterstitialAd continueAd, shareAd;
    boolean saveRequested = false;
    boolean continueRequested = false;
    /** "yes" sends the share ad's dismissal to MyPlanActivity, "no" to SaveShareImageActivity. */
    String planChoice = "";
    String savedPath = "";
    /** Pinch about the photo's own corner instead of its cell's centre. */
    boolean freeScale = false;
    /** Picks the photo that replaces the selected one. */
    ImageSelector photoSource;
    InterstitialHelper adHelper;
    CollageCanvasView layoutController;

    AppPrefs prefs;
    ProgressDialogHelper progress;
    /**
     * One request object shared by both interstitial loads below.
     */
    AdRequest adRequest = new AdRequest.Builder().build();
    /**
     * Decoded photos. Index i is the photo of items[i] on every page, and onSizeChanged rebuilds
     * the pages from this array.
     */
    Bitmap[] bitmaps;
    /**
     * One entry per page, in the same order as the layout icon list.
     */
    int[] layoutKinds;
    boolean scrapbook;
    /**
     * Computed once for all photos and kept so that a replacement photo is decoded at the same
     * limit as the originals.
     */
    int maxSize;
    View replaceButton, planButton;
    LinearLayout bannerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_collage);
        prefs = new AppPrefs(this);
        progress = new ProgressDialogHelper(this);

        // The single path takes precedence over the array; either way paths holds one entry per
        // photo.
        String single = getIntent().getStringExtra("selected_image_path");
        String[] paths = single != null ? new String[]{single} : getIntent().getStringArrayExtra("selected_image_paths");
        scrapbook = getIntent().getBooleanExtra("is_scrap_book", false);
        maxSize = ImageUtils.computeMaxSize(this, paths.length, 1500.0f);
        bitmaps = new Bitmap[paths.length];
        for (int i = 0; i < paths.length; i++) {
            bitmaps[i] = BitmapDecoder.decodeOriented(paths[i], maxSize);
            // If any photo fails to decode, the screen ends, because every page needs all of the
            // photos.
            if (bitmaps[i] == null) {
                Toast.makeText(this, R.string.error_img_not_found, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }
        // BIG_LEFT splits the right half among n - 1 photos, so it is offered only from three
        // photos on. One photo gets only COLUMNS, which then fills the whole page.
        layoutKinds = paths.length == 1 ? new int[]{COLUMNS}
                : paths.length == 2 ? new int[]{COLUMNS, ROWS} : new int[]{COLUMNS, ROWS, BIG_LEFT};
        int[] icons = {R.drawable.collage_layout_columns, R.drawable.collage_layout_rows, R.drawable.collage_layout_big};

        layoutController = new CollageCanvasView(this);
        ((FrameLayout) findViewById(R.id.collage_canvas_container)).addView(layoutController, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        RecyclerView layoutList = (RecyclerView) findViewById(R.id.collage_layout_list);
        layoutList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        int[] values = new int[layoutKinds.length];
        // icons is indexed by layout kind, so values[i] is the icon of page i, and a tap on list
        // position i shows page i.
        for (int i = 0; i < values.length; i++) values[i] = icons[layoutKinds[i]];
        layoutList.setAdapter(new ImageSelectAdapter(values, new ImageSelectAdapter.OnImageSelectedListener() {
            @Override
            public void onImageSelected(int position) {
                layoutController.setPage(position);
            }
        }, Color.TRANSPARENT, getResources().getColor(R.color.collage_selected), false, true));
        // With a single layout there is nothing to choose, so the list is hidden.
        if (values.length < 2) layoutList.setVisibility(View.GONE);

        replaceButton = findViewById(R.id.collage_replace);
        planButton = findViewById(R.id.collage_plan);
        bannerLayout = (LinearLayout) findViewById(R.id.collage_banner);
        findViewById(R.id.collage_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.collage_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null continueAd (not loaded, failed to load, or cleared after a plan purchase)
                // saves at once without an ad.
                saveRequested = true;
                continueRequested = true;
                if (continueAd != null) continueAd.show(CreateCollageActivity.this);
                else proceedAfterAd();
            }
        });
        replaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_REQUEST);
            }
        });
        planButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a loaded share ad, the plan screen opens directly and returns its answer
                // to onActivityResult.
                planChoice = "yes";
                if (shareAd != null) shareAd.show(CreateCollageActivity.this);
                else startActivityForResult(new Intent(CreateCollageActivity.this, MyPlanActivity.class), PLAN_REQUEST);
            }
        });

        // This listener is the only path from a picked photo to replaceSelected.
        photoSource = new ImageSelector(this);
        photoSource.setSelectionListener(new ImageSelector.SelectionListener() {
            @Override
            public void onSelected() {
                replaceSelected();
            }
        });

        new BannerAdLoader(this).addSecondaryBanner(bannerLayout);
        // Only plan status 0 or 1 enables ads. In that case the helper gets its unit id and both
        // full-screen ads are loaded; any other status gives the helper an empty id, so it loads
        // nothing.
        boolean ads = prefs.getPlanStatus().equalsIgnoreCase("0") || prefs.getPlanStatus().equalsIgnoreCase("1");
        adHelper = new InterstitialHelper(this, ads ? prefs.getInterstitialAd() : "");
        if (ads && !prefs.getFbInterstitial().equalsIgnoreCase("")) {
            // There are two separate loads of the same unit because each interstitial is shown
            // once: one serves the save and one the plan button. A failed load leaves its field
            // null, so that button acts without an ad.
            InterstitialAd.load(this, prefs.getFbInterstitial(), adRequest, new CollageSaveAdHandler() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    continueAd = ad;
                    // The callback receives the handler, whose activity field reaches this screen.
                    ad.setFullScreenContentCallback(new CollageSaveAdCallback(this));
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    continueAd = null;
                }
            });
            InterstitialAd.load(this, prefs.getFbInterstitial(), adRequest, new CollageAdHandler() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    shareAd = ad;
                    ad.setFullScreenContentCallback(new CollageAdCallback(this));
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    shareAd = null;
                }
            });
        }
    }

    /** Renders the page and saves it; CollageSaveTask then leads on to the result screen. */
    final void proceedAfterAd() {
        // The page is rendered on the main thread before the background task starts, so touches
        // made during the save cannot change what is written.
        final Bitmap bitmap = layoutController.render();
        progress.show();
        new CollageSaveRunner() {
            @Override
            protected Void doInBackground(Void... params) {
                // Runs off the main thread; the result stays in the runner's path field for
                // onPostExecute.
                path = ImageUtils.saveToPictures(CreateCollageActivity.this, bitmap);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                progress.dismiss();
                // An empty path means the save failed.
                if (path.equals("")) {
                    Toast.makeText(CreateCollageActivity.this, "Something is wrong. Try Again!", Toast.LENGTH_SHORT).show();
                } else {
                    // The task receives the runner, which carries both the saved path and the
                    // activity.
                    runOnUiThread(new CollageSaveTask(this));
                }
            }
        }.execute();
    }


    /** Puts the photo photoSource picked in place of the selected one, on every page. */
    void replaceSelected() {
        // Nothing changes if no photo is selected or if the picked file fails to decode.
        int index = layoutController.selectedIndex;
        Bitmap bitmap = BitmapDecoder.decodeOriented(photoSource.getSelectedPath(), maxSize);
        if (index < 0 || bitmap == null) return;
        bitmaps[index] = bitmap;
        // The same index is replaced on every page, so switching layouts keeps the new photo.
        // Storing it in bitmaps also keeps it when onSizeChanged rebuilds the pages.
        for (CollagePage page : layoutController.pages) page.items[index].setBitmap(bitmap);
        layoutController.invalidate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_REQUEST && resultCode == RESULT_OK) {
            try {
                // Any error while reading the pick is reported as a missing image.
                photoSource.handleResult(data);
            } catch (Exception e) {
                Toast.makeText(this, R.string.error_img_not_found, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == PLAN_REQUEST && resultCode == RESULT_OK && data != null
                && "done".equalsIgnoreCase(data.getStringExtra("MESSAGE"))) {
            // A plan was bought: no more ads here.
            planButton.setVisibility(View.GONE);
            // Clearing the banner, both static ads and the helper's ad makes the done and plan
            // paths act without ads from here on.
            bannerLayout.removeAllViews();
            continueAd = null;
            shareAd = null;
            adHelper.ad = null;
        }
    }

    /**
     * Load callbacks that carry the activity, so the full-screen callbacks created in onAdLoaded
     * can reach it; CollageSaveAdHandler below does the same for the save ad.
     */
    abstract class CollageAdHandler extends InterstitialAdLoadCallback {
        final CreateCollageActivity activity = CreateCollageActivity.this;
    }

    abstract class CollageSaveAdHandler extends InterstitialAdLoadCallback {
        final CreateCollageActivity activity = CreateCollageActivity.this;
    }

    /** Saves in the background; path is the saved file. */
    abstract class CollageSaveRunner extends AsyncTask<Void, Void, Void> {
        final CreateCollageActivity activity = CreateCollageActivity.this;
        /**
         * Starts empty, which onPostExecute reads as a failed save.
         */
        String path = "";
    }

    /** The interstitial of AppPrefs.getInterstitialAd(), loaded on creation when a unit id is set. */
    static class InterstitialHelper {
        final Activity activity;
        InterstitialAd ad;

        InterstitialHelper(Activity activity, String unitId) {
            this.activity = activity;
            // An empty unit id, given when ads are off, leaves ad null, so isReady stays false.
            if (unitId.equals("")) return;
            InterstitialAd.load(activity, unitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd loaded) {
                    ad = loaded;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    ad = null;
                }
            });
        }

        boolean isReady() {
            return ad != null;
        }

        /**
         * Call only after isReady. The ad is dropped after showing because an interstitial is
         * shown only once.
         */
        void showAd() {
            ad.show(activity);
            ad = null;
        }
    }

    /** One layout of the photos. */
    static class CollagePage {
        /**
         * One item per photo, in the same order as bitmaps; later items are drawn on top of
         * earlier ones.
         */
        final StickerItem[] items;

        CollagePage(StickerItem[] items) {
            this.items = items;
        }
    }

    /** Draws pages.get(pageIndex) and turns touches into tap, pinch and turn. */
    class CollageCanvasView extends View {
        final CreateCollageActivity activity = CreateCollageActivity.this;
        final List<CollagePage> pages = new ArrayList<>();
        int pageIndex = 0;
        /**
         * -1 means no photo is selected.
         */
        int selectedIndex = -1;
        StickerItem selectedItem;
        float scaleFactor = 1;
        /** Angle of the current turn at its last event. */
        float rotationDeg = 0;
        boolean snapping = false;
        boolean disableTap = false;
        final ScaleGestureDetector scaleDetector;
        final GestureDetector tapDetector;
        final RotationListener rotateListener;
        float turnStart;
        final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        final Paint framePaint = new Paint();

        // The first photo of a page grows from half size into place.
        boolean animating = false;
        /**
         * totalMs is the length of the grow animation in milliseconds, which easeValue measures
         * against.
         */
        int elapsedMs, totalMs = 300, durationMs = 1, frameDelayMs = 16;
        long lastFrameTime;
        /**
         * During the animation this points at the first item's own matrix, so writing to it moves
         * that photo.
         */
        Matrix currentMatrix = new Matrix();
        final Matrix startMatrix = new Matrix(), finalMatrix = new Matrix();
        final Rect dirtyRect = new Rect();

        CollageCanvasView(Context context) {
            super(context);
            scaleDetector = new ScaleGestureDetector(context, new CollageScaleListener(this));
            tapDetector = new GestureDetector(context, new CollageTapListener(this));
            rotateListener = new CollageRotateListener(this, activity);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(4);
            framePaint.setColor(getResources().getColor(R.color.collage_selected));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The view is a square whose side is the smaller of the offered width and height.
            int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
            setMeasuredDimension(size, size);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // Pages are rebuilt from scratch for the new size. Any scaling or rotation held in the
            // old items is lost; replacements survive because they are stored in bitmaps.
            pages.clear();
            int n = bitmaps.length;
            for (int kind : layoutKinds) {
                StickerItem[] items = new StickerItem[n];
                for (int i = 0; i < n; i++) {
                    RectF cell = cell(kind, i, n, w, h);
                    if (scrapbook) {
                        // Free photos, half the page wide, tilted in turn, centred on the cells.
                        float half = w / 4f;
                        // On a 1000-pixel view half is 250, so each photo becomes a 500 by 500
                        // square around its cell's centre. Unlike cells, these squares may extend
                        // past the page edge.
                        cell = new RectF(cell.centerX() - half, cell.centerY() - half, cell.centerX() + half, cell.centerY() + half);
                    } else {
                        // Shrinking each cell by 4 pixels on every side leaves an 8-pixel white
                        // gap between neighbours.
                        cell.inset(4, 4);
                    }
                    items[i] = new StickerItem(bitmaps[i], cell, scrapbook, scrapbook ? (i % 2 == 0 ? 8 : -8) : 0);
                }
                pages.add(new CollagePage(items));
            }
            // Keeps the current layout where possible; the clamp matters only when there are fewer
            // pages than before.
            setPage(Math.min(pageIndex, pages.size() - 1));
        }

        RectF cell(int kind, int i, int n, float w, float h) {
            // Example for COLUMNS with n = 3 and w = 900: photo 1 spans x from 300 to 600 at full
            // height.
            if (kind == COLUMNS) return new RectF(i * w / n, 0, (i + 1) * w / n, h);
            if (kind == ROWS) return new RectF(0, i * h / n, w, (i + 1) * h / n);
            // BIG_LEFT gives photo 0 the left half and lets the rest share the right half. With n
            // = 3 and h = 900, photo 1 spans y from 0 to 450 and photo 2 from 450 to 900. n must
            // be at least 2 here, which layoutKinds ensures.
            if (i == 0) return new RectF(0, 0, w / 2, h);
            return new RectF(w / 2, (i - 1) * h / (n - 1), w, i * h / (n - 1));
        }

        void setPage(int index) {
            // A negative index comes from an empty page list.
            if (index < 0) return;
            // If a previous grow is still running, its photo jumps straight to its final placement
            // before the page changes.
            if (animating) currentMatrix.set(finalMatrix);
            pageIndex = index;
            // A tap at (-1, -1) without a redraw clears the selection, unless a photo covers that
            // point.
            onTap(-1, -1, false);
            StickerItem first = pages.get(pageIndex).items[0];
            // The first photo's matrix is aliased. finalMatrix keeps its placement, startMatrix is
            // that placement halved about the cell centre, and the photo starts from startMatrix.
            currentMatrix = first.matrix;
            finalMatrix.set(currentMatrix);
            startMatrix.set(currentMatrix);
            startMatrix.postScale(0.5f, 0.5f, first.boundsF.centerX(), first.boundsF.centerY());
            currentMatrix.set(startMatrix);
            elapsedMs = 0;
            animating = true;
            lastFrameTime = System.nanoTime();
            // CollageAnimationTask takes over from here, given this view and the activity.
            post(new CollageAnimationTask(this, activity));
            invalidate();
        }

        float easeValue(int elapsed) {
            // Eases out, and t is clamped to 1 after totalMs. At 150 ms of 300, t = 0.5 and the
            // result is 0.75.
            float t = Math.min(1f, elapsed / (float) totalMs);
            return 1 - (1 - t) * (1 - t);
        }

        void applyAnimation(Matrix matrix, float t) {
            float[] from = new float[9], to = new float[9];
            startMatrix.getValues(from);
            finalMatrix.getValues(to);
            // Interpolating the nine values is exact here because the start differs from the final
            // only by a uniform scale about one point. For example, at t = 0.75 the photo is
            // scaled by 0.875 about its cell centre.
            for (int i = 0; i < 9; i++) from[i] += (to[i] - from[i]) * t;
            matrix.setValues(from);
        }

        /** Selects the photo under (x, y), or none. */
        void onTap(float x, float y, boolean redraw) {
            StickerItem[] items = pages.get(pageIndex).items;
            selectedIndex = -1;
            // Searches from the last item down, matching the draw order, so the topmost photo
            // under the point wins.
            for (int i = items.length - 1; i >= 0 && selectedIndex < 0; i--) {
                if (items[i].contains(x, y)) selectedIndex = i;
            }
            selectedItem = selectedIndex >= 0 ? items[selectedIndex] : null;
            // The replace button is visible only while a photo is selected.
            replaceButton.setVisibility(selectedIndex >= 0 ? View.VISIBLE : View.GONE);
            if (redraw) invalidate();
        }

        /** Wraps an angle into -180..180. */
        float normalize(float angle) {
            while (angle > 180) angle -= 360;
            while (angle < -180) angle += 360;
            return angle;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Set before the detectors run, so their listeners can see whether a grow animation is
            // still playing.
            disableTap = animating;
            // Both detectors see every event, so a pinch and a turn can act within the same
            // gesture.
            tapDetector.onTouchEvent(event);
            scaleDetector.onTouchEvent(event);
            if (event.getPointerCount() >= 2) {
                // Angle of the line from pointer 0 to pointer 1, with y negated so that angles
                // grow counter-clockwise on screen. Only the first two pointers count.
                float turn = (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(1) - event.getX(0)));
                if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                    // The second finger's arrival sets the baseline for this turn.
                    turnStart = turn;
                    rotationDeg = 0;
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    // The turn is reported relative to the baseline and wrapped, so crossing ±180
                    // does not jump. For example, going from 170 to -175 gives -345, which wraps
                    // to 15.
                    rotateListener.onRotate(new RotationEvent(normalize(turn - turnStart)));
                }
            }
            // Always consumes the event, so the whole gesture keeps coming to this view.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // No pages exist until the first onSizeChanged.
            if (pages.isEmpty()) return;
            drawItems(canvas);
            if (selectedItem != null) {
                // The frame is the bitmap rectangle mapped through the photo's matrix, so a
                // rotated photo gets the axis-aligned box around it. Cell photos are cut to their
                // cell, as in the drawing.
                RectF frame = new RectF(0, 0, selectedItem.bitmap.getWidth(), selectedItem.bitmap.getHeight());
                selectedItem.matrix.mapRect(frame);
                if (!selectedItem.free) frame.intersect(selectedItem.boundsF);
                canvas.drawRect(frame, framePaint);
            }
        }

        void drawItems(Canvas canvas) {
            // The white background shows through the gaps between cells and is saved with the
            // page.
            canvas.drawColor(Color.WHITE);
            for (StickerItem item : pages.get(pageIndex).items) {
                // save and restore keep each cell's clip from affecting the next photo; free
                // scrapbook photos are not clipped.
                canvas.save();
                if (!item.free) canvas.clipRect(item.boundsF);
                canvas.drawBitmap(item.bitmap, item.matrix, paint);
                canvas.restore();
            }
        }

        /** The page as a bitmap, without the selection frame. */
        Bitmap render() {
            // The bitmap is the same size as the view, so the saved image has the on-screen pixel
            // size; proceedAfterAd calls this on the main thread.
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            drawItems(new Canvas(bitmap));
            return bitmap;
        }
    }
}
