/*
 * Holds one ImageSelectAdapter icon row. It finds image_view_collage_icon once, optionally
 * switches it to center-crop scaling, and setIcon records the drawable id and shows it.
 */
package bridefen.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import pellemex.ridpho.togrid.R;

public class IconViewHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;
    private int iconResource;

    public IconViewHolder(View itemView, boolean centerCrop) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.image_view_collage_icon);
        // ImageSelectAdapter passes its useValues flag here, so rows that report resource ids are
        // also center-cropped.
        if (centerCrop)
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    public void setIcon(int icon) {
        iconResource = icon;
        imageView.setImageResource(icon);
    }
}
