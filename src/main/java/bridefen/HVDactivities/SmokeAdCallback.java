/*
 * Full-screen callback for SmokeActivity's static interstitial. When the ad closes or cannot be
 * shown, it is cleared so it is never shown twice, and the save continues through finishSave on
 * the activity the handler holds.
 */
package bridefen.HVDactivities;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Dismissal or a failed show clears the shared interstitial and continues with finishSave.
 */
class SmokeAdCallback extends FullScreenContentCallback {
    final SmokeActivity.SmokeAdHandler owner;
    SmokeAdCallback(SmokeActivity.SmokeAdHandler owner) {
        this.owner = owner;
    }
    @Override
    public void onAdDismissedFullScreenContent() {
        SmokeActivity.interstitialAd = null;
        owner.activity.finishSave();
    }
    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // A failed show takes the same path as a dismissal, so the save still completes.
        SmokeActivity.interstitialAd = null;
        onAdDismissedFullScreenContent();
    }
}
