/*
 * Keeps one app-open ad ready and shows it when the whole app process returns to the foreground.
 * The constructor registers this object for activity callbacks, which track the activity to show
 * the ad in, and for process lifecycle events, whose ON_START schedules showAdIfAvailable after
 * 350 ms. A shown ad is dropped when it is dismissed or fails to show, and a new one is loaded. An
 * ad older than four hours counts as unavailable, so the next attempt reloads it.
 */
package pellemex.ridpho.togrid;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import bridefen.HVDDevelopesApp;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final HVDDevelopesApp application;
    /**
     * Static, so every instance shares this flag; it turns true only once the ad reports that it
     * is on screen.
     */
    private static boolean isShowingAd = false;
    /**
     * Set whenever any activity starts or resumes, and cleared when any activity is destroyed,
     * even one that is not the current one.
     */
    private Activity currentActivity;
    private long loadTime = 0;
    public AppOpenManager(HVDDevelopesApp application) {
        this.application = application;

        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * For 4 hours the limit is 14,400,000 ms, so an ad loaded 5 hours (18,000,000 ms) ago fails
     * this test.
     */
    private boolean wasLoadedWithinHours(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }
    public void loadAd() {
        if (isAdAvailable()) {
            return;
        }
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {

                    @Override
                    public void onAdLoaded(AppOpenAd ad) {

                        AppOpenManager.this.appOpenAd = ad;
                        AppOpenManager.this.loadTime = (new Date()).getTime();

                    }

                    // A failed load leaves appOpenAd as it was, so a later attempt requests again.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                };
        AdRequest request = createAdRequest();
        // The unit id is read from Grid_splash's static field, which holds an empty string until
        // the splash configuration answer succeeds.
        AppOpenAd.load(this.application,
                Grid_splash.appOpenAdUnitId,
                request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                loadCallback);

    }

    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadedWithinHours(4);
    }

    public void showAdIfAvailable() {
        if (!isShowingAd && isAdAvailable()) {

            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            AppOpenManager.this.appOpenAd = null;
                            isShowingAd = false;

                            loadAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // A failed show takes the dismissal path, which clears the ad and
                            // starts a new load.
                            onAdDismissedFullScreenContent();

                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;
                        }
                    };

            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            // Shown over the last started or resumed activity.
            appOpenAd.show(currentActivity);
        } else {
           // When an ad is already showing or none is ready, this only starts a load, so a later
           // foreground event can show the result.
           loadAd();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }
    @Override
    public void onActivityDestroyed(Activity activity) {
        currentActivity = null;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Runs the show on the main thread 350 ms after the process start event.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            AppOpenManager.this.showAdIfAvailable();
        }, 350);
    }
}
