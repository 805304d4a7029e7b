/*
 * Stand-in for the Google Mobile Ads SDK (no ad server can be reached here). A unit id shaped like
 * ca-app-pub-<digits>/<digits> loads a blank ad on the main looper; any other id fails to load.
 */
package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.BlankAd;

public class InterstitialAd extends BlankAd {
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        // The request is ignored; any well-formed unit id loads.
        answer(adUnitId, callback, new InterstitialAd());
    }
}
