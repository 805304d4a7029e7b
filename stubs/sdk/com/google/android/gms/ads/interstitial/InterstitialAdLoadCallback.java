/*
 * Stand-in for the Google Mobile Ads SDK (no ad server can be reached here). A unit id shaped like
 * ca-app-pub-<digits>/<digits> loads a blank ad on the main looper; any other id fails to load.
 */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
