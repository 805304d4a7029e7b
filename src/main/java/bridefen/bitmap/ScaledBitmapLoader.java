/*
 * Loads bitmaps from assets or files, choosing a power-of-two sample size from the bounds before
 * decoding. The asset path swallows errors and returns null, while the file path lets errors reach
 * the caller.
 */
package bridefen.bitmap;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;

public class ScaledBitmapLoader {

	// Decodes an asset, downsampled by powers of two to fit within maxSize
	public static Bitmap loadAssetScaled(Context context, int[] maxSize, String filePath) {
		BitmapFactory.Options ops = new BitmapFactory.Options();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			try {
				// Sets inNativeAlloc only where the field exists; any reflection failure is
				// ignored.
				ops.getClass().getField("inNativeAlloc").setBoolean(ops, true);
			}
			catch (Exception e) { }
		}
		ops.inJustDecodeBounds = true;	// only read the dimensions
		ops.inScaled = false;	// don't modify with a density factor
		AssetManager manager = context.getAssets();
		Bitmap bitmap = null;
		InputStream stream = null;
		try {
			// The stream is closed after the bounds pass because it is consumed; the full decode
			// opens the asset again.
			stream = manager.open(filePath);
			BitmapFactory.decodeStream(stream,null,ops);
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError err) {
		}
		int scale = 1;
		int width = ops.outWidth;
		int height = ops.outHeight;
		// maxSize must hold at least two entries, width then height.
		int maxWidth = maxSize[0];
		int maxHeight = maxSize[1];
		if (height > maxHeight || width > maxWidth) {
			int halfWidth = width / 2;
			int halfHeight = height / 2;
			// Doubling stops once either half fits, because both must exceed. For 4000x3000 with a
			// limit of 1000x1000: 1500 > 1000 and 2000 > 1000 gives scale 2, then 750 fails, so
			// the decode is about 2000x1500.
			while ((halfHeight / scale) > maxHeight && (halfWidth / scale) > maxWidth) {
				scale *= 2;
			}
		}
		ops.inSampleSize = scale;
		ops.inJustDecodeBounds = false;
		try {
			stream = manager.open(filePath);
			bitmap = BitmapFactory.decodeStream(stream, null, ops);
			stream.close();
		} catch (OutOfMemoryError err) {
			try { stream.close(); } catch (IOException e) { }
		} catch (IOException e) {
		}
		return bitmap;
	}
	
	/**
	 * Decode errors and errors from BitmapScaler.rotateUpright reach the caller.
	 */
	public Bitmap loadFileScaled(Context context, int[] maxSize, String filePath) throws Exception {
		BitmapFactory.Options ops = new BitmapFactory.Options();
		ops.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, ops);
		int scale = 1;
		int width = ops.outWidth;
		int height = ops.outHeight;
		int maxWidth = maxSize[0];
		int maxHeight = maxSize[1];
		if (height > maxHeight || width > maxWidth) {
			int halfWidth = width / 2;
			int halfHeight = height / 2;
			// Same rule as the asset loader: doubling continues only while both halved sides
			// exceed their limits.
			while ((halfHeight / scale) > maxHeight && (halfWidth / scale) > maxWidth) {
				scale *= 2;
			}
		}
		ops.inSampleSize = scale;
		ops.inJustDecodeBounds = false;
		Bitmap scaledBitmap = BitmapFactory.decodeFile(filePath, ops);
		// The file path is passed so the rotation step can work from the file itself.
		return BitmapScaler.rotateUpright(scaledBitmap, filePath);
	}
}
