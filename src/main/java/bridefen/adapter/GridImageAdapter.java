/*
 * Backs a GridView of GalleryItem cells. Each cell shows a thumbnail decoded off the main thread,
 * plus either a path and count label or a selected-count badge. getView reuses the cell's
 * GridItemHolder, sets the labels, then calls loadImage. loadImage asks cancelPotentialLoad
 * whether the ImageView already has a matching task; if not, it wraps a new BitmapWorkerTask in an
 * AsyncDrawable showing the placeholder, sets that on the view and starts the task. That drawable
 * links a view to its task: getTask reads it back, and BitmapWorkerTask sets its bitmap only if
 * the view still points at it.
 */
package bridefen.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import bridefen.HVDutils.GalleryItem;

import java.util.List;

import pellemex.ridpho.togrid.R;

public class GridImageAdapter extends BaseAdapter {

    LayoutInflater inflater;
    public List<GalleryItem> items;
    Bitmap placeholder;

    public GridImageAdapter(Context context, List<GalleryItem> items, GridView grid) {
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Decoded once and shared by every AsyncDrawable shown while a thumbnail loads.
        placeholder = BitmapFactory.decodeResource(context.getResources(), R.drawable.no_pattern);
        this.context = context;

    }

    /**
     * Returns true when the caller should start a new load. E.g. a cell recycled from position 3
     * to 10 holds a task with imageId 3, which is cancelled, and the method returns true. A repeat
     * request for 10 while that task runs with imageId 10 returns false. A task still at -1 has
     * not begun doInBackground and is cancelled even for the same id.
     */
    public static boolean cancelPotentialLoad(long imageId, ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getTask(imageView);

        if (bitmapWorkerTask != null) {
            final long bitmapData = bitmapWorkerTask.imageId;
            // If bitmapData is not yet set or it differs from the new data
            if (bitmapData == -1 || bitmapData != imageId) {
                // Cancel previous task
                bitmapWorkerTask.cancel(true);
            } else {
                // The same work is already in progress
                return false;
            }
        }
        // No task associated with the ImageView, or an existing task was
        // cancelled
        return true;
    }

    /**
     * Returns null for a null view, for a drawable other than an AsyncDrawable (as after the
     * finished bitmap replaced it), or when the weakly held task has been collected.
     */
    static BitmapWorkerTask getTask(ImageView imageView) {
        if (imageView!=null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getTask();
            }
        }
        return null;
    }

    /**
     * The AsyncDrawable must be on the view before execute, so the task's identity check in
     * onPostExecute finds itself and not an older task.
     */
    public void loadImage(long imageId, ImageView imageView, GalleryItem item) {
        if (cancelPotentialLoad(imageId, imageView)) {
            final BitmapWorkerTask bitmapWorkerTask = new BitmapWorkerTask(this, imageView,item);
            final AsyncDrawable asyncDrawable = new AsyncDrawable(context.getResources(), placeholder, bitmapWorkerTask);
            imageView.setImageDrawable(asyncDrawable);
            bitmapWorkerTask.execute(imageId);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }


    @Override
    public long getItemId(int position) {
        // Ids are positions, matching the position passed as imageId in getView.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holder for the child views of this grid cell
        GridItemHolder viewHolder = null;
        // Initialize layout if not yet being done
        if (convertView == null) {
            // Child views are looked up only when a new cell is inflated; recycled cells get them
            // back from the tag.
            convertView = inflater.inflate(R.layout.grid_item, null);
            // Apply specifications into TextView and ImageView
            viewHolder = new GridItemHolder();
            viewHolder.pathView = (TextView) convertView.findViewById(R.id.textView_path);
            viewHolder.countView = (TextView) convertView.findViewById(R.id.textViewCount);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            viewHolder.textContainer=convertView.findViewById(R.id.grid_item_text_container);
            viewHolder.selectedCountView=convertView.findViewById(R.id.textViewSelectedItemCount);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GridItemHolder) convertView.getTag();
        }
        String itemPath = items.get(position).getPath();
        // Show the path and count only for items that have a path
        if (itemPath==null || itemPath.length()==0){
            if (viewHolder.textContainer.getVisibility()== View.VISIBLE) {
                viewHolder.textContainer.setVisibility(View.GONE);
            }
            if (items.get(position).selectedCount > 0) {
                viewHolder.selectedCountView.setText(items.get(position).selectedCount+"");
                // The badge switches between VISIBLE and INVISIBLE, so it keeps its space in the
                // cell either way.
                if (viewHolder.selectedCountView.getVisibility()== View.INVISIBLE) {
                    viewHolder.selectedCountView.setVisibility(View.VISIBLE);
                }
            }else {
                if (viewHolder.selectedCountView.getVisibility()== View.VISIBLE) {
                    viewHolder.selectedCountView.setVisibility(View.INVISIBLE);
                }
            }
        }else {
            if (viewHolder.textContainer.getVisibility() == View.GONE) {
                viewHolder.textContainer.setVisibility(View.VISIBLE);
            }
            viewHolder.pathView.setText(items.get(position).getPath());
            viewHolder.countView.setText(items.get(position).count);
            if (viewHolder.selectedCountView.getVisibility()== View.VISIBLE) {
                viewHolder.selectedCountView.setVisibility(View.INVISIBLE);
            }
        }
        // The position doubles as the image id, so a recycled cell bound to a new position cancels
        // the old load.
        loadImage(position, viewHolder.imageView, items.get(position));

        return convertView;
    }

    /**
     * Assigned in the constructor; loadImage needs it for the resources given to AsyncDrawable.
     */
    Context context;
}
