/*
 * setBitmap rebuilds the matrix from scratch, and rotateBy and the scale calls then change it in
 * place. Only angle keeps the running turn, so a rebuild can apply it again; earlier scale and pan
 * are not remembered.
 */
package bridefen.HVDutils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * A photo on a collage page. matrix places the bitmap on the canvas; boundsF (bounds rounded out)
 * is its cell, the area it is clipped to, or for a free (scrapbook) item the box it was placed in.
 * angle is counter-clockwise positive, so rotateBy(d), which turns the photo d degrees clockwise on
 * screen, lowers it by d.
 */
public class StickerItem {
    public Bitmap bitmap;
    public final Matrix matrix = new Matrix();
    public final RectF boundsF;
    public final Rect bounds = new Rect();
    public final boolean free;
    public float angle = 0;

    public StickerItem(Bitmap bitmap, RectF cell, boolean free, float tilt) {
        // The cell is kept as given, not copied, and its centre is the pivot of every turn.
        this.boundsF = cell;
        this.free = free;
        cell.roundOut(bounds);
        setBitmap(bitmap);
        // setBitmap ran with angle 0 and so added no turn. A tilt of 10 then turns the photo 10
        // degrees counter-clockwise and sets angle to 10.
        rotateBy(-tilt);
    }

    /** Fills the cell with the bitmap, centred (a free item fits inside it instead). */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        float bw = bitmap.getWidth(), bh = bitmap.getHeight();
        float sx = boundsF.width() / bw, sy = boundsF.height() / bh;
        // A 600x300 bitmap in a 300x200 cell gives sx 0.5 and sy 0.667. A cell photo takes 0.667,
        // becoming 400x200 and overflowing by 50 on each side; a free one takes 0.5, becoming
        // 300x150.
        float s = free ? Math.min(sx, sy) : Math.max(sx, sy);
        matrix.setScale(s, s);
        matrix.postTranslate(boundsF.centerX() - bw * s / 2, boundsF.centerY() - bh * s / 2);
        matrix.postRotate(-angle, boundsF.centerX(), boundsF.centerY());
    }

    public void rotateBy(float degrees) {
        matrix.postRotate(degrees, boundsF.centerX(), boundsF.centerY());
        angle -= degrees;
    }

    /** Scales the photo about its own top-left corner. */
    public void scaleBy(float sx, float sy) {
        matrix.preScale(sx, sy);
    }

    public void scaleAround(float sx, float sy, float px, float py) {
        matrix.postScale(sx, sy, px, py);
    }

    /** True when (x, y) is on this photo as drawn. */
    public boolean contains(float x, float y) {
        if (!free) return boundsF.contains(x, y);
        Matrix inverse = new Matrix();
        // The point is mapped back into bitmap pixels, so a turned or scaled free photo is hit
        // only where it is drawn.
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }
}
