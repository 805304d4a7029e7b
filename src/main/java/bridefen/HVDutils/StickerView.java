/*
 * The frame's touch listener is this sticker, and every frame touch feeds both the two-finger
 * detector and the one-finger drag in onTouch. The tracked pointer id and its last position are
 * shared by onTouch and track, while previousSpan links onBegin to each onScale.
 */
package bridefen.HVDutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import bridefen.gesture.TwoFingerGestureDetector;
import bridefen.gesture.TwoFingerListener;
import bridefen.gesture.Vector2D;

/**
 * An image that sits under a frame. The frame view it is attached to takes the touches: one finger
 * moves the sticker, two fingers scale and turn it (its view matrix: translation, scale, rotation).
 */
public class StickerView extends ImageView implements View.OnTouchListener, TwoFingerListener {

    public interface StickerSelectListener {
        void onFrameSelected(StickerView stickerView);
    }

    private final TwoFingerGestureDetector detector = new TwoFingerGestureDetector(this);
    private final Vector2D previousSpan = new Vector2D();
    private StickerSelectListener listener;
    /**
     * -1 means no finger is tracked; findPointerIndex then gives -1, so moves are ignored.
     */
    private int activePointerId = -1;
    private float previousX, previousY;

    public StickerView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
    }

    /** The frame view passes its touches on to this sticker; the listener hears of each touch. */
    public void attach(StickerSelectListener listener, ImageView frame) {
        this.listener = listener;
        frame.setOnTouchListener(this);
    }

    public void setImage(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    /** Puts the sticker's top edge at y with its middle at x, in its parent's coordinates. */
    public void setPosition(int x, int y) {
        // Needs layout params with an exact width already set. For example, a width of 200 and x =
        // 500 give a translation of 400.
        setTranslationX(x - getLayoutParams().width / 2f);
        setTranslationY(y);
    }

    @Override
    public boolean onTouch(View frame, MotionEvent event) {
        // The detector sees each event first, so isInProgress below already reflects this event.
        detector.onTouchEvent(this, event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                track(event, 0);
                if (listener != null) listener.onFrameSelected(this);
                break;
            case MotionEvent.ACTION_MOVE:
                int index = event.findPointerIndex(activePointerId);
                if (index >= 0) {
                    // While two fingers scale and turn, the sticker isn't moved, but track still
                    // updates, so the drag resumes without a jump when a finger lifts.
                    if (!detector.isInProgress()) {
                        setTranslationX(getTranslationX() + event.getX(index) - previousX);
                        setTranslationY(getTranslationY() + event.getY(index) - previousY);
                    }
                    track(event, index);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When the moving finger leaves, another one goes on moving from where it is.
                if (event.getPointerId(event.getActionIndex()) == activePointerId) {
                    // Index 0 hands over to index 1, and any other index hands over to 0.
                    track(event, event.getActionIndex() == 0 ? 1 : 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = -1;
                break;
        }
        // Consuming every event keeps the frame's own touch handling from running and keeps later
        // events of the gesture coming here.
        return true;
    }

    private void track(MotionEvent event, int index) {
        activePointerId = event.getPointerId(index);
        previousX = event.getX(index);
        previousY = event.getY(index);
    }

    @Override
    public boolean onBegin(View view, TwoFingerGestureDetector detector) {
        previousSpan.set(detector.getSpanVector());
        return true;
    }

    @Override
    public boolean onScale(View view, TwoFingerGestureDetector detector) {
        Vector2D span = new Vector2D();
        span.set(detector.getSpanVector());
        // The factor is the change since the last move; it is multiplied into the X scale and
        // applied to both axes, so the scale stays uniform.
        float scale = getScaleX() * detector.getScaleFactor();
        setScaleX(scale);
        setScaleY(scale);
        // The turn also goes in steps: the angle from the last span to this one is added, then
        // this span becomes the last.
        setRotation(getRotation() + Vector2D.angleBetween(previousSpan, span));
        previousSpan.set(detector.getSpanVector());
        return true;
    }

    @Override
    public void onEnd(View view, TwoFingerGestureDetector detector) {
    }
}
