/*
 * Stand-in for the Google Mobile Ads SDK (no ad server can be reached here). A unit id shaped like
 * ca-app-pub-<digits>/<digits> loads a blank ad on the main looper; any other id fails to load.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public static final int ERROR_CODE_APP_NOT_FOREGROUND = 3;

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
