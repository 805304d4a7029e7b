/*
 * Shows filter preview images from drawable ids with a single selection marked by a background
 * resource. onClick resets the old row's background if it is on screen, records the new position,
 * notifies the OnSelectionChangedListener, highlights the clicked view and then tells the
 * OnFilterSelectedListener. setListener must run before any click, setSelectedPosition or
 * highlightPosition, since those call listener without a null check. recyclerView is set only by
 * onAttachedToRecyclerView, so clicks and highlights need the adapter attached.
 */
package bridefen.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import pellemex.ridpho.togrid.R;

public class FilterAdapter extends RecyclerView.Adapter<FilterViewHolder> implements View.OnClickListener {

    public int[] values;
    RecyclerView recyclerView;
    int defaultBackground, selectedBackground;
    OnFilterSelectedListener clickListener;
    View selectedView;
    /**
     * Starts at 0, so row 0 binds with the selected background until another position is chosen.
     */
    private int selectedPosition;
    OnSelectionChangedListener listener;

    public FilterAdapter(int[] values, OnFilterSelectedListener listener, int defaultBackground, int selectedBackground, int startPosition) {
        this.values = values;
        this.clickListener = listener;
        this.defaultBackground = defaultBackground;
        this.selectedBackground = selectedBackground;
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
        // Position of the clicked row in the adapter's data, not its index on screen.
        int position = recyclerView.getChildAdapterPosition(view);
        // Null when the old selected row is scrolled off; it then regains the default background
        // on rebind, because onBindViewHolder compares against the updated selectedPosition.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(selectedPosition);
        View selectedListItem;
        if (holder != null) {
            selectedListItem = holder.itemView;
            if (selectedListItem != null)
                selectedListItem.setBackgroundResource(defaultBackground);
        }
        selectedPosition = position;
        listener.onSelectionChanged(position);
        view.setBackgroundResource(selectedBackground);
        selectedView = view;
        clickListener.onFilterSelected(position);
    }


    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    @Override
    public void onBindViewHolder(FilterViewHolder filterViewHolder, int position) {
        filterViewHolder.setImage(values[position]);
        // E.g. with selectedPosition 2, row 2 gets selectedBackground and every other row
        // defaultBackground, which keeps recycled rows from showing a stale highlight.
        filterViewHolder.itemView.setBackgroundResource(selectedPosition == position ? selectedBackground : defaultBackground);
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        final View view = inflater.inflate(R.layout.viewitem, null);
        FilterViewHolder filterViewHolder = new FilterViewHolder(view);
        filterViewHolder.setListener(clickListener);
        view.setOnClickListener(this);
        return filterViewHolder;
    }

    /**
     * Only stores the position and notifies; rows already on screen are not repainted here.
     */
    public void setSelectedPosition(int startPosition) {
        this.selectedPosition = startPosition;
        this.listener.onSelectionChanged(selectedPosition);
    }

    public void setListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the previously highlighted view, highlights a new one, and records the position.
     */
    public void highlightPosition(int position) {
        if (selectedView != null)
            selectedView.setBackgroundResource(defaultBackground);
        // getChildAt indexes the attached child views, so this matches the adapter position only
        // while the list starts at row 0; e.g. with rows 3 to 8 on screen, position 4 picks the
        // child showing row 7.
        selectedView = recyclerView.getChildAt(position);
        if (selectedView != null)
            selectedView.setBackgroundResource(selectedBackground);
        setSelectedPosition(position);
    }

    public interface OnFilterSelectedListener {
        void onFilterSelected(int position);
    }
}
