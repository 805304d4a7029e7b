package bridefen.adapter;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import bridefen.HVDutils.GalleryItem;

import java.lang.ref.WeakReference;

/**
 * An {@link AsyncTask} to execute a new thread to decode a bitmap
 */
class BitmapWorkerTask extends AsyncTask<Long, Void, Bitmap> {
    private final WeakReference<ImageView> imageViewRef;
    private GalleryItem item;
    /**
     * Stays -1 until doInBackground runs, and cancelPotentialLoad treats -1 as not yet started and
     * cancels the task.
     */
    long imageId = -1;

    public BitmapWorkerTask(GridImageAdapter gridImageAdapter, ImageView imageView, GalleryItem item) {
        imageViewRef = new WeakReference<ImageView>(imageView);
        this.item = item;
    }

    @Override
    public Bitmap doInBackground(Long... params) {
       // The id is recorded before the slow getBitmap call, so a repeat request for the same id is
       // recognised and not restarted.
       imageId = params[0];
        return item.getBitmap();
    }

    @Override
    public void onPostExecute(Bitmap bitmap) {
        // A cancelled task drops its result so it does not overwrite a reused view.
        if (isCancelled()) {
            bitmap = null;
        }

        if (bitmap != null) {
            final ImageView imageView = imageViewRef.get();
            // The view may be null after collection; getTask then returns null and the identity
            // check fails.
            final BitmapWorkerTask bitmapWorkerTask = GridImageAdapter.getTask(imageView);
            // Change bitmap only if this process is still associated with it
            if (this == bitmapWorkerTask) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

}
