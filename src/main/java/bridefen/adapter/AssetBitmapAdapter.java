/*
 * Shows a list of images from the app's assets in a RecyclerView. The constructor pairs each frame
 * path with a thumbnail path into AssetEntry items, and onCreateViewHolder inflates
 * custom_framelist rows. onBindViewHolder then decodes the entry's frame path through loadBitmap
 * and puts the bitmap into the row's img_frame view. Every bind decodes the file again, since no
 * bitmap is kept between binds.
 */
package bridefen.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import bridefen.HVDutils.AssetEntry;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import pellemex.ridpho.togrid.R;

public class AssetBitmapAdapter extends RecyclerView.Adapter<AssetBitmapAdapter.AssetImageViewHolder> {
    /**
     * Set once in the constructor and reused by onCreateViewHolder for every row.
     */
    LayoutInflater inflater = null;

    /**
     * One entry per frame path; its size is the row count.
     */
    ArrayList<AssetEntry> items = new ArrayList<>();
    private Context context;
    public AssetBitmapAdapter(Context context, String[] framePaths, String[] thumbPaths) {
        this.context=context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // framePaths and thumbPaths are paired by index; thumbPaths must be at least as long as
        // framePaths or this throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < framePaths.length; i++) {
            items.add(new AssetEntry(framePaths[i], thumbPaths[i]));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Decodes the whole asset at full size on the calling thread. If opening fails, the error is
     * only logged and null is returned.
     */
    public Bitmap loadBitmap(String filePath) {
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            // The path is relative to the assets folder, e.g. a name inside it rather than a
            // device file path.
            inputStream = context.getAssets().open(filePath);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    @Override
    public void onBindViewHolder(AssetImageViewHolder assetImageViewHolder, int position) {
        AssetEntry item = this.items.get(position);
        // Only the frame path is decoded here; the paired thumbnail path is not read by this
        // adapter.
        assetImageViewHolder.imageView.setImageBitmap(loadBitmap(item.path));
    }

    @Override
    public AssetImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new AssetImageViewHolder(this.inflater.inflate(R.layout.custom_framelist, viewGroup, false));
    }

    /**
     * Looks up img_frame once per row so later binds only set the bitmap.
     */
    class AssetImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public AssetImageViewHolder(View itemView) {
            super(itemView);
            this.imageView = (ImageView) itemView.findViewById(R.id.img_frame);
        }

    }
}
