package bridefen.HVDwidget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/** A simple extended SeekBar widget to return the thumb drawable set on it
 *  using the accessor method {@link #getSeekBarThumb}
 */

public class SeekBarHint extends AppCompatSeekBar {

    /**
     * Holds the last drawable passed through setThumb on this class.
     */
    Drawable thumb;

    public SeekBarHint(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        this.thumb = thumb;
    }

    /**
     * Returns the drawable recorded by setThumb, or null if setThumb has not run on this instance.
     */
    public Drawable getSeekBarThumb() {
        return thumb;
    }

}
