/*
 * Writes each event as one info-level log line under the EventTracker tag, giving the package
 * name, the event name and the value, separated by spaces.
 */
package bridefen.HVDutils;

import android.content.Context;
import android.util.Log;

/**
 * Records the app's menu events in the log.
 */
public class EventTracker {
    private static final String TAG = "EventTracker";
    private final Context context;

    public EventTracker(Context context) {
        this.context = context;
    }

    public void trackEvent(String name, String value) {
        Log.i(TAG, context.getPackageName() + " " + name + " " + value);
    }
}
