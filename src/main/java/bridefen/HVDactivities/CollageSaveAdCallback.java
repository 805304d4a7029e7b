package bridefen.HVDactivities;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Dismissal clears continueAd and continueRequested before proceedAfterAd. A failed show only
 * clears the ad and does not proceed.
 */
class CollageSaveAdCallback extends FullScreenContentCallback {
    final CreateCollageActivity.CollageSaveAdHandler owner;
    CollageSaveAdCallback(CreateCollageActivity.CollageSaveAdHandler owner) {
        this.owner = owner;
    }
    @Override
    public void onAdDismissedFullScreenContent() {
        CreateCollageActivity.continueAd = null;
        owner.activity.continueRequested = false;
        owner.activity.proceedAfterAd();
    }
    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        CreateCollageActivity.continueAd = null;
        String message = "" + adError.getMessage();
    }
    @Override
    public void onAdShowedFullScreenContent() {
    }
}
