/*
 * Ends CreateCollageActivity's continueAd cycle. Whether the ad closes or cannot be shown, control
 * reaches proceedAfterAd, because the failure path reuses the dismissal handler instead of calling
 * it itself.
 */
package bridefen.HVDactivities;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Dismissal or a failed show clears continueAd and continueRequested before proceedAfterAd.
 */
class CollageSaveAdCallback extends FullScreenContentCallback {
    final CreateCollageActivity.CollageSaveAdHandler owner;
    CollageSaveAdCallback(CreateCollageActivity.CollageSaveAdHandler owner) {
        this.owner = owner;
    }
    @Override
    public void onAdDismissedFullScreenContent() {
        // Cleared so the ad that was just used is never shown again.
        CreateCollageActivity.continueAd = null;
        owner.activity.continueRequested = false;
        owner.activity.proceedAfterAd();
    }
    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        CreateCollageActivity.continueAd = null;
        onAdDismissedFullScreenContent();
    }
    @Override
    public void onAdShowedFullScreenContent() {
    }
}
