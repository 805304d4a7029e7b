/*
 * Listens to GlitterActivity's static interstitial and reaches the activity through the load
 * handler that owns it. Whether the ad is dismissed or fails to show, the ad reference is dropped
 * and the save flow resumes in one place, because the failure path reuses the dismissal handler.
 */
package bridefen.HVDactivities;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Dismissal or a failed show clears the shared interstitial and continues with finishSave.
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
        onAdDismissedFullScreenContent();
    }
    @Override
    public void onAdShowedFullScreenContent() {
    }
}
