/*
 * Makes the GestureDetector report a tap on the up event of a single tap.
 */
package pellemex.ridpho.togrid.data;

import android.view.GestureDetector;
import android.view.MotionEvent;

class SingleTapListener extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }
}
