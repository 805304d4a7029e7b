/*
 * Helpers the editors share: a size cap for decoded images taken from the screen, removal of old
 * picker copies from the cache, and JPEG export to the public Pictures folder.
 */
package bridefen.HVDutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import bridefen.selector.ImageSelector;
import pellemex.ridpho.togrid.R;

public class ImageUtils {

    /**
     * The longer side of the screen shared by imageCount images, never more than maxSize.
     */
    public static int computeMaxSize(Context context, int imageCount, float maxSize) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Math.max(1, imageCount) keeps a zero or negative count from dividing by zero. For
        // example, a 1080x1920 screen with 2 images gives 1920 / 2 = 960, which is under a 1500
        // cap, while 1 image gives 1920, which is capped to 1500.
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
        // Sorting by path orders the pick-<millis>.bin copies by their time stamp, so stopping at
        // length - 1 spares the last one, which is the newest. An empty or missing folder deletes
        // nothing.
        Arrays.sort(copies);
        for (int i = 0; i < copies.length - 1; i++) {
            copies[i].delete();
        }
    }

    /** Writes a JPEG at quality 90 to Pictures/<app_name>/IMG-<yyyyMMdd-HHmmss>.jpg; "" on failure. */
    public static String saveToPictures(Context context, Bitmap bitmap) {
        try {
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getString(R.string.app_name));
            // If the folder can't be made, opening the stream below throws and the catch returns
            // the empty string.
            if (!folder.exists())
                folder.mkdirs();
            String timestamp = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault()).format(new Date());
            File file = new File(folder, "IMG-" + timestamp + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
