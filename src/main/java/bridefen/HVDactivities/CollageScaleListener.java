/*
 * Applies pinch-scale gestures to the selected sticker of the current page. With no selection the
 * events are still consumed, but nothing changes.
 */
package bridefen.HVDactivities;

import android.view.ScaleGestureDetector;

import bridefen.HVDutils.StickerItem;

class CollageScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final CreateCollageActivity.CollageCanvasView owner;
    CollageScaleListener(CreateCollageActivity.CollageCanvasView owner) {
        this.owner = owner;
    }
    @Override
    public boolean onScale(ScaleGestureDetector det) {
        if (owner.selectedIndex >= 0) {
            owner.scaleFactor = det.getScaleFactor();
            // The factor is clamped to 0.1–5.0 for each event; for example 6.2 becomes 5.0 and
            // 0.05 becomes 0.1.
            owner.scaleFactor = Math.max(0.1f, Math.min(owner.scaleFactor, 5.0f));
            final StickerItem[] items = owner.pages.get(owner.pageIndex).items;
            owner.selectedItem = items[owner.selectedIndex];
            float factor = owner.scaleFactor;
            StickerItem item = owner.selectedItem;
            // With freeScale the item uses scaleBy; otherwise it is scaled around the center of
            // its bounds.
            if (owner.activity.freeScale) {
                item.scaleBy(factor, factor);
            } else {
                float cx = item.bounds.centerX();
                float cy = owner.selectedItem.bounds.centerY();
                item.scaleAround(factor, factor, cx, cy);
            }

            owner.invalidate();
            owner.requestLayout();
        }
        // Returning true tells the detector the event was handled, so the next factor is measured
        // from this event and not accumulated.
        return true;
    }
}
