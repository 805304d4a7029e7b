package bridefen.HVDactivities;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Dismissal clears the shared interstitial and continues with openSelectedFeature. A failed show
 * only clears it, with no navigation.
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
        String message = "" + adError.getMessage();
    }
    @Override
    public void onAdShowedFullScreenContent() {
    }
}
