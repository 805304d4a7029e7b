/*
 * Listens to HomeScreenActivity's static interstitial and reaches the activity through its load
 * handler. Dismissal and show failure end in the same place, because the failure path clears the
 * ad and then reuses the dismissal handler to open the chosen feature.
 */
package bridefen.HVDactivities;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Dismissal or a failed show clears the shared interstitial and continues with
 * openSelectedFeature.
 */
class HomeAdCallback extends FullScreenContentCallback {
    final HomeScreenActivity.HomeAdHandler owner;
    HomeAdCallback(HomeScreenActivity.HomeAdHandler owner) {
        this.owner = owner;
    }
    @Override
    public void onAdDismissedFullScreenContent() {
        HomeScreenActivity.interstitialAd = null;
        owner.activity.openSelectedFeature();
    }
    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        HomeScreenActivity.interstitialAd = null;
        onAdDismissedFullScreenContent();
    }
    @Override
    public void onAdShowedFullScreenContent() {
    }
}
