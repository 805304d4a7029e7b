/*
 * Lets the user pick one photo and forwards it to one of four editors, chosen by the type extra
 * without regard to case. The pick button opens the system chooser, and onActivityResult passes
 * its result to ImageSelector, whose selection listener calls openEditor. Each editor gets the
 * path in the form and under the extra name it reads.
 */
package bridefen.HVDactivities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import bridefen.selector.ImageSelector;

import java.io.File;

import pellemex.ridpho.togrid.R;

/**
 * Picks the photo for the editor named by the extra "type" (glitter, cartoon, pixel, smoke) and
 * opens that editor with the extra it reads.
 */
public class OptionActivity extends AppCompatActivity {

    /**
     * Request code matched in onActivityResult.
     */
    int galleryRequestCode = 3;
    /**
     * Stays empty when the extra is absent, and then openEditor opens nothing.
     */
    private String type = "";
    private ImageSelector imageSelector;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option);
        if (getIntent().getStringExtra("type") != null)
            type = getIntent().getStringExtra("type");

        imageSelector = new ImageSelector(this);
        imageSelector.setSelectionListener(new ImageSelector.SelectionListener() {
            @Override
            public void onSelected() {
                openEditor();
            }
        });

        findViewById(R.id.btnPickPhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), galleryRequestCode);
            }
        });
    }

    /**
     * Glitter, pixel and smoke read "image" as a file Uri (smoke opens it as a URL); cartoon reads
     * "imageUri" as a plain path.
     */
    private void openEditor() {
        String path = imageSelector.getSelectedPath();
        // File Uri built from the same path, for the three editors that read a Uri string.
        String fileUri = Uri.fromFile(new File(path)).toString();
        Intent intent;
        if (type.equalsIgnoreCase("glitter")) {
            intent = new Intent(this, GlitterActivity.class).putExtra("image", fileUri);
        } else if (type.equalsIgnoreCase("pixel")) {
            intent = new Intent(this, PixelActivity.class).putExtra("image", fileUri);
        } else if (type.equalsIgnoreCase("smoke")) {
            intent = new Intent(this, SmokeActivity.class).putExtra("image", fileUri);
        } else if (type.equalsIgnoreCase("cartoon")) {
            intent = new Intent(this, CartoonActivity.class).putExtra("imageUri", path);
        } else {
            // An unknown type returns without finishing, so this screen stays open.
            return;
        }
        startActivity(intent);
        // Finishing here means that going back from the editor does not return to this picker.
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == galleryRequestCode && resultCode == RESULT_OK) {
            try {
                // Any failure while reading the pick is logged and reported as a missing image.
                imageSelector.handleResult(data);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, getString(R.string.error_img_not_found), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
