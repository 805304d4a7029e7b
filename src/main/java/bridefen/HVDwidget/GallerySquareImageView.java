package bridefen.HVDwidget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A simple square layout to maintain the view to square size using the layout width
 */
public class GallerySquareImageView extends AppCompatImageView {

    public GallerySquareImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Height is forced to the measured width after the normal pass, so the view is always square
     * and driven by its width.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
