/*
 * Shows a row of icons from drawable ids, with an optional single selection marked by background
 * color. onClick clears the old row's color if it is on screen. It then reports either the clicked
 * drawable id or its position to the OnImageSelectedListener, depending on useValues, and when
 * selectable records and colors the new row. onBindViewHolder recolors each row from
 * selectedPosition, which keeps recycled rows right.
 */
package bridefen.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import pellemex.ridpho.togrid.R;

public class ImageSelectAdapter extends SelectableAdapter<IconViewHolder> implements View.OnClickListener {

    public int[] values;
    RecyclerView recyclerView;
    /**
     * Starts at 0, so row 0 binds with selectedColor until a click or clearSelection changes it.
     */
    public int selectedPosition;
    int defaultColor, selectedColor;
    OnImageSelectedListener listener;
    View selectedView;
    boolean useValues = false;
    boolean selectable = true;

    public ImageSelectAdapter(int[] values, OnImageSelectedListener listener, int defaultColor, int selectedColor, boolean useValues, boolean selectable) {
        this.values = values;
        this.listener = listener;
        this.defaultColor = defaultColor;
        this.selectedColor = selectedColor;
        this.useValues = useValues;
        this.selectable = selectable;

    }

    @Override
    public int getItemCount() {
        return values.length;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onClick(View view) {
        // Adapter position of the clicked row; it indexes values below.
        int position = recyclerView.getChildAdapterPosition(view);
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(selectedPosition);
        View selectedListItem;
        if (holder != null) {
            selectedListItem = holder.itemView;
            if (selectedListItem != null)
                selectedListItem.setBackgroundColor(defaultColor);
        }
        if(this.useValues) {
            // E.g. with values {a, b, c} and the third row clicked, useValues true sends c while
            // false sends 2.
            this.listener.onImageSelected(this.values[position]);
        }else {
            this.listener.onImageSelected(position);
        }
        if (selectable) {
            selectedPosition = position;
            view.setBackgroundColor(selectedColor);
            selectedView = view;
        }
    }

    @Override
    public void clearSelection() {
        this.selectedView = null;
        this.selectedPosition = -1;
    }

    @Override
    public void onBindViewHolder(IconViewHolder iconViewHolder, final int position) {
        iconViewHolder.setIcon(values[position]);
        iconViewHolder.itemView.setBackgroundColor(selectedPosition == position ? selectedColor : defaultColor);
    }

    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        final View view = inflater.inflate(R.layout.recycler_view_item, null);
        // useValues also decides center-crop scaling for the icon.
        IconViewHolder iconViewHolder = new IconViewHolder(view, useValues);
        view.setOnClickListener(this);
        return iconViewHolder;
    }

    public interface OnImageSelectedListener {
        void onImageSelected(int value);
    }

    /**
     * Replaces the array without notifying the RecyclerView, so the caller must trigger a refresh
     * for rows to change.
     */
    public void setValues(int[] values) {
        this.values = values;
    }
}
