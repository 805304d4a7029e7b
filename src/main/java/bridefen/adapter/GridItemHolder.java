package bridefen.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the child views of a single grid item
 */
class GridItemHolder {
        ImageView imageView;
        TextView pathView;
        TextView countView;
        /**
         * Shown only for items without a path whose selectedCount is above zero.
         */
        TextView selectedCountView;
        View textContainer;
}
