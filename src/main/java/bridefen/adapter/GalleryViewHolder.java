/*
 * Holds one AssetImageAdapter cell, finding its item_sticker view once for later binds.
 */
package bridefen.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import pellemex.ridpho.togrid.R;

public class GalleryViewHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;

    public GalleryViewHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.item_sticker);
    }
}
