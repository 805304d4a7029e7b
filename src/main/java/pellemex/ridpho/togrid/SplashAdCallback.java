/*
 * A full-screen ad callback for the splash screen. Once the ad is dismissed or fails to show, it
 * sends the owner's splash to goToNextScreen. On failure it first clears the static
 * Grid_splash.interstitialAd, so that field no longer holds the failed ad.
 */
package pellemex.ridpho.togrid;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class SplashAdCallback extends FullScreenContentCallback {
    final Grid_splash.SplashAdOwner owner;

    SplashAdCallback(Grid_splash.SplashAdOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onAdShowedFullScreenContent() {
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        owner.splash.goToNextScreen();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        Grid_splash.interstitialAd = null;
        owner.splash.goToNextScreen();
    }
}
