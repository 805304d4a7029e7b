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

/**
 * Shows one bitmap per asset entry, decoded from the app's assets each time an item is bound.
 */
public class AssetBitmapAdapter extends RecyclerView.Adapter<AssetBitmapAdapter.AssetImageViewHolder> {
    LayoutInflater inflater = null;

    ArrayList<AssetEntry> items = new ArrayList<>();
    private Context context;
    public AssetBitmapAdapter(Context context, String[] names, String[] paths) {
        this.context=context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // names and paths are paired by index; paths must be at least as long as names or this
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < names.length; i++) {
            items.add(new AssetEntry(names[i], paths[i]));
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
            inputStream = context.getAssets().open(filePath);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    @Override
    public void onBindViewHolder(AssetImageViewHolder assetImageViewHolder, int i) {
        // Binding decodes on the UI thread every time, so scrolling repeats the work for recycled
        // items.
        AssetEntry item = (AssetEntry) this.items.get(i);
        assetImageViewHolder.imageView.setImageBitmap(loadBitmap(item.path));
    }

    @Override
    public AssetImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new AssetImageViewHolder(this.inflater.inflate(R.layout.custom_framelist, viewGroup, false));
    }

    class AssetImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public AssetImageViewHolder(View itemView) {
            super(itemView);
            this.imageView = (ImageView) itemView.findViewById(R.id.img_frame);
        }

    }
}
