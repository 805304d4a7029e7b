package bridefen.HVDactivities;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Clears CartoonActivity's shared interstitial once it is used. Dismissal or a failed show
 * continues with openSaveShare.
 */
class CartoonAdCallback extends FullScreenContentCallback {
    final CartoonActivity.AdHandler owner;
    CartoonAdCallback(CartoonActivity.AdHandler owner) {
        this.owner = owner;
    }
    @Override
    public void onAdDismissedFullScreenContent() {
        CartoonActivity.interstitialAd = null;
        owner.activity.openSaveShare();
    }
    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        CartoonActivity.interstitialAd = null;
        onAdDismissedFullScreenContent();
    }
    @Override
    public void onAdShowedFullScreenContent() {
    }
}
