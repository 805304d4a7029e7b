package bridefen.HVDutils;

import android.content.Context;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.Arrays;

import bridefen.selector.ImageSelector;

public class ImageUtils {

    /**
     * The longer side of the screen shared by imageCount images, never more than maxSize.
     */
    public static int computeMaxSize(Context context, int imageCount, float maxSize) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screen = Math.max(metrics.widthPixels, metrics.heightPixels) / Math.max(1, imageCount);
        return (int) Math.min(screen, maxSize);
    }

    /**
     * Deletes the earlier copies of picked images. The newest copy stays: it is the one the editor
     * about to open reads.
     */
    public static void cleanupTemp(Context context) {
        File[] copies = ImageSelector.getCopyDir(context).listFiles();
        if (copies == null) return;
        Arrays.sort(copies);
        for (int i = 0; i < copies.length - 1; i++) {
            copies[i].delete();
        }
    }
}
