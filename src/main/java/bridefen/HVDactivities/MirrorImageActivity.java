/*
 * Decodes the photo named by selectedImagePath, mirrors it in memory, shows it, and saves it on
 * request. The decode limit comes from the MAX_SIZE extra, and a missing path or failed decode
 * ends the screen. The mirrored bitmap is kept in a field so saveMirror can write it from a
 * background task, whose onPostExecute opens the share screen with the saved path.
 */
package bridefen.HVDactivities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;







import bridefen.HVDutils.ImageUtils;
import bridefen.bitmap.BitmapDecoder;
import pellemex.ridpho.togrid.R;
import pellemex.ridpho.togrid.data.ProgressDialogHelper;

/**
 * Shows the picked photo with its left half mirrored onto the right; done saves it and opens
 * SaveShareImageActivity.
 */
public class MirrorImageActivity extends AppCompatActivity {

    private Context context;
    private Bitmap mirrorBitmap;
    private ProgressDialogHelper loadingDialog;
    String savedPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mirror_image);
        context = this;
        loadingDialog = new ProgressDialogHelper(context);

        String path = getIntent().getStringExtra("selectedImagePath");
        // 1500 when the extra is absent.
        int maxSize = getIntent().getIntExtra("MAX_SIZE", 1500);
        Bitmap bitmap = path == null ? null : BitmapDecoder.decodeOriented(path, maxSize);
        if (bitmap == null) {
            Toast.makeText(context, R.string.error_img_not_found, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mirrorBitmap = mirrorLeftHalf(bitmap);
        ((ImageView) findViewById(R.id.mirror_image)).setImageBitmap(mirrorBitmap);

        findViewById(R.id.mirror_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.mirror_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveMirror();
            }
        });
    }

    // Each row's left half, reversed, replaces its right half.
    static Bitmap mirrorLeftHalf(Bitmap source) {
        // Works on a mutable ARGB_8888 copy, so the decoded source stays untouched and setPixels
        // is allowed.
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        int width = result.getWidth();
        int half = width / 2;
        // One reused row buffer keeps memory to a single row rather than the whole image.
        int[] row = new int[width];
        for (int y = 0; y < result.getHeight(); y++) {
            result.getPixels(row, 0, width, 0, y, width, 1);
            // For width 5, half is 2: column 0 is copied to 4 and column 1 to 3, while the middle
            // column 2 keeps its pixels. For an even width every right-half column is overwritten.
            for (int x = 0; x < half; x++)
                row[width - 1 - x] = row[x];
            result.setPixels(row, 0, width, 0, y, width, 1);
        }
        return result;
    }

    private void saveMirror() {
        loadingDialog.show();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Runs off the main thread; onPostExecute then reads savedPath on the main thread.
                savedPath = ImageUtils.saveToPictures(MirrorImageActivity.this, mirrorBitmap);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                loadingDialog.dismiss();
                // An empty path means the save failed.
                if (!savedPath.equalsIgnoreCase("")) {
                    Toast.makeText(context, "Save Successfully!!!!!!", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(MirrorImageActivity.this, SaveShareImageActivity.class);
                    intent.putExtra("imagePath", savedPath);
                    startActivity(intent);
                } else {
                    Toast.makeText(context, "Something is wrong. Try Again!", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

}
