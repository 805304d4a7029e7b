/*
 * Fetches the app's remote configuration, stores every field in AppPrefs, and then decides which
 * full-screen ad, if any, comes before the next screen. onCreate shows a progress dialog and calls
 * init, which requests the configuration only when a network is connected. The answer's is_full
 * value chooses between preloading an interstitial, loading an app-open ad, or moving on at once.
 * Ad callbacks share the flags timeoutElapsed, isDelayDone and appOpenShowRequested to decide when
 * to move on, and the exits in this class go through goToNextScreen, which dismisses the dialog
 * and finishes the activity.
 */
package pellemex.ridpho.togrid;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.gson.Gson;

import pellemex.ridpho.togrid.Mdl.Mc_GridSplash;
import pellemex.ridpho.togrid.data.ApiConstants;
import pellemex.ridpho.togrid.data.AppPrefs;
import pellemex.ridpho.togrid.data.NetworkChecker;
import pellemex.ridpho.togrid.data.ProgressDialogHelper;
import pellemex.ridpho.togrid.data.RetrofitClient;
import pellemex.ridpho.togrid.data.SplashApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Grid_splash extends AppCompatActivity {

     private Context context;
     private AppPrefs settings;
     private NetworkChecker networkHelper;
     private ProgressDialogHelper loadingDialog;
     private AppOpenAd.AppOpenAdLoadCallback appOpenLoadCallback;
     /**
      * Static, so the flag outlives this activity; it turns false again only when a shown app-open
      * ad is dismissed.
      */
     private static boolean isAppOpenShowing = false;
     /**
      * Public and static, so AppOpenManager reads the same unit id; it stays empty until a
      * configuration answer succeeds.
      */
     public static String appOpenAdUnitId = "";
     /**
      * Once this is true, a missing interstitial stops the wait: load failure and
      * showInterstitialOrProceed both go straight to the next screen.
      */
     boolean timeoutElapsed = false;
     private AppOpenAd appOpenAd = null;
     /**
      * Public and static, so the loaded interstitial is held outside this activity's lifetime.
      */
     public static InterstitialAd interstitialAd = null;
     /**
      * Lets the load callback show the app-open ad at most once.
      */
     boolean appOpenShowRequested = false;
     /**
      * Read by the app-open load callback. An ad that arrives after this is true is shown at once;
      * one that arrives earlier is only stored.
      */
     boolean isDelayDone = false;
     AdRequest adRequest = new AdRequest.Builder().build();

     private void loadInterstitial() {
          // An empty interstitial unit id skips loading entirely.
          if (!settings.getInterstitialAd().equalsIgnoreCase("")){
               InterstitialAd.load(context, settings.getInterstitialAd(), adRequest, new SplashAdOwner() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitial) {
                         interstitialAd = interstitial;
                         // The full-screen callback gets this load owner, and through it reaches
                         // the splash activity.
                         interstitial.setFullScreenContentCallback(new SplashAdCallback(this));
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                         interstitialAd = null;
                         // If the wait has not elapsed, a failure does nothing, and the next step
                         // is left to later checks of timeoutElapsed.
                         if (timeoutElapsed) {
                            goToNextScreen();
                         }
                    }
               });
          }
     }
     private void preloadInterstitial() {
          loadInterstitial();
     }

     final void goToNextScreen() {
          loadingDialog.dismiss();
          // With afs3 "0" and a non-empty afs4 the target is PosterActivity. With afs3 "0" and an
          // empty afs4, or any other afs3 such as "1", the target is StartActivity.
          Intent intent = settings.getAfs3().equalsIgnoreCase("0")
                  ? (!settings.getAfs4().equalsIgnoreCase("") ?
                  new Intent(context, PosterActivity.class) :
                  new Intent(context, StartActivity.class))
                  : new Intent(context, StartActivity.class);

          startActivity(intent);
          // Finishing keeps back from returning to the splash.
          finish();
     }

     final void showInterstitialOrProceed() {
          if (!settings.getInterstitialAd().equalsIgnoreCase("")) {
               if (interstitialAd != null) {
                    // Further steps then come from the interstitial's SplashAdCallback. With no ad
                    // loaded and the wait not over, this returns without moving on.
                    interstitialAd.show(this);
               } else if (timeoutElapsed) {
                    goToNextScreen();
               }
          } else if (timeoutElapsed) {
               goToNextScreen();
          }
     }

     public void fetchAdConfig() {
          SplashApi apiService = RetrofitClient.createService(settings.getConfigBaseUrl());
          // No request is sent when RetrofitClient.isVpnActive reports true, so the splash then
          // stays with its progress dialog showing.
          if(!RetrofitClient.isVpnActive(context)){
               apiService.submitForm(ApiConstants.appDetailPath,getPackageName()).enqueue(new SplashConfigCallback() {
                    @Override
                    public void onResponse(Call<Mc_GridSplash> call, Response<Mc_GridSplash> response) {
                         // Only a successful response whose success field is "true" updates the
                         // settings. A server error moves on; a success field other than "true"
                         // leaves the splash waiting with the progress dialog shown.
                         if (response.isSuccessful() && response.body().getSuccess().equalsIgnoreCase("true")) {
                              settings.setInterstitialAd(response.body().getInterstitial_ad());
                              settings.setBannerAd(response.body().getBanner_ad());
                              settings.setVideoAd(response.body().getVideo_ad());
                              settings.setAppId(response.body().getApp_id());
                              settings.setNativeId(response.body().getNative_id());
                              settings.setPrivacyLink(response.body().getPrivacy_link());
                              settings.setFbInterstitial(response.body().getFb_inr());
                              settings.setFbBanner(response.body().getFb_bnr());
                              settings.setFbNative(response.body().getFb_ntv());
                              settings.setFbVideo(response.body().getFb_vdo());
                              settings.setAdFail(response.body().getAd_fail());
                              settings.setIsVisible(response.body().getIs_visible());
                              settings.setNativeBannerAd(response.body().getNative_banner_ad());
                              settings.setIsNative(response.body().getIs_native());
                              settings.setIsFull(response.body().getIs_full());
                              settings.setIsBanner(response.body().getIs_banner());
                              settings.setIsNativeBanner(response.body().getIs_native_banner());

                              settings.setAd(response.body().getAd());
                              settings.setQurl(response.body().getQ_link());
                              settings.setQSmallImg(response.body().getQ_small_img());
                              settings.setQLargeImg(response.body().getQ_large_img());

                              settings.setAfs1(response.body().getAfs_1());
                              settings.setAfs2(response.body().getAfs_2());
                              settings.setAfs3(response.body().getAfs_3());
                              settings.setAfs4(response.body().getAfs_4());
                              settings.setGfs1(response.body().getGfs_1());
                              settings.setGfs2(response.body().getGfs_2());
                              settings.setGfs3(response.body().getGfs_3());
                              settings.setGfs4(response.body().getGfs_4());
                              // The app-open unit id is the stored video_ad value, copied into the
                              // static field that AppOpenManager reads.
                              appOpenAdUnitId = settings.getVideoAd();

                              Gson gson = new Gson();
                              // The data list is stored as JSON text, which Grid_more later parses
                              // back into List_GridSplash items.
                              String dataJson = gson.toJson(response.body().getData(), new GridSplashTypeToken(this).getType());
                              settings.setData(dataJson);

                              // is_full "0" preloads an interstitial and runs SplashReadyTask
                              // after 6000 ms. "2" with a non-empty app-open id loads that ad and
                              // runs SplashOnceTask after 9000 ms. Anything else, such as "2" with
                              // an empty video_ad, moves on at once.
                              if (settings.getIsFull().equalsIgnoreCase("0")) {
                                   preloadInterstitial();
                                   new Handler().postDelayed(new SplashReadyTask(this), 6000);
                              } else if (settings.getIsFull().equalsIgnoreCase("2") && !appOpenAdUnitId.equalsIgnoreCase("")) {
                                   loadAppOpenAd();
                                   new Handler(Looper.getMainLooper()).postDelayed(new SplashOnceTask(this), 9000);
                              } else {
                                   goToNextScreen();
                              }

                         } else if (!response.isSuccessful()) {
                              // An HTTP error status moves on with whatever settings were stored
                              // before.
                              goToNextScreen();
                         }
                    }

                    @Override
                    public void onFailure(Call<Mc_GridSplash> call, Throwable throwable) {
                         // A network failure, or an answer that cannot be converted, also moves
                         // on.
                         goToNextScreen();
                    }
               });

          }
     }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.grid_splash);
         this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
         context = this;
         loadingDialog =  new ProgressDialogHelper(this);
         // The dialog stays up until goToNextScreen dismisses it.
         loadingDialog.show();
         settings =new AppPrefs(context);
         networkHelper =new NetworkChecker(context);
         init();
    }
    public void init(){
         if (networkHelper.isConnected()) {
              fetchAdConfig();
         } else {
              // Without a network only a toast is shown, and the splash stays on screen with its
              // dialog, because onCreate calls init only once.
              Toast.makeText(getApplicationContext(), "Network is not available",Toast.LENGTH_LONG).show();
         }
    }

    /**
     * Owner of the interstitial load: SplashAdCallback reaches the splash through it.
     */
    abstract class SplashAdOwner extends InterstitialAdLoadCallback {
         /**
          * Holds the enclosing activity, because inside an anonymous subclass "this" refers to the
          * callback and not the splash.
          */
         final Grid_splash splash = Grid_splash.this;
    }

    /**
     * Owner of the configuration answer: the delayed tasks and the list type reach the splash
     * through it.
     */
    abstract class SplashConfigCallback implements Callback<Mc_GridSplash> {
         /**
          * The same outer reference for the configuration callback, which passes itself as "this"
          * to the delayed tasks and the type token.
          */
         final Grid_splash splash = Grid_splash.this;
    }

    public void loadAppOpenAd() {
          // An ad that is already held is kept, and no new request is made.
          if (isAppOpenAdLoaded()) {
              return;
          }
          appOpenLoadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
              @Override
              public void onAdLoaded(AppOpenAd ad) {
                  appOpenAd = ad;
                  // If the delay has already passed, the late ad is shown here at once, and
                  // appOpenShowRequested blocks a second show from this callback.
                  if (isDelayDone && !appOpenShowRequested) {
                      appOpenShowRequested = true;
                      showAppOpenAd();
                  }
              }

              // A failed load is ignored, which leaves appOpenAd null, so showAppOpenAd moves on
              // when it is called.
              @Override
              public void onAdFailedToLoad(LoadAdError loadAdError) {

              }
          };

          AdRequest request = createAdRequest();
          AppOpenAd.load(this,
                  settings.getVideoAd(),
                  request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                  appOpenLoadCallback);
      }

    private AdRequest createAdRequest() {
         return new AdRequest.Builder().build();
     }
    public boolean isAppOpenAdLoaded() {
          return appOpenAd != null;
      }

    public void showAppOpenAd() {
          // When an app-open ad is already on screen or none is loaded, the splash moves on
          // without showing one.
          if (!isAppOpenShowing && isAppOpenAdLoaded()) {
              FullScreenContentCallback fullScreenContentCallback =
                      new FullScreenContentCallback() {
                          @Override
                          public void onAdDismissedFullScreenContent() {
                              // Clearing the static flag lets a later app-open ad be shown.
                              appOpenAd = null;
                              isAppOpenShowing = false;

                              goToNextScreen();
                          }

                          @Override
                          public void onAdFailedToShowFullScreenContent(AdError adError) {
                              // A failed show also moves on to the next screen.
                              goToNextScreen();
                          }

                          @Override
                          public void onAdShowedFullScreenContent() {
                              isAppOpenShowing = true;
                          }
                      };

              appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
              appOpenAd.show(this);
          } else {
              goToNextScreen();
          }
      }

}
