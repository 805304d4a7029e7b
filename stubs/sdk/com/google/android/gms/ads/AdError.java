/*
 * Stand-in for the Google Mobile Ads SDK (no ad server can be reached here). A unit id shaped like
 * ca-app-pub-<digits>/<digits> loads a blank ad on the main looper; any other id fails to load.
 */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    /**
     * Drops the domain, which the SDK's AdError keeps.
     */
    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
