/*
 * Smoke frame editor. It loads the photo whose URL arrives in the "image" extra and shows it as a
 * movable sticker over a frame chosen from the smokeframe assets. It then saves the composed
 * layout as a JPEG. Frame and sticker are placed after the first layout pass, once sizes are
 * known. Saving captures backLayout, writes it in the background, may wait for an interstitial,
 * and then finishSave opens SaveShareImageActivity. savePending, interstitialAd and the load
 * callbacks together make sure finishSave follows a save whether the ad loads, fails or is not
 * configured.
 */
package bridefen.HVDactivities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import bridefen.adapter.AssetImageAdapter;
import bridefen.bitmap.BitmapScaler;
import bridefen.bitmap.ScaledBitmapLoader;
import bridefen.gesture.StickerFactory;
import bridefen.HVDutils.ScreenUtils;
import bridefen.HVDutils.StickerView;
import pellemex.ridpho.togrid.BannerAdLoader;
import pellemex.ridpho.togrid.R;
import pellemex.ridpho.togrid.data.AppPrefs;
import pellemex.ridpho.togrid.data.ProgressDialogHelper;

public class SmokeActivity extends AppCompatActivity implements StickerView.StickerSelectListener {
    private Context context;
    private ProgressDialogHelper loader;
    private BannerAdLoader bannerHelper;
    /**
     * Static, so one loaded ad is shared across instances. The load handler sets it, and it is
     * cleared to null on a failed load.
     */
    public static InterstitialAd interstitialAd;

    private AppPrefs settings;
    private Bitmap loadedBitmap;
    AdRequest adRequest = new AdRequest.Builder().build();
    private int screenWidth;
    LinearLayout topLayout;
    /**
     * Path of the last saved JPEG; it stays empty when nothing has been saved yet or the write
     * failed.
     */
    String savedPath="";
    private ImageView backButton, doneButton;
    private RelativeLayout backLayout, photoLayout, endLayout;
    private ImageView frameImage;
    /**
     * Sized to backLayout's measured size after the first layout, and setFrame reads its height,
     * so setFrame must not run before then.
     */
    public RelativeLayout.LayoutParams frameParams;
    private String[] frameNames;
    private RecyclerView frameList;
    private Bitmap frameBitmap;
    private AssetImageAdapter frameAdapter;
    private String imagePath;
    /**
     * True from a successful write until finishSave, so a failed ad load can still finish a save
     * that is waiting.
     */
    private boolean savePending = false;


    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setContentView(R.layout.activity_smoke);
        context=SmokeActivity.this;

        settings = new AppPrefs(context);
        backButton = findViewById(R.id.simg_back);
        doneButton = findViewById(R.id.simg_done);
        topLayout=findViewById(R.id.smoketop);
        screenWidth = ScreenUtils.getScreenWidth(SmokeActivity.this);
        frameList = (RecyclerView)findViewById(R.id.rvselect);
        LinearLayoutManager conLayoutManager = new LinearLayoutManager(SmokeActivity.this, LinearLayoutManager.HORIZONTAL, false);
        frameList.setLayoutManager(conLayoutManager);
        frameImage = (ImageView)findViewById(R.id.ivframe);
        photoLayout = (RelativeLayout)findViewById(R.id.rlphoto);
        backLayout = (RelativeLayout)findViewById(R.id.rlback);
        endLayout = (RelativeLayout)findViewById(R.id.rlend);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
        bannerHelper = new BannerAdLoader(context);
        loader = new ProgressDialogHelper(context);
        bannerHelper.addSecondaryBanner(topLayout);

        // An interstitial is preloaded only for gfs2 values "0", "1" or "2"; any other value skips
        // ads here and in checkAd.
        if (settings.getGfs2().equalsIgnoreCase("0")
                || settings.getGfs2().equalsIgnoreCase("1")
                || settings.getGfs2().equalsIgnoreCase("2")) {
            loadInterstitial();
        }

        if (getIntent().getExtras() != null) {
            Bundle b=getIntent().getExtras();
            imagePath=b.getString("image");
            URL url;
            // The extra is opened as a URL and decoded into loadedBitmap. On an IOException
            // loadedBitmap stays null, and the later addImageSticker call then throws inside the
            // layout listener's catch.
            try {
                url = new URL(imagePath);
                InputStream in = (InputStream) url.getContent();
                loadedBitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        loadFrames();
        // Waits for the first layout so backLayout has measured dimensions. The listener removes
        // itself first, so the default frame and the sticker are added only once.
        backLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    // Older API levels only offer the deprecated removal method.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        backLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        backLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    frameParams = new RelativeLayout.LayoutParams(backLayout.getMeasuredWidth(), backLayout.getMeasuredHeight());
                    setFrame("smokeframe/frame_00001.png");
                    addImageSticker(loadedBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

             saveAndShare();
            }
        });
    }
    /**
     * Loads the frame asset scaled within 1440×1440 and sizes photoLayout to the frame's aspect
     * ratio. A portrait frame keeps frameParams.height and derives the width, centered
     * horizontally; for example, height 1200 and a 1080×1920 frame give 1200*1080/1920 = 675. Any
     * other frame takes the screen width, derives the height and is centered vertically.
     */
    public void setFrame(final String assetPath) {
        frameBitmap= ScaledBitmapLoader.loadAssetScaled(this,new int[]{1440, 1440}, assetPath);
        if(frameBitmap.getWidth()<frameBitmap.getHeight()) {
            int height=frameParams.height;
            int width=height*frameBitmap.getWidth()/frameBitmap.getHeight();
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(width, height);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            photoLayout.setLayoutParams(params);
        }
        else {
            int width=screenWidth;
            int height=width*frameBitmap.getHeight()/frameBitmap.getWidth();
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(width, height);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            photoLayout.setLayoutParams(params);
        }
        frameImage.setImageBitmap(frameBitmap);
    }
    /**
     * Scales the photo so its longer side, or its width when square, is three fifths of the screen
     * width, keeping the aspect ratio. For example, 2000×1000 on a 1080 px screen becomes 648×324.
     * It then adds the result as a sticker to endLayout at (screenWidth/2, screenWidth/6), tagged
     * "isimage".
     */
    public void addImageSticker(Bitmap bitmap) {

        Bitmap imageBit;
        if(bitmap.getWidth()>=bitmap.getHeight()) {
            int width=3*screenWidth/5;
            int height=bitmap.getHeight()*width/bitmap.getWidth();
            imageBit= BitmapScaler.scale(bitmap, width, height);
        }
        else {
            int height=3*screenWidth/5;
            int width=bitmap.getWidth()*height/bitmap.getHeight();
            imageBit= BitmapScaler.scale(bitmap, width, height);
        }

        final StickerView sticker = (StickerView) StickerFactory.create(0, this);
        sticker.attach(this,frameImage);
        sticker.setImage(imageBit);
        RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(imageBit.getWidth(), imageBit.getHeight());
        sticker.setLayoutParams(params);
        sticker.setPosition((screenWidth)/2, (screenWidth)/6);
        endLayout.addView(sticker);
        sticker.setTag("isimage");

    }
    @Override
    public void onFrameSelected(StickerView stickerView) {

    }
    /**
     * Copies the drawing cache into a new bitmap before caching is turned off, since disabling it
     * releases the cache the copy was taken from.
     */
    public Bitmap captureLayout(RelativeLayout layout) {
        layout.setDrawingCacheEnabled(true);
        layout.buildDrawingCache();
        Bitmap bm = Bitmap.createBitmap(layout.getDrawingCache());
        layout.setDrawingCacheEnabled(false); // clear drawing cache
        return bm;
    }
    /**
     * Lists the smokeframe assets, keeps the names containing "frame_" with the folder prefix so
     * they can load as asset paths, and binds them to the horizontal list. If listing fails,
     * frameNames stays null and no adapter or click handling is set.
     */
    public void loadFrames() {
        try {
            frameNames = getAssets().list("smokeframe");
        } catch (IOException e) { e.printStackTrace(); }

        if (frameNames != null) {
            java.util.ArrayList<String> filtered = new java.util.ArrayList<String>();
            for (String name : frameNames) {
                if (name.contains("frame_")) filtered.add("smokeframe/" + name);
            }
            frameNames = filtered.toArray(new String[filtered.size()]);
            frameAdapter = new AssetImageAdapter(frameNames, this);
            frameList.setAdapter(frameAdapter);
            bindFrameClicks();
        }
    }
    private void bindFrameClicks() {
        frameAdapter.setClickListener(new AssetImageAdapter.OnAssetClickListener() {
            @Override
            public void onAssetClick(View view, String assetPath) {
                // Only paths containing frame_ change the frame; anything else is ignored.
                if (assetPath.contains("frame_")) setFrame(assetPath);
            }
        });
    }

    /**
     * Writes bmp as a JPEG at quality 90 into a folder named after the app under the public
     * Pictures directory. The file is named IMG- followed by a yyyyMMdd-HHmmss timestamp, so two
     * saves within the same second share a name and the second overwrites the first. It returns
     * the path, or an empty string on any exception.
     */
    public String saveBitmap(Bitmap bmp, String folderName, int mode) {
        String savePath="";
        try {
            File dir = new File(android.os.Environment.getExternalStoragePublicDirectory(
                    android.os.Environment.DIRECTORY_PICTURES), getString(R.string.app_name));
            if (!dir.exists()) dir.mkdirs();
            String ts = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault()).format(new Date());
            savePath = dir.getAbsolutePath() + "/IMG-" + ts + ".jpg";
            File out = new File(savePath);
            FileOutputStream fos = new FileOutputStream(out);
            // The stream is closed in finally even if compression throws, and the outer catch then
            // resets the returned path to empty.
            try {
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            savePath = "";
        }
        return savePath;
    }
    /**
     * The capture runs on the main thread, the file write in the background; onPostExecute runs on
     * the main thread. An
     * empty savedPath means the save failed: the dialog is dismissed and an error toast is shown.
     */
    private void saveAndShare() {
        loader.show();
        // The view is captured on the main thread before the task starts, because views must be
        // read there; only the file write moves to the background.
        final Bitmap bitmap = captureLayout(backLayout);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                savedPath = saveBitmap(bitmap, getString(R.string.app_name), 0);
                return null;
            }
            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                if (savedPath != null) {
                    if (!savedPath.equalsIgnoreCase("")) {
                    // savePending is set first, so a missing ad or a failed load still ends
                    // in finishSave.
                    savePending=true;
                    checkAd();

                    } else {
                        loader.dismiss();
                        Toast.makeText(context, "Something is wrong. Try Again!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    loader.dismiss();
                    Toast.makeText(context, "Something is wrong. Try Again!", Toast.LENGTH_SHORT).show();
                }

            }
        }.execute();
    }
    /**
     * The three ad-enabled gfs2 values take the same path. With a non-empty interstitial id the ad
     * is tried after the delay, with the loader still showing. Otherwise, as for any other gfs2
     * value, the save finishes at once.
     */
    public void checkAd(){
        if (settings.getGfs2().equalsIgnoreCase("0")) {
            if(!settings.getFbInterstitial().equalsIgnoreCase("")){
                delayedShowAd();
            } else {
                finishSave();
            }
        } else if (settings.getGfs2().equalsIgnoreCase("1")) {
            if(!settings.getFbInterstitial().equalsIgnoreCase("")){
                delayedShowAd();
            } else {
                finishSave();
            }
        } else if (settings.getGfs2().equalsIgnoreCase("2")) {
            if(!settings.getFbInterstitial().equalsIgnoreCase("")){
                delayedShowAd();
            } else {
                finishSave();
            }
        } else {
            finishSave();
        }
    }

    /**
     * Shows the loaded ad and leaves the next step to its content callback. With no ad it finishes
     * only if a save is still pending, so a save already finished by a failed load is not
     * repeated.
     */
    private void showAdThenFinish() {
        if (!settings.getFbInterstitial().equalsIgnoreCase("")) {
            if (interstitialAd != null) {
                interstitialAd.show(this);
            } else if (savePending) {
                finishSave();
            }
        } else if (savePending) {
            finishSave();
        }
    }
    /**
     * The dialog stays up for 3000 ms. A load that fails during this wait calls finishSave, which
     * dismisses it and clears savePending. The check here then finds no ad and no pending save, so the
     * save is not finished twice.
     */
    private void delayedShowAd() {
        // new Handler() binds to the calling thread's looper. This method is reached from
        // onPostExecute on the main thread, so the runnable also runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loader.dismiss();
                if (!settings.getFbInterstitial().equalsIgnoreCase("")) {
                    showAdThenFinish();
                } else {
                    finishSave();
                }
            }
        }, 3000);
    }
    /**
     * savePending is cleared first so later load callbacks do not navigate again. The next
     * interstitial is then preloaded for another save.
     */
    final void finishSave() {
        savePending= false;
        loader.dismiss();
        // Uses the same gfs2 check as onCreate, so the next save can find an ad only when ads are
        // enabled.
        if (settings.getGfs2().equalsIgnoreCase("0")
                || settings.getGfs2().equalsIgnoreCase("1")
                || settings.getGfs2().equalsIgnoreCase("2")) {
            loadInterstitial();
        }
        Toast.makeText(context, "Save Successfully!!!!!!", Toast.LENGTH_SHORT).show();
        Intent intent= new Intent(SmokeActivity.this, SaveShareImageActivity.class);
        intent.putExtra("imagePath", savedPath);
        startActivity(intent);
    }
    /**
     * With an empty id nothing loads and interstitialAd keeps whatever value it had.
     */
    private void loadInterstitial() {
        if (!settings.getFbInterstitial().equalsIgnoreCase("")) {
            InterstitialAd.load(context, settings.getFbInterstitial(), adRequest,
                    new SmokeAdHandler() {
                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            // The content callback is attached at load time, so a later show in
                            // showAdThenFinish reports back through SmokeAdCallback.
                            interstitialAd = ad;
                            interstitialAd.setFullScreenContentCallback(new SmokeAdCallback(this));
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            interstitialAd = null;
                            // Only a pending save is finished. A failure during the preload in
                            // onCreate, or after finishSave, leaves the screen as it is.
                            if (savePending) {
                                finishSave();
                            }
                        }
                    });
        }
    }

    /** Owner of the interstitial's load callback; SmokeAdCallback reaches the activity through it. */
    abstract class SmokeAdHandler extends InterstitialAdLoadCallback {
        /**
         * Set when the handler is built, so the anonymous subclass in loadInterstitial carries
         * this activity to SmokeAdCallback.
         */
        final SmokeActivity activity = SmokeActivity.this;
    }
}
