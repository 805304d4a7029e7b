/*
 * Turns rotation gesture events into rotation of the selected sticker on the current page,
 * snapping it near right angles. rotationDeg holds the gesture angle from the previous event. Each
 * event rotates the item by the difference from the new angle, after that angle may have been
 * replaced so the item lands on 0, ±90 or ±180 degrees. Nothing happens while no item is selected.
 */
package bridefen.HVDactivities;

import bridefen.HVDutils.RotationEvent;
import bridefen.HVDutils.RotationListener;
import bridefen.HVDutils.StickerItem;

class CollageRotateListener implements RotationListener {
    final CreateCollageActivity.CollageCanvasView owner;
    CollageRotateListener(CreateCollageActivity.CollageCanvasView owner, CreateCollageActivity activity) {
        this.owner = owner;
    }
    @Override
    public void onRotate(RotationEvent e) {
        if (owner.selectedIndex < 0) return;
        float raw = e.angle();
        final StickerItem[] items = owner.pages.get(owner.pageIndex).items;
        owner.selectedItem = items[owner.selectedIndex];
        float base = owner.normalize(owner.selectedItem.angle);
        // If the item already sits at a right angle and the gesture moved less than 4 degrees
        // since the last event, nothing rotates, so the snap holds.
        if (base == 0 || base == 90 || base == 180 || base == -180 || base == -90) {
            if (Math.abs(owner.rotationDeg - raw) < 4) {
                owner.snapping = true;
                return;
            }
        }
        // snap to the nearest right angle; each check uses the angle as adjusted so far
        if (Math.abs(base - owner.rotationDeg + raw) < 4) {
            // Example: base 0, rotationDeg 10 and raw 12 give |0 - 10 + 12| = 2, which is below 4,
            // so raw becomes 10 and the applied rotation is 10 - 10 = 0.
            raw = owner.rotationDeg - base;
            owner.snapping = true;
        }
        if (Math.abs(base - owner.rotationDeg + raw - 90) < 4) {
            raw = 90 + owner.rotationDeg - base;
            owner.snapping = true;
        }
        if (Math.abs(base - owner.rotationDeg + raw - 180) < 4) {
            raw = 180 + owner.rotationDeg - base;
            owner.snapping = true;
        }
        if (Math.abs(base - owner.rotationDeg + raw + 180) < 4) {
            raw = -180 + owner.rotationDeg - base;
            owner.snapping = true;
        }
        if (Math.abs(base - owner.rotationDeg + raw + 90) < 4) {
            raw = -90 + owner.rotationDeg - base;
            owner.snapping = true;
        } else {
            owner.snapping = false;
        }
        owner.selectedItem.rotateBy(owner.rotationDeg - raw);
        owner.rotationDeg = raw;
        owner.invalidate();
        owner.requestLayout();
    }
}
