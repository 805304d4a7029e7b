/*
 * Displays the saved file named by imagePath, decoded at full size with no limit, and offers to
 * share it. Share builds an ACTION_SEND carrying a file Uri of the same path, typed as JPEG; back
 * simply finishes the screen.
 */
package bridefen.HVDactivities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import pellemex.ridpho.togrid.R;

/**
 * Shows the image an editor saved (extra "imagePath"); share sends it with ACTION_SEND.
 */
public class SaveShareImageActivity extends AppCompatActivity {

    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_share_image);
        imagePath = getIntent().getStringExtra("imagePath");
        ((ImageView) findViewById(R.id.saved_image)).setImageBitmap(BitmapFactory.decodeFile(imagePath));

        findViewById(R.id.share_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.share_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                // The chooser lets the user pick the receiving app each time.
                startActivity(Intent.createChooser(share, getString(R.string.share_image)));
            }
        });
    }
}
