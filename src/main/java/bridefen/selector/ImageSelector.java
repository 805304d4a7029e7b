/*
 * Copies the image behind a picker result into a private cache folder, checks that it decodes as
 * an image, and only then publishes its path through selectedPath and the listener.
 */
package bridefen.selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns the result of the system picker into a local copy of the picked image.
 */
public class ImageSelector {

    public interface SelectionListener {
        void onSelected();
    }

    /**
     * Empty until a pick succeeds; a failed pick leaves the previous value.
     */
    public String selectedPath = "";
    private final Activity activity;
    private SelectionListener listener;

    public ImageSelector(Activity activity) {
        this.activity = activity;
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    public String getSelectedPath() {
        return selectedPath;
    }

    /** Where the copies go (cleared by ImageUtils.cleanupTemp). */
    public static File getCopyDir(Context context) {
        return new File(context.getCacheDir(), "picked");
    }

    /**
     * Copies the picked image under a .bin name (SmokeActivity opens it as a URL, and the JVM host
     * hands an image name or unnamed image bytes back as an image producer, not a stream), sets
     * selectedPath and tells the listener. Throws when the result holds no readable image.
     */
    public void handleResult(Intent data) throws Exception {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) throw new FileNotFoundException("no image picked");
        File dir = getCopyDir(activity);
        // If the folder can't be made, opening the copy below throws.
        dir.mkdirs();
        // The name holds the time in millis, which ImageUtils.cleanupTemp sorts on to keep the
        // newest copy.
        File copy = new File(dir, "pick-" + System.currentTimeMillis() + ".bin");
        InputStream in = activity.getContentResolver().openInputStream(uri);
        // Checked before the copy is opened, so a failure here leaves no empty file.
        if (in == null) throw new FileNotFoundException(uri.toString());
        OutputStream out = new FileOutputStream(copy);
        try {
            // Copies in 8 KB chunks until read reports the end with -1.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        } finally {
            in.close();
            out.close();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the header for the size, so the check loads no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(copy.getPath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            // A copy that doesn't decode is removed so it doesn't linger in the cache.
            copy.delete();
            throw new FileNotFoundException("not an image: " + uri);
        }
        selectedPath = copy.getPath();
        // The listener runs after selectedPath is set, so it can read getSelectedPath.
        if (listener != null) listener.onSelected();
    }
}
