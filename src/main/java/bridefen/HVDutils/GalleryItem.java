/*
 * Value object for one gallery cell, whose thumbnail is decoded on demand from imagePath.
 * selectedCount is its only mutable field.
 */
package bridefen.HVDutils;

import android.graphics.Bitmap;

import bridefen.bitmap.BitmapDecoder;

/**
 * One cell of the gallery grid: an album (path = folder name, count = its number of images) or an
 * image of an album (empty path, selectedCount = how often it is picked). imagePath is the file
 * the thumbnail comes from.
 */
public class GalleryItem {
    private final String path;
    public final String count;
    public final String imagePath;
    public int selectedCount = 0;

    public GalleryItem(String path, String count, String imagePath) {
        this.path = path;
        this.count = count;
        this.imagePath = imagePath;
    }

    public String getPath() {
        return path;
    }

    /** A small decoded thumbnail; called off the main thread by BitmapWorkerTask. */
    public Bitmap getBitmap() {
        // Decodes again on every call, passing a limit of 128 to decodeOriented; nothing is cached
        // here.
        return BitmapDecoder.decodeOriented(imagePath, 128);
    }
}
