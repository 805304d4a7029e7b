package bridefen.adapter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

/** A simple subclass of {@link BitmapDrawable} which keeps a reference
 *  to the task that has been created to decode the bitmap.
 */
class AsyncDrawable extends BitmapDrawable {
    /**
     * Weak, so a finished or cancelled task can be collected while the placeholder is still shown;
     * getTask may then return null.
     */
    private final WeakReference<BitmapWorkerTask> taskReference;

    public AsyncDrawable(Resources res,Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask) {
        super(res,bitmap);
        taskReference =new WeakReference<>(bitmapWorkerTask);
    }

    public BitmapWorkerTask getTask() {
        return taskReference.get();
    }
}
