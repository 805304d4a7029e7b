/*
 * Base RecyclerView adapter whose subclasses must supply clearSelection to drop their current
 * selection.
 */
package bridefen.adapter;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public abstract void clearSelection();
}
