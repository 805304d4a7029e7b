/*
 * Forwards single taps on the collage canvas to the activity's layoutController, passing the tap's
 * x, y and true, unless disableTap is set. Confirmed taps are consumed and do nothing.
 */
package bridefen.HVDactivities;

import android.view.GestureDetector;
import android.view.MotionEvent;

class CollageTapListener extends GestureDetector.SimpleOnGestureListener {
    final CreateCollageActivity.CollageCanvasView owner;
    CollageTapListener(CreateCollageActivity.CollageCanvasView owner) {
        this.owner = owner;
    }
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (!owner.disableTap) {
            owner.activity.layoutController.onTap(e.getX(), e.getY(), true);
        }
        return true;
    }
    @Override
    public boolean onSingleTapConfirmed(MotionEvent ev) {
        return true;
    }
}
