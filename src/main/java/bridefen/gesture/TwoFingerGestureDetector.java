package bridefen.gesture;

import android.view.MotionEvent;
import android.view.View;

/**
 * Tracks two pointers by id across MotionEvents and reports begin, scale and end to a
 * TwoFingerListener. Span, focus and pressure values describe the last updateState call.
 */
public class TwoFingerGestureDetector {

    private final TwoFingerListener listener;

    /**
     * Pointer ids, not indices: ids stay the same while indices shift as other pointers go down or
     * up. -1 means no pointer is assigned.
     */
    private int firstPointerId;
    private int secondPointerId;

    /**
     * Used by {@link #onTouchEvent(android.view.View, android.view.MotionEvent)} to determine if
     * the first pointer is kept when a third pointer lands.
     */
    private boolean keepFirstPointer;

    private float focusX;
    private float focusY;
    private Vector2D spanVector = new Vector2D();
    private float currentSpan;
    private float currentSpanX;
    private float currentSpanY;
    private float previousSpan;
    private float previousSpanX;
    private float previousSpanY;
    private float currentPressure;
    private float previousPressure;

    private boolean invalid;
    private boolean inProgress;
    private float scaleFactor;

    /**
     * Copies made with MotionEvent.obtain that this class owns and recycles, so the caller's event
     * is never kept beyond the call.
     */
    private MotionEvent currentEvent;
    private MotionEvent previousEvent;

    public TwoFingerGestureDetector(TwoFingerListener listener) {
        this.listener = listener;
    }


    /**
     * Returns the lowest pointer index that is neither excludedIndex nor the index of the pointer
     * whose id is otherPointerId, or -1 when no pointer is left. Callers pass a pointer id first and
     * an action index, or -1 to exclude nothing, second. With two pointers and -1, this yields the
     * other pointer.
     */
    private int findThirdPointerIndex(MotionEvent event, int otherPointerId, int excludedIndex) {
        int pointerCount = event.getPointerCount();
        int otherIndex = event.findPointerIndex(otherPointerId);
        for (int i = 0; i < pointerCount; i++) {
            if (i != excludedIndex && i != otherIndex) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Recycles both stored events and clears ids and flags, but leaves keepFirstPointer as it is.
     * Afterwards previousEvent is null, so it must be set again before updateState runs.
     */
    private void reset() {
        if (previousEvent != null) {
            previousEvent.recycle();
            previousEvent = null;
        }
        if (currentEvent != null) {
            currentEvent.recycle();
            currentEvent = null;
        }
        inProgress = false;
        firstPointerId = -1;
        secondPointerId = -1;
        invalid = false;
    }

    /**
     * Requires a non-null previousEvent. Measures from previousEvent to event for the two tracked
     * ids. If either id is missing from either event, the detector becomes invalid, ignoring
     * everything until the next ACTION_DOWN, and a running gesture is ended.
     */
    private void updateState(View view, MotionEvent event) {
        if (currentEvent != null) {
            currentEvent.recycle();
        }
        currentEvent = MotionEvent.obtain(event);
        // -1 marks the lazy span and scale caches as stale. Real spans and their ratio are never
        // negative, so -1 cannot clash with a computed value.
        currentSpan = -1;
        previousSpan = -1;
        scaleFactor = -1;
        spanVector.set(0, 0);

        final MotionEvent prev = previousEvent;

        final int prevFirstIndex = prev.findPointerIndex(firstPointerId);
        final int prevSecondIndex = prev.findPointerIndex(secondPointerId);
        final int currFirstIndex = event.findPointerIndex(firstPointerId);
        final int currSecondIndex = event.findPointerIndex(secondPointerId);

        if (prevFirstIndex < 0 || prevSecondIndex < 0 || currFirstIndex < 0 || currSecondIndex < 0) {
            invalid = true;

            if (inProgress) {
                listener.onEnd(view, this);
            }

            return;
        }

        float px0 = prev.getX(prevFirstIndex);
        float py0 = prev.getY(prevFirstIndex);
        float px1 = prev.getX(prevSecondIndex);
        float py1 = prev.getY(prevSecondIndex);

        float cx0 = event.getX(currFirstIndex);
        float cy0 = event.getY(currFirstIndex);
        float cx1 = event.getX(currSecondIndex);
        float cy1 = event.getY(currSecondIndex);
        float x = cx1 - cx0;
        float y = cy1 - cy0;
        spanVector.set(x, y);

        previousSpanX = px1 - px0;
        previousSpanY = py1 - py0;

        currentSpanX = x;
        currentSpanY = y;

        // Midpoint of the two pointers. For example, pointers at (100,200) and (300,600) give a
        // span of (200,400) and a focus of (200,400).
        focusX = x * 0.5f + cx0;
        focusY = y * 0.5f + cy0;

        // Summed pressure of both pointers. onTouchEvent compares it with the same sum from the
        // previous event.
        currentPressure = event.getPressure(currFirstIndex) + event.getPressure(currSecondIndex);
        previousPressure = prev.getPressure(prevFirstIndex) + prev.getPressure(prevSecondIndex);


    }

    /**
     * Distance between the pointers, computed once per updateState. For example, a span of (30,40)
     * gives 50.
     */
    public float getCurrentSpan() {
        if (currentSpan == -1) {
            final float cspanX = currentSpanX;
            final float cspanY = currentSpanY;
            currentSpan = (float) Math.sqrt(cspanX * cspanX + cspanY * cspanY);
        }
        return currentSpan;
    }

    public Vector2D getSpanVector() {
        return spanVector;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    public float getPreviousSpan() {
        if (previousSpan == -1) {
            final float spanX = previousSpanX;
            final float spanY = previousSpanY;
            previousSpan = (float) Math.sqrt(spanX * spanX + spanY * spanY);
        }
        return previousSpan;
    }

    /**
     * Current distance over previous distance. For example, 150 over 100 gives 1.5, meaning the
     * fingers moved apart. A previous span of 0 gives Infinity or NaN.
     */
    public float getScaleFactor() {
        if (scaleFactor == -1) {
            scaleFactor = getCurrentSpan() / getPreviousSpan();
        }
        return scaleFactor;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public boolean onTouchEvent(View view, MotionEvent event) {
        final int action = event.getActionMasked();

        if (action == MotionEvent.ACTION_DOWN) {
            // A new gesture starts: clear any state left from the previous one.
            reset();
        }

        // Once invalid, every event up to the next ACTION_DOWN is ignored and reported as
        // unhandled.
        if (invalid) {
            return false;
        }

        if (!inProgress) {
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    firstPointerId = event.getPointerId(0);
                    // A true keepFirstPointer means firstPointerId is the pointer kept when a third
                    // finger lands.
                    keepFirstPointer = true;
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    reset();
                    break;
                }

                case MotionEvent.ACTION_POINTER_DOWN: {
                    if (previousEvent != null) {
                        previousEvent.recycle();
                    }
                    previousEvent = MotionEvent.obtain(event);
                    // The new pointer becomes the second one; if the first pointer is missing or
                    // is the new one, another pointer is chosen as the first.
                    int pointerIndex = event.getActionIndex();
                    int firstIndex = event.findPointerIndex(firstPointerId);
                    secondPointerId = event.getPointerId(pointerIndex);
                    if (firstIndex < 0 || firstIndex == pointerIndex) {
                        firstPointerId = event.getPointerId(findThirdPointerIndex(event, secondPointerId, -1));
                    }
                    keepFirstPointer = false;
                    updateState(view, event);
                    // Zoom only starts with the second pointer down
                    inProgress = listener.onBegin(view, this);

                    break;
                }
            }
        } else {
            // Transform gesture is in progress - attempt to handle it
            switch (action) {
                case MotionEvent.ACTION_UP: {
                    reset();
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    updateState(view, event);
                    // Ratio of summed pressure now to before. For example, 0.5 falling to 0.3
                    // gives 0.6, which is below 0.67, so onScale is skipped and previousEvent is
                    // kept for the next move.
                    float pressureRatio = currentPressure / previousPressure;

                    if (pressureRatio > 0.67f) {
                        final boolean updatePrevious = listener.onScale(view, this);
                        // When the listener returns false, previousEvent stays put, so later scale
                        // factors are measured from that older event.
                        if (updatePrevious) {
                            previousEvent.recycle();
                            previousEvent = MotionEvent.obtain(event);
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    listener.onEnd(view, this);
                    reset();
                    break;
                }

                case MotionEvent.ACTION_POINTER_DOWN: {
                    // Transform gesture is in progress but we have a third finger down

                    // End the current gesture and restart it with the new pointer as the second one
                    listener.onEnd(view, this);

                    final int oldFirstPointerId = firstPointerId;
                    final int oldSecondPointerId = secondPointerId;
                    reset();
                    // reset nulled previousEvent, and updateState needs it.
                    previousEvent = MotionEvent.obtain(event);

                    // Keeps the pointer that keepFirstPointer marks as surviving; the new finger
                    // replaces the other one.
                    firstPointerId = keepFirstPointer ? oldFirstPointerId : oldSecondPointerId;
                    secondPointerId = event.getPointerId(event.getActionIndex());
                    keepFirstPointer = false;

                    if (event.findPointerIndex(firstPointerId) < 0 || firstPointerId == secondPointerId) {
                        // The kept pointer is gone or equals the new one, so choose another pointer
                        firstPointerId = event.getPointerId(findThirdPointerIndex(event, secondPointerId, -1));
                    }
                    updateState(view, event);
                    inProgress = listener.onBegin(view, this);
                    break;
                }

                case MotionEvent.ACTION_POINTER_UP: {
                    final int pointerCount = event.getPointerCount();
                    final int actionIndex = event.getActionIndex();
                    final int actionId = event.getPointerId(actionIndex);
                    if (pointerCount > 2) {
                        if (actionId == firstPointerId) {
                            // actionIndex is excluded as well, because the lifted pointer is still
                            // present in this POINTER_UP event.
                            int newIndex = findThirdPointerIndex(event, secondPointerId, actionIndex);
                            if (newIndex >= 0) {
                                listener.onEnd(view, this);
                                firstPointerId = event.getPointerId(newIndex);
                                keepFirstPointer = true;

                                // Mimic Action Down
                                previousEvent.recycle();
                                previousEvent = MotionEvent.obtain(event);
                                // The current event serves as both previous and current, so the
                                // restarted gesture begins with a scale factor of 1 when the span
                                // is non-zero.
                                updateState(view, event);
                                inProgress = listener.onBegin(view, this);

                                // Mimic Action Move
                                previousEvent.recycle();
                                previousEvent = MotionEvent.obtain(event);
                                updateState(view, event);
                            }
                        } else {
                            if (actionId == secondPointerId) {
                                int newIndex = findThirdPointerIndex(event, firstPointerId, actionIndex);
                                if (newIndex >= 0) {
                                    listener.onEnd(view, this);
                                    secondPointerId = event.getPointerId(newIndex);
                                    keepFirstPointer = false;

                                    // Mimic Action Down
                                    previousEvent.recycle();
                                    previousEvent = MotionEvent.obtain(event);
                                    updateState(view, event);
                                    inProgress = listener.onBegin(view, this);
                                }
                            }

                            // Mimic Action Move
                            previousEvent.recycle();
                            previousEvent = MotionEvent.obtain(event);
                            updateState(view, event);
                        }

                        // Mimic Action Move
                        previousEvent.recycle();
                        previousEvent = MotionEvent.obtain(event);
                        updateState(view, event);
                        // Two fingers are still down, so the transform goes on
                        break;
                    }


                    // A transform is in progress and the user released one finger
                    updateState(view, event);

                    // Take the focus point from the pointer that stays down
                    int remainingPointerId = (actionId == firstPointerId) ? secondPointerId : firstPointerId;
                    // This holds a pointer id, the one that stays down. Its position becomes the
                    // focus reported to onEnd.
                    int remainingIndex = event.findPointerIndex(remainingPointerId);
                    focusX = event.getX(remainingIndex);
                    focusY = event.getY(remainingIndex);
                    // End the transform

                    listener.onEnd(view, this);
                    reset();
                    // The remaining pointer becomes the first tracked pointer, so the next finger
                    // down starts a fresh gesture paired with it.
                    firstPointerId = remainingPointerId;
                    keepFirstPointer = true;
                    break;
                }

            }
        }

        // Returns false only while the detector is invalid.
        return true;
    }
}
