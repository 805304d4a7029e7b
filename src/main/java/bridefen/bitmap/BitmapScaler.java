/*
 * Bitmap helpers for decoded photos: filtered resizing, and turning upright by the file's EXIF
 * orientation.
 */
package bridefen.bitmap;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;

public class BitmapScaler {

	public static Bitmap scale(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	// Turns the bitmap upright by the EXIF orientation of the file it was decoded from
	public static Bitmap rotateUpright(Bitmap bitmap, String path) throws IOException {
		int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		// Only the three plain rotations are handled. A missing tag, normal, or a mirrored
		// orientation gives 0, and the same bitmap object is returned.
		int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
				: orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
				: orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
		if (degrees == 0)
			return bitmap;
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// A new bitmap. For 90 or 270 its sides swap, so a 4000x3000 source becomes 3000x4000.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
