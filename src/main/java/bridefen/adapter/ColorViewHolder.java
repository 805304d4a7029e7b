/*
 * Holds one color swatch row, keeping the color_picker_view found at construction so setColor can
 * store the color and paint that view's background with it.
 */
package bridefen.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import pellemex.ridpho.togrid.R;

public class ColorViewHolder extends RecyclerView.ViewHolder {

    public View colorView;
    private int color;

    public ColorViewHolder(View itemView) {
        super(itemView);
        colorView = itemView.findViewById(R.id.color_picker_view);
    }

    public void setListener(ImageSelectAdapter.OnImageSelectedListener listener) {
    }

    public void setColor(int color) {
        this.color = color;
        colorView.setBackgroundColor(color);
    }
}
