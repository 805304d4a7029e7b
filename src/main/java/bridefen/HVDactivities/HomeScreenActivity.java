/*
 * Runs the home menu: each feature tile records a feature key and a pending-launch flag, then
 * openWithAdCheck either opens the feature at once or, for plan status "0" or "1" with an
 * interstitial unit set, shows a loading dialog for three seconds and tries an interstitial first.
 * openSelectedFeature routes the key to the gallery fragment, the system image picker or
 * OptionActivity, clearing the flag so a late ad failure cannot launch twice. Picker results reach
 * the ImageSelector, whose listener opens MirrorImageActivity; camera results open
 * CreateCollageActivity.
 */
package bridefen.HVDactivities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;

import com.bumptech.glide.Glide;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;

import bridefen.HVDutils.EventTracker;
import bridefen.HVDutils.FragmentHelper;
import bridefen.HVDutils.ImageUtils;
import bridefen.bitmap.BitmapDecoder;
import bridefen.gallery.GalleryFragment;
import bridefen.selector.ImageSelector;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import pellemex.ridpho.togrid.R;
import pellemex.ridpho.togrid.data.AppPrefs;
import pellemex.ridpho.togrid.data.ProgressDialogHelper;

/**
 * Home menu. Each tile stores its feature key in selectedType, sets pendingLaunch and goes through
 * openWithAdCheck. Four tiles use this class as listener; the other four get their own listeners
 * in onCreate. The camera tile, also on this class, starts the camera directly.
 */
public class HomeScreenActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Output location handed to the camera app; it is kept in the instance state under "file_uri"
     * so the result handler can still read its path after the activity is recreated.
     */
    Uri cameraImageUri;
    LinearLayout mirrorLayout;
    LinearLayout collageLayout;
    LinearLayout scrapbookLayout;
    LinearLayout singleEditorLayout;
    LinearLayout cameraLayout;
    TextView headingText, subHeadingText;
    EventTracker eventTracker;

    /**
     * Request code that onActivityResult matches to the camera result; it is checked before the
     * gallery code and handled for every result code, not only RESULT_OK.
     */
    int cameraRequestCode = 100;
    GalleryFragment galleryFragment;
    /**
     * Request code for the mirror tile's system picker; its result is handled only when the result
     * code is RESULT_OK.
     */
    int galleryRequestCode = 3;
    /**
     * Feature key set by the tile click handlers and read by openSelectedFeature; any key other
     * than "colla", "single", "scrap" and "mirror" falls through to OptionActivity.
     */
    private String selectedType = "";
    private ImageSelector imageSelector;
    /**
     * Static, so the last loaded interstitial is shared with the load callbacks and outlives this
     * instance; null means no ad is ready, which showAdThenOpen treats as "open the feature now".
     */
    public static InterstitialAd interstitialAd;
    AdRequest adRequest = new AdRequest.Builder().build();

    private LinearLayout glitterLayout;
    private LinearLayout cartoonLayout;
    private LinearLayout pixelLayout;
    private LinearLayout smokeLayout;
    private LinearLayout playLayout;
    private ProgressDialogHelper loadingDialog;
    private AppPrefs appConfig;

    TemplateView nativeTemplate;
    private ImageView qqImage;
    /**
     * True from a tile click until openSelectedFeature runs; the ad-failure callback and
     * showAdThenOpen only launch while it is set, which keeps one click from opening a feature
     * twice.
     */
    boolean pendingLaunch = false;

    /**
     * Clearing the flag before reloading means that if the reload below later fails, its failure
     * callback will not reopen the feature; the reload fetches the next interstitial for plans "0"
     * and "1".
     */
    final void openSelectedFeature() { pendingLaunch = false;

        if (appConfig.getPlanStatus().equalsIgnoreCase("0") || appConfig.getPlanStatus().equalsIgnoreCase("1")) {
            loadInterstitialAd();
        }

        if (selectedType.equalsIgnoreCase("colla")) {
            if (eventTracker != null)
                eventTracker.trackEvent("MENU_COLLAGE", "");
            // The three gallery-based features differ only in their flags: collage passes (false,
            // false, false), single editor (true, false, false) and scrapbook (false, true,
            // false).
            showGallery(false, false, false
                    );

        } else if (selectedType.equalsIgnoreCase("single")) {
            if (eventTracker != null)
                eventTracker.trackEvent("MENU_EDITOR", "");
            showGallery(true, false, false
                    );
        } else if (selectedType.equalsIgnoreCase("scrap")) {
            if (eventTracker != null)
                eventTracker.trackEvent("MENU_SCRAPBOOK", "");
            showGallery(false, true, false
                    );
        } else if (selectedType.equalsIgnoreCase("mirror")) {
            if (eventTracker != null)
                eventTracker.trackEvent("MENU_MIRROR", "");
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), galleryRequestCode);
        } else {
            // Any other key, such as "glitter", "cartoon", "pixel" or "smoke" from the tiles wired
            // in onCreate, is passed to OptionActivity as the "type" extra.
            Intent intent = new Intent(HomeScreenActivity.this, OptionActivity.class);
            intent.putExtra("type", selectedType);
            startActivity(intent);
        }

    }

    /** Owner of the HomeAdCallback that the interstitial load callback creates. */
    abstract class HomeAdHandler extends InterstitialAdLoadCallback {
        /**
         * Captures the enclosing activity; the anonymous load callback in loadInterstitialAd
         * extends this class and passes itself to HomeAdCallback.
         */
        final HomeScreenActivity activity = HomeScreenActivity.this;
    }

    private void loadInterstitialAd() {

        // An empty ad unit id means interstitials are off, so nothing is requested and
        // interstitialAd keeps whatever value it already had.
        if(appConfig.getFbInterstitial().equalsIgnoreCase("")) return;
        InterstitialAd.load(this,
                appConfig.getFbInterstitial(),
                adRequest,
                new HomeAdHandler() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // Stores the loaded ad in the static field, where showAdThenOpen looks for
                        // it after the loading dialog.
                        interstitialAd = ad;
                        // Add callbacks for what to do when the ad is shown, dismissed, or fails to show
                        interstitialAd.setFullScreenContentCallback(new HomeAdCallback(this));
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Clearing the field makes a later showAdThenOpen fall straight through to
                        // opening the feature; a click still waiting on this load is launched here
                        // instead.
                        interstitialAd = null;
                        if(pendingLaunch) {
                            openSelectedFeature();
                        }

                    }
                }
        );
    }

    @Override
    public void onBackPressed() {

        // With a non-empty quit URL every back press shows the quit dialog, and closing the
        // gallery fragment or finishing then happens only from the dialog's close button.
        if (!appConfig.getQurl().equalsIgnoreCase("")) {
            showQuitDialog();
        } else {
            GalleryFragment galleryFragment = FragmentHelper.findGalleryFragment(this);
            // A visible gallery fragment is closed first; only when none is visible does back
            // finish the activity.
            if (galleryFragment != null && galleryFragment.isVisible()) {
                galleryFragment.close();
            } else {
                finish();
            }
        }
    }

    private void showQuitDialog() {

        final Dialog dialog = new Dialog(HomeScreenActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Not cancelable, so back presses and outside taps leave it open; the close text is the
        // only way to dismiss it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_qq2);

        RelativeLayout relCard = (RelativeLayout) dialog.findViewById(R.id.relmain);
        final TextView tvClose = (TextView) dialog.findViewById(R.id.close_btn);
        TextView gift_txt = (TextView) dialog.findViewById(R.id.close_img);

        Animation ani = AnimationUtils.loadAnimation(HomeScreenActivity.this, R.anim.blink);
        gift_txt.startAnimation(ani);

        // Tapping the card opens the quit URL in a Chrome custom tab, with the package set so no
        // other browser is chosen; the dialog stays open underneath.
        relCard.setOnClickListener(new View.OnClickListener() {


            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(getResources().getColor(R.color.qqcolor));
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.intent.setPackage("com.android.chrome");
                customTabsIntent.launchUrl(HomeScreenActivity.this, Uri.parse(appConfig.getQurl()));

            }
        });

        tvClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses first, then applies the same close-or-finish order as onBackPressed
                // without a quit URL.
                dialog.dismiss();
                GalleryFragment galleryFragment = FragmentHelper.findGalleryFragment(HomeScreenActivity.this);
                if (galleryFragment != null && galleryFragment.isVisible()) {
                    galleryFragment.close();
                } else {
                    finish();
                }
            }
        });
        dialog.show();
    }

    /**
     * Reached from the ImageSelector listener once a picked image is handled; it reads the file's
     * bounds with the same computeMaxSize arguments that openMirrorImage uses, then opens the
     * mirror screen.
     */
    private void processSelectedImage() {

        File selectedFile = new File(this.imageSelector.selectedPath);
        BitmapDecoder.getSampledBounds(selectedFile, ImageUtils.computeMaxSize(this, 1, 1500.0f));
        openMirrorImage();
    }

    /**
     * Five tiles, camera included, use this activity as their listener, so onClick tells them
     * apart by comparing the clicked view with these fields.
     */
    private void initMenuViews() {
        this.singleEditorLayout = (LinearLayout) findViewById(R.id.linearSingleEditor);
        this.collageLayout = (LinearLayout) findViewById(R.id.linearCollage);
        this.mirrorLayout = (LinearLayout) findViewById(R.id.linearMirror);
        this.scrapbookLayout = (LinearLayout) findViewById(R.id.linearScrapbook);
        this.cameraLayout = (LinearLayout) findViewById(R.id.linearCamera);


        this.singleEditorLayout.setOnClickListener(this);
        this.collageLayout.setOnClickListener(this);
        this.mirrorLayout.setOnClickListener(this);
        this.scrapbookLayout.setOnClickListener(this);
        this.cameraLayout.setOnClickListener(this);
    }

    /**
     * Must run after headingText and subHeadingText are looked up in onCreate, otherwise the calls
     * below dereference null.
     */
    private void applyFonts() {
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Jester.ttf");
        headingText.setTypeface(font);
        subHeadingText.setTypeface(font);
    }

    /**
     * Shows the stored interstitial when a unit is configured and an ad is loaded; otherwise opens
     * the feature at once, but only while a click is still pending.
     */
    private void showAdThenOpen() {
        if(!appConfig.getFbInterstitial().equalsIgnoreCase("")) {
            if (interstitialAd != null) {
                interstitialAd.show(this);
            } else {
                if(pendingLaunch) {
                    openSelectedFeature();
                }

            }
        }else{
            if(pendingLaunch) {
                openSelectedFeature();
            }

        }

    }

    /**
     * Holds a loading dialog for 3000 ms, then takes the ad path; an ad that has not loaded by
     * then is not waited for, and the feature opens directly.
     */
    private void showSplashThenOpen() {

        loadingDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
                if (!appConfig.getFbInterstitial().equalsIgnoreCase(""))
                    showAdThenOpen();
                else
                    openSelectedFeature();
            }
        }, 3000);
    }


    // Plans "0" and "1" show an interstitial first when an ad unit is configured
    private void openWithAdCheck() {
        // Any plan status other than "0" or "1" skips both the delay and the ad.
        if (appConfig.getPlanStatus().equalsIgnoreCase("0")) {
            if(appConfig.getFbInterstitial().equalsIgnoreCase("")){
                openSelectedFeature();
            }else{
                showSplashThenOpen();
            }

        }else if(appConfig.getPlanStatus().equalsIgnoreCase("1")) {
            if(appConfig.getFbInterstitial().equalsIgnoreCase("")){
                openSelectedFeature();
            }else{
                showSplashThenOpen();
            }

        }else{
            openSelectedFeature();
        }

    }

    /**
     * Passes the picked path, isSession false and the computed MAX_SIZE; temporary files are
     * cleaned up before the mirror screen starts.
     */
    private void openMirrorImage() {
        int MAX_SIZE = ImageUtils.computeMaxSize(this, 1, 1500.0f);
        Intent mirrorActivityIntent = new Intent(getApplicationContext(), MirrorImageActivity.class);
        mirrorActivityIntent.putExtra("selectedImagePath", this.imageSelector.selectedPath);
        mirrorActivityIntent.putExtra("isSession", false);
        mirrorActivityIntent.putExtra("MAX_SIZE", MAX_SIZE);
        ImageUtils.cleanupTemp(this);
        startActivity(mirrorActivityIntent);
    }

    /**
     * The camera writes the photo to cameraImageUri, Pictures/<app_name>/IMG-<yyyyMMdd-HHmmss>.jpg;
     * its result comes back under cameraRequestCode.
     */
    private void openCamera() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.app_name));
        // Creates the app folder under the public Pictures directory when it is missing; an
        // existing folder is left as is.
        folder.mkdirs();
        // Names the file by capture time to the second, formatted in the default locale.
        String timeStamp = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault()).format(new Date());
        this.cameraImageUri = Uri.fromFile(new File(folder, "IMG-" + timeStamp + ".jpg"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, this.cameraImageUri);
        startActivityForResult(intent, cameraRequestCode);
    }

    /**
     * A null cameraImageUri or a null data intent ends in the NullPointerException catch below,
     * so that result is silently ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Toast toast;
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // The camera code is matched before the result code, so a cancelled or failed capture
            // gets a toast, while other request codes are only looked at on RESULT_OK.
            if (requestCode == cameraRequestCode) {
                if (resultCode == RESULT_OK) {
                    // On success the file path of the Uri, not the Uri itself, is passed to
                    // CreateCollageActivity under "selected_image_path".
                    Intent singlePhotoEditorActivity = new Intent(this, CreateCollageActivity.class);
                    System.out.println("CAMERA IMAGE PATH" + this.cameraImageUri.getPath());

                    singlePhotoEditorActivity.putExtra("selected_image_path", this.cameraImageUri.getPath());
                    startActivity(singlePhotoEditorActivity);
                    return;
                } else if (resultCode == RESULT_CANCELED) {
                    toast = Toast.makeText(getApplicationContext(), "User cancelled image capture", Toast.LENGTH_SHORT);
                } else {
                    toast = Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT);
                }
                toast.show();
            } else if (resultCode == RESULT_OK) {
                if (requestCode == galleryRequestCode) {
                    try {
                        // The selection listener set in onCreate is what leads from here to
                        // processSelectedImage; any exception from handling the picked image shows
                        // the image-not-found toast instead.
                        this.imageSelector.handleResult(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, "" + getString(R.string.error_img_not_found), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (NullPointerException e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {


        // Each matching branch sets the key and the pending flag before calling openWithAdCheck,
        // which reads both.
        if (collageLayout == v) {
            selectedType = "colla";
            pendingLaunch = true;
            openWithAdCheck();

        }
        if (singleEditorLayout == v) {
            selectedType = "single";
            pendingLaunch = true;
            openWithAdCheck();

        }
        if (scrapbookLayout == v) {
            selectedType = "scrap";
            pendingLaunch = true;
            openWithAdCheck();

        }

        // The camera tile sets neither the key nor the flag and skips the ad check entirely.
        if (cameraLayout == v) {
            openCamera();
        }

        if (mirrorLayout == v) {
            selectedType = "mirror";
            pendingLaunch = true;
            openWithAdCheck();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FEATURE_NO_TITLE and FLAG_FULLSCREEN must both be set before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_home_screen);
        // Created before any tile can be clicked, since showSplashThenOpen shows and dismisses it.
        this.loadingDialog = new ProgressDialogHelper(this);

        this.eventTracker = new EventTracker(this);
        this.headingText = (TextView) findViewById(R.id.txtHeading);

        // AppPrefs supplies the plan status, ad unit ids and the quit and image values read
        // throughout this class.
        this.appConfig = new AppPrefs(this);

        this.subHeadingText = (TextView) findViewById(R.id.txtHeading1);
        this.glitterLayout = (LinearLayout) findViewById(R.id.lineargliter);
        this.cartoonLayout = (LinearLayout) findViewById(R.id.linearcartoon);
        this.pixelLayout = (LinearLayout) findViewById(R.id.linearpixel);
        this.smokeLayout = (LinearLayout) findViewById(R.id.linearsmoke);
        this.playLayout = (LinearLayout) findViewById(R.id.playlin);
        // An empty large-image value hides the play tile, so the listener set below cannot be
        // reached by a tap.
        if (this.appConfig.getQLargeImg().equalsIgnoreCase(""))
            this.playLayout.setVisibility(View.GONE);
        this.qqImage = (ImageView) findViewById(R.id.img_qq);

        Glide.with(HomeScreenActivity.this)
                .asGif()
                .load(R.drawable.qu1)
                .into(this.qqImage);

        // The animated image is loaded either way and hidden when the small-image value is empty.
        if (!this.appConfig.getQSmallImg().equalsIgnoreCase("")) {
            qqImage.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NewApi")
                @Override
                public void onClick(View v) {
                    appConfig.openSmallImage();
                }
            });
        } else
            qqImage.setVisibility(View.GONE);

        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appConfig.openLargeImage();
            }
        });

        applyFonts();
        this.nativeTemplate = findViewById(R.id.my_template);
        // The native template is made visible only when an ad arrives; a failed load leaves it as
        // the layout set it.
        if (!appConfig.getFbNative().equalsIgnoreCase("")) {
            AdLoader.Builder builder = new AdLoader.Builder(this, appConfig.getFbNative());
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    super.onAdFailedToLoad(error);
                }
            });
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    nativeTemplate.setVisibility(View.VISIBLE);
                    nativeTemplate.setNativeAd(nativeAd);
                }
            });
            AdLoader adLoader = builder.build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }

        // Preloads the interstitial so it may be ready by the time a tile's three-second dialog
        // ends.
        if (appConfig.getPlanStatus().equalsIgnoreCase("0") || appConfig.getPlanStatus().equalsIgnoreCase("1")) {
            loadInterstitialAd();
        }

        initMenuViews();


        // Its listener is the only shown route from a picked image to processSelectedImage and the
        // mirror screen.
        this.imageSelector = new ImageSelector(this);
        this.imageSelector.setSelectionListener(new ImageSelector.SelectionListener() {
            @Override
            public void onSelected() {
                processSelectedImage();
            }
        });

        // These four tiles repeat the steps of onClick with their own keys, each of which ends in
        // OptionActivity.
        this.glitterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedType = "glitter";
                pendingLaunch = true;
                openWithAdCheck();

            }
        });

        this.cartoonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedType = "cartoon";
                pendingLaunch = true;
                openWithAdCheck();

            }
        });

        this.pixelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedType = "pixel";
                pendingLaunch = true;
                openWithAdCheck();

            }
        });

        this.smokeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedType = "smoke";
                pendingLaunch = true;
                openWithAdCheck();

            }
        });

    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the camera output Uri saved in onSaveInstanceState, so a capture result
        // arriving after recreation still has a path.
        this.cameraImageUri = savedInstanceState.getParcelable("file_uri");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("file_uri", this.cameraImageUri);
    }


    /**
     * The fragment is shown in gallery_fragment_container and then configured; the default mode is
     * set in every case except scrapbook mode.
     */
    public void showGallery(boolean isSingleEditor, boolean isScrapbookMode, boolean isMirrorMode) {
        this.galleryFragment = FragmentHelper.showGalleryFragment(this, R.id.gallery_fragment_container, true, null);
        this.galleryFragment.setSingleEditor(isSingleEditor);
        this.galleryFragment.setScrapbookMode(isScrapbookMode);
        this.galleryFragment.setMirrorMode(isMirrorMode);
        if (!isScrapbookMode) {
            this.galleryFragment.setDefaultMode(GalleryFragment.DEFAULT_MODE);
        }
    }
}
