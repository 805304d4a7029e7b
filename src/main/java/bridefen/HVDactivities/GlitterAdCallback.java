package bridefen.HVDactivities;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Dismissal clears the shared interstitial and continues with finishSave. A failed show only
 * clears it, with no navigation.
 */
class GlitterAdCallback extends FullScreenContentCallback {
    final GlitterActivity.GlitterAdHandler owner;
    GlitterAdCallback(GlitterActivity.GlitterAdHandler owner) {
        this.owner = owner;
    }
    @Override
    public void onAdDismissedFullScreenContent() {
        GlitterActivity.interstitialAd = null;
        owner.activity.finishSave();
    }
    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        GlitterActivity.interstitialAd = null;
        String message = "" + adError.getMessage();
    }
    @Override
    public void onAdShowedFullScreenContent() {
    }
}
