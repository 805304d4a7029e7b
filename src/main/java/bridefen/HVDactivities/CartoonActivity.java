/*
 * Lets the user apply a server-side cartoon effect to a photo passed in by path, preview the
 * result and save the preview as a JPEG before opening a share screen, with interstitial ads
 * placed between save and share. Tapping an effect runs requestEffect, whose CreateHandler reads a
 * pid from the JSON reply and calls pollProgress, whose ResultHandler loads the returned image URL
 * through Glide into a target. The Done button runs saveImage, which captures the layout, writes
 * it off the main thread, and then passes savedPath and saveRequested through checkAdAndSave,
 * delayedSave and showInterstitialOrSave on the way to openSaveShare. loadingHelper is shown when
 * a request or save starts and dismissed on the failure branches and on the path that opens the
 * share screen.
 */
package bridefen.HVDactivities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import cz.msebera.android.httpclient.Header;

import bridefen.adapter.StickerAdapter;
import pellemex.ridpho.togrid.BannerAdLoader;
import pellemex.ridpho.togrid.Mdl.PhotoLab;
import pellemex.ridpho.togrid.Mdl.PhotoLabEffect;
import pellemex.ridpho.togrid.R;
import pellemex.ridpho.togrid.data.AppPrefs;
import pellemex.ridpho.togrid.data.ProgressDialogHelper;

public class CartoonActivity extends AppCompatActivity implements StickerAdapter.OnStickerClickListener {
    ImageView effectImage;
    FrameLayout mainLayout;
    private ImageView doneButton,backButton;
    private LinearLayout cartoonLayout;
     Context context;
    private String imageUri;
    /**
     * Effect identifiers sent to the server, looked up by adapter position in onStickerClicked;
     * there are 21 entries, so the adapter must offer positions 0 to 20 only, or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    private String[] effectIds = {"L-zi41", "L-p250", "L-p365", "ice69", "L-p349", "L-pic31", "L-p126", "L-p242", "L-p229", "nahan28", "yiji45", "p134", "zhan47", "p123", "L-p269", "L-p244", "L-p284", "L-p257", "pa78", "man07", "L-p228"};
    private RecyclerView photoRecyclerView;
    private BannerAdLoader bannerAdLoader;
    private AppPrefs settings;

    /**
     * Set true only after the file write succeeds and cleared in openSaveShare; the ad paths check
     * it, so the share screen opens only while a save is pending.
     */
    private boolean saveRequested = false;

    ProgressDialogHelper loadingHelper;
    /**
     * Static, so it is shared by every instance of this activity; set when an ad loads and nulled
     * when loading fails.
     */
    public static InterstitialAd interstitialAd;

    AdRequest adRequest = new AdRequest.Builder().build();
    /**
     * Written by the background task in saveImage and read in onPostExecute and openSaveShare; an
     * empty value means no successful save.
     */
    String savedPath = "";

    @Override
    public void onStickerClicked(int position, int mode) {
        // The mode argument is ignored; only the position picks the effect.
        requestEffect(effectIds[position]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cartoon);
        context = this;
        settings = new AppPrefs(context);
        loadingHelper = new ProgressDialogHelper(context);
        effectImage = findViewById(R.id.effectid);
        // With no extras, imageUri stays null, so the preview load has no source and requestEffect
        // sends no file.
        if (getIntent().getExtras() != null) {
            imageUri = getIntent().getStringExtra("imageUri");
        }
        bannerAdLoader = new BannerAdLoader(context);

        // Sizes the preview as a square of the screen width, for example 1080 px wide gives 1080
        // by 1080.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        effectImage.getLayoutParams().width = width;
        effectImage.getLayoutParams().height = width;
        effectImage.requestLayout();
        mainLayout = findViewById(R.id.FLmain);
        photoRecyclerView = findViewById(R.id.photo_recyclerview);
        photoRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        photoRecyclerView.setAdapter(new StickerAdapter(getApplicationContext(), this, 3));

        RequestBuilder<Bitmap> mBitmapRequest = Glide.with(this)
                .asBitmap();

        mBitmapRequest.load(imageUri);
        // The disk cache is skipped, so the file is decoded fresh each time; on failure a toast is
        // shown and any open progress dialog is closed.
        mBitmapRequest.diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        effectImage.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadFailed(Drawable placeholder) {
                        super.onLoadFailed(placeholder);
                        Toast.makeText(context, "Sorry Image Load Fail", Toast.LENGTH_SHORT).show();
                        loadingHelper.dismiss();
                    }
                });
        cartoonLayout = findViewById(R.id.cartoontop);
        bannerAdLoader.addSecondaryBanner(cartoonLayout);
        /*xml button*/
        backButton = findViewById(R.id.img_back);
        doneButton = findViewById(R.id.img_done);
        // The interstitial is preloaded only when getGfs2 is "0", "1" or "2"; any other value
        // never loads ads.
        if (settings.getGfs2().equalsIgnoreCase("0") || settings.getGfs2().equalsIgnoreCase("1") || settings.getGfs2().equalsIgnoreCase("2")) {
            loadInterstitial();
        }

        /*Button Listeners*/
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });


    }

    private void saveImage() {
        loadingHelper.show();
        // The capture runs here on the main thread; only the file write runs in doInBackground.
        final Bitmap bitmap = captureLayout(mainLayout);
        AsyncTask<Void, Void, Void> mAsyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Runs on the background thread; onPostExecute reads the result once this
                // finishes.
                savedPath = saveBitmap(bitmap,getString(R.string.app_name),0);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // A non-empty path means saveBitmap wrote the file; an empty one means it caught
                // an exception.
                if (savedPath != null && !savedPath.equalsIgnoreCase("")) {
                    saveRequested = true;
                    checkAdAndSave();
                } else {
                    loadingHelper.dismiss();
                    Toast.makeText(context, "Something is wrong. Try Again!", Toast.LENGTH_SHORT).show();
                }

            }
        };
        mAsyncTask.execute();
    }

    /**************************************************************************************/
    /*InterstitialAds*/
    private void loadInterstitial() {
        // An empty ad unit id turns ad loading off entirely.
        if (!settings.getFbInterstitial().equalsIgnoreCase("")) {
            InterstitialAd.load(context, settings.getFbInterstitial(), adRequest,
                    new AdHandler() {
                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            interstitialAd = ad;
                            // The callback receives this handler, whose activity field points back
                            // to the enclosing activity.
                            ad.setFullScreenContentCallback(new CartoonAdCallback(this));
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            interstitialAd = null;
                            // If a save is waiting on this ad, a load failure moves straight on to
                            // the share screen, so the user is not left on the dialog.
                            if (saveRequested) {
                                openSaveShare();
                            }
                        }
                    });
        }
    }

    /**
     * If an ad is ready it is shown, and what follows is up to its full-screen callback; otherwise
     * the share screen opens, but only while a save is pending.
     */
    private void showInterstitialOrSave() {
        if (!settings.getFbInterstitial().equalsIgnoreCase("")) {
            if (interstitialAd != null) {
                interstitialAd.show(CartoonActivity.this);
            } else {
                if (saveRequested) {
                    openSaveShare();
                }
            }
        } else {
            if (saveRequested) {
                openSaveShare();
            }
        }
    }

    private void delayedSave() {
        // Waits 3000 ms, which is 3 seconds, before closing the dialog and moving on.
        int delay = 3000;
        new Handler().postDelayed(new Runnable() {
            public void run() {
                loadingHelper.dismiss();
               if (!settings.getFbInterstitial().equalsIgnoreCase(""))
               {
                   showInterstitialOrSave();
               }
                else {
                   openSaveShare();
                }

            }
        }, delay);
    }

    /**
     * For getGfs2 of "0", "1" or "2" with a non-empty ad id, the flow waits through delayedSave;
     * every other combination opens the share screen at once.
     */
    public void checkAdAndSave() {
        if (settings.getGfs2().equalsIgnoreCase("0")) {
            if (!settings.getFbInterstitial().equalsIgnoreCase("")) {
                delayedSave();
            } else {
                openSaveShare();
            }
        } else if (settings.getGfs2().equalsIgnoreCase("1")) {
            if (!settings.getFbInterstitial().equalsIgnoreCase("")) {
                delayedSave();
            } else {
                openSaveShare();
            }
        } else if (settings.getGfs2().equalsIgnoreCase("2")) {
            if (!settings.getFbInterstitial().equalsIgnoreCase("")) {
                delayedSave();
            } else {
                openSaveShare();
            }
        } else {
            openSaveShare();
        }
    }

   final void openSaveShare() {
        // Cleared first, so a later ad callback or load failure does not open the share screen a
        // second time.
        saveRequested = false;
        loadingHelper.dismiss();
        if (settings.getGfs2().equalsIgnoreCase("0") || settings.getGfs2().equalsIgnoreCase("1") || settings.getGfs2().equalsIgnoreCase("2")) {
            // Queues a fresh interstitial for the next save.
            loadInterstitial();
        }
        Toast.makeText(context, "Save Successfully!!!!!!", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(CartoonActivity.this, SaveShareImageActivity.class);
        // The receiving activity reads the saved file path from the "imagePath" extra.
        intent.putExtra("imagePath", savedPath);
        startActivity(intent);
    }


    /**
     * Renders the layout through its drawing cache; createBitmap copies the cached bitmap so the
     * result still holds after the cache is disabled and released.
     */
    public Bitmap captureLayout(FrameLayout targetLayout) {
        targetLayout.setDrawingCacheEnabled(true);
        targetLayout.buildDrawingCache();
        Bitmap bitmap=Bitmap.createBitmap(targetLayout.getDrawingCache());
        targetLayout.setDrawingCacheEnabled(false);
        return bitmap;
    }

    public void requestEffect(String effect) {
        loadingHelper.show();
        RequestParams params = new RequestParams();
        AsyncHttpClient httpClient = new AsyncHttpClient();
        // 60000 ms, so a request gives up after 60 seconds.
        httpClient.setTimeout(60000);
        // Browser-like Referer, Origin and User-Agent headers go with each effect request.
        httpClient.addHeader("Referer", "https://www.picas.tech/online.php");
        httpClient.addHeader("Origin", "https://www.picas.tech");
        httpClient.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.3; Win64; x64; rv:57.0) Gecko/20100101 Firefox/57.0");
        File mFile;
        // With a null imageUri only the effect is sent; if the file is missing, the exception is
        // logged and the request still goes out without it.
        if (imageUri != null) {
            mFile = new File(imageUri);
            try {
                params.put("file", mFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        params.put("effect", effect);
        // The reply is handled by CreateHandler, which starts polling with the returned pid.
        httpClient.post(settings.getEffectBaseUrl() + "ajax.php?act=create&_t=1515142853928", params, new CreateHandler());
    }



    public void pollProgress(String id) {
        RequestParams params = new RequestParams();
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        client.addHeader("Referer", "https://www.picas.tech/online.php");
        client.addHeader("Origin", "https://www.picas.tech");
        client.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.3; Win64; x64; rv:57.0) Gecko/20100101 Firefox/57.0");
        // Current time in whole seconds, for example 5500 ms gives "5", used as the _t query
        // value.
        String timestamp = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) + "";
        // Sends one progress request with no body for the given pid; ResultHandler handles the
        // reply.
        client.post(settings.getEffectBaseUrl() + "ajax.php?act=progress&id=" + id + "&_t=" + timestamp, new ResultHandler());
    }

    /**
     * Writes the bitmap as a quality-90 JPEG named IMG-yyyyMMdd-HHmmss.jpg in a folder named after
     * the app under public Pictures; saves within the same second map to the same name; any
     * exception returns an empty string.
     */
    public String saveBitmap(Bitmap bitmap, String albumName, int effectsLength) {
        String savedPath = "";
        try {
            File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.app_name));
            if (!f.exists()) {
                // The mkdirs result is not checked; if the folder cannot be made, opening the
                // stream throws and the method returns "".
                f.mkdirs();
            }
            Date date = new Date();
            String timeStamp = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault()).format(date);
            savedPath = f.getAbsolutePath() + "/" + "IMG-" + timeStamp + ".jpg";
            File file = new File(savedPath);
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
            } finally {
                // Closes the stream even when compress or flush throws.
                fos.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
            savedPath = "";
        }
        return savedPath;
    }

    /**
     * Base for anonymous ad-load callbacks, giving them an activity field bound to the enclosing
     * instance.
     */
    abstract class AdHandler extends InterstitialAdLoadCallback {
        final CartoonActivity activity = CartoonActivity.this;
    }

    /**
     * Parses the create reply into PhotoLab; a null result or a missing or empty pid ends the wait
     * without polling.
     */
    class CreateHandler extends AsyncHttpResponseHandler {
        private Gson gson = new Gson();

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Any HTTP failure only closes the dialog; the user gets no message.
            loadingHelper.dismiss();
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Decodes the reply with the platform default charset.
            String responseString = new String(responseBody);
            PhotoLab result = gson.fromJson(responseString, PhotoLab.class);

            if (result == null || result.getPid() == null || result.getPid().isEmpty()) {
                loadingHelper.dismiss();
                return;
            }
            pollProgress(result.getPid());


        }

    }

    /**
     * Handles the progress reply by loading the finished image URL into the preview through
     * CartoonImageTarget.
     */
    class ResultHandler extends AsyncHttpResponseHandler {
        final CartoonActivity activity = CartoonActivity.this;

        private Gson gson = new Gson();


        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            loadingHelper.dismiss();
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // context is this activity, set in onCreate, and AppCompatActivity extends
            // FragmentActivity, so the cast holds.
            RequestBuilder<Bitmap> mBitmapRequest = Glide.with((FragmentActivity) context)
                    .asBitmap();
            // The response carries the URL of the finished image, which is loaded into
            // CartoonImageTarget. An empty response carries nothing to load, so the wait ends.
            PhotoLabEffect effect = gson.fromJson(new String(responseBody), PhotoLabEffect.class);
            if (effect == null) {
                loadingHelper.dismiss();
                return;
            }
            // On this path loadingHelper is not dismissed here; the target receives this handler,
            // disk caching is skipped, and the image is fetched again on each call.
            mBitmapRequest.load(effect.getPimageurl());
            mBitmapRequest.diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(new CartoonImageTarget(this));
        }

    }


}
