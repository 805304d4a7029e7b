/*
 * Lets the user lay one of 89 frame overlays, picked from a horizontal thumbnail strip, over an
 * image passed in by URI, then saves the composed layout as a JPEG and opens a share screen with
 * its path. onCreate builds the frame list, wires the clicks and may preload an interstitial ad,
 * depending on a preference value. Saving captures the layout on the main thread and writes it in
 * a background task. It then calls maybeShowAd, which either waits through scheduleAd to show the
 * ad or goes straight to finishSave. The savePending flag, set once a file is written, tells the
 * ad-failure path and showAdOrFinish whether to continue to finishSave.
 */
package bridefen.HVDactivities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import androidx.browser.customtabs.CustomTabsIntent;

import bridefen.HVDutils.AssetEntry;
import bridefen.adapter.AssetBitmapAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import pellemex.ridpho.togrid.BannerAdLoader;
import pellemex.ridpho.togrid.R;
import pellemex.ridpho.togrid.data.AppPrefs;
import pellemex.ridpho.togrid.data.ProgressDialogHelper;
import pellemex.ridpho.togrid.data.RecyclerClickListener;

public class GlitterActivity extends AppCompatActivity {

    /**
     * Asset paths of the small previews shown in the strip. Entry i must match framePaths[i],
     * because onCreate pairs them by index and reads thumbPaths at every index of framePaths, so a
     * shorter array would throw an ArrayIndexOutOfBoundsException.
     */
    String[] thumbPaths = new String[]{
            "frames/thumb_frame_00001.png", "frames/thumb_frame_00002.png", "frames/thumb_frame_00003.png",
            "frames/thumb_frame_00004.png", "frames/thumb_frame_00005.png", "frames/thumb_frame_00006.png", "frames/thumb_frame_00007.png",
            "frames/thumb_frame_00008.png", "frames/thumb_frame_00009.png", "frames/thumb_frame_00010.png", "frames/thumb_frame_00011.png",
            "frames/thumb_frame_00012.png", "frames/thumb_frame_00013.png", "frames/thumb_frame_00014.png", "frames/thumb_frame_00015.png",
            "frames/thumb_frame_00016.png", "frames/thumb_frame_00017.png", "frames/thumb_frame_00018.png", "frames/thumb_frame_00019.png",
            "frames/thumb_frame_00020.png", "frames/thumb_frame_00021.png", "frames/thumb_frame_00022.png", "frames/thumb_frame_00023.png",
            "frames/thumb_frame_00024.png", "frames/thumb_frame_00025.png", "frames/thumb_frame_00026.png", "frames/thumb_frame_00027.png",
            "frames/thumb_frame_00028.png", "frames/thumb_frame_00029.png", "frames/thumb_frame_00030.png", "frames/thumb_frame_00031.png",
            "frames/thumb_frame_00032.png", "frames/thumb_frame_00033.png", "frames/thumb_frame_00034.png", "frames/thumb_frame_00035.png",
            "frames/thumb_frame_00036.png", "frames/thumb_frame_00037.png", "frames/thumb_frame_00038.png", "frames/thumb_frame_00039.png",
            "frames/thumb_frame_00040.png", "frames/thumb_frame_00041.png", "frames/thumb_frame_00042.png", "frames/thumb_frame_00043.png",
            "frames/thumb_frame_00044.png", "frames/thumb_frame_00045.png", "frames/thumb_frame_00046.png", "frames/thumb_frame_00047.png",
            "frames/thumb_frame_00048.png", "frames/thumb_frame_00049.png", "frames/thumb_frame_00050.png", "frames/thumb_frame_00051.png",
            "frames/thumb_frame_00052.png", "frames/thumb_frame_00053.png", "frames/thumb_frame_00054.png", "frames/thumb_frame_00055.png",
            "frames/thumb_frame_00056.png", "frames/thumb_frame_00057.png", "frames/thumb_frame_00058.png", "frames/thumb_frame_00059.png",
            "frames/thumb_frame_00060.png", "frames/thumb_frame_00061.png", "frames/thumb_frame_00062.png", "frames/thumb_frame_00063.png",
            "frames/thumb_frame_00064.png", "frames/thumb_frame_00065.png", "frames/thumb_frame_00066.png", "frames/thumb_frame_00067.png",
            "frames/thumb_frame_00068.png", "frames/thumb_frame_00069.png", "frames/thumb_frame_00070.png", "frames/thumb_frame_00071.png",
            "frames/thumb_frame_00072.png", "frames/thumb_frame_00073.png", "frames/thumb_frame_00074.png", "frames/thumb_frame_00075.png",
            "frames/thumb_frame_00076.png", "frames/thumb_frame_00077.png", "frames/thumb_frame_00078.png", "frames/thumb_frame_00079.png",
            "frames/thumb_frame_00080.png", "frames/thumb_frame_00081.png", "frames/thumb_frame_00082.png", "frames/thumb_frame_00083.png",
            "frames/thumb_frame_00084.png", "frames/thumb_frame_00085.png", "frames/thumb_frame_00086.png", "frames/thumb_frame_00087.png",
            "frames/thumb_frame_00088.png", "frames/thumb_frame_00089.png"
    };
    /**
     * Full-size overlay assets, 89 entries like thumbPaths; the click handler reaches them through
     * frameItems by the clicked position.
     */
    String[] framePaths = new String[]{
            "frames/frame_00001.png", "frames/frame_00002.png", "frames/frame_00003.png",
            "frames/frame_00004.png", "frames/frame_00005.png", "frames/frame_00006.png", "frames/frame_00007.png",
            "frames/frame_00008.png", "frames/frame_00009.png", "frames/frame_00010.png", "frames/frame_00011.png",
            "frames/frame_00012.png", "frames/frame_00013.png", "frames/frame_00014.png", "frames/frame_00015.png",
            "frames/frame_00016.png", "frames/frame_00017.png", "frames/frame_00018.png", "frames/frame_00019.png",
            "frames/frame_00020.png", "frames/frame_00021.png", "frames/frame_00022.png", "frames/frame_00023.png",
            "frames/frame_00024.png", "frames/frame_00025.png", "frames/frame_00026.png", "frames/frame_00027.png",
            "frames/frame_00028.png", "frames/frame_00029.png", "frames/frame_00030.png", "frames/frame_00031.png",
            "frames/frame_00032.png", "frames/frame_00033.png", "frames/frame_00034.png", "frames/frame_00035.png",
            "frames/frame_00036.png", "frames/frame_00037.png", "frames/frame_00038.png", "frames/frame_00039.png",
            "frames/frame_00040.png", "frames/frame_00041.png", "frames/frame_00042.png", "frames/frame_00043.png",
            "frames/frame_00044.png", "frames/frame_00045.png", "frames/frame_00046.png", "frames/frame_00047.png",
            "frames/frame_00048.png", "frames/frame_00049.png", "frames/frame_00050.png", "frames/frame_00051.png",
            "frames/frame_00052.png", "frames/frame_00053.png", "frames/frame_00054.png", "frames/frame_00055.png",
            "frames/frame_00056.png", "frames/frame_00057.png", "frames/frame_00058.png", "frames/frame_00059.png",
            "frames/frame_00060.png", "frames/frame_00061.png", "frames/frame_00062.png", "frames/frame_00063.png",
            "frames/frame_00064.png", "frames/frame_00065.png", "frames/frame_00066.png", "frames/frame_00067.png",
            "frames/frame_00068.png", "frames/frame_00069.png", "frames/frame_00070.png", "frames/frame_00071.png",
            "frames/frame_00072.png", "frames/frame_00073.png", "frames/frame_00074.png", "frames/frame_00075.png",
            "frames/frame_00076.png", "frames/frame_00077.png", "frames/frame_00078.png", "frames/frame_00079.png",
            "frames/frame_00080.png", "frames/frame_00081.png", "frames/frame_00082.png", "frames/frame_00083.png",
            "frames/frame_00084.png", "frames/frame_00085.png", "frames/frame_00086.png", "frames/frame_00087.png",
            "frames/frame_00088.png", "frames/frame_00089.png"
    };

    private BannerAdLoader bannerHelper;
    /**
     * Filled in onCreate with one entry per frame, in the same order as the arrays given to the
     * adapter, so a clicked strip position indexes the matching frame here.
     */
    ArrayList<AssetEntry> frameItems = new ArrayList<>();
    private ImageView backImage, doneImage, rootFrame, mainImage;
    private RelativeLayout saveLayout;
    private RecyclerView frameList;
    private Context context;
    private AppPrefs prefs;
    private String imageUri;
    private LinearLayout topBar;

    /**
     * True from a successful file write until finishSave runs; the ad-failure callback and
     * showAdOrFinish only navigate when it is set.
     */
    private boolean savePending = false;
    private ProgressDialogHelper loadingDialog;

    /**
     * Static, so it is shared by every instance of this activity; it is null until a load succeeds
     * and is set back to null when a load fails.
     */
    public static InterstitialAd interstitialAd;

    /**
     * The loading dialog stays up for the 3000 ms delay and is dismissed when the delay ends, or by
     * finishSave if the save finishes first.
     * The second check of getFbInterstitial happens at run time, so an empty value at that point
     * skips the ad and finishes directly.
     */
    private void scheduleAd() {
        // The no-argument Handler binds to the calling thread's looper; scheduleAd is reached from
        // onPostExecute on the main thread, so the runnable also runs there and may touch the
        // dialog.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
                if (!prefs.getFbInterstitial().equalsIgnoreCase(""))
                    showAdOrFinish();
                else finishSave();
            }
        }, 3000);
    }

    /**
     * Ends a save: clears the flag, dismisses the dialog (scheduleAd may already have done so),
     * starts loading a fresh ad for the next save, shows a toast and opens the share screen. This
     * activity is not finished, so going back returns here.
     */
    final void finishSave() {
        savePending = false;
        loadingDialog.dismiss();
        // These are the same three preference values that gate the preload in onCreate; any other
        // value skips the reload.
        if (prefs.getGfs2().equalsIgnoreCase("0") ||
                prefs.getGfs2().equalsIgnoreCase("1") ||
                prefs.getGfs2().equalsIgnoreCase("2")) loadInterstitialAd();
        Toast.makeText(context,"Save Successfully!!!!!!",Toast.LENGTH_SHORT).show();

            Intent intent=new Intent(GlitterActivity.this,SaveShareImageActivity.class);
        // savedPath is the absolute path that saveBitmap returned, shaped like <Pictures>/<app
        // name>/IMG-yyyyMMdd-HHmmss.jpg.
        intent.putExtra("imagePath",savedPath);
        startActivity(intent);

    }

    /**
     * Loads asynchronously and returns at once; an empty ad unit id skips loading, so
     * interstitialAd keeps whatever value it had.
     */
    private void loadInterstitialAd() {
        if (!prefs.getFbInterstitial().equalsIgnoreCase("")) {
            InterstitialAd.load(context, prefs.getFbInterstitial(), adRequest, new GlitterAdHandler() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    interstitialAd = ad;
                    ad.setFullScreenContentCallback(new GlitterAdCallback(this));
                }

                // Clearing the field keeps showAdOrFinish from showing an old ad; if a save is
                // already waiting, the flow goes on without an ad instead of stalling with the
                // dialog shown.
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    interstitialAd = null;
                    if (GlitterActivity.this.savePending) finishSave();  // continue
                }
            });
        }
    }


    /** Owner of the ad's full-screen callback: the load callback, knowing its activity. */
    abstract class GlitterAdHandler extends InterstitialAdLoadCallback {
        /**
         * Captures the enclosing activity when the callback is created, so code that holds the
         * callback can reach this activity.
         */
        final GlitterActivity activity = GlitterActivity.this;
    }

    private void showExitDialog() {
        // Built again on each back press, with the transparent style and no title bar.
        final Dialog dialog = new Dialog(context, R.style.TransparentBackground);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so only the close button dismisses it; back presses and outside taps are
        // ignored while it shows.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_qqsmall);
        RelativeLayout rel_main = (RelativeLayout) dialog.findViewById(R.id.relmain);
        TextView closebtn = (TextView) dialog.findViewById(R.id.close_btn);
        TextView closeimg = (TextView) dialog.findViewById(R.id.close_img);
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.blink);
        closeimg.startAnimation(anim);

        // Tapping the main area opens the preference URL in a custom tab and leaves the dialog
        // open.
        rel_main.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(getResources().getColor(R.color.qqcolor));
                CustomTabsIntent customtabIntent = builder.build();
                // Restricts the intent to one browser package instead of letting the system pick a
                // handler.
                customtabIntent.intent.setPackage("com.android.chrome");

                customtabIntent.launchUrl(context, Uri.parse(prefs.getQurl()));
            }
        });
        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then finishes the activity directly, so super.onBackPressed is
                // never reached from this dialog.
                dialog.dismiss();
                finish();
            }
        });

        dialog.show();
    }

    /**
     * Built once when the activity is constructed and reused by every ad load.
     */
    AdRequest adRequest = new AdRequest.Builder().build();
    /**
     * Empty means no successful save. It is written on the background thread and read afterwards
     * in onPostExecute and finishSave.
     */
    String savedPath = "";

    /**
     * Shows the loading dialog, writes the capture off the main thread, then hands over to the ad
     * flow on success or shows a toast on failure.
     */
    private void saveImage() {
        loadingDialog.show();
        // create bitmap screen capture on the main thread; only the file write runs in the background
        final Bitmap captured = captureLayout(saveLayout);
        AsyncTask<Void, Void, Void> saveTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // A failed write yields an empty string here, never an exception, because
                // saveBitmap catches every Exception.
                savedPath = saveBitmap(captured, getString(R.string.app_name), 0);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // A non-empty path is the only sign that the file was written; savePending is set
                // before maybeShowAd so that every later branch can finish the save.
                if (savedPath != null && !savedPath.equalsIgnoreCase("")) {
                    savePending = true;
                    maybeShowAd();
                } else {
                    // On failure no later step dismisses the dialog, so it is done here and the
                    // user stays on this screen to retry.
                    loadingDialog.dismiss();
                    Toast.makeText(context, "Something is wrong. Try Again!", Toast.LENGTH_SHORT).show();
                }
            }
        };
        saveTask.execute();
    }

    /**
     * Called when the 3000 ms delay ends. If an ad is loaded it is shown and this method does not
     * call finishSave; if no ad loaded in time, or the ad unit id is empty, the save finishes at
     * once.
     */
    private void showAdOrFinish() {
        if (!prefs.getFbInterstitial().equalsIgnoreCase("")) {
            if (interstitialAd != null) interstitialAd.show(this);
            else {
                if (savePending) finishSave();  // continue
            }
        } else {
            if (savePending) finishSave();  // continue
        }
    }

    /**
     * The three recognised preference values behave the same: a non-empty ad unit id waits through
     * scheduleAd, and an empty one finishes at once. Any other value, such as "3" or "", skips ads
     * and calls finishSave.
     */
    public void maybeShowAd() {
        if (prefs.getGfs2().equalsIgnoreCase("0")) {
            if (!prefs.getFbInterstitial().equalsIgnoreCase("")) scheduleAd();
            else finishSave();
        } else if (prefs.getGfs2().equalsIgnoreCase("1")) {
            if (!prefs.getFbInterstitial().equalsIgnoreCase("")) scheduleAd();
            else finishSave();
        } else if (prefs.getGfs2().equalsIgnoreCase("2")) {
            if (!prefs.getFbInterstitial().equalsIgnoreCase("")) scheduleAd();
            else finishSave();
        } else {
            finishSave();
        }
    }

    @Override
    public void onBackPressed() {
        // A non-empty URL preference replaces the normal back action with the exit dialog; an
        // empty one closes the activity as usual.
        if (!prefs.getQurl().equalsIgnoreCase(""))
            showExitDialog();
        else super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up only after setContentView, and the listeners set here read fields
        // that are assigned in this method.
        setContentView(R.layout.activity_glitter);

        context = this;
        prefs = new AppPrefs(context);
        bannerHelper = new BannerAdLoader(context);
        loadingDialog = new ProgressDialogHelper(context);

        mainImage = (ImageView) findViewById(R.id.imag_main);
        backImage = (ImageView) findViewById(R.id.img_back);
        doneImage = (ImageView) findViewById(R.id.img_done);
        rootFrame = (ImageView) findViewById(R.id.rootframe);
        saveLayout = (RelativeLayout) findViewById(R.id.rel_save);
        frameList = (RecyclerView) findViewById(R.id.re_framelist);
        topBar = (LinearLayout) findViewById(R.id.glitertop);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Puts a banner ad into the top bar.
        bannerHelper.addSecondaryBanner(topBar);
        // The image to decorate arrives as a URI string under the "image" key; with no extras the
        // main image stays empty, but frames can still be chosen and saved.
        if (getIntent().getExtras() != null) {
            imageUri = getIntent().getExtras().getString("image");
            mainImage.setImageURI(Uri.parse(imageUri));
        }
        // Pairs each full frame with the thumbnail at the same index.
        for (int i = 0; i < framePaths.length; i++) {
            frameItems.add(new AssetEntry(framePaths[i], thumbPaths[i]));
        }

        // Preloads only for the values that make maybeShowAd wait for an ad, so an ad may be ready
        // when the 3000 ms delay ends.
        if (prefs.getGfs2().equalsIgnoreCase("0") ||
                prefs.getGfs2().equalsIgnoreCase("1") ||
                prefs.getGfs2().equalsIgnoreCase("2")) loadInterstitialAd();

        // Horizontal and not reversed, so position 0 (the first asset) is at the left.
        LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        frameList.setLayoutManager(llm);

        AssetBitmapAdapter adapter = new AssetBitmapAdapter(context, framePaths, thumbPaths);
        frameList.setAdapter(adapter);
        // Each tap decodes the full-size asset on the main thread and replaces the overlay; if
        // decoding fails, the null bitmap clears the overlay.
        frameList.addOnItemTouchListener(new RecyclerClickListener(getApplicationContext(), new RecyclerClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                rootFrame.setImageBitmap(loadAssetBitmap(frameItems.get(position).framePath));
            }
        }));

        doneImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves whatever is shown in saveLayout at that moment, including the chosen
                // frame.
                saveImage();
            }
        });
    }

    /**
     * Copies the drawing cache before disabling it, since disabling releases the cache bitmap; the
     * returned copy holds the layout as it was drawn.
     */
    public Bitmap captureLayout(RelativeLayout view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * If the asset cannot be opened, is stays null, decodeStream returns null and the caller
     * receives no bitmap.
     */
    public Bitmap loadAssetBitmap(String imgPath) {
        InputStream is = null;
        try {
            is = getAssets().open(imgPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        if (is != null) try { is.close(); } catch (IOException e) { e.printStackTrace(); }
        return bitmap;
    }

    /**
     * Writes to <public Pictures>/<app name> with a name taken from the current time, to the
     * second. Two saves in the same second use the same name, and the second overwrites the first.
     * Returns the absolute path, or "" if any step throws.
     */
    public String saveBitmap(Bitmap bitmap, String folderName, int mode) {
        String returnStr = "";
        try {
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.app_name));
            if (!folder.exists())
                folder.mkdirs();
            // For a save at 14:05:09 the name becomes IMG-<eight-digit date>-140509.jpg, using the
            // device's default locale.
            SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault());
            String format = s.format(new Date());
            returnStr = folder.getAbsolutePath() + "/IMG-" + format + ".jpg";

            File file = new File(returnStr);
            FileOutputStream out = null;
            out = new FileOutputStream(file);
            // JPEG at quality 90. The finally block closes the stream even if compress or flush
            // throws, and that exception then reaches the outer catch.
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
            } finally {
                out.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Resets the path that was already built, so the caller sees an empty string and
            // treats the save as failed.
            returnStr = "";
        }
        return returnStr;
    }
}
