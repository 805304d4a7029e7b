/*
 * Holds one filter row, caching its filter_image view so setImage can show a drawable id from
 * FilterAdapter's values.
 */
package bridefen.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import pellemex.ridpho.togrid.R;

public class FilterViewHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;
    public FilterViewHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.filter_image);
    }

    /**
     * resId is a drawable resource id taken from the adapter's values array.
     */
    public void setImage(int resId) {
        imageView.setImageResource(resId);
    }

    public void setListener(FilterAdapter.OnFilterSelectedListener listener) {
    }
}
