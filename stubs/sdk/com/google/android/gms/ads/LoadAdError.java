/*
 * Stand-in for the Google Mobile Ads SDK (no ad server can be reached here). A unit id shaped like
 * ca-app-pub-<digits>/<digits> loads a blank ad on the main looper; any other id fails to load.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
