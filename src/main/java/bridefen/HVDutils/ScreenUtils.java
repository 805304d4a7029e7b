/*
 * Reads the default display's metrics through the activity's window manager, so the width follows
 * the current orientation and is in pixels.
 */
package bridefen.HVDutils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenUtils {
    /** Width of the activity's display in pixels. */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}
