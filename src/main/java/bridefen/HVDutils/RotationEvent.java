/*
 * An immutable value passed to RotationListener.onRotate; the angle is fixed at construction and
 * read through angle().
 */
package bridefen.HVDutils;

/** A two-finger turn: degrees the line between the fingers turned since the gesture began, counter-clockwise positive. */
public class RotationEvent {
    private final float angle;

    public RotationEvent(float angle) {
        this.angle = angle;
    }

    public float angle() {
        return angle;
    }
}
