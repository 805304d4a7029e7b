/*
 * Lists images from the app's assets by path. Each bound cell gets the decoded bitmap, and its
 * path is stored as the cell view's tag. One adapter instance is the click listener for every cell
 * it creates. A click lands in onClick, which reads the tag back and hands it to the registered
 * OnAssetClickListener, so the tag is what identifies which asset was tapped.
 */
package bridefen.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;

import pellemex.ridpho.togrid.R;

public class AssetImageAdapter extends RecyclerView.Adapter<GalleryViewHolder> implements View.OnClickListener {

    private String[] assetPaths;
    private Context context;
    /**
     * Stays null until setClickListener is called; clicks before that are ignored.
     */
    private OnAssetClickListener clickListener = null;

    public AssetImageAdapter(String[] assetPaths, Context context) {
        this.assetPaths = assetPaths;
        this.context=context;
    }

    @Override
    public int getItemCount() {
        // The array is kept as given in the constructor, so its length is the cell count.
        return assetPaths.length;
    }

    @Override
    public void onClick(View v) {
       if (clickListener!=null){
           // The tag was set in onBindViewHolder, so for a recycled cell it names the asset
           // currently bound, not the one first shown.
           clickListener.onAssetClick(v,(String)v.getTag());
       }
    }

    /**
     * Decodes the whole asset on the calling thread. An open failure is only logged, and null is
     * returned.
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
    public void onBindViewHolder(GalleryViewHolder galleryViewHolder, int position) {
        galleryViewHolder.imageView.setImageBitmap(loadBitmap(assetPaths[position]));
        // The tag goes on itemView because that is the view given this adapter as click listener
        // in onCreateViewHolder.
        galleryViewHolder.itemView.setTag(assetPaths[position]);

    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        final View view = inflater.inflate(R.layout.item_gallery, viewGroup, false);
        GalleryViewHolder galleryViewHolder = new GalleryViewHolder(view);
        // Every cell shares this adapter as its listener; the tag, not the listener, tells cells
        // apart.
        view.setOnClickListener(this);
        return galleryViewHolder;
    }

    /**
     * May be called at any time; onClick reads the field on each click.
     */
    public void setClickListener(OnAssetClickListener clickListener){
        this.clickListener=clickListener;
    }

    public interface OnAssetClickListener {
        void onAssetClick(View v,String assetPath);
    }

}
