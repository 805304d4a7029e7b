/*
 * Lets the user place a picked image, whose path arrives in the "image" intent extra, under a
 * selectable overlay frame, tint that overlay and save the composed layout as a JPEG. onCreate
 * wires the views and fills the frame strip; tapping a strip item swaps the overlay drawable,
 * while the overview and 3D buttons replace frameIds and rebuild the adapter. Saving captures
 * mainLayout on the main thread, writes the file in an AsyncTask, and then onSaveReady decides
 * whether to wait and show an interstitial before finishSave opens SaveShareImageActivity. The
 * save path and the ad callbacks share the saveReady flag and the static interstitialAd, so the
 * order in which they change decides when the share screen opens.
 */
package bridefen.HVDactivities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import bridefen.adapter.FrameAdapter;
import pellemex.ridpho.togrid.BannerAdLoader;
import pellemex.ridpho.togrid.R;
import pellemex.ridpho.togrid.data.AppPrefs;
import pellemex.ridpho.togrid.data.ProgressDialogHelper;
import pellemex.ridpho.togrid.data.RecyclerClickListener;

public class PixelActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Backs the strip's adapter and is read by the item click listener in onCreate, so a tapped
     * position is looked up in whichever list was loaded most recently.
     */
    private ArrayList<Integer> frameIds;
    private Context context;
    private ImageView pixelMain, backButton, doneButton, frameView;
    private AppPrefs prefs;
    /**
     * Non-null only between a successful load and the ad's dismissal or show failure. Because it
     * is static, every instance of this activity sees the same ad.
     */
    public static InterstitialAd interstitialAd;
    private RecyclerView frameList;
    private FrameAdapter frameAdapter;
    private RelativeLayout mainLayout;
    private String imagePath;
    /**
     * Starts as white in onCreate and is the colour the picker opens on. It is applied as a colour
     * filter on the overlay frame, not as the layout's background.
     */
    public int backgroundColor;
    private ProgressDialogHelper progressDialog;
    /**
     * True only between a successful file write and the start of finishSave. The ad callbacks
     * check it, so an ad that loads or fails while no save is pending does not open the share
     * screen.
     */
    private boolean saveReady = false;

    /**
     * Replaces frameIds with a new 13-entry list for the 3D button. The order here is both the
     * order in the strip and the index the click listener reads.
     */
    private void loadBackgroundFrames()
    {
        frameIds = new ArrayList<Integer>();
        frameIds.add(R.drawable.bg_3d_1_black);
        frameIds.add(R.drawable.bg_3d_3_black);
        frameIds.add(R.drawable.bg_3d_4_black);
        frameIds.add(R.drawable.bg_3d_5_black);
        frameIds.add(R.drawable.bg_3d_6_black);
        frameIds.add(R.drawable.pixel_mask_1);
        frameIds.add(R.drawable.pixel_mask_2);
        frameIds.add(R.drawable.splash_06);
        frameIds.add(R.drawable.splash_01);
        frameIds.add(R.drawable.splash_02);
        frameIds.add(R.drawable.splash_03);
        frameIds.add(R.drawable.splash_04);
        frameIds.add(R.drawable.splash_05);
    }

    // Pixel Frame Loading method..

    private void loadPixelFrames()
    {
        // Builds a fresh list instead of appending, so switching between the overview and 3D lists
        // never grows it.
        frameIds = new ArrayList<Integer>();
        frameIds.add(R.drawable.pixel_2);
        frameIds.add(R.drawable.pixel_3);
        frameIds.add(R.drawable.pixel_01);
        frameIds.add(R.drawable.pixel_02);
        frameIds.add(R.drawable.pixel_03);
        frameIds.add(R.drawable.pixel_4);
        frameIds.add(R.drawable.pixel_6);
        frameIds.add(R.drawable.pixel_7);
        frameIds.add(R.drawable.pixel_8);
        frameIds.add(R.drawable.pixel_04);
        frameIds.add(R.drawable.pixel_05);
        frameIds.add(R.drawable.pixel_06);
        frameIds.add(R.drawable.pixel_9);
        frameIds.add(R.drawable.pixel_13);
        frameIds.add(R.drawable.pixel_14);
        frameIds.add(R.drawable.pixel_15);
        frameIds.add(R.drawable.pixel_16);
        frameIds.add(R.drawable.pixel_17);
        frameIds.add(R.drawable.pixel_18);
        frameIds.add(R.drawable.pixel_19);
        frameIds.add(R.drawable.pixel_20);
        frameIds.add(R.drawable.pixel_21);
        frameIds.add(R.drawable.pixel_22);
        frameIds.add(R.drawable.pixel_23);
        frameIds.add(R.drawable.pixel_24);
        frameIds.add(R.drawable.pixel_25);
        frameIds.add(R.drawable.pixel_26);
        frameIds.add(R.drawable.pixel_27);
        frameIds.add(R.drawable.pixel_28);
        frameIds.add(R.drawable.pixel_31);
        frameIds.add(R.drawable.pixel_32);
        frameIds.add(R.drawable.pixel_33);
        frameIds.add(R.drawable.pixel_34);
    }

    /**
     * Reloads the 33 pixel frames, installs a new horizontal layout manager and a new adapter, and
     * passes imagePath along with the ids. It runs from onCreate and again from
     * showOverviewFrames, so each call replaces the layout manager.
     */
    private void showPixelFrames()
    {
        loadPixelFrames();
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        frameList.setLayoutManager(horizontalLayoutManager);
        frameAdapter = (new FrameAdapter(context, frameIds,imagePath));
        frameList.setAdapter(frameAdapter);
    }

    /**
     * With an ad unit configured and an ad loaded, it only shows the ad; the ad's dismiss or
     * show-failure callback then calls finishSave. If no ad has loaded yet, it proceeds only when
     * a save is pending. Example: the ad unit is set, the ad is still loading and saveReady is
     * true, so finishSave runs now; a later onAdFailedToLoad sees saveReady reset to false and
     * does nothing.
     */
    private void showAdThenFinish() {
        if(!prefs.getFbInterstitial().equalsIgnoreCase("")) {
            if(interstitialAd != null) {
                interstitialAd.show(PixelActivity.this);
            }
            else {
                if(!saveReady) return;
                finishSave();
            }
        }
        else if(saveReady) finishSave();
    }

    /**
     * Keeps the progress dialog up for 3000 ms. This gives the interstitial load started in
     * onCreate, or by the previous finishSave, time to complete before showAdThenFinish checks for
     * it. It is posted from onPostExecute, so the runnable runs on the main thread.
     */
    private void scheduleAdThenFinish() {
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                if(!prefs.getFbInterstitial().equalsIgnoreCase("")) {
                    showAdThenFinish();
                }
                else {
                    finishSave();
                }
            }
        }, 3000);
    }

    /**
     * Built once when the activity is constructed and reused for every interstitial load.
     */
    AdRequest adRequest = new AdRequest.Builder().build();
    /**
     * Written by the background task in saveImage and read in onPostExecute and finishSave; an
     * empty value marks a failed write.
     */
    String savedPath  = "";
    /**
     * Clears saveReady first so that later ad callbacks cannot repeat it for the same save. When
     * Gfs2 is "0", "1" or "2", it starts loading an interstitial for the next save, then opens the
     * share screen with savedPath.
     */
    final void finishSave() {
        saveReady = false;
        progressDialog.dismiss();
        if(prefs.getGfs2().equalsIgnoreCase("0") || prefs.getGfs2().equalsIgnoreCase("1") || prefs.getGfs2().equalsIgnoreCase("2"))
        {
            loadInterstitialAd();
        }
        Toast.makeText(context, "Save Successfully!!!!!!", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(PixelActivity.this, SaveShareImageActivity.class);
        intent.putExtra("imagePath", savedPath);
        startActivity(intent);
    }

    // Interstitial AdMob ad loading..

    private void loadInterstitialAd() {
        if(!prefs.getFbInterstitial().equalsIgnoreCase("")) {
            InterstitialAd.load(context, prefs.getFbInterstitial(), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    interstitialAd = ad;
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Dismissing the ad is what continues to the share screen when the ad
                            // was shown in showAdThenFinish.
                            finishSave();
                            // Cleared after finishSave has started a new load; that load reports
                            // back in a later callback, so the new ad is assigned after this line.
                            interstitialAd = null;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // A show failure takes the same path as a dismissal, so the user still
                            // reaches the share screen.
                            onAdDismissedFullScreenContent();
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // If a save is waiting, it proceeds without an ad; otherwise nothing happens
                    // until the user saves.
                    interstitialAd = null;
                    if(saveReady) {
                        finishSave();
                    }
                }
            });
        }
    }

    // Dialog shown on back press..

    private void showChromeDialog() {
        // The dialog cannot be cancelled, so the close button is the only way out, and it also
        // finishes the activity. Tapping the panel opens prefs.getQLargeImg() in a custom tab with
        // a coloured toolbar and leaves the dialog open.
        final Dialog dialog = new Dialog(context, R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_qqsmall);
        RelativeLayout mainPanel = (RelativeLayout) dialog.findViewById(R.id.relmain);
        mainPanel.setBackgroundResource(R.drawable.ntv3);
        TextView closeButton = (TextView) dialog.findViewById(R.id.close_btn);
        TextView closeImage = (TextView) dialog.findViewById(R.id.close_img);
        closeImage.setBackgroundResource(R.drawable.ntv_btn3);
        Animation blinkAnimation = AnimationUtils.loadAnimation(context, R.anim.blink);
        closeImage.startAnimation(blinkAnimation);
        mainPanel.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(getResources().getColor(R.color.qqcolor));
                CustomTabsIntent tabsIntent = builder.build();
                // Restricts the tab intent to one browser package, so the URL opens only through
                // that package.
                tabsIntent.intent.setPackage("com.android.chrome");
                tabsIntent.launchUrl(context, Uri.parse(prefs.getQLargeImg()));
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    // Captures the main layout on the main thread and writes it to a JPEG file in the background.
    private void saveImage() {
        progressDialog.show();
        // The capture touches the view tree, so it stays on the main thread; only the compression
        // and the file write run in the background.
        final Bitmap captured = captureLayout(mainLayout);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // writeBitmap returns an empty string on any exception, and onPostExecute treats
                // that as a failure.
                savedPath = writeBitmap(captured, getString(R.string.app_name), 0);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if(savedPath != null && !savedPath.equalsIgnoreCase("")) {
                    // Must be set before onSaveReady, because showAdThenFinish and the ad load
                    // failure path proceed only when saveReady is true.
                    saveReady = true;
                    onSaveReady();
                }
                else {
                    // The progress dialog is dismissed here because finishSave, which normally
                    // dismisses it, will not run.
                    progressDialog.dismiss();
                    Toast.makeText(context, "Something is wrong. Try Again!", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /**
     * The Gfs2 values "0", "1" and "2" take the same route: a delay and an ad when an ad unit is
     * configured, or an immediate finish when none is. Any other value finishes at once. Example:
     * with Gfs2 "3" and an ad unit set, finishSave runs directly with no ad.
     */
    public void onSaveReady() {
        if(prefs.getGfs2().equalsIgnoreCase("0"))
        {
            if(!prefs.getFbInterstitial().equalsIgnoreCase("")) {
                scheduleAdThenFinish();
            }
            else finishSave();
        }
        else if(prefs.getGfs2().equalsIgnoreCase("1"))
        {
            if(!prefs.getFbInterstitial().equalsIgnoreCase("")) {
                scheduleAdThenFinish();
            }
            else finishSave();
        }
        else if(prefs.getGfs2().equalsIgnoreCase("2"))
        {
            if(!prefs.getFbInterstitial().equalsIgnoreCase("")) {
                scheduleAdThenFinish();
            }
            else finishSave();
        }
        else finishSave();
    }

    @Override
    public void onBackPressed() {
        // A non-empty QLargeImg turns the back press into the dialog, whose close button then
        // finishes the activity. The toolbar back icon comes through here too.
        if (!prefs.getQLargeImg().equalsIgnoreCase(""))
        {
            showChromeDialog();
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view)
    {
        // Dispatches clicks for the five views registered in onCreate; any other id is ignored.
        switch (view.getId())
        {
            case R.id.ll_overview:
                showOverviewFrames();
                break;
            case R.id.ll_color:
                ColorPickerDialogBuilder colorPickerBuilder = ColorPickerDialogBuilder.with(PixelActivity.this);
                colorPickerBuilder.setTitle("Choose Background color");
                colorPickerBuilder.initialColor(backgroundColor);
                colorPickerBuilder.wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE);
                colorPickerBuilder.density(12);
                colorPickerBuilder.setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {

                    }
                });
                colorPickerBuilder.setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        // Only the positive button commits a colour. It is stored so the picker
                        // reopens on it, and applied to the overlay. A later frame tap resets the
                        // filter to white but leaves this field unchanged.
                        backgroundColor = selectedColor;
                        frameView.setColorFilter(backgroundColor);
                    }
                });
                colorPickerBuilder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                colorPickerBuilder.build().show();
                break;
            case R.id.pimg_back:
                onBackPressed();
                break;
            case R.id.pimg_done:
                saveImage();
                break;
            case R.id.ll_three_d:
                showThreeDFrames();
                break;
            default:
                break;
        }
    }

    private LinearLayout topLayout, overviewButton, colorButton, threeDButton;
    BannerAdLoader bannerAdLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pixel);
        context = this;
        bannerAdLoader = new BannerAdLoader(this);
        progressDialog = new ProgressDialogHelper(context);
        prefs = new AppPrefs(context);
        pixelMain = (ImageView) findViewById(R.id.pixel_main);
        backButton = (ImageView) findViewById(R.id.pimg_back);
        doneButton = (ImageView) findViewById(R.id.pimg_done);
        topLayout = (LinearLayout) findViewById(R.id.pixeltop);
        overviewButton = (LinearLayout) findViewById(R.id.ll_overview);
        overviewButton.setOnClickListener(this);
        colorButton = (LinearLayout) findViewById(R.id.ll_color);
        colorButton.setOnClickListener(this);
        threeDButton = (LinearLayout) findViewById(R.id.ll_three_d);
        threeDButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        mainLayout = (RelativeLayout) findViewById(R.id.frm_Main);
        // White matches the filter that frame taps apply.
        backgroundColor = getResources().getColor(R.color.white);
        bannerAdLoader.addSecondaryBanner(topLayout);
        if(prefs.getGfs2().equalsIgnoreCase("0") || prefs.getGfs2().equalsIgnoreCase("1") || prefs.getGfs2().equalsIgnoreCase("2"))
        {
            // Starts the interstitial load early so an ad can be ready by the first save.
            loadInterstitialAd();
        }

        // Without extras, imagePath stays null, the main image is left unset, and null is passed
        // to the adapter.
        if(getIntent().getExtras() != null) {
            imagePath = getIntent().getExtras().getString("image");
            pixelMain.setImageURI(Uri.parse(imagePath));
        }
        frameList = (RecyclerView) findViewById(R.id.hl_Frm);
        frameView = (ImageView) findViewById(R.id.Img_Frm);
        // The initial overlay is set without a colour filter; the filter is first applied when a
        // strip item is tapped.
        frameView.setImageResource(R.drawable.pixel_01);
        // Registered once on the RecyclerView, so the listener survives adapter swaps and indexes
        // the current frameIds.
        frameList.addOnItemTouchListener(new RecyclerClickListener(this.getApplicationContext(), new RecyclerClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                frameView.setImageResource(frameIds.get(position));
                frameView.setColorFilter(ContextCompat.getColor(context, R.color.white));
            }
        }));
        showPixelFrames();
    }

    // Capture Layout and make image from it..

    public Bitmap captureLayout(RelativeLayout layout) {
        // The drawing cache is enabled only for the capture. It reflects the layout's current
        // children, including the overlay and its tint.
        layout.setDrawingCacheEnabled(true);
        layout.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(layout.getDrawingCache());
        layout.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Same as showPixelFrames with the 13-entry list, but it keeps the existing layout manager and
     * makes the strip visible.
     */
    public void showThreeDFrames() {
        loadBackgroundFrames();
        frameAdapter = (new FrameAdapter(this, frameIds,imagePath));
        frameList.setAdapter(frameAdapter);
        frameList.setVisibility(View.VISIBLE);
    }

    public void showOverviewFrames() {
        showPixelFrames();
        frameList.setVisibility(View.VISIBLE);
    }

    /**
     * Saves into an app-named folder under the public Pictures directory, created when missing, as
     * IMG-yyyyMMdd-HHmmss.jpg at JPEG quality 90. Because the name has one-second resolution, two
     * saves in the same second target the same file.
     */
    public String writeBitmap(Bitmap bitmap, String folderName, int mode) {
        String path = "";
        try {
            FileOutputStream fos;
            File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.app_name));
            if (!f.exists()) {
                f.mkdirs();
            }
            String timeStamp = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault()).format(new Date());
            final File file = new File(f.getAbsolutePath() + "/IMG-" + timeStamp + ".jpg");
            fos = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
            } finally {
                // Closing in finally releases the stream even if compress or flush throws.
                fos.close();
            }
            // Assigned only after the write and close succeed, so any failure leaves the returned
            // path empty.
            path = f.getAbsolutePath() + "/IMG-" + timeStamp + ".jpg";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }
}
