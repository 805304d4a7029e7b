/*
 * Implemented by StickerView, which reads the detector's span vector and scale factor in these
 * callbacks; each call also gets the view the gesture is on.
 */
package bridefen.gesture;

import android.view.View;

/**
 * Receives the two-finger gesture that TwoFingerGestureDetector tracks: onBegin when the second
 * finger lands (true starts the gesture), onScale on each move (true makes this move the base of
 * the next one), onEnd when a finger leaves or the gesture is cancelled.
 */
public interface TwoFingerListener {
    boolean onBegin(View view, TwoFingerGestureDetector detector);

    boolean onScale(View view, TwoFingerGestureDetector detector);

    void onEnd(View view, TwoFingerGestureDetector detector);
}
