/*
 * Decodes image files downsampled by a power of two so the larger side comes near a size limit,
 * and reports the dimensions such a decode would give. Each method first reads only the bounds,
 * then halves both sides until half the larger side no longer exceeds the limit.
 */
package bridefen.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ExifInterface;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * BitmapDecoder returns downsampled Bitmaps and bounds for a
 * given image path
 */
public abstract class BitmapDecoder {

	/**
	 * Returns null when decoding fails; the EXIF orientation is read but does not change the
	 * result.
	 */
	public static Bitmap decodeOriented(String imagePath, int maxDimensionsAllowed) {
		try {
			ExifInterface exif = new ExifInterface(imagePath);
			exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Bitmap bitmap = decodeSampled(imagePath, maxDimensionsAllowed);
		if (bitmap == null)
			return null;
		Bitmap result = bitmap;
		// older platforms get a mutable ARGB_8888 copy
		if (bitmap != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			// copy can hand back the same object, so the source is recycled only when it differs,
			// which keeps the returned bitmap usable.
			if (bitmap != result) {
				bitmap.recycle();
			}
		}
		return result;
	}

	/**
	 * A bounds-only pass gives the size, and a second full decode uses the derived sample size.
	 */
	private static Bitmap decodeSampled(String imagePath, int maxDimensionsAllowed) {
		BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		decodeOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, decodeOptions);
		int scale = 1;
		int width = decodeOptions.outWidth;
		int height = decodeOptions.outHeight;
		// For 4000x3000 with a limit of 1000: 2000 > 1000 gives 2000x1500 and scale 2, then 1000 >
		// 1000 fails, so the result can be up to twice the limit.
		while (Math.max(width, height) / 2 > maxDimensionsAllowed) {
			width /= 2;
			height /= 2;
			scale *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(imagePath, options);
	}

	public static Point getSampledBounds(File file, int maxDimensionsAllowed) {
		try (FileInputStream stream = new FileInputStream(file)) {
			BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			decodeOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(stream, null, decodeOptions);
			int scale = 1;
			int width = decodeOptions.outWidth;
			int height = decodeOptions.outHeight;
			while (Math.max(width, height) / 2 > maxDimensionsAllowed) {
				width /= 2;
				height /= 2;
				scale *= 2;
			}
			// (-1,-1) means no downsampling is needed, while null means the file could not be
			// read.
			if(scale ==1)
				return new Point(-1,-1);
			return new Point(width, height);
		} catch (IOException e) {
			return null;
		}
	}

}
