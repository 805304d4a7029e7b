/*
 * Callback through which FilterAdapter reports each newly selected position.
 */
package bridefen.adapter;

public interface OnSelectionChangedListener {
    void onSelectionChanged(int position);
}
