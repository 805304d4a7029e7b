/*
 * Stand-in for the Google Mobile Ads SDK (no ad server can be reached here). A unit id shaped like
 * ca-app-pub-<digits>/<digits> loads a blank ad on the main looper; any other id fails to load.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.util.regex.Pattern;

/**
 * A loaded blank full-screen ad: show() reports shown, then dismissed, on the main looper; shown
 * from an activity that is stopped (the app is not in the foreground), it fails to show.
 */
public abstract class BlankAd {
    private static final Pattern UNIT_ID = Pattern.compile("ca-app-pub-\\d+/\\d+");
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private FullScreenContentCallback callback;

    /** Answers the load on the main looper: the ad for a well-formed unit id, else an error. */
    protected static <T> void answer(String unitId, final AdLoadCallback<T> callback, final T ad) {
        final boolean valid = isValid(unitId);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (valid) {
                    callback.onAdLoaded(ad);
                } else {
                    callback.onAdFailedToLoad(invalidRequest());
                }
            }
        });
    }

    static LoadAdError invalidRequest() {
        return new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Invalid ad unit id", "com.google.android.gms.ads");
    }

    static boolean isValid(String unitId) {
        return unitId != null && UNIT_ID.matcher(unitId).matches();
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        final FullScreenContentCallback shown = callback;
        // With no callback set, nothing is shown at all, where the SDK would still show the ad.
        if (shown == null) {
            return;
        }
        final boolean foreground = !(activity instanceof LifecycleOwner)
                || ((LifecycleOwner) activity).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!foreground) {
                    shown.onAdFailedToShowFullScreenContent(new AdError(FullScreenContentCallback.ERROR_CODE_APP_NOT_FOREGROUND,
                            "The ad can not be shown when app is not in foreground.", "com.google.android.gms.ads"));
                    return;
                }
                // Dismissed right after being shown, with no full-screen content, where the SDK
                // waits for the user to close the ad.
                shown.onAdShowedFullScreenContent();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        shown.onAdDismissedFullScreenContent();
                    }
                });
            }
        });
    }
}
